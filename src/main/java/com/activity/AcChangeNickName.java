/*
 * Edits the logged-in user's display name. The current name comes in the "nickName" extra.
 * Submitting non-blank input opens a confirmation dialog, and on confirm a "modify_userinfo"
 * request is posted with sid, userid, type 3 and the new aliasname. The response callbacks set
 * isSuccess and post CHECK_RESULT to the Handler. On success it shows a toast, returns the name
 * with RESULT_OK and closes; on failure it shows a toast and keeps the screen open. On retcode 0
 * the new name is also stored under "nickName" in shared preferences.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;
import com.view.CommomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * @描述 修改用户名称所用到的类
 */
public class AcChangeNickName extends Activity implements View.OnClickListener {
    private static final int CHECK_RESULT = 10;   //Handler更新UI消息
    protected Context mContext;
    private LinearLayout ll_parent;
    private ImageView iv_back;    //左侧返回按键
    private EditText et_nickname;   //输入昵称
    private TextView tv_submit;    //确认按键
    /**
     * Set only when the server returns retcode 0, from the field's trimmed text, and returned to
     * the caller in the result Intent.
     */
    private String nickName;
    /**
     * Written by the response callbacks and read by the Handler when CHECK_RESULT arrives.
     */
    private boolean isSuccess = false;
    private String isTmpPwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        //设置当前Activity的context
        mContext = this;
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back); //返回键
        tv_submit = (TextView) findViewById(R.id.tv_submit); //确定提交更改键
        et_nickname = (EditText) findViewById(R.id.et_nickname); //用户昵称

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Without the extra, the field starts empty.
        if (getIntent().getStringExtra("nickName") != null) {
            et_nickname.setText(getIntent().getStringExtra("nickName"));
        }
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.setOnTouchListener(llParentOnTouchListener());
    }

    /**
     * ll包裹的最外层被点击后，输入框失焦，软键盘消失
     * @return
     */
    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the outer layout clears focus and hides the keyboard; returning false
                // leaves the event unconsumed.
                et_nickname.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        };
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes without calling setResult, so the caller gets the default cancelled
                // result.
                finish();
                break;
            case R.id.tv_submit:
                checkInputComplete();
                break;

            default:
                break;
        }
    }
    // 检查输入是否完整
    private void checkInputComplete() {
        HashMap<String, String> userMap = new HashMap<>();
        // If sid or userid is missing from preferences, it is sent as an empty string.
        userMap.put("sid", SharedPreferencesUtils.getString(this,
                "sid", ""));        //登录后取得的  sid
        userMap.put("userid", SharedPreferencesUtils.getString(this,
                "userid", ""));      //登录用户账号
        userMap.put("type", "3");            //type:3 用户名
        // Blank or whitespace-only input clears the map and returns with no dialog, no request and
        // no message.
        if (et_nickname.getText().toString().trim() != null
                && !et_nickname.getText().toString().trim().equals("")) {
            String nickName = et_nickname.getText().toString().trim();   //获取输入的信息
            userMap.put("aliasname", nickName);
            showChangeNickNameDialog(userMap);
        } else {
            userMap.clear();    //前面声明过一个userMap，这里就使用一次，使用完毕后清空
        }
    }
    //修改用户名称对话框
    private void showChangeNickNameDialog(
            final HashMap<String, String> userMap) {
        new CommomDialog(this,R.style.dialog, getResources().getString(R.string.sure_to_modify_nickname),
                new CommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // If confirm is false, this listener does nothing; on confirm, the request
                        // is started before the dialog is dismissed.
                        if (confirm) {
                            submitData(userMap);
                            dialog.dismiss();
                        }
                    }
                }).setTitle(getResources().getString(R.string.warm_prompt)).show();
    }
    // 获取数据，提交服务器
    private void submitData(HashMap<String, String> userMap) {
        HttpUtils utils = HttpUtils.getInstance();
        // The shared HttpUtils instance is set up with the map under "modify_userinfo", and the
        // response listener is attached after that.
        utils.doInit(userMap, this, "modify_userinfo");
        utils.setResposeListener(new HttpUtils.ResposeListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //修改用户名成功后，将新用户名重新存入SharedPreference中
                try {
                    int retcode = jsonObject.getInt("retcode");
                    if (retcode == 0) {  //修改成功
                        isSuccess = true;
                        // The name is read from the field when the response arrives, so the stored
                        // and returned value is whatever the field holds at that moment.
                        nickName = et_nickname.getText().toString().trim();
                        SharedPreferencesUtils.putString(AcChangeNickName.this,
                                "nickName", nickName);
                    }
                } catch (Exception e) {
                    // A missing or non-integer retcode ends up here and counts as failure.
                    isSuccess = false;
                }
                // CHECK_RESULT is posted for every parsed response, including a nonzero retcode.
                handler.sendEmptyMessage(CHECK_RESULT);
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                isSuccess = false;
                handler.sendEmptyMessage(CHECK_RESULT);
            }
        });
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_RESULT:
                    if (isSuccess) {
                        ToastUtils.showShort(AcChangeNickName.this, getResources().getString(R.string.nick_name_change_success));
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickName);
                        setResult(RESULT_OK, intent);
                        // On failure the activity stays open with the input kept, so the user can
                        // try again.
                        finish();
                    }else{
                        ToastUtils.showShort(AcChangeNickName.this, getResources().getString(R.string.nick_name_change_fail));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
