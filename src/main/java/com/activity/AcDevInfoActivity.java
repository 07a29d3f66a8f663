/*
 * Opens its own `GlnkChannel` session to one device and shows its type, MAC, serial number,
 * hardware version and a firmware summary. `onCreate` picks the device from the manager's list by
 * the "id" extra and starts the session. Channel callbacks and timer tasks only post message codes
 * to `mHandler`, so all UI work runs on the main thread. Codes 16 to 20 form a small state
 * machine: connecting, authorization failed, authorized (send the config query), timeout, and
 * reply received. Cases 17, 19 and 20 each stop the timers and release the channel.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.DMS_CPU_TYPE_E;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.util.MyProgressDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AcDevInfoActivity extends Activity{
	 private TextView tv_devType;
     private TextView tv_devMAC;
     private TextView tv_devID;
     private TextView tv_devHwVersion;
     private TextView tv_devFwVersion;
     private ImageView ivback;
     /**
      * Snapshot of the manager's device list, indexed by `postion` to choose the device.
      */
     private LinkedList<EyeDeviceInfo> mDevices;
     
     private EyeDeviceInfo mEyeDevice;
     private EyeDeviceManager mDeviceMgr;
    
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_dev_info);
		mContext = this;
		// "id" must be a valid index into the device list, or `mDevices.get` throws. Without
		// extras, `postion` keeps its initial value 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("id");
			extras.getInt("id0");			
		} 	
		
		tv_devType = (TextView) this.findViewById(R.id.tv_devType);
		tv_devMAC = (TextView) this.findViewById(R.id.tv_devMAC);
		tv_devFwVersion = (TextView) this.findViewById(R.id.tv_devFwVersion);
		tv_devHwVersion = (TextView) this.findViewById(R.id.tv_devHwVersion);
		tv_devID = (TextView) this.findViewById(R.id.tv_devID);
		
		ivback = (ImageView) this.findViewById(R.id.title_left_image);
		// Cancels the timers before finishing, so a pending timeout cannot pop a dialog over a
		// closing screen. `onDestroy` repeats the cleanup, which does nothing once the references
		// are null.
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stoptimer();
				finish();		
			}
		});

		// `startConnect` reads the gid, user and password from `mEyeDevice`, so it must run after
		// this lookup.
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		mEyeDevice = mDevices.get(postion);
		//启动会话
		startConnect();
     
		TextView dev_name = (TextView) this.findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());
		

	}

	/**
	 * Removing all pending messages means no queued 16–20 case touches the views or the released
	 * channel after destruction.
	 */
	@Override
	protected void onDestroy() {
		stoptimer();
		stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Last state code set by `mHandler` (16, 17 or 18), or -1 before the first message. The
	 * timeout task reads it on the `Timer` thread.
	 */
	private int SettingStatus = -1;
	private int postion = 0;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
    private Timer mTimer;//定时
    private Timer mHeartbeat;//心跳定时
    
	private Context mContext;
	
	/**
	 * The channel is started before message 16 and before the timers, so the timeout and
	 * keep-alive tasks always find a channel unless it has already been stopped.
	 */
	private void startConnect(){
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(),mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		starttimer();

		startHeartbeatTimer();
		
	}
	private void stop(){
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}
	/**
	 * `Timer.schedule` with only a delay is one-shot, so exactly one keep-alive request is sent,
	 * 25 s after the session starts.
	 */
	private void startHeartbeatTimer(){
		if (mHeartbeat == null)
			mHeartbeat = new Timer();
		mHeartbeat.schedule(mHeartBeatTask, 25000);
	}
	/**
	 * One-shot timeout 30 s after start. Case 20 cancels it when a reply arrives in time.
	 */
	private void starttimer(){
		if (mTimer == null)
			mTimer = new Timer();
		mTimer.schedule(mTimerTask, 30000);
	}
	/**
	 * Cancels both timers and both tasks and nulls every reference, so repeated calls do nothing.
	 * A cancelled `TimerTask` cannot be scheduled again, so restarting the session would need new
	 * task objects.
	 */
	private void stoptimer(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mHeartbeat != null) {
			mHeartbeat.cancel();
			mHeartbeat = null;
		}
		
		if (mHeartBeatTask != null) {
			mHeartBeatTask.cancel();
			mHeartBeatTask = null;
		}
		
	}

	// 超时仍处于连接中、已连接或连接失败状态时，提示网络无响应
	private TimerTask mTimerTask = new TimerTask() {
		public void run() {
			// States 16, 17 and 18 all mean no reply yet. For example, if authorization succeeded
			// (18) but the query was never answered, 30 s later this posts 19 and the "no
			// response" dialog appears.
			if (SettingStatus == 16
					|| SettingStatus == 18
					|| SettingStatus == 17) {
				mHandler.sendEmptyMessage(19);
			}
		}
	};
	   
	private TimerTask mHeartBeatTask = new TimerTask() {
		public void run() {
				if (SettingChannel != null) {
					SettingChannel.keepliveReq();
					Log.i("SettingChannel", "keepliveReq");
				}
		}
	};
	
	/**
	 * Serializes a `DMS_NET_GET_DEVICECFG_SP` request and sends it over the session. Any exception
	 * is ignored, so a failed send leaves the state at 18 until the timeout posts 19.
	 */
	private void sendQueryReq(){	
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(Command.DMS_NET_GET_DEVICECFG_SP,null,1);
				byte[] tt = data_struct.serialize();
				SettingChannel.sendManuData(tt);
				
			} catch (Exception e) {
			}
		}
			
	}
	/**
	 * Shows a one-button dialog. The listener dismisses it only when `confirm` is true.
	 */
	private void showMessageDialog(String title, String content){
				
		new CommomSingleButtonDialog(mContext, R.style.dialog, content,
				new CommomSingleButtonDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
						}
					}
				}).setTitle(title).show();
	}
	
	/**
	 * Channel callbacks; each one only posts a message code to `mHandler` so the main thread does
	 * the work.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {
	    
		public void onIOCtrl(int type, byte[] data) {
		super.onIOCtrl(type, data);
		}
	
		/**
		 * Result 1 counts as authorized and leads to the query (18). Any other value is treated as
		 * failure (17).
		 */
		public void onAuthorized(int result) {
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}

			super.onAuthorized(result);
		}

		public void onPermision(int permission) {

		}

		/**
		 * The raw reply bytes are wrapped in a bundle under "data" and sent as message 20 for
		 * parsing on the main thread.
		 */
		public void onIOCtrlByManu(byte[] data) {

			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);

			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);

			super.onIOCtrlByManu(data);
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				// Records the connecting state and shows a progress dialog. Cases 17, 19 and 20
				// dismiss it.
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcDevInfoActivity.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false, false, null,true);
				break;
			case 17:
				SettingStatus = 17;
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(AcDevInfoActivity.this,
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				SettingStatus = 18;				
				sendQueryReq();					
				break;
				
			case 19:
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				showMessageDialog(getString(R.string.warm_prompt),getString(R.string.tips_network_no_response));
				break;
				
			// Stops the session before parsing, so each session handles only one reply.
			case 20:
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				Bundle extra = msg.getData();
				byte[] data = extra.getByteArray("data");
				
				ParaseDms DmsData = new ParaseDms(data);
				// A non-zero error code shows the failure toast, and `break` skips all the parsing
				// below.
				if (DmsData.getErrorCode() != 0){
					Toast.makeText(AcDevInfoActivity.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
					
				// Replies with any other command are dropped, with nothing shown.
				if (DmsData.getCmd() == Command.DMS_NET_GET_DEVICECFG_SP){

					JSONObject mJson = DmsData.getJSONObject();
					Log.i("AcExternalDev", "mJson ="+mJson);
					Log.i("AcExternalDev", "DmsData.getCmd() == Command.DMS_NET_GET_DEVICECFG_SP");
					try {
						String DeviceType = mJson.getString("DeviceType");
						String MacAddr = mJson.getString("MacAddr");						
						int nSoftwareDwVersion = mJson.getInt("SoftwareDwVersion");
						String SerialNumber = mJson.getString("SerialNumber");
						int nCPUTypeID = mJson.getInt("ServerCPUType");
						int nSoftwareBuildDate = mJson.getInt("SoftwareBuildDate");
						int nHardwareBuildDate = mJson.getInt("HardwareBuildDate");
						String ServerType = mJson.getString("ServerType");
						String HardwareVersion = mJson.getString("HardwareVersion");
						
						// Each 4-bit nibble from bit 20 down becomes one decimal digit after a
						// literal "20". For example, 0x123456 gives the nibbles 1,2,3,4,5,6 and
						// the text "2012-34-56".
						String sSoftwareBuildDate = String.format("20%d%d-%d%d-%d%d", (nSoftwareBuildDate>>20)&0xF, (nSoftwareBuildDate>>16)&0xF, (nSoftwareBuildDate>>12)&0xF, (nSoftwareBuildDate>>8)&0xF, (nSoftwareBuildDate>>4)&0xF, (nSoftwareBuildDate>>0)&0xF);
						String sCPUType = DMS_CPU_TYPE_E.getCPUType(nCPUTypeID);
						String sSoftwareDwVersion = String.format("%d.%d.%d.%d", (nSoftwareDwVersion>>24)&0xFF, (nSoftwareDwVersion>>16)&0xFF, (nSoftwareDwVersion>>8)&0xFF, (nSoftwareDwVersion>>0)&0xFF);
						String sHardwareBuildDate = String.format("20%d%d-%d%d-%d%d", (nHardwareBuildDate>>20)&0xF, (nHardwareBuildDate>>16)&0xF, (nHardwareBuildDate>>12)&0xF, (nHardwareBuildDate>>8)&0xF, (nHardwareBuildDate>>4)&0xF, (nHardwareBuildDate>>0)&0xF);
						String sHardwareBuildDate2 = String.format("(%s)", sHardwareBuildDate);
						Log.i("SoftwareDwVersion", "sSoftwareDwVersion "+sSoftwareDwVersion+" sCPUType "+ sCPUType+" sSoftwareBuildDate "+sSoftwareBuildDate);
						String sSoftwareInformation = String.format("%s %s (%s)", sSoftwareDwVersion, sCPUType, sSoftwareBuildDate);

							
						
						tv_devType.setText(DeviceType);
						tv_devMAC.setText(MacAddr);	
						tv_devID.setText(SerialNumber);		
						tv_devHwVersion.setText(HardwareVersion);
						tv_devFwVersion.setText(sSoftwareInformation);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }	
		}
			super.handleMessage(msg);
	}};

}
