/*
 * Incoming doorbell or motion alert screen that wakes the device over the lock screen, connects a
 * belling video session for the device named in the launch intent, and lets the user answer, hang
 * up or remotely unlock. Connection is driven through mHandle: onResume queues message 90
 * (connect) and onPause queues 100 (teardown), while device session callbacks are re-posted to
 * mHandle with the result code as the message number. Answering opens AcVideoPlayForBelling;
 * hanging up or going back reports the event as unhandled to the server through ChangeStatue.
 * Remote unlock sends IO control 0x700 with a password and waits for a 0x701 reply or a 30 second
 * timeout held in runnable.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.torbemex.ppcs_api.DPS_Service;
import com.event.BellingEventNotification;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.server.event.EventObj;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.ui.pack.ScrollTextView;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.ScreenUtils;
import com.util.SharedUtils;
import com.video.EyeVideoView_Belling;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AcPushMessageForBelling extends Activity implements
		IRegisterIOTCListener {

	/**
	 * Message number and command-reply codes; wErrorNo_DMS_FAILURE also serves as a handler
	 * message meaning the unlock attempt failed.
	 */
	public static final int CHECK_NETWORK = 300;
	public final static short wErrorNo_DMS_SUCCESS = 0;
	public final static short wErrorNo_DMS_FAILURE = -1;

	/**
	 * Event status codes sent by ChangeStatue; ring and motion use opposite values, so an answered
	 * ring sends 0 but an answered motion sends 1.
	 */
	public static int Accepted_Ring = 0;
	public static int Missed_Ring = 1;
	public static int Motion = 0;
	public static int Answered_Motion = 1;
	/**
	 * isListening and isSpeaking let teardown stop only audio that was started; isBusy keeps the
	 * session-busy dialog from stacking.
	 */
	private boolean isSpeaking = false,isListening=false,isBusy=false;
	/**
	 * Values copied from the launch intent; a null eventtime means there is no server event to
	 * mark, so ChangeStatue is skipped.
	 */
	private String event_id = null;
	private String devName = "", eventtime = "", event_type = "",sub_category= "";
	private String password = "";
	/**
	 * Set by remoteOpenLock so the failure message only toasts when an unlock was requested.
	 */
	private String currentCMD = "noCommond";
	private RelativeLayout help_and_feedback_tittlebar;
	private ImageView iv_back, iv_handup_portrait, iv_pickup_portrait,
	iv_openlock_portrait, iv_full_screen,iv_openlock;
	private LinearLayout ll_landscape, ll_portrait,lyt_openlock_portrait;
	private TextView middle_text;
	private ScrollTextView mScrollTextView,mEventTextView;
	private Context mContext;
	/**
	 * isAnswered is set once the session connects for an event, which stops hang-up and back from
	 * reporting the event as missed.
	 */
	public boolean isAnswered = false, mIsLand = false,devIsConnected = false,isOpend = false;
	private String TAG = "AcLiveView";
	private String devid,PPCS_UID;

	private EyeDevice mEyeDevice;
	private EyeDeviceInfo mEyeDeviceInfo;
	/**
	 * Pending unlock timeout; kept in a field so a reply, a new attempt or onDestroy can cancel
	 * it.
	 */
	private Runnable runnable = null;
	private EyeVideoView_Belling mEyeVideoView_Belling;
	private boolean isSavingVideo = false;
	/**
	 * Shared click handler for every button wired in initListener.
	 */
	private OnClickListener mToalCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back: // 返回
				GLog.I(TAG, "1.===>iv_back返回事件的监听：  eventtime="
						+ eventtime + "  isAnswered=" + isAnswered);
				// Only an unanswered pushed event is reported as missed before closing.
				if (eventtime != null && !isAnswered) {
					ChangeStatue(false);
				}
				finish();
				break;
			case R.id.iv_openlock:
			case R.id.iv_openlock_portrait:
				customDialog(mContext.getText(R.string.remote_open_lock)
						,mContext.getText(R.string.input_pwd_6_16_int),
						mContext.getString(R.string.cancel)
						,mContext.getString(R.string.open_lock), false);
				break;
			case R.id.iv_full_screen: // 全屏
				// Toggles between the two fixed orientations; the bar layout follows in
				// onConfigurationChanged.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			case R.id.iv_handup_portrait: // 挂断
				if (eventtime != null && !isAnswered) {
					ChangeStatue(false);
				}
				finish();
				break;
			case R.id.iv_pickup_portrait: // 接听

				// Answering hands the call to the full playback screen rather than keeping it
				// here.
				intent2LiveView();

				break;
			}
		}

	};
	/**
	 * Reconnect budget for unknown session codes; it is decremented before the check, so 3 allows
	 * two reconnects (3 to 2, 2 to 1) and the third failure stops at 0.
	 */
	int nTryCnts = 3;
	/*---------------------------------- 处理 handle 消息开始  --------------------------------*/
	public Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what)
			{
			// Shows the unlock progress dialog, dismissing any existing one first so only one is
			// on screen.
			case 666:
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading)
						.toString(), true);
				break;
			// Reached from a 0x701 error reply or the 30 s timeout; a session result code of -1
			// also lands here since message numbers equal result codes.
			case wErrorNo_DMS_FAILURE:
				removeCallbacks(runnable);
				if (currentCMD !=null && currentCMD.equalsIgnoreCase("remoteOpenLock")){
					ShapeLoadingDialog.Dialog_dismiss();
					Toast.makeText(mContext, mContext.getResources()
							.getString(R.string.open_lock_failed)
							, Toast.LENGTH_SHORT).show();
				}
				break;
				case 90:
			    // Connect sequence: disconnect first so a repeat of 90 restarts from a closed
			    // session, then register the video view and this screen before video decoding
			    // begins.
			    if (mEyeDevice != null) {
				 EyeDevice.CON_MODE = 0;
				 mEyeDevice.registerIOTCListener(mEyeVideoView_Belling);
				mEyeDevice.registerIOTCListener(AcPushMessageForBelling.this);
				mEyeDevice.disconnectBellingDev();
			   	mEyeDevice.connectBellingDev();
				mEyeDevice.startReceiveAndDecodeVideoBelling();
				Log.i("uid", "mEyeDevice " + mEyeDevice.getUID());

				}
			    break;
				case 100:
	            // Teardown in reverse order of case 90, stopping audio only where the flags show
	            // it is running.
	            if (mEyeDevice != null) {
	                if(isListening){
						mEyeDevice.stopListen();
						isListening = false;
					}
					if(isSpeaking){
						mEyeDevice.stopSpeak(AcPushMessageForBelling.this);
					}
	                mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
	                mEyeDevice.unregisterIOTCListener(AcPushMessageForBelling.this);
	                mEyeDevice.stopReceiveAndDecodeVideoBelling();
	                mEyeDevice.disconnectBellingDev();
	            }
	            break;

			case 1: // Session 正在连接
				// Hides the bar for the orientation not in use and shows the connecting status
				// text.
				if (!mIsLand) {
					ll_landscape.setVisibility(View.GONE);
				} else {
					ll_portrait.setVisibility(View.GONE);
				}
				mScrollTextView.setVisibility(View.VISIBLE);
				mScrollTextView
						.setText(getResources().getString(R.string.save_push_connecting));
				break;

			case 2: // 开启直播
				// Session up: an event from a push is marked answered and reported to the server
				// as handled.
				devIsConnected = true;
				if(eventtime!= null){
					isAnswered = true;
					ChangeStatue(true);
				}
				// Listening and recording start only while the session is still connected, since
				// this message arrives one second after the callback.
				if(mEyeDevice.isSessionConnected()){
					if(!isListening){
						isListening = true;
						mEyeDevice.startListen();
					}
					mScrollTextView.setVisibility(View.GONE);
					mEyeDevice.setRecordFile(getVideoName());
					mEyeDevice.startRecording(mEyeDeviceInfo.getRecord());
					if(EyeDevice.DEBUG_MODE){
						String strMode = "";
						if (EyeDevice.CON_MODE == 0) {
							strMode = "P2P Mode";
						} else if (EyeDevice.CON_MODE == 1) {
							strMode = "Relay Mode";
						}
						AlertUtils.toastShortSuccess(AcPushMessageForBelling.this, strMode);
					}
				}else
					return;
				break;
			// Unlock reply passed on from receiveIOCtrlData_Belling; 1793 is 0x701 in decimal. The
			// loading dialog and timeout are cleared before parsing.
			case 1793: //远程开锁
				ShapeLoadingDialog.Dialog_dismiss();
				removeCallbacks(runnable);
				GLog.I(TAG,"mHandle.sendMessage(msg)666");
				byte[] data2 = msg.getData().getByteArray("data");
				// Bytes are decoded with the platform default charset and parsed as JSON holding a
				// reValue string.
				String dataStr2 = new String(data2);
				GLog.I(TAG,"mHandle.sendMessage(msg)远程开锁返回的数据  dataStr2="+dataStr2);
				try {
					JSONObject json = new JSONObject(dataStr2);
					// getString throws JSONException when reValue is absent, which the catch below
					// absorbs.
					if (json.getString("reValue") != null){
						String reValue = json.getString("reValue");
						switch (reValue) {
							case "succeed": //开锁成功
								// Only a "succeed" reply sets isOpend; every other known value
								// just shows its own toast.
								isOpend = true; //开锁成功，该变量为true
								Toast.makeText(mContext, mContext.getResources()
										.getString(R.string.open_lock_successed)
										, Toast.LENGTH_SHORT).show();
								break;
							case "be locked": //锁已被锁定
								Toast.makeText(mContext, mContext.getResources()
										.getString(R.string.open_lock_be_ocked)
										, Toast.LENGTH_SHORT).show();
								break;
							case "invalid password": //密码无效
								Toast.makeText(mContext, mContext.getResources()
										.getString(R.string.open_lock_pwd_invalid)
										, Toast.LENGTH_SHORT).show();
								break;
							case "password error": //密码错误
								Toast.makeText(mContext, mContext.getResources()
										.getString(R.string.open_lock_pwd_fail)
										, Toast.LENGTH_SHORT).show();
								break;
							case "equipment fault": //设备故障
								Toast.makeText(mContext, mContext.getResources()
										.getString(R.string.open_lock_equipment_fault)
										, Toast.LENGTH_SHORT).show();
								break;
							default:
								GLog.I(TAG,"开锁-----reValue异常："+ reValue);
						}
					}else {
						GLog.I(TAG,"开锁-----reValue返回为空或者空串！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Codes 8 and 4 are consumed here so they do not fall into the offline retry branch.
			case 8:
				break;
			case 9:
				ll_landscape.setVisibility(View.GONE);
				mScrollTextView.setVisibility(View.VISIBLE);
				mScrollTextView.setText("Unknown License");
				break;
			case 4:
				break;
				// Full reconnect without touching nTryCnts; queueing 100 before 90 makes teardown
				// run before the new connect.
				case 6 :
					sendEmptyMessage(100);
					sendEmptyMessage(90);
					break;
					
			case 11:// Session handle is busy
				// One busy dialog at a time; after the user taps OK, further busy codes stay
				// suppressed for another 6 s.
				if (!isBusy)
				{
					isBusy = true;
					String errTip = getResources().
							getString(R.string.IDS_SESSION_BUSY);

					MyDialog2.initMyDialogBy1Buttoon(AcPushMessageForBelling.this, "", errTip, false, getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack() {
						@Override
						public void OnButtonClick(int wich)
						{
							mHandle.postDelayed(new Runnable() {
								@Override
								public void run() {
									isBusy = false;
								}
							}, 6000);
						}
					});
				}
				break;
			default:
				// Any other session code is treated as offline, with the numeric code appended to
				// the status text, and retried while the budget lasts.
				ll_landscape.setVisibility(View.GONE);
				mScrollTextView.setVisibility(View.VISIBLE);
				mScrollTextView.setText(mEyeDeviceInfo.getName()
						+ getText(R.string.IDS_OFF_LINE) + msg.what);
				nTryCnts--;
				if(nTryCnts > 0){
					sendEmptyMessage(100);
		            sendEmptyMessage(90);

				}
				break; 
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window win = getWindow();
		// Wake the screen, keep it on and show over the keyguard, all before the content view is
		// set.
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_push_message_belling);
		mContext = this;

		// Launch extras: uid is the peer id used when answering, devGid selects the device, and
		// the event fields decide whether server status is updated.
		PPCS_UID = getIntent().getStringExtra("uid");
		devid = getIntent().getStringExtra("devGid");

		event_id = getIntent().getStringExtra("event_id");
		eventtime = getIntent().getStringExtra("eventtime");
		event_type = getIntent().getStringExtra("event_type");
		GLog.I(TAG, "onCreate()方法：===> \n"
				+ " eventtime="+eventtime+"\n"
				+ " event_id="+event_id+"\n"
				+ " devid="+devid+"\n"
				+ " PPCS_UID="+PPCS_UID);
		GLog.I(TAG, " 110.onCreate（）接收：uid="+PPCS_UID+" devid="+devid+" sub_category="+sub_category);
		event_type = getIntent().getStringExtra("event_type");
		// Resets the connection mode before any session starts; case 2 reads it back for its debug
		// toast.
		EyeDevice.CON_MODE = 0;//确定当前链接模式
		// devGid must match a known device, because mEyeDeviceInfo is dereferenced straight away
		// by getDevNameByDevid.
		mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
		mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
		devName = getDevNameByDevid();
		GLog.I(TAG, "getDevNameByDevid(devid)="+devName+" sub_category="+sub_category);
		// Views must be found before listeners are attached to them.
		initUI();
		initListener();

		// Registration lets onEventMainThread receive doorbell notifications; onDestroy undoes it
		// along with the live-view flag.
		EventBus.getDefault().register(this);
		DPS_Service.APP_ISLIVEVIEW =true;
		// The unlock controls only show when the app_name resource matches one of these two
		// values.
		if(getString(R.string.app_name).equals("智慧云锁") || getString(R.string.app_name).equals("CloudLock")){
			lyt_openlock_portrait.setVisibility(View.VISIBLE);
		}else{
			lyt_openlock_portrait.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过devid获取该设备名称
	 */
	private String getDevNameByDevid(){
		// A missing name becomes an empty string so the title text is never set to null.
		return ( mEyeDeviceInfo.getName() == null) ? "" : mEyeDeviceInfo.getName();
	}

	private void landscapeMode(){
		// mIsLand chooses which bar case 1 hides while connecting.
		mIsLand = true;
		help_and_feedback_tittlebar.setVisibility(View.GONE);
		ll_landscape.setVisibility(View.VISIBLE);
		ll_portrait.setVisibility(View.GONE);
	}

	private void portraitMode(){
		mIsLand = false;
		help_and_feedback_tittlebar.setVisibility(View.VISIBLE);
		ll_portrait.setVisibility(View.VISIBLE);
		ll_landscape.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientations other than landscape or portrait leave the current layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeMode();
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			portraitMode();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 修改 服务器 事件状态(未处理和已处理), 不能影响界面跳转
	 */
	private void ChangeStatue(boolean flag) {
		// Maps event type and outcome to a status, e.g. type "1" with flag false gives Missed_Ring
		// (1) and type "0" with flag true gives Answered_Motion (1); an unknown or null type sends
		// 0.
		int event_status = 0;
		//动态检测
		if ((event_type != null)
				&& (event_type.equalsIgnoreCase("0"))) {
			if (flag)
				event_status = Answered_Motion;
			else
				event_status = Motion;
		}
		//门铃
		else if ((event_type != null)
				&& (event_type.equalsIgnoreCase("1"))) {
			if (flag)
				event_status = Accepted_Ring;
			else
				event_status = Missed_Ring;
		}
		SharedUtils sharedUtils = SharedUtils.getInstance(this);
		// The session id stored at login goes along with the request; the user id read on the next
		// line is discarded.
		String sid = sharedUtils.getString(SharedUtils.SID, "");
		sharedUtils.getString(SharedUtils.USERID, "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("devid", devid);
		map.put("sid", sid);
		map.put("event_id", event_id);
		map.put("event_status", event_status + "");
		HttpUtils utils;
		// MMLeakTest picks a new HttpUtils per call or the shared instance.
		if (!EventObj.MMLeakTest) {
			utils = new HttpUtils(this);
		} else {
		  utils = HttpUtils.getInstance(this);
		}
		// The reply is only logged, so a failed update never blocks finishing or navigation.
		utils.doInit(map, this, "modify_device_event");
		utils.setResposeListener(new HttpUtils.ResposeListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				String jsonStr = jsonObject.toString();
				Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity  jsonStr="+jsonStr);
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity  errStr="+errStr);
			}
		});
	}

	private void initUI() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_handup_portrait = (ImageView) findViewById(R.id.iv_handup_portrait);
		iv_pickup_portrait = (ImageView) findViewById(R.id.iv_pickup_portrait);
		lyt_openlock_portrait = (LinearLayout) findViewById(R.id.lyt_openlock_portrait);
		iv_openlock_portrait = (ImageView) findViewById(R.id.iv_openlock_portrait);
		iv_openlock = (ImageView) findViewById(R.id.iv_openlock);
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
		mEyeVideoView_Belling = (EyeVideoView_Belling) findViewById(R.id.mEyeVideoView);
		middle_text = (TextView) findViewById(R.id.middle_text);

		mScrollTextView = (ScrollTextView) findViewById(R.id.status);
		mEventTextView = (ScrollTextView) findViewById(R.id.eventtxt);
		mEventTextView.setVisibility(View.GONE);
		mScrollTextView.setVisibility(View.VISIBLE);
		help_and_feedback_tittlebar = (RelativeLayout) findViewById(R.id.help_and_feedback_tittlebar);
		ll_portrait = (LinearLayout) findViewById(R.id.ll_portrait);
		ll_landscape = (LinearLayout) findViewById(R.id.ll_landscape);
		ll_landscape.setVisibility(View.GONE);
		// Unlock controls start hidden; onCreate sets their final visibility after initUI returns.
		lyt_openlock_portrait.setVisibility(View.GONE);

		// sub_category defaults to an empty string when the extra is absent.
		if(getIntent().getStringExtra("sub_category") != null){
			sub_category = getIntent().getStringExtra("sub_category");
		}else {
			sub_category="";
		}
		/*############# 根据横竖屏  将全屏控件 进行隐藏或显示  ########################*/
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			help_and_feedback_tittlebar.setVisibility(View.GONE);
		else
			help_and_feedback_tittlebar.setVisibility(View.VISIBLE);

		if (devName != null) {
			middle_text.setText(devName);
		}

	}

	private void initListener() {
		iv_back.setOnClickListener(mToalCilckListener);
		iv_full_screen.setOnClickListener(mToalCilckListener);
		iv_pickup_portrait.setOnClickListener(mToalCilckListener);
		iv_handup_portrait.setOnClickListener(mToalCilckListener);
		iv_openlock.setOnClickListener(mToalCilckListener);
		iv_openlock_portrait.setOnClickListener(mToalCilckListener);
	}

	@Override
	protected void onResume() {
		// Connects each time the screen becomes visible; paired with the teardown queued in
		// onPause.
		mHandle.sendEmptyMessage(90);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mHandle.sendEmptyMessage(100);
		super.onPause();
	}

	public void intent2LiveView(){
		EyeDeviceManager mDeviceManger = EyeDeviceManager.getInstance();
		// Looks the device up by the peer id rather than devGid; if nothing matches, the tap does
		// nothing and this screen stays open.
		EyeDeviceInfo info = mDeviceManger._getEyeDeviceInfoByUID(PPCS_UID);
		if (info != null) {
			
			Bundle extra = new Bundle();
			// The peer id is passed under the key "p2pid" together with the event fields, so the
			// next screen can report the event itself.
			extra.putString("p2pid", PPCS_UID);
			extra.putString("devGid", devid);
			extra.putString("eventtime", eventtime);
			extra.putString("event_id",event_id);
			extra.putString("event_type",event_type);
			
			Intent intentLiveView = new Intent(this, AcVideoPlayForBelling.class);
			intentLiveView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentLiveView.putExtras(extra);
			startActivity(intentLiveView);
			// Finishing here triggers onPause, which queues the teardown of this screen's session.
			finish();
		}
	}

	/**
	 * 远程开锁   自定义dialog
	 */
	private void customDialog(CharSequence titleStr, CharSequence hintStr,
							  String cancelStr, String confirmStr,final boolean isCancelOutSideClickEvent) {
		// Password dialog used for unlocking; empty or null labels fall back to default strings.
		final Dialog dialog = new Dialog(mContext,
				R.style.NormalDialogStyle);
		View view = View.inflate(mContext,
				R.layout.dialog_pwd_1input_2button, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		// 定制
		if ((titleStr != null) && (!titleStr.equals(""))) {
			tv_title.setText(titleStr);
		} else {
			tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
		}
		if ((hintStr != null) && (!hintStr.equals(""))) {
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
		}
		if ((cancelStr != null) && (!cancelStr.equals(""))) {
			tv_cancel.setText(cancelStr);
		} else {
			tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
		}
		if ((confirmStr != null) && (!confirmStr.equals(""))) {
			tv_confirm.setText(confirmStr);
		} else {
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);
		// Sized from the screen, e.g. on a 1080 px wide, 1920 px tall screen it is 810 px wide
		// with at least 441 px of content height.
		view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * .23f));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field turns the hint red; a password outside 6 to 16 characters, e.g.
				// "12345", shows an error and keeps the dialog open.
				if (et_input.getText()!=null && !et_input.getText().toString().equals("")) {
					password = et_input.getText().toString();
					if (password.length()>=6 && password.length() <= 16) {
						// The password is stored in the field first, because remoteOpenLock reads
						// it from there.
						remoteOpenLock();
						dialog.dismiss();
						et_input.clearFocus();
						//收起软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
					}else {
						et_input.setError(getString(R.string.pwd_length_is_illegal));
						et_input.requestFocus();
					}
				}else {
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(R.color.main_red));
					et_input.requestFocus();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_input.clearFocus();
				//收起软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);

			}
		});

		dialog.show();
		// Requests the soft keyboard 500 ms after show() from the Timer's background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)et_input.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input, 0);
			}
		}, 500);
	}

	/**
	 * 远程开锁
	 */
	private void remoteOpenLock(){
		// Marks the pending command so failure messages produce a toast.
		currentCMD = "remoteOpenLock";
		// Going through mHandle makes the loading dialog appear on the handler's thread.
		mHandle.sendEmptyMessage(666);
		JSONObject openlockReqJson = new JSONObject();
		try {
			GLog.I(TAG,"1.password length="+password.length());
			openlockReqJson.put("password",password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Registers this screen for the 0x701 reply and clears isOpend until a "succeed" reply
		// sets it.
		mEyeDevice.registerIOTCListener(this);
		isOpend = false;
		// Command 0x700 carries a JSON body of the form {"password": "..."}.
		mEyeDevice.sendIOCtrl((short) 0x700,openlockReqJson);
		GLog.I(TAG, "==== openLock ==== 1.远程开锁命令已发送");

		// 超时未收到应答则按开锁失败处理
		mHandle.removeCallbacks(runnable);
		runnable = new Runnable() {
			@Override
			public void run() {
				ShapeLoadingDialog.Dialog_dismiss();
				mHandle.sendEmptyMessage(wErrorNo_DMS_FAILURE);

			}
		};
		// Without a reply within 30 s, the attempt is handled as wErrorNo_DMS_FAILURE.
		mHandle.postDelayed(runnable, 30000L);
	}



	/*-------- EyeDeviceObserver  包括：连接信息接收、图片接收、命令应答接收，报警事件接收  (起始) ：---------*/


	/**
	 * 会话状态回调
	 */
	@Override
	public void receiveSessionInfo(BaseDevice baseDevice,int resultCode) {
	}

	@Override
	public void receiveSessionInfo_Belling(EyeDevice eyeSDevice, int resultCode) {
		// Ignores callbacks from other devices; the result code becomes the message number,
		// delayed 1 s, so code 2 reaches case 2 and code 11 reaches the busy dialog.
		if (mEyeDevice == eyeSDevice) {
			Log.i(TAG, "4.1.---直播模式---receiveSessionInfo resultCode="+resultCode);
			mHandle.sendEmptyMessageDelayed(resultCode,1000L);
		}
	}


	/**
	 * 命令接收
	 */
	@Override
	public void receiveIOCtrlData(BaseDevice mBaseDevice, short dwMsgType, byte[] data) {}

	@Override
	public void receiveIOCtrlData_Belling(EyeDevice mEyeDevice, short dwMsgType, short wErrorNo,byte[] data) {
		// The parameter hides the field of the same name, so the whole method uses the device that
		// called back.
		Log.i(TAG, "4.2.---直播模式---receiveIOCtrlData() dwMsgType="+dwMsgType+" data.length="+data.length);
		// Only the unlock reply is handled; any wErrorNo other than 0 or -1 is ignored, leaving
		// the 30 s timeout to report failure.
		if (dwMsgType == 0x701) {
			GLog.I(TAG, "==== openLock ==== 2.远程开锁命令已收到应答");
			switch (wErrorNo){
				case wErrorNo_DMS_FAILURE:
					ShapeLoadingDialog.Dialog_dismiss();
					GLog.I(TAG, "==== openLock ==== 2.1 远程开锁   失败！");
					Message msg1 = mHandle.obtainMessage();
					msg1.what = wErrorNo_DMS_FAILURE;
					mHandle.sendMessage(msg1);
					break;
				case wErrorNo_DMS_SUCCESS:
					GLog.I(TAG, "==== openLock ==== 2.1 远程开锁   命令成功返回应答！");
					Message msg = mHandle.obtainMessage();
					GLog.I(TAG,"mHandle.sendMessage(msg)111");
					msg.what = 1793;
					GLog.I(TAG,"mHandle.sendMessage(msg)222");
					Bundle bundle = new Bundle();
					// The raw reply bytes travel in the message bundle under "data", where case
					// 1793 reads them.
					bundle.putByteArray("data", data);
					GLog.I(TAG,"mHandle.sendMessage(msg)333");
					msg.setData(bundle);
					GLog.I(TAG,"mHandle.sendMessage(msg)444");
					mHandle.sendMessage(msg);
					GLog.I(TAG,"mHandle.sendMessage(msg)555");
					break;
			}
		}
	}

	/**
	 * 帧接收
	 */
	@Override
	public void receiveFrameData(BaseDevice mBaseDevice, EyeFrameData pFrameData, Bitmap bmp) {}

	@Override
	public void receiveFrameData_Belling(EyeDevice mEyeDevice, int typeCodec, EyeFrameData pFrameData, Bitmap bmp) {
		// Frames are only logged here; drawing is done by the registered video view.
		Log.i(TAG, "4.3.---直播模式---receiveFrameData() resultCode="+typeCodec+" 帧类型："+pFrameData.getType()+" 帧大小："+pFrameData.getSize());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back and hang-up buttons, reporting an unanswered event before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((eventtime != null) && (!isAnswered)) {
				ChangeStatue(false);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a name such as "YYYY-MM-DD HH_MM_SS.mp4" from the current local time, zero-padding
	 * single digits, e.g. month 3, hour 9, minute 5 and second 7 become "03", "09", "05" and "07".
	 */
	public static String getFileNameWithTime2() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar months start at 0, hence the plus one.
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 小时
		int mMinute = c.get(Calendar.MINUTE);// 分
		int mSec = c.get(Calendar.SECOND);// 秒
		c.get(Calendar.MILLISECOND);
		StringBuffer sb = new StringBuffer();
		sb.append(mYear);
		sb.append('-');
		if (mMonth < 10) {
			sb.append('0');
		}
		sb.append(mMonth);
		sb.append('-');
		if (mDay < 10) {
			sb.append('0');
		}
		sb.append(mDay);
		sb.append(" ");
		if (mHour < 10) {
			sb.append('0');
		}
		sb.append(mHour);
		sb.append("_");
		if (mMinute < 10) {
			sb.append('0');
		}
		sb.append(mMinute);
		sb.append("_");
		if (mSec < 10) {
			sb.append('0');
		}
		sb.append(mSec);
		sb.append(".mp4");
		// The same name is also kept in the static filename field.
		filename = sb.toString();
		return sb.toString();
	}

	private static String filename;

	public String getVideoName() {
		// Recording path is Record/<device UID>/<timestamp>.mp4 under external storage.
		File rootFolder = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
		File uidFolder = new File(rootFolder.getAbsolutePath() + "/"
				+ mEyeDevice.getUID());

		// mkdir creates one level only, so the root is made before the UID folder; a
		// SecurityException is swallowed and the path is returned anyway.
		if (!rootFolder.exists()) {
			try {
				rootFolder.mkdir();
			} catch (SecurityException e) {
			}
		}
		if (!uidFolder.exists()) {
			try {
				uidFolder.mkdir();
			} catch (SecurityException e) {
			}
		}
		String path = uidFolder.getAbsoluteFile() + "/"
				+ getFileNameWithTime2();
		return path;
	}

	@Subscribe
	public void onEventMainThread(BellingEventNotification event) {
		// Shows the notification text through mHandle, then hides it 7 s later; each event
		// schedules its own hide.
		mHandle.post(new Runnable() {
			
			@Override
			public void run() {
				mEventTextView.setText("");
				mEventTextView.setVisibility(View.VISIBLE);
				mEventTextView.setText(event.getEvent());
				Log.i("uid","BellingEventNotification "+event.getEvent());
					
				}
				
			
		});

		mHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mEventTextView.setVisibility(View.GONE);
				
			}
		}, 7000);
		
	}

	@Override
	protected void onDestroy() {
		// Mirrors onCreate's registration and flag, and drops any pending unlock timeout so it
		// cannot post after destruction.
		EventBus.getDefault().unregister(this);
		DPS_Service.APP_ISLIVEVIEW = false;
		mHandle.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
	/*-------- EyeDeviceObserver  包括：连接信息接收、图片接收、命令应答接收，报警事件接收  (此段结束) ：---------*/
}
