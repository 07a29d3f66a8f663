/*
 * Guides the user onto a device's own Wi-Fi hotspot, then finds that device on the local network
 * and hands it to the Wi-Fi configuration screen. "Next" opens the system Wi-Fi settings. A
 * receiver registered in onResume waits for a connection to a 21-character SSID starting with
 * "IPC-", and then starts a 100-second countdown. Each countdown tick moves the progress, shows a
 * loading dialog, and opens and closes LAN search windows. onSearched removes any stored entry
 * with the found gid and starts AcDevWifiConfigAP. A confirmed exit releases the search, cancels
 * the timer, drops the found device and returns to MainActivity.
 */
package com.activity.add_device_vr;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AcDevWifiConfigAP;
import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.MyDialogAP;
import com.view.CircleProgressBar;
import com.view.CommomDialog;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;

public class AcAPConnectWifiForVR extends Activity implements View.OnClickListener,OnLanSearchListener{
	private String TAG = getClass().getSimpleName();
	private AcAPConnectWifiForVR mContext;
	/**滚动的进度条**/
	private CircleProgressBar circleProgressBar;
	/**标题*/
	private TextView tvNext,tvCancle;
	/**下一步*/
	private RelativeLayout rlNext;
	/**产品类别  0*/
	private String devType = "";
	/**联网网关*/
	private ImageView iv_net_gate;
	/**进行中的界面   显示圆形进度条*/
	private LinearLayout ll_choose_wifi,ll_progress;
	
