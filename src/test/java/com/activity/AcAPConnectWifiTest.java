/*
 * Robolectric tests that drive the gateway-pairing screens end to end against the test CloudServer
 * and a simulated GlnkCamera. Setup registers one user, gives the phone its networks and logs in.
 * Each test then takes the common path built by toPairing and differs only in how the camera
 * receives the network: by joining the camera's access point, or by sound. Both tests end in name,
 * and then check the cloud record, the online row and what the camera stored. The camera is
 * switched off after every test so its state does not carry over, and name is public and static so
 * other add-flow tests can reuse it.
 */
package com.activity;

import static com.activity.AcDevConfigTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Adding a Goolink gateway: the phone on the home network, the camera new in its box, the account empty. */
@RunWith(RobolectricTestRunner.class)
public class AcAPConnectWifiTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * A one-channel camera that starts unpowered; each test puts it into the pairing mode it needs
	 * before the app looks for it.
	 */
	private final GlnkCamera camera = new GlnkCamera("GLNK000100", "admin", "admin", 1);
	private MainActivity main;

	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// The add screen later expects HomeNet prefilled, so the first name given here is the
		// network the phone is on.
		phone.wifi("HomeNet", "HomeNet", "Cafe");
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void inApModeTheGatewayJoinsTheHomeNetworkAndIsAddedAsNamed() {
		camera.apMode("RouterSet-0100");
		AcAPConnectWifi connect = toPairing("HomeNet", "homekey1", true);
		// A volume key press must not finish the pairing screen.
		connect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse("a volume key closed the screen", connect.isFinishing());
		connect.findViewById(R.id.rl_next).performClick();
		// Lets the click's work run, so that the request to open the system Wi-Fi settings is
		// recorded before it is checked.
		phone.run(Duration.ofMillis(200));
		assertTrue(phone.otherApps().stream().anyMatch(i -> Settings.ACTION_WIFI_SETTINGS.equals(i.getAction())));
		// The phone joins the camera's own access point, which is the step that lets the app hand
		// over the home network.
		phone.join("RouterSet-0100");

		name(phone, "GLNK000100", "Porch");
		// The cloud record only appears after save on the naming screen, so this waits up to ten
		// seconds.
		assertTrue(phone.await(() -> CloudServer.device("GLNK000100") != null, Duration.ofSeconds(10)));
		assertEquals("Porch", CloudServer.device("GLNK000100").get("devname"));
		// A one-channel device's row is its name plus "-CH1".
		GlnkRows.onlineRow(phone, main, "Porch-CH1");
		assertEquals("HomeNet", camera.networks.get(0));
		assertEquals("homekey1", camera.wifiKey);
		// No log message may contain the Wi-Fi password typed on the pairing screen.
		assertTrue("the Wi-Fi key is in the log", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("homekey1")));
	}

	@Test
	public void bySoundWaveTheGatewayHearsTheNetworkAndAnswersWithItsId() {
		// listen puts the camera in sound mode instead of access-point mode, so no Wi-Fi settings
		// or join step follows.
		camera.listen();
		AcAPConnectWifi connect = toPairing("Cafe", "homekey1", false);
		connect.findViewById(R.id.tv_smart_link_connect).performClick();
		AcConnectWifi sound = phone.runUntil(AcConnectWifi.class, Duration.ofSeconds(2));
		sound.findViewById(R.id.circle_progress_bar).performClick();

		name(phone, "GLNK000100", "Hall");
		assertTrue(phone.await(() -> CloudServer.device("GLNK000100") != null, Duration.ofSeconds(10)));
		GlnkRows.onlineRow(phone, main, "Hall-CH1");
		// Cafe replaced the prefilled HomeNet in toPairing, so the camera got the typed network
		// and not the phone's current one.
		assertEquals("Cafe", camera.networks.get(0));
		assertEquals("homekey1", camera.wifiKey);
	}

	/** From the empty device list to the gateway's pairing screen, the network's name and password typed (and the reset help read). */
	private AcAPConnectWifi toPairing(String network, String key, boolean resetHelp) {
		// The empty-list prompt is only checked once the list has loaded empty; clicking it starts
		// the add flow.
		assertTrue(phone.await(() -> main.findViewById(R.id.txt_dev_null).isShown(), Duration.ofSeconds(5)));
		main.findViewById(R.id.txt_dev_null).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(R.id.add_dev_gateway_lin).performClick();
		AcChooseDeviceLinkWifi link = open(AcChooseDeviceLinkWifi.class);
		// The name field starts out holding the network the phone is on, and is then overwritten
		// with the one given.
		assertEquals("HomeNet", text(link, R.id.et_wifi_name));
		((EditText) link.findViewById(R.id.et_wifi_name)).setText(network);
		((EditText) link.findViewById(R.id.et_wifi_pwd)).setText(key);
		link.findViewById(R.id.rl_next).performClick();
		AcAPModeConfigurWifi ap = open(AcAPModeConfigurWifi.class);
		// With resetHelp the flow detours through the reset instructions and back. The pairing
		// screen reached afterwards is looked up again rather than reusing the first instance.
		if (resetHelp) {
			ap.findViewById(R.id.rl_bottom).performClick();
			AcDeviceResetForXunMei reset = open(AcDeviceResetForXunMei.class);
			reset.findViewById(R.id.rr_light_reset).performClick();
			reset.findViewById(R.id.tv_next).performClick();
			// Gives the reset screen's next step time to return before the pairing screen is
			// looked up again.
			phone.run(Duration.ofMillis(200));
			ap = open(AcAPModeConfigurWifi.class);
		}
		ap.findViewById(R.id.light_rr).performClick();
		ap.findViewById(R.id.tv_next).performClick();
		return open(AcAPConnectWifi.class);
	}

	/**
	 * Fails with the screen's class name when runUntil yields null within two seconds, instead of
	 * failing with a NullPointerException at the next findViewById.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}

	/** The last step of every add flow: the device's id shown, the name typed, saved. */
	public static void name(AppRunner phone, String uid, String name) {
		// Waits on whichever screen is current, because the naming screen follows connection steps
		// of differing length; twenty seconds covers the slowest flow.
		assertTrue("no naming screen", phone.await(() -> phone.current() instanceof AcConfigurFinish, Duration.ofSeconds(20)));
		Activity finish = phone.current();
		// The naming screen must show the id the camera reported.
		assertEquals(uid, text(finish, R.id.et_device_uid));
		AppRunner.type(finish.findViewById(R.id.et_device_name), name);
		finish.findViewById(R.id.tv_save).performClick();
	}
}
