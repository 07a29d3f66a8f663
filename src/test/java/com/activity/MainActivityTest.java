/*
 * Drives the app under Robolectric from its start through log-in to MainActivity, then checks the
 * main screen's tabs and how Back leaves it. The @Before method registers the account on
 * CloudServer before any test launches the app. logInToMain is also used by other test classes: it
 * chains AcLoginTest's openLogin and logIn, then waits for MainActivity to become current.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cloud.CloudServer;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit applies this rule around each test method, and the tests reach the app only through
	 * it.
	 */
	@Rule
	public final AppRunner phone = new AppRunner(false);

	/**
	 * Runs before each test, so the account already exists on the server when the login form
	 * submits it.
	 */
	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	/** From the app's start through AcLogin to the main screen on show. */
	public static MainActivity logInToMain(AppRunner phone, String account, String password) {
		// logIn fills and submits the form that openLogin returns after walking from the launch to
		// the login screen.
		AcLoginTest.logIn(AcLoginTest.openLogin(phone), account, password);
		// Polls for up to 10 s. A failed assertion stops the caller here, so the cast on the next
		// line only ever sees a MainActivity.
		assertTrue("MainActivity not reached", phone.await(() -> phone.current() instanceof MainActivity, Duration.ofSeconds(10)));
		return (MainActivity) phone.current();
	}

	@Test
	public void afterLogInEachTabShowsItsPageAndBackTwiceWithinThreeSecondsLeaves() throws Exception {
		MainActivity main = logInToMain(phone, "ann@example.com", "secret1");

		// The device tab comes first; an account without devices sees its empty state.
		assertTrue(main.findViewById(R.id.iv_cloudviews).isSelected());
		assertTrue(phone.await(() -> main.findViewById(R.id.dev_null).isShown(), Duration.ofSeconds(5)));
		// Each row holds a tab's clickable layout, the label that carries its selection, and a
		// view shown only by that tab's page. The device tab comes last, so the loop ends on the
		// tab the screen started with.
		int[][] tabs = { { R.id.ll_ap_link, R.id.tv_ap_link, R.id.lv_local_dev },
				{ R.id.ll_albums, R.id.tv_albums, R.id.lv_album }, { R.id.ll_accounts, R.id.tv_accounts, R.id.tv_logout },
				{ R.id.ll_cloudviews, R.id.tv_cloudviews, R.id.dev_null } };
		// After each tap, every tab's label must be selected, and its page view shown, exactly
		// when it is the tapped tab. The null check counts a page view missing from the hierarchy
		// as not shown.
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			// Lets 300 ms of app time pass so the switch of page is done before the checks.
			phone.run(Duration.ofMillis(300));
			for (int[] other : tabs) {
				assertEquals(other == tab, main.findViewById(other[1]).isSelected());
				assertEquals(other == tab, main.findViewById(other[2]) != null && main.findViewById(other[2]).isShown());
			}
		}

		// A press, then one more than 3 s later (the screen reads the wall clock): each only says how to leave.
		back(main);
		// A real sleep rather than phone.run, because the screen reads the wall clock. 3.1 s puts
		// the second press outside the 3 s window, so it only shows the toast again.
		Thread.sleep(3100);
		back(main);
		// Two presses, each outside the window of the one before, give two toasts and leave the
		// activity running.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// This press comes straight after the second one, inside the 3 s window, so the activity
		// finishes.
		back(main);
		assertTrue(main.isFinishing());
	}

	/**
	 * Sends only an ACTION_DOWN back key to the activity; no ACTION_UP follows it.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
