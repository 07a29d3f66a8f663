/*
 * Shows a full-screen, centred hint overlay whose background image is chosen by flag and, for most
 * flags, by language. Tapping the overlay asks HelpInterface to close it, while tapping isee_iv
 * dismisses it directly. Both paths add one to the "firsttimecountVr" count in SharedPreferences.
 * The count is read once in initUI and kept in the field, so each tap writes the in-memory value
 * plus one.
 */
package com.talretix.lynknpro.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.devmanage.HelpInterface;
import com.talretix.lynknpro.utils.Utils;

public class HelpPopWindow implements View.OnClickListener{

	private PopupWindow popupWindow;

	private Activity activity;

	private ImageView isee_iv;
	private LinearLayout layout;

	private View parent;
	/**
	 * Values 1 to 5 select a hint drawable; any other value leaves the layout's own background in
	 * place.
	 */
	private int flag;
	private int languageType = 1;// 语言 0，中文:  1，英文
	
	/**
	 * In-memory copy of the stored count, loaded in initUI; for example, a stored 2 becomes 3
	 * after one close.
	 */
	int firsttimecountVr;
	SharedPreferences firstTimeVr;
	
	private HelpInterface helpInterface;

	public HelpPopWindow(Activity activity, View parent, int flag, HelpInterface helpInterface) {
		this.activity = activity;
		this.parent = parent;
		this.flag = flag;
		this.helpInterface = helpInterface;
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// A language type of 0 picks the Chinese images and any other value picks the English
		// ones; flags 3 and 4 use the same image for both.
		languageType = Utils.getLanguageType();
		View popupWindow_view = this.activity.getLayoutInflater().inflate(
				R.layout.layout_help_popwindow, null, false);
		
		isee_iv = (ImageView) popupWindow_view.findViewById(R.id.isee_iv);

		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setFocusable(true);// 点击空白处时，隐藏掉pop窗口
		
		layout = (LinearLayout) popupWindow_view.findViewById(R.id.help_popwindow);
		
		firstTimeVr = this.activity.getSharedPreferences("firsttimecountVr",Context.MODE_PRIVATE);
		firsttimecountVr = firstTimeVr.getInt("firsttimecountVr", 0);
		
		layout.setOnClickListener(this);
		isee_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow != null){
					popupWindow.dismiss();
					// Clearing the reference makes a second tap a no-op, so it writes no further
					// increment.
					popupWindow = null;
					SharedPreferences.Editor editor = firstTimeVr.edit();
					editor.putInt("firsttimecountVr", ++firsttimecountVr);
					editor.commit();
				}
			}
		});
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_OUTSIDE events are consumed, and only while the view is not
				// focusable; every other event passes on.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (!popupWindow_view.isFocusable()) {
						return true;
					}
				}
				return false;
			}

		});
		
		// Case 5 is last, so it needs no break.
		switch (flag) {
		case 1:
			if(languageType == 0){
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playback_hint));
			}else{
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playback_hint_en));
			}
			break;
		case 2:
			if(languageType == 0){
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.localfile_hint));
			}else{
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.localfile_hint_en));
			}
			break;
		case 3:
			layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dvr_hint));
			break;
		case 4:
			layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.no_device_popwindow_04));

			break;
		case 5:
			if(languageType == 0){
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.getsture_zh));
				isee_iv.setBackgroundResource(R.drawable.isee_zh);
			}else{
				layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.getsture_en));
				isee_iv.setBackgroundResource(R.drawable.isee_en);
			}
		}
	}

	/**
	 * Requires popupWindow to be non-null; the isee_iv tap sets it to null.
	 */
	public void show() {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dissmiss() {
			if(popupWindow != null){
				popupWindow.dismiss();
			}
	}
	
	/**
	 * Sets both width and height, and does nothing once isee_iv has cleared the popup.
	 */
	public void setHeight(int width, int height){
			if(popupWindow != null){
				popupWindow.setWidth(width);
				popupWindow.setHeight(height);
			}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The overlay does not dismiss itself here; closing depends on
		// helpInterface.dissmissWindow.
		case R.id.help_popwindow:
			helpInterface.dissmissWindow();
			SharedPreferences.Editor editor = firstTimeVr.edit();
			editor.putInt("firsttimecountVr", ++firsttimecountVr);
			editor.commit();	
			break;
		}

	}
}
