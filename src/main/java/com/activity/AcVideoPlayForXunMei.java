/*
 * Plays live video from one channel of a device stored in EyeDeviceManager and overlays controls
 * for audio, talk-back, snapshot, recording and motion arming, with separate portrait and
 * landscape layouts. onCreate picks the device by the intent's list index. It then reconnects that
 * device's shared ConTransParent with this activity as listener and checks over HTTP whether the
 * device is blacklisted, disabling the whole UI if so. Connection callbacks form a chain: a
 * successful onConnect asks for device info, the device-info handler asks for battery, the battery
 * handler asks for alarm status, and the arming-status handler asks for the PIR delay. Each result
 * updates status icons and is forwarded to the second control page through its static handler.
 * onResume and onStop start and stop playback and a 60-second reconnect timer, and many fields are
 * static so other classes can read them.
 */
package com.activity;

import static com.quarevex.VideoControl_Fragment_page1.fragment1_Handler;
import static com.quarevex.VideoControl_Fragment_page2.fragment2_Handler;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MyFrageStatePagerAdapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.TransParentCallBack;
import com.melsatia.viewCallBack;
import com.velraria.ConTransParent;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.event.PreviewEventNotification;
import com.quarevex.VideoControl_Fragment_page1;
import com.quarevex.VideoControl_Fragment_page2;
import com.quarevex.VideoControl_Fragment_page2.OnButtonClickListener;
import com.goolink.service.AlarmMessage;
import com.manager.EyeDeviceManager;
import com.renvatec.DeviceInfoEntity;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;
import com.tool.Utils;
import com.ui.pack.ScrollTextView;
import com.util.GLog;
import com.util.GlobalUtil;
import com.util.HttpUtils;
import com.util.HttpUtils.ResposeListener;
import com.util.ToastUtils;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;
import com.view.CommomSingleButtonDialog;
import com.view.CommomSingleButtonDialog.OnCloseListener;

