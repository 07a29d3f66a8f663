/*
 * Shows notice dialogs that share one layout and one static Dialog slot, so only one is tracked at
 * a time. Each init method dismisses the showing dialog, creates a new one with the MyNoticeDialog
 * style, shows it, then inflates the layout, fills title and message, and toggles the middle, left
 * and right button areas and the two divider lines to give zero, one or two buttons. Button
 * handlers dismiss the stored dialog and then report the pressed index through OnMyDialogCallBack,
 * or open AcChooseAddWay and finish the activity.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcChooseAddWay;
import com.daldazo.cloudviews.R;

public class MyDialog2
{
	/**
	 * The tracked dialog, replaced on every init call and read by the click handlers and dismiss()
	 * at the time they run, so they act on whichever dialog was created last.
	 */
	private static Dialog alertDialog = null;

	/**
	 * Buttonless variant: all three button areas and both dividers are hidden, so the dialog
	 * closes only by cancelling when cancelable is true, by another init call, or by dismiss().
	 * Unlike the other variants it skips the isFinishing check and does not cast the context.
	 */
	public static void initMyDialog(Context context, String title,
			String message, boolean cancelable)
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		// A new Dialog is built on every call; the previous one is dismissed only if still
		// showing, and its reference is then dropped.
		alertDialog = new Dialog(context, R.style.MyNoticeDialog);
		alertDialog.setCancelable(cancelable);
		alertDialog.show();
		View v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		// A null or empty title falls back to the warm_prompt string resource; the message is set
		// as given.
		if (title != null && !title.equals(""))
		{
			titleText.setText(title);
		}
		else
		{
			titleText.setText(R.string.warm_prompt);
		}
		messageText.setText(message);
		RelativeLayout middleLayout = (RelativeLayout) v
				.findViewById(R.id.middle_layout);
		middleLayout.setVisibility(View.GONE);
		RelativeLayout leftLayout = (RelativeLayout) v
				.findViewById(R.id.left_layout);
		leftLayout.setVisibility(View.GONE);
		RelativeLayout rightLayout = (RelativeLayout) v
				.findViewById(R.id.right_layout);
		rightLayout.setVisibility(View.GONE);
		View hengLine = (View) v.findViewById(R.id.heng_line);
		hengLine.setVisibility(View.GONE);
		View shuLine = (View) v.findViewById(R.id.shu_line);
		shuLine.setVisibility(View.GONE);
		alertDialog.setContentView(v);
	}
	/**
	 * Activity kept by initMyDialogBy1ButtoonAP for its click handler; cleared once that button is
	 * clicked.
	 */
	private static Context mContext;
	/**
	 * One-button variant with only the middle area and the horizontal divider visible; the button
	 * just dismisses. The context must be an Activity because it is cast to check isFinishing, and
	 * nothing is shown while that activity is finishing.
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText)
	{
		if (!((Activity)context).isFinishing())
		{
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
			alertDialog = new Dialog(context, R.style.MyNoticeDialog);
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.my_dialog,
					null);
			TextView titleText = (TextView) v.findViewById(R.id.title_text);
			TextView messageText = (TextView) v.findViewById(R.id.message_text);
			if (title != null && !title.equals(""))
			{
				titleText.setText(title);
			}
			else
			{
				titleText.setText(R.string.warm_prompt);
			}
			messageText.setText(message);
			RelativeLayout middleLayout = (RelativeLayout) v
					.findViewById(R.id.middle_layout);
			middleLayout.setVisibility(View.VISIBLE);
			RelativeLayout leftLayout = (RelativeLayout) v
					.findViewById(R.id.left_layout);
			leftLayout.setVisibility(View.GONE);
			RelativeLayout rightLayout = (RelativeLayout) v
					.findViewById(R.id.right_layout);
			rightLayout.setVisibility(View.GONE);
			View hengLine = (View) v.findViewById(R.id.heng_line);
			hengLine.setVisibility(View.VISIBLE);
			View shuLine = (View) v.findViewById(R.id.shu_line);
			shuLine.setVisibility(View.GONE);
			((RelativeLayout) v.findViewById(R.id.middle_layout)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					
					alertDialog.dismiss();
				}
			});
			TextView middleText = (TextView) v
					.findViewById(R.id.middle_text);
			middleText.setText(buttonText);
			alertDialog.setContentView(v);
		}
	}
	
	
	/**
	 * Like the plain one-button variant, but the button opens AcChooseAddWay from the stored
	 * activity, finishes that activity and clears both static fields, so a later dismiss() finds
	 * no dialog.
	 */
	public static void initMyDialogBy1ButtoonAP(Context context, String title,
			String message, boolean cancelable, String buttonText)
	{
		if (!((Activity)context).isFinishing())
		{
			mContext = context;
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
			alertDialog = new Dialog(context, R.style.MyNoticeDialog);
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.my_dialog,
					null);
			TextView titleText = (TextView) v.findViewById(R.id.title_text);
			TextView messageText = (TextView) v.findViewById(R.id.message_text);
			if (title != null && !title.equals(""))
			{
				titleText.setText(title);
			}
			else
			{
				titleText.setText(R.string.warm_prompt);
			}
			messageText.setText(message);
			RelativeLayout middleLayout = (RelativeLayout) v
					.findViewById(R.id.middle_layout);
			middleLayout.setVisibility(View.VISIBLE);
			RelativeLayout leftLayout = (RelativeLayout) v
					.findViewById(R.id.left_layout);
			leftLayout.setVisibility(View.GONE);
			RelativeLayout rightLayout = (RelativeLayout) v
					.findViewById(R.id.right_layout);
			rightLayout.setVisibility(View.GONE);
			View hengLine = (View) v.findViewById(R.id.heng_line);
			hengLine.setVisibility(View.VISIBLE);
			View shuLine = (View) v.findViewById(R.id.shu_line);
			shuLine.setVisibility(View.GONE);
			((RelativeLayout) v.findViewById(R.id.middle_layout)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The next screen is started before finish() while mContext is still set; both
					// fields are nulled last because the earlier steps read them.
					Intent intentAp = new Intent(mContext, AcChooseAddWay.class);
					mContext.startActivity(intentAp);
					alertDialog.dismiss();
					((Activity)mContext).finish();
					mContext = null;
					alertDialog = null;
				}
			});
			TextView middleText = (TextView) v
					.findViewById(R.id.middle_text);
			middleText.setText(buttonText);
			alertDialog.setContentView(v);
		}
	}
	
	
	/**
	 * One-button variant that reports index 1 to clickListener after dismissing; clickListener
	 * must be non-null since it is called without a check.
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText,final OnMyDialogCallBack clickListener)
	{
		if (!((Activity)context).isFinishing())
		{
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
			alertDialog = new Dialog(context, R.style.MyNoticeDialog);
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.my_dialog,
					null);
			TextView titleText = (TextView) v.findViewById(R.id.title_text);
			TextView messageText = (TextView) v.findViewById(R.id.message_text);
			if (title != null && !title.equals(""))
			{
				titleText.setText(title);
			}
			else
			{
				titleText.setText(R.string.warm_prompt);
			}
			messageText.setText(message);
			RelativeLayout middleLayout = (RelativeLayout) v
					.findViewById(R.id.middle_layout);
			middleLayout.setVisibility(View.VISIBLE);
			RelativeLayout leftLayout = (RelativeLayout) v
					.findViewById(R.id.left_layout);
			leftLayout.setVisibility(View.GONE);
			RelativeLayout rightLayout = (RelativeLayout) v
					.findViewById(R.id.right_layout);
			rightLayout.setVisibility(View.GONE);
			View hengLine = (View) v.findViewById(R.id.heng_line);
			hengLine.setVisibility(View.VISIBLE);
			View shuLine = (View) v.findViewById(R.id.shu_line);
			shuLine.setVisibility(View.GONE);
			((RelativeLayout) v.findViewById(R.id.middle_layout)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					
					alertDialog.dismiss();
					clickListener.OnButtonClick(1);
				}
			});
			TextView middleText = (TextView) v
					.findViewById(R.id.middle_text);
			middleText.setText(buttonText);
			alertDialog.setContentView(v);
		}
	}

	/**
	 * Two-button variant: left and right areas and both dividers are shown, the middle area
	 * hidden. buttonText1 labels the left button, which reports 1, and buttonText2 the right,
	 * which reports 2, each after the dialog is dismissed.
	 */
	public static void initMyDialogBy2Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText1,
			String buttonText2,final OnMyDialogCallBack clickListener)
	{
		if (!((Activity)context).isFinishing())
		{
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.dismiss();
			}
			alertDialog = new Dialog(context, R.style.MyNoticeDialog);
			alertDialog.setCancelable(cancelable);
			alertDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.my_dialog,
					null);
			TextView titleText = (TextView) v.findViewById(R.id.title_text);
			TextView messageText = (TextView) v.findViewById(R.id.message_text);
			if (title != null && !title.equals(""))
			{
				titleText.setText(title);
			}
			else
			{
				titleText.setText(R.string.warm_prompt);
			}
			messageText.setText(message);
			RelativeLayout middleLayout = (RelativeLayout) v
					.findViewById(R.id.middle_layout);
			middleLayout.setVisibility(View.GONE);
			RelativeLayout leftLayout = (RelativeLayout) v
					.findViewById(R.id.left_layout);
			leftLayout.setVisibility(View.VISIBLE);
			RelativeLayout rightLayout = (RelativeLayout) v
					.findViewById(R.id.right_layout);
			rightLayout.setVisibility(View.VISIBLE);
			View hengLine = (View) v.findViewById(R.id.heng_line);
			hengLine.setVisibility(View.VISIBLE);
			View shuLine = (View) v.findViewById(R.id.shu_line);
			shuLine.setVisibility(View.VISIBLE);
			((RelativeLayout) v.findViewById(R.id.left_layout)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					clickListener.OnButtonClick(1);
				}
			});
			((RelativeLayout) v.findViewById(R.id.right_layout)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					clickListener.OnButtonClick(2);
				}
			});
			TextView leftText = (TextView) v.findViewById(R.id.left_text);
			leftText.setText(buttonText1);
			TextView rightText = (TextView) v.findViewById(R.id.right_text);
			rightText.setText(buttonText2);
			alertDialog.setContentView(v);
		}
	}
	
	
	/**
	 * Dismisses the tracked dialog if there is one but keeps the reference, which stays until the
	 * next init call.
	 */
	public static void dismiss(){
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
	}
	
	/**
	 * Receives the index of the pressed button: 1 for the single or left button, 2 for the right
	 * one.
	 */
	public static interface OnMyDialogCallBack
	{
		public void OnButtonClick(int buttonIndex);
	}
}
