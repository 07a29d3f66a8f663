/*
 * Guides the phone through handing a doorbell the home Wi-Fi settings over a TCP link to the
 * doorbell's address on port 35192. A reader thread waits until the phone holds a 192.168. Wi-Fi
 * address, connects, sends a login request and passes each received packet to the main-thread
 * handler as message 1. The first packet is the login response: it holds the key and IV values and
 * a JSON Wi-Fi list, which is shown in the list. Tapping a network asks for its password and sends
 * the network details together with that key and IV. A later packet carries the result. When the
 * result parses, the phone switches to the chosen network, and the countdown's periodic
 * connectivity checks then queue REQ_UPLOAD, which opens the finish screen.
 */
package com.activity.add_device_belling;

import com.sellebex.Constants;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.ui.MyDialog2.OnMyDialogCallBack;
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

public class AcAddDevSelectWifiForBelling extends Activity implements OnClickListener {

	/**
	 * Wi-Fi list parsed from the first packet; item clicks index into its list, so it must be set
	 * before the click listener is attached.
	 */
	public WIFIJson mWIFIJson;

	private ListView mListWifi;

	/**
	 * Key and IV values taken from the login response; both the result parser and the network-info
	 * packet use them, and they stay 0 until the first packet is processed.
	 */
	public int dwIV = 0;

	public int dwKey = 0;

	/**
	 * Output stream and socket are shared by the reader thread, sendData and close(). close()
	 * nulls only mSocket, and sendData reads that combination as "closed on purpose".
	 */
	OutputStream out = null;

	Socket mSocket = null;

	/**
	 * Network name and password chosen in the dialog; ChangeWiFi uses them once the result packet
	 * parses.
	 */
	public String ssid = "";

	public String pwd = "";

	private WifiAdmin mWifiAdmin = null;

	private ReadTCPDataThread mReadTCPDataThread = null;

	/**
	 * Parsed configuration result, null until a packet after the first has parsed; REQ_UPLOAD,
	 * quit(true), getIevinnerinfo and the animation's end check read it.
	 */
	private DMS_NET_WIFI_AP_RESULT mWifi_ap_result = null;

	/**
	 * Countdown progress from 0 to 100, computed in TimeCount.onTick.
	 */
	public int ap_progress = 0;

	boolean isFirstTry = true;

	boolean isWaitingConnectToDev = false;

	private TextView head_text;

	private ImageView head_left;

	private ImageView head_right;

	private String addName;

	private Context mContext;

	/**
	 * 120 s countdown started when the password is confirmed; its ticks also drive the
	 * connectivity checks.
	 */
	private TimeCount time;

	private LinearLayout lyt_add_ok;
	private Button btn_next;
	private CircleProgressBar circleProgressBar;
	private String devType;

	private String devidsJson;
	private String sid;
	private String terminaltype;
	private String type;
	private String userid;
	private String username;
	private String userpwd;

	private String TAG = this.getClass().getSimpleName();

