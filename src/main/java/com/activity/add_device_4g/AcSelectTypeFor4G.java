/*
 * Returns the chosen record type to the activity that started it for a result, then closes. Each
 * type button passes its fixed code to select, which sets RESULT_OK with the "type" extra.
 */
package com.activity.add_device_4g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldazo.cloudviews.R;

/**
 * Picks what a 4G plan schedule records. Returns "type": "1" screenshot, "2" video.
 */
public class AcSelectTypeFor4G extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_type_4g);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_type_screenshot).setOnClickListener(this);
		findViewById(R.id.tv_type_video).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type_screenshot:
			select("1");
			break;
		case R.id.tv_type_video:
			select("2");
			break;
		// The back button ends up here and cancels with no data, so callers must check the result
		// code.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void select(String type) {
		Intent data = new Intent();
		data.putExtra("type", type);
		setResult(RESULT_OK, data);
		finish();
	}
}
