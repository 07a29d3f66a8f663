/*
 * Ok/cancel alert dialog built from a layout with title and message text. Either button dismisses
 * the dialog and then notifies one listener held in a static field, so the listener given to
 * SetDialogListener applies to every instance, the last one set wins, and it stays set until
 * replaced.
 */
package com.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

public class Custom_OkCancle_Dialog extends AlertDialog {
	private Context mContext;

	public Custom_OkCancle_Dialog(Context context, String contentText,String contentTitle) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ok_cancle_dialog, null);
		setView(view);
		TextView mTextView_Msg = (TextView)view.findViewById(R.id.txt_msg);
		TextView mTextView_title = (TextView)view.findViewById(R.id.txt_title);
		mTextView_title.setText(contentTitle);
		// The OK handler is bound to the btn_neg view and the cancel handler to btn_pos.
		Button btn_OK =(Button)view.findViewById(R.id.btn_neg);
		Button btn_Cancle = (Button)view.findViewById(R.id.btn_pos);
		mTextView_Msg.setText(contentText);
		
		
		btn_OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Dismissal comes before the callback, so the listener runs with the dialog
				// already closed; with no listener set the click only closes it.
				dismiss();
				if(dialogListener!=null)
				{
					dialogListener.ok();
				}
			}
		});
		
		btn_Cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
				if(dialogListener!=null)
				{
					dialogListener.cancel();
				}
			}
		});
	}

	public static void SetDialogListener(OkCancelDialogListener listener)
	{
		dialogListener = listener;
	}
	
	
	public interface OkCancelDialogListener {
		void ok();

		void cancel();

	}
	
	private static OkCancelDialogListener dialogListener = null;
	
}
