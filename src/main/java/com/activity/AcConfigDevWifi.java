/*
 * Lets the user pick a Wi-Fi network found by a scan, enter its password, and send both to the
 * device chosen by the "gid" and "position" intent extras. initData loads the device's user name
 * from EyeDeviceManager, opens a GlnkChannel and starts the scan whose results fill the spinner;
 * onResume rebuilds the channel each time the screen comes back. checkComplete validates the
 * choice before sendCmdWifiConnect packs it with getByte and sends it. Channel callbacks in
 * MyGlnkDataSource become handler messages, so connection, keep-alive and replies are all handled
 * in handleMessage, and a config reply reaches getResult, which sets the result and finishes.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.talrivo.WifiAdmin;
import com.velraria.EyeDeviceInfo;
import com.lt.TLV_V_WifiConfigRequest;
import com.lt._TLV_V_WifiSearchResponse;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.ToastUtils;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AcConfigDevWifi extends Activity implements
		android.view.View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private Boolean showPassword = false;
	private boolean isOpen = false;
	private boolean isDisconnted = false;
	private AcConfigDevWifi mContext;

	private ImageView backImg;
	private TextView tvCancle;
	private EditText etWifiPwd;
	private Spinner spWifiName;
	private ImageView ivEye;
	private RelativeLayout rlNext;

	private GlnkChannel mChannel;
	private String gid;
	private int position;

	private static final int WIFI_SCAN_PERMISSION_CODE = 11;
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 10;

	private static final int SEARCH_TIMEOUT = 20;

	/**
	 * Set once a success reply has finished the screen; onResume clears it together with count so
	 * a fresh attempt can finish again.
	 */
	private boolean isExcuted = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_config_dev_wifi);
		initView();
		initData();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate, so the channel opened in initData is stopped by
		// startConnect and opened again here, with count and isExcuted starting from zero.
		count = 0;
		isExcuted = false;
		startConnect();
	}

	@Override
	protected void onDestroy() {
		// Stopping the channel also drops any pending keep-alive message, so the handler does not
		// call into a released channel after the screen is gone.
		stopConnect();
		super.onDestroy();
	}

	private void initView() {
		mContext = this;
		backImg = findViewById(R.id.back_img);
		tvCancle = findViewById(R.id.tv_cancle);

		spWifiName = findViewById(R.id.et_wifi_name);
		etWifiPwd = findViewById(R.id.et_wifi_pwd);

		ivEye = findViewById(R.id.iv_eye);
		ivEye.setImageDrawable(getResources().getDrawable(
				R.drawable.iv_eye_gray));

		rlNext = findViewById(R.id.rl_next);

		tvCancle = findViewById(R.id.tv_cancle);
	}

	private String currentWifiSSID, currentWifiPwd;

	private void initData() {
		currentWifiSSID = getWifiSSID();
		// gid must be read before startConnect below, because setMetaData passes it to the
		// channel.
		gid = getIntent().getStringExtra("gid");
		position = getIntent().getIntExtra("position", -1);

		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// position must be a valid index into mDevices; when the extra is absent the default of -1
		// makes get throw.
		eyeDeviceInfo = mDevices.get(position);
		// userAcc becomes the name field of the config request built by getByte.
		userAcc = eyeDeviceInfo.getUser();
		userPwd = eyeDeviceInfo.getPassword();

		sb = new StringBuffer();
		startConnect();
		// 扫描wifi热点
		scanWifiList();
	}

	private _TLV_V_WifiSearchResponse response;
	/**
	 * sendCmdWifiConnect sends the config request type, and handleMessage passes a reply on to
	 * getResult only when its type equals the config response type.
	 */
	private final int TLV_T_WIFISEARCH_REQ = 0x1B1, TLV_T_WIFISEARCH_RSP = 0x1B2, TLV_T_WIFICONFIG_REQ = 0x1B3, TLV_T_WIFICONFIG_RSP = 0x1B4;
	private List<_TLV_V_WifiSearchResponse._TLV_V_WifiInfo> WifiinfoList;
	private ListView lvwifiinfo;
	private String userAcc, userPwd;
	private int authorized = -1;
	private EyeDeviceInfo eyeDeviceInfo;
	private StringBuffer sb = null;
	EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;

	private void scanWifiList() {
		GLog.I(TAG, "scanWifiList(");
		// The loading dialog stays up until onScanComplete dismisses it.
		ShapeLoadingDialog.initMyProcessDialog(mContext,
				getString(R.string.loading), false);
		mWifiAdmin = new WifiAdmin(mContext, new WifiAdmin.MyListener() {

			// 成功扫描结束回调
			public void onScanComplete(final List<String> ssidList) {
				ShapeLoadingDialog.Dialog_dismiss();
				wifiList = ssidList;
				GLog.I(TAG, "onScanComplete() wifiList.size()=" + wifiList.size());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, android.R.layout.simple_spinner_item,
						ssidList);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spWifiName.setAdapter(adapter);
				// 设置默认值
				int i = 0;
				// Looks for the network the phone is on, ignoring case; with no match, i ends
				// equal to the list size and no selection is set. Example: current "home" and list
				// [Office, HOME] gives i = 1.
				for (String ssid : ssidList) {
					if (currentWifiSSID.equalsIgnoreCase(ssid)) {
						break;
					}
					i++;
				}

				if (i < ssidList.size()) {
					spWifiName.setSelection(i);
				}
			}

		});

		mWifiAdmin.scanWifi();
		// onScanComplete points wifiList at the same list that backs the adapter, so the position
		// passed here indexes the right SSID.
		spWifiName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				currentWifiSSID = wifiList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With nothing selected the choice falls back to the network the phone is
				// connected to.
				currentWifiSSID = getWifiSSID();
			}
		});
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		ivEye.setOnClickListener(this);
		rlNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.tv_cancle:
				// Cancel opens MainActivity and closes this screen, while the back image only
				// closes it.
				startActivity(new Intent(this, MainActivity.class));

				finish();
				break;
			case R.id.rl_next:
				checkComplete();
				break;
			case R.id.iv_eye:
				switchShowGoneForPassword();
				break;

			default:
				break;
		}

	}

	private void switchShowGoneForPassword() {
		// showPassword false means dots are shown; each branch swaps the icon and the
		// transformation, moves the cursor back to the end of the text and then flips the flag.
		if (showPassword == false) {
			ivEye.setImageDrawable(getResources().getDrawable(
					R.drawable.iv_eye_blue));
			// 显示为普通文本
			etWifiPwd
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			// 将光标移动到文本最后面
			etWifiPwd.setSelection(etWifiPwd.getText().toString().length());
			showPassword = !showPassword;
		} else {
			ivEye.setImageDrawable(getResources().getDrawable(
					R.drawable.iv_eye_gray));
			// 默认显示为密码
			etWifiPwd
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			etWifiPwd.setSelection(etWifiPwd.getText().toString().length());
			showPassword = !showPassword;
		}
	}

	private void checkComplete() {
		String title, content;
		// Checks run in order and stop at the first failure, each showing a dialog: empty name,
		// the "unknown ssid" value, names containing 5G or 5g, names containing RouterSet, empty
		// password, then a trimmed password under 8 characters. Example: "Cafe_5G" is refused at
		// the third check.
		if (currentWifiSSID == null || currentWifiSSID.trim().equals("")) {
			title = getString(R.string.wifi_name_can_not_empty);
			content = getString(R.string.please_select_wifi_again);
			showMessageDialog(title, content);
			return;
		} else if (currentWifiSSID.trim().equalsIgnoreCase("unknown ssid")) {
			title = getString(R.string.please_switch_to_available_wifi);
			content = getString(R.string.please_select_wifi_again);
			showMessageDialog(title, content);
			return;
		} else if (currentWifiSSID.trim().contains("5G")
				|| currentWifiSSID.trim().contains("5g")) {
			// 不支持5G
			title = getString(R.string.wifi_does_not_support_5G);
			content = getString(R.string.please_select_wifi_again);
			showMessageDialog(title, content);
			return;
		} else if (currentWifiSSID.trim().contains("RouterSet")) {
			// 不支持名称带"RouterSet"的wifi
			title = getString(R.string.wifi_does_not_support_router_set);
			content = getString(R.string.please_select_wifi_again);
			showMessageDialog(title, content);
			return;
		} else if (etWifiPwd.getText() == null
				|| etWifiPwd.getText().toString().trim().equals("")) {
			// wifi密码为null
			title = getString(R.string.wifi_pwd_can_not_empty);
			content = getString(R.string.please_enter_wifi_pwd);
			showMessageDialog(title, content);
			return;
		} else if ((etWifiPwd.getText() != null && !etWifiPwd.getText().toString().trim().equals(""))
				&& etWifiPwd.getText().toString().trim().length() < 8) {
			// wifi密码位数错误
			title = getString(R.string.wifi_pwd_length_err);
			content = getString(R.string.please_enter_wifi_pwd);
			showMessageDialog(title, content);
			return;
		} else {
			// 信息完整，发送wifi配置指令
			currentWifiPwd = etWifiPwd.getText().toString().trim();

			sendCmdWifiConnect();
		}
	}

	private void showMessageDialog(String title, String content) {
		CommomSingleButtonDialog dialog = new CommomSingleButtonDialog(mContext, R.style.dialog, content,
				new CommomSingleButtonDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						// The dialog is dismissed only when the listener reports confirm.
						if (confirm) {
							dialog.dismiss();
						}
					}
				});
		dialog.setTitle(title).show();
	}


	/** Sends the network's name and password to the device; its answer reaches getResult. */
	private void sendCmdWifiConnect() {
		GLog.I(TAG, "sendCmdWifiConnect()");

		ShapeLoadingDialog.initMyProcessDialog(mContext,
				getString(R.string.loading), true);

		try {
			// The body carries userAcc and the validated SSID and password; the device's answer
			// arrives later through onIOCtrl.
			mChannel.sendData(TLV_T_WIFICONFIG_REQ, getByte(userAcc, currentWifiSSID, currentWifiPwd));
		} catch (IOException e) {
			GLog.I(TAG, "sendCmdWifiConnect() " + e);
			// On a send failure the spinner is closed and a toast shown, but the screen stays open
			// so the user can try again.
			ShapeLoadingDialog.Dialog_dismiss();
			ToastUtils.showShort(mContext, getResources().getString(R.string.WiFi_configuration_failed));
		}
	}

	private String getWifiSSID() {
		WifiManager wifiManager = (WifiManager) getSystemService("wifi");
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		System.out.println("wifi信息：" + wifiInfo.toString());
		System.out.println("wifi名称：" + wifiInfo.getSSID());
		// The first and last characters, the quotes Android puts around the name, are dropped:
		// "\"Home\"" becomes "Home", and Android's "<unknown ssid>" becomes the "unknown ssid"
		// that checkComplete rejects. A null or two-character value gives "noWifiInfo", so the
		// result is never null.
		String ssid = wifiInfo.getSSID();
		// 去掉SSID两侧的引号
		if (ssid != null && ssid.length() > 2) {
			return ssid.substring(1, ssid.length() - 1).trim();
		}
		return "noWifiInfo";
	}

	private void startConnect() {
		GLog.I(TAG, "startConnect(");
		// A running channel is torn down first, so the calls from initData and onResume leave only
		// one channel open.
		if (mChannel != null) {
			stopConnect();
		}
		isDisconnted = false;

		mChannel = new GlnkChannel(new MyGlnkDataSource());
		mChannel.setMetaData(gid, "", "", 0, 3, 0);
		mChannel.setAuthMode(0);
		// Connection progress arrives later through MyGlnkDataSource; nothing is sent until
		// checkComplete succeeds.
		mChannel.start();
	}

	public byte[] getByte(String name_, String ssid_, String passwd_)
			throws IOException {
		byte[] temp;
		int len;
		TLV_V_WifiConfigRequest req = new TLV_V_WifiConfigRequest();

		// Each field is copied up to a cap and followed by a 0 byte at index len, so the name and
		// password arrays must hold at least 32 bytes and ssid at least 128. Example: a 40-byte
		// password keeps its first 31 bytes with the terminator at index 31; a 5-byte one ends at
		// index 5.
		temp = name_.getBytes();
		if (temp.length >= 31)
			len = 31;
		else
			len = temp.length;
		for (int i = 0; i < len; i++)
			req.name[i] = temp[i];
		req.name[len] = 0;
		temp = ssid_.getBytes();
		if (temp.length >= 127)
			len = 127;
		else
			len = temp.length;
		for (int i = 0; i < len; i++)
			req.ssid[i] = temp[i];
		req.ssid[len] = 0;
		temp = passwd_.getBytes();
		if (temp.length >= 31)
			len = 31;
		else
			len = temp.length;
		for (int i = 0; i < len; i++)
			req.password[i] = temp[i];
		req.password[len] = 0;
		return req.serialize();
	}

	/**
	 * Reads four bytes from beginPos as a big-endian int: 00 00 01 B4 gives 0x1B4. Fewer than four
	 * bytes after beginPos make the array access throw.
	 */
	private int byte2Int(byte[] data, int beginPos) {
		int c0 = data[beginPos + 0] & 0xff;
		int c1 = data[beginPos + 1] & 0xff;
		int c2 = data[beginPos + 2] & 0xff;
		int c3 = data[beginPos + 3] & 0xff;
		return (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
	}

	protected List<String> wifiList = new ArrayList<String>();
	List<ScanResult> wifiListScanResults = null;
	protected boolean isConnected = false;
	protected int count = 0;
	protected int type = 0;
	private Dialog mProgressDialogBlue;
	private WifiAdmin mWifiAdmin;

	private void stopConnect() {
		GLog.I(TAG, "stopConnect(");
		// Message 25 is the keep-alive scheduled by cases 17 and 25; removing it ends that loop.
		handler.removeMessages(25);
		if (mChannel != null) {
			mChannel.stop();
			mChannel.release();
			mChannel = null;
		}
		isConnected = false;
	}

	/**
	 * Channel callbacks hand anything that touches the screen to handler as a message instead of
	 * doing it here.
	 */
	class MyGlnkDataSource extends DataSourceListener2 {
		@Override
		public void onDisconnected(int errcode) {
			super.onDisconnected(errcode);
			isDisconnted = true;
			GLog.I(TAG, "onDisconnected(");
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			super.onConnected(mode, ip, port);

			// Message 17 marks the connection as up and starts the keep-alive loop.
			handler.sendEmptyMessage(17);
			GLog.I(TAG, "onConnected(");
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			// The reply's type and bytes travel in a Bundle as message 23, where handleMessage
			// decides whether it is a config response.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("type", type);
			Message msg = Message.obtain();
			msg.setData(bundle);
			msg.what = 23;
			handler.sendMessage(msg);
			GLog.I(TAG, "onIOCtrl(");
		}

		@Override
		public void onPermision(int permision) {
			GLog.I(TAG, "onPermision(");
		}

		public void onRecvDevRecVersion(int arg0, int arg1) {
			GLog.I(TAG, "onRecvDevRecVersion(");
		}

	}

	/**
	 * Built with the activity, this Handler runs its messages on the thread that created it, the
	 * one that owns the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 20:
					if (type == 436 && type == 463) {

					} else {
						ShapeLoadingDialog.Dialog_dismiss();
						ToastUtils.showShort(mContext, getResources().getString(R.string.WiFi_configuration_failed));
						finish();
					}

					break;
				case 23:
					Bundle bundle = msg.getData();
					byte[] data = bundle.getByteArray("data");
					type = bundle.getInt("type");
					// The payload minus its final byte is turned into text only for the log line
					// below.
					String jsonStr = new String(data, 0, data.length - 1);

					count++;
					GLog.I(TAG, " 1.外面--->  配置WiFi热点 返回：" + "case CommonCode.VIDEO_IOCTRL:\n "
							+ "count=" + count + "\n type=" + type + "\n jsonStr=" + jsonStr);
					// Any other reply type is only counted and logged.
					if (type == TLV_T_WIFICONFIG_RSP) {
						getResult(data);
					}

					break;
				case 16:
					String string = "onConnecting";
					sb.append(string);
					GLog.I(TAG, "VIDEO_ONCONNECTING://= 16;\t//正在连接===> "
							+ "sb=" + sb.toString().trim());
					break;
				case 17:
					isConnected = true;
					GLog.I(TAG, "VIDEO_ONCONNECTED://= 17;\t//已经连接上设备，准备发送登录指令===> "
							+ "sb=" + sb.toString().trim());
					// The first keep-alive goes out 20000 ms after connecting; case 25 then
					// repeats every 20000 ms while mChannel is not null.
					handler.sendEmptyMessageDelayed(25, 20000);
					break;
				case 25:
					if (mChannel != null) {
						mChannel.keepliveReq();

						handler.sendEmptyMessageDelayed(25, 20000);
					}
					GLog.I(TAG, "VIDEO_KEEP_LIVE://");
					break;

				default:
					break;
			}

		}
	};

	protected void getResult(byte[] data) {
		// The loading dialog from sendCmdWifiConnect is closed whatever the result.
		ShapeLoadingDialog.Dialog_dismiss();

		WifiConfigResponse wifiConfiRresponse = new WifiConfigResponse();
		int result = wifiConfiRresponse.deserilize(data);

		// count also rises for every reply in case 23, so the first result == 1 reply reports
		// success; isExcuted stops later replies from finishing a second time. Any other result
		// resets count and ends the screen at once.
		if (result == 1) {
			count++;
			if (isExcuted)
				return;
			if (count >= 2) {
				isExcuted = true;
				ToastUtils.showShort(mContext,
						getResources().getString(R.string.WiFi_configuration_success));

				Intent intent = new Intent();
				intent.putExtra("currentWifiSSID", currentWifiSSID);
				GLog.I(TAG, "发送成功：currentWifiSSID=" + currentWifiSSID);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			count = 0;
			ToastUtils.showShort(mContext,
					getResources().getString(R.string.WiFi_configuration_failed));

			// The failure path also reports RESULT_OK with the chosen SSID; only the toast differs
			// from success.
			Intent intent = new Intent();
			intent.putExtra("currentWifiSSID", currentWifiSSID);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class WifiConfigResponse {
		int result;
		int reserve;

		private int deserilize(byte[] data) {

			// The first four bytes are read little-endian, unlike byte2Int: 01 00 00 00 gives 1,
			// the success value getResult tests. Fewer than four bytes make getInt throw
			// BufferUnderflowException.
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

			result = byteBuffer.getInt();
			return result;
		}

	}

}
