/*
 * Tests of each settings screen reached from a Goolink camera's hub, run against the test cloud
 * server and two simulated cameras. Setup adds both devices, switches them on and logs in. It then
 * opens the hub from the first device's row and waits until the camera's language appears, so
 * every test starts from a hub that is talking to the camera. open clicks a hub row and waits for
 * its screen. Most tests then check both what the app shows and what the camera or server now
 * holds. Both cameras are switched off after each test, and text is public and static so other
 * tests can reuse it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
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
import glnk.client.GlnkCamera;

/** The settings of a Goolink camera, the first of two: logged in, its device-list row's settings button opens the hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcDevConfigTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * The camera behind the hub; unlike attic, it is built during setup.
	 */
	private GlnkCamera camera;
	/**
	 * A second device, whose row the delete test opens afterwards to check that the hub follows
	 * the row clicked.
	 */
	private final GlnkCamera attic = new GlnkCamera("GLNK000002", "admin", "cam789", 1);
	private MainActivity main;
	/**
	 * The hub opened in setup; open clicks its rows.
	 */
	private AcDevConfig hub;

	@Before
	public void openTheHub() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1);
		camera.switchOn();
		CloudServer.addDevice("ann@example.com", "GLNK000002", "Attic", "cam789", "0", "0", null);
		attic.switchOn();
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.imgSetting).performClick();
		hub = phone.runUntil(AcDevConfig.class, Duration.ofSeconds(2));
		// the hub shows the device's name, then its language once the camera answered
		assertEquals("Hall", text(hub, R.id.photo_cam));
		assertTrue("no device info", phone.await(() -> hub.getString(R.string.dev_language_en).equals(text(hub, R.id.txt_lan)),
				Duration.ofSeconds(10)));
	}

	@After
	public void tearDown() {
		camera.switchOff();
		attic.switchOff();
	}

	@Test
	public void renameGoesToTheServerAndTheListAndAnEmptyNameIsRefused() {
		AcChangeDevName rename = open(R.id.rnl_dev_name, AcChangeDevName.class);
		EditText name = (EditText) rename.findViewById(R.id.edt_change_name);
		// A name made only of spaces is refused with an error on the field.
		name.setText("  ");
		rename.findViewById(R.id.title_confirm).performClick();
		assertTrue(name.getError() != null);

		name.setText("Porch");
		rename.findViewById(R.id.title_confirm).performClick();
		// The new name must reach the server's devname field before the screen returns to the main
		// list.
		assertTrue(phone.await(() -> "Porch".equals(CloudServer.device("GLNK000001").get("devname")), Duration.ofSeconds(5)));
		assertTrue(phone.await(() -> phone.current() == main, Duration.ofSeconds(5)));
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		// Once the list reloads, the first row shows the new name with its channel suffix.
		assertTrue(phone.await(() -> "Porch-CH1".equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.dev_name)).getText().toString()), Duration.ofSeconds(5)));
	}

	@Test
	public void theVoicePromptLanguageIsSetOnTheCameraAndShownOnTheHub() {
		AcVoicePrompt voice = open(R.id.rnl_dev_voice, AcVoicePrompt.class);
		voice.findViewById(R.id.rnl_chinese).performClick();
		// The left title button goes back. The camera's language field then changes, and the hub
		// shows the Chinese-language string.
		voice.findViewById(R.id.title_left_image).performClick();
		assertTrue(phone.await(() -> camera.language == 1 && phone.current() == hub, Duration.ofSeconds(10)));
		assertEquals(hub.getString(R.string.dev_language_cn), text(hub, R.id.txt_lan));
	}

	@Test
	public void deviceInfoShowsTheCamerasVersions() {
		AcDevInfo info = open(R.id.rnl_dev_info, AcDevInfo.class);
		// The main version shown must be the camera's sysVersion, which arrives asynchronously.
		assertTrue(phone.await(() -> camera.sysVersion.equals(text(info, R.id.tv_main_dev_version)), Duration.ofSeconds(10)));
		assertEquals(camera.deviceType, text(info, R.id.tv_main_dev_type));
		assertEquals(camera.hardVersion, text(info, R.id.tv_sub_dev_type));
	}

	@Test
	public void theDevicePasswordChangesOnTheCameraAndTheServerWhenTheNewOnesMatch() {
		AcChangeDevPwd pwd = open(R.id.rnl_dev_pwd, AcChangeDevPwd.class);
		assertTrue(phone.await(() -> pwd.findViewById(R.id.title_confirm).isShown(), Duration.ofSeconds(2)));
		// Runs the app for one second and ignores the result, giving the screen time to log in to
		// the camera before the fields are filled.
		phone.await(() -> false, Duration.ofSeconds(1)); // the screen logs in to the camera
		EditText confirm = (EditText) pwd.findViewById(R.id.edt_new_pwd_confirm);
		((EditText) pwd.findViewById(R.id.edt_old_pwd)).setText("cam123");
		((EditText) pwd.findViewById(R.id.edt_new_pwd)).setText("cam456");
		// The confirmation differs from the new password by one character.
		confirm.setText("cam457");
		pwd.findViewById(R.id.title_confirm).performClick();
		assertEquals(pwd.getString(R.string.diff_password), String.valueOf(confirm.getError()));
		// On a mismatch the camera keeps its old password.
		assertEquals("cam123", camera.password);

		confirm.setText("cam456");
		pwd.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> "cam456".equals(CloudServer.device("GLNK000001").get("devpwd")), Duration.ofSeconds(10)));
		assertEquals("cam456", camera.password);
		assertTrue(phone.await(() -> phone.current() == main, Duration.ofSeconds(5)));
		assertEquals(pwd.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

		// Reopening the hub and seeing the language again shows the app still reaches the camera
		// after the change.
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.imgSetting).performClick();
		AcDevConfig again = phone.runUntil(AcDevConfig.class, Duration.ofSeconds(2));
		assertTrue("no device info", phone.await(() -> again.getString(R.string.dev_language_en).equals(text(again, R.id.txt_lan)),
				Duration.ofSeconds(10)));
	}

	@Test
	public void aServerThatRefusesTheNewDevicePasswordIsAskedThreeTimesBeforeTheFailureIsTold() {
		AcChangeDevPwd pwd = open(R.id.rnl_dev_pwd, AcChangeDevPwd.class);
		assertTrue(phone.await(() -> pwd.findViewById(R.id.title_confirm).isShown(), Duration.ofSeconds(2)));
		phone.await(() -> false, Duration.ofSeconds(1)); // the screen logs in to the camera
		((EditText) pwd.findViewById(R.id.edt_old_pwd)).setText("cam123");
		((EditText) pwd.findViewById(R.id.edt_new_pwd)).setText("cam456");
		((EditText) pwd.findViewById(R.id.edt_new_pwd_confirm)).setText("cam456");
		// With its sessions expired, the server refuses the modify requests that follow.
		CloudServer.expireSessions();
		pwd.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> pwd.getString(R.string.change_pwd_failed).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(15)));
		// Exactly three modify_device calls are made before the failure toast.
		assertEquals(3, CloudServer.calls("modify_device"));
		// The camera holds the new password even though the server refused it.
		assertEquals("cam456", camera.password);
	}

	@Test
	public void motionDetectionShowsTheCamerasSettingAndTheChangeReadsBack() {
		AcMotonDetect motion = open(R.id.rnl_dev_motion, AcMotonDetect.class);
		// The camera's initial sensitivity is shown as the txtmid level.
		assertTrue(phone.await(() -> motion.getString(R.string.txtmid).equals(text(motion, R.id.tv_sens)), Duration.ofSeconds(10)));
		// Clicking the off switch turns detection on, as the Enable check and the Warning_on
		// read-back confirm.
		motion.findViewById(R.id.Warning_off).performClick();
		motion.findViewById(R.id.lyt_sens).performClick();
		// Picks the txtmax entry from the sensitivity dialog by its text.
		GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), motion.getString(R.string.txtmax)).performClick();
		motion.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> camera.motion.optInt("Enable") == 1 && phone.current() == hub, Duration.ofSeconds(10)));
		// The maximum level reaches the camera as Sensitive 100.
		assertEquals(100, camera.motion.optInt("Sensitive"));

		AcMotonDetect again = open(R.id.rnl_dev_motion, AcMotonDetect.class);
		assertTrue(phone.await(() -> again.getString(R.string.txtmax).equals(text(again, R.id.tv_sens)), Duration.ofSeconds(10)));
		// Reopening reads the settings back from the camera: maximum sensitivity, and only the on
		// switch shown.
		assertTrue(again.findViewById(R.id.Warning_on).isShown() && !again.findViewById(R.id.Warning_off).isShown());
	}

	@Test
	public void theCameraTakesThePhonesTimeAndZone() {
		hub.findViewById(R.id.rnl_dev_time).performClick();
		// The time dialog's submit sends the phone's clock and zone to the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// syncedTime is 0 until the camera receives a time, so the test waits for any value.
		assertTrue(phone.await(() -> camera.syncedTime != 0, Duration.ofSeconds(5)));
		// The camera's time, in seconds, must be within 5 seconds of the phone's clock.
		assertEquals(System.currentTimeMillis() / 1000, camera.syncedTime, 5);
		// The zone is sent as the raw offset in seconds; UTC+8, for example, gives 28800.
		assertEquals(java.util.TimeZone.getDefault().getRawOffset() / 1000, camera.timeZone);
		assertTrue(phone.await(() -> hub.getString(R.string.time_sychnized_success).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(5)));
	}

	@Test
	public void thePictureFlipShowsTheCamerasAndTurnsItOver() {
		// Only the vertical flip is set before the screen opens, so the screen must show vertical
		// on and level off.
		camera.verticalFlip[0] = true;
		AcPictureFlip flip = open(R.id.rnl_dev_pic, AcPictureFlip.class);
		View level = flip.findViewById(R.id.cb_level);
		assertTrue(phone.await(() -> switchOf(flip, R.id.cb_vertical) == R.drawable.switch_on, Duration.ofSeconds(10)));
		assertEquals(R.drawable.switch_off, switchOf(flip, R.id.cb_level));
		level.performClick();
		// Turning level on sets the horizontal flip and leaves the vertical one as it was.
		assertTrue(phone.await(() -> camera.horizontalFlip[0], Duration.ofSeconds(5)));
		assertTrue(camera.verticalFlip[0]);
		assertTrue(phone.await(() -> flip.getString(R.string.view_reserve_success).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(5)));
	}

	@Test
	public void theSdCardShowsItsSpaceAndFormats() {
		camera.sdTotal = 30000;
		// With 30000 total and 18000 used, the expected figures match dividing by 1024 to one
		// decimal: 29.3 and 17.6 GB, with 12000 free giving 11.7 GB.
		camera.sdUsed = 18000;
		AcStorage sd = open(R.id.rnl_dev_sd, AcStorage.class);
		assertTrue(phone.await(() -> "29.3 GB".equals(text(sd, R.id.txt_total_space)), Duration.ofSeconds(10)));
		assertEquals("17.6 GB", text(sd, R.id.txt_used_space));
		assertEquals("11.7 GB", text(sd, R.id.txt_available_space));
		sd.findViewById(R.id.dev_storage_format).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// Formatting empties the card and returns the app to the hub.
		assertTrue(phone.await(() -> camera.sdUsed == 0 && phone.current() == hub, Duration.ofSeconds(5)));
		assertEquals(sd.getString(R.string.sdCard_formatted_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWifiScreenListsThePhonesNetworksRefusesAShortPasswordAndTheCameraJoinsTheOneChosen() {
		// The spinner later holds three entries with HomeNet selected, which matches the names
		// after the first argument, with the first argument as the network the phone is on.
		phone.wifi("HomeNet", "Cafe", "HomeNet", "Office");
		// Gives the camera the key it accepts for Cafe, so wrongkey1 fails and longenough
		// succeeds.
		camera.networkKeys.put("Cafe", "longenough");
		AcConfigDevWifi wifi = open(R.id.rnl_dev_wifi, AcConfigDevWifi.class);
		Spinner networks = (Spinner) wifi.findViewById(R.id.et_wifi_name);
		// The network list can take up to twelve seconds to fill.
		assertTrue(phone.await(() -> networks.getAdapter() != null, Duration.ofSeconds(12)));
		assertEquals(3, networks.getAdapter().getCount());
		assertEquals("HomeNet", networks.getSelectedItem());
		EditText pwd = (EditText) wifi.findViewById(R.id.et_wifi_pwd);
		pwd.setText("short");
		wifi.findViewById(R.id.rl_next).performClick();
		// A five-letter password is refused with a dialog titled wifi_pwd_length_err.
		assertEquals(wifi.getString(R.string.wifi_pwd_length_err), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		joinCafe(wifi, "wrongkey1");
		// After the failure, the camera stays on HomeNet.
		assertEquals(wifi.getString(R.string.WiFi_configuration_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("HomeNet", camera.networks.get(0));
		// Lets the closed screen give way to the hub before the Wi-Fi row is clicked again.
		phone.run(Duration.ofMillis(300));
		joinCafe(open(R.id.rnl_dev_wifi, AcConfigDevWifi.class), "longenough");
		assertEquals(wifi.getString(R.string.WiFi_configuration_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Cafe", camera.networks.get(0));
		assertEquals("longenough", camera.wifiKey);
	}

	/** Chooses Cafe, types the password and sends them; the screen closes on the camera's answer. */
	private void joinCafe(AcConfigDevWifi wifi, String key) {
		Spinner networks = (Spinner) wifi.findViewById(R.id.et_wifi_name);
		assertTrue(phone.await(() -> networks.getAdapter() != null, Duration.ofSeconds(12)));
		// Selects Cafe by its name, wherever it sits in the list.
		for (int i = 0; i < networks.getCount(); i++) {
			if ("Cafe".equals(networks.getItemAtPosition(i))) {
				networks.setSelection(i);
			}
		}
		// Lets the selection take effect before the password is typed.
		phone.run(Duration.ofMillis(300));
		((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText(key);
		wifi.findViewById(R.id.rl_next).performClick();
		// The screen finishes on failure as well as on success, so both uses of joinCafe wait for
		// it to close.
		assertTrue(phone.await(() -> wifi.isFinishing(), Duration.ofSeconds(5)));
	}

	@Test
	public void deleteRemovesTheOwnersDeviceFromTheServerAndTheListAndTheNextRowOpensItsOwnSettings() {
		hub.findViewById(R.id.dev_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The delete removes the device from the server and returns the app to the main list.
		assertTrue(phone.await(() -> CloudServer.device("GLNK000001") == null && phone.current() == main, Duration.ofSeconds(10)));
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		// Only the Attic row is left.
		assertTrue(phone.await(() -> list.getAdapter().getCount() == 1, Duration.ofSeconds(5)));

		GlnkRows.onlineRow(phone, main, "Attic-CH1").findViewById(R.id.imgSetting).performClick();
		AcDevConfig next = phone.runUntil(AcDevConfig.class, Duration.ofSeconds(2));
		// The new hub shows Attic, not the deleted device.
		assertEquals("Attic", text(next, R.id.photo_cam));
	}

	/**
	 * Fails with the screen's class name if it does not open within two seconds.
	 */
	private <T extends Activity> T open(int row, Class<T> screen) {
		hub.findViewById(row).performClick();
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}

	/** The switch picture a view shows as its background. */
	private static int switchOf(Activity a, int id) {
		// Reads, through Robolectric's shadow of the background drawable, the resource id the
		// drawable was created from, for comparing with switch_on or switch_off.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	public static String text(Activity a, int id) {
		// Reads the view's current text as a plain string.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
