// Stand-in for the Goolink push SDK's LTPushSevices: keeps the push service state, the push servers the app
// adds and the devices with alarm push on, and answers registration requests (0 = accepted while the service
// is started, -1 otherwise) from a background thread. It opens no connection: the alarm a simulated camera raises
// (the push server's part) reaches it in-process, and it tells the app as the SDK does, by the broadcast
// "com.goolink.service.GPushServices" (the extras AlarmMessage reads).
package com.goolink;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.goolink.net.DeviceBean;
import com.goolink.net.INetResponse;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LTPushSevices {

	private static final LTPushSevices singleton = new LTPushSevices();

	private boolean debugMode;
	private boolean userDefinedMode;
	private boolean logSave;
	private Context context;
	private boolean started;
	private final Set<String> servers = new LinkedHashSet<String>();
	/** devno -> device, for the devices with push on. */
	private final Map<String, DeviceBean> pushDevices = new LinkedHashMap<String, DeviceBean>();

	public static LTPushSevices getSingleton() {
		return singleton;
	}

	public synchronized LTPushSevices setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		return this;
	}

	public synchronized LTPushSevices setUserDefinedMode(boolean userDefinedMode) {
		this.userDefinedMode = userDefinedMode;
		return this;
	}

	public synchronized LTPushSevices startLogSave(Context context) {
		this.logSave = true;
		this.context = context;
		return this;
	}

	public synchronized void PushInit3(Context context) {
		this.context = context;
	}

	public synchronized void ActionStart(Context context) {
		this.context = context;
		started = true;
	}

	/** Stops the service and forgets its push servers. */
	public synchronized void ActionStop(Context context) {
		started = false;
		servers.clear();
	}

	/** Adds a push server ("ip:port") the service uses. */
	public synchronized void AddNewConnection(String ip, int port) {
		servers.add(ip + ":" + port);
	}

	public void openDevicePushSever(DeviceBean device, INetResponse response) {
		int result;
		synchronized (this) {
			result = started ? 0 : -1;
			if (started)
				pushDevices.put(device.devno, device);
		}
		answer(response, result);
	}

	public void closeDevicePushSever(DeviceBean device, INetResponse response) {
		int result;
		synchronized (this) {
			result = started ? 0 : -1;
			if (started)
				pushDevices.remove(device.devno);
		}
		answer(response, result);
	}

	public void closePushSever(List<DeviceBean> devices, INetResponse response) {
		int result;
		synchronized (this) {
			result = started ? 0 : -1;
			if (started) {
				for (DeviceBean d : devices)
					pushDevices.remove(d.devno);
			}
		}
		answer(response, result);
	}

	/** A camera's alarm reaches the phone, if the service is started and the camera's push is on. */
	public void alarm(String gid, int channel, String type, String time) {
		final Context c;
		final DeviceBean d;
		synchronized (this) {
			c = context;
			d = pushDevices.get(gid);
			if (!started || c == null || d == null)
				return;
		}
		final Intent i = new Intent("com.goolink.service.GPushServices");
		i.setPackage(c.getPackageName());
		i.putExtra("gid", gid);
		i.putExtra("devicename", d.devname);
		i.putExtra("alarmtime", time);
		i.putExtra("channelid", String.valueOf(channel));
		i.putExtra("alarmtype", type);
		i.putExtra("ptype", "0");
		i.putExtra("alarminfo", "alarmtype: " + type + ",alarmtime: " + time);
		i.putExtra("message", d.devname + " " + type);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				c.sendBroadcast(i);
			}
		});
	}

	private static void answer(final INetResponse response, final int result) {
		if (response == null)
			return;
		Thread t = new Thread("LTPushSevices") {
			@Override
			public void run() {
				response.onResult(result);
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
