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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adapter.VoidItemAdapter;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.video.EyeVideoViewDevVideoSet;
import com.view.AllView;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Live view of a multi-channel Goolink recorder (types 3-7), opened from a device-list row or grid cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayTest {
	private final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;

	@Before
	public void setUp() {
		CloudServer.start();
		CloudServer.reset();
		GlnkRows.clear();
	}

	@After
	public void tearDown() {
		phone.close();
		if (camera != null)
			camera.switchOff();
		GlnkRows.clear();
	}

	@Test
	public void showsEveryChannelAndSwitchesChannelAndPage() {
		camera = new GlnkCamera("GLNK000010", "admin", "nvr123", 6).switchOn();
		AcVideoPlay screen = (AcVideoPlay) phone.start(GlnkRows.play(AcVideoPlay.class,
				GlnkRows.add("GLNK000010", "Shop", "nvr123", "3", 6), 0));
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
		swipe(video.mVideoViewSet[3], 300, 20);
		assertTrue("no next page", phone.await(() -> camera.streamingChannels().equals(Arrays.asList(4, 5))
				&& video.mVideoViewSet[4].isShown() && !video.mVideoViewSet[0].isShown(), Duration.ofSeconds(10)));
		tap(video.mVideoViewSet[5]);
		phone.run(Duration.ofMillis(200));
		assertColour(GlnkCamera.colour(5), centre(video.getFoceVideo()));
	}

	@Test
	public void aGridCellOpensTheRecorderAndTheServerCanBarIt() {
		camera = new GlnkCamera("GLNK000011", "admin", "nvr123", 4).switchOn();
		CloudServer.bar("GLNK000011");
		int position = GlnkRows.add("GLNK000011", "Depot", "nvr123", "3", 4);
		LinkedList<String> snapshots = new LinkedList<String>(Arrays.asList("", "", "", ""));
		VoidItemAdapter grid = new VoidItemAdapter(RuntimeEnvironment.getApplication(), snapshots, position);
		grid.getView(2, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.grid_item_img)
				.performClick();

		AcVideoPlay screen = phone.runUntil(AcVideoPlay.class, Duration.ofSeconds(2));
		assertTrue("no prompt", phone.await(() -> ShadowDialog.getLatestDialog() != null, Duration.ofSeconds(5)));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(screen.getString(R.string.update_tip), ((TextView) prompt.findViewById(R.id.content)).getText().toString());
		assertFalse(((AllView) screen.findViewById(R.id.com_ui_pack_allviewset)).isRun());
		assertFalse(screen.findViewById(R.id.connect_lin).isEnabled());
		phone.await(() -> camera.streamingChannels().isEmpty(), Duration.ofSeconds(3));
		assertEquals(Arrays.asList(), camera.streamingChannels());
	}

	private static boolean shown(AllView video, int... channels) {
		for (int ch : channels) {
			EyeVideoViewDevVideoSet cell = video.mVideoViewSet[ch];
			if (cell.getIndet() == null || cell.getIndet().getChanIndex() != ch || cell.getBitmap() == null)
				return false;
		}
		return true;
	}

	private static int centre(EyeVideoViewDevVideoSet cell) {
		Bitmap b = cell.getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() - 8);
	}

	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void swipe(View v, float from, float to) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 10, 0));
	}
}
