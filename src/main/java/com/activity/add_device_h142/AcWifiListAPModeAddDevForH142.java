/*
 * Adds a doorbell-type device through the device's own Wi-Fi access point. A worker thread waits
 * until the phone holds a 192.168 address, opens a TCP socket to the device AP on port 35192 and
 * sends a login request. It then posts each reply it reads to the main-thread handler as a byte
 * array. The first reply yields the key and IV used for the rest of the exchange. In WanNet mode
 * it also carries the device's network list: the user picks a network and enters a password, which
 * is sent to the device; otherwise an add-device request is sent at once. A later reply that
 * parses as a device result either switches the phone to the chosen network and leads to the
 * finish screen, or posts a LAN add event and returns to MainActivity, while a two-minute timer
 * and a 40-second progress animation lead to the timeout dialog or the failure screen.
 */
package com.activity.add_device_h142;

import com.sellebex.Constants;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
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

import com.activity.AcConfigWifiFailed;
import com.activity.AcConfigurFinish;
import com.activity.MainActivity;
import com.adapter.MyWifiSSIDadapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.talrivo.WifiAdmin;
import com.entity.LoginInfoEntity;
import com.entity.WifiListParams;
import com.event.AddDeviceEvent;
import com.renvatec.DMS_NET_WIFI_AP_ADD_DEV_REQ;
import com.renvatec.DMS_NET_WIFI_AP_INFO;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_REQ;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_RESP;
import com.renvatec.DMS_NET_WIFI_AP_RESULT;
import com.server.entity.LoginDataEntity;
import com.server.event.AddDevEent;
import com.ui.MyDialog2;
import com.ui.ShapeLoadingDialog;
import com.util.ActivityManagerUtils;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.ScreenUtils;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CircleProgressBar;

import common.device.Base64Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内网: 添加设备不配网 <p>
 * 外网: 添加设备并配网
 */

