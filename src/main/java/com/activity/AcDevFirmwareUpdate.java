/*
 * Shows a device's firmware build dates and drives a remote firmware upgrade over a GlnkChannel.
 * onCreate picks the device from the manager's list by the "id" extra and opens the channel.
 * Authorization, device replies, timeouts and heartbeat ticks all arrive as numbered messages on
 * mHandler, which updates the screen. isConnetedForSetting decides what an authorization (message
 * 18) does: REQ_QUERY_1 asks for firmware info and REQ_SETTING starts the upgrade. returnKey gates
 * the back button and back key during an upgrade, and quit tears down the heartbeat, channel and
 * timer before finishing.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.util.MyProgressDialog;
import com.view.CommomSingleButtonDialog;

import common.NetUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AcDevFirmwareUpdate extends Activity{
	
	private String TAG = "AcDevFirmwareUpdate";
	private Context mContext;
	private ImageView ivback;
	private Button title_upgrade;
	private TextView tv_remoteVerBuildDate;
	private TextView tv_localVerBuildDate;
	private TextView tv_upgrade_result;
	private EyeDeviceInfo mEyeDevice;
	
	public static final int REQ_QUERY_1 = 101;
	public static final int REQ_QUERY_2 = 102;
	public static final int REQ_SETTING = 103;
	public static final int REQ_UPGRADEING = 104;
	public static final int REQ_SETTING_1 = 105;
	
	/**
	 * Mode read by message 18. It starts as REQ_QUERY_1 and is switched to REQ_SETTING only by
	 * confirming the upgrade dialog.
	 */
	private int isConnetedForSetting = REQ_QUERY_1;
	/**
	 * Index into the manager's device list, taken from the "id" extra. It stays 0 when the intent
	 * carries no extras.
	 */
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	
	 private Timer mTimer;
     private TimerTask mTimerTask;
	  
	 /**
	  * Last connection stage seen (16 connecting, 18 authorized). The timeout task posts message
	  * 19 while it holds 16, 17 or 18, so once the channel has started, any expiry of the
	  * 30-second timer counts as a timeout unless stoptimer cancels it first.
	  */
	 private int SettingStatus = -1;
	 
	 private MyGlnkSettingDataSource SettingDataSource = null;
	 private GlnkChannel SettingChannel = null;
	 
	 final Handler handler = new Handler();
	 private int Enable = -1;//设置信息，初始值为无效值-1
	 private int returnKey;//返回标志，0可以点击返回按钮，非0时设备升级中不可返回
	      
	 /**
	  * Created on the thread that constructs the activity, so channel callbacks and the Timer
	  * thread post here to touch views on that thread. Message codes: 16 connecting, 17 auth
	  * failed, 18 authorized, 19 timeout, 20 device data, 24 heartbeat tick.
	  */
	 private Handler mHandler = new Handler(){
		 
		 @Override
		 public void handleMessage(Message msg) {
			 
			 switch(msg.what)
		    	{
		    	case 16://通道开始连接
		    		 SettingStatus = 16;
		    		 MyProgressDialog.initMyProgressDialog(AcDevFirmwareUpdate.this,
			    	            getResources().getString(R.string.wait),
			    	            getText(R.string.tips_connecting).toString(),
			    	            false, false, null, true);
		    		 break;
		    	case 17://认证失败
		    	     MyProgressDialog.dismiss();
		    		 stop();
		    		 stoptimer();
		    		 Toast.makeText(AcDevFirmwareUpdate.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
		    		break;
		    	case 18://认证成功
		    		 SettingStatus = 18;
		    		 if(isConnetedForSetting == REQ_QUERY_1)
		    		 {
		    			 // The reply arrives as message 20. The timer started in startConnect is
		    			 // still running, so a device that stays silent ends in message 19.
		    			 sendQueryReq(Command.DMS_NET_GET_FWUPDATE_SP);
		    		 }
		    		 else if(isConnetedForSetting == REQ_SETTING)
		    		 {
		    			 sendQueryReq(Command.DMS_NET_SET_FWUPDATE_SP);
		    			 starttimer();
		    			 // This dialog stays up until the next device reply (20) or the timeout (19)
		    			 // dismisses it.
		    			 MyProgressDialog.initMyProgressDialog(AcDevFirmwareUpdate.this,
				    	            getResources().getString(R.string.wait),
				    	            getText(R.string.tips_connecting).toString(),
				    	            false, false, null, true);
		    		 }
		    	      break;
		    	case 19://连接超时
		    		MyProgressDialog.dismiss();
		    		stop();
		   		 	stoptimer();
		   		 	returnKey = 0;
		   		    showMessageDialog(getString(R.string.warm_prompt),getString(R.string.tips_network_no_response));
		    		break;
		    	// Any reply cancels the timeout and restarts the 25-second heartbeat, so
		    	// keepalives begin only after the first reply and each later reply pushes them
		    	// back. This runs before the error check, so even an error reply keeps the link
		    	// alive.
		    	case 20://收到设备数据
		    		MyProgressDialog.dismiss();
		    		stoptimer();
		    		removeCallbacks(HeartBitRunnale);//清除定时器
					postDelayed(HeartBitRunnale, 25000);
		    		//处理返回消息
		    		  Bundle b=msg.getData();
	                  byte[] data=b.getByteArray("data");
	                  ParaseDms DmsData = new ParaseDms(data);
	                  if(DmsData.getErrorCode()!= 0 )
	                  {
	  	    			  Toast.makeText(AcDevFirmwareUpdate.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
	  	    			  break;
	                  }
	                  
	                  if(DmsData.getCmd() == Command.DMS_NET_GET_FWUPDATE_SP)//查询升级信息
	                  {
	                	  JSONObject mJson = DmsData.getJSONObject();
	                      try
	                      {
	                    	  // Only Result 0 shows the upgrade button; 1 and 2 just change the
	                    	  // text, and other values leave the text unchanged. A missing key
	                    	  // throws, and the fields after it keep their previous text.
	                    	  int nResult = mJson.getInt("Result");
	                    	  if(nResult == 0){
	                    		  tv_upgrade_result.setText(R.string.txt_dev_upgrade_result0);
	                    		  title_upgrade.setVisibility(View.VISIBLE);
	                    	  }else if(nResult == 1){
	                    		  tv_upgrade_result.setText(R.string.txt_dev_upgrade_result1);
	                    	  }else if(nResult == 2){
	                    		  tv_upgrade_result.setText(R.string.txt_dev_upgrade_result2);
	                    	  }
	                    	  
	                    	  String nLocalVerBuildDate = mJson.getString("LocalVerBuildDate");
	                    	  if(nLocalVerBuildDate.equals("")){
	                    		  tv_localVerBuildDate.setText("");
	                    	  }else{
	                    		  tv_localVerBuildDate.setText(nLocalVerBuildDate);
	                    	  }
	                    	  
	                    	  String nRemoteVerBuildDate = mJson.getString("RemoteVerBuildDate");
	                    	  if(nRemoteVerBuildDate.equals("")){
	                    		  tv_remoteVerBuildDate.setText("");
	                    	  }else{
	                    		  tv_remoteVerBuildDate.setText(nRemoteVerBuildDate);
	                    	  }
	                      }catch (Exception e) {
	                      }
	                  }else if(DmsData.getCmd() == Command.DMS_NET_SET_FWUPDATE_SP || DmsData.getCmd() == Command.DMS_NET_GET_UPGRADE_PROGRESS_SP)//开始升级或升级进度
	                  {
	                	  // Both the reply to the upgrade request and later progress replies land
	                	  // here. A nonzero Result shows a toast and re-enables back. Otherwise
	                	  // Progress 42 shows the updating text followed by " 42%", exactly 100
	                	  // shows the restart text and re-enables back, and a value above 100
	                	  // changes nothing.
	                	  JSONObject mJson = DmsData.getJSONObject();
	                      try
	                      {
	                    	  int nResult = mJson.getInt("Result");
	                    	  if(nResult != 0){
	                    		  Toast.makeText(AcDevFirmwareUpdate.this, getText(R.string.txt_dev_upgrade_faild).toString(), Toast.LENGTH_SHORT).show();
	                    		  returnKey = 0;
	                    		  break;
	                    	  }
	                    	  
	                    	  int nProgress = mJson.getInt("Progress");
	                    
	                    	  Log.i(TAG, "升级进度 nProgress="+nProgress);
	                    	  if(nProgress < 100){
	                    		  tv_upgrade_result.setText(getText(R.string.updateing)+" "+nProgress+"%");
	                    		  // returnKey stays nonzero, so back stays blocked for 0-99.
	                    		  returnKey = 1;
	                    	  }else if(nProgress ==100){
	                    		  tv_upgrade_result.setText(R.string.update_restart);
	                    		  returnKey = 0;//升级成功，可返回
	                    	  }
	                    	  
	                      }catch (Exception e) {
	                      }
	                  }
		    		break;
		    	// Fired by HeartBitRunnale. It sends a keepalive and schedules the next tick 25
		    	// seconds later, so the heartbeat repeats until quit or onDestroy removes the
		    	// callback.
		    	case 24://发送心跳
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
	  * Only posts message 24, so the heartbeat work itself runs on mHandler's thread.
	  */
	 private Runnable HeartBitRunnale = new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(24);
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.ac_dev_firmware_update);
		mContext = AcDevFirmwareUpdate.this;
		
		ivback = (ImageView)findViewById(R.id.title_left_image);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is refused only while returnKey is nonzero and a network is open. With no
				// network the user can leave even mid-upgrade.
				if (returnKey != 0&&NetUtils.isOpenNetwork(AcDevFirmwareUpdate.this)) {
					Toast.makeText(AcDevFirmwareUpdate.this,
							getText(R.string.update_no_back).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				quit();
			}
		});
		tv_remoteVerBuildDate = (TextView)findViewById(R.id.tv_remoteVerBuildDate);
		tv_localVerBuildDate = (TextView)findViewById(R.id.tv_localVerBuildDate);
		tv_upgrade_result = (TextView)findViewById(R.id.tv_upgrade_result);
		title_upgrade = (Button)findViewById(R.id.title_upgrade);
		title_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFirmwareUpdateDialog(getString(R.string.warm_prompt),getString(R.string.txtUpgrade));//显示升级提示
			}
		});
		
		Bundle b = this.getIntent().getExtras();
        if(b!=null)
        {
      	  postion =  b.getInt("id");
        }
        mDeviceMgr =  EyeDeviceManager.getInstance();
        mDevices = mDeviceMgr.findAllAtList();
        // An out-of-range id throws from LinkedList.get here, before any channel is opened.
        mEyeDevice = mDevices.get(postion);
        
        isConnetedForSetting = REQ_QUERY_1;
        startConnect();
        
        TextView dev_name = (TextView) findViewById(R.id.dev_name);
        dev_name.setText(mEyeDevice.getDeviceName());
		returnKey = 0;//开始可返回
		
		super.onCreate(savedInstanceState);
	}
	
	
	/*
	 固件升级，出现提醒对话框
	 */
	private void showFirmwareUpdateDialog(String title,String content){
		// Confirming reuses the already authorized channel: it sends message 18 directly with
		// REQ_SETTING instead of reconnecting. A click without confirm does nothing in this
		// listener.
		CommomSingleButtonDialog dialog = new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {

			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					isConnetedForSetting = REQ_SETTING;
			        mHandler.sendEmptyMessage(18);
			        title_upgrade.setVisibility(View.INVISIBLE);
			        // Blocks back until a device reply or the timeout resets returnKey.
			        returnKey = 1;//设备开始升级，不可返回
			        dialog.dismiss();
				}
			}
		});
		dialog.setTitle(title).show();
	}
	
	/**
	 * Reuses the data source and channel when they exist. Because stop() nulls the channel, a
	 * later call builds a fresh one. Message 16 and the 30-second timer start together, so
	 * authorization must arrive within that window.
	 */
	private void startConnect(){
		if(SettingDataSource == null){
			SettingDataSource = new MyGlnkSettingDataSource();
  	    }
		
		if(SettingChannel == null){
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		
		SettingChannel.setMetaData(mEyeDevice.getGid(),mEyeDevice.getUser(),mEyeDevice.getPassword(),1,3,0);
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        mHandler.sendEmptyMessage(16);
        starttimer();
	}
	
	/**
	 * Nulling the field turns sendQueryReq, sendSettingReq and sendHeartBeat into no-ops
	 * afterwards and lets startConnect create a new channel.
	 */
	private void stop(){
		if(SettingChannel != null){
			SettingChannel.stop();
		    SettingChannel.release();
		    SettingChannel = null;
		}
	}
	
	/**
	 * One-shot timer: after 30000 ms the task posts message 19 if SettingStatus is 16, 17 or 18.
	 * Only stoptimer prevents it.
	 */
	private void starttimer()
    {
		mTimer = new Timer();
        mTimerTask = new TimerTask(){

			@Override
			public void run() {
				Log.i(TAG, "mTimerTask run  "+SettingStatus);
				if(SettingStatus == 16 || SettingStatus == 18 || SettingStatus == 17)
				{
					mHandler.sendEmptyMessage(19);
				}
			}   	
        };
        mTimer.schedule(mTimerTask, 30000);
    }
    
    /**
     * The null checks let it run when no timer exists, as when a reply arrives after the timeout
     * already fired.
     */
    private void stoptimer()
    {
    	if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    
 /**
  * Sends a request with no JSON body, and the reply comes back through onIOCtrlByManu as message
  * 20. A send that throws is only logged, which leaves the caller waiting for the timeout.
  */
 private void sendQueryReq(int cmd)
    {
    	if(this.SettingChannel!=null)
        {   
        	try
        	{ 			
        		TransParantData dataStorage = new TransParantData(cmd,null,2);
        		byte[] pp = dataStorage.serialize();		
        		int ret = this.SettingChannel.sendManuData(pp);
        		Log.i(TAG,"Send "+cmd+" TotalSize:"+pp.length + " ret "+ret);
        	}
        	catch(Exception e){
        		Log.i(TAG,"Exception e "+e.getMessage());
        	}
        }
    }
    
    private void sendSettingReq()
    {
    	int preSetSwitch = 0;
    	if(this.SettingChannel!=null)
        {   
        	try
        	{ 			
        		JSONObject mJson = new JSONObject();
            	mJson.put("Enable", preSetSwitch);
        		TransParantData dataStorage = new TransParantData(Command.DMS_NET_SET_REC_SP,mJson,2);
        		byte[] pp = dataStorage.serialize();		
        		this.SettingChannel.sendManuData(pp);
        	}
        	catch(Exception e){
        		Log.i(TAG,"Exception e "+e.getMessage());
        	}
        }
    }
	
	private void showMessageDialog(String title,String content){
		CommomSingleButtonDialog dialog = new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {

			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		});
		dialog.setTitle(title).show();
	}
	
	/**
	 * The heartbeat callback is removed first so no tick fires against a closing channel. The stop
	 * command goes out before stop() because stop() nulls the channel, and sendHeartBeat does
	 * nothing without it.
	 */
	private void quit(){
		mHandler.removeCallbacks( HeartBitRunnale);//清除定时器
	    sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears every pending message and heartbeat on mHandler so nothing already posted touches
		// views after destruction. The channel and timer are then released as in quit, but without
		// sending the stop command.
		mHandler.removeCallbacksAndMessages(null);
		stop();
		stoptimer();
		super.onDestroy();
	}
	
	//发送心跳
 private void sendHeartBeat(int hcmd)
 {
	 // Used both for the periodic keepalive and, from quit, for the stop command. keepliveReq is
	 // called on the channel before the command packet whatever code is passed.
	 if(SettingChannel!=null)
	 {		
			SettingChannel.keepliveReq();
			try{
				TransParantData data_struct = new TransParantData(hcmd,null,2);
	    		byte[] tt = data_struct.serialize();
	    		Log.i("AcDevFirmwareUpdate",hcmd+" TotalSize:"+tt.length);
	    		SettingChannel.sendManuData(tt);
			}
			catch(Exception e){
				Log.i("AcDevFirmwareUpdate","Exception e "+e.getMessage());
			}
			Log.i("AcDevFirmwareUpdate","SettingChannel send keepliveReq ");
	 }
 }
 
 /**
  * Bridges channel callbacks to mHandler. Device data becomes message 20, with the bytes under the
  * "data" key that the handler reads. Authorization becomes 18 when isok is 1 and 17 otherwise.
  */
 public class MyGlnkSettingDataSource extends DataSourceListener2{

	@Override
	public void onPermision(int arg0) {
	}

	@Override
	public void onIOCtrlByManu(byte[] data) {
		  Bundle bundle = new Bundle();
	      bundle.putByteArray("data",data);
	      Message msg = mHandler.obtainMessage();
	      msg.what = 20;
	      msg.setData(bundle);
	      mHandler.sendMessage(msg);
		super.onIOCtrlByManu(data);
	}

	@Override
	public void onAuthorized(int isok) {
		if(isok == 1)
		{
			mHandler.sendEmptyMessage(18);
		}
		else
		{
			mHandler.sendEmptyMessage(17);
		}
		super.onAuthorized(isok);
	}	 
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) 
 {		
 	switch (keyCode) 
 	{
 	case KeyEvent.KEYCODE_BACK:
 		// Returning early skips super.onKeyDown, so the activity stays open. On the allowed path
 		// quit has already called finish before the super call; other keys go straight to super.
 		if (returnKey != 0&&NetUtils.isOpenNetwork(AcDevFirmwareUpdate.this)) {
			Toast.makeText(AcDevFirmwareUpdate.this,
					getText(R.string.update_no_back).toString(), Toast.LENGTH_SHORT).show();
			return false;
		}
 		quit();
 		break;
 	}
 	
 	return super.onKeyDown(keyCode, event);
 }
}
