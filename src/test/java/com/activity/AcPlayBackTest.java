/*
 * Tests the multi-channel recorder's playback screen against a simulated four-channel Goolink
 * device, opened from the Shop row's playback button. The first test plays each channel's
 * recordings and uses the time bar and a snapshot. The second checks that the picture is right
 * after a panorama camera's live view has been opened and closed. The third checks that moving the
 * time bar on an empty day asks the camera for nothing. The time bar drag and the today helper
 * come from AcPlayBack2Test. Which recordings played, and in what order, is read back from
 * camera.played().
 */
package com.activity;

import static com.activity.AcPlayBack2Test.drag;
import static com.activity.AcPlayBack2Test.today;
import static com.activity.GlnkRows.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.activity.add_device_vr.AcVideoPlayForVR;
import com.activity.add_device_vr.AcVideoPlayForVRTest;
import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.tool.AppRunner;
import com.video.EyeVideoViewDevVideoSet;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Playback of a multi-channel recorder's SD recordings: logged in, its device-list row's playback button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPlayBackTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * Each test assigns it before switching it on, and tearDown switches it off.
	 */
	private GlnkCamera camera;
	/**
	 * Only the panorama test switches this camera on, but tearDown switches it off after every
	 * test.
	 */
	private final GlnkCamera pano = new GlnkCamera("GLNK000020", "admin", "vr1234", 1);

	@After
	public void tearDown() {
		camera.switchOff();
		pano.switchOff();
	}

	@Test
	public void eachChannelsRecordingsPlayAndTheTimeBarAndSnapshotWork() throws Exception {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000010", "Shop", "nvr123", "0", "3", null);
		camera = new GlnkCamera("GLNK000010", "admin", "nvr123", 4);
		// Camera channel 0 gets two recordings today; channel 1 gets one at 09:00; channels 2 and
		// 3 get none.
		String first = camera.record(0, today(14, 0), 60);
		String latest = camera.record(0, today(14, 5), 60);
		String second = camera.record(1, today(9, 0), 60);
		camera.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		AcPlayBack screen = playback(main);
		EyeVideoViewDevVideoSet video = (EyeVideoViewDevVideoSet) screen.findViewById(R.id.playback_view);

		// channel 1's two recordings: the latest plays
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.searchss) + ":2"), Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest)) && video.getBitmap() != null,
				Duration.ofSeconds(10)));
		// The picture is sampled at the same bottom-centre point as in AcPlayBack2Test and must
		// show channel 0's colour.
		assertColour(GlnkCamera.colour(0), centre(video.getBitmap()));
		screen.findViewById(R.id.snap).performClick();
		assertEquals(1, new File(FileValues.PROJECT_PATH, "Image/Shop/1").listFiles().length);

		// four minutes fifty-five back on the time bar (4 pixels a second) lies in the first
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), 1180);
		// 1180 pixels is 295 seconds back from the 14:05 recording, landing inside the 14:00 one.
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest, first)), Duration.ofSeconds(5)));

		// channel 2 has one; channel 3 none
		chooseChannel(screen, "2");
		// The screen's channel 2 is camera channel 1: one recording is found, and it is added to
		// the play list after the first two.
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.searchss) + ":1")
				&& camera.played().equals(Arrays.asList(latest, first, second)), Duration.ofSeconds(10)));
		// The shown picture must switch to channel 1's colour, not keep the previous channel's
		// frame.
		assertTrue("not channel 2's picture", phone.await(() -> video.getBitmap() != null
				&& GlnkRows.sameColour(GlnkCamera.colour(1), centre(video.getBitmap())), Duration.ofSeconds(5)));
		chooseChannel(screen, "3");
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.search_null)), Duration.ofSeconds(10)));
	}

	@Test
	public void afterAPanoramaLiveViewTheRecordersPlaybackShowsItsPicture() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000010", "Shop", "nvr123", "0", "3", null);
		CloudServer.addDevice("ann@example.com", "GLNK000020", "Pano", "vr1234", "0", "2", null);
		camera = new GlnkCamera("GLNK000010", "admin", "nvr123", 4);
		String latest = camera.record(0, today(14, 5), 60);
		camera.switchOn();
		// The panorama flags are set before switchOn.
		pano.panorama = true;
		pano.newSdk = true;
		pano.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Pano-CH1").findViewById(R.id.play).performClick();
		AcVideoPlayForVR live = phone.runUntil(AcVideoPlayForVR.class, Duration.ofSeconds(2));
		// Waits on AcVideoPlayForVRTest.fed over the live screen's panoFrameRenders before
		// leaving, so the panorama view has been fed before playback opens.
		assertTrue("no panorama", phone.await(() -> AcVideoPlayForVRTest.fed(AcVideoPlayForVR.panoFrameRenders, 1), Duration.ofSeconds(10)));
		live.findViewById(R.id.player_back).performClick();
		phone.run(Duration.ofSeconds(1));

		AcPlayBack screen = playback(main);
		EyeVideoViewDevVideoSet video = (EyeVideoViewDevVideoSet) screen.findViewById(R.id.playback_view);
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest)) && video.getBitmap() != null,
				Duration.ofSeconds(10)));
		// Draws the view into a bitmap of its own size, which checks what is actually drawn on
		// screen rather than only the frame getBitmap returns.
		Bitmap shown = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
		video.draw(new Canvas(shown)); // as the screen shows it
		assertColour(GlnkCamera.colour(0), centre(shown));
	}

	@Test
	public void onADayWithoutRecordingsTheTimeBarMovesAndNothingPlays() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000010", "Shop", "nvr123", "0", "3", null);
		camera = new GlnkCamera("GLNK000010", "admin", "nvr123", 4);
		camera.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		AcPlayBack screen = playback(main);
		// The empty day is reported with the search_null toast.
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.search_null)), Duration.ofSeconds(10)));

		// 400 pixels is 100 seconds back on an empty day; after two more seconds the camera must
		// still have been asked for nothing.
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), 400);
		phone.run(Duration.ofSeconds(2));
		assertTrue(camera.played().isEmpty());
	}

	/**
	 * Opens playback from the Shop channel-1 row; this returns null if the screen is not reached
	 * within 2 simulated seconds.
	 */
	private AcPlayBack playback(MainActivity main) {
		GlnkRows.onlineRow(phone, main, "Shop-CH1").findViewById(R.id.imgPlayBack).performClick();
		return phone.runUntil(AcPlayBack.class, Duration.ofSeconds(2));
	}

	private void chooseChannel(AcPlayBack screen, String channel) {
		// The channel text opens a list dialog, and the entry whose text matches the channel label
		// is clicked, followed by a 200-millisecond run.
		screen.findViewById(R.id.txt_channal).performClick();
		GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), channel).performClick();
		phone.run(Duration.ofMillis(200));
	}

	/**
	 * Samples the horizontal centre, 8 pixels above the bottom edge.
	 */
	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() - 8);
	}
}
