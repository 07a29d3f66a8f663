package com.util;

import android.net.wifi.WifiManager;

import java.util.Arrays;

/**
 * App-wide mutable flags and settings.
 */
public class GlobalUtil {
	/** Multicast lock of the AP-mode device search, made once on first use. */
	public static WifiManager.MulticastLock lock = null;

	/** Logged in to the legacy web backend (devadd.php). */
	public static boolean hasLogin = false;
	/** The device being viewed is a single-camera IPC (not an NVR/DVR). */
	public static boolean IsIPCDev = false;
	/** A live view is on screen: alarms then go to it instead of opening a screen. */
	public static boolean APP_ISLIVEVIEW = false;
	/** Device ids may carry a "|suffix" that is ignored when matching. */
	public static boolean XSJDDNS = false;
	/** Alarm pushes other than device-moved alarms are shown. */
	public static boolean PUSH_SWITCH = true;

	/** Host of the legacy web backend. */
	public static String userURL = "ipcam.example";
	/** Company tag in the gid of devices that must reconnect to change stream mode. */
	public static String CompanyIdentity2 = "YOUR_COMPANY_ID";

	/** Paths of the recordings in progress, one per slot; "" = free slot. */
	public static String[] luxiangFile = new String[9];
	static {
		Arrays.fill(luxiangFile, "");
	}
}
