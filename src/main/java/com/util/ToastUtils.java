package com.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. One Toast is reused, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class ToastUtils {
	private static Toast mToast;

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	static void show(Context context, CharSequence msg, int duration) {
		if (context == null) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		mToast.show();
	}
}
