/*
 * Shows an incoming push alarm: onCreate reads the pushed device and channel from the intent
 * extras, rings a doorbell sound and starts a live preview of that channel in the AllView. The
 * answer button stops the preview and hands the device's list position, name and channel to
 * AcVideoPlayForXunMei. The hang-up button only silences the ring and closes the screen. Setup
 * runs in a fixed order (views, then data, then click listeners, then EventBus registration), and
 * onDestroy undoes it by unregistering, stopping video and releasing the sound.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.goolink.service.AlarmMessage;
import com.manager.EyeDeviceManager;
import com.ui.pack.ScrollTextView;
import com.util.GLog;
import com.util.LogUtil;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;

import glnk.client.GlnkClient;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcPushMessage extends Activity implements View.OnClickListener,viewCallBack{

	/**
	 * Static flag that other code can read: true only between onResume and onPause of this screen.
	 */
	public static boolean isActive=false;
	private PlayVoice player;
	/**
	 *布局控件
	 */
	private TextView tv_title, tv_time, tv_from;
	private ImageView iv_answer;
	private ImageView iv_hang_up;
	private Activity mContext;
	/**
	 * Filled from intent extras in initData; push_gid and push_ChannelId also drive device lookup
	 * and playback.
	 */
	private String push_title,push_time,push_from,push_gid,push_dev_name,push_ChannelId,push_username,push_userpwd,devName;//推送过来的信息
	private String TAG = "AcPushMessage";
	private int channelNum = 0;
	private int armingStatus = 0;
	private int channelID = 0;

	private viewCallBack mListener;
	/**
	 * 屏幕显示 PadView
	 **/
	private AllView mPadView;
	private int mL, mR, mT,mB;
	private AllView.SizeChangeListener l;
	private boolean isAudio;
	private String alarmtype;

	private int windowW;
	private int windowH;
	private boolean isUpdateLayout = false;
	private String mDeviceName;
	private int mDevChanMax = 1;
	private EyeDeviceInfo eyeDeviceInfo;

	EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();
	private LinkedList<EyeDeviceInfo> mDevices = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the alarm rings and the preview plays.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ac_push_message);
		mContext = this;
		// initData must run after initView because it writes into the views found there.
		initView();
		initData();
		setListener();
		EventBus.getDefault().register(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		isActive=true;
		// Clears a shared static audio flag each time this screen comes to the front.
		EyeVideoViewDevVideoSet.isSetAudio = false;
	}

	@Override
	protected void onPause() {
		isActive=false;
		super.onPause();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		// status is looked up here and hidden until an alarm message is shown.
		mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_from = (TextView) findViewById(R.id.tv_from);
		iv_answer = (ImageView) findViewById(R.id.iv_answer);
		iv_hang_up = (ImageView) findViewById(R.id.iv_hang_up);
		status= (ScrollTextView) findViewById(R.id.status);
		status.setVisibility(View.GONE);
		mPadView.init(this, channelNum);

	}
	/**
	 * 获取推送到信息并且填充数据
	 */
	private void initData() {
		mDevices = mDeviceMgr.findAllAtList();
		Bundle bundle = getIntent().getExtras();
		push_title = bundle.getString("push_title");
		push_time = bundle.getString("push_time");
		push_from = bundle.getString("push_from");
		push_gid = bundle.getString("push_gid");
		// The gid is registered with GlnkClient only when it is non-empty, before any playback
		// starts.
		if(push_gid != null && !push_gid.equals("")) {
			GlnkClient.getInstance().addGID(push_gid);
		}
		push_dev_name = bundle.getString("push_dev_name");
		push_ChannelId = bundle.getString("push_ChannelId");
		// push_ChannelId is zero-based; for example "0" gives channelNum 0, which the label shows
		// as "CH1".
		channelNum = Integer.valueOf(push_ChannelId);
		push_username = bundle.getString("push_username");
		push_userpwd = bundle.getString("push_userpwd");
		GLog.I(TAG, "=====00 push_gid=" + push_gid+" channelNum="+channelNum);
		// devName comes from the locally stored device with this gid, not from the push_dev_name
		// extra.
		eyeDeviceInfo = EyeDeviceManager.getInstance()._getDeviceInfoByGid(push_gid);
		GLog.I(TAG, "=====11 push_gid=" + push_gid+" channelNum="+channelNum+" eyeDeviceInfo="+eyeDeviceInfo);
		devName = eyeDeviceInfo.getDeviceName();

		GLog.I(TAG, "=====22 push_from=" + push_from+" devName="+devName);

		LogUtil.e(TAG, "接收推送传递过来的参数打印如下：\n push_title="+push_title+"\n push_time="+
				push_time+"\n push_from="+push_from+"\n devName="+devName+"\n push_gid="+push_gid+"" +
				"\n push_ChannelId="+push_ChannelId+"\n push_username="+push_username+
				"\n push_userpwd=***");
		if(push_title != null && !push_title.equals("")) {
			tv_title.setText(push_title);
		}
		if(push_time != null && !push_time.equals("")) {
			tv_time.setText(push_time);
		}
		if(push_from != null && !push_from.equals("")) {
			LogUtil.e(TAG, "2push_from接收推送传递过来的参数打印如下：\n push_dev_name="+push_dev_name+"" +
					"\n push_ChannelId="+push_ChannelId+"\n push_gid="+push_gid);
			// The label adds 1 to the channel, so push_ChannelId "2" with gid G shows "From
			// <devName>-CH3(G)".
			int tmp_channelNum = channelNum +1;
			String tmp_ChannelId = String.valueOf(tmp_channelNum);
			tv_from.setText("From "+ devName + "-CH" + tmp_ChannelId +"("+push_gid+")");
		}

		player = new PlayVoice();
		player.playVoice(this);

		// push_from is passed as the gid argument, so the preview starts only when the push
		// carried a non-empty sender.
		playVideo(push_from);// 接收到推送的消息之后开始播放视频

		// The delayed task stops the ring after 30 seconds. stopVoice is null-guarded, so it does
		// nothing harmful if hang-up or onDestroy already stopped the sound.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				player.stopVoice();
			}
		}, 30 * 1000);// 30秒后停止铃声

	}

	private void playVideo(String gid) {/*设备序列号*/
		// Stops any running stream first, so only one preview plays at a time.
		stopVideo();
		if(gid != null && !gid.equals("")) {
			GLog.I(TAG, "===***===1  playVideo()===>  devName="+devName+" channelNum="+channelNum);
			mPadView.playByChannel(devName, channelNum);
		}
	}

	private void stopVideo() {
		if(mPadView != null) {
			if(mPadView.isRun()) {
				mPadView.stopPlay();
			}
		}
	}


	@Subscribe
	public void onEventMainThread(AlarmMessage msg) {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			AlarmMessage alarmMessage;

			switch (msg.what) {
				case 1000:

					alarmMessage = (AlarmMessage) msg.obj;


					status.setVisibility(View.VISIBLE);
					status.setText(" ");
					// i locates the "alarmtype" key and k the last "alarmtime" key in the alarm
					// info string.
					int i=alarmMessage.getAlarminfo().indexOf("alarmtype");
					int k=alarmMessage.getAlarminfo().lastIndexOf("alarmtime");
					GLog.I(TAG, "handler i"+ i + " k " + k);

					String AlarmType = "";
					if(i != -1) {
						// The substring starts 11 characters after i, which skips the 9-letter key
						// and two more characters. It ends one character before k. For example,
						// i=10 gives a start index of 21.
						AlarmType=alarmMessage.getAlarminfo().substring(i+11,k-1);
					}
					status.setText(alarmMessage.getDeviceName()+": "+AlarmType);

					// The banner is hidden again 10 seconds after each alarm is shown.
					postDelayed(new Runnable() {
					public void run() {
					status.setVisibility(View.GONE);
					}
					}, 10000);

					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		stopVideo();
		player.stopVoice();

	}

	/**
	 * Stores the callback, records the screen size in pixels from the default display, and then
	 * looks up the views again.
	 */
	public void init(viewCallBack listener) {
		mListener = listener;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		windowW = point.x;
		windowH = point.y;
		initView();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		iv_answer.setOnClickListener(this);
		iv_hang_up.setOnClickListener(this);
	}
	private ScrollTextView status;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_answer:

				// The preview is stopped before leaving so the player screen can open the same
				// stream.
				if (mPadView.isRun()) {
					mPadView.stopPlay();
					Log.i(TAG, "onStop() ==>  mPadView.stopPlay();");
				}

				int position = getDevPosition(push_gid);

				// The static flag is set before startActivity so the player screen sees it as a
				// push-started session.
				AcVideoPlayForXunMei.isPushVideo = true;
				GLog.I(TAG, "===***===2  onClick()===>  devName="+devName+" channelNum="+channelNum);
				Intent intent = new Intent(this, AcVideoPlayForXunMei.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing player instance in the task is
				// brought to the front with this intent instead of a second instance being
				// created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("position", position);
				intent.putExtra("devName", devName);
				intent.putExtra("channelNum", channelNum);
				Log.i(TAG,"position = " + position + " channelNum = " + channelNum+ " devName = " + devName);

				startActivity(intent);
				// Finishing here removes the alarm screen from the back stack, and onDestroy then
				// stops the sound.
				finish();
				break;
			case R.id.iv_hang_up:
				player.stopVoice();
				finish();
				break;
			default:
				break;
		}
	}





	/**
	 * The viewCallBack callbacks from here down are accepted but do nothing on this screen.
	 */
	@Override
	public void notifyUpChannelNum(SourceIdent indet) {

	}



	@Override
	public void onReConnect(SourceIdent indet) {

	}

	@Override
	public void onButtonStatue(boolean showResolve, boolean showSound,
							   int talkVideoVISIB, boolean showTalk) {

	}



	@Override
	public void onStopSource(SourceIdent ident) {

	}





	@Override
	public void onRecordFail() {

	}




	@Override
	public void onFoceViewInfo(SourceIdent indet) {


	}



	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {

	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean talkError) {

	}

	@Override
	public void onSetViewNums(int Type) {

	}



	@Override
	public void onSigleClick() {

	}

	@Override
	public void onVODstreamOut() {

	}

	@Override
	public void onIsNewSDK() {

	}



	/**
	 * Plays the bundled doorbell sound once per playVoice call. Any failure to create or start it
	 * is only printed.
	 */
	public class PlayVoice {
		private MediaPlayer mediaPlayer;

		public void playVoice(Context ctx) {
			try {
				mediaPlayer = MediaPlayer.create(ctx, cn.rentara.common.R.raw.doorbell);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Stopping, releasing and nulling the player makes later calls no-ops, so the 30-second
		 * timer, hang-up and onDestroy can all call this.
		 */
		public void stopVoice() {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

		}
	}

	/**
	 * 根据gid获取设备在列表中的位置，找不到时返回0
	 *
	 * @param gid
	 */
	public int getDevPosition(String gid) {
		// The device list is reloaded on each call so the index matches the manager's current
		// list.
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		int position = 0;
		for (int i = 0; i < mDevices.size(); i++) {
			// Returns the first index whose gid matches. A missing gid also yields 0, which cannot
			// be told apart from a match at the first position.
			if (mDevices.get(i).getGid().equals(gid)) {
				position = i;
				return position;
			}
		}
		return position;
	}

	/**
	 * 根据设备名获取设备在列表中的位置，找不到时返回0
	 *
	 * @param devName
	 */
	public int getDevPositionByDevName(String devName) {
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		int position = 0;
		for (int i = 0; i < mDevices.size(); i++) {
			// Works like getDevPosition but matches on device name; an unmatched name likewise
			// returns 0.
			if (mDevices.get(i).getDeviceName().equals(devName)) {
				position = i;
				return position;
			}
		}
		return position;
	}
}
