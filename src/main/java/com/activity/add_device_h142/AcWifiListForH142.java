/*
 * Hands the credentials of a user-chosen Wi-Fi network to a device reached through its own access
 * point, then joins that network and moves on to the next screen. A ReadTCPDataThread waits for a
 * 192.168. address, opens a TCP socket to Constants.doorbellAp() on port 35192, sends a login
 * request and passes every reply to myHandler. Proc_SocketReadData treats the first reply as
 * dwKey, dwIV and the network list, and each later reply as a DMS_NET_WIFI_AP_RESULT. Picking a
 * network and entering a password sends the settings on a SendTCPDataThread and starts a
 * two-minute TimeCount and a progress animation. After a valid result the socket is closed and the
 * phone switches network; TimeCount then posts NEED_TO_CHECK_WIFI, which queues REQ_UPLOAD to open
 * AcConfigurFinish, while the timers and the animation lead to a timeout dialog or to
 * AcConfigWifiFailed.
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
import android.net.NetworkInfo.State;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.renvatec.DMS_NET_WIFI_AP_INFO;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_REQ;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_RESP;
import com.renvatec.DMS_NET_WIFI_AP_RESULT;
import com.server.entity.LoginDataEntity;
import com.ui.MyDialog2;
import com.ui.ShapeLoadingDialog;
import com.util.ActivityManagerUtils;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.HttpUtils.ResposeListener;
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
 * Handles only the back arrow and btn_next through onClick; taps on list rows go through
 * wificlicklistener.
 */
public class AcWifiListForH142 extends Activity implements OnClickListener {
	private Context mContext;
	private ListView mListWifi;
	private ImageView head_left, head_right;
	private TextView head_text;
	private LinearLayout lyt_add_ok;
	private Button btn_next;

	/**
	 * Written by TimeCount.onTick and by the animator from startAnimation, so the value on screen
	 * is whichever of them wrote last.
	 */
	private CircleProgressBar circleProgressBar;
	/**
	 * ssid PASSWORD
	 */
	public String pwd;
	/**
	 * IV host 协商密钥
	 */
	public int dwIV = 0;
	/**
	 * Both values are copied from the first reply and stay zero until it arrives. They are passed
	 * to DMS_NET_WIFI_AP_INFO when sending the settings and to DMS_NET_WIFI_AP_RESULT when reading
	 * the answer.
	 */
	public int dwKey = 0;
	/**
	 * Shared by the main thread, ReadTCPDataThread and SendTCPDataThread. close() nulls mSocket
	 * but leaves out set, and sendData reads that pair as a finished session.
	 */
	OutputStream out = null;
	Socket mSocket = null;
	public String netFlag = "WanNet";
	private String type;
	/**
	 * Set in the password dialog together with pwd, and read by ChangeWiFi only after a valid
	 * result has arrived.
	 */
	public String ssid;
	private String addName;
	private String devType;
	private String userid;
	private String sid;
	private String userpwd;
	private String username;
	private String devidsJson;
	private String terminaltype;

	private WifiAdmin mWifiAdmin = null;

	private ReadTCPDataThread mReadTCPDataThread = null;
	public WIFIJson mWIFIJson;
	/**
	 * Null until the second reply. It is assigned before ParaseContent runs, so a non-null value
	 * alone does not show that the reply parsed.
	 */
	private DMS_NET_WIFI_AP_RESULT mWifi_ap_result = null;
	public int ap_progress = 0;
	private ValueAnimator animator;
	private int progress;
	/**
	 * Created in initData; onDestroy and the timeout cases call cancel on it, so initData must
	 * have run first.
	 */
	private TimeCount time;
	boolean isFirstTry = true;
	boolean RegBroadCastRecver = false;
	private Timer mTimer;
	private TimerTask mTimerTask;
	boolean isWaitingConnectToDev = false;

	/**
	 * Message codes for myHandler. Work from threads, Timer tasks and network callbacks reaches
	 * the UI through these codes.
	 */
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
	private String TAG = getClass().getSimpleName();
	private int REQ_UPLOAD_TIMES = 2;

