/*
 * Keeps one app-wide ProgressDialog in a static field and drives it through static calls. The init
 * overloads build it with or without the MyNoticeDialog theme. The longer overloads inflate
 * proge_dialog with a title, a message, an optional close button and an optional progress bar.
 * show, dismiss, setTitle and setMessage then act on whichever dialog was built last, and do
 * nothing before any init.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

public class MyProgressDialog {
	/**
	 * One static dialog for the whole app. The one-argument init dismisses the old one first; the
	 * other inits replace it without dismissing it, so an old dialog still showing can no longer be
	 * reached by show, dismiss or setMessage.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Dismissing first keeps the previous dialog from staying on screen once it is replaced.
	 */
	public static void initMyProgressDialog(Context context) {
		dismiss();
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
	}

	/**
	 * true uses the default theme, and false uses the MyNoticeDialog style.
	 */
	public static void initMyProgressDialog(Context context,boolean flag) {
		if(flag){
			progressDialog = new ProgressDialog(context);
		}else{
			progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
		}
		
	}
	
	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable ,final DialogInterface.OnCancelListener cancelListener,boolean show) {
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
		// The window is pinned to the top, with y giving a 400-pixel downward offset.
		WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
		progressDialog.getWindow().setGravity(Gravity.TOP);
		params.y=400;
		progressDialog.getWindow().setAttributes(params);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		// Taps outside never cancel the dialog. The back key still cancels it when cancelable is
		// true, which calls cancelListener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(cancelListener);
		if (show) {
			// The dialog is shown before the content view is set, so the custom layout replaces
			// the content of a dialog already on screen.
			progressDialog.dismiss();
			progressDialog.show();
		}

		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog,
				null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		v.findViewById(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses whatever dialog the static field holds at tap time, which may be newer
				// than this one.
				dismiss();
			}
		});
		

		titleText.setText(title);
		messageText.setText(message);

		progressDialog.setContentView(v);
	}

	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable ,final DialogInterface.OnCancelListener cancelListener,boolean show, boolean probarVisable) {
	    // Delegates with btnVisable false, so the close button layout is hidden.
	    initMyProgressDialog(context, title,message, indeterminate, cancelable , cancelListener,show, probarVisable,false);
	}
	

	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable ,final DialogInterface.OnCancelListener cancelListener,boolean show, boolean probarVisable, boolean btnVisable) {
		// Unlike the seven-argument form, this one leaves the window gravity, the offset and
		// outside-touch cancelling unchanged.
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(cancelListener);
		if (show) {
			progressDialog.dismiss();
			progressDialog.show();
		}

		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog,
				null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		// The button layout is shown and wired to dismiss only when btnVisable is true.
		if(btnVisable){
			v.findViewById(R.id.message_btnLayout).setVisibility(View.VISIBLE);
			v.findViewById(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{
			v.findViewById(R.id.message_btnLayout).setVisibility(View.GONE);
		}
		
		titleText.setText(title);
		messageText.setText(message);
		// probarVisable toggles the probar view in the inflated layout.
		if (probarVisable) {
			v.findViewById(R.id.probar).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.probar).setVisibility(View.GONE);
		}

		progressDialog.setContentView(v);
	}

	public static void setMessage(String message) {
		if (null != progressDialog) {
			progressDialog.setMessage(message);
		}
	}

	public static void setTitle(String title) {
		if (null != progressDialog) {
			progressDialog.setTitle(title);
		}
	}

	public static void show() {
		// Skipped while the dialog is already on screen.
		if (null != progressDialog && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public static void dismiss() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
}
