package com.talretix.lynkn.showview;

import com.util.LogUtil;

/**
 * Debug log of the panorama renderer.
 */
public class Utils {
	private static final String TAG = "PanoView";

	public static void LOGD(String msg) {
		LogUtil.d(TAG, msg);
	}
}