	/**
	 * Built with no Looper argument while the activity is being constructed on the main thread, so
	 * handleMessage always runs on the main thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the wait dialog, reports success and finishes every registered activity
			// except MainActivity.
			case -2:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext,mContext.getResources().getString(R.string.add_dev_sucecess));
				LogUtil.I(TAG,mContext.getResources().getString(R.string.add_dev_sucecess));
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			// Bytes read by ReadTCPDataThread, carried under the key "msg" of the message Bundle.
			case 1:
				Bundle b = msg.getData();
				byte[] resultTmp = b.getByteArray("msg");
				try {
					GLog.I(TAG, "8888获取到wifi数据了，准备加载到wifi列表");
					Proc_SocketReadData(resultTmp);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case UPLOAD_OK:
				succefullayout();
				break;
			// Posted by sendData or ReadTCPDataThread when a socket cannot be opened or written
			// to; only a toast is shown.
			case SOECKET_ERROR:
				AlertUtils.toastShortError(mContext,"Some Errors in Connecting to Belling,Please quit and try again.");
				break;
			// Both timeouts share one dialog, whose button calls quit(false) and so returns
			// RESULT_CANCELED.
			case CHANGEWIFI_TIMEOUT:
			case UPLOAD_TIMEOUT:
				time.cancel();
				MyDialog2.initMyDialogBy1Buttoon(AcWifiListForH142.this, "",getText(R.string.web_timeout).toString(), false,
						getText(R.string.sure).toString(),
						new MyDialog2.OnMyDialogCallBack() {
							@Override
							public void OnButtonClick(int clickId) {
								quit(false);
							}
						});
				break;
			// Needs mWifi_ap_result to be set. The NEED_TO_CHECK_WIFI branch schedules this
			// message only when it is. The socket, both timers and the reader are stopped before
			// leaving the screen.
			case REQ_UPLOAD:
				REQ_UPLOAD_TIMES = 3;
				close();
				stoptimer();
				time.cancel();
				mReadTCPDataThread.stopThread();
				String devid = mWifi_ap_result.getDevID();
				String p2pid = mWifi_ap_result.getP2PID();
				LogUtil.I(TAG,"添加Belling类型的设备REQ_UPLOAD：登录成功后，发送添加设备的请求指令，打印结果:\n\n devid=" + devid + "\n p2pid="+ p2pid);
				
				Intent intent = new Intent(mContext,AcConfigurFinish.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle extras = new Bundle();
				extras.putString("uid", devid);
				extras.putString("p2pid", p2pid);
				extras.putString("devname", addName);
				// getIevinnerinfo turns the admin and share keys of the result into the JSON text
				// passed as "devinnerinfo".
				extras.putString("devinnerinfo", getIevinnerinfo());
				extras.putString("from", "AcAPConnectWifiForVR");
				extras.putString("devType", "1");
				intent.putExtras(extras);
				startActivity(intent);
				
				GLog.I(TAG, "case REQ_UPLOAD://登录成功后，发送添加设备的请求指令。"
						+ " p2pid=" + p2pid + "\n mWifi_ap_result="
						+ mWifi_ap_result);
				// This event carries a null name, whereas quit(true) posts the same event with
				// addName.
				EventBus.getDefault().post(new AddDeviceEvent(mWifi_ap_result,null));
				finish();
				break;
			case REQ_WAITE:
				ShapeLoadingDialog.initMyProcessDialog(AcWifiListForH142.this,getText(R.string.wait).toString(), false);
				break;
			case GETIP_RESULT:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			case NEED_TO_RELOGIN:
				reLogin();
				break;
			// Runs about every ten percent of TimeCount's progress, checking whether the phone is
			// back on a working network after ChangeWiFi.
			case NEED_TO_CHECK_WIFI:
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					GLog.I(TAG, "netConnReceiver onReceive " + activeNetInfo.getState());
				}

				// Any connected and available network passes, mobile data included; the type
				// switch below only logs it.
				if ((activeNetInfo != null && activeNetInfo.getState() == State.CONNECTED)) {
					GLog.I(TAG, "isAvailable " + activeNetInfo.isAvailable()
							+ " isAdding " + isAdding);
					// isAdding lets this branch run once; mWifi_ap_result being set means a second
					// reply has been received.
					if (activeNetInfo.isAvailable() && !isAdding && mWifi_ap_result != null) {
						switch (activeNetInfo.getType()) {
						case (ConnectivityManager.TYPE_MOBILE):
							GLog.I(TAG, "TYPE_MOBILE");
							break;
						case (ConnectivityManager.TYPE_WIFI):
							GLog.I(TAG, "TYPE_WIFI " + getConnectSSID());
							break;
						}
						isAdding = true;
						isChangeWifiSuccessed = true;
						isFirstTry = true;
						// Removing a pending REQ_UPLOAD first keeps a single upload queued, three
						// seconds after the check that succeeded.
						if (myHandler.hasMessages(REQ_UPLOAD)) {
							GLog.I(TAG, "hasMessages REQ_UPLOAD");
							myHandler.removeMessages(REQ_UPLOAD);
						}
						// Flipping isChangeWifiSuccessed above makes the two-minute Timer report
						// UPLOAD_TIMEOUT instead of CHANGEWIFI_TIMEOUT if it fires.
						myHandler.sendEmptyMessageDelayed(REQ_UPLOAD, 3 * 1000);
						GLog.I(TAG, "sendEmptyMessageDelayed REQ_UPLOAD");
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set true only when the upload is scheduled and never reset in this class, so REQ_UPLOAD is
	 * scheduled from the network check at most once.
	 */
	boolean isAdding = false;
	boolean isChangeWifiSuccessed = false;
	/**
	 * Number of replies Proc_SocketReadData has handled: 1 means the login reply, 2 or more means
	 * a result. ReadTCPDataThread also reads it when calling readWhole.
	 */
	private int ifFirst = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, or Android throws. The screen
		// stays on through the two-minute wait.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_list_belling);
		initViews();
		initData();
	}

	private void initViews() {
		/* 获取上下文 */
		mContext = this;
		// Registers this screen so the -2 case can finish it with the others; onDestroy removes it
		// again.
		ActivityManagerUtils.getInstance().addActivity(AcWifiListForH142.this);
		mListWifi = (ListView) findViewById(R.id.mListWifi);
		head_text = (TextView) findViewById(R.id.head_text);
		head_left = (ImageView) findViewById(R.id.head_left);
		head_right = (ImageView) findViewById(R.id.head_right);
		lyt_add_ok = (LinearLayout) findViewById(R.id.lyt_add_ok);
		btn_next = (Button) findViewById(R.id.btn_next);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.roundProgressBar);

		head_left.setImageDrawable(getResources()
				.getDrawable(R.drawable.bg_back_selector));
		head_text.setText(R.string.wifi_setup);
		head_left.setOnClickListener(this);
		head_right.setOnClickListener(this);
		head_right.setImageResource(R.drawable.bg_refresh_selector);
		head_right.setVisibility(View.GONE);
		btn_next.setOnClickListener(this);
	}

	private void initData() {
		GLog.I(TAG, "1111--->initData()");
		Bundle extras = new Bundle();
		if (getIntent() == null) {
			devType = "0";
			netFlag = "WanNet";
		} else {
			devType = getIntent().getStringExtra("devType");
			netFlag = extras.getString("netFlag");
			addName = getIntent().getStringExtra("addName");
			GLog.I(TAG, "addName " + addName);
		}
		// Two minutes at 1.2-second ticks gives about 100 ticks, one per percent of ap_progress.
		time = new TimeCount(2 * 60 * 1000, 1200);// 构造CountDownTimer对象
		// Stops the server heartbeat while the phone is on the device's network; quit starts it
		// again.
		ServerHeartBitManger.stop();
		// The reader starts at once and shows the wait dialog until the phone has a 192.168.
		// address.
		mReadTCPDataThread = new ReadTCPDataThread();
		mReadTCPDataThread.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Swaps the progress circle and the list for the success layout and btn_next.
	 */
	private void succefullayout() {
		circleProgressBar.setVisibility(View.GONE);
		mListWifi.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
		lyt_add_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the connection lazily when there is no stream or the socket was closed. Any failure
	 * posts SOECKET_ERROR once and drops the data, with no retry. After close() (the screen is
	 * being left) the data is dropped.
	 */
	private void sendData(byte[] data) {
		if (out != null && mSocket == null) {
			return;
		}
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
	 * Returns true only when Wi-Fi is connected and its address, in dotted form, contains
	 * "192.168."; other networks return false.
	 */
	public boolean getIp() {
		boolean res = false;
		ConnectivityManager conMann = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// 获得IP:整型
			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.i(TAG, "ip " + ip);
			if (ip.indexOf("192.168.") != -1) {
				res = true;
				GLog.I(TAG,"22-12--->new ReadTCPDataThread()--->run()--->getIp()--->wifiNetworkInfo.isConnected()=true");
			}
		}
		if (!res) {
			GLog.I(TAG,"22-13--->new ReadTCPDataThread()--->run()--->--->wifiNetworkInfo.isConnected()=false");
		}
		return res;
	}

	/**
	 * Reads at most three lines of ping output. It returns false if ping exits with an error, if
	 * those lines contain "100% loss" or if the command throws.
	 */
	public boolean PingStatus(String ip) {
		try {
			// "-c 3" sends three echo requests and "-W 1" waits one second for each reply.
			Process process = Runtime.getRuntime().exec("ping -c 3 -W 1 " + ip);
			InputStreamReader r = new InputStreamReader(process.getInputStream());
			LineNumberReader returnData = new LineNumberReader(r);
			String returnMsg = "";
			String line = "";
			int cnt = 3;
			while ((line = returnData.readLine()) != null && cnt > 0) {
				GLog.I(TAG, "IP:" + ip + " " + returnMsg);
				returnMsg += line;// 将信息组合成字符串
				cnt--;
			}
			int exitValue = process.waitFor();
			process.destroy(); // ping stops after three packets and at most 1 s more
			if (exitValue != 0 || returnMsg.indexOf("100% loss") != -1) {
				GLog.I(TAG, "ping IP:" + ip + " 100% loss ");
				return false;
			} else {
				System.out.println("与 " + ip + " 连接畅通.");
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * out is closed but kept, and mSocket is nulled only if its close succeeds. The null mSocket
	 * ends the reader loop and makes sendData drop later data.
	 */
	private void close() {
		if (out != null) {
			try {
				out.close();// 关闭打印流
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mSocket != null) {
			try {
				mSocket.close();// 关闭客户端
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds {"userAesKeyIV":[...]} with four "id|key|iv" strings, each key and IV in Base64: the
	 * first uses the device ID with the admin key and IV, the other three use "null" with share
	 * keys 1 to 3.
	 */
	private String getIevinnerinfo() {
		String keyIv = null;
		String shareKey1 = null;
		String shareKey2 = null;
		String shareKey3 = null;
		if (mWifi_ap_result != null) {
			keyIv = "{\"userAesKeyIV\":[\""
					+ mWifi_ap_result.getDevID()
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminKey)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminIv)
					+ "\",";
			shareKey1 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey1)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv1)
					+ "\",";
			shareKey2 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey2)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv2)
					+ "\",";
			shareKey3 = "\"null|"
					+ Base64Utils.encode(mWifi_ap_result.byShareKey3)
					+ "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv3)
					+ "\"]}";
		}

		// With no result every part stays null, and the string concatenation gives the text "null"
		// four times.
		return keyIv + shareKey1 + shareKey2 + shareKey3;
	}

	/**
	 * A one-shot two-minute timeout. The task reads isChangeWifiSuccessed only when it fires, to
	 * choose between the two timeout codes.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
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
		mTimer.schedule(mTimerTask, 2 * 60 * 1000);// 换wifi超时两分钟
	}

	/**
	 * Nulls both objects so that the next startTimer builds a fresh Timer and TimerTask; a
	 * cancelled Timer cannot schedule again.
	 */
	private void stoptimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Logs in with the username and password saved in SharedPreferences. The result arrives
	 * through the listener set below, and a failure does nothing.
	 */
	private void reLogin() {
		String username = SharedPreferencesUtils.getString(mContext, "username", "");
		String userpwd = SharedPreferencesUtils.getString(mContext, "userpwd", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("userpwd", userpwd);
		map.put("type", "3");
		map.put("device_isolation", "0");
		map.put("terminaltype", "0");
		HttpUtils utils = HttpUtils.getInstance(this);

		utils.doInit(map, this, "user_login");

		utils.setResposeListener(new ResposeListener() {

			@Override
			public void onSuccess(JSONObject jsonObject)  {
				ShapeLoadingDialog.Dialog_dismiss();
				String jsonStr = jsonObject.toString();
				try {
					String data = jsonObject.getString("data");
					devidsJson = data;
					if (data != null) {
						GsonUtils.jsonToList(data, LoginDataEntity.class);
					}

					LoginInfoEntity loginInfoEntity = GsonUtils.jsonToEntity(jsonStr, LoginInfoEntity.class);
					// Only retcode "0" saves sid and userid and posts REQ_UPLOAD. A missing "data"
					// field throws JSONException before this check, so nothing is saved.
					if (loginInfoEntity.getRetcode().equals("0")) {
						sid = loginInfoEntity.getSid();
						userid = loginInfoEntity.getUserid();
						saveUserInfo();
						myHandler.sendEmptyMessage(REQ_UPLOAD);
					}
				} catch (JSONException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {

			}
		});
	}

	/**
	 * Writes the session and the device list JSON from reLogin, marks the user as logged in with
	 * the current time, then logs the stored values read back.
	 */
	private void saveUserInfo() {
		long loginTime = System.currentTimeMillis();
		SharedPreferencesUtils.putString(mContext, "sid", sid);
		SharedPreferencesUtils.putString(mContext, "userid", userid);
		SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
		SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
		SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);

		GLog.I(TAG,
				"登录成功，保存账号和密码："
						+ "\n isLoggedIn = "
						+ SharedPreferencesUtils.getBoolean(mContext,
								"isLoggedIn", false)
						+ "\n username = "
						+ SharedPreferencesUtils.getString(mContext,
								"username", "")
						+ "\n sid = "
						+ SharedPreferencesUtils
								.getString(mContext, "sid", "")
						+ "\n userid = "
						+ SharedPreferencesUtils.getString(mContext, "userid",
								"")
						+ "\n loginTime = "
						+ SharedPreferencesUtils.getLong(mContext, "loginTime",
								0)
						+ "\n devidsJson = "
						+ SharedPreferencesUtils.getString(mContext,
								"devidsJson", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			quit(false);
			break;
		case R.id.btn_next:
			quit(true);
			break;
		}
	}

	/**
	 * With f true, mWifi_ap_result is dereferenced, so a result must exist. Either way the socket
	 * is closed, the reader stopped and the heartbeat restarted before finishing.
	 */
	private void quit(boolean f) {
		GLog.I("March", "quit " + f);
		if (f) {
			GLog.I(TAG,"=---------------------P2P ID"+mWifi_ap_result.getP2PID());
			GLog.I(TAG,"=---------------------addName"+addName);
			GLog.I(TAG,"=---------------------getDevID"+mWifi_ap_result.getDevID());
			EventBus.getDefault().post(new AddDeviceEvent(mWifi_ap_result,addName));
			setResult(RESULT_OK);
		} else
			setResult(RESULT_CANCELED);
		close();
		mReadTCPDataThread.stopThread();
		ServerHeartBitManger.start(getApplicationContext());
		finish();
	}

	/**
	 * Stops at the first zero byte, or takes the whole array if there is none; an empty array
	 * gives "". The bytes are decoded as UTF-8.
	 */
	private static String getString(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != '\0')
			len++;
		return new String(data, 0, len, StandardCharsets.UTF_8);
	}

	/**
	 * 数据接收包括两种的处理
	 * 
	 * @param data
	 * @throws UnsupportedEncodingException
	 */
	private void Proc_SocketReadData(byte[] data)
			throws UnsupportedEncodingException {
		GLog.I(TAG, "Proc_SocketReadData " + data.length + "Bytes");
		// Counting happens here on the main thread, so the first reply is the one that arrives
		// while the count goes from 0 to 1.
		ifFirst++;
		ToastUtils.showShort(mContext, "ifFirst="+ifFirst);
		
		if (ifFirst == 1) {
			GLog.I(TAG, "9999--->Proc_SocketReadData()--->ifFirst == 1");
			/**
			 * 1.处理第一次接收到的wifi列表
			 */
			DMS_NET_WIFI_AP_LOGIN_RESP RESP = new DMS_NET_WIFI_AP_LOGIN_RESP(data);
			dwKey = RESP.dwKey;
			dwIV = RESP.dwIV;
			int wDataLen;
			// Packets of 1448 bytes or more take everything after the header as JSON; shorter ones
			// use the header's own wDataLen.
			if (data.length >= 1448) {
				wDataLen = data.length
						- DMS_NET_WIFI_AP_LOGIN_RESP.getLen();
			} else {
				wDataLen = RESP.wDataLen;
			}
			// Clamps the length into [0, packet length minus header]. For example, a 600-byte
			// packet whose header claims 900 bytes copies only 600 minus the header length.
			int maxDataLen = Math.max(0, data.length - DMS_NET_WIFI_AP_LOGIN_RESP.getLen());
			if (wDataLen < 0 || wDataLen > maxDataLen) {
				wDataLen = Math.max(0, Math.min(wDataLen, maxDataLen));
			}
			byte[] ch = new byte[wDataLen];
			System.arraycopy(data,  DMS_NET_WIFI_AP_LOGIN_RESP.getLen(), ch, 0, wDataLen);
			String JsonString = getString(ch);
			GLog.I(TAG, "ch--->str " + JsonString);
			if ((JsonString != null)&& (JsonString.contains("{")||JsonString.contains("[")) ) {
				GLog.printJsonFormat(TAG, JsonString, "WiFI列表打印如下：");
			}
			// The JSON must have a list under the name List for WIFIJson; the adapter and
			// wificlicklistener both read mWIFIJson.
			mWIFIJson = GsonUtils.jsonToEntity(JsonString,WIFIJson.class);
			MyWifiSSIDadapter mAdapter = new MyWifiSSIDadapter(this,mWIFIJson.getList());
			mListWifi.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mListWifi.setOnItemClickListener(wificlicklistener);
		} else if (ifFirst >= 2) {
			GLog.I(TAG, "10101010--->Proc_SocketReadData()--->ifFirst == 2");
			/**
			 * 2.处理连接wifi之后反馈的结果，然后切换wifi
			 */
			mWifi_ap_result = new DMS_NET_WIFI_AP_RESULT(data, dwKey, dwIV);
			if (mWifi_ap_result.ParaseContent()) {
				GLog.I(TAG, "Proc_SocketReadData(byte[] data) ---> mWifi_ap_result.getP2PID()="+mWifi_ap_result.getP2PID());
				// Closing here nulls mSocket, which ends ReadTCPDataThread's loop before the phone
				// leaves the device's network.
				close();
				// 切换wifi
				GLog.I("ifFirst >= 2切换wifi：AcWifiList", "Change to " + ssid);
				ChangeWiFi(ssid, pwd);
				// Cleared so that a timeout before the network check succeeds reports
				// CHANGEWIFI_TIMEOUT.
				isChangeWifiSuccessed = false;
				// stoptimer runs first so that startTimer builds new objects; a TimerTask that was
				// already scheduled cannot be scheduled again.
				stoptimer();
				startTimer();
			} else {
				GLog.I(TAG, "111111111--->Proc_SocketReadData()--->ifFirst == else");
				GLog.I(TAG, "=-----mWifi_ap_result.MD5Check() Failed");
				// Only a failure on the third reply shows the error dialog. A failure on the
				// second reply stays silent and waits for another reply.
				if (ifFirst == 3) {
					close();
					MyDialog2.initMyDialogBy1Buttoon(AcWifiListForH142.this,"", getText(R.string.com_err).toString(), false,
						getText(R.string.sure).toString(),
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

	private String getConnectSSID() {
		WifiInfo wi = getConnectedWifiInfo();
		if (wi == null)
			return "";
		String ssid = wi.getSSID();
		// WifiInfo.getSSID quotes names it can decode as UTF-8, so "\"Home\"" becomes Home before
		// trimming.
		if (ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid.trim();
	}

	/**
	 * As a side effect, turns Wi-Fi on when it is off before reading the connection info.
	 */
	private WifiInfo getConnectedWifiInfo() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) { // 如果Wifi未打开，则尝试打开
			wm.setWifiEnabled(true);
		}
		return wm.getConnectionInfo();
	}

	/**
	 * 连接SSID AP
	 * 
	 * @param mDevAP
	 * @param mDevAPPwd
	 * @return
	 */
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
		boolean ret = false;
		GLog.I(TAG, "Change WiFi = " + mDevAP);
		if (mWifiAdmin == null) {
			mWifiAdmin = new WifiAdmin(this);
		}
		WifiConfiguration wifi;
		// Passes type 1 to CreateWifiInfo for an empty password and type 3 otherwise; mDevAPPwd
		// must not be null because its length is read.
		if (mDevAPPwd.length() == 0)
			wifi = mWifiAdmin.CreateWifiInfo(mDevAP, "", 1);
		else
			wifi = mWifiAdmin.CreateWifiInfo(mDevAP, mDevAPPwd, 3);
		// The Wi-Fi lock taken here is released in onDestroy.
		mWifiAdmin.acquireWifiLock();
		if (wifi != null) {
			if (!mWifiAdmin.isWifi())
				mWifiAdmin.openWifi();
			// Returns true only when addNetwork accepts the configuration; a null configuration
			// returns false without trying.
			if (!mWifiAdmin.addNetwork(wifi, true)) {
				GLog.I("", "Can not ADD the SSID");
			} else {
				GLog.I("", "Change WiFi success");
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Cancels both timers and the animation, then drops all queued handler messages so that no
	 * pending REQ_UPLOAD or timeout runs on a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		stoptimer();
		time.cancel();
		stopAnimation();
		myHandler.removeCallbacksAndMessages(null);
		close();
		if (mWifiAdmin != null) {
			mWifiAdmin
					.releaseWifiLock();
		}
		ActivityManagerUtils.getInstance().finishActivity(AcWifiListForH142.this);
		super.onDestroy();
	}

	/**
	 * 自定义对话框 1输入框 2按钮
	 * 
	 */
	private void passwordInputDialog(final WifiListParams wifiset,CharSequence titleStr, CharSequence hintStr,String cancelStr, String confirmStr,boolean isCancelOutSideClickEvent) {
		final Dialog dialog = new Dialog(mContext,R.style.NormalDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button,null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

		if (titleStr != null && !titleStr.equals("")) {
			tv_title.setText(titleStr);
		} else {
			tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
		}
		if (hintStr != null && !hintStr.equals("")) {
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
		}
		if (cancelStr != null && !cancelStr.equals("")) {
			tv_cancel.setText(cancelStr);
		} else {
			tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
		}
		if (confirmStr != null && !confirmStr.equals("")) {
			tv_confirm.setText(confirmStr);
		} else {
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);

		// 调整dialog背景大小
		view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f); // 宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		// 设置各个控件的点击响应
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field turns the hint red instead of showing an error; the dialog stays
				// open in both cases.
				if (et_input.getText() != null && !et_input.getText().toString().equals("")) {
					pwd = et_input.getText().toString();
					// Only passwords of 8 to 16 characters are sent; others get an inline error.
					if (pwd.length() >= 8 && pwd.length() <= 16) {

						// Goes ahead only if the phone is on an SSID containing the prefix tested
						// here or the access point answers ping; otherwise the timeout dialog
						// appears.
						if (( !getConnectSSID().equalsIgnoreCase("") && getConnectSSID().indexOf("Belling-") != -1 )|| PingStatus(Constants.doorbellAp())) {						
							if (pwd == null) {pwd = "";}
							ssid = wifiset.getCsEssid();
							DMS_NET_WIFI_AP_INFO wifi_set_info = null;
							try {
								// The settings are built with the dwIV and dwKey taken from the
								// login reply.
								wifi_set_info = new DMS_NET_WIFI_AP_INFO(wifiset.getCsEssid(),pwd, 0, wifiset.getnChannel(),wifiset.getSecurity(), dwIV, dwKey);
							} catch (Exception e) {}
							// Sent on a separate thread because sendData may open a socket, and
							// Android forbids network I/O on the main thread.
							try {new SendTCPDataThread(wifi_set_info.serialize()).start();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mListWifi.setVisibility(View.GONE);
							circleProgressBar.setVisibility(View.VISIBLE);
							startAnimation();
							// Starting TimeCount here begins the periodic NEED_TO_CHECK_WIFI
							// posts.
							time.start();
							dialog.dismiss();
							et_input.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
						} else {
							myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
						}
					} else {
						et_input.setError(getString(R.string.pwd_length_is_illegal));
						et_input.requestFocus();
					}
				} else {
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(R.color.main_red));
					et_input.requestFocus();
				}
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
				
			}
		});
		dialog.show();
		// Asks for the keyboard once, 500 ms after show(), from a Timer thread; the Timer cancels
		// itself after that one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);inputManager.showSoftInput(et_input, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * Holder for the network list parsed from the first reply; the list backs both the adapter and
	 * the row taps.
	 */
	public class WIFIJson {
		private List<WifiListParams> List;
		public WIFIJson() {
		}
		public void setList(List<WifiListParams> List) {
			this.List = List;
		}
		public List<WifiListParams> getList() {
			return List;
		}
	}

	public static final int WIFI_SCAN_PERMISSION_CODE = 50;

	/**
	 * Runs the same reachability check as the password dialog before opening it for the tapped
	 * entry.
	 */
	private OnItemClickListener wificlicklistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (( !getConnectSSID().equalsIgnoreCase("") && getConnectSSID().indexOf("Belling-") != -1 )|| PingStatus(Constants.doorbellAp())) {
				if (position <= mWIFIJson.getList().size()) {
					WifiListParams wifiset = mWIFIJson.getList().get(position);
					passwordInputDialog(wifiset, mContext.getText(R.string.ap_config_wifi_tip),null, mContext.getString(R.string.cancel),
										mContext.getString(R.string.sure), false);
				}
			} else {
				myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
			}
		}
	};

	/**
	 * Drives ap_progress from 0 to 100 over the two-minute wait and triggers the network checks.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time in whole ticks. For example, 60000 ms left gives 50, so ap_progress
			// is 50.
			int pro = (int) (millisUntilFinished / 1200);
			ap_progress = 100 - pro;
			GLog.I(TAG, "ap_progress " + ap_progress);
			// Posts the check when ap_progress is 20, 30 and so on up to 90, about every 12
			// seconds; 100 is set only in onFinish, which posts nothing.
			if ((ap_progress > 10) && (ap_progress % 10 == 0))
				myHandler.sendEmptyMessage(NEED_TO_CHECK_WIFI);
			circleProgressBar.setProgress(ap_progress);
		}

		@Override
		public void onFinish() {
			ap_progress = 100;
			circleProgressBar.setProgress(ap_progress);
		}
	}

	/**
	 * Runs a 1-to-101 animation lasting 40 seconds, repeated without end, alongside TimeCount.
	 */
	private void startAnimation() {
		Log.i(TAG, "startAnimation");
		animator = ValueAnimator.ofInt(1, 101);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = ((int) animator.getAnimatedValue());
				circleProgressBar.setProgress(progress);
				if (progress == 0) {
					new Canvas();
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.color_red_force));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
				}

				if (progress > 0 && progress < 50) {
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
				}

				if (progress >= 50) {
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
				}

				// Reaching 100 ends the animator. If no result with both a device ID and a P2P ID
				// exists by then, the failure screen opens.
				if (progress == 100) {
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));					
					animator.end();
					Log.i(TAG, "startAnimation ==> 100");
					if (mWifi_ap_result == null || mWifi_ap_result.getDevID() == null|| mWifi_ap_result.getP2PID() == null) {
						intentAddFailingActivity();
					}
				}
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(40000);
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null && animator.isRunning())
			animator.end();
	}

	/**
	 * Closes the socket and stops the reader before handing over to AcConfigWifiFailed and
	 * finishing.
	 */
	private void intentAddFailingActivity() {
		close();
        mReadTCPDataThread.stopThread();
		Log.i(TAG, "intentActivity ==>");
		final Intent intent2 = new Intent(mContext,AcConfigWifiFailed.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.putExtra("from", TAG);
		startActivity(intent2);
		finish();
	}

	/**
	 * Runs on its own thread: waits for the phone's address, opens the socket if needed, sends the
	 * login request and passes each reply to myHandler.
	 */
	private class ReadTCPDataThread extends Thread {
		private String serverIP = Constants.doorbellAp();
		private int serverPort = 35192;
		private InputStream inputStream = null;
		/**
		 * volatile because stopThread is called from the main thread while run reads the flag
		 * here.
		 */
		volatile boolean isRun = true;

		public void stopThread() {
			isRun = false;
		}

		@Override
		public void run() {
			GLog.I(TAG, "2222--->new ReadTCPDataThread()--->run()");
			try {
				// Shows the wait dialog, which GETIP_RESULT dismisses once the address check
				// passes or the thread is stopped.
				myHandler.sendEmptyMessage(REQ_WAITE);
				// Waits one second at a time until the phone has a matching address; stopThread()
				// ends this wait and skips opening the socket.
				while ((!getIp() && isRun)) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				GLog.I(TAG, "22-11--->new ReadTCPDataThread()--->run()--->getIp()="+getIp());
				myHandler.sendEmptyMessage(GETIP_RESULT);
				GLog.I(TAG, "3333--->new ReadTCPDataThread()--->run()--->myHandler---GETIP_RESULT");
				// A stop during the wait skips opening the socket altogether.
				if (!isRun)
					return;
				// Opens the socket here only if no other path has opened it yet.
				if (mSocket == null) {
					GLog.I(TAG,"4444--->new ReadTCPDataThread()--->run()mSocket == null");
					try {
						mSocket = new Socket(serverIP, serverPort);
						out = mSocket.getOutputStream();// 往服务器发送数据
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						myHandler.sendEmptyMessage(SOECKET_ERROR);
						return;
					}
				}
				if (isRun) {
					GLog.I(TAG, "5555--->new ReadTCPDataThread()--->run()isRun== true");
					// Clearing isRun makes the login request go out once. From here on stopThread
					// has no effect, and the loop below ends only when close() nulls or closes
					// mSocket.
					isRun = false;
					/*
					 * 发送登陆请求
					 */
					DMS_NET_WIFI_AP_LOGIN_REQ WIFI_REQ = new DMS_NET_WIFI_AP_LOGIN_REQ(addName);
					sendData(WIFI_REQ.serialize());

				}
				inputStream = mSocket.getInputStream();
				GLog.I(TAG, "6666--->new ReadTCPDataThread()--->run()isRun== true");
				Socket s;
				// Reads mSocket into a local each round, so a close() from the main thread ends
				// the loop at the next check.
				while ((s = mSocket) != null)
					if (s.isConnected() && !s.isClosed()) {
						byte[] result = readFromInputStream(inputStream);
						GLog.I(TAG,"7777--->new ReadTCPDataThread()--->run()--->result.length="+ (result != null ? result.length : -1));
						if (result != null) {
							Message msg = new Message();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putByteArray("msg", result);
							msg.setData(data);
							// Each reply is handed to the main thread as message 1; the thread
							// sleeps 500 ms before reading again.
							myHandler.sendMessage(msg);
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else
						break;
				if (inputStream != null)
					inputStream.close();
				Log.i("ReadTCPDataThread", "ReadTCPDataThread exit.....");
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}

		/**
		 * Busy-polls available() until data arrives or the socket closes. It then reads the pending
		 * count in chunks of up to 1024 bytes into a buffer of at least 10 KiB, then the rest of the
		 * reply, and returns a copy of what was read. It returns null if the socket closes or an
		 * exception is thrown.
		 */
		public byte[] readFromInputStream(InputStream in) {
			byte[] inDatas = new byte[10 * 1024];
			int ret = 0;
			int count = 0;
			try {
				while (count == 0 && !mSocket.isClosed()) {
					count = in.available();// 获取TCP可用数据的字节数目
				}
				if (count > 0) {// 如果客户端有消息接收
					GLog.I("readFromInputStream", " count " + count);
					if (count > inDatas.length)
						inDatas = new byte[count];
					int byteCount = 1024;
					int offset = 0;
					while (true) {
						if (mSocket.isClosed())
							return null;
						int readLen = Math.min(byteCount, count - offset);
						if (readLen <= 0)
							break;
						ret = in.read(inDatas, offset, readLen);// 读取客户端发来的信息，并把此信息放入buffer字节数组中,返回值是共读了多少位
						if (ret > 0) {
							GLog.I("readFromInputStream", " ret " + ret);
							offset += ret;
						}
						// Reading ends once the pending count is in, for example 2500 bytes read
						// as 1024 + 1024 + 452.
						if (ret <= 0)
							break;
					}
					// The last argument is true only until the handler has counted a first reply,
					// which lets readWhole treat the login reply differently.
					byte[] retData = DMS_NET_WIFI_AP_LOGIN_RESP.readWhole(in, inDatas, offset, ifFirst == 0);
					GLog.I("readFromInputStream", " offset " + retData.length);
					return retData;// 把接受的字节数组返回
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Carries one serialized payload and sends it off the main thread.
	 */
	private class SendTCPDataThread extends Thread {
		private byte[] data = null;

		public SendTCPDataThread(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			// Sends only when the phone has a 192.168. address and the access point answers ping;
			// otherwise the data is dropped with no message.
			if (getIp() && PingStatus(Constants.doorbellAp()))
				sendData(data);
			super.run();
		}
	}

}
