/*
 * Shows the settings screen for one device, chosen by its index in the device manager's list, and
 * deletes the device or one of its sub-channels. It keeps two links open. The per-device
 * ConTransParent reports through the TransParentCallBack methods here: connect results, device
 * info and the result of a sub-channel removal. A GlnkChannel built in connectTo carries the
 * keepalive and the time-sync request. The channel's data-source callbacks and the EventBus result
 * are posted to the handler as message codes, and the handler updates state, toasts and the text
 * trace. initData builds both links, onPause tears them down through stop, and onResume rebuilds
 * them once settingChannel is null.
 */
package com.activity;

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
 * TransParentCallBack lets the device's ConTransParent call back into this activity. initData and
 * onResume register it, and stop unregisters it.
 */
public class AcDevConfig extends Activity implements View.OnClickListener, TransParentCallBack {
	public final String TAG = getClass().getSimpleName();
	private Context mContext;
	EyeDeviceManager mDeviceMgr = null;
	/**
	 * Snapshot of the manager's device list, taken in initData. position indexes into it.
	 */
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private Dialog mProgressDialogBlue;
	private Timer mTimer = new Timer();
	public static final int HEARTBEAT_VALUE = 25000;
	public static final int TIMEOUT_VALUE = 30000;
	private DeleteDevDialog deleteDevDialog;
	/**
	 * Taken from the manager at the same index as eyeDeviceInfo. It is restarted in initData and
	 * onResume and disconnected in stop.
	 */
	ConTransParent con;
	private TextView etWifiName;
	private static final int REQUEST_CODE_DEV_PWD = 0x100;
	private static final int REQUEST_CODE_DEV_INFO = 0x101;
	private static final int REQUEST_CODE_DEV_INIT = 0x102;
	private static final int REQUEST_CODE_DEV_MOTION = 0x103;
	private static final int SHOW_TEXT = 10;
	/**
	 * Handler message code for the shared-device cancel result. It must stay distinct from every
	 * other code the handler switches on.
	 */
	private static final int CANCEL_SHARED_DEV = 100;
	private static final int REQUEST_CODE_DEV_VIDEO = 0x104;
	private static final int REQUEST_CODE_DEV_STORAGE = 0x105;
	private static final int REQUEST_CODE_DEV_TIMESET = 0x106;
	private static final int REQUEST_CODE_DEV_WIFI = 0x107;
	/**
	 * Read from the intent with a default of -1. initData uses it directly as the list index, so
	 * callers must pass a valid position.
	 */
	private int position;
	/**
	 * Sub-channel number from the intent, or -1 when absent. deleteSubDevice refuses -1.
	 * onGetDeviceInfo appends it to key names, so channel 2 reads "doorbell_softversion2".
	 */
	private int channelNum;
	private String gid;
	/**
	 * Written only by MySettingDataSource. Most menu items refuse to open while it is false.
	 */
	public boolean isConnected;
	/**
	 * null means the channel has been torn down. onResume uses that to decide whether to
	 * reconnect.
	 */
	private GlnkChannel settingChannel = null;
	private MySettingDataSource settingSource = null;
	/**
	 * Text trace of channel events, appended by the handler and only logged. It is not cleared
	 * anywhere in this class.
	 */
	private StringBuffer sb = null;
	/**
	 * Storage figures parsed in onGetDeviceInfo only when sdstatus is "1". Otherwise they stay 0
	 * and are passed to AcStorage as 0.
	 */
	private int totol;
	private int used;
	private int free;
	private TextView photo_cam, txt_lan;
	/**
	 * Shared buffer. sendToSysTime writes the serialized request here, and the IOCTRL_RESP case
	 * overwrites it with the received payload.
	 */
	private byte data[];
	/**
	 * Starts as an empty list. onSetResult replaces it with the device's own channel list before
	 * counting or searching.
	 */
	private List<EyeDeviceChannelInfo> devChanInfo = null;
	private boolean isToRemoveGateWay = false;
	private boolean isRemoved;
	private EyeDeviceInfo eyeDeviceInfo;
	/**
	 * Becomes true only after onGetDeviceInfo has parsed every field without a JSONException. The
	 * device-info item requires it.
	 */
	private boolean isGetDevInfo;
	public static final int IOCTRL_RESP = 23;
	public static final int STATUS_MODE_CHANGED = 21;
	private String currentWifiSSID;
	private String title, content;
	/**
	 * -1 until STATUS_AUTHORIZED arrives, then the login result code. Only the value 1 lets the
	 * keepalive and the time sync send anything.
	 */
	private int authorized = -1;
	private String devname;
	private String devType;
	private String mainDevType, mainDevVersion, subDevType, subDevVersion, subDevDspVersion;
	/**
	 * 0 shows the English label, -1 shows an empty label in initData, and any other value shows
	 * the dev_language_cn label.
	 */
	private int language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config);
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		// Views must be found before initData, because initData sets their visibility and text.
		// Listeners are attached after that.
		findViews();
		initData();
		setListeners();
		// Registered last so the CancelSharedDevResult subscriber is live once the screen is set
		// up. onDestroy unregisters it.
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
		GLog.I(TAG, "======> onResume()方法 \n gid=" + gid + "\n position=" + position + "\n mDeviceMgr=" + mDeviceMgr);

		// Read again on every resume because the phone may have changed network while away. The
		// Wi-Fi item checks this value.
		currentWifiSSID = getWifiSSID();

		// onPause's stop() unregisters con, disconnects it and releases settingChannel, so both
		// are rebuilt here once settingChannel is gone. The first resume reuses what initData built.
		if (settingChannel == null) {
			if (con != null) {
				con.registerIOTCListener(this);
				con._connect();
			}
			connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword());
		}
	}

	@Override
	protected void onPause() {
		GLog.I(TAG, "======> onPause()方法 ");
		// stop runs before super.onPause, so both links are closed every time the screen leaves
		// the foreground.
		stop();
		super.onPause();
	}

	@Override
	protected void onStop() {
		GLog.I(TAG, "======> onStop()方法 ");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		GLog.I(TAG, "======> onDestroy()方法 ");
		EventBus.getDefault().unregister(this);
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConnect(ConTransParent obj, int errCode, boolean ok) {
		Log.i(TAG, "1. ======》 onConnect：ok = " + ok);
		if (obj.getGid().equalsIgnoreCase(gid)) {
			if (ok)
				obj._getDeviceInfo();
			else {
				// Code 2 is reported as a wrong account or password, and no reconnect is
				// attempted.
				if (errCode == 2) {
					ToastUtils.showShort(mContext, obj.getGid() + ": " + mContext.getString(R.string.account_or_pwd_error));
				} else {
					GLog.I(TAG, "连接设onConnect() ---> 错误码：errCode=" + errCode);
					ToastUtils.showShort(mContext, mContext.getString(R.string.tips_failed_connect) + " errCode=" + errCode);
					// Counts failures other than code 2 over the activity's lifetime and is not
					// reset anywhere in this class. The first and second failures reconnect. The
					// third only dismisses the spinner.
					faileCount += 1;
					if (faileCount >= 3) {
						ShapeLoadingDialog.Dialog_dismiss();
					} else {
						con._connect();
					}
					
				}
			}
		}
	}

	private int faileCount = 0;
	
	/**
	 * Keepalive loop. The STATUS_AUTHORIZED case schedules HEARTBEAT_TICK after 3000 ms, and each
	 * tick calls this method. It sends a keepalive and schedules the next tick. Once stop has
	 * nulled settingChannel, or authorization was not 1, a tick sends nothing and schedules
	 * nothing, so the loop ends on its own.
	 */
	public void sendKeepLive() {
		if (settingChannel != null && authorized == 1) {
			Log.e(TAG, "sendKeepLive()");
			settingChannel.keepliveReq();
			handler.sendEmptyMessageDelayed(AcDevConfig.HEARTBEAT_TICK, 3000);
		}
	}

	/**
	 * Builds a fresh data source and channel every time, because stop releases the old ones.
	 * Channel number and data type come from VersionManager. Progress after start arrives through
	 * settingSource.
	 */
	private void connectTo(String gid, String user, String passwd) {
		System.out.println("connect: " + gid);
		settingSource = new MySettingDataSource();
		settingChannel = new GlnkChannel(settingSource);
		int nChannelNo = VersionManager.getInstance().getChannelNo();
		int nDataType = VersionManager.getInstance().getDataType();
		settingChannel.setMetaData(gid, user, passwd, nChannelNo, 3, nDataType);
		settingChannel.start();
	}

	/**
	 * Nulling settingChannel is what makes onResume rebuild it. The back button calls this before
	 * finish and onPause calls it again; the second call skips the channel but disconnects con a
	 * second time.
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

	private ImageView title_left_image, iv_dev_pwd, iv_dev_motion, iv_dev_alarm_in, iv_dev_wifi, iv_dev_sd, iv_dev_time, iv_dev_pic, iv_dev_voice,
			iv_dev_video_setting, iv_dev_info, iv_dev_firmware_updat, iv_dev_init_dev;
	private RelativeLayout rnl_dev_name, rnl_dev_pwd, rnl_dev_motion, rnl_dev_alarm_in, rnl_dev_wifi, rnl_dev_sd, rnl_dev_time, rnl_dev_pic,
			rnl_dev_voice, rnl_dev_info, rnl_firmware_update, rnl_dev_video_setting, rnl_dev_init_dev;

	private Button dev_delete_nchan, dev_delete;

	private void findViews() {
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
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

		dev_delete_nchan = (Button) findViewById(R.id.dev_delete_nchan);
		dev_delete = (Button) findViewById(R.id.dev_delete);
		photo_cam = (TextView) findViewById(R.id.photo_cam);
		etWifiName = (TextView) findViewById(R.id.etWifiName);
		txt_lan = (TextView) findViewById(R.id.txt_lan);
	}

	/**
	 * Callbacks are filtered by the intent's devGid, while both links connect using the gid stored
	 * in eyeDeviceInfo.
	 */
	private void initData() {
		// A missing or empty devType falls back to "0". That value is passed on to AcChangeDevPwd
		// and ModifyDevNameEvent.
		if (getIntent().getStringExtra("devType") != null && !getIntent().getStringExtra("devType").equals("")) {
			devType = getIntent().getStringExtra("devType");
		} else {
			devType = "0";
		}
		isGetDevInfo = false;
		title = getString(R.string.warm_prompt);
		content = getString(R.string.dev_con_disc);
		gid = getIntent().getStringExtra("devGid");
		position = getIntent().getIntExtra("position", -1);
		channelNum = getIntent().getIntExtra("channelNum", -1);
		language = getIntent().getIntExtra("language", -1);

		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		Log.i(TAG, "position = " + position + " language = " + language);
		eyeDeviceInfo = mDevices.get(position);

		// Shared devices keep only alarm input, storage, device info and the plain delete button.
		// Every owner-only row and the sub-channel delete button are hidden.
		if (eyeDeviceInfo.isShareDev()) {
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

		Log.i(TAG, "position = " + position + " language = " + language);
		photo_cam.setText(eyeDeviceInfo.getDeviceName());
		currentWifiSSID = getWifiSSID();
		if (language == 0) {
			txt_lan.setText(getResources().getString(R.string.dev_language_en));
		} else if (language == -1) {
			txt_lan.setText("");
		} else {
			txt_lan.setText(getResources().getString(R.string.dev_language_cn));
		}
		devChanInfo = new ArrayList<EyeDeviceChannelInfo>();
		// con is restarted with this activity registered, so the onConnect that follows lands here
		// and leads to the device-info request.
		con = EyeDeviceManager.getInstance().getConTransParentAt(position);
		if (con != null) {
			con.unregisterIOTCListener(this);
			con._disconnect();
			con.registerIOTCListener(this);
			con._connect();
		}
		// 加载滚动条.
		ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.tips_connecting), true);
		sb = new StringBuffer();

		connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(), eyeDeviceInfo.getPassword());

	}

	private void setListeners() {
		title_left_image.setOnClickListener(this);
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

		dev_delete_nchan.setOnClickListener(this);
		dev_delete.setOnClickListener(this);
	}

	/**
	 * Most items require isConnected, which reflects the GlnkChannel and not con. When it is false
	 * they show the connection prompt built in initData. Name, motion detection and full delete
	 * open without that check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			stop();
			finish();
			break;
		// Request code 1 is matched literally in onActivityResult.
		case R.id.rnl_dev_name:
			Intent intent1 = new Intent(this, AcChangeDevName.class);
			intent1.putExtra("position", position);
			intent1.putExtra("channelNum", channelNum);
			startActivityForResult(intent1, 1);
			break;
		case R.id.rnl_dev_pwd:
			if (isConnected) {
				Intent intent2 = new Intent(this, AcChangeDevPwd.class);
				intent2.putExtra("position", position);
				intent2.putExtra("channelNum", channelNum);
				intent2.putExtra("devType", devType);
				startActivity(intent2);
			} else {
				showMessageDialog(title, content);
			}
			break;
		case R.id.rnl_dev_motion:
			Intent intent3 = new Intent(mContext, AcMotonDetect.class);
			intent3.putExtra("position", position);
			startActivityForResult(intent3, REQUEST_CODE_DEV_MOTION);// 这个是侦测页面的代码
			break;
		case R.id.rnl_dev_wifi:
			if (isConnected) {
				// This is a substring test, so an SSID such as Home5G is refused. With no Wi-Fi
				// the value is "noWifiInfo", which passes both tests.
				if (currentWifiSSID.contains("5G")) {
					ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.dev_not_support_5g_wifi_please_switch));
				} else if (currentWifiSSID.contains("RouterSet")) {
					ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.wifi_does_not_support_router_set));
				} else {
					Intent intent5 = new Intent(this, AcConfigDevWifi.class);
					intent5.putExtra("gid", gid);
					intent5.putExtra("position", position);
					startActivity(intent5);
				}
			} else {
				showMessageDialog(title, content);
			}
			break;
		case R.id.rnl_dev_time:
			if (isConnected) {
				showTimeSynchronizDialog();
			} else {
				showMessageDialog(title, content);
			}
			break;
		case R.id.rnl_dev_pic:
			if (isConnected) {
				Intent intent7 = new Intent(this, AcPictureFlip.class);
				intent7.putExtra("position", position);
				intent7.putExtra("channelNum", channelNum);
				intent7.putExtra("gid", gid);
				startActivity(intent7);
			} else {
				showMessageDialog(title, content);
			}
			break;
		// Passes the last parsed storage figures. They are zeros if the device never reported
		// sdstatus "1".
		case R.id.rnl_dev_sd:
			if (isConnected) {
				Intent intent9 = new Intent(this, AcStorage.class);
				intent9.putExtra("position", position);
				intent9.putExtra("channelNum", channelNum);
				intent9.putExtra("totol", totol);
				intent9.putExtra("used", used);
				intent9.putExtra("free", free);
				startActivity(intent9);
			} else {
				showMessageDialog(title, content);
			}
			break;
		case R.id.rnl_dev_voice:
			if (isConnected) {
				Intent intent10 = new Intent(this, AcVoicePrompt.class);
				intent10.putExtra("position", position);
				intent10.putExtra("channelNum", channelNum);
				intent10.putExtra("language", language);
				// onActivityResult expects resultCode 1 and a "clickLan" extra for request 7.
				startActivityForResult(intent10, 7);
			} else {
				showMessageDialog(title, content);
			}
			break;
		case R.id.rnl_dev_info:
			// Also waits for isGetDevInfo, because the version fields below are null until
			// onGetDeviceInfo has parsed them.
			if (isConnected && isGetDevInfo) {
				GLog.I(TAG, "case R.id.rnl_dev_info" + " \n position=" + position + " \n channelNum=" + channelNum + " \n mainDevType=" + mainDevType
						+ " \n mainDevVersion=" + mainDevVersion + " \n subDevType=" + subDevType + " \n subDevVersion=" + subDevVersion + " \n subDevDspVersion="
						+ subDevDspVersion);
				Intent intent12 = new Intent(this, AcDevInfo.class);
				intent12.putExtra("position", position);
				intent12.putExtra("channelNum", channelNum);
				intent12.putExtra("mainDevType", mainDevType);
				intent12.putExtra("mainDevVersion", mainDevVersion);
				intent12.putExtra("subDevType", subDevType);
				intent12.putExtra("subDevVersion", subDevVersion);
				intent12.putExtra("subDevDspVersion", subDevDspVersion);
				startActivity(intent12);
			} else {
				showMessageDialog(title, content);
			}
			break;
		// The removal result arrives later in onSetResult, not in onRemove.
		case R.id.dev_delete_nchan:
			if (isConnected) {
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

				Window deleteWindow = deleteDevDialog.getWindow();
				deleteWindow.setWindowAnimations(R.style.setting_dailog_animstyle); // 设置窗口弹出动画
				deleteDevDialog.show();
			} else {
				showMessageDialog(title, content);
			}
			break;
		// Shared devices ask the server to cancel the share, and the result comes back as a
		// CancelSharedDevResult event. Owned devices are deleted over HTTP in deleteDevice.
		case R.id.dev_delete:
			deleteDevDialog = new DeleteDevDialog(this, R.style.DeletDevDialog);
			deleteDevDialog.setTitle(getString(R.string.dev_delete_tip));
			deleteDevDialog.setMessage(getString(R.string.dev_delete_tip2));
			deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
				@Override
				public void onYesOnclick() {

					if (eyeDeviceInfo.isShareDev()) {
						EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
						ServerUtil._CancelSharedDev(mContext, eyeDeviceInfo.getGid());

						// 加载滚动条.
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

			Window deleteWindow2 = deleteDevDialog.getWindow();
			deleteWindow2.setWindowAnimations(R.style.setting_dailog_animstyle); // 设置窗口弹出动画
			deleteDevDialog.show();
			break;

		default:
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(CancelSharedDevResult event) {
		Message msg = handler.obtainMessage();
		msg.what = CANCEL_SHARED_DEV;
		msg.obj = event.getResult();
		handler.sendMessage(msg);
	}

	/**
	 * Confirming while authorized is not 1 only shows a wait toast and leaves the dialog open. A
	 * click that is not a confirm is not handled here.
	 */
	private void showTimeSynchronizDialog() {
		new CommomDialog(mContext, R.style.dialog, getResources().getString(R.string.time_sychnized_mobile), new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					if (authorized != 1) {
						ToastUtils.showShort(mContext, getResources().getString(R.string.wait_sys_author));
					} else {
						sendToSysTime();// 发送同步时间
						dialog.dismiss();
					}
				}
			}
		}).setTitle(getResources().getString(R.string.warm_prompt)).show();

	}

	/*
	 * 发送同步时间;
	 */
	public void sendToSysTime() {
		// Builds the time-sync request from phone settings. istwelve is 0 for 24-hour format and 1
		// otherwise. zone is the raw zone offset in seconds, so UTC+8 gives 28800000 / 1000 =
		// 28800. dst stays unset unless daylight time is active now, when a 3600000 ms saving
		// gives 3600. sec is epoch seconds and usec the millisecond remainder, so 1700000000123 ms
		// gives sec 1700000000 and usec 123.
		ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
		_TLV_V_TIMESYNREQ request = new _TLV_V_TIMESYNREQ();
		mContext.getContentResolver();
		boolean is24Hour = DateFormat.is24HourFormat(getApplicationContext());
		if (is24Hour) { // 24小时模式
			request.istwelve = 0;
		} else {
			request.istwelve = 1;
		}
		int zoneOffset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
		request.zone = zoneOffset / 1000;
		TimeZone tz1 = TimeZone.getDefault();
		boolean isTrue = tz1.inDaylightTime(new Date(System.currentTimeMillis()));
		if (isTrue) {
			request.dst = tz1.getDSTSavings() / 1000;
		}
		request.sec = Integer.parseInt(System.currentTimeMillis() / 1000 + "");
		request.usec = Integer.parseInt(System.currentTimeMillis() % 1000 + "");
		try {
			// If serialization throws, data becomes null and the failure toast is shown instead of
			// sending.
			data = request.serialize();
		} catch (IOException e1) {
			e1.printStackTrace();
			data = null;
		}

		GLog.I(TAG, "===>发送时间同步：\n data=" + data + "\n code=" + 1007 + "\n settingChannel=" + settingChannel);
		if (data != null && settingChannel != null) {
			// The reply comes back through onIOCtrl as IOCTRL_RESP with type TLV_T_TIMESYNRSP. The
			// handler dismisses the spinner there.
			settingChannel.sendData(Command.TLV_T_TIMESYNREQ, data);
		} else {
			ToastUtils.showShort(mContext, getString(R.string.time_sychnized_failure));
		}
	}

	/**
	 * 删除子通道
	 */
	protected void deleteSubDevice() {
		// -1 is the intent default, meaning no channel was passed. Otherwise removal is requested
		// through con, and onSetResult handles the answer.
		if (channelNum == -1) {
			ToastUtils.showShort(mContext, "channelNum is null");
		} else {
			con._removeSubChannelDev(channelNum);
			ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
		}
	}

	/**
	 * 删除主通道
	 */
	protected void deleteDevice() {
		// The spinner is shown before the gid check. The request carries sid and userid from
		// SharedPreferences, both defaulting to "", plus devid. Outcomes are posted to the handler
		// as code 0 for success or 1 for failure.
		ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
		if (gid == null || gid.equals("")) {
			ToastUtils.showShort(mContext, getResources().getString(R.string.gid_is_null));

		} else {
			Map<String, String> deviceMap = new HashMap<String, String>();
			LogUtil.e("gid=" + gid);
			deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
			deviceMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
			deviceMap.put("devid", gid);
			HttpUtils utils = HttpUtils.getInstance();
			utils.doInit(deviceMap, mContext, "delete_device");
			utils.setResposeListener(new HttpUtils.ResposeListener() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("retcode");
						// Only retcode 0 removes the device locally, closes its push registration
						// and posts 0. A nonzero retcode posts 1, as do parse errors.
						if (code == 0) {
							if (gid != null) {
								// The device is removed locally before the push registration is
								// closed. The closeDevicePushSever result is only logged.
								mDeviceMgr.removeDeviceInfoByGid(gid);
								NewPushService.closeDevicePushSever(eyeDeviceInfo.getGid(), eyeDeviceInfo.getDeviceName(), new INetResponse() {

									@Override
									public void onResult(int result) {
										GLog.I(TAG, "DELETE_DEVICE closeDevicePushSever " + result);

									}

									@Override
									public void onJsonObject(String json) {
									}
								});
								NewPushService.deleteRegDevice(eyeDeviceInfo.getGid(), eyeDeviceInfo.getDeviceName());
							}
							handler.sendEmptyMessage(0);

						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onFailure(VolleyError volleyError, String errStr) {
					GLog.I(TAG, "deleteDevice onFailure" + errStr);
					// Network failure takes the same code-1 path as a rejected request.
					handler.sendEmptyMessage(1);
				}
			});
		}

	}

	/**
	 * Request 1 with RESULT_OK and isSuccess updates the name, posts ModifyDevNameEvent and
	 * finishes so the list page refreshes. Request 7 uses resultCode 1, not RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK && data.getExtras().getBoolean("isSuccess") == true) {// 设备名返回刷新
				String devnameNew = data.getExtras().getString("devname");
				if (devnameNew != null && !devnameNew.equals("")) {
					photo_cam.setText(devnameNew);
					EventBus.getDefault().post(new ModifyDevNameEvent(true, gid, devnameNew, devType));
					finish();// 修改设备名成功，返回列表页，在列表页刷新设备名
				}
			}

			break;
		}
		case 7:

			if (resultCode == 1) {// 语言设置返回刷新
				// Unlike initData, -1 here falls to the dev_language_cn label, because only 0 maps
				// to English.
				language = data.getIntExtra("clickLan", -1);
				Log.i(TAG, "onActivityResult ==> language = " + language);
				if (language == 0) {
					txt_lan.setText(getResources().getString(R.string.dev_language_en));
				} else {
					txt_lan.setText(getResources().getString(R.string.dev_language_cn));
				}
			}

			break;
		default: {

		}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Counts entries in devChanInfo whose gateway gid matches, ignoring case. It returns 0 when
	 * the list is null or empty. A gateway holding channels 1 and 2 gives 2.
	 */
	private int getChannlesOfGateWay(String _gid) {
		int ret = 0;
		if (null != devChanInfo) {
			for (EyeDeviceChannelInfo di : devChanInfo) {
				if (di.getDevGid().equalsIgnoreCase(_gid))
					ret++;
			}
		}

		return ret;
	}

	/**
	 * WifiInfo.getSSID wraps names it can decode as UTF-8 in double quotes, so the first and last
	 * characters are cut off: "Home" in quotes becomes Home. A null value, or one of two
	 * characters or fewer, returns "noWifiInfo".
	 */
	private String getWifiSSID() {
		WifiManager mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifi.getConnectionInfo();

		System.out.println("wifi信息：" + mWifiInfo.toString());
		System.out.println("wifi名称：" + mWifiInfo.getSSID());

		// 防止 SSID 为null
		return (mWifiInfo.getSSID() != null && mWifiInfo.getSSID() != null && mWifiInfo.getSSID().length() > 2) ? mWifiInfo.getSSID().substring(1,
				mWifiInfo.getSSID().length() - 1).trim() : "noWifiInfo";
	}

	/**
	 * Handler codes 16 to 25 are distinct from the delete codes 0 and 1 and from CANCEL_SHARED_DEV
	 * (100).
	 */
	public static final int STATUS_CONNECTING = 16; // 正在连接==>

	public static final int STATUS_CONNECTED = 17;

	public static final int STATUS_AUTHORIZED = 18;

	public static final int STATUS_TIMEOUT = 19;

	public static final int STATUS_RECONNECTING = 22;

	public static final int HEARTBEAT_TICK = 25; // 心跳定时回调

	public static final int STATUS_DISCONNECTED = 20;

	public static final int IOCTRL_MANU_RESP = 24;

	public static final int GETID = 33;

	public static final int SWITCH_ON = 0x01;

	public static final int SWITCH_OFF = 0x00;

	/**
	 * Message codes are matched by value only. The data source posts STATUS_CONNECTED from
	 * onConnected, STATUS_MODE_CHANGED from onModeChanged, STATUS_DISCONNECTED from onDisconnected,
	 * STATUS_AUTHORIZED from onAuthorized, IOCTRL_RESP from onIOCtrl and IOCTRL_MANU_RESP from
	 * onIOCtrlByManu. Codes 0 and 1 are the delete results from deleteDevice, so new codes must not
	 * reuse 0, 1 or any constant already handled here.
	 */
	public Handler handler = new Handler() {// 接收回调消息
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case STATUS_CONNECTING:
				String str = "onConnecting";
				// Only STATUS_CONNECTED and STATUS_MODE_CHANGED carry a Bundle. Both read the same
				// mode, ip and port keys.
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTING://= 16;	//正在连接===> sb=" + sb.toString().trim());
				break;

			case STATUS_CONNECTED:
				bundle = msg.getData();
				int port = bundle.getInt("port");
				String ip = bundle.getString("ip");
				int mode = bundle.getInt("mode");
				str = "\nonConnected:\n" + " mode: " + mode + ", ip: " + ip + ", port: " + port;
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTED://= 17;	//已经连接上设备，准备发送登录指令===> sb=" + sb.toString().trim());
				break;

			case STATUS_AUTHORIZED:

				// The login result is stored whatever its value, and the first heartbeat is
				// scheduled. sendKeepLive then sends only if the result was 1, so a failed login
				// ends the loop at its first tick.
				int auth = msg.arg1;
				String errStr = ErrorCodeToStr.getAuthErrStrByErrcode(auth);

				authorized = auth;
				str = "\nonAuthorized: " + errStr + " (" + auth + ")";
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_ONAUTH://= 18;	//登录设备返回结果===> sb=" + sb.toString().trim());

				// 启动心跳
				handler.sendEmptyMessageDelayed(HEARTBEAT_TICK, 3000);

				break;
			case STATUS_DISCONNECTED:
				// isConnected was already cleared in onDisconnected. This case only records the
				// reason text.
				int err = msg.arg1;
				errStr = ErrorCodeToStr.getConnErrStrByErrcode(err);
				str = "\nonDisconnected : " + errStr + " (" + err + ")";
				sb.append(str);
				break;
			case STATUS_MODE_CHANGED:

				bundle = msg.getData();
				port = bundle.getInt("port");
				ip = bundle.getString("ip");
				mode = bundle.getInt("mode");
				str = "\nonModeChanged:\n" + " mode: " + mode + ", ip: " + ip + ", port: " + port;
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_MODE_CHG://= 21;	//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作===> sb=" + sb.toString().trim());
				break;

			case STATUS_RECONNECTING:
				str = "\nonReConnecting";
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_RECONNING://= 22;	//手机跟设备重连中===> sb=" + sb.toString().trim());
				break;

			case IOCTRL_RESP:
				bundle = msg.getData();
				// Overwrites the shared data field. Only time-sync replies are acted on; other
				// types are ignored.
				data = bundle.getByteArray("data");// 这里是收到包的回调数据内容
				int type = bundle.getInt("type");

				if (type == Command.TLV_T_TIMESYNRSP) {// 同步时间返回的
					ShapeLoadingDialog.Dialog_dismiss();
					TLV_T_TIMESYNRSP response = null;
					try {
						// Parsed from offset 0. An IOException leaves response null, which shows
						// the failure toast and breaks out of the case.
						response = TLV_T_TIMESYNRSP.deserialize(data, 0);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (response == null) {
						Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_failure), Toast.LENGTH_SHORT).show();
						break;
					}
					Log.i(TAG, "======>type == CommonCode.TLV_T_TIMESYNRSP)	//同步时间结果返回===> response.result =" + response.result);

					// Only result 1 counts as success. Any other value is appended to the failure
					// text, so 0 reads as the failure message followed by 0.
					if (response.result == 1) {
						Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_success), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.time_sychnized_failure) + response.result, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case IOCTRL_MANU_RESP:
				bundle = msg.getData();
				// This local array shadows the field. The bytes are decoded with the platform
				// default charset, only for the trace.
				byte[] data = bundle.getByteArray("data");
				str = "\nonIOCtrlByManu: " + new String(data);
				sb.append(str);
				Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL_MANU://= 24;	//透明通道数据返回===> sb=" + sb.toString().trim());
				break;

			case HEARTBEAT_TICK:// 定时器定时回调
				sendKeepLive();// 发送心跳
				break;
			case CANCEL_SHARED_DEV:
				ShapeLoadingDialog.Dialog_dismiss();
				// Success and failure both close the screen through ActivityManagerUtils. Only 0
				// posts the refresh event with this gid and channel -1.
				int result = (Integer) msg.obj;
				GLog.I(TAG, "***删除分享的网关返回码：code=" + result);
				switch (result) {
				case 0:
					ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));
					EventBus.getDefault().post(new NotifyDataRefreshResult(true, gid, -1));

					break;
				default:
					ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure) + "code=" + result);
					break;
				}

				ActivityManagerUtils.getInstance().finishActivity(AcDevConfig.this);
				break;
			// Codes 0 and 1 are deleteDevice's results. Both dismiss the spinner and close the
			// screen, and only 0 asks the list to refresh.
			case 0:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_success));
				EventBus.getDefault().post(new NotifyDataRefreshResult(true, gid, -1));
				ActivityManagerUtils.getInstance().finishActivity(AcDevConfig.this);
				break;
			case 1:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getResources().getString(R.string.dev_delete_failure));
				ActivityManagerUtils.getInstance().finishActivity(AcDevConfig.this);
				break;
			}
		}
	};

	@Override
	public void onRemove(ConTransParent obj, int ch, JSONObject Result) {
		LogUtil.i(TAG, "3.======》删除子通道返回的json：Result=" + Result);
	}

	@Override
	public void onSetResult(ConTransParent obj, int cmd_id, boolean ok) {
		LogUtil.i(TAG, "onSetResult ==>：result=" + ok);
		if (ok && cmd_id == 33) {
			devChanInfo = eyeDeviceInfo.getEyeDeviceChannelInfo();
			isToRemoveGateWay = getChannlesOfGateWay(obj.getGid()) == 1;
			GLog.I(TAG, "===>onSetResult()方法===> 当前网关：gid= " + obj.getGid() + "\n 剩余的通道总数:totalChannels= " + getChannlesOfGateWay(obj.getGid())
					+ "\n 是否移除网关：isToRemoveGateWay=" + isToRemoveGateWay);

			// If this is the gateway's last channel, its entry is kept and marked with online
			// state 3 and channel number 0 rather than removed. With two channels, count 2, the
			// entry is removed from the list instead.
			if (isToRemoveGateWay) {
				// The state must be set before the channel number. The second lookup still matches
				// only because channelNum has not changed yet; in the other order it would fall
				// back to index 0.
				devChanInfo.get(getDeviceChannelInfoPosition(gid, channelNum)).setOnLine(3);
				devChanInfo.get(getDeviceChannelInfoPosition(gid, channelNum)).setnChannelNum(0);
				isRemoved = true;
			} else {
				isRemoved = eyeDeviceInfo.removeEyeDeviceChannelInfo(getDeviceChannelInfoPosition(gid, channelNum));
			}

			if (isRemoved) {
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getText(R.string.tips_sucessful_operation));
				EventBus.getDefault().post(new NotifyDataRefreshResult(true, null, channelNum));
				finish();
			} else {
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getText(R.string.tips_failed_operation));
				finish();
			}

		} else {
			ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
		}
	}

	/**
	 * This screen uses only the JSONObject overload of onGetDeviceInfo. The entity-typed callbacks
	 * below are left empty.
	 */
	@Override
	public void onGetDeviceInfo(ConTransParent obj, DeviceInfoEntity mDeviceInfoEntity) {
	}

	@Override
	public void onGetArmingStatus(ConTransParent obj, GetArmingStatusEntity mGetArmingStatusEntity) {
	}

	@Override
	public void onGetSDCardStatus(ConTransParent obj, GetSDCardStatusEntity mGetSDCardStatusEntity) {
	}

	@Override
	public void onGetRouterSIG(ConTransParent obj, GetRouterSIGEntity mGetRouterSIGEntity) {

	}

	@Override
	public void onGetPirDelayStatus(ConTransParent obj, GetPirDelayEntity mGetPirDelayEntity) {

	}

	@Override
	public void onGetBattery(ConTransParent obj, JSONObject mGetBatteryEntity) {

	}

	@Override
	public void onGetDeviceInfo(ConTransParent obj, JSONObject mDeviceInfoEntity) {
		GLog.I(TAG, "onGetDeviceInfo ==> mDeviceInfoEntity = " + mDeviceInfoEntity);
		if (obj.getGid().equals(gid)) {
			GLog.I(TAG, "onGetDeviceInfo ==> obj.getGid()=" + obj.getGid() + " gid=" + gid);
			try {
				GLog.I(TAG, "onGetDeviceInfo()---try");
				// org.json getString throws JSONException when a key is missing. That lands in the
				// catch and leaves isGetDevInfo false, though fields assigned before the throw
				// keep their new values.
				if (mDeviceInfoEntity.getString("sdstatus").equals("1")) {
					if (mDeviceInfoEntity.getString("totol") != null) {
						totol = Integer.parseInt(mDeviceInfoEntity.getString("totol"));
					}
					if (mDeviceInfoEntity.getString("used") != null) {
						used = Integer.parseInt(mDeviceInfoEntity.getString("used"));
					}
					if (mDeviceInfoEntity.getString("free") != null) {
						free = Integer.parseInt(mDeviceInfoEntity.getString("free"));
					}

				}

				language = mDeviceInfoEntity.getInt("language");
				mainDevType = mDeviceInfoEntity.getString("DeviceType");
				mainDevVersion = mDeviceInfoEntity.getString("sysversion");
				// Sub-device keys carry the channel number as a suffix. With channelNum -1 the key
				// reads "doorbell_hardversion-1".
				subDevType = mDeviceInfoEntity.getString("doorbell_hardversion" + channelNum);
				subDevVersion = mDeviceInfoEntity.getString("doorbell_softversion" + channelNum);
				subDevDspVersion = mDeviceInfoEntity.getString("dsp_softversion" + channelNum);

				if (language == 0) {
					txt_lan.setText(getResources().getString(R.string.dev_language_en));
				} else {
					txt_lan.setText(getResources().getString(R.string.dev_language_cn));
				}

				GLog.I(TAG, "onGetDeviceInfo() \n position=" + position + " \n channelNum=" + channelNum + " \n totol=" + totol + " \n used=" + used
						+ " \n free=" + free + " \n language=" + language + " \n mainDevType=" + mainDevType + " \n mainDevVersion=" + mainDevVersion
						+ " \n subDevType=" + subDevType + " \n subDevVersion=" + subDevVersion + " \n subDevDspVersion=" + subDevDspVersion);
				isGetDevInfo = true;
			} catch (JSONException e) {
				GLog.I(TAG, "onGetDeviceInfo()---catch");
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "onGetDeviceInfo ==> 121212121");
		}

		ShapeLoadingDialog.Dialog_dismiss();

	}

	/**
	 * Returns the index of the last entry that matches both the gid and channelNum, or 0 when none
	 * matches. For entries (g,1) and (g,2), channel 2 gives 1 and channel 5 gives 0.
	 */
	public int getDeviceChannelInfoPosition(String Gid, int channelNum) {
		int position = 0;
		for (int i = 0; i < devChanInfo.size(); i++) {
			if (devChanInfo.get(i).getDevGid().equals(Gid) && devChanInfo.get(i).getnChannelNum() == channelNum) {
				position = i;
			}
		}
		return position;
	}

	/**
	 * Receives GlnkChannel events. Apart from the isConnected flag, it changes no state directly:
	 * each event is packed into a Message, with a Bundle where there is data, and posted to the
	 * handler.
	 */
	class MySettingDataSource extends DataSourceListener2 {
		@Override
		public void onConnecting() {
			handler.sendEmptyMessage(STATUS_CONNECTING);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			// isConnected changes here rather than in the handler, so the menu gating follows the
			// channel even before the message is handled.
			isConnected = true;
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("mode", mode);
			bundle.putString("ip", ip);
			bundle.putInt("port", port);
			msg.setData(bundle);
			msg.what = STATUS_CONNECTED;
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
			msg.what = STATUS_MODE_CHANGED;
			handler.sendMessage(msg);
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
		public void onReConnecting() {
			handler.sendEmptyMessage(STATUS_RECONNECTING);
		}

		@Override
		public void onAVStreamFormat(byte[] data) {
			super.onAVStreamFormat(data);
		}

		@Override
		public void onAuthorized(int result) {
			Message msg = new Message();
			msg.arg1 = result;
			msg.what = STATUS_AUTHORIZED;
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
			msg.what = IOCTRL_MANU_RESP;
			handler.sendMessage(msg);
		}

		@Override
		public void onPermision(int permission) {
		}

		@Override
		public void onIOCtrl(int type, final byte[] data) {
			// The received array goes into the Bundle under "data" together with its type, and the
			// IOCTRL_RESP case reads both back.
			super.onIOCtrl(type, data);
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("type", type);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = IOCTRL_RESP;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Single-button dialog used when an item needs a connection. Confirm only dismisses it.
	 */
	private void showMessageDialog(String title2, String content2) {
		new CommomSingleButtonDialog(mContext, R.style.dialog, content2, new CommomSingleButtonDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}

		}).setTitle(title2).show();
	}
}
