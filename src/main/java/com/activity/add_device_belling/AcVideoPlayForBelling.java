/*
 * Shows a live doorbell call from one device. It reads the device and event ids from the launching
 * intent, looks the device up in EyeDeviceManager, connects on resume and disconnects on pause by
 * posting messages to mHandle. Session results from the device come back through the
 * IRegisterIOTCListener callbacks. They are delayed one second and replayed on mHandle, whose
 * switch turns them into UI changes, automatic listening and recording, or reconnect attempts.
 * Listen, speak, full-screen and remote-unlock controls share one click listener, and unlock
 * replies come back as IOCtrl data that the same handler turns into toasts. A server query can
 * mark the device blacklisted, which disconnects it and disables the controls, and answered or
 * missed calls are reported to the server as event status changes.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.view.CommomSingleButtonDialog;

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

/**
 * The activity registers itself as an IOTC listener on each CONNECT_DEVICE message and again in
 * remoteOpenLock. Only receiveSessionInfo_Belling and receiveIOCtrlData_Belling act on what they
 * receive; the other callbacks are empty or only log.
 */
public class AcVideoPlayForBelling extends Activity implements IRegisterIOTCListener {
    

    

    private ImageView iv_pickup,iv_handup,iv_listen;
    private ImageView iv_full_screen;
    /**
     * ll_portrait and ll_landscape are swapped by orientation. lyt_openlock_portrait is shown only
     * when the app name string matches one of two fixed values.
     */
    private LinearLayout ll_portrait, ll_landscape,lyt_openlock_portrait;
    private ImageView iv_listen_portrait;
    private ImageView iv_back;
    private ImageView iv_speak_portrait,iv_openlock_portrait,iv_openlock;
    private RelativeLayout help_and_feedback_tittlebar;
    private TextView middle_text;

    private EyeVideoView_Belling mEyeVideoView_Belling;
    private ScrollTextView mScrollTextView;
    private ScrollTextView mEventTextView;
    private Context mContext;
    private ImageView iv_speak;
    /**
     * isSpeaking and isListening record whether startSpeak or startListen has run on mEyeDevice
     * without a matching stop. Every toggle also flips the icons of both orientations together.
     */
    private boolean isSpeaking = false;
    private boolean isListening = false;
    /**
     * Guards the busy dialog of message 11 so repeated busy results do not stack dialogs.
     */
    private boolean isBusy = false;
    private String event_id = null;
    private String devid;
    private String devName = "";
    private String PPCS_UID;
    private String eventtime = "";
    private String event_type = "";
    private String sub_category = "";
    private String password = "";
    /**
     * Stays "NoAddress" when the intent extra is missing or empty; it is only compared with
     * "Fragment", and only for logging.
     */
    private String from = "NoAddress";
    /**
     * Set to "remoteOpenLock" by remoteOpenLock. The failure message only shows its toast while
     * this holds that value.
     */
    private String currentCMD = "noCommond";

    /**
     * Set true only by message 2, and only when eventtime is non-null. The back paths report a
     * missed event only while it is still false.
     */
    public boolean isAnswered = false;//定义当前事件的状态；初始化为false，表示没有应答；
    public boolean mIsLand = false;
    public boolean devIsConnected = false;
    /**
     * Cleared before each unlock request and set only by a "succeed" reply.
     */
    public boolean isOpend = false;
    /**
     * These values are sent as event_status by ChangeStatue. Ring and motion reuse 0 and 1 with
     * opposite meanings: an answered ring is 0, an answered motion event is 1.
     */
    public static int Accepted_Ring = 0;//接受
    public static int Missed_Ring = 1;//呼叫未接
    public static int Motion = 0;//未接
    public static int Answered_Motion = 1;//已接

    private String TAG = this.getClass().getSimpleName();
    /**
     * Holds the pending unlock timeout so both reply paths can cancel it with removeCallbacks.
     */
    private Runnable runnable = null;
    private EyeDevice mEyeDevice;
    private EyeDeviceInfo mEyeDeviceInfo;
    private boolean isSavingVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//设置全屏
        Window win = getWindow();
        // These flags let the call screen appear over the lock screen, turn the display on and
        // keep it on. They are set before super.onCreate and setContentView, so the first frame
        // already uses them.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The same flag is given as both value and mask, so only KEEP_SCREEN_ON is touched and the
        // flags added above are kept.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_play_belling);
        //
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
    	// mContext is assigned first because initData, the HTTP query and every dialog use it.
    	mContext=this;
        /** 视频显示通道 */
        mEyeVideoView_Belling = (EyeVideoView_Belling) findViewById(R.id.mEyeVideoView);

        /** 接听 */
        middle_text = (TextView) findViewById(R.id.middle_text);
        iv_handup = (ImageView) findViewById(R.id.iv_handup);
        iv_pickup = (ImageView) findViewById(R.id.iv_pickup);

        /** 监听 */
        iv_listen = (ImageView) findViewById(R.id.iv_listen);

