/*
 * Collects the Wi-Fi name and password that a device will be configured with. onCreate reads the
 * devType extra, builds the views, pre-fills the name from the phone's current connection and
 * routes every click to onClick. The next button runs checkComplete, which validates both fields,
 * shows any error as a red hint and otherwise passes the SSID, password and devType in a Bundle to
 * either the soundwave screen (devType "8") or the AP-mode screen. The activity is handed to
 * ActivityManagerUtils through addActivity on create and finishActivity on destroy.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.add_device_belling.SoundwaveInstructionsAcitity;
import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;
import com.util.ToastUtils;

public class AcChooseDeviceLinkWifi extends Activity implements View.OnClickListener{

    private Context mContext;
    private ImageView backImg;
    private TextView tvCancle;
    private EditText etWifiName, etWifiPwd;
    private ImageView ivEye;
    /**
     * True while the password is shown as plain text; initView sets it to false to match the
     * masked start, and only switchShowGoneForPassword flips it afterwards.
     */
    private Boolean showPassword = false;
    private RelativeLayout rlNext;
    private TextView tvNext, tvAddNetDev;
    private String currentWifiSSID, currentWifiPwd;
    /**
     * Device type code carried through the flow: "0" when the caller gave none, "8" selects the
     * soundwave screen, and it is forwarded unchanged to each next screen.
     */
    private String devType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_ac_choose_device_link_wifi);

        ActivityManagerUtils.getInstance().addActivity(this);

        // A missing or empty extra falls back to "0", so devType is never null when checkComplete
        // later calls devType.equals.
        if (getIntent().getStringExtra("devType") != null
                &&! getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
        } else {
            devType = "0";
        }

        // initView must run first, because initData and setListener use the views it looks up.
        initView();
        initData();
        setListener();

    }

    private boolean isOpen = false;
    private RelativeLayout rl_content;

    private void initView(){
        backImg = (ImageView) findViewById(R.id.back_img);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        etWifiName = (EditText) findViewById(R.id.et_wifi_name);
        etWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_gray));
        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvAddNetDev = (TextView) findViewById(R.id.tv_add_net_dev);

        tvAddNetDev.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_gray));
        // The password starts masked with the cursor at the end, matching the gray eye icon and
        // showPassword being false.
        etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etWifiPwd.setSelection(etWifiPwd.getText().toString().length());
        showPassword = false;

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Tapping the background area removes focus from both fields and closes the soft keyboard.
        rl_content.setOnTouchListener(rlParentOnTouchListener());
    }

    private void initData() {

        currentWifiSSID = getWifiSSID();

        if (currentWifiSSID != null){

            // getWifiSSID returns "unknown ssid" when no real name is available, so the field is
            // left blank for the user to type into instead of showing that text.
            etWifiName.setText(currentWifiSSID.equalsIgnoreCase("unknown ssid") ? "" : currentWifiSSID);

        }

    }

    private void setListener(){
        backImg.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        ivEye.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        tvAddNetDev.setOnClickListener(this);
    }

    private View.OnTouchListener rlParentOnTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etWifiName.clearFocus();
                etWifiPwd.clearFocus();

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after the keyboard is hidden.
                return false;
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_cancle:
                // Cancel goes back to MainActivity and closes this screen, while the back arrow
                // only closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.rl_next:
                checkComplete();
                break;
            case R.id.tv_add_net_dev:
                Intent intent = new Intent(this, AcAddNetDev.class);
                // The alternative add screen gets the same devType so it continues with the same
                // device type.
                intent.putExtra("devType", devType);
                startActivity(intent);
                break;
            case R.id.iv_eye:
                switchShowGoneForPassword();
                break;
            default:
                break;
        }
    }

    private void switchShowGoneForPassword() {
        if (! showPassword) {

            ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_blue));
            etWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etWifiPwd.setSelection(etWifiPwd.getText().toString().length());

            showPassword =! showPassword;

        } else {

            ivEye.setImageDrawable(getResources().getDrawable(R.drawable.iv_eye_gray));
            etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etWifiPwd.setSelection(etWifiPwd.getText().toString().length());

            showPassword =! showPassword;

        }
    }

    /**
     * Checks run in order and the first failure wins: empty name, "unknown ssid" in any case, a
     * name containing "5G" (case-sensitive, so "Home-5g" passes), a name containing "RouterSet",
     * then a password that is non-empty but shorter than 8 characters after trimming. An empty
     * password passes. A failing field is cleared and its message shown as a red hint; for example
     * a password of "abc123" is 6 characters, so it is cleared and the length error appears.
     */
    private void checkComplete() {

        if (etWifiName.getText() != null && ! etWifiName.getText().toString().trim().equals("")){

            if (etWifiName.getText().toString().trim().equalsIgnoreCase("unknown ssid")) {
                etWifiName.setText("");
                etWifiName.setHint(getResources().getString(R.string.please_switch_to_available_wifi));
                etWifiName.setHintTextColor(getResources().getColor(R.color.button_red));
            } else if (etWifiName.getText().toString().trim().contains("5G")) {
                etWifiName.setText("");
                etWifiName.setHint(getResources().getString(R.string.wifi_does_not_support_5G));
                etWifiName.setHintTextColor(getResources().getColor(R.color.button_red));
            } else if (etWifiName.getText().toString().trim().contains("RouterSet")) {

                ToastUtils.showLong(mContext, getResources().getString(R.string.wifi_does_not_support_router_set));
                etWifiName.setText("");
                etWifiName.setHint(getResources().getString(R.string.wifi_does_not_support_router_set));
                etWifiName.setHintTextColor(getResources().getColor(R.color.button_red));

            } else if (etWifiPwd.getText() != null && ! etWifiPwd.getText().toString().trim().equals("")
                    && etWifiPwd.getText().toString().trim().length() < 8) {

                etWifiPwd.setText("");
                etWifiPwd.setHint(getResources().getString(R.string.wifi_pwd_length_err));
                etWifiPwd.setHintTextColor(getResources().getColor(R.color.button_red));

            } else {

                if (etWifiPwd.getText() == null) {

                    currentWifiPwd = "";

                } else {

                    // The password is sent untrimmed, while the length check above used the
                    // trimmed text and the SSID is trimmed.
                    currentWifiPwd = etWifiPwd.getText().toString();

                }
                // The next screen gets the text now in the name field.
                currentWifiSSID = etWifiName.getText().toString().trim();
                // Only devType "8" goes to the soundwave screen; every other value goes to AP-mode
                // setup. Both bundles carry the same three keys.
                if (devType.equals("8")) {
                    Intent intent = new Intent(this,SoundwaveInstructionsAcitity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("currentWifiSSID", currentWifiSSID);
                    bundle.putString("currentWifiPwd", currentWifiPwd);
                    bundle.putString("devType", devType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AcAPModeConfigurWifi.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("currentWifiSSID", currentWifiSSID);
                    bundle.putString("currentWifiPwd", currentWifiPwd);
                    bundle.putString("devType", devType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        } else {

            // Only the hint changes here; the name field's text is left as it is.
            etWifiName.setHint(getResources().getString(R.string.wifi_name_can_not_empty));
            etWifiName.setHintTextColor(getResources().getColor(R.color.button_red));

        }
    }

    /**
     * Reads the SSID of the current connection from WifiManager and returns it without its
     * surrounding characters, or "unknown ssid" when the name is null or two characters or fewer.
     * For example "\"Office\"" becomes Office, and the quoted empty name "\"\"" gives "unknown
     * ssid".
     */
    private String getWifiSSID() {

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        System.out.println("wifi信息：" + wifiInfo.toString());
        System.out.println("wifi名称：" + wifiInfo.getSSID());

        // The SSID is reported wrapped in quotes; strip them
        if (wifiInfo.getSSID() != null && wifiInfo.getSSID() != null
                && wifiInfo.getSSID().length() > 2){
            // Removes the first and last character. The platform's "<unknown ssid>" value also
            // loses its angle brackets here and becomes "unknown ssid", which is why initData and
            // checkComplete compare against that exact text.
            return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).trim();
        } else {
            return "unknown ssid";
        }

    }

    @Override
    protected void onDestroy() {
        // The activity is passed to ActivityManagerUtils.finishActivity before the platform's own
        // onDestroy runs.
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }

}
