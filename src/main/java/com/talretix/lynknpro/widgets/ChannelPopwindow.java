/*
 * Builds a drop-down popup for picking one of four frame counts: 1, 4, 9 or 16. The constructor
 * stores the activity, anchor view, current count and channel total, then initUI inflates the
 * layout. initUI hides the entries the channel total cannot fill through showChannle and
 * highlights the current count. show() anchors the popup below the parent view. Each tap in
 * onClick moves the highlight (the image's selected state plus the checked or unchecked text
 * colour) and passes the chosen count to ChannelInterface. Taps on 9 and 16 are ignored unless
 * totleChannel reaches that number.
 */
package com.talretix.lynknpro.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.devmanage.ChannelInterface;

public class ChannelPopwindow implements View.OnClickListener {

	/**
	 * Wrappers around the 9 and 16 icons; they are set to GONE by showChannle or by the curChannel
	 * switch when totleChannel is too small, and nothing here makes them visible again.
	 */
	private LinearLayout image09layout, image16layout;
	
	private LinearLayout text09layout, text16layout;

	private PopupWindow popupWindow;

	private Activity activity;

	private ImageView channelImage01, channelImage04,
			channelImage09, channelImage16;

	private TextView channelText01, channelText04, channelText09,
			channelText16;

	/**
	 * Number of channels available; it decides which entries are hidden when the popup is built
	 * and which taps are accepted in onClick.
	 */
	private int totleChannel;

	/**
	 * Frame count highlighted when the popup opens; only initUI reads it, and onClick never
	 * updates it.
	 */
	private int curChannel;

	private ChannelInterface channelInterface;

	/**
	 * Anchor view; show() drops the popup down below it.
	 */
	private View parent;

	/**
	 * initUI runs at the end because it reads activity, curChannel and totleChannel, so those
	 * fields must be assigned first.
	 */
	public ChannelPopwindow(Activity activity, View parent, int curChannel,
			int totleChannel, ChannelInterface channelInterface) {
		this.activity = activity;
		this.parent = parent;
		this.curChannel = curChannel;
		this.totleChannel = totleChannel;
		this.channelInterface = channelInterface;
		initUI();
	}