        /** 说话 */
        iv_speak = (ImageView) findViewById(R.id.iv_speak);

        /** 开锁 */
        iv_openlock = (ImageView) findViewById(R.id.iv_openlock);

        /** 滚动文本 */
        mScrollTextView = (ScrollTextView) findViewById(R.id.status);
        mEventTextView = (ScrollTextView) findViewById(R.id.eventtxt);

        // The event text stays hidden until a BellingEventNotification arrives. The status text
        // stays visible until message 2 hides it.
        mEventTextView.setVisibility(View.GONE);
        mScrollTextView.setVisibility(View.VISIBLE);

        //
        help_and_feedback_tittlebar = (RelativeLayout) findViewById(R.id.help_and_feedback_tittlebar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        ll_portrait = (LinearLayout) findViewById(R.id.ll_portrait);
        ll_landscape = (LinearLayout) findViewById(R.id.ll_landscape);
        lyt_openlock_portrait = (LinearLayout) findViewById(R.id.lyt_openlock_portrait);
        ll_landscape.setVisibility(View.GONE);

        // Only the portrait unlock row depends on the app name; the landscape iv_openlock has no
        // such check.
        if (getString(R.string.app_name).equals("云安通+") || getString(R.string.app_name).equals("YunAnTongPlus")) {
            lyt_openlock_portrait.setVisibility(View.VISIBLE);
        } else {
            lyt_openlock_portrait.setVisibility(View.GONE);
        }

        iv_listen_portrait = (ImageView) findViewById(R.id.iv_listen_portrait);
        iv_speak_portrait = (ImageView) findViewById(R.id.iv_speak_portrait);
        iv_openlock_portrait = (ImageView) findViewById(R.id.iv_openlock_portrait);

        //
        if (getIntent().getStringExtra("sub_category") != null) {
            sub_category = getIntent().getStringExtra("sub_category");
        } else {
            sub_category = "";
        }

        //
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            help_and_feedback_tittlebar.setVisibility(View.GONE);
        } else {
            help_and_feedback_tittlebar.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
    	//
    	EventBus bus = EventBus.getDefault();
        // Registered here and unregistered in onDestroy, so BellingEventNotification is delivered
        // for the whole lifetime of the activity.
        bus.register(this);
    	//
        DPS_Service.APP_ISLIVEVIEW = true;
        //
        PPCS_UID = getIntent().getStringExtra("p2pid");
        devid = getIntent().getStringExtra("devGid");//
        event_id = getIntent().getStringExtra("event_id");
        eventtime = getIntent().getStringExtra("eventtime");
        if (getIntent().getStringExtra("from") != null && !getIntent().getStringExtra("from").equals("")) {
            from = getIntent().getStringExtra("from");
        } else {
            from = "NoAddress";
        }

        GLog.I(TAG, " 110.onCreate（）接收：uid="+PPCS_UID +" devid="+devid+" sub_category="+sub_category+" from=" + from);
        // 呼叫类型,用于变更呼叫状态的标识 0 - Motion 运动 1 -Ring 门口机
        event_type = getIntent().getStringExtra("event_type");


        // CON_MODE is reset to 0 here and in CONNECT_DEVICE. In this class it is read only by the
        // debug toast of message 2.
        EyeDevice.CON_MODE = 0;

    	// Both lookups use devid. mEyeDevice is null-checked in CONNECT_DEVICE and
    	// DISCONNECT_DEVICE, but mEyeDeviceInfo is used without a check here, in checkBlackList,
    	// onResume and the offline message, so this lookup must succeed.
    	mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
    	mEyeDeviceInfo=EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid); 
        devName = mEyeDeviceInfo.getName();
    	GLog.I(TAG, "onCreate()方法：===> \n eventtime="+eventtime+
                        "\n event_id="+event_id+
                        "\n devid="+devid+
                        "\n PPCS_UID="+PPCS_UID+
    			        "\n mEyeDevice="+mEyeDevice+
                        "\n mEyeDeviceInfo="+mEyeDeviceInfo+
                        "\n devName="+devName+
                        "\n sub_category="+sub_category);

        // The title keeps its layout text when the device has no name.
        if (devName != null) {
            middle_text.setText(devName);
        }

