/*
 * Checks playback of a panorama camera's SD recordings opened from its device-list row. Setup
 * registers the camera on the simulated server, marks the simulated device as a panorama on the
 * new SDK, switches it on and logs in. Each test stores recordings on the camera and opens the
 * playback screen through open. It then reads the search toast and the renderers shared through
 * AcPlayBackForVR.panoFrameRenders, using fed and pixel from the live-view test.
 */
package com.activity.add_device_vr;

import static com.activity.GlnkRows.assertColour;
import static com.activity.add_device_vr.AcVideoPlayForVRTest.fed;
import static com.activity.add_device_vr.AcVideoPlayForVRTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.ui.ScalePanelVr;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Playback of a panorama (VR) camera's SD recordings: logged in, its device-list row's playback button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPlayBackForVRTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;
	private MainActivity main;

	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000020", "Pano", "vr1234", "0", "2", null);
		camera = new GlnkCamera("GLNK000020", "admin", "vr1234", 1);
		camera.panorama = true;
		camera.newSdk = true;
		camera.switchOn();
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void theDaysRecordingsAreFoundAndTheLatestPlaysInThePanoramaPlayer() {
		// Two recordings today, at 8:15 and 15:40, must give a search toast ending in :2.
		camera.record(0, today(8, 15), 30);
		camera.record(0, today(15, 40), 30);
		AcPlayBackForVR screen = open();

		assertTrue("no recordings", phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.searchss) + ":2"),
				Duration.ofSeconds(10)));
		assertTrue("no picture", phone.await(() -> fed(AcPlayBackForVR.panoFrameRenders, 1), Duration.ofSeconds(10)));
		// The sampled pixel must match GlnkCamera.colour(0), and the time scale must sit at 15,
		// the hour of the later recording.
		assertColour(GlnkCamera.colour(0), pixel(AcPlayBackForVR.panoFrameRenders.get(0), 120, 200));
		assertEquals(15, ((ScalePanelVr) screen.findViewById(R.id.com_ui_pack_ScalePanel)).getValue(), 0);
	}

	@Test
	public void aDayWithoutRecordingsSaysThereAreNone() {
		camera.record(0, today(-16, 0), 30); // yesterday, 8 in the morning
		AcPlayBackForVR screen = open();

		// A day with no recordings must give the search_null toast, and after a further second no
		// renderer may have a frame.
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.search_null)), Duration.ofSeconds(10)));
		phone.run(Duration.ofSeconds(1));
		assertFalse(fed(AcPlayBackForVR.panoFrameRenders, 1));
	}

	/**
	 * Taps the playback button on the Pano-CH1 row and returns the playback screen that runUntil
	 * finds within two seconds.
	 */
	private AcPlayBackForVR open() {
		GlnkRows.onlineRow(phone, main, "Pano-CH1").findViewById(R.id.imgPlayBack).performClick();
		return phone.runUntil(AcPlayBackForVR.class, Duration.ofSeconds(2));
	}

	/**
	 * Midnight today plus hour*60+minute minutes; a negative hour reaches back past midnight, so
	 * today(-16, 0) is 8:00 yesterday.
	 */
	private static Calendar today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.MINUTE, hour * 60 + minute);
		return c;
	}
}
