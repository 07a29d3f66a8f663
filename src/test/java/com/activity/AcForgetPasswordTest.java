/*
 * Covers the forgotten-password path from the log-in screen, against a fake cloud server that
 * holds one account. The rule holds MainActivity, so its start is only recorded, and each test
 * sees the main screen being asked for as a non-empty heldStarts list. The first test goes from an
 * unknown address, through the temporary password, to a changed password that is saved both
 * locally and on the server. The second holds the server's user_login reply until the app's
 * timeout toast appears, then returns to the log-in screen. That screen is expected to log in with
 * the new password and keep it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcForgetPasswordTest {
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(MainActivity.class);

	@Before
	public void server() {
		// Runs before each test, so every test starts with Ann's account and no temporary
		// password.
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	/**
	 * AcLogin → AcForgetPassword: an unknown address is refused (1001); the account's gets a temporary password,
	 * whose log-in (1016) leads to AcChangePassword; the new password is set and logged in with.
	 */
	@Test
	public void aForgottenPasswordIsReplacedThroughTheTemporaryOne() {
		AcLogin login = AcLoginTest.openLogin(phone);
		login.findViewById(R.id.forget_password).performClick();
		AcForgetPassword forget = phone.runUntil(AcForgetPassword.class, Duration.ofSeconds(2));
		assertNotNull("AcForgetPassword was not reached", forget);

		View email = forget.findViewById(R.id.et_email);
		AppRunner.type(email, "nobody@example.com");
		forget.findViewById(R.id.tv_send_email).performClick();
		// The refusal text comes from the common module's R, keyed by the server's return code
		// 1001.
		String unknown = forget.getString(cn.rentara.common.R.string.retcode_1001);
		assertTrue(phone.await(() -> unknown.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		AppRunner.type(email, "ann@example.com");
		forget.findViewById(R.id.tv_send_email).performClick();
		// The success message appears in a dialog, and the test expects its confirm button to
		// close AcForgetPassword.
		AcLoginTest.confirm(phone, forget.getString(R.string.temp_pwd_has_already_sent_to_your_mailbox_please_login_quickly));
		phone.run(Duration.ofMillis(200));
		// Checked after 200 simulated milliseconds, so the log-in screen is the current activity
		// again.
		assertSame(login, phone.current());

		// The temporary password is read from the server's user record under tmppwd, because it is
		// only mailed to the user.
		String temporary = CloudServer.user("ann@example.com").get("tmppwd");
		AcLoginTest.logIn(login, "ann@example.com", temporary);
		// Logging in with the temporary password brings up the IDS_tmp_pwd prompt, and confirming
		// it is expected to lead to AcChangePassword.
		AcLoginTest.confirm(phone, login.getString(R.string.IDS_tmp_pwd));
		// The loading dialog from the log-in request must not stay up behind the prompt.
		assertFalse("still loading behind the prompt", AcLoginTest.loading());
		AcChangePassword change = phone.runUntil(AcChangePassword.class, Duration.ofSeconds(2));
		assertNotNull("AcChangePassword was not reached", change);
		// The old-password field comes already filled with the temporary password, so the test
		// types only the new one twice.
		assertEquals(temporary, ((EditText) change.findViewById(R.id.et_old_password)).getText().toString());
		((EditText) change.findViewById(R.id.et_new_password)).setText("secret9");
		((EditText) change.findViewById(R.id.et_sure_password)).setText("secret9");
		change.findViewById(R.id.tv_submit).performClick();
		AcLoginTest.confirm(phone, change.getString(R.string.sure_to_modify_pwd));

		// The change screen logs in with the new password itself, and that log-in is what asks for
		// MainActivity.
		assertTrue("MainActivity was not started", phone.await(() -> !phone.heldStarts().isEmpty(), Duration.ofSeconds(10)));
		phone.run(Duration.ofMillis(200));
		assertEquals("secret9", CloudServer.user("ann@example.com").get("password"));
		// A completed change is expected to clear the temporary password on the server.
		assertNull(CloudServer.user("ann@example.com").get("tmppwd"));
		assertEquals("secret9", SharedPreferencesUtils.getString(login, "userpwd", ""));
		// The session id saved in preferences must map to Ann on the server, which proves the
		// log-in used the new password.
		assertEquals("ann@example.com", CloudServer.sessionUser(SharedPreferencesUtils.getString(login, "sid", "")));
		assertTrue(change.isFinishing());
	}

	/** The new password's log-in timed out and the user went back: the log-in screen logs in with it and keeps it. */
	@Test
	public void aNewPasswordIsKeptWhenTheLogInScreenLogsInWithIt() {
		AcLogin login = AcLoginTest.openLogin(phone);
		login.findViewById(R.id.forget_password).performClick();
		AcForgetPassword forget = phone.runUntil(AcForgetPassword.class, Duration.ofSeconds(2));
		AppRunner.type(forget.findViewById(R.id.et_email), "ann@example.com");
		forget.findViewById(R.id.tv_send_email).performClick();
		AcLoginTest.confirm(phone, forget.getString(R.string.temp_pwd_has_already_sent_to_your_mailbox_please_login_quickly));
		phone.run(Duration.ofMillis(200));
		AcLoginTest.logIn(login, "ann@example.com", CloudServer.user("ann@example.com").get("tmppwd"));
		AcLoginTest.confirm(phone, login.getString(R.string.IDS_tmp_pwd));
		AcChangePassword change = phone.runUntil(AcChangePassword.class, Duration.ofSeconds(2));
		((EditText) change.findViewById(R.id.et_new_password)).setText("secret9");
		((EditText) change.findViewById(R.id.et_sure_password)).setText("secret9");
		// Holding user_login keeps the server from answering the log-in that follows the change.
		CloudServer.hold("user_login");
		change.findViewById(R.id.tv_submit).performClick();
		AcLoginTest.confirm(phone, change.getString(R.string.sure_to_modify_pwd));
		// The app's own timeout toast is waited on for up to 15 simulated seconds, longer than the
		// 10 used elsewhere.
		assertTrue(phone.await(() -> "登陆超时".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(15)));
		CloudServer.release("user_login");
		// Finishing the change screen acts as the user going back to the log-in screen once the
		// server answers again.
		change.finish();

		assertTrue("MainActivity was not started", phone.await(() -> !phone.heldStarts().isEmpty(), Duration.ofSeconds(10)));
		assertEquals("secret9", SharedPreferencesUtils.getString(login, "userpwd", ""));
	}
}
