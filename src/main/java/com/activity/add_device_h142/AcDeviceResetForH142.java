/*
 * Reset guidance screen that decides whether the device will be added as "WanNet" or "LanNet". A
 * checkbox, or a tap on its surrounding row, records the choice. Next opens AcAPConnectWifiForH142
 * with addName, devType, that netFlag and from "Activity", then closes this screen. Checked means
 * "WanNet" and unchecked means "LanNet", and the box starts unchecked.
 */
package com.activity.add_device_h142;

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
import com.util.GLog;

public class AcDeviceResetForH142 extends Activity implements View.OnClickListener {
	private Context mContext;
	private TextView tvNext;
	private ImageView backImg;
	private RelativeLayout rlNext;
	private String devType = "";
	protected boolean buttonIsChecked = false;
	private String currentWifiSSID;
	private String currentWifiPwd;
	/**
	 * The initial "WanNet" is never sent as is. Next recomputes it from buttonIsChecked, so an
	 * untouched box sends "LanNet".
	 */
	protected String netFlag = "WanNet";
	private ImageView iv_net_gate;
	private String TAG = this.getClass().getSimpleName();
	private CheckBox cbSelect;
	private String addName = "";
	private RelativeLayout rr_light_reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_reset_h142);
		initView();
		initData();
		setListener();

	}

	private void initView() {
		mContext = this;
		ActivityManagerUtils.getInstance().addActivity(this);

		backImg = (ImageView) findViewById(R.id.back_img);
		rlNext = (RelativeLayout) findViewById(R.id.rl_next);
		rr_light_reset = (RelativeLayout) findViewById(R.id.rr_light_reset);
		tvNext = (TextView) findViewById(R.id.tv_next);
		cbSelect = (CheckBox) findViewById(R.id.cb_select);
		iv_net_gate = (ImageView) findViewById(R.id.iv_net_gate);
		iv_net_gate.setBackground(getResources().getDrawable(R.drawable.add_dev_h264_setting));
	}

	private void initData() {

		// A missing or empty "devType" extra falls back to "1", which is then forwarded on Next.
		if (getIntent().getStringExtra("devType") == null || getIntent().getStringExtra("devType").equals("")) {
			devType = "1";
		} else {
			devType = getIntent().getStringExtra("devType");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Null if the extras lack "addName". The value is passed through unchanged to the next
			// screen.
			addName = getIntent().getStringExtra("addName");
		}

	}

	private void setListener() {
		backImg.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		cbSelect.setOnCheckedChangeListener(checkChangeListener());
		rr_light_reset.setOnClickListener(this);
	}

	private CompoundButton.OnCheckedChangeListener checkChangeListener() {
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonIsChecked = isChecked;
				if (isChecked) {
					netFlag = "WanNet";
				} else {
					netFlag = "LanNet";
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
		case R.id.tv_next:
			GLog.I(TAG, "case R.id.tv_next:点击了 111 buttonIsChecked=" + buttonIsChecked);
			// Recomputed here because the change listener never fires while the box is left at its
			// default, in which case netFlag would still hold "WanNet".
			if (buttonIsChecked) {
				GLog.I(TAG, "case R.id.tv_next:点击了 222");
				netFlag = "WanNet";
			} else {
				GLog.I(TAG, "case R.id.tv_next:点击了 333");
				netFlag = "LanNet";
			}
			Intent intent = new Intent(mContext, AcAPConnectWifiForH142.class);
			GLog.I(TAG, "case R.id.tv_next:点击了 444 netFlag=" + netFlag);
			Bundle bundle = new Bundle();
			bundle.putString("addName", addName);
			bundle.putString("devType", devType);
			bundle.putString("netFlag", netFlag);
			// "Activity" makes the next screen route "LanNet" to the non-Local Wi-Fi list.
			bundle.putString("from", "Activity");
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing returns request 1000 to AcAddSelectForH142, which then finishes too,
			// leaving AcAPConnectWifiForH142 on top.
			finish();
			break;
		case R.id.rr_light_reset:
			// The row acts as a larger tap target. setChecked fires the change listener, so
			// buttonIsChecked and netFlag update the same way as a direct tap on the box.
			if (cbSelect.isChecked()) {
				cbSelect.setChecked(false);
			} else {
				cbSelect.setChecked(true);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}

}
