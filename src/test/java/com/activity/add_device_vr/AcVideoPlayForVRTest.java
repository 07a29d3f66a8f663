/*
 * Checks the live view of a panorama camera. Setup puts a panorama camera on the new SDK on the
 * simulated server and device, logs in and opens the player from the Pano-CH1 row. The player's
 * renderers are reached through AcVideoPlayForVR.panoFrameRenders. The helpers fed, pixel and
 * expandType read renderer fields by reflection, and fed and pixel are shared with the playback
 * test. The tests cover the view modes, the album files that snapshot and recording write, and the
 * settings hub the player opens.
 */
package com.activity.add_device_vr;

import static com.activity.GlnkRows.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.PanoViewConstants;
import com.tool.AppRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Live view of a panorama (VR) camera: logged in, its device-list row's play button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayForVRTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;
	private AcVideoPlayForVR screen;

	@Before
	public void openTheCameraFromTheDeviceList() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000020", "Pano", "vr1234", "0", "2", null);
		camera = new GlnkCamera("GLNK000020", "admin", "vr1234", 1);
		camera.panorama = true;
		camera.newSdk = true;
		camera.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Pano-CH1").findViewById(R.id.play).performClick();
		screen = phone.runUntil(AcVideoPlayForVR.class, Duration.ofSeconds(2));
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void theCamerasPictureReachesThePanoramaPlayerInEachViewMode() {
		assertEquals("Pano", ((TextView) screen.findViewById(R.id.player_name)).getText().toString());
		// The default view is one fed renderer in normal expansion; the four-view mode must bring
		// four fed renderers, and the cylinder mode one renderer set to cylinder expansion.
		assertTrue("no picture", phone.await(() -> fed(AcVideoPlayForVR.panoFrameRenders, 1), Duration.ofSeconds(10)));
		assertColour(GlnkCamera.colour(0), pixel(AcVideoPlayForVR.panoFrameRenders.get(0), 120, 200));
		assertEquals(PanoViewConstants.EXPAND_NORMAL, expandType(AcVideoPlayForVR.panoFrameRenders.get(0)));

		screen.findViewById(R.id.ll_pano_four).performClick();
		assertTrue("no four views", phone.await(() -> fed(AcVideoPlayForVR.panoFrameRenders, 4), Duration.ofSeconds(5)));

		screen.findViewById(R.id.ll_pano_cylinder).performClick();
		assertTrue("no cylinder", phone.await(() -> fed(AcVideoPlayForVR.panoFrameRenders, 1), Duration.ofSeconds(5)));
		assertEquals(PanoViewConstants.EXPAND_TO_CYLINDER, expandType(AcVideoPlayForVR.panoFrameRenders.get(0)));
	}

	@Test
	public void aSnapshotAndARecordingGoIntoTheAlbum() throws Exception {
		assertTrue("no picture", phone.await(() -> fed(AcVideoPlayForVR.panoFrameRenders, 1), Duration.ofSeconds(10)));
		screen.findViewById(R.id.player_snap).performClick();
		screen.findViewById(R.id.ll_player_radio).performClick();
		// The condition is never true, so this only runs the app for two seconds while recording;
		// the result is ignored.
		phone.await(() -> false, Duration.ofSeconds(2));
		screen.findViewById(R.id.ll_player_radio).performClick();
		phone.run(Duration.ofMillis(300));

		// Exactly one photo must be in Image/Pano/1 and exactly one .mp4 in Video/Pano/1 under the
		// project path.
		File[] photos = new File(FileValues.PROJECT_PATH, "Image/Pano/1").listFiles();
		assertEquals(1, photos.length);
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(photo);
		// The pixel is sampled centred across the photo and 8 pixels up from its bottom edge.
		assertColour(GlnkCamera.colour(0), photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 8));
		assertEquals(1, new File(FileValues.PROJECT_PATH, "Video/Pano/1").listFiles((d, n) -> n.endsWith(".mp4")).length);
	}

	@Test
	public void theSettingsButtonOpensTheHubOfThisCamera() {
		screen.findViewById(R.id.player_dev_setting).performClick();
		AcDevConfigForVR hub = phone.runUntil(AcDevConfigForVR.class, Duration.ofSeconds(2));
		assertEquals("Pano", ((TextView) hub.findViewById(R.id.photo_cam)).getText().toString());
		// This camera's hub must hide the password row but show the motion row.
		assertTrue(!hub.findViewById(R.id.rnl_dev_pwd).isShown() && hub.findViewById(R.id.rnl_dev_motion).isShown());
	}

	/** Each of the n renderers holds a frame to draw. */
	public static boolean fed(List<GLPanoFrameRenderer> renderers, int n) {
		// The renderer count must equal n exactly, so, for example, four renderers fail a check
		// for one.
		if (renderers.size() != n)
			return false;
		for (GLPanoFrameRenderer r : renderers)
			if (!(Boolean) ReflectionHelpers.getField(r, "mNeedToDraw"))
				return false;
		return true;
	}

	/** The renderer's frame buffer (RGB565, 240 wide) at (x, y), as ARGB. */
	static int pixel(GLPanoFrameRenderer r, int x, int y) {
		synchronized (r) {
			ByteBuffer frame = ReflectionHelpers.getField(r, "y");
			// Each pixel is two bytes with the low byte first, so (120, 200) starts at byte
			// (200*240+120)*2 = 96240.
			int p = (frame.get((y * 240 + x) * 2) & 0xFF) | (frame.get((y * 240 + x) * 2 + 1) & 0xFF) << 8;
			// Each 5- or 6-bit field moves to the top of its 8-bit channel with zeros below, and
			// alpha is set to full: p = 0xF800 gives 0xFFF80000.
			return 0xFF000000 | (p >> 11) << 19 | (p >> 5 & 0x3F) << 10 | (p & 0x1F) << 3;
		}
	}

	/**
	 * Reads mExpandType from the renderer's prog object, for comparison with the PanoViewConstants
	 * values.
	 */
	private static int expandType(GLPanoFrameRenderer r) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(r, "prog"), "mExpandType");
	}
}
