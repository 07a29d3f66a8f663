/*
 * Wraps the private "sharefile" SharedPreferences in a singleton with typed getters and setters.
 * getInstance rebinds the static preferences object from the given context on every call, so it
 * must be called before any accessor is used. Each setter writes with commit and ignores the
 * boolean result.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

	/**
	 * Key names for the accessors below. username, userpwd, userid and sid are the same strings
	 * ServerHeartBitManger reads through SharedPreferencesUtils.
	 */
	public static String USERNAME = "username";
	public static String USERPWD = "userpwd";
	public static String NICKNAME = "nickname";
	public static String USERID = "userid";
	public static String SID = "sid";
	public static String DEVID = "devid";
	public static String LIVEVIEWFLAG= "LIVEVIEWFLAG";

	public static final String SHARE_FILE = "sharefile";
	
	/**
	 * Static and replaced on each getInstance, so the single instance always reads the most
	 * recently supplied context's preferences.
	 */
	private static SharedPreferences settings;

	private static SharedUtils _me = null;

	private SharedUtils() {

	}

	public static SharedUtils getInstance(Context context) {
		settings = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		if (_me == null) {
			_me = new SharedUtils();
		}
		return _me;
	}

	public String getString(String key, String defaultValue) {
		return settings.getString(key, defaultValue);
	}

	public void setString(final String key, final String value) {
		// commit writes synchronously on the calling thread before returning.
		settings.edit().putString(key, value).commit();

	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return settings.getBoolean(key, defaultValue);

	}

	public void setBoolean(final String key, final boolean value) {
		settings.edit().putBoolean(key, value).commit();

	}

	public void setInt(final String key, final int value) {
		settings.edit().putInt(key, value).commit();

	}

	public int getInt(final String key, final int defaultValue) {
		return settings.getInt(key, defaultValue);
	}

	public void setFloat(final String key, final float value) {
		settings.edit().putFloat(key, value).commit();
	}

	public float getFloat(final String key, final float defaultValue) {
		return settings.getFloat(key, defaultValue);
	}

	public void setLong(final String key, final long value) {
		settings.edit().putLong(key, value).commit();
	}

	public long getLong(final String key, final long defaultValue) {
		return settings.getLong(key, defaultValue);
	}

	public boolean hasKey(final String key) {
		return settings.contains(key);

	}

	public void removeKey(final String key) {
		settings.edit().remove(key).commit();

	}

	/**
	 * Clears the preferences object passed in, not this class's own settings.
	 */
	public void clearPreference(final SharedPreferences p) {
		final SharedPreferences.Editor editor = p.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns "" when no session id has been stored; getUserID does the same.
	 */
	public String getSid() {
		return getString(SharedUtils.SID, "");
	}
	public String getUserID() {
		return getString(SharedUtils.USERID, "");
	}

}
