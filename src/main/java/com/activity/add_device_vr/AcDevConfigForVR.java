/*
 * Shows the settings screen for one device, picked by its list position, and hides rows based on
 * sharing status and device type. Each row opens its own sub-screen. On create and on every resume
 * it opens two links to the device. One is a GlnkChannel, whose MySettingDataSource callbacks
 * become Messages for the handler. The other is a ConTransParent, whose results come back through
 * the TransParentCallBack methods. onPause closes both through stop(). After login the handler
 * runs a 3-second keep-alive loop and reads time-sync replies. Deletion takes three paths: an HTTP
 * delete for owned devices, a server cancel for shared ones, and a sub-channel removal whose
 * outcome arrives in onSetResult.
 */
package com.activity.add_device_vr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcAlarmInput;
import com.activity.AcChangeDevName;
import com.activity.AcDevFirmwareUpdate;
import com.activity.AcDevInfoActivity;
import com.activity.AcDevInitActivity;
import com.activity.AcDevPwdActivity;
import com.activity.AcDevTimeSet;
import com.activity.AcDevVideoSet;
import com.activity.AcMotonDetect;
import com.activity.AcPictureFlip;
import com.activity.AcRecordStorage;
import com.activity.AcVoicePrompt;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.TransParentCallBack;
import com.velraria.ConTransParent;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;
import com.goolink.net.INetResponse;
import com.lt.ErrorCodeToStr;
import com.lt.TLV_T_TIMESYNRSP;
import com.lt.VersionManager;
import com.lt._TLV_V_TIMESYNREQ;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.DeviceInfoEntity;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;
import com.server.EyeDevice2Server;
import com.server.event.CancelSharedDevResult;
import com.server.event.ModifyDevNameEvent;
import com.server.event.NotifyDataRefreshResult;
import com.obvaLia.NewPushService;
import com.ui.DeleteDevDialog;
import com.ui.ShapeLoadingDialog;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row and button, and as the callback target for the
 * ConTransParent it registers with in initData and onResume.
 */
public class AcDevConfigForVR extends Activity implements View.OnClickListener, TransParentCallBack {
    public final String TAG = getClass().getSimpleName();
    private Context mContext;
    private RelativeLayout rnl_dev_name, rnl_dev_pwd, rnl_dev_motion, rnl_dev_time, rnl_dev_sd, rnl_dev_voice, rnl_dev_info, rnl_dev_pic, rnl_dev_alarm_in, rnl_dev_wifi, rnl_firmware_update, rnl_dev_video_setting, rnl_dev_init_dev;
    private ImageView title_left_image, iv_dev_pwd, iv_dev_motion, iv_dev_time, iv_dev_alarm_in, iv_dev_pic, iv_dev_wifi, iv_dev_sd, iv_dev_voice, iv_dev_info, iv_dev_firmware_updat, iv_dev_video_setting, iv_dev_init_dev;
    private Button dev_delete_nchan, dev_delete;
    private TextView txt_lan, photo_cam, etWifiName;
    private String content;
    private String title;
    /**
     * Besides its use at connect time, this is the key matched against ConTransParent gids in
     * onConnect and onGetDeviceInfo and sent in the delete requests; connectTo itself is given
     * eyeDeviceInfo.getGid() instead.
     */
    private String gid;  //连接设备用到的gid
    private EyeDeviceManager mDeviceMgr = null;
    private LinkedList<EyeDeviceInfo> mDevices = null;
    private GlnkChannel settingChannel = null;
    /**
     * The ConTransParent stored by EyeDeviceManager for the same list position; it can be null,
     * which is why the lifecycle methods check it before registering or connecting.
     */
    ConTransParent con;
    /**
     * Written only by MySettingDataSource: true on onConnected, false on onDisconnected. The
     * picture-flip, voice and sub-channel-delete rows refuse to open while it is false.
     */
    public boolean isConnected;
    /**
     * Stays -1 until the first STATUS_AUTHORIZED message copies the login result into it;
     * keep-alive and time sync act only when it equals 1.
     */
    private int authorized = -1;
    /**
     * Shared buffer: sendToSysTime stores the serialized request here, and the IOCTRL_RESP case
     * overwrites it with the reply bytes.
     */
    private byte[] data;
    /**
     * Recreated on each connectTo call, so every callback comes from the data source of the newest
     * channel.
     */
    private MySettingDataSource settingSource = null;
    private StringBuffer sb = null;   //客户端信息拼接

    /**
     * Kept apart from the 0 and 1 message codes that deleteDevice uses, so the two delete paths do
     * not collide in the handler switch.
     */
    private static final int CANCEL_SHARED_DEV = 100;
    public static final int HEARTBEAT_VALUE = 25 * 1000;
    public static final int TIMEOUT_VALUE = 30000;
    public static final int STATUS_DISCONNECTED = 20;
    public static final int GETID = 33;
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    private static final int SHOW_TEXT = 10;

    /**
     * These status and response codes are the what values that MySettingDataSource sends and the
     * handler switches on; changing one means changing both sides.
     */
    public static final int STATUS_CONNECTING = 16;    //正在连接
    public static final int STATUS_CONNECTED = 17;
    public static final int STATUS_AUTHORIZED = 18;
    public static final int STATUS_TIMEOUT = 19;
    public static final int STATUS_MODE_CHANGED = 21;
    public static final int STATUS_RECONNECTING = 22;
    public static final int IOCTRL_RESP = 23;
    public static final int HEARTBEAT_TICK = 25;
    public static final int IOCTRL_MANU_RESP = 24;
    /**
     * Of the request codes used with startActivityForResult, only 1 (rename) and 7 (voice prompt)
     * have a branch in onActivityResult.
     */
    private static final int REQUEST_CODE_DEV_PWD = 256;
    private static final int REQUEST_CODE_DEV_INFO = 257;
    private static final int REQUEST_CODE_DEV_INIT = 258;
    private static final int REQUEST_CODE_DEV_MOTION = 259;//移动侦测
    private static final int REQUEST_CODE_DEV_VIDEO = 260;
    private static final int REQUEST_CODE_DEV_STORAGE = 261;//存储
    private static final int REQUEST_CODE_DEV_TIMESET = 262;//时间同步
    private static final int REQUEST_CODE_DEV_WIFI = 263;//wifi
    private String devname, devType, mainDevType, mainDevVersion, subDevType, subDevVersion, subDevDspVersion;
    private Timer mTimer = new Timer();
    private int position;
    private String currentWifiSSID;//当前手机连接的wifi
    /**
     * SD card figures parsed from the device-info JSON in onGetDeviceInfo; they stay 0 when the
     * reply reports no card.
     */
    private int totol, used, free; // SD卡容量
    private EyeDeviceInfo eyeDeviceInfo;
    private int channelNum;
    /**
     * Starts empty in initData and is replaced by the device's channel list in onSetResult before
     * any counting or index lookup.
     */
    private List<EyeDeviceChannelInfo> devChanInfo = null;
    /**
     * Set in onSetResult to true when the channel being removed is the last one left under its
     * gateway.
     */
    private boolean isToRemoveGateWay;
    /**
     * Outcome of the channel removal in onSetResult; it decides between the success and failure
     * toast.
     */
    private boolean isRemoved;
    private DeleteDevDialog deleteDevDialog;
    private int language;



