/*
 * Walks the user through joining the device's Wi-Fi network from the system settings, then moves
 * on to the H142 AP-mode add-device screen. A receiver for Wi-Fi state changes is registered while
 * the activity is created. Once the phone connects to a network whose SSID starts with "MIFI", the
 * receiver unregisters itself and posts a message to the handler. The handler checks addName,
 * starts the next screen with addName and netFlag, and finishes this one. isRegBroadCastReviver
 * keeps the register and unregister calls paired between onCreate, the success path and onDestroy.
 */
package com.activity.add_device_4g;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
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
import android.widget.Toast;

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

public class AcAPConnectWifiFor4G extends Activity implements View.OnClickListener	{

	private final String TAG = this.getClass().getSimpleName();

	public static ArrayList<String> listWifi = new ArrayList<String>();
	private AcAPConnectWifiFor4G mContext;
	private ImageView backImg;
	private TextView tvCancle;
	private RelativeLayout rlNext;
	private TextView tv_disc1;
	private TextView tvNext;
	private TextView tvSmartLinkConnect;
	private WifiManager wifiManager;
	private List<ScanResult> wifiList;
	private Dialog mProgressDialogBlue;  //加载时的自定义对话框
	private ImageView iv_net_gate;
	private List<ScanResult> wifiSSIdList;
	private LinearLayout ll_choose_wifi;
	private LinearLayout ll_progress;
	private CircleProgressBar circleProgressBar;
	private int progress;
	private ValueAnimator animator;
	private DeleteDevDialog deleteDevDialog;
	
	
	/**
	 * Default for netFlag. When the intent carries any extras bundle, initData replaces it with
	 * the bundle's value, which can be null; the handler allows for that null.
	 */
	private String netFlag="WanNet";
	
	protected int count = 0;
	
	private String localeCode;
	
	private String devType="";
	private WifiAdmin wifiAdmin=null;
	/**
	 * Default for addName. It is overwritten by the "addName" extra whenever extras exist, so it
	 * can become null; the handler refuses a null or empty value.
	 */
	private String addName="BellingAddTest";
	
	private static final int REQ_SEND_CGF_DATA		= 300;			// 向设备发数据
	
	private static final int SEND_DATA_OK			= 301;			// 向设备发送配置信息延迟处理,改变text显示值
	private static final int FINISH_CFG				= 302;			// 结束配置界面，推出交互配置界面
	/** 删除弹框倒计时 */
	private static final int POP_ACTIVITY = 303;
	/**
	 * 配置信息接收超时
	 */
	private static final int RECEVEID_TIMEOUT = 304;
		
