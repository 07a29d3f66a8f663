/*
 * Lets the user move the device to another Wi-Fi network over its Belling session. Each onResume
 * registers this activity as the device's listener and reconnects. Both listener callbacks post
 * their codes to mHandler, so all handling runs on the main thread that created it. The isRead
 * flag decides what a successful connect does. While it is true the device is asked for its
 * network list, which fills mListWifi; once a password is entered it is false, so the next connect
 * sends wifiJson instead, and the acceptance reply returns the chosen name to the caller and
 * finishes.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.MyWifiSSIDadapter;
import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.entity.DeviceWifiEntity;
import com.entity.WifiListParams;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.p2p.pppp_api.Packet_Belling;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.GsonUtils;
import com.util.ScreenUtils;

import common.device.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改通话连接wifi
 */
public class AcSetWifiForBelling extends Activity implements IRegisterIOTCListener {
    ImageView head_left;
    TextView head_text;
    /**
     * Device id from the launching intent's "mDevID" extra; both manager lookups in initViews use
     * it.
     */
    String mDevID;
    EyeDeviceInfo mEyeDeviceInfo;
    /**
     * When the manager has no device for mDevID this is null, and onResume and onPause then skip
     * all connection work.
     */
    EyeDevice mEyeDevice;

    ListView mListWifi;
    LinearLayout lyt_add_ok;
    Button btn_next;
    /**
     * Built by the password dialog with "Pwd" as plain text and "SSID" as Base64 of the network
     * name's bytes; sent with code 898 once the reconnect succeeds.
     */
    private JSONObject wifiJson;
    /**
     * Parsed from the 901 reply; the item click listener indexes into its list and ignores clicks
     * while it is still null.
     */
    public DeviceWifiEntity mDeviceWifiEntity = null;
    /**
     * Network the device uses now, from the "current_wifi" extra; passed to the adapter and used
     * to ignore clicks on that same network.
     */
    private String current_wifi;
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Name chosen in the password dialog, returned to the caller as the "chang_wifi" extra once
     * the change is accepted.
     */
    private String wifiname = null;

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, since Android rejects feature
        // requests once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_wifi_belling);
        initViews();
    }

    /**
     * Only the back arrow uses this listener; any other id falls through to default and does
     * nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.head_left:
                    finish();
                    break;
                default:
                    break;

            }

        }
    };

    private void initViews() {
        mContext = this;
        mListWifi = (ListView) findViewById(R.id.mListWifi);
        head_text = (TextView) findViewById(R.id.head_text);
        head_left = (ImageView) findViewById(R.id.head_left);
        head_left.setOnClickListener(mOnClickListener);

        lyt_add_ok = (LinearLayout) findViewById(R.id.lyt_add_ok);
        btn_next = (Button) findViewById(R.id.btn_next);
        head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));
        head_text.setText("Change Wi-Fi");
        mDevID = getIntent().getStringExtra("mDevID");
        current_wifi = getIntent().getStringExtra("current_wifi");
        // The device info is used for its name in the retry dialog; the device itself carries
        // every connect and request.
        mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(mDevID);
        mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(mDevID);
    }


    /**
     * Restarts the session and shows a loading dialog without waiting. The result arrives later as
     * a session code through receiveSessionInfo_Belling, and the dialog is dismissed by the 899 or
     * 901 case.
     */
    private void connecting() {
        mEyeDevice.disconnectBellingDev();
        mEyeDevice.connectBellingDev();
        ShapeLoadingDialog.initMyProcessDialog(AcSetWifiForBelling.this, getText(R.string.loading).toString(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before connecting means the connect result reaches the handler. Resetting
        // isRead makes each return to the screen read the list again rather than resend an earlier
        // wifiJson.
        if (mEyeDevice != null) {
            mEyeDevice.registerIOTCListener(this);
            isRead = true;
            connecting();
        }
    }

    /**
     * Runs on each successful connect. In read mode it sends code 900 with no payload, and the
     * handler treats 901 as the list reply; otherwise it sends 898 with wifiJson, and the handler
     * treats 899 as acceptance.
     */
    private void sendWIFIReq() {
        if (isRead)
            mEyeDevice.sendIOCtrl((short) 900);
        else {
            mEyeDevice.sendIOCtrl((short) 898, wifiJson);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering first keeps callbacks from this device out of the handler while paused;
        // onResume registers and reconnects again.
        if (mEyeDevice != null) {
            mEyeDevice.unregisterIOTCListener(this);
            mEyeDevice.disconnectBellingDev();
        }
        super.onPause();
    }

    /**
     * Static, so the count is shared by every instance and onResume does not reset it. Starting
     * from 3, the first two failures reconnect quietly and the third shows the dialog. Later
     * failures leave it below 0, which neither retries nor asks, until a successful connect
     * restores it to 3.
     */
    public static int nTryCounts = 3; // 尝试连接P2P的次数

    /**
     * True while reading the list. The password dialog sets it false so the next connect sends the
     * new settings, and onResume sets it true again.
     */
    private boolean isRead = true;

    /**
     * msg.what holds either a session code from receiveSessionInfo_Belling or a message type from
     * receiveIOCtrlData_Belling, with the raw payload in msg.obj; both kinds share this one
     * switch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // connection lost: retry, then ask the user
                case -6:
                case -3: {
                    nTryCounts--;
                    if (nTryCounts > 0) {
                        // The retry reconnects on a new thread so the main thread is not blocked,
                        // and unlike connecting() it shows no loading dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mEyeDevice.disconnectBellingDev();
                                mEyeDevice.connectBellingDev();
                            }
                        }).start();
                    }
                    if (nTryCounts == 0) {
                        // The message joins two strings around the device's name. Button 1
                        // restores three attempts and reconnects with a loading dialog; any other
                        // choice closes the screen.
                        MyDialog2.initMyDialogBy2Buttoon(AcSetWifiForBelling.this, "", getResources().getString(R.string.motion_save_tip) + mEyeDeviceInfo.getName() + "\n" + getResources().getString(R.string.motion_save_tip2), true, getText(R.string.ok).toString(), getText(R.string.cancel).toString(), new MyDialog2.OnMyDialogCallBack() {

                            @Override
                            public void OnButtonClick(int clickId) {
                                if (clickId == 1) {
                                    nTryCounts = 3;
                                    connecting();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                }
                break;
                // connected: read the list or send the new Wi-Fi
                case 2: {
                    // A successful connect restores the full retry budget before choosing read or
                    // write by isRead.
                    nTryCounts = 3;
                    sendWIFIReq();
                }
                break;

                // Wi-Fi setting accepted
                case 899: {
                    ShapeLoadingDialog.Dialog_dismiss();
                    // The name set in the password dialog goes back through setResult, so the
                    // caller learns the new network without asking the device.
                    Intent intent = new Intent();
                    intent.putExtra("chang_wifi", wifiname);
                    setResult(RESULT_OK, intent);
                    finish();

                }
                break;

                // Wi-Fi list response
                case 901: {
                    // Takes the valid part of the payload through Packet_Belling, decodes it as
                    // UTF-8 and parses the JSON into DeviceWifiEntity. Java always supports UTF-8,
                    // and when str is null the list is left as it was.
                    byte[] result = Packet_Belling.returnArrayValidData((byte[]) msg.obj);
                    ShapeLoadingDialog.Dialog_dismiss();
                    String str = null;
                    try {
                        str = new String(result, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (str != null) {
                        Log.i(TAG, "case AVSTREAM_IO.NET_CFG_GET_WIFI_LIST_RESP: str=" + str);
                        mDeviceWifiEntity = GsonUtils.jsonToEntity(str, DeviceWifiEntity.class);
                        // Each reply builds a new adapter with current_wifi, and the click
                        // listener is attached only once a parsed list exists.
                        MyWifiSSIDadapter mAdapter = new MyWifiSSIDadapter(AcSetWifiForBelling.this, mDeviceWifiEntity.getList(), current_wifi);
                        mListWifi.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        mListWifi.setOnItemClickListener(wificlicklistener);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private AdapterView.OnItemClickListener wificlicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions beyond the parsed list are ignored, as is the current network, compared
            // without regard to case. Any other choice opens the password dialog with a title, no
            // hint, and taps outside that do not close it.
            if (mDeviceWifiEntity != null && position < mDeviceWifiEntity.getList().size()) {
                WifiListParams setData = mDeviceWifiEntity.getList().get(position);
                if (setData.getCsEssid() != null && setData.getCsEssid().equalsIgnoreCase(current_wifi))
                    return;

                passwordInputDialog(setData, mContext.getText(R.string.ap_config_wifi_tip), null, mContext.getString(R.string.cancel), mContext.getString(R.string.sure), false);
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void passwordInputDialog(final WifiListParams wifiset, CharSequence titleStr, CharSequence hintStr, String cancelStr, String confirmStr, boolean isCancelOutSideClickEvent) {
        final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
        View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);

        final EditText et_input = (EditText) view.findViewById(R.id.et_input);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        if (titleStr != null && !titleStr.equals(""))
            tv_title.setText(titleStr);
        else
            tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));

        if (hintStr != null && !hintStr.equals("")) {
            tv_hint.setText(hintStr);
            tv_hint.setVisibility(View.VISIBLE);
        } else
            tv_hint.setVisibility(View.GONE);

        if (cancelStr != null && !cancelStr.equals(""))
            tv_cancel.setText(cancelStr);
        else
            tv_cancel.setText(mContext.getResources().getString(R.string.cancel));

        if (confirmStr != null && !confirmStr.equals(""))
            tv_confirm.setText(confirmStr);
        else
            tv_confirm.setText(mContext.getResources().getString(R.string.ok));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);

        // Sized from the screen: at least 23% of its height and 75% of its width, so a 1080x1920
        // screen gives a minimum height of 441 px and a width of 810 px.
        view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input turns the hint red with an empty-password message, and input under 8
                // characters after trimming shows an error; in both cases the dialog stays open.
                // For example, "  pass12  " trims to 6 characters and is rejected.
                if (et_input.getText() == null || et_input.getText().toString().equals("")) {
                    et_input.setHint(getString(R.string.password_is_empty));
                    et_input.setHintTextColor(getResources().getColor(R.color.main_red));
                    et_input.requestFocus();
                    return;
                } else if (et_input.getText().toString().trim().length() < 8) {
                    et_input.setError(getString(R.string.pwd_length_is_illegal));
                    et_input.requestFocus();
                    return;
                } else {
                    String pwd = et_input.getText().toString().trim();
                    if (pwd == null)
                        pwd = "";

                    wifiJson = new JSONObject();
                    try {
                        // wifiname is stored here so the 899 case can report it. The name is
                        // encoded with the platform default charset before Base64.
                        wifiname = wifiset.getCsEssid();
                        wifiJson.put("Pwd", pwd);
                        wifiJson.put("SSID", Base64Utils.encode(wifiset.getCsEssid().getBytes()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reconnect leads to case 2 of the handler, which now sends wifiJson with
                    // 898 because isRead is false.
                    mEyeDevice.disconnectBellingDev();
                    mEyeDevice.connectBellingDev();
                    isRead = false;
                    ShapeLoadingDialog.initMyProcessDialog(AcSetWifiForBelling.this, getText(R.string.tips_change_wifi).toString(), true);

                    dialog.dismiss();
                    et_input.clearFocus();
                    InputMethodManager imm = (InputMethodManager) AcSetWifiForBelling.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the activity window's token to hide the keyboard, since the dialog has
                    // just been dismissed.
                    imm.hideSoftInputFromWindow(AcSetWifiForBelling.this.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                et_input.clearFocus();
                InputMethodManager imm = (InputMethodManager) AcSetWifiForBelling.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(AcSetWifiForBelling.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialog.show();
        // Opens the keyboard half a second after the dialog shows, from the Timer's own thread;
        // the timer cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
                timer.cancel();
            }
        }, 500);//0.5s 打开软键盘
    }

    @Override
    public void receiveSessionInfo(BaseDevice device, int resultCode) {

    }

    @Override
    public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
        // Only session codes from this screen's device reach the handler, as msg.what; codes from
        // other devices are dropped.
        if (device == mEyeDevice)
            mHandler.sendEmptyMessage(resultCode);
    }

    @Override
    public void receiveIOCtrlData(BaseDevice device, short dwMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameData(BaseDevice device, EyeFrameData frameData, Bitmap bmp) {

    }

    @Override
    public void receiveFrameData_Belling(EyeDevice device, int sessionChannel, EyeFrameData frameData, Bitmap bmp) {

    }

    @Override
    public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType, short wErrorNo, byte[] data) {
        // Forwards this device's replies with the message type as msg.what and the raw bytes as
        // msg.obj; wErrorNo is not passed on.
        if (mEyeDevice == device) {
            Message msg = mHandler.obtainMessage();
            msg.what = dwMsgType;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }
}
