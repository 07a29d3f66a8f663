// Stand-in for the light-camera demo SDK's panorama live screen (PlayVRActivity). No such camera exists here, so it is
// a plain screen that names the device it was opened for (Intent extras "devGid" and "recordName").
package com.ipcamera.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PlayVRActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String did = getIntent().getStringExtra("devGid");
		String name = getIntent().getStringExtra("recordName");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText((name != null ? name + "\n" : "") + "Device: " + (did != null ? did : "unknown"));
		setContentView(text);
	}
}
