/*
 * Static helpers for click debouncing, an API-level and echo-canceller support check, and the
 * connected network type. Both click checks share one last-view and timestamp pair, and
 * isNetAvailable stores the application context that getCurrentNetType later prefers over
 * BaseApplication's instance.
 */
package com.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import base.BaseApplication;

public class Utils {
	private static final String TAG = "Utils";
	private static Context mContext=null;

	private static View viewClick = null;
	private static long lastClickTime;
	/**
	 * Returns true when the same view is clicked again within interTime ms of its last recorded
	 * click, e.g. clicks at 1000 and 1300 with interTime 500 give a gap of 300, so true. A true
	 * result leaves the stored time unchanged, so the window counts from the last accepted click.
	 * A different view, or a zero or negative gap, records the new pair and returns false.
	 */
	public static boolean isFastDoubleClick(View v, long interTime) {
		long time = System.currentTimeMillis();
		if (viewClick == v) {
			long timeD = time - lastClickTime;
			if (0 < timeD && timeD < interTime) {
				return true;
			}
		}
		viewClick = v;
		lastClickTime = time;
		return false;
	}
	/**
	 * Same test and same shared state as isFastDoubleClick, so a click checked by either method
	 * updates both.
	 */
	public static boolean isSingleClick(View v, long interTime) {
		long time = System.currentTimeMillis();
		if (viewClick == v) {
			long timeD = time - lastClickTime;
			if (0 < timeD && timeD < interTime) {
				return true;
			}
		}
		viewClick = v;
		lastClickTime = time;
		return false;
	}
	public static boolean chkNewDev() {
		Integer currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 16) {
			return true;
		}
		return false;
	}
	/**
	 * False below API 16; otherwise reports AcousticEchoCanceler availability whenever Build.BRAND
	 * is non-null.
	 */
	@SuppressLint("NewApi")
	public static boolean isDeviceSupport() {
		if (chkNewDev()) {
			String deviceBrand = Build.BRAND;
			if (deviceBrand != null) {
				return AcousticEchoCanceler.isAvailable();
			}
		}
		return false;
	}
	/** True when a connected network is up. Also keeps the application context for getCurrentNetType. */
	public static boolean isNetAvailable(Context context) {
		mContext = context.getApplicationContext();
		return getNetType(context) != -1;
	}
	/**
	 * Type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE...), -1 when there
	 * is none. Uses the context kept by isNetAvailable, else the running application.
	 */
	public static int getCurrentNetType() {
		Context context = mContext != null ? mContext : BaseApplication.getInstance();
		if (context == null) {
			return -1;
		}
		return getNetType(context);
	}
	private static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
