// Stand-in for the light-camera demo SDK's live screen (PlayVRActivity): it names the device it was opened for (Intent
// extras "devGid" and "recordName"), starts the device's live stream through the vstc2 NativeCaller stand-in, shows
// each frame the library hands on (I420, turned into a bitmap here) and has buttons that turn the camera and switch
// its lamp.
package com.ipcamera.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc2.nativecaller.NativeCaller;

public class PlayVRActivity extends Activity implements BridgeService.PlayInterface {
	private String did;
	private ImageView picture;
	private boolean light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		did = getIntent().getStringExtra("devGid");
		String name = getIntent().getStringExtra("recordName");
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText((name != null ? name + "\n" : "") + "Device: " + (did != null ? did : "unknown"));
		screen.addView(text);
		picture = new ImageView(this);
		screen.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		String[] names = { "Up", "Down", "Left", "Right" };
		final int[] commands = { NativeCaller.PTZ_UP, NativeCaller.PTZ_DOWN, NativeCaller.PTZ_LEFT, NativeCaller.PTZ_RIGHT };
		for (int i = 0; i < names.length; i++) {
			final int command = commands[i];
			button(buttons, names[i]).setOnClickListener(v -> NativeCaller.PPPPPTZControl(did, command));
		}
		button(buttons, "Light").setOnClickListener(v -> {
			if (NativeCaller.PPPPCameraControl(did, NativeCaller.CONTROL_LIGHT, light ? 0 : 1) == 0)
				light = !light;
		});
		screen.addView(buttons);
		setContentView(screen);
		BridgeService.setPlayInterface(this);
		NativeCaller.StartPPPPLivestream(did, 10, 1);
	}

	private Button button(LinearLayout row, String name) {
		Button button = new Button(this);
		button.setText(name);
		row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	@Override
	protected void onDestroy() {
		NativeCaller.StopPPPPLivestream(did);
		BridgeService.setPlayInterface(null);
		super.onDestroy();
	}

	@Override
	public void callBackVideoData(String did, byte[] yuv, int width, int height) {
		int[] argb = new int[width * height];
		int uPlane = width * height, vPlane = uPlane + uPlane / 4;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * (width / 2) + x / 2;
				int l = 298 * ((yuv[y * width + x] & 0xFF) - 16);
				int u = (yuv[uPlane + c] & 0xFF) - 128, v = (yuv[vPlane + c] & 0xFF) - 128;
				argb[y * width + x] = 0xFF000000 | clamp(l + 409 * v + 128) << 16
						| clamp(l - 100 * u - 208 * v + 128) << 8 | clamp(l + 516 * u + 128);
			}
		}
		final Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		runOnUiThread(() -> picture.setImageBitmap(frame));
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value >> 8));
	}
}
