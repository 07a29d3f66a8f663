/*
 * Runs the account registration screen: it collects a nickname, an email address and a password
 * typed twice, checks them in a fixed order when the next button is pressed, then sends a
 * register_user request through the shared HttpUtils instance. A loading dialog is shown before
 * the request and dismissed in both callbacks. A reply with retcode 0 shows a success toast, opens
 * the login screen and closes this one. Timeout and no-connection failures show the raw error
 * text, while a JSON error body passes its retcode to the handler, which picks a message.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentara.common.R;

import com.android.volley.VolleyError;
import com.ui.ShapeLoadingDialog;
import com.util.HttpUtils;
import com.util.RegexCheckUtils;
import com.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AcRegister extends Activity implements View.OnClickListener {
	private static final int ERR_SERVER_TIMEOUT = -3;
	private RelativeLayout rl_next;
	/**
	 * Set to this activity in onCreate; used as the context for the loading dialog and for the
	 * handler's toasts.
	 */
	private Context mContext;
	private ImageView iv_back;
	private LinearLayout ll_parent;
	private EditText et_nick_name, et_email, edt_new_pwd, edt_new_pwd_confirm;
	private Dialog mProgressDialogBlue;
	private boolean isSuccess = false;
	private String retcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.daldazo.cloudviews.R.layout.ac_register);
		this.mContext = this;
		// findViews must run before setListeners, which calls methods on rl_next and iv_back.
		findViews();
		setListeners();
	}

	private TextView title_confirm;

	/**
	 * find views by id
	 */
	private void findViews() {
		et_nick_name = (EditText) findViewById(com.daldazo.cloudviews.R.id.et_nick_name);
		et_email = (EditText) findViewById(com.daldazo.cloudviews.R.id.et_email);
		edt_new_pwd = (EditText) findViewById(com.daldazo.cloudviews.R.id.edt_new_pwd);
		edt_new_pwd_confirm = (EditText) findViewById(com.daldazo.cloudviews.R.id.edt_new_pwd_confirm);
		rl_next = (RelativeLayout) findViewById(com.daldazo.cloudviews.R.id.rl_next);
		iv_back = (ImageView) findViewById(com.daldazo.cloudviews.R.id.iv_back);
		ll_parent = (LinearLayout) findViewById(com.daldazo.cloudviews.R.id.ll_parent);
		ll_parent.setOnTouchListener(llParentOnTouchListener());
	}

	/**
	 * ll_parent onTouch listener: clears focus and hides the soft keyboard
	 */
	private View.OnTouchListener llParentOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_nick_name.clearFocus();
				et_email.clearFocus();
				edt_new_pwd.clearFocus();
				edt_new_pwd_confirm.clearFocus();
				// Hiding through the decor view's window token closes the keyboard whichever of
				// the four fields had focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(AcRegister.this.getWindow()
						.getDecorView().getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the layout's own touch handling
				// still runs after focus is cleared.
				return false;
			}
		};
	}

	/**
	 * set listeners
	 */
	private void setListeners() {
		rl_next.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * dispatch click events
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.daldazo.cloudviews.R.id.iv_back:
			finish();
			break;
		// Each check in the chain marks only the first field that fails, moves focus there and
		// stops; registerUser runs only when every check passes. For example, a nickname of three
		// spaces trims to "" and is reported even if the email is also empty.
		case com.daldazo.cloudviews.R.id.rl_next:// registering
			if (et_nick_name.getText() == null
					|| et_nick_name.getText().toString().trim().equals("")) {
				et_nick_name.setError(getString(com.daldazo.cloudviews.R.string.nick_name_empty));
				et_nick_name.requestFocus();
			} else if (et_email.getText() == null
					|| et_email.getText().toString().trim().equals("")) {
				et_email.setError(getString(com.daldazo.cloudviews.R.string.email_empty));
				et_email.requestFocus();
			} else if (!RegexCheckUtils.checkEmail(et_email.getText()
					.toString().trim())) {
				et_email.setError(getString(com.daldazo.cloudviews.R.string.email_format_err_please_enter_again));
				et_email.requestFocus();
			} else if (!RegexCheckUtils.checkEmail(et_email.getText()
					.toString().trim())) {
				et_email.setError(getResources().getString(com.daldazo.cloudviews.R.string.email_error));
				et_email.requestFocus();
			} else if (edt_new_pwd.getText() == null
					|| edt_new_pwd.getText().toString().trim().equals("")) {
				edt_new_pwd.setError(getString(com.daldazo.cloudviews.R.string.please_enter_the_pwd));
				edt_new_pwd.requestFocus();
			} else if (edt_new_pwd.getText().toString().trim().length() < 6) {
				edt_new_pwd.setError(getString(com.daldazo.cloudviews.R.string.pwd_length_cannot_be_6));
				edt_new_pwd.requestFocus();
			} else if (edt_new_pwd_confirm.getText() == null
					|| edt_new_pwd_confirm.getText().toString().trim()
							.equals("")) {
				edt_new_pwd_confirm
						.setError(getString(com.daldazo.cloudviews.R.string.please_enter_the_pwd_again));
				edt_new_pwd_confirm.requestFocus();
			} else if (!edt_new_pwd.getText().toString().trim()
					.equals(edt_new_pwd_confirm.getText().toString().trim())) {
				edt_new_pwd_confirm.setError(getString(com.daldazo.cloudviews.R.string.diff_password));
				edt_new_pwd_confirm.requestFocus();
			} else {
				registerUser();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * register user
	 */
	private void registerUser() {
		// The dialog shown here is closed by ShapeLoadingDialog.Dialog_dismiss in onSuccess,
		// onFailure or the handler.
		ShapeLoadingDialog.initMyProcessDialog(mContext, getString(com.daldazo.cloudviews.R.string.wait),true);
		HashMap<String, String> retrievePasswordMap = new HashMap<String, String>();
		// The email is sent as both username and email, and the password is sent trimmed, the same
		// value the length check tested.
		retrievePasswordMap.put("aliasname", et_nick_name.getText().toString()
				.trim());
		retrievePasswordMap.put("username", et_email.getText().toString()
				.trim());
		retrievePasswordMap.put("email", et_email.getText().toString().trim());
		retrievePasswordMap.put("userpwd", edt_new_pwd.getText().toString()
				.trim());
		retrievePasswordMap.put("type", "3");

		HttpUtils httpUtils = HttpUtils.getInstance();
		// The request is set up with these fields, this activity and the action name
		// register_user; the outcome comes back through the listener set below.
		httpUtils.doInit(retrievePasswordMap, this, "register_user");
		httpUtils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject response) {
				ShapeLoadingDialog.Dialog_dismiss();
				try {
					// Only retcode 0 leads on to the login screen; any other code here just leaves
					// the dialog closed. A reply without retcode makes getInt throw, and the catch
					// shows the failure toast.
					if (response.getInt("retcode") == 0) {
						// The toast, the move to AcLogin and finish are posted to the UI thread.
						// Finishing removes this screen from the back stack.
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtils.showLong(
										AcRegister.this,getResources().getString(
												com.daldazo.cloudviews.R.string.register_success));
								startActivity(new Intent(AcRegister.this,
										AcLogin.class));
								finish();
							}
						});
					}
				} catch (Exception e) {
					ToastUtils.showLong(
							AcRegister.this,
							getResources().getString(com.daldazo.cloudviews.R.string.register_failed));
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String result) {
				ShapeLoadingDialog.Dialog_dismiss();
				try {
					// Volley error types are recognised by their class name appearing in the
					// result text; the toast shows the failure message followed by that text.
					if (result != null
							&& -1 != result
									.indexOf("com.android.volley.TimeoutError")) {
						ToastUtils.showLong(
								AcRegister.this,
								getResources().getString(
										com.daldazo.cloudviews.R.string.register_failed)
										+ ":" + result);
					} else if (result != null
							&& -1 != result
									.indexOf("com.android.volley.NoConnectionError")) {
						ToastUtils.showLong(
								AcRegister.this,
								getResources().getString(
										com.daldazo.cloudviews.R.string.register_failed)
										+ ":" + result);
					} else if (result != null && result.length() > 0
							&& result.contains("{")) {
						JSONObject object = new JSONObject(result);
						int retcode = object.getInt("retcode");
						handler.sendEmptyMessage(retcode);
					}
				} catch (Exception e) {
					ToastUtils.showLong(
							AcRegister.this,
							getResources().getString(com.daldazo.cloudviews.R.string.register_failed));
				}
			}
		});

	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread. Codes 999, 998 and 1000 each map to their own string in the common resources;
	 * every other code only dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_999 = getResources().getString(
						R.string.retcode_999);
				ToastUtils.showLong(mContext, errTip_999);
				break;
			case 998:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_998 = getResources().getString(
						R.string.retcode_998);
				ToastUtils.showLong(mContext, errTip_998);
				break;
			case 1000:
				ShapeLoadingDialog.Dialog_dismiss();
				String errTip_1000 = getResources().getString(
						R.string.retcode_1000);
				ToastUtils.showLong(mContext, errTip_1000);
				break;
			default:
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			}
		}
	};
}
