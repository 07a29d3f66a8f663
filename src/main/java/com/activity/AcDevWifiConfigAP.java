/*
 * Drives a device's Wi-Fi setup over a direct peer channel to the device named by ap_uid, then
 * waits for that device to reappear and hands off to AcConfigurFinish. onCreate opens a
 * GlnkChannel, and its data source forwards authorization results and reply bytes to mHandler.
 * mHandler's message codes step through funcsteps 100 (read network settings), 101 (read the
 * device's scanned Wi-Fi list) and 103 (send the chosen SSID and password). A 30-second Timer
 * watchdog and a 25-second heartbeat run alongside these exchanges. Once the phone joins the
 * chosen network, the 100-second TimeCount runs LAN searches and, for ids longer than 11
 * characters, a server lookup; onSearched finding ap_uid sets finishCount so a tick can finish
 * configuration. quit, quit2 and onDestroy tear down the countdown, heartbeat, watchdog, channel
 * and searcher.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.talrivo.WifiAdmin;
import com.melsatia.viewCallBack;
import com.common.EditorKey;
import com.common.MyHttp;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.ShapeLoadingDialog;
import com.ui.pack.RoundProgressBar;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.GlobalUtil;
import com.util.MyDialogAP;
import com.util.MyProgressDialog;
import com.util.ScreenUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import common.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：ap模式给VR眼镜配置wifi
 */
@SuppressLint("HandlerLeak")
public class AcDevWifiConfigAP extends Activity implements viewCallBack, OnLanSearchListener {
    private String TAG = "AcDevWifiConfigAP";
    private static final int ADDAP = 10;
    private static final int FINISH_CFG = 302;

    private ImageView ivback;
    private ListView list_wifi;
    private TextView dev_wifi;
    private LinearLayout tt, yy;
    private TextView tvDHCP, tvIP, tvMask, tvGateWay, tvDNS;
    private ImageView refresh_wifi_img;
    private LinearLayout refresh_wifi_ll;
    private Context mContext;
    /**
     * Static, so the value outlives this instance and is also read as AcDevWifiConfigAP.ap_uid. It
     * starts as the intent's ap_uid extra and may be replaced by the p2pid from the domain lookup
     * in message 33, after which onSearched, finishCfg and quit use the new value.
     */
    public static String ap_uid = "";
    /**
     * Intent's record extra; isContainDeviceUID compares device names against it.
     */
    public static String record = "";
    /**
     * Non-empty only when ap_uid was longer than 11 characters in onCreate. That choice selects
     * the domain-lookup path in the countdown ticks, the timeout dialogs and the network receiver.
     */
    public static String remark = "";
    /**
     * Progress from 0 to 100 shared with the countdown. The add button's click acts only at 0 or
     * 100, and a failed reply or failed add resets it to 0.
     */
    public static int ap_progress = 0;
    public static String shareFile = "sharefile";
    /**
     * Reset to empty in onCreate and filled by the background lookup in message 33; while it stays
     * empty, ticks ending in 8 retry that lookup for a domain device.
     */
    public static String p2pid = "";

    /**
     * Device's current SSID, read from the network-settings reply; the list adapter marks the
     * matching row.
     */
    private String Essid = "";

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Read from the intent's id extra and only logged.
     */
    private int postion = 0;
    private LinkedList<EyeDeviceInfo> mDevices = null;
    private EyeDeviceManager mDeviceMgr = null;

    private RoundProgressBar mRoundProgressBar;

    private Button ap_mode_add;
    private TextView current_wifi;
    private TextView ap_mode_state;
    private TextView ap_mode_state_tip;
    /**
     * Stays 0 until the receiver sees the phone on the chosen network; incrementing it makes the
     * countdown start only once.
     */
    int postDelayedCount;
    private MyWifiSSIDadapter adapter;
    /**
     * Full network-settings object from the GET reply. sendSettingWifi edits its WifiInfo and
     * sends it back, so the GET step must finish before step 103 can send anything.
     */
    private JSONObject NetJson;
    public SharedPreferences settings;

    /**
     * Last stage recorded by mHandler: 16 after the channel starts, 18 after authorization or a
     * step request. The watchdog reports a timeout only while it holds 16, 17 or 18.
     */
    private int SettingStatus = -1;
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    private static final int RECEVEID_TIMEOUT = 304;
    /**
     * Selects what message 18 sends: 100 asks for network settings, 101 for the Wi-Fi list, 103
     * sends the chosen network. The settings reply, the password dialog, the switch and sendwifi
     * advance it.
     */
    private int funcsteps = 100;
    /**
     * Backing list for the adapter, cleared and refilled on each Wi-Fi list reply; row positions
     * from clicks index straight into it.
     */
    private List<wifiparams> list_array_wifi = new ArrayList<wifiparams>();

    private static final int POP_ACTIVITY = 303;
    private Switch sw_wifi;
    private WifiManager wm;
    /**
     * 100-second countdown created in onCreate and started only by the network receiver after the
     * phone joins the chosen network.
     */
    private TimeCount time;
    /**
     * Password from the dialog, 8 to 16 characters once confirmed, or empty if none was entered.
     * It is sent as WebKey and reused when the phone joins the same network.
     */
    private String setpwd = "";
    private final int WIFI_STATUS_WIFI_CLOSED = 0;
    private final int WIFI_STATUS_OPEN_WITH_STATIC_IP = 1;
    private final int WIFI_STATUS_OPEN_WITH_DHCP = 2;
    private String devType;
    /**
     * Intent extra defaulting to 0. When remark is empty, only the value 1 lets a found device go
     * on to finishCfg; any other value ends with a duplicate toast and quit.
     */
    private int repeatAdd = 0;
    private String setWifiName = "";
    private int wifiStatu = 0;
    private TextView tvok;
    /**
     * Network row chosen in the list or matched by sendwifi; its csEssid goes into the settings
     * request, the success text and the phone's own join attempt.
     */
    private wifiparams setwifi;
    // 网络状态广播接收器是否已注册
    boolean flag = false;
    /**
     * Guard for one-shot completion: the tick branch that acts on finishCount runs only while this
     * is 0, and both that branch and finactivity increment it.
     */
    int timeCount = 0;
    public MyDialogAP dialog1;//重写的弹框
    public int isFinishThread = 0;
    public String domainName;//域名
    long millisUntilFinished = 0;
    private int recLen = 0;
    Handler handler = new Handler();

    /**
     * 已添加到服务器后作识别处理
     */
    private void finactivity() {
        // Releases the LAN searcher, cancels the countdown and bumps timeCount so no later tick
        // repeats the completion branch; quit then tears down the rest and finishes every activity
        // except MainActivity.
        if (lanSearcher != null) {
            lanSearcher.release();
            lanSearcher = null;
        }
        time.cancel();
        timeCount++;
        Log.i(TAG, "11111111倒计时取消");
        quit();
    }

    /**
     * 连接设备
     */
    private void startConnect() {
        // Data source and channel are created lazily and reused. Because stop() nulls only the
        // channel, a later call builds a new channel around the existing data source.
        if (SettingDataSource == null) {
            SettingDataSource = new MyGlnkSettingDataSource();
        }
        if (SettingChannel == null)
            SettingChannel = new GlnkChannel(SettingDataSource);
        // Points the channel at the device named by ap_uid with fixed login and numeric arguments.
        // Authorization comes back through onAuthorized and replies through onIOCtrlByManu as
        // message 20.
        SettingChannel.setMetaData(ap_uid, "admin", "admin", 1,
                3, 0);
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        // Records stage 16 and arms the 30-second watchdog; if no reply reaches message 20 within
        // that time, message 19 reports no response.
        mHandler.sendEmptyMessage(16);
        startTimer();
        Log.i("AcAP", "startConnect()后网络列表大小" + list_array_wifi.size());
    }