	/**
	 * Message codes handled by myHandler; the literal 1 carries a received packet and -2 shows the
	 * success toast.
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
	public static final int WIFI_SCAN_PERMISSION_CODE = 0x32;
	private int REQ_UPLOAD_TIMES = 2;

	/**
	 * Created on the main thread, so every UI change requested by the reader thread, the timers
	 * and the countdown runs here in message order.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETIP_RESULT:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			case -2:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.add_dev_sucecess));
				LogUtil.I(TAG, mContext.getResources().getString(R.string.add_dev_sucecess));
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			case NEED_TO_RELOGIN:
				reLogin();
				break;
			// Acts at most once per screen: isAdding blocks repeats, and nothing happens until a
			// result packet has been stored. It then marks the network change as done and queues
			// REQ_UPLOAD after 3 s. Any REQ_UPLOAD already pending is removed first, so only one
			// stays queued. The switch on network type only logs.
			case NEED_TO_CHECK_WIFI:
		    	 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		         NetworkInfo     	 netInfo = connMgr.getActiveNetworkInfo();
		         if (netInfo != null) {
		        	 GLog.I("AcWifiList", "netConnReceiver onReceive " + netInfo.getState());
		         }
		 		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
		 			GLog.I("AcWifiList", "isAvailable " + netInfo.isAvailable() + " isAdding " + isAdding);
		 			if (netInfo.isAvailable()) {
			         	 if (!isAdding && mWifi_ap_result != null) {
				             switch (netInfo.getType()) {
				             case ConnectivityManager.TYPE_WIFI:
				         		 GLog.I("AcWifiList", "TYPE_WIFI " + getConnectSSID());
				             	break;
				             case ConnectivityManager.TYPE_MOBILE:
				         		 GLog.I("AcWifiList", "TYPE_MOBILE");
				             	break;
				             }
				             isAdding = true;
				             
				             isChangeWifiSuccessed = true;

							 isFirstTry = true;
			            	 if (myHandler.hasMessages(REQ_UPLOAD)) {
			            		 myHandler.removeMessages(REQ_UPLOAD);
			            		 GLog.I("AcWifiList", "hasMessages REQ_UPLOAD");
			            	 }
				             myHandler.sendEmptyMessageDelayed(REQ_UPLOAD, 3000);
				             GLog.I("AcWifiList", "sendEmptyMessageDelayed REQ_UPLOAD");
		         		 }
		 			}
		         }
		 		break;
			// Expects mWifi_ap_result to be set. It tears down the socket, the watchdog, the
			// countdown and the reader flag before leaving, so nothing keeps writing to this
			// screen afterwards.
			case REQ_UPLOAD: {
				REQ_UPLOAD_TIMES = 3;
				close();
				stoptimer();
				time.cancel();
				mReadTCPDataThread.stopThread();
				
				
				String devid = mWifi_ap_result.getDevID();
				String p2pid = mWifi_ap_result.getP2PID();
				
        	    LogUtil.I(TAG, "添加Belling类型的设备REQ_UPLOAD：登录成功后，发送添加设备的请求指令，打印结果:\n\n devid=" + devid 
        	    		+ "\n p2pid=" + p2pid);
        	    

				Intent intent = null;
				{
					intent = new Intent(AcAddDevSelectWifiForBelling.this, AcConfigurFinish.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("uid", devid);
					bundle.putString("p2pid", p2pid);
					bundle.putString("devname", addName);
					// The device info JSON built from the result's Base64-encoded keys travels to
					// the finish screen along with both IDs.
					bundle.putString("devinnerinfo", getIevinnerinfo());
					bundle.putString("from", "AcAPConnectWifiForVR");

					bundle.putString("devType", "1");
					
					intent.putExtras(bundle);
					AcAddDevSelectWifiForBelling.this.startActivity(intent);
				}
        	    GLog.I(TAG, "case REQ_UPLOAD://登录成功后，发送添加设备的请求指令。" 
        	    		+ " p2pid=" + p2pid
        	    		+ "\n mWifi_ap_result=" + mWifi_ap_result 
        	    		);
				// This event carries a null name; the event posted from quit(true) carries
				// addName.
				EventBus.getDefault().post(new AddDeviceEvent(mWifi_ap_result, null));
				
				AcAddDevSelectWifiForBelling.this.finish();

			}
				break;
			case UPLOAD_OK: {
				succefullayout();
			}
				break;

			case SOECKET_ERROR:
				AlertUtils.toastShortError(AcAddDevSelectWifiForBelling.this, "Some Errors in Connecting to Belling,Please quit and try again.");
				break;
			// Both timeouts show the same one-button dialog, whose button leaves with
			// RESULT_CANCELED.
			case UPLOAD_TIMEOUT:
			case CHANGEWIFI_TIMEOUT:
				time.cancel();
				MyDialog2.initMyDialogBy1Buttoon(AcAddDevSelectWifiForBelling.this, "",
						getText(R.string.web_timeout).toString(), false, getText(R.string.sure).toString(), new OnMyDialogCallBack() {
							@Override
							public void OnButtonClick(int clickId) {
								quit(false);
							}
						});
				break;
			case REQ_WAITE:
				ShapeLoadingDialog.initMyProcessDialog(AcAddDevSelectWifiForBelling.this, getText(R.string.wait).toString(),false);
				break;
			// Packet bytes from the reader thread are parsed here on the main thread because
			// parsing can update the list view.
			case 1:
				byte[] array = msg.getData().getByteArray("msg");

				try {
					GLog.I(TAG, "8888获取到wifi数据了，准备加载到wifi列表");
					Proc_SocketReadData(array);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on so the device does not sleep during the up to two-minute
		// configuration.
		this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_wifi_list_belling);
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		mListWifi = (ListView) findViewById(R.id.mListWifi);

		head_text = (TextView) findViewById(R.id.head_text);
		head_left = (ImageView) findViewById(R.id.head_left);
		head_right = (ImageView) findViewById(R.id.head_right);
		lyt_add_ok = (LinearLayout) findViewById(R.id.lyt_add_ok);
		btn_next = (Button) findViewById(R.id.btn_next);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.roundProgressBar);

		head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));
		head_text.setText(R.string.wifi_setup);
		head_left.setOnClickListener(this);
		head_right.setOnClickListener(this);
		head_right.setImageResource(R.drawable.bg_refresh_selector);
		head_right.setVisibility(View.GONE);
		btn_next.setOnClickListener(this);

		addName = getIntent().getStringExtra("addName");
		Log.i("AcWifiList", "addName" + " " + addName);

		// 120000 ms at 1200 ms per tick gives about 100 ticks, matching the 0 to 100 progress
		// scale.
		time = new TimeCount(120000, 1200);
		
		// The server heartbeat is paused while the phone talks to the doorbell; quit() restarts
		// it.
		ServerHeartBitManger.stop();

		// Starts the reader thread at once, so it begins polling for a 192.168. address as soon as
		// the screen opens.
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		GLog.I(TAG, "1111--->initData()");
		Bundle b = new Bundle();
		// A started activity always has an intent, so in practice devType becomes "0".
		if(getIntent() != null){
			b= getIntent().getExtras();
			devType="0";
		}else{
			devType = getIntent().getStringExtra("devType");
		}
		

		mReadTCPDataThread = new ReadTCPDataThread();
		mReadTCPDataThread.start();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private boolean RegBroadCastRecver = false;

	/**
	 * The flag keeps the receiver from being registered twice, and keeps unRegBroadCast1 from
	 * unregistering a receiver that is not registered, which Android rejects with
	 * IllegalArgumentException.
	 */
	private void RegBroadCast1() {
		if (!RegBroadCastRecver) {
			RegBroadCastRecver = true;

			IntentFilter ins = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(netConnReceiver, ins);
		}
	}