	/**
	 * Deprecation is suppressed for the single-argument Resources.getColor calls used for the
	 * label colours.
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		View popupWindow_view = this.activity.getLayoutInflater().inflate(
				R.layout.layout_channel_popwindow, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);// 点击空白处时，隐藏掉pop窗口
		// Outside-touch dismissal of a PopupWindow depends on a background drawable being set,
		// which the next two lines supply.
		popupWindow.setOutsideTouchable(true);

		// 0x000000 has a zero alpha byte, so this background is fully transparent rather than
		// black.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		channelImage01 = (ImageView) popupWindow_view
				.findViewById(R.id.channel_image_01);
		channelImage04 = (ImageView) popupWindow_view
				.findViewById(R.id.channel_image_04);
		channelImage09 = (ImageView) popupWindow_view
				.findViewById(R.id.channel_image_09);
		channelImage16 = (ImageView) popupWindow_view
				.findViewById(R.id.channel_image_16);

		channelText01 = (TextView) popupWindow_view
				.findViewById(R.id.channel_text_01);
		channelText04 = (TextView) popupWindow_view
				.findViewById(R.id.channel_text_04);
		channelText09 = (TextView) popupWindow_view
				.findViewById(R.id.channel_text_09);
		channelText16 = (TextView) popupWindow_view
				.findViewById(R.id.channel_text_16);

		// Only the four images receive clicks; the text labels merely mirror the selection through
		// their colour.
		channelImage01.setOnClickListener(this);
		channelImage04.setOnClickListener(this);
		channelImage09.setOnClickListener(this);
		channelImage16.setOnClickListener(this);

		image09layout = (LinearLayout) popupWindow_view.findViewById(R.id.channel_image_layout_09);
		image16layout = (LinearLayout) popupWindow_view.findViewById(R.id.channel_image_layout_16);
		
		text09layout = (LinearLayout) popupWindow_view.findViewById(R.id.channel_text_layout_09);
		text16layout = (LinearLayout) popupWindow_view.findViewById(R.id.channel_text_layout_16);
		
		// The visibility pass from the channel total runs before the selection switch. For
		// example, totleChannel 8 with curChannel 4: showChannle hides nothing, because 8 is
		// neither 4 nor 9, and case 4 then hides the 9 and 16 entries since 8 < 9.
		showChannle(totleChannel);
		// A curChannel other than 1, 4, 9 or 16 leaves every entry unselected. Cases 4 and 9 also
		// hide the larger entries when totleChannel cannot fill them.
		switch (curChannel) {
		case 1:
			channelImage01.setSelected(true);
			channelImage04.setSelected(false);
			channelImage09.setSelected(false);
			channelImage16.setSelected(false);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			break;
		case 4:
			channelImage01.setSelected(false);
			channelImage04.setSelected(true);
			channelImage09.setSelected(false);
			channelImage16.setSelected(false);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			
			if (totleChannel < 9) {
				image09layout.setVisibility(View.GONE);
				image16layout.setVisibility(View.GONE);
				text09layout.setVisibility(View.GONE);
				text16layout.setVisibility(View.GONE);
			}
			break;
		case 9:
			channelImage01.setSelected(false);
			channelImage04.setSelected(false);
			channelImage09.setSelected(true);
			channelImage16.setSelected(false);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			
			if (totleChannel < 16) {
				image16layout.setVisibility(View.GONE);
				text16layout.setVisibility(View.GONE);
			}
			
			break;
		case 16:
			channelImage01.setSelected(false);
			channelImage04.setSelected(false);
			channelImage09.setSelected(false);
			channelImage16.setSelected(true);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			break;
		}

	}

	/**
	 * The popup appears below parent, matching its full width.
	 */
	public void show() {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(parent);
		}
	}

	public void dissmiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Each accepted branch resets all four images and text colours, so exactly one entry looks
	 * selected, and then reports the count through ChannelInterface. The popup stays open
	 * afterwards; only dissmiss or an outside touch closes it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.channel_image_01:
			channelImage01.setSelected(true);
			channelImage04.setSelected(false);
			channelImage09.setSelected(false);
			channelImage16.setSelected(false);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));

			channelInterface.showOneFrame(1);
			break;
		case R.id.channel_image_04:
			channelImage01.setSelected(false);
			channelImage04.setSelected(true);
			channelImage09.setSelected(false);
			channelImage16.setSelected(false);

			channelText01.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText04.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_checked));
			channelText09.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));
			channelText16.setTextColor(activity.getResources().getColor(
					R.color.duohuamian_text_unchecked));

			channelInterface.showFourFrame(4);
			break;
		case R.id.channel_image_09:
			// Example: with totleChannel 8, a tap on the 9 icon changes neither the highlight nor
			// the callback.
			if (totleChannel >= 9) {
				channelImage01.setSelected(false);
				channelImage04.setSelected(false);
				channelImage09.setSelected(true);
				channelImage16.setSelected(false);

				channelText01.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));
				channelText04.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));
				channelText09.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_checked));
				channelText16.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));

				channelInterface.showNightFrame(9);
			}

			break;
		case R.id.channel_image_16:
			// Example: with totleChannel 12, the 16 entry stays visible (showChannle hides nothing
			// for 12), but tapping it does nothing.
			if (totleChannel >= 16) {
				channelImage01.setSelected(false);
				channelImage04.setSelected(false);
				channelImage09.setSelected(false);
				channelImage16.setSelected(true);

				channelText01.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));
				channelText04.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));
				channelText09.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_unchecked));
				channelText16.setTextColor(activity.getResources().getColor(
						R.color.duohuamian_text_checked));

				channelInterface.showSixteenFrame(16);
			}

			break;
		}

	}
	
	/**
	 * 
	 * @param channel //通道数
	 */
	public void showChannle(int channel){
		// Only the exact totals 4 and 9 hide entries; any other value, such as 8 or 12, leaves all
		// four visible. The method only ever sets GONE, so calling it again with a larger total
		// does not bring entries back.
		switch (channel) {
		case 4:
			image09layout.setVisibility(View.GONE);
			image16layout.setVisibility(View.GONE);
			
			text09layout.setVisibility(View.GONE);
			text16layout.setVisibility(View.GONE);
			break;
		case 9:
			image16layout.setVisibility(View.GONE);
			text16layout.setVisibility(View.GONE);
			break;
		}
	}
}
