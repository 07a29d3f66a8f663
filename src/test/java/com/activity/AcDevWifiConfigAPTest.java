/*
 * Walks the whole AP-mode add flow for a second camera through the app's screens, with the
 * account's first camera already registered and switched on. The phone is given its Wi-Fi
 * networks, and the new camera is put into AP mode under its own SSID. The test steps through the
 * add screens with open, then joins that SSID. On the Wi-Fi configuration screen it checks the
 * network list, the back key and the empty-password case, then sends a key. It expects the camera
 * to leave AP mode, the phone to rejoin HomeNet and the new device to be named and stored on the
 * server.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.add_device_vr.AcAPConnectWifiForVR;
import com.activity.add_device_vr.AcAddVRDevStep1;
import com.activity.add_device_vr.AcAddVRDevReset;
import com.activity.add_device_vr.AcAddVRDevStep2;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/**
 * Adding a smart Wi-Fi camera in AP mode: the phone joins the camera's access point, where the LAN search finds that
 * camera alone (not the account's camera on at home), and the camera is told the network.
 */
@RunWith(RobolectricTestRunner.class)
public class AcDevWifiConfigAPTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * Single-channel camera that is being added; it is only ever put into AP mode and never
	 * switched on as a home device.
	 */
	private final GlnkCamera camera = new GlnkCamera("GLNK000200", "admin", "admin", 1);
	/**
	 * Already registered as Hall, with the same password as its server record, so its row can come
	 * up online beside the new one.
	 */
	private final GlnkCamera atHome = new GlnkCamera("GLNK000100", "admin", "home123", 1);

	/**
	 * Both simulated cameras are switched off after every test, even a failed one.
	 */
	@After
	public void tearDown() {
		camera.switchOff();
		atHome.switchOff();
	}

	@Test
	public void theCameraTakesTheNetworkItSeesWithAPasswordAndIsAddedAsNamedBesideTheOneAtHome() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000100", "Hall", "home123", "0", "6", null);
		atHome.switchOn();
		phone.wifi("HomeNet", "HomeNet", "Cafe");
		camera.apMode("IPC-GLNK000200-123456");
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(R.id.add_dev_smart_wifi_camera_lin).performClick();
		open(AcAddVRDevStep1.class).findViewById(R.id.tv_next).performClick();
		open(AcAddVRDevStep2.class).findViewById(R.id.rl_bottom).performClick();
		AcAddVRDevReset reset = open(AcAddVRDevReset.class);
		reset.findViewById(R.id.light_rr).performClick();
		reset.findViewById(R.id.tv_next).performClick();
		open(AcAPConnectWifiForVR.class).findViewById(R.id.rl_next).performClick();
		phone.join("IPC-GLNK000200-123456");

		AcDevWifiConfigAP config = phone.runUntil(AcDevWifiConfigAP.class, Duration.ofSeconds(10));
		ListView seen = (ListView) config.findViewById(R.id.list_wifi);
		// The adapter stays null until the screen has a scan result, so the null check keeps the
		// count call from throwing while the screen waits; two rows are expected.
		assertTrue(phone.await(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2, Duration.ofSeconds(10)));
		// A full down-and-up pair is sent as a real key press, and the screen is expected to ask a
		// question instead of finishing.
		config.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		config.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("Back left before its question was answered", config.isFinishing());
		// Closing the question first makes the next getLatestDialog return the password prompt
		// opened by the row click.
		ShadowDialog.getLatestDialog().dismiss();
		seen.performItemClick(seen.getAdapter().getView(0, null, seen), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText key = (EditText) ask.findViewById(R.id.et_input);
		// Confirming with an empty field is expected to put the password_is_empty text into the
		// field's hint and not send anything.
		ask.findViewById(R.id.tv_confirm).performClick();
		assertEquals(config.getString(R.string.password_is_empty), String.valueOf(key.getHint()));

		key.setText("homekey1");
		ask.findViewById(R.id.tv_confirm).performClick();
		// The camera drops its AP SSID once it has taken the network, and only then does the phone
		// go back to HomeNet.
		assertTrue(phone.await(() -> camera.apSsid == null, Duration.ofSeconds(10)));
		phone.join("HomeNet");
		assertTrue(phone.runUntil(AcConfigurFinish.class, Duration.ofSeconds(40)) != null);
		AcAPConnectWifiTest.name(phone, "GLNK000200", "Garden");
		assertTrue(phone.await(() -> CloudServer.device("GLNK000200") != null, Duration.ofSeconds(10)));
		// The new device is expected to be stored with extend 6, the same value Hall was added
		// with.
		assertEquals("6", CloudServer.device("GLNK000200").get("extend"));
		GlnkRows.onlineRow(phone, main, "Garden-CH1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1");
		// The camera got exactly the typed key, which shows the rejected empty attempt left
		// nothing behind.
		assertEquals("homekey1", camera.wifiKey);
	}

	/**
	 * Waits up to 2 simulated seconds for the screen and fails with its simple class name if it
	 * never becomes current.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}
}
