/*
 * A Robolectric test walks the add-device path for a light camera paired by sound wave. It goes
 * from the main screen through the add, new-device, light and Wi-Fi screens, past the
 * instructions, to the sound wave screen. The camera simulator listens and knows two networks, so
 * the network it ends on shows what the phone sent. The open helper waits for each screen in turn
 * and fails by that screen's class name.
 */
package com.activity.add_device_belling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.activity.AcAddDevices;
import com.activity.AcChooseAddWay;
import com.activity.AcChooseDeviceLinkWifi;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import vstc2.nativecaller.LightCameraSimulator;

/** A light camera by sound wave: the screen plays the network typed, counts down to its failure and ends on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AcSoundwavesTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final LightCameraSimulator.Camera porch = new LightCameraSimulator.Camera("VSTG000002ABCDE", "admin", "light1");

	@After
	public void tearDown() {
		// The camera is unregistered so later tests do not find it still listening.
		LightCameraSimulator.unregister(porch.did);
	}

	@Test
	public void theSoundWavePairsTheWaitingCameraWithTheNetworkTypedThenCountsDownAndLeavesForTheMainScreen() {
		// The camera knows both networks with their keys, so which one it joins depends only on
		// what the phone sends.
		porch.networks.put("HomeNet", "homekey1");
		porch.networks.put("Cafe", "cafekey1");
		porch.listen();
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		phone.wifi("HomeNet", "HomeNet", "Cafe");
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(R.id.ll_add_dev_light).performClick();
		AcChooseDeviceLinkWifi link = open(AcChooseDeviceLinkWifi.class);
		((EditText) link.findViewById(R.id.et_wifi_pwd)).setText("homekey1");
		link.findViewById(R.id.rl_next).performClick();
		open(SoundwaveInstructionsAcitity.class).findViewById(R.id.nextstep).performClick();

		AcSoundwaves sound = open(AcSoundwaves.class);
		sound.findViewById(R.id.circle_progress_bar).performClick();
		// A full minute is run so the screen's countdown reaches its end.
		phone.run(Duration.ofSeconds(60));
		assertTrue(phone.await(() -> "HomeNet".equals(porch.network), Duration.ofSeconds(5)));
		// Even after the camera has joined, the countdown ends in the failure toast.
		assertEquals(sound.getString(R.string.WiFi_configuration_failed), ShadowToast.getTextOfLatestToast());
		sound.findViewById(R.id.tv_cancle).performClick();
		open(MainActivity.class);
	}

	private <T extends Activity> T open(Class<T> screen) {
		// runUntil may return null when the screen does not appear within two seconds, and the
		// assert turns that into a failure naming the screen.
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}
}