    /**
     * Created on the main thread, so it runs there. MySettingDataSource posts these cases' constants.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The cases fall into three groups: connection states that only append to sb,
            // time-sync and manual IO-control replies, and delete results (0, 1,
            // CANCEL_SHARED_DEV) that close the screen.
            switch (msg.what) {

                case STATUS_CONNECTING:    //正在连接中...
                    sb.append("onConnecting");
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTING://= 16;\t//正在连接===> sb=" + sb.toString().trim());
                    break;
                case STATUS_CONNECTED:  //已经连接上设备
                    Bundle bundle = msg.getData();
                    int port = bundle.getInt("port");
                    String ip = bundle.getString("ip");
                    int mode = bundle.getInt("mode");
                    sb.append("\nonConnected:\n mode: " + mode + ", ip: " + ip + ", port: " + port);
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTED://= 17;\t//已经连接上设备，准备发送登录指令===> sb=" + sb.toString().trim());
                    break;
                // arg1 carries the login result code. It is stored in authorized so that
                // sendKeepLive and the time-sync dialog can check it later.
                case STATUS_AUTHORIZED:      //登录设备返回结果
                    int c = msg.arg1;
                    String cause = ErrorCodeToStr.getAuthErrStrByErrcode(c);
                    authorized = c;
                    sb.append("\nonAuthorized: " + cause + " (" + c + ")");
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONAUTH://= 18;\t//登录设备返回结果===> sb=" + sb.toString().trim());
                    // Starts the heartbeat 3 s after any login result, even a failed one.
                    // sendKeepLive then sends and reschedules only if authorized is 1, so a failed
                    // login ends the loop after one tick.
                    handler.sendEmptyMessageDelayed(HEARTBEAT_TICK, 3000L);
                    break;
                // isConnected was already cleared in onDisconnected, so this case only records the
                // readable error text.
                case STATUS_DISCONNECTED:        //断开连接
                    int errcode = msg.arg1;
                    String sErrStr = ErrorCodeToStr.getConnErrStrByErrcode(errcode);
                    sb.append("\nonDisconnected : " + sErrStr + " (" + errcode + ")");
                    break;
                case HEARTBEAT_TICK:   //心跳
                    sendKeepLive();   //发送心跳
                    break;

                case STATUS_MODE_CHANGED:
                    Bundle data2 = msg.getData();
                    int port2 = data2.getInt("port");
                    String ip2 = data2.getString("ip");
                    int mode2 = data2.getInt("mode");
                    sb.append("\nonModeChanged:\n mode: " + mode2 + ", ip: " + ip2 + ", port: " + port2);
                    Log.i(TAG, "======>case CommonCode.VIDEO_MODE_CHG://= 21;\t//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作===> sb=" + sb.toString().trim());
                    break;
                case STATUS_RECONNECTING:     //手机跟设备重连中
                    sb.append("\nonReConnecting");
                    Log.i(TAG, "======>case CommonCode.VIDEO_RECONNING://= 22;\t//手机跟设备重连中===> sb=" + sb.toString().trim());
                    break;
                // Both the reply bytes and the TLV type travel in the Bundle. Only a time-sync
                // reply is acted on; other types are stored in data and otherwise ignored.
                case IOCTRL_RESP:   //透明通道数据返回
                    Bundle dataBundle = msg.getData();
                    data = dataBundle.getByteArray("data");
                    int type = dataBundle.getInt("type");
                    if (type == Command.TLV_T_TIMESYNRSP) { //同步时间结果返回
                        ShapeLoadingDialog.Dialog_dismiss();
                        TLV_T_TIMESYNRSP response = null;
                        try {
                            // Parses from offset 0. If parsing fails, a failure toast is shown and
                            // the case breaks out before response is used.
                            response = TLV_T_TIMESYNRSP.deserialize(data, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_failure), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Log.i(TAG, "======>type == CommonCode.TLV_T_TIMESYNRSP)\t//同步时间结果返回===> response.result =" + (int) response.result);
                        // A result byte of 0x01 counts as success. Any other value is appended to
                        // the failure text, so a result of 2 shows the failure string followed by
                        // "2".
                        if (response.result == 0x01) {
                            Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_failure) + response.result, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case IOCTRL_MANU_RESP:  //透明通道返回
                    Bundle dataBundle1 = msg.getData();
                    byte[] data = dataBundle1.getByteArray("data");
                    // Decodes with the platform default charset. The text is only logged into sb.
                    String text = new String(data);
                    sb.append("\nonIOCtrlByManu: " + text);
                    Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL_MANU://= 24;\t//透明通道数据返回===> sb=" + sb.toString().trim());
                    break;
                // Sent by deleteDevice after the server answers with retcode 0. Listeners of
                // NotifyDataRefreshResult get this gid and channel -1, and the screen closes.
                case 0:
                    //删除成功
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));
                    EventBus.getDefault().post(new NotifyDataRefreshResult(true, gid, -1));
                    finish();
                    break;
                // Sent by deleteDevice on a non-zero retcode, a JSON error or a network failure.
                // The screen closes without notifying anyone.
                case 1:
                    //删除失败
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure));
                    finish();
                    break;
                case CANCEL_SHARED_DEV:
                    ShapeLoadingDialog.Dialog_dismiss();
                    // obj holds the Integer from CancelSharedDevResult.getResult(). 0 counts as
                    // success, and any other code is shown in the failure toast. Both outcomes
                    // finish the activity.
                    int code = (Integer) msg.obj;
                    GLog.I(TAG, "***删除分享的网关返回码：" + "code=" + code);
                    if (code == 0) {
                        ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));
                        EventBus.getDefault().post(new NotifyDataRefreshResult(true, gid, -1));
                    } else {
                        ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure) + "code=" + code);
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * Counts failed ConTransParent connects other than a wrong password. onConnect retries until
     * it reaches 3. Nothing in this class resets it, so the three tries cover the whole life of
     * the activity.
     */
    private int faileCount = 0;//连接设备错误时，尝试3次连接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initData, because initData hides views by device type and
        // sharing status and calls connectTo. Listeners are attached after that, and EventBus
        // registration comes last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_vr);
        mContext = this;
        ActivityManagerUtils.getInstance().addActivity(this);
        findViews();
        initData();
        setListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GLog.I(TAG, "======> onRestart()方法 ");

    }

    @Override
    protected void onResume() {
        super.onResume();
        GLog.I(TAG, "======> onResume()方法 ");
        GLog.I(TAG, "======> onResume()方法 " + "\n gid=" + gid + "\n position=" + position + "\n mDeviceMgr=" + mDeviceMgr);
        // Re-reads the SSID because the phone may have changed networks while a sub-screen was
        // open.
        currentWifiSSID = getWifiSSID();
        if (con != null) {
            // Reattaches this activity as listener and reconnects, undoing what stop() did in
            // onPause. This matters when returning from the Wi-Fi, video, init or firmware
            // screens, which call stop() before opening.
            con.registerIOTCListener(this);
            con._connect();
        }
        // Also runs right after onCreate, so the channel opened in initData is stopped and
        // replaced here at once.
        connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword());
    }

    @Override
    protected void onPause() {
        GLog.I(TAG, "======> onPause()方法 ");
        // Releases the GlnkChannel and disconnects con whenever the screen leaves the foreground.
        // onResume rebuilds both.
        stop();
        super.onPause();
        GLog.I(TAG, "======> onPause()方法 ");
    }

    @Override
    protected void onStop() {
        GLog.I(TAG, "======> onStop()方法 ");
        super.onStop();
        GLog.I(TAG, "======> onStop()方法 ");
    }

    @Override
    protected void onDestroy() {
        GLog.I(TAG, "======> onDestroy()方法 ");
        // Unregisters from EventBus to match the register call in onCreate, so
        // CancelSharedDevResult is no longer delivered after the screen is gone.
        EventBus.getDefault().unregister(this);
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * One tick of the heartbeat loop. Each call sends a keep-alive and schedules the next tick 3 s
     * later, but only while a channel exists and login succeeded. After stop() nulls
     * settingChannel the loop ends at its next tick.
     */
    public void sendKeepLive() {
        if (settingChannel != null) {
            if (authorized == 1) {
                Log.e("sendKeepLive","sendKeepLive()");
                settingChannel.keepliveReq();
                handler.sendEmptyMessageDelayed(HEARTBEAT_TICK, 3000L);
            }
        }
    }

    /**
     * Builds a new data source and channel on every call, and any previous settingChannel is
     * stopped and released first. The numeric arguments are passed to setMetaData as they stand.
     */
    private void connectTo(String gid, String user, String passwd) {
        System.out.println("connect: " + gid);
        if (settingChannel != null) {
            settingChannel.stop();
            settingChannel.release();
        }
        settingSource = new MySettingDataSource();
        settingChannel = new GlnkChannel(settingSource);
        int nChannelNo = VersionManager.getInstance().getChannelNo();
        int dataType = VersionManager.getInstance().getDataType();
        settingChannel.setMetaData(gid, user, passwd, nChannelNo, 3, dataType);
        settingChannel.start();
    }

    /**
     * Maps each SDK callback to a handler message with a fixed what code and the arguments packed
     * into arg1 or a Bundle. Only isConnected is written here directly.
     */
    class MySettingDataSource extends DataSourceListener2 {
        @Override
        public void onAuthorized(int result) {
            Message msg = new Message();
            msg.arg1 = result;
            msg.what = STATUS_AUTHORIZED;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnected(int mode, String ip, int port) {
            // Set before the message is posted, so isConnected can read true before the handler
            // logs the connection.
            isConnected = true;
            Message msg = new Message();
            Bundle mbundle = new Bundle();
            mbundle.putInt("mode", mode);
            mbundle.putString("ip", ip);
            mbundle.putInt("port", port);
            msg.setData(mbundle);
            msg.what = STATUS_CONNECTED;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnecting() {
            handler.sendEmptyMessage(STATUS_CONNECTING);
        }

        /**
         * Data rate reports are ignored on this screen.
         */
        @Override
        public void onDataRate(int bytesPersecond) {
        }

        @Override
        public void onDisconnected(int errcode) {
            isConnected = false;
            Message msg = new Message();
            msg.arg1 = errcode;
            msg.what = STATUS_DISCONNECTED;
            handler.sendMessage(msg);
        }

        @Override
        public void onModeChanged(int mode, String ip, int port) {
            Message msg = new Message();
            Bundle mbundle = new Bundle();
            mbundle.putInt("mode", mode);
            mbundle.putString("ip", ip);
            mbundle.putInt("port", port);
            msg.setData(mbundle);
            msg.what = STATUS_MODE_CHANGED;
            handler.sendMessage(msg);
        }

        @Override
        public void onReConnecting() {
            handler.sendEmptyMessage(STATUS_RECONNECTING);
        }

        @Override
        public void onAVStreamFormat(byte[] arg0) {
            super.onAVStreamFormat(arg0);
        }

        @Override
        public void onIOCtrl(int type, byte[] buf) {
            // The type goes into the Bundle next to the bytes because the handler picks the parser
            // by type.
            super.onIOCtrl(type, buf);
            Bundle mbundle = new Bundle();
            mbundle.putByteArray("data", buf);
            mbundle.putInt("type", type);
            Message msg = new Message();
            msg.setData(mbundle);
            msg.what = IOCTRL_RESP;
            handler.sendMessage(msg);
        }

        @Override
        public void onIOCtrlByManu(byte[] buf) {
            Bundle mbundle = new Bundle();
            mbundle.putByteArray("data", buf);
            Message msg = new Message();
            msg.setData(mbundle);
            msg.what = IOCTRL_MANU_RESP;
            handler.sendMessage(msg);
        }

        @Override
        public void onPermision(int arg0) {
        }
    }

    /**
     * Nulls settingChannel after release so that sendKeepLive and sendToSysTime stop using it, and
     * connectTo does not release it twice. con is only disconnected and stays assigned, so
     * onResume can reconnect it.
     */
    private void stop() {
        if (settingChannel != null) {
            settingChannel.stop();
            settingChannel.release();
            settingChannel = null;
        }
        if (con != null) {
            con.unregisterIOTCListener(this);
            con._disconnect();
        }
    }

    /**
     * Binds every row icon, row layout, delete button and label; initData and setListeners both
     * expect these fields to be set.
     */
    private void findViews() {
        //返回键
        title_left_image = (ImageView) findViewById(R.id.title_left_image);
        //ImageView
        iv_dev_pwd = (ImageView) findViewById(R.id.iv_dev_pwd);
        iv_dev_motion = (ImageView) findViewById(R.id.iv_dev_motion);
        iv_dev_alarm_in = (ImageView) findViewById(R.id.iv_dev_alarm_in);
        iv_dev_wifi = (ImageView) findViewById(R.id.iv_dev_wifi);
        iv_dev_sd = (ImageView) findViewById(R.id.iv_dev_sd);
        iv_dev_time = (ImageView) findViewById(R.id.iv_dev_time);
        iv_dev_pic = (ImageView) findViewById(R.id.iv_dev_pic);
        iv_dev_voice = (ImageView) findViewById(R.id.iv_dev_voice);
        iv_dev_info = (ImageView) findViewById(R.id.iv_dev_info);
        iv_dev_firmware_updat = (ImageView) findViewById(R.id.iv_dev_firmware_updat);
        iv_dev_video_setting = (ImageView) findViewById(R.id.iv_dev_video_setting);
        iv_dev_init_dev = (ImageView) findViewById(R.id.iv_dev_init_dev);
        //RelativeLayout
        rnl_dev_name = (RelativeLayout) findViewById(R.id.rnl_dev_name);
        rnl_dev_pwd = (RelativeLayout) findViewById(R.id.rnl_dev_pwd);
        rnl_dev_motion = (RelativeLayout) findViewById(R.id.rnl_dev_motion);
        rnl_dev_alarm_in = (RelativeLayout) findViewById(R.id.rnl_dev_alarm_in);
        rnl_dev_wifi = (RelativeLayout) findViewById(R.id.rnl_dev_wifi);
        rnl_dev_sd = (RelativeLayout) findViewById(R.id.rnl_dev_sd);
        rnl_dev_time = (RelativeLayout) findViewById(R.id.rnl_dev_time);
        rnl_dev_pic = (RelativeLayout) findViewById(R.id.rnl_dev_pic);
        rnl_dev_voice = (RelativeLayout) findViewById(R.id.rnl_dev_voice);
        rnl_dev_info = (RelativeLayout) findViewById(R.id.rnl_dev_info);
        rnl_firmware_update = (RelativeLayout) findViewById(R.id.rnl_firmware_update);
        rnl_dev_video_setting = (RelativeLayout) findViewById(R.id.rnl_dev_video_setting);
        rnl_dev_init_dev = (RelativeLayout) findViewById(R.id.rnl_dev_init_dev);

        //Button
        dev_delete_nchan = (Button) findViewById(R.id.dev_delete_nchan);
        dev_delete = (Button) findViewById(R.id.dev_delete);

        //text
        photo_cam = (TextView) findViewById(R.id.photo_cam);
        etWifiName = (TextView) findViewById(R.id.etWifiName);
        txt_lan = (TextView) findViewById(R.id.txt_lan);
    }

    private void initData() {
        title = getString(R.string.warm_prompt);
        content = getString(R.string.dev_con_disc);
        gid = getIntent().getStringExtra("devGid");    //获取选择的设备gid
        // The default of -1 is used directly as a list index below, so callers must pass a valid
        // position for the list returned by findAllAtList.
        position = getIntent().getIntExtra("position", -1);
        channelNum = getIntent().getIntExtra("channelNum", -1);
        language = getIntent().getIntExtra("language", -1);

        mDeviceMgr = EyeDeviceManager.getInstance();
        mDevices = mDeviceMgr.findAllAtList();
        Log.i(TAG, "position = " + position + " language = " + language);
        ToastUtils.showShort(mContext, "mDevices.get(position)的位置" + position);
        // Every later lookup (name, gid, user, password, sharing flag, channel list) reads this
        // one entry.
        eyeDeviceInfo = mDevices.get(position);

        // A shared device keeps only the info, SD and delete entries reachable. The sub-channel
        // delete button is hidden as well.
        if (eyeDeviceInfo.isShareDev()) {
            //屏蔽分享的设备的更多设置功能
            iv_dev_pwd.setVisibility(View.GONE);
            iv_dev_motion.setVisibility(View.GONE);
            iv_dev_wifi.setVisibility(View.GONE);
            iv_dev_time.setVisibility(View.GONE);
            iv_dev_pic.setVisibility(View.GONE);
            iv_dev_voice.setVisibility(View.GONE);
            iv_dev_video_setting.setVisibility(View.GONE);
            iv_dev_init_dev.setVisibility(View.GONE);
            iv_dev_firmware_updat.setVisibility(View.GONE);

            rnl_dev_name.setVisibility(View.GONE);
            rnl_dev_pwd.setVisibility(View.GONE);
            rnl_dev_motion.setVisibility(View.GONE);
            rnl_dev_wifi.setVisibility(View.GONE);
            rnl_dev_time.setVisibility(View.GONE);
            rnl_dev_pic.setVisibility(View.GONE);
            rnl_dev_voice.setVisibility(View.GONE);
            rnl_dev_video_setting.setVisibility(View.GONE);
            rnl_dev_init_dev.setVisibility(View.GONE);
            rnl_firmware_update.setVisibility(View.GONE);
            dev_delete_nchan.setVisibility(View.GONE);
        }

        // A missing or empty devType becomes "0", so the equals checks below never run on null.
        if ((getIntent().getStringExtra("devType") == null) || getIntent().getStringExtra("devType").equals("")) {
            devType = "0";
        } else {
            devType = getIntent().getStringExtra("devType");
        }
        // Type "2" hides password, time, flip, voice, video and init rows. This is applied on top
        // of the sharing rule, so a row hidden by either stays hidden.
        if (devType.equals("2")) { //devType为2时隐藏以下项
            iv_dev_pwd.setVisibility(View.GONE);   //设备密码
            iv_dev_time.setVisibility(View.GONE);   //时间同步
            iv_dev_pic.setVisibility(View.GONE);  //镜像翻转
            iv_dev_voice.setVisibility(View.GONE); //语音提示
            iv_dev_video_setting.setVisibility(View.GONE);  //分辨率设置
            iv_dev_init_dev.setVisibility(View.GONE);   //设备初始化

            rnl_dev_pwd.setVisibility(View.GONE);
            rnl_dev_time.setVisibility(View.GONE);
            rnl_dev_pic.setVisibility(View.GONE);
            rnl_dev_voice.setVisibility(View.GONE);
            rnl_dev_video_setting.setVisibility(View.GONE);
            rnl_dev_init_dev.setVisibility(View.GONE);
        }
        // Only type "6" makes the external-IO row visible; for other types it stays as the layout
        // sets it.
        if (devType.equals("6")) {
            iv_dev_alarm_in.setVisibility(View.VISIBLE);   //外接IO
            rnl_dev_alarm_in.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "position = " + position + " language = " + language);

        photo_cam.setText(eyeDeviceInfo.getDeviceName());
        currentWifiSSID = getWifiSSID();
        // 0 shows English and -1 (no extra passed) shows an empty label. Any other value shows
        // Chinese; for example, 1 displays the Chinese label.
        if (language == 0) {
            txt_lan.setText(getResources().getString(R.string.dev_language_en));
        } else if (language == -1) {
            txt_lan.setText("");
        } else {
            txt_lan.setText(getResources().getString(R.string.dev_language_cn));
        }
        devChanInfo = new ArrayList<EyeDeviceChannelInfo>();
        // Disconnects first and reconnects with this activity as listener, so the connect results
        // for this screen go to onConnect below.
        con = EyeDeviceManager.getInstance().getConTransParentAt(position);
        if (con != null) {
            con.unregisterIOTCListener(this);
            con._disconnect();
            con.registerIOTCListener(this);
            con._connect();
        }
        // sb has to exist before connectTo, because handler cases append to it as soon as the
        // channel reports its state.
        sb = new StringBuffer();  //开启窗口后，开始进行连接设备
        connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword());

    }

    /**
     * Listeners are attached to every row, including those hidden in initData; hidden views cannot
     * be clicked, so that is harmless.
     */
    private void setListeners() {
        // 左上角图片
        title_left_image.setOnClickListener(this);
        // RelativeLayout
        rnl_dev_name.setOnClickListener(this);
        rnl_dev_pwd.setOnClickListener(this);
        rnl_dev_motion.setOnClickListener(this);
        rnl_dev_alarm_in.setOnClickListener(this);
        rnl_dev_wifi.setOnClickListener(this);
        rnl_dev_sd.setOnClickListener(this);
        rnl_dev_time.setOnClickListener(this);
        rnl_dev_pic.setOnClickListener(this);
        rnl_dev_voice.setOnClickListener(this);
        rnl_dev_info.setOnClickListener(this);
        rnl_firmware_update.setOnClickListener(this);
        rnl_dev_video_setting.setOnClickListener(this);
        rnl_dev_init_dev.setOnClickListener(this);
        // Button
        dev_delete_nchan.setOnClickListener(this);
        dev_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows that change low-level device state (Wi-Fi, video, init, firmware) call stop()
        // first, releasing this screen's links before the sub-screen opens. onResume reopens them
        // on return.
        switch (v.getId()) {
            case R.id.title_left_image: // 返回
                // Closes the links explicitly before finishing, instead of relying on onPause
                // alone.
                stop();
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.rnl_dev_name: // 编辑设备名字
                Intent intent1 = new Intent(this, AcChangeDevName.class);
                intent1.putExtra("position", position);
                intent1.putExtra("channelNum", channelNum);
                // Request code 1 is matched in onActivityResult to pick up the new name.
                startActivityForResult(intent1, 1);
                break;
            case R.id.rnl_dev_pwd:// 设备密码
                Intent intent2 = new Intent(mContext, AcDevPwdActivity.class);
                intent2.putExtra("id", position);
                intent2.putExtra("devType", devType);
                startActivity(intent2);
                break;
            case R.id.rnl_dev_motion:// 移动侦测
                Intent intent3 = new Intent(mContext, AcMotonDetect.class);
                intent3.putExtra("position", position);
                startActivityForResult(intent3, REQUEST_CODE_DEV_MOTION);
                break;
            case R.id.rnl_dev_alarm_in:// 外接IO
                Intent intent4 = new Intent(mContext, AcAlarmInput.class);
                intent4.putExtra("position", position);
                startActivity(intent4);
                break;
            case R.id.rnl_dev_wifi:// Wifi配置
                stop();//WIFI配置前先断开连接
                Intent intent5 = new Intent(mContext, AcDevWifiConfigForVR.class);
                intent5.putExtra("id", position);
                // Uses the time-set request code. onActivityResult has no branch for it, so the
                // return only triggers the reconnect in onResume.
                startActivityForResult(intent5, REQUEST_CODE_DEV_TIMESET);
                break;
            case R.id.rnl_dev_time:// 手机时间同步
                Intent intent6 = new Intent(this, AcDevTimeSet.class);
                intent6.putExtra("id", position);
                startActivityForResult(intent6, REQUEST_CODE_DEV_TIMESET);
                break;
            case R.id.rnl_dev_pic:// 图像翻转
                // isConnected reflects the GlnkChannel state from MySettingDataSource. Without it,
                // the title and content set in initData are shown as an offline prompt.
                if (isConnected) {
                    Intent intent7 = new Intent(this, AcPictureFlip.class);
                    intent7.putExtra("position", position);
                    intent7.putExtra("channelNum", channelNum);
                    intent7.putExtra("gid",gid);
                    startActivity(intent7);
                } else {
                    showMessageDialog(title, content);
                }
                break;
            case R.id.rnl_dev_video_setting:// 分辨率设置
                stop();//先断开连接
                Intent intent8 = new Intent(mContext, AcDevVideoSet.class);
                intent8.putExtra("id", position);
                startActivityForResult(intent8, REQUEST_CODE_DEV_VIDEO);
                break;
            case R.id.rnl_dev_sd:// 存储
                Intent intent9 = new Intent(mContext, AcRecordStorage.class);
                intent9.putExtra("id", position);
                startActivityForResult(intent9, REQUEST_CODE_DEV_STORAGE);
                break;
            case R.id.rnl_dev_voice:// 语音提示
                if (isConnected) {
                    Intent intent10 = new Intent(this, AcVoicePrompt.class);
                    intent10.putExtra("position", position);
                    intent10.putExtra("channelNum", channelNum);
                    intent10.putExtra("language", language);
                    // Request code 7 pairs with the voice branch in onActivityResult, which reads
                    // the chosen language back.
                    startActivityForResult(intent10, 7);
                } else {
                    showMessageDialog(title, content);
                }

                break;
            case R.id.rnl_dev_init_dev:// 设备初始化
                stop();//先断开连接
                Intent intent11 = new Intent(mContext, AcDevInitActivity.class);
                intent11.putExtra("position", position);
                startActivityForResult(intent11, REQUEST_CODE_DEV_INIT);
                break;
            case R.id.rnl_dev_info:// 设备信息
                Intent intent12 = new Intent(mContext, AcDevInfoActivity.class);
                intent12.putExtra("id", position);
                startActivityForResult(intent12, REQUEST_CODE_DEV_INFO);
                break;
            case R.id.rnl_firmware_update:// 固件升级
                stop();//先断开连接
                Intent intent13 = new Intent(mContext, AcDevFirmwareUpdate.class);
                intent13.putExtra("id", position);
                startActivityForResult(intent13, REQUEST_CODE_DEV_INFO);
                break;
            case R.id.dev_delete_nchan:// 删除子通道
                // Sub-channel removal needs a live link. Confirming calls deleteSubDevice, whose
                // result is handled in onSetResult.
                if (isConnected) {// 在线 删除子通道的对话框
                    deleteDevDialog = new DeleteDevDialog(this, R.style.DeletDevDialog);
                    deleteDevDialog.setTitle(getString(R.string.dev_delete_nchan_tip));
                    deleteDevDialog.setMessage(getString(R.string.dev_delete_nchan_tip2));
                    deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
                        @Override
                        public void onYesOnclick() {
                            deleteSubDevice();
                            deleteDevDialog.dismiss();
                        }
                    });
                    deleteDevDialog.setNoOnclickListener(getString(R.string.cancel), new DeleteDevDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            deleteDevDialog.dismiss();
                        }
                    });
                    Window window = deleteDevDialog.getWindow();
                    window.setWindowAnimations(R.style.setting_dailog_animstyle);
                    deleteDevDialog.show();
                } else {
                    showMessageDialog(title, content);// 离线状态
                }
                break;
            case R.id.dev_delete:// 删除
                // A new DeleteDevDialog is built on each click and stored in the field so that the
                // button callbacks can dismiss it.
                deleteDevDialog = new DeleteDevDialog(this, R.style.DeletDevDialog);
                deleteDevDialog.setTitle(getString(R.string.dev_delete_tip));
                deleteDevDialog.setMessage(getString(R.string.dev_delete_tip2));
                deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        //若是分享的设备
                        if (eyeDeviceInfo.isShareDev()) {
                            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                            ServerUtil._CancelSharedDev(mContext, eyeDeviceInfo.getGid());
                            // This loading dialog is dismissed in the CANCEL_SHARED_DEV handler
                            // case.
                            ShapeLoadingDialog.initMyProcessDialog(mContext, mContext.getResources().getString(R.string.loading), true);
                        } else {
                            deleteDevice();
                        }
                        deleteDevDialog.dismiss();
                    }
                });
                deleteDevDialog.setNoOnclickListener(getString(R.string.cancel), new DeleteDevDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        deleteDevDialog.dismiss();
                    }
                });
                deleteDevDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                deleteDevDialog.show();
                break;
        }
    }


    /**
     * Converts the EventBus result into a CANCEL_SHARED_DEV message, so the success and failure
     * handling lives in the handler next to the other delete outcomes.
     */
    @Subscribe
    public void onEventMainThread(CancelSharedDevResult event) {
        Message msg = handler.obtainMessage();
        msg.what = CANCEL_SHARED_DEV;
        msg.obj = event.getResult();
        handler.sendMessage(msg);
    }


    // 同步时间 时间同步对话框
    private void showTimeSynchronizDialog() {
        // Confirming proceeds only when authorized is 1. Before that, a wait toast appears and the
        // dialog stays open, so the user can confirm again after login completes.
        new CommomDialog(mContext, R.style.dialog, getResources().getString(R.string.time_sychnized_mobile), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    if (authorized != 1) {
                        ToastUtils.showShort(mContext, getResources().getString(R.string.wait_sys_author));
                    } else {
                        sendToSysTime();
                        dialog.dismiss();
                    }
                }
            }
        }).setTitle(getResources().getString(R.string.warm_prompt)).show();
    }

    // 发送同步手机时间
    public void sendToSysTime() {
        // The loading dialog is closed by the TLV_T_TIMESYNRSP handler case when the device
        // answers.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
        _TLV_V_TIMESYNREQ request = new _TLV_V_TIMESYNREQ();
        mContext.getContentResolver();

        boolean is24 = DateFormat.is24HourFormat(getApplicationContext());
        // The flag is inverted from the name is24: 0x00 means the phone uses 24-hour format and
        // 0x01 means 12-hour.
        if (is24) {
            request.istwelve = 0x00;// 24小时
        } else {
            request.istwelve = 0x01;// 12小时
        }
        // 获取本地时区
        int zone = Calendar.getInstance(Locale.getDefault()).get(
                Calendar.ZONE_OFFSET);
        request.zone = zone / 1000;

        TimeZone tz = TimeZone.getDefault();
        long times = System.currentTimeMillis();
        Date date = new Date(times);
        boolean isTrue = tz.inDaylightTime(date); // 判断是否是夏令时
        // The DST offset is set only while daylight time is in effect. A one-hour DST saving gives
        // 3600000 / 1000 = 3600; otherwise dst keeps the value from the request's constructor.
        if (isTrue) {
            int time = tz.getDSTSavings() / 1000;// 获取夏令时的偏移值
            request.dst = time;
        }

        // Whole seconds since the epoch, parsed through a decimal string into an int field.
        request.sec = Integer.parseInt(System.currentTimeMillis() / 1000 + "");
        // The remainder is the millisecond part of the current time, 0 to 999. For example,
        // 1700000000123 gives 123.
        request.usec = Integer.parseInt(System.currentTimeMillis() % 1000 + "");
        try {
            data = request.serialize();
        } catch (IOException e1) {
            e1.printStackTrace();
            data = null;
        }
        GLog.I(TAG, "===>发送时间同步：\n data=" + data + "\n code=1007" + "\n settingChannel=" + settingChannel);
        // A failed serialize or a released channel both end in the failure toast. The loading
        // dialog opened above stays up in that branch.
        if (data != null && settingChannel != null) {
            settingChannel.sendData(Command.TLV_T_TIMESYNREQ, data);
        } else {
            ToastUtils.showShort(mContext, getString(R.string.time_sychnized_failure));
        }
    }

    // 删除子通道
    protected void deleteSubDevice() {
        // channelNum keeps -1 when the intent had no channelNum extra, and then nothing is sent.
        // Otherwise the removal is only started here; onRemove just logs, and the list update and
        // dialog dismissal happen in onSetResult.
        if (channelNum == -1) {
            ToastUtils.showShort(mContext, "channelNum is null");
        } else {
            con._removeSubChannelDev(channelNum);
            ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
        }

    }

    // 删除设备
    protected void deleteDevice() {
        // The dialog is shown before validation, so the empty-gid branch has to dismiss it again.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
        if ((gid == null || gid.equals(""))) {
            ShapeLoadingDialog.Dialog_dismiss();
            ToastUtils.showShort(mContext, getResources().getString(R.string.gid_is_null));
        } else {
            Map<String, String> deviceMap = new HashMap<String, String>();
            LogUtil.e("gid=" + gid);
            // Session id and user id come from SharedPreferences and default to empty strings when
            // they were never stored.
            deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
            deviceMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
            deviceMap.put("devid", gid);
            HttpUtils utils = HttpUtils.getInstance();
            utils.doInit(deviceMap, mContext, "delete_device");

            // Every outcome ends in exactly one handler message: 0 on retcode 0, and 1 on another
            // retcode, any exception while reading the JSON, or a network failure.
            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("retcode") == 0) {
                            if (gid != null) {
                                // The local device record is removed and the push registrations
                                // closed only after the server confirms the delete.
                                mDeviceMgr.removeDeviceInfoByGid(gid);
                                NewPushService.closeDevicePushSever(eyeDeviceInfo.getGid(), eyeDeviceInfo.getDeviceName(), new INetResponse() {
                                    @Override
                                    public void onResult(int i) {
                                        GLog.I(TAG, "DELETE_DEVICE closeDevicePushSever " + i);
                                    }

                                    @Override
                                    public void onJsonObject(String s) {

                                    }
                                });
                                NewPushService.deleteRegDevice(eyeDeviceInfo.getGid(), eyeDeviceInfo.getDeviceName());
                            }
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        // Catches any Exception, including a missing retcode key or a failure in
                        // the push calls, and reports it as a failed delete.
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError, String s) {
                    GLog.I(TAG, "deleteDevice onFailure" + s);
                    handler.sendEmptyMessage(1);
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the rename (1) and voice prompt (7) results are read. The other request codes pass
        // straight to super.
        switch (requestCode) {
            case 1:// 设备名称设置
                // The new name is accepted only on RESULT_OK with isSuccess true, and only when it
                // is not empty.
                if (resultCode == RESULT_OK && data.getExtras().getBoolean("isSuccess")) {
                    String devnameNew = data.getExtras().getString("devname");
                    if (devnameNew != null && !devnameNew.equals("")
                            ) {
                        photo_cam.setText(devnameNew);
                        GLog.I(TAG,"ModifyDevNameEvent 设置后onActivityResult： gid="+gid+" position="+position+" language"+language+" devType="+devType);
                        // Passes the new name and devType to subscribers, then closes this screen.
                        EventBus.getDefault().post(new ModifyDevNameEvent(true, gid, devnameNew,devType));
                        finish();
                    }
                }
                break;
            case 7://语音提示
                // The voice screen answers with result code 1 instead of RESULT_OK.
                if (resultCode == 1) {
                    // Without a clickLan extra this is -1, which the branch below shows as
                    // Chinese, because only 0 maps to English here.
                    language=data.getIntExtra("clickLan",-1);
                    Log.i(TAG,"onActivityResult ==> language = "+language);
                    if (language==0){
                        txt_lan.setText(getResources().getString(R.string.dev_language_en));
                    }else{
                        txt_lan.setText(getResources().getString(R.string.dev_language_cn));
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 统计该网关下的通道数
     */
    private int getChannlesOfGateWay(String _gid) {
        // Counts the entries whose gateway gid matches, ignoring case. For example, a list with
        // entries of gateways A, A and B gives 2 for "a". A null list gives 0.
        int ret = 0;
        if (devChanInfo != null) {
            for (EyeDeviceChannelInfo info : devChanInfo) {
                if (info.getDevGid().equalsIgnoreCase(_gid)) {
                    ret++;
                }
            }
        }
        return ret;
    }

    private String getWifiSSID() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        System.out.println("wifi信息：" + wifiInfo.toString());
        System.out.println("wifi名称：" + wifiInfo.getSSID());
        // The SSID from WifiInfo is wrapped in quotes, so the first and last characters are cut
        // off, e.g. "\"Home\"" becomes Home. A value of two characters or fewer gives noWifiInfo.
        return wifiInfo.getSSID() != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 2 ? wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim() : "noWifiInfo";
    }


    /**************************************************** TransParentCallBack ********************************************************************/
    /**
     * 连接回调
     */

    @Override
    public void onConnect(ConTransParent obj, int errCode, boolean result) {
        Log.i(TAG, "1. ======》 onConnect：ok = " + result);
        // Callbacks for other devices' connections are ignored. gid is compared without case here.
        if (obj.getGid().equalsIgnoreCase(gid)) {//判断成功连接的是当前设备
            if (result) {
                //连接成功后获取设备信息
                obj._getDeviceInfo();
                return;
            }
            // Error code 2 is reported as a wrong account or password and is neither retried nor
            // counted in faileCount.
            if (errCode == 2) {
                //密码错误
                ToastUtils.showShort(mContext, obj.getGid() + ": " + mContext.getString(R.string.account_or_pwd_error));
            } else {
                GLog.I(TAG,"连接设onConnect() ---> 错误码：errCode="+errCode);
                ToastUtils.showShort(mContext, mContext.getString(R.string.tips_failed_connect) + " errCode=" + errCode);
                // Tries 1 and 2 reconnect at once. On the third failure the loading dialog is
                // closed and no further attempt is made.
                faileCount++;
                if (faileCount >= 3) {
                    ShapeLoadingDialog.Dialog_dismiss();
                } else {
                    //尝试再连接
                    con._connect();
                }
            }
        }
    }

    /**
     * 设置
     */

    @Override
    public void onSetResult(ConTransParent obj, int cmd, boolean result) {
        LogUtil.i(TAG, "onSetResult ==>：result=" + result);
        // Only a successful result for command value 33 (the same number as the GETID constant) is
        // treated as a finished sub-channel removal. Every other call just shows the failure toast
        // and keeps the screen open.
        if (result&&cmd==33) {
            devChanInfo = eyeDeviceInfo.getEyeDeviceChannelInfo();
            // Re-reads the channel list before counting; a count of exactly 1 means this is the
            // last channel under the gateway.
            isToRemoveGateWay = (getChannlesOfGateWay(obj.getGid()) == 1);

            GLog.I(TAG, "===>onSetResult()方法===> 当前网关：gid= " + obj.getGid()
                    + "\n 剩余的通道总数:totalChannels= " + getChannlesOfGateWay(obj.getGid()) + "\n 是否移除网关：isToRemoveGateWay=" + isToRemoveGateWay);
            // The last channel is not deleted. It is turned into the gateway entry instead: online
            // state 3 and channel number 0.
            if (isToRemoveGateWay) {// 把网关切换为默认的网关模式。
                devChanInfo.get(getDeviceChannelInfoPosition(gid,channelNum)).setOnLine(3);              //网关模块
                devChanInfo.get(getDeviceChannelInfoPosition(gid,channelNum)).setnChannelNum(0);
                isRemoved = true;
            } else {
                // With other channels left, the matching entry is removed from the device's list,
                // and the returned flag drives the toast below.
                isRemoved = eyeDeviceInfo.removeEyeDeviceChannelInfo(getDeviceChannelInfoPosition(gid,channelNum));  //删除通道数据
            }
            if (isRemoved) {
                ShapeLoadingDialog.Dialog_dismiss();
                ToastUtils.showShort(mContext, getText(R.string.tips_sucessful_operation));
                // Listeners get a null gid and the removed channel number. The screen closes after
                // both success and failure.
                EventBus.getDefault().post(new NotifyDataRefreshResult(true, null, channelNum)); //通知刷新界面
                finish();  //删除成功后关闭页面
            } else {
                ShapeLoadingDialog.Dialog_dismiss();
                ToastUtils.showShort(mContext, getText(R.string.tips_failed_operation));
                finish();
            }

        } else {
            ShapeLoadingDialog.Dialog_dismiss();
            ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
        }
    }

    @Override
    public void onGetDeviceInfo(ConTransParent obj, DeviceInfoEntity entity) {

    }

    @Override
    public void onGetArmingStatus(ConTransParent obj, GetArmingStatusEntity entity) {

    }

    /**
     * 删除子通道
     */

    @Override
    public void onRemove(ConTransParent obj, int ch_id, JSONObject result) {
        // The removal reply is only logged here; onSetResult does the list update and closing of
        // the screen.
        LogUtil.i(TAG, "3.======》删除子通道返回的json：Result=" + result);
    }

    @Override
    public void onGetSDCardStatus(ConTransParent obj, GetSDCardStatusEntity entity) {

    }

    @Override
    public void onGetRouterSIG(ConTransParent obj, GetRouterSIGEntity entity) {

    }

    @Override
    public void onGetBattery(ConTransParent obj, JSONObject battery) {

    }

    @Override
    public void onGetDeviceInfo(ConTransParent obj, JSONObject result) {
        Log.i(TAG, "onGetDeviceInfo ==> mDeviceInfoEntity = " + result);
        // Exact gid match here, unlike the case-insensitive check in onConnect.
        if (obj.getGid().equals(gid)) {
            try {
                // org.json getString throws when a key is missing, so any absent field jumps to
                // the catch. The fields after that field keep their old values, and the language
                // label is not updated.
                if (result.getString("sdstatus").equals("1")) {// 插入SD卡
                    if (result.getString("totol") != null) {
                        totol = Integer.parseInt(result.getString("totol"));
                    }
                    if (result.getString("used") != null) {
                        used = Integer.parseInt(result.getString("used"));
                    }
                    if (result.getString("free") != null) {
                        free = Integer.parseInt(result.getString("free"));
                    }
                }
                language = result.getInt("language");
                mainDevType = result.getString("DeviceType");
                mainDevVersion = result.getString("sysversion");
                // The per-channel keys end with channelNum; for channel 2 the key is
                // doorbell_hardversion2.
                subDevType = result.getString("doorbell_hardversion"+channelNum);
                subDevVersion = result.getString("doorbell_softversion"+channelNum);
                subDevDspVersion = result.getString("dsp_softversion"+channelNum);
                if (language==0){
                    txt_lan.setText(getResources().getString(R.string.dev_language_en));
                }else {
                    txt_lan.setText(getResources().getString(R.string.dev_language_cn));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every reply, matching gid or not, so the dialog opened while connecting is
        // always closed.
        ShapeLoadingDialog.Dialog_dismiss();
    }

    /**
     * Returns the index of the last entry that matches both the gid (case-sensitive) and the
     * channel number. With no match it returns 0, so callers in onSetResult then act on the first
     * entry.
     */
    public int getDeviceChannelInfoPosition(String Gid,int channelNum){
        int position=0;
        for (int i = 0 ;i<devChanInfo.size();i++){
            if ((devChanInfo.get(i).getDevGid().equals(Gid))&& (devChanInfo.get(i).getnChannelNum()==channelNum)){
                position = i;
            }
        }
        return position;
    }

    @Override
    public void onGetPirDelayStatus(ConTransParent obj, GetPirDelayEntity entity) {

    }

    //显示提示对话框
    private void showMessageDialog(String title, String content) {
        // The title and content passed in are shown in a single-button dialog, and only the
        // confirm press dismisses it.
        new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(title).show();
    }
}
