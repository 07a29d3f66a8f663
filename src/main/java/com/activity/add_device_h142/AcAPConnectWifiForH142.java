/*
 * Waits for the phone to join the device's own access point, then moves on to the Wi-Fi list step
 * of adding the device. Setup reads addName, devType, netFlag and from out of the incoming intent
 * and registers netConnReceiver for Wi-Fi network state changes. The Next button only opens the
 * system Wi-Fi settings, so the user switches network by hand. When a CONNECTED broadcast arrives
 * and the SSID starts with "IPC" or "anip", the receiver unregisters itself and posts
 * SWITCH_WIFI_TO_IPC_OK to mHandle. The handler picks the next screen from netFlag and from,
 * forwards the extras and closes this one.
 */
package com.activity.add_device_h142;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcConnectWifi;
import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.talrivo.WifiAdmin;
import com.ui.DeleteDevDialog;
import com.util.ActivityManagerUtils;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.ToastUtils;
import com.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class  AcAPConnectWifiForH142 extends Activity implements View.OnClickListener {
	private AcAPConnectWifiForH142 mContext;
	private RelativeLayout rlNext;
	private TextView tvCancle;
	private ImageView backImg;
	private TextView tvNext;
	private final String TAG = this.getClass().getSimpleName();
	private ImageView iv_net_gate;
	/**
	 * Starts as "WanNet", but initData overwrites it whenever the intent carries extras, so a
	 * bundle without the key leaves it null.
	 */
	private String netFlag="WanNet";
	private LinearLayout ll_choose_wifi;
	private LinearLayout ll_progress;
	private CircleProgressBar circleProgressBar;
	private ValueAnimator animator;
	/**
	 * The back image and the Back key finish directly while this is 0, and otherwise ask for
	 * confirmation through backDialog.
	 */
	private int progress;
	private Dialog mProgressDialogBlue;

	private List<ScanResult> wifiList;
	private WifiManager wifiManager;
	public static ArrayList<String> listWifi = new ArrayList<String>();
	private List<ScanResult> wifiSSIdList;
	private String currentWifiSSID;
	private String currentWifiPwd;
	private String currentWifiSSID2;
	protected int count = 0;
	private String devType = "";
	private WifiAdmin wifiAdmin = null;
	/**
	 * Replaced by the intent's "addName" extra when extras exist. The handler refuses to go on if
	 * it ends up null or empty.
	 */
	private String addName = "BellingAddTest";
	/**
	 * Message code posted by netConnReceiver and handled by mHandle once the phone is on the
	 * device's network.
	 */
	protected final int SWITCH_WIFI_TO_IPC_OK = 100;
	private String from = "";
	/**
	 * Keeps registerReceiver and unregisterReceiver paired, because both onReceive and onDestroy
	 * may try to unregister.
	 */
	private boolean isRegBroadCastReviver = false;
	private static final int REQ_SEND_CGF_DATA = 0x12c;
	private static final int SEND_DATA_OK = 0x12d;
	private static final int FINISH_CFG = 0x012e;
	private static final int POP_ACTIVITY = 0x012f;
	private static final int RECEVEID_TIMEOUT = 0x130;

	private DeleteDevDialog deleteDevDialog;

	private TextView tvSmartLinkConnect;
	private String localeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_choose_wifi_h142);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters in case the device network was never joined; if onReceive already did it,
		// the flag makes this call do nothing.
		unRegisterBroadCast();
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	private void initView() {
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		backImg = (ImageView) findViewById(R.id.back_img);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		rlNext = (RelativeLayout) findViewById(R.id.rl_next);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvSmartLinkConnect = (TextView) findViewById(R.id.tv_smart_link_connect);
		tvSmartLinkConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);
		iv_net_gate.setBackground(getResources().getDrawable(R.drawable.add_dev_h142_wifi_select));

		ll_choose_wifi = (LinearLayout) findViewById(R.id.ll_choose_wifi);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
	}

	private void initData() {
		// A missing or empty "devType" extra falls back to "1".
		if (getIntent().getStringExtra("devType") == null
				|| getIntent().getStringExtra("devType").equals("")) {
			devType = "1";
		} else {
			devType = getIntent().getStringExtra("devType");
		}
		Bundle bundle = getIntent().getExtras();
		GLog.I(TAG, "initData()==> currentWifiSSID:" + currentWifiSSID  );

		// Each key that is absent from the bundle sets its field to null rather than keeping the
		// field's default.
		if (bundle != null) {
			addName = getIntent().getStringExtra("addName");
			netFlag = bundle.getString("netFlag");
			from = bundle.getString("from");

		}
		GLog.I(TAG, "initData()==> addName:" + addName + " devType=" + devType + " netFlag=" + netFlag + " from="
				+ from);

		/** 注册广播 **/
		registerBroadCast();
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		rlNext.setOnClickListener(this);
		tvSmartLinkConnect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			Log.i(TAG, "progress = " + progress);
			// progress decides between leaving at once and asking for confirmation, the same rule
			// onKeyDown applies.
			if (progress == 0) {
				finish();
			} else {
				backDialog();
			}
			break;

		case R.id.tv_cancle:

			// Cancel abandons the flow and returns to MainActivity.
			Intent intent = new Intent(AcAPConnectWifiForH142.this, MainActivity.class);
			startActivity(intent);
			finish();

			break;
		case R.id.rl_next:
			// Nothing moves forward here. The flow continues only when netConnReceiver sees the
			// phone connect to the device's network.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.tv_smart_link_connect:
			// Alternative setup path that hands the currentWifiSSID and currentWifiPwd fields to
			// AcConnectWifi.
			Intent smartlink = new Intent(AcAPConnectWifiForH142.this, AcConnectWifi.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentWifiSSID", currentWifiSSID);
			bundle.putString("currentWifiPwd", currentWifiPwd);
			smartlink.putExtras(bundle);
			startActivity(smartlink);
			break;
		}
	}


	private void registerBroadCast() {
		if (!isRegBroadCastReviver) {
			// The flag is set before registering, so a second call does not register the same
			// receiver twice.
			isRegBroadCastReviver = true;
			IntentFilter intentFilter = new IntentFilter();
			// This action string is the broadcast for WifiManager.NETWORK_STATE_CHANGED_ACTION.
			// Its "networkInfo" extra carries the NetworkInfo that is read below.
			intentFilter.addAction("android.net.wifi.STATE_CHANGE");

			registerReceiver(netConnReceiver, intentFilter);
		}
	}

	private void unRegisterBroadCast() {
		if (isRegBroadCastReviver) {
			isRegBroadCastReviver = false;
			unregisterReceiver(netConnReceiver);
		}
	}

	private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
			GLog.I(TAG, " netConnReceiver " + netInfo.getState() ); //CONNECTING  CONNECTED DISCONNECTING
			// CONNECTING, DISCONNECTING and other states are ignored. Only a finished connection
			// triggers the SSID check.
			if (netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				String ssid = getCurrentConnectedWifiSSID();
				GLog.I(TAG, " NetworkInfo.State.CONNECTED ");
				// Example: a reported SSID of "\"IPC-01\"" is unquoted to IPC-01 and matches.
				// HomeNet does not match, so the receiver stays registered and waits for the next
				// change.
				if (ssid != null && (ssid.startsWith("IPC") || ssid.startsWith("anip")))
				{
					GLog.I(TAG, " netConnReceiver ---> SWITCH_WIFI_TO_IPC_OK 切换wifi到IPC-xxx成功");
					// Unregistering before the post means later state broadcasts cannot queue a
					// second SWITCH_WIFI_TO_IPC_OK.
					unRegisterBroadCast();
					mHandle.sendEmptyMessage(SWITCH_WIFI_TO_IPC_OK);
				}
			}
		}
	};

	/**
	 * 获取当前已经连接的WIFI的SSID，SSID不带引号时返回 null
	 */
	private String getCurrentConnectedWifiSSID() {
		// Side effect: Wi-Fi is switched on if it is off. Quotes are stripped first and spaces
		// trimmed afterwards, so "\" IPC-01 \"" gives "IPC-01". Values without quotes, such as the
		// placeholder reported when no SSID is known, give null.
		String ssid = null;
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		WifiInfo wifiinfo = wm.getConnectionInfo();
		ssid = wifiinfo.getSSID();
		if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
			Log.i("getSystemSSID", " ssid " + ssid);
			ssid = ssid.trim();
		} else {
			ssid = null;
		}

		return ssid;

	}

	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper
	 * and may start activities directly.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_WIFI_TO_IPC_OK:
				if (addName == null || addName.equalsIgnoreCase("")) {
					AlertUtils.toastError(mContext, R.string.name_can_not_be_empty, 0);
					ToastUtils.showShort(mContext, getString(R.string.name_can_not_be_empty));
					return;

				} else {
					GLog.I(TAG, "handleMessage(Message msg) ---> SWITCH_WIFI_TO_IPC_OK ---> addName:" + addName
							+ " devType=" + devType + " netFlag=" + netFlag);
					Intent intent2;
					// Example routing: WanNet goes to AcWifiListAPModeAddDevForH142. LanNet with
					// from "Fragment" goes to the _Local list. LanNet with from "Activity", which
					// is what AcDeviceResetForH142 sends, goes to AcWifiListAPModeAddDevForH142.
					if (netFlag != null && netFlag.equals("WanNet")) {
						intent2 = new Intent(mContext, AcWifiListAPModeAddDevForH142.class);
						GLog.I(TAG,
								"handleMessage(Message msg) ---> SWITCH_WIFI_TO_IPC_OK --->111 netFlag=" + netFlag);
					} else {
						if (from.equals("Fragment")) {
							intent2 = new Intent(mContext, AcWifiListAPModeAddDevForH142_Local.class);
							GLog.I(TAG, "handleMessage(Message msg) ---> SWITCH_WIFI_TO_IPC_OK --->222 netFlag="
									+ netFlag + " from=" + from);
						} else {
							intent2 = new Intent(mContext, AcWifiListAPModeAddDevForH142.class);
							GLog.I(TAG, "handleMessage(Message msg) ---> SWITCH_WIFI_TO_IPC_OK --->333 netFlag="
									+ netFlag + " from=" + from);

						}
					}
					intent2.putExtra("addName", addName);
					// The literal "1" is forwarded here, not the devType field.
					intent2.putExtra("devType", "1");
					intent2.putExtra("netFlag", netFlag);
					intent2.putExtra("from", from);
					GLog.I(TAG, "handleMessage() ---> case SWITCH_WIFI_TO_IPC_OK ---> addName=" + addName
							+ " netFlag=" + netFlag + " devType=" + devType);
					startActivity(intent2);
					// Closes this screen through the shared activity registry so the Wi-Fi list
					// step replaces it.
					ActivityManagerUtils.getInstance().finishActivity(mContext);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Confirmation before abandoning the flow. Yes closes every registered activity except
	 * MainActivity, and No only dismisses the dialog.
	 */
	private void backDialog() {
		deleteDevDialog = new DeleteDevDialog(AcAPConnectWifiForH142.this, R.style.DeletDevDialog);

		deleteDevDialog.setTitle(getString(R.string.dialog_tip_ext));
		deleteDevDialog.setMessage("");
		deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {

				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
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

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only Back. Other keys are passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progress == 0) {
				finish();
			} else {
				backDialog();
			}
			// Returning true consumes the event, so the default Back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
