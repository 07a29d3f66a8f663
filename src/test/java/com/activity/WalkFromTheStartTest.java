package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.add_device_h142.AcAPConnectWifiForH142;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.ui.DeleteDevDialog;

import glnk.client.GlnkCamera;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp: each is reached by touches at the
 * centre of its way in, and each control and text on show that the code uses has a size, lies on the screen (or in
 * what scrolls there) and takes a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkFromTheStartTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private GlnkCamera hall;

	@Before
	public void serverAndCamera() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addDevice("ann@example.com", "gw00000001", "Hall", "cam123", "0", "0", null);
		CloudServer.addDevice("ann@example.com", "gw00000002", "Garage", "cam123", "0", "0", null);
		hall = new GlnkCamera("gw00000001", "admin", "cam123", 1).switchOn();
	}

	@After
	public void close() {
		hall.switchOff();
	}

	@Test
	public void eachScreenWithinThreeTouchesShowsItsControlsWhereAFingerReachesThem() {
		AcLogin login = AcLoginTest.openLogin(phone);
		phone.run(Duration.ofMillis(300));
		assertUsable(login);
		visit(login, R.id.forget_password, AcForgetPassword.class);
		visit(login, R.id.user_register, AcRegister.class);
		AppRunner.type(login.findViewById(R.id.et_account), "ann@example.com");
		AppRunner.type(login.findViewById(R.id.et_password), "secret1");
		tap(login.findViewById(R.id.btn_login));
		MainActivity main = phone.runUntil(MainActivity.class, Duration.ofSeconds(10));
		assertNotNull("the sign-in did not reach the main screen", main);
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		// each row is laid out in the list, which scrolls with the page
		assertTrue(phone.await(() -> list.getChildCount() == 2, Duration.ofSeconds(10)));
		assertUsable(main);

		// each tab, and the way on from the two that lead to another screen
		tap(main.findViewById(R.id.ll_ap_link));
		assertUsable(main);
		visit(main, R.id.tv_add_local_dev, AcAPConnectWifiForH142.class);
		tap(main.findViewById(R.id.ll_albums));
		assertUsable(main);
		tap(main.findViewById(R.id.ll_accounts));
		assertUsable(main);
		visit(main, R.id.rl_user_info, AcUserInfo.class);
		tap(main.findViewById(R.id.ll_cloudviews));
		assertUsable(main);

		// the add screen gives way to the one chosen on it
		int[] ways = { R.id.ll_add_new_dev, R.id.ll_add_net_dev, R.id.ll_add_shared_dev };
		Class<?>[] added = { AcChooseAddWay.class, AcConfigWifiFailed.class, AcAddShareDev.class };
		for (int i = 0; i < ways.length; i++) {
			visit(open(main.findViewById(R.id.title_dev_add), AcAddDevices.class), ways[i], added[i]);
		}

		int[] rowButtons = { R.id.imgSetting, R.id.imgShare, R.id.imgPlayBack, R.id.imgMessage, R.id.play };
		Class<?>[] screens = { AcDevConfig.class, AcShare.class, AcPlayBack2.class, AcMessageList.class,
				AcVideoPlayForXunMei.class };
		for (int i = 0; i < rowButtons.length; i++) {
			visit(list.getChildAt(0).findViewById(rowButtons[i]), screens[i]);
		}

		// the settings' delete asks first, in a dialog
		Activity settings = open(list.getChildAt(0).findViewById(R.id.imgSetting), AcDevConfig.class);
		tap(settings.findViewById(R.id.dev_delete));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof DeleteDevDialog && ask.isShowing());
		check("DeleteDevDialog", ask.getWindow().getDecorView(), false);
		tap(ask.findViewById(R.id.no));
		assertFalse(ask.isShowing());
	}

	/** Taps the control, checks the screen it opens, then leaves that screen as Back does. */
	private void visit(Activity from, int control, Class<?> screen) {
		visit(from.findViewById(control), screen);
	}

	private void visit(View control, Class<?> screen) {
		open(control, screen).onBackPressed();
		phone.run(Duration.ofMillis(300));
	}

	/** Taps the control and checks the screen it opens. */
	private Activity open(View control, Class<?> screen) {
		tap(control);
		Activity opened = phone.current();
		assertTrue(name(control) + " opened " + opened, screen.isInstance(opened));
		phone.run(Duration.ofSeconds(1));
		assertUsable(opened);
		return opened;
	}

	/** A finger's touch at the centre of the view, through its window. */
	private void tap(View v) {
		int[] at = centre(v);
		assertTrue(name(v) + " does not take a touch at its centre", reaches(v, at));
		long now = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		phone.run(Duration.ofMillis(500));
	}

	/** The screen fills the phone's, and each of its controls is usable (see check). */
	private static void assertUsable(Activity a) {
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, a.getWindow().getDecorView().getHeight());
		check(a.getClass().getSimpleName(), a.getWindow().getDecorView(), false);
	}

	/**
	 * Each view on show that the code uses (one with an id that takes a touch or shows a text; a list with rows) has a
	 * size and lies in the window, unless it lies in what scrolls; one that takes a touch takes it at its centre.
	 */
	private static void check(String screen, View v, boolean scrolled) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean texted = v instanceof TextView && ((TextView) v).getText().length() > 0;
		boolean empty = v instanceof AdapterView && ((AdapterView<?>) v).getCount() == 0;
		if (v.getId() > 0 && (v.isClickable() || texted) && !empty) {
			String where = screen + ": " + name(v);
			assertTrue(where + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			View root = v.getRootView();
			assertTrue(where + " lies off the screen", scrolled || at[0] >= 0 && at[1] >= 0
					&& at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
			assertTrue(where + " is covered", scrolled || !v.isClickable() || reaches(v, centre(v)));
		}
		if (v instanceof ViewGroup) {
			boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView
					|| v instanceof AbsListView;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(screen, ((ViewGroup) v).getChildAt(i), scrolls);
			}
		}
	}

	private static int[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** Whether a touch down at the point goes to the view or into it (the touch is cancelled at once). */
	private static boolean reaches(View v, int[] at) {
		View root = v.getRootView();
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
		boolean taken = root.dispatchTouchEvent(down);
		View to = root;
		Object target;
		// the view group's first touch target holds the child that took the touch
		while (to instanceof ViewGroup && (target = ReflectionHelpers.getField(to, "mFirstTouchTarget")) != null) {
			to = ReflectionHelpers.getField(target, "child");
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
		for (View p = to; taken && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == v) {
				return true;
			}
		}
		return false;
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return v.toString();
		}
	}
}
