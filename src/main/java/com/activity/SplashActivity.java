/*
 * Shows the startup screen and decides whether to go to the main screen or the login screen.
 * onCreate starts BridgeService, initialises the native layer, stores the launch URI's "data"
 * parameter and loads the push token. With a saved login, it posts LOAD_PRE, and loginCheck then
 * calls login with the stored credentials. The result returns as a LoginResult event, which is
 * passed through the handler as message 10000. Success saves the session and opens MainActivity
 * after 1.5 s, timeouts retry until count reaches zero, and a 23-second timer sends the user to
 * AcLogin if it is not cancelled first.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldazo.cloudviews.R;
import com.ipcamera.demo.BridgeService;
import com.server.EyeDevice2Server;
import com.server.event.LoginResult;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.evnelio.ShangYunPushMana;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vstc2.nativecaller.NativeCaller;

public class SplashActivity extends Activity {
	protected String userid;
	protected String sid;
	protected String devidsJson;
	protected String type;
	protected String terminaltype;
	protected String username;
	protected String userpwd;
	private Map<String, String> shakehandMap = new HashMap<String, String>();
	private String TAG = "SplashActivity";
	private List<Integer> list;
	private Context mContext;
	private List<String> devidList = new ArrayList<String>();
	protected HashMap<String, String> userMap = new HashMap<String, String>();
	/**
	 * LOAD_PRE starts the login check; LOAD_DONE ends the splash after a successful login.
	 */
	private static final int LOAD_PRE = 1;
	private static final int LOAD_DONE = 2;
	private String shareDevData = "";
	/**
	 * Login attempts allowed on timeout: the first timeout leaves 2 and retries, the second leaves
	 * 1 and retries, the third reaches 0 and opens AcLogin, so three attempts in total.
	 */
	protected int count = 3;
	private String loginErro = "";
	private boolean isLoggedIn;
	private int hasLogin = 0;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mContext = this;
		Intent bridgeService = new Intent();
		bridgeService.setClass(SplashActivity.this, BridgeService.class);
		startService(bridgeService);

		NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
		NativeCaller.SetAPPDataPath(getApplicationContext().getFilesDir().getAbsolutePath());
		Uri uridata = this.getIntent().getData();

		Log.i(TAG, "uridata = " + uridata);
		if (null != uridata) {
			shareDevData = uridata.getQueryParameter("data");
			Log.i(TAG, "shareDevData = " + shareDevData);
		}
		// Written on every launch, so a launch without a URI replaces any earlier value with the
		// empty default.
		SharedPreferencesUtils.putString(mContext, "shareDevData", shareDevData);
		isLoggedIn = SharedPreferencesUtils.getBoolean(this, "isLoggedIn", false);
		// The push token goes into a static field, or an empty string if none was saved.
		SharedPreferences sp = this.getSharedPreferences(ShangYunPushMana.gAPP_Name, 0);
		ShangYunPushMana.DPS_token = sp.getString("DPS_TOKEN", "");
		if (isLoggedIn) {
			initView();
		}
		// Registration comes before any login because LOAD_PRE is handled only after onCreate
		// returns, so no LoginResult can be missed.
		EventBus.getDefault().register(this);
		// 23000 ms in total with one tick per second; onFinish acts unless a later branch cancels
		// the timer.
		time = new TimeCount(23000, 1000);
		time.start();

	}

	private void initView() {
		handler.sendEmptyMessageDelayed(LOAD_PRE, 0);
	}

	/**
	 * Created on the UI thread, so every branch, including the activity launches, runs on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ShapeLoadingDialog.Dialog_dismiss();
				saveUserInfo();
				ServerHeartBitManger.start(getApplicationContext());
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
				break;

			case LOAD_PRE:
				loginCheck();
				break;

			case LOAD_DONE:
				time.cancel();
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
				break;
			case 10000:
				LoginResult result = (LoginResult) msg.obj;
				Log.i(TAG, "result.getResult() = " + result.getResult());
				// A result of 0 means success; if the JSON lacks sid, userid or data, the catch
				// shows a toast and the timer later moves on to AcLogin.
				if (result.getResult() == 0) {
					try {
						ShapeLoadingDialog.Dialog_dismiss();
						sid = result.getJSon().getString("sid");
						userid = result.getJSon().getString("userid");
						devidsJson = result.getJSon().getString("data");
						saveUserInfo();
						ServerHeartBitManger.start(SplashActivity.this);
						// LOAD_DONE arrives 1500 ms later, cancels the timer and opens
						// MainActivity.
						handler.sendEmptyMessageDelayed(LOAD_DONE, 1500);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showShort(SplashActivity.this, "登录失败，请重试!");
					}

				} else if (result.getResult() == EyeDevice2Server.ERR_RESULT_TIMEOUT) {
					// Counts down the attempts left; see the field count for the full trace.
					count--;
					Log.i(TAG, "EyeDevice2Server.ERR_RESULT_TIMEOUT");
					GLog.I(TAG, "超时1 " + count);
					if (0 == count) {
						GLog.I(TAG, "超时2 " + count);
						ShapeLoadingDialog.Dialog_dismiss();
						ToastUtils.showShort(SplashActivity.this, "网络连接超时，请检查！");
						time.cancel();
						startActivity(new Intent(SplashActivity.this, AcLogin.class));
						finish();
					} else {
						GLog.I(TAG, "超时3 " + count);
						login();
					}
				} else if (result.getResult() == EyeDevice2Server.ERR_USER_NO_USER) {
					// These error branches only dismiss the dialog and show a toast; the activity
					// stays open until the timer's onFinish opens AcLogin.
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.id_noexist));
				} else if (result.getResult() == EyeDevice2Server.ERR_USER_PWD) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.pwd_error));
				} else if (result.getResult() == EyeDevice2Server.ERR_SYS_SESSION_TIMEOUT) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.session_timeout));
				} else if (result.getResult() == EyeDevice2Server.ERR_USER_INVALID_USER) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.id_password_err));
				} else if (result.getResult() == 101) {
					ShapeLoadingDialog.Dialog_dismiss();
					finish();
					ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.IDS_InternetOff));
					time.cancel();
					startActivity(new Intent(SplashActivity.this, AcLogin.class));
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from launching AcLogin after this activity is gone.
		time.cancel();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers on the posting thread by default, so the event is passed to the handler to
	 * run on the main thread.
	 */
	@Subscribe
	public void onEventMainThread(LoginResult event) {
		Message msg = handler.obtainMessage();
		msg.obj = event;
		msg.what = 10000;
		loginErro = "hasEvent";
		handler.sendMessage(msg);
	}

	/**
	 * 判断是否登录,如果登录直接进去主页面,如果没有登录,登录后进去主页面
	 * */
	private void loginCheck() {

		if (isLoggedIn) { // 保存过非第一次进入
			ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), false);
			login();
		} else {
			GLog.I(TAG, "还没登录过，进入登录页面。 isLoggedIn = " + isLoggedIn);
			// Without a saved login, the timer is cancelled and AcLogin opens immediately.
			time.cancel();
			startActivity(new Intent(this, AcLogin.class));
			finish();
		}
	}

	private void login() {

		// Reads the stored credentials on every call, so retries reuse them; the outcome comes
		// back asynchronously as a LoginResult, and exceptions here are only logged.
		username = SharedPreferencesUtils.getString(mContext, "username", "");
		userpwd = SharedPreferencesUtils.getString(mContext, "userpwd", "");
		try {
			EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
			ServerUtil._Login(getApplicationContext(), username, userpwd, "3");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			Log.i(TAG, "onFinish() ==> 计时完毕时触发");
			if (!"".equals("hasEvent")) {
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.IDS_Time_Out));
				startActivity(new Intent(SplashActivity.this, AcLogin.class));
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			Log.i(TAG, "onTick ==> " + millisUntilFinished / 1000);
			// When the remaining whole seconds equal 20, about three seconds in, a user without a
			// saved login gets LOAD_PRE, which leads to AcLogin.
			if ((int) (millisUntilFinished / 1000) == 20 && !isLoggedIn) {
				initView();
			}

		}
	}

	/**
	 * 登陆成功后保存相关信息到sharedPreferences
	 * */
	private void saveUserInfo() {
		// Persists the session and sets isLoggedIn, so the next launch takes the automatic-login
		// path; loginTime is in epoch milliseconds, and the log masks the password and sid.
		long loginTime = System.currentTimeMillis();
		userMap.put("username", SharedPreferencesUtils.getString(mContext, "username", ""));
		userMap.put("userpwd", SharedPreferencesUtils.getString(mContext, "userpwd", ""));

		SharedPreferencesUtils.putString(mContext, "sid", sid);
		SharedPreferencesUtils.putString(mContext, "userid", userid);

		SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
		SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
		SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);

		GLog.I(TAG, "登录成功，保存账号和密码：\n" + "isLoggedIn = " + SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false) + "\n" + "u"
				+ "sername = " + SharedPreferencesUtils.getString(mContext, "username", "") + "\n" + " userpwd = "
				+ "***" + "\n" + " sid = " + "***"
				+ "\n" + " userid = " + SharedPreferencesUtils.getString(mContext, "userid", "") + "\n" + " loginTime = "
				+ SharedPreferencesUtils.getLong(mContext, "loginTime", 0));

	}
}