	private String currentWifiSSID;
	private String currentWifiSSID2;
	private String currentWifiPwd;
	/**
	 * Posted by netConnReceiver once the phone has joined a MIFI network.
	 */
	protected final int SWITCH_WIFI_TO_MIFI_OK	=100;
	/**
	 * Guards both directions: no double registration, and no unregisterReceiver on a receiver that
	 * is not registered, which Android rejects with an exception.
	 */
	private boolean isRegBroadCastReviver=false;		// 注册广播的标志位
	
	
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
		// Unregister before the activity goes away so the receiver does not leak.
		unRegisterBroadCast();
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	private void initView() {

		mContext = this;
		// Lets ActivityManagerUtils close this screen later through finishActivity or
		// finishAllActivityOutside.
		ActivityManagerUtils.getInstance().addActivity(this);
		backImg = (ImageView) findViewById(R.id.back_img);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		rlNext = (RelativeLayout) findViewById(R.id.rl_next);
		tv_disc1 = (TextView) findViewById(R.id.tv_disc1);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvSmartLinkConnect = (TextView) findViewById(R.id.tv_smart_link_connect);
		tvSmartLinkConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);
		iv_net_gate.setBackground(getResources().getDrawable(R.drawable.add_dev_4g_wifi_select));
		ll_choose_wifi = (LinearLayout) findViewById(R.id.ll_choose_wifi);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
		tv_disc1.setText(R.string.connc_router_set_4G);
	}

	private void initData() {

		// A missing or empty "devType" extra falls back to "1".
		if (getIntent().getStringExtra("devType")!=null && !getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
		}else{
            devType ="1";
        }
		Bundle bundle =getIntent().getExtras();
		GLog.I(TAG,"initData()==> currentWifiSSID:"+currentWifiSSID);
		// Both values are read whenever a bundle exists. For example, extras that hold only
		// devType leave addName null.
		if(bundle!=null){
			addName=getIntent().getStringExtra("addName");
			netFlag=bundle.getString("netFlag");
		}
		GLog.I(TAG,"initData()==> addName:"+addName+" devType="+devType+" netFlag="+netFlag);
		// Registered at creation so that state changes are caught while the user is away in the
		// system Wi-Fi settings.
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
				// A progress of 0 means nothing has started, so the screen closes without asking.
				if (progress == 0) {
					finish();
				}else {
					backDialog();
				}
				break;
			case R.id.tv_cancle:  //取消
				startActivity(new Intent(this,  MainActivity.class));
				finish();
				break;
			case R.id.rl_next: // 打开系统WiFi设置
				// The user picks the device network here, and the result comes back only through
				// netConnReceiver.
				Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent1);
				break;
			case R.id.tv_smart_link_connect:  //下一步,跳转到一代智能设备配网
				// Passes on the SSID and password fields as they stand; they are null until
				// assigned.
				Intent content =new Intent(this,AcConnectWifi.class);
				Bundle bundle=new Bundle();
				bundle.putString("currentWifiSSID",currentWifiSSID);
				bundle.putString("currentWifiPwd",currentWifiPwd);
				content.putExtras(bundle);
				startActivity(content);
				break;
		}
	}
	private void registerBroadCast() {

		if (!isRegBroadCastReviver) {
			isRegBroadCastReviver = true;
			final IntentFilter intentFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
			this.registerReceiver(netConnReceiver, intentFilter);
		}
	}

	private void unRegisterBroadCast() {

		if (isRegBroadCastReviver) {
			isRegBroadCastReviver = false;
			this.unregisterReceiver(netConnReceiver);
		}
	}

	private BroadcastReceiver netConnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the NetworkInfo that the STATE_CHANGE broadcast carries.
			final NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			GLog.I(TAG, " netConnReceiver "+info.getState());

			if (info.isConnected() == true) {

				final NetworkInfo.State state = info.getState();				
				if (state == NetworkInfo.State.CONNECTED) {
					
					final String ssid = getCurrentConnectedWifiSSID();
					GLog.I(TAG, " NetworkInfo.State.CONNECTED ");
					// Only SSIDs with the MIFI prefix move the flow on. For example, "MIFI_01"
					// passes, while "Home" is ignored and the receiver stays registered.
					if ((ssid != null) && (ssid.startsWith("MIFI") == true)) {
						
						GLog.I(TAG, " netConnReceiver ---> SWITCH_WIFI_TO_MIFI_OK 切换wifi到MIFI成功");
						
						// Unregisters first so that later broadcasts cannot post the message a
						// second time.
						unRegisterBroadCast();
						mHandle.sendEmptyMessage(SWITCH_WIFI_TO_MIFI_OK);
					}
				}
			}
		}
	};
	/**
	 * Created during field initialisation, so it uses the looper of the thread that builds the
	 * activity, which is the main thread.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_WIFI_TO_MIFI_OK:		
				if( addName != null && !addName.equalsIgnoreCase("") ){
					GLog.I(TAG, "handleMessage(Message msg) ---> SWITCH_WIFI_TO_MIFI_OK ---> addName:"+addName+" devType="+devType+" netFlag="+netFlag);
					Intent intent = null;
					// Both branches open the same class; netFlag only changes the extra passed
					// along.
					if(netFlag!=null&&netFlag.equals("WanNet"))//公网注册
					{
						intent = new Intent(mContext,com.activity.add_device_h142.AcWifiListAPModeAddDevForH142.class); //新建窗口
					}else{
						intent = new Intent(mContext,com.activity.add_device_h142.AcWifiListAPModeAddDevForH142.class);
					}					
					intent.putExtra("addName", addName);
					// The next screen always receives "1", whatever the devType field holds.
					intent.putExtra("devType", "1");
					intent.putExtra("netFlag", netFlag);

					GLog.I(TAG, "handleMessage() ---> case SWITCH_WIFI_TO_MIFI_OK ---> addName=" + addName + " netFlag="+netFlag+" devType="+devType);

					startActivity(intent); //启动窗口
					// Closes this screen through the manager after the next one has been started.
					ActivityManagerUtils.getInstance().finishActivity(mContext);
				
				}else{
					AlertUtils.toastError(mContext, R.string.name_can_not_be_empty, Toast.LENGTH_SHORT);
					ToastUtils.showShort(mContext, getString(R.string.name_can_not_be_empty));
					// Returns early and skips super.handleMessage; only the error toasts are
					// shown.
					return;
				}

				
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @描述 :获取当前连接的WiFiSSID
	 * 
	 * 如果当前WiFi未开启  那么打开WiFi
	 * 
	 * @return 去掉引号后的SSID，未加引号时返回null
	 */
	private String getCurrentConnectedWifiSSID(){
		// Stays null unless the SSID comes back wrapped in quotes.
		String systemssid = null ;
		WifiManager wm=(WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		//打开WiFi
		if (!wm.isWifiEnabled()) {
			// Turns Wi-Fi on if it is off, then reads the current connection.
			wm.setWifiEnabled(true);
		}
		
			//获取当前连接中的WiFiInfo
			WifiInfo wifyInfo = wm.getConnectionInfo();
			//当前网络的SSID
			String ssid = wifyInfo.getSSID();
			// Android quotes real SSIDs, so "\"MIFI_01\"" becomes MIFI_01. An unquoted value such
			// as <unknown ssid> is treated as no connection and yields null.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
				Log.i("getSystemSSID"," ssid "+ssid);
					systemssid = ssid.trim();
			}
			
			return systemssid;
	}
		
	
	/**弹框提示用户是否确认退出*/
	private void backDialog() {
		// Builds a new dialog on every call, replacing the reference held in the field.
		deleteDevDialog = new DeleteDevDialog(this, R.style.DeletDevDialog);
		deleteDevDialog.setTitle(getString(R.string.dialog_tip_ext));
		deleteDevDialog.setMessage("");
		deleteDevDialog.setYesOnclickListener(getString(R.string.sure), new DeleteDevDialog.onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				// Confirming closes every tracked activity except MainActivity, which ends the
				// whole add-device flow.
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
		// Handles the back key the same way as back_img; returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progress == 0) {
				finish();
			}else {
				backDialog();
			}
			return true;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(keyCode,event);
	}
}
