package com.activity.add_device_4g;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.activity.add_device_belling.AcVideoPlayForBellingTest;
import com.daldazo.cloudviews.R;
import com.manager.EyeDeviceManager;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudServer;

/** A 4G doorbell (sub-category 37) in the device list: its row opens the 4G player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcVideoPlayFor4GTest {
	private static final String DID = "BELL-000124-ABCDE";
	private static final int GREEN = 0xFF30A050;
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", GREEN, "246810");

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void theRowOpensThe4GPlayerWithThePictureAndTheServersTheDoorbellKeeps() {
		doorbell.subCategory = "37";
		doorbell.servers.put("iotnbserverdomain", "iot.example.com");
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Gate", "", "0", "1", doorbell.innerInfo());
		doorbell.online();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		assertTrue(phone.await(() -> "37".equals(EyeDeviceManager.getInstance()._getDeviceInfoByGid(DID).getSub_category()),
				Duration.ofSeconds(5)));
		list.getChildAt(0).findViewById(R.id.play).performClick();
		AcVideoPlayFor4G screen = phone.runUntil(AcVideoPlayFor4G.class, Duration.ofSeconds(2));
		AppRunner.showSurfaces(screen.getWindow().getDecorView());

		assertTrue("no picture", phone.await(() -> AcVideoPlayForBellingTest.centre(screen) != 0, Duration.ofSeconds(15)));
		GlnkRows.assertColour(GREEN, AcVideoPlayForBellingTest.centre(screen));
		EditText domain = (EditText) screen.findViewById(R.id.et_iotnb_domain);
		assertTrue(phone.await(() -> "iot.example.com".equals(domain.getText().toString()), Duration.ofSeconds(10)));
	}
}