        // Runs last because disableUI needs the views and the device objects resolved above.
        checkBlackList();
    }
    
    private void checkBlackList() {
    	// A cached blacklist flag disables the UI at once without a request. Otherwise the server
    	// is asked asynchronously. onResume can connect before the answer arrives, and a later
    	// blacklist answer then tears the session down through disableUI.
    	if (mEyeDeviceInfo.getBlacklist()) disableUI();
		else {
			//设备对象添加
	    	HashMap<String, String> lHashMap = new HashMap<String,String>();
	    	lHashMap.put("devid", devid);
	    	
	    	HttpUtils lHttpUtils = HttpUtils.getInstance(mContext);
	    	// The request carries only devid, under the device_query_access_domain action.
	    	lHttpUtils.doInit(lHashMap, mContext, "device_query_access_domain");
	    	lHttpUtils.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) 
				{	
					try {
						int retCode = jsonObject.getInt("retcode");
						// Only retcode 0 clears the flag. Any other code in a success body leaves
						// the cached value unchanged.
						if (retCode == 0) {
							mEyeDeviceInfo.setBlacklist(false);
							
							GLog.I(TAG, "initData() ---> checkBlackList() ---> "
									+ "onSuccess() 当前设备是: ---> 白名单设备");
						}

					} catch (Exception e) {
						GLog.I(TAG, "initData() ---> checkBlackList() ---> "
								+ "onSuccess() catch 数据解析异常了 "+e.getMessage());
					}
				}
				
				@Override
				public void onFailure(VolleyError volleyError, String errStr) 
				{
					GLog.I(TAG, "initData() ---> checkBlackList() ---> "
							+ "onFailure() errStr="+errStr);
					try {
						// Timeout and no-connection errors leave the flag as it was, so a network
						// failure alone never blacklists a device.
						if ((errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")) ||
							(errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError"))	) {
							
						} else if (errStr != null && errStr.length()>0 && errStr.contains("{")) {
							JSONObject json = new JSONObject(errStr);
							int retCode = json.getInt("retcode");
					        if (retCode == 3320) {
    							GLog.I(TAG, "initData() ---> checkBlackList() ---> "
    									+ "onFailure() ---> 当前设备是: ---> 黑名单设备 retCode="+retCode);
    							mEyeDeviceInfo.setBlacklist(true); 
    							disableUI();
						    }
						}
					} catch (Exception e) {
						
					}
				}
			});
		}
    }
    
    /**
     * DISCONNECT_DEVICE is posted rather than run directly, so the teardown happens after the
     * current callback returns. Only the full-screen button and the three portrait buttons are
     * disabled.
     */
    private void disableUI() {
		//挂断
		mHandle.sendEmptyMessage(DISCONNECT_DEVICE);

        //提示
        String title = getString(R.string.warm_prompt);
        String content = getString(R.string.update_tip);
        showMessageDialog(title, content);

        //
        iv_full_screen.setEnabled(false);
  		iv_speak_portrait.setEnabled(false);
  		iv_listen_portrait.setEnabled(false);
  		iv_openlock_portrait.setEnabled(false);
	}

    /**
     * The dialog has one button, and only a confirm click dismisses it.
     */
    private void showMessageDialog(String title, String content) {
		
		new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
			
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
			
		}).setTitle(title).show();
	
    }

    /**
     * All eight controls share one listener that branches on the view id.
     */
    private void initListener() {
        iv_back.setOnClickListener(mToalCilckListener);
        iv_full_screen.setOnClickListener(mToalCilckListener);
        iv_listen.setOnClickListener(mToalCilckListener);
        iv_speak.setOnClickListener(mToalCilckListener);
        iv_openlock.setOnClickListener(mToalCilckListener);
        iv_listen_portrait.setOnClickListener(mToalCilckListener);
        iv_speak_portrait.setOnClickListener(mToalCilckListener);
        iv_openlock_portrait.setOnClickListener(mToalCilckListener);
    }

    /**
     * Only finishes; the missed-call report for the back key is made in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        if (from != null && from.equals("Fragment")) {
            GLog.I(TAG, "1.===>iv_back返回事件的监听 EventBus给MainActivity发送了一条消息： changeToFirstFragment！");
        }
        finish();
        super.onBackPressed();
    }

    /**
     * 点击事件监听处理
     */
    private View.OnClickListener mToalCilckListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    GLog.I(TAG, "1.===>iv_back返回事件的监听："+"  eventtime="+eventtime+"  isAnswered="+isAnswered);

                    // The missed report needs both an event time from the intent and no message 2
                    // so far. For example, backing out of a ring event before the session connects
                    // sends event_status 1 (Missed_Ring).
                    if ((eventtime != null) && (!isAnswered)) {
                        ChangeStatue(false);
                    }

                    if (from != null && from.equals("Fragment")) {
                        GLog.I(TAG, "1.===>iv_back返回事件的监听 EventBus给MainActivity发送了一条消息： changeToFirstFragment！");
                    }

                    finish();
                    break;
                
                case R.id.iv_listen:
                	// Each toggle does nothing unless the session is connected. Both the landscape
                	// and portrait icons are updated so the two button bars agree.
                	if (mEyeDevice.isSessionConnected()) {
                        if (isListening) {
                        	isListening = false;
                        	mEyeDevice.stopListen();
                            iv_listen.setImageResource(R.drawable.bg_listen_disable);
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_disable);
                        } else {
                        	isListening = true;
                        	mEyeDevice.startListen();
                            iv_listen.setImageResource(R.drawable.bg_listen_enable);
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_enable);
                        }
                    }
                    break;
                case R.id.iv_speak:
                	if (mEyeDevice.isSessionConnected()) {
                        if (isSpeaking) {
                        	isSpeaking = false;
                        	mEyeDevice.stopSpeak(AcVideoPlayForBelling.this);
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                        } else {
                        	isSpeaking = true;
                            //
                            mEyeDevice.startSpeak(AcVideoPlayForBelling.this);
                            iv_speak.setImageResource(R.drawable.bg_speak_enable);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_enable);
                        }
                    }

                    break;

                case R.id.iv_openlock_portrait:
                case R.id.iv_openlock:
                	// Both unlock buttons open the same password dialog. The last argument false
                	// keeps an outside touch from cancelling it.
                	customDialog(mContext.getText(R.string.remote_open_lock), mContext.getText(R.string.input_pwd_6_16_int),
    						mContext.getString(R.string.cancel), mContext.getString(R.string.open_lock), false);
                    break;

                case R.id.iv_full_screen:
                    // Only the requested orientation is switched here; the layout swap itself
                    // happens in onConfigurationChanged.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;

                case R.id.iv_speak_portrait:

                    if (mEyeDevice.isSessionConnected()) {
                        if (isSpeaking) {
                        	isSpeaking = false;
                        	mEyeDevice.stopSpeak(AcVideoPlayForBelling.this);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                        } else {
                        	isSpeaking = true;
                            //
                        	mEyeDevice.startSpeak(AcVideoPlayForBelling.this);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_enable);
                            iv_speak.setImageResource(R.drawable.bg_speak_enable);
                        }
                    }

                    break;
                    
                case R.id.iv_listen_portrait:
                	if (mEyeDevice.isSessionConnected()) {
                        if (isListening) {
                        	isListening = false;
                        	mEyeDevice.stopListen();
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_disable);
                            iv_listen.setImageResource(R.drawable.bg_listen_disable);
                        } else {
                        	isListening = true;
                        	mEyeDevice.startListen();
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_enable);
                            iv_listen.setImageResource(R.drawable.bg_listen_enable);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /*------------------------------------------------------------------------------*/
    /******************************* 视频播放相关 ********************************/
    /*------------------------------------------------------------------------------*/

    int nTryCnts = 3;
    /**
     * Every delayed session-result message carries this object as its obj, so onPause can drop
     * just those messages with removeCallbacksAndMessages.
     */
    private final Object sessionMsgToken = new Object();

    public static final int CHECK_NETWORK = 300;
    /**
     * These codes share msg.what with the device result codes, which receiveSessionInfo_Belling
     * passes straight through as what.
     */
    public static final int CONNECT_DEVICE = 90;
    public static final int DISCONNECT_DEVICE = 100;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Every case below therefore runs on the UI thread, and device callbacks
     * reach the views through this handler.
     */
    public Handler mHandle = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Value -1 is posted both by the unlock timeout and by a failure reply.
                case wErrorNo_DMS_FAILURE:
                    //开锁失败或超时
                    if (currentCMD != null && currentCMD.equalsIgnoreCase("remoteOpenLock")) {
                        ShapeLoadingDialog.Dialog_dismiss();
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.open_lock_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                	// Hides the control bar of the other orientation and shows the connecting
                	// text.
                	if (!mIsLand) {
						ll_landscape.setVisibility(View.GONE);
					} else {
						ll_portrait.setVisibility(View.GONE);
					}
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText(getResources().getString(R.string.save_push_connecting));
                    break;
                case 2:
                    // Connection is established here. When the call came with an event time, it is
                    // reported as answered, which also stops the back paths from reporting it as
                    // missed.
                    devIsConnected = true;

                    if (eventtime != null) {
                        isAnswered = true;
                        ChangeStatue(true);// 修改事件的状态
                    }

                    if (mEyeDevice.isSessionConnected()) {
                        //开始直播视频，音频监听
						if (!isListening) {
							isListening = true;
							//
                            mEyeDevice.startListen();
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_enable);
                            iv_listen.setImageResource(R.drawable.bg_listen_enable);
                        }
						
						//
						mScrollTextView.setVisibility(View.GONE);
						
						//
		                mEyeDevice.setRecordFile(getVideoName());
						//开始录制
		                mEyeDevice.startRecording(mEyeDeviceInfo.getRecord());

						if (EyeDevice.DEBUG_MODE) {
							String strMode = "";
							
							if (EyeDevice.CON_MODE == 0) {
								strMode = "P2P Mode";
							} else if (EyeDevice.CON_MODE == 1) {
								strMode = "Relay Mode";
							}
							
							AlertUtils.toastShortSuccess(AcVideoPlayForBelling.this, strMode);
						}
                    }
                    break;
                // Codes 4 and 8 are matched on purpose with no action, so they do not fall into
                // default and use up a reconnect attempt.
                case 4:
                case 8:
                	
                    break;
                case 9:
                    ll_landscape.setVisibility(View.GONE);
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText("Unknown License");

                    break;
                case 6:
                    // Both messages are queued in order, so the teardown finishes before the
                    // reconnect starts.
                    sendEmptyMessage(DISCONNECT_DEVICE);
                    sendEmptyMessage(CONNECT_DEVICE);

                    break;

                case CONNECT_DEVICE:
                	if (mEyeDevice != null) {
                		// Both the video view and the activity are registered before connecting,
                		// so the first results reach both. The existing session is dropped before
                		// a new one is opened, and only then does decoding start.
                		EyeDevice.CON_MODE = 0;
                		//注册一个回调接口
                		mEyeDevice.registerIOTCListener(mEyeVideoView_Belling);
                		mEyeDevice.registerIOTCListener(AcVideoPlayForBelling.this);
                		mEyeDevice.disconnectBellingDev();
                		mEyeDevice.connectBellingDev();
                		mEyeDevice.startReceiveAndDecodeVideoBelling();
                		Log.i("uid", "mEyeDevice "+mEyeDevice.getUID());
                    }
                    
                	break;

                // Stops audio, then unregisters listeners, then stops decoding and disconnects.
                // This order keeps callbacks from arriving after the views stop listening. The
                // flags and the icons of both orientations are reset here.
                case DISCONNECT_DEVICE:
                    if (mEyeDevice != null) {
                    	
                    	if (isListening) {
                            mEyeDevice.stopListen();
                            isListening = false;
                        }
                    	
                        iv_listen_portrait.setImageResource(R.drawable.bg_listen_disable);
                        iv_listen.setImageResource(R.drawable.bg_listen_disable);

                        if (isSpeaking) {
                        	mEyeDevice.stopSpeak(AcVideoPlayForBelling.this);
                        	isSpeaking = false;
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                        }
                        
                        //取消回调接口的绑定
                        mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
                        mEyeDevice.unregisterIOTCListener(AcVideoPlayForBelling.this);
                        mEyeDevice.stopReceiveAndDecodeVideoBelling();
                        mEyeDevice.disconnectBellingDev();
                    }
                    break;

                case 11:
                    // Later busy results are ignored until 6 seconds after the user presses the
                    // dialog button. For example, a second code 11 arriving 2 seconds after the
                    // click is dropped.
                    if (!isBusy) {
                        isBusy = true;
                        //
                        String errTip = getResources().getString(R.string.IDS_SESSION_BUSY);
                        //
                        MyDialog2.initMyDialogBy1Buttoon(AcVideoPlayForBelling.this, "", errTip,false,getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack() {
                            @Override
                            public void OnButtonClick(int clickId) {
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
                    
                case 666:
                	// Any loading dialog already showing is dismissed first, so only one is ever
                	// on screen.
                	ShapeLoadingDialog.Dialog_dismiss();
                	ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);
                	break;
                	
                /*
                 * 远程开锁的直播命令回调
                 */
                case 1793:
					ShapeLoadingDialog.Dialog_dismiss();
					// A reply has arrived, so the 30-second failure runnable is cancelled before
					// the payload is handled.
					mHandle.removeCallbacks(runnable);
					GLog.I(TAG, "mHandle.sendMessage(msg)666");

					//从message.getData()获取data数据；
					byte[] data_get =  msg.getData().getByteArray("data");
					// The payload bytes are decoded with the platform default charset. A body
					// without a reValue key makes getString throw, and the catch below only prints
					// the exception.
					String dataStr2 = new String(data_get);
					GLog.I(TAG, "mHandle.sendMessage(msg)远程开锁返回的数据  dataStr2="+dataStr2);

					JSONObject json;
					try
					{
						json = new JSONObject(dataStr2);
						String reValue;
						if (json.getString("reValue") != null) {
							reValue = json.getString("reValue");
							// Each known reply text shows its own toast, and only "succeed" sets
							// isOpend. An unknown text is logged and returns without a toast.
							switch (reValue) {
								case "succeed":
									isOpend = true;
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.open_lock_successed),
											Toast.LENGTH_SHORT).show();
									break;
								case "password error":
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.open_lock_pwd_fail),
											Toast.LENGTH_SHORT).show();
									break;
								case "be locked":
									//已被锁
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.open_lock_be_ocked),
											Toast.LENGTH_SHORT).show();
									break;
								case "equipment fault":
									//设备出现故障
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.open_lock_equipment_fault),
											Toast.LENGTH_SHORT).show();
									break;
								case "invalid password":
									//密码无效
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.open_lock_pwd_invalid),
											Toast.LENGTH_SHORT).show();
									break;
								default:
									GLog.I(TAG, "开锁-----reValue异常："+reValue);
									return;
							}
						} else {
							GLog.I(TAG,"开锁-----reValue返回为空或者空串！");
							return;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
               		break;
                    
                default:
                    // Any other code shows the device name, the offline text and the code, and
                    // spends one retry. nTryCnts is decremented before the check, so starting at 3
                    // gives two reconnects: the first unknown code leaves 2 and retries, the
                    // second leaves 1 and retries, the third leaves 0 and stops. Nothing in this
                    // class raises the count again.
                    ll_landscape.setVisibility(View.GONE);
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText(mEyeDeviceInfo.getName() + getText(R.string.IDS_OFF_LINE) + msg.what);
                    //
                    nTryCnts--;
                    
                    if (nTryCnts > 0) {
                    	sendEmptyMessage(DISCONNECT_DEVICE);
                        sendEmptyMessage(CONNECT_DEVICE);
                    }
                    break;
            }
        }
    };

    /*------------------------------------------------------------------------------*/
    /****************************** 视频播放相关 ********************************/
    /*------------------------------------------------------------------------------*/

    public static final short wErrorNo_DMS_FAILURE = -1;
    public static final short wErrorNo_DMS_SUCCESS = 0;

    @Override
    protected void onResume() {
    	// Connects only when the cached flag is false. The connect is posted, so it runs after
    	// onResume returns.
    	if (!mEyeDeviceInfo.getBlacklist()) {
    		mHandle.sendEmptyMessage(CONNECT_DEVICE);
    	}
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// Result messages queued in the last second are dropped first. Without this, a delayed
    	// code such as 6 could reconnect the device after the disconnect below.
    	mHandle.removeCallbacksAndMessages(sessionMsgToken);
    	mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
        super.onPause();
    }

    private String getDevNameByDevid() {
        // Returns the device name, or an empty string when the name is null.
        return mEyeDeviceInfo.getName() == null ? "" : mEyeDeviceInfo.getName();
    }

    private void landscapeMode() {
        // mIsLand is read by message 1 to decide which control bar to hide.
        mIsLand = true;
        help_and_feedback_tittlebar.setVisibility(View.GONE);
        ll_landscape.setVisibility(View.VISIBLE);
        ll_portrait.setVisibility(View.GONE);

        iv_speak.setVisibility(View.VISIBLE);
        iv_listen.setVisibility(View.VISIBLE);
    }

    private void portraitMode() {
        mIsLand = false;
        help_and_feedback_tittlebar.setVisibility(View.VISIBLE);
        ll_portrait.setVisibility(View.VISIBLE);
        ll_landscape.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches layouts on the new orientation. Other orientation values change nothing before
        // super is called.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeMode();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitMode();
        }

        super.onConfigurationChanged(newConfig);
    }

    //修改事件的状态
    private void ChangeStatue(boolean flag) {
        // The event type and the flag pick the status, and an unknown type sends 0. For example,
        // type "1" with flag false sends Missed_Ring (1), and type "0" with flag true sends
        // Answered_Motion (1).
        int event_status = 0;

        if (event_type != null) {
            if (event_type.equalsIgnoreCase("0")) {
                if (flag) {
                    event_status = Answered_Motion;//修改运动状态  已接接
                } else {
                	event_status = Motion;//修改运动状态  未接
                }

            } else if (event_type.equalsIgnoreCase("1")) {
                if (flag) {
                    event_status = Accepted_Ring;//修改门口机状态
                } else {
                	event_status = Missed_Ring;//修改门口机状态
                }
            }
        }

        SharedUtils sharedUtils = SharedUtils.getInstance(this);
        // sid defaults to an empty string when nothing is stored. The request sends devid, sid,
        // event_id and the status, with the status converted to a string.
        String sid = sharedUtils.getString(SharedUtils.SID, "");
        sharedUtils.getString(SharedUtils.USERID, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("devid", devid);// 设备devid（*）
        map.put("sid", sid);// 用户的sid（*）
        map.put("event_id", event_id);// 事件id（*）
        map.put("event_status", event_status + "");// 事件状态
        //判断当前内存泄露检测是否启动
        HttpUtils mHttpUtils;
        // When MMLeakTest is false each call gets its own HttpUtils; otherwise the shared instance
        // is used. Both outcomes are only logged, and a failed update is not retried.
        if (EventObj.MMLeakTest == false) {
            mHttpUtils = new HttpUtils(this);
        } else {
            mHttpUtils = HttpUtils.getInstance(this);
        }
        mHttpUtils.doInit(map, this, "modify_device_event");
        mHttpUtils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				String jsonStr = jsonObject.toString();
        		Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity " + " jsonStr="+jsonStr);
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity " + " errStr="+errStr);
				
			}
		});
    }

    /******************************************************************************************************************************
     * 远程开关锁的密码输入框
     * @param title 标题
     * @param hintStr 提示内容
     * @param noStr 取消按钮文字
     * @param yesStr 确定按钮文字
     * @param outclickswitch 点击对话框外部是否取消
     *******************************************************************************************************************************/
    private void customDialog(CharSequence title, CharSequence hintStr, String noStr, String yesStr, final boolean outclickswitch) {

        // Empty or null arguments fall back to default strings, and an empty hint hides the hint
        // view completely.
        final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
        View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        final EditText et_input = (EditText) view.findViewById(R.id.et_input);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        //设置标题
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
        } else {
            tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
        }

        //设置内容
        if (hintStr != null && !hintStr.equals("")) {
            tv_hint.setText(hintStr);
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
        }

        //设置按钮1文字
        if (noStr != null && !noStr.equals("")) {
            tv_cancel.setText(noStr);
        } else {
            tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
        }

        //设置按钮2文字
        if (yesStr != null && !yesStr.equals("")) {
            tv_confirm.setText(yesStr);
        } else {
            tv_confirm.setText(mContext.getResources().getString(R.string.ok));
        }
        dialog.setContentView(view);//初始化对话框内容
        dialog.setCanceledOnTouchOutside(outclickswitch);

        //一定要在 setContentView之后调用，否则无效
        // 如果view的高度像素值是小于MinHeight的，就会变成MinHeight的像素值；反之，如果view的高度像素值是大于MinHeight属性值的，
        // 就会显示MinHeight的像素值； 如果view的高度像素值是大于MaxHeight属性值的，就会显示MaxHeight的像素值；
        view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));//设置控件的最小高度值
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f);//宽度为屏幕的75%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;//显示屏幕中间
        dialogWindow.setAttributes(lp);
        //设置监听
        //确定的监听
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only turns the hint red and focuses the field; the dialog stays
                // open.
                if (et_input.getText() == null || et_input.getText().toString().equals("")) {
                    et_input.setHint(getString(R.string.password_is_empty));
                    et_input.setHintTextColor(getResources().getColor(R.color.main_red));
                    et_input.requestFocus();

                } else {
                    password = et_input.getText().toString();
                    // The accepted length runs from 6 to 16 characters inclusive: 5 or 17
                    // characters show the error, while 6 or 16 go through. password must be set
                    // before remoteOpenLock, which reads the field.
                    if (password.length() < 6 || password.length() > 16) {
                        et_input.setError(getString(R.string.pwd_length_is_illegal));
                        et_input.requestFocus();
                    } else {
                        //调用远程开锁
                    	remoteOpenLock();
                        dialog.dismiss();
                        et_input.clearFocus();//EditText(或TextView)先要获取焦点，然后控制它失去焦点才会触发onFocusChange事件
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // 隐藏软键盘 getWindow().getDecorView()指的整个Activity的最顶层View
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        });

        //取消的监听
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                et_input.clearFocus();//EditText(或TextView)先要获取焦点，然后控制它失去焦点才会触发onFocusChange事件
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘 getWindow().getDecorView()指的整个Activity的最顶层View
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialog.show();

        //延时显示键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 远程开关锁：通过 IOCtrl 向设备发送开锁命令，30 秒内无应答视为失败
     */
    private void remoteOpenLock() {
        //
        currentCMD = "remoteOpenLock";

        //显示加载
        mHandle.sendEmptyMessage(666);

        //构建开锁命令需要传递的参数
        JSONObject openlockReqJson = new JSONObject();
        try {
            GLog.I(TAG, "1.password length=" + password.length());
            openlockReqJson.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //发送命令
        mEyeDevice.registerIOTCListener(this);
        isOpend = false;
        // The request goes out as type 1792, and receiveIOCtrlData_Belling handles the reply as
        // type 1793.
        mEyeDevice.sendIOCtrl((short) 1792, openlockReqJson);
        GLog.I(TAG, "==== openLock ==== 1.远程开锁命令已发送");

        //判断开锁的指令是否发送成功?
        runnable = new Runnable() {

            @Override
            public void run() {
                ShapeLoadingDialog.Dialog_dismiss();
                mHandle.sendEmptyMessage(wErrorNo_DMS_FAILURE);//开锁失败
            }
        };
        mHandle.postDelayed(runnable, 30000);//毫秒
    }


    /**
     * These base callbacks are left empty; session and IOCtrl handling live in the _Belling
     * variants.
     */
    @Override
    public void receiveSessionInfo(BaseDevice device, int resultCode) {
        //
    }

    @Override
    public void receiveIOCtrlData(BaseDevice device, short dwMsgType, byte[] data) {

    }

    /*------------------------------------------------------------------------------*/
    /********************* IRegisterIOTCListener Overrides（实现接口）*******************/
    /*------------------------------------------------------------------------------*/

    @Override
    public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
        // Results from other devices are ignored. The resultCode becomes msg.what unchanged, is
        // delayed 1 second and carries sessionMsgToken so onPause can drop it.
        if (mEyeDevice == device) {
            Log.i(TAG, "4.1.---直播模式---receiveSessionInfo resultCode=" + resultCode);
        	mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
        }
    }

    @Override
    public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType, short wErrorNo, byte[] data) {
        // The UI is touched only through messages on mHandle.
        Log.i(TAG, "4.2.---直播模式---receiveIOCtrlData() dwMsgType=" + dwMsgType + " data.length=" + data.length);
        //接收远程开关锁的消息
        switch (dwMsgType) {
            case 1793:
                GLog.I(TAG, "==== openLock ==== 2.远程开锁命令已收到应答");
                // A failure cancels the timeout and posts -1 for the toast. A success copies the
                // payload into a Bundle under "data" with what 1793, and the handler cancels the
                // timeout. Any other error number is ignored, so the pending timeout later reports
                // a failure.
                switch (wErrorNo) {
                    case wErrorNo_DMS_FAILURE:
                        ShapeLoadingDialog.Dialog_dismiss();
                        GLog.I(TAG, "==== openLock ==== 2.1 远程开锁   失败！");
                        mHandle.removeCallbacks(runnable);
                        //--------------结果-处理发送消息到主线程
                        Message msg_Failure = mHandle.obtainMessage();
                        msg_Failure.what = wErrorNo_DMS_FAILURE;
                        mHandle.sendMessage(msg_Failure);
                        break;

                    case wErrorNo_DMS_SUCCESS:
                        GLog.I(TAG, "==== openLock ==== 2.1 远程开锁   命令成功返回应答！");
                        //--------------结果-处理发送消息到主线程
                        Message msg = mHandle.obtainMessage();
                        GLog.I(TAG, "mHandle.sendMessage(msg)111");
                        msg.what = dwMsgType;
                        GLog.I(TAG, "mHandle.sendMessage(msg)222");
                        Bundle b = new Bundle();//存放数据
                        b.putByteArray("data", data);
                        GLog.I(TAG, "mHandle.sendMessage(msg)333");
                        msg.setData(b);
                        GLog.I(TAG, "mHandle.sendMessage(msg)444");
                        mHandle.sendMessage(msg);
                        GLog.I(TAG, "mHandle.sendMessage(msg)555");
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void receiveFrameData_Belling(EyeDevice device, int resultCode, EyeFrameData data, Bitmap bmp) {
        // Only logs the frame type and size; the frames are drawn by the registered video view.
        Log.i(TAG, "4.3.---直播模式---receiveFrameData() resultCode=" + resultCode + " 帧类型："
                + data.getType() + " 帧大小：" + data.getSize());
    }

    /*------------------------------------------------------------------------------*/
    /********************* Util（工具类）**********************************/
    /*------------------------------------------------------------------------------*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a missed event under the same condition as the back arrow,
        // finishes, and then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 判断是否是后退键
        {
            if ((eventtime != null) && (!isAnswered)) {
                ChangeStatue(false);
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 最近一次生成的录像文件名
     */
    private static String filename;

    /**
     * 根据当前年月日时分秒组合成录像文件名，格式为 yyyy-MM-dd HH_mm_ss.mp4
     *
     * @return
     */
    public static String getFileNameWithTime2() {
        // Calendar.MONTH starts at 0, hence the +1. Each field below 10 gets a leading zero: month
        // value 2 becomes "03", and 9:05:30 becomes "09_05_30". Names only go down to the second,
        // so two calls within one second return the same name.
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int mHour = c.get(Calendar.HOUR_OF_DAY);//时
        int mMinute = c.get(Calendar.MINUTE);//分
        int mSec = c.get(Calendar.SECOND);
        c.get(Calendar.MILLISECOND);

        sb.append(mYear);
        sb.append('-');
        if (mMonth < 10)
            sb.append('0');
        sb.append(mMonth);
        sb.append('-');
        if (mDay < 10)
            sb.append('0');
        sb.append(mDay);
        sb.append(" ");

        if (mHour < 10)
            sb.append('0');
        sb.append(mHour);
        sb.append("_");
        if (mMinute < 10)
            sb.append('0');
        sb.append(mMinute);
        sb.append("_");
        if (mSec < 10)
            sb.append('0');
        sb.append(mSec);
        sb.append(".mp4");

        filename = sb.toString();

        return sb.toString();
    }

    public String getVideoName() {
        // The path is built as external storage, then /Record/, then the device UID, then the
        // timestamped file name.
        File sdCardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
        File sdCardDirTwo = new File(sdCardDir.getAbsolutePath() + "/" + mEyeDevice.getUID());

        // mkdir creates only one level, so the parent is made first. A failure or
        // SecurityException is ignored and the path is returned anyway.
        if (!sdCardDir.exists()) {
            try {
                sdCardDir.mkdir();
            } catch (SecurityException se) {
            }
        }

        if (!sdCardDirTwo.exists()) {
            try {
                sdCardDirTwo.mkdir();
            } catch (SecurityException se) {
            }
        }

        String path = sdCardDirTwo.getAbsoluteFile() + "/" + getFileNameWithTime2();

        return path;
    }

    @Subscribe
    public void onEventMainThread(BellingEventNotification event) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                // The text is cleared and set again. Each event schedules its own hide 7 seconds
                // later.
                mEventTextView.setText("");
                mEventTextView.setVisibility(View.VISIBLE);
                mEventTextView.setText(event.getEvent());
                Log.i("uid", "BellingEventNotification "+event.getEvent());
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
    	EventBus bus = EventBus.getDefault();
        // Pairs with the register call in initData, so no events are delivered after destruction.
        bus.unregister(this);

        //
        DPS_Service.APP_ISLIVEVIEW = false;

        super.onDestroy();
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}

	@Override
	public void receiveFrameData(BaseDevice device, EyeFrameData data, Bitmap bmp) {
		
	}
}
