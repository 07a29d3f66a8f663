package com.util;

import android.content.Context;

/**
 * Static face of SharedUtils: same preference file ("sharefile"), so a value written here is read
 * there and the other way round.
 */
public class SharedPreferencesUtils {

	public static String getString(Context context, String key, String defValue) {
		return SharedUtils.getInstance(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedUtils.getInstance(context).setString(key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return SharedUtils.getInstance(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedUtils.getInstance(context).setBoolean(key, value);
	}

	public static long getLong(Context context, String key, long defValue) {
		return SharedUtils.getInstance(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		SharedUtils.getInstance(context).setLong(key, value);
	}
}
