/*
 * A fragment page with two camera controls: a motion-detection arming toggle and a PIR delay
 * selector that cycles through three levels. A click on the arming control calls _setArmingStatus
 * directly on the shared ConTransParent connection, while a PIR click passes the next level to the
 * host activity through OnButtonClickListener. Device replies arrive as messages on the static
 * fragment2_Handler. The handler stores arg1 back into the play activity's static fields and
 * redraws the icons and label. Those views and the context are kept in static fields set by
 * onCreateView, so the handler depends on that method having run.
 */
package com.quarevex;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcVideoPlay;
import com.activity.AcVideoPlayForXunMei;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.ConTransParent;
import com.velraria.SourceIdent;
import com.util.GLog;
import com.util.MyAnimation;
import com.view.AllView;

import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class VideoControl_Fragment_page2 extends Fragment implements
		View.OnClickListener,viewCallBack {
	private static String TAG = "VideoControl_Fragment_page2";
	// 外接接口
	private OnButtonClickListener mOnButtonClickListener;
	private AcVideoPlay videoPlayActity;

	private View view;

	private AllView mPadView;

	private int SettingStatus = -1;
	private GlnkChannel SettingChannel = null;
	public static ConTransParent con = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private ImageView firast_img, imgMotion;
	private MyAnimation myYAnimation;
	int SetEnable = 0;
	int Enable = 0;

	/**
	 * This is static so the static handler can read string resources; each onCreateView sets it
	 * again.
	 */
	private static Activity mContext;
	// UI
	private static RelativeLayout rl_motion_portrait;
	private static ImageView iv_motion_portrait;
	private ImageView iv_motion_landscape;
	private ImageView imgMotion_landscape;
	private static RelativeLayout rl_pirdelay_portrait;
	private static ImageView iv_pirdelay_portrait;

	private static TextView tv_pirdelay_portrait;

	@Override
	public void onDetach() {

		super.onDetach();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// An already inflated view is reused, so the layout is inflated only once per fragment
		// instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_video_control_p2,
					container, false);
		}
		mContext = this.getActivity();
		initViews();

		initData();
		setListener();

		return view;
	}

	private void initViews() {

		// The pad view and the landscape motion views belong to the activity's layout, not this
		// fragment's, so they are found through getActivity().
		mPadView = (AllView) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);

		rl_motion_portrait = (RelativeLayout) view
				.findViewById(R.id.rl_motion_portrait);
		iv_motion_portrait = (ImageView) view
				.findViewById(R.id.iv_motion_portrait);

		iv_motion_landscape = (ImageView) getActivity().findViewById(
				R.id.iv_motion_landscape);

		imgMotion_landscape = (ImageView) getActivity().findViewById(
				R.id.imgMotion_landscape);
		imgMotion = (ImageView) getActivity().findViewById(R.id.imgMotion);

		rl_pirdelay_portrait = (RelativeLayout) view
				.findViewById(R.id.rl_pirdelay_portrait);
		iv_pirdelay_portrait = (ImageView) view
				.findViewById(R.id.iv_pirdelay_portrait);

		tv_pirdelay_portrait = (TextView) view
				.findViewById(R.id.tv_pirdelay_portrait);

	}

	private void initData() {
		// Copies the play activity's static connection; the click handlers send arming commands
		// through it.
		con = AcVideoPlayForXunMei.con;
	}

	private void setListener() {

		iv_motion_landscape.setOnClickListener(onListener);
		rl_motion_portrait.setOnClickListener(onListener);
		rl_pirdelay_portrait.setOnClickListener(onListener);
		// Registers this fragment as the pad view's callback; of those callbacks here, only
		// onIsNewSDK does anything, and it just logs.
		mPadView.initAnniCamMotion(this);
	}

	private View.OnClickListener onListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.iv_motion_landscape:
			case R.id.rl_motion_portrait:
				// Commands go out only while the pad view reports it is running, but the animation
				// plays either way. armingStatus 0 sends 1, and any other value, including -1,
				// sends 0.
				if (mPadView.isRun()) {
					if (AcVideoPlayForXunMei.armingStatus == 0) {
						con._setArmingStatus(
								AcVideoPlayForXunMei.channelNum, 1);
					} else {
						con._setArmingStatus(
								AcVideoPlayForXunMei.channelNum, 0);
					}
				}

				myYAnimation = new MyAnimation();
				myYAnimation.setRepeatCount(1);
				iv_motion_portrait.startAnimation(myYAnimation);

				break;

			case R.id.rl_pirdelay_portrait:

				if (mPadView.isRun()) {
					// 灵敏度在 0、1、2 之间循环切换
					tempSum = AcVideoPlayForXunMei.pirdelay;
					// Example: pirdelay 2 becomes 3 and wraps to 0, while an unknown -1 becomes 0.
					tempSum += 1;

					if (tempSum == 3) {
						tempSum = 0;
					}

					GLog.I(TAG, " pirdelay=" + AcVideoPlayForXunMei.pirdelay
							+ " tempSum=" + tempSum + " channelNum="
							+ AcVideoPlayForXunMei.channelNum);

					// The new level goes to the host activity rather than to the connection. The
					// label here changes only when a PIRDELAY_STATUS_CHANGE message arrives.
					mOnButtonClickListener.onFragmentButtonClicked(tempSum);
				}

				myYAnimation = new MyAnimation();
				myYAnimation.setRepeatCount(1);
				iv_pirdelay_portrait.startAnimation(myYAnimation);

				break;

			}

		}
	};

	@Override
	public void onFoceViewInfo(SourceIdent indet) {

	}

	@Override
	public void onStopSource(SourceIdent ident) {

	}

	@Override
	public void onReConnect(SourceIdent indet) {

	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {

	}

	@Override
	public void onRecordFail() {

	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {

	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {

	}

	@Override
	public void onSetViewNums(int n) {

	}

	@Override
	public void onVODstreamOut() {

	}

	// 外接接口
	public interface OnButtonClickListener {
		/**
		 * Receives the next PIR delay level, 0 to 2, from the click handler.
		 */
		public void onFragmentButtonClicked(int currentBitRate);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnButtonClickListener; otherwise attaching fails
			// with a ClassCastException that names the activity.
			mOnButtonClickListener = (OnButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnButtonClickListener");
		}
	}

	@Override
	public void onSigleClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onIsNewSDK() {
		Log.i(TAG, " onIsNewSDK ");

	}

	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {

	}

	public static final int MOTION_STATUS_CHANGE = 0x79;
	public static final int PIRDELAY_STATUS_CHANGE = 0x7A;
	public static final int DISABLE_UI = 0x7C;

	/**
	 * Holds the next PIR level computed during a click.
	 */
	private static int tempSum = 0;

	/**
	 * msg.arg1 carries the device's new value. Writing it into the play activity's static field
	 * before redrawing means the next click starts from that value.
	 */
	public static Handler fragment2_Handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MOTION_STATUS_CHANGE: {

				AcVideoPlayForXunMei.armingStatus = msg.arg1;

				GLog.I(TAG, "MOTION_STATUS_CHANGE"
						+ " ---> armingStatus="+AcVideoPlayForXunMei.armingStatus);

				// -1 shows the unknown icon, 0 the plain icon and 1 the blue icon; any other value
				// leaves the icon unchanged.
				if (AcVideoPlayForXunMei.armingStatus == -1) {
					iv_motion_portrait
							.setImageResource(R.drawable.iv_motion_unknown);
				} else if (AcVideoPlayForXunMei.armingStatus == 0) {
					iv_motion_portrait
							.setImageResource(R.drawable.motion);
				} else if (AcVideoPlayForXunMei.armingStatus == 1) {
					iv_motion_portrait
							.setImageResource(R.drawable.motion_blue);
				}

				break;
			}

			case PIRDELAY_STATUS_CHANGE: {

				AcVideoPlayForXunMei.pirdelay = msg.arg1;

				GLog.I(TAG, "PIRDELAY_STATUS_CHANGE" + " ---> pirdelay="
						+ AcVideoPlayForXunMei.pirdelay);
				// -1 shows a bold "?" at size 22; 0, 1 and 2 show the hight, normal and light
				// strings at size 16 in normal weight.
				if (AcVideoPlayForXunMei.pirdelay == -1) {

					iv_pirdelay_portrait
							.setImageResource(R.drawable.iv_pirdelay_null);
					tv_pirdelay_portrait.setText("?");
					tv_pirdelay_portrait.setTextSize(22);
					tv_pirdelay_portrait.setTypeface(null, Typeface.BOLD);


				} else if (AcVideoPlayForXunMei.pirdelay == 0) {

					iv_pirdelay_portrait
							.setImageResource(R.drawable.iv_pirdelay_null);
					tv_pirdelay_portrait.setText(mContext.getResources()
							.getString(R.string.pirdelay_hight));

					tv_pirdelay_portrait.setTypeface(null, Typeface.NORMAL);
					tv_pirdelay_portrait.setTextSize(16);

				} else if (AcVideoPlayForXunMei.pirdelay == 1) {

					iv_pirdelay_portrait
							.setImageResource(R.drawable.iv_pirdelay_null);
					tv_pirdelay_portrait.setText(mContext.getResources()
							.getString(R.string.pirdelay_normal));
					tv_pirdelay_portrait.setTypeface(null, Typeface.NORMAL);
					tv_pirdelay_portrait.setTextSize(16);

				} else if (AcVideoPlayForXunMei.pirdelay == 2) {

					iv_pirdelay_portrait
							.setImageResource(R.drawable.iv_pirdelay_null);
					tv_pirdelay_portrait.setText(mContext.getResources()
							.getString(R.string.pirdelay_light));
					tv_pirdelay_portrait.setTypeface(null, Typeface.NORMAL);
					tv_pirdelay_portrait.setTextSize(16);
				}

				break;
			}

			case DISABLE_UI: {
				// Disables both portrait controls only; the landscape motion button keeps its
				// listener.
				rl_motion_portrait.setEnabled(false);
				rl_pirdelay_portrait.setEnabled(false);
				break;
			}

			default:
				break;
			}

		}
	};


}
