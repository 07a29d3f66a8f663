/*
 * Shows live video from one channel of a device and lets the user switch horizontal and vertical
 * image flip on that channel. onCreate reads the device index, channel and gid from the intent,
 * opens a setting channel to the device and starts playback in the AllView. Events from the
 * setting channel's data source are posted to a Handler, which logs connection events, starts a
 * keep-alive loop after authorization and, when authorization succeeds, asks for the current flip
 * state. Each switch tap inverts one requested flag and sends both flags in one request. The reply
 * either shows the flags on the switches or restores them from the last confirmed state.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.goolink.utils.RC4_Base64_encode_decode;
import com.lt.ErrorCodeToStr;
import com.lt.JsonGenerator_setting;
import com.lt.VersionManager;
import com.util.VideoInfo;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.LogUtil;
import com.util.ToastUtils;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AcPictureFlip extends Activity implements View.OnClickListener,viewCallBack {
    EyeDeviceManager mDeviceMgr = null;
    private int position; // 点击item项的位置
    /**
     * Channel index on the device, taken from the intent, or -1 if the extra is missing. It is
     * sent with every flip request and also forms the suffix of the JSON keys read from the
     * flip-state reply.
     */
    private int channelNum;
    private LinkedList<EyeDeviceInfo> mDevices = null;
    private EyeDeviceInfo eyeDeviceInfo;
    /**
     * Created in connectTo and set back to null by stop(). It carries the flip requests (1036,
     * 1038) and the keep-alive requests, so code that runs after stop() must check it for null.
     */
    private GlnkChannel settingChannel = null;
    /**
     * Listener passed to settingChannel; its callbacks turn channel events into handler messages.
     */
    private MySettingDataSource settingSource = null;
    private AllView mPadView;
    private String TAG = "AcPictureFlip";
    private static final int SHOW_TEXT = 1;
    /**
     * Text trace of connection events, appended by the handler.
     */
    private StringBuffer sb = null;
    /**
     * Holds -1 until the first authorization result arrives, then that result code. The keep-alive
     * loop only keeps running while this equals 1.
     */
    private int authorized = -1;
    private String gid;
    private Dialog mProgressDialogBlue;
    private Context mContext;
    private ImageView title_left_image;
    /**
     * Stays null until the device has answered a flip-state query (reply 1039). While it is null,
     * a tap does not send a request and the flag is rolled back.
     */
    private VideoInfo vInfo = null;
    /**
     * Requested flip state for each axis. After a tap it can differ from what the switch shows,
     * until the device answers.
     */
    private boolean HorizontalRotation = false;
    private boolean VerticalRotation = false;
    private ImageView cb_level;
    private ImageView cb_vertical;
    private RelativeLayout rnl_level;
    private RelativeLayout rnl_vertical;
    /**
     * Flip state last drawn on the switches, set only by setHorizonVisible and setVerticalVisible.
     * It is the value a rejected or unsent request rolls back to.
     */
    private boolean hBtnIsChecked;
    private boolean vBtnIsChecked;
    private static final int ENABLE = 1;
    private static final int DISABLE = 0;
    private String oldpw;
    private String newpw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_picture_flip);
        mContext = this;
        // Views must be bound before initData, because initData calls playVideo on mPadView.
        // Listeners are attached last, once the data has been loaded.
        initView();
        initData();
        setListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        EyeVideoViewDevVideoSet.isSetAudio = false;
    }

    private void initView() {
        title_left_image = (ImageView) findViewById(R.id.title_left_image);
        //播放控件
        mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);
        cb_level = (ImageView) findViewById(R.id.cb_level);
        cb_vertical = (ImageView) findViewById(R.id.cb_vertical);

        rnl_level = (RelativeLayout) findViewById(R.id.rnl_level);
        rnl_vertical = (RelativeLayout) findViewById(R.id.rnl_vertical);

        mPadView.init(this,channelNum);
    }

    private void setListeners() {
        cb_level.setOnClickListener(this);
        cb_vertical.setOnClickListener(this);
        title_left_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.cb_level:
                // Only the requested flag changes here. The switch image changes later, in
                // openButton, after the device confirms.
                HorizontalRotation = HorizontalRotation ? false : true;
                sendCmdForHorizontalFilp();
                break;
            case R.id.cb_vertical:
                VerticalRotation = VerticalRotation ? false : true;
                sendCmdForVerticalFilp();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and sends a 1036 request with both flags and the channel. The dialog
     * is closed when the 1037 reply is handled: by openButton if it succeeded, or by the failure
     * branch otherwise.
     */
    private void sendCmdForHorizontalFilp() {
        ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading),true);
        if (vInfo!=null){
            vInfo.setHorizontalRotation(HorizontalRotation);
            vInfo.setVerticalRotation(VerticalRotation);
            vInfo.setCh(channelNum);
            // Both axes go into every request. Tapping one switch therefore resends the other axis
            // at its current requested value instead of clearing it.
            String dataString = JsonGenerator_setting.getInstance().setVideoPhotoJson(gid,vInfo);
            // 1036: 设置画面翻转请求
            int ret = settingChannel.sendData(1036, dataString.getBytes());
            GLog.I(TAG, "sendCmdForHorizontalFilp() ：ret=" + ret  + " channelNum "+channelNum);
        }else {
            // Nothing was sent, so the flag goes back to the switch state. Otherwise flag and
            // image would drift apart and the next tap would send the wrong value.
            HorizontalRotation = hBtnIsChecked;
            ShapeLoadingDialog.Dialog_dismiss();
            Toast.makeText(mContext, getResources().getString(R.string.check_view_config), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as sendCmdForHorizontalFilp, with the vertical flag as the one toggled and rolled
     * back.
     */
    private void sendCmdForVerticalFilp() {
        ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading),true);
        if (vInfo!=null){
            vInfo.setVerticalRotation(VerticalRotation);
            vInfo.setHorizontalRotation(HorizontalRotation);
            vInfo.setCh(channelNum);
            String dataString = JsonGenerator_setting.getInstance().setVideoPhotoJson(gid, vInfo);
            // 1036: 设置画面翻转请求
            int ret = settingChannel.sendData(1036, dataString.getBytes());
            GLog.I(TAG, "sendCmdForHorizontalFilp() ret=" + ret +" channelNum "+channelNum);
        }else {
            VerticalRotation = vBtnIsChecked;
            ShapeLoadingDialog.Dialog_dismiss();
            Toast.makeText(mContext, getResources().getString(R.string.check_view_config), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取点击item项的position
        position = getIntent().getIntExtra("position", -1);
        channelNum = getIntent().getIntExtra("channelNum", -1);
        //获取设备管理器
        mDeviceMgr = EyeDeviceManager.getInstance();

        gid = getIntent().getStringExtra("gid");
        //获取存放设备信息列表
        mDevices = mDeviceMgr.findAllAtList();

        // position indexes the device manager's list. A missing "position" extra gives -1, and
        // LinkedList.get(-1) throws IndexOutOfBoundsException, which aborts onCreate.
        eyeDeviceInfo = mDevices.get(position);
        Log.i(TAG, "position = " + position);
        Log.i(TAG, "channelNum = " + channelNum);

        sb = new StringBuffer();
        // The connection uses the stored device's gid and credentials. The gid field read from the
        // intent is used only for the JSON payloads and the decode key.
        connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(), eyeDeviceInfo
                .getPassword());
        playVideo();

    }

    /**
     * Stops any running playback first, then starts the chosen channel. If the device has no name
     * (null or empty), it returns after stopping, and nothing is played.
     */
    private void playVideo() {
        stopVideo();
        String devName = eyeDeviceInfo.getDeviceName();
        if (devName == null || devName.equals("")) {
            return;
        }
        mPadView.playByChannel(devName,eyeDeviceInfo.getGid(),channelNum);
    }

    private void stopVideo() {
        if (mPadView != null) {
            if (mPadView.isRun()) {
                mPadView.stopPlay();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // stop() sets settingChannel to null. Any pending 0x19 keep-alive message that fires later
        // then finds no channel in sendKeepLive, and the loop ends.
        stop();
        stopVideo();
        super.onDestroy();
    }

    /**
     * Stores the callback and reads the display size into windowW and windowH, then binds the
     * views again through initView.
     */
    public void init(viewCallBack mListener) {
        this.mListener = mListener;
        WindowManager wManager = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wManager.getDefaultDisplay().getSize(point);
        windowW = point.x;
        windowH = point.y;
        initView();
    }

    private viewCallBack mListener;
    private int windowW;
    private int windowH;

    /**
     * Sends one keep-alive request and schedules the next through message 0x19 three seconds
     * later. The loop ends by itself once the channel has been released or the last authorization
     * result was not 1.
     */
    public void sendKeepLive() {
        if (settingChannel != null && authorized == 1) {
            Log.e("sendKeepLive", "sendKeepLive()");
            settingChannel.keepliveReq();
            handler.sendEmptyMessageDelayed(0x19, 3000);
        }
    }

    /**
     * connect to setting channel
     */
    private void connectTo(String gid, String user, String passwd) {
        System.out.println("connect: " + gid);
        settingSource = new MySettingDataSource();
        settingChannel = new GlnkChannel(settingSource);
        int nChannelNo = VersionManager.getInstance().getChannelNo();

        int dataType = VersionManager.getInstance().getDataType();
        settingChannel.setMetaData(gid, user, passwd, nChannelNo, 3, dataType);

        settingChannel.start();
    }

    private void stop() {
        if (settingChannel != null) {
            settingChannel.stop();
            settingChannel.release();
            settingChannel = null;
        }
    }


    /**
     * Each callback packs its arguments into a Message and posts it to handler, so UI work happens
     * on the handler's thread. The codes are: 0x10 connecting, 0x11 connected, 0x12 authorized,
     * 0x14 disconnected, 0x15 mode changed, 0x16 reconnecting, 0x17 IO control, 0x18 manufacturer
     * IO control.
     */
    class MySettingDataSource extends DataSourceListener2 {
        @Override
        public void onDataRate(int bytesPersecond) {

        }

        @Override
        public void onConnecting() {
            handler.sendEmptyMessage(0x10);
        }

        @Override
        public void onConnected(int mode, String ip, int port) {
            // mode, ip and port travel in the Bundle because a Message has only two int arguments.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            msg.setData(bundle);
            msg.what = 0x11;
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
            msg.what = 0x15;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected(int errcode) {
            Message msg = new Message();
            // The error code fits in arg1, so no Bundle is needed.
            msg.arg1 = errcode;
            msg.what = 0x14;
            handler.sendMessage(msg);
        }

        @Override
        public void onPermision(int permision) {

        }

        @Override
        public void onReConnecting() {
            handler.sendEmptyMessage(0x16);
        }

        @Override
        public void onAVStreamFormat(byte[] data) {
            super.onAVStreamFormat(data);
        }

        @Override
        public void onAuthorized(int result) {
            Message msg = new Message();
            msg.arg1 = result;
            msg.what = 0x12;
            handler.sendMessage(msg);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 0x18;
            handler.sendMessage(msg);
            // The message is posted before this log line, so a null data array would throw here
            // only after it has been queued.
            LogUtil.i(TAG, "onIOCtrlByManu  data.length=" + data.length);
        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            // The base class runs first; then type and payload are forwarded for decoding on the
            // handler's thread.
            super.onIOCtrl(type, data);
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("type", type);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 0x17;
            LogUtil.i(TAG, "onIOCtrl  type=" + type + " data.length=" + data.length);
            handler.sendMessage(msg);

        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. It dispatches on the what codes set by MySettingDataSource and by sendKeepLive
     * (0x19).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Message tempMsg = msg;
            Bundle data = null;
            int mode = 0;
            String ip = null;
            int port = 0;
            byte[] ioDate = null;

            switch (tempMsg.what) {
                case 0x10:
                    sb.append("onConnecting");
                    break;
                case 0x11:
                    data = tempMsg.getData();
                    port = data.getInt("port");
                    ip = data.getString("ip");
                    mode = data.getInt("mode");
                    sb.append("\nonConnected:\n mode: " + mode + ", ip: " + ip
                            + ", port: " + port);
                    break;
                case 0x15:
                    data = tempMsg.getData();
                    port = data.getInt("port");
                    ip = data.getString("ip");
                    mode = data.getInt("mode");
                    sb.append("\nonModeChanged:\n mode: " + mode + ", ip: "
                            + ip + ", port: " + port);
                    break;
                case 0x16:
                    sb.append("\nonReConnecting");
                    break;
                case 0x12:
                    // 授权
                    int ar = tempMsg.arg1;
                    String sAuthorized = ErrorCodeToStr.getAuthErrStrByErrcode(ar);
                    authorized = ar;
                    sb.append("\nonAuthorized: " + sAuthorized + " (" + ar + ")");
                    // Any authorization result schedules a keep-alive after 3000 ms. sendKeepLive
                    // checks authorized itself, so after a failed result the loop stops at its
                    // first tick.
                    handler.sendEmptyMessageDelayed(0x19, 3000);
                    //获取画面翻转信息 (1038)
                    if (ar == 1) {
                        // Result 1 counts as success. The current flip state is then requested
                        // (1038), and the reply arrives as IO control type 1039.
                        settingChannel.sendData(1038,  JsonGenerator_setting.getInstance().getVideoPhotoJson(gid,"1038").getBytes());
                        // The dialog stays up until the 1039 reply reaches openButton.
                        ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading),true);
                    }
                    break;
                case 0x14:
                    int errcode = tempMsg.arg1;
                    String sErrorCode = ErrorCodeToStr
                            .getConnErrStrByErrcode(errcode);
                    sb.append("\nonDisconnected : " + sErrorCode + " ("
                            + errcode + ")");
                    break;
                case 0x17:
                    data = tempMsg.getData();
                    ioDate = data.getByteArray("data");
                    int type = data.getInt("type");
                    Log.i(TAG, "======>2.type=" + type);
                    // 1037 answers the 1036 set request sent by the two send methods.
                    if (type == 1037) {//设置画面翻转的 返回
                        JSONObject json;
                        try {
                            // The payload is decoded with a key made of "GLOPT" and the gid field.
                            // A null result skips all handling, and a JSONException is only
                            // printed, so in both cases the flags stay as they were.
                            String result = new RC4_Base64_encode_decode().decode3(new String(ioDate), "GLOPT" + gid);
                            if (result != null) {
                                json = new JSONObject(result);
                                Log.i(TAG, "TLV_T_VEDIO_FLIPSETTING_RSP result " + result);
                                boolean reSuc = json.getBoolean("ReSuc");
                                Log.i(TAG, "======>4.type == CommonCode.TLV_T_VEDIO_FLIPSETTING_RSP) 1037;//设置画面翻转的 返回===>\n reSuc =" + reSuc + "\n json=" + json);
                                // ReSuc true means the device accepted both flags. openButton then
                                // draws them and records them as the new confirmed state.
                                if (reSuc) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, getResources().getString(R.string.view_reserve_success), Toast
                                                            .LENGTH_SHORT)
                                                    .show();
                                            openButton(vInfo);
                                        }
                                    });

                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both axes roll back to what the switches show,
                                            // because each request carried both flags.
                                            HorizontalRotation = hBtnIsChecked;
                                            VerticalRotation = vBtnIsChecked;
                                            ShapeLoadingDialog.Dialog_dismiss();
                                            ToastUtils.showShort(mContext,getResources().getString(R.string.view_reserve_failure));
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 1039) {//获取视频参数的回调
                        JSONObject json = null;
                        try {
                            String result = new RC4_Base64_encode_decode().decode3(new String(ioDate), "GLOPT" + gid);
                            if (result != null) {
                                Log.i(TAG, "TLV_T_VEDIO_FLIPSETTING_INFO_RSP result " + result);
                                json = new JSONObject(result);
                                boolean reSuc = json.getBoolean("ReSuc");
                                if (reSuc) {
                                    JSONObject ImageJson = json.getJSONObject("ImageGetOpt");
                                    // Keys end with the channel number: for channelNum 2 the code
                                    // reads "HorizontalRotation2". A value of 1 means on, and any
                                    // other value means off.
                                    HorizontalRotation = ImageJson.getInt("HorizontalRotation" + channelNum) == 1 ? true : false;
                                    VerticalRotation = ImageJson.getInt("VerticalRotation" + channelNum) == 1 ? true : false;
                                    // Creating vInfo here is what lets later taps send 1036
                                    // requests instead of being rolled back.
                                    if (vInfo == null)
                                        vInfo = new VideoInfo();
                                    vInfo.setCh(channelNum);
                                    vInfo.setHorizontalRotation(HorizontalRotation);
                                    vInfo.setVerticalRotation(VerticalRotation);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            openButton(vInfo);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    break;
                case 0x18:
                    Bundle data2 = tempMsg.getData();
                    byte[] ioCtrlManuData = data2.getByteArray("data");
                    String ioCtrlManuStr = new String(ioCtrlManuData);
                    sb.append("\nonIOCtrlByManu: " + ioCtrlManuStr);
                    break;
                case 0x19:
                    sendKeepLive();
                    break;
            }
        }
    };

    /**
     * Closes the loading dialog and draws both switches from the HorizontalRotation and
     * VerticalRotation fields, not from info. Drawing them also records the confirmed state used
     * for rollback.
     */
    public void openButton(VideoInfo info) {
        ShapeLoadingDialog.Dialog_dismiss();
        GLog.I(TAG, "openButton" + "\n info.isHorizontalRotation()=" + HorizontalRotation + "\n info.isVerticalRotation()=" + VerticalRotation);
        setHorizonVisible(HorizontalRotation);
        setVerticalVisible(VerticalRotation);
    }

    /**
     * Sets the switch image and stores the shown state in vBtnIsChecked; true selects switch_on,
     * false selects switch_off.
     */
    private void setVerticalVisible(boolean verticalRotation) {
        if (verticalRotation) {
            vBtnIsChecked = true;
            cb_vertical.setBackground(getResources().getDrawable(R.drawable.switch_on));
        } else {
            vBtnIsChecked = false;
            cb_vertical.setBackground(getResources().getDrawable(R.drawable.switch_off));
        }
    }

    /**
     * Horizontal counterpart of setVerticalVisible, storing the shown state in hBtnIsChecked.
     */
    private void setHorizonVisible(boolean horizontalRotation) {
        if (horizontalRotation) {
            hBtnIsChecked = true;
            cb_level.setBackground(getResources().getDrawable(R.drawable.switch_on));
        } else {
            hBtnIsChecked = false;
            cb_level.setBackground(getResources().getDrawable(R.drawable.switch_off));
        }
    }

    /**
     * The viewCallBack methods from here to the end of the class have empty bodies, so player
     * events reported through this interface cause no action on this screen.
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
    public void onTalkRespone(SourceIdent ident, boolean flag) {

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

    @Override
    public void getRgbBuffer(ByteBuffer mRGBBuffer) {

    }

}
