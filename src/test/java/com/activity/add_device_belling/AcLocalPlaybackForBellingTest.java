/*
 * A Robolectric test follows one doorbell event from the main screen's device row through the
 * event list to its playback screen. It then checks the event's record on the cloud server and the
 * share button's download. Shared state is the simulated doorbell, the static CloudServer and the
 * EyeDeviceManager singleton, which close() takes offline and empties after each run. The steps
 * must run in order, because the share failures at the end reuse the same screen and the same
 * Download path.
 */
package com.activity.add_device_belling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AcMessageList;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.manager.EyeDeviceManager;
import com.tool.AppRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import com.p2p.pppp_api.BellingDoorbell;

/** The video of a doorbell's event: logged in, the row's message button lists the events, one plays it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcLocalPlaybackForBellingTest {
	private static final String DID = "BELL-000123-ABCDE";
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final BellingDoorbell doorbell = new BellingDoorbell(DID, "admin", 0xFF2850DC, "246810");

	@After
	public void close() {
		doorbell.offline();
		EyeDeviceManager.getInstance()._clearAll();
	}

	@Test
	public void theEventsVideoPlaysIsMarkedSeenAndIsFetchedToShare() throws Exception {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", DID, "Front door", "", "0", "1", doorbell.innerInfo());
		// The event is left before login so the message list finds it on its first load; the
		// returned id looks up its server record later, and the 3 is the total the playback screen
		// must show as 00:03.
		String ring = doorbell.leaveEvent(2, 3);
		// Storage is mounted because the share steps write the clip under external storage.
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		assertTrue("no row", phone.await(() -> list.getChildCount() == 1, Duration.ofSeconds(10)));
		list.getChildAt(0).findViewById(R.id.imgMessage).performClick();
		AcMessageList messages = phone.runUntil(AcMessageList.class, Duration.ofSeconds(2));
		ListView events = (ListView) messages.findViewById(R.id.lv_message);
		assertTrue("no events", phone.await(() -> events.getAdapter().getCount() == 1, Duration.ofSeconds(10)));
		// The first row of the list must read as a ring event.
		assertEquals(messages.getString(R.string.screens_event_ring),
				((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.tv_event_type)).getText());

		// The click goes through the list's item listener with the adapter's own view for position
		// 0, as a tap would.
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		AcLocalPlaybackForBelling screen = phone.runUntil(AcLocalPlaybackForBelling.class, Duration.ofSeconds(2));
		assertTrue("not playing", phone.await(() -> "00:03".equals(
				((TextView) screen.findViewById(R.id.txt_total)).getText().toString()), Duration.ofSeconds(10)));
		// The server record is polled, because the screen marks the event seen in the background;
		// event_status is read once that has landed.
		assertTrue(phone.await(() -> "2".equals(CloudServer.event(DID, ring).get("view_already")), Duration.ofSeconds(5)));
		assertEquals("1", CloudServer.event(DID, ring).get("event_status"));

		// share: the clip is fetched into Download, then offered to other apps
		screen.findViewById(R.id.head_right).performClick();
		Map<String, String> event = CloudServer.event(DID, ring);
		// The name comes from the event time with colons turned into dashes, so a time such as
		// 12:30:05 gives Download/12-30-05.mp4.
		File copy = new File(Environment.getExternalStorageDirectory(),
				"Download/" + event.get("event_time").replaceAll(":", "-") + ".mp4");
		assertTrue("not fetched", phone.await(() -> copy.length() > 0, Duration.ofSeconds(10)));
		// The copy must match the bytes served at the event's fileurl exactly.
		try (java.io.InputStream in = new URL(event.get("fileurl")).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		assertTrue("not offered", phone.await(() -> phone.otherApps().stream()
				.anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())), Duration.ofSeconds(5)));

		// with no Download folder the copy cannot be written: the failure is told and share can be tapped again
		copy.delete();
		// A directory is only removed when empty, so the file goes first and then the Download
		// folder.
		copy.getParentFile().delete();
		screen.findViewById(R.id.head_right).performClick();
		assertTrue("no failure told", phone.await(() -> screen.getString(R.string.STS_DOWNLoad_FAILED)
				.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		// After a failed share the button must still be enabled so the user can retry.
		assertTrue(screen.findViewById(R.id.head_right).isEnabled());

		// the server no longer has the clip: the failure is told and no empty copy is left to share later
		CloudServer.reset();
		// The folder is made again so that this failure comes from the download, not from a
		// missing folder.
		copy.getParentFile().mkdirs();
		// The toast from the last failure is cleared so it cannot satisfy the wait below.
		ShadowToast.reset();
		screen.findViewById(R.id.head_right).performClick();
		assertTrue("no failure told", phone.await(() -> screen.getString(R.string.STS_DOWNLoad_FAILED)
				.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		// A failed download must leave no file behind.
		assertFalse(copy.exists());
	}
}
