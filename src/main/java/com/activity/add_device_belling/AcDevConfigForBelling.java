/*
 * Settings screen for one doorbell device, identified by the id, list position and list source
 * passed in its intent. Rows lead to sub-screens for name, Wi-Fi, motion, tamper, device info and
 * the extra doorbell settings. For server-listed devices it fetches the device parameters, which
 * fill the Wi-Fi label and reveal the extra rows when the sub-category is "39". Push switching,
 * server events, delete results and device session results all end up in the one handler, whose
 * switch mixes its own message codes with session result codes. The time-sync row connects to the
 * device, sends the phone's time once session result 2 arrives, and disconnects when the device
 * replies.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcChangeDevName;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.entity.NormalMsgEntity;
import com.entity.QueryDeviceInfoEntity;
import com.entity.QueryDeviceParametersEntity;
import com.entity.WiPN_Result;
import com.event.NotityRefreshLocalDevListEvent;
import com.frame.EyeFrameData;
import com.google.gson.Gson;
import com.goolink.net.INetResponse;
import com.manager.EyeDeviceManager;
import com.server.EyeDevice2Server;
import com.server.entity.DataBean;
import com.server.event.CancelSharedDevResult;
import com.server.event.EventObj;
import com.server.event.ModifyDevNameEvent;
import com.server.event.NotifyDataRefreshResult;
import com.server.event.QueryDeviceParamsResultEvent;
import com.obvaLia.NewPushService;
import com.ui.DeleteDevDialog;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.ActivityManagerUtils;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for every row and as the device callback sink; of the device
 * callbacks only receiveSessionInfo_Belling and receiveIOCtrlData_Belling do any work.
 */
public class AcDevConfigForBelling extends Activity implements View.OnClickListener, IRegisterIOTCListener {

    /**
     * Most rows come in pairs with an icon of the same suffix in the next field list, and their
     * visibility is switched pair by pair.
     */
    private RelativeLayout rnl_dev_name, rnl_dev_wifi, rnl_motion_detect, rnl_tamper_alarm, rnl_config_notify, rnl_dev_info, rnl_firmware_update, rnl_dev_language,
            rnl_dev_led_light, rnl_dev_sleep_time, rnl_dev_synchroniz_time, rnl_dev_record_setting, rnl_dev_night_mode, rnl_dev_battery;
    private ImageView title_left_image, iv_dev_wifi, iv_motion_detect, iv_tamper_alarm, iv_config_notify, iv_dev_info, iv_dev_firmware_updat,
            iv_dev_language, iv_dev_led_light, iv_dev_sleep_time, iv_dev_synchroniz_time, iv_dev_record_setting, iv_dev_night_mode, iv_dev_battery;
    private Button dev_delete;
    private TextView tv_dev_name, tvWifiName;
    private FrameLayout v_on, v_off, v_loading;
    private Context mContext;
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * channelNum comes from the intent (-1 when absent) and is only passed on to the rename
     * screen; status is copied from the device info after a successful parameter query.
     */
    private int channelNum, status = 0;
    private EyeDeviceManager mDeviceMgr = null;
    /**
     * Snapshot of the manager's device list, indexed by the intent's "position" extra.
     */
    private LinkedList<EyeDeviceInfo> mDevices = null;
    private int position;
    /**
     * Handler message code that replaces any loading dialog with a fresh one.
     */
    public static final int VISIBLE_PROGRESSBAR = 666;
    private EyeDeviceInfo mEyeDeviceInfo;
    public String devName = "", sub_category = "";
    public String mDevID = "", p2pid = "";
    /**
     * wifi_signal and battery_capacity hold "0" until a parameter query succeeds; battery_capacity
     * is forwarded to the device info screen.
     */
    public String current_wifi = "", wifi_signal = "0", battery_capacity = "0";

    /**
     * devListSource's default is overwritten by the intent extra and may become null; initData
     * treats null as a server list, and the delete dialog treats anything but "localDevList" as a
     * server device.
     */
    public String lineStatus = "", devListSource = "serverDevList";
    /**
     * Set from every parsed successful parameter response, whatever its retcode; the device info
     * row ignores taps while it is null.
     */
    public QueryDeviceParametersEntity mQueryDeviceParametersEntity = null;

    /**
     * Collects each QueryDeviceParamsResultEvent received, whatever device it is for; initData
     * clears it before the query starts.
     */
    private List<QueryDeviceParamsResultEvent> devParamList = new ArrayList<>();

    /**
     * Looked up by the same id as mEyeDeviceInfo; used here to read and update the cached
     * parameter entity behind the Wi-Fi label.
     */
    private EyeDeviceInfo mDeviceInfo;
    /**
     * The rename screen uses the literal request code 1, so codes 0, 1 and 2 each map to a
     * distinct case in onActivityResult.
     */
    private final int REQUEST_CODE_CHANGE_WIFI = 0, REQUEST_CODE_SLEEP_TIME = 2;
    /**
     * Connection object for this doorbell; push switching, connect/disconnect and the time-sync
     * command all go through it.
     */
    private EyeDevice mEyeDevice;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private DeleteDevDialog deleteDevDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which writes into the labels; setListeners still
        // runs when initData returns early.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_belling);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // Set first because almost every later step passes mContext to dialogs, toasts and
        // intents.
        mContext = this;
        ActivityManagerUtils.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; from here on the @Subscribe methods can receive
        // events.
        EventBus.getDefault().register(this);
        title_left_image = findViewById(R.id.title_left_image);

