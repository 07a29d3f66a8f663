/*
 * Runs a long-lived Android service whose background thread blocks on DPS_API.DPS_RecvNotify,
 * decodes each pushed JSON message and turns it into a launched screen, an EventBus post or a
 * system notification. onCreate initializes the native layer, takes a partial wake lock and starts
 * the reader. onStartCommand restarts the reader if it stopped and moves the service to the
 * foreground. onDestroy stops the reader, releases the lock and asks for a new start. The reader
 * and the callbacks share RUN_THREAD, readthread and the eventtype field, and they also share the
 * static APP_ONLINE, APP_ISLIVEVIEW and pretime values.
 */
package com.torbemex.ppcs_api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.activity.AcLogin;
import com.activity.add_device_belling.AcPushMessageForBelling;
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.event.BellingCallReqEvent;
import com.event.BellingEventNotification;
import com.manager.EyeDeviceManager;
import com.util.GLog;
import com.util.TimeUtils;
import com.evnelio.ShangYunPushMana;
import com.evnelio.util.Tools;

import common.device.Base64Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DPS_Service  extends Service {
	/**
	 * Loop flag for the reader thread. The lifecycle callbacks set and clear it, and the thread
	 * clears it itself on return code -12. It is volatile so that a change made on the main thread
	 * reaches the running loop.
	 */
	volatile Boolean RUN_THREAD = false;
	private PowerManager.WakeLock wakeLock = null;
	public static volatile Boolean reInitFlag = false;
	int count=0;
	private String TAG = getClass().getSimpleName();
	private long lastRcvCallTime = -1L;

	/**
	 * Static flags read by the reader thread for doorbell events; their four combinations choose
	 * between opening a screen, posting to EventBus and showing a notification.
	 */
	public static boolean APP_ONLINE=false;//是否在前台
	public static boolean APP_ISLIVEVIEW=false;//是否打开预览
	/**
	 * Static time in milliseconds of the last notification given a sound. The throttles in
	 * showNotification(uid, alert, timestamps) and showNotificationNew both use it, so a sound
	 * from one also delays the other.
	 */
	public static long pretime=0;
	/**
	 * Passes the values stored under DPS_SERVER, DPS_PORT and DPS_KEY, plus 0, to DPS_Initialize
	 * and returns its result code unchanged. Callers only log that code. The reader thread calls
	 * DPS_DeInitialize before each call to this method.
	 */
	public int DPS_Init(){
		String dps_server = Tools.getStringMetaData(this, "DPS_SERVER");
		int dps_port = Tools.getIntMetaData(this, "DPS_PORT");
		String dps_key = Tools.getStringMetaData(this, "DPS_KEY");
		return DPS_API.DPS_Initialize(dps_server, dps_port, dps_key, 0);
	}

	/**
	 * Cancels the alarm armed by SetAlarmTimer. The PendingIntent still matches without the "msg"
	 * extra because PendingIntent matching ignores extras and compares the target class and
	 * request code 0.
	 */
	private void CancelAlarmTimer()
	{
		Intent intent = new Intent(this, Alarm_Receiver.class);
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pintent);
	}

	/**
	 * Arms a repeating wakeup alarm to Alarm_Receiver that first fires 1 minute from now and then
	 * every 5 minutes. The cancel first drops an earlier alarm with the same PendingIntent.
	 * ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
	 */
	public void SetAlarmTimer()
	{
		Intent intent = new Intent(this, Alarm_Receiver.class);

		intent.putExtra("msg", "timer");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pintent);
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1*60*1000, 5*60*1000, pintent);
	}

	/**
	 * Token used for the receive call; it is re-read from preferences on every loop pass.
	 */
	String DPS_token;
	Intent gIntent;
	/**
	 * The running reader. It is replaced each time a reader starts and set to null by onDestroy.
	 */
	volatile Thread readthread;
	/**
	 * Reader body. It resets the native session, then loops while RUN_THREAD holds: it waits for a
	 * token, blocks in the receive call with the alarm armed, and then parses and dispatches the
	 * message.
	 */
	private Runnable DPS_RecvNotify = new Runnable(){
		@Override
		public void run() {
			try{
				// The 1408-byte buffer receives the message. Size is a one-element array so that
				// DPS_RecvNotify can report how many bytes it wrote.
				byte[] Buf = new byte[1408];
				int Size[] = new int [1];

				// De-initializing before the init gives every new reader a fresh native session,
				// including one started by onStartCommand after an earlier reader stopped.
				DPS_API.DPS_DeInitialize();
				int ret = DPS_Init();
				ShangYunPushMana.writeToFile("1.--->Thread - Init: " + "ret="+ret + " RUN_THREAD=" + RUN_THREAD + " DPS_token=" + DPS_token);
				SharedPreferences perf = getSharedPreferences(ShangYunPushMana.gAPP_Name,0);
				while(RUN_THREAD)
				{
					// The buffer is zeroed and Size is reset to full capacity on every pass,
					// because the previous call may have lowered Size[0].
					Arrays.fill(Buf,(byte)0);
					Size[0] = 1408;

					// Reading the token on every pass picks up a token saved after the service
					// started. While the token is empty, the loop sleeps 1000 ms and tries again.
					DPS_token = perf.getString("DPS_TOKEN","");//本地获取token

					if(DPS_token==null || DPS_token.length()==0){
						ShangYunPushMana.writeToFile("Thread - Token: "+ DPS_token + " heapsize " + "");
						if(DPS_token.length() == 0){
							Thread.sleep(1000);
							System.gc();
							continue;
						}
					}

					GLog.I(TAG, DPS_token);

					// The alarm is armed only for the length of the blocking receive and is
					// cancelled as soon as that call returns, whatever the result.
					SetAlarmTimer();
					ShangYunPushMana.writeToFile("Thread - SetAlarmTimer: ");
					ret = DPS_API.DPS_RecvNotify(DPS_token, Buf, Size, 86400000);

					CancelAlarmTimer();
					GLog.I(TAG, "ret = DPS_API.DPS_RecvNotify,ret="+ret);


					ShangYunPushMana.writeToFile("Thread - CancelAlarmTimer: ");
					// A negative result parses nothing. On -12 the loop stops, and the thread
					// exits and de-initializes. On -1, -8 or -7 the session is re-initialized and
					// the loop pauses 20000 ms. Any other negative value retries at once.
					if(ret < 0){
						ShangYunPushMana.writeToFile("Thread - DPS_RecvNotify, ret: " + ret);

						if(ret == -12){
							RUN_THREAD = false;
						}
						else if(ret == -1 || ret == -8 || ret == -7){
							DPS_API.DPS_DeInitialize();
							ret = DPS_Init();
							ShangYunPushMana.writeToFile("Thread - reInit in thread: " + "ret=" + ret);
							Thread.sleep(20000);
						}
						continue;
					}
					// Only the first Size[0] bytes are used, decoded with the platform default
					// charset.
					String recvStr = new String(Arrays.copyOf(Buf, Size[0]));

					ShangYunPushMana.writeToFile("recvStr " + recvStr + "");
					// A message with "custom_content" carries a device event. Any other message is
					// shown as plain text.
					if(recvStr.indexOf("custom_content") != -1){
						try{
							JSONObject data = new JSONObject(recvStr);
                            // getString throws when a key is missing, so a message without
                            // "content" or "title" falls to the catch and is dropped. "title" is
                            // read only for that check.
                            String content = data.getString("content");
							data.getString("title");
							String playload_type = data.getString("custom_content");
							JSONObject playloadjson = null;
							// custom_content is either a JSON object whose "payload" holds Base64
							// or Base64 text itself. If it fails to parse as JSON, playloadjson
							// stays null and the second form is used.
							try{
								playloadjson = new JSONObject(playload_type);
                            }catch(Exception e){

                            }
							
							byte [] custom_content ;
							if(playloadjson!=null) {
								custom_content = Base64Utils.decode(playloadjson.getString("payload"));
							} else {
								custom_content = Base64Utils.decode(data.getString("custom_content"));
							}
							String custom = new String(custom_content, "utf-8");

                            ShangYunPushMana.writeToFile("Thread - DPS_RecvNotify: " + content);
							ShangYunPushMana.writeToFile("Thread - custom: "  + custom.length() + " == " +  custom);

							// The UID is the text before the first colon. With no colon, indexOf
							// returns -1, substring throws, and the catch below drops the message.
							String UID = custom.substring(0, custom.indexOf(":"));
							String eventid = "";
							String date ;
							String time ;
							String time2 = "";
							GLog.I(TAG,"推送打印\n 内容长度："+"custom.length()="+custom.length()+" 内容："+"custom=" + custom);
							// A 40-character string has no event id, and its type is the character
							// two places after the first colon. Otherwise a 32-character event id
							// follows the first colon and the type sits at colon+34. For example,
							// with the first colon at index 10, eventid is characters 11 to 42 and
							// eventtype is character 44.
							if(custom.length() == 40){
								// This writes the eventtype field, and showNotificationNew reads
								// it later to choose its text.
								eventtype = custom.substring(custom.indexOf(":")+2, custom.indexOf(":")+3);
								// The text after the last colon is "date,time" with '-' in the
								// time part; for example "D,12-30-45" becomes "D 12:30:45".
								// Without a comma, split(",")[1] throws and the message is
								// dropped.
								String stime2 = custom.substring(custom.lastIndexOf(":")+1, custom.length());
								date =stime2.split(",")[0];
								time2 = stime2.split(",")[1];
								time = time2.replace( "-", ":");
								time2=date+" "+time;
								GLog.I(TAG,"dateTime="+time2);
							}else{
								eventid = custom.substring(custom.indexOf(":")+1, custom.indexOf(":")+1+32);
								eventtype = custom.substring(custom.indexOf(":")+34, custom.indexOf(":")+35);
								String stime2 = custom.substring(custom.lastIndexOf(":")+1, custom.length());
								date =stime2.split(",")[0];
								time2 = stime2.split(",")[1];
								time = time2.replace( "-", ":");
								time2=date+" "+time;
								GLog.I(TAG,"dateTime="+time2);
							}
							GLog.I(TAG,
									" 收到推送消息了："
											+"custom="+custom
											+"\n 推送的----------时间： "+"time="+time2
											+"\n 推送的-------UID编号： "+"UID="+UID
											+"\n 推送的-------事件类型： "+"eventtype="+eventtype
											+"\n 主界面-----是否 在前台： "+"APP_ONLINE="+APP_ONLINE
											+"\n 预览页面--是否  正在播放： "+"APP_ISLIVEVIEW="+APP_ISLIVEVIEW
											);
							// The parsed timestamp is only logged here.
							long timestamps  = TimeUtils.getLongTime(time2);

                            ShangYunPushMana.writeToFile("Thread - custom: UID --->"+UID + " ----> event_id " + eventid);
                            ShangYunPushMana.writeToFile("Thread - custom: eventid --->"+eventtype + " ----> time "+eventtype);
							ShangYunPushMana.writeToFile("Thread - timestamps ---> "+timestamps);
                            ShangYunPushMana.writeToFile("Thread - currentTimeMillis ---> "+(System.currentTimeMillis()-timestamps));
                            EyeDeviceManager mDeviceManger = EyeDeviceManager.getInstance();
							boolean  PUSH_SWITCH = false;
							// Only devices that EyeDeviceManager knows by this UID are acted on. A
							// message for an unknown UID is dropped without any notice.
							if(mDeviceManger._getDeviceByUID(UID)!=null){
								PUSH_SWITCH = true;
							}
							if(PUSH_SWITCH){  // 推送
                                // Event type "1" is routed by the two app flags: neither set, or
                                // only APP_ONLINE set, opens the push screen; only APP_ISLIVEVIEW
                                // set posts to EventBus; both set shows a notification. Every
                                // other type always shows a notification.
                                if(eventtype.equals("1")){
									GLog.I(TAG," 1.收到推送(1：按门铃)消息了："+" eventtype="+eventtype);
									if(!APP_ONLINE && !APP_ISLIVEVIEW ){
										GLog.I(TAG," 2.收到推送(1：按门铃)消息了："+" eventtype="+eventtype+" 走的是 if (!APP_ONLINE && !APP_ISLIVEVIEW) 分支："+" 主界面显示：APP_ONLINE="+APP_ONLINE+" 是否正在播放视频：APP_ISLIVEVIEW="+APP_ISLIVEVIEW);
										intent2PushMessage(new BellingCallReqEvent(time2 ,UID,eventtype,eventid));
									}else if(!APP_ONLINE && APP_ISLIVEVIEW ){
										GLog.I(TAG," 2.收到推送(1：按门铃)消息了："+" eventtype="+eventtype+" 走的是 if (!APP_ONLINE && APP_ISLIVEVIEW) 分支："+" 主界面显示：APP_ONLINE="+APP_ONLINE+" 是否正在播放视频：APP_ISLIVEVIEW="+APP_ISLIVEVIEW);
										EventBus.getDefault().post(new BellingEventNotification(content,UID));
									}else if(APP_ONLINE && !APP_ISLIVEVIEW){
										GLog.I(TAG," 2.收到推送(1：按门铃)消息了："+" eventtype="+eventtype+" 走的是 if (APP_ONLINE && !APP_ISLIVEVIEW) 分支："+" 主界面显示：APP_ONLINE="+APP_ONLINE+" 是否正在播放视频：APP_ISLIVEVIEW="+APP_ISLIVEVIEW);
										intent2PushMessage(new BellingCallReqEvent(time2 ,UID,eventtype,eventid));
									}else{
										GLog.I(TAG," 2.收到推送(1：按门铃)消息了："+" eventtype="+eventtype+" 走的是 } else { 分支："+" 主界面显示：APP_ONLINE="+APP_ONLINE+" 是否正在播放视频：APP_ISLIVEVIEW="+APP_ISLIVEVIEW);
										showNotificationNew(new BellingCallReqEvent(time2 ,UID,eventtype,eventid));
									}

								}else {
									GLog.I(TAG," 1.收到推送(0：PIR感应)消息了："+" eventtype="+eventtype);
									showNotificationNew(new BellingCallReqEvent(time2 ,UID,eventtype,eventid));
								}
							}
						}catch(Exception e){
							GLog.I(TAG , "Error json parser:" + e.toString());
						}
					}else{
						// A plain message shows its "content" as notification text, and any parse
						// failure is ignored.
						try{
							JSONObject data = new JSONObject(recvStr);
							String information = data.getString("content");
							data.getString("title");
							showNotification(information);
						}catch(Exception e){}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			// Reached when the loop ends or anything in it throws. The native side is
			// de-initialized on exit unless a newer reader has taken over.
			if(readthread == Thread.currentThread()){
				DPS_API.DPS_DeInitialize();
			}
		}
	};

	public DPS_Service() {
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		int ret = DPS_Init();
		Log.v(TAG, "onCreate() ---> DPS_Init() ---> DPS_API.DPS_Initialize()方法执行了"+"ret="+ret);
		acquireWakeLock();

		Context context = this;
		SharedPreferences perf = context.getSharedPreferences(ShangYunPushMana.gAPP_Name,0);
		DPS_token = perf.getString("DPS_TOKEN","");
		GLog.I(TAG, "DPS_token="+DPS_token);
		RUN_THREAD = true;
		readthread = new Thread(DPS_RecvNotify);
		Log.v(TAG, "onCreate() ---> readthread线程启动了！ - readthread.start");
		readthread.start();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept as the last intent delivered; it is null after a sticky restart.
		gIntent = intent;
		GLog.I(TAG, "onStartCommand");
		// Starts a new reader only when the flag is clear, for example after the reader stopped
		// itself on -12. A running reader is left alone.
		if(!RUN_THREAD)
		{
			RUN_THREAD = true;
			readthread = new Thread(DPS_RecvNotify);
			readthread.start();
		}

		PackageManager pm = getApplication().getPackageManager();
		ApplicationInfo appInfo = getApplication().getApplicationInfo();
		getApplication().getApplicationInfo().loadIcon(getPackageManager());
		Intent LaunchIntent = intent;
		// startForeground runs only when a start intent was delivered. The START_STICKY restart
		// passes a null intent and skips it. The login screen becomes the notification's
		// tap target.
		if(LaunchIntent !=null){
			LaunchIntent = new Intent(this, AcLogin.class);
			LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			LaunchIntent.setFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The foreground notification goes to the channel of the push notifications.
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(this, notificationChannel()) : new Notification.Builder(this);
			PendingIntent contentIntent = PendingIntent.getActivity(this,0,LaunchIntent,PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(contentIntent);
			builder.setSmallIcon(R.drawable.icon_small);
			builder.setContentTitle(appInfo.loadLabel(pm).toString());
			builder.setContentText(getResources().getText(R.string.app_name)
					+" "+
					getResources().getText(R.string.app_is_running));
			Notification notification = builder.build();
			notification.flags  |= Notification.FLAG_NO_CLEAR;
			// The icon resource id is reused as the foreground notification id, which
			// startForeground requires to be nonzero.
			startForeground(R.drawable.icon_small, notification);
		}
		// START_STICKY makes the system recreate the service after it is killed and call
		// onStartCommand again with a null intent.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends the loop at its next check. The interrupt makes a pending
		// Thread.sleep throw, which leaves the loop through the outer catch. Nulling readthread
		// makes the old thread skip its DeInitialize call on exit.
		RUN_THREAD = false;
		readthread.interrupt();
		readthread = null;
		// Releases the wake lock taken in onCreate.
		releaseWakeLock();

		// restart the service so that push reception keeps running
		Intent mIntent = new Intent();
		mIntent.setAction("com.torbemex.ppcs_api.DPS_Service.START_SERVICE");
		mIntent.setPackage(getPackageName());
		startService(mIntent);
		super.onDestroy();
	}

	/**
	 * Opens AcPushMessageForBelling for the event's device and does nothing when the device is
	 * unknown. Its extras use the key "uid", while intent2LiveView and showNotificationNew use
	 * "p2pid". FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
	 */
	public void intent2PushMessage(BellingCallReqEvent event){
		GLog.I(TAG," 3.收到推送(1：按门铃)消息了：intent2PushMessage(BellingCallReqEvent event) ---> eventtype="+eventtype);

		EyeDeviceManager mDeviceManger = EyeDeviceManager.getInstance();
		EyeDeviceInfo info = mDeviceManger._getEyeDeviceInfoByUID(event.GetP2PID());
		if(info != null){
			GLog.I(TAG,"推送测试 2222 intent2LiveView()");
			Bundle extra = new Bundle();
			extra.putString("uid", event.GetP2PID());
			extra.putString("devGid", info.getGid());
			extra.putString("eventtime", event.getTime());
			extra.putString("event_id", event.getEvent_id());
			extra.putString("event_type", event.getType());

			Intent intentLiveView = new Intent(DPS_Service.this, AcPushMessageForBelling.class);
			intentLiveView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentLiveView.putExtras(extra);
			startActivity(intentLiveView);
			GLog.I(TAG," 4.收到推送(1：按门铃)消息了：intent2PushMessage(BellingCallReqEvent event) ---> startActivity(intentLiveView)执行了！");
		}
		}


	/**
	 * Same lookup and extras as intent2PushMessage, but it opens AcVideoPlayForBelling.
	 */
	public void intent2LiveView(BellingCallReqEvent event){
		EyeDeviceManager mDeviceManger = EyeDeviceManager.getInstance();
		EyeDeviceInfo info = mDeviceManger._getEyeDeviceInfoByUID(event.GetP2PID());
		if(info != null){
			GLog.I(TAG,"推送测试 2222 intent2LiveView()");
			Bundle extra = new Bundle();
			extra.putString("p2pid", event.GetP2PID());
			extra.putString("devGid", info.getGid());
			extra.putString("eventtime", event.getTime());
			extra.putString("event_id", event.getEvent_id());
			extra.putString("event_type", event.getType());

			Intent intentLiveView = new Intent(DPS_Service.this, AcVideoPlayForBelling.class);
			intentLiveView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLiveView.putExtras(extra);
			startActivity(intentLiveView);
			GLog.I(TAG,"推送测试 3333 intent2LiveView()");
		}
	}

	/**
	 * Posts a notification that opens AcLogin with device and event extras. "flag" is true when
	 * timestamps is less than 30000 ms old; a push sent 12000 ms ago gives true.
	 */
	private void showNotification(String dev_uid, String dev_alert, long timestamps,String time,String eventtype,String event_id) {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The id is the current time truncated to int, so successive notifications normally
			// get different ids and stack instead of replacing each other.
			int notifyID = (int)System.currentTimeMillis();
			Bundle extras = new Bundle();
			extras.putString("dev_uid", dev_uid);
			extras.putString("time", time);
			extras.putString("eventtype", eventtype);
			extras.putString("event_id", event_id);

			extras.putBoolean("isByApAdd", true);
			extras.putBoolean("flag", (System.currentTimeMillis()-timestamps)<30000 ? true : false);

			Intent intent = new Intent(this, AcLogin.class);
			intent.putExtras(extras);
			// Every AcLogin PendingIntent here uses request code 0, so they share one slot.
			// FLAG_UPDATE_CURRENT swaps in the newest extras, and an older notification then opens
			// with them.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_small))
					.setTicker(dev_alert)
					.setAutoCancel(true)
					.setContentTitle(getText(R.string.app_name))
					.setContentText(dev_alert);
			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.sound = Uri.parse("android.resource://com.daldazo.belling/2131099650");
			manager.notify(notifyID, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String eventtype="";
	/**
	 * Posts a plain-text notification with no extras, on the channel from notificationChannel from
	 * Android O on.
	 */
	private void showNotification(String dev_alert) {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			int notifyID = (int)System.currentTimeMillis();

			Intent intent = new Intent(this, AcLogin.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(this, notificationChannel()) : new Notification.Builder(this);
			builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_small))
					.setTicker(dev_alert)
					.setAutoCancel(true)
					.setContentTitle(getText(R.string.app_name))
					.setContentText(dev_alert);
			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.sound = Uri.parse("android.resource://com.daldazo.belling/2131099650");
			manager.notify(notifyID, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the six-argument version without the event fields, plus a sound throttle.
	 */
	private void showNotification(String dev_uid, String dev_alert, long timestamps) {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int notifyID = (int)System.currentTimeMillis();
			Bundle extras = new Bundle();
			extras.putString("dev_uid", dev_uid);
			extras.putBoolean("isByApAdd", true);
			extras.putBoolean("flag", (System.currentTimeMillis()-timestamps)<30000 ? true : false);

			Intent intent = new Intent(this, AcLogin.class);
			intent.putExtras(extras);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_small))
					.setTicker(dev_alert)
					.setAutoCancel(true)
					.setContentTitle(getText(R.string.app_name))
					.setContentText(dev_alert);

			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_NO_CLEAR;

			// play the sound at most once every 5 seconds
			if(pretime == 0) {
				pretime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - pretime > 5000) {
				pretime = System.currentTimeMillis();
				notification.sound = Uri.parse("android.resource://com.daldazo.belling/2131099650");
			}

			manager.notify(notifyID, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a notification that opens AcVideoPlayForBelling for the event. The doorbell or motion
	 * text is chosen from the eventtype field, not from event.getType().
	 */
	private void showNotificationNew(BellingCallReqEvent event) {
		GLog.I(TAG," 2.收到推送(0：PIR感应)消息了："+" eventtype="+eventtype);
		try {
			EyeDeviceManager mDeviceManger = EyeDeviceManager.getInstance();
			// If the device is unknown, info is null and the log line below throws. The catch logs
			// it and nothing is posted.
			EyeDeviceInfo  info = mDeviceManger._getEyeDeviceInfoByUID(event.GetP2PID());
			int notifyID = (int)System.currentTimeMillis();
			Bundle extra = new Bundle();

			GLog.I(TAG, "showNotificationNew(BellingCallReqEvent event)打印：\n "
					+"uid:\t\t\t"+"event.GetP2PID()="+event.GetP2PID()
					+"\n devGid:\t\t"+"info.getGid()="+info.getGid()
					+"\n event_id:\t\t"+"event.getEvent_id()="+event.getEvent_id()
					+"\n eventtime:\t\t"+"event.getTime()="+event.getTime()
					+"\n event_type:\t"+"event.GetP2PID()="+event.getType()
			);
			extra.putString("p2pid", event.GetP2PID());
			extra.putString("devGid", info.getGid());
			extra.putString("eventtime", event.getTime());
			extra.putString("event_id", event.getEvent_id());
			extra.putString("event_type", event.getType());
			Intent intent = new Intent(this, AcVideoPlayForBelling.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(extra);

			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(this,notificationChannel());
			} else {
				builder = new Notification.Builder(this);
			}
			GLog.I(TAG," 3.收到推送(0：PIR感应)消息了："+" eventtype="+eventtype);

			if(eventtype.equals("1")){
				builder.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.icon_small)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_small))
						.setTicker(""+getString(R.string.doorbell_push)+info.getName())
						.setAutoCancel(true)
						.setContentTitle(getText(R.string.app_name))
						.setContentText(""+getString(R.string.doorbell_push)+info.getName());
			}else{
				builder.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.icon_small)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_small))
						.setTicker(""+getString(R.string.motion_push)+info.getName())
						.setAutoCancel(true)
						.setContentTitle(getText(R.string.app_name))
						.setContentText(""+getString(R.string.motion_push)+info.getName());
			}
			Notification notification = builder.build();
			// FLAG_ONLY_ALERT_ONCE lets an update to the same id alert only once.
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

			// play the sound at most once every 5 seconds
			boolean firstAlert = pretime == 0;
			if(pretime == 0) {
				pretime = System.currentTimeMillis();
			}
			if (firstAlert || System.currentTimeMillis() - pretime > 5000) {
				pretime = System.currentTimeMillis();
				notification.sound = Uri.parse("android.resource://com.daldazo.belling/2131099650");
			}
			manager.notify(notifyID, notification);
			GLog.I(TAG," 4.收到推送(0：PIR感应)消息了："+" eventtype="+eventtype);

		} catch (Exception e) {
			GLog.I(TAG," 5.收到推送(0：PIR感应)消息了："+" eventtype="+eventtype);
			e.printStackTrace();
		}
	}
	/**
	 * A partial wake lock keeps the CPU running with the screen off. It is acquired without a
	 * timeout and held until onDestroy. The null check stops a second lock from being created.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
			if (wakeLock != null) {
				GLog.I("PM", "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}
	/**
	 * The lock is released only if it is held. Setting it to null lets a later acquireWakeLock
	 * create a new one.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			GLog.I("PM", "call releaseWakeLock");
			wakeLock.release();
			wakeLock = null;
		}
	}

	/** Creates the notification channel (id "1") and its groups; creating them again keeps the user's settings. */
	private String notificationChannel() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String channel_id = "1";
		String channel_name = "notification channel";
		String channel_description = "notification description";
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel mChannel = new NotificationChannel(channel_id, channel_name, importance);
		mChannel.setDescription(channel_description);
		// 设置通知出现时的闪灯（如果 android 设备支持的话）
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		// 设置通知出现时的震动（如果 android 设备支持的话）
		mChannel.enableVibration(true);
		// The pattern alternates off and on durations in milliseconds, starting with off: wait
		// 100, vibrate 200, wait 300, and so on.
		mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
		//最后在notificationmanager中创建该通知渠道
		manager.createNotificationChannel(mChannel);

		//----------关于渠道组设置--------------------------
		ArrayList<NotificationChannelGroup> channelGroups = new ArrayList<>();
		/**
		 * 构建一个普通的通知消息的分组
		 */
		String groupNormal_Id = "groupId1";
		String groupNormal_Name = "normarGroup";
		NotificationChannelGroup groupNormal = new NotificationChannelGroup(groupNormal_Id, groupNormal_Name);
		channelGroups.add(groupNormal);

		/**
		 * 构建下载通知消息的分组
		 */
		String groupDownload_Id = "groupId2";
		String groupDownload_Name = "downLoadGroup";
		NotificationChannelGroup groupDownload = new NotificationChannelGroup(groupDownload_Id, groupDownload_Name);
		channelGroups.add(groupDownload);

		//创建分组的方法：
		manager.createNotificationChannelGroups(channelGroups);
		// Notification.Builder uses the returned id on Android O and later.
		return channel_id;
	}

}
