/*
 * Lets the user change the password of one stored camera device in two stages: first on the device
 * itself, then on the account server. A confirm tap checks the three fields, opens a GlnkChannel
 * with the old password and starts a 30-second timeout. Channel callbacks arrive on other threads
 * and are forwarded as numbered messages to mHandler, which drives every later step on the main
 * thread. Once the device accepts the new password, a timer sends the change to the server's
 * modify_device request every three seconds until it succeeds or fails three times in a row. The
 * two timers and the channel are shared state, and both quit and onDestroy release them.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.server.event.ModifyDevPwdEvent;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.MyProgressDialog;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AcDevPwdActivity extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private TextView title_confirm, title_left_image, dev_name;
	private Context mContext;
	private EditText edt_old_pwd, edt_new_pwd, edt_new_pwd_confirm;
	private RelativeLayout rl_parent;
	/**
	 * oldpw and newpw are captured on confirm and reused by the channel login, the device command
	 * and every server retry.
	 */
	private String devType, devUser, oldpw, newpw, confirmpw;
	/**
	 * position indexes the device list; linkCount counts server attempts since the last reset and
	 * is read by the handler to stop retrying at three.
	 */
	private int position,linkCount;
	private String gid;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	/**
	 * mTimer and mTimerTask form a one-shot 30-second timeout for the device connection, separate
	 * from timer and timerTask, which repeat the server update.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Last connection stage seen by mHandler: -1 before any attempt, then 16 connecting, 18
	 * authorized or 17 refused; the timeout task reads it from the timer thread.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
    private Timer timer;
    private TimerTask timerTask;
	private EyeDeviceInfo eyeDeviceInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config_change_pwd);
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		initViews();
		initData();
		setListeners();
	}

    @Override
    protected void onDestroy() {
        // Cancels the server retry timer, the connection timeout and the channel, so neither timer
        // fires and the channel is released once the screen is gone.
        cancelTask();
        stoptimer();
        stop();
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

	private void initViews() {
		edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		edt_new_pwd_confirm = (EditText) findViewById(R.id.edt_new_pwd_confirm);
		title_confirm = (TextView) findViewById(R.id.title_confirm);
		title_left_image = (TextView) findViewById(R.id.title_left_image);
		dev_name = (TextView) findViewById(R.id.dev_name);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
	}

	private void initData() {
		// An absent or empty devType extra becomes "0", which is later sent in ModifyDevPwdEvent.
		if (getIntent().getStringExtra("devType") == null
				|| getIntent().getStringExtra("devType").equals("")) {
			devType = "0";
		} else {
			devType = getIntent().getStringExtra("devType");
		}

		Bundle extras = getIntent().getExtras();
		// Without extras, position keeps its default 0, so the first device in the list is edited.
		if (extras != null)
			position = extras.getInt("id");
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();

		// The device is looked up by index in the manager's list, so position must be within its
		// size; every later step uses eyeDeviceInfo.
		eyeDeviceInfo = mDevices.get(position);
	}

	private void setListeners() {
		title_confirm.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
		rl_parent.setOnTouchListener(rlParentOnTouchListener());
	}

	/**
	 * 点击空白处时清除输入框焦点并收起软键盘
	 */
	private View.OnTouchListener rlParentOnTouchListener() {
		return new RelativeLayout.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edt_old_pwd.clearFocus();
				edt_new_pwd.clearFocus();
				edt_new_pwd_confirm.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
				// Returning false leaves the event unconsumed, so the layout's normal touch
				// handling still runs.
				return false;
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			quit(false);
			break;
		case R.id.title_confirm:
			// Inputs are trimmed, so spaces around a password are dropped before the checks and
			// before anything is sent.
			oldpw = edt_old_pwd.getText().toString().trim();
			newpw = edt_new_pwd.getText().toString().trim();
			confirmpw = edt_new_pwd_confirm.getText().toString().trim();
			// Checks run in order and stop at the first failure, marking only that field: empty
			// old, empty new, empty confirmation, new equal to old, then confirmation different
			// from new. Example: old "a1", new "a1", confirm "b2" reports only the same-password
			// error.
			if (TextUtils.isEmpty(oldpw)) {
				edt_old_pwd.setError(getString(R.string.dev_change_old_pwd_hint));
				edt_old_pwd.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(newpw)) {
				edt_new_pwd.setError(
						getString(R.string.dev_change_new_pwd_hint));
				edt_new_pwd.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(confirmpw)) {
				edt_new_pwd_confirm.setError(getString(R.string.dev_change_new_pwd_confirm_hint));
				edt_new_pwd_confirm.requestFocus();
				return;
			}
			if (newpw.equals(oldpw)) {
				edt_new_pwd.setError(getString(R.string.pwd_same));
				edt_new_pwd.requestFocus();
				return;
			}
			if (!newpw.equals(confirmpw)) {
				edt_new_pwd_confirm.setError(getString(R.string.diff_password));
				edt_new_pwd_confirm.requestFocus();
				return;
			}
			startConnect();
			break;
		}
	}

	/**
	 * 开启连接超时定时器
	 */
	private void startTimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				// Fires once after 30 seconds and posts 19 if the stage is still 16, 17 or 18.
				// Branches 17, 19 and 20 cancel this timer first, so in practice it ends a wait
				// for authorization or for the device's reply.
				if (SettingStatus == 16
						|| SettingStatus == 18
						|| SettingStatus == 17) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30*1000);
	}

	/**
	 * 关闭定时器
	 */
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * 结束当前界面
	 */
	private void quit(boolean bSuccess) {
		// Cancels retries and the channel before finishing; bSuccess picks RESULT_OK with an empty
		// intent, or RESULT_CANCELED, for the caller.
		cancelTask();
		stop();
		if (bSuccess == false) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void stop() {
		// Stop comes before release, and the field is nulled so repeated calls from quit,
		// onDestroy and the handler do nothing.
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * 设置设备新密碼
	 */
	private void setDevNewPasswd() {
		// devUser is first set here, so modifyDevicePwd finds it non-empty only after this command
		// was attempted.
		devUser = eyeDeviceInfo.getUser();
		if (SettingChannel != null) {
			try {
				JSONObject Json = new JSONObject();
				Json.put("UserName", devUser);
				Json.put("OldPassword", oldpw);
				Json.put("NewPassword", newpw);

				// The JSON with user name, old and new password is wrapped with the
				// set-user-password command and serialized to bytes for sendManuData; the device's
				// answer comes back through onIOCtrlByManu.
				TransParantData data_struct = new TransParantData(
						Command.DMS_NET_SET_USR_PWD_SP, Json,
						2);
				byte[] tt = data_struct.serialize();
				Log.i("AcDevConfigForVR", "UserName:"
						+ Json.getString("UserName") + " TotalSize:"
						+ tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i("AcDevConfigForVR", "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * 开始连接设备
	 */
	private void startConnect() {
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		// The channel gets the typed old password rather than a stored one, together with the
		// device's gid and user.
		SettingChannel.setMetaData(eyeDeviceInfo.getGid(),
				eyeDeviceInfo.getUser(), oldpw, 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		// Message 16 sets the stage and shows the progress dialog before the timeout is armed.
		mHandler.sendEmptyMessage(16);
		startTimer();
	}

	/**
	 * Created on the main thread, so handleMessage runs there even when the timer or channel
	 * callbacks post from other threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 16) {
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcDevPwdActivity.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false,
						false, null, true);
			} else if (msg.what == 18) {
				SettingStatus = 18;
				// Authorization succeeded, so the password command goes over the still-open
				// channel; the timeout keeps running until the reply.
				setDevNewPasswd();
			} else if (msg.what == 17) {
				SettingStatus = 17;
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				Log.i(TAG, " tips_failed_operation  317  ==> AcDevConfigForVR.STATUS_CONNECTED_FAILED");
				ToastUtils.showShort(mContext, getResources().getString(R.string.tips_failed_operation));
			} else if (msg.what == 19) {
				MyProgressDialog.dismiss();
				stoptimer();
				stop();
				showMessageDialog(getString(R.string.warm_prompt),
						getString(R.string.tips_network_no_response));
			} else if (msg.what == 20) { // 浪涛服务器修改设备密码返回消息
				// The device's reply ends the channel stage. Error code 0 starts the server stage
				// with the progress dialog still shown; any other code dismisses it with a failure
				// toast.
				stoptimer();
				stop();
				Bundle b = msg.getData();
				byte[] data = b.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getErrorCode() == 0) {
					LogUtil.i(TAG,"浪涛服务器修改设备密码 成功，新密码等待更新到示例后台服务器！");
					startModifyPwdTimer();
				} else {
					Log.i(TAG, " tips_failed_operation  342  ==> AcDevConfigForVR.SETTING_RESP");
					MyProgressDialog.dismiss();
					ToastUtils.showShort(mContext, getResources().getString(R.string.tips_failed_operation));
				}
			} else if (msg.what == 122 ) {
				ToastUtils.showShort(mContext, getResources().getString(R.string.tips_sucessful_operation));
				MyProgressDialog.dismiss();
				quit(true);
			} else if (msg.what == 123 ) {
				MyProgressDialog.dismiss();
				Log.i(TAG, " tips_failed_operation  354 ==> msg.what == 123");
				ToastUtils.showShort(mContext, getResources().getString(R.string.tips_failed_operation));
			}else if(msg.what == -1 && linkCount >= 3){
				LogUtil.i(TAG,"示例后台服务器更新密码 连续3次失败，关闭定时任务，在界面提示用户！");
				MyProgressDialog.dismiss();
				ToastUtils.showShort(mContext, getResources().getString(R.string.change_pwd_failed));
				cancelTask();
			}else if(msg.what==0){
				LogUtil.i(TAG,"浪涛服务器修改设备密码 成功，示例后台服务器更新密码 成功！");
				ToastUtils.showShort(mContext, getResources().getString(R.string.change_pwd_success));
				cancelTask();
				eyeDeviceInfo.setPassword(newpw);
				stop();
				EventBus.getDefault().post(new ModifyDevPwdEvent(true,gid,newpw,devType));
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 数据源类，用于处理GlnkChannel传递的各种连接状态等的回调方法。
	 * 
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {
		public void onAuthorized(int result) {
			Log.i(TAG, "onAuthorized ==> result=" + result);
			// A result of 1 counts as authorized; every other value is reported as failure 17.
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(result);
		}

		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
		}

		public void onIOCtrlByManu(byte[] data) {
			// The raw reply is placed in a Bundle under "data" because branch 20 parses it on the
			// main thread.
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(b);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

        @Override
        public void onPermision(int permission) {

        }
    }

	private void reLogin() {
		new CommomDialog(mContext, R.style.dialog, getResources().getString(
				R.string.session_timeout), new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				// Only a confirming click acts: it opens AcLogin and finishes this screen.
				if (confirm) {
					startActivity(new Intent(mContext, AcLogin.class));
					dialog.dismiss();
					finish();
				}
			}
		}).setTitle(getResources().getString(R.string.warm_prompt)).show();
	}

	/**
	 * 浪涛服务器修改设备密码成功后，定时请求后台服务器更新密码
	 */
	public void startModifyPwdTimer() {
		// Any previous retry timer is cancelled and the counter reset, so each device success
		// starts a fresh run of attempts. Delay 0 makes the first request immediate, followed by
		// one every 3000 ms.
		cancelTask();
		linkCount = 0;
		timer = new Timer();
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 0, 3000);
	}

	public void cancelTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private class MyTimerTask extends TimerTask {
	@Override
	public void run() {
		// Runs on the Timer thread, not the main thread.
		modifyDevicePwd();
	}
}

	// 修改设备密码
	protected void modifyDevicePwd() {
		// Counts attempts since the last success or start and is reset to 0 there.
		linkCount++;
		// An empty gid or devUser returns before any request and posts no message, so the count
		// still grows but the handler sees no failure.
		gid = eyeDeviceInfo.getGid();
		if (gid == null || gid.equals("")) {
			GLog.I(TAG, "modifyDevicePwd()--->gid==null ");
			return;
		}
		if (devUser == null || devUser.equals("")) {
			ToastUtils.showShort(mContext, getResources().getString(R.string.devname_is_null));
			GLog.I(TAG, "modifyDevicePwd()--->devUser==null ");
			return;
		}
		// Each call builds and sends a new request without waiting for an earlier one to answer.
		Map<String, String> deviceMap = new HashMap<String, String>();
		LogUtil.e("gid="+gid);
		deviceMap.put("sid",
				SharedPreferencesUtils.getString(mContext, "sid", ""));
		deviceMap.put("userid",
				SharedPreferencesUtils.getString(mContext, "userid", ""));
		deviceMap.put("devid", gid);
		deviceMap.put("devname", eyeDeviceInfo.getDeviceName());
		deviceMap.put("devpwd",newpw);
		HttpUtils utils = HttpUtils.getInstance();
		utils.doInit(deviceMap, mContext, "modify_device");
		utils.setResposeListener(new HttpUtils.ResposeListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// A non-zero retcode or a reply without one is a failed request, as an error is.
					if (result.getInt("retcode") == 0) {// 更新成功
						// Resetting the counter on success means later failures are counted from
						// zero again.
						linkCount=0;
						GLog.printJsonFormat(TAG, result.toString(),
								"=== \u6dc7\ue1bd\u657c\u7481\u60e7\ue62c\u7035\u55d9\u721c\u93ba\u30e5\u5f5b\u6769\u65bf\u6d16 ===");
						eyeDeviceInfo.setPassword(newpw);
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				// -1 is posted before the error is examined; the third failed request in a row
				// stops the retry timer, whatever the cause.
				mHandler.sendEmptyMessage(-1);
				try {
					// The error text is matched by Volley class name: a timeout posts 100 and a
					// lost connection posts 101.
					if (errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")) {
						// Codes 100 and 101 have no branch in mHandler and only reach
						// super.handleMessage.
						mHandler.sendEmptyMessage(100);
					} else if (errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError")) {
						mHandler.sendEmptyMessage(101);
					} else if (errStr != null && errStr.length() > 0 ) {
						// Other text is treated as JSON only when it contains a brace, and its
						// retcode is posted as the message code; parse errors are swallowed.
						if (errStr.contains("{")) {
							JSONObject errObj = new JSONObject(errStr);
							int retCode = errObj.getInt("retcode");
							mHandler.sendEmptyMessage(retCode);
							GLog.printJsonFormat(TAG, errStr, "=== modifyDevicePwd()---> onFailure()---> retCode ===");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 显示带关闭按钮的提示框
	 * @param title
	 * @param content
	 */
	private void showMessageDialog(String title,String content){
		// Only the confirm button dismisses the dialog; the title is set after construction.
		new CommomSingleButtonDialog(mContext, R.style.dialog, content,
				new CommomSingleButtonDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
						}
					}
				}).setTitle(title).show();
	}

}
