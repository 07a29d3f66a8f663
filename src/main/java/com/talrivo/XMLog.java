/*
 * Static logging helpers: string messages reach the Android log only when DEBUG is set, at the
 * level chosen by mLogLevel, while exceptions are always logged as errors with their stack trace.
 */
package com.talrivo;

import android.util.Log;

public class XMLog {
	public static boolean DEBUG = false;

	public static int getLogLevel() {
		return mLogLevel;
	}

	public static void setLogLevel(int mLogLevel) {
		XMLog.mLogLevel = mLogLevel;
	}

	/**
	 * Defaults to 4, the error level; values outside 0..4 fall back to debug.
	 */
	private static int mLogLevel = 4;

	private final static int LOG_LEVEL_VERBOSE = 0;

	private final static int LOG_LEVEL_DEBUG = 1;

	private final static int LOG_LEVEL_INFO = 2;

	private final static int LOG_LEVEL_WARN = 3;

	private final static int LOG_LEVEL_ERROR = 4;

	private static final String TAG = "XM_SDK";

	public static void log(final String message) {
		if (XMLog.DEBUG) {
			switch (XMLog.mLogLevel) {
			case XMLog.LOG_LEVEL_VERBOSE:
				Log.v(XMLog.TAG, message);
				break;
			case XMLog.LOG_LEVEL_DEBUG:
				Log.d(XMLog.TAG, message);
				break;
			case XMLog.LOG_LEVEL_INFO:
				Log.i(XMLog.TAG, message);
				break;
			case XMLog.LOG_LEVEL_WARN:
				Log.w(XMLog.TAG, message);
				break;
			case XMLog.LOG_LEVEL_ERROR:
				Log.e(XMLog.TAG, message);
				break;
			default:
				Log.d(XMLog.TAG, message);
				break;
			}

		}
	}
	/**
	 * Ignores DEBUG and the level, so exceptions are logged in every build.
	 */
	public static void log(final Exception e) {
		Log.e("XM__TRY",Log.getStackTraceString(e));
	}

	/**
	 * Same level mapping as log(String), but with a caller-supplied tag.
	 */
	public static void log(final String TAG,final String message) {
		if (XMLog.DEBUG) {
			switch (XMLog.mLogLevel) {
			case XMLog.LOG_LEVEL_VERBOSE:
				Log.v(TAG, message);
				break;
			case XMLog.LOG_LEVEL_DEBUG:
				Log.d(TAG, message);
				break;
			case XMLog.LOG_LEVEL_INFO:
				Log.i(TAG, message);
				break;
			case XMLog.LOG_LEVEL_WARN:
				Log.w(TAG, message);
				break;
			case XMLog.LOG_LEVEL_ERROR:
				Log.e(TAG, message);
				break;
			default:
				Log.d(TAG, message);
				break;
			}

		}
	}

}
