/*
 * Tests the 4G player reached from a device-list row: the picture, and the server settings it
 * reads from a simulated doorbell, a server change written back, and plan rules added, listed
 * again and edited. openPlayer sets the doorbell's sub-category and a server domain, registers the
 * account and device on CloudServer, brings the doorbell online, logs in and taps the row's play
 * button. The tests then read the doorbell's servers and planSchedule fields to see what reached
 * it. rule and change drive the rule editor through a time-picker dialog and the type and quality
 * screens.
 */
package com.activity.add_device_4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.activity.add_device_belling.AcVideoPlayForBellingTest;
import com.daldazo.cloudviews.R;
import com.manager.EyeDeviceManager;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/** A 4G doorbell (sub-category 37) in the device list: its row opens the 4G player, its servers and plan schedule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayFor4GTest {
	/**
	 * Used both as the device id registered on CloudServer and as the simulated doorbell's id, so
	 * the row and the doorbell match.
	 */
	private static final String DID = "BELL-000124-ABCDE";
	/**
	 * Opaque ARGB colour the doorbell is built with; the first test expects it at the centre of
	 * the player's picture.
	 */
	private static final int GREEN = 0xFF30A050;
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * A new doorbell for each test instance; tearDown takes it offline.
	 */
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", GREEN, "246810");

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void theRowOpensThe4GPlayerWithThePictureAndTheServersTheDoorbellKeeps() {
		AcVideoPlayFor4G screen = openPlayer();
		// Called before the centre is sampled; the wait below treats a centre value of 0 as no
		// picture yet.
		AppRunner.showSurfaces(screen.getWindow().getDecorView());

		assertTrue("no picture", phone.await(() -> AcVideoPlayForBellingTest.centre(screen) != 0, Duration.ofSeconds(15)));
		GlnkRows.assertColour(GREEN, AcVideoPlayForBellingTest.centre(screen));
		EditText domain = (EditText) screen.findViewById(R.id.et_iotnb_domain);
		// The domain put into the doorbell's servers in openPlayer must appear in the form, which
		// shows the player read them.
		assertTrue(phone.await(() -> "iot.example.com".equals(domain.getText().toString()), Duration.ofSeconds(10)));
	}

	@Test
	public void twoPlanRulesReachTheDoorbellAreListedAgainAndOneIsChangedAndAServerChangeIsConfirmed() {
		// Key and value pairs copied into the doorbell's server table before the player opens, so
		// the form starts filled from them.
		String[][] servers = { { "iotnbserverport", "5683" }, { "httpserverdomain", "http.example.com" },
				{ "httpserverport", "80" }, { "ftpserver", "ftp.example.com" }, { "ftpserverport", "21" }, { "ftpuser", "cam" },
				{ "ftppass", "campass" } };
		for (String[] kv : servers) {
			doorbell.servers.put(kv[0], kv[1]);
		}
		AcVideoPlayFor4G screen = openPlayer();
		EditText port = (EditText) screen.findViewById(R.id.et_http_port);
		assertTrue(phone.await(() -> "80".equals(port.getText().toString()), Duration.ofSeconds(10)));
		// Only the HTTP port is changed. After submit, that one entry must read 8080 on the
		// doorbell and the success toast must show.
		port.setText("8080");
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(phone.await(() -> "8080".equals(doorbell.servers.get("httpserverport")), Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> screen.getString(R.string.set_server_parameters_success)
				.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));

		screen.findViewById(R.id.btn_add_plan_schedule).performClick();
		AcPlanSchedulingFor4G plan = phone.runUntil(AcPlanSchedulingFor4G.class, Duration.ofSeconds(2));
		// Two rules: 07:30 video at high quality, and 21:15 screenshot at low quality.
		rule(plan, 7, 30, R.id.tv_type_video, R.id.tv_quality_high);
		rule(plan, 21, 15, R.id.tv_type_screenshot, R.id.tv_quality_low);
		// After head_left, the test waits for the second rule's hour to reach the doorbell, then
		// checks the first rule in full: video at high quality arrives as Plantype 2 with quality
		// 1.
		plan.findViewById(R.id.head_left).performClick();
		assertTrue(phone.await(() -> doorbell.planSchedule.contains("\"hour\":\"21\""), Duration.ofSeconds(10)));
		assertTrue(doorbell.planSchedule, doorbell.planSchedule.contains("{\"Plantype\":\"2\",\"quality\":\"1\",\"hour\":\"7\",\"minute\":\"30\"}"));

		screen.findViewById(R.id.btn_add_plan_schedule).performClick();
		AcPlanSchedulingFor4G again = phone.runUntil(AcPlanSchedulingFor4G.class, Duration.ofSeconds(2));
		// Reopened, the schedule lists both rules in the order they were added. getView is called
		// directly, so rows are checked without being laid out.
		ListView rules = (ListView) again.findViewById(R.id.scheduleLst);
		assertEquals(2, rules.getAdapter().getCount());
		assertEquals("07:30", text(rules.getAdapter().getView(0, null, rules)));
		assertEquals("21:15", text(rules.getAdapter().getView(1, null, rules)));

		// Tapping row 0 loads it into the editor with its saved time and the video type.
		rules.performItemClick(rules.getAdapter().getView(0, null, rules), 0, 0);
		assertEquals("07:30", ((TextView) again.findViewById(R.id.tv_check_time)).getText().toString());
		assertEquals(again.getString(R.string.select_type_video), ((TextView) again.findViewById(R.id.tv_check_type)).getText().toString());
		// Edits that rule to 21:10 as a screenshot with its quality kept (0). The doorbell must
		// then hold Plantype 1, quality 1 at 21:10, and no rule at minute 30, so the rule was
		// replaced rather than added.
		change(again, 21, 10, R.id.tv_type_screenshot, 0);
		again.findViewById(R.id.head_left).performClick();
		assertTrue(phone.await(() -> doorbell.planSchedule.contains("{\"Plantype\":\"1\",\"quality\":\"1\",\"hour\":\"21\",\"minute\":\"10\"}"),
				Duration.ofSeconds(10)));
		assertTrue(doorbell.planSchedule, !doorbell.planSchedule.contains("\"minute\":\"30\""));
		screen.findViewById(R.id.btn_add_plan_schedule).performClick();
		// A third opening still lists two rules, with the edited 21:10 rule in the first row.
		ListView changed = (ListView) phone.runUntil(AcPlanSchedulingFor4G.class, Duration.ofSeconds(2)).findViewById(R.id.scheduleLst);
		assertEquals(2, changed.getAdapter().getCount());
		assertEquals("21:10", text(changed.getAdapter().getView(0, null, changed)));
	}

	private AcVideoPlayFor4G openPlayer() {
		// Set before innerInfo is taken for the device registered below, so the device carries
		// sub-category 37.
		doorbell.subCategory = "37";
		doorbell.servers.put("iotnbserverdomain", "iot.example.com");
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Gate", "", "0", "1", doorbell.innerInfo());
		doorbell.online();
		// logInToMain runs on the runner that mountStorage returns.
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		// The play button is tapped only once the device manager holds sub-category 37 for this
		// device.
		assertTrue(phone.await(() -> "37".equals(EyeDeviceManager.getInstance()._getDeviceInfoByGid(DID).getSub_category()),
				Duration.ofSeconds(5)));
		list.getChildAt(0).findViewById(R.id.play).performClick();
		return phone.runUntil(AcVideoPlayFor4G.class, Duration.ofSeconds(2));
	}

	private void rule(AcPlanSchedulingFor4G plan, int hour, int minute, int type, int quality) {
		plan.findViewById(R.id.btnAddRule).performClick();
		change(plan, hour, minute, type, quality);
	}

	/** In the open editor: the time on the picker's wheels, then the type and quality (0: kept) on their screens, then Save. */
	private void change(AcPlanSchedulingFor4G plan, int hour, int minute, int type, int quality) {
		plan.findViewById(R.id.rl_check_time).performClick();
		// The time picker is the latest dialog shown.
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog content's first child holds the hour and minute NumberPickers in that order.
		// The second child holds buttons, and its second one is tapped after the values are set.
		ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((NumberPicker) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).setValue(hour);
		((NumberPicker) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).setValue(minute);
		((ViewGroup) content.getChildAt(1)).getChildAt(1).performClick();
		plan.findViewById(R.id.rl_check_type).performClick();
		phone.runUntil(AcSelectTypeFor4G.class, Duration.ofSeconds(2)).findViewById(type).performClick();
		// Choosing a type must return to the same editor instance, not to a new one.
		assertTrue(phone.runUntil(AcPlanSchedulingFor4G.class, Duration.ofSeconds(2)) == plan);
		if (quality != 0) {
			plan.findViewById(R.id.rl_check_quality).performClick();
			phone.runUntil(AcSelectQualityFor4G.class, Duration.ofSeconds(2)).findViewById(quality).performClick();
			assertTrue(phone.runUntil(AcPlanSchedulingFor4G.class, Duration.ofSeconds(2)) == plan);
		}
		phone.run(Duration.ofMillis(300)); // the value chosen comes back
		plan.findViewById(R.id.btnSave).performClick();
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
	}
}
