package com.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project logger over android.util.Log. I is always written; D only in debug mode, which also
 * turns on the on-screen debug text of the video views.
 */
public class GLog {
	public static boolean DEBUG_MODE = false;

	public static void I(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void D(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * Logs the headline, then the JSON indented by 4. Text that is not a JSON object or array is
	 * logged as it is.
	 */
	public static void printJsonFormat(String tag, String json, String headline) {
		Log.i(tag, "==== " + headline + " ====\n" + formatJson(json));
	}

	static String formatJson(String json) {
		if (json == null) {
			return "null";
		}
		String s = json.trim();
		try {
			if (s.startsWith("{")) {
				return new JSONObject(s).toString(4);
			}
			if (s.startsWith("[")) {
				return new JSONArray(s).toString(4);
			}
		} catch (JSONException e) {
			// not JSON after all: fall through to the raw text
		}
		return json;
	}
}
