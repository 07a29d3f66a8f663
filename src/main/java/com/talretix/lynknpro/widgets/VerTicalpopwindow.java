/*
 * Shows a full-width strip just above a parent view, with buttons to pick the high or low stream
 * and to go full screen. The constructor stores the callback, the parent and the current stream
 * type, then init inflates the layout and wires the buttons. show places the strip relative to the
 * parent's position on screen. Taps update the highlighted stream and pass the choice, a
 * full-screen request or a dismiss request to PlayerVerticalInterface.
 */
package com.talretix.lynknpro.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.devmanage.PlayerVerticalInterface;

public class VerTicalpopwindow extends PopupWindow implements OnClickListener{
	private Activity activity;
	private PlayerVerticalInterface playerVerticalInterface;
	private View parent;

	
	private TextView play_high;
	private TextView play_low;
	private LinearLayout popwindowLayout;
	private PopupWindow popupWindow;
	private LinearLayout fangda;
	/**
	 * A value of 0 means the high stream and 1 the low stream, as set by playHigh and playLow;
	 * init highlights any nonzero value as low.
	 */
	private int streamType;
	
	private	int popupWidth ;
	private	int popupHeight;

	/**
	 * Fields are set before init, which reads streamType to choose the highlighted button.
	 */
	public VerTicalpopwindow(Activity activity,View parent,PlayerVerticalInterface playerVerticalInterface,int streamType,int localid)
	{
		
		this.playerVerticalInterface = playerVerticalInterface;
		
		this.activity = activity;
		this.parent = parent;
		this.streamType= streamType;
   
		init();
	}
	
	public void init()
	{
		View popupWindow_view = activity.getLayoutInflater().inflate(R.layout.popwindow_vertival_layout,null,false);
		// The width fills the screen and the height is a fixed 150 pixels, the height that show's
		// -130 offset is placed against.
		popupWindow = new PopupWindow(popupWindow_view,LayoutParams.MATCH_PARENT,150,true);
		popupWindow.setFocusable(true);
		
		popupWidth = popupWindow_view.getMeasuredWidth();
		popupHeight = popupWindow_view.getMeasuredHeight();
		
		
		fangda = (LinearLayout) popupWindow_view.findViewById(R.id.player_fangda);
		fangda.setOnClickListener(this);
		  
		play_high =  (TextView) popupWindow_view.findViewById(R.id.player_high);
		play_low =  (TextView) popupWindow_view.findViewById(R.id.player_low);
		
		popwindowLayout = (LinearLayout) popupWindow_view.findViewById(R.id.player_vertical_bg);
		
		// A tap on the strip's background sends a dismiss request to the interface.
		popwindowLayout.setOnClickListener(this);
		
		play_high.setOnClickListener(this);
		play_low.setOnClickListener(this);
		  
		
		  
		// The active stream is drawn in player_land_text and the other in white, as playHigh and
		// playLow do.
		if (streamType == 0) {//高清
			play_high.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_low.setTextColor(
					activity.getResources().getColor(R.color.white));
		} else {
			play_low.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_high.setTextColor(
					activity.getResources().getColor(R.color.white));
		}
		
  
	}
	
	
	public void show(){

		    int[] location = new int[2];  
		  
		    // getLocationOnScreen gives the parent's top-left corner. With NO_GRAVITY the offsets
		    // are screen coordinates: a parent at (0, 600) puts the strip at (0, 470), so its
		    // 150-pixel height ends at 620, 20 pixels into the parent.
		    parent.getLocationOnScreen(location);  
		    
		    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,location[0]  , location[1]-130);   

	}
	
	public void dissmiss()
	{
		// The isShowing check makes a call on a hidden strip do nothing.
		if(popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_low:
			playLow();
			break;
		case R.id.player_high:
			playHigh();
			break;
		case R.id.player_vertical_bg:
			playerVerticalInterface.dissmissWindow();
			break;
		case R.id.player_fangda:
			trunLandspace();
			break;
		case R.id.land_player_middle:
			playerVerticalInterface.dissmissWindow();
			break;
		default:
			break;
		}
	}
	
	
	//播放高清码流
	public void playHigh() {
		// The guard keeps a repeated tap on the active stream from sending another stream change.
		if (streamType != 0) {
			streamType = 0;
			play_high.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_low.setTextColor(
					activity.getResources().getColor(R.color.white));
			playerVerticalInterface.changeStremType(streamType);
		}

	}
	
	//播放流畅码流
	public void playLow() {
		if (streamType != 1) {
			streamType = 1;
			play_low.setTextColor(
					activity.getResources().getColor(R.color.player_land_text));
			play_high.setTextColor(
					activity.getResources().getColor(R.color.white));
			playerVerticalInterface.changeStremType(streamType);
		}

	}
		
 
	//全屏
	public void trunLandspace() {
		// Only delegates; the strip stays open until dissmiss is called.
		playerVerticalInterface.trunLandspace();
	}
 
	
}
