package com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

/**
 * Shared body of CommomDialog and CommomSingleButtonDialog: a title, a message and the buttons of
 * the given layout. The confirm button only reports (the listener decides whether to dismiss);
 * the cancel button, where the layout has one, reports and then dismisses.
 */
public abstract class CommomDialogBase extends Dialog implements View.OnClickListener {
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	private OnCloseListener listener;
	private TextView titleTxt;
	private Button submitBtn;
	private Button cancelBtn;

	protected CommomDialogBase(Context context, int themeResId, int layoutResId, String content,
			OnCloseListener listener) {
		super(context, themeResId);
		this.listener = listener;
		setContentView(layoutResId);
		setCanceledOnTouchOutside(false);
		titleTxt = (TextView) findViewById(R.id.title);
		((TextView) findViewById(R.id.content)).setText(content);
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel);
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(this);
		}
	}

	protected void applyTitle(String title) {
		titleTxt.setText(title);
	}

	protected void applyPositiveButton(String name) {
		submitBtn.setText(name);
	}

	protected void applyNegativeButton(String name) {
		if (cancelBtn != null) {
			cancelBtn.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitBtn) {
			if (listener != null) {
				listener.onClick(this, true);
			}
		} else if (v == cancelBtn) {
			if (listener != null) {
				listener.onClick(this, false);
			}
			dismiss();
		}
	}
}
