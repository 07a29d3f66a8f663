/*
 * Takes a device UID and passes it on, with devType, to AcConfigurFinish. The UID field is filled
 * by typing or by the "gid" extra that LanSearchActivity returns. The next button checks the
 * trimmed text before leaving. The screen is registered with ActivityManagerUtils in onCreate and
 * handed back to it in onDestroy.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldazo.cloudviews.R;
import com.util.ActivityManagerUtils;
import com.util.GLog;

/**
 * Adds a device that is already on the network: its UID is typed in or picked from a LAN search,
 * then AcConfigurFinish names it and adds it to the account.
 */
public class AcAddNetDev extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Checked in onActivityResult, so only the LAN-search result can fill the UID field.
	 */
	private static final int REQ_LAN_SEARCH = 1;

	private EditText et_dev_uid;
	private String devType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_net_dev);
		ActivityManagerUtils.getInstance().addActivity(this);
		// May be null; it is forwarded unchanged to AcConfigurFinish.
		devType = getIntent().getStringExtra("devType");
		et_dev_uid = (EditText) findViewById(R.id.et_dev_uid);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_lan_search).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		GLog.I(TAG, "onCreate devType=" + devType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_lan_search:
			startActivityForResult(new Intent(this, LanSearchActivity.class), REQ_LAN_SEARCH);
			break;
		case R.id.tv_next:
			String uid = et_dev_uid.getText().toString().trim();
			// The text is trimmed first, so a UID of only spaces is rejected too; the error stays
			// on the field and nothing is started.
			if (uid.equals("")) {
				et_dev_uid.setError(getString(R.string.dev_uid_cannot_be_empty));
				et_dev_uid.requestFocus();
				return;
			}
			Intent intent = new Intent(this, AcConfigurFinish.class);
			intent.putExtra("uid", uid);
			// Sends the simple class name, "AcAddNetDev", as the sender.
			intent.putExtra("from", TAG);
			intent.putExtra("devType", devType);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or one without data, leaves whatever the user typed.
		if (requestCode == REQ_LAN_SEARCH && resultCode == RESULT_OK && data != null) {
			et_dev_uid.setText(data.getStringExtra("gid"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerUtils.getInstance().finishActivity(this);
	}
}
