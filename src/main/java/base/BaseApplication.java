package base;

import android.app.Application;
import android.content.Context;

import base.feedback.crashreport.CrashHandler;

/**
 * Application base: keeps the running instance for code that has no Context at hand, and installs
 * CrashHandler for uncaught exceptions.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().init(this);
	}

	/** The running application, or null before onCreate. */
	public static Context getInstance() {
		return instance;
	}
}
