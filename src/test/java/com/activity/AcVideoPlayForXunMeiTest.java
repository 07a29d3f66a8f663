package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.activity.GlnkRows.assertColour;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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
import java.util.HashSet;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Live view of a single Goolink camera, opened the way a device-list row opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayForXunMeiTest {
	private final AppRunner phone = new AppRunner(false);
	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		synchronized (heard) {
			heard.write(data, 0, data.length);
		}
	};
	private GlnkCamera camera;

	@Before
	public void setUp() {
		CloudServer.start();
		GlnkRows.clear();
		ShadowAudioTrack.addAudioDataListener(speaker);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		phone.close();
		if (camera != null)
			camera.switchOff();
		ShadowAudioTrack.removeAudioDataListener(speaker);
		ShadowAudioRecord.clearSource();
		GlnkRows.clear();
	}

	private AcVideoPlayForXunMei open(String gid) {
		return (AcVideoPlayForXunMei) phone.start(GlnkRows.play(AcVideoPlayForXunMei.class,
				GlnkRows.add(gid, "Hall", "cam123", "0", 1), 0));
	}

	private Bitmap picture(AcVideoPlayForXunMei screen) {
		AllView video = (AllView) screen.findViewById(R.id.com_ui_pack_allviewset);
		assertTrue("no picture", phone.await(() -> video.getFoceVideo().getBitmap() != null, Duration.ofSeconds(10)));
		return video.getFoceVideo().getBitmap();
	}

	@Test
	public void showsTheMovingPictureAndTheCameraStateAndCarriesSoundAndTalk() {
		camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1).switchOn();
		camera.signal[0] = -50;
		camera.battery[0] = 36; // a BCAM camera at 36: 54 %
		AcVideoPlayForXunMei screen = open("GLNK000001");

		Bitmap picture = picture(screen);
		assertColour(GlnkCamera.colour(0), picture.getPixel(picture.getWidth() / 2, picture.getHeight() - 8));
		AllView video = (AllView) screen.findViewById(R.id.com_ui_pack_allviewset);
		Set<Integer> square = new HashSet<Integer>();
		phone.await(() -> square.add(squareAt(video.getFoceVideo().getBitmap())) && square.size() >= 3,
				Duration.ofSeconds(5));
		assertTrue("the picture does not update: " + square, square.size() >= 3);
		assertEquals(R.drawable.set_icon_wifi3, drawable(screen, R.id.imgWifiLevel));
		assertEquals(R.drawable.battery_48_55, drawable(screen, R.id.imgBattery));
		assertTrue(screen.findViewById(R.id.imgSDcard).isShown());

		// the sound comes on by itself and plays the camera's tone; the sound button turns it off
		assertTrue("no sound", phone.await(() -> heard.size() > 3200, Duration.ofSeconds(5)));
		assertEquals(500, toneHz(heard.toByteArray()), 10);
		screen.findViewById(R.id.ll_audio_portrait).performClick();
		phone.run(Duration.ofMillis(300));
		int played = heard.size();
		phone.await(() -> false, Duration.ofSeconds(1));
		assertEquals(played, heard.size());

		// push to talk: while the button is held the phone's microphone reaches the camera
		ShadowAudioRecord.setSource(new Microphone(1000));
		touch(screen.findViewById(R.id.ll_speak_portrait), MotionEvent.ACTION_DOWN);
		assertTrue("no talk", phone.await(() -> camera.talkAudio().length >= 4000, Duration.ofSeconds(5)));
		touch(screen.findViewById(R.id.ll_speak_portrait), MotionEvent.ACTION_UP);
		assertTrue(phone.await(() -> !camera.isTalking(), Duration.ofSeconds(2)));
		byte[] talk = camera.talkAudio();
		ByteBuffer pcm = ByteBuffer.allocate(talk.length * 2);
		g711adec.DecodeOneFrame(0L, ByteBuffer.wrap(talk), pcm);
		assertEquals(1000, toneHz(pcm.array()), 20);
	}

	@Test
	public void snapshotAndRecordingGoIntoTheAlbum() throws Exception {
		camera = new GlnkCamera("GLNK000002", "admin", "cam123", 1).switchOn();
		AcVideoPlayForXunMei screen = open("GLNK000002");
		picture(screen);

		screen.findViewById(R.id.ll_screenshot_portrait).performClick();
		screen.findViewById(R.id.ll_record_portrait).performClick();
		phone.await(() -> false, Duration.ofSeconds(2));
		screen.findViewById(R.id.ll_record_portrait).performClick();
		phone.run(Duration.ofMillis(300));

		File[] photos = album("Image").listFiles();
		assertEquals(1, photos.length);
		byte[] jpeg = Files.readAllBytes(photos[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(photos[0] + " is no picture", photo);
		assertColour(GlnkCamera.colour(0), photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 8));

		File[] videos = album("Video").listFiles((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, videos.length);
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(videos[0])).getVideoTrack().getMeta();
		assertEquals(176, meta.getVideoCodecMeta().getSize().getWidth());
		assertTrue("frames: " + meta.getTotalFrames(), meta.getTotalFrames() >= 10);
		Picture first = FrameGrab.getFrameFromFile(videos[0], 0);
		Picture rgb = Picture.create(first.getWidth(), first.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(first.getColor(), ColorSpace.RGB).transform(first, rgb);
		byte[] px = rgb.getPlaneData(0);
		int at = 3 * ((first.getHeight() - 8) * first.getWidth() + first.getWidth() / 2);
		assertColour(GlnkCamera.colour(0), 0xFF000000 | (px[at] + 128) << 16 | (px[at + 1] + 128) << 8 | (px[at + 2] + 128));
	}

	@Test
	public void aCameraThatGoesOffShowsDeviceOffline() {
		camera = new GlnkCamera("GLNK000003", "admin", "cam123", 1).switchOn();
		AcVideoPlayForXunMei screen = open("GLNK000003");
		picture(screen);

		camera.switchOff();

		assertTrue(phone.await(() -> AppRunner.texts(screen).contains(screen.getString(R.string.device_offline)),
				Duration.ofSeconds(5)));
		assertFalse(((AllView) screen.findViewById(R.id.com_ui_pack_allviewset)).isRun());
	}

	private static File album(String kind) {
		return new File(FileValues.PROJECT_PATH, kind + "/Hall/1");
	}

	/** Where the camera's white square is on its row, or -1. */
	private static int squareAt(Bitmap b) {
		for (int x = 0; x < b.getWidth(); x++)
			if ((b.getPixel(x, 32) & 0xE0E0E0) == 0xE0E0E0)
				return x;
		return -1;
	}

	private static int drawable(AcVideoPlayForXunMei a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** Frequency of the tone in 16-bit little-endian PCM, from its zero crossings. */
	private static int toneHz(byte[] pcm) {
		ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		int n = pcm.length / 2, crossings = 0;
		for (int i = 1; i < n; i++)
			if ((b.getShort(2 * i - 2) < 0) != (b.getShort(2 * i) < 0))
				crossings++;
		return (int) ((long) crossings * 8000 / 2 / n);
	}

	/** The phone's microphone: a tone at 8 kHz, 16 bits, delivered in real time. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final int hz;
		private long sample;

		Microphone(int hz) {
			this.hz = hz;
		}

		@Override
		public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
			try {
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			for (int i = 0; i + 1 < size; i += 2) {
				short s = (short) (8000 * Math.sin(2 * Math.PI * hz * sample++ / 8000));
				data[off + i] = (byte) s;
				data[off + i + 1] = (byte) (s >> 8);
			}
			return size;
		}
	}
}
