/*
 * Changes a device's password in two stages: first on the device over a command channel, then on
 * the backend server over HTTP. initData opens a GlnkChannel whose MySettingDataSource callbacks
 * become messages on the main-thread handler. Those messages record the authorization result and
 * start a 3-second keepalive loop. Once authorized, the confirm button sends a type 449 request; a
 * type 450 reply of 1 starts a Timer that calls modifyDevicePwd every 3 seconds. HTTP results come
 * back to the handler as 0 or -1, so the fields authorized, linkCount, devUser and newpw are
 * shared between the UI thread, the Timer thread and the callbacks.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.goolink.utils.RC4_Base64_encode_decode;
import com.lt.ErrorCodeToStr;
import com.lt.GLNK_DeviceStorageResponset;
import com.lt.TLV_V_FormatStorage_Rsp;
import com.lt.VersionManager;
import com.util.VideoInfo;
import com.lt._TLV_V_RenewUserPwdRequest;
import com.manager.EyeDeviceManager;
import com.server.event.ModifyDevPwdEvent;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/** 修改设备密码 需要同时通知设备，通知服务器切记某次只成功了一个**/
public class AcChangeDevPwd extends Activity implements View.OnClickListener {

    public final String TAG = getClass().getSimpleName();

    private EditText edt_old_pwd,edt_new_pwd,edt_new_pwd_confirm;
    private TextView title_confirm,title_left_image;
    private RelativeLayout rl_parent;
    /**
     * devUser and newpw are set on confirm and later read by the timer-driven modifyDevicePwd and
     * by handler case 0, so they must hold the values that were sent to the device.
     */
    private String oldpw, newpw,confirmpw,gid,devUser;
    private Context mContext;
    /**
     * linkCount counts server update attempts since the last success; modifyDevicePwd raises it
     * before each attempt, success resets it to 0, and handler case -1 gives up once it reaches 3.
     */
    private int position, initialLan,linkCount;//连续请求次数
    EyeDeviceManager mDeviceMgr = null;
    private LinkedList<EyeDeviceInfo> mDevices = null;
    /**命令通道**/
    private GlnkChannel settingChannel = null;
    private MySettingDataSource settingSource = null;
    private StringBuffer sb = null;
    /**
     * Holds the last authorization result reported by the device through message 18; it stays -1
     * until then, and both confirming and the keepalive loop require it to equal 1.
     */
    private int authorized = -1;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * The back button finishes the screen only while this is false.
     */
    private boolean modifyPwdSuccess;
    /**
     * What code for a handler message that only logs the accumulated connection text in sb.
     */
    private static final int SHOW_TEXT = 1;	//显示文字

