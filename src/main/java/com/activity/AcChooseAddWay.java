/*
 * Shows a menu of device kinds to add; each row opens the matching setup screen and passes a
 * devType string extra. initViews binds the views, and every row plus the back icon share this
 * activity as click listener, with onClick dispatching by view id. The screen registers itself
 * with ActivityManagerUtils when created and is removed there in onDestroy. It does not finish
 * after starting a setup screen, so going back returns here.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.add_device_4g.AcAPConnectWifiFor4G;
import com.activity.add_device_belling.AcAddDevAPGuideForBelling;
import com.activity.add_device_h142.AcAddSelectForH142;
import com.activity.add_device_vr.AcAddVRDevStep1;
import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;

public class AcChooseAddWay extends Activity implements View.OnClickListener {

	private String TAG=getClass().getSimpleName();
	private Context mContext;
	private String devType="";
	private ImageView title_left_image;
	private LinearLayout add_dev_gateway_lin,add_dev_vrviews_lin,add_dev_wifinvr_lin
			,add_dev_card_machine_lin, add_dev_smart_wifi_camera_lin, add_dev_anni_belling_lin
			,add_dev_h142_lin, ll_add_dev_4G_test, ll_add_dev_ptz, ll_add_dev_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_choose);
		initViews();
		setListeners();
	}

	private void initViews() {
		mContext = this;
		// Registered here and removed in onDestroy, so ActivityManagerUtils tracks this screen for
		// its whole life.
		ActivityManagerUtils.getInstance().addActivity(this);
		title_left_image=(ImageView) findViewById(R.id.back_img);
		add_dev_gateway_lin=(LinearLayout)findViewById(R.id.add_dev_gateway_lin);
		add_dev_vrviews_lin=(LinearLayout)findViewById(R.id.add_dev_vrviews_lin);
		add_dev_wifinvr_lin=(LinearLayout)findViewById(R.id.add_dev_wifinvr_lin);
		add_dev_card_machine_lin = (LinearLayout) findViewById(R.id.add_dev_card_machine_lin);
		add_dev_smart_wifi_camera_lin = (LinearLayout) findViewById(R.id.add_dev_smart_wifi_camera_lin);
		add_dev_anni_belling_lin = (LinearLayout) findViewById(R.id.add_dev_anni_belling_lin);
		add_dev_h142_lin = (LinearLayout) findViewById(R.id.add_dev_h142_lin);
		ll_add_dev_4G_test = (LinearLayout) findViewById(R.id.ll_add_dev_4G_test);
		ll_add_dev_ptz = (LinearLayout) findViewById(R.id.ll_add_dev_ptz);
		ll_add_dev_light = (LinearLayout) findViewById(R.id.ll_add_dev_light);

	}

	private void setListeners() {
		title_left_image.setOnClickListener(this);
		add_dev_gateway_lin.setOnClickListener(this);
		add_dev_vrviews_lin.setOnClickListener(this);
		add_dev_wifinvr_lin.setOnClickListener(this);
		add_dev_card_machine_lin.setOnClickListener(this);
		add_dev_smart_wifi_camera_lin.setOnClickListener(this);
		add_dev_anni_belling_lin.setOnClickListener(this);
		add_dev_h142_lin.setOnClickListener(this);
		ll_add_dev_4G_test.setOnClickListener(this);
		ll_add_dev_ptz.setOnClickListener(this);
		ll_add_dev_light.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids not listed below fall through with no action.
		switch (v.getId()) {
			/** 返回 */
			case R.id.back_img:
				finish();
				break;

			/** 网关 wifi配网 */
			case R.id.add_dev_gateway_lin:
				// The gateway and light rows (devType "0" and "8") open the same screen, so the
				// extra is what tells them apart.
				intent = new Intent(AcChooseAddWay.this,AcChooseDeviceLinkWifi.class);
				intent.putExtra("devType","0");
				startActivity(intent);
				break;
			case R.id.add_dev_vrviews_lin:
				// Four rows open AcAddVRDevStep1, with devType "2", "5", "6" and "7", so the extra
				// is the only difference between those launches.
				intent = new Intent(AcChooseAddWay.this,AcAddVRDevStep1.class);
				intent.putExtra("devType","2");
				startActivity(intent);
				break;
			case R.id.add_dev_wifinvr_lin:
				intent = new Intent(AcChooseAddWay.this,AcAddNetDev.class);
				intent.putExtra("devType","3");
				startActivity(intent);
				break;
			/** 排队机 */
			case R.id.add_dev_card_machine_lin:
				intent = new Intent(AcChooseAddWay.this,AcAddVRDevStep1.class);
				intent.putExtra("devType","5");
				startActivity(intent);
				break;
			/** 智能摄像头 */
			case R.id.add_dev_smart_wifi_camera_lin:
				intent = new Intent(AcChooseAddWay.this, AcAddVRDevStep1.class);
				intent.putExtra("devType","6");
				startActivity(intent);
				break;
			case R.id.add_dev_anni_belling_lin:
				intent = new Intent(AcChooseAddWay.this, AcAddDevAPGuideForBelling.class);
				// The belling, H142 and 4G test rows all send devType "1" but to different
				// screens.
				intent.putExtra("devType","1");
				startActivity(intent);
				break;
			case R.id.add_dev_h142_lin:
				intent = new Intent(AcChooseAddWay.this, AcAddSelectForH142.class);
				intent.putExtra("devType","1");
				startActivity(intent);
				break;
			/**
			 * 测试使用
			 */
			case R.id.ll_add_dev_4G_test:
				intent = new Intent(AcChooseAddWay.this, AcAPConnectWifiFor4G.class);
				intent.putExtra("devType","1");
				// Only this row adds extras beyond devType: a fixed display name and the netFlag
				// value "LanNet".
				intent.putExtra("addName","4G Test Device");
				intent.putExtra("netFlag","LanNet");
				startActivity(intent);
				break;
			/**
			 * PTZ 球机
			 */
			case R.id.ll_add_dev_ptz:
				intent = new Intent(AcChooseAddWay.this, AcAddVRDevStep1.class);
				intent.putExtra("devType","7");
				startActivity(intent);
				break;
			case R.id.ll_add_dev_light:
				intent = new Intent(AcChooseAddWay.this,AcChooseDeviceLinkWifi.class);
				intent.putExtra("devType","8");
				startActivity(intent);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with addActivity in initViews, and runs before the framework's own teardown.
		ActivityManagerUtils.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
