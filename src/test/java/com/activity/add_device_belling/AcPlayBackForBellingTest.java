package com.activity.add_device_belling;

import static com.activity.AcPlayBack2Test.aYearBack;
import static com.activity.AcPlayBack2Test.drag;
import static com.activity.AcPlayBack2Test.today;
import static com.activity.GlnkRows.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.melsatia.IRegisterIOTCListener;
import com.tool.AppRunner;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import com.p2p.pppp_api.BellingDoorbell;

/** Playback of a Belling doorbell's SD recordings: logged in, its device-list row's playback button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPlayBackForBellingTest {
	private static final String DID = "BELL-000123-ABCDE";
	private static final int BLUE = 0xFF2850DC;
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", BLUE, "246810");
	private final Seen seen = new Seen();

	@After
	public void close() {
		doorbell.offline();
		EyeDeviceManager.getInstance()._clearAll();
	}

	@Test
	public void theDaysRecordingsPlayAndTheTimeBarChoosesAnother() {
		long first = doorbell.record(today(14, 0), 60);
		long second = doorbell.record(today(14, 5), 60);
		AcPlayBackForBelling screen = playBack();
		assertTrue("no picture", phone.await(() -> doorbell.played.equals(Arrays.asList(first)) && seen.colour != 0,
				Duration.ofSeconds(10)));
		assertColour(BLUE, seen.colour);

		// five minutes and ten seconds on along the time bar lies in the second recording
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), -1240);
		assertTrue(phone.await(() -> doorbell.played.equals(Arrays.asList(first, second)), Duration.ofSeconds(5)));
		// and back: the time bar takes a second seek
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), 1100);
		assertTrue(phone.await(() -> doorbell.played.equals(Arrays.asList(first, second, first)), Duration.ofSeconds(5)));
		// let go where no recording lies: nothing more plays, and the screen stays
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), -2400);
		phone.await(() -> false, Duration.ofSeconds(2));
		assertEquals(Arrays.asList(first, second, first), doorbell.played);
		assertTrue(phone.current() == screen);

		aYearBack(phone, screen.findViewById(R.id.txt_date));
		assertTrue(phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.search_null)), Duration.ofSeconds(15)));
		// the bar still shows the day before; letting go on one of its recordings plays nothing and the screen stays
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), 2300);
		phone.await(() -> false, Duration.ofSeconds(2));
		assertEquals(3, doorbell.played.size());
		assertTrue(phone.current() == screen);
	}

	@Test
	public void backRightAfterLettingGoOfTheTimeBarLeavesTheSeekUnsent() {
		long first = doorbell.record(today(14, 0), 60);
		doorbell.record(today(14, 5), 60);
		AcPlayBackForBelling screen = playBack();
		assertTrue("no picture", phone.await(() -> doorbell.played.equals(Arrays.asList(first)), Duration.ofSeconds(10)));
		drag(phone, screen.findViewById(R.id.com_ui_pack_ScalePanel), -1240);
		screen.onBackPressed();
		phone.await(() -> false, Duration.ofSeconds(2));
		assertEquals(Arrays.asList(first), doorbell.played);
	}

	/** Logs in with the doorbell on line and opens its playback from the device list; the day's list is in. */
	private AcPlayBackForBelling playBack() {
		doorbell.online();
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Front door", "", "0", "1", doorbell.innerInfo());
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		list.getChildAt(0).findViewById(R.id.imgPlayBack).performClick();
		AcPlayBackForBelling screen = phone.runUntil(AcPlayBackForBelling.class, Duration.ofSeconds(2));
		AppRunner.showSurfaces(screen.getWindow().getDecorView());
		EyeDeviceManager.getInstance()._getDeviceByDevID(DID).registerIOTCListener(seen);
		assertTrue("no recordings", phone.await(() -> ShadowToast.showedToast(screen.getString(R.string.searchss) + ":2"),
				Duration.ofSeconds(15)));
		return screen;
	}

	/** The colour of the frames the doorbell's decoder hands on, read as each arrives. */
	private static final class Seen implements IRegisterIOTCListener {
		volatile int colour;

		@Override
		public void receiveFrameData_Belling(EyeDevice device, int avChannel, EyeFrameData frame, Bitmap b) {
			if (b != null)
				colour = b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4);
		}

		@Override
		public void receiveFrameData(BaseDevice device, EyeFrameData frame, Bitmap videoFrame) {
		}

		@Override
		public void receiveIOCtrlData(BaseDevice device, short type, byte[] data) {
		}

		@Override
		public void receiveSessionInfo(BaseDevice device, int session) {
		}

		@Override
		public void receiveIOCtrlData_Belling(EyeDevice device, short ioType, short index, byte[] data) {
		}

		@Override
		public void receiveSessionInfo_Belling(EyeDevice device, int avIndex) {
		}
	}
}
