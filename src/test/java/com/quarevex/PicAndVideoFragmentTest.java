/*
 * Writes picture and video files under the app's album folder, each with a chosen modification
 * time, then opens the albums tab. It checks that pictures are grouped by day with the newest day
 * first. Tapping a picture must open the gallery with that day's paths, newest first, and the
 * tapped index. The videos tab must list the one video, and tapping it must send an ACTION_VIEW
 * intent for a FileProvider content URI with a read grant.
 */
package com.quarevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.AcCaptureGallery;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.tool.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicAndVideoFragmentTest {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	@Rule
	public final AppRunner phone = new AppRunner(false);

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	@Test
	public void theAlbumListsNewestFirstAndOpensAPictureInTheGalleryAndAVideoInAViewer() throws Exception {
		// Where the players keep snapshots and recordings: <album>/<device>/<channel>/<time>.
		long now = System.currentTimeMillis();
		// Dated one day back, so it forms the second day group.
		File old = file("Image/Hall/0/a.jpg", now - DAY);
		File early = file("Image/Hall/0/b.jpg", now - 3600 * 1000L);
		// The newest file, so it leads today's group even though it is on another device's folder.
		File late = file("Image/Porch/0/c.jpg", now);
		file("Video/Hall/0/d.mp4", now);
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		main.findViewById(R.id.ll_albums).performClick();
		phone.run(Duration.ofMillis(300));

		ListView days = (ListView) main.findViewById(R.id.lv_album);
		assertEquals(2, days.getChildCount());
		assertEquals(day(now), ((TextView) days.getChildAt(0).findViewById(R.id.month_text)).getText().toString());
		assertEquals(day(now - DAY), ((TextView) days.getChildAt(1).findViewById(R.id.month_text)).getText().toString());
		ViewGroup today = (ViewGroup) days.getChildAt(0).findViewById(R.id.noScrollGridView1);
		// Today holds the two pictures dated now and an hour ago.
		assertEquals(2, today.getChildCount());

		today.getChildAt(0).findViewById(R.id.grid_item_img).performClick();
		// Peeks without consuming the intent; the run inside runUntil below then takes it from the
		// queue and starts the gallery.
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(AcCaptureGallery.class.getName(), gallery.getComponent().getClassName());
		// Newest first: the picture dated now comes before the one from an hour ago.
		assertArrayEquals(new String[] { late.getPath(), early.getPath() }, gallery.getStringArrayExtra("pathArray"));
		assertEquals(0, gallery.getIntExtra("select", -1));
		AcCaptureGallery shown = phone.runUntil(AcCaptureGallery.class, Duration.ofSeconds(2));
		// The gallery shows the 1-based position out of the total, and the tapped cell is index 0.
		assertEquals("1 / 2", ((TextView) shown.findViewById(R.id.tv_index)).getText().toString());
		shown.finish();
		// Gives the runner a step to destroy the finished gallery and resume the main screen.
		phone.run(Duration.ofMillis(300));

		main.findViewById(R.id.tv_videos).performClick();
		phone.run(Duration.ofMillis(300));
		// The views are read again after switching to videos, because the list now shows video
		// days.
		ViewGroup videos = (ViewGroup) days.getChildAt(0).findViewById(R.id.noScrollGridView1);
		// A single day group, since the one video is dated now.
		assertEquals(1, days.getChildCount());
		View cell = videos.getChildAt(0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.rll_play).getVisibility());
		cell.findViewById(R.id.grid_item_img).performClick();
		// The viewer intent has no component, so it is read here before any run step moves it to
		// the runner's list of intents for other apps.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		Uri uri = view.getData();
		assertEquals("content", uri.getScheme());
		// The authority is the package name plus ".FileProvider", so the URI resolves to the app's
		// own provider.
		assertEquals(main.getPackageName() + ".FileProvider", uri.getAuthority());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The URI path ends with the file's path relative to the album folder, so it points at the
		// video written above.
		assertTrue(uri.getPath(), uri.getPath().endsWith("/Video/Hall/0/d.mp4"));
	}

	private static File file(String path, long time) throws Exception {
		File f = new File(FileValues.PROJECT_PATH + FileValues.BASE_PATH, path);
		f.getParentFile().mkdirs();
		// The file's own path is written as its content, so each file is non-empty and unique.
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(path.getBytes());
		}
		// Set after the write, because writing updates the modification time.
		f.setLastModified(time);
		return f;
	}

	private static String day(long time) {
		// Formats the day in the default time zone, with US digits; the test compares this against
		// the album's day headers.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
