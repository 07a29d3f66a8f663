/*
 * Exercises the settings screens of a Belling doorbell reached from the device list's hub. @Before
 * registers the account and the device on CloudServer and brings a simulated doorbell online. hub
 * logs in, keeps MainActivity in main and opens the hub from the row's settings button, and open
 * taps a hub row and waits for the screen it leads to. Each test changes a value through the
 * screens, checks it on the doorbell's fields, on CloudServer or on PushServer, and often reopens
 * the screen to see the value read back.
 */
package com.activity.add_device_belling;

import static com.activity.AcDevConfigTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AcChangeDevName;
import com.activity.AcVideoPlayTest;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import cloud.PushServer;

/** The settings of a Belling doorbell (type 1): logged in, the device-list row's settings button opens the hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcDevConfigForBellingTest {
	private static final String DID = "BELL-000123-ABCDE";
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", 0xFF2850DC, "246810");
	/**
	 * Set by hub, so every test calls hub before deleteFrom or before reading the list.
	 */
	private MainActivity main;

	/**
	 * Runs before each test, so the doorbell is the only device on the account when the list
	 * loads.
	 */
	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Front door", "", "0", "1", doorbell.innerInfo());
		doorbell.online();
	}

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void theHubShowsTheDoorbellAndARenameReachesTheServerAndTheList() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		assertEquals("HomeNet", text(hub, R.id.tvWifiName));
		AcChangeDevName rename = open(hub, R.id.rnl_dev_name, AcChangeDevName.class);
		((EditText) rename.findViewById(R.id.edt_change_name)).setText("Back door");
		rename.findViewById(R.id.title_confirm).performClick();
		// Waits for both the server's new name and the return to the hub, which shows the rename
		// screen closed after saving.
		assertTrue(phone.await(() -> "Back door".equals(CloudServer.device(DID).get("devname")) && phone.current() == hub,
				Duration.ofSeconds(10)));
		assertEquals("Back door", text(hub, R.id.tv_dev_name));
		// Closing the hub leaves MainActivity. Its row, built afresh through getView, must show
		// the new name with the -CH1 suffix.
		hub.finish();
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue(phone.await(() -> "Back door-CH1".equals(
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dev_name)).getText().toString()),
				Duration.ofSeconds(5)));
	}

	@Test
	public void thePushSwitchUnsubscribesThePhoneFromTheDoorbellAndSubscribesItAgain() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		// v_on shows once the phone is subscribed to the doorbell's pushes.
		assertTrue("not subscribed", phone.await(() -> hub.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(15)));
		hub.findViewById(R.id.v_on).performClick();
		assertTrue(phone.await(() -> hub.findViewById(R.id.v_off).isShown(), Duration.ofSeconds(15)));
		// After switching off, PushServer holds no subscriber for this device. Switching on again
		// gives exactly one.
		assertTrue(PushServer.subscribers(DID).isEmpty());
		hub.findViewById(R.id.v_off).performClick();
		assertTrue(phone.await(() -> hub.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(15)));
		assertEquals(1, PushServer.subscribers(DID).size());
		// with the push server not answering, the switch comes back on
		String server = System.getProperty("push.server");
		System.setProperty("push.server", "127.0.0.1:1");
		try {
			hub.findViewById(R.id.v_on).performClick();
			// With the push server unreachable, tapping the switch must leave it on and the
			// subscriber count at one.
			assertTrue(phone.await(() -> hub.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(15)));
		} finally {
			System.setProperty("push.server", server);
		}
		assertEquals(1, PushServer.subscribers(DID).size());
	}

	@Test
	public void withTheQueryServerNotAnsweringThePushSwitchStillComesOn() {
		String servers = System.getProperty("push.qs");
		System.setProperty("push.qs", "PUSHQS-000009-ZZZZZ"); // a query server that is down
		try {
			AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
			// v_off must become enabled within 15 s even with no answer from the query server.
			assertTrue(phone.await(() -> hub.findViewById(R.id.v_off).isEnabled(), Duration.ofSeconds(15)));
		} finally {
			System.setProperty("push.qs", servers);
		}
	}

	@Test
	public void motionDetectionIsSwitchedOnWithItsLevelAndReadsBackOn() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetMotionForBelling motion = open(hub, R.id.rnl_motion_detect, AcSetMotionForBelling.class);
		// Detection starts off, so v_off is tapped. The frequent level is picked and saved, and
		// the doorbell must then hold switch 1 and sensitivity 10.
		motion.findViewById(R.id.v_off).performClick();
		motion.findViewById(R.id.lyt_frequent).performClick();
		motion.findViewById(R.id.btnSave).performClick();
		assertTrue(phone.await(() -> doorbell.pirSwitch == 1 && phone.current() == hub, Duration.ofSeconds(10)));
		assertEquals(10, doorbell.pirSensitive);

		AcSetMotionForBelling again = open(hub, R.id.rnl_motion_detect, AcSetMotionForBelling.class);
		// Reopened, the screen must show detection on and the frequent level.
		assertTrue(again.findViewById(R.id.v_on).isShown() && again.findViewById(R.id.lyt_frequent).isShown());
	}

	@Test
	public void theDoorbellJoinsAnotherWifiWithAPasswordOfAtLeastEight() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetWifiForBelling wifi = open(hub, R.id.rnl_dev_wifi, AcSetWifiForBelling.class);
		ListView seen = (ListView) wifi.findViewById(R.id.mListWifi);
		// Two networks are listed, and row 1 is picked.
		assertTrue(phone.await(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2, Duration.ofSeconds(10)));
		seen.performItemClick(seen.getAdapter().getView(1, null, seen), 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText key = (EditText) ask.findViewById(R.id.et_input);
		// "short" has five characters. Confirming it must set pwd_length_is_illegal as the field's
		// error.
		key.setText("short");
		ask.findViewById(R.id.tv_confirm).performClick();
		assertEquals(wifi.getString(R.string.pwd_length_is_illegal), String.valueOf(key.getError()));

		// "cafekey99" has nine characters. After confirming, the hub shows Cafe, and the doorbell
		// holds Cafe first in its networks with this key.
		key.setText("cafekey99");
		ask.findViewById(R.id.tv_confirm).performClick();
		assertTrue(phone.await(() -> phone.current() == hub && "Cafe".equals(text(hub, R.id.tvWifiName)), Duration.ofSeconds(10)));
		assertEquals("Cafe", doorbell.networks.get(0));
		assertEquals("cafekey99", doorbell.wifiKey);
	}

	@Test
	public void theDoorbellClockTakesThePhonesTime() {
		// Sets the doorbell's clock 3 h behind, which is 10,800,000 ms. The sync must bring the
		// offset within 5000 ms.
		doorbell.clockOffset = -3 * 3600 * 1000L;
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		hub.findViewById(R.id.rnl_dev_synchroniz_time).performClick();
		assertTrue(phone.await(() -> Math.abs(doorbell.clockOffset) < 5000, Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> hub.getString(R.string.tips_sucessful_operation).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(5)));
	}

	@Test
	public void dayNightModeIsSetToNightAndReadsBack() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetDayNightForBelling mode = open(hub, R.id.rnl_dev_night_mode, AcSetDayNightForBelling.class);
		// The auto box is checked once the screen has the doorbell's current mode.
		assertTrue(phone.await(((CheckBox) mode.findViewById(R.id.cb_set_dev_day_night_auto))::isChecked, Duration.ofSeconds(10)));
		mode.findViewById(R.id.rnl_set_dev_day_night_night).performClick();
		mode.findViewById(R.id.title_confirm).performClick();
		// Night must be stored as 1 on the doorbell.
		assertTrue(phone.await(() -> doorbell.settings.get("dayNight ") == 1, Duration.ofSeconds(10)));
		mode.finish();
		phone.run(Duration.ofMillis(500));
		// A new instance of the screen must show night checked, so the value comes back from the
		// doorbell and not from the closed screen.
		AcSetDayNightForBelling again = open(hub, R.id.rnl_dev_night_mode, AcSetDayNightForBelling.class);
		CheckBox night = (CheckBox) again.findViewById(R.id.cb_set_dev_day_night_night);
		assertTrue(phone.await(night::isChecked, Duration.ofSeconds(10)));
	}

	@Test
	public void recordingAndTheLedAreSwitchedByTouchAndTheScreensShowWhatTheDoorbellHolds() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetVideoRecordForBelling record = open(hub, R.id.rnl_dev_record_setting, AcSetVideoRecordForBelling.class);
		// Recording starts off, so v_off is tapped and recordSW must become 1.
		flip(record, R.id.v_off, R.id.v_on, "recordSW", 1);
		record.finish();
		phone.run(Duration.ofMillis(500));

		// The LED starts on, so v_on is tapped and ledEnable must become 0.
		flip(open(hub, R.id.rnl_dev_led_light, AcSetLedLightForBelling.class), R.id.v_on, R.id.v_off, "ledEnable", 0);
	}

	/** Taps the switch on show once the screen can use it; the doorbell then holds the value and the screen shows the other. */
	private void flip(Activity screen, int shown, int other, String setting, int value) {
		assertTrue(phone.await(() -> screen.findViewById(shown).isShown() && screen.findViewById(shown).isEnabled(),
				Duration.ofSeconds(10)));
		AcVideoPlayTest.tap(screen.findViewById(shown));
		assertTrue(phone.await(() -> doorbell.settings.get(setting) == value, Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> screen.findViewById(other).isShown(), Duration.ofSeconds(10)));
		// The tapped switch must be hidden, so only the other one of the pair shows.
		assertFalse(screen.findViewById(shown).isShown());
	}

	@Test
	public void theLanguageIsSetToChineseAndReadsBack() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetLanguageBelling language = open(hub, R.id.rnl_dev_language, AcSetLanguageBelling.class);
		// English is checked when the screen starts.
		assertTrue(phone.await(((CheckBox) language.findViewById(R.id.cb_english))::isChecked, Duration.ofSeconds(10)));
		language.findViewById(R.id.rnl_chinese).performClick();
		language.findViewById(R.id.title_confirm).performClick();
		// Chinese must be stored as 1.
		assertTrue(phone.await(() -> doorbell.settings.get("language") == 1, Duration.ofSeconds(10)));
		language.finish();
		phone.run(Duration.ofMillis(500));
		AcSetLanguageBelling again = open(hub, R.id.rnl_dev_language, AcSetLanguageBelling.class);
		CheckBox chinese = (CheckBox) again.findViewById(R.id.cb_chinese);
		assertTrue(phone.await(chinese::isChecked, Duration.ofSeconds(10)));
	}

	@Test
	public void theSleepTimeIsSetAndTheHubReadsTheResult() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetSleepTimeForBelling sleep = open(hub, R.id.rnl_dev_sleep_time, AcSetSleepTimeForBelling.class);
		// The 15 option is checked at the start. Picking 30 must store 2 on the doorbell.
		assertTrue(phone.await(((CheckBox) sleep.findViewById(R.id.cb_sleeptime_15))::isChecked, Duration.ofSeconds(10)));
		sleep.findViewById(R.id.rnl_sleeptime_30).performClick();
		sleep.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> doorbell.settings.get("sleepTime ") == 2, Duration.ofSeconds(10)));
		// After one more second, the screen is left by its title's left image. The hub's toast
		// must then carry the value 2.
		phone.run(Duration.ofSeconds(1));
		sleep.findViewById(R.id.title_left_image).performClick();
		assertTrue(phone.await(() -> "休眠时间：2".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
	}

	@Test
	public void theTamperAlarmIsSwitchedOnAndReadsBackFromTheServer() {
		AcDevConfigForBelling hub = hub("ann@example.com", "secret1");
		AcSetTamperForBelling tamper = open(hub, R.id.rnl_tamper_alarm, AcSetTamperForBelling.class);
		// The alarm starts off, with v_on hidden. Tapping v_off and saving must set tamper to 1
		// and return to the hub.
		assertTrue(phone.await(() -> !tamper.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(10)));
		tamper.findViewById(R.id.v_off).performClick();
		tamper.findViewById(R.id.btnsave).performClick();
		assertTrue(phone.await(() -> doorbell.tamper == 1 && phone.current() == hub, Duration.ofSeconds(10)));
		AcSetTamperForBelling again = open(hub, R.id.rnl_tamper_alarm, AcSetTamperForBelling.class);
		assertTrue(phone.await(() -> again.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(10)));
	}

	@Test
	public void aNewerFirmwareOnTheServerIsOfferedAndTheDoorbellInstallsIt() {
		// A release newer than the doorbell's 1.0.0 is put on the server. The screen must mark it
		// as new, and the button must bring the doorbell to 1.1.0.
		CloudServer.releaseFirmware("Doorbell", "1.1.0", "20261201");
		AcSetUpgradeForBelling upgrade = open(hub("ann@example.com", "secret1"), R.id.rnl_dev_info, AcSetUpgradeForBelling.class);
		assertEquals("1.0.0", text(upgrade, R.id.version));
		assertTrue(phone.await(() -> upgrade.findViewById(R.id.iv_new_version).isShown(), Duration.ofSeconds(10)));
		upgrade.findViewById(R.id.btnupgrade).performClick();
		assertTrue(phone.await(() -> "1.1.0".equals(doorbell.version), Duration.ofSeconds(10)));
	}

	@Test
	public void theOwnerDeletesTheDoorbellFromTheServer() {
		deleteFrom(hub("ann@example.com", "secret1"));
		// The owner's delete removes the device from the server, and the list shows its empty
		// state.
		assertTrue(phone.await(() -> CloudServer.device(DID) == null && main.findViewById(R.id.dev_null).isShown(),
				Duration.ofSeconds(10)));
	}

	@Test
	public void aUserItIsSharedWithOnlyCancelsTheShare() {
		// The device is shared with a second account. That account's delete empties its own list,
		// but the device stays on the server.
		CloudServer.addUser("bob@example.com", "secret2", "Bob");
		CloudServer.share(DID, "bob@example.com");
		deleteFrom(hub("bob@example.com", "secret2"));
		assertTrue(phone.await(() -> main.findViewById(R.id.dev_null).isShown(), Duration.ofSeconds(10)));
		assertNotNull(CloudServer.device(DID));
	}

	private void deleteFrom(AcDevConfigForBelling hub) {
		hub.findViewById(R.id.dev_delete).performClick();
		// Confirms with the dialog's yes button, then waits for MainActivity to be current.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(phone.await(() -> phone.current() == main, Duration.ofSeconds(10)));
	}

	private AcDevConfigForBelling hub(String user, String password) {
		// Kept in main for deleteFrom and for the list checks made after the hub closes.
		main = MainActivityTest.logInToMain(phone.mountStorage(), user, password);
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		// The single row is the doorbell, whether the account owns it or had it shared.
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		list.getChildAt(0).findViewById(R.id.imgSetting).performClick();
		AcDevConfigForBelling hub = phone.runUntil(AcDevConfigForBelling.class, Duration.ofSeconds(2));
		assertNotNull(hub);
		// The battery row being shown is taken as the hub being ready.
		assertTrue(phone.await(() -> hub.findViewById(R.id.rnl_dev_battery).isShown(), Duration.ofSeconds(10)));
		return hub;
	}

	/**
	 * Taps the hub row, waits up to 2 s for the screen to become current, and fails with the
	 * screen's name if it does not.
	 */
	private <T extends Activity> T open(Activity hub, int row, Class<T> screen) {
		hub.findViewById(row).performClick();
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertNotNull(screen.getSimpleName() + " not opened", s);
		return s;
	}
}
