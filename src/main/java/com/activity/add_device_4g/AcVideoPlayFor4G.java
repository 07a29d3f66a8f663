/*
 * Runs a live session with one 4G device: it connects when the activity resumes, disconnects when
 * it pauses, and plays video through a video view that is registered as a listener next to the
 * activity. Session result codes and device control replies arrive through the device callbacks,
 * become messages for mHandle, and are handled there on the main thread. Requests go out with
 * sendIOCtrl for four things: reading server parameters, writing them, setting a plan schedule and
 * opening a lock. Each request is answered by a reply type one higher than its own. currentCMD
 * holds a command that has to wait for the session, and the handler's connected case sends it once
 * the device reports code 2. When the activity is launched for a notified event, it also reports
 * to the server whether that event was answered.
 */
package com.activity.add_device_4g;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.entity.ScheduleModel;
import com.event.AddMotionScheduleFor4G;
import com.event.BellingEventNotification;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.server.event.EventObj;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.ui.pack.ScrollTextView;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.RegexCheckUtils;
import com.util.ScreenUtils;
import com.util.SharedUtils;
import com.util.ToastUtils;
import com.video.EyeVideoView_Belling;
import com.view.CommomSingleButtonDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the _Belling callbacks of the listener interface do any work. The plain receive callbacks
 * are left empty, so anything the device reports through them is ignored here.
 */
public class AcVideoPlayFor4G extends Activity implements IRegisterIOTCListener {
    /**
     * Registered as a second IOTC listener in CONNECT_DEVICE and unregistered in
     * DISCONNECT_DEVICE, so video frames reach the view directly instead of passing through this
     * activity.
     */
    private EyeVideoView_Belling mEyeVideoView_Belling;
    /**
     * Looked up by devid in initData. The handler's connect and disconnect cases check it for
     * null, but the click handlers, remoteOpenLock and setServerParameters call it directly, so
     * they depend on the manager knowing the device.
     */
    private EyeDevice mEyeDevice;
    private EyeDeviceInfo mEyeDeviceInfo;
    private Context mContext;
    private TextView middle_text;
    private String devid;
    private ImageView iv_handup, iv_pickup, iv_listen, iv_speak, iv_openlock, iv_back, iv_full_screen;
    /**
     * Both audio flags are shared by the landscape and portrait buttons. Each toggle reads the
     * flag to decide between start and stop, then updates both icons, so the two layouts stay in
     * step.
     */
    private boolean isSpeaking = false;
    private boolean isListening = false;
    /**
     * Set while the session-busy dialog is up, or for 6000 ms after it is dismissed, so repeated
     * code 11 messages do not stack dialogs.
     */
    private boolean isBusy = false;
    private ScrollTextView mScrollTextView;
    private ScrollTextView mEventTextView;    //事件提示的信息框
    private String event_id = null;    //事件的ID
    private String PPCS_UID;
    private String devName = "";    //设备的dev别名
    private String eventtime = "";    //事件的时候,带上这个标识就是从 通知跳转过来的
    private String event_type = "";    //事件的类型  呼叫类型   0=移动侦测   1=呼叫门铃
    private String sub_category = "";

    //远程开门
    private LinearLayout ll_portrait, ll_landscape;//屏幕切换视图
    private LinearLayout lyt_openlock_portrait;//云安通 远程开门布局
    private String password = "";//输入的密码
    /**
     * Holds a command that is waiting to be sent. The values used are "noCommond",
     * "QueryServerParameters", "setPlanScheduling", "SetServerParameters" and "remoteOpenLock".
     * Handler case 2 sends and clears only the query and schedule commands. Case -1 checks for the
     * lock command.
     */
    private String currentCMD = "noCommond";//当前命令
    private ImageView iv_listen_portrait, iv_speak_portrait, iv_openlock_portrait;
    /**
     * Set in handler case 2 when the activity was opened for an event. The back button reports the
     * event as not taken only while this is still false.
     */
    public boolean isAnswered = false;
    private RelativeLayout help_and_feedback_tittlebar;
    /**
     * Chooses which listen icon DISCONNECT_DEVICE resets. It is switched by landscapeMode and
     * portraitMode.
     */
    public boolean mIsLand = false;
    public boolean devIsConnected = false;
    public boolean isOpend = false;

    private String TAG = getClass().getSimpleName();
    /**
     * Timeout for the open-lock request. remoteOpenLock posts it for 30 s. It is removed by the
     * 0x0701 reply case and by the failure branch of receiveIOCtrlData_Belling.
     */
    private Runnable runnable = null;

    //4G设备 服务器参数
    private EditText et_iotnb_domain, et_iotnb_ip, et_iotnb_port;
    private EditText et_http_domain, et_http_ip, et_http_port;
    private EditText et_ftp_server, et_ftp_port, et_ftp_user, et_ftp_pwd;
    private Button btn_submit;
    private Button btn_add_plan_schedule;

    private String iotnbserverip = "";
    private String iotnbserverport = "";
    private String iotnbserverdomain = "";
    private String httpserverip = "";
    private String httpserverport = "";
    private String httpserverdomain = "";
    private String ftpserver = "";
    private String ftpserverport = "";
    private String ftpuser = "";
    private String ftppass = "";

    /**
     * Built by the AddMotionScheduleFor4G subscriber and sent as the 0x0708 payload by handler
     * case 2. It stays null until the first schedule event arrives.
     */
    private JSONObject scheduleSONObject = null;
    private JSONArray scheduleArray = null;
    /** The plan schedule last saved, handed to the schedule screen to edit. */
    private List<ScheduleModel> scheduleRules = null;
    /**
     * Handler message codes. They share the what space with session result codes, which
     * receiveSessionInfo_Belling forwards unchanged, and with the literal codes 666 and 0x0701
     * used below.
     */
    public static final int CONNECT_DEVICE = 90;
    public static final int DISCONNECT_DEVICE = 100;
    /**
     * Posted to mHandle by receiveIOCtrlData_Belling once a reply's status is known. The handler
     * then dismisses the loading dialog and shows the matching toast, or fills in the fields.
     */
    public static final short SET_SERVER_PARAMETERS_FAILURE = 101;
    public static final short SET_SERVER_PARAMETERS_SUCCESS = 102;
    public static final short GET_SERVER_PARAMETERS_FAILURE = 103;
    public static final short GET_SERVER_PARAMETERS_SUCCESS = 104;
    public static final short SET_PLAN_SCHEDULE_FAILURE = 105;
    public static final short SET_PLAN_SCHEDULE_SUCCESS = 106;
    /**
     * Values of wErrorNo in device replies: -1 means the device refused the command and 0 means it
     * accepted it. Any other value falls to the empty default branch.
     */
    public static final short wErrorNo_DMS_FAILURE = -1;
    public static final short wErrorNo_DMS_SUCCESS = 0;
    public static final int CHECK_NETWORK = 300;

