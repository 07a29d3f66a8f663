/*
 * Tests for adding a recorder that is already on the network, by its id. One test finds the
 * recorder by LAN search; two tests have the add refused by the server. Setup registers the user,
 * switches the recorder on so it can answer the search, and logs in; the recorder is switched off
 * after each test. The refusal tests share saveById, which enters through the failed-configuration
 * screen's add-by-id link and presses save on the naming screen. They then look for the server's
 * message in the latest dialog.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** Adding a recorder that is on the network already (by cable): by its id, typed or found on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class AcAddNetDevTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * A four-channel recorder, so the device list shows a CH4 row for it.
	 */
	private final GlnkCamera recorder = new GlnkCamera("GLNK000300", "admin", "admin", 4);
	private MainActivity main;

	@Before
	public void logIn() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		recorder.switchOn();
		phone.wifi("HomeNet", "HomeNet");
		main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
	}

	@After
	public void tearDown() {
		recorder.switchOff();
	}

	@Test
	public void aRecorderFoundOnTheLanIsAddedAsNamedAndAnEmptyIdIsRefused() {
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_new_dev).performClick();
		open(AcChooseAddWay.class).findViewById(R.id.add_dev_wifinvr_lin).performClick();
		AcAddNetDev add = open(AcAddNetDev.class);
		// Pressing next with an empty id must keep the add screen and set an error on the id
		// field.
		add.findViewById(R.id.tv_next).performClick();
		EditText uid = (EditText) add.findViewById(R.id.et_dev_uid);
		assertEquals(add.getString(R.string.dev_uid_cannot_be_empty), String.valueOf(uid.getError()));

		add.findViewById(R.id.tv_lan_search).performClick();
		LanSearchActivity search = open(LanSearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.listview0);
		// The recorder is the only device switched on, so exactly one search result is expected.
		assertTrue(phone.await(() -> found.getAdapter().getCount() == 1, Duration.ofSeconds(10)));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		// Picking the result fills in the id on the add screen behind the search.
		assertTrue(phone.await(() -> "GLNK000300".equals(uid.getText().toString()), Duration.ofSeconds(5)));
		add.findViewById(R.id.tv_next).performClick();

		AcAPConnectWifiTest.name(phone, "GLNK000300", "Shop");
		assertTrue(phone.await(() -> CloudServer.device("GLNK000300") != null, Duration.ofSeconds(10)));
		// The server record's extend field must read "3" for this four-channel recorder.
		assertEquals("3", CloudServer.device("GLNK000300").get("extend"));
		GlnkRows.onlineRow(phone, main, "Shop-CH4");
	}

	@Test
	public void aDeviceAnotherAccountOwnsIsRefusedWithItsOwnersMaskedName() {
		CloudServer.addUser("robert@example.com", "secret2", "Rob");
		// The recorder is registered to another account before this user tries to add it.
		CloudServer.addDevice("robert@example.com", "GLNK000300", "Office", "admin", "3", "3", null);
		// Waiting for the empty-list prompt makes sure the list has loaded before the add starts.
		assertTrue(phone.await(() -> main.findViewById(R.id.txt_dev_null).isShown(), Duration.ofSeconds(5)));
		Activity finish = saveById("GLNK000300");

		// The owner's address is masked, keeping the first two letters and the last one before the
		// @: robert becomes ro***t.
		String refused = finish.getString(cn.rentara.common.R.string.add_dev_fail_1006) + " username:ro***t@example.com";
		assertTrue(phone.await(() -> ShadowDialog.getLatestDialog() != null
				&& GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused) != null, Duration.ofSeconds(10)));
		// Only one add_device call is made, so the refusal is not retried.
		assertEquals(1, CloudServer.calls("add_device"));
	}

	@Test
	public void aDeviceTheAccountHasAlreadyIsToldAndTheWaitEnds() {
		// This time the device is already on the user's own account.
		CloudServer.addDevice("ann@example.com", "GLNK000300", "Shop", "admin", "3", "3", null);
		Activity finish = saveById("GLNK000300");

		String told = finish.getString(R.string.dev_has_been_added_by_this_user) + " 1010";
		assertTrue(phone.await(() -> ShadowDialog.getLatestDialog() != null
				&& GlnkRows.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told) != null, Duration.ofSeconds(10)));
		// Once the dialog shows, the loading indicator must be gone.
		assertFalse("still loading", AcLoginTest.loading());
	}

	/** The id typed on the add-by-id screen, the naming screen's save pressed. */
	private Activity saveById(String uid) {
		main.findViewById(R.id.title_dev_add).performClick();
		open(AcAddDevices.class).findViewById(R.id.ll_add_net_dev).performClick();
		// The add-by-id screen is reached through the failed-configuration screen's link, not
		// through the add-way chooser.
		open(AcConfigWifiFailed.class).findViewById(R.id.tv_add_net_dev).performClick();
		AcAddNetDev add = open(AcAddNetDev.class);
		((EditText) add.findViewById(R.id.et_dev_uid)).setText(uid);
		add.findViewById(R.id.tv_next).performClick();
		Activity finish = open(AcConfigurFinish.class);
		finish.findViewById(R.id.tv_save).performClick();
		return finish;
	}

	/**
	 * Fails with the screen's class name if runUntil yields null within two seconds.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T s = phone.runUntil(screen, Duration.ofSeconds(2));
		assertTrue(screen.getSimpleName() + " not opened", s != null);
		return s;
	}
}
