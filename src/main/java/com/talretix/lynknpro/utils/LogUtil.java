package com.talretix.lynknpro.utils;

/**
 * Logger of the panorama (VR) code; forwards to com.util.LogUtil.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		com.util.LogUtil.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		com.util.LogUtil.i(tag, msg);
	}
}
