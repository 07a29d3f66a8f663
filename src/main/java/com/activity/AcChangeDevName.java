/*
 * Lets the user rename one device from the device list held by EyeDeviceManager. The device is
 * picked by the "position" extra and its current name fills the input. Confirming sends the
 * trimmed new name, the gid and a small JSON holding the device user to EyeDevice2Server. The
 * response callbacks post message 0 (success) or 1 (failure) to the Handler, which shows a toast,
 * puts an isSuccess flag in the result Intent and closes the screen. The local EyeDeviceInfo is
 * renamed only on retcode 0, and before message 0 is posted.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.google.gson.Gson;
import com.manager.EyeDeviceManager;
import com.server.EyeDevice2Server;
import com.util.ActivityManagerUtils;
import com.util.HttpUtils;
import com.util.ToastUtils;

import glnk.client.GlnkChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcChangeDevName extends Activity implements View.OnClickListener {
    private EditText edt_change_name; //输入设备名称
    private TextView title_confirm;  ///确认保存设备名称
    private ImageView title_left_image; //返回
    private GlnkChannel settingChannel = null;
    private String gid;   //设备ID
    private String devnameNew;   //新设备名称
    private Context mContext;
    private RelativeLayout rl_parent;
    private int language;

    EyeDeviceManager   mDeviceMgr=null;
    private int position;   //接收传过来用于确定要修改的GID
    private int channelNum;
    /**
     * Filled from the device manager in initData; after that, only the entry at position is used.
     */
    private LinkedList<EyeDeviceInfo> mDevices=null;
    /**
     * The device being renamed: its gid and user are read when saving, and its name is updated
     * only after the server accepts the change.
     */
    private EyeDeviceInfo eyeDeviceInfo;
    private String devname;
    private String devUser;
    private String TAG = "AcChangeDevName";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_config_change_dev_name);
        mContext = this;
        ActivityManagerUtils.getInstance().addActivity(this);
        // findViews must run before initData, because initData writes the current name into
        // edt_change_name.
        findViews();
        initData();
        setListeners();
    }
    @Override
    protected void onDestroy() {
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }
    private void initData() {
        // Defaults to -1 when the extra is absent; the caller must pass an index inside the device
        // list, because it goes straight into get() a few lines below.
        position = getIntent().getIntExtra("position", -1);
        channelNum = getIntent().getIntExtra("channelNum", -1);
        mDeviceMgr = EyeDeviceManager.getInstance(); //设备管理器
        mDevices = mDeviceMgr.findAllAtList();
        eyeDeviceInfo = mDevices.get(position);
        Log.i(TAG,"position = "+position);
        devname = eyeDeviceInfo.getDeviceName();
        devUser = eyeDeviceInfo.getUser();
        // A null or empty stored name leaves the field blank instead of showing text.
        if (devname != null && !devname.equals("")) {
            edt_change_name.setText(devname);
        }
    }

    private void findViews() {
        edt_change_name = (EditText) findViewById(R.id.edt_change_name);
        title_confirm = (TextView) findViewById(R.id.title_confirm);
        title_left_image = (ImageView) findViewById(R.id.title_left_image);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        rl_parent.setOnTouchListener(rlParentOnTouchListener());
    }
    /**
     * rl包裹的最外层被点击后，输入框失焦，软键盘消失
     * @return
     */
    private View.OnTouchListener rlParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The edit field loses focus and the keyboard is hidden for a touch anywhere on
                // the outer layout; returning false leaves the event unconsumed.
                edt_change_name.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        };
    }
    private void setListeners() {
        title_confirm.setOnClickListener(this);
        title_left_image.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Back closes the screen without setting a result.
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.title_confirm:
                // Blank or whitespace-only names are rejected with an inline error on the field,
                // and nothing is sent.
                if (edt_change_name.getText() == null || edt_change_name.getText().toString().trim().equals("")) {
                    edt_change_name.setError("New devname can not be empty!");
                    edt_change_name.requestFocus();
                } else {
                    devnameNew = edt_change_name.getText().toString().trim();
                    //保存到服务器：修改设备名称
                    modifyDeviceName();   //修改设备名称
                }
                break;
            default:
                break;
        }
    }

    protected void modifyDeviceName() {
        // The gid is read again on every save; a null or empty gid stops the request and shows the
        // gid_is_null toast.
        gid = eyeDeviceInfo.getGid();
        if (gid != null && !gid.equals("")) {
            // devnameNew is already trimmed and checked in onClick, so this guard repeats that
            // check; the else branch shows the same gid_is_null message.
            if (devnameNew != null && !devnameNew.equals("")) {
                EyeDevice2Server util = EyeDevice2Server.getInstance();
                Map<String, String> devinnerinfoMap = new HashMap<>();
                devinnerinfoMap.put("deviceUser",eyeDeviceInfo.getUser());
                // Gson turns the one-entry map into a JSON string; for example, a device user
                // "admin" gives {"deviceUser":"admin"}, which is sent next to the gid and the new
                // name.
                String devinnerinfoJson = new Gson().toJson(devinnerinfoMap).toString();
                util._ModifyDeviceName(this, eyeDeviceInfo.getGid(), devnameNew,devinnerinfoJson, new HttpUtils.ResposeListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Only retcode 0 counts as success. A response without "retcode"
                            // throws here and is reported as a failure.
                            int retcode = jsonObject.getInt("retcode");
                            if (retcode == 0) {
                                if(devnameNew != null){
                                    eyeDeviceInfo.setDeviceName(devnameNew);
                                }
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed is reported exactly like a rejected
                            // request.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError, String errStr) {
                        // Network or HTTP errors take the same failure path as a nonzero retcode.
                        handler.sendEmptyMessage(1);
                    }
                });
            } else {
                ToastUtils.showShort(mContext,getResources().getString(R.string.gid_is_null));
            }
        } else {
            ToastUtils.showShort(mContext,getResources().getString(R.string.gid_is_null));
        }
    }

    /**
     * Both outcomes close the screen with result code -1, which is RESULT_OK, so the caller must
     * read the isSuccess extra, not the result code, to tell success from failure.
     */
    private Handler handler = new Handler() {
        private boolean isSuccess;
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    isSuccess = true;
                    ToastUtils.showShort(mContext,getResources().getString(R.string.modify_dev_name_success));
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",isSuccess);
                    // The name is read again from the field instead of from devnameNew; both hold
                    // the same trimmed text unless the field was edited while the request was
                    // pending.
                    intent.putExtra("devname",edt_change_name.getText().toString().trim());
                    setResult(-1, intent);
                    ActivityManagerUtils.getInstance().finishActivity(AcChangeDevName.this);
                    break;
                case 1:
                    isSuccess = false;
                    ToastUtils.showShort(mContext,getResources().getString(R.string.modify_dev_name_failure));
                    Intent intent2 = new Intent();
                    // The failure result carries only isSuccess and has no devname extra.
                    intent2.putExtra("isSuccess",isSuccess);
                    setResult(-1, intent2);
                    ActivityManagerUtils.getInstance().finishActivity(AcChangeDevName.this);
                    break;
            }
        }
    };
}
