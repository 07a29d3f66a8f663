/*
 * Keeps a static list of DeviceBean push registrations in step with the device manager and drives
 * the LTPushSevices singleton to open, close and connect push for them. start takes the
 * application context, ends any earlier session with stop, starts the push singleton, rebuilds the
 * list through openPushSever (which applies each device's alarm flag via upDateAlarmStatus), then
 * schedules a repeating task that turns pushInfo into a server connection. start2 does the same
 * set-up without the list rebuild or the timer. All state is static and shared, so start or start2
 * must run before any method that calls InstancePushSet.
 */
package com.obvaLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velraria.EyeDeviceInfo;
import com.goolink.LTPushSevices;
import com.goolink.net.DeviceBean;
import com.goolink.net.INetResponse;
import com.manager.EyeDeviceManager;
import com.util.GLog;

import glnk.client.GlnkClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPushService {
	public static final String TAG = "NewPushService";

    /**
     * Timer period in milliseconds: the query task first runs 1 s after scheduling, then every 120
     * s.
     */
    private static final long SERVER_INFO_DURATION = 120 * 1000;
    private static final long NO_SERVER_INFO_DURATION = 5 * 1000;
	/**
	 * Shared registration list. Lookups match on both devno and devname, and the first match wins.
	 */
	static List<DeviceBean> devices = new ArrayList<DeviceBean>();
	private static Context mContex;
	private static LTPushSevices InstancePushSet;
	private static SharedPreferences pushPrefs;
	private static EyeDeviceManager deviceMgr = null;
	private static Timer pushQueryTimer = null;
	private static TimerTask pushQueryTimerTask = null;
	public static String pushInfo = null;
	private static long _nDuration = SERVER_INFO_DURATION;
	/**
	 * pushInfo strings already turned into connections, so each one is connected once per session.
	 * stop clears it so a later start connects again.
	 */
	private static List<String> existPushs = new ArrayList<String>();

	public NewPushService(Context service) {
		mContex = service;
	}

	/*
	 * 以下是推送的开启方式
	 */

	public static void start(Context service) {
		Log.i(TAG, " start ");

		mContex = service.getApplicationContext();
		// Tears down any previous session first, so that repeated start calls do not leave an old
		// timer running.
		stop();

		InstancePushSet = LTPushSevices.getSingleton();
		InstancePushSet.setDebugMode(true).setUserDefinedMode(true)
				.startLogSave(mContex);
		InstancePushSet.PushInit3(mContex);
		// 启动此工程
		InstancePushSet.ActionStart(mContex);

		deviceMgr = EyeDeviceManager.getInstance();
		// 开启推送服务
		openPushSever();

		startQueryTimer();
	}

	public static void start2(Context service) {
		Log.i(TAG, " start2 ");

		mContex = service.getApplicationContext();

		stop();

		InstancePushSet = LTPushSevices.getSingleton();
		InstancePushSet.setDebugMode(true).setUserDefinedMode(true)
				.startLogSave(mContex);
		InstancePushSet.PushInit3(mContex);
		// 启动此工程
		InstancePushSet.ActionStart(mContex);

		deviceMgr = EyeDeviceManager.getInstance();

	}

	/**
	 * Cancels and nulls the timer and task rather than reusing them, because a cancelled Timer or
	 * TimerTask cannot be scheduled again. startQueryTimer only builds new ones when these fields
	 * are null.
	 */
	public static void stop() {
		// 将服务设置成关闭状态，
		if (null != InstancePushSet) {
			InstancePushSet.ActionStop(mContex);
		}

		if (pushQueryTimer != null) {

			stopPushSvrTimer();
		}

		existPushs.clear();
	}

	/**
	 * Applies the device's alarm flag to the first bean with the same gid and name: 1 opens push,
	 * any other value closes it. The callbacks only log. Nothing happens if no bean matches.
	 */
	public static void upDateAlarmStatus(final EyeDeviceInfo info) {

		if (info == null || info.getGid() == null)
			return;

		for (DeviceBean device : devices) {
			if (device.devno.equals(info.getGid())
					&& device.devname.equals(info.getDeviceName())) {
				if (info.getAlarmOpen() == 1) {
					// 开启消息推送
					openDevicePushSever(info.getGid(), info.getDeviceName(),
							new INetResponse() {

								@Override
								public void onResult(int resultCode) {
									Log.i(TAG,
											"upDateAlarmStatus() ---> openDevicePushSever() ---> onResult(int resultCode) "
													+ "gid=" + info.getGid()
													+ " resultCode="
													+ resultCode);
								}

								@Override
								public void onJsonObject(String jsonObject) {
									Log.i(TAG,
											"upDateAlarmStatus() ---> openDevicePushSever() ---> onJsonObject(String jsonObject) "
													+ "gid=" + info.getGid()
													+ " jsonObject="
													+ jsonObject);
								}
							});
				} else {
					// 关闭消息推送
					closeDevicePushSever(info.getGid(), info.getDeviceName(),
							new INetResponse() {

								@Override
								public void onResult(int resultCode) {
									Log.i(TAG,
											"upDateAlarmStatus() ---> closeDevicePushSever() ---> onResult(int resultCode) "
													+ "gid=" + info.getGid()
													+ " resultCode="
													+ resultCode);
								}

								@Override
								public void onJsonObject(String jsonObject) {
									Log.i(TAG,
											"upDateAlarmStatus() ---> closeDevicePushSever() ---> onJsonObject(String jsonObject) "
													+ "gid=" + info.getGid()
													+ " jsonObject="
													+ jsonObject);
								}
							});
				}

				return;
			}
		}
	}

	/**
	 * Rebuilds the list from scratch. Each managed device that has a gid gets a bean with
	 * alarmtype "0", its gid is registered with GlnkClient, and then upDateAlarmStatus finds that
	 * new bean and opens or closes its push. Devices without a gid are skipped.
	 */
	public static void openPushSever() {
		devices.clear();

		if (deviceMgr == null) {
			return;
		}

		for (int i = 0; i < deviceMgr.findAllAtList().size(); i++) {
			EyeDeviceInfo deviceinfo = deviceMgr
					.findAllAtList().get(i);
			if (deviceinfo.getGid() != null) {
				// 此处是组织推送消息的相关信息
				DeviceBean device = new DeviceBean();
				device.comid = "YOUR_PUSH_COMPANY_ID";
				device.alarmtype = "0";
				device.devname = deviceinfo.getDeviceName();
				device.devno = deviceinfo.getGid();

				GlnkClient.getInstance().addGID(device.devno);
				devices.add(device);

				upDateAlarmStatus(deviceinfo);
			}
		}
	}

	/**
	 * Empty devno or devname returns without invoking the callback, as does a pair that is not in
	 * the list.
	 */
	public static void openDevicePushSever(String devno, String devname,
			INetResponse callBack) {
		if (devno.equals("") || devname.equals(""))
			return;
		DeviceBean mydevice = null;
		for (DeviceBean device : devices) {
			if (device.devno.equals(devno) && device.devname.equals(devname)) {
				mydevice = device;
				break;
			}
		}

		if (mydevice != null) {
			InstancePushSet.openDevicePushSever(mydevice, callBack);
		}
	}

	public static void closeDevicePushSever(String devno, String devname,
			INetResponse callBack) {
		if (devno.equals("") || devname.equals(""))
			return;
		DeviceBean mydevice = null;
		for (DeviceBean device : devices) {
			if (device.devno.equals(devno) && device.devname.equals(devname)) {
				mydevice = device;
				break;
			}
		}

		if (mydevice != null) {
			InstancePushSet.closeDevicePushSever(mydevice, callBack);
		}
	}

	/**
	 * Sends the whole list to be closed in one call; the callbacks ignore the reply. Nothing is
	 * sent when the list is empty.
	 */
	public void closePushSever() {
		if (devices.size() > 0) {
			InstancePushSet.closePushSever(devices, new INetResponse() {

				@Override
				public void onResult(int resultCode) {
				}

				@Override
				public void onJsonObject(String jsonObject) {

				}
			});
		}
	}

	/**
	 * Rejects a device whose number or name is already present, which is stricter than the lookups
	 * elsewhere that need both to match. For example, a new number reusing an existing name is not
	 * added.
	 */
	public static void addRegDevice(String devno, String companyid,
			String name, String devtype) {
		if (devno.equals("") || companyid.equals("") || name.equals(""))
			return;

		for (DeviceBean device : devices) {
			if (device.devno.equals(devno) || device.devname.equals(name)) {
				return;
			}
		}
		addDevice(companyid, name, devno, devtype);
	}

	public static void ChangeRegName(String oldname, String Newnmae) {

	}

	/**
	 * Replaces the stored prefs with one entry per bean, keyed by list index. Two beans give keys
	 * "0" and "1", each holding "comid,devname,devno,alarmtype".
	 */
	public static void saveInfo() {
		if (pushPrefs == null) {
			pushPrefs = mContex.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		}
		int count = devices.size();
		pushPrefs.edit().clear().commit();
		for (int i = 0; i < count; i++) {
			DeviceBean mdevice = devices.get(i);
			String saveStrName = "" + mdevice.comid + "," + mdevice.devname
					+ "," + mdevice.devno + "," + mdevice.alarmtype;
			pushPrefs.edit().putString("" + i, saveStrName).commit();
		}
	}

	/**
	 * Synchronized on the class, like delConnect. It also registers the gid with GlnkClient,
	 * matching what openPushSever does.
	 */
	synchronized private static void addDevice(final String companyid,
			final String name, final String devno, final String devtype) {

		DeviceBean device = new DeviceBean();
		device.comid = companyid;
		device.devname = name;
		device.devno = devno;
		device.alarmtype = devtype;

		// add
		devices.add(device);
		GlnkClient.getInstance().addGID(device.devno);

	}

	/**
	 * Removes only the first bean that matches both number and name. A null devname never matches.
	 */
	public static void deleteRegDevice(String devno, String devname) {
		if (devices == null || devices.size() == 0 || devno == null)
			return;
		int myindex = -1;
		for (int i = 0; i < devices.size(); i++) {
			DeviceBean device = devices.get(i);
			if (device.devno.equals(devno) && device.devname.equals(devname)) {
				myindex = i;
				break;
			}
		}
		if (myindex != -1) {
			delConnect(myindex);
		}
	}

	synchronized private static void delConnect(int Index) {
		devices.remove(Index);
	}

	private static void stopPushSvrTimer() {
		pushQueryTimerTask.cancel();
		pushQueryTimerTask = null;
		pushQueryTimer.cancel();
		pushQueryTimer = null;
	}

	private static boolean pushExist(String push) {
		for (String str : existPushs) {
			if (str.equals(push))
				return true;
		}
		return false;
	}

	/**
	 * A null or empty ip is ignored; otherwise the connection goes straight to the push singleton.
	 */
	public static void startConnect(String ip, int port) {

		// 连接服务器
		if (ip == null || ip.equals(""))
			return;
		InstancePushSet.AddNewConnection(ip, port);
	}

	/**
	 * Builds the task and timer only when they are absent, then schedules using _nDuration.
	 */
	private static void startQueryTimer() {
		Log.i(TAG, "startQueryTimer");
		if (null == pushQueryTimerTask) {

			pushQueryTimerTask = new TimerTask() {

				@Override
				public void run() {
					String[] arrPushInfo;
					String companyid;
					String alarmIp;
					int alarmPort;
					// The body runs once per bean, but after the first connection pushInfo is in
					// existPushs, so later passes skip it. While pushInfo is null, or the list is
					// empty, nothing happens.
					for (int temp = 0; temp < devices.size(); temp++) {
						if (pushInfo == null) {
							continue;
						} else {
							GLog.I(TAG, "startQueryTimer()---> 推送服务信息：" + "pushInfo="
									+ pushInfo);
							// pushInfo is read as companyid:ip:port, so "c1:host:9000" connects to
							// host on port 9000. Any other number of fields is skipped.
							arrPushInfo = pushInfo.split(":");
							if (arrPushInfo.length != 3
									|| pushExist(pushInfo))
								continue;
							else {
								// Recorded before the port is parsed, so a string whose port fails
								// Integer.parseInt is still marked as seen.
								existPushs.add(pushInfo);
							}

							companyid = arrPushInfo[0];
							alarmIp = arrPushInfo[1];
							alarmPort = Integer.parseInt(arrPushInfo[2]);

							if (alarmIp == null || alarmIp.equals("")) {
								continue;
							}
							// 连接服务器
							InstancePushSet.AddNewConnection(alarmIp,
									alarmPort);
							Log.i(TAG, "InstancePushSet.AddNewConnection");
						}
					}
				}
			};
		}
		if (pushQueryTimer == null) {
			pushQueryTimer = new Timer();
		}

		pushQueryTimer.schedule(pushQueryTimerTask, 1 * 1000, _nDuration);
	}
}
