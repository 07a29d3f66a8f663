/*
 * Tests the single-camera live view, AcVideoPlayForXunMei, against a simulated one-channel camera.
 * The @Before method seeds CloudServer and sets the camera's signal and battery readings before
 * switching it on. It also hooks a listener into Robolectric's audio track shadow, then walks from
 * login through the row's play button until a frame is drawn, so each test starts on a playing
 * screen. The tests cover picture content, status icons, page dots, sound in both directions,
 * going offline, and snapshots and recordings saved to the album and listed on the main screen.
 * tearDown undoes the camera and the audio hooks, which are global to Robolectric.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.activity.GlnkRows.assertColour;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalravik.g711adec;
import com.daldazo.cloudviews.R;
import com.file.FileValues;
import com.tool.AppRunner;
import com.view.AllView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Live view of a single Goolink camera: logged in, its device-list row's play button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayForXunMeiTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * Collects every PCM byte written to any AudioTrack; writes are locked because the listener
	 * fills it from playback while tests poll its size.
	 */
	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		synchronized (heard) {
			heard.write(data, 0, data.length);
		}
	};
	private GlnkCamera camera;
	private MainActivity main;
	private AcVideoPlayForXunMei screen;
	private AllView video;

	@Before
	public void openTheCameraFromTheDeviceList() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1);
		// These readings are set before switchOn; the first test expects them back as the
		// set_icon_wifi3 and battery_48_55 icons.
		camera.signal[0] = -50;
		camera.battery[0] = 36; // a BCAM camera at 36: 54 %
		camera.switchOn();
		// Hooked before the screen opens, so no early sound is missed.
		ShadowAudioTrack.addAudioDataListener(speaker);

		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.play).performClick();
		screen = phone.runUntil(AcVideoPlayForXunMei.class, Duration.ofSeconds(2));
		video = (AllView) screen.findViewById(R.id.com_ui_pack_allviewset);
		// Every test relies on this: the screen has drawn at least one frame.
		assertTrue("no picture", phone.await(() -> video.getFoceVideo().getBitmap() != null, Duration.ofSeconds(10)));
	}

	@After
	public void tearDown() {
		camera.switchOff();
		ShadowAudioTrack.removeAudioDataListener(speaker);
		// Drops any microphone source a test installed, so it cannot feed the next test.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void thePictureShowsAndKeepsMovingWithTheSignalAndBatteryTheCameraReports() {
		Bitmap picture = video.getFoceVideo().getBitmap();
		// Samples the centre column eight rows above the bottom; assertColour allows for codec and
		// RGB565 drift.
		assertColour(GlnkCamera.colour(0), picture.getPixel(picture.getWidth() / 2, picture.getHeight() - 8));
		Set<Integer> square = new HashSet<Integer>();
		// Each poll records where the white square is; three distinct positions show that new
		// frames keep arriving. The await result is not asserted here; the next line reports the
		// positions seen.
		phone.await(() -> square.add(squareAt(video.getFoceVideo().getBitmap())) && square.size() >= 3,
				Duration.ofSeconds(5));
		assertTrue("the picture does not update: " + square, square.size() >= 3);
		assertEquals(R.drawable.set_icon_wifi3, drawable(R.id.imgWifiLevel));
		assertEquals(R.drawable.battery_48_55, drawable(R.id.imgBattery));
		assertTrue(screen.findViewById(R.id.imgSDcard).isShown());
	}

	@Test
	public void theDotUnderTheControlsMarksThePageOnShow() {
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.indicator_lin);
		((ViewPager) screen.findViewById(R.id.play_viewpager)).setCurrentItem(1);
		phone.run(Duration.ofMillis(300));
		// Two pages; only the dot of page 1, the one shown, is enabled.
		assertEquals(2, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void theCamerasSoundPlaysUntilTurnedOffAndTalkCarriesThePhonesMicrophone() {
		// the sound comes on by itself and plays the camera's tone; the sound button turns it off and on
		assertTrue("no sound", phone.await(() -> heard.size() > 3200, Duration.ofSeconds(5)));
		// The camera's tone must come through at 500 Hz within 10.
		assertEquals(500, toneHz(heard.toByteArray()), 10);
		screen.findViewById(R.id.ll_audio_portrait).performClick();
		phone.run(Duration.ofMillis(300));
		// The 300 ms above lets queued audio drain; then a full second must add no bytes at all.
		int played = heard.size();
		// An await that never succeeds serves as a one-second wait that keeps the app running.
		phone.await(() -> false, Duration.ofSeconds(1));
		assertEquals(played, heard.size());
		screen.findViewById(R.id.ll_audio_portrait).performClick();
		assertTrue("no sound again", phone.await(() -> heard.size() > played + 3200, Duration.ofSeconds(5)));

		// push to talk: while the button is held the phone's microphone reaches the camera
		ShadowAudioRecord.setSource(new Microphone(1000));
		touch(screen.findViewById(R.id.ll_speak_portrait), MotionEvent.ACTION_DOWN);
		// 4000 bytes of G.711 is 4000 samples, half a second at 8 kHz.
		assertTrue("no talk", phone.await(() -> camera.talkAudio().length >= 4000, Duration.ofSeconds(5)));
		touch(screen.findViewById(R.id.ll_speak_portrait), MotionEvent.ACTION_UP);
		assertTrue(phone.await(() -> !camera.isTalking(), Duration.ofSeconds(2)));
		byte[] talk = camera.talkAudio();
		// Each G.711 byte decodes to one 16-bit sample, so the PCM buffer needs twice the bytes.
		ByteBuffer pcm = ByteBuffer.allocate(talk.length * 2);
		g711adec.DecodeOneFrame(0L, ByteBuffer.wrap(talk), pcm);
		// The phone's 1000 Hz tone must survive encoding and decoding within 20.
		assertEquals(1000, toneHz(pcm.array()), 20);
	}

	@Test
	public void aCameraThatGoesOffShowsDeviceOffline() {
		camera.switchOff();

		assertTrue(phone.await(() -> AppRunner.texts(screen).contains(screen.getString(R.string.device_offline)),
				Duration.ofSeconds(5)));
		// Once offline the view must have stopped running, not just show the text.
		assertFalse(video.isRun());
	}

	@Test
	public void aSnapshotSavesThePictureIntoTheAlbum() throws Exception {
		screen.findViewById(R.id.ll_screenshot_portrait).performClick();
		phone.run(Duration.ofMillis(300));

		File[] photos = album("Image").listFiles();
		// Exactly one picture for one press, in the folder for device Hall, channel 1.
		assertEquals(1, photos.length);
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(photos[0] + " is no picture", photo);
		// The saved JPEG must hold the live picture, checked at the same point as the frames.
		assertColour(GlnkCamera.colour(0), photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 8));
		assertEquals(Arrays.asList(photos[0].getPath()), albumTab(R.id.tv_pictures));
	}

	@Test
	public void aRecordingSavesAnMp4OfTheFramesIntoTheAlbum() throws Exception {
		screen.findViewById(R.id.ll_record_portrait).performClick();
		// Records for about two seconds while the app keeps running.
		phone.await(() -> false, Duration.ofSeconds(2));
		screen.findViewById(R.id.ll_record_portrait).performClick();
		phone.run(Duration.ofMillis(300));

		// Only .mp4 files count, so other files in the folder do not change the result.
		File[] videos = album("Video").listFiles((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, videos.length);
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTrack().getMeta();
		assertEquals(176, meta.getVideoCodecMeta().getSize().getWidth());
		// At least 10 frames in about two seconds shows frames were written as they arrived.
		assertTrue("frames: " + meta.getTotalFrames(), meta.getTotalFrames() >= 10);
		Picture first = FrameGrab.getFrameFromFile(videos[0], 0);
		Picture rgb = Picture.create(first.getWidth(), first.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(first.getColor(), ColorSpace.RGB).transform(first, rgb);
		byte[] px = rgb.getPlaneData(0);
		// Byte offset into the packed RGB plane: three bytes a pixel, row height-8, column
		// width/2; at 176 wide that is 3 * ((height - 8) * 176 + 88).
		int at = 3 * ((first.getHeight() - 8) * first.getWidth() + first.getWidth() / 2);
		// jcodec keeps samples as signed bytes; adding 128 maps each back to 0-255 before packing
		// them into opaque ARGB.
		assertColour(GlnkCamera.colour(0), 0xFF000000 | (px[at] + 128) << 16 | (px[at + 1] + 128) << 8 | (px[at + 2] + 128));
		assertEquals(Arrays.asList(videos[0].getPath()), albumTab(R.id.tv_videos));
	}

	private static File album(String kind) {
		// The album layout is kind, then device name, then channel number.
		return new File(FileValues.PROJECT_PATH, kind + "/Hall/1");
	}

	/** Back to the main screen, its album tab with the pictures or videos chosen: the files it shows. */
	private List<String> albumTab(int kind) {
		// Going back must return to the very MainActivity that opened the screen.
		screen.findViewById(R.id.title_left_image).performClick();
		assertSame(main, phone.runUntil(MainActivity.class, Duration.ofSeconds(3)));
		main.findViewById(R.id.ll_albums).performClick();
		phone.run(Duration.ofMillis(300));
		main.findViewById(kind).performClick();
		ListView days = (ListView) main.findViewById(R.id.lv_album);
		List<String> shown = new ArrayList<String>();
		// Collects every cell of every day row; each cell item is a file path.
		for (int d = 0; d < days.getAdapter().getCount(); d++) {
			View day = days.getAdapter().getView(d, null, days);
			ListAdapter cells = ((GridView) day.findViewById(R.id.noScrollGridView1)).getAdapter();
			for (int i = 0; i < cells.getCount(); i++)
				shown.add((String) cells.getItem(i));
		}
		return shown;
	}

	/** Where the camera's white square is on its row, or -1. */
	private static int squareAt(Bitmap b) {
		// Scans row 32 for the first pixel whose three channels all have their top three bits set:
		// 0xF0F0F0 matches, 0xD0FFFF does not, because 0xD0 & 0xE0 is 0xC0.
		for (int x = 0; x < b.getWidth(); x++)
			if ((b.getPixel(x, 32) & 0xE0E0E0) == 0xE0E0E0)
				return x;
		return -1;
	}

	private int drawable(int id) {
		// Compares by the resource the drawable was created from, since drawables cannot be
		// compared by value.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// One pointer event at (1, 1), with down time and event time both now.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** Frequency of the tone in 16-bit little-endian PCM, from its zero crossings. */
	private static int toneHz(byte[] pcm) {
		ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		int n = pcm.length / 2, crossings = 0;
		// Counts the sign changes between neighbouring samples.
		for (int i = 1; i < n; i++)
			if ((b.getShort(2 * i - 2) < 0) != (b.getShort(2 * i) < 0))
				crossings++;
		// A tone of f Hz crosses zero 2f times a second and n samples last n/8000 s, so f =
		// crossings * 8000 / 2 / n; 1600 samples of 500 Hz give 200 crossings and 500. The long
		// keeps the product from overflowing.
		return (int) ((long) crossings * 8000 / 2 / n);
	}

	/** The phone's microphone: a tone at 8 kHz, 16 bits, delivered in real time. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final int hz;
		/**
		 * Carries on across reads, so the sine has no break between buffers.
		 */
		private long sample;

		Microphone(int hz) {
			this.hz = hz;
		}

		@Override
		public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
			try {
				// At 8 kHz and 2 bytes a sample, 16 bytes take 1 ms; 3200 bytes sleep 200 ms.
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				// Restores the interrupt flag rather than losing it.
				Thread.currentThread().interrupt();
			}
			// Writes little-endian, low byte first; i + 1 < size leaves an odd last byte
			// untouched.
			for (int i = 0; i + 1 < size; i += 2) {
				// An amplitude of 8000 stays well inside the 16-bit range.
				short s = (short) (8000 * Math.sin(2 * Math.PI * hz * sample++ / 8000));
				data[off + i] = (byte) s;
				data[off + i + 1] = (byte) (s >> 8);
			}
			return size;
		}
	}
}
