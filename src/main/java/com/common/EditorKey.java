/*
 * Holds the key names used with the app's private SharedPreferences file named by SHARE_FILE, plus
 * two static caches for the logged-in user's id and account. USERID(Context) and
 * USERACCOUNT(Context) read the file only while their cached field is null or empty. Once a
 * non-empty value is loaded, later calls return the cached string without reading the file, so a
 * newly stored value is seen only after the field is cleared.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 控制系统参数设置的类
 * */
public class EditorKey {
	public static final String SHARE_FILE = "sharefile"; // 程序配置文件
	/**
	 * Set again right before each read in the two loaders below.
	 */
	private static SharedPreferences settings;
	public static String CONFIPTZ = "confiptz"; // 记录PTZ的状态
	public static String CONFIVIEWNAMBER = "confiviewnamber";// 记录控制多少画面
	public static String CONFIVIDEOSIZE = "confivideosize";// 记录大小画面
	public static String CONFIVIDEOTIME = "confivideotime";// 记录回看的时间
	public static String RECORDNAME1 = "recordname1";
	public static String CHANNELID1 = "channelid1";
	public static String ISRUNING1 = "isruning1";
	public static String RECORDNAME2 = "recordname2";
	public static String CHANNELID2 = "channelid2";
	public static String ISRUNING2 = "isruning2";
	public static String RECORDNAME3 = "recordname3";
	public static String CHANNELID3 = "channelid3";
	public static String ISRUNING3 = "isruning13";
	public static String RECORDNAME4 = "recordname4";
	public static String CHANNELID4 = "channelid4";
	public static String ISRUNING4 = "isruning4";
	public static String PREF_DEVICE_ID = "deviceID"; // 存储设备编号值
	public static String PHONERES = "resphones";// 推送的消息
	public static String PUSHLANGUAGE = "pushlanguage";//语言
	public static String REMOVEPUSH = "removepush";//拔除推送信息
	public static String LOGINACCOUNT = "loginaccount";//账号
	public static String LOGINPASSWORD = "loginpassword";//是否保存密码
	public static String LOGINREMBER = "loginrember";//是否自动登录
	public static String LOGINID = "loginid";//id号
	public static String FIRSTINSTALL = "firstinstall";//第一次安装提示信息
	public static String LOCKDEALY = "lockdealy";//布撤防延时
	/**
	 * Cache for the account; it starts empty so the first USERACCOUNT(Context) call loads it from
	 * the LOGINACCOUNT key.
	 */
	public static String USERACCOUNT = "";
	
	/**
	 * If nothing is stored under LOGINID the result stays "", and the next call reads the file
	 * again.
	 */
	public static String USERID(Context context){//userid
		if (USERID == null || USERID.length()==0) {
			settings = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
			USERID = settings.getString(LOGINID, "");
		}
		return USERID;
	}
	public static String USERACCOUNT(Context context){//account
		if (USERACCOUNT == null || USERACCOUNT.length() == 0) {
			settings = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
			USERACCOUNT = settings.getString(LOGINACCOUNT, "");
		}
		return USERACCOUNT;
	}
	/**
	 * Declared after its getter, which is legal for a static field; the getter fills it on demand.
	 */
	public static String USERID = "";
	public static String SID = "sid";//设备SID号
	
	

}
