/*
 * Plays live video from one device, picked by the "position" extra from EyeDeviceManager's device
 * list, in an AllView grid of 1, 4, 9 or 16 panes, and starts a stream for each channel. Touch and
 * click listeners turn presses into AllView calls: remote-control start/stop, audio toggle,
 * press-to-talk, stream-quality switch, screenshot and recording. onConfigurationChanged moves
 * between a portrait layout and a full-screen landscape layout; in landscape a timer thread hides
 * the overlays after 3 s without a touch. A second GlnkChannel, the setting channel, asks the
 * device for its abilities; its authorization and reply callbacks come back as MainHandler
 * messages 17, 18 and 20. Most methods share the static info device and the mPadView grid, so
 * setViews must run before setListener and setintn, which dereference the views it looks up.
 */
package com.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MyFrageStatePagerAdapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.quarevex.Play_FristFragment;
import com.gooclinet.adapter.PathInfo;
import com.manager.EyeDeviceManager;
import com.manager.EyeSourceMgr;
import com.renvatec.Command;
import com.renvatec.EyeRemoteCommand;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.util.GLog;
import com.util.GlobalUtil;
import com.util.HttpUtils;
import com.video.EyeFrameQueue;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity registers itself as AllView's callback (init, initPtzGuesture) and as GlnkClient's
 * device-status listener, so those components call back into the methods below.
 */
