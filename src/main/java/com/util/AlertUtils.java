package com.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Success and error toasts of the Belling/H142/4G screens. Both kinds show the text alone; errors
 * are also written to the log. The int overloads take a string resource.
 */
public class AlertUtils {
	private static final String TAG = "AlertUtils";

	public static void toastSuccess(Context context, String msg, int duration) {
		ToastUtils.show(context, msg, duration);
	}

	public static void toastError(Context context, String msg, int duration) {
		Log.w(TAG, "error: " + msg);
		ToastUtils.show(context, msg, duration);
	}

	public static void toastError(Context context, int resId, int duration) {
		toastError(context, context.getString(resId), duration);
	}

	public static void toastShortSuccess(Context context, String msg) {
		toastSuccess(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShortSuccess(Context context, int resId) {
		toastSuccess(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastShortError(Context context, String msg) {
		toastError(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShortError(Context context, int resId) {
		toastError(context, context.getString(resId), Toast.LENGTH_SHORT);
	}
}
