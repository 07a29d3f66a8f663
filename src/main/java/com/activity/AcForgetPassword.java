/*
 * Lets a user request a temporary password for an email address and reports the server's answer.
 * init fills the address field from the saved "username" preference, and the send button checks
 * that the trimmed text is non-empty and passes RegexCheckUtils.checkEmail before sendEmail runs.
 * sendEmail shows a loading dialog and posts a "retrieve_pwd" request through HttpUtils. A success
 * with retcode 0 opens a dialog whose confirm button saves the address back as "username" and
 * closes the screen. Failures appear as toasts; when the error text is JSON, its retcode goes to
 * the handler, which picks a message for that code.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentara.common.R;

import com.android.volley.VolleyError;
import com.server.EyeDevice2Server;
import com.ui.ShapeLoadingDialog;
import com.util.HttpUtils;
import com.util.RegexCheckUtils;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomSingleButtonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码：将临时密码发到注册邮箱中，然后使用临时密码登录
 */
public class AcForgetPassword extends Activity {

	/**
	 * The handler treats this local code like an unknown code: it only dismisses the loading
	 * dialog.
	 */
	private static final int ERR_SERVER_TIMEOUT = -3;
	private ImageView iv_back;
	private TextView et_email;
	private TextView tv_send_email;
	protected Context mContext;
	private Dialog mProgressDialogBlue;
	private LinearLayout ll_parent;
	private String retcode;
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.daldazo.cloudviews.R.layout.activity_forget_password);
		mContext = this;
		init();
	}

	private void init() {

		// The empty default leaves the field blank on first use; after a confirmed request, the
		// saved value is the address entered here.
		String username = SharedPreferencesUtils.getString(this, "username", "");
		iv_back = (ImageView) findViewById(com.daldazo.cloudviews.R.id.iv_back);
		et_email = (TextView) findViewById(com.daldazo.cloudviews.R.id.et_email);
		et_email.setText(username);
		tv_send_email = (TextView) findViewById(com.daldazo.cloudviews.R.id.tv_send_email);

		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AcForgetPassword.this.finish();
			}
		});
		tv_send_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run on the trimmed text, so input made only of spaces counts as empty and
				// gets the empty-address toast, not the format one.
				if (et_email.getText().toString().trim().length() > 0 && et_email.getText().toString().trim().length() > 0) {
					if (RegexCheckUtils.checkEmail(et_email.getText().toString().trim())) {
						sendEmail();
					} else {
						ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.email_format_err_please_enter_again));
					}
				} else {
					ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.email_cannot_be_empty));
				}
			}
		});

		ll_parent = (LinearLayout) findViewById(com.daldazo.cloudviews.R.id.ll_parent);
		ll_parent.setOnTouchListener(llParentOnTouchListener());

	}

	private View.OnTouchListener llParentOnTouchListener() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the background clears focus and hides the keyboard; returning false
				// leaves the event unconsumed, so other handling still receives it.
				et_email.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				return false;
			}
		};
	}

	private void sendEmail() {
		ShapeLoadingDialog.initMyProcessDialog(mContext, getString(com.daldazo.cloudviews.R.string.wait), true);

		// Both username and email carry the same trimmed address, and type is sent as the literal
		// string "3".
		Map<String, String> retrievePasswordMap = new HashMap<String, String>();
		retrievePasswordMap.put("username", et_email.getText().toString().trim());
		retrievePasswordMap.put("email", et_email.getText().toString().trim());
		retrievePasswordMap.put("type", "3");

		HttpUtils utils = HttpUtils.getInstance();
		utils.doInit(retrievePasswordMap, this, "retrieve_pwd");

		utils.setResposeListener(new HttpUtils.ResposeListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				ShapeLoadingDialog.Dialog_dismiss();
				try {
					// Only retcode 0 shows the confirmation, posted with runOnUiThread so the
					// dialog is built on the main thread; any other code just closes the loading
					// dialog, and a missing or non-integer retcode throws into the catch toast.
					if (jsonObject.getInt("retcode") == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showMessageDialog(getString(com.daldazo.cloudviews.R.string.warm_prompt), getString(com.daldazo.cloudviews.R.string.temp_pwd_has_already_sent_to_your_mailbox_please_login_quickly));
							}
						});

					}
				} catch (Exception e) {
					ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.find_password_fail));
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				ShapeLoadingDialog.Dialog_dismiss();
				try {
					// Timeout and no-connection errors are recognised by the Volley class name
					// inside errStr, and the raw text is appended to the toast: the failure
					// message, a newline, then errStr.
					if (null != errStr && -1 != errStr.indexOf("com.android.volley.TimeoutError")) {
						ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.find_password_fail) + ":\n" + errStr);
					} else if (null != errStr && -1 != errStr.indexOf("com.android.volley.NoConnectionError")) {
						ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.find_password_fail) + ":\n" + errStr);
					} else if (null != errStr && errStr.length() > 0 && errStr.contains("{")) {
						JSONObject ob = new JSONObject(errStr);
						int retcode = ob.getInt("retcode");
						handler.sendEmptyMessage(retcode);

					}
				} catch (Exception e) {
					ToastUtils.showLong(AcForgetPassword.this, getResources().getString(com.daldazo.cloudviews.R.string.find_password_fail));
				}
			}
		});
	}
	private void showMessageDialog(String title, String content) {
		// Confirm saves the trimmed address as the "username" preference, which init reads next
		// time to fill the field, then closes this screen; this listener does nothing for a
		// non-confirm click.
		new CommomSingleButtonDialog(mContext,com.daldazo.cloudviews.R.style.dialog,content, new CommomSingleButtonDialog.OnCloseListener() {

				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if (confirm) {
						dialog.dismiss();
						SharedPreferencesUtils.putString(AcForgetPassword.this, "username", et_email.getText().toString().trim());
								
						AcForgetPassword.this.finish();
					}
				}
		}).setTitle(title).show();
	}
	
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each listed code dismisses the loading dialog again and shows its matching retcode
			// string; ERR_SERVER_TIMEOUT and any unlisted code only dismiss it.
			switch (msg.what) {
			case EyeDevice2Server.ERR_SYS_SESSION_TIMEOUT:
				ShapeLoadingDialog.Dialog_dismiss();
				// These strings come from cn.rentara.common.R, not from com.daldazo.cloudviews.R, which
				// is used elsewhere in this class.
				String errTip_996 = getResources().getString(R.string.retcode_996);
				ToastUtils.showLong(mContext, errTip_996);

				break;
			case EyeDevice2Server.ERR_USER_NO_USER:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1001 = getResources().getString(R.string.retcode_1001);
				ToastUtils.showLong(mContext, errTip_1001);

				break;
			case 1005:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1005 = getResources().getString(R.string.retcode_1005);
				ToastUtils.showLong(mContext, errTip_1005);

				break;
			case 1015:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1015 = getResources().getString(R.string.retcode_1015);
				ToastUtils.showLong(mContext, errTip_1015);

				break;
			case ERR_SERVER_TIMEOUT:
			default:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			}
		};
	};
}
