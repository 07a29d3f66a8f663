/*
 * Static helpers for an Android app. They cover regex input checks, Base64 text encoding with an
 * optional pass through the RC4 class, dialogs and a progress HUD, wifi, phone and locale lookups,
 * unit and time conversions, and many small SharedPreferences getters and setters. Most methods
 * stand alone. The exception is the HUD group: it shares the static mSVProgressHUD, each show
 * method replaces it, and closeDialog dismisses the latest one. showProgress starts a Handler loop
 * that calls initProgress until the bar is full. A preference setter and getter match only when
 * they use the same file name and key, and setSP/getSP share one file and choose the value type
 * from the object's class.
 */
package com.talretix.lynknpro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.widgets.ActionSheetDialog;
import com.talretix.lynknpro.widgets.MyAlertDialog;
import com.talretix.lynknpro.widgets.SVProgressHUD;
import com.talretix.lynknpro.widgets.SystemBarTintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils implements AppData {
	/**
	 * The single HUD reference shared by every show method below. Each call replaces it with a new
	 * instance, and closeDialog and initProgress act on whichever was assigned last, so showing
	 * twice before closing leaves the first HUD with no reference here.
	 */
	private static SVProgressHUD mSVProgressHUD;
	/**
	 * Tag passed to LogUtil.d in isProessRunning.
	 */
	private static String TAG = "Utils";
	/**
	 * Preference file used only by setSP and getSP; the other helpers each name their own file.
	 */
	private static final String FILE_NAME = "share_data";

	/**
	 * method desc：正则表达式判断 
	 * */
	public static boolean judgeRegularly(String metothType, int typeId) {
		boolean result = false;
		String telRegex;
		switch (typeId) {
		case 1:
			// The "*" would match an empty string, but the isEmpty guard below returns false for
			// it first.
			telRegex = "^[0-9]*$";
			if (!TextUtils.isEmpty(metothType)) {
				result = metothType.matches(telRegex);
			}
			break;
		case 2:
			telRegex = "^[\\.a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
			if (!TextUtils.isEmpty(metothType)) {
				result = metothType.matches(telRegex);
			}
			break;
		default:

			break;
		}
		return result;
	}

	/**
	 * Decoding and re-encoding as UTF-8 gives back an equal string, so Base64 receives the
	 * string's bytes in the platform default charset; unlike encode, no cipher pass is applied.
	 */
	public static String encodenr(String enstring) throws UnsupportedEncodingException {
		String value = new String(enstring.getBytes("utf-8"), "utf-8");
		byte[] rcdata = value.getBytes();
		return Base64.encode(rcdata);
	}

	public static String decoder(String enstring) throws UnsupportedEncodingException {
		// Turns the decoded bytes into text with the platform default charset, so it reverses
		// encodenr when both run under the same default.
		byte[] res = Base64.decode(enstring);//解析
		String str = new String(res);//将byte转换为string      
		return str;
	}

	public static Properties getConfigProperties() {
		Properties pros = new Properties();
		// Reads config.properties from the classpath root. Only IOException is caught, and on such
		// a failure the Properties is returned holding whatever was read so far.
		InputStream in = Utils.class.getResourceAsStream("/config.properties");
		try {
			pros.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Guards close for the case where the resource was not found and the stream is null.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pros;
	}

	public static void TalkDialog(Context context, String title, String msg, String sure, String cancle) {
		// The sure label goes on the negative button and cancle on the positive one. Both
		// listeners have empty bodies, so a press runs no code from here.
		MyAlertDialog builder = new MyAlertDialog(context).builder().setTitle(title).setMsg(msg).setNegativeButton(sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		builder.setPositiveButton(cancle, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		builder.show();
	}

	public static void bottomDialog(Context context, String photo, String photos) {
		// Two blue sheet items with empty click handlers; the sheet can be dismissed by back or by
		// touching outside it.
		final ActionSheetDialog actionSheet = new ActionSheetDialog(context).builder();
		actionSheet.setCancelable(true);
		actionSheet.setCanceledOnTouchOutside(true);
		actionSheet.addSheetItem(photo, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {

			}
		}).addSheetItem(photos, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {

			}
		}).show();
	}

	public static void waitDialog(Context context) {
		// Replaces the shared HUD and shows it; closeDialog is the matching call to hide it.
		mSVProgressHUD = new SVProgressHUD(context);
		mSVProgressHUD.show();
	}

	public static void closeDialog() {
		// The null check covers a call made before any HUD was created; scheduleDismiss acts on
		// the HUD assigned last, whichever method created it.
		if (mSVProgressHUD !=null) {
			mSVProgressHUD.scheduleDismiss();
		}
	}

	public static void sucessWeek(Context context) {
		// Like infoWeek below, creates a fresh HUD with a fixed status text and stores it in the
		// shared field so closeDialog can reach it.
		mSVProgressHUD = new SVProgressHUD(context);
		mSVProgressHUD.showSuccessWithStatus("恭喜，提交成功！");
	}

	public static void infoWeek(Context context) {
		mSVProgressHUD = new SVProgressHUD(context);
		mSVProgressHUD.showInfoWithStatus("提示", SVProgressHUD.SVProgressHUDMaskType.None);
	}

	/**
	 * Percent shown by the progress HUD; showProgress resets it to 0, and each initProgress call
	 * raises it by 5.
	 */
	static int progress = 0;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first loads Utils, and that thread must have one. Message 7 drives the progress loop:
	 * each message calls initProgress(500), which posts the next 7.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				initProgress(500);
				break;

			default:
				break;
			}
		};
	};

	public static void initProgress(int time) {
		// The counter rises before the check, and the check reads the bar value set on the
		// previous tick. With a bar max of 100, tick 20 sets 100 and posts again; tick 21 finds
		// 100 equal to max and dismisses, leaving progress at 105.
		progress += 5;
		if (mSVProgressHUD.getProgressBar().getMax() != mSVProgressHUD.getProgressBar().getProgress()) {
			mSVProgressHUD.getProgressBar().setProgress(progress);
			mSVProgressHUD.setText("进度 " + progress + "%");
			// Schedules the next tick; the loop continues only while the bar has not reached its
			// max.
			handler.sendEmptyMessageDelayed(7, time);
		} else {
			mSVProgressHUD.dismiss();
		}
	}

	public static void showProgress(Context context, int time) {
		// Resets the counter and bar to 0, shows the HUD with a black mask, and posts the first
		// message 7 after time ms. Every later tick uses 500 ms whatever time was.
		mSVProgressHUD = new SVProgressHUD(context);
		progress = 0;
		mSVProgressHUD.getProgressBar().setProgress(progress);
		mSVProgressHUD.showWithProgress("进度 " + progress + "%", SVProgressHUD.SVProgressHUDMaskType.Black);
		handler.sendEmptyMessageDelayed(7, time);
	}

	public static void showToast(Context context, int resID) {
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}

	public static boolean strJudgeNULL(String str) {
		// Returns true for null or "", but false for whitespace such as "  ".
		if (null == str || 0 == str.length())
			return true;
		else
			return false;
	}

	public static boolean strJudgeLength(String str, int len) {
		// True when str is non-null and has at least len characters: "abc" gives true for len 3
		// and false for 4. A len of 0 or less gives true for any non-null string.
		if (null != str && len <= str.length())
			return true;
		else
			return false;
	}

	public static String createFolder(String folderName) {
		// Returns "" when external storage is not mounted. Otherwise it returns an absolute path
		// ending in a separator, e.g. folderName "pics" gives "<storage root>/pics/", whether or
		// not mkdirs succeeds.
		String sDStateString = Environment.getExternalStorageState();
		String folderString = "";

		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = Environment.getExternalStorageDirectory();
			folderString = SDFile.getAbsolutePath() + File.separator + folderName + File.separator;

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File myFile = new File(folderString);
					if (!myFile.exists()) {
						myFile.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return folderString;
	}

	public static boolean createFile(String folderPath, String fileName) {
		// An existing file is deleted first, so the new content replaces it rather than being
		// appended.
		File file1 = new File(folderPath, fileName);
		if (file1.exists()) {
			file1.delete();
		}

		try {
			FileOutputStream file = new FileOutputStream(file1);
			// A fixed English text, written as bytes in the platform default charset.
			String temp = "There is actually a long list of things worth talking about. Though based on a novel without a specific historical background, the show goes out of its way to accurately portray the clothing and even etiquette followed in ancient China. The authenticity of the traditional culture on display demonstrates that the show has done its homework. It should come as no surprise that viewers are calling the show a textbook example of what a period series should be.";
			byte[] bt = temp.getBytes();
			try {
				file.write(bt);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	/****************************************************************************************************************************************
	*    
	*    功能描述 :  存储/获取界面信息
	*    
	***************************************************************************************************************************************/

	public static void setActivity(Context context, int type) {
		// Stores an int under key "type" in file "setActivity", and getActivity reads it with
		// default 0. commit writes synchronously; its boolean result is ignored here, as in every
		// setter below.
		SharedPreferences userPreferences = context.getSharedPreferences("setActivity", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public static int getActivity(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("setActivity", context.MODE_PRIVATE);
		int type = preferences.getInt("type", 0);
		return type;
	}

	public static String encode(String enstring) throws UnsupportedEncodingException {
		// Applies the same UTF-8 round trip as encodenr, then passes the text to
		// RC4.encry_RC4_byte with a fixed key string and Base64-encodes the result. decode
		// reverses this and must use the same key string.
		String text = new String(enstring.getBytes("utf-8"), "utf-8");
		byte[] rcdata = RC4.encry_RC4_byte(text, "RC4_KEY_PLACEHOLDER");
		String str2 = Base64.encode(rcdata);
		return str2;
	}

	public static String decode(String destring) throws UnsupportedEncodingException {
		// Base64-decodes first, then passes the bytes to RC4.decry_RC4 with the same key string
		// encode uses.
		String destringdata = RC4.decry_RC4(Base64.decode(destring), "RC4_KEY_PLACEHOLDER");
		return destringdata;
	}

	/****************************************************************************************************************************************
	*    
	*    功能描述 : 沉浸式状态栏
	*    
	***************************************************************************************************************************************/

	public static void immersion(Activity ctx) {
		// The two translucent flags let content draw behind the status and navigation bars. The
		// tint manager then paints only the status-bar area with the activity_top_title color.
		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		SystemBarTintManager tintManager = new SystemBarTintManager(ctx);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.activity_top_title);
	}

	/****************************************************************************************************************************************
	*    
	*    功能描述 : 获取当前手机的ip地址 获取当前连接wifi的BSSID
	*   
	****************************************************************************************************************************************/

	// 获取当前手机的ip地址
	public static String getIP(Context context) {
		// Returns "" when the reported address is 0. getIpAddress keeps the first octet in the low
		// byte, so bytes are read low to high: 0x0100A8C0 gives 192.168.0.1.
		String ip = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMan.getConnectionInfo();
		int ipAddress = info.getIpAddress();
		if (ipAddress != 0) {
			ip = ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
		}
		return ip;
	}

	public static String getMac(Context context) {

		// Returns the connected access point's BSSID without colons, so "aa:bb:cc:dd:ee:ff"
		// becomes "aabbccddeeff"; it returns null when no BSSID is reported.
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMan.getConnectionInfo();
		String macAddrees = info.getBSSID();
		if (macAddrees == null) {
			macAddrees = null;
		} else {
			macAddrees = macAddrees.replace(":", "");
		}

		return macAddrees;

	}

	/****************************************************************************************************************************************
	*    
	*    功能描述 :  获取当前手机的imei
	*    
	*************************************************************************************************************************************************************************/

	public static String getImei(Context context) {
		// Appends a fixed package-style suffix to the device id; because of string concatenation,
		// a null id becomes the text "null" followed by that suffix.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei + "com.talretix.vrviews";
	}

	/****************************************************************************************************************************************
	*    
	*    功能描述 : 获取当前手机的ssid wifi名字 
	*    
	*************************************************************************************************************************************************************************/

	public static String getssid(Context context) {
		// Returns "" when wifi is off, or when the SSID is null or "<unknown ssid>"; the println
		// calls only log the wifi state.
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			System.out.println("=====================>wifi 没有开启");
			return "";
		} else {
			System.out.println("=====================>wifi 已经开启");
		}
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String cureenssid = wifiInfo.getSSID();
		if (cureenssid == null || "<unknown ssid>".equals(cureenssid)) {
			return "";
		}
		int length = cureenssid.length();
		// Strips the quotes placed around quoted SSIDs, so "\"Home\"" becomes Home. A value under
		// 2 characters or without both quotes is returned as is, which keeps substring from
		// running on a lone quote.
		if (length < 2 || !cureenssid.startsWith("\"") || !cureenssid.endsWith("\"")) {
			return cureenssid;
		}
		String uid = cureenssid.substring(1, length - 1);
		return uid;
	}

	/****************************************************************************************************************************************
	*    
	*    功能描述 : 保存当前登陆的类型
	*    
	*************************************************************************************************************************************************************************/

	public static void setLoginType(Context context, int type) {
		// Login type kept as an int under "type" in file "setLoginType"; getLoginType defaults to
		// 0.
		SharedPreferences userPreferences = context.getSharedPreferences("setLoginType", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public static int getLoginType(Context context) {
		SharedPreferences pres = context.getSharedPreferences("setLoginType", context.MODE_PRIVATE);
		int type = pres.getInt("type", 0);
		return type;
	}

	
	public static void setSp(Context context, String name, Boolean type) {
		// setSp and setSpBoolean are identical: both write key "type" in the file the caller
		// names. For the same name, getSp and getSpBoolean therefore read either setter's value,
		// falling back to defau.
		SharedPreferences userPreferences = context.getSharedPreferences(name, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", type);
		editor.commit();
	}

	public static boolean getSp(Context context, String name,boolean defau) {
		SharedPreferences pres = context.getSharedPreferences(name, context.MODE_PRIVATE);
		boolean type = pres.getBoolean("type", defau);
		return type;
	}

	public static void setSpBoolean(Context context, String name, Boolean type) {
		SharedPreferences userPreferences = context.getSharedPreferences(name, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", type);
		editor.commit();
	}

	public static boolean getSpBoolean(Context context, String name,boolean defau) {
		SharedPreferences pres = context.getSharedPreferences(name, context.MODE_PRIVATE);
		boolean type = pres.getBoolean("type", defau);
		return type;
	}
	

	public static void setPushToggle(Context context, Boolean toggle) {
		// Push toggle boolean; getPushToggle returns false until it is first set.
		SharedPreferences userPreferences = context.getSharedPreferences("setPushToggle", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", toggle);
		editor.commit();
	}

	public static boolean getPushToggle(Context context) {
		SharedPreferences pres = context.getSharedPreferences("setPushToggle", context.MODE_PRIVATE);
		boolean type = pres.getBoolean("type", false);
		return type;
	}

	public static void setWXLogin(Context context, boolean isWXLogin) {
		// Boolean in file "WXlogin"; getWXLogin defaults to false.
		SharedPreferences userPreferences = context.getSharedPreferences("WXlogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", isWXLogin);
		editor.commit();
	}

	public static boolean getWXLogin(Context context) {
		SharedPreferences pres = context.getSharedPreferences("WXlogin", Context.MODE_PRIVATE);
		boolean type = pres.getBoolean("type", false);
		return type;
	}

	/**
	 * 存取登录类型
	 *  */
	public static void setWXType(Context context, int type) {
		// Int in file "WXType"; getWXType defaults to 0.
		SharedPreferences userPreferences = context.getSharedPreferences("WXType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putInt("type", type);
		editor.commit();
	}

	public static int getWXType(Context context) {
		SharedPreferences pres = context.getSharedPreferences("WXType", Context.MODE_PRIVATE);
		int type = pres.getInt("type", 0);
		return type;
	}

	/**
	 * 微信是否认证true false
	 *  */
	public static void setWXAuthType(Context context, boolean isAuth) {
		// Boolean in file "WXAuthType"; getWXAuthType defaults to false.
		SharedPreferences userPreferences = context.getSharedPreferences("WXAuthType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", isAuth);
		editor.commit();
	}

	public static boolean getWXAuthType(Context context) {
		SharedPreferences pres = context.getSharedPreferences("WXAuthType", Context.MODE_PRIVATE);
		boolean type = pres.getBoolean("type", false);
		return type;
	}

	/**
	 * activity动画
	 *  */
	public static void ActivityAnim(Activity ctx) {
		// overridePendingTransition applies only to the transition just requested, so call this
		// right after startActivity or finish.
		ctx.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void saveUserInfo(Context context, String rid, String username, String password, String openid, String nickname, String sex, String country, String province, String city, String headimgurl) {
		// Stores all ten strings exactly as given, under their own keys in file "userinfo".
		// getUsername and getWxUsername read back username and openid, and return null when a key
		// is absent.
		SharedPreferences userPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("rid", rid);
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putString("openid", openid);
		editor.putString("nickname", nickname);
		editor.putString("sex", sex);
		editor.putString("country", country);
		editor.putString("province", province);
		editor.putString("city", city);
		editor.putString("headimgurl", headimgurl);
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences pres = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return pres.getString("username", null);
	}

	public static String getWxUsername(Context context) {
		SharedPreferences pres = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return pres.getString("openid", null);
	}

	public static void discardUserInfo(Context context) {
		// Putting null for a key removes it, so getUsername and getWxUsername return null
		// afterwards; the file itself stays.
		SharedPreferences userPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("rid", null);
		editor.putString("username", null);
		editor.putString("password", null);
		editor.putString("openid", null);
		editor.putString("nickname", null);
		editor.putString("sex", null);
		editor.putString("country", null);
		editor.putString("province", null);
		editor.putString("city", null);
		editor.putString("headimgurl", null);
		editor.commit();
	}

	public static int StringToInt(String str) {
		int ret = 0;
		// null or "" gives 0, and "-3" gives -3. Any other non-integer text, such as "12a" or "
		// 7", throws NumberFormatException.
		if (str != null && !str.isEmpty()) {
			ret = Integer.parseInt(str);
		}
		return ret;
	}

	public static String IntToString(int n) {
		String ret = "" + n;
		return ret;
	}

	/**
	 * 流量登陆 setLiuLiang(ctx,false)//设置流量登陆记录为false 
	 * 
	 * getLiuLiang(ctx)//获取流量登陆记录
	 *  */
	public static void setLiuLiang(Context context, Boolean teffic) {
		// Boolean under "type" in file "liuliang"; getLiuLiang returns true until it is first set.
		SharedPreferences userPreferences = context.getSharedPreferences("liuliang", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putBoolean("type", teffic);
		editor.commit();
	}

	public static boolean getLiuLiang(Context context) {
		SharedPreferences pres = context.getSharedPreferences("liuliang", context.MODE_PRIVATE);
		boolean teffic = pres.getBoolean("type", true);
		return teffic;
	}

	/**
	 * 存取wifi信息
	 *  */

	public static void setWifiInfo(Context context, String ssid, String pwd, String ip, String mac) {
		// Writes ssid, pwd, ip and mac to file "ip"; no getter in this class reads them back.
		SharedPreferences userPreferences = context.getSharedPreferences("ip", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("ssid", ssid);
		editor.putString("pwd", pwd);
		editor.putString("ip", ip);
		editor.putString("mac", mac);
		editor.commit();
	}

	// 返回gid对应设备在列表中的位置，未找到时为0
	public static int queryDevList(ArrayList<HashMap<String, Object>> DeviceList, String gid) {
		int CurIndex = 0;
		for (int i = 0; i < DeviceList.size(); i++) {
			// Each "_gid" value is cast to String, so a missing or null value throws
			// NullPointerException at equals. The first match wins, which makes a gid at index 0
			// and a gid not in the list both return 0.
			String vgid = (String) DeviceList.get(i).get("_gid");
			if (vgid.equals(gid)) {
				CurIndex = i;
				break;
			}
		}
		return CurIndex;
	}

	
	/** 
	 * 
	 * getInt
	 * */
	
	public static int getIntent_Int(Activity context, String num) {
		// getExtras returns null when the intent carries no extras, so extras must be present; a
		// missing key gives 0. The String and boolean variants below give null and false.
		int mModel = context.getIntent().getExtras().getInt(num);
		return mModel;
	}
	
	/** 
	 * 
	 * getString
	 * */
	
	public static String getIntent_String(Activity context, String str) {
		String mStr = context.getIntent().getExtras().getString(str);
		return mStr;
	}
	
	/** 
	 * 
	 * getBoolean
	 * */
	
	public static boolean getIntent_Boolean(Activity context, String type) {
		boolean getBoolean = context.getIntent().getExtras().getBoolean(type);
		return getBoolean;
	}

	/** 
	 * 判断uid是否为至少5位的字母数字
	 * */
	public static boolean judge_uid(String uid) {
		// "ab12" fails on length, "ab12C" passes, and "ab_12C" fails because the underscore is
		// outside the allowed class.
		boolean isUID = false;
		if ((uid == null) || (uid.length() < 5)) {
			isUID = false;
		} else {
			String regex = "^[a-z0-9A-Z]+$";
			isUID = uid.matches(regex);
		}
		return isUID;
	}

	/** 
	 * 判断字符串是否为空
	 * */
	public static boolean judge_null(String NULL) {
		// Same test as strJudgeNULL: only null or "" count as empty.
		if (null == NULL || 0 == NULL.length())
			return true;
		else
			return false;
	}
	
	/** 
	 * get time
	 * */
	
	public static String getCureentTime() {
		// Time.month counts from 0, hence the +1, and every field under 10 gets a leading zero.
		// The result uses hyphens throughout, in year-month-day-hour-minute-second order: hour 9,
		// minute 5, second 30 end in "-09-05-30".
		Time t;
		t = new Time();
		t.setToNow();
		int mYear = t.year;
		int mMonth = t.month + 1;
		int mDay = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		String hourString = hour < 10 ? "0" + hour : hour + "";
		String mimuteString = minute < 10 ? "0" + minute : minute + "";
		String secodString = second < 10 ? "0" + second : second + "";
		String times = hourString + "-" + mimuteString + "-" + secodString;

		String mMonthString = mMonth < 10 ? "0" + mMonth : mMonth + "";
		String mDayString = mDay < 10 ? "0" + mDay : mDay + "";
		String date = mYear + "-" + mMonthString + "-" + mDayString + "-";
		String nowtime = date + times;
		System.out.println("nowtime-------------->" + nowtime);
		return nowtime;
	}
	
/**
 * Turns on keep-screen-on, a translucent pixel format and fullscreen. requestWindowFeature throws
 * once content has been set, so this must run in onCreate before setContentView.
 */
public static void keepLight(Activity context) {

		Window window = context.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFormat(PixelFormat.TRANSLUCENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 隐藏标题栏
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	
	// 保存设备id
	public static void setPhoneid(Context ctx, int id) {
		// Device id int under key "phoneid"; getPhoneid defaults to 0.
		SharedPreferences savePreferences = ctx.getSharedPreferences("phoneid", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("phoneid", id);
		savephoneid.commit();
	}

	public static int getPhoneid(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("phoneid", ctx.MODE_PRIVATE);
		int id = pres.getInt("phoneid", 0);
		return id;
	}

	public static void setDailogNoMore(Context ctx, Boolean NoMore) {
		// Boolean under key "DailogNoMore"; getDailogNoMore defaults to false.
		SharedPreferences savePreferences = ctx.getSharedPreferences("DailogNoMore", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("DailogNoMore", NoMore);
		savephoneid.commit();
	}

	public static Boolean getDailogNoMore(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("DailogNoMore", ctx.MODE_PRIVATE);
		boolean NoMore = pres.getBoolean("DailogNoMore", false);
		return NoMore;
	}

	public static void setSignFlag(Context ctx, int id) {
		// Int under key "flag" in file "SignFlag"; getSignFlag defaults to 0.
		SharedPreferences savePreferences = ctx.getSharedPreferences("SignFlag", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("flag", id);
		savephoneid.commit();
	}

	public static int getSignFlag(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("SignFlag", ctx.MODE_PRIVATE);
		int id = pres.getInt("flag", 0);
		return id;
	}

	public static void setDeviceType(Context ctx, int type) {
		// Device type int under "type"; getDeviceType defaults to 0. setFacebookType below follows
		// the same pattern in its own file.
		SharedPreferences savePreferences = ctx.getSharedPreferences("devicetype", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("type", type);
		savephoneid.commit();
	}

	public static int getDeviceType(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("devicetype", ctx.MODE_PRIVATE);
		int type = pres.getInt("type", 0);
		return type;
	}

	public static void setFacebookType(Context ctx, int type) {
		SharedPreferences savePreferences = ctx.getSharedPreferences("FacebookType", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("type", type);
		savephoneid.commit();
	}

	public static int getFacebookType(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("FacebookType", ctx.MODE_PRIVATE);
		int type = pres.getInt("type", 0);
		return type;
	}

	public static boolean isNumber(String num) {
		boolean flag = false;

		// Accepts only strings of 10 or 11 characters that are all digits: "0123456789" passes,
		// "012345678a" fails, and 9 or 12 digits fail on length.
		if ((num == null) || (num.length() > 11) || (num.length() < 10)) {
			flag = false;
		} else {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(num);
			if (isNum.matches()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public static void setFirstDvr(Context ctx, boolean flag) {
		// Each first-use flag lives under key "flag" in its own file. Dvr, Ipc, Playback and Snap
		// default to true, while Localfile defaults to false.
		SharedPreferences savePreferences = ctx.getSharedPreferences("setFirstDvr", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("flag", flag);
		savephoneid.commit();
	}

	public static boolean getFirstDvr(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("setFirstDvr", ctx.MODE_PRIVATE);
		boolean id = pres.getBoolean("flag", true);
		return id;
	}

	public static void setFirstIpc(Context ctx, boolean flag) {
		SharedPreferences savePreferences = ctx.getSharedPreferences("setFirstIpc", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("flag", flag);
		savephoneid.commit();
	}

	public static boolean getFirstIpc(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("setFirstIpc", ctx.MODE_PRIVATE);
		boolean id = pres.getBoolean("flag", true);
		return id;
	}

	public static void setFirstLocalfile(Context ctx, boolean flag) {
		SharedPreferences savePreferences = ctx.getSharedPreferences("setFirstLocalfile", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("flag", flag);
		savephoneid.commit();
	}

	public static boolean getFirstLocalfile(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("setFirstLocalfile", ctx.MODE_PRIVATE);
		boolean id = pres.getBoolean("flag", false);
		return id;
	}

	public static void setFirstPlayback(Context ctx, boolean flag) {
		SharedPreferences savePreferences = ctx.getSharedPreferences("setFirstPlayback", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("flag", flag);
		savephoneid.commit();
	}

	public static boolean getFirstPlayback(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("setFirstPlayback", ctx.MODE_PRIVATE);
		boolean id = pres.getBoolean("flag", true);
		return id;
	}

	public static void setFirstSnap(Context ctx, boolean flag) {
		SharedPreferences savePreferences = ctx.getSharedPreferences("setFirstSnap", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putBoolean("flag", flag);
		savephoneid.commit();
	}

	public static boolean getFirstSnap(Context ctx) {
		SharedPreferences pres = ctx.getSharedPreferences("setFirstSnap", ctx.MODE_PRIVATE);
		boolean id = pres.getBoolean("flag", true);
		return id;
	}

	public static void setIMF(Context ctx, String gid, int video_with, int video_height, float hc, float wc, double param1, double param2, double param3, double param4, float factor) {
		// SharedPreferences has no double type, so each double is stored as its raw long bits;
		// readers must use Double.longBitsToDouble(getLong(...)). The file name is gid plus
		// "_IMF", one file per gid.
		SharedPreferences savePreferences = ctx.getSharedPreferences(gid + "_IMF", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("video_with", video_with);
		savephoneid.putInt("video_height", video_height);
		savephoneid.putFloat("hc", hc);
		savephoneid.putFloat("wc", wc);
		savephoneid.putLong("param1", Double.doubleToRawLongBits(param1));
		savephoneid.putLong("param2", Double.doubleToRawLongBits(param2));
		savephoneid.putLong("param3", Double.doubleToRawLongBits(param3));
		savephoneid.putLong("param4", Double.doubleToRawLongBits(param4));
		savephoneid.putFloat("factor", factor);
		savephoneid.commit();
	}

	public static void setUserinfo(Context ctx, String gid, int video_with, int video_height, float hc, float wc, double param1, double param2, double param3, double param4, float factor) {
		// Writes the same file and keys as setIMF, so whichever of the two runs later for a gid
		// wins.
		SharedPreferences savePreferences = ctx.getSharedPreferences(gid + "_IMF", ctx.MODE_PRIVATE);
		SharedPreferences.Editor savephoneid = savePreferences.edit();
		savephoneid.putInt("video_with", video_with);
		savephoneid.putInt("video_height", video_height);
		savephoneid.putFloat("hc", hc);
		savephoneid.putFloat("wc", wc);
		savephoneid.putLong("param1", Double.doubleToRawLongBits(param1));
		savephoneid.putLong("param2", Double.doubleToRawLongBits(param2));
		savephoneid.putLong("param3", Double.doubleToRawLongBits(param3));
		savephoneid.putLong("param4", Double.doubleToRawLongBits(param4));
		savephoneid.putFloat("factor", factor);
		savephoneid.commit();
	}

	public static SharedPreferences getIMF(Context ctx, String gid) {
		// Returns the per-gid file so the caller can read the keys written by setIMF or
		// setUserinfo.
		SharedPreferences savePreferences = ctx.getSharedPreferences(gid + "_IMF", ctx.MODE_PRIVATE);
		return savePreferences;
	}

	// 获取手机语言类型
	public static int getLanguageType() {
		int type;
		// "zh" covers Chinese in any region and maps to 0; every other language maps to 1.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh"))
			type = 0;
		else
			type = 1;

		return type;
	}

	// 获取app编译时间
	public static String getAppBuildTime(Context context) {
		// Uses the timestamp of META-INF/MANIFEST.MF inside the installed package file, formatted
		// as yyMMddHHmm. Any exception, including a missing entry, leaves the result "".
		String result = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
			long time = ze.getTime();
			SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
			formatter.applyPattern("yyMMddHHmm");
			result = formatter.format(new Date(time));
			zf.close();
		} catch (Exception e) {

		}
		return result;
	}

	
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * */
   
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: density 2.0
		// and 10.3dp give 20.6 + 0.5 = 21.1, then 21.
		final float scale = context.getResources().getDisplayMetrics().density;
		LogUtil.d("utils", "scale==" + scale);
		return (int) (dpValue * scale + 0.5f);
	}

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *  */
	public static int px2dip(Context context, float pxValue) {
		// Uses the same rounding in reverse: 25px at density 1.5 gives 16.67 + 0.5 = 17.17, then
		// 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/** 
	 * 将值存储到SharedPreferences中
	 * */
	public static void setSP(Context context, String key, Object object) {
		// 根据object的类型来决定保存的值类型
		String type = object != null ? object.getClass().getSimpleName() : null;
		// Only String, Integer, Boolean, Float and Long are written. A null object or any other
		// type, such as Double, writes nothing, yet commit still runs.
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();
	}
	
	/**
	 * 得到保存SharedPreferences中
	 * 类型由defaultObject提供
	 * */
	
	public static Object getSP(Context context, String key, Object defaultObject) {
		// defaultObject must be non-null, because its class picks the getter. A stored value of a
		// different type makes that getter throw ClassCastException, and unsupported default types
		// return null.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		
		
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}	
		
		
		return null;
	}
	
	/** 
	 * 判断否是电话
	 * */
	public static boolean judgePhoneNums(String phoneNums) {
		// Same test as isMobileNO.
		return isMobileNO(phoneNums);
	}

	public static boolean isMobileNO(String mobileNums) {
		boolean isMobileNo = false;
		// Digits of any length pass: "0123" gives true, while "" and "+123" give false.
		String telRegex = "^[0-9]*$";
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			isMobileNo = mobileNums.matches(telRegex);
		return isMobileNo;
	}
	
	/** 
	 * 将毫秒转换成日期
	 * */
	public static String mills2String(Long mills) {
		// Formats in the default time zone and locale as date plus HH-mm-ss with hyphens. Passing
		// a null Long throws NullPointerException when it is unboxed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mills);
		Date date = c.getTime();
		return sdf.format(date);
	}

	/** 
	 * 由年月日时分秒生成Calendar，month按Calendar.MONTH取值(从0开始)
	 * */
	public static Calendar time2Calendar(int year, int month, int day, int hour, int minute, int second) {
		// Fields not set here, such as milliseconds, keep the current moment's values. Calendar is
		// lenient by default, so day 32 rolls into the next month.
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.YEAR, year);
		instance.set(Calendar.MONTH, month);
		instance.set(Calendar.DAY_OF_MONTH, day);
		instance.set(Calendar.HOUR_OF_DAY, hour);
		instance.set(Calendar.MINUTE, minute);
		instance.set(Calendar.SECOND, second);
		return instance;
	}
	
	
	/***
	 *  判断指定名称的进程是否在运行
	 * ***/
	public static boolean isProessRunning(Context context,String proessName){
		// Logs every running process name. The loop does not stop at a match, and any match sets
		// the result to true.
		boolean isRunning = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo info:lists){
			LogUtil.d(TAG, "processName=="+info.processName);
			if(info.processName.equals(proessName)){
				isRunning = true;
			}
		}
		return isRunning;
	}

}
