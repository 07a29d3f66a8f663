/*
 * Returns the chosen quality to the activity that started it for a result, then closes. Each of
 * the three quality buttons passes its fixed code to select, which sets RESULT_OK with the
 * "quality" extra.
 */
package com.activity.add_device_4g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldazo.cloudviews.R;

/**
 * Picks the quality of a 4G plan schedule. Returns "quality": "1" high, "2" middle, "3" low.
 */
public class AcSelectQualityFor4G extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_quality_4g);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_quality_high).setOnClickListener(this);
		findViewById(R.id.tv_quality_middle).setOnClickListener(this);
		findViewById(R.id.tv_quality_low).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quality_high:
			select("1");
			break;
		case R.id.tv_quality_middle:
			select("2");
			break;
		case R.id.tv_quality_low:
			select("3");
			break;
		// Any other click, which here means the back button, cancels with no data, so callers must
		// check the result code.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void select(String quality) {
		Intent data = new Intent();
		data.putExtra("quality", quality);
		setResult(RESULT_OK, data);
		finish();
	}
}
