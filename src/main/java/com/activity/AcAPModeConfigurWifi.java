/*
 * Shows an access-point-mode Wi-Fi setup screen whose gateway image alternates between a
 * blue-light and a red-light drawable every 500 ms while the user confirms the device state with a
 * checkbox. onCreate reads devType, then initView finds the views and starts the blink timer,
 * initData reads the SSID and password extras and sets whether Next is enabled, and setListener
 * wires the clicks. The timer thread only posts messages, and the handler on the main thread swaps
 * the drawable. Next and the bottom bar both forward the same SSID and password to their next
 * screens, and onDestroy cancels the timer.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AcAPModeConfigurWifi extends Activity implements View.OnClickListener {
    private static final int REQ_SEND_CGF_DATA = 100;

    private ImageView backImg, iv_net_gate;
    private TextView tvCancle, tvNext, tvOtherStatus;
    private RelativeLayout rlNext,rlBottom, light_rr;

    /**
     * Wi-Fi name and password taken from the intent extras in initData and forwarded unchanged by
     * both navigation branches in onClick; both stay null if the intent carries no extras.
     */
    private String currentWifiSSID;
    private String currentWifiPwd;
    private String devType = "";
    private CheckBox cbSelect;
    private TimerTask timerTask;
    private FrameLayout fl_content;

    /**
     * Blink phase, written only by the timer thread; it toggles 0, 1, 0, 1 and is copied into each
     * message's what.
     */
    private int i = 0;
    /**
     * Created with the activity; its single background thread drives the blink and has to be
     * cancelled in onDestroy, or it keeps posting messages aimed at views that are gone.
     */
    private Timer timer = new Timer();

    // 蓝灯/红灯交替闪烁
    private Handler handler = new Handler(){
        // Runs on the main thread, so it is the only place the gateway image changes: what 0 shows
        // the blue drawable, 1 shows the red one, and any other value only redraws.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_wifi_configure_blue_light));
                    break;
                case 1:
                    iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_wifi_configure_red_light));
                    break;
            }

            // Invalidates the container after the background swap so the new drawable is drawn.
            fl_content.invalidate();
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_ap_link_config_net);
        ActivityManagerUtils.getInstance().addActivity(this);

        // A missing or empty devType extra becomes "0", so devType is never null after this.
        if(getIntent().getStringExtra("devType") == null || getIntent().getStringExtra("devType").equals("")) {
            devType = "0";
        }else {
            devType = getIntent().getStringExtra("devType");
        }
        // Order matters: initView must run first because initData and setListener use the views it
        // finds.
        initView();//初始化view
        initData();//初始化要填充的数据
        setListener();//设置响应的监听
    }

    private void initView(){
        backImg = (ImageView) findViewById(R.id.back_img);

        tvCancle = (TextView) findViewById(R.id.tv_cancle);

        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        tvNext = (TextView) findViewById(R.id.tv_next);

        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        light_rr = (RelativeLayout) findViewById(R.id.light_rr);

        tvOtherStatus = (TextView) findViewById(R.id.tv_other_status);
        tvOtherStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线效果

        cbSelect = (CheckBox) findViewById(R.id.cb_select);

        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);

        // Fires at once and then every 500 ms on the timer thread; with i starting at 0, the first
        // tick sets i to 1 (red), the next wraps it to 0 (blue), so the colour changes every half
        // second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                i++;
                if(i > 1) {
                    i = 0;
                }

                // No view is touched here because this runs off the main thread; the handler
                // applies the change.
                Message mesasge = new Message();
                mesasge.what = i;
                handler.sendMessage(mesasge);
            }
        }, 0, 500);
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            currentWifiSSID = bundle.getString("currentWifiSSID");
            currentWifiPwd = bundle.getString("currentWifiPwd");
        }

        // Next starts enabled only if the checkbox is already checked; only the enabled state is
        // set here, and the blue or gray background changes only once the checkbox changes.
        if (cbSelect.isChecked()) {
            tvNext.setClickable(true);
            tvNext.setEnabled(true);
        } else {
            tvNext.setClickable(false);
            tvNext.setEnabled(false);
        }
    }

    private void setListener(){
        backImg.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlBottom.setOnClickListener(this);
        light_rr.setOnClickListener(this);

        cbSelect.setOnCheckedChangeListener(checkChangeListener());
    }

    /**
     * Keeps Next's enabled state and its blue or gray background in step with the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener(){
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
                } else {
                    tvNext.setClickable(false);
                    tvNext.setEnabled(false);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gray_style));
                }
            }
        };
        return listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_cancle:
                ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
                break;
            case R.id.light_rr:
                // Tapping the light row toggles the checkbox; the button is updated here, and
                // setChecked then also fires the change listener, which applies the same state
                // again.
                if (cbSelect.isChecked()) {
                    tvNext.setClickable(false);
                    tvNext.setEnabled(false);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gray_style));
                    cbSelect.setChecked(false);
                } else {
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
                    cbSelect.setChecked(true);
                }
                break;
            // Reachable only while Next is enabled, that is, while the checkbox is checked.
            case R.id.tv_next:
                Intent intent = new Intent(AcAPModeConfigurWifi.this, AcAPConnectWifi.class);
                Bundle bundle = new Bundle();
                bundle.putString("currentWifiSSID", currentWifiSSID);
                bundle.putString("currentWifiPwd", currentWifiPwd);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            // Goes to the reset screen with the same credentials, so they carry forward on either
            // path.
            case R.id.rl_bottom:
                Intent intentReset = new Intent(AcAPModeConfigurWifi.this, AcDeviceResetForXunMei.class);
                Bundle findBundle = new Bundle();
                findBundle.putString("currentWifiSSID", currentWifiSSID);
                findBundle.putString("currentWifiPwd", currentWifiPwd);
                intentReset.putExtras(findBundle);
                startActivity(intentReset);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the blink timer so no further messages are posted for the destroyed views.
        timer.cancel();
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