import glnk.client.GlnkClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AcVideoPlayForXunMei extends FragmentActivity implements OnClickListener,viewCallBack, TransParentCallBack,OnButtonClickListener {
 
	/**
	 * Message code for the local handler; handling it restarts playback and refreshes the title.
	 * onResume sends it at once and onNewIntent sends it after one second.
	 */
	protected static final int POP_ACTIVITY = 0x000a;
	public static final String TAG = "AcVideoPreview";
	/**
	 * Static connection for the device at position, shared with other classes; the reconnect
	 * timer, the motion button and the device-info and battery handlers call it without a null
	 * check, so they assume it was found in onCreate.
	 */
	public static ConTransParent con;

	private ImageView ivback, ivback_landscape, title_confirm, imgFull,
			iv_audio;

	private ImageView iv_screenshot_portrait, iv_screenshot_landscape,
			iv_motion_landscape, iv_speak_landscape, iv_record_portrait,
			iv_record_landscape;
	private RelativeLayout rl_status_bar_portrait, rl_status_bar_landscape;
	private LinearLayout ll_portrait, ll_landscape,indicator_lin;
	private ScrollTextView mEventTextView;
	private TextView title_center;
	private AllView mPadView;
	private View v;
	private ImageView imgSDcard_landscape, imgSDcard, imgMotion,
			imgMotion_landscape, imgBattery, imgBattery_landscape,
			imgWifiLevel, imgWifiLevel_landscape;
	private int SettingStatus = -1;
	private byte nChan = 1;
	private RelativeLayout userinfo_tittlebar;
	String current1 = null;
	/**
	 * Static flags read by other classes; being static they keep their values across instances, so
	 * a new preview starts with the last one's audio, talk and record state.
	 */
	public static boolean isAudio = false;
	public static boolean isTalking = false;
	public static boolean isRecording = false;
	/**
	 * Index into EyeDeviceManager.findAllAtList() taken from the intent; defaults to -1 when the
	 * extra is missing.
	 */
	public static int position;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isPushVideo = false;
	
	public  Dialog mRecordDialog;
	EyeDeviceManager mDeviceMgr = null;
	private EyeVideoViewDevVideoSet mVideoViewSet = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private String devName ;
	private String gid;
	private ConnectionChangeReceiver myReceiver;
	private PushReceiver pushReceiver;
	/**
	 * Zero-based channel; titles show it plus one, so channel 0 appears as "-CH1". It also
	 * suffixes the JSON keys read in onGetDeviceInfo and onGetBattery.
	 */
	public static int channelNum = 0;
	private EyeDeviceInfo eyeDeviceInfo;
	private List<EyeDeviceChannelInfo> devChanInfo = null;
	/**
	 * Icons shown until the device reports battery and signal; the handlers overwrite them and
	 * findViews applies them first.
	 */
	private int ResID = R.drawable.battery_1_5, WifiID = R.drawable.set_icon_wifi;
	private String devType,doorBellType = "";
	public Handler mHandle = new Handler();
	/**
	 * armingStatus is -1 while unknown, 0 when off and 1 when on; pirdelay is -1 until the device
	 * reports it. nChanPosition indexes the channel-info list whose online flag onGetDeviceInfo
	 * updates.
	 */
	public static int armingStatus = -1, nChanPosition = 0, pirdelay = -1;
	/**
	 * Filled from the device-info JSON and passed on to AcDevConfig.
	 */
	public static int language ;
	private boolean mIsLand = false;
	private boolean receiveSetting;
	private Context mContext;
	private ViewPager play_viewpager;
	private List<Fragment> fragmentList;
	private MyFrageStatePagerAdapter adapter;
	/**
	 * Index of the highlighted indicator dot; -1 until the pager is built.
	 */
	private int k =-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as the preview is shown.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.ac_video_preview);
		mContext = this;
		// The caller must pass a valid "position": with the default -1, mDevices.get(-1) throws
		// whenever the list is not empty.
		position = getIntent().getIntExtra("position", -1);
		nChanPosition = getIntent().getIntExtra("nChanPosition", 0);
		Log.i(TAG, "position = " + position);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		devType = getIntent().getStringExtra("devType");
		mDeviceMgr = EyeDeviceManager.getInstance();
		Log.i(TAG, "position = " + position);
		mDevices = mDeviceMgr.findAllAtList();
		// With an empty list eyeDeviceInfo stays null, yet checkBlackList and findViews read it,
		// so this screen must only be opened when at least one device exists.
		if(mDevices.size()>0){
			eyeDeviceInfo = mDevices.get(position);
			gid = eyeDeviceInfo.getGid();
			devName = eyeDeviceInfo.getDeviceName();
		}
		GLog.I(TAG, "===***===1  onCreate()===> position=" + position
				+ " gid=" + gid + " devName=" + devName + " channelNum="
				+ channelNum + " isPushVideo=" + isPushVideo);
		// Disconnecting and reconnecting with this activity registered means the fresh connection
		// reports to this screen's onConnect, which starts the query chain.
		con = EyeDeviceManager.getInstance().getConTransParentAt(position);
		if(con !=null){
			con.unregisterIOTCListener(this);
		    con._disconnect();
			con.registerIOTCListener(this);
			con._connect();
		}
		// findViews must run first because the later calls use the views it looks up;
		// checkBlackList goes last since disableUI touches those views and the pager pages.
		findViews();
		setListeners();
		initViewPagerFragment();
		registerReceiver();
		EventBus.getDefault().register(this);
		checkBlackList();
	}
	private void checkBlackList(){
		// A device already flagged is disabled at once with no network request.
		if (eyeDeviceInfo.getBlacklist()) {//判断当前设备是否是 ---> 黑名单设备
			disableUI();
		}else {
			//查询设备访问域名，失败返回码 3320 表示黑名单设备
			HashMap<String, String> map = new HashMap<String, String>();
			// The HTTP helper is a shared instance and the listener is set after doInit, so only
			// this listener handles the reply.
			map.put("devid", gid);
			final HttpUtils Util = HttpUtils.getInstance(mContext);
			Util.doInit(map, mContext, "device_query_access_domain");
			Util.setResposeListener(new ResposeListener() {
				
				@Override
				public void onSuccess(JSONObject Response) {
					try {
						int retcode = Response.getInt("retcode");
						if (retcode == 0) {
							eyeDeviceInfo.setBlacklist(false);
							GLog.I(TAG, "initData() ---> checkBlackList() ---> onSuccess() 当前设备是: ---> 白名单设备");
						}
					} catch (Exception e) {
						GLog.I(TAG, "initData() ---> checkBlackList() ---> onSuccess() catch 数据解析异常了 "+e.getMessage());
					}
				}
				
				@Override
				public void onFailure(VolleyError error, String errStr) {
					GLog.I(TAG, "initData() ---> checkBlackList() ---> onFailure() errStr="+errStr);
					try {
						// Only a body that is not a Volley timeout or no-connection error and
						// contains "{" is parsed. Network failures therefore never mark the device
						// blacklisted, and parse errors are dropped silently.
						if((errStr != null) && (-1 == errStr.indexOf("com.android.volley.TimeoutError"))
								&& (-1 == errStr.indexOf("com.android.volley.NoConnectionError"))
								&& errStr.length() > 0 && errStr.contains("{")){
							JSONObject jsonObject = new JSONObject(errStr);
							int retCode = jsonObject.getInt("retcode");
							if (retCode == 3320) {
								GLog.I(TAG, "initData() ---> checkBlackList() ---> onFailure() ---> 当前设备是: ---> 黑名单设备 retCode="+retCode);
								eyeDeviceInfo.setBlacklist(true);
								disableUI();
							}
						}  
					} catch (Exception e) {}
				}
			});
		}
	}
	/**
	 * Shows the notice, disables the top-level controls, drops the connection and stream, then
	 * sends DISABLE_UI to both control pages. It relies on both pages' static handlers already
	 * being set.
	 */
	private void disableUI() {
		String title = getString(R.string.warm_prompt);
		String content = getString(R.string.update_tip);
		showMessageDialog(title, content);
		imgFull.setEnabled(false);
		iv_audio.setEnabled(false);
		title_confirm.setEnabled(false);
		indicator_lin.setEnabled(false);
		play_viewpager.setEnabled(false);
		if (con != null) {
			con.unregisterIOTCListener(this);
			con._disconnect();
		}
		if(mPadView !=null){
			mPadView.stopPlay();
		}
		fragment1_Handler.sendEmptyMessage(VideoControl_Fragment_page1.DISABLE_UI);
		fragment2_Handler.sendEmptyMessage(VideoControl_Fragment_page2.DISABLE_UI);
	}
	private void showMessageDialog(String title, String content){
		// Closes the dialog only when the confirm button is reported.
		OnCloseListener listener = new OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		};
		CommomSingleButtonDialog dialog = new CommomSingleButtonDialog(mContext, R.style.dialog, content, listener);
		dialog.setTitle(title).show();
	}
	
	/**
	 * The null check makes this build the pager only once: two control pages, plus one indicator
	 * dot per page sized 35x35 with a 20 left margin. The enabled dot marks the current page.
	 */
	private void initViewPagerFragment() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
			
			fragmentList.add(new VideoControl_Fragment_page1());
			fragmentList.add(new VideoControl_Fragment_page2());
			
			adapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(),
					fragmentList);
			play_viewpager.setAdapter(adapter);
			play_viewpager.setCurrentItem(0);
			
			//2. 创立底部图标选择链表
			for(int j=0;j<fragmentList.size();j++){
				v=new View(mContext);
				v.setBackgroundResource(R.drawable.indicator_a);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
		                35,35);
		        lp.leftMargin=20;
		        v.setLayoutParams(lp);
				v.setEnabled(false);
				indicator_lin.addView(v);//把创建好的View添加到线性布局中        
			}
			indicator_lin.setVisibility(View.VISIBLE);
			// Matches setCurrentItem(0) so the first dot is lit on start.
			k = 0;
			indicator_lin.getChildAt(k).setEnabled(true);//给当前的小圆点设置状态为可用
			adapter.notifyDataSetChanged();
			
			//3. 给ViewPager设置页面切换监听器
			play_viewpager.setOnPageChangeListener(new OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int position) {
					//更换底部选择图标
					if (k != -1) {
						indicator_lin.getChildAt(k).setEnabled(false);
					}
					indicator_lin.getChildAt(position).setEnabled(true);
					k = position;
				}
			});
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		GLog.I("AcAPConnectWifi", "onNewIntent");
		// Drops any pending restart so only the latest intent's channel is played. position, gid
		// and con are not read again, so the connection still belongs to the device chosen in
		// onCreate.
		if(handler.hasMessages(POP_ACTIVITY)) {
			handler.removeMessages(POP_ACTIVITY);
		}
		devName = intent.getStringExtra("devName");
		// A missing extra gives -1, which the title then shows as "-CH0".
		channelNum = intent.getIntExtra("channelNum", -1);
		handler.sendEmptyMessageDelayed(POP_ACTIVITY, 1000);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume() ==> ");
		// Set on every resume before playback starts.
		EyeVideoViewDevVideoSet.isSetAudio = true;
		// The message calls play() again right after the direct call below; because play() stops
		// any running stream first, the second call restarts it rather than opening a second one.
		handler.sendEmptyMessage(POP_ACTIVITY);
		isPushVideo = true;
		play();
		// Unregister then register so this activity is attached to the connection again before
		// reconnecting.
		if(con != null){
			con.unregisterIOTCListener(this);
			con.registerIOTCListener(this);
			con._connect();
		}
		GlobalUtil.APP_ISLIVEVIEW = true;
		// Starts the 60-second reconnect cycle; onStop removes it.
		handlerGetOnline.postDelayed(runnableGetOnline, 60 * 1000);
	}
	
	@Override
	protected void onPause() {
		isPushVideo = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// removeCallbacks cancels every pending run of the reconnect runnable, so no reconnect
		// happens while the screen is stopped.
		handlerGetOnline.removeCallbacks(runnableGetOnline);
		stopVideo();
		Log.i(TAG, "onStop() ==> ");
		Log.i("PushReceiver", "onStop() ==> AcPreview");
		GlobalUtil.APP_ISLIVEVIEW = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers come from registerReceiver() in onCreate. The listener is detached here
		// but the connection is not closed; quit and the config button do that.
		unregisterReceiver(myReceiver);
		unregisterReceiver(pushReceiver);
		stopVideo();
		EventBus.getDefault().unregister(this);
		if (con != null) {
			con.unregisterIOTCListener(this);
		}
		Log.i(TAG, "onDestroy() ==> ");
	}

	/**
	 * Created on the main thread with the activity, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler() {
		private TimerTask timerTask;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case POP_ACTIVITY:
				play();
				// The branch tests the stored device's name but prints devName, which onNewIntent
				// may have replaced; channelNum 0 produces "<name>-CH1".
				if (eyeDeviceInfo.getDeviceName() != null) {
					title_center.setText(devName
						+ "-CH" + (channelNum + 1));
				} else {
					title_center.setText(eyeDeviceInfo
						.getGid()
						+ "-CH" + (channelNum + 1));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Subscribe
	public void onEventMainThread(AlarmMessage event) {
		handler.post(new Runnable() {
 			@Override
			public void run() {
 				quit();
			}
		});
	}	
	Handler handlerGetOnline = new Handler();
	/**
	 * Each run drops and re-opens the connection, then reposts itself, so it repeats every 60 s
	 * until onStop removes it.
	 */
	Runnable runnableGetOnline = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "runnableGetOnline +++++++++");
				con.unregisterIOTCListener(AcVideoPlayForXunMei.this);
			    con._disconnect();
				con.registerIOTCListener(AcVideoPlayForXunMei.this);
				con._connect();
			handlerGetOnline.postDelayed(this, 60 * 1000);
		}
	};
	/**
	 * Registers every stored device's gid with the GlnkClient singleton, skipping null or empty
	 * ones.
	 */
	public static void addGidToGlnkClient() {
		EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
		LinkedList<EyeDeviceInfo> devices = deviceManager.findAllAtList();
		int n = devices.size();
		for (int i = 0; i < n; ++i) {
			String gid = devices.get(i).getGid();
			if (gid != null && !gid.isEmpty()) {
				GlnkClient.getInstance().addGID(gid);
			}
		}
	}
	/**
	 * Stops any current stream first, so repeated calls never overlap; it plays whatever devName
	 * and channelNum hold at that moment.
	 */
	private void play() {
		stopVideo();
		Log.i(TAG, " play() ==> DeviceName = " + eyeDeviceInfo.getDeviceName()
				+ " ChannelNum = " + channelNum);
		mPadView.playByChannel(devName, channelNum);
		Log.i(TAG, "play() ==> devName = " + devName + " channelNum = "
				+ channelNum);
		GLog.I(TAG, "***2  play===position=" + position);
	}

	private void stopVideo() {
		// Does nothing if the view is not yet found or nothing is playing.
		if (mPadView != null) {
			if (mPadView.isRun())
				mPadView.stopPlay();
		}
	}

	private void findViews() {
		ivback = (ImageView) findViewById(R.id.title_left_image);
		ivback_landscape = (ImageView) findViewById(R.id.title_left_image_landscape);
		userinfo_tittlebar = (RelativeLayout) findViewById(R.id.userinfo_tittlebar);
		title_confirm = (ImageView) findViewById(R.id.title_confirm);
		iv_audio = (ImageView) findViewById(R.id.iv_audio);
		mEventTextView = (ScrollTextView) findViewById(R.id.eventtxt);
		imgFull = (ImageView) findViewById(R.id.imgFull);
		ll_portrait = (LinearLayout) findViewById(R.id.ll_portrait);
		ll_landscape = (LinearLayout) findViewById(R.id.ll_landscape);
		iv_speak_landscape = (ImageView) findViewById(R.id.iv_speak_landscape);
		iv_motion_landscape = (ImageView) findViewById(R.id.iv_motion_landscape);
		iv_screenshot_portrait = (ImageView) findViewById(R.id.iv_screenshot_portrait);
		iv_screenshot_landscape = (ImageView) findViewById(R.id.iv_screenshot_landscape);
		iv_record_portrait = (ImageView) findViewById(R.id.iv_record_portrait);
		iv_record_landscape = (ImageView) findViewById(R.id.iv_record_landscape);
		rl_status_bar_portrait = (RelativeLayout) findViewById(R.id.rl_status_bar_portrait);
		rl_status_bar_landscape = (RelativeLayout) findViewById(R.id.rl_status_bar_landscape);
		imgSDcard = (ImageView) findViewById(R.id.imgSDcard);
		imgMotion = (ImageView) findViewById(R.id.imgMotion);
		imgBattery = (ImageView) findViewById(R.id.imgBattery);
		imgWifiLevel = (ImageView) findViewById(R.id.imgWifiLevel);
		title_center = (TextView) findViewById(R.id.title_center);
		imgSDcard_landscape = (ImageView) findViewById(R.id.imgSDcard_landscape);
		imgMotion_landscape = (ImageView) findViewById(R.id.imgMotion_landscape);
		imgBattery_landscape = (ImageView) findViewById(R.id.imgBattery_landscape);
		imgWifiLevel_landscape = (ImageView) findViewById(R.id.imgWifiLevel_landscape);
		// Sets the initial title from the stored device; the handler later rebuilds it from
		// devName.
		if (eyeDeviceInfo.getDeviceName() != null) {
			title_center.setText(eyeDeviceInfo.getDeviceName()
			+ "-CH" + (channelNum + 1));
		} else {
			title_center.setText(eyeDeviceInfo.getGid()
			+ "-CH" + (channelNum + 1));
		}
		imgBattery.setImageResource(ResID);
		imgBattery_landscape.setImageResource(ResID);
		imgWifiLevel.setImageResource(WifiID);
		imgWifiLevel_landscape.setImageResource(WifiID);
		mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);
		// Binds the video view to the channel before play() is ever called.
		mPadView.init(this, channelNum);
		mEventTextView.setVisibility(View.GONE);
		play_viewpager = (ViewPager) findViewById(R.id.play_viewpager);
		indicator_lin = (LinearLayout) findViewById(R.id.indicator_lin);
	}

	private void setListeners() {
		ivback.setOnClickListener(this);
		ivback_landscape.setOnClickListener(this);
		imgFull.setOnClickListener(this);
		title_confirm.setOnClickListener(this);
		// On supported devices talk-back toggles on each tap; otherwise the ont listener gives
		// hold-to-talk, talking while pressed.
		if (Utils.isDeviceSupport()) {
			iv_speak_landscape.setOnClickListener(this);
		}else {
			iv_speak_landscape.setOnTouchListener(ont);
		}
		iv_motion_landscape.setOnClickListener(this);
		iv_screenshot_landscape.setOnClickListener(this);
		iv_record_landscape.setOnClickListener(this);
		iv_audio.setOnClickListener(this);
	}

	private void setViews() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// quit() already finishes the activity; super then handles the key too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
		case R.id.title_left_image_landscape:// 返回
			quit();
			break;
		case R.id.title_confirm:
			// Disconnects before leaving, passes the device, channel, language and type to the
			// config screen, and finishes this one.
			if (con != null) {
				con.unregisterIOTCListener(this);
				con._disconnect();
			}
			Intent intent = new Intent();
			intent.setClass(this, AcDevConfig.class);
			intent.putExtra("devGid", eyeDeviceInfo.getGid());
			intent.putExtra("position", position);
			intent.putExtra("channelNum", channelNum);
			intent.putExtra("language", language);
			intent.putExtra("devType", devType);
			startActivity(intent);
			finish();
			break;
		case R.id.imgFull://全屏
			// Any requested orientation other than PORTRAIT, including an unset one, switches to
			// PORTRAIT, so the first tap may rotate to portrait. The layout swap itself happens in
			// onConfigurationChanged.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.iv_audio:
			Log.i(TAG, "Audio() ==> mPadView.isRun() = " + mPadView.isRun());
			if (mPadView.isRun()) {
				// Requests the opposite of the view's current audio state; setVodep then draws the
				// icon from the state the view actually reports.
				isAudio = !mPadView.getFoceAudio();
				Log.i(TAG,
						" audio_lin ==> isAudio = " + isAudio
								+ " mPadView.getFoceAudio() = "
								+ mPadView.getFoceAudio());
				mPadView.setFoceAudio(isAudio);
				setVodep();
			} else {
				Toast.makeText(this, R.string.audio_fail, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_speak_landscape:
			if (mPadView.isRun()) {
				isTalking = !mPadView.getFoceTalk();
				Log.i(TAG, "isTalk = " + isTalking);
				// The stored flag is what setFoceTalk returns, not the value requested.
				isTalking = mPadView.setFoceTalk(isTalking);
				setTalkBack();
			} else {
				ToastUtils.showShort(mContext, getString(R.string.talk_fail));
			}
			break;
		case R.id.iv_motion_landscape:
			if (mPadView.isRun()) {
				// An unknown state (-1) counts as off, so the first tap asks to arm. The icon
				// changes only when onSetResult confirms command 35.
				if (armingStatus == 0 || armingStatus == -1) {
					con._setArmingStatus(channelNum, 1);
				} else {
					con._setArmingStatus(channelNum, 0);
				}
			}
			break;
		case R.id.iv_screenshot_landscape:
			if (mPadView.isRun()) {
				mPadView.saveFoceImage();
			}
			break;
		case R.id.iv_record_landscape:
			if (mPadView.isRun()) {
				// The same saveFoceRecord call starts or stops recording; only the flag and icons
				// decide which state is shown.
				if (!isRecording) {
					isRecording = true;
					iv_record_portrait.setImageResource(R.drawable.record_red);
					iv_record_landscape.setImageResource(R.drawable.record_red);
				} else {
					iv_record_portrait
							.setImageResource(R.drawable.record_normal);
					iv_record_landscape
							.setImageResource(R.drawable.record_normal);
					isRecording = false;
				}
				mPadView.saveFoceRecord();
			}
			break;
		default:
			break;
		}
	}

	private void landscapeMode() {
		// Hides the title bar and portrait panels and shows the landscape controls and back
		// button; portraitMode reverses each change.
		mIsLand = true;
		userinfo_tittlebar.setVisibility(View.GONE);
		ll_landscape.setVisibility(View.VISIBLE);
		ll_portrait.setVisibility(View.GONE);
		rl_status_bar_portrait.setVisibility(View.GONE);
		rl_status_bar_landscape.setVisibility(View.VISIBLE);
		ivback_landscape.setVisibility(View.VISIBLE);
	}

	private void portraitMode() {
		mIsLand = false;
		userinfo_tittlebar.setVisibility(View.VISIBLE);
		ll_portrait.setVisibility(View.VISIBLE);
		ll_landscape.setVisibility(View.GONE);
		rl_status_bar_portrait.setVisibility(View.VISIBLE);
		rl_status_bar_landscape.setVisibility(View.GONE);
		ivback_landscape.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientations other than landscape and portrait leave the layout as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeMode();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitMode();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void quit() {
		// Detaches and closes the connection, stops the stream and finishes; mPadView must already
		// be found.
		if (con != null) {
			con.unregisterIOTCListener(this);
		    con._disconnect();
		}
		mPadView.stopPlay();
		finish();
	}

	/**
	 * These video-view callbacks are left empty; the screen reacts to none of them.
	 */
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
	public void onButtonStatue(boolean isAUdio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {

	}

	@Override
	public void onRecordFail() {

	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {

	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean Enable) {

	}

	@Override
	public void onSetViewNums(int nums) {

	}

	@Override
	public void onVODstreamOut() {

	}

	@Override
	public void onIsNewSDK() {

	}

	@Override
	public void onSigleClick() {

	}

	/**
	 * view change
	 */
	private void setVodep() {
		// The icon follows the view's real audio state, not the isAudio flag.
		if (mPadView.getFoceAudio())
			iv_audio.setImageResource(R.drawable.audio);
		else
			iv_audio.setImageResource((R.drawable.audio_no));
	}

	private void setTalkBack() {
		if (mPadView.getFoceTalk())
			iv_speak_landscape.setImageResource(R.drawable.talk_blue);
		else
			iv_speak_landscape.setImageResource(R.drawable.talk_gray);
	}

	/**
	 * Hold-to-talk handler. Pressing turns talk on and shows an animated dialog; releasing turns
	 * talk off. It only acts for the two speak views.
	 */
	private OnTouchListener ont = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.ll_speak_portrait || v.getId() == R.id.iv_speak_landscape) {
					if (mPadView.isRun()) {
						isTalking = !mPadView.getFoceTalk();
						Log.e("", "isTalk = " + isTalking);
						isTalking = mPadView.setFoceTalk(isTalking);
						mRecordDialog = new Dialog(mContext,R.style.Dialogstyle);
						mRecordDialog.setContentView(R.layout.dialog_talk);
						ImageView talk_img = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
						talk_img.setImageResource(R.anim.animation_talk);
						AnimationDrawable animationDrawable = (AnimationDrawable) talk_img.getDrawable();
						// The animation is started, stopped if running, and started again, so it
						// plays from its first frame.
						animationDrawable.start();
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						animationDrawable.start();
						mRecordDialog.show();
						// Remembers whether audio was on and mutes it while talking, so speaker
						// output is silent during talk; the release branch turns it back on only
						// if it was on.
						isAudio = mPadView.getFoceAudio();
						if (isAudio){
							mPadView.setFoceAudio(false);
							setVodep();
						}
						setTalkBack();
						// The flag is forced to true regardless of what setFoceTalk returned.
						isTalking = true;
					} else {
						Toast.makeText(AcVideoPlayForXunMei.this, R.string.talk_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.ll_speak_portrait || v.getId() == R.id.iv_speak_landscape) {
					if (mPadView.isRun()) {
						// Toggles talk again, which turns it off if the press turned it on.
						isTalking = !mPadView.getFoceTalk()?true:false;
						Log.e("", "isTalk = " + isTalking);
						isTalking = mPadView.setFoceTalk(isTalking);
						if (mRecordDialog != null) {
							mRecordDialog.cancel();
						}
						if (isAudio) {
							mPadView.setFoceAudio(true);
							setVodep();
						}
						setTalkBack();
					} else {
						Toast.makeText(AcVideoPlayForXunMei.this, R.string.talk_fail, Toast.LENGTH_SHORT).show();
					}
				}

			}
			// Consuming every event keeps the view receiving the ACTION_UP that ends the talk.
			return true;
		}
	};

	private void registerReceiver() {
		// Listens for connectivity changes and for the push-service action; both receivers are
		// removed in onDestroy.
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
		pushReceiver = new PushReceiver();
		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction("com.goolink.service.GPushServices");
		registerReceiver(pushReceiver, pushFilter);
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// On tablets only Wi-Fi counts, so losing Wi-Fi stops the stream even if mobile data
			// is up. On phones the stream stops only when Wi-Fi and mobile data are both down, or
			// mobile is absent.
			if (isPad(mContext)) {// 平板
				Log.i(TAG, "平板");
				if (!wifiNetInfo.isConnected()) {
					if (mPadView != null){
						mPadView.stopPlay();
						Toast.makeText(context,
								context.getText(R.string.IDS_InternetOff),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {// 手机
				Log.i(TAG, "手机");
				if (!wifiNetInfo.isConnected() && (mobNetInfo == null || !mobNetInfo.isConnected())) {
					if (mPadView != null){
						mPadView.stopPlay();
						ToastUtils.showShort(context,
								context.getText(R.string.IDS_InternetOff));
					}
				}
			}
		}
	}

	public class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only shows a toast; playback is not affected.
			if ("com.goolink.service.GPushServices".equals(action)) {
				System.out.println("视频预览界面======拦截到推送消息了");
				ToastUtils.showShort(mContext, "push message received！");
			}
		}
	}

	public static boolean isPad(Context context) {
		// Masks out the size bits of screenLayout; LARGE and XLARGE screens count as tablets,
		// NORMAL and SMALL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConnect(ConTransParent obj, int ch, boolean result) {
		Log.i(TAG, "onConnect ==> ok = " + result);
		// Success starts the query chain by asking for device info. On failure ch holds an error
		// code, and code 2 is reported as a wrong account or password.
		if (result) {
			con._getDeviceInfo();
		} else {
			if (ch == 2) {
				ToastUtils.showShort(mContext, obj.getGid() + ": " + mContext.getString(R.string.account_or_pwd_error));
			} else {
				GLog.I(TAG, "连接设onConnect() ---> 错误码：errCode=" + ch);
				ToastUtils.showShort(mContext, mContext.getString(R.string.tips_failed_connect) + " errCode=" + ch);
			}
		}
	}

	@Override
	public void onRemove(ConTransParent obj, int ch, JSONObject param) {

	}

	@Override
	public void onSetResult(ConTransParent obj, int ch, boolean result) {
		Log.i(TAG, "onSetResult ==> obj = " + obj + " cmd = " + ch
				+ " result = " + result);
		// ch is the command code: 35 confirms a motion arming change, 19 a PIR delay change.
		// Success toggles the local state; failure tells page two with arg1 -2.
		if(result){
			if (ch == 35) {
				GLog.I(TAG,
						"onGetArmingStatus() 设置  报警开关  收到消息了：返回成功 ---> armingStatus="
								+ armingStatus);
				// Flips the cached state after a confirmed change. Starting from -1 or 0 gives 1
				// with the blue icon and visible motion badges; starting from 1 gives 0. Any other
				// value shows the unknown icon and becomes 0.
				if (armingStatus == 0 || armingStatus == -1) {
					iv_motion_landscape.setImageResource(R.drawable.motion_blue);
					imgMotion.setVisibility(View.VISIBLE);
					imgMotion_landscape.setVisibility(View.VISIBLE);
					armingStatus = 1;
				} else if (armingStatus == 1) {
					iv_motion_landscape.setImageResource(R.drawable.motion);
					imgMotion.setVisibility(View.GONE);
					imgMotion_landscape.setVisibility(View.GONE);
					armingStatus = 0;
				}else {
					iv_motion_landscape.setImageResource(R.drawable.iv_motion_unknown);
					imgMotion.setImageResource(R.drawable.iv_motion_unknown);
					imgMotion_landscape.setImageResource(R.drawable.iv_motion_unknown);
					imgMotion.setVisibility(View.GONE);
					imgMotion_landscape.setVisibility(View.GONE);
					armingStatus = 0;
				}
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.MOTION_STATUS_CHANGE;
				msg.arg1 = armingStatus;
				fragment2_Handler.sendMessage(msg);
			}else if(ch == 19){
				GLog.I(TAG,
						"onGetArmingStatus() 设置  PIR延时时间  收到消息了：返回成功 ---> armingStatus="
								+ armingStatus);
				// pirdelay is replaced by the last requested value only when it was 0; -1 and 1
				// keep their value. Page two is always sent messagen, the value last chosen in
				// onFragmentButtonClicked.
				if (pirdelay == -1) {
					pirdelay = -1;
				} else if (pirdelay == 0) {
					pirdelay = messagen;
				} else if (pirdelay == 1) {
				}
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.PIRDELAY_STATUS_CHANGE;
				msg.arg1 = messagen;
				fragment2_Handler.sendMessage(msg);
			}
		}else{
			 if (ch == 35) {
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.MOTION_STATUS_CHANGE;
				msg.arg1 = -2;
				fragment2_Handler.sendMessage(msg);
				GLog.I(TAG, "onGetArmingStatus() 设置  报警开关  收到消息了：返回失败 ---> armingStatus="+ armingStatus);
			}else if (ch == 19) {
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.PIRDELAY_STATUS_CHANGE;
				msg.arg1 = -2;
				fragment2_Handler.sendMessage(msg);
				GLog.I(TAG, "onGetArmingStatus() 设置  PIR延时  收到消息了：返回失败 ---> armingStatus="+ armingStatus);
			}
		}
	}
	@Override
	public void onGetPirDelayStatus(ConTransParent obj,
			GetPirDelayEntity mGetPirDelayEntity) {
		// Results for other devices on the same callback interface are ignored. A failed read is
		// reported to page two as -1.
		if(obj.getGid().equals(gid)){
			GLog.I(TAG, "获取  PIR延时   的结果返回  "+"GetPirDelayEntity  onGetPirDelayStatus(***)方法执行了");
			boolean result = mGetPirDelayEntity.getPayload().getMetadata().getParam().isResult();
			GLog.I(TAG, "onGetPirDelayStatus()  0.收到消息了：返回成功 ---> result="
							+ result
							);
			if(result){
				pirdelay = mGetPirDelayEntity.getPayload().getMetadata().getParam().getPirdelay();
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.PIRDELAY_STATUS_CHANGE;
				msg.arg1 = pirdelay;
				fragment2_Handler.sendMessage(msg);
				GLog.I(TAG, "onGetPirDelayStatus()  1.收到消息了：返回成功 ---> pirdelay="
								+ pirdelay
								);
			}else{
				Message msg = Message.obtain();
				msg.what = VideoControl_Fragment_page2.PIRDELAY_STATUS_CHANGE;
				msg.arg1 = -1;
				fragment2_Handler.sendMessage(msg);
				GLog.I(TAG, "onGetPirDelayStatus()  2.收到消息了：返回失败 ---> pirdelay=-1");
			}
		}
	}
	@Override
	public void onGetDeviceInfo(ConTransParent obj, DeviceInfoEntity p2pDInfo) {
		Log.i(TAG, "onGetDeviceInfo ==> devChanInfo.size() = "
				+ eyeDeviceInfo.getEyeDeviceChannelInfo().size()
				+ " eyeDeviceInfo.getCh() = " + eyeDeviceInfo.getCh());
	}

	@Override
	public void onGetDeviceInfo(ConTransParent obj, JSONObject mDeviceInfo) {
		Log.i(TAG,
				"onGetDeviceInfo ==> obj = " + obj + " mDeviceInfo = "
						+ mDeviceInfo);
		if (obj.getGid().equals(eyeDeviceInfo.getGid())) {
			try {
				// Only the online key is checked with has(); any other missing key throws and
				// skips every later step in the block, including signal, SD card and language.
				int tmpDoorbelltotolnum = mDeviceInfo.getInt("doorbelltotolnum");
				eyeDeviceInfo.setCh(tmpDoorbelltotolnum);
				if(mDeviceInfo.has("online"+channelNum)){
					int devOnline = mDeviceInfo.getInt("online" + channelNum);
					Log.i(TAG,"devChanInfo.size() = "+ eyeDeviceInfo.getEyeDeviceChannelInfo().size());
					eyeDeviceInfo.getEyeDeviceChannelInfo().get(nChanPosition) .setOnLine(devOnline);
				}
				// Stored for onGetBattery, which runs later in the chain and picks the voltage
				// formula from it.
				doorBellType = mDeviceInfo.getString("doorbell_hardversion" + channelNum);
				int rssi = mDeviceInfo.getInt("signal" + channelNum);
				// Worked cases: -40 selects set_icon_wifi, -50 set_icon_wifi3, -60 set_icon_wifi2
				// and -70 set_icon_wifi1.
				if (rssi >= -45 && rssi < 0) {
					WifiID = R.drawable.set_icon_wifi;
				} else if (rssi >= -55 && rssi < 45) {
					WifiID = R.drawable.set_icon_wifi3;
				} else if (rssi >= -65 && rssi < 55) {
					WifiID = R.drawable.set_icon_wifi2;
				} else {
					WifiID = R.drawable.set_icon_wifi1;
				}
				imgWifiLevel.setImageResource(WifiID);
				imgWifiLevel_landscape.setImageResource(WifiID);
				int sdstutas = mDeviceInfo.getInt("sdstatus");
				// Value 1 shows the SD icons; other values leave their visibility as it was.
				if (sdstutas == 1) { // insert the TF card
					imgSDcard.setVisibility(View.VISIBLE);
					imgSDcard_landscape.setVisibility(View.VISIBLE);
				}
				language = mDeviceInfo.getInt("language");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Outside the try, so the battery request follows even when parsing failed.
		con._getBattery(channelNum);
	}

	@Override
	public void onGetArmingStatus(ConTransParent obj,
			GetArmingStatusEntity mGetArmingStatusEntity) {
		Log.i(TAG, "onGetArmingStatus ==>  status0 = "
				+ mGetArmingStatusEntity.getPayload().getMetadata().getParam()
						.getStatus0() + " status1 = "
				+ mGetArmingStatusEntity.getPayload().getMetadata().getParam()
						.getStatus1() + " status2 = "
				+ mGetArmingStatusEntity.getPayload().getMetadata().getParam()
						.getStatus2());
		// Chooses the status field matching the current channel (0, 1 or 2); other channels leave
		// armingStatus unchanged, but the message below is still sent.
		if (channelNum == 2) {
			if (mGetArmingStatusEntity.getPayload().getMetadata().getParam()
					.getStatus2() == 1) {
				armingStatus = 1;
				iv_motion_landscape.setImageResource(R.drawable.motion_blue);
				imgMotion.setVisibility(View.VISIBLE);
				imgMotion_landscape.setVisibility(View.VISIBLE);
			} else {
				armingStatus = 0;
				iv_motion_landscape.setImageResource(R.drawable.motion);
				imgMotion.setVisibility(View.GONE);
				imgMotion_landscape.setVisibility(View.GONE);
			}
		} else if (channelNum == 1) {
			if (mGetArmingStatusEntity.getPayload().getMetadata().getParam()
					.getStatus1() == 1) {
				armingStatus = 1;
				iv_motion_landscape.setImageResource(R.drawable.motion_blue);
				imgMotion.setVisibility(View.VISIBLE);
				imgMotion_landscape.setVisibility(View.VISIBLE);
			} else {
				armingStatus = 0;
				iv_motion_landscape.setImageResource(R.drawable.motion);
				imgMotion.setVisibility(View.GONE);
				imgMotion_landscape.setVisibility(View.GONE);
			}
		} else if (channelNum == 0) {
			if (mGetArmingStatusEntity.getPayload().getMetadata().getParam()
					.getStatus0() == 1) {
				armingStatus = 1;
				iv_motion_landscape.setImageResource(R.drawable.motion_blue);
				imgMotion.setVisibility(View.VISIBLE);
				imgMotion_landscape.setVisibility(View.VISIBLE);
			} else {
				armingStatus = 0;
				iv_motion_landscape.setImageResource(R.drawable.motion);
				imgMotion.setVisibility(View.GONE);
				imgMotion_landscape.setVisibility(View.GONE);
			}
		}
		// Asks for the PIR delay next, whose answer arrives in onGetPirDelayStatus, and gives page
		// two the arming state.
		con._getPirDelayInfo(channelNum);
		Message msg = Message.obtain();
		msg.what = VideoControl_Fragment_page2.MOTION_STATUS_CHANGE;
		msg.arg1 = armingStatus;
		fragment2_Handler.sendMessage(msg);
		GLog.I(TAG, "onGetArmingStatus() 获取  报警开关  收到消息了：返回成功 ---> armingStatus="
						+ armingStatus + " channelNum=" + channelNum);
	}

	@Override
	public void onGetSDCardStatus(ConTransParent obj,
			GetSDCardStatusEntity mGetSDCardStatusEntity) {

	}

	@Override
	public void onGetRouterSIG(ConTransParent obj,
			GetRouterSIGEntity mGetRouterSIGEntity) {

	}

	@Override
	public void onGetBattery(ConTransParent obj, JSONObject mGetBatteryEntity) {
		Log.i(TAG, "onGetBattery ==> GetBatteryEntity = " + obj
				+ " Battery = " + mGetBatteryEntity.toString());
		try {
		    // The battery data sits as JSON text nested three levels deep (payload, metadata,
		    // param), so each level is parsed again; the key is "battery" plus channelNum.
		    String payload = mGetBatteryEntity.getString("payload");
			String metadata = new JSONObject(payload).getString("metadata");
			String param = new JSONObject(metadata).getString("param");
			JSONObject bJson = new JSONObject(param);
			String battery = "battery"+channelNum;
			String batteryValue = bJson.getString(battery);
			Log.i(TAG, "batteryValue = " + batteryValue);
			int batteryValueInt = Integer.parseInt(batteryValue);
			int parseValue = 0;
			// 按设备类型把电压值换算成电量百分比
			if (doorBellType.contains("BCAM")) {
				if (batteryValueInt > 30) {
					parseValue = (int) Math.ceil((batteryValueInt - 30) * 100 / 11);
				} else {
					parseValue = 0;
				}
				GLog.I(TAG, "1---摄像机-BCAM 的\n “电压”值是：batteryValue=" + batteryValue+ "\n “电量”值是：parseValue=" + parseValue);
			} else if (doorBellType.contains("SDB")) {
				if (batteryValueInt > 43) {
					parseValue = (int) Math.ceil((batteryValueInt - 43) * 100 / 17);
				} else {
					parseValue = 0;
				}
				GLog.I(TAG, "2---门铃-SDB 的\n “电压”值是：batteryValue=" + batteryValue+ "\n “电量”值是：parseValue=" + parseValue);
			}
			Log.i(TAG, "doorBellType = "+ doorBellType + " batteryValue = "+ batteryValue + " parseValue = "+ parseValue);
			// Maps the percentage to a bucket icon, so 54 selects battery_48_55. A value of 101 or
			// more matches no branch and keeps the previous ResID.
			if (parseValue < 6) {
				ResID = R.drawable.battery_1_5;
			} else if (parseValue < 11) {
				ResID = R.drawable.battery_6_10;
			} else if (parseValue < 21) {
				ResID = R.drawable.battery_11_20;
			} else if (parseValue < 31) {
				ResID = R.drawable.battery_21_30;
			} else if (parseValue < 41) {
				ResID = R.drawable.battery_31_40;
			} else if (parseValue < 48) {
				ResID = R.drawable.battery_41_47;
			} else if (parseValue < 56) {
				ResID = R.drawable.battery_48_55;
			} else if (parseValue < 66) {
				ResID = R.drawable.battery_56_65;
			} else if (parseValue < 76) {
				ResID = R.drawable.battery_66_75;
			} else if (parseValue < 86) {
				ResID = R.drawable.battery_76_85;
			} else if (parseValue < 96) {
				ResID = R.drawable.battery_86_95;
			} else if (parseValue < 101) {
				ResID = R.drawable.battery_96_100;
			}
			imgBattery.setImageResource(ResID);
			imgBattery_landscape.setImageResource(ResID);
		} catch (Exception e) {

		}
		// Outside the try, so the alarm status request always follows.
		con._getAlarmStatus();
	}

	/**
	 * True only when the channel index is inside that device's channel list and the entry's gid
	 * equals Gid; an out-of-range channel or a different gid gives false.
	 */
	public boolean getDeviceChannelInfo(int position, String Gid, int channelNum) {
		EyeDeviceInfo tempinfo = mDevices.get(position);
		if (channelNum < tempinfo.getEyeDeviceChannelInfo().size()) {
			EyeDeviceChannelInfo tempChannelInfo = tempinfo
					.getEyeDeviceChannelInfo().get(channelNum);
			if (tempChannelInfo.getDevGid().equals(Gid)) {
				Log.i(TAG, "getDeviceChannelInfo ==> true");
				return true;
			} else {
				Log.i(TAG, "getDeviceChannelInfo ==> false");
				return false;
			}
		} else {
			Log.i(TAG, "getDeviceChannelInfo ==> false");
			return false;
		}
	}

	@Subscribe
	public void onEventMainThread(PreviewEventNotification event) {
		mHandle.post(new Runnable() {
			@Override
			public void run() {
				GLog.I(TAG, "收到消息了" + event.GetGid() + " " + event.getEvent()
						+ " name = " + event.getDeviceName() + " channel = "
						+ event.getChannelId() + " ");
				// This local k hides the indicator field of the same name inside the runnable.
				int i = event.getEvent().indexOf("alarmtype");
				int k = event.getEvent().lastIndexOf("alarmtime");
				String AlarmType = "";
				int channel = (Integer.parseInt(event.getChannelId()) + 1);
				if (i != -1) {
					// The type is taken from 11 characters past the start of "alarmtype" up to one
					// character before the last "alarmtime". If "alarmtime" is absent, k is -1 and
					// substring throws.
					AlarmType = event.getEvent().substring(i + 11, k - 1);
					GLog.I(TAG, "33 " + AlarmType);
				}
				GLog.I(TAG, "2.收到消息了"
						+ ":" + event.getDeviceName() + "-CH"
						+ channel + " " + AlarmType + " "
						+ event.getAlarmTime()
				);
				mEventTextView.setText(event.getDeviceName() + "-CH" + channel
						+ " " + AlarmType + " " + event.getAlarmTime());
				mEventTextView.setVisibility(View.VISIBLE);
			}
		});
		// Each event schedules its own hide, so an earlier event's timer can hide a later event's
		// text before its seven seconds pass.
		mHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEventTextView.setVisibility(View.GONE);
			}
		}, 7 * 1000);
	}


	@Override
	public void getRgbBuffer(ByteBuffer RGBBuffer) {

	}
	/**
	 * Last PIR delay value chosen on page two; onSetResult reports it when command 19 succeeds.
	 */
	private int messagen;
	@Override
	public void onFragmentButtonClicked(int message) {
		// Values 0 to 2 are sent to the device as the new PIR delay for this channel; other values
		// send nothing but are still stored.
		switch (message) {
		case 0:
			con._setPirDelayInfo(channelNum, message);
			break;
		case 1:
			con._setPirDelayInfo(channelNum, message);
			break;
		case 2:
			con._setPirDelayInfo(channelNum, message);
			break;
		}
		messagen = message;
	}
}