        rnl_dev_name = findViewById(R.id.rnl_dev_name);
        iv_dev_wifi = findViewById(R.id.iv_dev_wifi);
        rnl_dev_wifi = findViewById(R.id.rnl_dev_wifi);
        iv_motion_detect = findViewById(R.id.iv_motion_detect);
        rnl_motion_detect = findViewById(R.id.rnl_motion_detect);
        iv_tamper_alarm = findViewById(R.id.iv_tamper_alarm);
        rnl_tamper_alarm = findViewById(R.id.rnl_tamper_alarm);
        iv_config_notify = findViewById(R.id.iv_config_notify);
        rnl_config_notify = findViewById(R.id.rnl_config_notify);
        iv_dev_info = findViewById(R.id.iv_dev_info);
        rnl_dev_info = findViewById(R.id.rnl_dev_info);
        iv_dev_firmware_updat = findViewById(R.id.iv_dev_firmware_updat);
        rnl_firmware_update = findViewById(R.id.rnl_firmware_update);
        iv_dev_language = findViewById(R.id.iv_dev_language);
        rnl_dev_language = findViewById(R.id.rnl_dev_language);
        iv_dev_led_light = findViewById(R.id.iv_dev_led_light);
        rnl_dev_led_light = findViewById(R.id.rnl_dev_led_light);
        iv_dev_sleep_time = findViewById(R.id.iv_dev_sleep_time);
        rnl_dev_sleep_time = findViewById(R.id.rnl_dev_sleep_time);
        iv_dev_synchroniz_time = findViewById(R.id.iv_dev_synchroniz_time);
        rnl_dev_synchroniz_time = findViewById(R.id.rnl_dev_synchroniz_time);
        iv_dev_record_setting = findViewById(R.id.iv_dev_record_setting);
        rnl_dev_record_setting = findViewById(R.id.rnl_dev_record_setting);
        iv_dev_night_mode = findViewById(R.id.iv_dev_night_mode);
        rnl_dev_night_mode = findViewById(R.id.rnl_dev_night_mode);
        iv_dev_battery = findViewById(R.id.iv_dev_battery);
        rnl_dev_battery = findViewById(R.id.rnl_dev_battery);
        // The seven extra doorbell rows start hidden and are only revealed by a successful
        // parameter query reporting sub-category "39".
        iv_dev_language.setVisibility(View.GONE);
        rnl_dev_language.setVisibility(View.GONE);
        iv_dev_led_light.setVisibility(View.GONE);
        rnl_dev_led_light.setVisibility(View.GONE);
        iv_dev_sleep_time.setVisibility(View.GONE);
        rnl_dev_sleep_time.setVisibility(View.GONE);
        iv_dev_synchroniz_time.setVisibility(View.GONE);
        rnl_dev_synchroniz_time.setVisibility(View.GONE);
        iv_dev_record_setting.setVisibility(View.GONE);
        rnl_dev_record_setting.setVisibility(View.GONE);
        iv_dev_night_mode.setVisibility(View.GONE);
        rnl_dev_night_mode.setVisibility(View.GONE);
        iv_dev_battery.setVisibility(View.GONE);
        rnl_dev_battery.setVisibility(View.GONE);
        dev_delete = findViewById(R.id.dev_delete);
        tv_dev_name = findViewById(R.id.tv_dev_name);
        tvWifiName = findViewById(R.id.tvWifiName);

