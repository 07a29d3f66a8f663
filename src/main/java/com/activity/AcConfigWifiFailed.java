package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;
import com.util.GLog;

/**
 * Shown when a device could not be put on Wi-Fi or added. The user tries an add flow again, adds
 * the device by its UID when it is on the network by cable, or goes back to the device list.
 */
public class AcConfigWifiFailed extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();

	private String from;
	private String devType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_config_wifi_failed);
		ActivityManagerUtils.getInstance().addActivity(this);
		readExtras(getIntent());
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_retry).setOnClickListener(this);
		findViewById(R.id.tv_add_net_dev).setOnClickListener(this);
		findViewById(R.id.tv_back_home).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Callers start this screen with CLEAR_TOP | SINGLE_TOP, so a second failure lands here.
		super.onNewIntent(intent);
		readExtras(intent);
	}

	private void readExtras(Intent intent) {
		from = intent.getStringExtra("from");
		devType = intent.getStringExtra("devType");
		GLog.I(TAG, "from=" + from + " devType=" + devType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_retry:
			startActivity(new Intent(this, AcChooseAddWay.class));
			finish();
			break;
		case R.id.tv_add_net_dev:
			Intent intent = new Intent(this, AcAddNetDev.class);
			intent.putExtra("devType", devType);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_back_home:
			Intent home = new Intent(this, MainActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(home);
			ActivityManagerUtils.getInstance().finishAllActivityOutside(MainActivity.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerUtils.getInstance().finishActivity(this);
	}
}
