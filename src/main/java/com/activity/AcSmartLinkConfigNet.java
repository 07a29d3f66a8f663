/*
 * Runs the step of Wi-Fi setup that receives the SSID and password from the previous screen and
 * passes them on unchanged. A Timer toggles a counter every 500 ms and sends it to a main-thread
 * handler, which switches an indicator image between its blue and red versions. The next button
 * works only while the checkbox is ticked. The timer is cancelled in onDestroy, where the activity
 * is also removed from ActivityManagerUtils.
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

/**
 * 一键配置WiFi
 *
 */
public class AcSmartLinkConfigNet extends Activity implements View.OnClickListener{
	private ImageView backImg;
	private TextView tvCancle,tvNext;
	private RelativeLayout rlNext;
	
	/**
	 * ssid
	 */
	private String currentWifiSSID;
	/**
	 * password
	 */
	private String currentWifiPwd;
	
	private TextView tvOtherStatus;
	private CheckBox cbSelect;
	private RelativeLayout rlBottom;
	private FrameLayout fl_content;
	private ImageView iv_net_gate;
	/**
	 * i alternates between 0 and 1. The timer thread writes it and sends its value to the
	 * main-thread handler in each message.
	 */
	private int i=0;
	/**
	 * A Timer runs its tasks on one background thread; once cancelled in onDestroy it cannot be
	 * scheduled again.
	 */
	private Timer timer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_smart_link_config_net);
		// Paired with finishActivity(this) in onDestroy.
		ActivityManagerUtils.getInstance().addActivity(this);
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		backImg = (ImageView)findViewById(R.id.back_img);
		tvCancle = (TextView)findViewById(R.id.tv_cancle);
		rlNext = (RelativeLayout)findViewById(R.id.rl_next);
		tvNext = (TextView)findViewById(R.id.tv_next);
		rlBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
		tvOtherStatus = (TextView)findViewById(R.id.tv_other_status);
		// setFlags replaces the paint's existing flags instead of adding to them, leaving only the
		// underline flag set.
		tvOtherStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );   
		cbSelect = (CheckBox)findViewById(R.id.cb_select);
		fl_content = (FrameLayout)findViewById(R.id.fl_content);
		iv_net_gate = (ImageView)findViewById(R.id.iv_net_gate);
		// toggle the indicator light image every 500 ms
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				i++;
				if (i>1) {
					i=0;
				}
				Message mesasge = new Message();
				mesasge.what=i;
				handler.sendMessage(mesasge);
			}
		}, 0,500);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Switches on msg.what, the value of i carried in the message when it was sent.
			switch (msg.what) {
			case 0:
				iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_wifi_configure_blue_light));
				break;
			case 1:
				iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_wifi_configure_red_light));
				break;
			default:
				break;
			}
			// Redraws the container after the image's background has changed.
			fl_content.invalidate();
			super.handleMessage(msg);
		}
	};

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentWifiSSID = bundle.getString("currentWifiSSID");
			currentWifiPwd = bundle.getString("currentWifiPwd");
		}
		// Sets the starting state from the checkbox as the layout inflates it; the background
		// drawable is changed only by the listener.
		if(cbSelect.isChecked()){
			tvNext.setClickable(true);
			tvNext.setEnabled(true);
		}else{
			tvNext.setClickable(false);
			tvNext.setEnabled(false);
		}
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		rlBottom.setOnClickListener(this);
		cbSelect.setOnCheckedChangeListener(checkChangeListener());
	}
	/**
	 * 勾选状态改变监听器
	 */
	private  CompoundButton.OnCheckedChangeListener checkChangeListener(){
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					tvNext.setClickable(true);
					tvNext.setEnabled(true);
					// The blue background marks the button as usable, and the gray one in the else
					// branch marks it as disabled.
					tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
				}else{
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
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_cancle:
			// Cancel goes back to MainActivity and closes this screen, whereas the back image only
			// closes it.
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;
		case R.id.tv_next://next
			Intent acConnectWifiIntent = new Intent(this,AcConnectWifi.class);
			Bundle bundle = new Bundle();
			// SSID and password are null here if the launching intent carried no extras.
			bundle.putString("currentWifiSSID", currentWifiSSID);
			bundle.putString("currentWifiPwd", currentWifiPwd);
			acConnectWifiIntent.putExtras(bundle);
			startActivity(acConnectWifiIntent);
			break;
		case R.id.rl_bottom://device reset
			Intent acDeviceResetForXunMeiIntent = new Intent(this,AcDeviceResetForXunMei.class);
			// The device reset screen gets the same two values as the connect screen.
			Bundle resetBundle = new Bundle();
			resetBundle.putString("currentWifiSSID", currentWifiSSID);
			resetBundle.putString("currentWifiPwd", currentWifiPwd);
			acDeviceResetForXunMeiIntent.putExtras(resetBundle);
			startActivity(acDeviceResetForXunMeiIntent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Stops new ticks; messages already in the queue are still handled.
		timer.cancel();
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