	private void unRegBroadCast1() {
		if (RegBroadCastRecver) {
			RegBroadCastRecver = false;
			this.unregisterReceiver(netConnReceiver);
		}
	}

	private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	} ;

	/**
	 * Hides the progress ring and the list and shows the completion panel, whose next button leads
	 * to quit(true).
	 */
	private void succefullayout() {
		circleProgressBar.setVisibility(View.GONE);
		mListWifi.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
		lyt_add_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs only on the reader thread or a SendTCPDataThread, never on the main thread. It opens a
	 * connection when none exists or the old one is closed. Failures post SOECKET_ERROR.
	 */
	private void sendData(byte[] senddata) {
		// close() leaves out set but nulls mSocket, so this pair means the link was shut on
		// purpose and must not be reopened.
		if (out != null && mSocket == null) { // closed: the screen is being left
			return;
		}
		if (out == null || mSocket.isClosed()) {
			try {
				mSocket = new Socket(Constants.doorbellAp(), 35192);
				out = mSocket.getOutputStream();

			} catch (Exception e) {
				Log.i("AcWifiList", e.getMessage());
				myHandler.sendEmptyMessage(SOECKET_ERROR);
				return;
			}
		}
		try {
			out.write(senddata);
			out.flush();
		} catch (IOException e) {
			myHandler.sendEmptyMessage(SOECKET_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when Wi-Fi is connected and the dotted address contains "192.168."; the
	 * reader thread polls this before opening the socket.
	 */
	public boolean getIp() {
		boolean result = true;
		ConnectivityManager conMann = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.i("AcWifiList", "ip" + " " + ip);
			if (ip.indexOf("192.168.") != -1) {
				GLog.I(TAG, "22-12--->new ReadTCPDataThread()--->run()--->getIp()--->wifiNetworkInfo.isConnected()=true");
				return result;
			}
		}
		GLog.I(TAG, "22-13--->new ReadTCPDataThread()--->run()--->--->wifiNetworkInfo.isConnected()=false");
		return false;
	}

	/**
	 * Runs the system ping with 3 packets and a 1 s wait, then collects up to three output lines.
	 * The host counts as unreachable on a nonzero exit code or on output containing "100% loss".
	 * Any exception also yields false.
	 */
	public boolean PingStatus(String address) {
		boolean reachable = false;
		try {
			Process p = Runtime.getRuntime().exec("ping -c 3 -W 1 " + address);
			InputStreamReader r = new InputStreamReader(p.getInputStream());
			LineNumberReader returnData = new LineNumberReader(r);
			String returnMsg = "";
			int cnt = 3;
			String line = "";
			while ((line = returnData.readLine()) != null && cnt > 0) {
				GLog.I("AcWifiList", "IP:" + address + " " + returnMsg);
				returnMsg += line;
				cnt--;
			}
			int exitValue = p.waitFor();
			p.destroy(); // ping stops after three packets and at most 1 s more
			if (exitValue != 0 || returnMsg.indexOf("100% loss") != -1) {
				GLog.I("AcWifiList", "ping IP:" + address + " 100% loss ");
				return reachable;
			}
			System.out.println("与 " + address + " 连接畅通.");
			return true;
		} catch (Exception ex) {

		}

		return reachable;
	}

	/**
	 * WifiManager reports the address with its lowest byte first. For example, 0x0101A8C0 gives
	 * 192.168.1.1. The & 0xFF mask drops the sign bits that >> copies in, so a top byte of 0xC0
	 * still prints 192.
	 */
	public static String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Closing the socket also ends the reader loop, which checks isClosed(). mSocket is nulled but
	 * out is not; sendData relies on that to avoid reconnecting.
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
	 * Builds
	 * {"userAesKeyIV":["devid|adminKey|adminIv","null|k1|iv1","null|k2|iv2","null|k3|iv3"]}, with
	 * each key and IV Base64-encoded. Its one caller, REQ_UPLOAD, runs once a result is stored.
	 */
	private String getIevinnerinfo() {
		String retInfo = null;
		String retInfo2 = null;
		String retInfo3 = null;
		String retInfo4 = null;
		if (mWifi_ap_result != null) {
			retInfo = "{\"userAesKeyIV\":[\"" + mWifi_ap_result.getDevID() + "|" + Base64Utils.encode(mWifi_ap_result.byAdminKey) + "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminIv) + "\",";
			retInfo2 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey1) + "|" + Base64Utils.encode(mWifi_ap_result.byShareIv1)
					+ "\",";
			retInfo3 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey2) + "|" + Base64Utils.encode(mWifi_ap_result.byShareIv2)
					+ "\",";
			retInfo4 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey3) + "|" + Base64Utils.encode(mWifi_ap_result.byShareIv3)
					+ "\"]}";
		}
		Log.i("MainActivity", "upload innerinfo---->");

		return retInfo + retInfo2 + retInfo3 + retInfo4;
	}

	/**
	 * Drives the progress ring from the countdown; the animation started in passwordInputDialog
	 * writes the same bar.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ap_progress = 100;
			circleProgressBar.setProgress(ap_progress);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the time left: 60000 ms left gives pro = 50 and progress 50.
			// With 119999 ms left, pro = 99 and progress 1.
			int pro = (int) ((millisUntilFinished / 1200L));
			ap_progress = 100 - pro;
			GLog.I("AcWifiList", "ap_progress " + ap_progress);
			// Sends a connectivity check at 20, 30, ... 90 and 100. Ticks are not exact, so a
			// multiple of 10 can be hit twice or skipped.
			if (ap_progress > 10 && ap_progress % 10 == 0) {
				myHandler.sendEmptyMessage(NEED_TO_CHECK_WIFI);
			}
			circleProgressBar.setProgress(ap_progress);
		}
	}

	private Timer mTimer;

	private TimerTask mTimerTask;

	/**
	 * One-shot 120 s watchdog. It reports CHANGEWIFI_TIMEOUT if the network change was never
	 * confirmed, and UPLOAD_TIMEOUT otherwise.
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
		// A cancelled Timer or TimerTask cannot be scheduled again; stoptimer nulls both so the
		// next call here builds fresh ones.
		mTimer.schedule(mTimerTask, 120 * 1000);
	}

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
	 * isAdding is set once by the connectivity check. isChangeWifiSuccessed is cleared when a
	 * result parses and set when connectivity is confirmed.
	 */
	boolean isAdding = false; 

	boolean isChangeWifiSuccessed = false;

	/**
	 * Counts packets handled on the main thread: 1 means the login response, 2 and above mean
	 * result packets. The reader also passes ifFirst == 0 to readWhole to flag the first reply.
	 */
	private int ifFirst = 0;

	/**
	 * Logs in again through the "user_login" call with the stored credentials. On retcode "0" it
	 * stores the session and queues REQ_UPLOAD. Failures are ignored.
	 */
	private void reLogin() {
		
    	String username = SharedPreferencesUtils.getString(mContext, "username", "");
    	String userpwd =SharedPreferencesUtils.getString(mContext, "userpwd", "");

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
			public void onSuccess(JSONObject jsonObject) {
				ShapeLoadingDialog.Dialog_dismiss();
				String jsonStr = jsonObject.toString();
				try {
					String data = jsonObject.getString("data");
					// The raw "data" string is kept so saveUserInfo can store it as devidsJson.
					devidsJson = data;
					List<LoginDataEntity> loginDatas = null;
					if (data != null)
						loginDatas = GsonUtils.jsonToList(data, LoginDataEntity.class);

					
					LoginInfoEntity entity = GsonUtils.jsonToEntity(jsonStr, LoginInfoEntity.class);

					if (entity.getRetcode().equals("0")) {
						
						sid = entity.getSid();
						userid = entity.getUserid();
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
			public void onFailure(VolleyError error, String e) {
			}
		});
	}
    /**
     * Writes the session fields and the login time, then reads them back only to log them.
     */
    private void saveUserInfo() {
    	String username = SharedPreferencesUtils.getString(mContext, "username", "");
    	long loginTime = System.currentTimeMillis();
    	
		SharedPreferencesUtils.putString(mContext, "sid", sid);
		SharedPreferencesUtils.putString(mContext, "userid", userid);
		SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
		SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
		SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);

    	username = SharedPreferencesUtils.getString(mContext, "username", "");
    	String sid = SharedPreferencesUtils.getString(mContext, "sid", "");
    	String userid = SharedPreferencesUtils.getString(mContext, "userid", "");
    	boolean isLoggedIn = SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false);
    	String devidsJson = SharedPreferencesUtils.getString(mContext, "devidsJson", "");
    	loginTime = SharedPreferencesUtils.getLong(mContext, "loginTime", 0L);

    	GLog.I(TAG, "登录成功，保存账号和密码："
    			+ "\n isLoggedIn = " + isLoggedIn
    			+ "\n username = " + username 
				+ "\n sid = " + sid
    			+ "\n userid = " + userid
    			+ "\n loginTime = " + loginTime
    			+ "\n devidsJson = " + devidsJson
    			);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
	 * With f true it needs mWifi_ap_result, posts an AddDeviceEvent carrying addName and returns
	 * RESULT_OK. Both paths close the link, clear the reader flag and restart the heartbeat paused
	 * in onCreate.
	 */
	private void quit(boolean f) {
		GLog.I("March", "quit " + f);
		if (f) {
			GLog.I("AcWifiList", "=---------------------" + "P2P ID" + mWifi_ap_result.getP2PID());
			GLog.I("AcWifiList", "=---------------------" + "addName" + addName);
			GLog.I("AcWifiList", "=---------------------" + "getDevID" + mWifi_ap_result.getDevID());
			EventBus.getDefault().post(new AddDeviceEvent(mWifi_ap_result, addName));
			this.setResult(RESULT_OK);
		} else {
			this.setResult(RESULT_CANCELED);
		}
		close();
		mReadTCPDataThread.stopThread();
		
		ServerHeartBitManger.start(getApplicationContext());

		finish();
	}

	/**
	 * Decodes UTF-8 up to the first zero byte. For example, {'a','b',0,'c'} gives "ab", and a
	 * leading zero gives "".
	 */
	private static String getString(byte[] byteStr) {
		int len = 0;
		while (len < byteStr.length && byteStr[len] != 0)
			len++;
		return new String(byteStr, 0, len, StandardCharsets.UTF_8);
	}

	// First packet is the login response carrying the Wi-Fi list; later packets carry the config result.
	private void Proc_SocketReadData(byte[] arr) throws UnsupportedEncodingException {
		GLog.I("AcWifiList", "Proc_SocketReadData " + arr.length + "Bytes");
		// Counts every packet, so this count alone decides how each packet is read.
		ifFirst++;
		ToastUtils.showShort(mContext, "ifFirst=" + ifFirst);
		if (ifFirst == 1) {
			GLog.I(TAG, "9999--->Proc_SocketReadData()--->ifFirst == 1");

			DMS_NET_WIFI_AP_LOGIN_RESP resp = new DMS_NET_WIFI_AP_LOGIN_RESP(arr);

			dwKey = resp.dwKey;
			dwIV = resp.dwIV;
			int wDataLen = resp.wDataLen;
			// Bytes present after the fixed header. The declared length is trusted unless the
			// packet is 1448 bytes or longer, or claims more than is present. Example: with 300
			// bytes after the header and a declared 500, 300 are copied.
			int available = Math.max(0, arr.length - DMS_NET_WIFI_AP_LOGIN_RESP.getLen());
			if (arr.length >= 1448 || wDataLen > available) {
				wDataLen = available;
			}
			// A negative declared length becomes 0, giving an empty string.
			if (wDataLen < 0) {
				wDataLen = 0;
			}

			byte[] json = new byte[wDataLen];
			if (wDataLen > 0) {
				System.arraycopy(arr, DMS_NET_WIFI_AP_LOGIN_RESP.getLen(), json, 0, wDataLen);
			}
			String str = getString(json);
			GLog.I("AcWifiList", "ch--->str " + str);
			if(str != null && (str.contains("{") || str.contains("[")) ){
				GLog.printJsonFormat(TAG, str, "WiFI列表打印如下：");
			}
			
			// Gson fills WIFIJson from the text; the click listener is attached only after the
			// adapter holds the list.
			mWIFIJson = GsonUtils.jsonToEntity(str, WIFIJson.class);

			MyWifiSSIDadapter mAdapter = new MyWifiSSIDadapter(this, mWIFIJson.getList());
			mListWifi.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			mListWifi.setOnItemClickListener(wificlicklistener);

		} else if (ifFirst >= 2) {
			GLog.I(TAG, "10101010--->Proc_SocketReadData()--->ifFirst == 2");
			// The result is parsed with the key and IV taken from the login response.
			mWifi_ap_result = new DMS_NET_WIFI_AP_RESULT(arr, dwKey, dwIV);
			// On success the doorbell link is closed and the phone joins the chosen network.
			// isChangeWifiSuccessed is then cleared and the 120 s watchdog restarted; the
			// countdown's checks later confirm the change.
			if (mWifi_ap_result.ParaseContent()) {
				GLog.I("AcWifiList", "=---------------------" + mWifi_ap_result.getP2PID());
				close();
				GLog.I("ifFirst >= 2切换wifi：AcWifiList", "Change to " + ssid);
				ChangeWiFi(ssid, pwd);

				isChangeWifiSuccessed = false;
				stoptimer();
				startTimer();
			} else {
				GLog.I(TAG, "111111111--->Proc_SocketReadData()--->ifFirst == else");
				GLog.I("AcWifiList", "=-----mWifi_ap_result.MD5Check() Failed");
				// A failed result at packet 2 just waits for the next packet; a failure at packet
				// 3 closes the link and offers only a quit dialog.
				if (ifFirst == 3) {
					close();
					MyDialog2.initMyDialogBy1Buttoon(AcAddDevSelectWifiForBelling.this, "", getText(R.string.com_err).toString(), false, getText(R.string.sure).toString(), new OnMyDialogCallBack() {
						@Override
						public void OnButtonClick(int clickId) {
							quit(false);
						}
					});
				}
			}
		}
	}

	private OnItemClickListener wificlicklistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Goes on if the current SSID contains "Belling-" or the doorbell address answers a
			// ping; otherwise it shows the timeout dialog.
			if (!(!getConnectSSID().equalsIgnoreCase("") && getConnectSSID().indexOf("Belling-") != -1)) {
				if (!PingStatus(Constants.doorbellAp())) {
					myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
					return;
				}
			}
			if (position <= mWIFIJson.getList().size()) {
				final WifiListParams wifiset = mWIFIJson.getList().get(position);
				passwordInputDialog(wifiset, mContext.getText(R.string.ap_config_wifi_tip), null,
						mContext.getString(R.string.cancel), mContext.getString(R.string.sure), false);
			}
		}
	};


	/**
	 * WifiInfo.getSSID returns a UTF-8 name wrapped in quotes, so "\"Home\"" becomes Home. With no
	 * connection info the result is "".
	 */
	private String getConnectSSID() {
		String s = null;
		WifiInfo wi = getConnectedWifiInfo();
		if (wi == null) {
			s = "";
		} else {
			String ssid = wi.getSSID();
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			s = ssid.trim();
		}
		return s;
	}

	/**
	 * Side effect: turns Wi-Fi on if it is off.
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
	 * An empty password builds the configuration with mode 1 and an empty key; otherwise it uses
	 * mode 3 with the password. Returns true only when addNetwork accepts it. The Wi-Fi lock taken
	 * here is released in onDestroy.
	 */
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
		GLog.I("AcWifiList", "Change WiFi = " + mDevAP);
		boolean ret = false;
		if (mWifiAdmin == null) {
			mWifiAdmin = new WifiAdmin(this);
		}
		WifiConfiguration wifiConfig = null;
		if (mDevAPPwd.length() == 0) {
			wifiConfig = mWifiAdmin.CreateWifiInfo(mDevAP, "", 1);
		} else {
			wifiConfig = mWifiAdmin.CreateWifiInfo(mDevAP, mDevAPPwd, 3);
		}
		mWifiAdmin.acquireWifiLock();
		if (wifiConfig != null) {
			if (!mWifiAdmin.isWifi()) {
				mWifiAdmin.openWifi();
			}
			if (!mWifiAdmin.addNetwork(wifiConfig, true)) {
				GLog.I("", "Can not ADD the SSID");
			} else {
				GLog.I("", "Change WiFi success");
				ret = true;
			}
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		stoptimer();
		stopAnimation();
		myHandler.removeCallbacksAndMessages(null);
		close();
		if (mWifiAdmin != null) {
			mWifiAdmin.releaseWifiLock();
		}
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * Null or empty texts fall back to the string resources. The dialog is 75% of the screen wide
	 * and at least 23% of its height tall.
	 */
	private void passwordInputDialog(final WifiListParams wifiset, CharSequence titleStr, CharSequence hintStr, String cancelStr, String confirmStr, boolean isCancelOutSideClickEvent) {
		final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		
		if(titleStr != null && !titleStr.equals("")) {
			tv_title.setText(titleStr);
		}else {
			tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
		}
		if(hintStr != null && !hintStr.equals("")) {
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		}else {
			tv_hint.setVisibility(View.GONE);
		}
		if(cancelStr != null && !cancelStr.equals("")) {
			tv_cancel.setText(cancelStr);
		}else {
			tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
		}
		if(confirmStr != null && !confirmStr.equals("")) {
			tv_confirm.setText(confirmStr);
		}else {
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);
		view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f);
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only turns the hint red; no packet is sent.
				if (et_input.getText() == null || et_input.getText().toString().equals("")) {
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(R.color.main_red));
					et_input.requestFocus();
				}else {
					pwd = et_input.getText().toString();
					// Accepts 8 to 16 characters: 7 is rejected and 16 accepted.
					if (pwd.length() < 8 || pwd.length() > 16) {
						et_input.setError(getString(R.string.pwd_length_is_illegal));
						et_input.requestFocus();
					}else {
						if (!(!getConnectSSID().equalsIgnoreCase("") && getConnectSSID().indexOf("Belling-") != -1)) {
							if (!PingStatus(Constants.doorbellAp())) {
								myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								return;
							}
						}
						if (pwd == null)
							pwd = "";
						ssid = wifiset.getCsEssid();
						DMS_NET_WIFI_AP_INFO wifi_set_info = null;
						try {
							// The network name, password, channel and security come from the
							// tapped entry; dwIV and dwKey come from the login response.
							wifi_set_info = new DMS_NET_WIFI_AP_INFO(wifiset.getCsEssid(), pwd, 0, wifiset.getnChannel(), wifiset.getSecurity(), dwIV, dwKey);
						} catch (Exception e) {

						}
						try {
							// Sends on a new thread, because network I/O is not allowed on the
							// main thread.
							new SendTCPDataThread(wifi_set_info.serialize()).start();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Switches to the progress view and starts both the animation and the 120
						// s countdown.
						mListWifi.setVisibility(View.GONE);
						circleProgressBar.setVisibility(View.VISIBLE);
						startAnimation();
						time.start();

						dialog.dismiss();
						et_input.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
		});
		dialog.show();
		// Shows the keyboard after 500 ms, once the dialog window exists.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_input.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input, 0);
				timer.cancel();
			}
		}, 500);
	}

	private class SendTCPDataThread extends Thread {
		private byte[] data = null;

		public SendTCPDataThread(byte[] data) {
			this.data = data;
		}

		/**
		 * Sends only when getIp and the ping both succeed; otherwise the data is dropped and the
		 * watchdog or animation reports the failure.
		 */
		public void run() {
			if (getIp() && PingStatus(Constants.doorbellAp())) {
				sendData(data);
			}
			super.run();
		}
	}
	
    private ValueAnimator animator;
	private int progress;

	/**
	 * Counts from 1 to 101 over 40 s, about 0.4 s per step. At 100 it ends the animation and opens
	 * the failure screen if no result with both IDs is stored.
	 */
	private void startAnimation() {
		Log.i(TAG, "startAnimation");
		animator = ValueAnimator.ofInt(1, 101);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (int) animator.getAnimatedValue();
				circleProgressBar.setProgress(progress);

				if (progress == 0) {
					Canvas canvas = new Canvas();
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

				if (progress == 100) {
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
					animator.end();

					Log.i(TAG, "startAnimation ==> 100");
					if (mWifi_ap_result == null || mWifi_ap_result.getDevID() == null || mWifi_ap_result.getP2PID() == null) {
						intentAddFailingActivity();
					}
				}
			}
		});
		animator.setRepeatCount(-1);
		animator.setDuration(40000);
		animator.start();
	}

	/**
	 * Ends the animation only while it runs; onDestroy calls this.
	 */
	@SuppressWarnings("unused")
	private void stopAnimation() {
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}

	/**
	 * Closes the link and clears the reader flag before opening the failure screen and finishing.
	 */
	private void intentAddFailingActivity() {
		close();
		mReadTCPDataThread.stopThread();
		Log.i(TAG, "intentActivity ==>");
		Intent intent = null;
		intent = new Intent(mContext, AcConfigWifiFailed.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", "AcWifiList");
		startActivity(intent);
		finish();
	}

	private class ReadTCPDataThread extends Thread {
		private String serverIP = Constants.doorbellAp();
		private int serverPort = 35192;
		private InputStream inputStream = null;
		/**
		 * Cleared by stopThread and also by run() once the login request is sent; after that the
		 * receive loop depends only on the socket.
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
				
				// Shows the wait dialog; GETIP_RESULT dismisses it.
				myHandler.sendEmptyMessage(REQ_WAITE);
				
				// Polls once a second until the phone has a 192.168. Wi-Fi address, or until
				// stopThread is called.
				while (!getIp()) {
					if (!isRun) {
						break;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				GLog.I(TAG, "22-11--->new ReadTCPDataThread()--->run()--->getIp()=" + getIp());
				
				myHandler.sendEmptyMessage(GETIP_RESULT);

				GLog.I(TAG, "3333--->new ReadTCPDataThread()--->run()--->myHandler---GETIP_RESULT");
				if (!isRun) {
					return;
				}
				
				// Opens the socket only if sendData has not already done so.
				if (mSocket == null) {
					GLog.I(TAG, "4444--->new ReadTCPDataThread()--->run()mSocket == null");
					try {
						mSocket = new Socket(serverIP, serverPort);
						out = mSocket.getOutputStream();

					} catch (Exception e) {
						Log.e("AcWifiList", e.getMessage());
						myHandler.sendEmptyMessage(SOECKET_ERROR);
						return;
					}
				}
				
				if (isRun) {
					GLog.I(TAG, "5555--->new ReadTCPDataThread()--->run()isRun== true");
					
					// Clearing the flag first means the login request goes out only once per
					// thread.
					isRun = false;
					DMS_NET_WIFI_AP_LOGIN_REQ WIFI_REQ = new DMS_NET_WIFI_AP_LOGIN_REQ(addName);
					sendData(WIFI_REQ.serialize());

				}
				inputStream = mSocket.getInputStream();
				
				GLog.I(TAG, "6666--->new ReadTCPDataThread()--->run()isRun== true");
				
				// Ends when close() closes the socket. Each reply goes to the handler as message
				// 1, with a 500 ms pause between reads.
				while (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
					byte[] result = readFromInputStream(inputStream);

					GLog.I(TAG, "7777--->new ReadTCPDataThread()--->run()--->result.length="+ (result != null ? result.length : 0));
					if (result != null) {
						Message msg = new Message();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putByteArray("msg", result);
						msg.setData(b);
						myHandler.sendMessage(msg);
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (inputStream != null)
					inputStream.close();
				Log.i("ReadTCPDataThread", "ReadTCPDataThread exit.....");

			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}

		// Waits until data is available, then reads it in chunks of up to 1024 bytes until the
		// pending count has been read, then the rest of the reply; the buffer grows to what is waiting.
		public byte[] readFromInputStream(InputStream in) {

			// Starts with a 10 KB buffer and grows it if more bytes are waiting.
			byte[] inDatas = new byte[1024 * 10];
			int count = 0;
			int byteCount = 1024;

			int offset = 0;

			try {

				// Loops until available() reports bytes, returning null if the socket is closed
				// meanwhile.
				while (count == 0) {
					if (mSocket.isClosed()) {
						return null;
					}
					count = in.available();
				}

				if (count > 0) {
					GLog.I("readFromInputStream", " count " + count);
					if (count > inDatas.length) {
						inDatas = new byte[count];
					}

					do {
						if (mSocket.isClosed()) {
							return null;
						}

						// Reads at most 1024 bytes per call. For example, 2500 waiting bytes are
						// read as 1024, 1024 and 452.
						int ret = in.read(inDatas, offset, Math.min(byteCount, count - offset));
						if (ret > 0) {
							GLog.I("readFromInputStream", " ret " + ret);
							offset = offset + ret;
						}
						// Stops at end of stream or once the waiting count has been read.
						if (ret <= 0 || offset >= count) {
							break;
						}
					} while (true);
					// readWhole completes the reply from the stream; ifFirst is still 0 until the
					// first packet has been handled on the main thread.
					byte[] buf = DMS_NET_WIFI_AP_LOGIN_RESP.readWhole(in, inDatas, offset, ifFirst == 0);
					GLog.I("readFromInputStream", " offset " + buf.length);
					return buf;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	
	/**
	 * Gson target for the first packet's JSON; the List field is filled from the JSON key of the
	 * same name.
	 */
	public  class WIFIJson {
		private List<WifiListParams> List;

		public void setList(List<WifiListParams> List) {
			this.List = List;
		}

		public List<WifiListParams> getList() {
			return List;
		}
	}
}
