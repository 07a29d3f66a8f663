/*
 * Runs a screen that reads a device's network settings over a GlnkChannel, lists the Wi-Fi
 * networks the device can see, and sends back a chosen network and password. Control passes
 * through one Handler: the channel's callbacks post message 18 to send the next request and
 * message 20 with each reply. Field funcsteps picks which request message 18 sends: 100 reads the
 * settings, 101 reads the Wi-Fi list, and 103 sends the settings. A 30 s timer posts message 19 if
 * a request gets no reply, and a 25 s heartbeat keeps the channel alive once replies arrive.
 */
package com.activity.add_device_vr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.util.MyProgressDialog;
import com.util.ScreenUtils;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcDevWifiConfigForVR extends Activity {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private TextView tvok;
	private ImageView ivback;
	private Switch sw_wifi;
	private ListView list_wifi;
	private String Essid = "";
	private String dev_wifi_ipinfo = "";
	private TextView dev_wifi;
	private TextView dev_wifi_ip;
	private LinearLayout lyt;
	private LinearLayout tt;
	private LinearLayout yy;
	private TextView tvIP;
	private TextView tvMask;
	private TextView tvGateWay;
	private TextView tvDNS;
	private TextView tvDHCP;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Index into the device manager's list, taken from the "id" extra; Bundle.getInt gives 0 when
	 * the extra is absent.
	 */
	private int postion = 0;

	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;
	private RadioGroup rdg_file;
	private RadioButton rdbImage, rdbVideo;

	/**
	 * Last handled status code (16 while connecting, 18 once a request is sent); the timeout task
	 * reads it from its own thread.
	 */
	private int SettingStatus = -1;

	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	/**
	 * Selects the request that message 18 sends: 100 network settings, 101 Wi-Fi list, 103 write
	 * settings.
	 */
	private int funcsteps = 100;

	private List<wifiparams> list_array_wifi = new ArrayList<wifiparams>();
	/**
	 * Network tapped in the list; sendSettingWifi takes its SSID from here.
	 */
	private wifiparams setwifi;
	/**
	 * Whole reply object from the network-settings read; sendSettingWifi edits it and sends it
	 * back, so the write needs that read to have succeeded first.
	 */
	private JSONObject NetJson;

	private String setpwd = "";
	final private int WIFI_STATUS_WIFI_CLOSED = 0;
	final private int WIFI_STATUS_OPEN_WITH_STATIC_IP = 1;
	final private int WIFI_STATUS_OPEN_WITH_DHCP = 2;

	private MyWifiSSIDadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_dev_wifi_config);
		mContext = this;

		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvok = (TextView) findViewById(R.id.title_confirm);
		tvok.setVisibility(View.INVISIBLE);

		sw_wifi = (Switch) findViewById(R.id.sw_wifi);
		// Disabled for the user, so only setChecked calls in the reply handler change its state
		// and fire the listener below.
		sw_wifi.setEnabled(false);
		list_wifi = (ListView) findViewById(R.id.list_wifi);
		dev_wifi = (TextView) findViewById(R.id.dev_wifi);
		dev_wifi_ip = (TextView) findViewById(R.id.dev_wifi_ip);
		lyt = (LinearLayout) findViewById(R.id.lyt);
		lyt.setVisibility(View.GONE);
		tt = (LinearLayout) findViewById(R.id.tt);
		tt.setVisibility(View.GONE);
		yy = (LinearLayout) findViewById(R.id.yy);
		yy.setVisibility(View.GONE);

		tvDHCP = (TextView) findViewById(R.id.tvDHCP_status);
		tvIP = (TextView) findViewById(R.id.tvIP);
		tvMask = (TextView) findViewById(R.id.tvMask);
		tvGateWay = (TextView) findViewById(R.id.tvGateWay);
		tvDNS = (TextView) findViewById(R.id.tvDNS);

		ivback.setOnClickListener(myclickListener);
		tvok.setOnClickListener(myclickListener);

		rdg_file = findViewById(R.id.rdg_file);
		rdbImage = findViewById(R.id.rdb_image);
		rdbVideo = findViewById(R.id.rdb_video);

		rdg_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rdbImage.getId() == checkedId) {
					rdbImage.setTextColor(getResources().getColor(R.color.blue));
					rdbVideo.setTextColor(getResources().getColor(R.color.white));
				} else if (rdbVideo.getId() == checkedId) {
					rdbImage.setTextColor(getResources().getColor(R.color.white));
					rdbVideo.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});

		// Fires on programmatic setChecked too; turning off sets funcsteps 103 and posts 18, which
		// runs sendSettingWifi.
		sw_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tt.setVisibility(View.VISIBLE);
					if(adapter!=null) adapter.notifyDataSetChanged();
				} else {
					tt.setVisibility(View.GONE);
					funcsteps = 103;
					mHandler.sendEmptyMessage(18);
				}
			}
		});

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");

		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// Picks the device by its position in the manager's list.
		mEyeDevice = mDevices.get(postion);
		Log.e("AcAP", "网络配置" + mEyeDevice);

		funcsteps = 100;
		// Set to 100 before connecting so the first message 18, posted after authorization, reads
		// the network settings.
		startConnect();

		TextView dev_name = (TextView) this.findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());

		super.onCreate(savedInstanceState);
	}

	/**
	 * Reuses the data source and channel if they exist, starts the channel, shows the progress
	 * dialog through message 16 and arms the 30 s timeout.
	 */
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}

		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}

		SettingChannel.setMetaData(mEyeDevice.getGid(),mEyeDevice.getUser(),mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);

		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		startTimer();
	}

	/**
	 * Nulls the channel after release so repeated calls do nothing and sendCmdReq returns early.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	private View.OnClickListener myclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				quit();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts message 24 so the heartbeat runs on the handler's thread.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	/**
	 * Created on the activity's thread, so timer and channel callbacks that post here have their
	 * work run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16: // 连接
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcDevWifiConfigForVR.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false, false, null,
						true);
				break;

			case 18: // 开始发送请求
				SettingStatus = 18;
				// For funcsteps 101 and 103 a fresh progress dialog and timeout are started,
				// because the reply to the previous request cancelled them.
				if (funcsteps == 100) {
					sendCmdReq(Command.DMS_NET_GET_NET_SP);
					Log.i(TAG, "sendCmdReq(Command.DMS_NET_GET_NET_SP)");
				} else if (funcsteps == 101) {
					sendCmdReq(Command.DMS_NET_GET_WIFI_LIST_SP);
					Log.i(TAG, "sendCmdReq(Command.DMS_NET_GET_WIFI_LIST_SP)");
					MyProgressDialog.initMyProgressDialog(AcDevWifiConfigForVR.this,
							getResources().getString(R.string.wait),
							getText(R.string.tips_connecting).toString(), false, false, null,
							true);
					startTimer();
				}else if (funcsteps == 103) {
					sendSettingWifi();
					MyProgressDialog.initMyProgressDialog(AcDevWifiConfigForVR.this,
							getResources().getString(R.string.wait),
							getText(R.string.tips_connecting).toString(), false, false, null,
							true);
					startTimer();
				}

				break;

			// Reached only from the timeout task; stops the channel, so a new connection needs
			// startConnect again.
			case 19: // 中断
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				showMessageDialog(getString(R.string.warm_prompt), getString(R.string.tips_network_no_response));
				break;

			case 20: // 收到数据
				// Each reply pushes the next heartbeat to 25 s later; removing first keeps a
				// single one pending.
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25000);
				Bundle extra = msg.getData();
				byte[] data = extra.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// Only these three replies end a wait, so only they close the progress dialog and
				// cancel the timeout.
				if (DmsData.getCmd() == Command.DMS_NET_GET_NET_SP || DmsData.getCmd() == Command.DMS_NET_GET_WIFI_LIST_SP
						|| DmsData.getCmd() == Command.DMS_NET_SET_NET_SP) {
					MyProgressDialog.dismiss();
					stoptimer();
				}
				// A nonzero error code shows a toast and ends handling, so the next step is not
				// requested.
				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(AcDevWifiConfigForVR.this,
							getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					break;
				}
				if (DmsData.getCmd() == Command.DMS_NET_GET_NET_SP) {
					NetJson = DmsData.getJSONObject();
					JSONArray json, ison;
					JSONObject ejson, ijson;
					int EthEnable = -1, EnableDHCP = -1;
					String ipV4 = "", NetMask = "", Gateway = "", DNSServer = "";
					// Keys are read in order; if one is missing the rest are skipped and the
					// locals keep their defaults, for example EthEnable stays -1 and EnableDHCP
					// stays -1.
					try {
						String wifiInfoJson = NetJson.getString("WifiInfo");
						String ethInfoJson = NetJson.getString("EthInfo");
						Log.i("DMS_NET_GET_NET_SP", "jj " + wifiInfoJson);
						Log.i("DMS_NET_GET_NET_SP", "ii " + ethInfoJson);
						json = new JSONArray(wifiInfoJson);
						ison = new JSONArray(ethInfoJson);
						// Only the first entry of each array is read.
						ejson = (JSONObject) json.get(0);
						ejson.getInt("WifiEnable");
						Essid = ejson.getString("Essid");
						JSONObject WifiIPJson = new JSONObject((((JSONObject) json
								.get(0)).getString("NetIpAddr")));
						dev_wifi_ipinfo = WifiIPJson.getString("IpV4");
						ijson = (JSONObject) ison.get(0);
						EthEnable = ijson.getInt("EthEnable");
						Log.i("DMS_NET_GET_NET_SP", ipV4);

						JSONObject MaskJson = new JSONObject(
								(((JSONObject) ison.get(0)).getString("NetMask")));
						JSONObject GatewayJson = new JSONObject(
								(((JSONObject) ison.get(0)).getString("Gateway")));
						JSONObject DNSServerJson = new JSONObject(
								(((JSONObject) ison.get(0)).getString("DNSServer")));
						JSONObject IPJson = new JSONObject(
								(((JSONObject) ison.get(0)).getString("NetIpAddr")));
						ipV4 = IPJson.getString("IpV4");
						EnableDHCP = ijson.getInt("EnableDHCP");
						Gateway = GatewayJson.getString("IpV4");
						DNSServer = DNSServerJson.getString("IpV4");
						NetMask = MaskJson.getString("IpV4");

					} catch (Exception e) {
						// Getting here still updates the views with whatever was parsed and still
						// moves on to the Wi-Fi list request.
						Log.i("DMS_NET_GET_NET_SP", e.getMessage());
					}

					dev_wifi.setText(Essid);
					dev_wifi_ip.setText(dev_wifi_ipinfo);
					// With the default -1 this branch runs, so the switch turns off.
					if (EthEnable != 0) {
						sw_wifi.setChecked(false);
						tt.setVisibility(View.GONE);
					} else {
						sw_wifi.setChecked(true);
						tt.setVisibility(View.VISIBLE);
						yy.setVisibility(View.GONE);
					}
					// Any value other than 0, including the default -1, shows DHCP as on.
					if (EnableDHCP == 0) {
						tvDHCP.setText(R.string.txtOff);
					} else {
						tvDHCP.setText(R.string.txtOn);
					}
					tvMask.setText(NetMask);
					tvIP.setText(ipV4);
					tvDNS.setText(DNSServer);
					tvGateWay.setText(Gateway);
					// Chains to the Wi-Fi list request.
					funcsteps = 101;
					mHandler.sendEmptyMessage(18);

				} else if (DmsData.getCmd() == Command.DMS_NET_GET_WIFI_LIST_SP) {

					// The adapter shares this list, so clearing it also empties what the current
					// adapter shows until the new one is set.
					list_array_wifi.clear();
					JSONObject mjson = DmsData.getJSONObject();
					try {
						String obj = mjson.getString("wifilistInfo");
						JSONArray ejson = new JSONArray(obj);

						for (int i = 0; i < ejson.length(); i++) {
							JSONObject json = ejson.getJSONObject(i);
							String ssid = json.getString("csEssid");

							int RSSI = json.getInt("RSSI");

							String Mac = json.getString("Mac");

							json.getInt("nChannel");
							// Security and channel are stored as 0 here.
							wifiparams p = new wifiparams(ssid, RSSI, Mac, 0, 0);
							list_array_wifi.add(p);
						}
						// Passes the SSID read from the settings reply so the adapter can mark the
						// network the device currently uses.
						adapter = new MyWifiSSIDadapter(
								AcDevWifiConfigForVR.this, list_array_wifi,Essid);
						list_wifi.setAdapter(adapter);
						list_wifi.setOnItemClickListener(lstclickListener);
						adapter.notifyDataSetChanged();
						lyt.setVisibility(View.GONE);
						yy.setVisibility(View.GONE);
						tt.setVisibility(View.VISIBLE);
						Log.i("AcAP","设备wifi列表大小："+list_array_wifi.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (DmsData.getCmd() == Command.DMS_NET_SET_NET_SP) {
					// A successful write ends the screen.
					Toast.makeText(AcDevWifiConfigForVR.this,
							getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
					quit();
				}
				break;

			case 24: // 心跳
				// Runs 25 s after the last reply or heartbeat and reschedules itself, so after the
				// first reply the heartbeat repeats every 25 s until quit or onDestroy removes it.
				sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
				postDelayed(HeartBitRunnale, 25000);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps the tapped entry for sendSettingWifi and asks for its password; the write starts only
	 * from the dialog's confirm button.
	 */
	private AdapterView.OnItemClickListener lstclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			setwifi = list_array_wifi.get(position);
			passwordInputDialog(
					mContext.getText(R.string.ap_config_wifi_tip),
					null,
					mContext.getString(R.string.cancel),
					mContext.getString(R.string.sure),
					false);
		}
	};

	/**
	 * One-shot 30 s task; it posts the timeout only while the status is one of the waiting codes.
	 */
	private void startTimer() {

		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The timeout reports only while the status is 16, 17 or 18. A reply to the request
				// (message 20) cancels the timer first, so each request gets one 30 s window.
				if (SettingStatus == 16 || SettingStatus == 18
						|| SettingStatus == 17) {
					mHandler.sendEmptyMessage(19); // 中断
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
		Log.i("AcDevWifiConfig", "startTimer  ");
	}

	/**
	 * Null checks make extra calls do nothing, so quit and onDestroy can both call it.
	 */
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		Log.i("AcDevWifiConfig", "stoptimer  ");
	}

	/**
	 * Bridges channel events to the handler: authorization result 1 posts 18 to send the first
	 * request, any other result posts 17.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
				Log.i(TAG, "连接成功");
			} else {
				mHandler.sendEmptyMessage(17); // 失败
			}
			super.onAuthorized(result);
		}

		/**
		 * Copies the raw reply bytes into a Bundle so the handler can parse them as message 20.
		 */
		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onPermision(int permission) {
		}
	}

	/**
	 * Sends a request with no JSON body; it is dropped silently when the channel is gone, and send
	 * errors are only logged.
	 */
	private void sendCmdReq(int cmd) {
		if (SettingChannel == null) {
			return;
		}

		try {
			TransParantData data_struct = new TransParantData(cmd, null, 2);
			byte[] tt = data_struct.serialize();
			Log.i("AcDevWifiConfig", " TotalSize:" + tt.length);

			SettingChannel.sendManuData(tt);
		} catch (Exception e) {
			Log.i("AcDevWifiConfig", "Exception e " + e.getMessage());
		}
	}

	/**
	 * Rewrites the first WifiInfo entry of the stored settings with the chosen SSID and password
	 * and sends the whole object back as a write request.
	 */
	private void sendSettingWifi() {
		GlnkChannel channel = SettingChannel;
		try {
			if (channel != null) {
				// Fixed at 2, so the else branch below always runs and the SSID comes from
				// setwifi.
				int wifiswitch = 2;

				// A null NetJson or a missing setwifi throws here or below, and the catch only
				// logs it, so nothing is sent.
				String wifiInfoJson = NetJson.getString("WifiInfo");
				JSONArray json = new JSONArray(wifiInfoJson);

				JSONObject ejson = (JSONObject)json.get(0);
				ejson.put("WifiEnable", wifiswitch);
				if(wifiswitch==0){
					ejson.put("Essid", Essid);
				}else{
					ejson.put("Essid", setwifi.csEssid);
				}
				ejson.put("WebKey", setpwd);
				// Puts the edited array back in place of the original string value before
				// serializing.
				NetJson.put("WifiInfo", json);

				TransParantData data_struct = new TransParantData(
						Command.DMS_NET_SET_NET_SP, NetJson, 2);
				byte[] tt = data_struct.serialize();
				SettingChannel.sendManuData(tt);

				Log.i("DMS_NET_SET_NET_SP", "DMS_NET_SET_NET_SP sent");

			}
		} catch (Exception e) {
			Log.i("AcDevConfig", "Exception e " + e.getMessage());
		}
	}

	/**
	 * Single-button notice; only the confirm click closes it.
	 */
	private void showMessageDialog(String title,String message){
		new CommomSingleButtonDialog(mContext, R.style.dialog, message, new CommomSingleButtonDialog.OnCloseListener() {

			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		}).setTitle(title).show();
	}

	/**
	 * Builds a centered password dialog; empty title, cancel or confirm texts fall back to
	 * resource strings, and an empty hint hides the hint view.
	 */
	private void passwordInputDialog(CharSequence titleStr,CharSequence hintStr,String cancelStr,String confirmStr,boolean isCancelOutSideClickEvent){
		final Dialog dialog = new Dialog(mContext,R.style.NormalDialogStyle);
		View view = View.inflate(mContext, R.layout.dialog_pwd_1input_2button, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		if(titleStr != null && !titleStr.equals("")){
			tv_title.setText(titleStr);
		}else{
			tv_title.setText(mContext.getResources().getString(R.string.warm_prompt));
		}
		if(hintStr != null && !hintStr.equals("")){
			tv_hint.setText(hintStr);
			tv_hint.setVisibility(View.VISIBLE);
		}else{
			tv_hint.setVisibility(View.GONE);
		}
		if(cancelStr != null && !cancelStr.equals("")){
			tv_cancel.setText(cancelStr);
		}else{
			tv_cancel.setText(mContext.getResources().getString(R.string.cancel));
		}
		if(confirmStr != null && !confirmStr.equals("")){
			tv_confirm.setText(confirmStr);
		}else{
			tv_confirm.setText(mContext.getResources().getString(R.string.ok));
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(isCancelOutSideClickEvent);
		// Scales to the screen; on a 1080 by 1920 screen the minimum height is 441 px and, below,
		// the width is 810 px.
		view.setMinimumHeight((int) (ScreenUtils.getScreenHeight(mContext) * 0.23f));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry keeps the dialog open and shows a red hint instead.
				if ((et_input.getText() == null) || (et_input.getText().toString().equals(""))) {
					et_input.setHint(getString(R.string.password_is_empty));
					et_input.setHintTextColor(getResources().getColor(R.color.main_red));
					et_input.requestFocus();
					return;
				}
				setpwd = et_input.getText().toString();
				// Accepts 8 to 16 characters; a 7-character entry shows the error and nothing is
				// sent.
				if(setpwd.length() > 16 || setpwd.length() < 8) {
					et_input.setError(getString(R.string.pwd_length_is_illegal));
					et_input.requestFocus();
					return;
				}

				// The password is already stored in setpwd, so sendSettingWifi can read it when
				// message 18 runs.
				funcsteps = 103;
				mHandler.sendEmptyMessage(18);

				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_input.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
			}
		});
		dialog.show();

		// Shows the soft keyboard after 500 ms, once the dialog is up, then cancels its own timer
		// after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * Sends the channel's keepalive plus the given command; does nothing once the channel is gone.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {

			SettingChannel.keepliveReq();
			sendCmdReq(hcmd); // heart

			Log.i("AcDevWifiConfig", "SettingChannel send keepliveReq ");
		}
	}

	private void quit() {

		mHandler.removeCallbacks(HeartBitRunnale);
		// Sends the stop command before stop() releases the channel, since sendCmdReq drops
		// anything sent afterwards.
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP); // heart
		stop(); // 停止
		stoptimer();
		finish();
	}

	/**
	 * Drops every pending message and the heartbeat so no handler work runs against a released
	 * channel after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		stoptimer();
		stop();
		super.onDestroy();
	}

	/**
	 * Shows one row per network with a signal icon and a mark on the row whose SSID matches the
	 * device's current one.
	 */
	public class MyWifiSSIDadapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater = null;
		private List<wifiparams> mData = null;
		private Context mcontext;

		public class ViewHolder {
			public ImageView signal;
			public TextView ssid;
			public ImageView select;
		}

		private String ConnectSSID;
		/**
		 * Keeps the caller's list by reference, so later changes to that list appear after
		 * notifyDataSetChanged.
		 */
		public MyWifiSSIDadapter(Context ctx, List<wifiparams> data,String CurrSSID) {
			mcontext = ctx;
			mLayoutInflater = LayoutInflater.from(ctx);
			mData = data;
			ConnectSSID =CurrSSID;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			wifiparams setData = (wifiparams) getItem(position);
			ViewHolder holder = null;

			// Inflates a row only when no recycled view is given; recycled views supply their
			// holder from the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.single_wifi_item, null);

				holder = new ViewHolder();
				holder.signal = (ImageView) convertView
						.findViewById(R.id.signal);
				holder.ssid = (TextView) convertView.findViewById(R.id.ssid);
				holder.select = (ImageView) convertView.findViewById(R.id.sel);
				convertView.setTag(holder);
			}
			// convertView as hold ViewHolder
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {


				holder.ssid.setText(setData.csEssid);
				// Four icon bands of 25: an RSSI of 60 gets the second icon and 10 gets the last.
				if (setData.RSSI >= 75) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis);
				} else if (setData.RSSI >= 50) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis1);
				} else if (setData.RSSI >= 25) {
					holder.signal.setImageResource(R.drawable.set_icon_wifis2);
				} else {
					holder.signal.setImageResource(R.drawable.set_icon_wifis3);
				}

				// Compares ignoring case, so "Home" matches "HOME" and gets the mark.
				if (setData.csEssid.equalsIgnoreCase(ConnectSSID)){
					holder.select.setVisibility(View.VISIBLE);
				}else {
					holder.select.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	/**
	 * One entry of the device's Wi-Fi list as parsed from the list reply.
	 */
	public class wifiparams {

		public String csEssid;
		public int RSSI;
		public String Mac;
		public int Security;
		public int nChannel;

		public wifiparams(String ssid, int rssi, String Mac, int Security,
						  int nChannel) {
			super();
			this.csEssid = ssid;
			this.RSSI = rssi;
			this.Mac = Mac;
			this.Security = Security;
			this.nChannel = nChannel;
		}

	}

}
