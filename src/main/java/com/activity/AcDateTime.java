/*
 * Shows the phone's current time and pushes it, with its 12/24-hour setting, time-zone offset and
 * daylight-saving shift, to a device chosen by its index in the EyeDeviceManager list. On creation
 * the activity opens a GlnkChannel to that device, and MySettingDataSource turns each channel
 * callback into a numbered Message for the handler, so all reactions run on the handler's thread.
 * When authorization is reported (message 18), the handler sends the time request at once and
 * starts a keep-alive loop; the sync button repeats the request after confirmation. A time-sync
 * reply in message 23 reports success or failure and closes the screen, and onDestroy stops the
 * channel and clears pending messages.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.renvatec.Command;
import com.velraria.EyeDeviceInfo;
import com.lt.ErrorCodeToStr;
import com.lt.TLV_T_TIMESYNRSP;
import com.lt.VersionManager;
import com.lt._TLV_V_TIMESYNREQ;
import com.manager.EyeDeviceManager;
import com.ui.Custom_OkCancle_Dialog;
import com.ui.DeleteDevDialog;
import com.ui.ShapeLoadingDialog;
import com.util.DateUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

public class AcDateTime extends Activity implements View.OnClickListener{

	private Context mContext;
	private TextView txt_dev_datetime;   //设备时间
	private TextView txt_mobile_datetime;  //手机时间
	private ImageView title_left_image; //返回
	private Button mobile_datetime_synchronous;  //手机时间同步按钮
	
	private String currentSysTime ;//获取当前系统时间
	
	EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	
	private Dialog mProgressDialogBlue;//自定义转圈等待框
	
	private Custom_OkCancle_Dialog dlg;
	

	private GlnkChannel settingChannel = null;
	private MySettingDataSource settingSource = null;

	
	private String oldpw;
	private String newpw;
	
	private String TAG = "AcDateTime" ;
	/**
	 * Event log: most handler cases append a line describing the channel event, and the buffer is
	 * only written to the log, never shown on screen.
	 */
	private StringBuffer sb = null  ;
	
	private DeleteDevDialog deleteDevDialog;
	/**
	 * Last authorization result from message 18; it starts at -1, and the keep-alive loop keeps
	 * running only while it equals 1.
	 */
	private int authorized = -1 ;
	
	/**
	 * Message code for the log-only case; the other handler codes (16 to 25) are numeric literals
	 * matching the data source callbacks.
	 */
	private static final int SHOW_TEXT = 1;		//显示文字
	
	private String currentDevTime;
	private String gid ;
	private int channelNum = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config_datetime);
		mContext  = AcDateTime.this ;
		
		// findViews must run first, because initData writes to the two time labels and
		// setListeners attaches to the views it looks up.
		findViews() ;
		initData();
		setListeners();
		
	}

	private void findViews() {
		txt_dev_datetime = (TextView)findViewById(R.id.txt_dev_datetime);
		txt_mobile_datetime = (TextView)findViewById(R.id.txt_mobile_datetime);
		title_left_image = (ImageView)findViewById(R.id.title_left_image);
		mobile_datetime_synchronous = (Button)findViewById(R.id.mobile_datetime_synchronous);
		
	}
	private void setListeners(){
		txt_dev_datetime.setOnClickListener(this);
		txt_mobile_datetime.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
		mobile_datetime_synchronous.setOnClickListener(this);
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the back image and the sync button act; clicks on the two time labels fall to
		// default and do nothing.
		switch (v.getId()) {
		
		case R.id.title_left_image:
			finish();
			break;
		case R.id.mobile_datetime_synchronous:
			showSychnizeTimeDialog();
			break;

		default:
			break;
		}
		
	}
	//给出是否同步时间到设备的对话框
	private Custom_OkCancle_Dialog showSychnizeTimeDialog() {
		dlg = new Custom_OkCancle_Dialog(this,
				getText(R.string.Whether_to_synchronize_time_to_equipment)
						.toString(),
				getText(R.string.txtSystemTips).toString());
			
		// The listener is registered through a static setter on the dialog class; OK sends the
		// time request, and cancel does nothing here.
		Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {

			@Override
			public void ok() {
				
				// 1007: 同步时间请求
				// 1007 is the time sync request type, and its reply comes back as IOCtrl type
				// 1008.
				sendToSysTime();
			}

			@Override
			public void cancel() {
				
				
			}
		});
		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
		
		// The dialog is also kept in dlg; onClick ignores this return value.
		return dlg;
	}
	
	private void initData(){
		// Without a "position" extra this is -1, and mDevices.get(-1) below throws
		// IndexOutOfBoundsException, so the caller must pass a valid index into the manager's
		// list.
		position = getIntent().getIntExtra("position", -1);
		channelNum = getIntent().getIntExtra("channelNum", -1);
		
		
		  mDeviceMgr = EyeDeviceManager.getInstance();
		  mDevices = mDeviceMgr.findAllAtList();
		  eyeDeviceInfo = mDevices.get(position);
		  gid = eyeDeviceInfo.getGid();
		  Log.i(TAG, "position = "+position);
		  sb = new StringBuffer();
		  // The connection runs asynchronously; its results arrive later through
		  // MySettingDataSource and the handler.
		  connectTo(eyeDeviceInfo.getGid() ,  eyeDeviceInfo.getUser() ,  eyeDeviceInfo.getPassword());
		
		  // Both labels start with the phone's formatted time, and the handler never rewrites
		  // them.
		  currentSysTime = getDateTimeStr(DateUtils.getCurrentSystemTime());
			txt_dev_datetime.setText(currentSysTime);
			txt_mobile_datetime.setText(currentSysTime);
	}
	/**
	 * This holds the serialized time request. The handler's case 23 also stores incoming IOCtrl
	 * payloads here.
	 */
	private byte[] data;
	
	//request.sec,代表timestamp，是某个时间与1970-1-1 00:00:00 的时间间隔，单位为秒
	
	public void sendToSysTime() {
		
		// The loading dialog stays up until a time-sync reply reaches message 23, which dismisses
		// it.
		ShapeLoadingDialog.initMyProcessDialog(mContext,
				this.getString(R.string.loading), true);//使用加载框
			
			
		_TLV_V_TIMESYNREQ request = new _TLV_V_TIMESYNREQ();
		mContext.getContentResolver();
		// 判断时间格式
		boolean is24 = DateFormat.is24HourFormat(getApplicationContext());
		if (is24) {
			request.istwelve = 0;// 24小时格式
		} else {
			request.istwelve = 1;// 12
		}
		// 判断时区
		int zoneOffset=Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);  
		// ZONE_OFFSET is in milliseconds and excludes daylight saving; dividing by 1000 gives
		// seconds east of UTC, e.g. UTC+8 is 28800000 / 1000 = 28800 and UTC-5 is -18000.
		request.zone = zoneOffset/1000 ;
		TimeZone zone = TimeZone.getDefault();
		boolean isTrue = zone.inDaylightTime(new java.util.Date(System.currentTimeMillis()));
		// dst is set only while daylight time is in effect now; otherwise the request keeps its
		// field default. A one-hour shift gives 3600000 / 1000 = 3600.
		if(isTrue){
			//如果是夏令时.那么
			request.dst = zone.getDSTSavings() / 1000;
			
		}
		
		// Whole seconds are passed through Integer.parseInt, which throws NumberFormatException
		// once the count passes 2147483647.
		request.sec = Integer.parseInt(""+System.currentTimeMillis()/1000);
		// This is the millisecond remainder, 0 to 999, from a separate clock read; e.g.
		// 1700000000123 ms gives sec 1700000000 and usec 123.
		request.usec = Integer.parseInt(""+System.currentTimeMillis()%1000);
		// A serialization failure leaves data null, which selects the failure toast below instead
		// of sending.
		try {
			data = request.serialize();
		} catch (IOException e1) {
			e1.printStackTrace();
			data = null ;
		}
		if (null != data) {
			settingChannel.sendData(Command.TLV_T_TIMESYNREQ, data);
		} else {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.time_sychnized_failure),Toast.LENGTH_SHORT).show();
		}
			
		}
	
	
	@Override
	protected void onDestroy() {
		// stop releases the channel first; removing all pending messages then ends the 3-second
		// keep-alive loop and drops queued callbacks that would otherwise run after destruction.
		stop();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	 /**
	  * Sends one keep-alive and schedules the next message 25 in 3000 ms, so the loop repeats
	  * every 3 seconds until the channel is null, authorized is not 1, or onDestroy removes the
	  * message.
	  */
	 public void sendKeepLive(){
			if(settingChannel != null && authorized == 1){
				Log.e("sendKeepLive", "sendKeepLive()");
				settingChannel.keepliveReq();
				handler.sendEmptyMessageDelayed(25, 3000);
			}
		}
	 private void connectTo(String gid, String user, String passwd) {
			System.out.println("connect: "+gid);
			settingSource = new MySettingDataSource();
			// The data source is built first because the channel is constructed with it as its
			// listener.
			settingChannel = new GlnkChannel(settingSource);
			int nChannelNo = VersionManager.getInstance().getChannelNo();
			int dataType = VersionManager.getInstance().getDataType();
			settingChannel.setMetaData(gid, user, passwd, nChannelNo, 3, dataType);
			settingChannel.start();
		}
	 
	 /**
	  * The field is nulled after release, so a second call and sendKeepLive both see no channel.
	  */
	 private void stop() {
			if(settingChannel != null){
				settingChannel.stop();
				settingChannel.release();
				settingChannel = null;
			}
		}
		
		
		private int position  ;
		private EyeDeviceInfo eyeDeviceInfo;
		
		
		/**
		 * Forwards GlnkChannel callbacks as Messages, so the activity's fields and views are
		 * touched only on the handler's thread; onDataRate and onPermision are ignored.
		 */
		class MySettingDataSource extends DataSourceListener2 {


			@Override
			public void onConnecting() {
				handler.sendEmptyMessage(16);
			}

			@Override
			public void onConnected(int mode, String ip, int port) {
				// Connection details travel in a Bundle under the keys mode, ip and port, which
				// case 17 reads back; case 21 reads the same keys.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", mode);
				bundle.putString("ip", ip);
				bundle.putInt("port", port);
				msg.setData(bundle);
				msg.what = 17;
				handler.sendMessage(msg);
			}

			@Override
			public void onModeChanged(int mode, String ip, int port) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", mode);
				bundle.putString("ip", ip);
				bundle.putInt("port", port);
				msg.setData(bundle);
				msg.what = 21;
				handler.sendMessage(msg);
			}
			@Override
			public void onDisconnected(int errcode) {
				// The error code rides in arg1 for case 20.
				Message msg = new Message();
				msg.arg1 = errcode;
				msg.what = 20;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onReConnecting(){
				handler.sendEmptyMessage(22);
			}

			@Override
			public void onDataRate(int bytesPersecond) {
				
			}

			@Override
			public void onPermision(int permission) {
				
			}
			
			@Override
			public void onAVStreamFormat(byte[] data) {
				super.onAVStreamFormat(data);
			}

			@Override
			public void onAuthorized(int result) {
				// The result code rides in arg1; case 18 stores it in authorized.
				Message msg = new Message();
				msg.arg1 = result;
				msg.what = 18;
				handler.sendMessage(msg);				
			}
			
			
			@Override
			public void onIOCtrlByManu(byte[] data) {
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 24;
				handler.sendMessage(msg);	
			}
			
			@Override
			public void onIOCtrl(int type, byte[] data) {
				super.onIOCtrl(type, data);
				
				// Both the type and the payload are bundled so that case 23 can filter by type.
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				bundle.putInt("type", type);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 23;
				handler.sendMessage(msg);	
			}
		
		}
		
		
		
		/**
		 * Created with no Looper argument, so it binds to the thread that builds the activity,
		 * normally the main thread, where toasts and finish can run.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				
				int type;
				switch (msg.what) {
				case SHOW_TEXT:
					 Log.i(TAG, "======>case SHOW_TEXT://= "+SHOW_TEXT + ";\t//显示文字===> sb="+sb.toString().trim());
					break;
				case 16:	//正在连接
					sb.append("onConnecting");
					Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTING://= 16;\t//正在连接===> sb="+sb.toString().trim());
					break;
				case 17:	//已经连接上设备，准备发送登录指令
					Bundle bundle = msg.getData();
					int port = bundle.getInt("port");
					String ip = bundle.getString("ip");
					int mode  = bundle.getInt("mode");
					String detailStr = "\nonConnected:\n mode: "+mode +", ip: "+ ip + ", port: " + port;
					sb.append(detailStr);
					Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTED://= 17;\t//已经连接上设备，准备发送登录指令===> sb="+sb.toString().trim());
					break;
				case 18:	//登录设备返回结果
					int errcode = msg.arg1;
					String authFail = ErrorCodeToStr.getAuthErrStrByErrcode(errcode);
					authorized = errcode;
					String strAuth = "\nonAuthorized: "+authFail+ " ("+errcode+")";
					sb.append(strAuth);
					Log.i(TAG, "======>case CommonCode.VIDEO_ONAUTH://= 18;\t//登录设备返回结果===> sb="+sb.toString().trim());
					// The keep-alive timer and the time request both start whatever the result
					// code is; sendKeepLive then stops the loop unless authorized is 1.
					handler.sendEmptyMessageDelayed(25, 3000);
					sendToSysTime();
					
					break;
				case 22:	//手机跟设备重连中
					String strReconnecting = "\nonReConnecting";
					sb.append(strReconnecting);
					Log.i(TAG, "======>case CommonCode.VIDEO_RECONNING://= 22;\t//手机跟设备重连中===> sb="+sb.toString().trim());
					break;
				case 20:	//连接断开
					int errcode2 = msg.arg1;
					String failreason = ErrorCodeToStr.getConnErrStrByErrcode(errcode2);
					String failStr = "\nonDisconnected : "+failreason +" ("+errcode2+")";
					sb.append(failStr);
					// A disconnect is only logged to sb; authorized is left unchanged.
					break;
				case 21:	//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作
					
					Bundle bundleChg = msg.getData();
					int portChange = bundleChg.getInt("port");
					String ipTmp = bundleChg.getString("ip");
					int modeTmp  = bundleChg.getInt("mode");
					String detailStrChg = "\nonModeChanged:\n mode: "+modeTmp +", ip: " + ipTmp + ", port: " +portChange;
					
					sb.append(detailStrChg);
					Log.i(TAG, "======>case CommonCode.VIDEO_MODE_CHG://= 21;\t//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作===> sb="+sb.toString().trim());
					break;
				case 24:	//透明通道数据返回
					Bundle bundle21 = msg.getData();
					byte [] datay= bundle21.getByteArray("data");
					// Decoded with the platform default charset.
					String ioCtrlStr3 = "\nonIOCtrlByManu: "+new String(datay);
					sb.append(ioCtrlStr3);
					Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL_MANU://= 24;\t//透明通道数据返回===> sb="+sb.toString().trim());
					break;
				case 25:	//透明通道保持心跳包，防止超时连接断开
					Log.i(TAG, "======>case CommonCode.VIDEO_KEEP_LIVE://= 25;\t//透明通道保持心跳包，防止超时连接断开===> sb="+sb.toString().trim());
					
					sendKeepLive();
					
					break;
				case 23:	//IOCtrl数据返回
					Bundle bundle2 = msg.getData();
					// Every IOCtrl payload overwrites the data field, even for types not handled
					// below.
					data = bundle2.getByteArray("data");
					type = bundle2.getInt("type");
					
					
					if(type == Command.TLV_T_TIMESYNRSP){//同步时间结果返回
						ShapeLoadingDialog.Dialog_dismiss();
						TLV_T_TIMESYNRSP response = null;
						try {
							response = TLV_T_TIMESYNRSP.deserialize(data, 0);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A deserialize error leaves response null, which shows the failure toast;
						// break skips the result check.
						if (response == null) {
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.time_sychnized_failure),
									Toast.LENGTH_SHORT).show();
							break;
						}
						Log.i(TAG, "======>type == CommonCode.TLV_T_TIMESYNRSP)\t//同步时间结果返回===> response.result ="+(int) response.result);
						// The value 1 counts as success; any other value is appended to the
						// failure text, e.g. result 0 shows the failure string followed by 0. Both
						// paths finish the activity.
						if(response.result == 1){
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.time_sychnized_success),
									Toast.LENGTH_SHORT).show();
							
							finish();
						}else{
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.time_sychnized_failure)+response.result,
									Toast.LENGTH_SHORT).show();
							finish();
							
						}
					
						
					}
					break;
				
				default:
					break;
				}
			}
		};
		/**
		 * HH gives a 24-hour clock regardless of the phone's 12/24 setting, and this constructor
		 * uses the default locale and time zone.
		 */
		private String getDateTimeStr(Date dateTime){
			 SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 String dateStr = sdf.format(dateTime);
			 return dateStr;
		}
}
