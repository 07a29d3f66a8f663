/*
 * Runs the app under Robolectric against a simulated cloud server and a simulated camera, and
 * checks where camera alarms reach the user. Each test first seeds CloudServer with an account and
 * a device. It then logs in through MainActivityTest.logInToMain and waits with GlnkRows.onlineRow
 * until the device row shows online. After that it fires alarms with camera.alarm and watches the
 * notification shade, the AcPushMessage alarm screen, the live view or the message list. JUnit
 * builds a new instance for each test, so each test gets a camera that is already on, and tearDown
 * switches it off.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.view.AllView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/**
 * A Goolink camera's alarms reach the phone through its push service (a notification, the alarm screen, the live view)
 * and are listed in its message list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPushMessageTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * The serial and password must match those passed to CloudServer.addDevice, or the app cannot
	 * reach this camera.
	 */
	private final GlnkCamera camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1).switchOn();

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void anAlarmIsNotifiedAndRingsAndTheAnswerOpensThatCamerasLiveView() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// A device named Hall with one channel is listed as "Hall-CH1", the name onlineRow waits
		// for.
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1");

		// With the main screen in front, this first alarm is expected as exactly one system
		// notification whose tap intent opens the live view for this device.
		camera.alarm(0, "Motion detection");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Alarm delivery is asynchronous, so the count is polled for up to five seconds rather
		// than read once.
		assertTrue(phone.await(() -> shadowOf(notifications).size() == 1, Duration.ofSeconds(5)));
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(AcVideoPlayForXunMei.class.getName(), tap.getComponent().getClassName());
		assertEquals("GLNK000001", tap.getStringExtra("devGid"));
		// Channel index 0 from camera.alarm appears as "Channel number 1", between the device name
		// and the alarm text.
		assertEquals("Hall Channel number 1 Occured Motion detection", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// The second alarm is expected to open the alarm screen; the count check at the end shows
		// it adds no notification.
		camera.alarm(0, "The movement of the machine alarm");
		AcPushMessage ring = phone.runUntil(AcPushMessage.class, Duration.ofSeconds(5));
		assertEquals("From Hall-CH1(GLNK000001)", AcDevConfigTest.text(ring, R.id.tv_from));
		ring.findViewById(R.id.iv_answer).performClick();
		AcVideoPlayForXunMei live = phone.runUntil(AcVideoPlayForXunMei.class, Duration.ofSeconds(2));
		AllView video = (AllView) live.findViewById(R.id.com_ui_pack_allviewset);
		// Waits for the first decoded frame, which shows the answer actually started the stream.
		assertTrue("no picture", phone.await(() -> video.getFoceVideo().getBitmap() != null, Duration.ofSeconds(10)));

		// With the live view in front, this alarm is expected only in its event text, prefixed by
		// the row name.
		camera.alarm(0, "Motion detection");
		assertTrue(phone.await(() -> AcDevConfigTest.text(live, R.id.eventtxt).startsWith("Hall-CH1 Motion detection"),
				Duration.ofSeconds(5)));
		// Still one: only the first of the three alarms produced a notification.
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void anAlarmIsListedInTheCamerasMessageListUnderItsName() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Garage", "cam123", "0", "0", null);
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		View row = GlnkRows.onlineRow(phone, main, "Garage-CH1");
		// The alarm is raised before the list is opened, so the list must load it once it opens.
		camera.alarm(0, "Motion detection");

		row.findViewById(R.id.imgMessage).performClick();
		AcMessageList messages = phone.runUntil(AcMessageList.class, Duration.ofSeconds(2));
		assertEquals("Garage-CH1", AcDevConfigTest.text(messages, R.id.tv_title));
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		// The list fills asynchronously; exactly one entry is expected for the one alarm.
		assertTrue(phone.await(() -> list.getAdapter().getCount() == 1, Duration.ofSeconds(10)));
		// Builds the row straight from the adapter, so the check does not depend on layout having
		// run.
		View alarm = list.getAdapter().getView(0, null, list);
		// The alarm text "Motion detection" is expected to be shown as the localized
		// screens_event_motion string, not as the raw text.
		assertEquals(messages.getString(R.string.screens_event_motion),
				((TextView) alarm.findViewById(R.id.tv_event_type)).getText().toString());
	}
}
