/*
 * Builds an alert dialog entirely in code: builder() creates the views and the Dialog, the setters
 * fill in and reveal parts of it, and show() displays it. Every setter and show() use fields that
 * only builder() assigns, so calling any of them before builder() throws a NullPointerException.
 */
package com.talretix.lynknpro.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

/**
 * Alert with a title, a message and up to two buttons. builder() must be called first; the setters
 * return this so they chain. A button shows only once it is set; a click runs its listener and
 * then dismisses. With no button set, show() adds an OK button that only dismisses.
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		// 16 dp in pixels, truncated by the cast; at density 2.0 this is 32 px, so the bottom
		// padding is 16 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);
		txtTitle = new TextView(context);
		txtTitle.setTextSize(18);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setGravity(Gravity.CENTER);
		// Title and message stay GONE until setTitle or setMsg, so an unused part takes no space
		// in the vertical layout.
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle);
		txtMsg = new TextView(context);
		txtMsg.setTextSize(15);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setPadding(0, pad / 2, 0, pad);
		txtMsg.setVisibility(View.GONE);
		root.addView(txtMsg);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The negative button is added first, so it sits on the left of the row.
		btnNeg = button(buttons);
		btnPos = button(buttons);
		root.addView(buttons);

		dialog = new Dialog(context, R.style.dialog);
		// The content is 280 dp wide and as tall as its views need.
		dialog.setContentView(root, new ViewGroup.LayoutParams((int) (280 * context.getResources()
				.getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	private Button button(LinearLayout parent) {
		Button b = new Button(context);
		b.setVisibility(View.GONE);
		// Zero width with weight 1 splits the row evenly among visible buttons; a GONE button
		// takes no space, so a single visible button fills the whole row.
		parent.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	public MyAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(btnPos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(btnNeg, text, listener);
		return this;
	}

	/**
	 * Setting the same button again replaces its text and listener. The wrapper runs the caller's
	 * listener first and then always dismisses, so a null listener still closes the dialog.
	 */
	private void bind(Button b, String text, final View.OnClickListener listener) {
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// The fallback OK button is bound only when neither button was set.
		if (btnPos.getVisibility() != View.VISIBLE && btnNeg.getVisibility() != View.VISIBLE) {
			bind(btnPos, context.getString(R.string.ok), null);
		}
		dialog.show();
	}
}
