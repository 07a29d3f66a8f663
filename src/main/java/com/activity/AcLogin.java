/*
 * Runs the sign-in screen: it checks that the account is an email and the password has at least
 * six characters, asks the server singleton to log in, and reacts to the reply posted back over
 * EventBus. Replies come into onEventMainThread, are wrapped as RESP_LOGIN messages and handled by
 * the shared handler, which on success stores the session in shared preferences, starts the
 * heartbeat manager and opens MainActivity. A temporary-password reply goes through message -1 to
 * a dialog and AcChangePassword, and a RESULT_OK from there leads, via message 5, to a second
 * login. The fields username, userpwd, sid and userid are shared by the click path, the handler
 * and saveUserInfo, so they must be set before saveUserInfo runs.
 */
package com.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.server.EyeDevice2Server;
import com.server.event.LoginResult;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.NetworkAvailableUtils;
import com.util.RegexCheckUtils;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Handles its own clicks through View.OnClickListener; setListener attaches this activity to the
 * login button, the two text links and the eye icon.
 */
public class AcLogin extends Activity implements View.OnClickListener {
    protected static String TAG = "LoginActivity";
    private Context mContext;
    protected EditText et_account, et_password;
    private ImageView iv_username, iv_password;
    private Button btn_login;
    private boolean showPassword;// 记录密码是否显示状态变量,默认不显示密码
    private LinearLayout ll_parent, ll_account, ll_password;
    private TextView user_register, forget_password;
    private ImageView ivEye;
    private boolean hasNetwork;
    /**
     * Session id read from the login reply and written to preferences by saveUserInfo.
     */
    protected String sid;
    /**
     * Login state shared across methods: paramerCheck sets username, userpwd, type and
     * terminaltype, while the handler fills userid and devidsJson from the reply; login() itself
     * passes the literal "3" as its last argument.
     */
    protected String userid, devidsJson, username, userpwd, terminaltype, type;
    /**
     * The what code for messages that carry a LoginResult; it is kept apart from the small codes
     * 5, -1 and 0 that the handler also switches on.
     */
    public static final int RESP_LOGIN = 10000;
    public boolean start = true;
	/**
	 * Built while the activity is created on the main thread, so every case may touch views and
	 * start activities. Codes: 5 logs in again after a password change, RESP_LOGIN handles a
	 * server reply, -1 shows the temporary-password prompt and 0 is a direct success path.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 5:
				// Takes the password from preferences, not from the text field, so login() sends
				// whatever is stored under userpwd; username is still the value set by
				// paramerCheck.
				userpwd = SharedPreferencesUtils.getString(mContext, "userpwd","");
				login();
				break;
			case RESP_LOGIN:
				LoginResult result = (LoginResult) msg.obj;
				// Result 0 is success, and the reply JSON must hold sid, userid and data. A
				// missing key throws, is caught below and ends in a failure toast while the screen
				// stays open; the loading dialog is already gone by then.
				if (result.getResult() == 0) {
					try {
						ShapeLoadingDialog.Dialog_dismiss();
						sid = result.getJSon().getString("sid");
						userid = result.getJSon().getString("userid");
						devidsJson = result.getJSon().getString("data");

						GLog.I(TAG, "result.getJSon() "+result.getJSon().toString());
						// Stores the session in preferences before the heartbeat starts and this
						// screen finishes.
						saveUserInfo();
						ServerHeartBitManger.start(AcLogin.this);
						Intent intent = new Intent(AcLogin.this, MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so pressing Back in MainActivity
						// does not bring it back.
						AcLogin.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showShort(AcLogin.this, "登录失败，请重试!");
					}
				} else if (result.getResult() == EyeDevice2Server.ERR_RESULT_TIMEOUT) {
					/**
					 * 登陆超时
					 */
					Log.i(TAG, "登陆超时");
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this, "登陆超时");

				} else if (result.getResult() == 101) {
					// Code 101 is reported with the IDS_InternetOff text.
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this,  AcLogin.this.getResources().getString(R.string.IDS_InternetOff));
				} else if (result.getResult() == EyeDevice2Server.ERR_RESULT_UNKNOWNED) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this, "登录失败，请重试!");
				}
				else if (result.getResult() == EyeDevice2Server.ERR_USER_NO_USER) {
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this,  AcLogin.this.getResources().getString(R.string.id_noexist));
				} else if (result.getResult() == EyeDevice2Server.ERR_USER_PWD) {// 密码错误
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this,  AcLogin.this.getResources().getString(R.string.pwd_error));
				} else if (result.getResult() == EyeDevice2Server.ERR_SYS_SESSION_TIMEOUT) {// sid过期
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this,  AcLogin.this.getResources().getString(R.string.session_timeout));
				}
				else if (result.getResult() == EyeDevice2Server.ERR_USER_INVALID_USER) {// 用户或密码错误
					ShapeLoadingDialog.Dialog_dismiss();
					ToastUtils.showShort(AcLogin.this,  AcLogin.this.getResources().getString(R.string.user_or_pwd_error));
				} else if (result.getResult() == EyeDevice2Server.ERR_PWD_RESET) {// 临时密码
					try{
						// sid and userid are kept even though the user must still change the
						// password, so that case -1 can save them; a JSON error leaves their
						// earlier values in place.
						sid = result.getJSon().getString("sid");
						userid = result.getJSon().getString("userid");
					}catch (JSONException e) {
						e.printStackTrace();
					}
					ShapeLoadingDialog.Dialog_dismiss();
					// The prompt is opened in case -1 on a later pass of the message loop, not
					// inside this branch.
					handler.sendEmptyMessage(-1);
				}
				break;
			case -1:
				// Saves the typed username, the temporary password and the partial session before
				// the user is sent off to change the password.
				saveUserInfo();
				CommomDialog dialog = new CommomDialog(AcLogin.this, R.style.dialog, getResources().getString(R.string.IDS_tmp_pwd), new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							Intent intent = new Intent(AcLogin.this, AcChangePassword.class);
							// Passes the typed temporary password under the isTmpPwd extra;
							// request code 5 is matched in onActivityResult, which then starts the
							// re-login.
							intent.putExtra("isTmpPwd", et_password.getText().toString().trim());
							startActivityForResult(intent, 5);

							// Only a confirm dismisses the dialog here.
							dialog.dismiss();
						}

					}
				} ).setTitle(getResources().getString(R.string.warm_prompt));
				dialog.show();

				break;
			case 0:
				// Does the same as the RESP_LOGIN success branch, but uses the sid, userid and
				// devidsJson values already held instead of reading a reply.
				ShapeLoadingDialog.Dialog_dismiss();
				saveUserInfo();
				ServerHeartBitManger.start(AcLogin.this);
				Intent intent = new Intent(AcLogin.this, MainActivity.class);
				startActivity(intent);

				AcLogin.this.finish();
				break;
			default:
				break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Views must be looked up before initData fills the account field and setListener attaches
        // the listeners.
        initView();
        initData();
        setListener();

        // Registered here and unregistered in onDestroy, so login replies reach this screen for
        // its whole life.
        EventBus.getDefault().register(this);

        // Runtime permission prompts exist from API 23 on, hence the test for levels above 22.
        if (Build.VERSION.SDK_INT > 22) {
            RequestPremissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesUtils.getBoolean(mContext, "is_first_enter", true);
        SharedPreferencesUtils.getBoolean(mContext, "autoLogin", false);
        SharedPreferencesUtils.getString(mContext, "username", "");
        SharedPreferencesUtils.getString(mContext, "userpwd", "");
        SharedPreferencesUtils.getString(mContext, "sid", "");
        SharedPreferencesUtils.getLong(mContext, "loginTime", 0);


    }
    
    
    /**
     * Asks for the full list when any one of five permissions is missing: storage write, storage
     * read, audio, phone state or camera. The answer comes back to onRequestPermissionsResult with
     * request code 1.
     */
    public void RequestPremissions(){
    	// 1. 检查是否已经具有权限
        if (ContextCompat.checkSelfPermission(AcLogin.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AcLogin.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AcLogin.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AcLogin.this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AcLogin.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            // The request covers more permissions than the check above; all of them are reported
            // together under request code 1.
            ActivityCompat.requestPermissions(AcLogin.this, new String[]{
            		Manifest.permission.ACCESS_COARSE_LOCATION,
            		Manifest.permission.ACCESS_FINE_LOCATION,
            		Manifest.permission.ACCESS_WIFI_STATE,
            		Manifest.permission.WRITE_EXTERNAL_STORAGE,
            		Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.WRITE_SECURE_SETTINGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.WRITE_SETTINGS,
                    "com.android.launcher.permission.INSTALL_SHORTCUT",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    "android.permission.BROADCAST_STICKY",
                    "android.permission.POST_NOTIFICATIONS",
                    Manifest.permission.INTERNET},1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions
            ,@NonNull int[] grantResults){
        switch (requestCode){
            case 1:
                // Asks again only when some denied permission may still show a rationale, so a
                // denial the user made permanent does not cause an endless loop of prompts.
                if (grantResults.length > 0 && canAskAgain(permissions, grantResults)){
                    // This second check leaves out phone state, so a missing READ_PHONE_STATE
                    // alone does not lead to another prompt.
                    if (ContextCompat.checkSelfPermission(AcLogin.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(AcLogin.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(AcLogin.this,
                                    Manifest.permission.RECORD_AUDIO)
                                    != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(AcLogin.this,
                                    Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED){
                        // Any further denial comes back here and is asked again for as long as
                        // canAskAgain returns true.
                        ActivityCompat.requestPermissions(AcLogin.this, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_SETTINGS,
                                "com.android.launcher.permission.INSTALL_SHORTCUT",
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                "android.permission.BROADCAST_STICKY",
                                Manifest.permission.INTERNET},1);
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Returns true at the first denied permission for which shouldShowRequestPermissionRationale
     * is true. For example, [granted, denied with rationale] gives true, while [denied without
     * rationale] or all granted gives false. The loop stops at the end of the shorter array.
     */
    private boolean canAskAgain(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(AcLogin.this, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        iv_username = (ImageView) findViewById(R.id.iv_username);
        iv_password = (ImageView) findViewById(R.id.iv_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        forget_password = (TextView) findViewById(R.id.forget_password);
        user_register = (TextView) findViewById(R.id.user_register);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        // All three icons start gray; the focus listeners turn the active row blue.
        iv_username.setImageDrawable(getResources().getDrawable(R.drawable.iv_username_gray));
        iv_password.setImageDrawable(getResources().getDrawable(R.drawable.iv_password_gray));
        ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_gray));
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        SharedPreferencesUtils.getBoolean(this, "is_first_enter", true);
        SharedPreferencesUtils.getBoolean(this, "autoLogin", false);
        SharedPreferencesUtils.getString(this, "username", "");
        SharedPreferencesUtils.getString(this, "userpwd", "");
        SharedPreferencesUtils.getString(this, "sid", "");
        SharedPreferencesUtils.getLong(this, "loginTime", 0);
        
        // Logs the stored login state for debugging; the password is not part of this log line.
        GLog.I(TAG, "=====================000000===================" +
                "LoginActivity：initData()查询保存的信息：\nisFirstEnter = " + SharedPreferencesUtils.getBoolean(this, "isFirstEnter", true) +
                "\nautoLogin = " + SharedPreferencesUtils.getBoolean(this, "autoLogin", false) +
                "\nusername = " + SharedPreferencesUtils.getString(this, "username", "") +
                "\nloginTime = " + SharedPreferencesUtils.getLong(this, "loginTime", 0));

        // Puts the last saved username into the account field; with the empty default the field
        // stays blank on a first run.
        if (SharedPreferencesUtils.getString(this, "username", "") != null && !SharedPreferencesUtils.getString(this, "username", "").equals("")) {
            et_account.setText(SharedPreferencesUtils.getString(this, "username", ""));
        }
    }

    private void setListener() {
        btn_login.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        user_register.setOnClickListener(this);
        et_account.setOnFocusChangeListener(etUerNameFocusChangeListener());
        et_password.setOnFocusChangeListener(etUserPWDFocusChangeListener());
        ll_parent.setOnTouchListener(llParentOnTouchListener());
        ivEye.setOnClickListener(this);
    }

    /**
     * A touch on the background clears focus from both fields, which fires their focus listeners
     * and turns everything gray, and then hides the keyboard. Returning false lets other handlers
     * still receive the touch.
     */
    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_account.clearFocus();
                et_password.clearFocus();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        };
    }

    private View.OnFocusChangeListener llParentFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
                    et_account.clearFocus();
                    et_password.clearFocus();
                }
            }
        };
    }

    /**
     * When the password field gains focus, its row and icon turn blue and the account row turns
     * gray; when it loses focus, both rows and both icons turn gray.
     */
    private View.OnFocusChangeListener etUserPWDFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //点击EditText选中输入密码EditText，设置其背景为浅蓝色
                    iv_username.setImageDrawable(getResources().getDrawable(R.drawable.iv_username_gray));
                    iv_password.setImageDrawable(getResources().getDrawable(R.drawable.iv_password_blue));
                    ll_account.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                    ll_password.setBackground(getResources().getDrawable(R.drawable.tv_login_style_blue));
                } else {
                    //输入密码EditText失去焦点，设置其背景为浅灰色
                    iv_username.setImageDrawable(getResources().getDrawable(R.drawable.iv_username_gray));
                    iv_password.setImageDrawable(getResources().getDrawable(R.drawable.iv_password_gray));
                    ll_account.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                    ll_password.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                }
            }
        };
    }

    /**
     * When the account field loses focus, only the username icon and both rows are reset. The
     * password icon is left as it is, because the password listener sets it.
     */
    private View.OnFocusChangeListener etUerNameFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //点击EditText选中用户名EditText，设置其背景为浅蓝色
                    iv_username.setImageDrawable(getResources().getDrawable(R.drawable.iv_username_blue));
                    iv_password.setImageDrawable(getResources().getDrawable(R.drawable.iv_password_gray));
                    ll_account.setBackground(getResources().getDrawable(R.drawable.tv_login_style_blue));
                    ll_password.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                } else {
                    //用户名EditText失去焦点，设置其背景为浅灰色
                    iv_username.setImageDrawable(getResources().getDrawable(R.drawable.iv_username_gray));
                    ll_account.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                    ll_password.setBackground(getResources().getDrawable(R.drawable.tv_login_style_gray));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye:
                switchShowGoneForPassword();
                break;
            case R.id.btn_login:
                // The network is checked on each tap, before any validation, so an offline device
                // gets a toast and no request is sent.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    paramerCheck();
                }else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, AcForgetPassword.class));
                break;
            case R.id.user_register:
                startActivity(new Intent(this, AcRegister.class));
                break;

        }
    }


    /**
     * Switches the password field between plain and masked text and keeps the cursor at the end of
     * the text after each switch.
     */
    private void switchShowGoneForPassword() {
        if (!showPassword) {
            ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_blue));
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            et_password.setSelection(et_password.getText().toString().length());
            // Sets the flag to true here; the else branch sets it back to false.
            showPassword = showPassword ? false : true;
        } else {
            ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_gray));
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et_password.setSelection(et_password.getText().toString().length());
            showPassword = showPassword ? false : true;
        }

    }

    /**
     * 参数校验
     */
    private void paramerCheck() {
        // An account made only of spaces trims to empty and is rejected here, with the error shown
        // on the field.
        if (et_account.getText().toString().trim() == null || et_account.getText().toString().trim().equals("")) {
            et_account.setError(getString(R.string.login_user_empty));
            et_account.requestFocus();
        } else {
            // username is set before the email check, so an invalid account still replaces the
            // earlier value.
            username = et_account.getText().toString().trim();

            // Only accounts that RegexCheckUtils.checkEmail accepts reach the password checks; any
            // other account gets the email-format error.
            if (RegexCheckUtils.checkEmail(et_account.getText().toString().trim())) {
                if (et_password.getText().toString().trim() == null || et_password.getText().toString().trim().equals("")) {
                    et_password.setError(getString(R.string.login_pwd_empty));
                    et_password.requestFocus();
                } else if (et_password.getText().toString().trim().length() < 6) {
                    et_password.setError(getString(R.string.pwd_length_cannot_be_6));
                    et_password.requestFocus();
                } else {
                    // The trimmed password is the one sent to the server and later saved by
                    // saveUserInfo.
                    userpwd = et_password.getText().toString().trim();
                    type = "3";
                    terminaltype = "0";

                    login();
                }
            } else {
                et_account.setError(getString(R.string.email_format_err_please_enter_again));
                et_account.requestFocus();
            }
        }
    }

    /**
     * 调用登陆接口
     */
    private void login() {
        // Shows the loading dialog; each RESP_LOGIN branch the handler lists dismisses it again.
        ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.loading), true);
        try {
            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
            // The call does not return the result; the reply comes later as a LoginResult event.
            // Any exception is only printed and is not shown to the user.
            ServerUtil._Login(getApplicationContext(), username, userpwd, "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户信息 以及 登录时间
     */
    private void saveUserInfo() {
        long loginTime = System.currentTimeMillis();
        // The username is read again from the text field, not from the username field.
        SharedPreferencesUtils.putString(mContext, "username", et_account.getText().toString().trim());
        SharedPreferencesUtils.putString(mContext, "userpwd", userpwd);
        SharedPreferencesUtils.putString(mContext, "sid", sid);
        SharedPreferencesUtils.putString(mContext, "userid", userid);
        SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
        // Marks the user as logged in and stores the time of saving in milliseconds since the
        // epoch.
        SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
        SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);
        GLog.I(TAG, "登录成功，保存账号和密码：\n isLoggedIn = " +
                SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false) +
                "\n username = " +
                SharedPreferencesUtils.getString(mContext, "username", "") + "\n userid = " +
                SharedPreferencesUtils.getString(mContext, "userid", "") + "\n loginTime = " +
                SharedPreferencesUtils.getLong(mContext, "loginTime", 0) + "\n devidsJson = " +
                SharedPreferencesUtils.getString(mContext,"devidsJson",""));
    }


    /**
     * With no thread mode set, EventBus calls this on the posting thread, and passing the event
     * through the handler moves the work to the main thread.
     */
    @Subscribe
    public void onEventMainThread(LoginResult event) {
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = RESP_LOGIN;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Removes queued messages so no pending reply acts on a destroyed screen, and then stops
        // the event subscription.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the password change started from the temporary-password dialog, and
        // only RESULT_OK starts the second login.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            handler.sendEmptyMessage(5);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	public static void startPushAlarmService(Context mCtx) {
		final Intent mIntent = new Intent();
		mIntent.setAction("com.torbemex.ppcs_api.DPS_Service.START_SERVICE");
		// setPackage limits the action to this app's own package before the service is started.
		mIntent.setPackage(mCtx.getPackageName());
		mCtx.startService(mIntent);
		GLog.I(TAG, " startPushAlarmService(Context mCtx) " + "mCtx.getPackageName()=" + mCtx.getPackageName());
	}
}
