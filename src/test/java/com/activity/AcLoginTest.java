/*
 * Tests the log-in screen against a fake cloud server and provides the helpers the other screen
 * tests use to reach it. With MainActivity held by the rule, a successful log-in shows up as a
 * recorded start instead of a running main screen. The preference keys are then checked against
 * the server's records. Refused log-ins must show the right toast and leave nothing started or
 * marked as logged in. openLogin, logIn, confirm and loading are static so that the
 * forgot-password, playback and Wi-Fi tests can drive the same screen and dialogs.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcLoginTest {
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(MainActivity.class);

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	/** From the start: account and password, the server's session is saved and the main screen is asked for. */
	@Test
	public void logInSavesTheSessionAndOpensTheMainScreen() {
		AcLogin login = openLogin(phone);

		logIn(login, "ann@example.com", "secret1");

		assertTrue("MainActivity was not started", phone.await(() -> !phone.heldStarts().isEmpty(), Duration.ofSeconds(10)));
		assertTrue(login.isFinishing());
		String sid = SharedPreferencesUtils.getString(login, "sid", "");
		assertEquals("ann@example.com", CloudServer.sessionUser(sid));
		assertEquals(CloudServer.user("ann@example.com").get("userid"), SharedPreferencesUtils.getString(login, "userid", ""));
		assertEquals("secret1", SharedPreferencesUtils.getString(login, "userpwd", ""));
		assertTrue(SharedPreferencesUtils.getBoolean(login, "isLoggedIn", false));
		// An account with no devices is expected to leave the literal text null stored under
		// devidsJson.
		assertEquals("null", SharedPreferencesUtils.getString(login, "devidsJson", ""));
	}

	/** 1001 unknown account, 1003 wrong password, 1004 invalid account: the screen says so and stays. */
	@Test
	public void refusedLogInsAreToldAndStayOnTheLoginScreen() {
		CloudServer.addUser("bob@example.com", "secret2", "Bob");
		CloudServer.disableUser("bob@example.com");
		AcLogin login = openLogin(phone);
		// Each account and password pair is matched by index with the expected toast text in
		// texts: unknown account, wrong password, then disabled account.
		String[][] cases = { { "nobody@example.com", "secret1" }, { "ann@example.com", "wrong12" },
				{ "bob@example.com", "secret2" } };
		int[] texts = { R.string.id_noexist, R.string.pwd_error, R.string.user_or_pwd_error };
		for (int i = 0; i < cases.length; i++) {
			String shown = login.getString(texts[i]);
			logIn(login, cases[i][0], cases[i][1]);
			assertTrue(shown + " not shown",
					phone.await(() -> shown.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
			// The screen must stay after every refusal, so the next case is typed into the same
			// AcLogin.
			assertFalse(login.isFinishing());
		}
		// None of the three attempts may have asked for the main screen.
		assertTrue(phone.heldStarts().isEmpty());
		assertFalse(SharedPreferencesUtils.getBoolean(login, "isLoggedIn", false));
	}

	public static AcLogin openLogin(AppRunner phone) {
		// Starts the app from its launcher activity and waits up to 10 simulated seconds for
		// AcLogin.
		phone.launch();
		AcLogin login = phone.runUntil(AcLogin.class, Duration.ofSeconds(10));
		assertNotNull("AcLogin was not reached", login);
		return login;
	}

	/** Waits for the app's dialog with this text and presses its confirm button. */
	/** Whether the app's loading dialog is up. */
	static boolean loading() {
		// The loading dialog is recognised as any shown dialog that is still showing and contains
		// a ui_text_msg view.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.ui_text_msg) != null);
	}

	/**
	 * Polls for up to 10 seconds; a latest dialog that is hidden or lacks a content view does not
	 * match, and the text must be equal in full. The click then goes to the submit view of
	 * whichever dialog is latest at that moment.
	 */
	static void confirm(AppRunner phone, String text) {
		assertTrue("no dialog: " + text, phone.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.content);
			return content != null && text.equals(content.getText().toString());
		}, Duration.ofSeconds(10)));
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
	}

	/**
	 * Only types and clicks, without waiting; callers wait on the toast, dialog or held start they
	 * expect.
	 */
	public static void logIn(AcLogin login, String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}
}
