package com.util;

import android.util.Log;

/**
 * Second logger facade, same output as GLog. e(msg) logs under the tag "LogUtil".
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void I(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Logs even when GLog.DEBUG_MODE is off.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printJsonFormat(String tag, String json, String headline) {
		GLog.printJsonFormat(tag, json, headline);
	}
}
