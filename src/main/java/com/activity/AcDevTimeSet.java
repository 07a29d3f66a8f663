/*
 * Shows and changes one stored device's NTP switch, date, time and time zone over a GlnkChannel,
 * with the main-thread Handler acting as a step machine. onCreate picks the device and connects.
 * When authorization succeeds, the channel listener posts message 18, which sends the request
 * chosen by funcsteps. Each device reply comes back as message 20, and its handler either advances
 * funcsteps and posts 18 again or finishes the screen. A 30-second Timer reports a timeout when no
 * reply arrives, and each reply re-arms a 25-second keep-alive.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.goolink.protocol.DMS_TIME_ZONE_E;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.pack.Custom_DatePicker_Dialog;
import com.ui.pack.Custom_TimeZonePicker_Dialog;
import com.util.MyProgressDialog;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcDevTimeSet extends Activity {

	private String TAG = this.getClass().getSimpleName();
	private Context						mContext;
	private ImageView 					tvback;
	private TextView 					tvOK;
	private Timer 						mTimer		= null;
	private TimerTask 					mTimerTask	= null; 
	private int			 				position	= 0;
	private LinkedList<EyeDeviceInfo> 	mDevices	= null;
	private EyeDeviceInfo 				mEyeDevice;
	private EyeDeviceManager			mDeviceMgr	= null;
	/**
	 * Holds the last channel message code handled (16, 17 or 18); the timeout task only posts
	 * message 19 while it has one of these values.
	 */
	private int							SettingStatus = -1;
	private static final int 			REQ_SYS_PHONE_TIME = 200;
	private MyGlnkSettingDataSource 	SettingDataSource = null;
	private GlnkChannel					SettingChannel = null;
	private FrameLayout					NTP_off;
	private FrameLayout					NTP_on;
	private LinearLayout				lytTimeZone;
	private LinearLayout				lytTime;
	private TextView					tvTime;
	private TextView					tvTimeZone;
	private LinearLayout				lytSystemTime;
	
	/**
	 * Step code read by message 18: 100 asks for the NTP state, 101 asks for the time, 103 sends
	 * the NTP flag, 105 sends the edited time, and REQ_SYS_PHONE_TIME sends the phone's clock.
	 */
	private int funcsteps = 100;
	
	/**
	 * Year through TimeZone hold the values the device last reported, or the values about to be
	 * sent; sendTime always sends these fields.
	 */
	int Year = 0;
	int Month = 0;
	int Day = 0;
	int Hour = 0;
	int Min = 0;
	int Second = 0;
	int TimeZone = 0;
	
	/**
	 * SetYear through SetTimeZone hold the user's pending edits; they start as copies of the
	 * device reply and are compared against Year through TimeZone after the NTP reply.
	 */
	int SetYear = 0;
	int SetMonth = 0;
	int SetDay = 0;
	int SetHour = 0;
	int SetMin = 0;
	int SetSecond = 0;
	int SetTimeZone = 0;
	
	/**
	 * NTP开关 "关"或"开"
	 */
	private View.OnClickListener ntpclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The switch state is kept only as which of the two frames is visible; sendNTP later
			// reads NTP_on's visibility to build EnableNTP.
			tvOK.setVisibility(View.VISIBLE);
			if(NTP_on.getVisibility()==View.VISIBLE){
				NTP_on.setVisibility(View.GONE);
				NTP_off.setVisibility(View.VISIBLE);
			} else {
				NTP_on.setVisibility(View.VISIBLE);
				NTP_off.setVisibility(View.GONE);				
			}
		}
	};
	
	private View.OnClickListener sysphonetimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimeSynchronizDialog();
		}
	};
	
	private View.OnClickListener timeclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			if(v.getId()==R.id.lytTimeZone){
				tvOK.setVisibility(View.VISIBLE);
				// The picker opens at the device-reported TimeZone, and only ok() stores the
				// choice into SetTimeZone, so cancelling leaves the pending value unchanged.
				final Custom_TimeZonePicker_Dialog timezonedlg = new Custom_TimeZonePicker_Dialog(AcDevTimeSet.this,TimeZone);
				Custom_TimeZonePicker_Dialog.SetDialogListener(new Custom_TimeZonePicker_Dialog.TimeZonePickerOkCancelDialogListener() {
					
					@Override
					public void ok() {
						tvTimeZone.setText(DMS_TIME_ZONE_E.getTimeZoneStr(timezonedlg.getSel()));
						SetTimeZone=timezonedlg.getSel();
					}
					
					@Override
					public void cancel() {
					}
				});
				timezonedlg.builder().show();	
			}else if(v.getId()==R.id.title_confirm){
				// Saving always begins with the NTP flag; the NTP reply then decides whether the
				// time also has to be sent.
				funcsteps=103;
				// send request for the current step
				mHandler.sendEmptyMessage(18);
			}else{
				tvOK.setVisibility(View.VISIBLE);
				dateTimePicker1();				
			}

		}
		
		 private void dateTimePicker1() { 
		  final Custom_DatePicker_Dialog dlg = new Custom_DatePicker_Dialog(AcDevTimeSet.this); 
		  // The picker is seeded from the pending Set* values, so reopening it shows the previous
		  // edit and not the device's time.
		  dlg.setTime(SetYear,SetMonth,SetDay,SetHour,SetMin,SetSecond);
		  dlg.builder().show();
		  // The listener is attached through the dialog class's static SetDialogListener after
		  // show(); ok() copies every field back and rebuilds the label as year-month-day
		  // hour:min:sec without zero padding.
		  Custom_DatePicker_Dialog.SetDialogListener(new Custom_DatePicker_Dialog.DatePickerOkCancelDialogListener() {
			
			@Override
			public void ok() {
				SetYear = dlg.getYear();
				SetMonth = dlg.getMonth();
				SetDay = dlg.getDay();
				SetHour = dlg.getHour();
				SetMin = dlg.getMin();
				SetSecond = dlg.getSec();
				String time=SetYear+"-"+SetMonth+"-"+SetDay+" "+SetHour+":"+SetMin+":"+SetSecond;
				tvTime.setText(time);
			}
			
			@Override
			public void cancel() {
			}
		});
		  
		 } 
	};
	
	/**
	 * Posts message 24 so the keep-alive is sent on the Handler's thread and not on the thread
	 * that ran this Runnable.
	 */
	private Runnable HeartBitRunnale = new Runnable()
	{
		@Override
		public void run() {
			// heartbeat event
			mHandler.sendEmptyMessage(24);
		}	
	};
	
	private Handler mHandler = new Handler(){
		@Override		
		public void handleMessage(Message msg){
			switch(msg.what){
				case 16: // channel connect begin
					SettingStatus = 16;
					MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this,
							 getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					break;
				case 17: // channel connect failed
					SettingStatus = 17;
					MyProgressDialog.dismiss();
					// A failed authorization releases the channel and cancels the timeout, so the
					// screen stays open with no connection until it is reopened.
					stop();
					stoptimer();	
					Toast.makeText(AcDevTimeSet.this, 
							getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					break;
				case 18: // channel connected / send request for the current step
					SettingStatus = 18;
					if(funcsteps == 100){
						// query NTP state
						sendQueryReq(Command.DMS_NET_GET_NTP_SP);
					}else if(funcsteps == 101){
						// query device time
						sendQueryReq(Command.DMS_NET_GET_TIME_SP);
					}else if(funcsteps == 103){
						// Steps 103, 105 and REQ_SYS_PHONE_TIME each re-arm the 30-second timeout
						// and show a progress dialog; the dialog is dismissed by the next reply or
						// by the timeout.
						sendNTP();				
						starttimer();
						MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this,
								getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					}else if(funcsteps == 105){
						sendTime();
						starttimer();
						MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this,
								getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					}else if(funcsteps == REQ_SYS_PHONE_TIME){
						// getPhoneData overwrites Year through Second before sendTime reads them,
						// while TimeZone keeps the device-reported zone.
						getPhoneData();
						sendTime();
						starttimer();
						MyProgressDialog.initMyProgressDialog(AcDevTimeSet.this,
								getResources().getString(R.string.wait), getText(R.string.tips_connecting).toString(), false, false, null, true);
					}
					break;
				case 19: // channel connect timeout
					MyProgressDialog.dismiss();
					stop();		
					stoptimer();
					showMessageDialog(getString(R.string.warm_prompt), 
							getString(R.string.tips_network_no_response));
					break;
				case 20: // data received from the channel
					MyProgressDialog.dismiss();
					stoptimer();
					// Removing any pending heartbeat before posting a new one keeps only one
					// keep-alive scheduled, 25 seconds after the latest reply.
					removeCallbacks(HeartBitRunnale);
			        postDelayed(HeartBitRunnale,25000);
					byte[] data = msg.getData().getByteArray("data");
					ParaseDms DmsData = new ParaseDms(data);
					// On a device error code the step is not advanced, so the flow stops here
					// after the toast until the user acts again.
					if(DmsData.getErrorCode() != 0){
						Toast.makeText(AcDevTimeSet.this, 
								getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
						break;
					}
					if(DmsData.getCmd() == Command.DMS_NET_GET_NTP_SP){
						// NTP query reply
						JSONObject jsonObject = DmsData.getJSONObject();
						try {
							// A missing key or a value other than 0 or 1 leaves the switch as it
							// is; either way the flow moves on to the time query.
							int EnableNTP = jsonObject.getInt("EnableNTP");
							if(EnableNTP==0){
								NTP_off.setVisibility(View.VISIBLE);
								NTP_on.setVisibility(View.GONE);
							}else if(EnableNTP==1){
								NTP_off.setVisibility(View.GONE);
								NTP_on.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
						funcsteps = 101;
						sendEmptyMessage(18);
					}else if(DmsData.getCmd() == Command.DMS_NET_GET_TIME_SP){
						// time query reply
						JSONObject mJson = DmsData.getJSONObject();
						try {
							// The keys are read one at a time, so if a later key is missing, the
							// earlier fields keep their new values while the Set* copies below are
							// skipped.
							Year = mJson.getInt("Year");
							Month = mJson.getInt("Month");
							Day = mJson.getInt("Day");
							Hour = mJson.getInt("Hour");
							Min = mJson.getInt("Min");
							Second = mJson.getInt("Second");
							TimeZone = mJson.getInt("TimeZone");
							String time=Year+"-"+Month+"-"+Day+" "+Hour+":"+Min+":"+Second;
							tvTime.setText(time);
							tvTimeZone.setText(DMS_TIME_ZONE_E.getTimeZoneStr(TimeZone));
							SetYear = Year;
							SetMonth = Month;
							SetDay = Day;
							SetHour = Hour;
							SetMin = Min;
							SetSecond = Second;
							SetTimeZone = TimeZone;
						} catch (Exception e) {
							
						}
					}else if(DmsData.getCmd() == Command.DMS_NET_SET_TIME_SP){
						// set time reply
						String time=Year+"-"+Month+"-"+Day+" "+Hour+":"+Min+":"+Second;
						tvTime.setText(time);
						Toast.makeText(AcDevTimeSet.this, 
								getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
						quit();
					}else if(DmsData.getCmd() == Command.DMS_NET_SET_NTP_SP){
						// set NTP reply; send the time too if it was changed
						Log.i(TAG, "设置  SetYear = "+SetYear+" Year = "+Year);
						// Example: if only the minute changed (SetMin 5 and Min 3), the comparison
						// fails, the edits are copied into Year through TimeZone, and step 105
						// sends them; if nothing changed, the screen closes right after the NTP
						// reply.
						if(SetYear==Year&&SetMonth==Month&&SetDay==Day&&SetHour==Hour&&SetMin==Min&&SetSecond==Second&&SetTimeZone==TimeZone){
							Toast.makeText(AcDevTimeSet.this, 
									getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
							quit();
						}else{
							Year = SetYear;
							Month = SetMonth;
							Day = SetDay;
							Hour = SetHour;
							Min = SetMin;
							Second = SetSecond;
							TimeZone = SetTimeZone;
							funcsteps =	105;
							mHandler.sendEmptyMessage(18);
						}
					}		
					break;
				case 24: // heartbeat
					sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
			        // The heartbeat reschedules itself, so keep-alives continue every 25 seconds
			        // until quit or onDestroy removes the callback.
			        postDelayed(HeartBitRunnale,25000);
					break;
			}
			super.handleMessage(msg);
		}
	};
		
	/**
	 * 读取参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.ac_time_set);
		
		mContext = this;
		
		tvback=(ImageView) findViewById(R.id.title_left_image);
		tvOK=(TextView) findViewById(R.id.title_confirm);
		tvOK.setVisibility(View.INVISIBLE);
		
		tvback.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				quit();										
			}		
		});
		
		/**
		 * "NTP"开关控制,分"开"和"关"两种状态
		 */
		NTP_off	= (FrameLayout) findViewById(R.id.ntp_switch_off);
		NTP_on= (FrameLayout) findViewById(R.id.ntp_switch_on);
		/**
		 * 时区和时间设定
		 */
		lytTimeZone=(LinearLayout) findViewById(R.id.lytTimeZone);
		lytTime=(LinearLayout) findViewById(R.id.lytTime);
		/**
		 * 时间和时区文本显示
		 */
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTimeZone = (TextView) findViewById(R.id.tvTimzone);
		/**
		 * 同步手机时间
		 */
		lytSystemTime = (LinearLayout) findViewById(R.id.lytSystemTime);
		
		NTP_off.setOnClickListener(ntpclicklistener);
		NTP_on.setOnClickListener(ntpclicklistener);
		lytTime.setOnClickListener(timeclicklistener);
		lytTimeZone.setOnClickListener(timeclicklistener);
		tvOK.setOnClickListener(timeclicklistener);
		
		lytSystemTime.setOnClickListener(sysphonetimeClickListener);				
			
			// With no extras, position stays 0, so the first device in the manager's list is used.
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				position = extras.getInt("id");
			}		
	
			/*得到设备管理单例对象*/
			mDeviceMgr = EyeDeviceManager.getInstance();
			/*从设备管理器中得到设备链表*/
			mDevices = mDeviceMgr.findAllAtList();
			mEyeDevice = mDevices.get(position);
			
			funcsteps = 100;
			// funcsteps is set to 100 before connecting, so the first message 18 from onAuthorized
			// queries the NTP state.
			startConnect();

			TextView dev_name = (TextView)findViewById(R.id.dev_name);
			dev_name.setText(mEyeDevice.getDeviceName());
	}
	
	/**
	 * 同步手机时间对话框
	 */
	private void showTimeSynchronizDialog() {
		new CommomDialog(mContext, R.style.dialog,
				getResources().getString(R.string.time_sychnized_mobile),
				new CommomDialog.OnCloseListener() {					
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							// Phone time sync skips the NTP step and sends the time at once; its
							// set-time reply also closes the screen.
							funcsteps =	REQ_SYS_PHONE_TIME;
							mHandler.sendEmptyMessage(18);
							dialog.dismiss();
						}				
					}							
				}).setTitle(getResources().getString(R.string.warm_prompt)).show();
	}
	
	private void startConnect(){		
		// The data source and channel are created only when null; stop() nulls the channel, so a
		// later startConnect builds a new channel around the existing data source.
		if(SettingDataSource == null)
			SettingDataSource = new MyGlnkSettingDataSource();
		if(SettingChannel == null){
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		// The channel is started before message 16 and the timer are issued; authorization then
		// arrives asynchronously through MyGlnkSettingDataSource.
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(), mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		starttimer();
	}
	
	/**
	 * Stops and releases the channel, then nulls it, so the send methods, which check for null, do
	 * nothing afterwards, and repeated calls are harmless.
	 */
	private void stop(){
		if(SettingChannel != null){
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}		
	
	private void starttimer(){
		// Cancelling first leaves at most one timeout pending; the task runs on the Timer's own
		// thread and only posts message 19 to the Handler.
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask(){
			@Override		
			public void run() {		
				// no reply within the timeout: report a timeout
				if(SettingStatus == 16 ||
						SettingStatus == 18 ||
						SettingStatus == 17 ){
					mHandler.sendEmptyMessage(19);
				}
			}				
		};
		mTimer.schedule(mTimerTask,30000);
	}
	
	private void stoptimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}	
	}
	
	/**
	 * Runs the channel callbacks off the UI thread and forwards them to mHandler: raw replies
	 * become message 20 with the bytes under "data", and authorization becomes 18 on result 1 or
	 * 17 otherwise.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2{		
		@Override
		public void onIOCtrlByManu(byte[] data){
			Bundle bundle = new Bundle();		
			bundle.putByteArray("data", data );
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}
		
		@Override
		public void onPermision(int arg0) {
				
		}
		
		@Override
		public void onAuthorized(int result) {
			if(result ==1){
				mHandler.sendEmptyMessage(18);
			}	
			else{
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}				
	}
	
	/**
	 * Sends a command with no JSON body; serialization or send errors are swallowed, so a lost
	 * query is seen only through the 30-second timeout.
	 */
	private void sendQueryReq(int cmd) {
		if(SettingChannel != null ){
			try{
				TransParantData dataStorage = new TransParantData(cmd,null,3);
				byte[] pp = dataStorage.serialize();
				SettingChannel.sendManuData(pp);
			}catch(Exception e){ }
		}
	}
	
	private void getPhoneData(){
		Calendar c = Calendar.getInstance(); 
		Year = c.get(Calendar.YEAR); 
		// Calendar.MONTH counts from zero, so March gives 2 + 1 = 3; HOUR runs 0 to 11, and AM_PM
		// equal to 1 (PM) adds 12, so 3 PM becomes 15.
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DAY_OF_MONTH); 
		Hour = c.get(Calendar.HOUR);
		if( 1 == c.get(Calendar.AM_PM) ) Hour+=12;
		Min = c.get(Calendar.MINUTE);
		Second = c.get(Calendar.SECOND);
		Log.i("March","getPhoneData Year"+Year+" Month "+Month+" Day "+Day+
				" Hour "+Hour+" Min "+Min+" Second "+Second);
	}
	
	private void sendTime(){
		if(SettingChannel != null ){
			try{
				JSONObject mJson= new JSONObject();
				mJson.put("Year", Year);
				mJson.put("Month", Month);
				mJson.put("Day", Day);
				mJson.put("Hour", Hour);
				mJson.put("Min", Min);
				mJson.put("Second", Second);
				mJson.put("TimeZone", TimeZone);
				// The payload carries the seven Year to TimeZone fields; an exception while
				// building or sending it is swallowed, leaving the timeout to report the failure.
				TransParantData dataStime = new TransParantData(Command.DMS_NET_SET_TIME_SP,mJson,3);		
				Log.i(TAG,"sendTime() ==> mJson = "+mJson);				
				byte[] pp = dataStime.serialize();
				SettingChannel.sendManuData(pp);
			}catch(Exception e){ }
		}
	}
	
	private void sendNTP(){
		int NTP_Enable = 0;
		// EnableNTP is 1 only when the "on" frame is visible and 0 in every other case.
		if(NTP_on.getVisibility()==View.VISIBLE){
			NTP_Enable = 1;
		}		
		if(SettingChannel != null ){
			try{
				JSONObject mJson= new JSONObject();
				mJson.put("EnableNTP", NTP_Enable);
				TransParantData dataStime = new TransParantData(Command.DMS_NET_SET_NTP_SP,mJson,3);		
				byte[] pp = dataStime.serialize();
				SettingChannel.sendManuData(pp);
			}catch(Exception e){ }
		}
	}
	
	/**
	 * Sends both the channel's own keep-alive and a manufacturer command carrying hcmd, which quit
	 * also uses to send the stop command.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd,
						null, 0x02);
				byte [] tt = data_struct.serialize();
				Log.i("AcDevTimeSet",hcmd + " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevTimeSet", "Exception e "+e.getMessage());
			}

			Log.i("AcDevTimeSet", "SettingChannel send keepliveReq ");
		}
	}
	
	private void showMessageDialog(String title,String content) {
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
	 * The stop command has to be sent before stop() releases the channel, because sendHeartBeat
	 * does nothing once SettingChannel is null.
	 */
	private void quit(){
		mHandler.removeCallbacks(HeartBitRunnale);
		// tell the device that settings are being left
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		finish();
	}
	
	@Override
	protected void onDestroy(){
		// Passing null removes every pending heartbeat and queued message, so none of them runs
		// against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		stop();
		stoptimer();
		super.onDestroy();
	}
}
