/*
 * Finishes adding a network device. It shows the device UID and a name taken from the launching
 * Intent, checks three fields when Save is tapped, and sends an add_device request built from
 * stored session values and the form. HttpUtils callbacks turn each server reply into a message
 * code for the handler at the end. The handler dismisses the loading dialog and then announces
 * success on EventBus, opens the failure screen or shows a message dialog. Timeouts, lost
 * connections and code 1009 resend the request while commitDataCnt stays above zero, so
 * checkComplete must reset that counter before the first send.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.google.gson.Gson;
import com.server.EyeDevice2Server;
import com.server.entity.UserLoginModel;
import com.server.event.AddDevEent;
import com.server.event.LoginResult;
import com.ui.ShapeLoadingDialog;
import com.util.ActivityManagerUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomSingleButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 描述:“添加网络设备”配置流程的收尾流程
 */
public class AcConfigurFinish extends Activity implements View.OnClickListener {
	private String TAG = "AcConfigurFinish";
	/**
	 * Handler code shared by timeouts and lost connections. It is negative, like -1 (failure) and
	 * -2 (success), which keeps it apart from the positive server retcodes the handler switches
	 * on.
	 */
	private static final int ERR_SERVER_TIMEOUT = -3;
	private Context mContext;

	private ImageView ivBack;
	private TextView tvSave, etDeviceName, etDeviceUid, etUserPwd;
	/**
	 * The UID comes from the Intent. The user name is always "admin" and the password is read
	 * again from the form at send time.
	 */
	private String devieceUid, devieceUserName, devieceUserPwd;

	protected String sid, terminaltype, type, userpwd, userid, username, devidsJson;
	protected UserLoginModel userLoginModel;
	protected List<String> devidList = new ArrayList<String>();
	private String p2pid, devinnerinfo, devname;

