/*
 * Shows the signed-in user's alias and email, fetched with a "query_userinfo" request built from
 * the sid and userid stored in shared preferences, and opens the screens for changing the nickname
 * or password. onCreate binds the views, starts the request and then wires the clicks. The
 * response arrives on a listener, and the label updates are posted to the UI thread. nickName is
 * the shared state: it is set from the response, passed to the nickname screen under request code
 * 1, and replaced by the value that screen returns.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AcUserInfo extends Activity implements View.OnClickListener {

	private RelativeLayout rl_nick_name, rl_password;
	private ImageView iv_back;
	private TextView tv_submit, tv_nick_name, tv_email, tv_password;
	private Context mContext;
	/**
	 * nickName stays null until the response or the nickname screen supplies it, so opening the
	 * nickname screen before the response arrives passes a null extra.
	 */
	private String nickName, email, aliasname;
	private boolean isSuccess = false;
	private String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_info);
		mContext = this;
		// initView must run first, because the response handler and setListener both use the view
		// fields it fills.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		HashMap<String, String> userInfoMap = new HashMap<String, String>();
		// A missing sid or userid is sent as an empty string rather than being left out of the
		// map.
		userInfoMap.put("sid",
				SharedPreferencesUtils.getString(mContext, "sid", ""));
		userInfoMap.put("userid",
				SharedPreferencesUtils.getString(mContext, "userid", ""));
		HttpUtils mHttpUtils = HttpUtils.getInstance();
		mHttpUtils.doInit(userInfoMap, mContext, "query_userinfo");
		mHttpUtils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Only retcode 0 changes the screen; any other code is ignored, and any
					// exception, such as a missing "aliasname" or "email" key, is caught and
					// dropped, leaving the labels as they were.
					int retcode = object.getInt("retcode");
					if (retcode == 0) {
						aliasname = object.getString("aliasname");
						email = object.getString("email");
						nickName = aliasname;
						// The labels are set through runOnUiThread so the update runs on the main
						// thread, whichever thread delivers the response.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (aliasname != null) {
									tv_nick_name.setText(aliasname);
									// The fetched alias is also saved under the "nickName"
									// preference key, where other code can read it without a new
									// request.
									SharedPreferencesUtils.putString(mContext, "nickName",aliasname);
								}
								if (aliasname != null) {
									tv_email.setText(email);
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(VolleyError err, String beforeStr) {
			}
		});
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
		rl_password.setOnClickListener(this);
	}

	private void initView() {
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_password = (TextView) findViewById(R.id.tv_password);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		rl_nick_name = (RelativeLayout) findViewById(R.id.rl_nick_name);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		//修改昵称
		case R.id.rl_nick_name:
			Intent intent = new Intent(this, AcChangeNickName.class);
			intent.putExtra("nickName", nickName);
			// Request code 1 is the value onActivityResult checks to recognise the reply from the
			// nickname screen.
			startActivityForResult(intent, 1);
			break;
		//修改密码
		case R.id.rl_password:
			startActivity(new Intent(this, AcChangePassword.class));
			break;
		default:
			break;
		}
	}
	@Override
	//修改昵称回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The reply must carry extras with a "nickName" entry; a null value leaves the current
			// label unchanged but still overwrites the nickName field.
			nickName = (String) data.getExtras().get("nickName");
			GLog.I(TAG, TAG + "===>onItemClick()------>传递nickName="+ nickName);
			if (nickName != null) {
				tv_nick_name.setText(nickName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