@SuppressLint("SimpleDateFormat")
public class AcVideoPlay extends FragmentActivity implements viewCallBack,
		EyeDeviceManager.DeviceManagerCallBack, OnDeviceStatusChangedListener,
		View.OnClickListener, AllView.ptzGuestureCallBack {
	protected static final String TAG = "VideoPlayActity";
	private AnimationDrawable _animaition;
	private ImageView connect;
	private ImageView video;
	private ImageView landscape_ptz_iv;
	private LinearLayout connect_lin;
	private LinearLayout landscape_ptz_ll;
	private LinearLayout linear_0;
	private LinearLayout menu_second_viewnums;
	private LinearLayout ll_player_sound;
	private LinearLayout ll_player_talk;
	private ImageView player_sound;
	private ImageView player_talk;
	private RelativeLayout rl_title_bar;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private Context mContext;
	private EyeDeviceManager mDeviceMgr;
	private AllView mPadView;
	private String devType;
	/**
	 * Channel count of the current device, taken from getChanTotal in setintn and
	 * notifyUpChannelNum. Zero becomes 1, and it is capped at 16 before the play loops.
	 */
	public byte nChan = 1;
	/**
	 * Static current device, reassigned from mDevices.get(porition) in setlien, setintn,
	 * onFoceViewInfo, notifyUpChannelNum and MainHandler.updataDeviceList. Because it is static,
	 * the ability reply in message 20 and later instances of this activity see the same object.
	 */
	public static EyeDeviceInfo info;
	private EyeDeviceInfo entity;
	private String devName;
	private int audioflag;
	private String devUser;
	private String recordName;
	private String devPwd;
	private TextView fluent_txt;
	private ImageView gone_img;
	private LinearLayout fluent_lin;
	private LinearLayout fluent_lin0;
	private String devGid;
	private int talkflag;
	private int recordflag;
	private int devChanNumGet;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity. Setting-channel callbacks reach the UI through it.
	 */
	private MainHandler mHandler = new MainHandler();
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	/**
	 * State of the ability query. 101 means no reply yet, and message 20 sets 102 once a reply
	 * arrives. Message 18 and the gesture ACTION_UP branch both test this value.
	 */
	private int isConnetedForSetting = 101;
	/**
	 * Reconnect budget for failed setting-channel authorization. Message 17 reconnects while it is
	 * above zero, so a device that keeps refusing gets the first attempt plus 3 retries before the
	 * channel is only stopped. The counter is never reset.
	 */
	private int tryCnt = 3;
	/**
	 * Toggles between 1 (gesture overlay hidden) and 2 (shown) on each landscape_ptz_ll click.
	 */
	private int landscape_ptz_count = 1;

	private static final int FINISH_APP = 102;
	private static final int FINISH_TO_LOGIN = 103;
	public static final int REQ_QUERY_1 = 101;
	public static final int REQ_QUERY_2 = 102;
	private int pushflag;
	/**
	 * Time of the last user interaction. The auto-hide thread compares against it, so every path
	 * that updates it keeps the landscape overlays on screen for another 3 s.
	 */
	private long lastTouchTime;
	/**
	 * Press-and-hold listener. ACTION_DOWN starts a remote-control command or talk, and ACTION_UP
	 * or ACTION_CANCEL stops it, so the command lasts as long as the finger stays down. Returning
	 * true is what makes the up event reach this listener.
	 */
	private View.OnTouchListener ont = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.top_btu00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
					top_btu00.setImageDrawable(getResources().getDrawable(
							R.drawable.up_b));
				} else if (v.getId() == R.id.lift_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
					lift_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.left_b));
				} else if (v.getId() == R.id.but_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
					but_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.down_b));
				} else if (v.getId() == R.id.right_but00) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
					right_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.right_b));
				} else if (v.getId() == R.id.light_small_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
					light_small_but0.setBackgroundColor(mContext
							.getResources().getColor(R.color.yellow_picture_trans));
				} else if (v.getId() == R.id.light_big_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
				} else if (v.getId() == R.id.shrink_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
				} else if (v.getId() == R.id.magnify_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
				} else if (v.getId() == R.id.focus_small_but0) {
					focus_small_but0.setBackgroundColor(mContext
							.getResources().getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
				} else if (v.getId() == R.id.focus_big_but0) {
					focus_big_but0.setBackgroundColor(mContext
							.getResources().getColor(R.color.yellow_picture_trans));
					mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
				} else if (v.getId() == R.id.ll_player_talk) {
					if (mPadView.isRun()) {
						isTalk = !mPadView.getFoceTalk();
						Log.e("", "isTalk = " + isTalk);
						isTalk = mPadView.setFoceTalk(isTalk);
						mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
						mRecordDialog.setContentView(R.layout.dialog_record);
						ImageView dialogImg = (ImageView) mRecordDialog
								.findViewById(R.id.record_dialog_img);
						// Calling start, then stop if it is running, then start again makes the
						// frame animation begin from its first frame each time the dialog opens.
						dialogImg.setImageResource(R.anim.animation_talk);
						AnimationDrawable animationDrawable = (AnimationDrawable) dialogImg
								.getDrawable();
						animationDrawable.start();
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						animationDrawable.start();
						mRecordDialog.show();
						isAudio = mPadView.getFoceAudio();
						if (isAudio) {
							mPadView.setFoceAudio(false);
							setVodep();
						}
					} else {
						Toast.makeText(AcVideoPlay.this,
								R.string.talk_fail, Toast.LENGTH_SHORT)
								.show();
					}

					// setTalkBack only redraws the portrait icon. The landscape talk icon is set
					// directly in the land branch.
					setTalkBack();
					// Setting this flag makes the orientation listener hold portrait while the
					// button is down, whatever setFoceTalk returned.
					isTalk = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (v.getId() == R.id.ll_player_talk_land) {
					// Landscape twin of the talk branch above. It uses isTalk0 and locks landscape
					// instead of portrait, so the screen does not rotate under the user's finger.
					if (mPadView.isRun()) {
						iv_player_talk_land
								.setImageResource(R.drawable.set_icon_duijiang_selected);
						isTalk0 = !mPadView.getFoceTalk();
						Log.e("", "isTalk0 = " + isTalk0);
						isTalk0 = mPadView.setFoceTalk(isTalk0);
						mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
						mRecordDialog.setContentView(R.layout.dialog_record);
						ImageView dialogImg = (ImageView) mRecordDialog
								.findViewById(R.id.record_dialog_img);
						dialogImg.setImageResource(R.anim.animation_talk);
						AnimationDrawable animationDrawable = (AnimationDrawable) dialogImg
								.getDrawable();
						animationDrawable.start();
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						animationDrawable.start();

						handler.removeCallbacksAndMessages(2);
						mRecordDialog.show();
						isAudio = mPadView.getFoceAudio();
						if (isAudio) {
							mPadView.setFoceAudio(false);
							setVodep();
						}
					} else {
						Toast.makeText(AcVideoPlay.this,
								R.string.talk_fail, Toast.LENGTH_SHORT)
								.show();
					}
					setTalkBack();
					isTalk0 = true;

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			// CANCEL is handled like UP, so an interrupted gesture still sends remoteControlStop
			// and the device does not keep moving.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (v.getId() == R.id.top_btu00) {
					mPadView.remoteControlStop();
					top_btu00.setImageDrawable(getResources().getDrawable(
							R.drawable.up));
				} else if (v.getId() == R.id.lift_but00) {
					mPadView.remoteControlStop();
					lift_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.left));
				} else if (v.getId() == R.id.but_but00) {
					mPadView.remoteControlStop();
					but_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.down));
				} else if (v.getId() == R.id.right_but00) {
					mPadView.remoteControlStop();
					right_but00.setImageDrawable(getResources().getDrawable(
							R.drawable.right));
				} else if (v.getId() == R.id.light_small_but0) {
					light_small_but0.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.light_big_but0) {
					light_big_but0.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.shrink_but0) {
					shrink_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but0) {
					magnify_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_small_but0) {
					focus_small_but0.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_big_but0) {
					focus_big_but0.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent));
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.ll_player_talk) {
					if (mPadView.isRun()) {
						// Toggling again on release undoes the toggle made on press, which ends
						// the talk session when the press started one.
						isTalk = !mPadView.getFoceTalk() ? true : false;
						Log.e("", "isTalk = " + isTalk);
						isTalk = mPadView.setFoceTalk(isTalk);
						if (mRecordDialog != null) {
							mRecordDialog.cancel();
						}
						// isAudio holds the audio state captured on press, so audio comes back
						// only if it was on before talking.
						if (isAudio) {
							mPadView.setFoceAudio(true);
							setVodep();
						}

					} else {
						Toast.makeText(AcVideoPlay.this,
								R.string.talk_fail, Toast.LENGTH_SHORT)
								.show();
					}
					setTalkBack();
					// Rotation is handed back to the sensor once the talk button is released.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else if (v.getId() == R.id.ll_player_talk_land) {
					iv_player_talk_land
							.setImageResource(R.drawable.set_icon_duijiang_white);
					if (mPadView.isRun()) {
						isTalk0 = !mPadView.getFoceTalk() ? true : false;
						Log.e("", "isTalk0 = " + isTalk0);
						isTalk0 = mPadView.setFoceTalk(isTalk0);
						if (mRecordDialog != null) {
							mRecordDialog.cancel();
						}
						if (isAudio) {
							mPadView.setFoceAudio(true);
							setVodep();
						}
					} else {
						Toast.makeText(AcVideoPlay.this,
								R.string.talk_fail, Toast.LENGTH_SHORT)
								.show();
					}
					setTalkBack();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				// Only releases refresh the idle timestamp here. A long press alone does not hold
				// off the 3 s auto-hide.
				lastTouchTime = System.currentTimeMillis();
			}

			return true;
		}

	};
	private View.OnClickListener onListener = new View.OnClickListener() {

		@SuppressLint("NewApi") 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lafter_img:
				finish();
				break;
			// Opens the device configuration screen with the device type, list position, gid and
			// focused pane index, then finishes this activity.
			case R.id.right_img:
				Intent intent0 = new Intent(AcVideoPlay.this,
						AcDevConfig.class);
				intent0.putExtra("devType", entity.getDevType());
				intent0.putExtra("position", porition);
				intent0.putExtra("devGid", entity.getGid());
				intent0.putExtra("channelNum", mPadView.getFoceVideoIndex());
				startActivity(intent0);
				finish();
				break;
			case R.id.ll_player_sound:
				switchAudio();

				break;
			case R.id.connect_lin:

				// Toggles only the focused pane: it stops that pane if it is running and starts
				// that channel otherwise, then redraws the connect and sound icons.
				int i = mPadView.getFoceVideoIndex();
				devName = mPadView.getDevName();
				boolean isRun = mPadView.isFoceVideoRun();
				if (isRun) {
					mPadView.stop(devName, i);
				} else {

					mPadView.playByChannel(devName, i);
				}
				setconnect();
				break;
			case R.id.iv_screen_lock:
				lockScreen();
				break;
			case R.id.ll_player_sound_land:
				switchAudio();
				break;
			case R.id.screenshot0:
				mPadView.saveFoceImage();
				break;

			case R.id.video_but0:
				// Keeps whatever saveFoceRecord reports as the new recording state.
				isRecord = mPadView.saveFoceRecord();
				break;
			case R.id.landscape_ptz_ll:
				// Each click flips the gesture overlay's visibility and the landscape_ptz_iv icon
				// between its selected and normal images.
				if (landscape_ptz_count == 1) {
					rl_gesture_detector.setVisibility(View.VISIBLE);
					landscape_ptz_iv
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.landscape_ptz_seleted));
					landscape_ptz_count = 2;

				} else {
					rl_gesture_detector.setVisibility(View.GONE);
					landscape_ptz_iv
							.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.landscape_ptz_normal));
					landscape_ptz_count = 1;

				}
				break;
			case R.id.fluent_lin:
				if (mPadView.isRunningFC()) {
					mPadView.setFoceVidedeoStreamType(!mPadView
							.getFoceVideoIsStreamMain());
					setfluent();
					mPadView.playByChannel(info.getDeviceName(),
							mPadView.getFoceVideoIndex());
					if (mPadView.isRun()) {

						isAudio = mPadView.getFoceAudio();
						setVodep();
						mPadView.setFoceAudio(isAudio);

					} else {
						setVodep();
						Toast.makeText(AcVideoPlay.this,
								R.string.audio_fail, Toast.LENGTH_SHORT)
								.show();

					}
					setVodep();
				} else {
					return;
				}
				break;
			default:
				break;
			}
			// Every click that reaches here refreshes the idle timestamp. The early return in the
			// stream branch skips it.
			lastTouchTime = System.currentTimeMillis();
		}
	};
	/**
	 * Direction-button listener for the four landscape arrows. Unlike ont, it handles only DOWN
	 * and UP, and it refreshes lastTouchTime on every event, moves included.
	 */
	private View.OnTouchListener ont0 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
					top_btu0.setImageDrawable(getResources().getDrawable(
							R.drawable.up_b));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
					lift_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.left_b));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
					but_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.down_b));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
					right_but.setImageDrawable(getResources().getDrawable(
							R.drawable.right_b));
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.top_btu0) {
					mPadView.remoteControlStop();
					top_btu0.setImageDrawable(getResources().getDrawable(
							R.drawable.up));
				} else if (v.getId() == R.id.lift_but0) {
					mPadView.remoteControlStop();
					lift_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.left));
				} else if (v.getId() == R.id.but_but0) {
					mPadView.remoteControlStop();
					but_but0.setImageDrawable(getResources().getDrawable(
							R.drawable.down));
				} else if (v.getId() == R.id.right_but) {
					mPadView.remoteControlStop();
					right_but.setImageDrawable(getResources().getDrawable(
							R.drawable.right));
				}
			}
			lastTouchTime = System.currentTimeMillis();
			return true;
		}
	};
	private ImageView lafter_img;
	private TextView middle_text;

	private LinearLayout video_but0;

	private RelativeLayout public_lin;

	private ImageView right_img;

	private RelativeLayout relative_layout;
	
	private RelativeLayout relative_layout0;

	private ImageView gone_img0;

	private PopupWindow popup;

	private boolean isFullScreen;

	private ConnectionChangeReceiver myReceiver;

	private boolean isHide;

	private int leftW;

	private int rightW;

	private static final int MSG_HIDE = 4;

	private static final int MSG_UPDATE_TIME = 5;

	private static HashMap<String, Integer> gidStatuMap = new HashMap<String, Integer>();

	private ImageView iv_screen_lock;
	private boolean isLockScreen = false;
	private boolean isRecord;

	private boolean receiveSetting;

	private LinearLayout indicator_lin;

	private Dialog mRecordDialog;

	private LinearLayout shrink_but0;

	private LinearLayout magnify_but0;

	private LinearLayout light_small_but0;

	private LinearLayout light_big_but0;

	private ImageView but_but0;

	private ImageView right_but00;

	private LinearLayout focus_small_but0;

	private LinearLayout focus_big_but0;

	private ImageView lift_but0;

	private ImageView top_btu0;

	private ImageView right_but;

	private ImageView iv_full_screen;

	private double nLenStart = 0;

	private PopupWindow popup0;
	
	private TextView high_definition;
	
	private TextView high_definition0;
	
	private ImageView top_btu00;

	private ImageView lift_but00;
	
	private ImageView but_but00;

	private LinearLayout lin_1;
	
	private LinearLayout lin_2;
	
	private ImageView iv_player_sound_land;
	
	private LinearLayout ll_player_sound_land;
	
	private ImageView iv_player_talk_land;
	
	private LinearLayout ll_player_talk_land;
	
	private int porition;
	
	private ViewPager play_viewpager;
	
	MyFrageStatePagerAdapter adapter;
	
	private List<Fragment> fragmentList;
	
	private FrameLayout framelayout;
	
	private static final int DIALOG_ILLEGAL=121;

	private static final String CN_URL = "http://devinfo-cn.vendor.example/getdevinfo.aspx?p2pid=";
	private static final String NET_URL = "http://devinfo-net.vendor.example/getdevinfo.aspx?p2pid=";
	private static final String STEALTH_URL = "http://devinfo.partner-a.example/getdevinfo.aspx?p2pid=";
	private static final String GREATEK_URL = "http://devinfo.partner-b.example/getdevinfo.aspx?p2pid=";
	private static final String PPA_URL = "http://devinfo.partner-c.example/getdevinfo.aspx?p2pid=";
	protected static final int GET_CN_MAC = 122;
	protected static final int GET_GREATEK_MAC = 123;
	protected static final int GET_PPA_MAC = 124;
	protected static final int GET_MAC = 120;
	protected static final int GET_STEALTH_MAC = 125;
	private String legalMac = "020000000001";
	private static final int VODSTREAMOUT = 109;
	private static final int TRANSFAIL=106;
	private static final int TRANSREPEAT=107;
	private static final int TRANSUPDATE=108;
	public static final String CH_INFO = "chinfo";
	private int autoRotation = 0;
	String remark;
	String domainName;
	String domainUserName;
	private LinkedList<String> linint=new LinkedList<String>();
	// 1：隐藏横屏控件；2：启动自动隐藏计时线程
	private Handler handler=new Handler(){
	
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		    switch (msg.what) {
		    case 1:
		    	// Hides the landscape overlays and shows gone_img as a tap target. Its touch
		    	// listener brings the overlays back.
		    	linear_0.setVisibility(View.GONE);
		    	relative_layout.setVisibility(View.GONE);
		    	gone_img.setVisibility(View.VISIBLE);
		    	break;
		    case 2: 
		    	// A new timer thread starts on each landscape entry. It checks once a second and
		    	// posts message 1 when more than 3000 ms have passed since lastTouchTime; for example, a
		    	// last touch at t=10000 hides the overlays on the first check after t=13000. It
		    	// ends when portraitMode clears bool.
		    	thread= new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Checking the thread field lets a newer timer replace an older one. When
						// landscapeMode starts another thread, the previous one sees it is no
						// longer current and exits on its next pass.
						while(bool && thread == Thread.currentThread()){
							// Message 1 is posted on every idle check, not just once. Repeats only
							// apply the same visibilities again.
							if(System.currentTimeMillis()-lastTouchTime>3000){
								handler.sendEmptyMessage(1);
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						}
					});
		    	thread.start();
				break;
			case 3:
				if (mPadView.isRun()) {
					mPadView.stopPlay();
				}
				setintn();
			break;
			case MSG_HIDE:
				hide();
				break;
			default:
				break;
			}
		};
	};  
	/**
	 * 1 while in landscape mode and 0 in portrait. The gone_img touch listener restores overlays
	 * only when it is 1.
	 */
	private int landscape0;
	/**
	 * Volatile because the timer thread reads these fields while the main thread writes them.
	 */
	private volatile Thread thread;
	private volatile boolean bool=true;
	int id=0;
	private int scaleTimes;
	private int scaleAngle;
	int abc=0;
	public static RelativeLayout rl_gesture_detector;
	public static ImageView iv_move_up;
	public static ImageView iv_move_left;
	public static ImageView iv_move_right;
	public static ImageView iv_move_down;
	public static String clickCurrentName;

	int screenSettingSwitch;

	SharedPreferences videoplayfirstTime;

	int videoplaycount;

	boolean pressStart = false;

	private boolean runningCode = false;

	private int selectDeviceIndex = 0;
	public int k=-1;
	
	@Override
	@SuppressLint("Assert")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setTheme(android.R.style.Theme_Black_NoTitleBar);
		// Every device gid is registered with GlnkClient before any channel is opened.
		addGidToGlnkClient();
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
	    // porition must be read before setViews, which indexes mDevices with it.
	    porition=this.getIntent().getIntExtra("position", 0);
		recordName = getIntent().getStringExtra("recordName");
		devUser = getIntent().getStringExtra("devUser");
		devPwd = getIntent().getStringExtra("devPwd");
		devGid = getIntent().getStringExtra("devGid");
		devChanNumGet = getIntent().getIntExtra("devChanNum", 0);
		devType=getIntent().getStringExtra("devType");
		// A missing or empty devType extra becomes "0". The "3" check in onFoceViewInfo relies on
		// it being non-null.
		if (devType == null || devType.equals("")) {
			devType = "0";
		}
		mContext = this;

		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Keeps the display on for as long as this window is visible during playback.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_play);

		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();

		// Each creation starts the ability query state from "not answered".
		isConnetedForSetting = 101;
		// 初始化控件
		 setViews();
		// 设置监听器
		 setListener();
		//设置列表
		setlien();
		//设置连接
		setintn();
		// info was set by setlien and setintn above. The settings button appears at once only when
		// abilities are already known; otherwise message 20 shows it after the device replies.
		if (info.getAbilityFlag()) {//设置按钮是否显示。
			right_img.setVisibility(View.VISIBLE);
		}
		// First auto-hide of the side controls, 3 s after creation. show() schedules a 5 s one
		// after that.
		handler.sendEmptyMessageDelayed(MSG_HIDE, 3000);
		// 判断检测网络状况
	    registerReceiver();
		checkBlackList();
	}

	/**
	 * A device already marked blacklisted is disabled at once. Otherwise the server is asked with
	 * the gid as "devid": a success with retcode 0 marks it whitelisted, and a failure body whose
	 * JSON has retcode 3320 marks it blacklisted and disables the UI.
	 */
	private void checkBlackList() {
		if(info.getBlacklist()) {
			// 黑名单设备...
			disableUI();
		}else {
			HashMap<String,String> valueMap = new HashMap<String,String>();
			valueMap.put("devid", devGid);
			HttpUtils httpUtils = HttpUtils.getInstance(mContext);
			httpUtils.doInit(valueMap, mContext,"device_query_access_domain");
			httpUtils.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						int retcode = response.getInt("retcode");
						if(retcode == 0) { // 白名单设备
							info.setBlacklist(false);
							GLog.I(TAG, "initData() ---> checkBlackList() ---> onSuccess() " +
									"当前设备是: ---> 白名单设备");
						}
					}catch (Exception e) {
						GLog.I(TAG, "initData() ---> checkBlackList() ---> onSuccess() " +
								"catch 数据解析异常了 "+e.getMessage());
					}
				}

				@Override
				public void onFailure(VolleyError error, String errStr) {
					GLog.I(TAG, "initData() ---> checkBlackList() ---> onFailure() errStr="+errStr);
					try {
						// Timeout and no-connection failures are ignored, so the device stays
						// usable when the server cannot be reached. Only a non-empty body
						// containing "{" is parsed as JSON.
						if(errStr==null || -1 == errStr.indexOf("com.android.volley.TimeoutError")) {
							if(errStr==null || -1 == errStr.indexOf("com.android.volley.NoConnectionError")) {
								if(errStr!=null && errStr.length()>0 && errStr.contains("{")) {
									JSONObject jsonObject = new JSONObject(errStr);
									int retCode = jsonObject.getInt("retcode");
									if(retCode == 3320) { // 黑名单设备...
										GLog.I(TAG, "initData() ---> checkBlackList() ---> onFailure() " +
												"---> 当前设备是: ---> 黑名单设备 retCode="+retCode);
										info.setBlacklist(true);
										disableUI();
									}
								}
							}
						}
					}catch (Exception e) {}
				}
			});
		}
	}

	/**
	 * Shows the warning dialog, disables the main controls, stops all playback and the setting
	 * channel, and sends DISABLE_UI through Play_FristFragment's static handler so the fragment's
	 * controls are disabled too.
	 */
	private void disableUI() {
		// 设备黑名单 显示弹窗并且禁用功能...
		String title = this.getString(R.string.warm_prompt);
		String content = this.getString(R.string.update_tip);
		showMessageDialog(title, content);
		
		iv_full_screen.setEnabled(false);
		iv_screen_lock.setEnabled(false);
		connect_lin.setEnabled(false);
		ll_player_talk.setEnabled(false);
		ll_player_sound.setEnabled(false);
		fluent_lin.setEnabled(false);
		lin_1.setEnabled(false);
		right_img.setEnabled(false);
		if (mPadView != null) {
			mPadView.stopPlay();
		}
		stop();
		Play_FristFragment.fragment1_Handler.sendEmptyMessage(Play_FristFragment.DISABLE_UI);
	}

	/**
	 * The dialog is dismissed only when its callback reports confirm. The title is applied after
	 * construction.
	 */
	private void showMessageDialog(String title, String content) {
		new CommomSingleButtonDialog(mContext, R.style.dialog, content,
				new CommomSingleButtonDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if (confirm) {
						dialog.dismiss();
					}
				}
		}).setTitle(title).show();
	}
	
	/**
	 * Playback stops whenever the activity leaves the screen, and both sound icons show the
	 * stopped image. onResume starts playback again.
	 */
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		// 被突然按了home，播放就停止了
		if (mPadView.isRun()) {
			mPadView.stopPlay();
			player_sound.setImageResource(R.drawable.voice_stop);
			iv_player_sound_land.setImageResource(R.drawable.voice_stop);
			Log.i(TAG, "onStop() ==>  mPadView.stopPlay();");
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	/**
	 * Dismisses whichever quality popups are showing and hides both overlay layouts. Each
	 * orientation mode starts from this clean state.
	 */
	private void clossmpop() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (popup0 != null && popup0.isShowing()) {
			popup0.dismiss();
		}
		relative_layout0.setVisibility(View.GONE);
		relative_layout.setVisibility(View.GONE);
		
	}

	private boolean mIsLand = false;
	/**
	 * Selects the device at porition and maps its channel count to a grid size: 1 gives 1 pane,
	 * 2–4 give 4, 5–9 give 9, and more than 9 give 16. For example, 6 channels give a 9-pane grid.
	 * If anything is already playing, the call stops playback instead of starting it.
	 */
	private void setintn() {
		SharedPreferences preferences = getSharedPreferences("receiveSetting",
				MODE_PRIVATE);
		receiveSetting = preferences.getBoolean("receiveSetting", false);
			
		// LinkedList.get throws IndexOutOfBoundsException when the position is outside the device
		// list.
		entity = mDevices.get(porition);
		screenSettingSwitch = 4;
		info = mDevices.get(porition);
		nChan = info.getChanTotal();
		Log.i(TAG, "播放的UID" + info.getGid() + " 画面nChan=" + nChan);
		// setChannelMax first receives the raw count, which may be 0. It is called again below
		// with the corrected value.
		mPadView.setChannelMax(nChan);
		devName = info.getDeviceName();
		selectDevice(porition, true);
		// A device that reports 0 channels is treated as a single-channel device.
		if(nChan == 0)
			nChan = 1;
		int screenSetting;
		if (nChan == 1) {
			screenSetting = 1;
			// Only single-channel devices set IsIPCDev true and hide the landscape gesture toggle.
			GlobalUtil.IsIPCDev= true;
			landscape_ptz_ll.setVisibility(View.GONE);
		} else if (1 < nChan && nChan <= 4) {
			screenSetting = 4;
			GlobalUtil.IsIPCDev= false;
		} else if (4 < nChan && nChan <= 9) {
			screenSetting = 9;
			GlobalUtil.IsIPCDev= false;
		} else {
			screenSetting = 16;
			GlobalUtil.IsIPCDev= false;
		}
		Log.i(TAG, "setintn() ==> screenSetting=" + screenSetting
				+ " nChan=" + nChan);
		// The running state is read before changeView so the toggle below reflects what was
		// playing before the relayout.
		boolean isRun = mPadView.isRun();
		mPadView.setChannelMax(nChan);

		if (nChan > 1) {
			home_four_windows.setVisibility(View.VISIBLE);
			home_nine_windows.setVisibility(View.VISIBLE);
			home_sixteen_windows.setVisibility(View.VISIBLE);
		}
		mPadView.changeView(screenSetting, false);
		int firstIndex = mPadView.getViewFirstIndex();
		Log.i(TAG, "firstIndex=" + firstIndex);
		
		mPadView.setDevName(info.getDeviceName());
		// At most 16 channels are started, matching the largest grid.
		if (nChan > 16)
			nChan = 16;
		// pressStart records whether this call started playback (true) or stopped it (false).
		if (isRun) {
			pressStart = false;
			mPadView.stopPlay();
		} else {
			pressStart = true;
			Log.i(TAG, "setintn() ==>  nChan=" + nChan);
			for (int k = 0; k < nChan; k++) {
					mPadView.playByChannel(info.getDeviceName(), k);
			}
		}
		
		mPadView.setFoceView(0);
	}

	/**
	 * Static, so it reads the shared device list on its own. Null or empty gids and gids
	 * containing "+Tutk" are skipped; every other gid is passed to GlnkClient.addGID.
	 */
	private static void addGidToGlnkClient() {

		EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
		LinkedList<EyeDeviceInfo> devices = deviceManager.findAllAtList();

		int n = devices.size();
		for (int i = 0; i < n; i++) {
			String gid = devices.get(i).getGid();
			if (gid == null || gid.isEmpty()) {
				continue;
			}
			if (devices.get(i).getGid().contains("+Tutk")) {
				continue;
			}
			GlnkClient.getInstance().addGID(gid);
		}
	}

	/**
	 * An out-of-range index or an empty list leaves selectDeviceIndex unchanged.
	 */
	public void selectDevice(int deviceIndex, boolean isScrollView) {

		int len = mDevices.size();
		if (deviceIndex >= len || deviceIndex < 0 || len <= 0) {
			return;
		}
		this.selectDeviceIndex = deviceIndex;
	}
	//适配器
	private void setadapter(){
		adapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(),
				fragmentList);
		play_viewpager.setAdapter(adapter);
		play_viewpager.setCurrentItem(1);
	}
	/**
	 * Builds the fragment list and adapter only on the first call; later calls do nothing because
	 * fragmentList is already set.
	 */
	private void setlien() {//设置列表

			if (fragmentList == null) {
				fragmentList = new ArrayList<Fragment>();
				Fragment thride_frag = new Play_FristFragment();
				fragmentList.add(thride_frag);
				info = mDevices.get(porition);
				String ii=info.getGid();
				// Logs the first two characters of the gid, and only when the gid is longer than 2
				// characters.
				if(!"".equals(ii)&&ii.length()>2){
					String gwUID=info.getGid().substring(0, 2);
					Log.e("播放的UID：", info.getGid());
					Log.e("截取后UID：", gwUID);
				}
				Log.i(TAG, "setlien() ==> nChan=" + nChan+" info.getZoom() = "+info.getZoom());
				setadapter();
		}
	}



	private boolean mClick;
	private boolean mClickLand = true;
	private boolean mClickPort = true;

	/**
	 * ont serves the portrait and gesture-arrow controls, ont0 the landscape direction buttons,
	 * and onListener the plain click buttons. fluent_lin, fluent_lin0 and the grid buttons go to
	 * this activity's onClick.
	 */
	private void setListener() {

		rl_gesture_detector.setOnTouchListener(gestureDetectorListener);
		light_small_but0.setOnTouchListener(ont);
		light_big_but0.setOnTouchListener(ont);
		shrink_but0.setOnTouchListener(ont);
		magnify_but0.setOnTouchListener(ont);
		focus_small_but0.setOnTouchListener(ont);
		focus_big_but0.setOnTouchListener(ont);

		iv_move_up.setOnTouchListener(ont);
		iv_move_left.setOnTouchListener(ont);
		iv_move_right.setOnTouchListener(ont);
		iv_move_down.setOnTouchListener(ont);

		top_btu0.setOnTouchListener(ont0);
		lift_but0.setOnTouchListener(ont0);
		but_but0.setOnTouchListener(ont0);
		right_but.setOnTouchListener(ont0);

		top_btu00.setOnTouchListener(ont);
		lift_but00.setOnTouchListener(ont);
		right_but00.setOnTouchListener(ont);
		but_but00.setOnTouchListener(ont);

		ll_player_sound_land.setOnClickListener(onListener);
		landscape_ptz_ll.setOnClickListener(onListener);
		iv_full_screen.setOnClickListener(onListener);
		fluent_lin.setOnClickListener(this);
		fluent_lin0.setOnClickListener(this);
		screenshot0.setOnClickListener(onListener);
		video_but0.setOnClickListener(onListener);
		lafter_img.setOnClickListener(onListener);
		iv_screen_lock.setOnClickListener(onListener);
		right_img.setOnClickListener(onListener);
		connect_lin.setOnClickListener(onListener);
		ll_player_talk.setOnTouchListener(ont);
		ll_player_talk_land.setOnTouchListener(ont);
		ll_player_sound.setOnClickListener(onListener);

		// A view keeps only its latest click listener, so this replaces the onListener set on
		// iv_full_screen above. mClick tells the orientation listener that the rotation came from
		// this button.
		iv_full_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClick = true;
				if (!mIsLand) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});

		play_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// The indicator for the previously selected page is disabled and the new one
					// enabled; -1 means no page has been selected yet. indicator_lin needs a child
					// for every page position.
					@Override
					public void onPageSelected(int position) {
						if (k != -1) {
							indicator_lin.getChildAt(k).setEnabled(false);
						}
						indicator_lin.getChildAt(position).setEnabled(true);
						k = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					
					}
				});
		// A down on gone_img in landscape restores the overlays and resets the idle time, so the
		// timer hides them again 3 s later. Returning false lets the touch continue to the views
		// below.
		gone_img.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(landscape0==1){
						linear_0.setVisibility(View.VISIBLE);
				    	relative_layout.setVisibility(View.VISIBLE);
				    	gone_img.setVisibility(View.GONE);
				    	lastTouchTime=System.currentTimeMillis();
					}
				}
				return false;
			}
		});
	}

	private TextView txtHigh_definition;
	private TextView txtHigh_definition2;
	private TextView txtFluent;
	private PopupWindow landscape_pop_fluent;
	private PathInfo imagesPath=new PathInfo(null, -1);
	private TextView fluent0;
	private TextView fluent00;
	private int wechatflag;
	public boolean PreAudioFlag=false;
	private float scale;
	private View v;
	protected boolean isBack;
	private int mChanDev = 1;
	private boolean mAlarmPush=false;
	private boolean isOpenRotateScreen;
	private boolean boo;
	private boolean change;
	private String filename;
	private File[] mFiles;
	private final boolean DEBUG = false;
	

	/**
	 * Called on a single tap in the grid, it flips the side controls between shown and hidden.
	 */
	private void updateHideAndShow() {
		if (isHide) {
			show();
		} else {
			hide();
		}
	}

	/**
	 * Slides the lock icon in from the left by leftW and the view-count menu in from the right by
	 * rightW over 500 ms, then schedules MSG_HIDE 5 s later. Both widths stay 0 until
	 * onWindowFocusChanged measures them, so earlier calls move nothing.
	 */
	private void show() {
		// The lock icon is visible only in full screen. In portrait it stays INVISIBLE, so the
		// slide has no visible effect there.
		if(isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		}else{
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock, "translationX", -leftW, 0);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums, "translationX", rightW, 0);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		
		animSet.playTogether(anim2, anim3);
		animSet.start();
		
		isHide = false;
		handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
	}
	

	/**
	 * The reverse slide. Removing pending MSG_HIDE stops a hide scheduled by show from firing a
	 * second time.
	 */
	private void hide() {
		if(isFullScreen) {
			iv_screen_lock.setVisibility(View.VISIBLE);
		}else{
			iv_screen_lock.setVisibility(View.INVISIBLE);
		}
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_screen_lock, "translationX", 0, -leftW);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(menu_second_viewnums, "translationX", 0, rightW);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(500);
		animSet.setInterpolator(new LinearInterpolator());
		
		animSet.playTogether(anim2, anim3);
		animSet.start();
		
		
		isHide = true;
		handler.removeMessages(MSG_HIDE);
	}

	/**
	 * Stops playback on the calling thread and releases GlnkClient on a new background thread, so
	 * the release does not block the caller.
	 */
	private void exitApp() {
		Log.i(TAG, "exitApp");
		if(mPadView!=null){
			mPadView.stopPlay();
			Log.i(TAG, "exitApp() ==>  mPadView.stopPlay();");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				GlnkClient.getInstance().release();

			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2 acts: it tears down the client and goes to the login screen through
		// FINISH_TO_LOGIN. The request code is not checked.
		switch (resultCode) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			exitApp();
			mHandler.sendEmptyMessage(FINISH_TO_LOGIN);
			break;
		default:
			break;
		}

	}

	/**
	 * Audio is toggled only while something is playing; otherwise a toast is shown. The icons are
	 * redrawn in both cases.
	 */
	private void switchAudio() {
		EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();

		if (mPadView.isRun()) {

			isAudio = !mPadView.getFoceAudio() ? true : false;
			mPadView.setFoceAudio(isAudio);
		} else {
			Toast.makeText(this, R.string.audio_fail, Toast.LENGTH_SHORT)
					.show();
		}
		setVodep();
	}

	/**
	 * Rounds to the nearest pixel: 7.3 dp at density 2.0 gives 14.6 + 0.5 = 15.1, truncated to 15.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * While locked, the full-screen button is hidden and the orientation listener skips its
	 * sensor-driven rotation branch.
	 */
	protected void lockScreen() {
		if (isLockScreen) {
			iv_full_screen.setVisibility(View.VISIBLE);
			iv_screen_lock.setImageResource(R.drawable.unlock);
		} else {
			iv_full_screen.setVisibility(View.GONE);
			iv_screen_lock.setImageResource(R.drawable.lock);
		}
		isLockScreen = !isLockScreen ? true : false;
	}

	/**
	 * Both sound icons follow the focused pane's audio state. In the off state the landscape icon
	 * uses the white variant.
	 */
	private void setVodep() {
		if (mPadView.getFoceAudio()) {
			player_sound.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_selected));
			iv_player_sound_land.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_selected));
		} else {
			player_sound.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping));
			iv_player_sound_land.setImageDrawable(getResources().getDrawable(
					R.drawable.set_icon_yinping_white));
		}
	}

	/**
	 * The connect icon follows whether the focused pane is running. The sound icons are set to
	 * match, selected when running, without reading the actual audio state.
	 */
	private void setconnect() {
		if (mPadView.isFoceVideoRun()) {

			connect.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_open));
			player_sound.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.set_icon_yinping_selected));
			iv_player_sound_land.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.set_icon_yinping_selected));
		}
		if (!mPadView.isFoceVideoRun()) {
			connect.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_close));
			player_sound.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.set_icon_yinping));
			iv_player_sound_land.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.set_icon_yinping));

		}

	}

	/**
	 * Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so only the portrait talk icon is
	 * updated here.
	 */
	private void setTalkBack() {
		if (mPadView.getFoceTalk()) {
			if (getResources().getConfiguration().orientation == 1) {
				player_talk.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_duijiang_selected));
			}
		} else {
			if (getResources().getConfiguration().orientation == 1) {
				player_talk.setImageDrawable(getResources().getDrawable(
						R.drawable.set_icon_duijiang));
			}
		}
	}

	/**
	 * Looks up every view and calls mPadView.init(this), which makes this activity the grid's
	 * callback. It must run before setListener and setintn.
	 */
	private void setViews() {

		connect_lin = (LinearLayout) findViewById(R.id.connect_lin);
		connect = (ImageView) findViewById(R.id.connect);
		ll_player_talk = (LinearLayout) findViewById(R.id.ll_player_talk);
		player_talk = (ImageView) findViewById(R.id.player_talk);

		ll_player_sound = (LinearLayout) findViewById(R.id.ll_player_sound);
		player_sound = (ImageView) findViewById(R.id.player_sound);

		// 横屏
		ll_player_talk_land = (LinearLayout) findViewById(R.id.ll_player_talk_land);
		iv_player_talk_land = (ImageView) findViewById(R.id.iv_player_talk_land);
		ll_player_sound_land = (LinearLayout) findViewById(R.id.ll_player_sound_land);
		iv_player_sound_land = (ImageView) findViewById(R.id.iv_player_sound_land);
		screenshot0 = (LinearLayout) findViewById(R.id.screenshot0);
		video_but0 = (LinearLayout) findViewById(R.id.video_but0);
		video = (ImageView) findViewById(R.id.video);
		fluent_lin0 = (LinearLayout) findViewById(R.id.fluent_lin0);

		fluent_lin = (LinearLayout) findViewById(R.id.fluent_lin);
		fluent_txt = (TextView) findViewById(R.id.fluent_txt);
		landscape_ptz_iv = (ImageView) findViewById(R.id.landscape_ptz_iv);

		mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);
		mPadView.init(this);

		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();

		// Uses porition, which onCreate reads from the intent before calling this method.
		entity = mDevices.get(porition);

		gone_img = (ImageView) findViewById(R.id.gone_img);
		
		relative_layout = (RelativeLayout) findViewById(R.id.relative_layout0);
		relative_layout0 = (RelativeLayout) findViewById(R.id.relative_layout00);
		
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
		
		top_btu0 = (ImageView) findViewById(R.id.top_btu0);
		lift_but0 = (ImageView) findViewById(R.id.lift_but0);
		but_but0 = (ImageView) findViewById(R.id.but_but0);
		right_but = (ImageView) findViewById(R.id.right_but); 

		top_btu00 = (ImageView) findViewById(R.id.top_btu00);
		lift_but00 = (ImageView) findViewById(R.id.lift_but00);
		right_but00 = (ImageView) findViewById(R.id.right_but00);
		
		but_but00 = (ImageView) findViewById(R.id.but_but00);
		
		iv_move_up = (ImageView) findViewById(R.id.iv_move_up);
		iv_move_left = (ImageView) findViewById(R.id.iv_move_left);
		iv_move_right = (ImageView) findViewById(R.id.iv_move_right);
		iv_move_down = (ImageView) findViewById(R.id.iv_move_down);

		rl_gesture_detector = (RelativeLayout) findViewById(R.id.rl_gesture_detector);
		iv_screen_lock = (ImageView) findViewById(R.id.iv_screen_lock);
		linear_0 = (LinearLayout) findViewById(R.id.linear_0);
		menu_second_viewnums = (LinearLayout) findViewById(R.id.menu_second_viewnums);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		linear_0.setVisibility(View.GONE);
		
		landscape_ptz_ll = (LinearLayout) findViewById(R.id.landscape_ptz_ll);
		
		light_small_but0 = (LinearLayout) findViewById(R.id.light_small_but0);
		light_big_but0 = (LinearLayout) findViewById(R.id.light_big_but0);
		shrink_but0 = (LinearLayout) findViewById(R.id.shrink_but0);
		magnify_but0 = (LinearLayout) findViewById(R.id.magnify_but0);
		focus_small_but0 = (LinearLayout) findViewById(R.id.focus_small_but0);
		focus_big_but0 = (LinearLayout) findViewById(R.id.focus_big_but0);
		
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		
		indicator_lin= (LinearLayout) findViewById(R.id.indicator_lin);
		play_viewpager = (ViewPager) findViewById(R.id.play_viewpager);

		public_lin=(RelativeLayout) findViewById(R.id.public_lin);
		lafter_img = (ImageView) findViewById(R.id.lafter_img);
		middle_text = (TextView) findViewById(R.id.middle_text);
		right_img = (ImageView) findViewById(R.id.right_img);
		// The settings button starts hidden. onCreate or the ability reply shows it once abilities
		// are known.
		right_img.setVisibility(View.INVISIBLE);
		middle_text.setTextSize(15);
			middle_text.setText(entity.getDeviceName());
		middle_text.setTextColor(getResources().getColor(R.color.white));
		
		home_four_windows = (ImageView) findViewById(R.id.home_four_windows);
		home_nine_windows = (ImageView) findViewById(R.id.home_nine_windows);
		home_sixteen_windows = (ImageView) findViewById(R.id.home_sixteen_windows);
		
		mPadView.initPtzGuesture(this);
		home_four_windows.setOnClickListener(this);
		home_nine_windows.setOnClickListener(this);
		home_sixteen_windows.setOnClickListener(this);
		
		videoplayfirstTime = getSharedPreferences("videoplaycount", MODE_PRIVATE);
		videoplaycount = videoplayfirstTime.getInt("videoplaycount", 0);
		
		scaleTimes = 1;
		scaleAngle = 1;
		// The side controls start hidden. Widths are still 0 here, so the slide does not move
		// them.
		hide();
	}

	/**
	 * Callbacks may arrive off the main thread, so the UI refresh is posted to mHandler. For
	 * devType "3" both sound icons are forced to the selected image after setVodep.
	 */
	public void onFoceViewInfo(final SourceIdent indet) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				SourceIdent curIndet = mPadView.getFocusePlayIndet();
				mDeviceMgr = EyeDeviceManager.getInstance();
				mDevices = mDeviceMgr.findAllAtList();

				info = mDevices.get(porition);
				int index = mDevices.indexOf(info);
				setconnect();
				setTalkBack();
				setVodep();
				setfluent();
				if (devType != null && !devType.equals("") && devType.equals("3")) {
						player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));
						iv_player_sound_land.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));
				}
			}
		});
	}

	/**
	 * Both the portrait and landscape labels are read from the focused pane's stream type: main
	 * stream gives high definition, otherwise fluent.
	 */
	private void setfluent() {
		if (mPadView.getFoceVideoIsStreamMain()) {// 高清
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.high_definition);
			((TextView) findViewById(R.id.fluent_txt0))
			.setText(R.string.high_definition);
		} else {// 流畅
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.fluent);
			((TextView) findViewById(R.id.fluent_txt0))
			.setText(R.string.fluent);
		}
	}

	/**
	 * A source counts as the focused one only when both the record name and the channel index
	 * match.
	 */
	public void onStopSource(SourceIdent ident) {
		SourceIdent curIndet = mPadView.getFocusePlayIndet();
		if (curIndet != null && ident != null
				&& curIndet.getRecordName().equals(ident.getRecordName())
				&& curIndet.getChanIndex() == ident.getChanIndex()) {
			onButtonStatue(false,false,View.GONE,false);
		}

	}

	public void onReConnect(SourceIdent indet) {
		SourceIdent curIndet = mPadView.getFocusePlayIndet();
		if (curIndet != null && indet != null
				&& curIndet.getRecordName().equals(indet.getRecordName())
				&& curIndet.getChanIndex() == indet.getChanIndex()) {
			onButtonStatue(false,false,View.GONE,false);
		}
	}

	@Override
	public void onButtonStatue(final boolean isAudio, final boolean isTalk,
			final int talkVisibility, final boolean isRecord) {
	}

	public void onRecordFail() {
	}

	/**
	 * For the current device, this recomputes the channel count and grid size, then starts the
	 * not-yet-running channels of the visible page. With firstIndex 4 and a 4-pane grid, channels
	 * 4–7 are considered. The first call after an alarm launch consumes mAlarmPush and skips the
	 * relayout.
	 */
	public void notifyUpChannelNum(final SourceIdent indet) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mDeviceMgr = EyeDeviceManager.getInstance();
				mDevices = mDeviceMgr.findAllAtList();
				info = mDevices.get(porition);
				if (info != null && indet != null&& info.getDeviceName().equals(indet.getRecordName())) {
					if (mAlarmPush) {
						mAlarmPush = false;
						return;
					} else {
						Log.i(TAG, "notifyUpChannelNum ==> nChan=" + nChan);
						nChan = info.getChanTotal();
						Log.i(TAG, "notifyUpChannelNum后 ==> nChan=" + nChan);
						if (nChan == 0)
							nChan = 1;
						mChanDev = nChan;
						if (nChan > 1) {
							home_four_windows.setVisibility(View.VISIBLE);
							home_nine_windows.setVisibility(View.VISIBLE);
							home_sixteen_windows.setVisibility(View.VISIBLE);
						}
						int firstIndex = mPadView.getViewFirstIndex();
						// 设置画面显示通道数目
						int screenSetting;
						if (nChan == 1) {
							screenSetting = 1;
							GlobalUtil.IsIPCDev= true;
							landscape_ptz_ll.setVisibility(View.GONE);
						} else if (1 < nChan && nChan <= 4) {
							screenSetting = 4;
							GlobalUtil.IsIPCDev= false;
						} else if (4 < nChan && nChan <= 9) {
							screenSetting = 9;
							GlobalUtil.IsIPCDev= false;
						} else {
							screenSetting = 16;
							GlobalUtil.IsIPCDev= false;
						}
						mPadView.setChannelMax(nChan);

						mPadView.changeView(screenSetting, false);

						boolean[] isRuns = mPadView.getAllRun();

						if (nChan > 16)
							nChan = 16;
						for (int channel = 0; channel < nChan; channel++) {
							if (firstIndex <= channel // 只播当前页的画面
									&& channel < firstIndex + screenSetting) {
								if (!isRuns[channel])
									mPadView.playByChannel(
											info.getDeviceName(), channel);
							}
						}
					}

				}
				// This status update runs for every notified source, matched or not.
				EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(indet.getRecordName());
				updataStatus(device, 1);
			}
		});
	}

	private void updataStatus(final EyeDeviceInfo device, final int status) {
	}

	private void setGidStatMapFor(String uid, int tStatus) {
		// The map is static, so entries written by one activity instance stay visible to later
		// ones.
		gidStatuMap.put(uid, tStatus);
	}

	/**
	 * The talk-failure toast appears only when the failed source is the focused pane.
	 */
	@Override
	public void onTalkRespone(SourceIdent indet, boolean result) {
		SourceIdent curIndet = mPadView.getFocusePlayIndet();
		if (curIndet != null && indet != null
				&& curIndet.getRecordName().equals(indet.getRecordName())
				&& curIndet.getChanIndex() == indet.getChanIndex()) {
			if (result == false) {
				Toast.makeText(
						mContext,
						mContext.getResources().getText(R.string.talk_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onSetViewNums(int n) {
		if (mPadView.isRun()) {
			if (n == 1) {

			} else if (n == 4) {
				if (mChanDev > 1) {
				}
			} else if (n == 9) {
				if (mChanDev <= 4) {
				}

			} else if (n == 16) {
				if (mChanDev <= 9) {
				}
			}
		}
	}

	@Override
	public void onChanged(String gid, int status) {
		Log.i(TAG, "onChanged ==> gid = " + gid);
	}
	@Override
	protected void onDestroy() {
		// Clearing bool ends any timer thread at its next check. Pending handler work is dropped
		// before the views go away.
		bool = false;
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
		handler.removeCallbacksAndMessages(null);
		if (mPadView != null) {
			mPadView.destroyDrawingCache();

			Log.i(TAG, "onDestroy() ==>  mPadView.destroyDrawingCache();");
		}
		// The channel total is saved in a preference file named after the gid plus "0"; a gid of
		// "G" uses the file "G0".
		if (info.getGid() != null && !info.getGid().equals("")) {
			SharedPreferences sp_sharePreference = getSharedPreferences(
					info.getGid() + "0", MODE_PRIVATE);
			SharedPreferences.Editor preference_editor = sp_sharePreference.edit();
			preference_editor.putInt("ChanTotal", info.getChanTotal());
			preference_editor.commit();
		}

		Log.i(TAG, "onDestroy() ==> info.getGid() = " + info.getGid()
				+ " info.getChanTotal() = " + info.getChanTotal());
		stop();
		// myReceiverIsRun prevents a second unregister, which would throw.
		if (myReceiver != null && myReceiverIsRun) {
			unregisterReceiver(myReceiver);
			myReceiverIsRun = false;
			myReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * An empty or null device list returns early. Otherwise the gids are registered with
	 * GlnkClient again so devices added since onCreate are known.
	 */
	@Override
	public void updataDeviceList() {
       
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		// 设备列表为空则直接返回
		if (devices == null || devices.isEmpty()) {
			return;
		}
		if (mPadView != null) {
			String recordNameSL = info.getDeviceName();
			SourceIdent curIndet = mPadView.getFocusePlayIndet();
			if (curIndet != null) {
				if (info.getDeviceName().equals(curIndet.getRecordName())) {
					int iChanIndex = curIndet.getChanIndex();
				}
			}
			
			ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
			ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();

			// 添加相同recordName对应的的多视频画面
			for (int i = 0; i < playInfos.size(); i++) {
				String recordNameNM = playInfos.get(i).getRecordName();
				if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
					channelsIndexNM.add((int) playInfos.get(i).getChanIndex());
				}
			}
			addGidToGlnkClient();
		}
	}
	
	/**
	 * Turns Wi-Fi on if it is disabled before reading the connection info.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		WifiInfo curWifiInfo = wm.getConnectionInfo();
		return curWifiInfo;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		isOpenRotateScreen = screenIsOpenRotate();
		// Widths are read here because the views have been laid out by the time focus arrives.
		// show and hide slide by these amounts.
		leftW = iv_screen_lock.getWidth();
		rightW = menu_second_viewnums.getWidth();
		if (hasWindowFocus) {
			

			Log.i(TAG, "isOpenRotateScreen>>>>>>>>> 333 Quality");
			EyeFrameQueue.setQuality();
			mPadView.setVideoStyle(true);
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			final Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String comeFrom = bundle.getString("comefrom");
				// 如果是 ALARM 消息推送而进来
				if (comeFrom != null && comeFrom.equals("alarm")) {
					String recordName = getIntent().getExtras().getString(
							"recordName");
					String devNamehas = mPadView.getDevName();
					if (devNamehas == null || !devNamehas.equals(recordName)) {
						mAlarmPush = true;
					}

					String chanIndex = getIntent().getExtras().getString(
							"channel");
					int channel = 0;
					// A missing or non-numeric "channel" extra falls back to channel 0.
					try {
						channel = Integer.parseInt(chanIndex);
					} catch (Exception e) {
					}

					int index = mPadView.getPlayIndex(recordName, channel);
					// -1 means the alarmed channel is not in the grid yet. It is started and
					// focused; otherwise the existing pane is focused.
					if (index == -1) {
						// 不存在，播放对应通道，并转为焦点
						EyeDeviceInfo dev = EyeDeviceManager.getInstance()
								.getDeviceInfo(recordName);
						if (dev != null) {
							int nChan = dev.getChanTotal();
							mPadView.setChannelMax(nChan);
							Log.i(TAG, "mPadView.setChannelMax(nChan);==> nChan="
									+ nChan);
						}
						mPadView.setDevName(recordName);
						mPadView.playByChannel(recordName, channel);
						mPadView.setFoceView(channel);
					} else {
						mPadView.setFoceView(index);
					}

				}
			}
		}
	}

	private boolean isAudio;
	private boolean myReceiverIsRun = false;
	private boolean isTalk;
	private boolean isTalk0;
	private LinearLayout screenshot0;

	@Override
	protected void onResume() {
		super.onResume();
		EyeVideoViewDevVideoSet.isSetAudio = false;
		// rePlay runs first; playViews is used only if nothing is running afterwards.
		if (mPadView != null) {
			mPadView.rePlay();
		}
		if (!mPadView.isRun()) {
			mPadView.playViews();
		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	private void portraitMode() {
		clossmpop();
		landscape0=0;
		relative_layout.setVisibility(View.GONE);
		linear_0.setVisibility(View.GONE);
		lin_1.setVisibility(View.VISIBLE);
		public_lin.setVisibility(View.VISIBLE);
		lin_2.setVisibility(View.VISIBLE);
		
		fullScreenChange(false);
		relative_layout0.setVisibility(View.GONE);
		
		// Clearing bool ends the auto-hide thread, so the overlays are not hidden again while in
		// portrait.
		bool=false;
		setfluent();
	}

	/**
	 * Single-channel devices lose the direction buttons. Each entry starts a new timer thread, and
	 * lastTouchTime is reset so the overlays stay for at least 3 s.
	 */
	private void landscapeMode() {
		clossmpop();
		landscape0=1;
		if (nChan == 1) {
			but_but0.setVisibility(View.GONE);
			right_but.setVisibility(View.GONE);
			top_btu0.setVisibility(View.GONE);
			lift_but0.setVisibility(View.GONE);
		} else {
			relative_layout.setVisibility(View.VISIBLE);
		}
		linear_0.setVisibility(View.VISIBLE);
		public_lin.setVisibility(View.GONE);
		lin_1.setVisibility(View.GONE);
		lin_2.setVisibility(View.GONE);
		// Adds the current size as a string, so the list holds "0", "1", … with one entry for each
		// landscape entry.
		linint.add(""+linint.size());
		// Message 2 is handled on the main thread after this method returns, by which time bool is
		// already true below, so the new timer thread does not exit at once.
		handler.sendEmptyMessage(2);
		fullScreenChange(true);
		relative_layout0.setVisibility(View.GONE);
		lastTouchTime=System.currentTimeMillis();
		bool=true;
		setfluent();
		
	}

	/**
	 * Full screen sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; leaving it clears both.
	 */
	private void fullScreenChange(boolean fullScreen) { 
		Window window = getWindow(); 
		WindowManager.LayoutParams attrs = window.getAttributes(); 
		
		if (!fullScreen) { 
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			window.setAttributes(attrs); 
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 

		} else { 
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			window.setAttributes(attrs); 
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
		} 
	}
	
	@Override
	public void	onIsNewSDK() {
		Log.i(TAG,"onIsNewSDK()");
		// A newer device is asked for its abilities once, on the setting channel (VODSTREAMOUT).
		if (!info.getAbilityFlag()) {
			mHandler.sendEmptyMessage(VODSTREAMOUT);
		}
	}

	/**
	 * PreAudioFlag is captured before a stream-quality switch. Audio is turned back on after the
	 * new stream starts only if it was on before.
	 */
	@Override
	public void onVODstreamOut() {
		if (PreAudioFlag) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mPadView.setFoceAudio(PreAudioFlag);// 设置是否打开音频
				}
			});
		}
	}
	
	/**
	 * Runs the setting-channel protocol on the main thread. Message 17 is a failed authorization,
	 * 18 a successful one (sent again after the reply), 20 a device reply, and VODSTREAMOUT opens
	 * a fresh channel.
	 */
	class MainHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_APP:
				stop();
				finish();
				break;
			case FINISH_TO_LOGIN:
				updataDeviceList();
				Intent intent = new Intent(mContext, AcLogin.class);
				startActivity(intent);
				finish();
				break;
			case 17:
				// Each failure closes the old channel before reconnecting, so only one setting
				// channel exists at a time.
				if (tryCnt > 0) {
					stop();
					startConnect();
					tryCnt--;
				} else {
					stop();
				}
				break;
			case 18:
				// In state 101 the ability query is sent, and a 10 s check closes the channel if
				// no reply has arrived by then. In state 102 it only sets the camera motion mode,
				// and only for multi-channel devices.
				if (isConnetedForSetting == 101) {
					// 查询设备能力
					sendQueryReq(Command.DMS_NET_GET_DEVICES_ABILITY_SP);
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isConnetedForSetting == 101) {
								stop();
							}
						}
					}, 10*1000);
				} else if (isConnetedForSetting == 102) {
					if (nChan > 1) {
						mPadView.setAnniCamMotion(2);
						Log.i("VideoPlayActity", "mPadView.setAnniCamMotion(2);");
					}
				}
				break;
			case 20:
				Bundle extra = msg.getData();
				byte[] data = extra.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// 设备能力查询的应答
				if (DmsData.getCmd() == Command.DMS_NET_GET_DEVICES_ABILITY_SP) {
					Log.i(TAG, "Command.DMS_NET_GET_DEVICES_ABILITY_SP");
					JSONObject mJson = DmsData.getJSONObject();
					Log.i(TAG, "mJson = " + mJson);
					int EthDev = 0;
					int FUpgrade = 0;
					try {
						if (mJson.has("Pan")) {
							mJson.getInt("Pan");
						}
						if (mJson.has("EthDev")) {
							EthDev = mJson.getInt("EthDev");
						}
						if (mJson.has("Zoom")) {
							int Zoom = mJson.getInt("Zoom");
							info.setZoom(Zoom);
						}
						info.setEthDevType(EthDev);
						// The ability flag is set before DeviceType is read; a "DVR" device clears
						// it again, which keeps the settings button hidden.
						info.setAbilityFlag(true);

						if (mJson.has("FUpgrade")) {
							FUpgrade = mJson.getInt("FUpgrade");
							info.setFUpgrade(FUpgrade);
						}
						
						if (mJson.has("TIMELAPSE")) {
							int TIMELAPSE = mJson.getInt("TIMELAPSE");
							info.setTimeLapse(TIMELAPSE);
						}
						if (mJson.has("DeviceType")) {
							String DeviceType = mJson.getString("DeviceType");
							info.setDeviceType(DeviceType);
							if ("DVR".equals(DeviceType)) {
								info.setAbilityFlag(false);
							}
						}
						
						if (mJson.has("extDevSupport")) {
							 int extDevSupport = mJson.getInt("extDevSupport");
							 info.setExtDevSupport(extDevSupport);
						}
						
						if (mJson.has("EncodSetting")) {
							int EncodSetting = mJson.getInt("EncodSetting");
							info.setEncodSetting(EncodSetting);
						}
						if (mJson.has("DNMode")) {
							int dayNightSwitch = mJson.getInt("DNMode");
							info.setDayNightSwitch(dayNightSwitch);
							Log.i(TAG, "支持白夜切换模式");
						}

						Log.i("March", " EthDev " + EthDev + "FUpgrade: " + FUpgrade);
					} catch (Exception ex) {
					}
				}
				if (info.getAbilityFlag()) {
					right_img.setVisibility(View.VISIBLE);
				}
				// Any reply, whether or not it answers the ability query, moves to state 102.
				// Message 18 is queued, and the channel is closed right away, before 18 runs.
				isConnetedForSetting = 102;
				mHandler.sendEmptyMessage(18);
				stop();
				break;
			case VODSTREAMOUT:
				// A fresh setting channel is opened each time; the previous one is closed first.
				if (info != null) {
					stop();
					startConnect();
				}
				break;
			//视频流传输错误
			case TRANSFAIL:
				Toast.makeText(
						AcVideoPlay.this,
						getResources().getString(R.string.transfail),Toast.LENGTH_SHORT).show();
				break;
			case TRANSREPEAT:
				Toast.makeText(
						AcVideoPlay.this,
						getResources().getString(R.string.transfailrepeat),Toast.LENGTH_SHORT).show();
				break;
			case TRANSUPDATE:
				//开启刷新
				EyeDeviceManager.getInstance().updataDeviceList();
				break;
			default:
				break;
			}
		}
		/**
		 * Same as the activity's updataDeviceList, except that info is also reloaded from the list
		 * position before the comparison.
		 */
		public void updataDeviceList() {
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
			// 设备列表为空则直接返回
			if (devices == null || devices.isEmpty()) {
				return ;
			}
			if (mPadView != null) {
				info = devices.get(porition);
				String recordNameSL = info.getDeviceName();
				SourceIdent curIndet = mPadView.getFocusePlayIndet();
				if (curIndet != null) {
					if (info.getDeviceName().equals(curIndet.getRecordName())) {
						int iChanIndex = curIndet.getChanIndex();
					}
				}
				
				ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
				ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
	
				// 添加相同recordName对应的的多视频画面
				for (int i = 0; i < playInfos.size(); i++) {
					String recordNameNM = playInfos.get(i).getRecordName();
					if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
						channelsIndexNM.add((int) playInfos.get(i).getChanIndex());
					}
				}
				addGidToGlnkClient();
			}
		}
	}

	/**
	 * A new data source and channel are created on each call. The caller must stop() any previous
	 * channel first, as every caller here does. Replies arrive through MyGlnkSettingDataSource and
	 * become mHandler messages.
	 */
	private void startConnect() {
		int nchannel = 1;
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(info.getGid(), info.getUser(),
				info.getPassword(), nchannel, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();

		
		Log.i("March", "startConnect on channel " + nchannel);
	}

	/**
	 * Calling this when no channel is open does nothing, so it can be called at any time.
	 */
	private void stop() {
		Log.i(TAG, "stop SettingChannel ");
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * Serializes a TransParantData for cmd and sends it on the setting channel. Nothing is sent
	 * when the channel is closed, and send errors are swallowed. The reply comes back through
	 * onIOCtrlByManu as message 20.
	 */
	private void sendQueryReq(int cmd) {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(cmd, null, 1);
				byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("March", "sendManuData " + ret);
			} catch (Exception ex) {
			}

		}
	}

	@Override
	public void onSigleClick() {
		updateHideAndShow();
	}
	
	private void changeImage(EyeRemoteCommand mCommandType) {

		// Nothing is changed until the touch view is running and has a bitmap.
		if (mPadView.touchView.isRunning()) {
			if (mPadView.touchView.getBitmap() == null) {
				return;
			}
			mPadView.touchView.changeImage(scale,  midPoint);
			Log.i(TAG, "changeImage ==> ");
			mPadView.touchView.changeImage(mCommandType);
		}
	}

	private PointF midPoint = new PointF();

	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint of the first two pointers: (100,200) and (300,400) give (200,300). It reads
		// pointer 1, so at least two pointers must be down.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 两点的距离
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between the first two pointers: (0,0) and (3,4) give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * The receiver is created and registered only once. myReceiverIsRun tells onDestroy whether it
	 * needs to unregister it.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		if (myReceiver == null) {
			myReceiver = new ConnectionChangeReceiver();
			registerReceiver(myReceiver, filter);
		}
		myReceiverIsRun = true;
	}

	/**
	 * Returns null for null or blank input. The bytes use the platform default charset.
	 */
	public InputStream getStringStream(String result) {
		if (result != null && !result.trim().equals("")) {
			try {
				return new ByteArrayInputStream(result.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private float oldDist;

	private OrientationEventListener mOrientationListener;



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources, not from newConfig. mIsLand and
		// isFullScreen are read by the full-screen button, the back key and the orientation
		// listener.
		super.onConfigurationChanged(newConfig);
		/* 监听 Configuration */
		// 判斷 Land/Port
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 設成全螢幕
			landscapeMode();
			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态：" + newConfig.orientation);
			isFullScreen = true;
			mIsLand = true;
			
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 回復螢幕
			portraitMode();
			Log.i(TAG, "onConfigurationChanged ==> 屏幕状态：" + newConfig.orientation);
			isFullScreen = false;
			mIsLand = false;
		}
	}
	float moveX2;
	float moveY2;
	private GestureDetector detector;
	long currentMS;
	private ImageView home_four_windows;
	private ImageView home_nine_windows;
	private ImageView home_sixteen_windows;
	
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener gestureDetectorListener = new View.OnTouchListener() {
		float mDownX;
		float mDownY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				moveX2 = 0;
				moveY2 = 0;
				currentMS = System.currentTimeMillis();
				break;

			case MotionEvent.ACTION_UP:
				long moveTime = System.currentTimeMillis() - currentMS;
				iv_move_right.setVisibility(View.GONE);
				iv_move_up.setVisibility(View.GONE);
				iv_move_down.setVisibility(View.GONE);
				iv_move_left.setVisibility(View.GONE);
				mPadView.remoteControlStop();
				// On release the setting channel is closed, unless the ability query is still
				// waiting for its reply.
				if (isConnetedForSetting != 101) {
					stop();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();
				float mDiffX = moveX - mDownX;
				float mDiffY = moveY - mDownY;
				float xwith = Math.abs(mDiffX);
				float yhigh = Math.abs(mDiffY);
				moveX2 = xwith;
				moveY2 = yhigh;
				int PointerCount = 0;
				PointerCount = event.getPointerCount();
				if (PointerCount == 1) {
					Log.i(TAG, "PointerCount() == 1");
					if (xwith > yhigh) {
						if (mDiffX > 0) {
							
							Log.e(TAG, "");
							
							iv_move_right.setVisibility(View.VISIBLE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
							
							mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
						} else if (mDiffX < 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.VISIBLE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.GONE);
							
							
							mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
						}
					} else {
						if (mDiffY > 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.VISIBLE);
							iv_move_up.setVisibility(View.GONE);
							
							
							mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
						} else if (mDiffY < 0) {
							iv_move_right.setVisibility(View.GONE);
							iv_move_left.setVisibility(View.GONE);
							iv_move_down.setVisibility(View.GONE);
							iv_move_up.setVisibility(View.VISIBLE);
							mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
						}
					}
				}
				break;
			// Records the pinch midpoint and starting distance when a second finger goes down.
			case MotionEvent.ACTION_POINTER_DOWN:
				midPoint(midPoint, event);
				oldDist = spacing(event);
				break;

			default:
				break;
			}
			return true;
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = true;
		// Back in landscape rotates to portrait and consumes the key instead of finishing. isBack
		// and isFullScreen let the orientation listener finish the change.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsLand) {
			isBack = true;
			isFullScreen = true;
			if (mIsLand) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIsLand = false;
				mClick = false;
			}
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	
	/**
	 * Orientation rules in priority order: talk locks, then a pending back press, then the system
	 * auto-rotate setting, then the screen lock. Only after those do the sensor angles apply: 0–30
	 * or ≥330 count as portrait and 230–310 as landscape, so 270 rotates to landscape. Other
	 * angles change nothing.
	 */
	private void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (isTalk) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (isTalk0) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(isFullScreen && isBack){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isFullScreen = false;
						isBack = false;
						mIsLand = false;
						isLockScreen = false;
				}else if(!isOpenRotateScreen && isFullScreen){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else if(!isOpenRotateScreen && !isFullScreen){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if(!isOpenRotateScreen && !isLockScreen){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if(!isLockScreen){
					// 屏幕垂直时为竖屏
					if ((orientation >= 0 && orientation <= 30)
							|| (orientation >= 330)) {
						// When mClick is set, the rotation came from the full-screen button. The
						// sensor angle then only confirms that state and does not request a new
						// orientation.
						if (mClick) {
							if (mIsLand && !mClickLand) {
								return;
							}
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
						else {
							if (mIsLand) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								mIsLand = false;
								mClick = false;
							}
						}
					} else if (orientation >= 230 && orientation <= 310) {
						if (mClick) {
							if (!mIsLand && !mClickPort) {
								return;
							}
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
						else {
							if (!mIsLand) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								mIsLand = true;
								mClick = false;
							}
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}
	
	/**
	 * On a tablet, losing Wi-Fi stops playback even if mobile data is up. On a phone, playback
	 * stops only when both are down; a phone on mobile data alone keeps playing.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (isPad(mContext)) {
				Log.i(TAG, "平板");
				if (!wifiNetInfo.isConnected()) {
					// 网络断开时停止播放
					if (mPadView == null) {
						return;
					}
					mPadView.stopPlay();
					setconnect();
					Toast.makeText(context,
							context.getText(R.string.IDS_InternetOff),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.i(TAG, "手机");
				if (!wifiNetInfo.isConnected() && (mobNetInfo == null || !mobNetInfo.isConnected())) {
					// 网络断开时停止播放
					if (mPadView == null) {
						return;
					}
					mPadView.stopPlay();
					setconnect();
					Toast.makeText(context,
							context.getText(R.string.IDS_InternetOff),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Bridges setting-channel callbacks to mHandler. Authorization code 1 sends message 18 and any
	 * other code sends 17. Each manufacturer data packet is wrapped in a Bundle under "data" and
	 * sent as message 20.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int nRet) {

		}

		@Override
		public void onAuthorized(int nCode) {
			Log.i("March", "onAuthorized " + nCode);
			if (nCode == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}

			super.onAuthorized(nCode);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);

			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

	}

	/**
	 * 屏幕是否开启自动旋转
	 */
	public boolean screenIsOpenRotate(){
		// A missing setting counts as auto-rotate off; only the value 1 counts as on.
		boolean isOpenRotate = false;
		int isOpen = 0;
		try {  
			isOpen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {  
			e.printStackTrace();  
		}  
		if (isOpen != 1) {  
			isOpenRotate = false;
		} else {  
			isOpenRotate = true;
		} 
		return isOpenRotate;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View arg0) {
		// A new popup is built on every click, for every button. Only fluent_lin shows it; the
		// other cases just use its views for the listeners attached below.
		View square_popup = LayoutInflater.from(this).inflate(
				R.layout.fluent_popup, null);
		landscape_pop_fluent = new PopupWindow(square_popup,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		landscape_pop_fluent.setBackgroundDrawable(new BitmapDrawable());
		// measure(0, 0) passes an unspecified spec for both axes, so w and h are the popup's
		// natural size before it is shown.
		square_popup.measure(0, 0);
		int w = square_popup.getMeasuredWidth();
		int h = square_popup.getMeasuredHeight();
		// 打开弹出框所在的位置
		int[] location = new int[2];// 保存组件位置的数组
		txtHigh_definition = ((TextView) square_popup.findViewById(R.id.high_definition));
		txtFluent = ((TextView) square_popup.findViewById(R.id.fluent));
		switch(arg0.getId()) {
		//切屏
		case R.id.home_four_windows:
			// The grid buttons relayout to 4, 9 or 16 panes, clear any zoomed image, and start
			// every channel below nChan that is not already running.
			mPadView.changeView(4,false);
			mPadView.cleanChangeImage();
			for (int k = 0; k < nChan; k++) {
				if(!mPadView.mVideoViewSet[k].isRunning()){
					Log.i(TAG, "mVideoViewSet[k] = " +k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;
		case R.id.home_nine_windows:
			mPadView.changeView(9, false);
			mPadView.cleanChangeImage();
			for(int k = 0; k < nChan; k++) {
				if(!mPadView.mVideoViewSet[k].isRunning()){
					Log.i(TAG,"mVideoViewSet[k] = " +k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;
		case R.id.home_sixteen_windows:
			mPadView.changeView(16, false);
			mPadView.cleanChangeImage();
			for(int k = 0; k < nChan; k++) {
				if(!mPadView.mVideoViewSet[k].isRunning()){
					Log.i(TAG,"mVideoViewSet[k] = " +k);
					mPadView.playByChannel(info.getDeviceName(), k);
				}
			}
			break;
		case R.id.fluent_lin0:
		if (mPadView.isRunningFC()) {
				mPadView.setFoceVidedeoStreamType(!mPadView.getFoceVideoIsStreamMain());
				mPadView.playByChannel(info.getDeviceName(),mPadView.getFoceVideoIndex());
				setfluent();
			} else {
				return;
			}
		break;
		case R.id.fluent_lin:
			Log.e("fluent_lin", "选择画面清晰度");
			arg0.getLocationOnScreen(location);
			// Centres the popup above the button: a button at (100, 800) that is 80 wide, with a
			// 120×60 popup, gives x = 100 + 40 − 60 = 80 and y = 740.
			landscape_pop_fluent.showAtLocation(arg0, Gravity.NO_GRAVITY,
					location[0] + arg0.getWidth() / 2 - w / 2, location[1] - h);
			break;
		default:
			break;
		}
		//切换到高清
		txtHigh_definition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View popupWindow) {
				// The audio state is saved before the stream restarts so onVODstreamOut can turn
				// audio back on. Asking for the stream already in use only shows a toast, and the
				// popup closes only while a pane is running.
				PreAudioFlag=mPadView.getFoceAudio();
				if(mPadView.isRunningFC()){
					if(!mPadView.getFoceVideoIsStreamMain()){
						mPadView.setFoceVidedeoStreamType(true);
						mPadView.playByChannel(info.getDeviceName(),mPadView.getFoceVideoIndex());
						((TextView) findViewById(R.id.fluent_txt))
						.setText(R.string.high_definition);
					}else{
						Toast.makeText(mContext, R.string.hdmodel, Toast.LENGTH_SHORT).show();
					}
					widowDissmiss();
				}
			}
		});
		//切换到流畅
		txtFluent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreAudioFlag=mPadView.getFoceAudio();
				if(mPadView.isRunningFC()){
					if(mPadView.getFoceVideoIsStreamMain()){
						mPadView.setFoceVidedeoStreamType(false);
						mPadView.playByChannel(info.getDeviceName(),mPadView.getFoceVideoIndex());
						((TextView) findViewById(R.id.fluent_txt))
						.setText(R.string.fluent);
					}else{
						Toast.makeText(mContext, R.string.sdmodel, Toast.LENGTH_SHORT).show();
					}
					widowDissmiss();
				}
			}
		});
	}
	private void widowDissmiss() {
		if (landscape_pop_fluent != null && landscape_pop_fluent.isShowing()) {
			landscape_pop_fluent.dismiss();
		}
	}
	/**
	 * Formats the default locale as language-country, for example "en-US".
	 */
	private String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry();
		language = String.format("%s-%s", language, country);
		return language;
	}
	@Override
	public void onPushSvrInfo(String devid, String ip, int port) {
	}
	/**
	 * A large or extra-large screen layout counts as a tablet.
	 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	@Override
	public void onDevFunInfo(String devId, String devInfo) {
	}

	@Override
	public void onStAuthResult(String result) {
	}

	@Override
	public void onStDevList(String status, String msg) {
	}
	/**
	 * Shows the gesture layer with only the up arrow. The other direction callbacks do the same
	 * for their own arrow, and actionUpPtz hides the layer and all arrows.
	 */
	@Override
	public void upPtz() {
		Log.i(TAG, "upPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.VISIBLE);
	}
	@Override
	public void downPtz() {
		Log.i(TAG, "downPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.VISIBLE);
		iv_move_up.setVisibility(View.GONE);
	}
	@Override
	public void leftPtz() {
		Log.i(TAG, "leftPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.VISIBLE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}
	@Override
	public void rightPtz() {
		Log.i(TAG, "rightPtz()");
		rl_gesture_detector.setVisibility(View.VISIBLE);
		iv_move_right.setVisibility(View.VISIBLE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}
	@Override
	public void actionUpPtz() {
		Log.i(TAG, "actionUpPtz()");
		rl_gesture_detector.setVisibility(View.GONE);
		iv_move_right.setVisibility(View.GONE);
		iv_move_left.setVisibility(View.GONE);
		iv_move_down.setVisibility(View.GONE);
		iv_move_up.setVisibility(View.GONE);
	}
	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {
	}	
}
