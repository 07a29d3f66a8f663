/*
 * Builds a two-button confirmation dialog from a layout resource. The constructor inflates it and
 * wires both buttons, and the setters fill in text and listeners afterwards. Each click handler
 * reads its listener field only when clicked, so a listener set or replaced after construction
 * takes effect on the next click.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

/**
 * Yes/No dialog over layout delete_dev_dialog. An empty title or message hides its line. A button
 * with no listener only dismisses; with a listener, the listener decides.
 */
public class DeleteDevDialog extends Dialog {
	private TextView titleTv;
	private TextView messageTv;
	private Button yes;
	private Button no;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	public DeleteDevDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.delete_dev_dialog);
		// Only the outside touch is turned off here; the back key still cancels, since
		// setCancelable is left at its default.
		setCanceledOnTouchOutside(false);
		titleTv = (TextView) findViewById(R.id.title);
		messageTv = (TextView) findViewById(R.id.message);
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		// The field is read at click time, not captured now, so setYesOnclickListener may come
		// later.
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclickListener != null) {
					yesOnclickListener.onYesOnclick();
				} else {
					dismiss();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null) {
					noOnclickListener.onNoClick();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleTv.setText(title);
		// Null and the empty string both count as no title.
		titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
		messageTv.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * A null str keeps the layout's button text; a null listener brings back dismiss-only clicks.
	 */
	public void setYesOnclickListener(String str, onYesOnclickListener listener) {
		if (str != null) {
			yes.setText(str);
		}
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(String str, onNoOnclickListener listener) {
		if (str != null) {
			no.setText(str);
		}
		noOnclickListener = listener;
	}

	public interface onYesOnclickListener {
		void onYesOnclick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}