public class AcWifiListAPModeAddDevForH142 extends Activity implements
		View.OnClickListener {

	private ImageView head_left, head_right;
	private TextView head_text;

	public static final int WIFI_SCAN_PERMISSION_CODE = 50;

	/**
	 * wFlag takes one of these two: WanNet mode sends the login request with WIFI_AP_CONF_FLAG,
	 * and any other netFlag sends it with WIFI_AP_ADD_DEV_FLAG.
	 */
	public static final short WIFI_AP_ADD_DEV_FLAG = -19900;
	public static final short WIFI_AP_CMD_LOGIN_REQ = 4128;
	public static final short WIFI_AP_CMD_LOGIN_RSP = 4129;
	public static final short WIFI_AP_CONF_FLAG = -19901;

	/**
	 * Message codes for myHandler. Worker threads, the countdown and the timer task post them so
	 * that view changes, dialogs and navigation run on the main thread.
	 */
	private static final int TCP_RECEIVED_DATA = 1;
	private static final int REQ_UPLOAD = 99;
	private static final int UPLOAD_OK = 100;
	private static final int UPLOAD_FAILED = 101;
	private static final int SOECKET_ERROR = 102;
	private static final int UPLOAD_TIMEOUT = 103;
	private static final int CHANGEWIFI_TIMEOUT = 104;
	private static final int REQ_WAITE = 105;
	private static final int GETIP_RESULT = 106;
	private static final int NEED_TO_RELOGIN = 110;
	private static final int NEED_TO_CHECK_WIFI = 111;
	private static final int POP_ACTIVITY = 303;
	/**
	 * Session values copied from the first (login) reply. They are passed to
	 * DMS_NET_WIFI_AP_RESULT to read device results and to DMS_NET_WIFI_AP_INFO for the network
	 * settings, so both depend on the login reply being handled first.
	 */
	public int dwIV = 0;
	public int dwKey = 0;

	/**
	 * Shared by both worker threads through sendData and closed from the main thread by close();
	 * ReadTCPDataThread reads from mSocket while it stays open and non-null.
	 */
	OutputStream out = null;
	Socket mSocket = null;

	/**
	 * Selects the branch in initData, Proc_SocketReadData and the animation's end check; only the
	 * exact string "WanNet" picks the Wi-Fi configuration path.
	 */
	public String netFlag = "WanNet";

	private Context mContext;
	private WifiAdmin mWifiAdmin = null;
	private ReadTCPDataThread mReadTCPDataThread = null;

	private DMS_NET_WIFI_AP_RESULT mWifi_ap_result = null;

	private CircleProgressBar circleProgressBar;
	/**
	 * Set by TimeCount and by the LAN success path. The animation writes the same progress bar, so
	 * the bar shows whichever wrote last.
	 */
	public int ap_progress = 0;
	boolean isFirstTry = true;
	boolean RegBroadCastRecver = false;

	boolean isWaitingConnectToDev = false;
	private String TAG = getClass().getSimpleName();
	/**
	 * Two-minute countdown built in initData. It is started when the progress view appears and
	 * cancelled on success, on a timeout and in onDestroy.
	 */
	private TimeCount time;

	private String username, userpwd, sid, type, userid, devidsJson, devType;
	private TimerTask mTimerTask;
	private Timer mTimer;
	private int REQ_UPLOAD_TIMES = 2;

	private LinearLayout lyt_add_ok;
	private Button btn_next;
	/**
	 * Last value from the animator, in the range 1 to 101.
	 */
	private int progress;
	private ValueAnimator animator;

	private String terminaltype;

	/**
	 * The window flag and the no-title feature are set before setContentView, because
	 * requestWindowFeature must precede adding content. initViews runs before initData so the
	 * views exist before the reader thread starts posting messages that touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_list_belling);
		initViews();
		initData();
	}

	/**
	 * Registers the activity with ActivityManagerUtils, which removes it again in onDestroy and on
	 * the LAN success path. The refresh button is hidden, so back and next are the click targets
	 * onClick handles.
	 */
	private void initViews() {
		mContext = AcWifiListAPModeAddDevForH142.this;
		ActivityManagerUtils.getInstance().addActivity(this);
		mListWifi = (ListView) findViewById(R.id.mListWifi);
		head_text = (TextView) findViewById(R.id.head_text);
		head_left = (ImageView) findViewById(R.id.head_left);
		head_right = (ImageView) findViewById(R.id.head_right);
		lyt_add_ok = (LinearLayout) findViewById(R.id.lyt_add_ok);
		btn_next = (Button) findViewById(R.id.btn_next);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.roundProgressBar);

		head_left.setImageDrawable(getResources().getDrawable(
				R.drawable.bg_back_selector));
		head_text.setText(R.string.wifi_setup);

		head_left.setOnClickListener(this);
		head_right.setOnClickListener(this);
		head_right.setImageResource(R.drawable.bg_refresh_selector);
		head_right.setVisibility(View.GONE);
		btn_next.setOnClickListener(this);

	}

	/**
	 * Shows the wait dialog, reads the mode extras, picks wFlag and builds the countdown. It also
	 * stops the server heartbeat, which quit restarts. The reader thread starts last, after every
	 * field it uses has been set.
	 */
	private void initData() {
		GLog.I(TAG, "1111--->initData()");
		myHandler.sendEmptyMessage(REQ_WAITE);
		Bundle bundle = getIntent().getExtras();
		if (getIntent() == null) {
			devType = "0";
			netFlag = "WanNet";
		} else {

			devType = getIntent().getStringExtra("devType");
			netFlag = bundle.getString("netFlag");
			addName = getIntent().getStringExtra("addName");

		}
		GLog.I(TAG, "initData() ---> addName=" + addName + " netFlag="
				+ netFlag + " devType=" + devType);
		// Example: netFlag "WanNet" gives -19901 (WIFI_AP_CONF_FLAG); any other value gives -19900
		// (WIFI_AP_ADD_DEV_FLAG).
		wFlag = netFlag.equals("WanNet") ? WIFI_AP_CONF_FLAG
				: WIFI_AP_ADD_DEV_FLAG;
		// A tick interval of 1200 ms is 120000 / 100, so each tick moves TimeCount's progress by
		// about one point.
		time = new TimeCount(1000 * 60 * 2, 12 * 100);
		ServerHeartBitManger.stop();
		mReadTCPDataThread = new ReadTCPDataThread();
		mReadTCPDataThread.start();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Target type for Gson in Proc_SocketReadData. Gson fills the field from a JSON key named
	 * List, and each array entry becomes a WifiListParams row for the adapter.
	 */
	public class WIFIJson {
		private List<WifiListParams> List;

		public void setList(List<WifiListParams> List) {
			this.List = List;
		}

		public List<WifiListParams> getList() {
			return List;
		}
	}

	/**
	 * Set from the first WanNet reply. The list click listener reads it to map a row position to
	 * its network.
	 */
	public WIFIJson mWIFIJson;

	private ListView mListWifi;

	/**
	 * Created on the main thread, so every case runs there. This is where replies from the worker
	 * threads and events from the timers reach views, dialogs and activity navigation.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// The reply bytes travel in the Bundle under "msg"; Proc_SocketReadData decides what
			// they are from how many replies came before.
			case TCP_RECEIVED_DATA:
				byte[] msg_ = msg.getData().getByteArray("msg");
				try {
					GLog.I(TAG, "8888获取到wifi数据了，准备加载到wifi列表");
					Proc_SocketReadData(msg_);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			// WanNet success path, reached 3 s after NEED_TO_CHECK_WIFI sees a connected network
			// with a device result, or after reLogin succeeds. mWifi_ap_result must already be
			// set, since its IDs are read below. The socket, both timers and the reader are
			// stopped before the activity finishes.
			case REQ_UPLOAD:
				REQ_UPLOAD_TIMES = 3;
				close();
				stoptimer();
				time.cancel();
				mReadTCPDataThread.stopThread();
				String devid = mWifi_ap_result.getDevID();
				String p2pid = mWifi_ap_result.getP2PID();
				LogUtil.I(TAG, "添加Belling类型的设备REQ_UPLOAD：登录成功后，发送添加设备的请求指令，打印结果:\n\n"
						+ " devid=" + devid + "\n p2pid=" + p2pid);

				// CLEAR_TOP with SINGLE_TOP reuses an AcConfigurFinish already in the task instead
				// of stacking a new one. The bundle carries the IDs, the user's device name and
				// the key text from getIevinnerinfo.
				Intent intent = new Intent(mContext, AcConfigurFinish.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("uid", devid);
				bundle.putString("p2pid", p2pid);
				bundle.putString("devname", addName);
				bundle.putString("devinnerinfo", getIevinnerinfo());
				bundle.putString("from", "AcAPConnectWifiForVR");
				bundle.putString("devType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			
				GLog.I(TAG, "case REQ_UPLOAD://登录成功后，发送添加设备的请求指令。" + " p2pid=" + p2pid
						+ "\n mWifi_ap_result=" + mWifi_ap_result);
			
				// This event carries a null name, unlike quit(true), which passes addName.
				EventBus.getDefault().post(
						new AddDeviceEvent(mWifi_ap_result, null));
				finish();
				break;
			// Switches to the completed layout, whose next button calls quit(true).
			case UPLOAD_OK:
				succefullayout();
				break;

			case UPLOAD_FAILED:

				break;

			// Posted when opening or writing the socket fails. Only a toast is shown; any running
			// timers keep going.
			case SOECKET_ERROR:
				AlertUtils.toastShortError(mContext,
						"Some Errors in Connecting to Belling,Please quit and try again.");
				break;

			// CHANGEWIFI_TIMEOUT comes from the two-minute task while the network switch is
			// unconfirmed. UPLOAD_TIMEOUT comes from that task afterwards and from the AP checks
			// in the list and password dialogs. The dialog's single button quits with
			// RESULT_CANCELED.
			case UPLOAD_TIMEOUT:
				// 连接上wifi和返回结果超时 tcp失败
			case CHANGEWIFI_TIMEOUT:
				time.cancel();
				MyDialog2.initMyDialogBy1Buttoon(mContext, "", getText(
						R.string.web_timeout).toString(), false, getText(
						R.string.sure).toString(),
						new MyDialog2.OnMyDialogCallBack() {

							@Override
							public void OnButtonClick(int clickId) {
								quit(false);
							}
						});
				break;
			// Opens the shared loading dialog. GETIP_RESULT, code -2 and a reLogin response close
			// it through Dialog_dismiss.
			case REQ_WAITE:
				ShapeLoadingDialog.initMyProcessDialog(AcWifiListAPModeAddDevForH142.this, getText(R.string.wait).toString(),
						false);
				break;
			case GETIP_RESULT:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			// Logs in again with stored credentials; a successful login makes reLogin post
			// REQ_UPLOAD.
			case NEED_TO_RELOGIN:
				reLogin();
				break;

			// Code -2 is the only negative code handled. It closes the loading dialog and shows
			// the add-success toast, then hands off to ActivityManagerUtils with MainActivity.
			case -2:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext,
						mContext.getResources().getString(R.string.add_dev_sucecess));
				LogUtil.I(TAG, mContext.getResources().getString(R.string.add_dev_sucecess));
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			
			// Sent by TimeCount at progress 20, 30 and so on. Any connected and available network
			// type passes, mobile included, because the inner switch only logs the type.
			// REQ_UPLOAD is scheduled only once a device result exists.
			case NEED_TO_CHECK_WIFI:
				ConnectivityManager connectivityManager = (ConnectivityManager) AcWifiListAPModeAddDevForH142.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					GLog.I(TAG, "netConnReceiver onReceive "
							+ activeNetInfo.getState());
				}
				if (activeNetInfo != null
						&& activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					GLog.I(TAG, "isAvailable " + activeNetInfo.isAvailable()
							+ " isAdding " + isAdding);
					// isAdding lets only the first connected check with a device result schedule
					// REQ_UPLOAD; later ticks do nothing here.
					if (activeNetInfo.isAvailable() && !isAdding
							&& mWifi_ap_result != null) {
						switch (activeNetInfo.getType()) {
						case ConnectivityManager.TYPE_MOBILE: // 手机网络
							GLog.I(TAG, "TYPE_MOBILE");
							break;
						case ConnectivityManager.TYPE_WIFI: // WIFI网络
							GLog.I(TAG, "TYPE_WIFI " + getConnectSSID());
							break;

						default:
							break;
						}
						// With isChangeWifiSuccessed true, a later firing of the two-minute task
						// posts UPLOAD_TIMEOUT instead of CHANGEWIFI_TIMEOUT.
						isAdding = true;
						isChangeWifiSuccessed = true;
						isFirstTry = true;
						// Removing any pending REQ_UPLOAD first leaves at most one queued, so the
						// finish screen is started once per scheduling.
						if (myHandler.hasMessages(REQ_UPLOAD)) {
							GLog.I(TAG, "hasMessages REQ_UPLOAD");
							myHandler.removeMessages(REQ_UPLOAD);
						}

						myHandler.sendEmptyMessageDelayed(REQ_UPLOAD, 3000);
						GLog.I(TAG, "sendEmptyMessageDelayed REQ_UPLOAD");

					}
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hides the progress bar and list and shows the success layout with its next button.
	 */
	private void succefullayout() {
		circleProgressBar.setVisibility(View.GONE);
		mListWifi.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
		lyt_add_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the receive side of the device connection. It waits for an AP address, connects and
	 * sends the login request once. It then checks the socket every 500 ms and posts each reply to
	 * myHandler, stopping once the socket is closed or null.
	 */
	private class ReadTCPDataThread extends Thread {
		/**
		 * Fixed device endpoint; sendData reconnects to the same address and port 35192.
		 */
		private String serverIP = Constants.doorbellAp();
		private int serverPort = 35192;
		private InputStream inputStream = null;
		/**
		 * Cleared by stopThread and also right after the login request is sent. From that point
		 * the read loop runs on socket state alone, so close() is what ends it.
		 */
		boolean isRun = true;

		public ReadTCPDataThread() {
		}

		public void stopThread() {
			isRun = false;
		}

		public void run() {

			GLog.I(TAG, "2222--->new ReadTCPDataThread()--->run()");
			try {
				myHandler.sendEmptyMessage(REQ_WAITE);
				// Polls once a second until Wi-Fi holds a 192.168 address. stopThread ends the
				// wait early and skips the socket setup below.
				while (!getIp()) {
					if (isRun) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				GLog.I(TAG, "22-11--->new ReadTCPDataThread()--->run()--->检查当前连接的wifi的ip地址：getIp()="
						+ getIp());
				// GETIP_RESULT closes the wait dialog on both exits from the address wait,
				// including an early stopThread.
				myHandler.sendEmptyMessage(GETIP_RESULT);
				GLog.I(TAG, "3333--->new ReadTCPDataThread()--->run()--->myHandler---GETIP_RESULT");
				if (!isRun) {
					return;
				}
				// A socket already opened by sendData is reused. If the connect fails,
				// SOECKET_ERROR is posted and the thread returns without reading.
				if (mSocket == null) {

					GLog.I(TAG, "4444--->new ReadTCPDataThread()--->run()mSocket == null");

					try {

						mSocket = new Socket(serverIP, serverPort);
						out = mSocket.getOutputStream();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						myHandler.sendEmptyMessage(SOECKET_ERROR);
						return;
					}
				}

				// 首次请求，返回Wi-Fi列表
				if (isRun) {
					GLog.I(TAG, "5555--->new ReadTCPDataThread()--->run()isRun== true");
					// The login request is written before the input stream is taken. The device's
					// answer is the login reply that carries dwKey and dwIV, plus the network list
					// in WanNet mode.
					isRun = false;
				
					GLog.I(TAG, "日志跟踪：1.设备登录  请求 ---> new DMS_NET_WIFI_AP_LOGIN_REQ(addName,wFlag)命令的   请求 netFlag="
							+ netFlag + " addName=" + addName);
					DMS_NET_WIFI_AP_LOGIN_REQ wifiReq = new DMS_NET_WIFI_AP_LOGIN_REQ(
							addName, wFlag);
					sendData(wifiReq.serialize());
				}
				inputStream = mSocket.getInputStream();
				
					GLog.I(TAG, "6666--->new ReadTCPDataThread()--->run()isRun== true");
					
				// mSocket is read again on each pass, so close() on the main thread, which nulls
				// it, stops this loop.
				while (mSocket != null && mSocket.isConnected()
						&& !mSocket.isClosed()) {
					byte[] result = readFromInputStream(inputStream);
					GLog.I(TAG, "7777--->new ReadTCPDataThread()--->run()--->result.length="
							+ (result != null ? result.length : 0));
					if (result != null) {
						Message msg = new Message();
						msg.what = TCP_RECEIVED_DATA;
						Bundle bundleData = new Bundle();
						bundleData.putByteArray("msg", result);
						msg.setData(bundleData);
						myHandler.sendMessage(msg);
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					inputStream.close();
				}
				Log.i("ReadTCPDataThread", "ReadTCPDataThread exit.....");
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}

		/**
		 * Waits on available() until bytes are pending or the socket closes, reads that many bytes
		 * and lets DMS_NET_WIFI_AP_LOGIN_RESP.readWhole complete the message from the stream. It
		 * returns null when the socket closed with nothing pending or when any exception is
		 * thrown, including one from a null mSocket.
		 */
		public byte[] readFromInputStream(InputStream in) {
			// The buffer starts at 10240 bytes and grows to the pending count or the reply's length.
			byte[] inDatas = new byte[10240];
			int count = 0;
			try {
				// This loop spins without sleeping; it ends when data arrives or when close()
				// shuts the socket.
				while (count == 0 && !mSocket.isClosed()) {
					count = in.available();
				}

				if (count > 0) {
					GLog.I("readFromInputStream", " count " + count);
					if (count > inDatas.length) {
						inDatas = new byte[count];
					}
					int byteCount = 1024;
					int offset = 0;
					int ret;
					// Reads in steps of up to 1024 bytes until the pending count has been read.
					// Example: 2500 bytes pending gives reads of 1024, 1024 and 452, so offset
					// ends at 2500.
					do {
						if (mSocket.isClosed() == true)
							return null;
						ret = in.read(inDatas, offset, Math.min(byteCount, count - offset));
						if (ret > 0) {
							GLog.I("readFromInputStream", " ret " + ret);
							offset += ret;
						}
					} while (ret > 0 && offset < count);

					// The last argument is true only while the main thread has not yet handled any
					// reply. ifFirst is written on the main thread and read here on the reader
					// thread.
					byte[] retData = DMS_NET_WIFI_AP_LOGIN_RESP.readWhole(in, inDatas, offset, ifFirst == 0);
					GLog.I("readFromInputStream", " offset " + retData.length);
					return retData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Sends one request off the main thread, where Android does not allow network I/O. The data is
	 * written only when getIp and a ping to the device AP both pass; otherwise it is dropped
	 * without posting any message.
	 */
	private class SendTCPDataThread extends Thread {
		private byte[] data = null;

		public SendTCPDataThread(byte[] data) {
			this.data = data;
		}

		public void run() {
			if (getIp() && PingStatus(Constants.doorbellAp())) {
				sendData(data);
			}
			super.run();
		}

	}

	/**
	 * Reopens the connection to port 35192 when no stream exists yet or the socket is closed, then
	 * writes and flushes. A failure to connect or to write posts SOECKET_ERROR. It runs on the
	 * calling thread, and both worker threads share mSocket and out through it.
	 */
	private void sendData(byte[] data) {
		if (out == null || mSocket.isClosed()) {
			try {
				mSocket = new Socket(Constants.doorbellAp(), 35192);
				out = mSocket.getOutputStream();
			} catch (Exception e) {
				Log.i(TAG, e.getMessage());
				myHandler.sendEmptyMessage(SOECKET_ERROR);
				return;
			}
		}

		try {
			out.write(data);
			out.flush();

		} catch (IOException e) {
			myHandler.sendEmptyMessage(SOECKET_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 is ConnectivityManager.TYPE_WIFI. The result is true only when Wi-Fi is connected and
	 * its address text contains "192.168.", the check that gates the reader thread and
	 * SendTCPDataThread.
	 */
	public boolean getIp() {
		ConnectivityManager conMann = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(1);
		if (wifiNetworkInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.i(TAG, "ip " + ip);
			if (ip.indexOf("192.168.") != -1) {
				GLog.I(TAG, "22-12--->new ReadTCPDataThread()--->run()--->getIp()--->wifiNetworkInfo.isConnected()=true");
				return true;
			}
		}
		GLog.I(TAG, "22-13--->new ReadTCPDataThread()--->run()--->--->wifiNetworkInfo.isConnected()=false");
		return false;
	}

	/**
	 * Blocks the caller until ping exits, which with three packets and a 1 s wait can take several
	 * seconds. The list click listener and the confirm button call it on the main thread.
	 */
	public boolean PingStatus(String address) {

		Process process = null;
		try {
			// Only the first three lines of ping output are read. The result is false when ping
			// exits with an error, when they contain "100% loss", or when anything throws.
			process = Runtime.getRuntime().exec("ping -c 3 -W 1 " + address);
			InputStreamReader r = new InputStreamReader(
					process.getInputStream());
			LineNumberReader returnData = new LineNumberReader(r);

			String returnMsg = "";
			String line = "";
			int cnt = 3;
			while ((line = returnData.readLine()) != null && cnt > 0) {
				GLog.I(TAG, "IP:" + address + " " + returnMsg);
				returnMsg += line;
				cnt--;
			}
			int exitValue = process.waitFor();
			process.destroy(); // ping stops after three packets and at most 1 s more
			if (exitValue != 0 || returnMsg.indexOf("100% loss") != -1) {
				GLog.I(TAG, "ping IP:" + address + " 100% loss ");

				return false;
			} else {
				System.out.println("与 " + address + " 连接畅通.");
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * WifiInfo gives the IPv4 address with the first octet in the low byte, so the octets are
	 * taken from low to high. Example: 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Closes the stream, then the socket, and nulls mSocket. Nulling mSocket ends the reader loop,
	 * and closing the socket makes the wait in readFromInputStream return.
	 */
	private void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mSocket != null) {
			try {
				mSocket.close();
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Device name from the intent; it goes into the login request and travels with the added
	 * device in the events and the finish screen.
	 */
	private String addName;
	/**
	 * Flag sent in the login request and the LAN add request; initData replaces it according to
	 * netFlag.
	 */
	private short wFlag = WIFI_AP_CONF_FLAG;

	/**
	 * Builds JSON text of the form
	 * {"userAesKeyIV":["devid|adminKey|adminIv","null|key1|iv1","null|key2|iv2","null|key3|iv3"]},
	 * with each key and IV Base64 encoded from the device result. With no result all four parts
	 * stay null, and string concatenation then yields "nullnullnullnull".
	 */
	private String getIevinnerinfo() {
		String devinnerinfo0 = null;
		String devinnerinfo1 = null;
		String devinnerinfo2 = null;
		String devinnerinfo3 = null;

		if (mWifi_ap_result != null) {
			devinnerinfo0 = "{\"userAesKeyIV\":[\""
					+ mWifi_ap_result.getDevID()
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminKey)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminIv)
					+ "\",";
			devinnerinfo1 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey1)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv1) + "\",";
			devinnerinfo2 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey2)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv2) + "\",";
			devinnerinfo3 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey3)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv3) + "\"]}";
		}

		Log.i("MainActivity", "upload innerinfo---->\n" + (devinnerinfo0 != null));
		return devinnerinfo0 + devinnerinfo1 + devinnerinfo2 + devinnerinfo3;
	}

	/**
	 * Schedules a single run 120000 ms out. The task posts CHANGEWIFI_TIMEOUT while the phone has
	 * not yet been seen on the new network and UPLOAD_TIMEOUT afterwards. The caller runs
	 * stoptimer first, because a cancelled Timer cannot schedule again and one TimerTask cannot be
	 * scheduled twice.
	 */
	private void startTimer() {
		if (null == mTimer) {
			mTimer = new Timer();
		}

		if (null == mTimerTask) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (!isChangeWifiSuccessed) {
						myHandler.sendEmptyMessage(CHANGEWIFI_TIMEOUT);
					} else {
						myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
					}
				}
			};
		}

		mTimer.schedule(mTimerTask, 1000 * 60 * 2);
	}

	/**
	 * Cancels and drops both objects so the next startTimer builds fresh ones; with nothing
	 * scheduled it does nothing.
	 */
	private void stoptimer() {
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 重新登录
	 */
	private void reLogin() {

		// Posts user_login with the stored username and password; the listener runs later.
		// onSuccess closes the loading dialog first. Only retcode "0" saves the session and posts
		// REQ_UPLOAD; other retcodes, parse errors and onFailure change nothing else.
		String username = SharedPreferencesUtils.getString(mContext, "username", "");
		String userpwd = SharedPreferencesUtils.getString(mContext, "userpwd", "");
		Map<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("userpwd", userpwd);
		map.put("type", "3");
		map.put("device_isolation", "0");
		map.put("terminaltype", "0");
		HttpUtils utils = HttpUtils.getInstance(mContext);
		utils.doInit(map, mContext, "user_login");
		utils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				ShapeLoadingDialog.Dialog_dismiss();
				String jsonStr = jsonObject.toString();
				try {
					String data = jsonObject.getString("data");
					devidsJson = data;
					if (data != null) {
						GsonUtils.jsonToList(data, LoginDataEntity.class);
					}
					LoginInfoEntity loginInfoEntity = GsonUtils.jsonToEntity(
							jsonStr, LoginInfoEntity.class);
					if (loginInfoEntity.getRetcode().equals("0")) {
						sid = loginInfoEntity.getSid();
						userid = loginInfoEntity.getUserid();
						saveUserInfo();
						myHandler.sendEmptyMessage(REQ_UPLOAD);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
			}
		});
	}

	/**
	 * 登录成功之后保存登录信息到sp中。
	 */
	
	private void saveUserInfo() {
		// Stores sid, userid, devidsJson, the logged-in flag and the login time in milliseconds.
		// The log reads the values back from preferences and masks the password.
		long loginTime = System.currentTimeMillis(); // 记录下来登录的时间
		SharedPreferencesUtils.putString(mContext,
				"sid", sid);
		SharedPreferencesUtils
				.putString(mContext, "userid", userid);
		SharedPreferencesUtils.putString(mContext,
				"devidsJson", devidsJson);
		SharedPreferencesUtils.putBoolean(mContext,
				"isLoggedIn", true);
		SharedPreferencesUtils.putLong(mContext, "loginTime",
				loginTime);
		GLog.I(TAG, "登录成功，保存账号和密码："
				+ "\n isLoggedIn = "
				+ SharedPreferencesUtils
						.getBoolean(mContext, "isLoggedIn", false)
				+ "\n username = "
				+ SharedPreferencesUtils.getString(mContext,
						"username", "")
				+ "\n userpwd = ***"
				+ "\n sid = "
				+ SharedPreferencesUtils
						.getString(mContext, "sid", "")
				+ "\n userid = "
				+ SharedPreferencesUtils.getString(mContext,
						"userid", "")
				+ "\n loginTime = "
				+ SharedPreferencesUtils.getLong(mContext,
						"loginTime", 0L)
				+ "\n devidsJson = "
				+ SharedPreferencesUtils.getString(
						mContext, "devidsJson", ""));

	}


	@Override
	public void onClick(View v) {
		// Back leaves with RESULT_CANCELED; next, made visible by succefullayout, leaves with
		// RESULT_OK and posts the device event.
		switch (v.getId()) {
		case R.id.head_left:
			quit(false);
			break;
		case R.id.btn_next:
			quit(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Both outcomes close the socket, stop the reader and restart the server heartbeat that
	 * initData stopped, then finish. The success branch reads the IDs from mWifi_ap_result, so it
	 * needs a parsed device result.
	 */
	private void quit(boolean isSuccess) {
		GLog.I("March", "quit " + isSuccess);
		if (isSuccess) {
			GLog.I(TAG, "=---------------------P2P ID"
					+ mWifi_ap_result.getP2PID());
			GLog.I(TAG, "=---------------------addName" + addName);
			GLog.I(TAG, "=---------------------getDevID"
					+ mWifi_ap_result.getDevID());

			EventBus.getDefault().post(
					new AddDeviceEvent(mWifi_ap_result, addName));

			setResult(Activity.RESULT_OK);

		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		close();
		mReadTCPDataThread.stopThread();
		ServerHeartBitManger.start(getApplicationContext());
		finish();
	}

	/**
	 * Stops at the first zero byte and decodes the bytes before it as UTF-8.
	 */
	private static String byte2String(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0)
			len++;
		return new String(data, 0, len, StandardCharsets.UTF_8);
	}

	/**
	 * Counts the replies handled by Proc_SocketReadData. Count 1 is the login reply and 2 or more
	 * are device results; at 3 a failed parse shows the error dialog. The reader thread also reads
	 * it in readFromInputStream.
	 */
	private int ifFirst = 0;

	/**
	 * Runs on the main thread for each reply. The first reply is parsed as the login response;
	 * later replies are read as device results with the saved key and IV. The toast shows the
	 * running count.
	 */
	private void Proc_SocketReadData(byte[] data)
			throws UnsupportedEncodingException {
		GLog.I(TAG, "Proc_SocketReadData " + data.length + "Bytes");

		ifFirst += 1;
		ToastUtils.showShort(mContext, "ifFirst=" + ifFirst);
		if (ifFirst == 1) {
			GLog.I(TAG, "9999--->Proc_SocketReadData()--->ifFirst == 1");
			DMS_NET_WIFI_AP_LOGIN_RESP resp = new DMS_NET_WIFI_AP_LOGIN_RESP(
					data);
			dwKey = resp.dwKey;
			dwIV = resp.dwIV;
			GLog.I(TAG, "日志跟踪：2.设备登录  应答 ---> new DMS_NET_WIFI_AP_LOGIN_RESP(data)命令的   应答 netFlag="
					+ netFlag + " dwKey=" + "******" + " dwIV=" + "******");
			// Payload length after the login header. At 1448 bytes or more the whole remainder is
			// used, otherwise the header's own length field, and either value is clamped to the
			// bytes actually present. Example: with 300 bytes after the header and a field of
			// 5000, 300 is used; a negative field also becomes 300.
			int wDataLen = 0;
			if (data.length >= 1448) {
				wDataLen = data.length - DMS_NET_WIFI_AP_LOGIN_RESP.getLen();
			} else {
				wDataLen = resp.wDataLen;
			}
			int available = Math.max(0,
					data.length - DMS_NET_WIFI_AP_LOGIN_RESP.getLen());
			if (wDataLen < 0 || wDataLen > available) {
				wDataLen = available;
			}

			// In WanNet mode the payload is the device's network list as JSON text, cut at the
			// first zero byte. It fills the list, and choosing a row continues the flow in the
			// password dialog.
			if (netFlag.equals("WanNet")) {
				byte[] bytes = new byte[wDataLen];
				System.arraycopy(data, DMS_NET_WIFI_AP_LOGIN_RESP.getLen(),
						bytes, 0, wDataLen);
				String JsonString = byte2String(bytes);
				GLog.I(TAG, "ch--->str " + JsonString);
				
				if(JsonString!=null && (JsonString.contains("{") || JsonString.contains("["))){
					GLog.printJsonFormat(TAG, JsonString, "WiFI列表打印如下：");
				}
				
				mWIFIJson = GsonUtils.jsonToEntity(JsonString, WIFIJson.class);
				final MyWifiSSIDadapter mAdapter = new MyWifiSSIDadapter(
						mContext, mWIFIJson.getList());
				mListWifi.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mListWifi.setOnItemClickListener(wificlicklistener);

			} else {
				mListWifi.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.VISIBLE);
				startAnimation();
				time.start();
				GLog.I(TAG, "日志跟踪：3.内网：添加设备不配网 ---> new DMS_NET_WIFI_AP_ADD_DEV_REQ(wFlag)命令的  请求 netFlag="
						+ netFlag);
				DMS_NET_WIFI_AP_ADD_DEV_REQ LanNetReq = new DMS_NET_WIFI_AP_ADD_DEV_REQ(
						wFlag);

				try {
					new SendTCPDataThread(LanNetReq.serialize()).start();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} else if (ifFirst >= 2) {
			GLog.I(TAG, "10101010--->Proc_SocketReadData()--->ifFirst == 2");
			mWifi_ap_result = new DMS_NET_WIFI_AP_RESULT(data, dwKey, dwIV);

			if (mWifi_ap_result.ParaseContent()) {
				GLog.I(TAG, "Proc_SocketReadData(byte[] data) ---> mWifi_ap_result.getP2PID()="
						+ mWifi_ap_result.getP2PID());
				// Closing the socket here ends the reader loop, because the flow now either
				// changes network or leaves the screen.
				close();

				GLog.I("ifFirst >= 2切换wifi：AcWifiList", "Change to " + ssid);
				GLog.I(TAG, "日志跟踪：4.内外网添加设备共同返回 应答  ---> new DMS_NET_WIFI_AP_RESULT(data, dwKey, dwIV)命令的   应答 netFlag="
						+ netFlag + " dwKey=" + "******" + " dwIV=" + "******");

				// Joins the network the user chose, with the ssid and pwd saved by the password
				// dialog. It then marks the switch as unconfirmed and restarts the two-minute
				// timer. NEED_TO_CHECK_WIFI later sees the connection and schedules REQ_UPLOAD.
				if (netFlag.equals("WanNet")) {
					ChangeWiFi(ssid, pwd);
					isChangeWifiSuccessed = false;
					stoptimer();
					startTimer();
				} else {
					
					
					// Marks success so that the animation's end check does not open the failure
					// screen. Stops both timers and the reader, and posts AddDevEent with the
					// fixed "admin", "admin" values and "LanNet". It then returns to MainActivity
					// and removes this activity.
					ap_progress = 100;
					circleProgressBar.setProgress(ap_progress);
					netFlagAddDevIsSuccessed = true;
					close();
					stoptimer();
					time.cancel();
					mReadTCPDataThread.stopThread();
					String devid = mWifi_ap_result.getDevID();
					String p2pid = mWifi_ap_result.getP2PID();
									
					GLog.I(TAG, "内网添加设备到管理类:发EventBus消息之前检查参数值： "
							+ "\n devid=" + devid + "\n p2pid=" + p2pid);

					EventBus.getDefault().post(
							new AddDevEent(addName, devid, p2pid, 
									"admin", "admin", devid,
									getIevinnerinfo(), devType, "LanNet"));
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
			
					
					GLog.I(TAG, " 余下没有销毁的activity的数量："+ActivityManagerUtils
							.getInstance().getAllctivitiesCounts());
					
					ActivityManagerUtils.getInstance().finishActivity(this);
				}
				
			} else {
				GLog.I(TAG, "111111111--->Proc_SocketReadData()--->ifFirst == else");
				GLog.I(TAG, "=-----mWifi_ap_result.MD5Check() Failed");
				// A failed parse at count 2 waits for another reply. At count 3 the error dialog
				// offers only quit(false), and counts above 3 do nothing.
				if (ifFirst == 3) {
					close();
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", getText(
							R.string.com_err).toString(), false, getText(
							R.string.sure).toString(),
							new MyDialog2.OnMyDialogCallBack() {

								@Override
								public void OnButtonClick(int clickId) {
									quit(false);

								}
							});
				}

			}

		}
	}

	/**
	 * WifiInfo reports named SSIDs inside double quotes, so they are stripped; for example
	 * "\"Belling-A\"" becomes Belling-A. It returns an empty string when there is no connection
	 * info.
	 */
	private String getConnectSSID() {

		WifiInfo wi = getConnectedWifiInfo();
		if (wi == null)
			return "";

		String ssid = wi.getSSID();
		if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid.trim();

	}

	/**
	 * Turns Wi-Fi on first if it is off, so even an SSID lookup through getConnectSSID can change
	 * the device's state.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}

		WifiInfo wi = wm.getConnectionInfo();
		return wi;
	}

	/**
	 * Builds a configuration through WifiAdmin, type 1 for an empty password and type 3 otherwise.
	 * It takes a Wi-Fi lock that onDestroy releases, turns Wi-Fi on if needed and adds the network
	 * with true. It returns whether addNetwork succeeded, and mDevAPPwd must not be null, since
	 * length() is called on it.
	 */
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
		boolean success = false;
		WifiConfiguration wifiConfiguration = null; // 存放将要使用的无线配置
		GLog.I(TAG, "Change WiFi = " + mDevAP);
		if (mWifiAdmin == null)
			mWifiAdmin = new WifiAdmin(mContext);
		if (mDevAPPwd.length() == 0)
			wifiConfiguration = mWifiAdmin.CreateWifiInfo(mDevAP, "", 1);
		else
			wifiConfiguration = mWifiAdmin.CreateWifiInfo(mDevAP, mDevAPPwd, 3);

		mWifiAdmin.acquireWifiLock();
		if (wifiConfiguration != null) {
			if (!mWifiAdmin.isWifi()) {
				mWifiAdmin.openWifi();
			}

			if (!mWifiAdmin.addNetwork(wifiConfiguration, true)) {
				GLog.I("", "Can not ADD the SSID");
			} else {
				GLog.I("", "Change WiFi success");
				success = true;
			}
		}
		return success;
	}

	/**
	 * Stops the sources that post to the handler or touch views: the countdown, the timer, the
	 * animation and any queued messages. It then closes the socket, which also ends the reader
	 * loop, and releases the Wi-Fi lock.
	 */
	@Override
	protected void onDestroy() {
		time.cancel();
		stoptimer();
		stopAnimation();
		myHandler.removeCallbacksAndMessages(null);
		close();
		if (mWifiAdmin != null)
			mWifiAdmin.releaseWifiLock();
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * Continues only while the phone is still on the device AP, judged by an SSID containing
	 * "Belling-" or a successful ping; otherwise UPLOAD_TIMEOUT shows the timeout dialog. The row
	 * position indexes mWIFIJson's list directly, so the adapter must keep the same order.
	 */
	private AdapterView.OnItemClickListener wificlicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ((!getConnectSSID().equalsIgnoreCase("")
					&& getConnectSSID().indexOf("Belling-") != -1)
					|| PingStatus(Constants.doorbellAp())) {
				if (position <= mWIFIJson.getList().size()) {
					WifiListParams wifiset = mWIFIJson.getList().get(position);
					passwordInputDialog(wifiset,
							mContext.getText(R.string.ap_config_wifi_tip),
							null, mContext.getString(R.string.cancel),
							mContext.getString(R.string.sure), false);
				}

			} else {
				myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
			}
		}
	};
	/**
	 * isAdding guards the scheduling of REQ_UPLOAD, isChangeWifiSuccessed picks which timeout the
	 * two-minute task reports, and netFlagAddDevIsSuccessed is read by the animation's end check.
	 */
	boolean isAdding = false;
	boolean isChangeWifiSuccessed = false;
	private boolean netFlagAddDevIsSuccessed = false;
	/**
	 * Name and password of the chosen network, saved by the password dialog and used by ChangeWiFi
	 * once the device result arrives.
	 */
	public String pwd;
	public String ssid;

	/**
	 * Shows a password dialog for one scanned network, falling back to default strings for empty
	 * labels. Confirm requires 8 to 16 characters and the phone still on the device AP. It then
	 * sends the network settings, starts the progress view and the countdown, and closes the
	 * dialog and keyboard.
	 */
	private void passwordInputDialog(final WifiListParams wifiset,
			CharSequence titleStr, CharSequence hintStr, String cancelStr,
			String confirmStr, boolean isCancelOutSideClickEvent) {

		final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		final TextView tv_confirm = (TextView) view
				.findViewById(R.id.tv_confirm);

		if (titleStr != null && titleStr.equals("") == false) {
			tv_title.setText(titleStr);
		} else {
			tv_title.setText(mContext.getResources().getString(
					R.string.warm_prompt));
		}

		if (hintStr != null && hintStr.equals("") == false) {
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
		}

		if (cancelStr != null && cancelStr.equals("") == false) {
			tv_cancel.setText(cancelStr);
		} else {
			tv_cancel.setText(mContext.getResources().getString(
					R.string.cancel));
		}

		if (confirmStr != null && confirmStr.equals("") == false) {
			tv_confirm.setText(confirmStr);
		} else {
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent); // 设置点击Dialog外部任意区域关闭Dialog

		view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f)); // 设置高度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.CENTER; // 居中
		dialogWindow.setAttributes(lp);

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_input.getText() != null
						&& et_input.getText().toString().equals("") == false) {
					pwd = et_input.getText().toString();

					// 密码最小8个字符、最大16个字符
					if (pwd.length() >= 8 && pwd.length() <= 16) {
						if ((!getConnectSSID().equalsIgnoreCase("") && getConnectSSID()
								.indexOf("Belling-") != -1)
								|| PingStatus(Constants.doorbellAp())) {
							if (pwd == null) {
								pwd = "";
							}
							ssid = wifiset.getCsEssid();
							DMS_NET_WIFI_AP_INFO wifi_set_info = null;
							try {
								GLog.I(TAG, "日志跟踪：3.外网：添加设备并配网--->new DMS_NET_WIFI_AP_INFO(****)命令的  请求 netFlag="
										+ netFlag);
								// Built with dwIV and dwKey from the login reply, together with
								// the selected row's name, channel and security.
								wifi_set_info = new DMS_NET_WIFI_AP_INFO(
										wifiset.getCsEssid(),
										pwd,
										0,
										wifiset.getnChannel(),
										wifiset.getSecurity(),
										dwIV, dwKey);

							} catch (Exception e) {
							}

							try {
								new SendTCPDataThread(wifi_set_info
										.serialize()).start();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// From here the outcome rests on the device result reply, the
							// countdown's network checks and the animation's end check.
							mListWifi.setVisibility(View.GONE);
							circleProgressBar.setVisibility(View.VISIBLE);
							startAnimation();
							time.start();
							dialog.dismiss();
							et_input.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow().getDecorView()
									.getWindowToken(), 0);

						} else {
							myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
						}
					} else {
						et_input.setError(getString(R.string.pwd_length_is_illegal));
						et_input.requestFocus();
					}

				} else {
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(
							R.color.main_red));
					et_input.requestFocus();
				}

			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
		});

		dialog.show();
		// A one-shot timer shows the keyboard 500 ms after show(), then cancels itself so its
		// thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_input
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * Animates 1 to 101 over 40 s, repeating until end() is called. Each frame writes the value to
	 * the shared progress bar and sets colours by range. A frame reading exactly 100 stops the
	 * animation and runs the failure check; otherwise it stops only through stopAnimation.
	 */
	private void startAnimation() {

		Log.i(TAG, "startAnimation");
		animator = ValueAnimator.ofInt(1, 100 + 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 获得当前动画的进度值，整型，1-n
				progress = (Integer) animator.getAnimatedValue();
				// 让进度条显示
				circleProgressBar.setProgress(progress);

				if (progress == 0) {
					Canvas canvas = new Canvas();
					circleProgressBar.setBackgroundColor(getResources()
							.getColor(R.color.color_red_force));
					circleProgressBar.setProgressTextColor(getResources()
							.getColor(R.color.color_red_force));

				}

				if (progress > 0 && progress < 50) {
					circleProgressBar.setBackgroundColor(getResources()
							.getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources()
							.getColor(R.color.home_text_light_black));
				}

				if (progress >= 50) {
					circleProgressBar.setBackgroundColor(getResources()
							.getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources()
							.getColor(R.color.home_text_light_black));
				}

				if (progress == 100) {

					circleProgressBar.setProgressBackgroundColor(getResources()
							.getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources()
							.getColor(R.color.home_text_light_black));
					circleProgressBar.setProgressBackgroundColor(getResources()
							.getColor(R.color.color_red_back));
					circleProgressBar.setProgressTextColor(getResources()
							.getColor(R.color.color_red_force));

					animator.end();
					Log.i(TAG, "startAnimation ==> 100");
					// WanNet fails when there is no result or it lacks a device or P2P ID. The
					// other mode fails unless the LAN add already succeeded.
					if (netFlag != null && netFlag.equals("WanNet")) {
						if (mWifi_ap_result == null
								|| mWifi_ap_result.getDevID() == null
								|| mWifi_ap_result.getP2PID() == null) {
							intentAddFailingActivity();
						} 
					} else {

						if (netFlagAddDevIsSuccessed) {
							Log.i(TAG, "startAnimation ==> 100 netFlagAddDevIsSuccessed="
											+ netFlagAddDevIsSuccessed);
						} else {
							intentAddFailingActivity();
						}

					}

				}

			}
		});

		animator.setRepeatCount(-1); // 动画无限播放
		animator.setDuration(40000);// 执行n毫秒
		animator.start();

	}

	/**
	 * Called from onDestroy; it does nothing when no animation was started or it has already
	 * ended.
	 */
	private void stopAnimation() {
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}

	/**
	 * Closes the socket and stops the reader, opens AcConfigWifiFailed with this class's name
	 * under "from", then finishes. CLEAR_TOP with SINGLE_TOP reuses a failure screen already in
	 * the task.
	 */
	private void intentAddFailingActivity() {
		close();
		mReadTCPDataThread.stopThread();
		Log.i(TAG, "intentActivity ==>");
		Intent intent = new Intent(mContext, AcConfigWifiFailed.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", TAG);
		startActivity(intent);
		finish();

	}

	/**
	 * Moves the progress bar from 0 to 100 over two minutes. At each multiple of 10 above 10 it
	 * asks the handler to check the network. Example: 96000 ms left gives pro 80 and progress 20,
	 * which posts NEED_TO_CHECK_WIFI; 60000 ms left gives 50, which also posts it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			ap_progress = 100;
			circleProgressBar.setProgress(ap_progress);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 用于显示倒计时
			int pro = (int) (millisUntilFinished / (12 * 100));
			ap_progress = 100 - pro;
			GLog.I(TAG, "ap_progress " + ap_progress);
			if (ap_progress > 10 && ap_progress % 10 == 0) {
				myHandler.sendEmptyMessage(NEED_TO_CHECK_WIFI);
			}
			circleProgressBar.setProgress(ap_progress);
		}

	}

}
