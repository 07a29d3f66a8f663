/*
 * Exercises the settings screens reached from a device-list row's settings hub, against a
 * simulated cloud and two simulated devices: the Yard camera and the Shop recorder. Setup
 * registers both devices to Ann on the server, switches both on and logs in, and tearDown switches
 * them off. Each test opens the hub through hub and one settings screen through open, then acts on
 * that screen. It then waits for the change to land on the simulated device or on the server, and
 * often for the app to come back to the main activity. With two devices, a test can check that a
 * change reached one device and left the other alone.
 */
package com.activity.add_device_vr;

import static com.activity.AcDevConfigTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AcAlarmInput;
import com.activity.AcChangeDevName;
import com.activity.AcDevFirmwareUpdate;
import com.activity.AcDevInfoActivity;
import com.activity.AcDevInitActivity;
import com.activity.AcDevPwdActivity;
import com.activity.AcDevTimeSet;
import com.activity.AcDevVideoSet;
import com.activity.AcMotonDetect;
import com.activity.AcRecordStorage;
import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.view.AllView;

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

/**
 * The settings of a smart Wi-Fi camera (type 6) and of a recorder (type 3): logged in, each device-list row's settings
 * button opens the hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcDevConfigForVRTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;
	private GlnkCamera recorder;
	private MainActivity main;

	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// The name given here plus -CH1 is the row label that hub looks up, and the password
		// matches the one the simulated device below is created with.
		CloudServer.addDevice("ann@example.com", "GLNK000006", "Yard", "cam123", "0", "6", null);
		CloudServer.addDevice("ann@example.com", "GLNK000003", "Shop", "nvr123", "0", "3", null);
		camera = new GlnkCamera("GLNK000006", "admin", "cam123", 1).switchOn();
		recorder = new GlnkCamera("GLNK000003", "admin", "nvr123", 4).switchOn();
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
	}

	@After
	public void tearDown() {
		camera.switchOff();
		recorder.switchOff();
	}

	@Test
	public void theHubShowsTheDeviceAndARenameReachesTheServerAndTheList() {
		AcDevConfigForVR hub = hub("Yard-CH1");
		// The hub is headed with the device's name, not the row label, and shows the alarm-input
		// row for this camera.
		assertEquals("Yard", text(hub, R.id.photo_cam));
		assertTrue(hub.findViewById(R.id.rnl_dev_alarm_in).isShown());
		AcChangeDevName rename = open(hub, R.id.rnl_dev_name, AcChangeDevName.class);
		((EditText) rename.findViewById(R.id.edt_change_name)).setText("Garden");
		rename.findViewById(R.id.title_confirm).performClick();
		// The rename must reach the server's devname and return the app to main before the list is
		// checked.
		assertTrue(phone.await(() -> "Garden".equals(CloudServer.device("GLNK000006").get("devname")) && phone.current() == main,
				Duration.ofSeconds(10)));
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		// The list may refresh after the return to main, so the row label is polled rather than
		// read once.
		assertTrue(phone.await(() -> rowNamed(list, "Garden-CH1"), Duration.ofSeconds(5)));
	}

	@Test
	public void theDevicePasswordChangesOnTheDeviceAndTheServerAndDifferingOnesAreRefused() {
		AcDevPwdActivity pwd = open(hub("Yard-CH1"), R.id.rnl_dev_pwd, AcDevPwdActivity.class);
		EditText confirm = (EditText) pwd.findViewById(R.id.edt_new_pwd_confirm);
		((EditText) pwd.findViewById(R.id.edt_old_pwd)).setText("cam123");
		((EditText) pwd.findViewById(R.id.edt_new_pwd)).setText("cam789");
		// The confirmation differs from the new password in its last character, so the
		// diff_password error must appear on the confirm field.
		confirm.setText("cam780");
		pwd.findViewById(R.id.title_confirm).performClick();
		assertEquals(pwd.getString(R.string.diff_password), String.valueOf(confirm.getError()));

		confirm.setText("cam789");
		pwd.findViewById(R.id.title_confirm).performClick();
		// With matching entries, success needs the server's devpwd and the simulated camera's
		// password both to become cam789, and the app to be back on main.
		assertTrue(phone.await(() -> "cam789".equals(CloudServer.device("GLNK000006").get("devpwd")) && phone.current() == main,
				Duration.ofSeconds(10)));
		assertEquals("cam789", camera.password);
	}

	@Test
	public void aServerThatRefusesTheNewDevicePasswordIsAskedThreeTimesThenTheWaitEnds() {
		AcDevPwdActivity pwd = open(hub("Yard-CH1"), R.id.rnl_dev_pwd, AcDevPwdActivity.class);
		((EditText) pwd.findViewById(R.id.edt_old_pwd)).setText("cam123");
		((EditText) pwd.findViewById(R.id.edt_new_pwd)).setText("cam789");
		((EditText) pwd.findViewById(R.id.edt_new_pwd_confirm)).setText("cam789");
		// With sessions expired the server refuses the change; the app must call modify_device
		// three times in all, show change_pwd_failed, and leave no progress dialog showing.
		CloudServer.expireSessions();
		pwd.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> pwd.getString(R.string.change_pwd_failed).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(15)));
		assertEquals(3, CloudServer.calls("modify_device"));
		assertFalse("still waiting", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof ProgressDialog));
	}

	@Test
	public void motionDetectionOpensOnTheRightDeviceAndSwitchesItOn() {
		AcMotonDetect motion = open(hub("Yard-CH1"), R.id.rnl_dev_motion, AcMotonDetect.class);
		// The motion screen has to name the device it is about to change.
		assertEquals("Yard", text(motion, R.id.dev_name));
		assertTrue(phone.await(() -> motion.findViewById(R.id.Warning_off).isShown(), Duration.ofSeconds(10)));
		motion.findViewById(R.id.Warning_off).performClick();
		motion.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> camera.motion.optInt("Enable") == 1, Duration.ofSeconds(10)));
		// The recorder's Enable staying 0 shows that the change went only to the camera whose hub
		// was opened.
		assertEquals(0, recorder.motion.optInt("Enable"));
	}

	@Test
	public void theDeviceJoinsAnotherWifiItSeesWithAPasswordOfEightToSixteen() {
		AcDevWifiConfigForVR wifi = open(hub("Yard-CH1"), R.id.rnl_dev_wifi, AcDevWifiConfigForVR.class);
		ListView seen = (ListView) wifi.findViewById(R.id.list_wifi);
		// The camera reports two networks and shows HomeNet as its current one; row 1 is the one
		// picked.
		assertTrue(phone.await(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2, Duration.ofSeconds(10)));
		assertEquals("HomeNet", text(wifi, R.id.dev_wifi));
		seen.performItemClick(seen.getAdapter().getView(1, null, seen), 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText key = (EditText) ask.findViewById(R.id.et_input);
		// The five characters of short are under the eight-character minimum, so the key field
		// must get pwd_length_is_illegal; cafekey99 has nine and is accepted.
		key.setText("short");
		ask.findViewById(R.id.tv_confirm).performClick();
		assertEquals(wifi.getString(R.string.pwd_length_is_illegal), String.valueOf(key.getError()));

		key.setText("cafekey99");
		ask.findViewById(R.id.tv_confirm).performClick();
		// Success means Cafe is now first in the camera's network list and the camera stored the
		// key that was typed.
		assertTrue(phone.await(() -> "Cafe".equals(camera.networks.get(0)), Duration.ofSeconds(10)));
		assertEquals("cafekey99", camera.wifiKey);
	}

	@Test
	public void theDeviceClockTakesThePhonesTime() {
		// The camera's clock starts three hours behind (-10,800,000 ms); after the phone's time is
		// submitted the gap must be under five seconds.
		camera.clockOffset = -3 * 3600 * 1000L;
		AcDevTimeSet time = open(hub("Yard-CH1"), R.id.rnl_dev_time, AcDevTimeSet.class);
		// Waiting for a time to appear in the label makes sure the device's clock was read before
		// it is changed.
		assertTrue(phone.await(() -> text(time, R.id.tvTime).matches(".*\\d:\\d.*"), Duration.ofSeconds(10)));
		time.findViewById(R.id.lytSystemTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(phone.await(() -> Math.abs(camera.clockOffset) < 5000, Duration.ofSeconds(10)));
	}

	@Test
	public void videoSettingsShowThePictureMirrorItAndSetItsStandard() {
		AcDevVideoSet video = open(hub("Yard-CH1"), R.id.rnl_dev_video_setting, AcDevVideoSet.class);
		AllView preview = (AllView) video.findViewById(R.id.com_ui_pack_allviewset);
		// Both the mirror switch and a preview frame with a bitmap must be present before the test
		// acts.
		assertTrue(phone.await(() -> video.findViewById(R.id.v_off).isShown() && preview.getFoceVideo().getBitmap() != null,
				Duration.ofSeconds(10)));
		video.findViewById(R.id.v_off).performClick();
		assertTrue(phone.await(() -> camera.image.optInt("Mirror") == 1, Duration.ofSeconds(10)));
		video.findViewById(R.id.lytIMGstyle).performClick();
		// Picks the PAL row in the standard dialog by its text; after confirming, VideoStandard
		// must be 1 while the earlier mirror change stays at 1.
		GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), video.getString(R.string.txtPAL)).performClick();
		video.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> camera.image.optInt("VideoStandard") == 1, Duration.ofSeconds(10)));
		assertEquals(1, camera.image.optInt("Mirror"));
	}

	@Test
	public void recordingSwitchesToMotionAndTheSdCardFormats() {
		camera.sdUsed = 3000;
		AcRecordStorage sd = open(hub("Yard-CH1"), R.id.rnl_dev_sd, AcRecordStorage.class);
		// With 3000 used on the simulated card, the screen must report 4600MB left.
		assertTrue(phone.await(() -> "4600MB".equals(text(sd, R.id.tvRestStorage)), Duration.ofSeconds(10)));
		sd.findViewById(R.id.lytRecordMode).performClick();
		// Choosing the motion recording mode and confirming must set the record block's Enable to
		// 0.
		GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sd.getString(R.string.videomove)).performClick();
		sd.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> camera.record.optInt("Enable") == 0, Duration.ofSeconds(10)));

		AcRecordStorage again = open(hub("Yard-CH1"), R.id.rnl_dev_sd, AcRecordStorage.class);
		// The reopened screen must show the motion mode, and after that the format must empty the
		// card.
		assertTrue(phone.await(() -> again.getString(R.string.videomove).equals(text(again, R.id.record_mode_txt)), Duration.ofSeconds(10)));
		again.findViewById(R.id.lytFormatSD).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(phone.await(() -> camera.sdUsed == 0, Duration.ofSeconds(10)));
	}

	@Test
	public void deviceInfoAndANewerFirmwareFromTheServerThatTheDeviceInstalls() {
		AcDevConfigForVR hub = hub("Yard-CH1");
		AcDevInfoActivity info = open(hub, R.id.rnl_dev_info, AcDevInfoActivity.class);
		assertTrue(phone.await(() -> "GLNK000006".equals(text(info, R.id.tv_devID)), Duration.ofSeconds(10)));
		assertEquals(camera.deviceType, text(info, R.id.tv_devType));
		// The firmware label must hold the version, further text and then the build date in
		// brackets.
		assertTrue(text(info, R.id.tv_devFwVersion), text(info, R.id.tv_devFwVersion).matches("2\\.1\\.0\\.0 .* \\(2026-01-01\\)"));
		info.finish();
		phone.run(Duration.ofMillis(300));

		// The server now offers a newer firmware for this device type; the screen must show its
		// build date and the result0 text before the upgrade is confirmed.
		CloudServer.releaseFirmware(camera.deviceType, "2.2.0", "20261201");
		AcDevFirmwareUpdate fw = open(hub, R.id.rnl_firmware_update, AcDevFirmwareUpdate.class);
		assertTrue(phone.await(() -> "20261201".equals(text(fw, R.id.tv_remoteVerBuildDate)), Duration.ofSeconds(10)));
		assertEquals(fw.getString(R.string.txt_dev_upgrade_result0), text(fw, R.id.tv_upgrade_result));
		fw.findViewById(R.id.title_upgrade).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(phone.await(() -> fw.getString(R.string.update_restart).equals(text(fw, R.id.tv_upgrade_result)),
				Duration.ofSeconds(10)));
		// The install counts as done only when the camera runs 2.2.0 and has restarted exactly
		// once.
		assertTrue(phone.await(() -> "2.2.0".equals(camera.sysVersion) && camera.restarts == 1, Duration.ofSeconds(5)));
	}

	@Test
	public void aRebootRestartsTheDeviceAndAResetReturnsItsSettings() {
		// Without Mirror, the two actions can be told apart: a reboot must leave it absent, and a
		// reset must bring it back, each adding one restart.
		camera.image.remove("Mirror");
		AcDevInitActivity init = open(hub("Yard-CH1"), R.id.rnl_dev_init_dev, AcDevInitActivity.class);
		init.findViewById(R.id.lytreboot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(phone.await(() -> camera.restarts == 1 && phone.current() == main, Duration.ofSeconds(10)));
		assertFalse(camera.image.has("Mirror"));

		AcDevInitActivity again = open(hub("Yard-CH1"), R.id.rnl_dev_init_dev, AcDevInitActivity.class);
		again.findViewById(R.id.lytreset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(phone.await(() -> camera.restarts == 2 && camera.image.has("Mirror"), Duration.ofSeconds(15)));
	}

	@Test
	public void theAlarmInputIsSwitchedOnWithItsRecording() {
		AcAlarmInput alarm = open(hub("Yard-CH1"), R.id.rnl_dev_alarm_in, AcAlarmInput.class);
		assertTrue(phone.await(() -> alarm.findViewById(R.id.Warning_off).isShown(), Duration.ofSeconds(10)));
		alarm.findViewById(R.id.Warning_off).performClick();
		alarm.findViewById(R.id.Video_off).performClick();
		alarm.findViewById(R.id.title_confirm).performClick();
		assertTrue(phone.await(() -> camera.alarmIn.optInt("AlarmInHandle") == 1, Duration.ofSeconds(10)));
		assertEquals(1, camera.alarmIn.optInt("LinkageRec"));
	}

	@Test
	public void oneChannelOfTheRecorderIsRemovedAndTheWholeDeviceDeleted() {
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		AcDevConfigForVR hub = hub("Shop-CH1");
		hub.findViewById(R.id.dev_delete_nchan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Deleting one channel of the recorder must clear its first channel on the device and
		// return to main.
		assertTrue(phone.await(() -> !recorder.present[0] && phone.current() == main, Duration.ofSeconds(10)));

		hub("Yard-CH1").findViewById(R.id.dev_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Deleting the whole camera must remove it from the server and then, after the list
		// refreshes, remove its row.
		assertTrue(phone.await(() -> CloudServer.device("GLNK000006") == null && phone.current() == main, Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> !rowNamed(list, "Yard-CH1"), Duration.ofSeconds(5)));
	}

	/**
	 * Finds the online row with this label and taps its settings button, then waits up to two
	 * seconds for the hub and runs the app one more second before returning it.
	 */
	private AcDevConfigForVR hub(String row) {
		GlnkRows.onlineRow(phone, main, row).findViewById(R.id.imgSetting).performClick();
		AcDevConfigForVR hub = phone.runUntil(AcDevConfigForVR.class, Duration.ofSeconds(2));
		assertTrue(hub != null);
		phone.run(Duration.ofSeconds(1));
		return hub;
	}

	/**
	 * Taps the given hub row and waits up to two seconds for the expected screen, failing with
	 * that screen's simple name if it does not open.
	 */
	private <T extends Activity> T open(Activity hub, int row, Class<T> screen) {
		hub.findViewById(row).performClick();
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}

	/**
	 * Checks each row the adapter builds for a name label equal to name; a null adapter or no
	 * match gives false.
	 */
	private static boolean rowNamed(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dev_name)).getText().toString()))
				return true;
		return false;
	}
}
