/*
 * Lets the user pick a scanned Wi-Fi network, enter its password and send both to a device reached
 * at the current Wi-Fi gateway address. On each resume it rescans and rebuilds the views. The send
 * button reads the gateway from DHCP, and if it is non-zero, a background thread hands SSID,
 * password and gateway to ConfigDeviceSSID. When the device replies with an ID, the activity shows
 * it, opens the finish screen with that ID and closes. The status text in txt is shared between
 * the click handler and the callback thread.
 */
package com.talrivo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.AcConfigurFinish;
import com.daldazo.cloudviews.R;
import com.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApActivity extends Activity {

	private final static String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_WIFI_STATE
	};
	String txt;
	/**
	 * Static and shared with the spinner adapter; entry 0 is the placeholder prompt that scanWifi
	 * adds first.
	 */
	public static ArrayList<String> listWifi = new ArrayList<String>();
	static String ip = "";
	ArrayAdapter adapterSP;
	Spinner ssid_SP;
	EditText pwdText;

	private WifiAdmin wifiAdmin = null;

	private List<ScanResult> wifiList;
	private List<ScanResult> wifiSSIdList;

	String wifi_name;

	TextView m_Msg;

	private String currentWifiSSID,currentWifiPwd;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_connect_wifi);
		mContext = this;
		initData();
	}


	/**
	 * Prefills SSID and password from the launching intent; pressing send overwrites both.
	 */
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			currentWifiSSID = bundle.getString("currentWifiSSID");
			currentWifiPwd = bundle.getString("currentWifiPwd");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Requestpermission(PERMISSIONS,99,"权限权限");
	}

	private void init(){

		ssid_SP = (Spinner) findViewById(R.id.wifi_name);
		adapterSP = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, listWifi);

		pwdText = (EditText) findViewById(R.id.pwdText);

		m_Msg = (TextView) findViewById(R.id.msg);

		findViewById(R.id.send_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				txt = "状态信息:" + "\n";
				m_Msg.setText(txt);

				WifiManager Wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				DhcpInfo wifiInfo = Wifimanager.getDhcpInfo();

				long ipAddress = wifiInfo.gateway;

				// A zero gateway gives a null ip, which the branch below reports instead of
				// sending.
				ip=ipAddress == 0 ? null : longToIp(ipAddress);

				Log.e("AP模式", "ip="+ip);


				if( ip == null){
					txt += "获取局域网ip无效,确定权限打开或wifi已连接\n";
				}else{
					txt += "当前ip:" + ip + "\n";

					txt += "发送前信息:" + "\n" + "WiFi=" + wifi_name + ",密码=" + pwdText.getText ().toString() + "\n";
					m_Msg.setText(txt);
					currentWifiSSID = wifi_name;
					currentWifiPwd = pwdText.getText().toString();

					// The send runs on a new thread and needs wifiAdmin, which scanWifi sets
					// before init wires up this button.
					new Thread( new Runnable() {
						@Override
						public void run() {
							sendSSIDAndPassword();
						}
					}).start();
				}
			}
		});

		findViewById(R.id.wifi_reshua).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scanWifi();
				// scanWifi refills the same list object the adapter holds, so notifying the
				// adapter refreshes the spinner.
				adapterSP.notifyDataSetChanged();
			}
		});

		ssid_SP.setAdapter(adapterSP);

		ssid_SP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {

				// Choosing position 0 stores the placeholder text as the network name.
				wifi_name = listWifi.get(position);

			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * DhcpInfo holds the address lowest byte first, so octets are read from the low end:
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	private String longToIp(long longIp) {
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((int) (longIp & 0x000000FF)));
		sb.append('.');
		sb.append(String.valueOf((int) ((longIp >> 8) & 0x000000FF)));
		sb.append('.');
		sb.append(String.valueOf((int) ((longIp >> 16) & 0x000000FF)));
		sb.append('.');
		sb.append(String.valueOf((int) ((longIp >> 24) & 0x000000FF)));
		return sb.toString();
	}

	/**
	 * Makes a new WifiAdmin on each scan and rebuilds listWifi in place with the placeholder
	 * first, so a spinner position is one past its scan-result index.
	 */
	private void scanWifi() {
		listWifi.clear();
		wifiAdmin = new WifiAdmin(this);
		wifiAdmin.startScan();
		wifiList = wifiAdmin.getWifiList();
		listWifi.add("请配置WiFi");
		for (int x = 0; x < wifiList.size(); x++)
			listWifi.add(wifiList.get(x).SSID);

		wifiSSIdList = wifiList;
	}

	private void sendSSIDAndPassword() {
		ConfigDeviceSSID config = new ConfigDeviceSSID(new ConfigWIFIListener() {
			@Override
			public void ConfigWIFIStatus(final String DID, int status) {
				XMLog.log("配网返回="+DID);
				if(DID!=null){
					txt+="成功!----->设备ID="+DID;
					// The listener is called on the configuration thread, so UI updates and
					// navigation are posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							m_Msg.setText(txt);

							ToastUtils.showShort(mContext,"gid=" +DID);
							Intent intent = new Intent(mContext,AcConfigurFinish.class);
							Bundle extras = new Bundle();
							extras.putString("uid",DID);
							intent.putExtras(extras);
							startActivity(intent);
							finish();
						}
					});

				}
			}
		});
		config.StartConfigUsingAP(currentWifiSSID,	currentWifiPwd,wifiAdmin.isEncryt(currentWifiSSID),ip);
	}
	/**
	 * Checks only that the list is non-empty, then scans and builds the views; scanWifi must come
	 * before init.
	 */
	protected void Requestpermission(String[] permissionlist, int code,
									 String info) {
		if (permissionlist.length != 0) {

			List<String> allpermission = isPermissionsAllGranted(permissionlist);

			scanWifi();
			init();

		}
	}
	/**
	 * Returns every permission passed in, whether or not it is granted; a null array gives an
	 * empty list.
	 */
	public List<String> isPermissionsAllGranted(String[] permissions)
	{
		List<String> allowPermission = new ArrayList<String>();

		// 把申请的每一个权限都放入集合返回
		for (int i = 0; permissions != null && i < permissions.length; i++) {
			allowPermission.add(permissions[i]);

		}

		return allowPermission;
	}
}
