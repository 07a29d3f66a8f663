/*
 * Tests the tab that lists devices kept on the phone rather than on the account. The first test
 * finds the list empty with its placeholder shown, and checks that the add button asks for the
 * held Wi-Fi add screen with its extras. It then stores one doorbell in preferences, posts the
 * refresh event as the add flow does, and checks the row. The second test puts a simulated
 * doorbell online and holds the account's device-info query until the tab has shown. It then
 * releases the query and checks that the doorbell's play button opens its player and starts the
 * stream.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.activity.add_device_belling.AcVideoPlayForBelling;
import com.activity.add_device_h142.AcAPConnectWifiForH142;
import com.daldazo.cloudviews.R;
import com.event.NotityRefreshLocalDevListEvent;
import com.google.gson.Gson;
import com.p2p.pppp_api.BellingDoorbell;
import com.server.entity.DataBean;
import com.tool.AppRunner;
import com.util.SharedPreferencesUtils;

import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApLinkFragmentTest {
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(AcAPConnectWifiForH142.class);

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	@Test
	public void theTabListsTheDevicesKeptOnThePhoneAndLinksToTheLocalAdd() {
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		main.findViewById(R.id.ll_ap_link).performClick();
		phone.run(Duration.ofMillis(300));
		ListView list = (ListView) main.findViewById(R.id.lv_local_dev);
		assertTrue(main.findViewById(R.id.tv_local_dev_null).isShown());
		assertEquals(0, list.getAdapter().getCount());

		main.findViewById(R.id.tv_add_local_dev).performClick();
		phone.run(Duration.ofMillis(100));
		// Index 0, because this is the only held class and the add button is the first thing that
		// asks for it.
		Intent add = phone.heldStarts().get(0);
		assertEquals("Fragment", add.getStringExtra("from"));
		assertEquals("LanNet", add.getStringExtra("netFlag"));
		assertEquals("1", add.getStringExtra("devType"));

		// The local add keeps the doorbell on the phone and tells the list, as its last step does.
		DataBean kept = new DataBean();
		kept.setDevid("BELL-000123-ABCDE");
		kept.setP2pid("BELL-000123-ABCDE");
		kept.setDevtype("0");
		kept.setDevpwd("admin");
		kept.setExtend("1");
		// The same JSON goes both to preferences and into the event, as the add flow's last step
		// does.
		String json = new Gson().toJson(Collections.singletonList(kept));
		SharedPreferencesUtils.putString(main, "localDevidsJson", json);
		EventBus.getDefault().post(new NotityRefreshLocalDevListEvent(json));
		phone.run(Duration.ofMillis(300));

		assertFalse(main.findViewById(R.id.tv_local_dev_null).isShown());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// No name is set on the kept device, so the row shows its device id with the channel
		// suffix.
		assertEquals("BELL-000123-ABCDE-CH1", ((TextView) row.findViewById(R.id.dev_name)).getText().toString());
		// The share button is hidden on rows for devices kept only on the phone.
		assertEquals(View.GONE, row.findViewById(R.id.imgShare).getVisibility());
	}

	@Test
	public void aDoorbellOfTheTabPlaysWhenTheAccountsListArrivesAfterTheTabShowsIt() {
		BellingDoorbell doorbell = new BellingDoorbell("BELL-000123-ABCDE", "admin", 0xFF2850DC, "246810").online();
		try {
			DataBean kept = new DataBean();
			kept.setDevid("BELL-000123-ABCDE");
			kept.setP2pid("BELL-000123-ABCDE");
			kept.setExtend("1");
			// The doorbell simulator's own inner info is stored, so the app can reach that
			// simulated device when it plays.
			kept.setDevinnerinfo(doorbell.innerInfo());
			SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "localDevidsJson",
					new Gson().toJson(Collections.singletonList(kept)));
			// An account device gives the multi-device info query something to ask about, so the
			// query is actually sent.
			CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
			// The reply to this query is withheld until release(), which forces the order under
			// test: the tab shows its list first, and the account's list arrives afterwards.
			CloudServer.hold("query_deviceinfo_multiple");
			MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
			main.findViewById(R.id.ll_ap_link).performClick();
			phone.run(Duration.ofMillis(300));
			CloudServer.release("query_deviceinfo_multiple");
			// Waits until the released query has been answered exactly once.
			assertTrue(phone.await(() -> CloudServer.calls("query_deviceinfo_multiple") == 1, Duration.ofSeconds(5)));
			// Gives the app time to apply the reply before the row is used.
			phone.run(Duration.ofMillis(500));

			ListView list = (ListView) main.findViewById(R.id.lv_local_dev);
			// Row 0 is the doorbell, the only device stored on the phone.
			list.getAdapter().getView(0, null, list).findViewById(R.id.play).performClick();
			assertTrue(phone.await(() -> phone.current() instanceof AcVideoPlayForBelling && doorbell.isStreaming(),
					Duration.ofSeconds(15)));
		} finally {
			// Runs even when an assertion fails, so the simulated doorbell does not stay online
			// into the next test.
			doorbell.offline();
		}
	}
}
