/*
 * Tests the single-channel playback screen against a simulated camera with 60-second SD recordings
 * at 14:00 and 14:05 today. Setup logs in, opens the screen from the Hall row's playback button,
 * and waits for the toast that reports two recordings found. Each test then checks which
 * recordings the camera was asked to play, in order, through camera.played(). It also checks
 * snapshot and recording files, picking another day, and a day with no recordings. drag, aYearBack
 * and today are static and shared with AcPlayBackTest. Native graphics mode makes real pixels, so
 * drawn bars and saved pictures can be checked.
 */
package com.activity;

import static com.activity.GlnkRows.assertColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.gooclinet.adapter.RecordFile;
import com.tool.AppRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Playback of a Goolink camera's SD recordings: logged in, its device-list row's playback button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPlayBack2Test {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;
	private AcPlayBack2 screen;
	private String first;
	private String latest;

	@Before
	public void openTheDaysRecordings() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1);
		// record returns the recording's file name, which is what played() later lists.
		first = camera.record(0, today(14, 0), 60);
		latest = camera.record(0, today(14, 5), 60);
		camera.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.imgPlayBack).performClick();
		screen = phone.runUntil(AcPlayBack2.class, Duration.ofSeconds(2));
		// The toast text is the searchss string plus a colon and the count, here 2.
		assertTrue("no recordings", phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.searchss) + ":2"),
				Duration.ofSeconds(10)));
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void theLatestPlaysWithSnapshotAndRecordingAndTheTimeBarChoosesAnother() throws Exception {
		// The latest recording is expected to start playing on its own, without any tap.
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest)), Duration.ofSeconds(5)));
		// A condition that is never true makes await simply run the app for one simulated second;
		// the result is ignored.
		phone.await(() -> false, Duration.ofSeconds(1));
		screen.findViewById(R.id.snap).performClick();
		// Recording is toggled on and then off two seconds later, which should leave exactly one
		// video file.
		screen.findViewById(R.id.iv_record_portrait).performClick();
		phone.await(() -> false, Duration.ofSeconds(2));
		screen.findViewById(R.id.iv_record_portrait).performClick();

		// Snapshots are stored under Image, then the device name, then 1 as the channel folder.
		File[] photos = new File(FileValues.PROJECT_PATH, "Image/Hall/1").listFiles();
		assertEquals(1, photos.length);
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(photo);
		// The picture's bottom-centre pixel must match the colour the camera draws for channel 0.
		assertColour(GlnkCamera.colour(0), photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 8));
		File[] videos = new File(FileValues.PROJECT_PATH, "Video/Hall/1").listFiles((d, n) -> n.endsWith(".264"));
		assertEquals(1, videos.length);
		// The saved .264 file must start with the H.264 Annex B start code 00 00 00 01.
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, Arrays.copyOf(Files.readAllBytes(videos[0].toPath()), 4));

		// four minutes fifty-five back on the time bar (4 pixels a second) lies in the first recording
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), 1180);
		// 1180 pixels at 4 per second is 295 seconds. From a play point just after 14:05:00 that
		// lands just after 14:00:05, inside the recording that runs from 14:00 to 14:01.
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest, first)), Duration.ofSeconds(5)));
	}

	@Test
	public void anotherDaysRecordingPlaysAndTheTimeBarShowsThatDays() {
		Calendar yearBack = today(10, 0);
		yearBack.add(Calendar.YEAR, -1);
		// Added after setup's search, so today's count of 2 is unaffected; this recording is only
		// found by searching last year's day.
		String old = camera.record(0, yearBack, 60);
		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest)), Duration.ofSeconds(5)));
		aYearBack(phone, screen.findViewById(R.id.txt_date));

		assertTrue(phone.await(() -> camera.played().equals(Arrays.asList(latest, old)), Duration.ofSeconds(10)));
		// The time bar's private mRecordFile list is read by reflection and checked until it holds
		// only last year's recording.
		List<RecordFile> onBar = ReflectionHelpers.getField(screen.findViewById(R.id.com_ui_pack_ScalePanel), "mRecordFile");
		assertTrue(phone.await(() -> onBar.size() == 1 && old.equals(onBar.get(0).fileName), Duration.ofSeconds(5)));
	}

	@Test
	public void aDayWithoutRecordingsSaysThereAreNone() {
		aYearBack(phone, screen.findViewById(R.id.txt_date));

		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.search_null)), Duration.ofSeconds(10)));
		// The date text's part before the first hyphen is expected to be last year's number.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1),
				((android.widget.TextView) screen.findViewById(R.id.txt_date)).getText().toString().split("-")[0]);
	}

	/**
	 * Drags the time bar dx pixels to the right (back in time; left for dx < 0), slowly, drawing it as the phone
	 * does; first it is drawn and left to follow the playing recording for a second.
	 */
	public static void drag(AppRunner phone, View bar, int dx) {
		// The height is at least 1 because Bitmap.createBitmap rejects a zero size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		// After the first draw, the bar follows the playing recording for one simulated second
		// before the touch begins.
		phone.run(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 pixels in from the edge it moves away from, so it has the full width
		// to travel.
		int x = dx < 0 ? bar.getWidth() - 10 : 10;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Moves in steps of at most 100 pixels, each one second later. For dx of 1180 that is 11
		// steps of 100 and one of 80, ending at x equal to 1190.
		for (int moved = 0; moved < Math.abs(dx); moved += 100) {
			x += Integer.signum(dx) * Math.min(100, Math.abs(dx) - moved);
			t += 1000;
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
			// The bar is drawn after each move, as a phone would do between frames.
			bar.draw(canvas);
		}
		t += 1000; // held still, then let go
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
		bar.draw(canvas);
		bar.draw(canvas);
		t += 100;
		// The finger lifts 100 milliseconds after the last move, at the same x.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** Picks the day a year back in the screen's date picker. */
	public static void aYearBack(AppRunner phone, View date) {
		// The date text opens the picker dialog, and the last dialog shown is taken to be that
		// picker.
		date.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		View root = picker.getWindow().getDecorView();
		// Lays out the dialog 720 pixels wide and up to 1280 tall, so its views have sizes before
		// they are drawn and clicked.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 720, root.getMeasuredHeight());
		// The first child of the dialog's content view holds the wheels as its first child and the
		// buttons as its second.
		ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// the year wheel one back, then OK
		ReflectionHelpers.callInstanceMethod(((ViewGroup) content.getChildAt(0)).getChildAt(0), "changeValueByOne",
				ClassParameter.from(boolean.class, false));
		// The canvas matches the dialog's laid-out size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) { // the wheel turns as it is drawn
			phone.run(Duration.ofMillis(100));
			root.draw(canvas);
		}
		((ViewGroup) content.getChildAt(1)).getChildAt(1).performClick();
	}

	/**
	 * Returns a new Calendar for today at the given hour and minute with seconds at 0, leaving the
	 * milliseconds as they are; callers may change it, as with the year-back date.
	 */
	public static Calendar today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c;
	}
}