        // The push switch is three stacked frames (on, off, loading) with exactly one visible; it
        // starts on "off" and disabled, so taps do nothing until the first WiPN_Result enables it.
        v_on = findViewById(R.id.v_on);
        v_off = findViewById(R.id.v_off);
        v_loading = findViewById(R.id.v_loading);
        v_on.setVisibility(View.GONE);
        v_loading.setVisibility(View.GONE);
        v_off.setVisibility(View.VISIBLE);
        v_on.setEnabled(false);
        v_off.setEnabled(false);
    }

    private void initData() {
        // Without a devGid the rest of setup is skipped: no device lookup, no server query, and
        // the labels keep their layout text.
        mDevID = getIntent().getStringExtra("devGid");
        if (mDevID == null || mDevID.equals("")) {
            return;
        }
        p2pid = getIntent().getStringExtra("p2pid");
        // position and channelNum fall back to -1 when the extras are missing.
        position = getIntent().getIntExtra("position", -1);
        channelNum = getIntent().getIntExtra("channelNum", -1);
        devListSource = getIntent().getStringExtra("devListSource");
        GLog.I(TAG, "initData() --> devListSource=" + devListSource);
        mDeviceMgr = EyeDeviceManager.getInstance();
        mDevices = mDeviceMgr.findAllAtList();
        // The entry at the list position is replaced three lines below by the lookup by devGid, so
        // the id decides which device info this screen edits.
        mEyeDeviceInfo = mDevices.get(position);
        mEyeDevice = mDeviceMgr._getDeviceByDevID(mDevID);
        GLog.I(TAG, "mEyeDevice=" + mEyeDevice);
        mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(mDevID);
        // A null name leaves the name label with its layout text.
        devName = mEyeDeviceInfo.getName();
        if (devName != null) {
            tv_dev_name.setText(devName);
        }

        mDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(mDevID);
        devParamList.clear();
        // Any source other than "serverDevList", such as "localDevList", hides the server-backed
        // rows and skips the query; a null source falls through to the else branch and queries the
        // server.
        if (devListSource != null && !devListSource.equals("serverDevList")) {
            GLog.I(TAG, "initData() -->222 else devListSource=" + devListSource);
            rnl_dev_name.setVisibility(View.GONE);
            iv_dev_wifi.setVisibility(View.GONE);
            rnl_dev_wifi.setVisibility(View.GONE);
            iv_motion_detect.setVisibility(View.GONE);
            rnl_motion_detect.setVisibility(View.GONE);
            iv_tamper_alarm.setVisibility(View.GONE);
            rnl_tamper_alarm.setVisibility(View.GONE);
            iv_config_notify.setVisibility(View.GONE);
            rnl_config_notify.setVisibility(View.GONE);
            iv_dev_info.setVisibility(View.GONE);
            rnl_dev_info.setVisibility(View.GONE);
        } else {
            GLog.I(TAG, "initData() -->111 if devListSource=" + devListSource);
            queryServerDeviceParams();
        }


        // A parameter entity cached on the device info gives the Wi-Fi label a value at once,
        // before the new query answers.
        if (mDeviceInfo.getQueryDeviceParametersEntity() != null) {
            current_wifi = mDeviceInfo.getQueryDeviceParametersEntity().getCurrent_wifi();
            GLog.I(TAG, "initData() --> current_wifi=" + current_wifi);
            tvWifiName.setText(current_wifi);
        }
        // getPushState is called before getPushFlag is read; the switch then shows the stored flag
        // until a WiPN_Result event sets it again.
        mEyeDevice.getPushState();
        if (mEyeDevice.getPushFlag()) {
            v_on.setVisibility(View.VISIBLE);
            v_off.setVisibility(View.GONE);
        } else {
            v_on.setVisibility(View.GONE);
            v_off.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hidden rows get listeners too, but GONE views take no taps; rnl_config_notify and
     * rnl_firmware_update get no listener, so taps on them never reach onClick.
     */
    private void setListeners() {
        rnl_dev_name.setOnClickListener(this);
        rnl_dev_wifi.setOnClickListener(this);
        rnl_motion_detect.setOnClickListener(this);
        rnl_tamper_alarm.setOnClickListener(this);
        rnl_dev_info.setOnClickListener(this);
        title_left_image.setOnClickListener(this);
        dev_delete.setOnClickListener(this);
        v_on.setOnClickListener(this);
        v_off.setOnClickListener(this);

        rnl_dev_language.setOnClickListener(this);
        rnl_dev_led_light.setOnClickListener(this);
        rnl_dev_sleep_time.setOnClickListener(this);
        rnl_dev_synchroniz_time.setOnClickListener(this);
        rnl_dev_record_setting.setOnClickListener(this);
        rnl_dev_night_mode.setOnClickListener(this);
        rnl_dev_battery.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; ids without a case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;

            // Tapping the "off" frame asks the device to turn push on; with network false it only
            // flashes the loading frame for 1000 ms and then shows "off" again.
            case R.id.v_off:

                if (!network) {
                    v_loading.setVisibility(View.VISIBLE);
                    v_on.setVisibility(View.GONE);
                    v_off.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v_loading.setVisibility(View.GONE);
                            v_on.setVisibility(View.GONE);
                            v_off.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    return;
                }

                GLog.I(TAG, " 11");
                // After setPush the switch shows only the loading frame; the next WiPN_Result
                // event picks "on" or "off".
                if (mEyeDevice != null) {
                    mEyeDevice.setPush(true);
                }
                v_loading.setVisibility(View.VISIBLE);
                v_on.setVisibility(View.GONE);
                v_off.setVisibility(View.GONE);
                GLog.I(TAG, " 12");

                break;
            // Mirror of the "off" case: turns push off, and with no network restores the "on"
            // frame after 1000 ms.
            case R.id.v_on:
                if (!network) {
                    v_loading.setVisibility(View.VISIBLE);
                    v_on.setVisibility(View.GONE);
                    v_off.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v_loading.setVisibility(View.GONE);
                            v_on.setVisibility(View.VISIBLE);
                            v_off.setVisibility(View.GONE);
                        }
                    }, 1000);
                    return;
                }

                v_loading.setVisibility(View.VISIBLE);
                v_on.setVisibility(View.GONE);
                v_off.setVisibility(View.GONE);
                if (mEyeDevice != null) {
                    mEyeDevice.setPush(false);
                }
                break;

            case R.id.rnl_dev_name:
                // The rename screen is opened with request code 1; its result updates the name here
                // and in the device list.
                Intent intent1 = new Intent(mContext, AcChangeDevName.class);
                intent1.putExtra("position", position);
                intent1.putExtra("channelNum", channelNum);
                startActivityForResult(intent1, 1);
                break;
            // The Wi-Fi screen gets the current network name; its result, under
            // REQUEST_CODE_CHANGE_WIFI, updates the label here.
            case R.id.rnl_dev_wifi:
                GLog.I(TAG, "case R.id.pnl_change_wifi:点击了！");
                Intent intent = new Intent(mContext, AcSetWifiForBelling.class);
                intent.putExtra("mDevID", mDevID);
                intent.putExtra("current_wifi", current_wifi);
                startActivityForResult(intent, REQUEST_CODE_CHANGE_WIFI);
                GLog.I(TAG, "case R.id.pnl_change_wifi:点击了！ mDevID=" + mDevID + " current_wifi=" + current_wifi);

                break;
            case R.id.rnl_dev_info:
                // Until a parameter response has been parsed, tapping this row does nothing.
                if (mQueryDeviceParametersEntity != null) {
                    Intent intent_dev_info = new Intent(mContext, AcSetUpgradeForBelling.class);
                    Bundle extras = new Bundle();
                    extras.putString("mDevID", mDevID);
                    extras.putString("battery_capacity", battery_capacity);
                    GLog.I(TAG, "case R.id.rnl_dev_info: mDevID=" + mDevID + " battery_capacity=" + battery_capacity);
                    intent_dev_info.putExtras(extras);
                    startActivity(intent_dev_info);

                }
                break;

            // A confirmed delete takes one of three paths: edit the locally stored list, cancel a
            // share on the server, or delete the device on the server.
            case R.id.dev_delete:
                // 添加删除确认框
                deleteDevDialog = new DeleteDevDialog(mContext, R.style.DeletDevDialog);
                deleteDevDialog.setTitle(getString(R.string.dev_delete_tip));
                deleteDevDialog.setMessage(getString(R.string.dev_delete_tip2));
                deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {


                        // For a local-list device only the JSON list in SharedPreferences changes;
                        // no server call is made.
                        if (devListSource != null && devListSource.equals("localDevList")) {
                            String localDevidsJson = SharedPreferencesUtils.getString(mContext, "localDevidsJson", "");
                            LogUtil.printJsonFormat(TAG, localDevidsJson, "Json格式化登录后保存的localDevidsJson打印：");
                            try {
                                List<DataBean> mDataBeanList = GsonUtils.jsonToList(localDevidsJson, DataBean.class);
                                if (mDataBeanList != null && mDataBeanList.size() >= 1) {
                                    // Iterator.remove deletes entries during the walk without a
                                    // ConcurrentModificationException, and every entry whose devid
                                    // matches is removed, duplicates included.
                                    Iterator<DataBean> mIterator = mDataBeanList.iterator();
                                    while (mIterator.hasNext()) {//hasNext更像是一个指针，移除时不会导致下标混乱（因为每次都要加一个移动指针）
                                        DataBean mDataBean = mIterator.next();
                                        if (mDataBean.getDevid().equals(mDevID)) {
                                            mIterator.remove();
                                        }
                                    }
                                    GLog.I(TAG, "mIterator.remove() ---> remove mDevID=" + mDevID + " 移除后的列表长度：mDataBeanList.size()=" + mDataBeanList.size());
                                    // An emptied list is stored as an empty string; otherwise the
                                    // remaining entries are written back as Gson JSON, so removing
                                    // one device from a list of two stores a one-entry array.
                                    if (mDataBeanList != null && mDataBeanList.size() == 0) {
                                        LogUtil.printJsonFormat(TAG, localDevidsJson, "1-1.移除设备前设备列表的打印：");
                                        localDevidsJson = "";

                                    } else {
                                        localDevidsJson = new Gson().toJson(mDataBeanList);
                                        LogUtil.printJsonFormat(TAG, localDevidsJson, "1-2.移除设备前设备列表的打印：");
                                    }
                                    SharedPreferencesUtils.putString(mContext, "localDevidsJson", localDevidsJson);
                                    LogUtil.printJsonFormat(TAG, localDevidsJson, "2.移除设备后设备列表的打印：");
                                    // The event carries the updated JSON so the local device list
                                    // can rebuild from it.
                                    EventBus.getDefault().post(new NotityRefreshLocalDevListEvent(localDevidsJson));
                                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));
                                } else {
                                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure));
                                }

                                // Reached on both branches above; an IOException from parsing
                                // skips it and leaves the screen open.
                                finish();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For a device shared with this account the share is cancelled
                            // instead; the answer arrives as a CancelSharedDevResult event, and
                            // the loading dialog stays up until the handler gets message 0 or
                            // DELETE_DEV_FAILURE.
                            if (mEyeDeviceInfo.isShareDev()) {
                                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                                ServerUtil._CancelSharedDev(mContext, mEyeDeviceInfo._getDevid());
                                ShapeLoadingDialog.initMyProcessDialog(mContext, mContext.getResources().getString(R.string.loading), true);
                                GLog.I(TAG, " case R.id.dev_delete: 进度条显示了 ShapeLoadingDialog.initMyProcessDialog(mContext,mContext.getResources().getString(R.string.loading), true);");

                            } else {
                                deleteDevice();
                            }
                        }
                        // Runs after whichever path started; on the server paths the loading
                        // dialog stays until the asynchronous result comes in.
                        deleteDevDialog.dismiss();
                    }
                });
                deleteDevDialog.setNoOnclickListener(getString(R.string.cancel), new DeleteDevDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        deleteDevDialog.dismiss();
                    }
                });
                // The window animation is set before show so it applies to this dialog's
                // appearance.
                deleteDevDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);

                deleteDevDialog.show();

                break;

            // The motion and tamper screens receive only the device id, under the "devGid" key.
            case R.id.rnl_motion_detect:
                Bundle ext = new Bundle();
                ext.putString("devGid", mDevID);
                Intent i = new Intent(mContext, AcSetMotionForBelling.class);
                i.putExtras(ext);
                startActivity(i);
                break;

            case R.id.rnl_tamper_alarm:
                Intent intent2 = new Intent(mContext, AcSetTamperForBelling.class);
                intent2.putExtra("devGid", mDevID);
                startActivity(intent2);
                break;


            // Language, LED, record and night mode screens receive devGid and p2pid; the
            // sleep-time screen gets the same extras but is started for a result.
            case R.id.rnl_dev_language:
                Intent intentDevLanguage = new Intent(mContext, AcSetLanguageBelling.class);
                intentDevLanguage.putExtra("devGid", mDevID);
                intentDevLanguage.putExtra("p2pid", p2pid);
                startActivity(intentDevLanguage);

                break;
            case R.id.rnl_dev_led_light:
                Intent intentLedLight = new Intent(mContext, AcSetLedLightForBelling.class);
                intentLedLight.putExtra("devGid", mDevID);
                intentLedLight.putExtra("p2pid", p2pid);
                startActivity(intentLedLight);
                break;
            case R.id.rnl_dev_sleep_time:
                Intent intentSleepTime = new Intent(mContext, AcSetSleepTimeForBelling.class);
                intentSleepTime.putExtra("devGid", mDevID);
                intentSleepTime.putExtra("p2pid", p2pid);
                startActivityForResult(intentSleepTime, REQUEST_CODE_SLEEP_TIME);
                break;
            // Time sync opens no screen: it records the pending command and queues a connect and
            // then a loading dialog; the command itself is sent in handler case 2 when session
            // result 2 arrives.
            case R.id.rnl_dev_synchroniz_time:
                currentCMD = "SetSychornizeTime";
                handler.sendEmptyMessage(CONNECT_DEVICE);
                handler.sendEmptyMessage(VISIBLE_PROGRESSBAR);
                break;
            case R.id.rnl_dev_record_setting:
                Intent intentRecoreSetting = new Intent(mContext, AcSetVideoRecordForBelling.class);
                intentRecoreSetting.putExtra("devGid", mDevID);
                intentRecoreSetting.putExtra("p2pid", p2pid);
                startActivity(intentRecoreSetting);
                break;
            case R.id.rnl_dev_night_mode:
                Intent intentNightMode = new Intent(mContext, AcSetDayNightForBelling.class);
                intentNightMode.putExtra("devGid", mDevID);
                intentNightMode.putExtra("p2pid", p2pid);
                startActivity(intentNightMode);
                break;

            default:
                break;
        }
    }

    /**
     * Posts a query_deviceinfo_multiple request and, on retcode "0", stores the first returned
     * entry's online value in lineStatus.
     */
    private void queryDeviceInfo(EyeDeviceInfo DeviceInfo) {
        List<String> devidlist = new ArrayList<String>();
        GLog.I(TAG, "queryDeviceInfo(EyeDeviceInfo DeviceInfo)===\n DeviceInfo.getDeviceName()=" + DeviceInfo.getDeviceName() + "\n DeviceInfo.getName()=" + DeviceInfo.getName()
                + "\n DeviceInfo.getGid()=" + DeviceInfo.getGid() + "\n DeviceInfo._getDevid()=" + DeviceInfo._getDevid() + "\n DeviceInfo.getP2pid()=" + DeviceInfo.getP2pid());
        devidlist.add(DeviceInfo._getDevid());
        // The session id comes from SharedPreferences and is empty if none was ever stored.
        String sid = SharedPreferencesUtils.getString(mContext, "sid", "");

        Map<String, String> map = new HashMap<String, String>();

        GsonUtils.objToJson(devidlist);
        map.put("devid", "[\"C065414E55532D3030303735322D4D4D\"]");// 写死 必扫到设备
        map.put("sid", sid);
        HttpUtils utils = null;

        // EventObj.MMLeakTest picks between a new HttpUtils bound to this activity and the shared
        // instance.
        if (!EventObj.MMLeakTest) {
            utils = new HttpUtils(this);
        } else {
            utils = HttpUtils.getInstance(this);
        }


        utils.doInit(map, mContext, "query_deviceinfo_multiple");

        // The loading dialog opens after the request is set up; onSuccess always closes it,
        // onFailure only in its last branch.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.query_data).toString(), true);

        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ShapeLoadingDialog.Dialog_dismiss();
                String jsonStr = jsonObject.toString();
                GLog.printJsonFormat(TAG, jsonStr, "888 查询设备信息 " + "queryDeviceInfo()：");
                QueryDeviceInfoEntity queryDeviceInfoEntity = new QueryDeviceInfoEntity();
                queryDeviceInfoEntity = GsonUtils.jsonToEntity(jsonStr, QueryDeviceInfoEntity.class);
                String retcode = queryDeviceInfoEntity.getRetcode();
                if (retcode != null && retcode.equals("0")) {

                    lineStatus = queryDeviceInfoEntity.getData().get(0).getOnline();
                    GLog.I(TAG, " queryDeviceInfo(EyeDeviceInfo DeviceInfo)--->请求成功，在线状态：lineStatus=" + lineStatus);

                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.I(TAG, " queryDeviceInfo(EyeDeviceInfo DeviceInfo)--->onFailure() 请求失败，在线状态：lineStatus=" + lineStatus);

                // Matching here is by substring: an error text containing the Volley timeout class
                // name gives web_timeout, one containing the no-connection class name gives
                // IDS_InternetOff.
                if (errStr != null && (-1 != errStr.indexOf("com.android.volley.TimeoutError"))) {
                    AlertUtils.toastError(mContext, R.string.web_timeout, 0);
                } else if (errStr != null && (-1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                    AlertUtils.toastError(mContext, R.string.IDS_InternetOff, 0);
                } else {
                    ShapeLoadingDialog.Dialog_dismiss();

                    // Other error text that looks like JSON is parsed for its retcode; neither
                    // "996" nor any other code shows a message on this path.
                    if (errStr != null && errStr.length() > 0 && (-1 != errStr.indexOf("{"))) {
                        NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
                        final String retcode = normalMsgEntity.getRetcode();
                        if (retcode != null && retcode.equals("996")) {
                            // 996 时不提示
                        }
                    }

                }
            }
        });
    }

    /**
     * 查询服务器上的设备参数
     */
    private void queryServerDeviceParams() {
        // With no device info the whole query is skipped, so no loading dialog appears.
        if (mEyeDeviceInfo != null) {
            ShapeLoadingDialog.initMyProcessDialog(this, this.getText(R.string.loading).toString(), true);
            String sid = SharedPreferencesUtils.getString(mContext, "sid", "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("devid", mDevID);
            map.put("sid", sid);
            map.put("devtype", "0");// 写死门铃类型为0
            map.put("query_type", "all");// 写死为all

            HttpUtils utils = null;

            // Same HttpUtils choice as in queryDeviceInfo.
            if (!EventObj.MMLeakTest) {
                utils = new HttpUtils(this);
            } else {
                utils = HttpUtils.getInstance(this);
            }

            utils.doInit(map, mContext, "query_device_parameter");

            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "测试：1414 ---> queryDeviceParams() onSuccess 进度条 关闭了");
                    String jsonStr = jsonObject.toString();
                    // The entity is kept before its retcode is checked, so a non-zero answer still
                    // makes the device info row tappable.
                    mQueryDeviceParametersEntity = GsonUtils.jsonToEntity(jsonStr, QueryDeviceParametersEntity.class);
                    String retcode = mQueryDeviceParametersEntity.getRetcode();
                    GLog.printJsonFormat(TAG, jsonStr, "1616查询设备参数 queryDeviceParams()：");
                    if (retcode != null && retcode.equals("0")) {
                        // Only on retcode "0" are the parameters written to the device info and
                        // the screen fields.
                        mEyeDeviceInfo.setParameters(mQueryDeviceParametersEntity);
                        GLog.I(TAG, "mQueryDeviceParametersEntity = " + mQueryDeviceParametersEntity);
                        if (mQueryDeviceParametersEntity != null) {
                            status = mEyeDeviceInfo.getStatus();
                            current_wifi = mQueryDeviceParametersEntity.getCurrent_wifi();
                            tvWifiName.setText(current_wifi);
                            wifi_signal = mQueryDeviceParametersEntity.getWifi_signal();
                            battery_capacity = mQueryDeviceParametersEntity.getBattery_capacity();
                            sub_category = mQueryDeviceParametersEntity.getSub_category();
                            GLog.I(TAG, " queryDeviceParams() ---> 门铃设备  的子分类:sub_category=" + sub_category);
                            // Sub-category "39" reveals all seven extra row pairs; other values
                            // leave them hidden, and nothing here hides them again once shown.
                            if (sub_category != null && sub_category.equals("39")) {

                                iv_dev_language.setVisibility(View.VISIBLE);
                                rnl_dev_language.setVisibility(View.VISIBLE);
                                iv_dev_led_light.setVisibility(View.VISIBLE);
                                rnl_dev_led_light.setVisibility(View.VISIBLE);
                                iv_dev_sleep_time.setVisibility(View.VISIBLE);
                                rnl_dev_sleep_time.setVisibility(View.VISIBLE);
                                iv_dev_synchroniz_time.setVisibility(View.VISIBLE);
                                rnl_dev_synchroniz_time.setVisibility(View.VISIBLE);
                                iv_dev_record_setting.setVisibility(View.VISIBLE);
                                rnl_dev_record_setting.setVisibility(View.VISIBLE);
                                iv_dev_night_mode.setVisibility(View.VISIBLE);
                                rnl_dev_night_mode.setVisibility(View.VISIBLE);
                                iv_dev_battery.setVisibility(View.VISIBLE);
                                rnl_dev_battery.setVisibility(View.VISIBLE);
                            }
                        }
                        // Battery and the three PIR values are copied onto the device info object,
                        // the same fields the QueryDeviceParamsResultEvent handler updates.
                        mEyeDeviceInfo.setBatery(mQueryDeviceParametersEntity.getBattery_capacity());
                        mEyeDeviceInfo.setPir_ineffective_time(mQueryDeviceParametersEntity.getPir_ineffective_time());
                        mEyeDeviceInfo.setPir_alarm_level(mQueryDeviceParametersEntity.getPir_alarm_level());
                        mEyeDeviceInfo.setPir_switch(mQueryDeviceParametersEntity.getPir_alarm_switch());
                    }
                }

                @Override
                public void onFailure(VolleyError volleyError, String errStr) {
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "测试：1414 ---> queryDeviceParams() onFailure 进度条 关闭了 errStr=" + errStr);
                    if (errStr != null) {
                        // Unlike queryDeviceInfo, this compares the whole error text; a timeout
                        // and a lost connection both get the web_timeout dialog, whose callback
                        // dismisses it for any clickId but 1.
                        if ("com.android.volley.TimeoutError".equals(errStr) || "com.android.volley.NoConnectionError".equals(errStr)) {
                            String errTip = getResources().getString(R.string.web_timeout);

                            MyDialog2.initMyDialogBy2Buttoon(mContext, "", errTip, false, AcDevConfigForBelling.this.getText(R.string.ok).toString(), AcDevConfigForBelling.this.getText(R.string.cancel).toString(), new MyDialog2.OnMyDialogCallBack() {
                                @Override
                                public void OnButtonClick(int clickId) {
                                    if (clickId != 1) {
                                        MyDialog2.dismiss();
                                    }
                                }
                            });

                        } else {
                            // JSON-looking error text is toasted raw unless its retcode is "996";
                            // other text gives web_error, and a null errStr shows nothing after
                            // the dialog closes.
                            if (errStr != null && errStr.length() > 0 && (-1 != errStr.indexOf("{"))) {
                                NormalMsgEntity normalMsgEntity = GsonUtils.jsonToEntity(errStr, NormalMsgEntity.class);
                                final String retcode = normalMsgEntity.getRetcode();
                                if (retcode != null && retcode.equals("996")) {
                                    // 996 时不提示
                                } else {
                                    AlertUtils.toastShortSuccess(mContext, errStr);
                                }
                            } else {
                                AlertUtils.toastShortSuccess(mContext, R.string.web_error);

                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Deletes the device on the server. On retcode 0 it also removes the device locally and ends
     * its push registration, then message 0 closes the screen. On a non-zero retcode it reports a
     * failed delete.
     */
    protected void deleteDevice() {
        // The loading dialog opens before the id check; with an empty id only the gid_is_null
        // toast follows.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
        if (mDevID != null && !mDevID.equals("")) {
            Map<String, String> deviceMap = new HashMap<String, String>();
            GLog.I(TAG, "deleteDevice() ---> mDevID = " + mDevID);
            // sid and userid come from SharedPreferences and default to empty strings.
            deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
            deviceMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
            deviceMap.put("devid", mDevID);
            // Always uses the shared HttpUtils instance, without the MMLeakTest choice made by the
            // two queries.
            HttpUtils utils = HttpUtils.getInstance(mContext);
            utils.doInit(deviceMap, mContext, "delete_device");
            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A missing or non-numeric retcode throws a JSONException, which the catch
                        // turns into DELETE_DEV_FAILURE just like a non-zero code.
                        if (jsonObject.getInt("retcode") == 0) {
                            if (mDevID != null) {
                                // The device is removed from the manager first; push
                                // deregistration then reads the id and name from mEyeDeviceInfo.
                                mDeviceMgr.removeDeviceInfoByGid(mDevID);
                                NewPushService.closeDevicePushSever(mEyeDeviceInfo._getDevid(), mEyeDeviceInfo.getName(), new INetResponse() {

                                    @Override
                                    public void onResult(int result) {
                                        GLog.I(TAG, "deleteDevice() ---> DELETE_DEVICE closeDevicePushSever " + result);
                                    }

                                    @Override
                                    public void onJsonObject(String json) {

                                    }
                                });
                                NewPushService.deleteRegDevice(mEyeDeviceInfo._getDevid(), mEyeDeviceInfo.getName());
                            }
                            // Message 0 is the success path: it closes the dialog, toasts, posts a
                            // refresh event and finishes.
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(DELETE_DEV_FAILURE);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(DELETE_DEV_FAILURE);
                    }

                }

                @Override
                public void onFailure(VolleyError volleyError, String errStr) {
                    GLog.I(TAG, "deleteDevice onFailure" + errStr);
                    handler.sendEmptyMessage(DELETE_DEV_FAILURE);
                }
            });
        } else {
            ToastUtils.showShort(mContext, getResources().getString(R.string.gid_is_null));
        }
    }


    @Subscribe
    public void onEventMainThread(QueryDeviceParamsResultEvent event) {
        GLog.I(TAG, " 1.onEventMainThread(QueryDeviceParamsResultEvent event)");
        GLog.I(TAG, " mDevID=" + event.getDevid());
        devParamList.add(event);
        if (event.getDevid() != null && event.getDevid().equalsIgnoreCase(mDevID)) {
            if (event.getResult() && event.getParam() != null) {
                sub_category = event.getParam().getSub_category();
                GLog.I(TAG, " mDevID=" + event.getDevid() + " sub_category=" + sub_category);
                mEyeDeviceInfo.setSub_category(sub_category);
                mEyeDeviceInfo.setBatery(event.getParam().getBattery_capacity());
                GLog.I(TAG, "5.onEventMainThread(QueryDeviceParamsResultEvent event)\n mDevID=" + mDevID + "\n Batery= " + mEyeDeviceInfo.getBattery() +
                        "\n Pir_ineffective_time= " + event.getParam().getPir_ineffective_time() + "\n alarm_switch= " + event.getParam().getPir_alarm_switch() + "\n Sub_category()=" + event.getParam().getSub_category());
                mEyeDeviceInfo.setPir_ineffective_time(event.getParam().getPir_ineffective_time());
                mEyeDeviceInfo.setPir_alarm_level(event.getParam().getPir_alarm_level());
                mEyeDeviceInfo.setPir_switch(event.getParam().getPir_alarm_switch());

            }
        }
    }

    @Subscribe
    public void onEventMainThread(WiPN_Result event) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (mEyeDeviceInfo != null) {
                    // Subscribed shows "on", not subscribed shows "off", and either way the
                    // loading frame goes away.
                    if (event.getSubscribed()) {
                        v_on.setVisibility(View.VISIBLE);
                        v_off.setVisibility(View.GONE);
                        v_loading.setVisibility(View.GONE);
                    } else {
                        v_on.setVisibility(View.GONE);
                        v_off.setVisibility(View.VISIBLE);
                        v_loading.setVisibility(View.GONE);
                        //当设备添加成功后，由于是第一次订阅，需要将推送开关设为开
                        if (mEyeDeviceInfo.getAddFlag()) {
                            mEyeDevice.setPush(true);
                            mEyeDeviceInfo.setAddFlag(false);
                        }
                    }
                    // The first result enables both frames, so push taps only work after one
                    // arrives.
                    v_on.setEnabled(true);
                    v_off.setEnabled(true);
                }
            }
        });

    }

    /** The answer to cancelling a share (the delete of a device shared with this account). */
    @Subscribe
    public void onEventMainThread(CancelSharedDevResult event) {
        // Result 0 goes to the success message 0; any other value goes to DELETE_DEV_FAILURE; both
        // close the screen.
        handler.sendEmptyMessage(event.getResult() == 0 ? 0 : DELETE_DEV_FAILURE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from initViews and the device listener registration
        // from CONNECT_DEVICE.
        EventBus.getDefault().unregister(this);
        if (mEyeDevice != null) {
            mEyeDevice.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode picks which sub-screen answered: 0 Wi-Fi, 1 rename, 2 sleep time.
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_WIFI:
                if (resultCode == RESULT_OK) {
                    // The new network name arrives as "chang_wifi"; the cached parameter entity is
                    // updated too, so it matches the label.
                    String wifi = data.getStringExtra("chang_wifi");
                    tvWifiName.setText(wifi);
                    current_wifi = wifi;
                    if (mDeviceInfo.getQueryDeviceParametersEntity() != null) {
                        mDeviceInfo.getQueryDeviceParametersEntity().setCurrent_wifi(wifi);
                    }
                }
                break;
            case 1:
                // A rename counts only with RESULT_OK and a true "isSuccess" extra; the event then
                // tells other screens the new name.
                if (resultCode == RESULT_OK && data.getBooleanExtra("isSuccess", false)) {
                    devName = data.getStringExtra("devname");
                    tv_dev_name.setText(devName);
                    EventBus.getDefault().post(new ModifyDevNameEvent(true, mDevID, devName, "1"));
                }
                break;
            case REQUEST_CODE_SLEEP_TIME:
                if (resultCode == RESULT_OK) {
                    // The chosen sleep time is only shown in a toast; nothing is stored here.
                    String sleepTime = data.getStringExtra("sleepTime");
                    ToastUtils.showShort(mContext, "休眠时间：" + sleepTime);
                }
                break;
        }

    }

    /**
     * These codes share the handler's switch with device session results, which
     * receiveSessionInfo_Belling posts as message codes.
     */
    public static final int CONNECT_DEVICE = 90;
    public static final int DISCONNECT_DEVICE = 100;
    public static final int QUERY_DEVICEVENT_OK = 102;
    public static final int DELETE_DEV_FAILURE = 99;
    public static final int REQ_REMOVE_DEVICE_OK = 200;
    public static final short SYCHORNIZE_TIME_FAILURE = 103, SYCHORNIZE_TIME_SUCCESS = 104;
    /**
     * With network false, push taps only flash the loading frame; isBusy keeps a second
     * session-busy dialog from opening.
     */
    private boolean network = true, isBusy = false;
    /**
     * Names the device command waiting for a connection; time sync sets "SetSychornizeTime" and
     * case 2 resets it once sent, so a later session result 2 sends nothing.
     */
    private String currentCMD = "noCommond";
    /**
     * Retry budget for unhandled session results; the default branch decrements it and this class
     * never restores it.
     */
    int nTryCnts = 3;

    /**
     * Built with no Looper, so it uses the looper of the thread that creates the activity, the
     * main thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Delete succeeded (from deleteDevice or a cancelled share): notify the device
                // list and close.
                case 0:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));//设备删除
                    EventBus.getDefault().post(new NotifyDataRefreshResult(true, mDevID, -1));
                    finish();
                    break;
                // These session results are ignored: no retry, and the loading dialog is left as
                // it is.
                case 1:
                case 4:
                case 8:
                case 9:
                    break;
                // Month adds 1 because Calendar.MONTH counts from 0, so March reads 2 and is sent
                // as 3; HOUR_OF_DAY gives 0–23.
                case 2://连接成功后发送设置 设置同步时间的命令
                    if (currentCMD.equals("SetSychornizeTime")) {

                        Calendar mCalendar = Calendar.getInstance();
                        int Year = mCalendar.get(Calendar.YEAR);
                        int Month = mCalendar.get(Calendar.MONTH) + 1;
                        int Day = mCalendar.get(Calendar.DATE);
                        int Hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        int Min = mCalendar.get(Calendar.MINUTE);
                        int Second = mCalendar.get(Calendar.SECOND);
                        GLog.I(TAG, "当前手机的时间" + Year + "年" + Month + "月" + Day + "日" + Hour + "时" + Min + "分" + Second + "秒");

                        JSONObject setSychornizeTimeJsonObject = new JSONObject();
                        try {
                            setSychornizeTimeJsonObject.put("Year", Year);
                            setSychornizeTimeJsonObject.put("Month", Month);
                            setSychornizeTimeJsonObject.put("Day", Day);
                            setSychornizeTimeJsonObject.put("Hour", Hour);
                            setSychornizeTimeJsonObject.put("Min", Min);
                            setSychornizeTimeJsonObject.put("Second", Second);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 2052: 设置同步时间请求
                        if (setSychornizeTimeJsonObject != null)
                            mEyeDevice.sendIOCtrl((short) 2052, setSychornizeTimeJsonObject);


                        GLog.I(TAG, "NET_CMD_SET_TIME_REQ: 设置同步时间  setSychornizeTimeJsonObject=" + setSychornizeTimeJsonObject.toString());
                        // Reset so another connection does not resend the time.
                        currentCMD = "noCommond";

                    }
                    break;
                // Disconnect is queued before connect, so the listener is unregistered and then
                // registered again in that order.
                case 6:
                    // 重新连接设备
                    sendEmptyMessage(DISCONNECT_DEVICE);
                    sendEmptyMessage(CONNECT_DEVICE);
                    break;
                case 11:
                    // 会话忙，提示后 6 秒内不再重复提示
                    if (!isBusy) {
                        isBusy = true;
                        String errTip = mContext.getResources().getString(R.string.IDS_SESSION_BUSY);
                        MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, mContext.getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack() {
                            @Override
                            public void OnButtonClick(int clickId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBusy = false;
                                    }
                                }, 6000);
                            }
                        });
                    }
                    break;
                case CONNECT_DEVICE:
                    if (mEyeDevice != null) {
                        // CON_MODE is a static field on EyeDevice, so this setting is class-wide,
                        // not just for this device.
                        EyeDevice.CON_MODE = 0;
                        // The listener is registered before connecting so the session result comes
                        // back to receiveSessionInfo_Belling; disconnecting first starts from a
                        // new session.
                        mEyeDevice.registerIOTCListener(AcDevConfigForBelling.this);
                        mEyeDevice.disconnectBellingDev();
                        mEyeDevice.connectBellingDev();
                        GLog.I(TAG, "case CONNECT_DEVICE: 打开   设备连接 " + mEyeDevice.getUID());
                    }
                    break;
                // A failed delete also closes the screen after its toast.
                case DELETE_DEV_FAILURE:
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure));//设备删除
                    finish();
                    break;
                case DISCONNECT_DEVICE:
                    if (mEyeDevice != null) {
                        // Unregistering stops further device callbacks from reaching this screen
                        // before the connection is dropped.
                        mEyeDevice.unregisterIOTCListener(AcDevConfigForBelling.this);
                        mEyeDevice.disconnectBellingDev();
                        GLog.I(TAG, "case CONNECT_DEVICE:  断开   设备连接 " + mEyeDevice.getUID());
                    }
                    break;
                case VISIBLE_PROGRESSBAR:

                    // Dismissing first keeps at most one loading dialog on screen.
                    ShapeLoadingDialog.Dialog_dismiss();
                    ShapeLoadingDialog.initMyProcessDialog(AcDevConfigForBelling.this, AcDevConfigForBelling.this.getText(R.string.loading).toString(), true);

                    break;
                default:
                    // 其他会话结果：重试连接
                    nTryCnts--;
                    if (nTryCnts > 0) {
                        sendEmptyMessage(DISCONNECT_DEVICE);
                        sendEmptyMessage(CONNECT_DEVICE);
                        break;
                    }
                    ShapeLoadingDialog.Dialog_dismiss();
                    ShapeLoadingDialog.initMyProcessDialog(mContext, AcDevConfigForBelling.this.getText(R.string.loading).toString(), true);
                    break;

            }

        }

    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Only the _Belling callbacks act; this one and the other generic callbacks ignore their
     * input.
     */
    @Override
    public void receiveSessionInfo(BaseDevice mDevice, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(BaseDevice mDevice, short dwMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameData(BaseDevice mDevice, EyeFrameData frameData, Bitmap bmp) {

    }

    @Override
    public void receiveSessionInfo_Belling(EyeDevice mDevice, int resultCode) {

        // Results for other devices are dropped by the reference comparison; this device's result
        // code becomes the handler message 1000 ms later.
        if (mEyeDevice == mDevice) {
            handler.sendEmptyMessageDelayed(resultCode, 1000);
        }

    }

    @Override
    public void receiveIOCtrlData_Belling(EyeDevice mDevice, short dwMsgType, short wErrorNo, byte[] data) {
        Log.i(TAG, "4.2. ---> receiveIOCtrlData() dwMsgType=" + dwMsgType + " data.length=" + data.length);
        // For the 2053 reply, wErrorNo -1 means failure and 0 success; both close the loading
        // dialog, toast and disconnect, while any other value leaves the dialog and connection as
        // they are.
        if (dwMsgType == 2053) {//设置同步时间回应
            switch (wErrorNo) {
                case -1:
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_GET_LED_SW_RESP ==== 2.1  设置  同步时间   失败！");
                    ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));//失败
                    handler.sendEmptyMessage(DISCONNECT_DEVICE);
                    break;
                case 0:
                    ShapeLoadingDialog.Dialog_dismiss();
                    GLog.I(TAG, "==== NET_CMD_GET_LED_SW_RESP ==== 2.1  设置  同步时间   命令成功返回应答！");
                    ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));//成功
                    handler.sendEmptyMessage(DISCONNECT_DEVICE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receiveFrameData_Belling(EyeDevice mDevice, int resultCode, EyeFrameData frameData, Bitmap bmp) {

    }


}
