package com.activity.add_device_belling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.dalravik.g711adec;
import com.manager.EyeDeviceManager;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;
import com.util.ServerHeartBitManger;
import com.velraria.EyeDevice;
import com.video.EyeVideoView_Belling;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayForBellingTest {
	private static final String DID = "BELL-000123-ABCDE";
	private static final int BLUE = 0xFF2850DC;
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", BLUE, "246810");
	private final int[] loudest = new int[1];

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
			for (int i = 0; i + 1 < pcm.length; i += 2)
				loudest[0] = Math.max(loudest[0], Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
		});
	}

	@After
	public void close() {
		phone.close();
		shadowOf(Looper.getMainLooper()).idle();
		ServerHeartBitManger.stop();
		doorbell.offline();
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.resetTest();
		EyeDeviceManager.getInstance()._clearAll();
		EyeDeviceManager.getInstance()._clear();
	}

	/** Picture and sound: the doorbell's picture is decoded onto the view; listening starts by itself and toggles. */
	@Test
	public void liveViewShowsThePictureAndListeningStartsByItselfAndToggles() {
		doorbell.online();
		AcVideoPlayForBelling screen = liveView(doorbell.innerInfo(), false);

		assertTrue("no picture", phone.await(() -> centre(screen) != 0, Duration.ofSeconds(15)));
		assertColour(BLUE, centre(screen));
		assertEquals(1, doorbell.logins);
		ImageView listen = (ImageView) screen.findViewById(R.id.iv_listen_portrait);
		assertTrue("no sound", phone.await(() -> loudest[0] > 2000, Duration.ofSeconds(5)));
		assertEquals(R.drawable.bg_listen_enable, shadowOf(listen.getDrawable()).getCreatedFromResId());

		listen.performClick();
		phone.await(() -> false, Duration.ofSeconds(1));
		loudest[0] = 0;
		phone.await(() -> false, Duration.ofSeconds(2));
		assertEquals(0, loudest[0]);
		assertEquals(R.drawable.bg_listen_disable, shadowOf(listen.getDrawable()).getCreatedFromResId());
		listen.performClick();
		assertTrue("no sound again", phone.await(() -> loudest[0] > 2000, Duration.ofSeconds(5)));
		assertEquals(R.drawable.bg_listen_enable, shadowOf(listen.getDrawable()).getCreatedFromResId());
	}

	/** Talk: the phone's microphone reaches the doorbell as G.711 A-law frames of 320 samples. */
	@Test
	public void talkReachesTheDoorbellAsG711AFrames() {
		ShadowAudioRecord.setSource(new Microphone());
		doorbell.online();
		AcVideoPlayForBelling screen = liveView(doorbell.innerInfo(), false);
		assertTrue(phone.await(() -> doorbell.isStreaming(), Duration.ofSeconds(10)));

		screen.findViewById(R.id.iv_speak_portrait).performClick();

		assertTrue("no talk audio", phone.await(() -> doorbell.talk.size() >= 5, Duration.ofSeconds(10)));
		byte[] first = doorbell.talk.get(0);
		assertEquals(320, first.length);
		ByteBuffer pcm = ByteBuffer.allocate(640);
		assertEquals(640, g711adec.DecodeOneFrame(0L, ByteBuffer.wrap(first), pcm));
		for (int i = 0; i < 320; i++) {
			short heard = (short) ((pcm.get(2 * i) & 0xFF) | (pcm.get(2 * i + 1) << 8));
			assertEquals("sample " + i, Microphone.sample(i), heard, 300);
		}
	}

	/** Remote unlock: the doorbell checks the lock password; the screen tells a wrong password, then success. */
	@Test
	public void remoteUnlockOpensWithTheLockPasswordOnly() {
		doorbell.online();
		AcVideoPlayForBelling screen = liveView(doorbell.innerInfo(), false);
		assertTrue(phone.await(() -> doorbell.logins == 1, Duration.ofSeconds(10)));

		unlock(screen, "135790");
		String refused = screen.getString(R.string.open_lock_pwd_fail);
		assertTrue(phone.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		assertEquals(1, doorbell.refusedUnlocks);
		unlock(screen, "246810");
		String opened = screen.getString(R.string.open_lock_successed);
		assertTrue(phone.await(() -> opened.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		assertEquals(1, doorbell.unlocks);
	}

	/** The server holds a key that is not the doorbell's own: the doorbell refuses the login, no stream, no picture. */
	@Test
	public void aRefusedLoginStartsNoStream() {
		doorbell.online();
		String staleKey = new BellingDoorbell(DID, "admin", BLUE, "246810").innerInfo();
		AcVideoPlayForBelling screen = liveView(staleKey, false);

		assertTrue(phone.await(() -> doorbell.refusedLogins > 0, Duration.ofSeconds(10)));
		phone.await(() -> false, Duration.ofSeconds(3));
		assertEquals(0, doorbell.logins);
		assertFalse(doorbell.isStreaming());
		assertEquals(0, centre(screen));
	}

	/** A doorbell that is off (PPCS -6, not online) is shown offline with the code. */
	@Test
	public void anOffDoorbellIsShownOffline() {
		AcVideoPlayForBelling screen = liveView(doorbell.innerInfo(), false);

		TextView status = (TextView) screen.findViewById(R.id.status);
		String offline = "Front door" + screen.getString(R.string.IDS_OFF_LINE) + "-6";
		assertTrue(phone.await(() -> offline.equals(status.getText().toString()), Duration.ofSeconds(15)));
		assertEquals(0, centre(screen));
	}

	/** With the device's recording setting on, the call is recorded as an MP4, and the album tab lists it. */
	@Test
	public void theCallIsRecordedAndShowsInTheAlbum() {
		doorbell.online();
		AcVideoPlayForBelling screen = liveView(doorbell.innerInfo(), true);
		assertTrue(phone.await(() -> centre(screen) != 0, Duration.ofSeconds(15)));
		phone.await(() -> false, Duration.ofSeconds(2));

		screen.findViewById(R.id.iv_back).performClick();
		MainActivity main = phone.runUntil(MainActivity.class, Duration.ofSeconds(2));
		main.findViewById(R.id.ll_albums).performClick();
		phone.run(Duration.ofMillis(300));
		main.findViewById(R.id.tv_videos).performClick();
		phone.run(Duration.ofMillis(300));

		ListView days = (ListView) main.findViewById(R.id.lv_album);
		assertEquals(1, days.getChildCount());
		ViewGroup cells = (ViewGroup) days.getChildAt(0).findViewById(R.id.noScrollGridView1);
		assertEquals(1, cells.getChildCount());
		assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.rll_play).getVisibility());
	}

	/**
	 * From the app's start: the account on the server holds the doorbell (devtype 0, extend 1, devinnerinfo with its
	 * key); log in, and the play button of its row in the device list opens its live view.
	 */
	private AcVideoPlayForBelling liveView(String devinnerinfo, boolean record) {
		CloudServer.addDevice("ann@example.com", DID, "Front door", "", "0", "1", devinnerinfo);
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		View row = list.getChildAt(0);
		assertEquals("Front door-CH1", ((TextView) row.findViewById(R.id.dev_name)).getText().toString());
		// Nothing in the app turns a Belling device's phone-side recording on (DevListFragment sets it off); the
		// recording job sets it here by hand.
		EyeDeviceManager.getInstance()._getDeviceInfoByGid(DID).setRecord(record);

		row.findViewById(R.id.play).performClick();
		AcVideoPlayForBelling screen = phone.runUntil(AcVideoPlayForBelling.class, Duration.ofSeconds(2));
		assertNotNull("live view not opened", screen);
		AppRunner.showSurfaces(screen.getWindow().getDecorView());
		return screen;
	}

	/**
	 * The pixel below the centre of the last frame a player's video view took, or 0 while it has none. It is read under
	 * the lock the device hands frames to its listeners under, so the view cannot recycle the frame meanwhile.
	 */
	public static int centre(Activity screen) {
		try {
			Field device = screen.getClass().getDeclaredField("mEyeDevice");
			device.setAccessible(true);
			Field listeners = EyeDevice.class.getDeclaredField("mIOTCListeners");
			listeners.setAccessible(true);
			Field f = EyeVideoView_Belling.class.getDeclaredField("mLastFrame");
			f.setAccessible(true);
			Object eyeDevice = device.get(screen);
			if (eyeDevice == null)
				return 0;
			synchronized (listeners.get(eyeDevice)) {
				Bitmap b = (Bitmap) f.get(screen.findViewById(R.id.mEyeVideoView));
				return b == null || b.isRecycled() ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4);
			}
		} catch (ReflectiveOperationException | IllegalStateException e) {
			return 0;
		}
	}

	private static void assertColour(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 16);
	}

	private void unlock(AcVideoPlayForBelling screen, String password) {
		screen.findViewById(R.id.iv_openlock_portrait).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input)).setText(password);
		dialog.findViewById(R.id.tv_confirm).performClick();
	}

	/** The phone's microphone: a 500 Hz tone at 8 kHz, delivered in real time. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private int n;

		static short sample(int i) {
			return (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000));
		}

		@Override
		public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
			try {
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				return 0;
			}
			for (int i = 0; i + 1 < size; i += 2, n++) {
				short s = sample(n);
				data[off + i] = (byte) s;
				data[off + i + 1] = (byte) (s >> 8);
			}
			return size;
		}
	}
}
