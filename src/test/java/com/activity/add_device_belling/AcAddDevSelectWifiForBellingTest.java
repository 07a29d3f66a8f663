/*
 * Walks the AP-mode setup of a Belling doorbell. Logged in, the phone takes the add path, joins
 * the doorbell's access point, lists the networks the doorbell sees, and sends one with its key.
 * onTheDoorbellsAp prepares the account, the phone's networks and the doorbell in AP mode, then
 * drives the screens as far as the network list. One test completes the setup and checks the
 * device on CloudServer. The other leaves the screen right after sending, and checks that no
 * thread threw and that the key never reached the doorbell.
 */
package com.activity.add_device_belling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.AcAPConnectWifiTest;
import com.activity.AcAddDevices;
import com.activity.AcChooseAddWay;
import com.activity.AcConfigurFinish;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/** Adding a Belling doorbell in AP mode: the phone on the doorbell's access point tells it the home network. */
@RunWith(RobolectricTestRunner.class)
public class AcAddDevSelectWifiForBellingTest {
	private static final String DID = "BELL-000777-ABCDE";
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", 0xFF2850DC, "246810");

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void theDoorbellJoinsTheNetworkChosenWithAPasswordAndIsAddedWithItsKey() {
		AcAddDevSelectWifiForBelling select = onTheDoorbellsAp();
		ListView seen = (ListView) select.findViewById(R.id.mListWifi);
		// Row 0 is tapped, and the password dialog it opens is the latest dialog.
		seen.performItemClick(seen.getAdapter().getView(0, null, seen), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText key = (EditText) ask.findViewById(R.id.et_input);
		// Confirming with an empty field must set password_is_empty as the field's hint.
		ask.findViewById(R.id.tv_confirm).performClick();
		assertEquals(select.getString(R.string.password_is_empty), String.valueOf(key.getHint()));
		key.setText("homekey1");
		ask.findViewById(R.id.tv_confirm).performClick();

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Waits up to 15 s for the phone's Wi-Fi to report HomeNet again, after it joined the
		// doorbell's access point in onTheDoorbellsAp.
		assertTrue(phone.await(() -> wifi.getConnectionInfo().getSSID().contains("HomeNet"), Duration.ofSeconds(15)));
		assertEquals("homekey1", doorbell.wifiKey);
		assertTrue(phone.runUntil(AcConfigurFinish.class, Duration.ofSeconds(40)) != null);
		AcAPConnectWifiTest.name(phone, DID, "Porch");
		assertTrue(phone.await(() -> CloudServer.device(DID) != null, Duration.ofSeconds(10)));
		assertEquals(DID, CloudServer.device(DID).get("p2pid"));
		// replaceAll keeps only the text between "admin|" and the next quote in innerInfo. The
		// devinnerinfo stored on the server must contain that key.
		assertTrue(CloudServer.device(DID).get("devinnerinfo"), CloudServer.device(DID).get("devinnerinfo")
				.contains(doorbell.innerInfo().replaceAll(".*\"admin\\|([^\"]*)\".*", "$1")));
	}

	@Test
	public void leavingRightAfterTheNetworkIsChosenLeavesTheAppRunningAndTheChoiceUnsent() {
		// Catches any uncaught exception from any thread while the screen is left. The default
		// handler is restored in finally.
		AtomicReference<Throwable> died = new AtomicReference<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
		try {
			AcAddDevSelectWifiForBelling select = onTheDoorbellsAp();
			ListView seen = (ListView) select.findViewById(R.id.mListWifi);
			seen.performItemClick(seen.getAdapter().getView(0, null, seen), 0, 0);
			Dialog ask = ShadowDialog.getLatestDialog();
			((EditText) ask.findViewById(R.id.et_input)).setText("porchkey1");
			ask.findViewById(R.id.tv_confirm).performClick();
			// Leaves the screen straight after confirming, while the network choice may still be
			// in progress.
			select.findViewById(R.id.head_left).performClick();
			// The condition is never true, so this only runs the app for 4 s to let late work
			// finish or fail.
			phone.await(() -> false, Duration.ofSeconds(4));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The message shows the caught exception, if there is one.
		assertNull(String.valueOf(died.get()), died.get());
		// The key typed before leaving must not have reached the doorbell.
		assertFalse("porchkey1".equals(doorbell.wifiKey));
	}

	/** Logged in, the phone on the doorbell's access point: the screen that lists the networks the doorbell sees. */
	private AcAddDevSelectWifiForBelling onTheDoorbellsAp() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// Sets the networks the phone has; the first test later waits for the phone to be
		// connected to HomeNet again.
		phone.wifi("HomeNet", "HomeNet", "Cafe");
		// Puts the doorbell on its own access point, which the phone joins before Next is tapped.
		doorbell.apMode("Belling-0777");
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(R.id.add_dev_anni_belling_lin).performClick();
		AcAddDevAPGuideForBelling guide = open(AcAddDevAPGuideForBelling.class);
		((EditText) guide.findViewById(R.id.et_dev_name)).setText("Porch");
		// The phone joins the doorbell's access point after the name is typed and before Next.
		phone.join("Belling-0777");
		guide.findViewById(R.id.tv_next).performClick();

		AcAddDevSelectWifiForBelling select = open(AcAddDevSelectWifiForBelling.class);
		ListView seen = (ListView) select.findViewById(R.id.mListWifi);
		// Waits for two rows in the list. Next must stay hidden while no result has come back.
		assertTrue(phone.await(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2, Duration.ofSeconds(10)));
		assertFalse("Next shown before a result", select.findViewById(R.id.btn_next).isShown());
		return select;
	}

	/**
	 * Waits up to 2 s for the screen to become current, and fails with its name if it does not.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}
}
