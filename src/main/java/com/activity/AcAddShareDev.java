/*
 * Adds a device that another user has shared, using a Base64 share code pasted or copied into the
 * text field. Pressing add shows a progress dialog and, one second later, decodes the code, checks
 * that it holds the expected keys, reads the inner model JSON and sends a sharing_device request.
 * Network callbacks report back through the handler by message code: 22 triggers a fresh login to
 * fetch the updated device list, 55 saves the new session and opens MainActivity, and 66 or 77
 * report failure. The shareDevData preference marks entry from a share flow; it pre-fills the
 * field from the clipboard and is cleared when an attempt fails or the user backs out.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.server.entity.UserLoginModel;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcAddShareDev extends Activity implements View.OnClickListener {
    private static final String TAG = AcAddShareDev.class.getSimpleName();
    private ImageView backImg;

    /**
     * sid and uid are loaded from preferences in initData, uid being this user's id; sid is
     * replaced after the re-login, and encodedString holds the decoded share code.
     */
    public String sid, encodedString, uid;
    private String cipherContent = "";
    private String devGid = "";
    private String begindate = "";
    private String enddate = "";
    private String create_time = "";
    /**
     * Sharing user's id from the code's userid key; addShareDev sends it as userid and this user's
     * uid as userid_shared.
     */
    private String userid_shared = "";
    private Context mContext;
    private Button add_share;
    private EditText ed_cipherContent;
    /**
     * Reused across attempts; each addShareDev call overwrites the same seven keys.
     */
    private Map<String, String> deviceMap = new HashMap<String, String>();
    protected String devidsJson;
    protected UserLoginModel userLoginModel;
    protected List<String> devidList = new ArrayList<>();

    public String userid;

    /**
     * Stops a single attempt from sending the share request twice; it is set before the request
     * and reset only on codes 66 and 77, so after a success it stays true.
     */
    private boolean addShareMethodIsExcuted = false;
    private Dialog mProgressDialogBlue;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_add_dev);
        initView();
        initData();
        setListener();
    }

    /*
     * 初始化视图
     */
    private void initView(){
        mContext = this;
        backImg = (ImageView) findViewById(R.id.title_left_image);
        add_share = (Button) findViewById(R.id.add_share);
        ed_cipherContent = (EditText) findViewById(R.id.ed_cipherContent);
    }

    private void initData(){
        sid = SharedPreferencesUtils.getString(this, "sid", "");
        uid = SharedPreferencesUtils.getString(this, "userid", "");
        // When this screen is entered from a share flow, the field is pre-filled with the
        // clipboard text.
        if(SharedPreferencesUtils. getString(this, "shareDevData","").equals("sharedev")){
            ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ed_cipherContent.setText(cbm.getText());
        }
    }

    /*
     * 设置监听
     */
    private void setListener(){
        backImg.setOnClickListener(this);
        add_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Coming from a share flow, backing out clears the marker and opens MainActivity
                // before this screen closes.
                if(SharedPreferencesUtils. getString(mContext, "shareDevData","").equals("sharedev")){
                    SharedPreferencesUtils.putString(this, "shareDevData", "");
                    Intent i = new Intent(mContext, MainActivity.class);
                    startActivity(i);
                }
                finish();
                break;
            case R.id.add_share:
                cipherContent = ed_cipherContent.getText().toString();
                // Empty input only shows a toast; otherwise the dialog is shown and decoding is
                // scheduled one second later on the main thread.
                if (cipherContent != null && !(cipherContent.equals(""))) {
                    ShapeLoadingDialog.initMyProcessDialog(this,getString(R.string.add_dev),true);
                    baseDecodeHandler.postDelayed(baseDecodeRunnale,1000);
                }else{
                    ToastUtils.showShort(mContext, "Get data is empty,it cannot be add.");
                }
                break;
        }
    }

    // 控制消息
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Codes come from the HTTP callbacks: 22, 66 and 77 from addShareDev, and 55, 66 and
            // 77 from login.
            switch (msg.what) {
                // The session is persisted before MainActivity opens and the heartbeat starts.
                case 55:// 登录成功
                    saveUserInfo();
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(AcAddShareDev.this, getString(R.string.add_success));
                    startActivity(new Intent(mContext,MainActivity.class));
                    ServerHeartBitManger.start(mContext);
                    finish();
                    break;
                case 66:// 添加失败
                    // Resetting the guard lets another press retry the request.
                    addShareMethodIsExcuted = false;
                    ShapeLoadingDialog.Dialog_dismiss();
                    if(SharedPreferencesUtils. getString(mContext, "shareDevData","").equals("sharedev")){
                        SharedPreferencesUtils.putString(AcAddShareDev.this, "shareDevData", "");
                    }
                    ToastUtils.showShort(AcAddShareDev.this, getString(R.string.add_fail));
                    break;
                case 77:// 添加无响应
                    addShareMethodIsExcuted = false;
                    ShapeLoadingDialog.Dialog_dismiss();
                    if(SharedPreferencesUtils. getString(mContext, "shareDevData","").equals("sharedev")){
                        SharedPreferencesUtils.putString(AcAddShareDev.this, "shareDevData", "");
                    }
                    ToastUtils.showShort(AcAddShareDev.this, getString(R.string.add_no_response));
                    break;
                case 22:// 添加分享设备成功
                    if(SharedPreferencesUtils. getString(mContext, "shareDevData","").equals("sharedev")){
                        SharedPreferencesUtils.putString(AcAddShareDev.this, "shareDevData", "");
                    }
                    login();//重新登录，才能获取最新的设备。
                    break;
                default:
                    break;
            }
        }
    };
    private Handler baseDecodeHandler = new Handler();
    /**
     * Decodes with default Base64 flags; malformed input throws, which dismisses the dialog and
     * ends the attempt with an error toast.
     */
    private Runnable baseDecodeRunnale = new Runnable() {
        @Override
        public void run() {
            try{
                encodedString = new String(Base64.decode(cipherContent, 0));
            }catch (Exception e){
                ShapeLoadingDialog.Dialog_dismiss();
                ToastUtils.showShort(AcAddShareDev.this, getString(R.string.add_link_erro));
                baseDecodeHandler.removeCallbacks(baseDecodeRunnale);
                return;
            }
            Log.i(TAG, "baseDecodeRunnale111111 ==> encodedString = " + encodedString);
            if(encodedString != null){
                Log.i(TAG, "baseDecodeRunnale ==> encodedString = " + encodedString);
                // A substring check for all six key names before parsing; for example, text
                // lacking "enddate" is rejected here without any JSON parsing.
                if (encodedString.contains("model") && encodedString.contains("devid")
                        && encodedString.contains("begindate") && encodedString.contains("enddate")
                        && encodedString.contains("create_time") && encodedString.contains("userid")){
                    getShareDevInfo();
                } else {
                    ShapeLoadingDialog.Dialog_dismiss();
                    ToastUtils.showShort(AcAddShareDev.this, getString(R.string.add_link_erro));
                    baseDecodeHandler.removeCallbacks(baseDecodeRunnale);
                }
            }else{
                baseDecodeHandler.postDelayed(baseDecodeRunnale,1000);
            }
        }
    };

    /*
     * 获取设备信息
     */
    private void getShareDevInfo(){
        try {
            baseDecodeHandler.removeCallbacks(baseDecodeRunnale);
            // The decoded text is an outer JSON object whose model field is itself a JSON string,
            // and the five share fields are read from that inner object.
            JSONObject json = new JSONObject(encodedString);
            String model = json.getString("model");

            /* JSONObject分析 */
            JSONObject pJson = new JSONObject(model);
            devGid = pJson.getString("devid");
            begindate = pJson.getString("begindate");
            enddate = pJson.getString("enddate");
            create_time = pJson.getString("create_time");
            userid_shared = pJson.getString("userid");
            Log.i(TAG, "getShareDevInfo() ==> devGid = " + devGid + " begindate = " + begindate + " enddate = " + enddate + " userid = " + userid_shared);
            // Only the first successful parse in an attempt sends the request.
            if(!addShareMethodIsExcuted){
                addShareMethodIsExcuted = true;
                addShareDev();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShapeLoadingDialog.Dialog_dismiss();
            ToastUtils.showShort(this, getString(R.string.add_link_erro));
            baseDecodeHandler.removeCallbacks(baseDecodeRunnale);
        }
    }

    /*
     * 添加分享设备
     */
    private void addShareDev(){
        // The request carries the session sid, both user ids, the share period, and the device id
        // twice, as devid and p2pid.
        deviceMap.put("sid", sid);
        deviceMap.put("userid", userid_shared);
        deviceMap.put("userid_shared", uid);
        deviceMap.put("devid", devGid);
        deviceMap.put("begindate", begindate);
        deviceMap.put("enddate", enddate);
        deviceMap.put("p2pid", devGid);

        Log.i(TAG, "addShareDev() ==> uid = " + uid + " devid = " + devGid);

        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(deviceMap, this, "sharing_device");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // retcode 0 means accepted; any other code, or a response without retcode, is
                    // reported as failure 66.
                    int retCode = jsonObject.getInt("retcode");
                    if (retCode == 0) {
                        handler.sendEmptyMessage(22);// 需要重新刷新，同时登录
                    } else {
                        handler.sendEmptyMessage(66);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(66);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                // Network errors map to 77, the no-response message.
                handler.sendEmptyMessage(77);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 5) && (resultCode == RESULT_OK)) {
            handler.sendEmptyMessage(5);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending decode so it cannot run after the activity is destroyed.
        baseDecodeHandler.removeCallbacks(baseDecodeRunnale);
        super.onDestroy();
    }

    /**
     * Logs in again with the stored username and password so the server returns a device list that
     * includes the newly shared device.
     */
    private void login(){
        String username = SharedPreferencesUtils.getString(this, "username", "");
        String userpwd = SharedPreferencesUtils.getString(this, "userpwd", "");
        Map<String, String> userMap = new HashMap<>();

        userMap.put("username", username);
        userMap.put("userpwd", userpwd);
        userMap.put("type", "3");
        userMap.put("device_isolation", "0");
        userMap.put("terminaltype", "0");

        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(userMap, this, "user_login");
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int retcode = jsonObject.getInt("retcode");
                    if (retcode == 0) {
                        // sid is read directly and then overwritten from the parsed model, and
                        // userid and devidsJson also come from the model; saveUserInfo stores them
                        // when message 55 arrives.
                        sid = jsonObject.getString("sid");
                        // 有设备信息！需要去保存
                        userLoginModel = GsonUtils.jsonToEntity(jsonObject.toString(), UserLoginModel.class);
                        sid = userLoginModel.getSid();
                        userid = userLoginModel.getUserid();
                        devidsJson = GsonUtils.objToJson(userLoginModel.getData());
                        GLog.I(TAG, "result.getJSon() " + devidsJson);
                        handler.sendEmptyMessage(55);
                    } else {
                        handler.sendEmptyMessage(66);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(66);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                try {
                    // Timeouts, missing connections and JSON error bodies are told apart, but
                    // every path ends as message 77.
                    if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.TimeoutError"))) {
                        // 超时
                    } else if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                        // 无连接
                    } else if ((errStr != null) && (errStr.length() > 0) && (errStr.contains("{"))) {
                        JSONObject result = new JSONObject(errStr);
                        int retcode = result.getInt("retcode");
                    }

                } catch (Exception e) {

                }
                handler.sendEmptyMessage(77);
            }
        });


    }

    /*
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Stores the session from the re-login, marks the user as logged in and records the login
        // time in milliseconds.
        long currentTime = System.currentTimeMillis();
        SharedPreferencesUtils.putString(mContext, "sid", sid);
        SharedPreferencesUtils.putString(mContext, "userid", userid);
        SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
        SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn",true);
        SharedPreferencesUtils.putLong(mContext, "loginTime", currentTime);
    }
}