    //事件的状态
    public static int Accepted_Ring = 0;
    public static int Missed_Ring = 1;
    public static int Motion = 0;
    public static int Answered_Motion = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags wake the screen, keep it on and show this window over the lock screen. They
        // are applied before setContentView so the first frame is already drawn with them.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |//屏幕常亮
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |//解除锁屏
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);//屏幕唤醒
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |//锁屏显示
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//解除锁屏
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |//屏幕唤醒
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);       //清除状态栏
        // initViews must run before initData and initListener, because both of those use the views
        // it looks up, such as middle_text and the buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_play_4g);
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Undoes the two global steps taken in initData: the live-view flag and the EventBus
        // registration.
        DPS_Service.APP_ISLIVEVIEW = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        mContext = this;
        mEyeVideoView_Belling = (EyeVideoView_Belling) findViewById(R.id.mEyeVideoView);
        middle_text = (TextView) findViewById(R.id.middle_text);
        iv_handup = (ImageView) findViewById(R.id.iv_handup);
        iv_pickup = (ImageView) findViewById(R.id.iv_pickup);
        iv_listen = (ImageView) findViewById(R.id.iv_listen);
        iv_speak = (ImageView) findViewById(R.id.iv_speak);
        iv_openlock = (ImageView) findViewById(R.id.iv_openlock);
        mScrollTextView = (ScrollTextView) findViewById(R.id.status);
        mEventTextView = (ScrollTextView) findViewById(R.id.eventtxt);
        mEventTextView.setVisibility(View.GONE);
        mScrollTextView.setVisibility(View.VISIBLE);
        help_and_feedback_tittlebar = (RelativeLayout) findViewById(R.id.help_and_feedback_tittlebar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        ll_portrait = (LinearLayout) findViewById(R.id.ll_portrait);
        ll_landscape = (LinearLayout) findViewById(R.id.ll_landscape);
        lyt_openlock_portrait = (LinearLayout) findViewById(R.id.lyt_openlock_portrait);
        ll_landscape.setVisibility(View.GONE);
        // The remote open-lock row is shown only when the app name resource equals one of the two
        // literal values. For every other build it stays hidden.
        if (getString(R.string.app_name).equals("云安通+") ||
                getString(R.string.app_name).equals("YunAnTongPlus")) {
            lyt_openlock_portrait.setVisibility(View.VISIBLE);
        } else {
            lyt_openlock_portrait.setVisibility(View.GONE);
        }
        iv_listen_portrait = (ImageView) findViewById(R.id.iv_listen_portrait);
        iv_speak_portrait = (ImageView) findViewById(R.id.iv_speak_portrait);
        iv_openlock_portrait = (ImageView) findViewById(R.id.iv_openlock_portrait);
        // A missing extra becomes "" so later string use never meets null.
        if (getIntent().getStringExtra("sub_category") != null) {
            sub_category = getIntent().getStringExtra("sub_category");
        } else {
            sub_category = "";
        }
        // Hides the title bar if the activity starts with landscape requested. After that,
        // landscapeMode and portraitMode keep it in step with rotation.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            help_and_feedback_tittlebar.setVisibility(View.GONE);
        } else {
            help_and_feedback_tittlebar.setVisibility(View.VISIBLE);
        }

        et_iotnb_domain = (EditText) findViewById(R.id.et_iotnb_domain);
        et_iotnb_ip = (EditText) findViewById(R.id.et_iotnb_ip);
        et_iotnb_port = (EditText) findViewById(R.id.et_iotnb_port);
        et_http_domain = (EditText) findViewById(R.id.et_http_domain);
        et_http_ip = (EditText) findViewById(R.id.et_http_ip);
        et_http_port = (EditText) findViewById(R.id.et_http_port);
        et_ftp_server = (EditText) findViewById(R.id.et_ftp_server);
        et_ftp_port = (EditText) findViewById(R.id.et_ftp_port);
        et_ftp_user = (EditText) findViewById(R.id.et_ftp_user);
        et_ftp_pwd = (EditText) findViewById(R.id.et_ftp_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_add_plan_schedule = (Button) findViewById(R.id.btn_add_plan_schedule);
    }

    private void initData() {
        // Registers for the schedule and bell-event subscriptions below. onDestroy unregisters, so
        // events stop once the activity is gone.
        EventBus.getDefault().register(this);
        DPS_Service.APP_ISLIVEVIEW = true;
        // The p2pid, devGid, event_id, eventtime and event_type extras come from the launching
        // intent. A non-null eventtime marks a launch for a device event, and it drives
        // ChangeStatue later.
        PPCS_UID = getIntent().getStringExtra("p2pid");
        devid = getIntent().getStringExtra("devGid");
        event_id = getIntent().getStringExtra("event_id");//有这个ID就是从通知跳转过来的
        eventtime = getIntent().getStringExtra("eventtime");//获取事件的时间
        GLog.I(TAG, " 110.onCreate（）接收：uid=" + PPCS_UID
                + " devid=" + devid + " sub_category=" + sub_category);

        event_type = getIntent().getStringExtra("event_type");//事件的类型  呼叫类型   0=移动侦测   1=呼叫门铃
        // CON_MODE is static on EyeDevice, so it is shared with every device. Value 0 is reported
        // as "P2P Mode" by the debug toast in handler case 2.
        EyeDevice.CON_MODE = 0;//直播模式
        mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
        mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
        // The title always shows this fixed name, not the device's stored name.
        devName = "4G Device Test";
        GLog.I(TAG, "onCreate()方法：===> \n eventtime=" + eventtime
                + "\n event_id=" + event_id + "\n devid=" + devid
                + "\n PPCS_UID=" + PPCS_UID + "\n mEyeDevice=" + mEyeDevice
                + "\n mEyeDeviceInfo=" + mEyeDeviceInfo + "\n devName=" + devName
                + "\n sub_category=" + sub_category);
        if (devName != null) {
            middle_text.setText(devName);
        }
        // Shows the loading dialog at once, but the server-parameter query is only queued through
        // currentCMD. Handler case 2 sends it after onResume connects and the session reports
        // success. The dialog closes when the 0x0707 reply arrives.
        mHandle.sendEmptyMessage(666);
        currentCMD = "QueryServerParameters";
    }

    private void checkBlackList() {
        // A device already marked as blacklisted is disabled without a network call. Otherwise the
        // server is asked, and the stored flag is updated from its answer.
        if (mEyeDeviceInfo.getBlacklist()) {
            disableUI();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("devid", devid);
            HttpUtils utils = HttpUtils.getInstance(mContext);
            utils.doInit(map, mContext, "device_query_access_domain");
            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        int retCode = jsonObject.getInt("retcode");
                        // A reply with retcode 0 marks the device as not blacklisted. Any other
                        // retcode in a successful response changes nothing.
                        if (retCode == 0) {
                            mEyeDeviceInfo.setBlacklist(false);
                            GLog.I(TAG, "initData() ---> checkBlackList() ---> " +
                                    "onSuccess() 当前设备是: ---> 白名单设备");
                        }
                    } catch (Exception e) {
                        GLog.I(TAG, "initData() ---> checkBlackList() ---> " +
                                "onSuccess() catch 数据解析异常了 " + e.getCause().getMessage());
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError, String errStr) {
                    GLog.I(TAG, "initData() ---> checkBlackList() ---> onFailure() errStr=" + errStr);
                    try {
                        // Timeout and no-connection errors are ignored, so the stored blacklist
                        // flag stays as it was.
                        if ((errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError"))
                                || (errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                            //来自网络异常的错误回调
                        } else if (errStr != null && errStr.length() > 0 && errStr.contains("{")) {
                            JSONObject jsonObject = new JSONObject(errStr);
                            int retCode = jsonObject.getInt("retcode");
                            // retcode 3320 is the only value that blacklists the device. It also
                            // disables the UI at once.
                            if (retCode == 3320) {
                                GLog.I(TAG, "initData() ---> checkBlackList() ---> " +
                                        "onFailure() ---> 当前设备是: ---> 黑名单设备 retCode=" + retCode);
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

    private void disableUI() {
        // Queues a disconnect first, so audio and video stop before the dialog appears. Then the
        // full-screen, speak, listen and open-lock controls are disabled so the session cannot be
        // used again from this screen.
        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
        String title = getString(R.string.warm_prompt);
        String content = getString(R.string.update_tip);
        showMessageDialog(title, content);
        iv_full_screen.setEnabled(false);
        iv_speak_portrait.setEnabled(false);
        iv_listen_portrait.setEnabled(false);
        iv_openlock_portrait.setEnabled(false);
    }

    private void showMessageDialog(String title, String content) {
        new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Closes only when the dialog reports a confirm. Other close events leave it open.
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(title).show();
    }

    private void initListener() {
        iv_back.setOnClickListener(mToalCilckListener);
        iv_full_screen.setOnClickListener(mToalCilckListener);
        iv_listen.setOnClickListener(mToalCilckListener);
        iv_speak.setOnClickListener(mToalCilckListener);
        iv_openlock.setOnClickListener(mToalCilckListener);
        iv_listen_portrait.setOnClickListener(mToalCilckListener);
        iv_speak_portrait.setOnClickListener(mToalCilckListener);
        iv_openlock_portrait.setOnClickListener(mToalCilckListener);
        btn_submit.setOnClickListener(mToalCilckListener);
        btn_add_plan_schedule.setOnClickListener(mToalCilckListener);

    }

    /**
     * One listener serves every button. It switches on the view id, and the landscape and portrait
     * variants of each audio control share the same toggle logic.
     */
    private View.OnClickListener mToalCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    GLog.I(TAG, "1.===>iv_back返回事件的监听：  eventtime=" + eventtime + "  isAnswered=" + isAnswered);
                    // eventtime is non-null only for a launch from an event. If no session was
                    // established before leaving (isAnswered is false), the event is reported as
                    // missed (ring) or unanswered (motion).
                    if (eventtime != null) {
                        if (!isAnswered) {
                            ChangeStatue(false);
                        }
                    }
                    finish();
                    break;

                case R.id.iv_listen:
                    // Audio toggles do nothing until the device session is connected, so a tap
                    // during connecting leaves both flag and icon unchanged.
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
                            mEyeDevice.stopSpeak(AcVideoPlayFor4G.this);
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                        } else {
                            isSpeaking = true;
                            // The activity is passed into startSpeak and stopSpeak, and the
                            // handler's disconnect case calls stopSpeak the same way when it tears
                            // the session down.
                            mEyeDevice.startSpeak(AcVideoPlayFor4G.this);
                            iv_speak.setImageResource(R.drawable.bg_speak_enable);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_enable);
                        }
                    }
                    break;
                case R.id.iv_openlock:
                case R.id.iv_openlock_portrait:
                    //输入远程开门密码
                    customDialog(mContext.getText(R.string.remote_open_lock), mContext.getText(R.string.input_pwd_6_16_int), mContext.getString(R.string.cancel), mContext.getString(R.string.open_lock), false);
                    break;
                case R.id.iv_full_screen:
                    // Only an explicit portrait request switches to landscape. Any other requested
                    // orientation, including unspecified, switches to portrait, so the first tap
                    // from an unspecified start goes to portrait.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//改为横屏显示
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//改为竖屏显示
                    }
                    break;
                case R.id.iv_speak_portrait:
                    if (mEyeDevice.isSessionConnected()) {
                        if (isSpeaking) {
                            isSpeaking = false;
                            mEyeDevice.stopSpeak(AcVideoPlayFor4G.this);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                        } else {
                            isSpeaking = true;
                            mEyeDevice.startSpeak(AcVideoPlayFor4G.this);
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
                case R.id.btn_submit:
                    // Each failed check below ends the case with break, so nothing is sent and
                    // currentCMD is left untouched.
                    String pendingCMD = currentCMD;

                    //输入框规则判断
                    if (et_iotnb_domain.getText() == null || et_iotnb_domain.getText().toString().trim().equals("")) {
                        if (et_iotnb_ip.getText() == null || et_iotnb_ip.getText().toString().trim().equals("")) {
                            ToastUtils.showShort(mContext, getString(R.string.domain_or_ip_atleast_one_can_not_be_empty));
                            break;
                        }
                    }
                    if (et_iotnb_ip.getText() != null && !et_iotnb_ip.getText().toString().trim().equals("")) {
                        if (!RegexCheckUtils.checkIpAddress(et_iotnb_ip.getText().toString().trim())) {
                            et_iotnb_ip.setError(getString(R.string.illegal_ip_address));
                            et_iotnb_ip.requestFocus();
                            break;
                        }
                    }

                    // The port is required and must pass RegexCheckUtils.checkPort. The field
                    // shows an inline error and takes focus, so the user sees which field failed.
                    if (et_iotnb_port.getText() == null || et_iotnb_port.getText().toString().trim().equals("")) {
                        et_iotnb_port.setError(getString(R.string.port_can_not_be_empty));
                        et_iotnb_port.requestFocus();
                        break;
                    } else if (!RegexCheckUtils.checkPort(et_iotnb_port.getText().toString().trim())) {
                        et_iotnb_port.setError(getString(R.string.illegal_port_number));
                        et_iotnb_port.requestFocus();
                        break;
                    } else if (et_iotnb_port.getText() == null || et_iotnb_port.getText().toString().trim().equals("")) {
                        et_iotnb_port.setError(getString(R.string.port_can_not_be_empty));
                        et_iotnb_port.requestFocus();
                        break;
                    }

                    if (et_http_domain.getText() == null || et_http_domain.getText().toString().trim().equals("")) {
                        if (et_http_ip.getText() == null || et_http_ip.getText().toString().trim().equals("")) {
                            ToastUtils.showShort(mContext, getString(R.string.domain_or_ip_atleast_one_can_not_be_empty));
                            break;
                        }
                    }
                    if (et_http_ip.getText() != null && !et_http_ip.getText().toString().trim().equals("")) {
                        if (!RegexCheckUtils.checkIpAddress(et_http_ip.getText().toString().trim())) {
                            et_http_ip.setError(getString(R.string.illegal_ip_address));
                            et_http_ip.requestFocus();
                            break;
                        }
                    }

                    if (et_http_port.getText() == null || et_http_port.getText().toString().trim().equals("")) {
                        et_http_port.setError(getString(R.string.port_can_not_be_empty));
                        et_http_port.requestFocus();
                        break;
                    } else if (!RegexCheckUtils.checkPort(et_http_port.getText().toString().trim())) {
                        et_http_port.setError(getString(R.string.illegal_port_number));
                        et_http_port.requestFocus();
                        break;
                    } else if (et_http_port.getText() == null || et_http_port.getText().toString().trim().equals("")) {
                        et_http_port.setError(getString(R.string.port_can_not_be_empty));
                        et_http_port.requestFocus();
                        break;
                    }

                    // Every FTP field is required: server, port (also format-checked), user and
                    // password. Unlike the iotnb and http groups, the server value gets no address
                    // check.
                    if (et_ftp_server.getText() == null || et_ftp_server.getText().toString().trim().equals("")) {
                        et_ftp_server.setError(getString(R.string.ftp_server_can_not_be_empty));
                        et_ftp_server.requestFocus();
                        break;
                    } else if (et_ftp_port.getText() == null || et_ftp_port.getText().toString().trim().equals("")) {
                        et_ftp_port.setError(getString(R.string.port_can_not_be_empty));
                        et_ftp_port.requestFocus();
                        break;
                    } else if (!RegexCheckUtils.checkPort(et_ftp_port.getText().toString().trim())) {
                        et_ftp_port.setError(getString(R.string.illegal_port_number));
                        et_ftp_port.requestFocus();
                        break;
                    }
                    if (et_ftp_user.getText() == null || et_ftp_user.getText().toString().trim().equals("")) {
                        et_ftp_user.setError(getString(R.string.ftp_user_can_not_be_empty));
                        et_ftp_user.requestFocus();
                        break;
                    }
                    if (et_ftp_pwd.getText() == null || et_ftp_pwd.getText().toString().trim().equals("")) {
                        et_ftp_pwd.setError(getString(R.string.ftp_pwd_can_not_be_empty));
                        et_ftp_pwd.requestFocus();
                        break;
                    }
                    // The loading dialog shown here is dismissed by the 0x0705 reply through the
                    // handler. Only a reply closes it; there is no timeout.
                    mHandle.sendEmptyMessage(666);
                    currentCMD = "SetServerParameters";
                    setServerParameters();
                    // currentCMD is restored right after sending, so the set reply is handled by its
                    // message type, not by currentCMD.
                    currentCMD = pendingCMD;
                    break;
                case R.id.btn_add_plan_schedule:
                    Bundle bundle = new Bundle();
                    // scheduleRules is null until the first schedule event arrives. Before that,
                    // the schedule screen starts without the "Pir_ineffective_time" extra.
                    if (scheduleRules != null) {
                        bundle.putString("Pir_ineffective_time", GsonUtils.objToJson(scheduleRules));
                    }
                    Intent mIntent = new Intent(mContext, AcPlanSchedulingFor4G.class);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    break;
            }
        }
    };
    /**
     * Retry budget for unknown session codes in the handler's default case. It starts at 3 and is
     * only ever decremented, so at most two reconnects happen in the life of this activity.
     */
    int nTryCnts = 3;


    /**
     * No threadMode is given, so EventBus delivers this on the thread that posted the event,
     * whatever the method name says.
     */
    @Subscribe
    public void onEventMainThread(AddMotionScheduleFor4G event) {
        scheduleRules = event.getScheduleRule();
        scheduleSONObject = new JSONObject();
        scheduleArray = new JSONArray();
        try {
            // Only the first schedule entry of each model is used, and each model must have at
            // least one. Numeric fields are sent as strings, so a model whose first entry has hour
            // 7 becomes "hour":"7".
            for (ScheduleModel mScheduleModel : event.getScheduleRule()) {
                JSONObject schedule_item = new JSONObject();
                schedule_item.put("Plantype", mScheduleModel.getSchedule().get(0).getPlantype() + "");
                schedule_item.put("quality", mScheduleModel.getSchedule().get(0).getQuality() + "");
                schedule_item.put("hour", mScheduleModel.getSchedule().get(0).getHour() + "");
                schedule_item.put("minute", mScheduleModel.getSchedule().get(0).getMinute() + "");
                scheduleArray.put(schedule_item);
            }
            scheduleSONObject.put("scheduleArray", scheduleArray);
            // The schedule is not sent here. The command waits until handler case 2 runs on the
            // next successful session, for example after onResume reconnects.
            currentCMD = "setPlanScheduling";
            GLog.I(TAG, "onEventMainThread(AddMotionSchedule event) --- ScheduleModel " + scheduleSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message posted from
     * the device callbacks is handled on the UI thread.
     */
    public Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Stops audio before unregistering the listeners, then stops decoding and closes
                // the session. Only the listen icon for the current orientation is reset, while
                // both speak icons are reset.
                case DISCONNECT_DEVICE:
                    if (mEyeDevice != null) {
                        if (isListening) {
                            mEyeDevice.stopListen();
                            isListening = false;
                        }
                        if (!mIsLand) {
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_disable);
                        } else {
                            iv_listen.setImageResource(R.drawable.bg_listen_disable);
                        }

                        if (isSpeaking) {
                            mEyeDevice.stopSpeak(AcVideoPlayFor4G.this);
                            isSpeaking = false;
                            iv_speak.setImageResource(R.drawable.bg_speak_diasble);
                            iv_speak_portrait.setImageResource(R.drawable.bg_speak_diasble);
                        }

                        // Unregistering here, with registration in CONNECT_DEVICE, keeps each
                        // listener registered once per connect cycle.
                        mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
                        mEyeDevice.unregisterIOTCListener(AcVideoPlayFor4G.this);
                        mEyeDevice.stopReceiveAndDecodeVideoBelling();
                        mEyeDevice.disconnectBellingDev();
                    }
                    break;
                case SET_SERVER_PARAMETERS_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.set_server_parameters_failure));
                    break;
                case SET_SERVER_PARAMETERS_SUCCESS:
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_SERVERINFO_RESP ==== 2.1  设置  服务器参数  成功  222！");
                    ToastUtils.showShort(mContext, getString(R.string.set_server_parameters_success));
                    break;
                case GET_SERVER_PARAMETERS_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.query_server_parameters_failure));
                    break;
                case GET_SERVER_PARAMETERS_SUCCESS:
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "mHandle.sendMessage(msg)666");
                    // Reply bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    byte[] data3 = msg.getData().getByteArray("data");
                    String dataStr3 = new String(data3);
                    GLog.I(TAG, "mHandle.sendMessage(msg)获取 服务器参数 成功 返回的数据  dataStr3.length=" + dataStr3.length());
                    JSONObject json3 = null;
                    try {
                        // JSONObject.getString throws on a missing key. The catch below then ends
                        // parsing, and fields filled before that key keep their new values.
                        json3 = new JSONObject(dataStr3);
                        if (json3.getString("iotnbserverdomain") != null) {
                            // Each value is kept in its field and also shown in the matching edit
                            // box, so the form opens pre-filled with the device's current
                            // settings.
                            iotnbserverdomain = json3.getString("iotnbserverdomain");
                            et_iotnb_domain.setText(iotnbserverdomain + "");
                        } else {
                            iotnbserverdomain = "";
                        }
                        if (json3.getString("iotnbserverip") != null) {
                            iotnbserverip = json3.getString("iotnbserverip");
                            et_iotnb_ip.setText(iotnbserverip + "");
                        } else {
                            iotnbserverip = "";
                        }
                        if (json3.getString("iotnbserverport") != null) {
                            iotnbserverport = json3.getString("iotnbserverport");
                            et_iotnb_port.setText(iotnbserverport + "");
                        } else {
                            iotnbserverport = "";
                        }
                        if (json3.getString("httpserverdomain") != null) {
                            httpserverdomain = json3.getString("httpserverdomain");
                            et_http_domain.setText(httpserverdomain + "");
                        } else {
                            httpserverdomain = "";
                        }
                        if (json3.getString("httpserverip") != null) {
                            httpserverip = json3.getString("httpserverip");
                            et_http_ip.setText(httpserverip + "");
                        } else {
                            httpserverip = "";
                        }
                        if (json3.getString("httpserverport") != null) {
                            httpserverport = json3.getString("httpserverport");
                            et_http_port.setText(httpserverport + "");
                        } else {
                            httpserverport = "";
                        }
                        if (json3.getString("ftpserver") != null) {
                            ftpserver = json3.getString("ftpserver");
                            et_ftp_server.setText(ftpserver + "");
                        } else {
                            ftpserver = "";
                        }
                        if (json3.getString("ftpserverport") != null) {
                            ftpserverport = json3.getString("ftpserverport");
                            et_ftp_port.setText(ftpserverport + "");
                        } else {
                            ftpserverport = "";
                        }
                        if (json3.getString("ftpuser") != null) {
                            ftpuser = json3.getString("ftpuser");
                            et_ftp_user.setText(ftpuser + "");
                        } else {
                            ftpuser = "";
                        }
                        if (json3.getString("ftppass") != null) {
                            ftppass = json3.getString("ftppass");
                            et_ftp_pwd.setText(ftppass + "");
                        } else {
                            ftppass = "";
                        }

                        GLog.I(TAG, "mHandle.sendMessage(msg)获取 服务器参数 成功 返回的数据  1111 ftppass=******");
                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_GET_SERVERINFO_RESP:获取 服务器参数 成功 json参数解析：\n " +
                                "currentCMD=" + currentCMD + "\n" +
                                " iotnbserverdomain=" + iotnbserverdomain + "\n" +
                                " iotnbserverip=" + iotnbserverip + "\n" +
                                " iotnbserverport=" + iotnbserverport + "\n" +
                                " httpserverdomain=" + httpserverdomain + "\n" +
                                " httpserverip=" + httpserverip + "\n" +
                                " httpserverport=" + httpserverport + "\n" +
                                " ftpserver=" + ftpserver + "\n" +
                                " ftpserverport=" + ftpserverport + "\n" +
                                " ftpuser=" + ftpuser + "\n" +
                                " ftppass=******");
                    } catch (JSONException e) {
                        GLog.I(TAG, "JSONException e ");
                        e.printStackTrace();
                    }
                    break;
                case SET_PLAN_SCHEDULE_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.set_plan_schedule_failure));
                    break;
                case SET_PLAN_SCHEDULE_SUCCESS:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.set_plan_schedule_success));
                    break;
                // Session code 1 means connecting. The status line shows the connecting text, and
                // the layout for the other orientation is hidden.
                case 1:
                    if (!mIsLand) {
                        ll_landscape.setVisibility(View.GONE);
                    } else {
                        ll_portrait.setVisibility(View.GONE);
                    }
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText(getResources().getString(R.string.save_push_connecting));
                    break;
                // Session code 2 means the session is up.
                case 2:
                    devIsConnected = true;
                    //如果是报警的信息就上传服务器
                    if (eventtime != null) {
                        isAnswered = true;
                        ChangeStatue(true);
                    }
                    if (mEyeDevice.isSessionConnected()) {//开始监听
                        // Listening starts automatically, but only if it is not already on, so a
                        // reconnect does not call startListen twice.
                        if (!isListening) {
                            isListening = true;
                            mEyeDevice.startListen();
                            iv_listen_portrait.setImageResource(R.drawable.bg_listen_enable);
                            iv_listen.setImageResource(R.drawable.bg_listen_enable);
                        }
                        mScrollTextView.setVisibility(View.GONE);
                        // Recording goes to a new timestamped file under the device's UID folder.
                        // The info's record setting is passed to startRecording.
                        mEyeDevice.setRecordFile(getVideoName());
                        mEyeDevice.startRecording(mEyeDeviceInfo.getRecord());
                        if (EyeDevice.DEBUG_MODE) {
                            String strMode = "";
                            if (EyeDevice.CON_MODE == 0) {
                                strMode = "P2P Mode";
                            } else if (EyeDevice.CON_MODE == 1) {
                                strMode = "Relay Mode";
                            }
                            AlertUtils.toastShortSuccess(AcVideoPlayFor4G.this, strMode);
                        }
                        // The query is sent once and currentCMD is cleared, so later reconnects do
                        // not ask again. 0x0707 is the reply handled in receiveIOCtrlData_Belling.
                        if (currentCMD.equals("QueryServerParameters")) {
                            mHandle.sendEmptyMessage(666);
                            mEyeDevice.sendIOCtrl((short) 0x0706);
                            GLog.I(TAG, "==== NET_CMD_GET_SERVERINFO_REQ ==== 1.获取 服务器参数（请求）不带json参数，命令已发送！");
                            currentCMD = "noCommond";
                        }
                        // A pending schedule is sent only if one was built. currentCMD is cleared
                        // either way, so a null schedule drops the command.
                        if (currentCMD.equals("setPlanScheduling")) {
                            ShapeLoadingDialog.initMyProcessDialog(mContext, getResources().getString(R.string.save_push_setting), true);
                            if (scheduleSONObject != null) {
                                mEyeDevice.sendIOCtrl((short) 0x0708, scheduleSONObject);
                            }
                            currentCMD = "noCommond";
                        }
                    }
                    break;
                // Codes 4 and 8 change nothing on screen.
                case 4:
                case 8:
                    break;
                // Code 6 triggers a full reconnect. Disconnect is queued before connect, so the
                // old session is torn down first.
                case 6:
                    sendEmptyMessage(DISCONNECT_DEVICE);
                    sendEmptyMessage(CONNECT_DEVICE);
                    break;
                // Registers both listeners before connecting so no early session callback is
                // missed. The disconnect just before connect closes any session left open.
                case CONNECT_DEVICE:
                    if (mEyeDevice != null) {
                        EyeDevice.CON_MODE = 0;
                        mEyeDevice.registerIOTCListener(mEyeVideoView_Belling);
                        mEyeDevice.registerIOTCListener(AcVideoPlayFor4G.this);
                        mEyeDevice.disconnectBellingDev();
                        mEyeDevice.connectBellingDev();
                        mEyeDevice.startReceiveAndDecodeVideoBelling();
                        Log.i("uid", "mEyeDevice " + mEyeDevice.getUID());
                    }
                    break;
                case 9:
                    ll_landscape.setVisibility(View.GONE);
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText("Unknown License");
                    break;
                // Code 11 means the session is busy. The dialog appears only while isBusy is
                // false, and the flag is cleared 6000 ms after the user presses the button.
                case 11:
                    if (!isBusy) {
                        isBusy = true;
                        String errTip = getResources().getString(R.string.IDS_SESSION_BUSY);
                        MyDialog2.initMyDialogBy1Buttoon(AcVideoPlayFor4G.this, "", errTip, false,
                                getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack() {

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
                // Open-lock failure, sent either by the 30 s timeout or by a -1 reply. The toast
                // appears only while currentCMD is still "remoteOpenLock".
                case -1:
                    if (null != currentCMD && currentCMD.equalsIgnoreCase("remoteOpenLock")) {
                        ShapeLoadingDialog.Dialog_dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Dismisses any loading dialog before showing a new one, so repeated 666 messages
                // leave one dialog.
                case 666:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);
                    break;
                //远程开锁处理事件
                case 0x0701:
                    ShapeLoadingDialog.Dialog_dismiss();
                    removeCallbacks(runnable);
                    GLog.I(TAG, "mHandle.sendMessage(msg)666");
                    byte[] data2 = msg.getData().getByteArray("data");
                    String dataStr2 = new String(data2);
                    GLog.I(TAG, "mHandle.sendMessage(msg)远程开锁返回的数据  dataStr2=" + dataStr2);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(dataStr2);
                        if (json.getString("reValue") != null) {
                            String reValue = json.getString("reValue");

                            // The device's reValue text picks the toast. Only "succeed" sets
                            // isOpend. An unknown value is logged without telling the user.
                            switch (reValue) {
                                case "succeed":
                                    isOpend = true;
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_successed), Toast.LENGTH_SHORT).show();
                                    break;
                                case "password error":
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_pwd_fail), Toast.LENGTH_SHORT).show();
                                    break;
                                case "be locked":
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_be_ocked), Toast.LENGTH_SHORT).show();
                                    break;
                                case "equipment fault":
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_equipment_fault), Toast.LENGTH_SHORT).show();
                                    break;
                                case "invalid password":
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.open_lock_pwd_invalid), Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    GLog.I(TAG, "开锁-----reValue异常：" + reValue);
                                    break;
                            }
                        } else {
                            GLog.I(TAG, "开锁-----reValue返回为空或者空串！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    // Any other session code counts as offline. The code is appended to the status
                    // text. With nTryCnts at 3, the first two such codes reconnect and the third
                    // only shows the text.
                    ll_landscape.setVisibility(View.GONE);
                    mScrollTextView.setVisibility(View.VISIBLE);
                    mScrollTextView.setText(mEyeDeviceInfo.getName() + getText(R.string.IDS_OFF_LINE) + msg.what);
                    nTryCnts--;
                    if (nTryCnts > 0) {
                        sendEmptyMessage(DISCONNECT_DEVICE);
                        sendEmptyMessage(CONNECT_DEVICE);
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Gives "" for a missing device name, so callers can concatenate it without a null check.
     */
    private String getDevNameByDevid() {
        return (mEyeDeviceInfo.getName() == null) ? "" : mEyeDeviceInfo.getName();
    }

    private void landscapeMode() {
        // Besides showing the landscape controls, this makes the landscape speak and listen
        // buttons visible, and sets mIsLand for DISCONNECT_DEVICE.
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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches between the two control layouts when rotation is delivered to this activity.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            landscapeMode();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            portraitMode();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        // Connecting on resume and disconnecting on pause tie the session to visibility. Leaving
        // for the schedule screen therefore drops it, and returning reconnects and resends pending
        // commands.
        mHandle.sendEmptyMessage(CONNECT_DEVICE);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
        super.onPause();
    }

    /**
     * 更改事件的状态信息
     */
    private void ChangeStatue(boolean flag) {
        // The status depends on event_type and flag. Type "0" with true gives Answered_Motion (1)
        // and with false gives Motion (0). Type "1" with true gives Accepted_Ring (0) and with
        // false gives Missed_Ring (1). Any other type sends 0.
        int event_status = 0;
        //移动侦测事件
        if (event_type != null && event_type.equalsIgnoreCase("0")) {
            if (flag) {
                event_status = Answered_Motion;
            } else {
                event_status = Motion;
            }
        }
        //呼叫的事件
        else if (event_type != null && event_type.equalsIgnoreCase("1")) {
            if (flag) {
                event_status = Accepted_Ring;
            } else {
                event_status = Missed_Ring;
            }
        }
        SharedUtils sharedUtils = SharedUtils.getInstance(this);
        // The session id comes from shared preferences, with "" when absent. It is sent together
        // with devid, event_id and the status.
        String sid = sharedUtils.getString(SharedUtils.SID, "");
        String userid = sharedUtils.getString(SharedUtils.USERID, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("devid", devid);
        map.put("sid", sid);
        map.put("event_id", event_id);
        map.put("event_status", event_status + "");
        HttpUtils utils;
        // The EventObj.MMLeakTest flag chooses between a new HttpUtils instance and the shared
        // one. The request and listener are the same in both cases.
        if (!EventObj.MMLeakTest) {
            utils = new HttpUtils(this);
        } else {
            utils = HttpUtils.getInstance(this);
        }
        //上传事件的状态到服务器
        utils.doInit(map, this, "modify_device_event");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The server's reply is only logged. The result does not change isAnswered or any
                // screen state.
                String jsonStr = jsonObject.toString();
                Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity  jsonStr=" + jsonStr);
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                Log.i(TAG, "ChangeStatue(boolean flag) ===> HttpUtils.DEVICE_MODIFY_EVENT ===> LocalPlaybackActivity  errStr=" + errStr);
            }
        });

    }

    /**
     * 输入密码的对话框
     */
    private void customDialog(CharSequence titleStr, CharSequence hintStr, String cancelStr, String confirmStr, boolean isCancelOutSideClickEvent) {
        // Builds the password dialog by hand. Empty or null texts fall back to string resources: a
        // default title, a hidden hint, and default cancel and ok labels.
        final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
        View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        final EditText et_input = (EditText) view.findViewById(R.id.et_input);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        if (titleStr != null && !titleStr.equals("")) {
            tv_title.setText(titleStr);
        } else {
            tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
        }
        if (hintStr != null && !hintStr.equals("")) {
            tv_hint.setText(hintStr);
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
        }
        if (cancelStr != null && !cancelStr.equals("")) {
            tv_cancel.setText(cancelStr);
        } else {
            tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
        }
        if (confirmStr != null && !confirmStr.equals("")) {
            tv_confirm.setText(confirmStr);
        } else {
            tv_confirm.setText(mContext.getResources().getString(R.string.ok));
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);
        // The dialog is at least 23% of the screen height and 75% of its width. On a 1080×1920
        // screen that gives a minimum height of 441 px (1920 × 0.23 = 441.6, truncated) and a
        // width of 810 px.
        view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER; // 对话框居中显示
        dialogWindow.setAttributes(lp);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry only turns the hint red and keeps the dialog open. Nothing is
                // sent.
                if (et_input.getText() == null || et_input.getText().toString().equals("")) {
                    et_input.setHint(getString(R.string.password_is_empty));
                    et_input.setHintTextColor(getResources().getColor(R.color.main_red));
                    et_input.requestFocus();
                } else {
                    password = et_input.getText().toString();
                    // The length must be between 6 and 16 characters inclusive: 5 characters is
                    // rejected and 16 is accepted. Characters are not otherwise checked here.
                    if (password.length() < 6 || password.length() > 16) {
                        et_input.setError(getString(R.string.pwd_length_is_illegal));
                        et_input.requestFocus();
                    } else {
                        // The request is sent before the dialog closes. The keyboard is then
                        // hidden through the window token.
                        remoteOpenLock();
                        dialog.dismiss();
                        et_input.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                et_input.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        dialog.show();
        //展示软键盘
        final Timer timer = new Timer();
        // The keyboard request waits 500 ms, giving the dialog's input field time to be shown. The
        // timer cancels itself after this one run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
                timer.cancel();
            }
        }, 500);
    }

    private void remoteOpenLock() {
        // Marks the lock command as current, so that case -1 of the handler shows a failure toast
        // for a timeout or a refused reply.
        currentCMD = "remoteOpenLock";
        mHandle.sendEmptyMessage(666);
        JSONObject openlockReqJson = new JSONObject();
        try {
            GLog.I(TAG, "1.password length=" + password.length());
            // The password is sent as plain JSON in the control payload. The log records only its
            // length.
            openlockReqJson.put("password", password);//密码
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registers the activity as a listener again before sending, so the 0x0701 reply reaches
        // receiveIOCtrlData_Belling.
        mEyeDevice.registerIOTCListener(this);
        isOpend = false;
        mEyeDevice.sendIOCtrl((short) 0x0700, openlockReqJson);
        GLog.I(TAG, "==== openLock ==== 1.远程开锁命令已发送");
        // The timeout shows failure through message -1 unless a reply removes it first. Each call
        // replaces the field, so only the latest request's timeout can be removed.
        runnable = new Runnable() {
            @Override
            public void run() {
                ShapeLoadingDialog.Dialog_dismiss();
                mHandle.sendEmptyMessage(-1);
            }
        };
        mHandle.postDelayed(runnable, 30 * 1000);
    }


    @Override
    public void receiveSessionInfo(BaseDevice bDestDevice, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(BaseDevice bDestDevice, short dwMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameData(BaseDevice bDestDevice, EyeFrameData frameData, Bitmap bmp) {

    }

    @Override
    public void receiveSessionInfo_Belling(EyeDevice bDestDevice, int resultCode) {
        // Callbacks for other devices are ignored. The result code itself becomes the message's
        // what, delivered 1 s later on the main thread.
        if (mEyeDevice == bDestDevice) {
            Log.i(TAG, "4.1.---直播模式---receiveSessionInfo resultCode=" + resultCode);
            mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode), 1000);
        }
    }

    @Override
    public void receiveIOCtrlData_Belling(EyeDevice bDestDevice, short dwMsgType, short wErrorNo, byte[] data) {
        // Runs on the device's callback thread. Each branch only logs and posts to mHandle, so all
        // UI work happens in the handler.
        Log.i(TAG, "4.2.---直播模式---receiveIOCtrlData() dwMsgType=" + dwMsgType + " data.length=" + data.length);
        //远程开锁
        if (dwMsgType == 0x0701) {
            GLog.I(TAG, "==== openLock ==== 2. 远程开锁命令已收到应答");
            // For a lock reply, -1 removes the timeout and reports failure at once. 0 forwards the
            // payload to case 0x0701, which reads reValue.
            switch (wErrorNo) {
                case wErrorNo_DMS_FAILURE: {// wErrorNo_DMS_FAILURE
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== openLock ==== 2.1  远程开锁   失败！");
                    mHandle.removeCallbacks(runnable);
                    Message msg1 = mHandle.obtainMessage();
                    msg1.what = -1;
                    mHandle.sendMessage(msg1);
                }
                break;
                case wErrorNo_DMS_SUCCESS: {// wErrorNo_DMS_SUCCESS
                    GLog.I(TAG, "==== openLock ==== 2.1  远程开锁   命令成功返回应答！");
                    Message msg = mHandle.obtainMessage();
                    msg.what = 0x0701;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);
                    msg.setData(bundle);
                    mHandle.sendMessage(msg);
                    GLog.I(TAG, "mHandle.sendMessage(msg)555");
                }
                break;
                default:
                    break;
            }
            //获取 服务器参数
        } else if (dwMsgType == 0x0707) {
            // Reply to the 0x0706 query. On success, the raw JSON bytes travel in the message
            // bundle under "data" to GET_SERVER_PARAMETERS_SUCCESS.
            switch (wErrorNo) {
                case wErrorNo_DMS_FAILURE: {// wErrorNo_DMS_FAILURE
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_GET_SERVERINFO_RESP ==== 2.1  获取  服务器参数   失败！");
                    mHandle.sendEmptyMessage(GET_SERVER_PARAMETERS_FAILURE);
                }
                break;
                case wErrorNo_DMS_SUCCESS: {// wErrorNo_DMS_SUCCESS
                    GLog.I(TAG, "==== NET_CMD_GET_SERVERINFO_RESP ==== 2.1  获取  服务器参数   命令成功返回应答！");
                    Message msg = mHandle.obtainMessage();
                    GLog.I(TAG, "mHandle.sendMessage(msg)111");
                    msg.what = GET_SERVER_PARAMETERS_SUCCESS;
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);
                    GLog.I(TAG, "mHandle.sendMessage(msg)333");
                    msg.setData(bundle);// 携带数据（json数据）
                    GLog.I(TAG, "mHandle.sendMessage(msg)444");
                    mHandle.sendMessage(msg);
                    GLog.I(TAG, "mHandle.sendMessage(msg)555");
                }
                break;
                default:
                    break;
            }
            //设置 服务器参数
        } else if (dwMsgType == 0x0705) {
            // Reply to the 0x0704 write. The payload is not read; only the status decides the
            // toast.
            switch (wErrorNo) {
                case wErrorNo_DMS_FAILURE: {// wErrorNo_DMS_FAILURE
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_SERVERINFO_RESP ==== 2.1  设置  服务器参数   失败！");
                    mHandle.sendEmptyMessage(SET_SERVER_PARAMETERS_FAILURE);
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                }
                break;
                case wErrorNo_DMS_SUCCESS: {// wErrorNo_DMS_SUCCESS
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_SERVERINFO_RESP ==== 2.1  设置  服务器参数  成功  111！");
                    GLog.I(TAG, "mHandle.sendMessage(msg)111");
                    mHandle.sendEmptyMessage(SET_SERVER_PARAMETERS_SUCCESS);
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                }
                break;
                default:
                    break;
            }

            //设置 计划排程
        } else if (dwMsgType == 0x0709) {
            // Reply to the 0x0708 schedule. As with the write, only the status code matters.
            switch (wErrorNo) {
                //处理码  （success=0、fail=-1）
                case wErrorNo_DMS_FAILURE: {// wErrorNo_DMS_FAILURE
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_SCHEDULE_RESP ==== 2.1 设置  计划排程   失败！");
                    mHandle.sendEmptyMessage(SET_PLAN_SCHEDULE_FAILURE);
                }
                break;
                case wErrorNo_DMS_SUCCESS: {// wErrorNo_DMS_SUCCESS
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_SCHEDULE_RESP ==== 2.1 设置  计划排程  成功！");
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                    mHandle.sendEmptyMessage(SET_PLAN_SCHEDULE_SUCCESS);
                    GLog.I(TAG, "mHandle.sendMessage(msg)555");
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receiveFrameData_Belling(EyeDevice bDestDevice, int nCodecType, EyeFrameData frameData, Bitmap bmp) {
    }

    private boolean isSavingVideo = false;
    /**
     * Set as a side effect of each getFileNameWithTime2 call. Being static, it holds the last name
     * built by any instance.
     */
    private static String filename;

    /**
     * 按当前时间生成录制文件名
     */
    public static String getFileNameWithTime2() {
        // The name is built from the current local time as year-MM-dd HH_mm_ss.mp4, with
        // single-digit parts padded, so month 3 becomes 03. The year is not padded. Milliseconds
        // are read but not appended, so two calls within the same second give the same name.
        Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
        int mYear = c.get(Calendar.YEAR);

        int mMonth = c.get(Calendar.MONTH) + 1;

        int mDay = c.get(Calendar.DATE);

        int mHour = c.get(Calendar.HOUR_OF_DAY);

        int mMinute = c.get(Calendar.MINUTE);

        int mSec = c.get(Calendar.SECOND);

        int mMillionSecond = c.get(Calendar.MILLISECOND);
        StringBuffer sb = new StringBuffer();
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
        // The fixed .mp4 extension and the space and underscores form the whole name. No device id
        // is included; getVideoName adds that as a folder.
        sb.append(".mp4");
        filename = sb.toString();
        return sb.toString();
    }

    public String getVideoName() {
        // The path is <external storage>/Record/<device UID>/<timestamp>.mp4. mkdir creates one
        // level at a time, so the root folder must be made before the UID folder.
        File rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
        File uidFolder = new File(rootFolder.getAbsolutePath() + "/" + mEyeDevice.getUID());

        // A failed mkdir or a SecurityException is ignored, and the path is returned anyway, so
        // recording may target a folder that does not exist.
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
        String path = uidFolder.getAbsoluteFile() + "/" + getFileNameWithTime2();
        return path;
    }

    @Subscribe
    public void onEventMainThread(BellingEventNotification event) {
        // The subscriber may run on a background posting thread, so the text change is posted to
        // mHandle.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mEventTextView.setText("");
                mEventTextView.setVisibility(View.VISIBLE);
                mEventTextView.setText(event.getEvent());
                Log.i("uid", "BellingEventNotification " + event.getEvent());
            }
        });
        // Each event schedules its own hide after 7000 ms. An earlier event's hide can therefore
        // remove a later event's text before that text has been shown for 7 s.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEventTextView.setVisibility(View.GONE);
            }
        }, 7000);
    }

    /**
     * Called from btn_submit only after validation passes, so every field here has already been
     * checked.
     */
    protected void setServerParameters() {//设置服务器参数
        GLog.I(TAG, "17.  =====》setServerParameters()！");
        // The trimmed field values overwrite the stored ones, so these fields reflect what was
        // last sent, even before the device confirms it.
        iotnbserverdomain = et_iotnb_domain.getText().toString().trim();
        iotnbserverip = et_iotnb_ip.getText().toString().trim();
        iotnbserverport = et_iotnb_port.getText().toString().trim();
        httpserverdomain = et_http_domain.getText().toString().trim();
        httpserverip = et_http_ip.getText().toString().trim();
        httpserverport = et_http_port.getText().toString().trim();
        ftpserver = et_ftp_server.getText().toString().trim();
        ftpserverport = et_ftp_port.getText().toString().trim();
        ftpuser = et_ftp_user.getText().toString().trim();
        ftppass = et_ftp_pwd.getText().toString().trim();
        GLog.I(TAG, "setServerParameters():设置服务器json参数打印：\n " +
                "currentCMD=" + currentCMD + "\n" +
                " iotnbserverdomain=" + iotnbserverdomain + "\n" +
                " iotnbserverip=" + iotnbserverip + "\n" +
                " iotnbserverport=" + iotnbserverport + "\n" +
                " httpserverdomain=" + httpserverdomain + "\n" +
                " httpserverip=" + httpserverip + "\n" +
                " httpserverport=" + httpserverport + "\n" +
                " ftpserver=" + ftpserver + "\n" +
                " ftpserverport=" + ftpserverport + "\n" +
                " ftpuser=" + ftpuser + "\n" +
                " ftppass=******");

        // Every value is sent as a string, ports included, using the same keys the 0x0707 reply is
        // parsed with.
        JSONObject myJson1 = new JSONObject();
        try {
            myJson1.put("iotnbserverip", iotnbserverip);
            myJson1.put("iotnbserverport", iotnbserverport);
            myJson1.put("iotnbserverdomain", iotnbserverdomain);
            myJson1.put("httpserverip", httpserverip);
            myJson1.put("httpserverport", httpserverport);
            myJson1.put("httpserverdomain", httpserverdomain);
            myJson1.put("ftpserver", ftpserver);
            myJson1.put("ftpserverport", ftpserverport);
            myJson1.put("ftpuser", ftpuser);
            myJson1.put("ftppass", ftppass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request carries no timeout of its own. The loading dialog closes only when a 0x0705
        // reply comes back.
        mEyeDevice.sendIOCtrl((short) 0x0704, myJson1);
    }
}
