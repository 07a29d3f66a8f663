/*
 * Adds a device over one TCP socket while the phone is joined to the device's own access point. A
 * reader thread waits for a 192.168. Wi-Fi address, connects, sends a login request and posts each
 * received block to myHandler, which runs Proc_SocketReadData on the main thread. The first reply
 * yields the session key and IV and, for WanNet, a JSON Wi-Fi list; the picked network and its
 * password are sent back, while LanNet sends an add-device request at once. A later reply holds
 * the device result: WanNet then rejoins the chosen Wi-Fi and opens the finish screen, and LanNet
 * registers the device locally and opens playback.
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
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.adapter.MyWifiSSIDadapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.talrivo.WifiAdmin;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;
import com.entity.IOSInnerInfoEntity;
import com.entity.LoginInfoEntity;
import com.entity.WifiListParams;
import com.event.AddDeviceEvent;
import com.event.NotityRefreshLocalDevListEvent;
import com.google.gson.Gson;
import com.manager.EyeDeviceManager;
import com.renvatec.DMS_NET_WIFI_AP_ADD_DEV_REQ;
import com.renvatec.DMS_NET_WIFI_AP_INFO;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_REQ;
import com.renvatec.DMS_NET_WIFI_AP_LOGIN_RESP;
import com.renvatec.DMS_NET_WIFI_AP_RESULT;
import com.server.entity.DataBean;
import com.server.entity.LoginDataEntity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AcWifiListAPModeAddDevForH142_Local extends Activity implements View.OnClickListener{
	/**
	 * Message codes handled by myHandler; threads and timers post one of these instead of touching
	 * views, so the UI work they trigger runs on the main thread.
	 */
	private static final int CHANGEWIFI_TIMEOUT = 104;
	private static final int GETIP_RESULT = 106;
	private static final int TCP_RECEIVED_DATA = 1;
	private static final int SOECKET_ERROR = 102;
	private static final int UPLOAD_OK = 100;
	private static final int UPLOAD_FAILED = 101;
	private static final int UPLOAD_TIMEOUT = 103;
	private static final int REQ_UPLOAD = 99;
	private static final int POP_ACTIVITY = 303;
	private static final int NEED_TO_RELOGIN = 110;
	private static final int NEED_TO_CHECK_WIFI = 111;
	
	public static final int WIFI_SCAN_PERMISSION_CODE = 50;
	/**
	 * Header flags passed to the login and add-device requests; initData picks WIFI_AP_CONF_FLAG
	 * for WanNet and WIFI_AP_ADD_DEV_FLAG for any other netFlag and keeps the choice in wFlag.
	 */
	public static final short WIFI_AP_CONF_FLAG = -19901;
	public static final short WIFI_AP_ADD_DEV_FLAG = -19900;
	public static final short WIFI_AP_CMD_LOGIN_REQ = 4128;
	public static final short WIFI_AP_CMD_LOGIN_RSP = 4129;
	
	private static final int REQ_WAITE = 105;
	
	private Context  mContext;
	private ListView mListWifi;
	private TextView head_text;
	private ImageView head_left;
	private ImageView  head_right;
	private LinearLayout lyt_add_ok;
	
	/**wifi设置参数*/
	public String ssid;
	/**
	 * ssid and pwd are filled in by the password dialog; in WanNet mode ChangeWiFi rejoins this
	 * network once a valid device result arrives.
	 */
	public String pwd;
	/**加密的初始向量*/
	public  int dwIV = 0;
	/**加密的秘钥*/
	public  int dwKey = 0;
	/**
	 * Parsed network list from the first WanNet reply; wificlicklistener indexes into its list by
	 * the clicked row position.
	 */
	public  WIFIJson mWIFIJson;
	
	/**
	 * Socket and stream shared by the reader thread, the send threads and the main thread. close()
	 * nulls mSocket but leaves out set, and sendData treats that pair as closed and sends nothing,
	 * so no new socket is opened while the screen is being left.
	 */
	OutputStream out = null;
	Socket mSocket = null;
	/**
	 * WanNet means the device is given a Wi-Fi network and the phone rejoins it afterwards; any
	 * other value takes the local adding path. initData reads it from the intent extras.
	 */
	public String netFlag = "LanNet";
	
	private WifiAdmin mWifiAdmin = null;
	private ReadTCPDataThread mReadTCPDataThread = null;
	
	/**
	 * Device result built from each reply after the first, holding the device and P2P ids plus the
	 * admin and three share key/IV pairs; it is assigned even when ParaseContent then fails.
	 */
	private DMS_NET_WIFI_AP_RESULT mWifi_ap_result = null;//布林添加设备用到的
	private String devType = "1";
	private Button btn_next;
	
	private CircleProgressBar circleProgressBar;
	private ValueAnimator animator;
	private int progress;
	
	private String addName;
	
	/**
	 * Percentage shown while waiting, from 0 at the start of the countdown to 100 at its end; see
	 * TimeCount.onTick.
	 */
	public int ap_progress = 0;
	boolean isFirstTry = true;
	boolean RegBroadCastRecver = false;
	boolean isWaitingConnectToDev = false;
	private String TAG = this.getClass().getSimpleName();
	private short wFlag = WIFI_AP_CONF_FLAG;
	/**
	 * Set only in the LanNet branch once the device is registered; the animation's check at 100
	 * reads it so that success does not open the failure screen.
	 */
	private boolean netFlagAddDevIsSuccessed = false;
	private String devInnerInfoBase64Str = "";
	private int REQ_UPLOAD_TIMES = 2;
	/**
	 * Main-thread dispatcher for every step of the flow; background threads, timers and the
	 * countdown only post codes here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case UPLOAD_TIMEOUT:
				case CHANGEWIFI_TIMEOUT:
				{
					// Stops the countdown so no more network checks are posted while the timeout
					// dialog is up; confirming the dialog leaves with RESULT_CANCELED.
					time.cancel();
					MyDialog2.initMyDialogBy1Buttoon(mContext,"", getText(R.string.web_timeout).toString(), false,getText(R.string.sure).toString(), new MyDialog2.OnMyDialogCallBack() {
							@Override
							public void OnButtonClick(int clickId) {
								quit(false);
							}
						}
					);
					
				}
				break;
			case TCP_RECEIVED_DATA:
			{
				// The block arrives in the message bundle under the key msg, as ReadTCPDataThread
				// put it there.
				byte[] data = msg.getData().getByteArray("msg");
				try {
					GLog.I(TAG, "8888获取到wifi数据了，准备加载到wifi列表");
					Proc_SocketReadData(data);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case SOECKET_ERROR:
			{
				AlertUtils.toastShortError(mContext, getString(R.string.socket_error));
			}
			break;
			case UPLOAD_OK:
			{
				succefullayout();
			}
			break;
			case REQ_UPLOAD:
			{
				REQ_UPLOAD_TIMES = 3;
				// Final WanNet step: the socket, both timers, the countdown and the reader are
				// released before leaving, since the device socket is no longer used. It needs
				// mWifi_ap_result, which NEED_TO_CHECK_WIFI checks before posting this code.
				close();
				stoptimer();
				time.cancel();
				mReadTCPDataThread.stopThread();
				String devid = mWifi_ap_result.getDevID();
				String p2pid = mWifi_ap_result.getP2PID();
				
				LogUtil.I(TAG, "添加Belling类型的设备REQ_UPLOAD："
						+ "登录成功后，发送添加设备的请求指令，打印结果:"+ "\n\n"
						+ " devid=" + devid+ "\n"
						+ " p2pid=" + p2pid);

				Intent intent = new Intent(mContext, AcConfigurFinish.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("uid", devid);
				bundle.putString("p2pid", p2pid);
				bundle.putString("devname", addName);
				// Key/IV JSON from getIevinnerinfo, passed along with the device and P2P ids and
				// the chosen name.
				bundle.putString("devinnerinfo", getIevinnerinfo());
				bundle.putString("from", "AcAPConnectWifiForVR");
				bundle.putString("devType",  "1");
				intent.putExtras(bundle);
				startActivity(intent);
				GLog.I(TAG, "case REQ_UPLOAD://登录成功后，发送添加设备的请求指令。"
						+ " p2pid="+ p2pid
						+ "\n devinnerinfo="+ getIevinnerinfo()
						+ "\n mWifi_ap_result="+ mWifi_ap_result
						+ "\n mWifi_ap_result.byAdminKey="+ "******"
						+ "\n mWifi_ap_result.byAdminIv="+ "******");
				// Posted with a null name, whereas quit(true) posts addName.
				EventBus.getDefault().post(
						new AddDeviceEvent(mWifi_ap_result, null));
				finish();
			}
			break;
			
			case REQ_WAITE:
			{
				// Blocking wait dialog shown while the reader thread looks for a device address;
				// GETIP_RESULT dismisses it.
				ShapeLoadingDialog.initMyProcessDialog(mContext,getText(R.string.wait).toString(),false);					
			}
			break;
			
			case GETIP_RESULT:
			{
				ShapeLoadingDialog.Dialog_dismiss();					
			}
			break;
			case NEED_TO_RELOGIN:
			{
				reLogin();

			}
			break;
			case NEED_TO_CHECK_WIFI:
			{
				
				// Posted by the countdown at every tenth percent. Only when a network is connected
				// and available, no upload is scheduled yet and a device result exists does it
				// schedule the upload; isAdding then blocks repeats, and isChangeWifiSuccessed
				// makes the one-shot timer report UPLOAD_TIMEOUT instead of CHANGEWIFI_TIMEOUT.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				
				if(networkInfo !=null)GLog.I(TAG,"netConnReceiver onReceive "+networkInfo.getState());
				if (networkInfo != null&&networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					GLog.I(TAG,"isAvailable "+networkInfo.isAvailable()+" isAdding "+isAdding );
					if(networkInfo.isAvailable() && !isAdding && mWifi_ap_result != null){
						// The network type is only logged; mobile and Wi-Fi both lead to the
						// upload.
						switch (networkInfo.getType()) {
						case ConnectivityManager.TYPE_MOBILE:
							GLog.I(TAG,"TYPE_MOBILE");
							break;
						case ConnectivityManager.TYPE_WIFI:
							GLog.I(TAG,"TYPE_WIFI "+getConnectSSID());
							break;
						default:
							break;
						}
						
						isAdding = true;
						isChangeWifiSuccessed = true;
						isFirstTry = true;
		 				/** 上传添加设备 */
		 				if (myHandler.hasMessages(REQ_UPLOAD)) {
		 					GLog.I(TAG, "hasMessages REQ_UPLOAD");
		 					myHandler.removeMessages(REQ_UPLOAD);
		 				}
		 				myHandler.sendEmptyMessageDelayed(REQ_UPLOAD, 3000);
		 				GLog.I(TAG, "sendEmptyMessageDelayed REQ_UPLOAD");
					}
			}

			}
			break;
			
			// Shows the success toast, dismisses the wait dialog and finishes every activity
			// tracked by ActivityManagerUtils except MainActivity.
			case -2:
			{
				ShapeLoadingDialog.Dialog_dismiss();	
                ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.add_dev_sucecess));
        		LogUtil.I(TAG, mContext.getResources().getString(R.string.add_dev_sucecess));
        		ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	


	/**
	 * Set once the upload is scheduled, so later network checks do nothing.
	 */
	boolean isAdding = false;

	/**
	 * False until a network check has seen the phone connected after the switch; the one-shot
	 * timer reads it when it fires to choose CHANGEWIFI_TIMEOUT or UPLOAD_TIMEOUT.
	 */
	boolean isChangeWifiSuccessed = false;
	/**
	 * 120-second countdown driving ap_progress and the network checks; created in initData,
	 * started when a request goes out, and cancelled on success, timeout and destroy.
	 */
	private TimeCount time;
	private Timer  mTimer;  
	private TimerTask  mTimerTask;
	/**
	 * Session values filled by reLogin and written to preferences by saveUserInfo.
	 */
	private String devidsJson;
	private String sid;
	private String userid;
	private String username;
	private String userpwd;
	private String terminaltype;
	
	/**
	 * Count of reply blocks handled by Proc_SocketReadData: 1 is the login reply, 2 and more are
	 * device results, and a failed parse at 3 ends the flow. readFromInputStream reads it too, to
	 * tell the first reply apart.
	 */
	private int ifFirst =0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings come before setContentView, which Android requires for
		// requestWindowFeature; keeping the screen on lets the device stay awake through the wait
		// of up to two minutes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_list_belling);
		initViews();
		initData();
	}
	
	
	private void initViews() {
		// mContext is set first because handler cases, dialogs and helpers all use it; the
		// activity is also registered with ActivityManagerUtils, and onDestroy calls
		// finishActivity on it.
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		mListWifi = (ListView) findViewById(R.id.mListWifi);
		head_text =(TextView) findViewById(R.id.head_text);
		head_left =(ImageView) findViewById(R.id.head_left);
		head_right =(ImageView) findViewById(R.id.head_right);	
		lyt_add_ok 	= (LinearLayout) findViewById(R.id.lyt_add_ok);
		btn_next  	= (Button) findViewById(R.id.btn_next);
		
		circleProgressBar  	= (CircleProgressBar) findViewById(R.id.roundProgressBar);

		head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));
		head_text.setText(R.string.wifi_setup);
		head_left.setOnClickListener(this);  
		head_right.setOnClickListener(this);
        head_right.setImageResource(R.drawable.bg_refresh_selector);
        // The refresh button is wired up but hidden.
        head_right.setVisibility(View.GONE);
        
		btn_next.setOnClickListener(this);
		
	}
	
	/**
	 * Order matters here: the wait dialog goes up first, netFlag sets wFlag before the reader
	 * thread builds the login request, and the server heartbeat is stopped until quit restarts it.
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
    	GLog.I(TAG,"initData() ---> addName="+addName+" netFlag="+netFlag+" devType="+devType);
    	// For example netFlag WanNet sends WIFI_AP_CONF_FLAG, while LanNet sends
    	// WIFI_AP_ADD_DEV_FLAG.
    	if(netFlag.equals("WanNet")){
    		wFlag = WIFI_AP_CONF_FLAG;
    	}else{
    		wFlag = WIFI_AP_ADD_DEV_FLAG;
    	}

		
		// 120000 ms in 1200 ms ticks gives 100 ticks, so onTick can map the time left straight to
		// a 0 to 100 percentage.
		time = new TimeCount(120000, 1200);// 构造CountDownTimer对象

		ServerHeartBitManger.stop(); // 停止服务器心跳上报
		// The reader starts at once and polls for the device address on its own thread.
		mReadTCPDataThread = new ReadTCPDataThread();				
		mReadTCPDataThread.start();

	}


	
	@Override  
	protected void onNewIntent(Intent intent) {  
		super.onNewIntent(intent);  

	}  
	


	/**
	 * Hides the progress ring and the list and shows the next button, whose click calls
	 * quit(true).
	 */
	private void succefullayout(){
		circleProgressBar.setVisibility(View.GONE); 
		mListWifi.setVisibility(View.GONE); 
		btn_next.setVisibility(View.VISIBLE);
		lyt_add_ok.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes one serialized packet on the shared socket, connecting to the device address on port
	 * 35192 when no stream exists yet or the socket is closed. It runs on worker threads; a
	 * connect or write error posts SOECKET_ERROR and the packet is dropped with no retry.
	 */
	private void sendData(final byte[] data){
		if (out != null && mSocket == null) { // closed: the screen is being left
			return;
		}
		if ((out == null) || mSocket.isClosed()) {
			try {
				mSocket = new Socket(Constants.doorbellAp(), 35192);
				out = mSocket.getOutputStream();// 获得输出流
				GLog.I(TAG, "5555-11--->new ReadTCPDataThread()--->run()isRun== true ---> sendData(WIFI_REQ.serialize()) ---> try {out = mSocket.getOutputStream();//获得输出流}");
			} catch (Exception e) {
				myHandler.sendEmptyMessage(SOECKET_ERROR);

				GLog.I(TAG, "5555-12--->new ReadTCPDataThread()--->run()isRun== true ---> sendData(WIFI_REQ.serialize()) ---> catch {} ---> 异常信息："+e.getMessage());
				return;
			}
		}
		try {
			out.write(data);
			out.flush();
			GLog.I(TAG, "5555-13--->new ReadTCPDataThread()--->run()isRun== true ---> sendData(WIFI_REQ.serialize()) ---> try {out.write(data);out.flush();}");
		} catch (IOException e) {
			myHandler.sendEmptyMessage(SOECKET_ERROR);
			GLog.I(TAG, "5555-14--->new ReadTCPDataThread()--->run()isRun== true ---> sendData(WIFI_REQ.serialize()) ---> catch {} ---> 异常信息："+e.getMessage());
			e.printStackTrace();
		}
		
		
	}


	public boolean getIp() {
		boolean result = true;
			ConnectivityManager conMann = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if (wifiNetworkInfo.isConnected()){
		        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		        int ipAddress = wifiInfo.getIpAddress();
		        String ip = intToIp(ipAddress);
		        Log.i(TAG,"22-11--->new ReadTCPDataThread()--->run()--->getIp()--->ip="+ip);
		        if(ip.indexOf("192.168.")!=-1){
		        	GLog.I(TAG, "22-12--->new ReadTCPDataThread()--->run()--->getIp()--->wifiNetworkInfo.isConnected()=true");
		        	return result;
		        }
		    }
		GLog.I(TAG, "22-13--->new ReadTCPDataThread()--->run()--->getIp()--->wifiNetworkInfo.isConnected()=false");
		return false;
		
	}
	/**
	 * Runs the system ping with three probes and a one-second reply wait, reads at most three
	 * output lines, then waits for the process to exit. It returns false on a non-zero exit code,
	 * on output containing 100% loss, or on any exception such as the ping command failing to
	 * start.
	 */
	public boolean PingStatus(String ip) {  
		boolean result = false;
		try {
			// 判断网络ip地址是否相通
			Process p = Runtime.getRuntime().exec("ping -c 3 -W 1 " + ip);
			LineNumberReader returnData = null;
			String returnMsg = "";
			InputStreamReader rr=new InputStreamReader(p.getInputStream());
			returnData = new LineNumberReader(rr);
			String line = "";
			int cnt = 3;
			while(((line = returnData.readLine()) != null) && (cnt > 0)){
				GLog.I(TAG,"IP:"+ip+" "+returnMsg);
				returnMsg += line;
				cnt--;
			}
			// ping exits non-zero when no reply came back, so the exit code is the main test and
			// the text check is a second one.
			int exitValue = p.waitFor();
			p.destroy(); // ping stops after three packets and at most 1 s more

			if (exitValue != 0 || returnMsg.indexOf("100% loss")!=-1) {
				GLog.I(TAG, "ping IP:"+ip+" 100% loss ");
				return result;
			} else {
				System.out.println("与 " + ip + " 连接畅通.");
				return true;
			}
			
		} catch (Exception ex) {
			return result;
		}
	}
	/**
	 * WifiInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String intToIp(int ipInt) {

		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append( (ipInt >> 8) & 0xFF).append(".");
		sb.append( (ipInt >> 16) & 0xFF).append(".");
		sb.append( (ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	
	/**
	 * Closes the stream and the socket but nulls only mSocket, which is the closed marker that
	 * sendData and the reader loop check. Errors while closing are only printed.
	 */
	private void close(){
		if (out != null) {
			try {
				out.close(); // 关闭输出流
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mSocket != null) {
			try {
				mSocket.close(); // 关闭Socket
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Channel entries built in the LanNet branch, one per added device.
	 */
	private List<EyeDeviceChannelInfo> devChanInfo = new ArrayList<EyeDeviceChannelInfo>();

	private EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();
	

	/**
	 * Builds the inner-info JSON text
	 * {"userAesKeyIV":["devid|key|iv","null|key1|iv1","null|key2|iv2","null|key3|iv3"]} from the
	 * device result, with every key and IV Base64-encoded. The LanNet branch parses it back
	 * through GsonUtils and ParaseAdminKeyIV. With no result all four parts stay null and
	 * concatenate to the word null four times.
	 */
	private String getIevinnerinfo() {
		String strtmp_userKeyAesIV = null;
		String strtmp_shareKeyAesIV_1 = null;
		String strtmp_shareKeyAesIV_2 = null;
		String strtmp_shareKeyAesIV_3 = null;
		
		if(mWifi_ap_result != null){
			strtmp_userKeyAesIV = "{\"userAesKeyIV\":[\"" + mWifi_ap_result.getDevID() + "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminKey) + "|"
					+ Base64Utils.encode(mWifi_ap_result.byAdminIv) + "\",";
			strtmp_shareKeyAesIV_1 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey1) + "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv1)
					+ "\",";
			strtmp_shareKeyAesIV_2 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey2) + "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv2)
					+ "\",";
			strtmp_shareKeyAesIV_3 = "\"null|" + Base64Utils.encode(mWifi_ap_result.byShareKey3) + "|"
					+ Base64Utils.encode(mWifi_ap_result.byShareIv3)
					+ "\"]}";
			}
		// Only whether the inner info exists is logged; the keys are masked.
		Log.i("MainActivity", "upload innerinfo---->"+"\n"+(strtmp_userKeyAesIV != null ? "******" : null));
		return strtmp_userKeyAesIV+strtmp_shareKeyAesIV_1+strtmp_shareKeyAesIV_2
				+strtmp_shareKeyAesIV_3;
	}


	
    /**
     * Schedules a single check 120 seconds ahead. A Timer cannot be reused after cancel, so
     * stoptimer nulls both objects and this method creates fresh ones. When it fires it posts
     * CHANGEWIFI_TIMEOUT if no connection was seen after the switch, else UPLOAD_TIMEOUT; both
     * show the timeout dialog.
     */
    private void startTimer(){  
        if(mTimer == null){  
            mTimer = new Timer();  
        }  
          
        if(mTimerTask == null){  
            mTimerTask = new TimerTask() {  
                @Override  
                public void run() {  
                	if(!isChangeWifiSuccessed)
                	myHandler.sendEmptyMessage(CHANGEWIFI_TIMEOUT);  
                	else
                	myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);  
                }  
            };  
        }  
          
        mTimer.schedule(mTimerTask, 1000*120);  
          
    }  
      
   /**
    * Cancels the pending check and clears both objects; does nothing when none exists.
    */
   private void stoptimer(){  
            
        if (mTimerTask != null){
            mTimerTask.cancel();  
            mTimerTask = null;  
        }  

        if (mTimer != null){
            mTimer.cancel();  
            mTimer = null;  
        }              
    } 




	/**
	 * Logs in again with the stored username and password. On retcode 0 it keeps the device list,
	 * sid and userid, saves them and posts REQ_UPLOAD to finish adding; a failure response does
	 * nothing, leaving the end of the flow to the timers.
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
		HttpUtils utils = HttpUtils.getInstance(mContext);
		utils.doInit(map, mContext, "user_login");
		utils.setResposeListener(new HttpUtils.ResposeListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				ShapeLoadingDialog.Dialog_dismiss();
				String jsonStr = jsonObject.toString();
				try {
					// The raw data field is kept as devidsJson for saveUserInfo; the parse on the
					// next lines only turns it into a list that is not kept.
					final String data = jsonObject.getString("data");
					AcWifiListAPModeAddDevForH142_Local.this.devidsJson = data;
					if (data != null) {
						GsonUtils.jsonToList(data,LoginDataEntity.class);
					}
					 LoginInfoEntity loginInfoEntity = GsonUtils.jsonToEntity(jsonStr, LoginInfoEntity.class);
					if (loginInfoEntity.getRetcode().equals("0")) {
						AcWifiListAPModeAddDevForH142_Local.this.sid = loginInfoEntity.getSid();
						AcWifiListAPModeAddDevForH142_Local.this.userid = loginInfoEntity.getUserid();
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
	 * 保存当前登录的用户信息()
	 */
	private void saveUserInfo() {
		// Stores sid, userid, the raw device list JSON, a logged-in flag and the login time in
		// milliseconds; the password is masked in the log that follows.
		final long loginTime = System.currentTimeMillis();
		SharedPreferencesUtils.putString(mContext, "sid", sid);
		SharedPreferencesUtils.putString(mContext, "userid", userid);
		SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
		SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
		SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);
		
		GLog.I(TAG,
				"登录成功，保存账号和密码："+"\n"+" isLoggedIn = "+ SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false)+"\n"+ " username = "
				+ SharedPreferencesUtils.getString(mContext, "username", "")+"\n"+ " userpwd = "
				+ "******"+"\n"+ " sid = "
				+ SharedPreferencesUtils.getString(mContext, "sid", "")+"\n"+ " userid = "
				+ SharedPreferencesUtils.getString(mContext, "userid", "")+"\n"+ " loginTime = "
				+ SharedPreferencesUtils.getLong(mContext, "loginTime", 0) +"\n"+ " devidsJson = "
				+ SharedPreferencesUtils.getString(mContext, "devidsJson", ""));
	}

	/**
	 * Gson target for the network list in the first WanNet reply; the JSON field must be named
	 * List to bind.
	 */
	public class WIFIJson {
		private List<WifiListParams> List;
		
		public void setList(List<WifiListParams> List ) {
			this.List = List;
		}

		public List<WifiListParams> getList() {
			return List;
		}
	}




	/**
	 * Back leaves with a cancel result, and the next button confirms the added device.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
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
	 * With f true it posts an AddDeviceEvent with the device result and addName and returns
	 * RESULT_OK, so mWifi_ap_result must already be set; with f false it returns RESULT_CANCELED.
	 * Either way the socket is closed, the reader is told to stop, and the heartbeat stopped in
	 * initData is restarted before finishing.
	 */
	private void quit(boolean f) {
		GLog.I("March","quit "+f);
		if(f){
			GLog.I(TAG, "=---------------------P2P ID"+mWifi_ap_result.getP2PID());
			GLog.I(TAG, "=---------------------addName"+addName);
			GLog.I(TAG, "=---------------------getDevID"+mWifi_ap_result.getDevID());	
			EventBus.getDefault().post(new AddDeviceEvent(mWifi_ap_result,addName));
			
			setResult(RESULT_OK); 
            }else{
            	setResult(RESULT_CANCELED); 
            }
		
		close();
		mReadTCPDataThread.stopThread();
		ServerHeartBitManger.start(getApplicationContext());
		finish();
	}
	
	//将byte[]转换成字符串，遇到0结束
    private static String byte2String(byte[] data) 
    { 
       // Decodes UTF-8 up to the first zero byte or the end of the array: {0x61, 0x62, 0, 0x63}
       // gives ab.
       int len = 0;
       while (len < data.length && data[len] != 0)
    	   len++;
       return new String(data, 0, len, StandardCharsets.UTF_8);
    } 
	
	/**连接上网参数设置*/
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd){
		boolean result = false;
		GLog.I(TAG, "Change WiFi = " + mDevAP + " pwd = " + "******");
		
		if (mWifiAdmin == null)
			mWifiAdmin = new WifiAdmin(mContext);
		
		WifiConfiguration wifiConfig;
		
		// WifiAdmin gets type 1 for an empty password and type 3 for any other password.
		if (mDevAPPwd.length() == 0) // 密码为空
			wifiConfig = mWifiAdmin.CreateWifiInfo(mDevAP, "", 1);
		else
			wifiConfig = mWifiAdmin.CreateWifiInfo(mDevAP, mDevAPPwd, 3);
		
		// Acquire wifi lock
		mWifiAdmin.acquireWifiLock();
		
		if (wifiConfig != null) {
			// 先检测Wifi是否打开
			if (!mWifiAdmin.isWifi())
				mWifiAdmin.openWifi();
			

			if (!mWifiAdmin.addNetwork(wifiConfig, true)){//没有添加上
				GLog.I("", "Can not ADD the SSID");
			}
			else{//添加上了
				GLog.I("", "Change WiFi success");					
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Stops everything that could post back to this activity first: the countdown, the one-shot
	 * timer, the animation, whose check at 100 can open another screen, and every queued handler
	 * message. Only then are the socket and the wifi lock released.
	 */
	@Override
	protected void onDestroy() {
		time.cancel();
		stoptimer();
		stopAnimation();
		myHandler.removeCallbacksAndMessages(null);
		close();
		if (mWifiAdmin!=null) {
			mWifiAdmin.releaseWifiLock();
		}
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}
	
	// 接收从硬件端返回的加密数据
	private void Proc_SocketReadData(byte[] data)throws UnsupportedEncodingException{
		
		// Each call handles one reply block and advances ifFirst, so blocks must arrive in
		// protocol order: the login reply first, then the device result.
		GLog.I(TAG, "Proc_SocketReadData "+data.length+"Bytes");
		ifFirst++;
		ToastUtils.showShort(mContext, "ifFirst="+ifFirst);
		if(ifFirst == 1){//wifi列表数据
			GLog.I(TAG, "9999--->Proc_SocketReadData()--->ifFirst == 1");
			DMS_NET_WIFI_AP_LOGIN_RESP resp = new DMS_NET_WIFI_AP_LOGIN_RESP(data);
			dwKey = resp.dwKey;
			dwIV = resp.dwIV;
	    	GLog.I(TAG, "日志跟踪：2.设备登录  应答 ---> new DMS_NET_WIFI_AP_LOGIN_RESP(data)命令的   应答 netFlag="+netFlag+" dwKey="+"******"+" dwIV="+"******");			
	    	//处理wifi列表数据
	    	int wDataLen;
	    	// Payload length after the login header: blocks of 1448 bytes or more use everything
	    	// after the header, shorter ones take the header's wDataLen, and both are clamped to
	    	// what the block holds. If the header were 40 bytes, a 200-byte block claiming 500
	    	// would get 160, and a negative claim would also get 160.
	    	if(data.length>=1448)
	    		wDataLen=data.length-DMS_NET_WIFI_AP_LOGIN_RESP.getLen();
	    	else
	    		wDataLen =  resp.wDataLen;
	    	int maxDataLen = Math.max(0, data.length - DMS_NET_WIFI_AP_LOGIN_RESP.getLen());
	    	if (wDataLen < 0 || wDataLen > maxDataLen)
	    		wDataLen = maxDataLen;
			/*Json*/
			if(netFlag.equals("WanNet")){
				byte[] ch = new byte[wDataLen];
				if (wDataLen > 0) {
					System.arraycopy(data, DMS_NET_WIFI_AP_LOGIN_RESP.getLen(), ch, 0,wDataLen);
				}
				String JsonString = byte2String(ch);
				GLog.I(TAG, "ch--->str" + " " + JsonString);
				if (JsonString != null && (JsonString.contains("{")||JsonString.contains("["))) {
					GLog.printJsonFormat(TAG, JsonString,"WiFI列表打印如下：");
				}
				// The text is cut at its first zero byte before Gson parses it.
				mWIFIJson = GsonUtils.jsonToEntity(JsonString, WIFIJson.class);

				MyWifiSSIDadapter mAdapter  = new MyWifiSSIDadapter(mContext, mWIFIJson.getList());
				mListWifi.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mListWifi.setOnItemClickListener(wificlicklistener);
			}else{
				// LanNet switches to the progress view, starts the countdown and sends the
				// add-device request on its own thread, because sendData may open a socket and
				// Android does not allow network calls on the main thread.
				mListWifi.setVisibility(View.GONE);
				circleProgressBar.setVisibility(View.VISIBLE);
				startAnimation();
				time.start();	
				DMS_NET_WIFI_AP_ADD_DEV_REQ lanNetReq = new DMS_NET_WIFI_AP_ADD_DEV_REQ(wFlag);
				GLog.I(TAG, "日志跟踪：3.内网：添加设备不配网 ---> new DMS_NET_WIFI_AP_ADD_DEV_REQ(wFlag)命令的  请求 netFlag="+netFlag);
				try {
					new SendTCPDataThread((byte[])lanNetReq.serialize()).start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}else if(ifFirst >= 2){//添加设备数据
			GLog.I(TAG, "10101010--->Proc_SocketReadData()--->ifFirst == 2");
			// The result is built with the key and IV from the login reply, so those must have
			// been read from an earlier block.
			mWifi_ap_result = new DMS_NET_WIFI_AP_RESULT(data, dwKey, dwIV);
			if(mWifi_ap_result.ParaseContent()){
				GLog.I(TAG,"Proc_SocketReadData(byte[] data) ---> mWifi_ap_result.getP2PID()="+mWifi_ap_result.getP2PID());
				close();
				GLog.I("ifFirst >= 2切换wifi：AcWifiList", "Change to "+ssid);
				GLog.I(TAG, "日志跟踪：4.内外网添加设备共同返回 应答  ---> new DMS_NET_WIFI_AP_RESULT(data, dwKey, dwIV)命令的   应答 netFlag="+netFlag+" dwKey="+"******"+" dwIV="+"******");

				// Rejoins the network chosen in the dialog and restarts the one-shot timer with
				// isChangeWifiSuccessed false, so a timeout now reports CHANGEWIFI_TIMEOUT; the
				// countdown's network checks take the flow to REQ_UPLOAD.
				if(netFlag.equals("WanNet")){
					ChangeWiFi(ssid, pwd);	
					isChangeWifiSuccessed = false;
					stoptimer();				
					startTimer();
				}else{
					// Success is marked before the animation can reach its check at 100, then the
					// socket, timers, countdown and reader are released.
					ap_progress = 100;
					circleProgressBar.setProgress(ap_progress);
					netFlagAddDevIsSuccessed = true;
					
					close();
					stoptimer();
					time.cancel();
					mReadTCPDataThread.stopThread();
					String devid = mWifi_ap_result.getDevID();
					String p2pid = mWifi_ap_result.getP2PID();
					
					GLog.I(TAG, "内网添加设备到管理类:发EventBus消息之前检查参数值： \n devid="+devid+"\n p2pid="+p2pid+"\n devinnerinfo="+"******");
					 
					// 直接添加到管理类
					mDeviceMgr.createDeviceInfo(devid, devid, p2pid, p2pid, "admin", "admin", "1");
					// The lookups by devid further down expect these calls to have created the
					// info and device entries, named by the device id with admin/admin
					// credentials.
					mDeviceMgr.createTranParentInfo(devid, devid, "admin", "admin");
					mDeviceMgr._createDevice_Belling(mContext, devid, devid);
					// Only for devType 1 are the admin key and IV taken from the first
					// userAesKeyIV entry of the freshly built inner info, as 32 key bytes followed
					// by 16 IV bytes, and set on the device before EyeDevice.init runs.
					if(devType != null && devType.equals("1")){
					GLog.I(TAG, "case NOTIFY_ADD_DEV_DATA: 添加Belling设备 event.getDevInnerInfo()="+ "******");
					devInnerInfoBase64Str= getIevinnerinfo();//devinnerinfo写入本地
					GLog.I(TAG, "1.NOTIFY_ADD_DEV_DATA 添加Belling设备的打印： \n String str = event.getDevInnerInfo()="+ "******" );
					IOSInnerInfoEntity mIOSInnerInfoEntity = GsonUtils.jsonToEntity(devInnerInfoBase64Str, IOSInnerInfoEntity.class);
					byte[] dataKey = ParaseAdminKeyIV((String) mIOSInnerInfoEntity.getUserAesKeyIV().get(0));
					
					GLog.I(TAG, "case QUERY_MULTI_RESULT: dataKey="+(dataKey != null ? "******" : null));
					EyeDeviceInfo info = mDeviceMgr._getDeviceInfoByGid(devid);
					info.setAddFlag(true);
					
					info.setP2pid(p2pid);
					info._setDevid(devid);
					info.setName(devid);
					info.setDeviceName(devid);
					info.setLiveView(true);
					info.setRecord(false);
					EyeDevice device = mDeviceMgr._getDeviceByDevID(devid);
					GLog.I(TAG, "case NOTIFY_ADD_DEV_DATA: 222");

					device.setUID(p2pid);
					GLog.I(TAG, "case NOTIFY_ADD_DEV_DATA: 333");
				
					if(dataKey!= null){
						device.setKeyIV(dataKey);
					    }
					EyeDevice.init();
				}
						
					// The channel index is the manager's device count minus one, e.g. 2 when three
					// devices are listed.
					EyeDeviceChannelInfo channelinfo2 = new EyeDeviceChannelInfo(mDeviceMgr.findAllAtList().size()-1,
							devid,devid, p2pid, "admin", "admin" ,1,0,0,0,0,devType);
					devChanInfo.add(channelinfo2);
					// notify设备列表刷新
					notifyRefreshLocalDevListfromDataBeanList(devid,p2pid);

					// Opens playback for the new device with admin/admin and devType 1, then
					// finishes this screen through ActivityManagerUtils.
					Intent intent = new Intent(mContext, AcVideoPlayForBelling.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("devGid", devid);
					intent.putExtra("p2pid", p2pid);
					intent.putExtra("devUser", "admin");
					intent.putExtra("devPwd", "admin");
					intent.putExtra("devType", "1");
					intent.putExtra("from", "Fragment");
					startActivity(intent);
					GLog.I(TAG, " 余下没有销毁的activity的数量："+ActivityManagerUtils.getInstance().getAllctivitiesCounts());
					ActivityManagerUtils.getInstance().finishActivity(AcWifiListAPModeAddDevForH142_Local.this);

				}
			}else{
				GLog.I(TAG, "111111111--->Proc_SocketReadData()--->ifFirst == else");
				GLog.I(TAG, "=-----mWifi_ap_result.MD5Check() Failed");
				// Only a failed third block closes the socket and shows the error dialog, whose
				// button leaves with a cancel result; a failed second block just waits for
				// another.
				if(ifFirst==3){
					close();
					MyDialog2.initMyDialogBy1Buttoon(mContext,"",
							getText(R.string.com_err).toString(), false,getText(R.string.sure).toString(),
							new MyDialog2.OnMyDialogCallBack() {
								@Override
								public void OnButtonClick(int clickId) {
									quit(false);
								}
							}
							);
				}
			}			
		}
	}
    
    
	/**
	 * Rewrites the saved local device list: reads localDevidsJson, drops every entry with this
	 * devid, appends a new entry with the fixed fields below and the current inner info, saves it
	 * and posts NotityRefreshLocalDevListEvent. Adding the same device again therefore replaces
	 * its entry, and an empty or unreadable list ends up with only this entry.
	 */
	private void notifyRefreshLocalDevListfromDataBeanList(String devid, String p2pid) {
		/**修改本地保存数据的内容-----------------------------start*/
		String localDevidsJson = SharedPreferencesUtils.getString(mContext, "localDevidsJson", "");
		LogUtil.printJsonFormat(TAG, localDevidsJson,"0.从手机读取的原来的旧的数据，localDevidsJson打印：");
		

		List<DataBean> mDataBeanList = new ArrayList<DataBean>();
		try {
			mDataBeanList = GsonUtils.jsonToList(localDevidsJson, DataBean.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDataBeanList != null && mDataBeanList.size() >= 1) {
			Iterator<DataBean> mIterator = mDataBeanList.iterator();
			while (mIterator.hasNext()) {
				DataBean mDataBean = mIterator.next();
				if(mDataBean.getDevid().equals(devid))
					mIterator.remove();		
				}
			GLog.I(TAG, "mIterator.remove() ---> remove devid="+devid+" 移除后的列表长度：mDataBeanList.size()="+mDataBeanList.size());
		}
		// This intermediate JSON is only logged; the saved value is built again after the append.
		localDevidsJson=new Gson().toJson(mDataBeanList);
		LogUtil.printJsonFormat(TAG, localDevidsJson,"1.从mDataBeanList集合中移除与当前设备id相同的设备对象后，localDevidsJson的打印：");
		/** 如果mDataBeanList为null，先去新建一个空列表 */
		if (mDataBeanList==null) {
			mDataBeanList = new ArrayList<DataBean>();
		}
		
		DataBean mDataBean = new DataBean();
		mDataBean.setDevid(devid);
		mDataBean.setP2pid(p2pid);
		mDataBean.setDevtype("0");
		mDataBean.setDevpwd("admin");
		// Still empty unless the devType 1 branch stored the inner info just before.
		mDataBean.setDevinnerinfo(devInnerInfoBase64Str);
		mDataBean.setDomainname("");
		mDataBean.setExtend("1");
		mDataBean.setOnline("0");
		mDataBeanList.add(mDataBean);

		localDevidsJson=new Gson().toJson(mDataBeanList);
		LogUtil.printJsonFormat(TAG, localDevidsJson,"2.重新添加当前设备对象到mDataBeanList集合后，localDevidsJson的打印：");
		
		SharedPreferencesUtils.putString(mContext, "localDevidsJson",localDevidsJson);
		//通知设备列表刷新
		EventBus.getDefault().post(new NotityRefreshLocalDevListEvent(localDevidsJson));
	}
    
    /**
	 * <li>>功能：当mDataBean设置本地数据的时候，保存到本地
	 */
	private void notifyRefrshLocalDevListFromDataBean(String devid, String p2pid) {
		// Unlike the list version, this stores one object rather than a list and replaces the
		// whole saved value.
		DataBean mDataBean = new DataBean();
		mDataBean.setDevid(devid);
		mDataBean.setP2pid(p2pid);
		mDataBean.setDevtype("0");
		mDataBean.setDevpwd("admin");
		mDataBean.setDevinnerinfo(devInnerInfoBase64Str);
		mDataBean.setDomainname("");
		mDataBean.setExtend("1");
		mDataBean.setOnline("0");
		
		String localDevidsJson=GsonUtils.objToJson(mDataBean);
		SharedPreferencesUtils.putString(mContext, "localDevidsJson",localDevidsJson );
		LogUtil.printJsonFormat(TAG, localDevidsJson, "1.Json格式化登录后保存的localDevidsJson,变量输出");
	}

	/**
	 * 用于分析InnerInfo字符串，并返回其key值
	 * @param strFromInnerinfo : 形如 devid|key|iv 的字符串，截取第一个"|"以后的部分
	 * */
	private byte[] ParaseAdminKey(String strFromInnerinfo) {
		byte[] byAdminKey = new byte[32];	
		if (strFromInnerinfo!=null && strFromInnerinfo.indexOf("|")!=-1 ) {
			for(int i = strFromInnerinfo.indexOf("|"); i < strFromInnerinfo.length(); i++){
				String str = strFromInnerinfo.substring(i+1,strFromInnerinfo.length());
				if(str.indexOf("|")!=-1){	
					String findKey = str.substring(0,str.indexOf("|"));
					System.arraycopy(Base64Utils.decode(findKey), 0, byAdminKey, 0, 32);
					return byAdminKey;
				}
			}
			return null;
		}else
			return null;
	}
	
	/**
	 * 用于分析InnerInfo字符串，并返回其IV值
	 * @param strFromInnerinfo : 形如 devid|key|iv 的字符串，截取第一个"|"以后的部分
	 * */
	private byte[] ParasebyAdminIv(String strFromInnerinfo) {
		// Uses the same split but takes all text after the second bar and copies the first 16
		// decoded bytes as the IV.
		byte[] byAdminIv = new byte[16];
		if (strFromInnerinfo!=null && strFromInnerinfo.indexOf("|")!=-1 ) {
			for(int i = strFromInnerinfo.indexOf("|"); i < strFromInnerinfo.length(); i++){
				String str = strFromInnerinfo.substring(i+1,strFromInnerinfo.length());
				if(str.indexOf("|")!=-1){	
					String finIv = str.substring(str.indexOf("|")+1,str.length());
					System.arraycopy(Base64Utils.decode(finIv), 0, byAdminIv, 0, 16);
					return byAdminIv;
				}
			}
			return null;
		}else
			return null;
	}
	
	/**
	 * 用于分析InnerInfo字符串，并返回其key,IV的组合值(32字节key + 16字节IV)
	 * @param strFromInnerinfo : 形如 devid|key|iv 的字符串，截取第一个"|"以后的部分
	 * */
	private byte[] ParaseAdminKeyIV(String strFromInnerinfo) {
		// Uses the same split and returns 48 bytes, the decoded key in 0 to 31 and the decoded IV
		// in 32 to 47, which is the layout passed to device.setKeyIV; null when the text has fewer
		// than two bars.
		byte[] keyIV = null;
		if (strFromInnerinfo!=null && strFromInnerinfo.indexOf("|")!=-1 ) {
			for(int i = strFromInnerinfo.indexOf("|"); i < strFromInnerinfo.length(); i++){
				String str = strFromInnerinfo.substring(i+1,strFromInnerinfo.length());
				if(str.indexOf("|")!=-1){	
					String findKey = str.substring(0,str.indexOf("|"));
					String findIv = str.substring(str.indexOf("|")+1,str.length());
					keyIV = new byte[48];	
					System.arraycopy(Base64Utils.decode(findKey), 0, keyIV, 0, 32);
					System.arraycopy(Base64Utils.decode(findIv), 0, keyIV, 32, 16);
					return keyIV;
				}
			}
			return keyIV;
		}else
			return keyIV;
	}



	
	/**
	 * Countdown whose ticks, run on the main thread, turn the time left into ap_progress and
	 * trigger the network checks.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Time left in 1200 ms steps, subtracted from 100: with 120000 ms left progress is 0,
			// with 60000 ms it is 50. Each value above 10 that divides by 10, from 20 up to 100,
			// posts a network check, so the network is polled about every 12 seconds.
			int pro = (int) (millisUntilFinished/1200);

			ap_progress = 100-pro;
			GLog.I(TAG, "ap_progress "+ap_progress);
			if((ap_progress > 10) && ap_progress % 10 == 0){
				myHandler.sendEmptyMessage(NEED_TO_CHECK_WIFI);
			}
			circleProgressBar.setProgress(ap_progress);
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// Finishing only fills the ring; timeouts come from the one-shot timer and the
			// animation.
			ap_progress = 100;
			circleProgressBar.setProgress(ap_progress);
			
		}
	}
	/**
	 * A pick is allowed only while the connected SSID contains the device prefix tested here or
	 * the device address answers ping; otherwise the timeout dialog appears. The picked row opens
	 * the password dialog.
	 */
	private AdapterView.OnItemClickListener wificlicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if((!getConnectSSID().equalsIgnoreCase(""))&&(getConnectSSID().indexOf("Belling-")!=-1) || PingStatus(Constants.doorbellAp())){
					if(position <= mWIFIJson.getList().size()){
						WifiListParams wifiset = mWIFIJson.getList().get(position);
						passwordInputDialog(wifiset, 
								mContext.getText(R.string.ap_config_wifi_tip), null, mContext.getString(R.string.cancel), mContext.getString(R.string.sure),false);
				}
					
			}else{

				myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
			}
		}
	};
	
	
    /**
     * isRun has two jobs: stopThread sets it false to end the address wait, and run clears it
     * itself once the login request is sent, so after that only a null or closed socket ends the
     * read loop.
     */
    private class ReadTCPDataThread extends Thread {
    	private String serverIP = Constants.doorbellAp();
		private int serverPort = 35192;
		private InputStream inputStream=null;
		boolean isRun = true;
		
		public ReadTCPDataThread (){
			
		}
		public void stopThread(){
			isRun = false;
		}
		@Override
		public void run() {
			GLog.I(TAG, "2222--->new ReadTCPDataThread()--->run()");
			try {	
				// The wait dialog is posted again, then the loop below polls once a second until
				// getIp succeeds or stopThread is called.
				myHandler.sendEmptyMessage(REQ_WAITE);
				/** 等待连接到设备的wifi */
				while(!getIp()){
					if(!isRun){
						break;
					}
					else{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
					}
				}
				GLog.I(TAG, "22-11--->new ReadTCPDataThread()--->run()--->检查当前连接的wifi的ip地址：getIp()=" + getIp());
				myHandler.sendEmptyMessage(GETIP_RESULT);
				GLog.I(TAG, "3333--->new ReadTCPDataThread()--->run()--->myHandler---GETIP_RESULT 通知handler:获得IP了，进度条取消。");
				// Stopped while waiting: the thread ends without connecting.
				if (!isRun) {
					return;
				}
				    	// Connects to the device address on port 35192; failure posts
				    	// SOECKET_ERROR and ends the thread, and nothing here tries again.
				    	if ((mSocket == null) )
			    		{	
			    			GLog.I(TAG, "4444--->new ReadTCPDataThread()--->run()mSocket == null");
			    	    	try{
			    				mSocket = new Socket(serverIP, serverPort);
			    				out = mSocket.getOutputStream();// 获得输出流
			    				}catch (Exception e) {
			    					Log.e(TAG, e.getMessage()); 
			    					myHandler.sendEmptyMessage(SOECKET_ERROR);
			    					return;
			    				}
			    		}

				if(isRun){
					GLog.I(TAG, "5555--->new ReadTCPDataThread()--->run()isRun== true");
					isRun = false;
					
					// The login request carries addName and the wFlag chosen in initData.
					DMS_NET_WIFI_AP_LOGIN_REQ WIFI_REQ = new DMS_NET_WIFI_AP_LOGIN_REQ(addName, wFlag);
				    	GLog.I(TAG, "日志跟踪：1.设备登录  请求 ---> new DMS_NET_WIFI_AP_LOGIN_REQ(addName,wFlag)命令的   请求 netFlag="+netFlag+" addName="+addName);
						sendData(WIFI_REQ.serialize());
				}
				//获取tcp通信通道接口回调数据
				inputStream=mSocket.getInputStream();
				GLog.I(TAG, "6666--->//步骤 --->15.new ReadTCPDataThread()--->run()isRun== true");
                while ( 
                		(mSocket!=null)&& mSocket.isConnected() && !mSocket.isClosed()) {                	
                	// Blocks until bytes arrive or the socket is closed, so each pass hands at
                	// most one block to the handler.
                	byte[] result = readFromInputStream(inputStream);
                	GLog.I(TAG, "7777--->new ReadTCPDataThread()--->run()--->result.length="+(result != null ? result.length : 0));

            		if (result!=null) {
            			Message msg = new Message();
						msg.what = TCP_RECEIVED_DATA;
						Bundle bundleData = new Bundle();
						bundleData.putByteArray("msg", result);
						msg.setData(bundleData);
						myHandler.sendMessage(msg);
				}
            		try {
            			// Half-second pause between reads; bytes that arrive meanwhile are read
            			// together on the next pass.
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
		 * Spins on available until bytes arrive or the socket is closed, then reads that many
		 * bytes in chunks of at most 1024, growing the 10 KB buffer when more are waiting; 2500
		 * waiting bytes are read as 1024, 1024 and 452. A closed socket, zero bytes or any
		 * exception gives null.
		 */
		public byte[] readFromInputStream(InputStream in) {
            //定义一个byte缓冲区，容量为10kB
            byte[] inDatas = new byte[10240];
            int count = 0;
            try {
            	while(count == 0 && !(mSocket.isClosed())){
            		 count = in.available();
            	}
            	if (count > 0) { 
            		GLog.I("readFromInputStream", " count " + count);
            		if (count > inDatas.length) {
            			inDatas = new byte[count];
            		}
        			int ret;
        			int byteCount = 1024;
        			int offset = 0;
        			do {
        				if(mSocket.isClosed()){
        					return null;
        				}
        				ret = in.read(inDatas, offset, Math.min(byteCount, count - offset));
        				if (ret > 0) {
        					GLog.I("readFromInputStream", " ret " + ret);
        					offset += ret;
        				}
        			} while (ret > 0 && offset < count);
        			// readWhole gets the bytes read so far, their count and whether no block has
        			// been handled yet, and returns the block passed to the handler.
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
	 * Sends one packet off the main thread, only after confirming a 192.168. Wi-Fi address and a
	 * ping reply from the device; if either check fails the packet is not sent. The while with
	 * break acts as a single if.
	 */
	private class SendTCPDataThread extends Thread{
    	private byte[] data = null;
    	
    	public SendTCPDataThread(byte[] data){
    		this.data = data;
    	}
		@Override
		public void run() {
	            while (getIp()&&PingStatus(Constants.doorbellAp())) {
	            	sendData(data);
					break;
				}
			
			super.run();
		}
    }
	
	/*****wifi密码输入对话框****/
	private void passwordInputDialog(final WifiListParams wifiset, CharSequence titleStr, CharSequence hintStr,	
			String cancelStr,String confirmStr,boolean isCancelOutSideClickEvent) {
		// Builds the password dialog; empty title, cancel or confirm text falls back to string
		// resources, and a null or empty hint hides the hint row.
		final Dialog dialog = new Dialog(mContext, R.style.NormalDialogStyle);
		View view = View.inflate(mContext,R.layout.dialog_pwd_1input_2button, null);
		
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		
		if (titleStr!=null && !titleStr.equals("")) {
			tv_title.setText(titleStr);
		}else{
			tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
		}
		if (hintStr!=null && !hintStr.equals("")) {
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		}else{
			tv_hint.setVisibility(View.GONE);
		}	
		if (cancelStr!=null && !cancelStr.equals("")) {
			tv_cancel.setText(cancelStr);
		}else{
			tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
		}	
		if (confirmStr!=null && !confirmStr.equals("")) {
			tv_confirm.setText(confirmStr);
		}else{
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}	
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);
		
		view.setMinimumHeight((int)(ScreenUtils.getScreenHeight(mContext)*0.23f));
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming needs a non-empty password of 8 to 16 characters and a live device
				// connection; a 7-character password only shows the length error, and a lost
				// connection shows the timeout dialog.
				if (et_input.getText() != null && !et_input.getText().toString().equals("")) {	
					pwd = et_input.getText().toString();
					if (pwd.length()>=8 && pwd.length()<=16) {
						if((!getConnectSSID().equalsIgnoreCase(""))&&(getConnectSSID().indexOf("Belling-")!=-1) || PingStatus(Constants.doorbellAp())){						
							if (pwd == null ) {
								pwd = "";
							}	   
							ssid = wifiset.getCsEssid();	
							DMS_NET_WIFI_AP_INFO wifi_set_info = null;
								try {
						        	GLog.I(TAG,"日志跟踪：3.外网：添加设备并配网--->new DMS_NET_WIFI_AP_INFO(****)命令的  请求 netFlag="+netFlag);
									// The picked row's name, channel and security are packed with
									// the password and the login reply's IV and key, so this
									// depends on the first block having been handled.
									wifi_set_info = new DMS_NET_WIFI_AP_INFO(wifiset.getCsEssid(), pwd, 0, wifiset.getnChannel(),wifiset.getSecurity(), dwIV, dwKey);
								} catch (Exception e) {
								}                        
							    //wifi设置命令发送
								try {
									new SendTCPDataThread((byte[])wifi_set_info.serialize()).start();
									} catch (IOException e) {
										e.printStackTrace();
									}
								// After the send the progress ring, animation and countdown start,
								// and the dialog and keyboard close.
								mListWifi.setVisibility(View.GONE);
								circleProgressBar.setVisibility(View.VISIBLE);
								startAnimation();
								time.start();		
								dialog.dismiss();
								et_input.clearFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
							}else{
								myHandler.sendEmptyMessage(UPLOAD_TIMEOUT);
								
							}
							}else{
							et_input.setError(getString(R.string.pwd_length_is_illegal));
							et_input.requestFocus();
							}
					}else{
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(R.color.main_red));
					et_input.requestFocus();
				}
								
			}
			
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
			}
			
		});
		dialog.show();
		// The keyboard is requested 500 ms after the dialog opens, and the one-off timer cancels
		// itself after that.
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
		    @Override
		    public void run() {  
		        InputMethodManager inputManager =  
		                (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.showSoftInput(et_input, 0);  
		        timer.cancel();
		    }  
		}, 500);  
		
	}
    /** 
     * <WifiInfo 包含wifi信息>
     * @return WifiInfo 
     */
    private WifiInfo getConnectedWifiInfo() {
        // Turns Wi-Fi on as a side effect when it is off, then returns the current connection
        // info.
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        return wm.getConnectionInfo();
    }
/** 
 * <获取已连接wifi的SSID>
    * @return String wifi的SSID
    */
    private String getConnectSSID() {
        String s = "";
        WifiInfo wi = getConnectedWifiInfo();
        if (wi != null) {
            s = wi.getSSID();
            // Quotes around the SSID are removed, so "MyNet" in quotes becomes MyNet; the result
            // is trimmed and never null.
            if (s.startsWith("\"") && s.endsWith("\"")) {
                //有些机型SSID前后带引号，把前后的引号去掉
                s = s.substring(1, s.length() - 1);
            }
        }
        return s.trim();
    }
    
	/**
	 * Runs the progress ring from 1 to 101 over 40 seconds and repeats without end; the colour
	 * branches only restyle the ring.
	 */
	private void startAnimation(){
		Log.i(TAG, "startAnimation");
		animator = ValueAnimator.ofInt(1, 101);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
					progress = (Integer) animator.getAnimatedValue();
					circleProgressBar.setProgress(progress);

					if(progress == 0){
						new Canvas();
						 circleProgressBar.setBackgroundColor( getResources().getColor(R.color.color_red_force));
						 circleProgressBar.setProgressTextColor( getResources().getColor(R.color.color_red_force));
				}
					if(progress >0 && progress < 50){
						 circleProgressBar.setBackgroundColor( getResources().getColor(R.color.white));
						 circleProgressBar.setProgressTextColor( getResources().getColor(R.color.home_text_light_black));
			}
			
					if(progress >= 50){
						 circleProgressBar.setBackgroundColor( getResources().getColor(R.color.white));
						 circleProgressBar.setProgressTextColor( getResources().getColor(R.color.home_text_light_black));
		}
			
					// At value 100 the animator is ended and the outcome checked: WanNet without a
					// device result holding both ids, or LanNet without netFlagAddDevIsSuccessed,
					// opens the failure screen, so each path must succeed within the first
					// 40-second cycle.
					if(progress == 100){	
						 circleProgressBar.setProgressBackgroundColor( getResources().getColor(R.color.white));
						 circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
						 circleProgressBar.setProgressBackgroundColor( getResources().getColor(R.color.color_red_back));
						 circleProgressBar.setProgressTextColor( getResources().getColor(R.color.color_red_force));
						animator.end();
						Log.i(TAG, "startAnimation ==> 100");
						if(netFlag!=null && netFlag.equals("WanNet")){
							if (mWifi_ap_result == null || mWifi_ap_result.getDevID()==null || 
									mWifi_ap_result.getP2PID()==null) {
								intentAddFailingActivity();
							}
						}else if(netFlagAddDevIsSuccessed){
							Log.i(TAG, "startAnimation ==> 100 netFlagAddDevIsSuccessed="+netFlagAddDevIsSuccessed);
						}else{							
							intentAddFailingActivity();
						}
				}
			}


			});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(40000); //设置动画时间
		animator.start();
		}
	
	/**
	 * Ends the animator only while it runs, so it is safe to call before startAnimation.
	 */
	private void stopAnimation(){
		if(animator != null && animator.isRunning())
			animator.end();
	}
	
	/**
	 * Closes the socket, tells the reader to stop, opens the failure screen with this class name
	 * as from, and finishes.
	 */
	private void intentAddFailingActivity(){
		close();
		mReadTCPDataThread.stopThread();
		Log.i(TAG, "intentActivity ==>");
		Intent intent2 = new Intent(mContext, AcConfigWifiFailed.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.putExtra("from", TAG);
		startActivity(intent2);
		finish();
	}
}
