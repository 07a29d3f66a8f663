/*
 * A single Robolectric test follows a doorbell call from push subscription to live view. Opening
 * the device's settings screen subscribes the phone to the doorbell's pushes. A press then brings
 * the call screen, which opens the lock with the lock password and, on pick up, goes on to the
 * live view. Each step waits on the one before, and tearDown takes the doorbell offline.
 */
package com.activity.add_device_belling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.p2p.pppp_api.BellingDoorbell;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import cloud.PushServer;

/** A doorbell call: the phone subscribed to the doorbell's pushes, the button pressed, the call screen on the phone. */
@RunWith(RobolectricTestRunner.class)
public class AcPushMessageForBellingTest {
	private static final String DID = "BELL-000123-ABCDE";
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", 0xFF2850DC, "246810");

	@After
	public void tearDown() {
		doorbell.offline();
	}

	@Test
	public void thePressRingsThePhoneWhichUnlocksTheDoorAndPicksUpToTheLiveView() throws Exception {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Front door", "", "0", "1", doorbell.innerInfo());
		doorbell.online();
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue(phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		// The settings button of the only row opens the screen whose visible v_on marks the
		// subscription.
		list.getChildAt(0).findViewById(R.id.imgSetting).performClick();
		AcDevConfigForBelling hub = phone.runUntil(AcDevConfigForBelling.class, Duration.ofSeconds(2));
		assertTrue("not subscribed", phone.await(() -> hub.findViewById(R.id.v_on).isShown(), Duration.ofSeconds(15)));
		// Exactly one phone is subscribed, so the press reaches only this one.
		assertEquals(1, PushServer.subscribers(DID).size());
		// The settings screen is closed so the incoming call becomes the current activity.
		hub.finish();

		// The press returns the event id, used later to read the call's server record.
		String ring = doorbell.press();
		assertTrue("no call", phone.await(() -> phone.current() instanceof AcPushMessageForBelling, Duration.ofSeconds(10)));
		AcPushMessageForBelling call = (AcPushMessageForBelling) phone.current();
		// the door is opened once the call shows the doorbell's picture (a retried connection drops what was queued)
		assertTrue("no picture", phone.await(doorbell::isStreaming, Duration.ofSeconds(15)));
		call.findViewById(R.id.iv_openlock_portrait).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_input)).setText("246810");
		ask.findViewById(R.id.tv_confirm).performClick();
		assertTrue("not unlocked", phone.await(() -> doorbell.unlocks == 1, Duration.ofSeconds(10)));

		call.findViewById(R.id.iv_pickup_portrait).performClick();
		assertTrue(phone.await(() -> phone.current() instanceof AcVideoPlayForBelling && doorbell.isStreaming(), Duration.ofSeconds(15)));
		// Once the call is answered, the ring's server record reads status 0.
		assertEquals("0", CloudServer.event(DID, ring).get("event_status"));
	}
}
