/*
 * Shows a three-way day/night mode choice (auto, night, day, stored as 0, 1 and 2) for one device,
 * and reads and writes that mode over the device's session. onResume asks mHandle to connect. The
 * device then reports session states through receiveSessionInfo_Belling, which reposts them to
 * mHandle one second later, and the connected state sends the get request once. The reply arrives
 * in receiveIOCtrlData_Belling, which passes it to the handler to tick the matching checkbox,
 * while the confirm button sends the current dayNight as a set request. The dayNight field,
 * currentCMD and the loading dialog are shared by the click code, the handler and the device
 * callbacks, and onPause drops waiting session messages and disconnects.
 */
package com.activity.add_device_belling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.GLog;
import com.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置终端白夜模式
 * 
 * <pre>
 * ==== NET_CMD_GET_DAY_NIGHT_REQ ==== 1.获取 白夜模式（请求）不带json参数
 * ==== NET_CMD_GET_DAY_NIGHT_RESP ==== 2.获取 白夜模式 成功 返回的数据  dataStr3={ "dayNight ":2, }
 * 
 * ==== NET_CMD_SET_DAY_NIGHT_REQ ==== 1.设置 白夜模式（请求）
 * ==== NET_CMD_SET_DAY_NIGHT_RESP ==== 2.设置 白夜模式 成功 或 失败 的返回
 * </pre>
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class AcSetDayNightForBelling extends Activity implements View.OnClickListener, IRegisterIOTCListener
{
    public final String TAG = getClass().getSimpleName();

    /**
     * These are the handler's local message codes. They share one "what" space with the session
     * result codes that receiveSessionInfo_Belling posts straight into mHandle.
     */
    public final static int VISIBLE_PROGRESSBAR = 666;
    public static final int CONNECT_DEVICE = 90;
    public static final int DISCONNECT_DEVICE = 100;
    public final static short SET_DEV_DAY_NIGHT_FAILURE = 101, SET_DEV_DAY_NIGHT_SUCCESS = 102, GET_DEV_DAY_NIGHT_FAILURE = 103, GET_DEV_DAY_NIGHT_SUCCESS = 104;
    public static final int CHECK_NETWORK = 300;

    private ImageView title_left_image;
    private TextView title_confirm;
    private RelativeLayout rnl_set_dev_day_night_auto, rnl_set_dev_day_night_night, rnl_set_dev_day_night_day;
    private CheckBox cb_set_dev_day_night_auto, cb_set_dev_day_night_night, cb_set_dev_day_night_day;

    private Context mContext;
    private String devid;
    private String PPCS_UID;
    private EyeDevice mEyeDevice;
    private EyeDeviceInfo mEyeDeviceInfo;

    /**
     * Holds the selected mode: 0 for auto, 1 for night, 2 for day. It is set by row clicks and by
     * a get reply, and the confirm button sends it. It stays 0 until one of these changes it.
     */
    private int dayNight = 0;

    /**
     * Names the pending step for the next connected state. Only "QueryDayNight" triggers a send,
     * and the handler resets it after the query so later reconnects do not query again.
     */
    private String currentCMD = "noCommond";
    /**
     * Keeps repeated state-11 messages from opening more busy dialogs. It is cleared 6 seconds
     * after the dialog's button is pressed.
     */
    private boolean isBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_day_night_belling);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume()
    {
        // The query is queued before connecting so that the connected state that follows sends the
        // get request.
        currentCMD = "QueryDayNight";
        mHandle.sendEmptyMessage(CONNECT_DEVICE);// 打开设备连接
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        currentCMD = "no Command";
        // Only the delayed session-state messages carry sessionMsgToken. This line drops states
        // still waiting out their one-second delay and leaves other queued handler messages in
        // place.
        mHandle.removeCallbacksAndMessages(sessionMsgToken);
        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);// 关闭设备连接
        super.onPause();
    }

    private void initViews()
    {
        mContext = this;

        title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_confirm = (TextView) findViewById(R.id.title_confirm);
        
        rnl_set_dev_day_night_auto = (RelativeLayout) findViewById(R.id.rnl_set_dev_day_night_auto);
        rnl_set_dev_day_night_night = (RelativeLayout) findViewById(R.id.rnl_set_dev_day_night_night);
        rnl_set_dev_day_night_day = (RelativeLayout) findViewById(R.id.rnl_set_dev_day_night_day);
        
        cb_set_dev_day_night_auto = (CheckBox) findViewById(R.id.cb_set_dev_day_night_auto);
        cb_set_dev_day_night_night = (CheckBox) findViewById(R.id.cb_set_dev_day_night_night);
        cb_set_dev_day_night_day = (CheckBox) findViewById(R.id.cb_set_dev_day_night_day);
    }

    private void initData()
    {
        // Both extras come from the starting intent. devid selects the device and its info from
        // EyeDeviceManager, and with a null device the connect, disconnect and confirm paths send
        // nothing.
        devid = getIntent().getStringExtra("devGid");
        PPCS_UID = getIntent().getStringExtra("p2pid");
        GLog.I(TAG, " 110.onCreate（）接收：uid=" + PPCS_UID + " devid=" + devid);
        mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
        mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
        GLog.I(TAG, "onCreate()方法：===> \n devid=" + devid + "\n PPCS_UID=" + PPCS_UID + "\n mEyeDevice=" + mEyeDevice + "\n mEyeDeviceInfo=" + mEyeDeviceInfo);
        // The loading dialog stays up until a get or set reply, or a failure toast path, dismisses
        // it.
        mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);

        currentCMD = "QueryDayNight";
    }

    private void setListeners()
    {
        rnl_set_dev_day_night_auto.setOnClickListener(this);
        rnl_set_dev_day_night_night.setOnClickListener(this);
        rnl_set_dev_day_night_day.setOnClickListener(this);

        cb_set_dev_day_night_auto.setOnClickListener(this);
        cb_set_dev_day_night_night.setOnClickListener(this);
        cb_set_dev_day_night_day.setOnClickListener(this);

        title_left_image.setOnClickListener(this);
        title_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each row and its checkbox share a case, so tapping either one selects that mode. All
        // three boxes are set by hand so that exactly one stays ticked.
        switch (v.getId())
        {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_confirm:
                // Shows the loading dialog, then sends dayNight with code 2048. The reply comes
                // back as 2049 in receiveIOCtrlData_Belling.
                currentCMD = "SetDayNight";
                mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
                
                JSONObject SetDayNightJsonObject = new JSONObject();
                try
                {
                    // The key keeps its trailing space, the same key the get reply is read with.
                    SetDayNightJsonObject.put("dayNight ", dayNight);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (SetDayNightJsonObject != null && mEyeDevice != null)
                {
                    // 设置白夜模式（请求）
                    mEyeDevice.sendIOCtrl((short) 2048, SetDayNightJsonObject);
                }
                GLog.I(TAG, "case R.id.title_confirm: 保存到服务器  SetDayNightJsonObject=" + SetDayNightJsonObject.toString());
                break;
            case R.id.rnl_set_dev_day_night_auto:
            case R.id.cb_set_dev_day_night_auto:
                cb_set_dev_day_night_auto.setChecked(true);
                cb_set_dev_day_night_night.setChecked(false);
                cb_set_dev_day_night_day.setChecked(false);
                dayNight = 0;
                GLog.I(TAG, "case R.id.rnl_set_dev_day_night_auto: 选中的是“休眠0秒”  dayNight =0");

                break;
            case R.id.rnl_set_dev_day_night_night:
            case R.id.cb_set_dev_day_night_night:
                cb_set_dev_day_night_auto.setChecked(false);
                cb_set_dev_day_night_night.setChecked(true);
                cb_set_dev_day_night_day.setChecked(false);
                dayNight = 1;
                GLog.I(TAG, "case R.id.rnl_set_dev_day_night_night: 选中的是“休眠15秒”  dayNight =1");
                
                break;
            case R.id.rnl_set_dev_day_night_day:
            case R.id.cb_set_dev_day_night_day:
                cb_set_dev_day_night_auto.setChecked(false);
                cb_set_dev_day_night_night.setChecked(false);
                cb_set_dev_day_night_day.setChecked(true);
                dayNight = 2;
                GLog.I(TAG, "case R.id.rnl_set_dev_day_night_auto: 选中的是“休眠30秒”  dayNight =2");
                
                break;

            default:
                break;
        }

    }

    /**
     * The handler is built without a Looper, so it runs on the thread that creates the activity.
     * It handles both local codes and session result codes; the session codes arrive as "what",
     * with sessionMsgToken as obj.
     */
    public Handler mHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // These session states are ignored.
                case 1:
                case 4:
                case 8:
                case 9:
                    break;
                case 2://已经连接上了
                    GLog.I(TAG, "case CONNECTION_STATE_CONNECTED:  已经连接上了 "+mEyeDevice.getUID());
                    
                    // The get request is sent only when a query is pending, e.g. after onResume.
                    // Clearing currentCMD afterwards stops a later reconnect's connected state
                    // from querying again.
                    if (currentCMD.equals("QueryDayNight"))
                    {
                        // 0. 在获取前，就要发送“加载中...”
                        mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
                        
                        // 获取白夜模式（请求）
                        mEyeDevice.sendIOCtrl((short) 2050);
                        GLog.I(TAG, "==== NET_CMD_GET_DAY_NIGHT_REQ ==== 1.获取 白夜模式（请求）不带json参数，命令已发送！");
                        currentCMD = "noCommond";
                    }
                    break;
                case 6:// 重新连接
                    // Disconnect is queued ahead of connect, so the handler tears the session down
                    // and then reopens it, in that order.
                    mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
                    mHandle.sendEmptyMessage(CONNECT_DEVICE);
                    break;
                case 11:
                    if(!isBusy)
                    {
                        isBusy = true;
                        String errTip = mContext.getResources().getString(R.string.IDS_SESSION_BUSY);
                        MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, mContext.getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack()
                        {
                            @Override
                            public void OnButtonClick(int clickId)
                            {
                                // isBusy is cleared 6000 ms after the button press, not when the
                                // dialog opens, so busy states in that window are ignored.
                                mHandle.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        isBusy = false;
                                    }
                                }, 6*1000);//大约6秒
                            }
                        });
                    }
                break;
                case CONNECT_DEVICE://打开   设备连接
                    if (mEyeDevice != null)
                    {
                        // CON_MODE is static, so this value is shared by all EyeDevice instances.
                        EyeDevice.CON_MODE = 0;
                        // The listener is registered before connecting, so the states of this
                        // connection reach receiveSessionInfo_Belling. Any existing connection is
                        // dropped first, and then a new one is opened.
                        mEyeDevice.registerIOTCListener(AcSetDayNightForBelling.this);
                        mEyeDevice.disconnectBellingDev();
                        mEyeDevice.connectBellingDev();
                        GLog.I(TAG, "case CONNECT_DEVICE: 打开   设备连接 " + mEyeDevice.getUID());
                    }
                    break;
                case DISCONNECT_DEVICE://断开   设备连接
                    if (mEyeDevice != null)
                    {
                        // Pairs with CONNECT_DEVICE: the listener is removed and the session is
                        // closed.
                        mEyeDevice.unregisterIOTCListener(AcSetDayNightForBelling.this);
                        mEyeDevice.disconnectBellingDev();
                        GLog.I(TAG, "case CONNECT_DEVICE:  断开   设备连接 " + mEyeDevice.getUID());
                    }
                    break;
                // Set replies reach these cases from receiveIOCtrlData_Belling. Each case closes
                // the loading dialog and shows a toast.
                case SET_DEV_DAY_NIGHT_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
                    break;
                case SET_DEV_DAY_NIGHT_SUCCESS:
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_DAY_NIGHT_RESP ==== 2.1  设置  白夜模式  成功  222！");
                    ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));

                    break;
                case GET_DEV_DAY_NIGHT_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
                    break;
                case GET_DEV_DAY_NIGHT_SUCCESS:
                    ShapeLoadingDialog.Dialog_dismiss();

                    GLog.I(TAG, "mHandle.sendMessage(msg)VISIBLE_PROGRESSBAR");
                    // ===* 将数据填充到界面上 *===
                    byte[] data = msg.getData().getByteArray("data");
                    String dataStr = new String(data);
                    GLog.I(TAG, "mHandle.sendMessage(msg)获取 白夜模式 成功 返回的数据  dataStr3=" + dataStr);

                    try
                    {
                        // getString throws JSONException when the key is missing, so a reply
                        // without "dayNight " ends in the catch with the checkboxes unchanged.
                        // Example: {"dayNight ":1} sets dayNight to 1 and ticks only the night
                        // box. A value outside 0 to 2 is stored in dayNight but changes no
                        // checkbox.
                        JSONObject json = new JSONObject(dataStr);

                        // 1.dayNight
                        if (json.getString("dayNight ") != null)
                        {
                            dayNight = json.getInt("dayNight ");
                            if (dayNight == 0)
                            {
                                cb_set_dev_day_night_auto.setChecked(true);
                                cb_set_dev_day_night_night.setChecked(false);
                                cb_set_dev_day_night_day.setChecked(false);
                            }
                            else if (dayNight == 1)
                            {
                                cb_set_dev_day_night_auto.setChecked(false);
                                cb_set_dev_day_night_night.setChecked(true);
                                cb_set_dev_day_night_day.setChecked(false);
                            }
                            else if (dayNight == 2)
                            {
                                cb_set_dev_day_night_auto.setChecked(false);
                                cb_set_dev_day_night_night.setChecked(false);
                                cb_set_dev_day_night_day.setChecked(true);
                            }
                        }
                    } catch (JSONException e)
                    {
                        GLog.I(TAG, "JSONException e ");
                        e.printStackTrace();
                    }

                    break;
                case VISIBLE_PROGRESSBAR:// 可见 进度条
                    // This is reached from onCreate, onClick and the connected state, so a dialog
                    // may already be showing. It is dismissed before a new one opens.
                    ShapeLoadingDialog.Dialog_dismiss();
                    ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);

                    break;
                default:
                    // Any other code, mainly unlisted session states, counts down nTryCnts.
                    // Starting from 3, the first two such codes each queue a disconnect and
                    // reconnect, and later ones do nothing because the count is never reset.
                    nTryCnts--;
                    if(nTryCnts>0)
                    {
                        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
                        mHandle.sendEmptyMessage(CONNECT_DEVICE);
                    }
                    break;
            }

        }
    };

    /**
     * Only the _Belling callbacks carry data for this screen; the plain variants and the frame
     * callbacks do nothing.
     */
    @Override
    public void receiveSessionInfo(BaseDevice basedevice, int resultCode)
    {}

    @Override
    public void receiveIOCtrlData(BaseDevice basedevice, short dwMsgType, byte[] data)
    {}

    @Override
    public void receiveFrameData(BaseDevice basedevice, EyeFrameData data, Bitmap bmp)
    {}

    @Override
    public void receiveSessionInfo_Belling(EyeDevice basedevice, int resultCode)
    {
        // Only states for this screen's device are kept. Each is posted one second later with
        // sessionMsgToken as obj so that onPause can remove it, and the state code itself becomes
        // the handler's "what".
        if (mEyeDevice == basedevice)
        {
            mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
        }
    }
    
    /**
     * This is the reconnect budget used by the handler's default case.
     */
    int nTryCnts = 3;
    /**
     * This tag object marks the delayed session-state messages so that they can be removed
     * together.
     */
    private final Object sessionMsgToken = new Object();
    @Override
    public void receiveIOCtrlData_Belling(EyeDevice basedevice, short dwMsgType, short wErrorNo, byte[] data)
    {
        Log.i(TAG, "4.2. ---> receiveIOCtrlData() dwMsgType=" + dwMsgType + " data.length=" + data.length);

        // 获取白夜模式（应答）
        if (dwMsgType == 2051)
        {

            // 2051 is handled as the reply to the 2050 get request. wErrorNo 0 is success and -1
            // is failure; other values are ignored.
            switch (wErrorNo)
            {
                case 0:// 成功
                    GLog.I(TAG, "==== NET_CMD_GET_DAY_NIGHT_RESP ==== 2.1  获取  白夜模式   命令成功返回应答！");
                    // On success the payload goes to mHandle in a bundle, so the parsing and the
                    // checkbox updates run in handleMessage.
                    Message msg = mHandle.obtainMessage();
                    GLog.I(TAG, "mHandle.sendMessage(msg)111");
                    msg.what = GET_DEV_DAY_NIGHT_SUCCESS;
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");

                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);

                    GLog.I(TAG, "mHandle.sendMessage(msg)333");
                    msg.setData(bundle);

                    GLog.I(TAG, "mHandle.sendMessage(msg)444");
                    mHandle.sendMessage(msg);
                    GLog.I(TAG, "mHandle.sendMessage(msg)555");
                    break;
                case -1:// 目标端返回failed
                    // On failure the dialog is closed and the toast is shown right here, not
                    // through GET_DEV_DAY_NIGHT_FAILURE.
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_GET_DAY_NIGHT_RESP ==== 2.1  获取  白夜模式   失败！");
                    ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
                    break;
                default:
                    break;

            }
        }
        // 设置白夜模式（应答）
        else if (dwMsgType == 2049)
        {
            // 2049 is handled as the reply to the 2048 set request, with the same meaning of
            // wErrorNo: 0 for success and -1 for failure.
            switch (wErrorNo)
            {
                case 0:// 成功
                    // The dialog is dismissed here and again in the SET_DEV_DAY_NIGHT_SUCCESS
                    // case, before the toast.
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_DAY_NIGHT_RESP ==== 2.1  设置  白夜模式  成功  111！");
                    GLog.I(TAG, "mHandle.sendMessage(msg)111");
                    mHandle.sendEmptyMessage(SET_DEV_DAY_NIGHT_SUCCESS);
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                    break;
                case -1:// 目标端返回failed
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_SET_DAY_NIGHT_RESP ==== 2.1  设置  白夜模式   失败！");
                    mHandle.sendEmptyMessage(SET_DEV_DAY_NIGHT_FAILURE);
                    GLog.I(TAG, "mHandle.sendMessage(msg)222");
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void receiveFrameData_Belling(EyeDevice basedevice, int avChannel, EyeFrameData data, Bitmap bmp)
    {}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {}

}
