/*
 * Tests the multi-channel live view, AcVideoPlay, against a simulated recorder that reports six
 * channels. The @Before method seeds CloudServer with the device, starts the recorder and waits
 * for its list row. The tests then open the screen from the row's play button or from its grid
 * cell. They check the picture each cell draws, which channels the recorder streams, and the raw
 * requests it received, which ptz decodes. tap and swipe send hand-built touch sequences.
 */
package com.activity;

import static com.activity.GlnkRows.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.renvatec.Command;
import com.renvatec.EyeRemoteCommand;
import com.tool.AppRunner;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Live view of a multi-channel Goolink recorder (types 3-7): logged in, its device-list row opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;
	private View row;

	@Before
	public void theDeviceListShowsTheRecorder() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000010", "Shop", "nvr123", "0", "3", null);
		// Six channels, the number of cells the first test expects to fill.
		camera = new GlnkCamera("GLNK000010", "admin", "nvr123", 6).switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		// The row is listed under the name of the device's first channel.
		row = GlnkRows.onlineRow(phone, main, "Shop-CH1");
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void showsEveryChannelAndSwitchesChannelAndPage() {
		row.findViewById(R.id.play).performClick();
		AcVideoPlay screen = phone.runUntil(AcVideoPlay.class, Duration.ofSeconds(2));
		AllView video = (AllView) screen.findViewById(R.id.com_ui_pack_allviewset);

		// the recorder reports six channels: all play, each in its own picture
		assertTrue("not all channels show", phone.await(() -> shown(video, 0, 1, 2, 3, 4, 5), Duration.ofSeconds(15)));
		for (int ch = 0; ch < 6; ch++)
			assertColour(GlnkCamera.colour(ch), centre(video.mVideoViewSet[ch]));

		// a tap chooses a channel
		tap(video.mVideoViewSet[2]);
		phone.run(Duration.ofMillis(200));
		assertEquals(2, video.getFoceVideo().getIndet().getChanIndex());
		assertColour(GlnkCamera.colour(2), centre(video.getFoceVideo()));

		// four cells a page: a swipe turns to the next page, where channels 4 and 5 play alone
		screen.findViewById(R.id.home_four_windows).performClick();
		// Leftward, from x 300 to 20, which turns to the next page.
		swipe(video.mVideoViewSet[3], 300, 20);
		// The recorder must stream exactly channels 4 and 5, so channels 0 to 3 were stopped, and
		// the visible cells must have changed.
		assertTrue("no next page", phone.await(() -> camera.streamingChannels().equals(Arrays.asList(4, 5))
				&& video.mVideoViewSet[4].isShown() && !video.mVideoViewSet[0].isShown(), Duration.ofSeconds(10)));
		tap(video.mVideoViewSet[5]);
		phone.run(Duration.ofMillis(200));
		assertColour(GlnkCamera.colour(5), centre(video.getFoceVideo()));
	}

	@Test
	public void aGridCellOpensTheRecorderAndTheServerCanBarIt() {
		// Barred before the screen opens, so the first contact with the server already refuses the
		// device.
		CloudServer.bar("GLNK000010");
		GridView grid = (GridView) row.findViewById(R.id.facility_grid);
		// Kept so a new prompt can be told apart by identity from any dialog shown earlier.
		Dialog earlier = ShadowDialog.getLatestDialog();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_img).performClick();

		AcVideoPlay screen = phone.runUntil(AcVideoPlay.class, Duration.ofSeconds(2));
		assertEquals("GLNK000010", screen.getIntent().getStringExtra("devGid"));
		// The bar shows as an update_tip prompt, with no video running and connect disabled.
		assertTrue("no prompt", phone.await(() -> ShadowDialog.getLatestDialog() != earlier, Duration.ofSeconds(5)));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(screen.getString(R.string.update_tip), ((TextView) prompt.findViewById(R.id.content)).getText().toString());
		assertFalse(((AllView) screen.findViewById(R.id.com_ui_pack_allviewset)).isRun());
		assertFalse(screen.findViewById(R.id.connect_lin).isEnabled());
		// Waits up to three seconds for streams to stop; the assertion that follows fails if any
		// remain.
		phone.await(() -> camera.streamingChannels().isEmpty(), Duration.ofSeconds(3));
		assertEquals(Arrays.asList(), camera.streamingChannels());
	}

	@Test
	public void aDirectionPressedAndLetGoReachesTheCameraAsThatDirectionThenStop() {
		row.findViewById(R.id.play).performClick();
		AcVideoPlay screen = phone.runUntil(AcVideoPlay.class, Duration.ofSeconds(2));
		AllView video = (AllView) screen.findViewById(R.id.com_ui_pack_allviewset);
		assertTrue("no picture", phone.await(() -> shown(video, 0), Duration.ofSeconds(15)));
		// Presses and releases the up button 50 ms apart.
		tap(screen.findViewById(R.id.top_btu0));
		// Exactly two commands: the direction on press and Stop on release, in that order.
		assertTrue(phone.await(() -> ptz().size() == 2, Duration.ofSeconds(5)));
		assertEquals(Arrays.asList(EyeRemoteCommand.DirectUp, EyeRemoteCommand.Stop), ptz());
	}

	/** The PTZ commands the camera got (TLV_T_CONTROL_REQ: the command's ordinal after device id and channel). */
	private List<EyeRemoteCommand> ptz() {
		List<EyeRemoteCommand> got = new ArrayList<>();
		for (GlnkCamera.Request r : camera.requests())
			if (r.type == Command.TLV_T_CONTROL_REQ)
				got.add(EyeRemoteCommand.values()[(r.data[6] & 0xFF) | (r.data[7] & 0xFF) << 8]);
		return got;
	}

	private static boolean shown(AllView video, int... channels) {
		for (int ch : channels) {
			EyeVideoViewDevVideoSet cell = video.mVideoViewSet[ch];
			// A cell counts only when its stream is bound to that very channel and a frame has
			// been drawn.
			if (cell.getIndet() == null || cell.getIndet().getChanIndex() != ch || cell.getBitmap() == null)
				return false;
		}
		return true;
	}

	private static int centre(EyeVideoViewDevVideoSet cell) {
		Bitmap b = cell.getBitmap();
		// Same sampling point as in the single-camera tests: centre column, eight rows above the
		// bottom.
		return b.getPixel(b.getWidth() / 2, b.getHeight() - 8);
	}

	public static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Released 50 ms after the press, well inside the platform's long-press timeout, so it
		// counts as a plain tap.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void swipe(View v, float from, float to) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		// Down, a move to the midpoint, then up, over 100 ms; from 300 to 20 passes through 160.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 10, 0));
	}
}