    /**
     * 停止处理数据
     */
    private void stop() {
        // Stops and releases the channel and clears the field, so sendCmdReq, sendSettingWifi and
        // sendHeartBeat do nothing until startConnect runs again; a second call is harmless.
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    /**
     * 输入密码链接外网
     */
    private void passwordInputDialog(CharSequence titleStr, CharSequence hintStr, String cancelStr, String confirmStr, boolean isCancelOutSideClickEvent) {
        // Builds a custom password dialog. A null or empty title, cancel or confirm text falls
        // back to string resources, and an empty hint hides the hint view.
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
        // Sizes the dialog from the screen: minimum height is 23% of screen height and width is
        // 75% of screen width, so a screen 1080 px wide gives an 810 px dialog.
        view.setMinimumHeight(((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f)));
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = ((int) (ScreenUtils.getScreenWidth(mContext) * 0.75f));// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry only turns the hint red and keeps the dialog open.
                if (et_input.getText() == null || et_input.getText().toString().equals("")) {
                    et_input.setHint(getString(R.string.password_is_empty));
                    et_input.setHintTextColor(getResources().getColor(R.color.main_red));
                    et_input.requestFocus();
                } else {
                    setpwd = et_input.getText().toString();
                    // Accepts 8 to 16 characters inclusive: an 8-character entry passes, while a
                    // 7-character entry shows an error and the dialog stays open.
                    if (setpwd.length() < 8 || setpwd.length() > 16) {//长度不在8-16位
                        et_input.setError(getString(R.string.pwd_length_is_illegal));
                        et_input.requestFocus();
                    } else {
                        // Sets step 103 before posting 18 so the handler sends the settings
                        // request with setwifi and setpwd. The list click stored setwifi before
                        // opening this dialog.
                        funcsteps = 103;
                        mHandler.sendEmptyMessage(18);
                        dialog.dismiss();
                        et_input.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                et_input.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            }
        });
        dialog.show();
        // Shows the keyboard after 500 ms, once the dialog is on screen; the one-shot timer
        // cancels itself after its single run.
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
     * 开启超时计时
     */
    private void startTimer() {
        // One-shot 30-second watchdog on a background Timer thread. It only posts 19 to mHandler,
        // so the timeout UI work runs on the handler's thread, and stoptimer in messages 19 and 20
        // cancels it.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (SettingStatus == 16
                        || SettingStatus == 18
                        || SettingStatus == 17) {
                    mHandler.sendEmptyMessage(19);
                }
            }
        };
        mTimer.schedule(mTimerTask, 30000);
        Log.i("AcDevWifiConfigAP", "startTimer  ");
    }

    /**
     * 停止计时
     */
    private void stoptimer() {
        // Null-safe and idempotent: cancels the Timer and its task and drops both references.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        Log.i("AcDevWifiConfigAP", "stoptimer  ");
    }


    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a confirm dialog, so leaving by the back key goes
        // through quit() only when confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(getResources().getString(R.string.dialog_tip_ext));
            Log.i(TAG, "按返回键 返回");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends a bare command with no JSON body over the channel. It does nothing when the channel is
     * null, and serialization or send errors are only logged.
     */
    private void sendCmdReq(int cmd) {
        if (SettingChannel != null) {
            try {
                TransParantData data_struct = new TransParantData(cmd, null, 2);
                byte[] tt = data_struct.serialize();
                Log.i("AcDevWifiConfigAP", " TotalSize:" + tt.length);
                SettingChannel.sendManuData(tt);
            } catch (Exception e) {
                Log.i("AcDevWifiConfigAP", "Exception e " + e.getMessage());
            }
        }
    }


    /**
     * Built on the thread that constructs the activity, so every callback, timer and background
     * thread that posts here has its work run on that thread. Codes: 16 channel started, 18
     * authorized or next step, 19 watchdog timeout, 20 reply bytes, 24 heartbeat, 33 domain
     * lookup.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    SettingStatus = 16;
                    Log.i(TAG, "配置进度========>458");
                    break;
                case 18:
                    SettingStatus = 18;
                    // Step 100 is the first request after authorization; its reply sets funcsteps
                    // to 101 and posts 18 again, which requests the Wi-Fi list.
                    if (funcsteps == 100) {
                        Log.i(TAG, "配置进度========>468");
                        sendCmdReq(Command.DMS_NET_GET_NET_SP);
                    } else if (funcsteps == 101) {
                        Log.i(TAG, "配置进度========>471");
                        sendCmdReq(Command.DMS_NET_GET_WIFI_LIST_SP);
                        // Steps 101 and 103 show a blocking progress dialog and re-arm the
                        // watchdog; message 20 or 19 later dismisses it.
                        MyProgressDialog.initMyProgressDialog(AcDevWifiConfigAP.this, getResources().getString(R.string.wait), getText(R.string.ap_configing).toString(), false, false, null, true);
                        startTimer();
                    } else if (funcsteps == 103) {
                        Log.i(TAG, "配置进度========>480");
                        sendSettingWifi();
                        MyProgressDialog.initMyProgressDialog(AcDevWifiConfigAP.this, getResources().getString(R.string.wait), getText(R.string.ap_configing).toString(), false, false, null, true);
                        startTimer();
                    }
                    break;

                case 19:
                    // Watchdog path: no reply within 30 seconds. The channel is released here, so
                    // any later step needs startConnect to run again.
                    MyProgressDialog.dismiss();
                    stoptimer();
                    stop();
                    showMessageDialog(getString(R.string.warm_prompt), getString(R.string.tips_network_no_response));
                    break;

                case 20:
                    MyProgressDialog.dismiss();
                    stoptimer();
                    // Every reply restarts the heartbeat; removing any pending run first keeps a
                    // single 25-second chain.
                    removeCallbacks(HeartBitRunnale);
                    postDelayed(HeartBitRunnale, 25 * 1000);
                    Bundle extra = msg.getData();
                    byte[] data = extra.getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(data);
                    // A nonzero error code in any reply shows a failure toast, resets ap_progress
                    // to 0 and skips the command-specific handling.
                    if (DmsData.getErrorCode() != 0) {
                        Toast.makeText(AcDevWifiConfigAP.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        ap_progress = 0;
                        break;
                    }
                    if (DmsData.getCmd() == Command.DMS_NET_GET_NET_SP) {
                        NetJson = DmsData.getJSONObject();
                        JSONArray json;
                        JSONObject ejson;
                        JSONArray ison;
                        JSONObject ijson;
                        int EthEnable = -1;
                        int EnableDHCP = -1;
                        JSONObject IPJson;
                        JSONObject MaskJson;
                        JSONObject GatewayJson;
                        JSONObject DNSServerJson;
                        String ipV4 = "";
                        String NetMask = "";
                        String Gateway = "";
                        String DNSServer = "";
                        // Reads the first element of the WifiInfo and EthInfo arrays, whose
                        // address fields are nested JSON strings holding IpV4. Any parse error is
                        // only logged and leaves the defaults: EthEnable and EnableDHCP at -1 and
                        // empty address strings, which are still shown.
                        try {
                            String wifiInfoJson = NetJson.getString("WifiInfo");
                            String ethInfoJson = NetJson.getString("EthInfo");
                            Log.i("DMS_NET_GET_NET_SP", "jj " + wifiInfoJson);
                            Log.i("DMS_NET_GET_NET_SP", "ii " + ethInfoJson);

                            json = new JSONArray(wifiInfoJson);
                            ison = new JSONArray(ethInfoJson);
                            ejson = (JSONObject) json.get(0);
                            ejson.getInt("WifiEnable");
                            Essid = ejson.getString("Essid");
                            ijson = (JSONObject) ison.get(0);
                            EthEnable = ijson.getInt("EthEnable");
                            MaskJson = new JSONObject(((JSONObject) ison.get(0)).getString("NetMask"));
                            GatewayJson = new JSONObject(((JSONObject) ison.get(0)).getString("Gateway"));
                            DNSServerJson = new JSONObject(((JSONObject) ison.get(0)).getString("DNSServer"));
                            IPJson = new JSONObject(((JSONObject) ison.get(0)).getString("NetIpAddr"));
                            ipV4 = IPJson.getString("IpV4");
                            EnableDHCP = ijson.getInt("EnableDHCP");
                            Gateway = GatewayJson.getString("IpV4");
                            DNSServer = DNSServerJson.getString("IpV4");
                            NetMask = MaskJson.getString("IpV4");
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }
                        dev_wifi.setText(Essid);
                        if (EthEnable == 0) {
                            sw_wifi.setChecked(true);
                            tt.setVisibility(View.VISIBLE);
                            yy.setVisibility(View.GONE);
                        } else {
                            sw_wifi.setChecked(true);
                            tt.setVisibility(View.VISIBLE);
                            yy.setVisibility(View.GONE);
                        }
                        // Only 0 shows DHCP off; 1, and the -1 left by a failed parse, both show
                        // on.
                        if (EnableDHCP == 0) {
                            tvDHCP.setText(R.string.txtOff);
                        } else {
                            tvDHCP.setText(R.string.txtOn);
                        }
                        tvMask.setText(NetMask);
                        tvIP.setText(ipV4);
                        tvDNS.setText(DNSServer);
                        tvGateWay.setText(Gateway);
                        // Chains straight into step 101, so the Wi-Fi list request goes out
                        // without any user action.
                        funcsteps = 101;
                        mHandler.sendEmptyMessage(18);
                        Log.i(TAG, "配置进度========>561");
                    } else if (DmsData.getCmd() == Command.DMS_NET_GET_WIFI_LIST_SP) {
                        Log.i(TAG, "配置进度========>493");
                        // Each list reply replaces all rows; Security and nChannel are stored as 0
                        // for every row.
                        list_array_wifi.clear();
                        JSONObject mjson = DmsData.getJSONObject();
                        wifiparams param;
                        try {
                            String obj = mjson.getString("wifilistInfo");
                            JSONArray ejson = new JSONArray(obj);
                            for (int i = 0; i < ejson.length(); i++) {
                                JSONObject json = ejson.getJSONObject(i);
                                String ssid = json.getString("csEssid");
                                int RSSI = json.getInt("RSSI");
                                String Mac = json.getString("Mac");
                                json.getInt("nChannel");
                                param = new wifiparams(ssid, RSSI, Mac, 0, 0);
                                list_array_wifi.add(param);
                            }
                            // A new adapter is built for each reply with the device's current
                            // SSID, so the matching row shows the selection mark.
                            adapter = new MyWifiSSIDadapter(
                                    AcDevWifiConfigAP.this, list_array_wifi, Essid);
                            list_wifi.setAdapter(adapter);
                            Log.i("AcAP", "DMS_NET_GET_WIFI_LIST_SP设备wifi列表大小：" + list_array_wifi.size());
                            list_wifi.setOnItemClickListener(lstclickListener);
                            adapter.notifyDataSetChanged();
                            Log.i(TAG, "配置进度========>614");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (DmsData.getCmd() == Command.DMS_NET_SET_NET_SP) {
                        // Settings accepted: hides the list panel and shows a loading dialog that
                        // the first countdown tick dismisses. It also states which SSID the device
                        // is joining, so setwifi must still be set, as it was when step 103 ran.
                        Toast.makeText(AcDevWifiConfigAP.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
                        tt.setVisibility(View.GONE);
                        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.ap_setting_ing), false);
                        ap_mode_state.setVisibility(View.VISIBLE);
                        ap_mode_state_tip.setVisibility(View.VISIBLE);
                        ap_mode_state.setText(getResources().getString(R.string.ap_dev_config_wifi) + "\"" + setwifi.csEssid
                                + "\"");
                        ap_mode_state_tip.setText(getResources().getString(R.string.ap_config_handle_wifi)
                                + "\"" + setwifi.csEssid + "\"" + getResources().getString(R.string.ap_config_handle_wifi2));
                    }
                    break;

                case 24:
                    // Heartbeat loop: sends a keep-alive and schedules itself again every 25
                    // seconds until removeCallbacks in quit, quit2, onFinish or onDestroy stops
                    // it.
                    sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
                    postDelayed(HeartBitRunnale, 25 * 1000);
                    break;

                case 33:
                    // 按域名向服务器查询设备的p2pid
                    String[] Domain = ap_uid.split("\\.");
                    domainName = Domain[0];
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String page = NetUtils.getHttp("http://devinfo.example/getdevinfo.aspx?name=" + Domain[0]);
                            Log.e(TAG, "GETID 服务器地址http://devinfo.example/getdevinfo.aspx?name=" + Domain[0]);
                            Log.e(TAG, "page.contains:" + page.contains("<p2psupport>support</p2psupport>"));
                            Log.i(TAG, " GETID 服务器获取p2pid中");
                            // Only a page marking p2p support changes anything; then the capture
                            // of the p2pid pattern replaces both p2pid and ap_uid. These static
                            // fields are written on the background thread and read later by ticks
                            // and onSearched.
                            if (page.contains("<p2psupport>support</p2psupport>")) {
                                NetUtils.matchRegular(page, "<p2ptype>(\\d+)</p2ptype>");
                                p2pid = NetUtils.matchRegular(page, "<p2pid>(.*?)</p2pid>");
                                ap_uid = p2pid;
                                Log.i(TAG, "GETID 服务器获取到p2pid = " + p2pid);
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void sendSettingWifi() {
        // Edits the stored GET reply instead of building a new body: the first WifiInfo entry gets
        // WifiEnable 2, the chosen Essid and the WebKey password, and the whole NetJson goes out
        // as the set command. If NetJson or setwifi is still null, the exception is caught and
        // only logged, so nothing is sent.
        if (SettingChannel != null) {
            try {
                JSONObject ejson;
                String wifiInfoJson = NetJson.getString("WifiInfo");
                JSONArray json = new JSONArray(wifiInfoJson);
                ejson = (JSONObject) json.get(0);
                ejson.put("WifiEnable", 2);
                ejson.put("Essid", setwifi.csEssid);
                Log.i(TAG, "sendSettingWifi() ==> setwifi.csEssid=" + setwifi.csEssid);
                ejson.put("WebKey", setpwd);
                NetJson.put("WifiInfo", json);
                TransParantData data_struct = new TransParantData(Command.DMS_NET_SET_NET_SP, NetJson, 2);
                byte[] tt = data_struct.serialize();
                SettingChannel.sendManuData(tt);
                Log.i("DMS_NET_SET_NET_SP", "DMS_NET_SET_NET_SP " + setwifi.csEssid);
            } catch (Exception e) {
                Log.i("AcDevConfig", "Exception e " + e.getMessage());
            }
        }
    }

    private void showMessageDialog(String title, String content) {
        // Single-button notice; only a confirm click dismisses it.
        new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(title).show();
    }

    private void sendwifi() {
        Log.i("AcAP", "sendwifi设备wifi列表大小：" + list_array_wifi.size());
        // Picks the first row whose SSID equals setWifiName exactly, then sends it as step 103;
        // with no match, setwifi keeps its previous value.
        for (int i = 0; i < list_array_wifi.size(); i++) {
            if (list_array_wifi.get(i).csEssid.equals(setWifiName)) {
                setwifi = list_array_wifi.get(i);
                Log.i("AcAP", "list_array_wifi.get(i):" + list_array_wifi.get(i).csEssid);
                break;
            }
        }
        funcsteps = 103;
        mHandler.sendEmptyMessage(18);
    }

    /**
     * Runs on mHandler's thread and only posts 24, where the keep-alive is sent and the next run
     * is scheduled.
     */
    private Runnable HeartBitRunnale = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(24);
        }
    };

    private void sendHeartBeat(int hcmd) {
        // Sends the channel keep-alive and then the given command; quit, quit2 and onFinish pass
        // the stop command through here. It does nothing once the channel is null, so it must run
        // before stop().
        if (SettingChannel != null) {
            SettingChannel.keepliveReq();
            sendCmdReq(hcmd);
            Log.i("AcDevWifiConfigAP", "SettingChannel send keepliveReq ");
        }
    }

    /**
     * Countdown that drives the 0 to 100 progress ring. onCreate builds it with 100000 ms and 1000
     * ms ticks, so progress roughly equals the seconds elapsed.
     */
    @SuppressLint("ResourceAsColor")
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数分别是总的时间和计时的时间间隔
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onFinish() {// 计时完毕时触发
            // Timeout: the button becomes the add button again with ap_progress at 100, so a click
            // now runs quit2.
            ap_mode_add.setText(R.string.ap_mode_add);
            ap_mode_add.setTextColor(getResources().getColor(R.color.white));

            ap_mode_add.setOnClickListener(myclickListener);
            ap_progress = 100;
            mRoundProgressBar.setProgress(ap_progress);//进度条
            ap_mode_add.setEnabled(true);
            ap_mode_add.setBackgroundResource(R.drawable.button_back_selector);
            ap_mode_state.setText(R.string.ap_config_timeout);// 配置超时
            ap_mode_state.setTextColor(getResources().getColor(R.color.red));

            // finishCount 100 means onSearched already found the device. Otherwise the timeout
            // dialog is shown, and the stop command goes out before the channel is released.
            if (finishCount != 100) {
                showConnectTimeOutDialog();
                mHandler.removeCallbacks(HeartBitRunnale);
                sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
                stop();
                stoptimer();
            }
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows the remaining seconds and derives progress as 100 minus them: 72000 ms left
            // gives 72 seconds and progress 28.
            ap_mode_add.setClickable(false);
            ap_mode_add.setText(getString(R.string.ap_config_success) + " " + millisUntilFinished / 1000 + "秒");
            ap_progress = 100 - (int) (millisUntilFinished / 1000);
            mRoundProgressBar.setProgress(ap_progress);//进度条
            ShapeLoadingDialog.Dialog_dismiss();
            mRoundProgressBar.setVisibility(View.VISIBLE);//进度条显示
            Log.i(TAG, "计时开始 ==> " + "ap_progress=" + ap_progress);
            // Device seen on the LAN and completion not yet run; incrementing timeCount makes this
            // branch run once. A domain device (remark set) or a repeat add (repeatAdd 1) goes to
            // finishCfg when ap_uid is non-empty, and any other case shows the duplicate toast and
            // quits.
            if (finishCount == 100 && timeCount == 0) {
                timeCount++;
                if (!remark.equals("")) {
                    Log.i(TAG, "finishCount=100 开始搜索");
                    GLog.I(TAG, "ap_uid=" + ap_uid);
                    if (ap_uid != null && !ap_uid.equals("")) {
                        finishCfg(ap_uid);
                    }
                } else {
                    if (repeatAdd == 1) {
                        if (ap_uid != null && !ap_uid.equals("")) {
                            finishCfg(ap_uid);
                        }
                    } else {
                        Toast.makeText(AcDevWifiConfigAP.this,
                                getResources().getString(cn.rentara.common.R.string.devicesame_ap),
                                Toast.LENGTH_SHORT).show();
                        time.cancel();
                        quit();
                    }
                }
            } else {
                // At progress 20, 30 … 90 a new LAN searcher starts, and the matching release
                // comes at 28, 38 … 98, so each search runs about eight ticks: started at 20,
                // released at 28.
                if (ap_progress == 20 || ap_progress == 30 || ap_progress == 40 || ap_progress == 50 || ap_progress == 60 || ap_progress == 70 || ap_progress == 80 || ap_progress == 90) {//进度为20、30...90时进行局域网搜索
                    if (finishCount == 100 && timeCount == 0) {
                        if (lanSearcher != null) {
                            lanSearcher.release();
                            lanSearcher = null;
                        }
                        time.cancel();
                        timeCount++;
                        Log.i(TAG, "222222222倒计时取消");
                        quit();
                        return;
                    } else {
                        //开始局域网搜索
                        lanSearcher = new LanSearchIndep(mContext, AcDevWifiConfigAP.this);
                        lanSearcher.start();
                        Log.i(TAG, "开始局域网搜索");
                    }
                } else if (ap_progress == 100) {//配置超时
                    Log.i(TAG, "配置超时");
                } else if (ap_progress == 28 || ap_progress == 38 || ap_progress == 48 || ap_progress == 58 || ap_progress == 68 || ap_progress == 78 || ap_progress == 88 || ap_progress == 98) {
                    // Release ticks also retry the domain lookup while a domain device still has
                    // no p2pid.
                    if (p2pid.equals("") && !remark.equals("")) {
                        mHandler.sendEmptyMessage(33);
                        Log.i(TAG, "如果获取服务器p2pid为空，再次获取");
                    }
                    if (lanSearcher != null) {
                        lanSearcher.release();
                        lanSearcher = null;
                    }
                    Log.i(TAG, "内网搜索释放");
                }
                ap_mode_add.setTextColor(getResources().getColor(R.color.black2));
            }
        }
    }

    /**
     * 移除该gid对应的设备记录，并跳转到完成配置页面AcConfigurFinish
     */
    private void finishCfg(final String DID) {
        // Removes the record whose gid is DID from the device manager and refreshes its list
        // before opening AcConfigurFinish. The log lines read mDeviceMgr, which onCreate took from
        // the same getInstance call.
        GLog.I(TAG, "7.***onSearched(***)进度----finishCfg(String DID)");
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        GLog.I(TAG, "finishCfg(String DID)移除前  mDeviceMgr.findAllAtList().size()=" + mDeviceMgr.findAllAtList().size());
        for (EyeDeviceInfo info : mDeviceMgr.findAllAtList()) {
            GLog.I(TAG, "finishCfg(String DID)移除后----info.getGid()" + info.getGid());
        }
        deviceMgr.removeDeviceInfoByGid(DID);
        deviceMgr.updataDeviceList();
        GLog.I(TAG, "8.***onSearched(***)finishCfg(String DID)移除后  mDeviceMgr.findAllAtList().size()=" + mDeviceMgr.findAllAtList().size());
        for (EyeDeviceInfo info : mDeviceMgr.findAllAtList()) {
            GLog.I(TAG, "9.***onSearched(***)finishCfg(String DID)移除后----info.getGid()" + info.getGid());
        }
        // With CLEAR_TOP and SINGLE_TOP, an AcConfigurFinish already in the task has the
        // activities above it cleared and receives this intent instead of a new instance. The
        // extras carry the id, a fixed origin tag and devType, and this activity then finishes.
        Intent intent = new Intent(mContext, AcConfigurFinish.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("uid", DID);
        bundle.putString("from", "AcAPConnectWifiForVR");
        bundle.putString("devType", devType);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * List adapter over the networks the device reported. It keeps the list it was given, so
     * changes to list_array_wifi appear after notifyDataSetChanged.
     */
    public class MyWifiSSIDadapter extends BaseAdapter {

        private Context mcontext;
        private List<wifiparams> mData = null;
        private LayoutInflater mLayoutInflater;
        private String ConnectSSID;

        public MyWifiSSIDadapter(Context ctx, List<wifiparams> data, String CurrSSID) {
            this.mcontext = ctx;
            mLayoutInflater = LayoutInflater.from(ctx);
            this.mData = data;
            ConnectSSID = CurrSSID;
        }

        @Override
        public int getCount() {
            return this.mData.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            wifiparams setData = (wifiparams) getItem(position);
            ViewHolder holder = null;
            // Rows are recycled through the ViewHolder tag; only new rows inflate the layout.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.single_wifi_item, null);
                holder = new ViewHolder();
                holder.signal = (ImageView) convertView.findViewById(R.id.signal);
                holder.ssid = (TextView) convertView.findViewById(R.id.ssid);
                holder.select = (ImageView) convertView.findViewById(R.id.sel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                String ssid = setData.csEssid;
                holder.ssid.setText(ssid);
                // Signal icon by RSSI band: 75 and above, 50 to 74, 25 to 49, below 25. An RSSI of
                // 60 gets the second icon.
                if (setData.RSSI >= 75) {
                    holder.signal.setImageResource(R.drawable.set_icon_wifis);
                } else if (setData.RSSI >= 50) {
                    holder.signal.setImageResource(R.drawable.set_icon_wifis1);
                } else if (setData.RSSI >= 25) {
                    holder.signal.setImageResource(R.drawable.set_icon_wifis2);
                } else {
                    holder.signal.setImageResource(R.drawable.set_icon_wifis3);
                }
                // A case-insensitive match against the device's current SSID shows the selection
                // mark.
                if (setData.csEssid.equalsIgnoreCase(ConnectSSID)) {
                    holder.select.setVisibility(View.VISIBLE);
                } else {
                    holder.select.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView ssid;
            public ImageView select;
            public ImageView signal;
        }
    }


    private AdapterView.OnItemClickListener lstclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Selecting a row stores it as setwifi and asks for its password; the dialog's confirm
            // button then runs step 103.
            setwifi = list_array_wifi.get(position);
            passwordInputDialog(mContext.getText(R.string.ap_config_wifi_tip), null,
                    mContext.getString(R.string.cancel), mContext.getString(R.string.sure), false);
        }
    };

    private View.OnClickListener myclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the back image, the title confirm, the refresh image and the add button;
            // only the back image and the add button have cases here.
            switch (v.getId()) {
                case R.id.title_left_image://返回键
                    showExitDialog(getResources().getString(R.string.dialog_tip_ext));
                    Log.i(TAG, "按返回键 返回");
                    break;
                case R.id.ap_mode_add://添加按钮

                    // At 0 the click only posts 16, which records that stage. At 100 it runs
                    // quit2, which sends the stop command and goes to AcConfigurFinish, and any
                    // other value ignores the click.
                    if (ap_progress == 0) {//进度为0
                        mHandler.sendEmptyMessage(16);
                        GLog.I(TAG, "进度----case R.id.ap_mode_add: ---ap_progress == 0");
                    } else if (ap_progress == 100) {//完成添加按钮
                        GLog.I(TAG, "进度----case R.id.ap_mode_add: ---ap_progress == 100");
                        quit2();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void quit() {
        // Full teardown: cancels the countdown, removes the ap_uid record and stops the heartbeat.
        // It sends the stop command while the channel still exists, releases the channel and
        // watchdog, then finishes every activity except MainActivity.
        time.cancel();
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();//get设备
        deviceMgr.removeDeviceInfoByGid(ap_uid);//移除设备
        deviceMgr.updataDeviceList();
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
        stop();
        stoptimer();
        ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
    }

    /**
     * 会调用finishCfg方法
     */
    private void quit2() {
        // Same teardown as quit, without cancelling the countdown, then hands ap_uid to finishCfg
        // instead of returning to MainActivity.
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();//get设备
        deviceMgr.removeDeviceInfoByGid(ap_uid);//移除设备
        deviceMgr.updataDeviceList();
        mHandler.removeCallbacks(HeartBitRunnale);
        sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
        stop();
        stoptimer();
        GLog.I(TAG, "进度----quit2()");
        finishCfg(ap_uid);
    }

    /**
     * dialog
     */
    private void dialog() {
        // Non-cancelable timeout choice. The positive button quits. The negative one finishes a
        // domain device only once its p2pid has arrived, otherwise it toasts; for other devices it
        // follows the repeatAdd rule used in onTick.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ap_config_timeout);
        builder.setPositiveButton(R.string.ap_config_dialog_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quit();
                    }
                });
        builder.setNegativeButton(R.string.ap_config_dialog_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!remark.equals("")) {
                            if (!p2pid.equals("")) {
                                EyeDeviceManager deviceMgr = EyeDeviceManager
                                        .getInstance();
                                if (ap_uid != null && !ap_uid.equals("")) {
                                    finishCfg(ap_uid);
                                }
                            } else {
                                Toast.makeText(AcDevWifiConfigAP.this,
                                        getText(R.string.p2pid_null).toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (repeatAdd == 1) {
                                if (ap_uid != null && !ap_uid.equals("")) {
                                    finishCfg(ap_uid);
                                }
                            } else {
                                Toast.makeText(
                                        AcDevWifiConfigAP.this,
                                        getResources().getString(
                                                cn.rentara.common.R.string.devicesame_ap),
                                        Toast.LENGTH_SHORT).show();
                                time.cancel();
                                quit();
                            }
                        }
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 配置超时弹出对话框
     */
    private void showConnectTimeOutDialog() {
        // Confirm finishes with ap_uid when it is non-empty, else toasts and quits; declining
        // quits. Only the confirm path dismisses the dialog itself.
        new CommomDialog(mContext, R.style.dialog, getResources().getString(R.string.ap_config_timeout), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    if (ap_uid != null && !ap_uid.equals("")) {
                        finishCfg(ap_uid);
                    } else {
                        ToastUtils.showShort(mContext, getString(R.string.gid_is_null));
                        quit();
                    }
                    dialog.dismiss();
                } else {
                    quit();
                }
            }
        }).setTitle(getResources().getString(R.string.warm_prompt))
                .setPositiveButton(getResources().getString(R.string.ap_config_dialog_yes))
                .setNegativeButton(getResources().getString(R.string.ap_config_dialog_no)).show();
    }

    private void showExitDialog(String content) {
        // Confirm quits and then dismisses; a false confirm does nothing in this listener.
        new CommomDialog(mContext, R.style.dialog, content, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    quit();
                    dialog.dismiss();
                }
            }
        }).setTitle(getResources().getString(R.string.tuichuttitle)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_dev_wifi_config_ap);

        mContext = this;
        ActivityManagerUtils.getInstance().addActivity(this);
        // devType comes from the intent, or "0" when it is absent or empty; it is passed on to
        // AcConfigurFinish.
        if (getIntent().getStringExtra("devType") != null
                && !getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
        } else {
            devType = "0";
        }
        ivback = (ImageView) findViewById(R.id.title_left_image);
        tvok = (TextView) findViewById(R.id.title_confirm);
        tvok.setVisibility(View.INVISIBLE);
        sw_wifi = (Switch) findViewById(R.id.sw_wifi);
        list_wifi = (ListView) findViewById(R.id.list_wifi);
        dev_wifi = (TextView) findViewById(R.id.dev_wifi);
        tt = (LinearLayout) findViewById(R.id.tt);
        yy = (LinearLayout) findViewById(R.id.yy);
        tvDHCP = (TextView) findViewById(R.id.tvDHCP_status);
        tvIP = (TextView) findViewById(R.id.tvIP);
        tvMask = (TextView) findViewById(R.id.tvMask);
        tvGateWay = (TextView) findViewById(R.id.tvGateWay);
        tvDNS = (TextView) findViewById(R.id.tvDNS);
        refresh_wifi_img = (ImageView) findViewById(R.id.refresh_wifi_img);
        refresh_wifi_ll = (LinearLayout) findViewById(R.id.refresh_wifi_ll);
        refresh_wifi_img.setOnClickListener(myclickListener);
        mRoundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
        ap_mode_add = (Button) findViewById(R.id.ap_mode_add);
        ap_mode_add.setEnabled(false);
        current_wifi = (TextView) findViewById(R.id.current_wifi);
        postDelayedCount = 0;
        ap_mode_state = (TextView) findViewById(R.id.ap_mode_state);
        ap_mode_state_tip = (TextView) findViewById(R.id.ap_mode_state_tip);
        wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on if it is off, then shows the current SSID without the surrounding quotes
        // the platform adds, so a quoted Home shows as Home.
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiInfo connectInfo = wm.getConnectionInfo();
        String ssid = connectInfo.getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        current_wifi.setText(ssid.trim());
        ivback.setOnClickListener(myclickListener);
        tvok.setOnClickListener(myclickListener);
        // Turning the switch off hides the list panel and sends step 103 with the current setwifi
        // and setpwd; turning it on only shows the list again. The switch is disabled below, so
        // only code such as the settings reply's setChecked(true) changes it.
        sw_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tt.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    tt.setVisibility(View.GONE);
                    funcsteps = 103;
                    mHandler.sendEmptyMessage(18);
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postion = extras.getInt("id");
        }

        // A multicast lock is created once and kept in GlobalUtil; it is not acquired here.
        if (GlobalUtil.lock == null) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            GlobalUtil.lock = wm.createMulticastLock("test wifi");
        }
        mDeviceMgr = EyeDeviceManager.getInstance();
        mDevices = mDeviceMgr.findAllAtList();

        // ap_uid must be present, because length() is called on it directly. An id longer than 11
        // characters, for example 12, is treated as a domain name and copied into remark. remark
        // and p2pid are reset on each launch because they are static.
        ap_uid = getIntent().getStringExtra("ap_uid");
        record = getIntent().getStringExtra("record");
        repeatAdd = getIntent().getIntExtra("repeatAdd", 0);
        remark = "";
        p2pid = "";
        if (ap_uid.length() > 11) {
            remark = ap_uid;
        }
        Log.i(TAG, " repeatAdd=" + repeatAdd);
        settings = getSharedPreferences(shareFile, Context.MODE_APPEND);
        // 100 seconds at 1-second ticks; the network receiver starts it later, not onCreate.
        time = new TimeCount(100000, 1000);
        Log.i(TAG, "onClick(View v) ==> postion=" + postion +
                " ap_uid=" + ap_uid);
        Log.i(TAG, "onCreate ==> ap_uid=" + ap_uid);
        // The switch is disabled, and the flow begins at step 100 by opening the channel.
        sw_wifi.setEnabled(false);
        funcsteps = 100;
        startConnect();//配置
        TextView dev_name = (TextView) findViewById(R.id.dev_name);
        dev_name.setText(AcDevWifiConfigAP.ap_uid);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops every source of later callbacks (countdown, heartbeat, watchdog, channel and LAN
        // searcher) so none reaches a destroyed activity.
        if (time != null) {
            time.cancel();
        }
        mHandler.removeCallbacks(HeartBitRunnale);
        stoptimer();
        stop();
        if (lanSearcher != null) {
            lanSearcher.release();
            lanSearcher = null;
        }
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Channel callbacks; each forwards to mHandler so view work runs on its thread.
     */
    private class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onPermision(int arg1) {
        }

        @Override
        public void onAuthorized(int result) {
            // Result 1 posts 18, which sends the request for the current funcsteps; any other
            // result posts 17.
            if (result == 1) {
                mHandler.sendEmptyMessage(18);
            } else {
                // Auth failed
                mHandler.sendEmptyMessage(17);
            }
            super.onAuthorized(result);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            // Reply bytes travel in the Bundle under "data", which message 20 reads back.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            android.os.Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }
    }


    /**
     * One network from the device's list: SSID, signal value, MAC, and two ints that the list
     * parser sets to 0.
     */
    public class wifiparams {
        public String csEssid;
        public int RSSI;
        public String Mac;
        public int Security;
        public int nChannel;

        public wifiparams(String ssid, int rssi, String Mac, int Security, int nChannel) {
            csEssid = ssid;
            RSSI = rssi;
            this.Mac = Mac;
            this.Security = Security;
            this.nChannel = nChannel;
        }
    }


    @Override
    protected void onResume() {
        // Registers for Wi-Fi network state changes while visible; flag records the registration
        // so onPause unregisters exactly once.
        Log.i("AcAP", "onResume()");
        flag = true;
        IntentFilter ins = new IntentFilter(
                WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netConnReceiver, ins);
        super.onResume();
    }


    private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connected branch updates the label with the raw SSID. Only while the phone's
            // SSID length is not 21 and the countdown has not been armed does it try to join
            // setwifi with setpwd.
            NetworkInfo aNetworkInfo = (NetworkInfo) intent.getExtras().get(
                    WifiManager.EXTRA_NETWORK_INFO);
            if (aNetworkInfo.isConnected()) {
                System.out.println("connecte");
                wifiStatu = 1;
                current_wifi.setText(getString(R.string.ap_wifi_connected)
                        + initShowConn());
                Log.i(TAG, "== 21热点消失，自动连接上其他wifi");
                Log.i(TAG, "== 21延时开始 postDelayedCount=" + postDelayedCount);
                String connect = getConnectSSID();
                if (connect.length() != 21 && postDelayedCount == 0) {
                    if (setwifi != null && setwifi.csEssid != null) {
                        ChangeWiFi(setwifi.csEssid, setpwd);
                    }
                    // Once the phone reports setwifi's SSID, postDelayedCount becomes 1 so this
                    // runs once. Three seconds later the countdown starts, and a domain device
                    // also starts the p2pid lookup.
                    if (setwifi != null && getConnectSSID().equalsIgnoreCase(setwifi.csEssid)) {
                        postDelayedCount++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "延时中**************** ==> " + "postDelayedCount=" + postDelayedCount);
                                time.start();
                                if (!remark.equals("")) {
                                    Log.i(TAG, " remark=" + remark);
                                    mHandler.sendEmptyMessage(33);
                                }
                            }
                        }, 3000);
                    }
                }
            } else {
                System.out.println("not connect");
                current_wifi.setText(getString(R.string.ap_wifi_connecting)
                        + initShowConn());
                wifiStatu = 0;
            }
        }
    };

    // 获取手机连接的wifi信息
    private WifiInfo getConnectedWifiInfo() {
        // Enables Wi-Fi if needed before reading the connection.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiInfo connectInfo = wm.getConnectionInfo();
        return connectInfo;
    }

    // 获取手机连接WiFi的ssid
    private String getConnectSSID() {
        // Null info gives an empty string; otherwise the surrounding quotes are stripped and
        // whitespace is trimmed.
        WifiInfo connectInfo = getConnectedWifiInfo();
        if (connectInfo == null) {
            return "";
        } else {
            String ssid = connectInfo.getSSID();
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid.trim();
        }
    }

    /**
     * 显示当前连接上的wifi
     *
     * @return
     */
    private String initShowConn() {
        // Returns the SSID as the platform gives it, quotes included, unlike getConnectSSID.
        WifiManager wifiManager = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        /* 取得当前接入的存取点AP的SSID */
        String s = wifiInfo.getSSID();
        return s;
    }

    int addCount = 0;
    boolean addSucc = false;

    /**
     * 添加设备
     *
     * @param p2pid
     */
    private void addById(String p2pid, Boolean isTutk) {
        // A record with this gid under a different name counts as already added: it toasts, opens
        // MainActivity and quits.
        if (isContainDeviceUID(record, p2pid)) {//包含设备记录 Toast:该设备已经添加过
            Toast.makeText(
                    AcDevWifiConfigAP.this,
                    getResources().getString(cn.rentara.common.R.string.devicesame_ap),
                    Toast.LENGTH_SHORT).show();
            Intent intent6 = new Intent(AcDevWifiConfigAP.this,
                    MainActivity.class);
            startActivity(intent6);
            time.cancel();
            quit();
        } else {
            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
            // An existing entry for ap_uid only shows a duplicate toast; otherwise a new entry is
            // created with p2pid as its gid.
            EyeDeviceInfo info = deviceMgr.getDeviceInfo(ap_uid);
            if (info != null) {
                Toast.makeText(AcDevWifiConfigAP.this, getResources().getString(R.string.jilucfu), Toast.LENGTH_SHORT).show();
            } else {
                EyeDeviceInfo mEyeDevInfo = deviceMgr.createDeviceInfo(ap_uid);//创建新设备
                mEyeDevInfo.setGid(p2pid);//将ap_uid/ remark对应的p2pid 设置为mEyeDevInfo的gid

                // Logged in: finactivity runs at once, and the server add runs on a new thread
                // that calls finactivity again on the UI thread if it succeeds. Not logged in:
                // remark gains "+Tutk" when isTutk is set, and finactivity runs.
                if (GlobalUtil.hasLogin) {//登录判断
                    finactivity();//状态处理
                    Thread addThread = new Thread("Add Record...") {
                        public void run() {
                            if (newSaveRecord(record, remark, p2pid, isTutk)) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        finactivity();
                                    }
                                });
                            }
                        }
                    };
                    addThread.start();
                } else {
                    //不登录
                    EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(ap_uid);
                    String deviceID = "";
                    String deviceInfo = "|" + deviceID + "||";

                    if (isTutk) {
                        remark += "+Tutk";
                    }
                    if (remark != null && !remark.trim().equals("")) {
                        deviceInfo += "|" + "+" + remark + "+";
                    }
                    finactivity();
                }
            }
        }
    }

    /**
     * 添加域名设备
     * 添加域名设备接口
     *
     * @return
     */
    private boolean newSaveRecord(final String recordName, String remark, String p2pid, Boolean isTutk) {
        // A 20-character p2pid forces the isTutk path, which appends "+Tutk" to remark and sends
        // ipflag "2" instead of "0". Ids of 8 to 30 characters are posted, so a 20-character id
        // passes; a 7-character id gets a length toast and returns false.
        String ipflag = MyHttp.encryption("0");
        boolean query = false;
        if (p2pid.length() == 20) {
            isTutk = true;
        }
        if (isTutk == true) {
            remark += "+Tutk";
            ipflag = MyHttp.encryption("2");
        }
        if (!(p2pid.length() < 8) && !(p2pid.length() > 30)) {
            query = newSaveRecord(recordName, remark, p2pid, isTutk, ipflag);
        } else {
            String errTip = getResources().getString(R.string.input_err);
            errTip += getResources().getString(R.string.len_8_30);
            Toast.makeText(AcDevWifiConfigAP.this, errTip, Toast.LENGTH_SHORT).show();
        }
        return query;
    }

    private boolean newSaveRecord(final String recordName, String remark, String p2pid,
                                  Boolean isTutk, String ipflag) {
        // Synchronous POST, so it must run off the main thread, as addById's thread does. Each
        // field passes through MyHttp.encryption before being formatted into the JSON string.
        settings = getSharedPreferences(shareFile, Context.MODE_APPEND);
        Log.i(TAG, "newSaveRecord ==> remark=" + remark);
        String remarkAp = MyHttp.encryption(remark);
        String deviceNumEn = MyHttp.encryption(p2pid);
        String deviceNameEn = MyHttp.encryption(ap_uid);
        String userNameEn = MyHttp.encryption("admin");
        String passWordEn = MyHttp.encryption("admin");
        String deviceChanEn = MyHttp.encryption("0");
        String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
        String postinfo = String
                .format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"remark\":\"%s\",\"ipflag\":\"%s\"}",
                        userId, deviceNumEn, deviceNameEn, userNameEn, passWordEn,
                        deviceChanEn, remarkAp, ipflag);
        addSucc = false;
        String result = NetUtils.postHttp("http://" + GlobalUtil.userURL
                + "/devadd.php", postinfo);
        Log.e(TAG, "域名添加==>搜索结果" + result);
        String[] resolve = MyHttp.parseJSONDecryption(result, new String[]{
                "re", "devid", "comid"});
        // re equal to "1" is success; anything else, including a missing value, returns false
        // after choosing a message for the code.
        if (resolve[0] == null || !(resolve[0].equals("1"))) {
            String errTip = getResources().getString(cn.rentara.common.R.string.add_dev_fail);
            if (resolve[0] != null) {
                if (resolve[0].equals("-1")) {
                    errTip = getResources().getString(R.string.com_err);
                } else if (resolve[0].equals("2")) {
                    errTip = getResources().getString(cn.rentara.common.R.string.add_dev_fail);
                } else if (resolve[0].equals("3")) {
                    errTip = getResources().getString(cn.rentara.common.R.string.par_err);
                } else if (resolve[0].equals("4")) {
                    errTip = getResources().getString(cn.rentara.common.R.string.dev_not_exist);
                } else if (resolve[0].equals("6")) {
                    errTip = getResources().getString(R.string.devicesame);
                }
            }
            addSucc = false;
        } else {
            // On success, devid is the second parsed value, and non-Tutk ids are also registered
            // with GlnkClient through addGID.
            String deviceID = resolve[1];
            String deviceInfo = "|" + deviceID + "|"
                    + "|";
            mDeviceMgr.getDeviceInfo(ap_uid);
            if (remark != null && !remark.trim().equals("")) {
                deviceInfo += "|" + "+" + remark + "+";
            }
            Log.i(TAG, "newSaveRecord ==> resolve[0]=" + resolve[0] + " resolve[1]=" + resolve[1] + " deviceInfo=" + deviceInfo);
            addSucc = true;
            if (isTutk == false) {
                GlnkClient.getInstance().addGID(p2pid);
            }
            Log.i(TAG, "超时添加域名设备成功");
        }
        return addSucc;
    }

    /**
     * 将设备添加到服务器
     */
    private void saveRecordById() {
        // Asynchronous add: message 0 on addDeviceHandel shows the adding dialog, then the POST
        // result arrives in onGetHttpResult.
        if (GlobalUtil.hasLogin) {
            String deviceNum = MyHttp.encryption(ap_uid);
            String deviceName = MyHttp.encryption(ap_uid);
            String userName = MyHttp.encryption("admin");
            String passWord = MyHttp.encryption("admin");
            String deviceChan = MyHttp.encryption("0");
            String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
            String postinfo = String
                    .format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",
                            userId, deviceNum, deviceName, userName, passWord,
                            deviceChan);
            Log.i(TAG, "添加到服务器: userId:" + userId + " deviceNum:" + deviceNum + " userName:" + userName + " passWord:" + passWord + " deviceChan:" + deviceChan);
            MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
                @Override
                public void onGetHttpResult(String result) {
                    String[] resolve = MyHttp.parseJSONDecryption(result,
                            new String[]{"re", "devid", "comid"});
                    Log.i(TAG, "onGetHttpResult " + resolve[0]);
                    // re "1" or "4" counts as success: the device entry is created if absent,
                    // addGID runs only for "1", the list is refreshed and finactivity ends the
                    // flow.
                    if (resolve[0] != null &&
                            (resolve[0].equals("1") || resolve[0].equals("4"))) {
                        String deviceID = resolve[1];
                        Log.i(TAG, "兼容LT添加设备  deviceID=" + deviceID);
                        String deviceInfo = "|" + deviceID + "||";
                        Log.i(TAG, "兼容LT添加设备  deviceInfo=" + deviceInfo);
                        EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(ap_uid);
                        if (device == null) {
                            device = mDeviceMgr.createDeviceInfo(ap_uid);
                        }
                        Log.i(TAG, "兼容LT添加设备  device=" + device);
                        if (!resolve[0].equals("4")) {
                            GlnkClient.getInstance().addGID(ap_uid);
                        }
                        final EyeDeviceManager deviceMgr1 = EyeDeviceManager
                                .getInstance();
                        deviceMgr1.updataDeviceList();
                        MyProgressDialog.dismiss();
                        finactivity();
                    } else {
                        String errTip = getResources().getString(cn.rentara.common.R.string.add_dev_fail);
                        if (resolve[0] != null) {
                            if (resolve[0].equals("-1")) {
                                errTip = getResources().getString(R.string.com_err);
                            } else if (resolve[0].equals("2")) {
                                errTip = getResources().getString(cn.rentara.common.R.string.add_dev_fail);
                            } else if (resolve[0].equals("3")) {
                                errTip = getResources().getString(cn.rentara.common.R.string.par_err);
                            } else if (resolve[0].equals("4")) {
                                errTip = getResources().getString(cn.rentara.common.R.string.dev_not_exist);
                            } else if (resolve[0].equals("6")) {
                                errTip = getResources().getString(cn.rentara.common.R.string.devicesame_ap);
                                Toast.makeText(AcDevWifiConfigAP.this, errTip, Toast.LENGTH_SHORT).show();
                                ap_progress = 0;
                                time.cancel();
                                finactivity();
                                return;
                            }
                        }
                        // Other failures reset progress, cancel the countdown, release the
                        // searcher and show the message through addDeviceHandel code 1.
                        ap_progress = 0;
                        time.cancel();
                        if (lanSearcher != null) {
                            lanSearcher.release();
                            lanSearcher = null;
                        }
                        Message message = addDeviceHandel.obtainMessage(1, errTip);
                        addDeviceHandel.sendMessage(message);
                    }
                }
            };
            MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL,
                    "/devadd.php", postinfo);
            addDeviceHandel.sendEmptyMessage(0);
            myHttp.startPost();
        } else {
            // Not logged in: nothing is posted, and the flow is torn down back to MainActivity.
            time.cancel();
            quit();
            ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
        }
    }


    /**
     * 查询是否存在设备
     */
    private boolean isContainDeviceUID(String recordName, String gid) {
        // True on the first device whose gid equals gid but whose name differs from recordName; a
        // device with the same gid and the same name does not count. A gid match with names Hall
        // and Door gives true.
        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
        for (int i = 0; i < deviceList.size(); i++) {
            EyeDeviceInfo device = deviceList.get(i);
            if (device.getGid().equals(gid)) {
                if (!device.getDeviceName().equals(recordName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Unregisters only if onResume registered, so a pause without a matching registration does
        // not unregister twice.
        if (flag) {
            flag = false;
            unregisterReceiver(netConnReceiver);
        }
        super.onPause();
    }

    /**
     * Shared by the ticks, finactivity, saveRecordById and onDestroy; each release also sets it to
     * null.
     */
    public LanSearchIndep lanSearcher = null;

    @Override
    public void onSearchFinish() {
        // Appends each gid collected so far to UIDArray; gidset is never cleared, so repeated
        // searches append the same gids again.
        for (String gid : gidset) {
            UIDArray.add(gid);
        }
    }

    private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
    private Set<String> gidset = new HashSet<String>();

    @Override
    public void onSearched(String gid, String ip) {
        // Every result is recorded in list0 and gidset. A gid equal to the current ap_uid, which
        // may be the p2pid from message 33, sets finishCount to 100 for the next tick.
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("gid", gid);
        m.put("ip", ip);
        list0.add(m);
        gidset.add(gid);
        Log.i(TAG, "5.onSearched(***) ==> 当前搜索到的gid=" + gid + " 从上一个页面传递过来的 ap_uid是不变的 ap_uid=" + ap_uid);
        if (ap_uid.equals(gid)) {
            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
            for (EyeDeviceInfo mEyeDevInfo : deviceMgr.findAllAtList()) {
                String gid_old = mEyeDevInfo.getGid();
                GLog.I(TAG, "6.onSearched(***)设备列表中已存在的gid打印： gid_old=" + gid_old + ", mEyeDevInfo.getDevid()=" + mEyeDevInfo._getDevid() + ", mEyeDevInfo.getDeviceName=" + mEyeDevInfo.getDeviceName());
            }
            finishCount = 100;
            return;
        }
    }

    /**
     * Becomes 100 when onSearched sees ap_uid; the ticks and onFinish check it.
     */
    public int finishCount = 0;
    private List<String> UIDArray = new ArrayList<String>();

    /**
     * 配置wifi程序
     */
    private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
        // Asks the phone to join mDevAP. It scans, logs when the SSID is missing but tries anyway,
        // builds a configuration, turns Wi-Fi on and adds it with true as addNetwork's second
        // argument. Returns true only when addNetwork succeeds.
        boolean bRet = false;
        GLog.D(TAG, "Change WiFi = " + mDevAP);
        WifiAdmin m = new WifiAdmin(this);
        boolean bFC = false;
        m.startScan();
        List<String> lassid = m.getWifiListsSSID();
        for (String search : lassid) {
            if (search.equals(mDevAP)) {
                bFC = true;
                break;
            }
        }

        if (!bFC) {
            GLog.D(TAG, "Can not scan the SSID");
        }

        WifiConfiguration wc = null;
        // An empty password selects the no-password configuration.
        if (mDevAPPwd.length() == 0) {
            wc = m.CreateWifiInfo(mDevAP, "", 1);// 无密码
        } else {
            wc = m.CreateWifiInfo(mDevAP, mDevAPPwd, 3);// wpa
        }
        if (wc != null) {
            m.openWifi();
            if (m.addNetwork(wc, true)) {
                GLog.D(TAG, "Change WiFi success");
                bRet = true;
            } else {
                GLog.D(TAG, "Can not ADD the SSID");
            }
        } else {
            GLog.D(TAG, "WiFiAdmin err");
        }
        return bRet;
    }

    /**
     * The remaining interface callbacks have empty bodies, so those events are ignored here.
     */
    @Override
    public void onSearched2(String arg0, String arg1) {
    }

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
    public void getRgbBuffer(ByteBuffer mRGBBuffer) {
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
     * Code 0 replaces any progress dialog with the adding dialog; code 1 dismisses it and shows
     * the error text from msg.obj. It is built on the activity's creating thread, so the HTTP
     * callback can post here.
     */
    final Handler addDeviceHandel = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MyProgressDialog.dismiss();
                    MyProgressDialog.initMyProgressDialog(AcDevWifiConfigAP.this, getResources().getString(R.string.wait),
                            getResources().getString(R.string.add_dev_ing), false, false, null, true);
                    MyProgressDialog.show();
                    break;
                case 1:
                    MyProgressDialog.dismiss();
                    showMessageDialog(getString(R.string.warm_prompt), (String) msg.obj);
                    Log.i(TAG, "添加设备失败后，点确定");
                    break;
            }
        }
    };
}
