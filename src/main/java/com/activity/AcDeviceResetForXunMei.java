/*
 * Shows a device-reset step that blocks moving on until a confirmation checkbox is ticked, then
 * passes the Wi-Fi credentials and a device type to the AP-mode setup screen. onCreate resolves
 * devType, then calls initView, initData and setListener in that order; the order matters because
 * the last two use the views that initView finds. initData loads the SSID and password from the
 * intent and sets the Next button's first enabled state. The checkbox, the reset row and the Next
 * button share one state: whether tvNext is enabled, which follows the checkbox.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcDeviceResetForXunMei extends Activity implements View.OnClickListener {
	private ImageView backImg;
	private Context mContext;
	private RelativeLayout rlNext;
	private String currentWifiSSID;
	private String currentWifiPwd;
	private RelativeLayout rr_light_reset;
	private TextView tvNext;
	private CheckBox cbSelect;
	private ImageView iv_net_gate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_reset);
		mContext =this;
		// Registered with the shared activity tracker here and handed back to it in onDestroy, so
		// the two calls stay paired.
		ActivityManagerUtils.getInstance().addActivity(this);

		// A missing or empty devType extra becomes "0", so the value passed to AP-mode setup is
		// never null or empty; this overrides the field's "" initializer, which runs before
		// onCreate.
		if (getIntent().getStringExtra("devType") != null
				&& !getIntent().getStringExtra("devType").equals("")) {
			devType = getIntent().getStringExtra("devType");
		} else {
			devType = "0";
		}
		
		initView();
		initData();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		backImg=(ImageView) findViewById(R.id.back_img);
		rlNext=(RelativeLayout) findViewById(R.id.rl_next);
		rr_light_reset= (RelativeLayout) findViewById(R.id.rr_light_reset);
		tvNext=(TextView) findViewById(R.id.tv_next);

		cbSelect=(CheckBox)findViewById(R.id.cb_select);
		
		iv_net_gate=(ImageView) findViewById(R.id.iv_net_gate);
		iv_net_gate.setBackground(getResources().getDrawable(R.drawable.iv_wifi_configure_reset));
	}
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, the SSID and password stay null and are forwarded as null when Next is
		// pressed.
		if(bundle!=null){
			currentWifiSSID = bundle.getString("currentWifiSSID");
			currentWifiPwd = bundle.getString("currentWifiPwd");
		}
	
		// 根据勾选状态设置“下一步按钮”是否可点击
		if (cbSelect.isChecked()) {
			// Only the enabled state is set here; the blue or gray background is applied only once
			// the checkbox changes, so until then the layout's own background shows.
			tvNext.setClickable(true);
			tvNext.setEnabled(true);
		}else{
			tvNext.setClickable(false);
			tvNext.setEnabled(false);
		}
	
	}
	private void setListener() {
		backImg.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		cbSelect.setOnCheckedChangeListener(checkChangeListener());
		rr_light_reset.setOnClickListener(this);
	}

	private CompoundButton.OnCheckedChangeListener checkChangeListener() {
		// Runs whenever the check state changes, whether by tapping the box or by setChecked from
		// the reset row, and keeps Next's enabled state and colour in step with the box.
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 设置“下一步按钮”可以点击，改变背景色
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
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_next:
			// AP模式配置
			Intent intent = new Intent(mContext, AcAPModeConfigurWifi.class);
			// Forwards the credentials under the same keys this screen received, plus devType;
			// finish() afterwards drops this screen from the back stack.
			Bundle bundle =new Bundle();
			bundle.putString("currentWifiSSID", currentWifiSSID);
			bundle.putString("currentWifiPwd", currentWifiPwd);
			bundle.putString("devType", devType);
			intent.putExtras(bundle);
			startActivity(intent);
		 	finish();
			break;
		case R.id.rr_light_reset:
			// 切换勾选状态，并同步“下一步按钮”的状态
			if(cbSelect.isChecked()){
				
				tvNext.setClickable(false);
				tvNext.setEnabled(false);
				tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_gray_style));
				// setChecked changes the state, so the checkbox listener also runs and repeats the
				// button updates made just above; both paths set the same values.
				cbSelect.setChecked(false);
			}else{
				
				tvNext.setClickable(true);
				tvNext.setEnabled(true);
				tvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_blue_style));
				cbSelect.setChecked(true);
			}

			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}
	private String devType = "";
}