    private int channelNum;
    private EyeDeviceInfo eyeDeviceInfo;
    private String devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_change_pwd);
        mContext = this;
        /**Add Activity to List **/
        ActivityManagerUtils.getInstance().addActivity(this);
        findViews();
        initData();
        setListeners();
    }

    /**
     * Precondition: the caller must pass a "position" index that is valid for the local device
     * list, because mDevices.get(position) is used without a range check.
     */
    private void initData() {
        if (getIntent().getStringExtra("devType") != null
                && !getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
        } else {
            // A missing or empty "devType" extra falls back to "0".
            devType = "0";
        }
        position = getIntent().getIntExtra("position", -1);
        channelNum = getIntent().getIntExtra("channelNum",-1);
        mDeviceMgr = EyeDeviceManager.getInstance();// 设备管理器
        mDevices = mDeviceMgr.findAllAtList();// 所有本地的设备
        eyeDeviceInfo = mDevices.get(position);// 点击条目的设备

        Log.i(TAG, "position = "+position);
        sb = new StringBuffer();
        // The connection starts with the stored credentials as soon as the screen opens, so
        // authorization can finish while the user is still typing.
        connectTo(eyeDeviceInfo.getGid(),eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword());
    }

    private void findViews() {
        //获取控件
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        edt_new_pwd_confirm = (EditText) findViewById(R.id.edt_new_pwd_confirm);
        title_confirm= (TextView) findViewById(R.id.title_confirm);
        title_left_image= (TextView) findViewById(R.id.title_left_image);
        rl_parent= (RelativeLayout) findViewById(R.id.rl_parent);
        // Touching the background removes focus from all three fields and hides the soft keyboard.
        rl_parent.setOnTouchListener(rlParentOnTouchListener());
    }

    private View.OnTouchListener rlParentOnTouchListener(){
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edt_old_pwd.clearFocus();
                edt_new_pwd.clearFocus();
                edt_new_pwd_confirm.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Returning false leaves the touch event unconsumed, so normal handling of the
                // event still goes on.
                return false;
            }
        };
    }

    private void setListeners(){
        //左边返回上一个界面
        title_confirm.setOnClickListener(this);
        title_left_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                if(!modifyPwdSuccess) finish();
                break;
            case R.id.title_confirm:
                //获取登陆密码
                oldpw = edt_old_pwd.getText().toString().trim();
                newpw = edt_new_pwd.getText().toString().trim();
                confirmpw = edt_new_pwd_confirm.getText().toString().trim();
                if (TextUtils.isEmpty(oldpw)) {
                    edt_old_pwd.requestFocus();
                }  else if(TextUtils.isEmpty(newpw)){
                    edt_new_pwd.requestFocus();
                }
                else if (TextUtils.isEmpty(confirmpw)) {
                    edt_new_pwd_confirm.requestFocus();
                }
                else if(newpw.equals(oldpw)){
                    edt_new_pwd.setError(getString(R.string.pwd_same));
                    edt_new_pwd.requestFocus();
                }
                else if(!newpw.equals(confirmpw)){
                    edt_new_pwd_confirm.setError(getString(R.string.diff_password));
                    edt_new_pwd_confirm.requestFocus();
                } else if (authorized != 1){
                    Toast.makeText(mContext, "no authorized, waiting..",Toast.LENGTH_SHORT).show();
                } else {

                    devUser = eyeDeviceInfo.getUser();
                    String strjson = _TLV_V_RenewUserPwdRequest.packetData(devUser, oldpw, newpw);
                    // The packed request is sent as type 449 with a trailing NUL byte. The
                    // returned int is only logged, and the device's answer arrives later as a type
                    // 450 payload in handler message 23.
                    int i = settingChannel.sendData(449, (strjson + '\0').getBytes());//修改密码请求
                    LogUtil.i(TAG, "发送修改密码指令:"+"i="+i);
                }
            default:
                break;
        }
    }

    /**
     * Runs on the Timer thread every 3 seconds after the device accepted the new password. It
     * pushes the new password to the server's "modify_device" call, together with sid and userid
     * from shared preferences and the device's gid and name. The outcome is reported to the
     * handler as message 0 or -1.
     */
    protected void modifyDevicePwd() {
        linkCount++;
        gid = eyeDeviceInfo.getGid();
        // A missing gid or device user shows a toast and sends no request, but linkCount has
        // already been raised for this attempt.
        if (gid == null || gid.equals("")) {
            ToastUtils.showShort(mContext, getResources().getString(R.string.gid_is_null));
        } else if (devUser == null || devUser.equals("")) {
            ToastUtils.showShort(mContext, getResources().getString(R.string.devname_is_null));
        } else {
            //拼接参数
            Map<String, String> deviceMap = new HashMap<String, String>();
            LogUtil.e("gid="+gid);
            deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
            deviceMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
            deviceMap.put("devid", gid);
            deviceMap.put("devname", eyeDeviceInfo.getDeviceName());
            deviceMap.put("devpwd", newpw);

            HttpUtils utils = HttpUtils.getInstance();
            utils.doInit(deviceMap, mContext, "modify_device");
            utils.setResposeListener(new HttpUtils.ResposeListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Only retcode 0 counts as success. Any other retcode, a JSON read failure
                        // or a network failure posts -1 for the handler to judge.
                        if (jsonObject.getInt("retcode") == 0) {
                            linkCount = 0;
                            eyeDeviceInfo.setPassword(newpw);
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(-1);
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError, String errStr) {
                    handler.sendEmptyMessage(-1);
                }
            });
        }
    }

    /**
     * The handler is created while the Activity is constructed, so every message below is handled
     * on the main thread, including those posted from the Timer thread and from the channel
     * callbacks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case -1://示例后台服务器更新密码
                    // A failure is ignored while fewer than 3 attempts have started, because the
                    // timer keeps retrying. For example, when attempts 1 and 2 fail nothing
                    // happens, and when linkCount is 3 a toast is shown, the timer is cancelled
                    // and the screen closes.
                    if (linkCount < 3) break;
                    LogUtil.i(TAG,"示例后台服务器更新密码 "+"连续3次失败，关闭定时任务，在界面提示用户！");
                    Toast.makeText(mContext, getResources().getString(R.string.change_pwd_failed), Toast.LENGTH_SHORT).show();
                    cancelTask();//更新密码失败，定时任务取消
                    finish();
                    break;
                case 0:
                    // The device and the server both hold the new password. The timer stops,
                    // ModifyDevPwdEvent carries gid, the new password and the device type to
                    // subscribers, the channel is closed, and every activity except MainActivity
                    // is finished.
                    LogUtil.i(TAG,"浪涛服务器修改设备密码 "+"成功，示例后台服务器更新密码 "+"成功！");
                    Toast.makeText(mContext, getResources().getString(R.string.change_pwd_success), Toast.LENGTH_SHORT).show();
                    cancelTask();//更新密码成功，定时任务取消
                    eyeDeviceInfo.setPassword(newpw);
                    EventBus.getDefault().post(new ModifyDevPwdEvent(true, gid, newpw, eyeDeviceInfo.getDevType()));
                    stop();
                    ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
                    break;
                case SHOW_TEXT: //显示文字
                    Log.i(TAG, "======>case SHOW_TEXT://= 1;\t//显示文字===> sb=" + sb.toString().trim());
                    break;
                case 16://正在连接
                    // Connection states 16 through 22 and 24 only append to the sb text log; none
                    // of them changes the flow except 18.
                    sb.append("onConnecting");
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTING://= 16;\t//正在连接===> sb=" + sb.toString().trim());
                    break;
                case 17://已经连接上设备，准备发送登录指令
                    Message m = msg;
                    Bundle b = m.getData();
                    int port = b.getInt("port");
                    String ip = b.getString("ip");
                    int mode = b.getInt("mode");
                    sb.append("\nonConnected:\n mode: " + mode
                            + ", ip: " + ip
                            + ", port: " + port);
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTED://= 17;\t//已经连接上设备，准备发送登录指令===> sb=" + sb.toString().trim());
                    break;
                case 18://登录设备返回结果
                    int errcode = msg.arg1;
                    String sErrStr = ErrorCodeToStr.getAuthErrStrByErrcode(errcode);
                    // The raw error code becomes the authorization state; confirming and keepalive
                    // go ahead only when it equals 1.
                    authorized = errcode;
                    sb.append("\nonAuthorized: " + sErrStr + " (" + errcode + ")");
                    Log.i(TAG, "======>case CommonCode.VIDEO_ONAUTH://= 18;\t//登录设备返回结果===> sb=" + sb.toString().trim());
                    // The first keepalive is scheduled 3 seconds after any authorization result.
                    // sendKeepLive then continues the loop only if the result was 1.
                    handler.sendEmptyMessageDelayed(25, 3*1000);//发送心跳包，每3秒种发送
                    break;
                case 25://透明通道保持心跳包，防止超时连接断开
                    Log.i(TAG, "======>case CommonCode.VIDEO_KEEP_LIVE://= 25;\t//透明通道保持心跳包，防止超时连接断开===> sb=" + sb.toString().trim());
                    sendKeepLive();
                    break;
                case 20://通知已经断开连接，以及原因
                    errcode = msg.arg1;
                    sErrStr = ErrorCodeToStr.getConnErrStrByErrcode(errcode);
                    sb.append("\nonDisconnected : " + sErrStr + " (" + errcode + ")");
                    break;
                case 21://连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作
                    m = msg;
                    b = m.getData();
                    port = b.getInt("port");
                    ip = b.getString("ip");
                    mode = b.getInt("mode");
                    sb.append("\nonModeChanged:\n mode: " + mode
                            + ", ip: " + ip
                            + ", port: " + port);
                    Log.i(TAG, "======>case CommonCode.VIDEO_MODE_CHG://= 21;\t//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作===> sb=" + sb.toString().trim());
                    break;
                case 22://手机跟设备重连中
                    sb.append("\nonReConnecting");
                    Log.i(TAG, "======>case CommonCode.VIDEO_RECONNING://= 22;\t//手机跟设备重连中===> sb=" + sb.toString().trim());
                    break;

                case 23://私有协议返回
                    m = msg;
                    b = m.getData();
                    byte[] data = b.getByteArray("data");
                    int type = b.getInt("type");
                    GLog.I(TAG, "======>修改密码私有协议返回://= 23;\t//私有协议返回===> \n type ="+type + "\n data="+ data);
                    // Type 450 is the device's reply to the 449 request. Its first two bytes are
                    // read as a little-endian short, so bytes 01 00 give rs = 1, which means the
                    // device accepted the change and the server update loop begins.
                    if(type == 450){//修改密码返回
                        ByteBuffer bb = ByteBuffer.wrap(data);
                        bb.order(ByteOrder.LITTLE_ENDIAN);
                        short rs = bb.getShort();
                        Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL://= 23;\t//私有协议返回===> rs ="+rs);
                        if(rs == 1) {
                            LogUtil.i(TAG,"浪涛服务器修改设备密码 "+"成功，新密码等待更新到示例后台服务器！");
                            startModifyPwdTimer();//三秒钟更新一次 密码
                        }
                        else {
                            // Any other rs leaves the timer idle and shows the failure text with
                            // the code appended, so the user can retry.
                            Toast.makeText(mContext, getResources().getString(R.string.change_pwd_failed)+rs, Toast.LENGTH_SHORT).show();
                            LogUtil.i(TAG,"浪涛服务器修改设备密码 "+"失败！");
                        }
                    }else if (type == 1223) {//sd卡状态返回
                        GLNK_DeviceStorageResponset responset = new GLNK_DeviceStorageResponset();
                        responset.deserilize(data);
                        List<GLNK_DeviceStorageResponset.GLNK_DeviceStorageList> DeviceStorageList = responset.DeviceStorageList;
                        Log.i(TAG, "======>type == CommonCode.TLV_T_GETDEVICESTORAGE_RSP)\t//获取到sd卡状态返回===>");
                        // A null list, an empty list, or a first entry whose total and remaining
                        // capacity are both 0 are all reported as no card.
                        if (DeviceStorageList != null && DeviceStorageList.size() > 0) {
                            if (DeviceStorageList.get(0).StorageCapRemain == 0
                                    && DeviceStorageList.get(0).StorageCap == 0) {
                                Toast.makeText(mContext, "设备没有sd卡", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mContext, "设备有sd卡", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(mContext, "设备没有sd卡", Toast.LENGTH_SHORT).show();
                        }

                    }else if (type == 1225) {//格式化sd结果返回
                        TLV_V_FormatStorage_Rsp rsp = new TLV_V_FormatStorage_Rsp();
                        rsp.deserialize(data);
                        Log.i(TAG, "======>type == CommonCode.TLV_T_FORMATDEVICESTORAGE_RSP)\t//格式化sd结果返回===>rsp.resuslt="+rsp.resuslt);
                        // Only a result of 1 counts as a successful format; any other value is
                        // shown after the failure text.
                        if (rsp.resuslt == 1) {
                            Toast.makeText(mContext, "sd卡格式化成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, "sd卡格式化失败-" + rsp.resuslt, Toast.LENGTH_SHORT).show();
                        }
                    }else if(type == 1037) {
                        Toast.makeText(mContext, "画面反转,反转设置成功", Toast.LENGTH_SHORT).show();
                    }else if (type == 1039){//画面反转设置获取返回

                        // This local gid shadows the field and is built into the decode key. With
                        // an empty gid, jsonString stays "", the JSONObject parse throws, and that
                        // exception is caught below.
                        String gid = eyeDeviceInfo.getGid();
                        String jsonString = "";
                        if (gid != null && !gid.equals("")) {
                            String rc4Key = "GLOPT" + gid;
                            RC4_Base64_encode_decode decode = new RC4_Base64_encode_decode();
                            jsonString = decode.decode3(new String(data), rc4Key);
                        }
                        // A null decode result ends handling of this message without parsing.
                        if (jsonString == null)
                            return;
                        JSONObject json;
                        try {
                            json = new JSONObject(jsonString);
                            boolean reSuc = json.getBoolean("ReSuc");
                            // Only when ReSuc is true are the ImageGetOpt values parsed and handed
                            // to openButton.
                            if (reSuc == true) {
                                Log.i(TAG, "======>type == type == CommonCode.TLV_T_VEDIO_FLIPSETTING_INFO_RSP) //画面反转,反转设置获取,返回===> reSuc ="+reSuc);
                                JSONObject ImageJson = json.getJSONObject("ImageGetOpt");
                                final VideoInfo vInfo = anaJson(ImageJson);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        openButton(vInfo);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 24://透明通道数据返回
                    m = msg;
                    b = m.getData();
                    data = b.getByteArray("data");
                    // Raw bytes from the transparent channel are only turned into text and logged.
                    sb.append("\nonIOCtrlByManu: " + new String(data));
                    Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL_MANU://= 24;\t//透明通道数据返回===> sb=" + sb.toString().trim());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The channel is closed before the Activity leaves the manager list. With settingChannel
        // null, a pending keepalive message ends its loop in sendKeepLive.
        stop();
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * This is a self-rescheduling loop: each call sends one keepalive and posts message 25 again
     * for 3 seconds later. The loop ends once the channel is null or authorized is not 1.
     */
    public void sendKeepLive() {
        if (settingChannel != null) {
            if (authorized == 1) {
                Log.e("sendKeepLive", "sendKeepLive()");
                settingChannel.keepliveReq(); //保持心跳包
                handler.sendEmptyMessageDelayed(25, 3*1000);
            }
        }
    }

    /**
     * Channel number and data type come from VersionManager, and 3 selects the command channel.
     * Progress and replies after start() come back through MySettingDataSource as handler
     * messages.
     */
    private void connectTo(String gid, String user, String passwd) {
        System.out.println("connect: " + gid);
        settingSource = new MySettingDataSource();//添加数据回调
        settingChannel = new GlnkChannel(settingSource);
        int nChannelNo = VersionManager.getInstance().getChannelNo();
        int dataType = VersionManager.getInstance().getDataType();

        settingChannel.setMetaData(gid, user, passwd, nChannelNo,
                3, //命令通道
                dataType);

        settingChannel.start();

    }

    /**
     * Stop, then release, then null. Because the field is cleared, the second call (from handler
     * case 0 and then onDestroy) does nothing.
     */
    private void stop() {

        if (settingChannel != null) {
            settingChannel.stop();

            settingChannel.release();

            settingChannel = null;
        }

    }

    /**
     * Receives the parsed image settings on the UI thread; its body is empty, so the settings are
     * not shown.
     */
    public void openButton(VideoInfo info){
    }

    /**
     * The opt* getters return 0, false or "" for missing keys, so a partial ImageGetOpt object
     * still yields a VideoInfo without throwing.
     */
    public VideoInfo anaJson(JSONObject json) {
        VideoInfo info = new VideoInfo();

        info.setColor(json.optInt("Color"));
        info.setContrast(json.optInt("Contrast"));
        Boolean f = json.optBoolean("HorizontalRotation");
        Log.v("jdoe", f + "?boolean");
        info.setHorizontalRotation(json.optBoolean("HorizontalRotation"));
        info.setInfrared(json.optString("Infrared"));
        info.setLightness(json.optInt("Lightness"));
        info.setSaturation(json.optInt("Saturation"));
        info.setSceneMode(json.optString("SceneMode"));
        info.setVerticalRotation(json.optBoolean("VerticalRotation"));
        return info;
    }

    /**
     * 开启设置定时器
     */
    public void startModifyPwdTimer() {
        // Any earlier timer is cancelled first, so repeated 450 replies never run two update loops
        // at once. The first attempt runs at once (delay 0) and then every 3 seconds.
        cancelTask();
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 0, 3*1000);//每3秒修改一次密码
    }

    /**
     * 取消修改密码定时器
     */
    public void cancelTask() {
        // Both references are cancelled and cleared, so calling this again, or before any timer
        // exists, does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /** 自定义TimerTask **/
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread; results return through
            // handler messages.
            modifyDevicePwd();
        }
    }

    /**
     * Turns each channel callback into a handler message, with the codes 16 to 25 used above and
     * any arguments packed into the Bundle, so all reactions run on the main thread.
     */
    class MySettingDataSource extends DataSourceListener2 {

        @Override
        public void onConnecting() {

            handler.sendEmptyMessage(16);

        }

        @Override
        public void onConnected(int mode, String ip, int port) {

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            msg.setData(bundle);
            msg.what = 17;

            handler.sendMessage(msg);

        }

        @Override
        public void onModeChanged(int mode, String ip, int port) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);

            msg.setData(bundle);
            msg.what = 21;

            handler.sendMessage(msg);
        }

        /**
         * Permission and data-rate reports are ignored on this screen.
         */
        @Override
        public void onPermision(int permission) {

        }

        @Override
        public void onDisconnected(int errcode) {

            Message msg = new Message();
            msg.arg1 = errcode;
            msg.what = 20;

            handler.sendMessage(msg);

        }

        @Override
        public void onReConnecting() {

            handler.sendEmptyMessage(22);
        }

        @Override
        public void onAVStreamFormat(byte[] data) {
            super.onAVStreamFormat(data);
        }

        @Override
        public void onAuthorized(int result) {

            Message msg = new Message();
            msg.arg1 = result;
            msg.what = 18;

            handler.sendMessage(msg);
        }

        @Override
        public void onDataRate(int bytesPersecond) {

        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);

            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 24;

            handler.sendMessage(msg);

        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            // The message type and payload are forwarded as message 23, where the type chooses
            // among the password, SD card and image-setting branches.
            super.onIOCtrl(type, data);
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("type", type);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 23;
            handler.sendMessage(msg);
        }

    }

}
