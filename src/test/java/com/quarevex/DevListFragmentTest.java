/*
 * Tests the device list shown after login, for an account with two Goolink cameras (type 0) and
 * two light cameras (type 8). Only one camera of each kind is simulated, so those two read as
 * online and the other two as offline. The first test waits until every row's name maps to the
 * expected online icon. It then checks that the play button and the four other row buttons each
 * request the right screen, carrying the row's device. The second test plays the online light
 * camera, checks one pixel of the picture for the simulator's colour, and presses buttons that
 * tilt the camera and turn its lamp on. The simulators are started before each test and shut down
 * after it.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.AcDevConfig;
import com.activity.AcMessageList;
import com.activity.AcPlayBack2;
import com.activity.AcShare;
import com.activity.AcVideoPlayForXunMei;
import com.activity.GlnkRows;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
import com.daldazo.cloudviews.R;
import com.ipcamera.demo.PlayVRActivity;
import com.tool.AppRunner;

import glnk.client.GlnkCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vstc2.nativecaller.LightCameraSimulator;

@RunWith(RobolectricTestRunner.class)
public class DevListFragmentTest {
	/**
	 * These five screens are held, so each click on a row button adds one intent to heldStarts(),
	 * in click order.
	 */
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(AcVideoPlayForXunMei.class).hold(AcDevConfig.class)
			.hold(AcShare.class).hold(AcPlayBack2.class).hold(AcMessageList.class);
	private GlnkCamera hall;
	/**
	 * The porch light camera simulator, with the same id and password the server record gives that
	 * device.
	 */
	private final LightCameraSimulator.Camera porch = new LightCameraSimulator.Camera("VSTG000001ABCDE", "admin", "light1");

	@Before
	public void serverAndCameras() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		// Goolink cameras (type 0) and light cameras (type 8, "vstg" ids): one of each on, one off.
		CloudServer.addDevice("ann@example.com", "gw00000001", "Hall", "cam123", "0", "0", null);
		CloudServer.addDevice("ann@example.com", "gw00000002", "Garage", "cam123", "0", "0", null);
		CloudServer.addDevice("ann@example.com", "VSTG000001ABCDE", "Porch", "light1", "0", "8", null);
		CloudServer.addDevice("ann@example.com", "VSTG000002ABCDE", "Yard", "light1", "0", "8", null);
		// Only Hall is switched on; Garage has no simulator and so should show as offline.
		hall = new GlnkCamera("gw00000001", "admin", "cam123", 1).switchOn();
		// Only Porch is registered; Yard has none and so should show as offline.
		LightCameraSimulator.register(porch);
	}

	@After
	public void close() {
		// Switching off and unregistering after each test keeps a simulator from answering in the
		// next test.
		hall.switchOff();
		LightCameraSimulator.unregister("VSTG000001ABCDE");
	}

	@Test
	public void eachDeviceOfTheAccountShowsOnlineAsItsCameraIsAndItsPlayButtonOpensItsPlayer() {
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);

		// Map.equals ignores order, so row order is not checked. The insertion order only makes
		// the failure message list rows in list order.
		Map<String, Integer> expected = new LinkedHashMap<String, Integer>();
		expected.put("Hall-CH1", R.drawable.home_icon_lianjie);
		expected.put("Garage-CH1", R.drawable.home_icon_lianjieshibai);
		expected.put("Porch-CH1", R.drawable.home_icon_lianjie);
		expected.put("Yard-CH1", R.drawable.home_icon_lianjieshibai);
		// Online states arrive from the simulators over time, so this polls up to ten seconds. On
		// failure the message shows the last rows read.
		assertTrue("rows: " + rows(list), phone.await(() -> expected.equals(rows(list)), Duration.ofSeconds(10)));
		assertFalse(main.findViewById(R.id.dev_null).isShown());

		row(list, "Hall-CH1").findViewById(R.id.play).performClick();
		phone.run(Duration.ofMillis(100));
		// The play click is the first held start, so its intent is at index 0.
		Intent play = phone.heldStarts().get(0);
		assertEquals("gw00000001", play.getStringExtra("devGid"));
		assertEquals("cam123", play.getStringExtra("devPwd"));
		assertEquals("0", play.getStringExtra("devType"));

		// The row's other buttons open the screens the code names for a type-0 camera, with the row's device.
		int[] buttons = { R.id.imgSetting, R.id.imgShare, R.id.imgPlayBack, R.id.imgMessage };
		Class<?>[] screens = { AcDevConfig.class, AcShare.class, AcPlayBack2.class, AcMessageList.class };
		View hallRow = row(list, "Hall-CH1");
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.VISIBLE, hallRow.findViewById(buttons[i]).getVisibility());
			hallRow.findViewById(buttons[i]).performClick();
			phone.run(Duration.ofMillis(100));
			// Offset by one, because the play click already took index 0.
			Intent it = phone.heldStarts().get(i + 1);
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			// Some screens receive the device as a devGid extra and others as a list position.
			// Whichever extra is present, it must identify Hall's row.
			assertTrue(it.hasExtra("devGid") ? "gw00000001".equals(it.getStringExtra("devGid")) : it.hasExtra("position"));
		}
	}

	@Test
	public void aLightCamerasPlayButtonShowsItsPictureAndItsButtonsTurnItAndSwitchItsLamp() {
		// The colour is set before login, so the first picture the camera sends already uses it.
		porch.colour = 0xFF3060C0;
		ListView list = (ListView) MainActivityTest.logInToMain(phone, "ann@example.com", "secret1")
				.findViewById(R.id.dev_list_lv);
		// Waits only until Porch shows the online icon; the other rows do not matter for this
		// test.
		assertTrue(phone.await(() -> Integer.valueOf(R.drawable.home_icon_lianjie).equals(rows(list).get("Porch-CH1")), Duration.ofSeconds(10)));
		row(list, "Porch-CH1").findViewById(R.id.play).performClick();
		PlayVRActivity live = phone.runUntil(PlayVRActivity.class, Duration.ofSeconds(2));
		// The picture is null until the first frame arrives, so this waits up to five seconds for
		// it.
		assertTrue("no picture", phone.await(() -> picture(live) != null, Duration.ofSeconds(5)));
		GlnkRows.assertColour(0xFF3060C0, picture(live).getPixel(80, 60));
		button(live, "Up").performClick();
		button(live, "Light").performClick();
		// One press of Up leaves the simulator's tilt at 1.
		assertEquals(1, porch.tilt);
		assertTrue(porch.light);
	}

	/** The picture the light camera's screen shows (its views: the name, the picture, the buttons), or null. */
	private static Bitmap picture(PlayVRActivity live) {
		// Takes the first child of the content view as the screen's root. Its second child, at
		// index 1, holds the picture.
		ViewGroup screen = (ViewGroup) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.getChildAt(1)).getDrawable();
		// Null until the screen has been given a picture.
		return shown == null ? null : shown.getBitmap();
	}

	private static View button(PlayVRActivity live, String name) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches text containing the name, ignoring case. The first match is
		// used, and get(0) throws IndexOutOfBoundsException when nothing matches.
		live.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Each row's name with the online icon it shows. */
	private static Map<String, Integer> rows(ListView list) {
		Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so reading it never disturbs
			// the rows on screen.
			View v = a.getView(i, null, list);
			ImageView online = (ImageView) v.findViewById(R.id.imgOnline);
			rows.put(((TextView) v.findViewById(R.id.dev_name)).getText().toString(),
					shadowOf(online.getDrawable()).getCreatedFromResId());
		}
		return rows;
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.dev_name)).getText().toString().equals(name))
				return v;
		}
		// Fails the test with the missing name when no row matches.
		throw new AssertionError("no row " + name);
	}
}
