/*
 * Tests reaching the device settings hub from two other places: a shared device's row and the
 * video player's gear button. Each test builds its own users, devices and camera, and stores the
 * camera in the field so that tearDown can switch it off. The class uses native graphics mode, as
 * the main hub tests do.
 */
package com.activity;

import static com.activity.AcDevConfigTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** The Goolink settings hub reached otherwise: by a device shared with the account, and by a player's gear button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcDevConfigEntriesTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera camera;

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void deletingADeviceSharedWithMeCancelsTheShareOnly() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addUser("bob@example.com", "secret2", "Bob");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		CloudServer.share("GLNK000001", "bob@example.com");
		camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1).switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "bob@example.com", "secret2");
		// The shared row's name carries the shared_dev suffix, and its settings button opens the
		// same hub as an owned device's.
		GlnkRows.onlineRow(phone, main, "Hall-CH1-" + main.getString(R.string.shared_dev)).findViewById(R.id.imgSetting).performClick();
		AcDevConfig hub = phone.runUntil(AcDevConfig.class, Duration.ofSeconds(2));
		// For a shared device, the hub does not show the device-password row.
		assertTrue(!hub.findViewById(R.id.rnl_dev_pwd).isShown());

		hub.findViewById(R.id.dev_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// After the delete, the main screen is current and the receiving account's list is empty.
		assertTrue(phone.await(() -> phone.current() == main && main.findViewById(R.id.dev_null).isShown(), Duration.ofSeconds(10)));
		// The device is still on the server; only the share to this account was removed.
		assertNotNull(CloudServer.device("GLNK000001"));
	}

	@Test
	public void theRecordersGearButtonOpensTheHubOfItsDevice() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "GLNK000007", "Dome", "ptz123", "0", "7", null);
		camera = new GlnkCamera("GLNK000007", "admin", "ptz123", 1);
		camera.newSdk = true;
		camera.switchOn();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Dome-CH1").findViewById(R.id.play).performClick();
		AcVideoPlay player = phone.runUntil(AcVideoPlay.class, Duration.ofSeconds(2));
		// The gear is waited for, not expected at once.
		assertTrue("no gear", phone.await(() -> player.findViewById(R.id.right_img).isShown(), Duration.ofSeconds(10)));

		player.findViewById(R.id.right_img).performClick();
		AcDevConfig hub = phone.runUntil(AcDevConfig.class, Duration.ofSeconds(2));
		// The hub opened from the player shows the device's name.
		assertEquals("Dome", text(hub, R.id.photo_cam));
		// The language row fills in once the camera has answered the hub.
		assertTrue(phone.await(() -> hub.getString(R.string.dev_language_en).equals(text(hub, R.id.txt_lan)), Duration.ofSeconds(10)));
	}
}
