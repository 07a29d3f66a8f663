/*
 * Lets a logged-in user change the password and then logs in again with the new one. A submit tap
 * runs checkInputComplete, which validates the three fields and, after a confirmation dialog,
 * sends the request through HttpUtils. The response callback records the outcome in isSuccess and
 * posts CHECK_RESULT to handler, which stores credentials and calls login(). Login outcomes arrive
 * as LoginResult events, which onEventMainThread reposts as RESP_LOGIN, so the same handler saves
 * the session, starts the heartbeat and closes the screen. The newPwd field is filled only after a
 * successful change, and both login() and saveUserInfo() use it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.server.EyeDevice2Server;
import com.server.event.LoginResult;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.LogUtil;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AcChangePassword extends Activity implements View.OnClickListener{

    protected Context mContext;
    /**
     * Message code posted when the change-password request finishes. It must differ from
     * RESP_LOGIN (10000) because both are dispatched by the same handler switch.
     */
    private static final int CHECK_RESULT = 10;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_sure_password;
    private TextView tv_submit;
    private ImageView iv_back;
    protected String userid;
    /**
     * Session values loaded from preferences in initView. The login response overwrites them
     * before saveUserInfo stores them.
     */
    protected String sid;
    protected String type;
    /**
     * Filled only in the success callback of submitData. checkInputComplete uses a local of the
     * same name, so this stays null until a change succeeds, and login() then sends it.
     */
    protected String newPwd;
    protected String username;
    protected String userpwd;
    protected String devidsJson;
    protected String terminaltype;
    private LinearLayout ll_parent;
    protected static final String TAG = "AcChangePassword";
    /**
     * Written by the request callbacks and read by handler on CHECK_RESULT; it is the only way the
     * outcome passes between them.
     */
    private boolean isSuccess = false;
    public static final int RESP_LOGIN = 10000;
    private String isTmpPwd = null;//临时密码，非空时预填到原密码输入框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;
        // Registered here and unregistered in onDestroy, so login events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        // Read before initView, which relies on it to pre-fill the old-password field. A missing
        // extra leaves it null.
        isTmpPwd = getIntent().getStringExtra("isTmpPwd");
        initView();
        setListener();
    }

    private void setListener() {
        /** 提交 */
        tv_submit.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_back.setOnClickListener(this);
        // These stored values seed the session fields that the CHECK_RESULT branch writes back
        // before login.
        userid = SharedPreferencesUtils.getString(this,"userid","");
        sid = SharedPreferencesUtils.getString(this,"sid","");
        userpwd = SharedPreferencesUtils.getString(this,"userpwd","");

        //如果传递了临时密码 显示在原密码EdiText 中
        if (isTmpPwd != null) {
            et_old_password.setText(isTmpPwd);
        }

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.setOnTouchListener(llParentOnTouchListener());
    }

    /** 设置空白区域的点击事件，点击空白区域取消焦点并隐藏键盘 */
    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_old_password.clearFocus();
                et_new_password.clearFocus();
                et_sure_password.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the layout still receives the
                // event after focus is cleared and the keyboard is hidden.
                return false;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 返回 */
            case R.id.iv_back:
                finish();
                break;
            /** 提交 */
            case R.id.tv_submit:
                checkInputComplete();
                break;
        }
    }

    /**
     * 1、输入内容检查是否符合修改密码条件;\n
     * 2、修改密码内容是否复合规则;\n
     * 3、修改密码：输入旧密码、新密码、确认新密码
     */
    private void checkInputComplete() {
        // The map is kept only when every check passes; each failure sets an error, clears the map
        // and returns, so nothing is sent. The checks run in this order: old empty, new empty, new
        // shorter than 6, new equal to old, confirmation empty, confirmation mismatch.
        HashMap<String, String> userMap = new HashMap<String, String>();
        userMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        userMap.put("type", "3"); // 固定 3
        String oldPwd = et_old_password.getText().toString().trim();
        String newPwd = et_new_password.getText().toString().trim();
        String surePwd = et_sure_password.getText().toString().trim();
        //检查旧密码
        if (oldPwd == null || oldPwd.equals("")) {
            et_old_password.setError(getResources().getString(R.string.user_cannot_be_empty));
            et_old_password.requestFocus();
            if (null != userMap) {
                userMap.clear();
            }
            return;
        } else {
            userMap.put("olduserpwd", oldPwd);
        }
        if (newPwd == null || newPwd.equals("")) {
            et_new_password.setError(getResources().getString(R.string.pwd_cannot_be_empty));
            et_new_password.requestFocus();
            if (null != userMap) {
                userMap.clear();
            }
            return;
        } else {
            //数据至少6个字符
            if(et_new_password.getText().toString().trim().length()<6) {
                et_new_password.setError(getString(R.string.pwd_length_cannot_be_6));
                et_new_password.requestFocus();
                if (null != userMap) {
                    userMap.clear();
                }
                return;
            }
            // Reaching here means the trimmed new password has at least 6 characters. For example,
            // " 12345 " trims to "12345" (5 characters) and was rejected above.
            userMap.put("newuserpwd", newPwd);
            LogUtil.e("============ChangePasswordActivity ---> changePassword()============修改密码");
        }

        //新密码不能跟旧密码一样
        if (!oldPwd.equals(newPwd)) {
            // The reuse test above runs before any confirmation check, so old "abc123" with new
            // "abc123" is reported as reuse even when the confirmation field is empty.
            if (surePwd == null || surePwd.equals("")) {
                et_sure_password.setError(getResources().getString(R.string.con_pwd_cannot_be_empty));
                et_sure_password.requestFocus();
                if (null != userMap) {
                    userMap.clear();
                }
                return;
            } else if (newPwd.equals(surePwd)) {
                // Only this branch goes on to the confirmation dialog; every other path returns
                // without sending anything.
                LogUtil.e("========== 修改密码：参数打印：\n sid=" + userMap.get("sid")
                        + "\n userid=" + userMap.get("userid"));
                //修改密码提示框
                showChangePWDDialog(userMap);
            } else {
                et_sure_password.setError(getResources().getString(R.string.con_pwd_not_match_the_new_pwd));
                et_sure_password.requestFocus();
                if (null != userMap) {
                    userMap.clear();
                }
                return;
            }
        } else {
            //新密码不能跟旧密码一样
            et_new_password.setError(getResources().getString(R.string.con_pwd_and_old_pwd_cannot_be_same));
            ToastUtils.showShort(this,getResources().getString(R.string.con_pwd_and_old_pwd_is_same_reput_again));
            et_new_password.requestFocus();
            if (null != userMap) {
                userMap.clear();
            }
            return;
        }
    }

    /**  显示是否修改密码对话框 * @param userMap 用户参数 */
    private void showChangePWDDialog(final HashMap<String,String> userMap){
        // Only a confirmed choice submits. The map captured here is the one checkInputComplete has
        // just validated.
        new CommomDialog(AcChangePassword.this, R.style.dialog,getResources().getString(R.string.sure_to_modify_pwd), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // Submits before dismissing. The result arrives later through the response
                    // listener, not here.
                    submitData(userMap);
                    dialog.dismiss();
                }
            }
        }).setTitle(getResources().getString(R.string.warm_prompt)).show();
    }

    private void submitData(HashMap<String, String> userMap) {
        HttpUtils utils = HttpUtils.getInstance();
        // The map sent under this action carries sid, userid, type 3, olduserpwd and newuserpwd,
        // all set by checkInputComplete.
        utils.doInit(userMap, this, "modify_userinfo");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only retcode 0 sets isSuccess. Any other retcode leaves the flag as it was,
                    // and a missing or non-integer retcode lands in the catch and clears it.
                    if (response.getInt("retcode") == 0) {
                        isSuccess = true;
                        // Read again from the field because the validated value was a local in
                        // checkInputComplete; it is trimmed the same way.
                        newPwd = et_new_password.getText().toString().trim();
                        //修改密码成功之后更新密码存储
                        SharedPreferencesUtils.putString(AcChangePassword.this,"userpwd",newPwd);
                    }
                } catch (Exception e) {
                    isSuccess = false;
                }
                // Both callbacks post CHECK_RESULT instead of touching the UI directly, so the
                // toast and login run inside handler.
                handler.sendEmptyMessage(CHECK_RESULT);
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                isSuccess = false;
                handler.sendEmptyMessage(CHECK_RESULT);
            }
        });
    }

    /**
     * Created with no looper argument while the activity is constructed, so it runs on the main
     * thread. It handles CHECK_RESULT from submitData and RESP_LOGIN from onEventMainThread.
     */
    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
                case CHECK_RESULT:
                    if (isSuccess) {
                        // Without a temporary password, the session values loaded in initView are
                        // stored at once and login() follows. With one, login() runs and RESULT_OK
                        // is set for the caller.
                        if (isTmpPwd == null) {
                            ToastUtils.showShort(AcChangePassword.this,getResources().getString(R.string.pwd_modify_sucess));
                            long loginTime = System.currentTimeMillis();
                            SharedPreferencesUtils.putString(mContext,"userpwd",newPwd);
                            SharedPreferencesUtils.putString(mContext,"sid",sid);
                            SharedPreferencesUtils.putString(mContext,"userid",userid);
                            // devidsJson stays null until a login response fills it, so it is
                            // written only when present.
                            if (devidsJson != null) {
                                SharedPreferencesUtils.putString(mContext,"devidsJson",devidsJson);
                            }
                            SharedPreferencesUtils.putBoolean(mContext,"isLoggedIn",true);
                            SharedPreferencesUtils.putLong(mContext,"loginTime",loginTime);
                            login();
                        } else {
                            ToastUtils.showShort(AcChangePassword.this,getResources().getString(R.string.pwd_modify_sucess));
                            login();
                            // setResult takes effect only when this activity finishes, for example
                            // after a successful RESP_LOGIN.
                            setResult(RESULT_OK);
                        }
                    } else {
                        ToastUtils.showShort(AcChangePassword.this,getResources().getString(R.string.pwd_modify_failed));
                    }
                    break;
                case RESP_LOGIN:
                    // The object is the one onEventMainThread attached, which is always a
                    // LoginResult.
                    LoginResult resp_result= (LoginResult) msg.obj;
                    if (resp_result.getResult()==0){ //登录成功
                        try {
                            ShapeLoadingDialog.Dialog_dismiss();
                            // getString throws when a key is missing, so a response without sid,
                            // userid or data skips saving and finish, and the loading dialog is
                            // already dismissed.
                            sid = resp_result.getJSon().getString("sid");
                            userid = resp_result.getJSon().getString("userid");
                            devidsJson = resp_result.getJSon().getString("data");
                            GLog.I(TAG,"result.getJSon() "+ resp_result.getJSon().toString());
                            saveUserInfo();//收到登陆成功消息 保存登录信息
                            // The heartbeat starts only after the new session has been saved.
                            ServerHeartBitManger.start(mContext); //登录成功后 启动心跳包
                            finish();
                        }catch (Exception e){

                        }
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_RESULT_TIMEOUT||resp_result.getResult()==EyeDevice2Server.ERR_USER_NO_USER){
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_RESULT_UNKNOWNED){
                        // The timeout and no-user results checked just before this branch do
                        // nothing, which leaves the loading dialog shown. Each code handled from
                        // here on dismisses it.
                        ShapeLoadingDialog.Dialog_dismiss();
                        ToastUtils.showShort(mContext,"登录失败，请重试!");
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_USER_PWD){ //密码错误
                        ShapeLoadingDialog.Dialog_dismiss();
                        ToastUtils.showShort(mContext,getResources().getString(R.string.pwd_error));
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_SYS_SESSION_TIMEOUT){ //会话超时
                        ShapeLoadingDialog.Dialog_dismiss();
                        ToastUtils.showShort(mContext,getResources().getString(R.string.session_timeout));
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_USER_INVALID_USER){ //用户名或密码错误
                        ShapeLoadingDialog.Dialog_dismiss();
                        ToastUtils.showShort(mContext,getResources().getString(R.string.user_or_pwd_error));
                    }else if (resp_result.getResult()==EyeDevice2Server.ERR_PWD_RESET){
                        try {
                            // A reset result keeps the returned session ids but skips saveUserInfo
                            // and finish.
                            sid = resp_result.getJSon().getString("sid");
                            userid = resp_result.getJSon().getString("userid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShapeLoadingDialog.Dialog_dismiss();
                        handler.sendEmptyMessage(-1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void login() {
        // The loading dialog shown here is dismissed by the RESP_LOGIN branch for most result
        // codes.
        ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading),true);
        try {
            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
            // Logs in with the stored username and the newPwd field, which a successful change has
            // just filled. This call returns nothing; the RESP_LOGIN case reacts to LoginResult
            // events posted through EventBus.
            username = SharedPreferencesUtils.getString(mContext, "username", "");
            GLog.I(TAG," login() username="+ username);
            ServerUtil._Login(getApplicationContext(),username,newPwd,"3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //保存登录信息
    private void saveUserInfo() {
        //登录成功,保存用户和密码
        long loginTime = System.currentTimeMillis();
        // Called only from the RESP_LOGIN success path, after sid, userid and devidsJson were read
        // from the login response, so devidsJson needs no null check here.
        SharedPreferencesUtils.putString(mContext,"userpwd",newPwd);
        SharedPreferencesUtils.putString(mContext,"sid",sid);
        SharedPreferencesUtils.putString(mContext,"userid",userid);
        SharedPreferencesUtils.putString(mContext,"devidsJson",devidsJson);
        SharedPreferencesUtils.putBoolean(mContext,"isLoggedIn",true);
        SharedPreferencesUtils.putLong(mContext,"loginTime",loginTime);
        // Reads the values back from preferences for the log, so it shows what was stored rather
        // than the fields.
        GLog.I(TAG,"登录成功，保存账号和密码："+
                "\n isLoggedIn = "+ SharedPreferencesUtils.getBoolean(mContext,"isLoggedIn",false)+
                "\n username = "+ SharedPreferencesUtils.getString(mContext,"username","")+
                "\n sid = "+ SharedPreferencesUtils.getString(mContext,"sid","")+
                "\n userid = "+ SharedPreferencesUtils.getString(mContext,"userid","")+
                "\n loginTime = "+ SharedPreferencesUtils.getLong(mContext,"loginTime",0L)+
                "\n devidsJson = "+SharedPreferencesUtils.getString(mContext,"devidsJson","")
        );
    }

    /** eventbus 通知函数 */
    @Subscribe
    public void onEventMainThread(LoginResult event) {
        // A plain @Subscribe uses EventBus's default posting-thread delivery, so this may run off
        // the main thread. Reposting to handler moves the work onto the main thread.
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = RESP_LOGIN;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
