/*
 * Configures a device through its own access point. The user joins a network whose SSID starts
 * with "RouterSet", and the activity sends the home Wi-Fi SSID and password from its launch extras
 * to the device's gateway through ConfigDeviceSSID. When the device reports an ID, the activity
 * switches the phone back to the home network. Control runs through one Handler. A connect
 * broadcast brings the activity back to the front, onResume posts POP_ACTIVITY, and that case
 * starts a 40-second progress animation and the first send, with RECEVEID_TIMEOUT driving retries.
 * A reported ID plus a later reconnect to the home network opens the finish screen; an empty ID, a
 * zero gateway or progress reaching 100 opens the failure screen.
 */
package com.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.talrivo.ConfigDeviceSSID;
import com.talrivo.ConfigWIFIListener;
import com.talrivo.WifiAdmin;
import com.ui.DeleteDevDialog;
import com.util.ActivityManagerUtils;
import com.util.DateTimeDistanceUtils;
import com.util.GLog;
import com.util.ToastUtils;
import com.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AcAPConnectWifi extends Activity implements View.OnClickListener{
	private final String TAG = getClass().getSimpleName();
	private AcAPConnectWifi mContext;
	private ImageView backImg;
	private TextView tvCancle;
	private RelativeLayout rlNext;
	private TextView tvNext;
	private TextView tvSmartLinkConnect;
	private ImageView iv_net_gate;
	private CircleProgressBar circleProgressBar;
	private ValueAnimator animator;
	/**
	 * Latest animated value, 0 until startAnimation runs; the back image and back key use it to
	 * choose between leaving at once and asking first.
	 */
	private int progress;
	private String localeCode;
	EditText pwdText;
	String txt;
	String wifi_name;
	protected int count = 0;
	protected Timer timer;
	/**
	 * Home network name and password from the launch extras; they are sent to the device and
	 * reused to reconnect once it reports an ID.
	 */
	private String currentWifiSSID;
	private String currentWifiPwd;
	/**
	 * SSID seen by the latest connect broadcast, already stripped of quotes by getWifiSSID.
	 */
	private String currentWifiSSID2;
	private String devType = "";
	private static final int FINISH_CFG = 302;
	private static final int POP_ACTIVITY = 303;
	
	private DeleteDevDialog deleteDevDialog;
	
	Spinner ssid_SP; 
	private WifiAdmin wifiAdmin = null;
	private List<ScanResult> wifiList;
	/**
	 * Static, so the scanned SSID list is shared by every instance and refilled by each scanWifi
	 * call.
	 */
	public static ArrayList<String> listWifi = new ArrayList<String>();
	private WifiManager wifiManager;
	private List<ScanResult> wifiSSIdList;
	/**
	 * These flags let unregBroadcastReceiver unregister only receivers that were registered; the
	 * second is set only once POP_ACTIVITY runs.
	 */
	private boolean regBroadcastReceiver = false;
	private boolean regBroadcastReceiver2 = false;
	
	private LinearLayout ll_choose_wifi;
	private LinearLayout ll_progress;
	
	private Dialog mProgressDialogBlue;
	/**
	 * Watches for the phone joining the device's access point; on a connection whose SSID starts
	 * with "RouterSet" it waits 3 seconds, then REQ_SEND_CGF_DATA brings this activity to the
	 * front so onResume can start the send.
	 */
	private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bun = intent.getExtras();
			NetworkInfo aNetworkInfo = (NetworkInfo)bun.get(WifiManager.EXTRA_NETWORK_INFO);
			if(aNetworkInfo.isConnected()){
				currentWifiSSID2 = getWifiSSID();
				// getWifiSSID returns "noWifiInfo" rather than empty for an unknown network, so
				// such a name passes here and is then rejected by the prefix test.
				if(currentWifiSSID2==null || currentWifiSSID2.equals("")){
					return;
				}
				GLog.I(TAG, "netConnReceiver()==> currentWifiSSID2:"+currentWifiSSID2);
				if(currentWifiSSID2.startsWith("RouterSet")){
					Log.i(TAG, "netConnReceiver()==> REQ_SEND_CGF_DATA ");
					handler.sendEmptyMessageDelayed(REQ_SEND_CGF_DATA, 3*1000);
				}
			}
		}
	};
	
	/**
	 * Registered once the send starts; it posts FINISH_CFG 1 second after a connect to a network
	 * whose name contains the home SSID, and only when a device ID is already stored. Example:
	 * home SSID "Home" matches "Home" and "Home-5G".
	 */
	private BroadcastReceiver netConnReceiver2 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle bun = intent.getExtras();
			NetworkInfo aNetworkInfo = (NetworkInfo) bun
					.get(WifiManager.EXTRA_NETWORK_INFO);
			if (aNetworkInfo.isConnected()) {
				currentWifiSSID2 = getWifiSSID();
				GLog.I(TAG, TAG+"netConnReceiver2()===>currentWifiSSID2:"+currentWifiSSID2);
				if(currentWifiSSID==null || currentWifiSSID.equals("") || currentWifiSSID2==null || currentWifiSSID2.equals("")){
					GLog.I(TAG, TAG+"netConnReceiver2()===>Exception:===>getSSid failed!");
					return;
				}
				if(cfgDID!=null && !cfgDID.equals("") && -1!=currentWifiSSID2.indexOf(currentWifiSSID)){
					handler.sendEmptyMessageDelayed(FINISH_CFG, 1000);
				}
			}
		}
	};
	/**
	 * Device ID from the configuration listener; a non-empty value makes RECEVEID_TIMEOUT stop
	 * retrying.
	 */
	String cfgDID = null;
	/**
	 * Created while the activity is constructed on the main thread, so these cases run on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_SEND_CGF_DATA:
				Intent intent = new Intent();
				intent.setClass(mContext, AcAPConnectWifi.class);
				// SINGLE_TOP with CLEAR_TOP reuses the running instance instead of stacking a new
				// one, and the resume that follows re-checks the SSID.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP+
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case SEND_DATA_OK:
				// msg.obj carries the DID posted by the listener; null shows the failure toast
				// instead of reconnecting.
				cfgDID = (String) msg.obj;
				if(cfgDID!=null){
					sendTimeEnd = System.currentTimeMillis();
					int timeDistance = DateTimeDistanceUtils.getSecondsTimeDistance(sendTimeStart, sendTimeEnd);
					GLog.I(TAG, "从发送命令到收到gid的时间差：timeDistance="+timeDistance+"秒");
					// The return value is not used; netConnReceiver2 confirms the reconnect by its
					// connect broadcast.
					ChangeWiFi(currentWifiSSID, currentWifiPwd);
				}else{
					stopAnimation();
					ToastUtils.showShort(mContext, getResources().getString(R.string.WiFi_configuration_failed));
				}
				break;
			case FINISH_CFG:
				stopAnimation();
				finishCfg(cfgDID);
				break;
			case POP_ACTIVITY:
				Log.i(TAG, "POP_ACTIVITY");
	
				// The picker is swapped for the progress ring and the timeout animation starts
				// before anything else, so every exit below can stop it.
				ll_progress.setVisibility(View.VISIBLE);
				circleProgressBar.setProgress(0);
				ll_choose_wifi.setVisibility(View.GONE);
				startAnimation();
				regBroadcastReceiver2();
				WifiManager Wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				DhcpInfo  wifiInfo  = Wifimanager.getDhcpInfo();
				// The gateway int keeps the first octet in its lowest byte, as longToIp expects; 0
				// means no DHCP gateway, so there is nowhere to send.
				long ipAddress = wifiInfo.gateway;
				ip = longToIp(ipAddress);
				if(ipAddress == 0){
					Log.i(TAG, "POP_ACTIVITY-->gateway == 0");
					stopAnimation();
					intentActivity();
					break;
				}
	
				// The first send runs off the UI thread, and one 5-second RECEVEID_TIMEOUT is
				// scheduled after it, any older one being removed first.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						sendSSIDAndPassword();
						if(handler.hasMessages(RECEVEID_TIMEOUT)){
							handler.removeMessages(RECEVEID_TIMEOUT);
						}
						handler.sendEmptyMessageDelayed(RECEVEID_TIMEOUT, 5*1000);//5秒后再次重连
					}
				}).start();
				
				break;
			case RECEVEID_TIMEOUT:
				Log.i(TAG, "RECEVEID_TIMEOUT ==> ");
				// An ID has already arrived, so retries stop and the home connect broadcast
				// completes the run.
				if(cfgDID!=null&&!cfgDID.equals("")){
					break;
				}
				if(Integer.valueOf(tryCnts)==0){
					stopAnimation();
					GLog.I(TAG, "handler====>RECEVEID_TIMEOUT()-->cfgDID="+cfgDID);
					intentActivity();
					break;
				}
				// Trace from 3: the first timeout leaves 2 and resends, the second leaves 1 and
				// resends, the third leaves 0 and schedules nothing more. The old config is
				// stopped and dropped first so sendSSIDAndPassword builds a fresh one; these
				// resends run on the UI thread.
				tryCnts-=1;
				if(config!=null){
					config.StopConfigUsingAP();//尝试3次，若还不成功，则退出
					config = null;
				}
				if(tryCnts>0){
					sendSSIDAndPassword();
					if(handler.hasMessages(RECEVEID_TIMEOUT)){
						handler.removeMessages(RECEVEID_TIMEOUT);
					}
					handler.sendEmptyMessageDelayed(RECEVEID_TIMEOUT, 5*1000);
				}
				break;
			
			default:
				break;
			}

			super.handleMessage(msg);
		}
		
	};
	private TimerTask timerTask;
	private int tryCnts = 3;
	private ConfigDeviceSSID config = null;
	private long sendTimeStart = 0;
	private long sendTimeEnd = 0;

	private static final int REQ_SEND_CGF_DATA = 300;	
	private static final int SEND_DATA_OK = 301;
	private static final int RECEVEID_TIMEOUT = 304;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_choose_wifi);
		ActivityManagerUtils.getInstance().addActivity(this);
		mContext = this;
		
		// devType falls back to "0" when the extra is missing or empty; it is forwarded to the
		// finish screen.
		if (getIntent().getStringExtra("devType") != null && !getIntent().getStringExtra("devType").equals("")) {
			devType = getIntent().getStringExtra("devType");
		} else {
			devType = "0";
		}
		initView();
		initData();
		setListener();
		// Only the first receiver is registered here; the second waits for POP_ACTIVITY.
		regBroadcastReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume() ==> ");
		String strSSID = getWifiSSID();
		// Starts the send only while the phone is on the device's access point and no animation
		// has started, so resuming mid-run does not start a second one; the next button is then
		// disabled.
		if (strSSID.startsWith("RouterSet") && (animator == null || !animator.isStarted())) {
			handler.sendEmptyMessage(POP_ACTIVITY);
			tvNext.setClickable(false);
			tvNext.setBackground(getResources().getDrawable(R.drawable.back_gray_style));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cleared first so no delayed relaunch, retry or finish message runs against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		if (animator != null) {
			animator.cancel();
		}
		if (config != null) {
			config.StopConfigUsingAP();
			config = null;
		}
		unregBroadcastReceiver();
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}
	
	private void initView() {
		backImg = (ImageView) findViewById(R.id.back_img);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		rlNext = (RelativeLayout) findViewById(R.id.rl_next);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvSmartLinkConnect = (TextView) findViewById(R.id.tv_smart_link_connect);
		tvSmartLinkConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 
		iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);
		iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_connect_wifi_set));
		
		ll_choose_wifi = (LinearLayout) findViewById(R.id.ll_choose_wifi);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
	}

	private void initData(){
		Bundle bundle = getIntent().getExtras();
		GLog.I(TAG, "initData()==> currentWifiSSID:"+currentWifiSSID);
		if(bundle!=null){
			currentWifiSSID = bundle.getString("currentWifiSSID");
			currentWifiPwd = bundle.getString("currentWifiPwd");
		}
		scanWifi();
	}
	private void regBroadcastReceiver(){
		IntentFilter ins = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(netConnReceiver, ins);
		regBroadcastReceiver = true;
	}
	
	private void regBroadcastReceiver2(){
		IntentFilter ins = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(netConnReceiver2, ins);
		regBroadcastReceiver2 = true;
	}
	
	private void unregBroadcastReceiver(){
		if (regBroadcastReceiver){
			regBroadcastReceiver = false;
			unregisterReceiver(netConnReceiver);
		}
		if (regBroadcastReceiver2){
			regBroadcastReceiver2 = false;
			unregisterReceiver(netConnReceiver2);
		}
	}
	
	/**
	 * Opens the finish screen with the device ID, the origin and devType, drops any queued
	 * POP_ACTIVITY so no new send starts, and closes this activity.
	 */
	private void finishCfg(String DID){
		Intent intent = new Intent(mContext, AcConfigurFinish.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP+
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("uid", DID);
		bundle.putString("from", "AcAPConnectWifi");
		bundle.putString("devType", devType);
		intent.putExtras(bundle);
		if(handler.hasMessages(POP_ACTIVITY)){
			Log.i(TAG, "handler.removeMessages(POP_ACTIVITY);");
			handler.removeMessages(POP_ACTIVITY);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds a configuration for the home network through WifiAdmin, with type 1 for an empty
	 * password and 3 otherwise, then adds it with the flag true. Returns true only when addNetwork
	 * succeeds. The password must be non-null, since its length is read first.
	 */
	private boolean ChangeWiFi(String mDevAP, String mDevAPPwd) {
		boolean success = false;
		GLog.I(TAG,"Change WiFi = "+mDevAP+" pwd = "+"******");
		WifiAdmin mWifiAdmin = new WifiAdmin(this);
		WifiConfiguration WifiConfiguration;
		
		if(mDevAPPwd.length() == 0)
		{
			WifiConfiguration = mWifiAdmin.CreateWifiInfo(mDevAP, "", 1);
		}
		else
		{
			WifiConfiguration = mWifiAdmin.CreateWifiInfo(mDevAP, mDevAPPwd, 3);
		}

		mWifiAdmin.acquireWifiLock();
		if(WifiConfiguration != null)
		{
			//Open Wifi Connect AP
			mWifiAdmin.openWifi();
			if(!mWifiAdmin.addNetwork(WifiConfiguration,true))
			{
				GLog.I("","Can not ADD the SSID");			
			}
			else
			{
				GLog.I("","Change WiFi success");
				success = true;
			}
		}	
		
		return success;
	}
	
	/**
	 * Failure exit shared by the zero-gateway case, an empty device ID and the animation reaching
	 * 100; it removes any queued POP_ACTIVITY before leaving.
	 */
	private void intentActivity() {
		Log.i(TAG, "intentActivity ==>");
		Intent intent2 = new Intent(mContext, AcConfigWifiFailed.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP+
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent2.putExtra("from", "AcAPConnectWifi");
		if (handler.hasMessages(POP_ACTIVITY)) {
			handler.removeMessages(POP_ACTIVITY);
		}
		startActivity(intent2);
		mContext.finish();
	}
	
	private void setListener(){
		backImg.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		rlNext.setOnClickListener(this);
		tvSmartLinkConnect.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			Log.i(TAG, "progress = "+progress);
			// Before the animation starts, progress is 0 and back leaves at once; once it has
			// moved, a confirmation dialog is shown.
			if(progress == 0){
				finish();
			}else{
				backDialog();
			}
			break;
		case R.id.tv_cancle:
			// Cancel returns to the main screen whatever the progress.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.rl_next:
			// The user joins the device's network in system settings, and netConnReceiver picks up
			// the connection.
			Intent setIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
			startActivity(setIntent);  
			break;
		case R.id.tv_smart_link_connect:
			// Switches to the other setup path and passes on the same home credentials.
			Intent intent = new Intent(this, AcConnectWifi.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentWifiSSID", currentWifiSSID);
			bundle.putString("currentWifiPwd", currentWifiPwd);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 提示弹出框
	 */
	private void backDialog() {
		// On confirm it stops the animation and closes every tracked activity except MainActivity;
		// cancel only dismisses the dialog.
		deleteDevDialog = new DeleteDevDialog(this, R.style.DeletDevDialog);
		deleteDevDialog.setTitle(getString(R.string.dialog_tip_ext));
		deleteDevDialog.setMessage("");
		deleteDevDialog.setYesOnclickListener(getString(R.string.sure), 
				new DeleteDevDialog.onYesOnclickListener() {
					@Override
					public void onYesOnclick() {
						stopAnimation();
						ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
						deleteDevDialog.dismiss();
					}
				});
		deleteDevDialog.setNoOnclickListener(getString(R.string.cancel), 
				new DeleteDevDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						deleteDevDialog.dismiss();
					}
				});
		deleteDevDialog.getWindow().setWindowAnimations(
				R.style.setting_dailog_animstyle);
		deleteDevDialog.show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies to the back key, with the same rule as the back image.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(progress == 0){
				finish();
			}else{
				backDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private String getWifiSSID(){
		String wifiName = "";
		
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);// 获得WifiManager
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		System.out.println("wifi信息：" + wifiInfo.toString());
		wifiName = wifiInfo.getSSID();
		System.out.println("wifi名称：" + wifiName);
		// getSSID wraps the name in double quotes, so the first and last characters are cut:
		// "\"Home\"" becomes "Home". Two characters or fewer yield "noWifiInfo".
		if(wifiInfo.getSSID()!=null&&wifiInfo.getSSID()!=null&&wifiInfo.getSSID().length()>2){
			return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1).trim();
		}
		return "noWifiInfo";
	}
	
	/**
	 * Reads octets from the lowest byte up; for example 0x0101A8C0 gives 192.168.1.1.
	 */
	private String longToIp(long ip) {
		StringBuffer sb = new StringBuffer("");
		
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');

		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');

		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');

		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}
	
	private void scanWifi(){
		listWifi.clear();
		wifiAdmin = new WifiAdmin(this);
		wifiAdmin.startScan();//搜索wifi
		wifiList = wifiAdmin.getWifiList();
		// Entries are the raw ScanResult SSIDs, not quote-stripped.
		for (int x = 0; x < wifiList.size(); x++) {
			listWifi.add(wifiList.get(x).SSID);
		}
		wifiSSIdList = wifiList;
	}
	
	/**
	 * Gateway address set by POP_ACTIVITY before any send; static, so every instance shares it.
	 */
	static String ip ="";
	private void sendSSIDAndPassword(){
		try{
			// The config and its listener are reused across sends until a timeout or an exception
			// drops them.
			if (config == null) {
				config = new ConfigDeviceSSID(new ConfigWIFIListener(){
					@Override
					public void ConfigWIFIStatus(String DID, int status) {
						GLog.I(TAG, "配网返回="+DID);
						txt = txt+"成功!----->设备ID="+DID;
						GLog.I(TAG, txt);
						cfgDID = DID;
						// A null or empty ID ends the run at once; otherwise the ID is posted as
						// SEND_DATA_OK for the UI thread.
						if(DID==null||DID.equals("")){
							GLog.I(TAG, "sendSSIDAndPassword()-->DID="+DID+" status:"+status);
							stopAnimation();
							intentActivity();
						}else{
							Message msg = handler.obtainMessage();
							msg.what = SEND_DATA_OK;
							msg.obj = DID;
							handler.sendMessage(msg);
						}
					}
				});
			}
			// sendTimeStart marks the send so SEND_DATA_OK can log the seconds until the ID
			// arrived.
			config.StartConfigUsingAP(currentWifiSSID, currentWifiPwd, wifiAdmin.isEncryt(currentWifiSSID), ip);
			sendTimeStart = System.currentTimeMillis();
		}catch (Exception e) {
			config.StopConfigUsingAP();
			config = null;
			GLog.I(TAG, "sendSSIDAndPassword failed "+e.getMessage());
		}
	}
	
	private void startAnimation() {
		Log.i(TAG, "startAnimation");
		// Counts 1 to 101 over 40 seconds and also acts as the overall time limit. The int
		// evaluator gives 1 + fraction × 100, truncated, so 100 appears once the interpolated
		// fraction reaches 0.99, and that value opens the failure screen.
		animator = ValueAnimator.ofInt(1, 101); 
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Integer) animator.getAnimatedValue(); 
				circleProgressBar.setProgress(progress);
				
				if(progress == 0){
					Canvas canvas = new Canvas();
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.color_red_force));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
				}
				
				if(progress>0 && progress<50){
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
				}
				
				if(progress >= 50){
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
				}
				
				if(progress == 100){
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
					
					// end() reports the final value 101, so this branch does not run a second
					// time.
					animator.end();
					Log.i(TAG, "startAnimation ==> 100");
					intentActivity();
				}
			}
		});
		// Infinite repeat has no effect once 100 is seen, because end() is called there.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(40 * 1000);
		animator.start();
	}
	
	private void stopAnimation() {
		// end() jumps to the final value 101 and skips the 100 branch, so stopping never opens the
		// failure screen; progress stays non-zero, so back still asks first.
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}
}
