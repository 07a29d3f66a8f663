/*
 * Shows a device picture chosen by the "devType" extra and enables Next only while the
 * confirmation checkbox is ticked. Next opens AcAPConnectWifiForVR, while the bottom row opens
 * AcAddVRDevReset whatever the checkbox says, and both pass devType on. The activity registers
 * itself with ActivityManagerUtils in onCreate and removes itself in onDestroy, so that helper can
 * close it together with the other screens it tracks.
 */
package com.activity.add_device_vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcAddVRDevStep2 extends Activity implements View.OnClickListener {
    private String                      TAG        = "AcAddVRDevStep1";
    private ImageView                   backImg;
    private TextView                    tvCancle;
    private RelativeLayout              rlNext;
    private RelativeLayout              light_rr;
    private TextView                    tvNext;
    private RelativeLayout              rlBottom;
    private TextView                    tvOtherStatus;
    private CheckBox                    cbSelect;
    private ImageView                    iv_net_gate;
    private Context                     mContext;
    /**
     * Holds the "devType" extra, or "0" when the extra is missing or empty, and is forwarded
     * unchanged to whichever screen opens next.
     */
    private String                      devType;
    private static final int            REQ_SEND_CGF_DATA        = 100;
    
    private Handler                     handler                  = new Handler() {
                                                                     public void handleMessage(Message msg) {
                                                                         super.handleMessage(msg);
                                                                     }
                                                                     
                                                                 };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_vr_dev_step_2);
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);
		
		// initView must run first, because initData reads cbSelect and iv_net_gate and setListener
		// attaches listeners to the views found here.
		initView();
	    initData();
	    setListener();
	}


	private void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        tvNext = (TextView) findViewById(R.id.tv_next);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        light_rr = (RelativeLayout) findViewById(R.id.light_rr);
        tvOtherStatus = (TextView) findViewById(R.id.tv_other_status);
        // 使文字加上下划线
        tvOtherStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cbSelect = (CheckBox) findViewById(R.id.cb_select);
        iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);
    }
	
	private void initData() {
		// The extra is used only when it is non-null and non-empty. "3" and "4" both select
		// wireless_dvr, and any other value such as "1" keeps devType as given but leaves the
		// image from the layout.
		if (getIntent().getStringExtra("devType") != null && !getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
            if (devType.equals("2")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.vr_camera));
            } else if (devType.equals("3")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.wireless_dvr));
            } else if (devType.equals("4")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.wireless_dvr));
            } else if (devType.equals("5")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.add_dev_card_machine));
            } else if (devType.equals("6")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.add_dev_wifi_smart_camera_500));
            } else if (devType.equals("7")){
            	iv_net_gate.setBackground(getResources().getDrawable(
                        R.drawable.shaking));
            }
        } else {
            // Replacing a missing or empty extra with "0" means the later screens always receive a
            // non-null devType.
            devType = "0";
        }
		// Copies the checkbox's starting state onto Next, because the change listener only reacts
		// to later changes; the background drawable is left as the layout defines it.
		if (cbSelect.isChecked()){
            tvNext.setClickable(true);
            tvNext.setEnabled(true);
        } else {
            tvNext.setClickable(false);
            tvNext.setEnabled(false);
        }
	}
	
	private void setListener() {
		backImg.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		rlBottom.setOnClickListener(this);
		light_rr.setOnClickListener(this);
		cbSelect.setOnCheckedChangeListener(checkChangeListener());
	}
	
	/**
	 * Keeps Next in step with the box: checked enables it with the blue background, unchecked
	 * disables it with the gray one.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener(){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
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
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.back_img:// 返回
                finish();
                break;
            case R.id.tv_cancle:// 取消
            	// Cancel passes MainActivity.class to ActivityManagerUtils instead of only
            	// finishing this screen as the back arrow does.
            	ActivityManagerUtils.getInstance().finishAllActivityOutside(
                        MainActivity.class);
                break;
            case R.id.light_rr:// 已经知道
            {
                // Tapping the row flips the checkbox. setChecked also fires the change listener,
                // which applies the same enabled state and background again, so both paths leave
                // Next in the same state.
                if (cbSelect.isChecked()) {
                    tvNext.setClickable(false);
                    tvNext.setEnabled(false);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.back_gray_style));
                    cbSelect.setChecked(false);
                } else {
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                    tvNext.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.back_blue_style));
                    cbSelect.setChecked(true);
                }
            }
                break;
            case R.id.tv_next:// 下一步
            {
                // Reachable only while Next is enabled, which means only while the box is ticked.
                Intent intent = new Intent(AcAddVRDevStep2.this, AcAPConnectWifiForVR.class);
                intent.putExtra("devType", devType);
                startActivity(intent);
            }
                break;
            case R.id.rl_bottom:// 找不到WiFi
            {
                // The bottom row is never disabled, so this screen opens whether or not the box is
                // ticked.
                Intent intent = new Intent(AcAddVRDevStep2.this, AcAddVRDevReset.class);
                intent.putExtra("devType", devType);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
	}
	
	/**
	 * Matches the addActivity call in onCreate, so ActivityManagerUtils stops tracking this
	 * instance once it is destroyed.
	 */
	@Override 
    protected void onDestroy() { 
       // 移除Activity
        ActivityManagerUtils.getInstance().finishActivity(this);
        super.onDestroy(); 
    }
	
}
