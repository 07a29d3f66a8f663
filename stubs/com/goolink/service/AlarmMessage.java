// Stand-in for the Goolink push SDK's AlarmMessage: an alarm as the push service broadcasts it (Intent action
// "com.goolink.service.GPushServices", String extras "gid", "devicename", "alarmtime", "channelid",
// "alarminfo", "alarmtype", "ptype", "message").
package com.goolink.service;

import android.content.Intent;

public class AlarmMessage {

	private String gid;
	private String deviceName;
	private String alarmTime;
	private String channelId;
	private String alarminfo;
	private String alarmType;
	private String ptype;
	private String message;

	/** The alarm carried by intent, or null when it carries none (no gid). Missing texts read as "". */
	public static AlarmMessage getAlarmMessage(Intent intent) {
		if (intent == null || intent.getStringExtra("gid") == null)
			return null;
		AlarmMessage m = new AlarmMessage();
		m.gid = intent.getStringExtra("gid");
		m.deviceName = extra(intent, "devicename");
		m.alarmTime = extra(intent, "alarmtime");
		m.channelId = extra(intent, "channelid");
		m.alarminfo = extra(intent, "alarminfo");
		m.alarmType = extra(intent, "alarmtype");
		m.ptype = extra(intent, "ptype");
		m.message = extra(intent, "message");
		return m;
	}

	private static String extra(Intent intent, String key) {
		String s = intent.getStringExtra(key);
		return s == null ? "" : s;
	}

	public String getGid() {
		return gid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getAlarminfo() {
		return alarminfo;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getPtype() {
		return ptype;
	}

	public String getMessage() {
		return message;
	}
}