	private LinearLayout ll_parent;
	/**
	 * "1" marks a tracker. Any other value is still sent unchanged as devextend, but takes the
	 * ordinary-device path.
	 */
	private String devType = "0"; // 默认为普通设备
	private String devid;
	private String from;
	/**
	 * Request parameters kept as a field. Every send refills the same keys, so a retry overwrites
	 * the previous values.
	 */
	private Map<String, String> deviceMap = new HashMap<String, String>();
	/**
	 * Remaining send attempts. checkComplete sets this to 3 and each onFailure takes one off. For
	 * example, three timeouts in a row leave 2, 1, 0, and at 0 the handler reports failure instead
	 * of resending, so that path sends at most three requests. Success sets it to 0.
	 */
	private int commitDataCnt = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_configur_finish);
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this); // 加入活动堆栈
		// Paired with the unregister call in onDestroy. LoginResult events reach onEventMainThread
		// only while the activity is registered.
		EventBus.getDefault().register(this); // 注册EventBus
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvSave = (TextView) findViewById(R.id.tv_save);
		etDeviceName = (TextView) findViewById(R.id.et_device_name);
		etDeviceUid = (TextView) findViewById(R.id.et_device_uid);
		etUserPwd = (TextView) findViewById(R.id.et_user_pwd);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		// Any touch on the background layout drops focus from the fields and hides the keyboard.
		ll_parent.setOnTouchListener(llParentOnTouchListener());
	}

	// 点击空白区域，文本框失去焦点
	private View.OnTouchListener llParentOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etDeviceUid.clearFocus();
				etDeviceName.clearFocus();
				etUserPwd.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so normal touch handling continues.
				return false;
			}
		};
	}

	private void initData() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			// The "uid" extra fills the UID field, and for non-tracker devices it also becomes the
			// default name.
			devieceUid = bundle.getString("uid");
			from = bundle.getString("from");
			// A missing or empty devType falls back to "0".
			if (getIntent().getStringExtra("devType") != null && !getIntent().getStringExtra("devType").equals("")) { // 设备类型，0：普通设备
				devType = getIntent().getStringExtra("devType");
			} else {
				devType = "0";
			}
			// Trackers bring their own p2pid, name and inner info in the Intent. The inner info is
			// masked in the log.
			if (devType.equals("1")) { // Tracker设备，获取信息
				p2pid = getIntent().getStringExtra("p2pid");
				devname = getIntent().getStringExtra("devname");
				etDeviceName.setText(devname);
				devinnerinfo = getIntent().getStringExtra("devinnerinfo");
				GLog.I(TAG, "if(devType.equals(\"1\")) p2pid=" + p2pid + " devinnerinfo=" + "******");
			} else {
				etDeviceName.setText(devieceUid);
			}
		}
		etDeviceUid.setText(devieceUid);
		LogUtil.I(TAG, "initData()，打印参数结果:\n devieceUid=" + devieceUid);

		// The password field is pre-filled with "admin". The user may change it, and the edited
		// value is what gets sent.
		devieceUserName = "admin";
		devieceUserPwd = "admin";
		etUserPwd.setText(devieceUserPwd);
	}

	private void setListener() {
		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			checkComplete();
			break;
		default:
			break;
		}
	}

	// 输入检查及数据提交
	private void checkComplete() {
		LogUtil.I(TAG, "checkComplete()，打印参数结果2:\n devieceUid=" + devieceUid);
		// Checks run in order: name, then UID, then password. Only the first empty field gets an
		// error and focus, and nothing is sent.
		if (etDeviceName.getText() == null || etDeviceName.getText().toString().trim().equals("")) {
			etDeviceName.setError(mContext.getResources().getString(R.string.dev_name_cannot_be_empty));
			etDeviceName.requestFocus();
		} else if (etDeviceUid.getText() == null || etDeviceUid.getText().toString().trim().equals("")) {
			etDeviceUid.setError(mContext.getResources().getString(R.string.dev_uid_cannot_be_empty));
			etDeviceUid.requestFocus();
		} else if (etUserPwd.getText() == null || etUserPwd.getText().toString().trim().equals("")) {
			etUserPwd.setError(mContext.getResources().getString(R.string.dev_pwd_cannot_be_empty));
			etUserPwd.requestFocus();
		} else {
			// Resets the attempt counter, so a count used up by an earlier Save does not block
			// retries now.
			commitDataCnt = 3;
			commitData2Server();
		}
	}

	/**
	 * 提交到服务器，添加新设备。
	 */
	private void commitData2Server() {
		ShapeLoadingDialog.initMyProcessDialog(mContext,
				getString(com.daldazo.cloudviews.R.string.loading), true);

		// Without a UID, no request is built.
		if (devieceUid != null && !devieceUid.equals("")) {
			// 用户可能会更改设备名称，所以在提交到服务器之前，获取编辑框中的值
			devname = etDeviceName.getText().toString().trim();
			devieceUserName = "admin"; // 目前固定用户名为admin
			devieceUserPwd = etUserPwd.getText().toString().trim();
			// sid and userid come from SharedPreferences and default to empty strings.
			deviceMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
			deviceMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
			deviceMap.put("devid", devieceUid); // 设备UID
			deviceMap.put("devname", devname); // 设备显示名称
			deviceMap.put("devpwd", devieceUserPwd); // 设备访问密码
			deviceMap.put("devextend", devType); // 扩展参数。0：普通设备；1：Tracker设备。
			Map<String, String> devinnerinfoMap = new HashMap<String, String>();
			devinnerinfoMap.put("deviceUser", devieceUserName); // 用户名
			String devinnerinfoJson = new Gson().toJson(devinnerinfoMap).toString(); // 本地封装devinnerinfo参数（设备登录用户名）
			// Trackers send devtype "0" and the inner info from the Intent. p2pid falls back to
			// the UID when the Intent gave none.
			if (devType.equals("1")) { // Tracker设备，app 类型设置为：0
				deviceMap.put("devtype", "0");
				if (p2pid == null) {
					p2pid = devieceUid;
				}
				deviceMap.put("p2pid", p2pid); // P2P号
				deviceMap.put("devinnerinfo", devinnerinfo); // 设备内部信息
				deviceMap.put("devreport_check", "0");
			} else {
				// Other devices send devtype "3" with the locally built JSON.
				deviceMap.put("devtype", "3");
				deviceMap.put("devinnerinfo", devinnerinfoJson); // 设备内部信息，JSON字符串
																	// 如：{“deviceUser”:
																	// “admin”}
			}
			LogUtil.I(
					TAG,
					"添加设备前 检查参数，打印结果:\n\n sid=***"
							+ "\n userid=" + SharedPreferencesUtils.getString(mContext, "userid", "") + "\n devid="
							+ devieceUid + "\n devpwd=***"
							+ "\n app类型：devtype=3" + "\n 设备类型：devextend=" + devType + "\n devextend=" + devType
							+ "\n devinnerinfo=" + devinnerinfoJson + "\n p2pid=" + p2pid);

			ShapeLoadingDialog.initMyProcessDialog(mContext,
					getString(com.daldazo.cloudviews.R.string.loading), true);
			HttpUtils utils = HttpUtils.getInstance();
			utils.doInit(deviceMap, AcConfigurFinish.this, "add_device");
			utils.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// Only retcode 0 counts as success. Any other code, or a missing field
						// that throws, becomes -1.
						int retCode = jsonObject.getInt("retcode");
						if (retCode == 0) { // 添加设备成功
							// Zeroing the counter stops any further retries.
							commitDataCnt = 0;
							devid = jsonObject.getString("devid");
							handler.sendEmptyMessage(-2);
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
					}
				}
				@Override
				public void onFailure(VolleyError volleyError, String errStr) {
					// Each failure spends one attempt before branching, including failures that
					// carry a server error body.
					commitDataCnt--;
					try {
						// Errors are recognised by the exception class name inside errStr. Both
						// cases go to ERR_SERVER_TIMEOUT, where the handler resends or gives up.
						if (errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")) { // 添加设备，响应超时
							handler.sendEmptyMessage(ERR_SERVER_TIMEOUT);
						} else if (errStr != null
								&& -1 != errStr.indexOf("com.android.volley.NoConnectionError")) {// 添加设备，没有联网
							handler.sendEmptyMessage(ERR_SERVER_TIMEOUT); // 与超时处理相同
						} else if (errStr != null && errStr.length() > 0 && errStr.contains("{")) {// 服务器返回错误信息
							JSONObject json = new JSONObject(errStr);
							int retcode = json.getInt("retcode");
							GLog.I(TAG, "添加出错，retcode=" + retcode + " errStr=" + errStr);
							if (retcode == EyeDevice2Server.ERR_DEV_ALREADY_ADDED) {
								JSONObject objectJson1006 = new JSONObject(errStr);
								err_username = objectJson1006.getString("username");
								String temp1 = "";
								String temp2 = "";
								// 隐藏用户名中间部分
								if (err_username.length() > 4) {
									temp1 = err_username.substring(0, 2);
									temp2 = err_username.substring(5, err_username.length());
								}
								err_username = temp1 + "***" + temp2;
								GLog.I(TAG, "err_username=" + err_username);

								handler.sendEmptyMessage(retcode);
							} else if (retcode == 1009) {
								GLog.I(TAG, mContext.getResources().getString(R.string.dev_has_no_dev_info) + " "
								+ retcode + " 剩余尝试次数：commitDataCnt=" + commitDataCnt);
								if (commitDataCnt == 0) {
									ShapeLoadingDialog.Dialog_dismiss();
									showMessageDialog(null, getText(cn.rentara.common.R.string.add_dev_fail).toString()
											+ " " + retcode);
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											commitData2Server();
										}
									});
								}
							} else if (retcode == 1010) {
								ShapeLoadingDialog.Dialog_dismiss();
								showMessageDialog(null, getText(R.string.dev_has_been_added_by_this_user)
										.toString()
										+ " " + retcode);
							} else {
								// Other retcodes go to the handler, which shows the matching
								// dialog. Its default case only dismisses the loading dialog.
								handler.sendEmptyMessage(retcode);
							}
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
					}
				}
			});
		}
	}

	@Subscribe
	public void onEventMainThread(LoginResult event) {
		Message msg = handler.obtainMessage();
		msg.obj = event;
		msg.what = 10000;
		handler.sendMessage(msg);
	}

	// 自定义消息提示框
	private void showMessageDialog(String title, String text) {
		new CommomSingleButtonDialog(mContext, R.style.dialog, text, new CommomSingleButtonDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		}).setTitle(title).show();
	}

	private void showMessageDialogRreleaseResource(String title, String text, boolean isgotoLoginAcitvity) {
		new CommomSingleButtonDialog(mContext, R.style.dialog, text, new CommomSingleButtonDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		}).setTitle(title).show();
	}

	protected String err_username;
	/**
	 * Created on the activity's thread, so network callbacks and events are funnelled here before
	 * touching views. Its what values are -3 (resend or fail), -2 (success), -1 (failure) and
	 * server retcodes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ERR_SERVER_TIMEOUT:
				ShapeLoadingDialog.Dialog_dismiss();
				// With no attempts left, the timeout is turned into a -1 failure. Otherwise the
				// request is resent, which shows the loading dialog again.
				if (commitDataCnt == 0) {
					sendEmptyMessage(-1);
				} else {
					commitData2Server();
				}
				break;
			case -2: // 添加设备成功
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "添加新的网关后，\n gid=" + devieceUid + "\n devidsJson=" + devidsJson);
				ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.add_dev_sucecess));
				LogUtil.I(TAG, mContext.getResources().getString(R.string.add_dev_sucecess));
				GLog.I(TAG, "case -2:发EventBus消息之前检查参数值：  devinnerinfo=\n devinnerinfo=" + "******");
				// Carries the name, UID, p2pid, credentials, server-issued devid, inner info, type
				// and the "WanNet" tag. For non-tracker devices devinnerinfo was never assigned,
				// so it is null here.
				EventBus.getDefault().post(
						new AddDevEent(devname, devieceUid, p2pid, devieceUserName, devieceUserPwd, devid, devinnerinfo,
								devType, "WanNet"));
				// After posting the event, passes MainActivity.class to finishAllActivityOutside.
				ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
				break;
			case -1: // 添加设备失败
				ShapeLoadingDialog.Dialog_dismiss();
				// Opens the failure screen before showing the toast.
				intentFailingActivity();
				ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.add_dev_failred));
				LogUtil.I(TAG, mContext.getResources().getString(R.string.add_dev_failred));
				break;
			case 0:
				break;
			case EyeDevice2Server.ERR_DEV_ALREADY_ADDED:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1006 = getResources().getString(cn.rentara.common.R.string.add_dev_fail_1006) + " username:"
						+ err_username;
				showMessageDialog(getString(R.string.warm_prompt), errTip_1006);
				break;
			case EyeDevice2Server.ERR_DEV_NOT_BELONG_USER:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1007 = getResources().getString(cn.rentara.common.R.string.add_dev_fail_1007);
				showMessageDialog(getString(R.string.warm_prompt), errTip_1007);
				break;
			case 1008:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1008 = getResources().getString(cn.rentara.common.R.string.add_dev_fail_1008);
				showMessageDialog(getString(R.string.warm_prompt), errTip_1008);
				break;
			case 1009:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1009 = getResources().getString(cn.rentara.common.R.string.add_dev_fail_1009);
				showMessageDialog(getString(R.string.warm_prompt), errTip_1009);
				break;
			case 1010:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1010 = getResources().getString(cn.rentara.common.R.string.add_dev_fail_1010);
				showMessageDialog(getString(R.string.warm_prompt), errTip_1010);
				break;
			default:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			}

		}

		// Passes devType on, so the failure screen knows which kind of device was being added.
		private void intentFailingActivity() {
			Intent intent = new Intent(mContext, AcConfigWifiFailed.class);
			intent.putExtra("devType", devType);// 设备类型，0：普通设备
			startActivity(intent);
		}
	};
}
