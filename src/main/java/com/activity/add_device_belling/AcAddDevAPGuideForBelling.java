/*
 * Collects a name for the doorbell and passes it, with devType, to AcAddDevSelectWifiForBelling.
 * The Wi-Fi settings button opens the system screen so the user can join the device's hotspot.
 * This screen does not finish when moving on, so it stays in the back stack under the next step.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;
import com.util.GLog;

/**
 * AP-mode guide for the doorbell: the user resets it, joins its hotspot and names it; the next
 * step (AcAddDevSelectWifiForBelling) talks to it over that hotspot.
 */
public class AcAddDevAPGuideForBelling extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();

	private EditText et_dev_name;
	private String devType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_dev_ap_guide_belling);
		ActivityManagerUtils.getInstance().addActivity(this);
		devType = getIntent().getStringExtra("devType");
		// A missing or empty devType defaults to "1", so the next screen always gets a value.
		if (devType == null || devType.equals("")) {
			devType = "1";
		}
		et_dev_name = (EditText) findViewById(R.id.et_dev_name);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_wifi_settings).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		GLog.I(TAG, "onCreate devType=" + devType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_wifi_settings:
			// Opens the system Wi-Fi settings; this screen stays underneath and the user comes
			// back with the back key.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.tv_next:
			String addName = et_dev_name.getText().toString().trim();
			// The name is trimmed; blank input shows an error on the field and does not move on.
			if (addName.equals("")) {
				et_dev_name.setError(getString(R.string.name_can_not_be_empty));
				et_dev_name.requestFocus();
				return;
			}
			Intent intent = new Intent(this, AcAddDevSelectWifiForBelling.class);
			intent.putExtra("addName", addName);
			intent.putExtra("devType", devType);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Handed back to ActivityManagerUtils, with which onCreate registered this screen.
		ActivityManagerUtils.getInstance().finishActivity(this);
	}
}