	private ImageView backImg;
	private TextView tvSmartLinkConnect;
    /**
     * Static, so one list is shared by every instance of this screen and outlives any single
     * activity.
     */
    public static ArrayList<String> listWifi=new ArrayList<String>();	
	protected int count=0;
	/**WIFI一些投入工具*/
	private WifiManager wm;
	private String currentWifiSSID,currentWifiPwd,currentWifiSSID2;
	/**
	 * Set to 1 by the receiver on a connected broadcast and to 0 otherwise; the hotspot check
	 * reads it straight after it is set.
	 */
	private int wifiStatu=0;
	
	
	  public static String shareFile = "sharefile";
	  public SharedPreferences settings;
	  
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_ap_choose_wifi_vr);
			
			mContext = this;
			ActivityManagerUtils.getInstance().addActivity(AcAPConnectWifiForVR.this);
			
			// A missing or empty extra falls back to "0"; the value is forwarded unchanged to the
			// configuration screen.
			if(getIntent().getStringExtra("devType")!=null && !getIntent().getStringExtra("devType").equals("")){
				devType = getIntent().getStringExtra("devType");
				}else{
				devType = "0";
				}
			
			initView();
			initData();
			setListener();
	    }
	    
	    private void initView() {
	    	backImg = (ImageView) findViewById(R.id.back_img);
	    	tvCancle = (TextView) findViewById(R.id.tv_cancle);
			rlNext = (RelativeLayout) findViewById(R.id.rl_next);
			tvNext = (TextView) findViewById(R.id.tv_next);
			tvCancle = (TextView) findViewById(R.id.tv_cancle);
			tvSmartLinkConnect = (TextView) findViewById(R.id.tv_smart_link_connect);
			tvSmartLinkConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			
			iv_net_gate = (ImageView)findViewById(R.id.iv_net_gate);
			ll_choose_wifi = (LinearLayout)findViewById(R.id.ll_choose_wifi);
			ll_progress = (LinearLayout)findViewById(R.id.ll_progress);
			circleProgressBar = (CircleProgressBar)findViewById(R.id.circle_progress_bar);
	    }
	    
	    private void initData() {
	    	wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is switched on if it is off, because reading the SSID and joining the hotspot
			// both depend on it.
			if (!wm.isWifiEnabled()) {
				wm.setWifiEnabled(true);
			}
			WifiInfo wifi = wm.getConnectionInfo();
			 String ssid = wifi.getSSID();
	        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
	            ssid = ssid.substring(1, ssid.length() - 1);
	        }
	    	// The timer is built here but only started by the receiver; 100 s total with 1 s ticks
	    	// gives onTick roughly one call per progress step from 0 to 100.
	    	time = new TimeCountGuide(100*1000, 1000);// 构造CountDownTimer对象
	    }
	    
		public TimeCountGuide time;

		private void setListener() {
			backImg.setOnClickListener(this);
			tvCancle.setOnClickListener(this);
			rlNext.setOnClickListener(this);
			tvSmartLinkConnect.setOnClickListener(this);
		}
		
		// 第一步： 设置网络回掉广播
		/**广播回掉是否连上网络*/
	    private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the NetworkInfo carried by the Wi-Fi state broadcast; only its connected
				// state matters here.
				NetworkInfo aNetworkInfo = (NetworkInfo) intent.getExtras().get(
						ConnectivityManager.EXTRA_NETWORK_INFO);
				// 网络是否连接
				if (aNetworkInfo.isConnected()) {
					System.out.println("connecte");
					    wifiStatu = 1;
					// 已连上设备热点（IPC- 开头，长度21）时开始倒计时搜索
					if(getConnectSSID().length() == 21 && getConnectSSID().substring(0, 4).equals("IPC-") ){
						// dialogCount makes only the first qualifying broadcast start the timer,
						// so repeated state broadcasts do not restart the countdown; rl_next
						// resets it to 0.
						if(wifiStatu == 1 && dialogCount == 0){
							Log.i(TAG, " ++前 dialogCount="+dialogCount);
							dialogCount = dialogCount + 1;
							time.start();	
							Log.i(TAG, " ++后 dialogCount="+dialogCount);
						}	
					}
				} else {
					System.out.println("not connect");
					wifiStatu = 0;
				}
			}
		};
		
		int dialogCount = 0;
		
		@Override
		protected void onResume() {
			Log.i("AcAP", "onResume()");
			// flag records that the receiver was registered, so onPause unregisters only after a
			// matching onResume; unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			flag = true;
			// 第二步： 注册广播
			IntentFilter ins = new IntentFilter(
					"android.net.wifi.STATE_CHANGE");
			this.registerReceiver(netConnReceiver, ins);
			super.onResume();
		}
		boolean flag = false;
		@Override
		protected void onPause() {
			if(flag){
			flag = false;
			// 第四步： 取消广播
			unregisterReceiver(netConnReceiver);
			}
			super.onPause();
		}
		
		/**
		 * Returns the SSID exactly as WifiManager reports it, usually still wrapped in quotes,
		 * unlike getConnectSSID.
		 */
		private String initShowConn() {		
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String currentSSID = wifiInfo.getSSID();
			return currentSSID;
		}
			
		/**
		 * 获取连接wifi的ssid
		 * 
		 * @return ssid
		 */
		private String getConnectSSID() {
			// A null WifiInfo yields "". Otherwise surrounding quotes are removed and the name is
			// trimmed, so "\"IPC-x\"" becomes IPC-x.
			WifiInfo wi = getConnectedWifiInfo();
			String ssid = "";
			if (wi == null) {
				ssid = "";
			} else {
				ssid = wi.getSSID();
				// 去掉两端的引号
				if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				ssid = ssid.trim();
			}
			return ssid;
		}
		
		private WifiInfo getConnectedWifiInfo() {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Each lookup also turns Wi-Fi back on if the user switched it off.
			if (!wm.isWifiEnabled()) {
				wm.setWifiEnabled(true);
			}
			WifiInfo wi = wm.getConnectionInfo();
			return wi;
		}
		
	    
	    // 按下键盘上返回按钮  
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the back key, so the screen only closes through the
			// confirmation dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showExitDialog(getResources().getString(R.string.dialog_tip_ext));
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	    
	    @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				showExitDialog(getResources().getString(R.string.dialog_tip_ext));
				Log.i(TAG, "点击返回 ==> 结束");
				break;
			case R.id.tv_cancle:
				showExitDialog(getResources().getString(R.string.dialog_tip_ext));
				break;
			case R.id.rl_next:
				// Clearing the counter lets the next hotspot connection, made after the user
				// returns from settings, start the countdown again.
				dialogCount = 0;
				Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
				startActivity(wifiSettingsIntent);
				break;
			default:
				break;
			}
		}
		
		/**
		 * 退出提示弹出框
		 */
		private void showExitDialog(String message) {
			new CommomDialog(mContext, R.style.dialog, message,
					new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							// A cancelled dialog does nothing, so the countdown and search keep
							// running.
							if (confirm) {
								quit();
								dialog.dismiss();
							}
						}
					}).setTitle(getResources().getString(R.string.tuichuttitle)).show();
		}
		
		/**关闭界面*/
		private void quit() {				
			// The search is released and the timer is cancelled first, so no tick restarts a
			// search while the screens are closing.
			if (null != lanSearcher) {
				lanSearcher.release();
				lanSearcher = null;
				Log.i(TAG, "局域网搜索释放");
			}							
			if (null != time) {
					time.cancel();
			}
			// current1 is only set once onSearched has found a device; that device's entry is then
			// removed and the list refreshed before leaving.
			if(current1!=null && !current1.equals("")){
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				deviceMgr.removeDeviceInfoByGid(current1);
			    //根据GID删除设备后，更新设备列表
			    deviceMgr.updataDeviceList();
			}
			
			// Closes every tracked activity except MainActivity, which also finishes this one.
			ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
		}
	      
		@Override
		protected void onDestroy() {
			// These steps repeat the cleanup in quit, because the activity can be destroyed
			// without going through the exit dialog.
			if (null != time) {
				time.cancel();
			}
			if (null != lanSearcher) {
				lanSearcher.release();
				lanSearcher = null;
			}
			ActivityManagerUtils.getInstance().finishActivity(AcAPConnectWifiForVR.this);
			super.onDestroy();
		}
		
		public class TimeCountGuide extends CountDownTimer implements MyDialogAP.DialogCallBack
		{
			// millisInFuture    The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
			// countDownInterval The interval along the way to receive onTick(long) callbacks.
			public TimeCountGuide(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				Log.i(TAG, "倒计时完成");
				Log.i(TAG, "配置超时");
				Toast.makeText(mContext, AcAPConnectWifiForVR.this.getText(R.string.ap_config_search_timeout).toString(), Toast.LENGTH_SHORT).show();
				ShapeLoadingDialog.Dialog_dismiss();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// 计时过程显示
				int ap_progress = 100-(int) (millisUntilFinished / 1000);
				Log.i(TAG, "倒计时中  "+ap_progress);
				if(ap_progress == 3 ){
					ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.is_search_ap),false);
				}
				// 内网搜索模块
				if( ap_progress == 2 || ap_progress == 10 ||  ap_progress == 20 || ap_progress == 30 ||  ap_progress == 40 || ap_progress == 50 || ap_progress == 60 || ap_progress == 70 ||  ap_progress == 80 || ap_progress ==90){
					lanSearcher = new LanSearchIndep(mContext, AcAPConnectWifiForVR.this);
					lanSearcher.start();
					Log.i(TAG, "开始局域网搜索");
				}else if( ap_progress == 8 || ap_progress == 18 ||  ap_progress == 28 || ap_progress == 38 ||  ap_progress == 48 || ap_progress == 58 || ap_progress == 68 || ap_progress == 78 ||  ap_progress == 88 || ap_progress == 98){
					if(lanSearcher != null){
						lanSearcher.release();
						lanSearcher = null;
						Log.i(TAG, "局域网搜索释放");
					} 
				}
			}

			// 具体弹出选择框点击的按钮
			@Override
			public void OnStopClick() {
			}// 具体弹出选择框点击的其他按钮
			@Override
			public void OnClickItem(int item) {
			}

		}// end time class


		public LanSearchIndep lanSearcher = null;
		@Override
		public void onSearchFinish() {
			
		}

		@Override
		public void onSearched(String gid, String ip) {
			
			// An empty gid is ignored. Any other result ends the whole search phase and moves on
			// to configuration.
			String gid_old = "";
	
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("gid", gid);
			m.put("ip", ip);
			
			Log.i(TAG, " onSearched size="+m.size()+"  gid="+gid);
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!gid.equals("")) {
			
				current1 = gid;
				Log.i(TAG, "1.onSearched(***) ==> gid=" + gid);
				for (EyeDeviceInfo mEyeDevInfo : deviceMgr.findAllAtList()) {
					gid_old = mEyeDevInfo.getGid();
					GLog.I(TAG,"2.onSearched(***)设备列表中已存在的gid打印： gid_old="+ gid_old+ ", mEyeDevInfo.getDevid()="+ mEyeDevInfo._getDevid()+ ", mEyeDevInfo.getDeviceName="+ mEyeDevInfo.getDeviceName());		
				}
				GLog.I(TAG, "3.onSearched(***)移除前  mDeviceMgr.findAllAtList().size()="+ deviceMgr.findAllAtList().size());
				//遍历搜索
				for (EyeDeviceInfo mEyeDevInfo : deviceMgr.findAllAtList()) {
					gid_old = mEyeDevInfo.getGid();
					GLog.I(TAG,"3.onSearched(***)设备列表中已存在的gid打印： gid_old="+ gid_old+ ", mEyeDevInfo.getDevid()="+ mEyeDevInfo._getDevid()+ ", mEyeDevInfo.getDeviceName="+ mEyeDevInfo.getDeviceName());		
				}
				// Any stored entry with the found gid is removed and the list refreshed before the
				// hand-off.
				deviceMgr.removeDeviceInfoByGid(current1);
			    //根据GID删除设备后，更新设备列表
			    deviceMgr.updataDeviceList();
				GLog.I(TAG, "4.onSearched(***)移除后  mDeviceMgr.findAllAtList().size()="+ deviceMgr.findAllAtList().size());
				
					/*******************搜到UID后，跳转到配置界面***********************************/
					Intent intentAp = new Intent(mContext,AcDevWifiConfigAP.class);
					intentAp.putExtra("ap_uid", gid);
					intentAp.putExtra("devType", devType);
					// id is the list size minus one after the removal: with 3 devices left it is
					// 2, and with none it is -1.
					int id = 0;
					if(deviceMgr.findAllAtList().size()>=0){
						id = deviceMgr.findAllAtList().size() - 1;
					}
					intentAp.putExtra("id", id);
					intentAp.putExtra("repeatAdd", repeatAdd);
					Log.i(TAG, "onSearched ==> ap_uid="+gid+" id="+id+" repeatAdd="+repeatAdd);
					// The dialog and timer are stopped before the new screen starts, so later
					// ticks cannot reopen the dialog or start another search.
					ShapeLoadingDialog.Dialog_dismiss();
					time.cancel();
					mContext.startActivity(intentAp);	
					if (null != lanSearcher) {
						lanSearcher.release();
						Log.i(TAG, "内网搜索释放");
						lanSearcher.stop();
						lanSearcher = null;
					}
					
			}		
		}
		
		/**
		 * current1 keeps the last found gid for quit; repeatAdd is 1 here and is not changed in
		 * this class.
		 */
		String current1 = null;
		int repeatAdd = 1;

		@Override
		public void onSearched2(String arg0, String arg1) {
		}
}
