/*
 * Handles alarm broadcasts for known devices. It reads an AlarmMessage from the intent, drops it
 * if the message or its device is unknown, cuts the alarm type out of the alarm info text and
 * routes it. Device-movement and ringing alarms open AcPushMessage directly, and other types
 * become status-bar notifications whose tap opens a player chosen by device type. While
 * GlobalUtil.APP_ISLIVEVIEW is set, every routed alarm is instead posted on the EventBus as a
 * PreviewEventNotification. Apart from movement alarms, nothing is routed unless
 * GlobalUtil.PUSH_SWITCH is set, and the helpers rely on the context saved by onReceive.
 */
package com.obvaLia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.activity.AcPushMessage;
import com.activity.AcVideoPlay;
import com.activity.AcVideoPlayForXunMei;
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.activity.MainActivity;
import com.activity.add_device_vr.AcVideoPlayForVR;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.event.PreviewEventNotification;
import com.goolink.service.AlarmMessage;
import com.manager.EyeDeviceManager;
import com.ui.pack.ScrollTextView;
import com.util.GLog;
import com.util.GlobalUtil;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";
	/**
	 * Set to the EyeDeviceManager singleton on each received alarm; being static, it is shared by
	 * every instance of this receiver.
	 */
	public static EyeDeviceManager deviceMgr;
	public static final int NOTIFY_NEW_ALARM_MESSAGE = 1000;
	/**
	 * Time in ms of the last alarm that was given the custom sound, with 0 meaning none yet; being
	 * static, the 5000 ms spacing holds across receiver instances in the same process.
	 */
	public static long pretime = 0;// 收到推送第一个时间
	/**
	 * Re-read from the singleton inside the helpers; mDevices keeps whatever list getDevPosition
	 * or the notification helpers fetched last.
	 */
	EyeDeviceManager mDeviceMgr = EyeDeviceManager.getInstance();
	private LinkedList<EyeDeviceInfo> mDevices = null;

	/**
	 * Saved at the start of onReceive; every helper builds its intents, resources and
	 * notifications from it, so they must not run before onReceive.
	 */
	private Context context;
	private EyeDeviceInfo eyeDeviceInfo;
	int notifyID;
	private ScrollTextView status;
	private final static int YOUR_NOTIFICATION_ID = 2;
	private final static String YOUR_CHANNEL_NAME = "YOUR_NOTIFY_NAME";

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		AlarmMessage message = AlarmMessage.getAlarmMessage(intent);
		// A missing message ends handling with only a log line.
		if (message == null) {
			GLog.I(TAG, "message is null");
			return;
		} else {
			GLog.I(TAG, "收到报警：message.getGid()) ="
					+ message.getGid()
					+ " message.getDeviceName()=" + message.getDeviceName());
			deviceMgr = EyeDeviceManager.getInstance();
			// An alarm whose gid the device manager does not know is dropped here, before any
			// routing or notification.
			EyeDeviceInfo deviceinfo = deviceMgr.getDeviceInfo(message.getGid());

			if (deviceinfo == null) {
				GLog.I(TAG, "deviceinfo is null");
				return;
			}
		}
		GLog.I(TAG, "---------收到报警--------");
		GLog.I(TAG, "---------Alarm--------");
		GLog.I(TAG, "getAlarmTime：" + message.getAlarmTime());
		GLog.I(TAG, "getChannelId：" + message.getChannelId());
		GLog.I(TAG, "getDeviceName：" + message.getDeviceName());
		GLog.I(TAG, "getAlarminfo：" + message.getAlarminfo());
		GLog.I(TAG, "getAlarmType：" + message.getAlarmType());
		GLog.I(TAG, "getPtype：" + message.getPtype());
		GLog.I(TAG, "getMessage：" + message.getMessage());
		GLog.I(TAG, "getOrgAlarmInfo：" + message.getAlarminfo());
		// The type is taken as the text from two characters past the end of the key "alarmtype" up
		// to one character before the last "alarmtime"; for example, with the keys at index 0 and
		// 20 this is substring(11, 19).
		int i = message.getAlarminfo().indexOf("alarmtype");
		int k = message.getAlarminfo().lastIndexOf("alarmtime");
		GLog.I(TAG, "33 i " + i + " k " + k);
		String AlarmType = "";
		// When "alarmtype" is absent, or no "alarmtime" follows far enough after it, AlarmType
		// stays empty and falls to the default branch.
		if (i != -1 && k - 1 >= i + 11) {
			AlarmType = message.getAlarminfo().substring(i + 11, k - 1);
			GLog.I(TAG, "33 " + AlarmType);
		}

		// Movement alarms are matched before the PUSH_SWITCH check, so they open AcPushMessage or
		// reach the live view even when push is switched off.
		if (AlarmType.equalsIgnoreCase("设备移动报警")
				|| AlarmType.equalsIgnoreCase("The movement of the machine alarm")) {
			if (!GlobalUtil.APP_ISLIVEVIEW) {
				start2AcPushMessage(message, AlarmType);
			} else {
				EventBus.getDefault().post(new PreviewEventNotification(
						message.getGid(), message.getAlarminfo(),
						message.getDeviceName(), message.getChannelId(),
						message.getAlarmTime()));
			}
		} else if (GlobalUtil.PUSH_SWITCH) {
			// The switch compares exactly, so a case variant such as "pir alarm" lands in default;
			// startNotification then matches it with equalsIgnoreCase and still posts it on
			// channel "1".
			switch (AlarmType) {
			case "低电量报警":
			case "红外报警":
			case "PIR alarm":
			case "Motion detection":
				if (!GlobalUtil.APP_ISLIVEVIEW) {
					Log.i(TAG, "1111111");
					startNotification(message, AlarmType);
				} else {
					Log.i(TAG, "222222");
					EventBus.getDefault().post(new PreviewEventNotification(
							message.getGid(), message.getAlarminfo(),
							message.getDeviceName(), message.getChannelId(),
							message.getAlarmTime()));
				}
				break;
			// Call alarms open the message screen at once instead of posting a notification.
			case "呼叫":
			case "Ringing":
				if (!GlobalUtil.APP_ISLIVEVIEW) {
					start2AcPushMessage(message, AlarmType);
				} else {
					GLog.I(TAG, "呼叫" + message.getGid() + " "
							+ message.getAlarminfo());
					EventBus.getDefault().post(new PreviewEventNotification(
							message.getGid(), message.getAlarminfo(),
							message.getDeviceName(), message.getChannelId(),
							message.getAlarmTime()));
				}
				break;
			default:
				if (!GlobalUtil.APP_ISLIVEVIEW) {
					startNotification(message, AlarmType);
				} else {
					EventBus.getDefault().post(new PreviewEventNotification(
							message.getGid(), message.getAlarminfo(),
							message.getDeviceName(), message.getChannelId(),
							message.getAlarmTime()));
				}
				break;
			}
		}

	}

	/**
	 * Reached from startNotification for alarm types outside its four named ones. Looks up the
	 * device by gid, picks the player class from its devType and posts a notification whose tap
	 * opens that player with position, name, channel and type as extras. The channel id must be a
	 * decimal string, since Integer.parseInt throws NumberFormatException otherwise.
	 */
	private void startWhichVideoPlayActivity(AlarmMessage message,
			final String alrmType) {
		final String gid = message.getGid();
		final String devName = message.getDeviceName();
		final String channelNum = message.getChannelId();
		int position = getDevPosition(gid);
		mDevices = mDeviceMgr.findAllAtList();
		mDeviceMgr = EyeDeviceManager.getInstance();
		EyeDeviceInfo devInfo = mDeviceMgr.getDeviceInfo(gid);
		final String devType = devInfo.getDevType();

		
		Intent intent = null;
		// This static flag is set before the switch, so it is set whichever player ends up chosen.
		AcVideoPlayForXunMei.isPushVideo = true;

		GLog.I(TAG, "===***===2  onClick()===>  devName=" + devName
				+ " channelNum=" + channelNum);
		switch (devType) {
		case "0":
			intent = new Intent(context, AcVideoPlayForXunMei.class);
			break;
		case "1":
			intent = new Intent(context, AcVideoPlayForBelling.class);
			break;
		case "2":
			intent = new Intent(context, AcVideoPlayForVR.class);
			break;
		case "3":
			intent = new Intent(context, AcVideoPlay.class);
			break;
		case "4":
			intent = new Intent(context, AcVideoPlay.class);
			break;
		case "5":
			intent = new Intent(context, AcVideoPlay.class);
			break;
		case "6":
		case "7":
			intent = new Intent(context, AcVideoPlay.class);
			break;
		default:
			intent = new Intent(context, MainActivity.class);
			break;
		}
		// Only devType "0" to "7" get a player here; any other value opens MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("devName", devName);
		// The extra keeps the zero-based channel; only the shown text adds 1, so channel "0" reads
		// as channel 1.
		intent.putExtra("channelNum", Integer.parseInt(channelNum));
		intent.putExtra("devType", devType);

		Log.i(TAG, "position = " + position + " channelNum = " + channelNum
				+ " devName = " + devName);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cast keeps only the low 32 bits of the time, so the id can be negative; two alarms
		// in the same millisecond share an id, and the second replaces the first.
		notifyID = (int) System.currentTimeMillis();

		// On API 26 and above this path posts on channel "2" with its own id and tap intent.
		if (Build.VERSION.SDK_INT >= 26) {
			createNotificationChannel(manager);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Unlike the older-version branch, this notification sets no auto-cancel or default
			// sound; on API 26 and above its alerting follows the settings of channel "2".
			Notification notification = new Notification.Builder(
					context.getApplicationContext(), 2+"")
							.setContentTitle(context.getText(R.string.app_name))
							.setContentText(
									devName
											+ " "
											+ context
													.getResources()
													.getString(
															R.string.channel_number)
											+ (Integer.parseInt(channelNum) + 1)
											+ context.getResources().getString(
													R.string.occured)
											+ " " + alrmType)
							.setContentIntent(pendingIntent)
							.setSmallIcon(R.drawable.ic_launcher)
							.setLargeIcon(
									BitmapFactory.decodeResource(context
											.getResources(),
											R.drawable.ic_launcher))
							.setWhen(System.currentTimeMillis()).build();

			manager.notify(notifyID, notification);
		} else {

			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Before API 26 there is no channel, so sound, auto-cancel and alert-once are set on
			// the builder and the notification itself.
			@SuppressWarnings("deprecation")
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(
							BitmapFactory.decodeResource(context
									.getResources(), R.drawable.icon_small))
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentTitle(context.getText(R.string.app_name))
					// 设置通知栏标题
					.setContentText(
							devName
									+ " "
									+ context.getResources().getString(
											R.string.channel_number)
									+ (Integer.parseInt(channelNum) + 1)
									+ context.getResources().getString(
											R.string.occured)
									+ " " + alrmType);

			Notification notification = builder.build();
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

			manager.notify(notifyID, notification);
		}
	}

	/**
	 * Called on every alarm that reaches this path; after the first creation the system keeps the
	 * existing channel's importance, so later calls do not change how it alerts.
	 */
	@SuppressLint("NewApi")
	private void createNotificationChannel(NotificationManager notificationManager2) {

		@SuppressWarnings("deprecation")
		NotificationChannel notificationChannel = new NotificationChannel(
				2 + "", YOUR_CHANNEL_NAME,
				NotificationManager.IMPORTANCE_HIGH);

		notificationManager2.createNotificationChannel(notificationChannel);

	}

	/**
	 * Linear search of the manager's device list by gid. A gid that is not found also yields 0,
	 * the same as the first device, so callers cannot tell the two cases apart.
	 */
	public int getDevPosition(String gid) {
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getGid().equals(gid)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Opens AcPushMessage straight away with the alarm's fields in a bundle;
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
	 */
	private void start2AcPushMessage(AlarmMessage message,
			String alrmType) {
		Intent intent = new Intent(context, AcPushMessage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LogUtil.e(TAG, "11");

		Bundle bundle = new Bundle();
		bundle.putString("push_title", alrmType);
		bundle.putString("push_time", message.getAlarmTime());
		bundle.putString("push_from", message.getDeviceName());
		bundle.putString("push_dev_name", message.getDeviceName());
		bundle.putString("push_gid", message.getGid());
		bundle.putString("push_ChannelId", message.getChannelId() + "");
		bundle.putString("push_username", "admin");
		bundle.putString("push_userpwd", "admin");
		intent.putExtras(bundle);
		GLog.I(TAG, "44 收到推送消息后打印参数如下\n " + "push_gid="
				+ message.getGid() + "\n push_ChannelId="
				+ message.getChannelId() + "\n push_username=admin"
				+ "\n push_userpwd=admin" + "\n push_title="
				+ message.getAlarmType() + "\n push_time="
				+ message.getAlarmTime() + "\n push_from="
				+ message.getDeviceName());
		context.startActivity(intent);
	}

	/**
	 * Builds the shared bundle and, for a non-empty gid, the player intent for the device type.
	 * The four named alarm types then become a notification on channel "1"; every other type goes
	 * to startWhichVideoPlayActivity, which builds its own intent and notification and does not
	 * use this bundle.
	 */
	private void startNotification(AlarmMessage message,
			final String alrmType) {

		Bundle bundle = new Bundle();
		bundle.putString("push_title", alrmType);
		bundle.putString("push_time", message.getAlarmTime());
		bundle.putString("push_from", message.getDeviceName());
		bundle.putString("push_dev_name", message.getDeviceName());
		bundle.putString("push_gid", message.getGid());
		bundle.putString("push_ChannelId", message.getChannelId() + "");
		bundle.putString("push_username", "admin");
		bundle.putString("push_userpwd", "admin");
		GLog.I(TAG, "44 收到推送消息后打印参数如下\n " + "push_gid="
				+ message.getGid() + "\n push_ChannelId="
				+ message.getChannelId() + "\n push_username=admin"
				+ "\n push_userpwd=admin" + "\n push_title="
				+ message.getAlarmType() + "\n push_time="
				+ message.getAlarmTime() + "\n push_from="
				+ message.getDeviceName());
		// One-based channel number for the ticker and text, so channel id "2" is shown as 3; a
		// non-numeric id throws NumberFormatException here.
		int channelNum = Integer.valueOf(message.getChannelId()) + 1;
		Intent intent = null;

		final String gid = message.getGid();
		// Only when a gid is present are the player intent created and the device extras added.
		if (gid != null && !gid.equals("")) {
			int position = getDevPosition(gid);
			mDevices = mDeviceMgr.findAllAtList();
			mDeviceMgr = EyeDeviceManager.getInstance();
			EyeDeviceInfo devInfo = mDeviceMgr.getDeviceInfo(gid);
			final String devType = devInfo.getDevType();
			AcVideoPlayForXunMei.isPushVideo = true;

			switch (devType) {
			case "0":
				intent = new Intent(context, AcVideoPlayForXunMei.class);
				break;
			case "1":
				intent = new Intent(context, AcVideoPlayForBelling.class);
				break;
			case "2":
				intent = new Intent(context, AcVideoPlayForVR.class);
				break;
			case "3":
				intent = new Intent(context, AcVideoPlay.class);
				break;
			case "4":
				intent = new Intent(context, AcVideoPlay.class);
				break;
			case "5":
				intent = new Intent(context, AcVideoPlay.class);
				break;
			case "6":
			case "7":
				intent = new Intent(context, AcVideoPlay.class);
				break;
			default:
				intent = new Intent(context, MainActivity.class);
				break;
			}
			bundle.putInt("position", position);
			bundle.putString("devName", message.getDeviceName());
			bundle.putInt("channelNum", Integer.parseInt(message.getChannelId()));
			bundle.putString("devType", devType);
			// what the players read: the device, its name, the alarm's channel (AcVideoPlay, AcVideoPlayForVR,
			// AcVideoPlayForBelling)
			bundle.putString("devGid", gid);
			bundle.putString("p2pid", devInfo.getP2pid());
			bundle.putString("recordName", devInfo.getDeviceName());
			bundle.putString("comefrom", "alarm");
			bundle.putString("channel", message.getChannelId());
		}
		GLog.I(TAG, "44 收到推送消息后打印参数如下,alrmType=" + alrmType);
		// These four types match the named switch cases in onReceive; any other type arriving here
		// came through its default case.
		if (alrmType.equalsIgnoreCase("低电量报警")
				|| alrmType.equalsIgnoreCase("红外报警")
				|| alrmType.equalsIgnoreCase("PIR alarm")
				|| alrmType.equalsIgnoreCase("Motion detection")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			GLog.I(TAG, "55 收到推送消息后打印参数如下,alrmType=" + alrmType);

			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int notifyID = (int) System.currentTimeMillis();
			// Extras do not count in intent matching, so each alarm uses its notification id as
			// request code to keep its own PendingIntent with its own device and channel.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				GLog.I(TAG, "66 收到推送消息后打印参数如下,alrmType=" + alrmType);
				// Channel "1" is built again on each alarm; once it exists, the system keeps its
				// lights, vibration and importance as first created, and later calls update only
				// its name and description.
				final String channel_id = "1";
				final String channel_name = "notification channel";
				final String channel_description = "notification description";
				int importance = NotificationManager.IMPORTANCE_HIGH;

				// 创建channel
				NotificationChannel mChannel = new NotificationChannel(
						channel_id, channel_name, importance);
				mChannel.setDescription(channel_description);
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.RED);
				mChannel.enableVibration(true);
				// The pattern alternates off and on durations in ms, starting with a 100 ms wait
				// before the first vibration.
				mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400,
						500, 400, 300, 200, 400 });
				manager.createNotificationChannel(mChannel);

				// 创建Group
				ArrayList<NotificationChannelGroup> groupList = new ArrayList<NotificationChannelGroup>();
				String groupNormal_Id = "groupId1";
				String groupNormal_Name = "normarGroup";
				NotificationChannelGroup groupNormal = new NotificationChannelGroup(
						groupNormal_Id, groupNormal_Name);
				groupList.add(groupNormal);

				String groupDownload_Id = "groupId2";
				String groupDownload_Name = "downLoadGroup";
				NotificationChannelGroup groupDownload = new NotificationChannelGroup(
						groupDownload_Id, groupDownload_Name);
				groupList.add(groupDownload);
				manager.createNotificationChannelGroups(groupList);
				GLog.I(TAG, "77 收到推送消息后打印参数如下,alrmType=" + alrmType);
				// From API 26 the builder must name a channel, which is why channel "1" is created
				// just above.
				builder = new Notification.Builder(context, channel_id);
			} else {
				GLog.I(TAG, "88 收到推送消息后打印参数如下,alrmType=" + alrmType);
				builder = new Notification.Builder(context);
			}
			GLog.I(TAG, "99 收到推送消息后打印参数如下,alrmType=" + alrmType);
			builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_small)
					.setLargeIcon(
							BitmapFactory.decodeResource(context
									.getResources(), R.drawable.icon_small))
					.setTicker(
							message.getDeviceName()
									+ " "
									+ context.getResources().getString(
											R.string.channel_number)
									+ channelNum
									+ context.getResources().getString(
											R.string.occured) + " " + alrmType)
					// 通知首次出现在通知栏，带上升动画效果的
					.setAutoCancel(true) // 设置点击大图标取消通知
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentTitle(context.getText(R.string.app_name))
					// 设置通知栏标题
					.setContentText(
							message.getDeviceName()
									+ " "
									+ context.getResources().getString(
											R.string.channel_number)
									+ channelNum
									+ context.getResources().getString(
											R.string.occured) + " " + alrmType);

			Notification notification = builder.build();

			// Alert-once only affects updates to the same id, and each alarm here gets a fresh id.
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			// The first alarm gets the custom sound; later ones only when more than 5000 ms have
			// passed since the last sounded alarm.
			boolean firstAlert = pretime == 0;
			if (pretime == 0) {
				pretime = System.currentTimeMillis();
			}
			if (firstAlert || (System.currentTimeMillis() - pretime) > 5000) {
				pretime = System.currentTimeMillis();
				// On API 26 and above the platform takes the sound from the channel, so setting
				// this field changes the sound only on older versions.
				notification.sound = Uri.parse("android.resource://com.daldazo.belling/2131099650");
			}
			GLog.I(TAG, "10 收到推送消息后打印参数如下,alrmType=" + alrmType);
			// Posted under the time-based id, so each alarm gets its own entry instead of
			// replacing the previous one.
			manager.notify(notifyID, notification);
		} else {
			startWhichVideoPlayActivity(message, alrmType);
		}
	}
}
