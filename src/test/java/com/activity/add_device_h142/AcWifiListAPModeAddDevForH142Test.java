/*
 * Drives the app through its add-device screens against a simulated doorbell that can show an
 * access point, a simulated cloud, and a phone whose Wi-Fi the test switches between networks.
 * Each test logs Ann in first. It then reaches the add screens from the main activity through
 * chooseAdd and open and joins the device's access point. Finally it checks the result on the
 * cloud, on the doorbell or in the phone's stored local list. The one doorbell also serves the 4G
 * case under another access-point name, and it is taken offline after every test.
 */
package com.activity.add_device_h142;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AcAPConnectWifiTest;
import com.activity.AcAddDevices;
import com.activity.AcChooseAddWay;
import com.activity.AcConfigurFinish;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.activity.add_device_4g.AcAPConnectWifiFor4G;
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.daldazo.cloudviews.R;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;
import com.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cloud.CloudServer;

/** Adding an H142 doorbell (to the cloud, or kept on the phone for the LAN) and a 4G device, each in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class AcWifiListAPModeAddDevForH142Test {
	/**
	 * The ID the doorbell reports; the cloud record, the phone's stored local IDs and the local
	 * row label DID-CH1 are all checked against it.
	 */
	private static final String DID = "BELL-000888-ABCDE";
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", 0xFF2850DC, "246810");
	private MainActivity main;

	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// HomeNet is the network the phone has to come back to after the access-point step before
		// the cloud checks pass.
		phone.wifi("HomeNet", "HomeNet", "Cafe");
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
	}

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void toTheCloudTheDoorbellJoinsTheNetworkChosenAndIsAddedAsNamed() {
		doorbell.apMode("IPC-Belling-0888");
		for (int i = 1; i <= 30; i++) // a busy street: the list of networks takes more than one TCP segment
			doorbell.networks.add("Neighbour-" + i);
		chooseAdd(R.id.add_dev_h142_lin);
		open(AcAddSelectForH142.class).findViewById(R.id.tv_front).performClick();
		AcDeviceResetForH142 reset = open(AcDeviceResetForH142.class);
		reset.findViewById(R.id.rr_light_reset).performClick();
		reset.findViewById(R.id.tv_next).performClick();
		open(AcAPConnectWifiForH142.class).findViewById(R.id.rl_next).performClick();
		phone.join("IPC-Belling-0888");

		AcWifiListAPModeAddDevForH142 select = open(AcWifiListAPModeAddDevForH142.class);
		ListView seen = (ListView) select.findViewById(R.id.mListWifi);
		// Thirty-two rows means the whole list arrived, the thirty Neighbour names included, so a
		// list spread over several segments has been put back together.
		assertTrue(phone.await(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 32, Duration.ofSeconds(10)));
		// Picking the first row opens the key dialog; the key typed there is later compared with
		// the key the doorbell stored.
		seen.performItemClick(seen.getAdapter().getView(0, null, seen), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_input)).setText("homekey1");
		ask.findViewById(R.id.tv_confirm).performClick();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// After the doorbell takes the key, the phone must be back on HomeNet within 15 seconds,
		// and the flow must reach the finish screen within 40.
		assertTrue(phone.await(() -> wifi.getConnectionInfo().getSSID().contains("HomeNet"), Duration.ofSeconds(15)));
		assertTrue(phone.runUntil(AcConfigurFinish.class, Duration.ofSeconds(40)) != null);

		AcAPConnectWifiTest.name(phone, DID, "Gate");
		assertTrue(phone.await(() -> CloudServer.device(DID) != null, Duration.ofSeconds(10)));
		assertEquals("Gate", CloudServer.device(DID).get("devname"));
		assertEquals("homekey1", doorbell.wifiKey);
		String keys = CloudServer.device(DID).get("devinnerinfo");
		// The device's devinnerinfo value from the cloud must appear in no captured log message.
		assertTrue("the device's keys are in the log", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(keys)));
	}

	@Test
	public void onTheLanTheDoorbellIsKeptOnThePhoneAndItsLiveViewPlays() {
		doorbell.apMode("IPC-Belling-0888");
		// The app runs for 300 ms between the AP-link tap and the local-add tap.
		main.findViewById(R.id.ll_ap_link).performClick();
		phone.run(Duration.ofMillis(300));
		main.findViewById(R.id.tv_add_local_dev).performClick();
		open(AcAPConnectWifiForH142.class);
		phone.join("IPC-Belling-0888");

		// The LAN path must end on the Belling player with the doorbell streaming and its ID saved
		// under localDevidsJson.
		assertTrue(phone.await(() -> phone.current() instanceof AcVideoPlayForBelling, Duration.ofSeconds(20)));
		assertTrue(phone.await(doorbell::isStreaming, Duration.ofSeconds(15)));
		assertTrue(SharedPreferencesUtils.getString(main, "localDevidsJson", "").contains(DID));
		// Closing the player returns to main, whose local list must then hold exactly one row,
		// labelled with the ID plus -CH1.
		phone.current().finish();
		ListView local = (ListView) main.findViewById(R.id.lv_local_dev);
		assertTrue(phone.await(() -> local.getAdapter().getCount() == 1, Duration.ofSeconds(5)));
		assertEquals(DID + "-CH1", ((TextView) local.getAdapter().getView(0, null, local).findViewById(R.id.dev_name)).getText()
				.toString());
	}

	@Test
	public void a4gDeviceIsAddedOnItsOwnNetworkAndReachesTheCloudOnceThePhoneIsBackHome() {
		doorbell.apMode("MIFI-0888");
		chooseAdd(R.id.ll_add_dev_4G_test);
		open(AcAPConnectWifiFor4G.class).findViewById(R.id.rl_next).performClick();
		phone.join("MIFI-0888");
		// The 4G flow returns to main while the phone is still on the device's network; the cloud
		// is checked for the device only after the phone rejoins HomeNet, and it must carry the
		// name 4G Test Device.
		assertTrue(phone.await(() -> phone.current() == main, Duration.ofSeconds(20)));

		phone.join("HomeNet");
		assertTrue(phone.await(() -> CloudServer.device(DID) != null, Duration.ofSeconds(10)));
		assertEquals("4G Test Device", CloudServer.device(DID).get("devname"));
	}

	/**
	 * Opens the add flow from main's title button, picks the new-device entry, then taps the add
	 * way given by its view ID.
	 */
	private void chooseAdd(int way) {
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(way).performClick();
	}

	/**
	 * Runs the app for up to two seconds until the given screen is on top, failing with that
	 * screen's simple name if it never opens.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}
}
