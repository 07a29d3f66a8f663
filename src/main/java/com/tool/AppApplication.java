/*
 * Application entry that, after the base setup, initialises FileValues with itself as context; its
 * terminate and crash-error callbacks add no behaviour.
 */
package com.tool;

import base.BaseApplication;
import base.feedback.crashreport.CrashHandler;

import com.file.FileValues;

public class AppApplication extends BaseApplication implements CrashHandler.ERRORCallBack{
	private final String TAG = AppApplication.class.getSimpleName();
	@Override
	public void onCreate() {
		super.onCreate();
		FileValues.initFileValues(AppApplication.this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onError() {
	}
}
