/*
 * Robolectric test of the account password change against the test cloud server. It logs in, walks
 * from the account tab to the change screen, and submits twice through submit, which fills all
 * three fields and passes the confirmation dialog. The first submission uses a wrong old password
 * and must leave the server's password untouched. The second must change it, and the app must then
 * hold a login made with the new password.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
public class AcChangePasswordTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	/**
	 * Logged in through AcLogin, the main screen's account tab → AcUserInfo → AcChangePassword: a wrong old
	 * password fails; the right one changes it, and the app logs in with the new one.
	 */
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		// Logs in through the login screen; this is the first of the two user_login calls counted
		// below.
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		main.findViewById(R.id.ll_accounts).performClick();
		// The account tab needs a moment to show before its user-info row can be clicked.
		phone.run(Duration.ofMillis(300));
		main.findViewById(R.id.rl_user_info).performClick();
		AcUserInfo info = phone.runUntil(AcUserInfo.class, Duration.ofSeconds(2));
		info.findViewById(R.id.rl_password).performClick();
		AcChangePassword change = phone.runUntil(AcChangePassword.class, Duration.ofSeconds(2));
		assertNotNull("AcChangePassword was not reached", change);

		submit(change, "wrong12", "secret9");
		String failed = change.getString(R.string.pwd_modify_failed);
		assertTrue(phone.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		// A wrong old password leaves the server's stored password as it was.
		assertEquals("secret1", CloudServer.user("ann@example.com").get("password"));

		submit(change, "secret1", "secret9");
		// A successful change closes the change screen.
		assertTrue(phone.await(change::isFinishing, Duration.ofSeconds(10)));
		assertEquals("secret9", CloudServer.user("ann@example.com").get("password"));
		// The second user_login call is the login made again with the new password.
		assertEquals(2, CloudServer.calls("user_login"));
		assertEquals("secret9", SharedPreferencesUtils.getString(change, "userpwd", ""));
		// The stored session id must map to this user on the server, proving the new login took
		// effect.
		assertEquals("ann@example.com", CloudServer.sessionUser(SharedPreferencesUtils.getString(change, "sid", "")));
	}

	private void submit(AcChangePassword change, String old, String now) {
		((EditText) change.findViewById(R.id.et_old_password)).setText(old);
		((EditText) change.findViewById(R.id.et_new_password)).setText(now);
		((EditText) change.findViewById(R.id.et_sure_password)).setText(now);
		change.findViewById(R.id.tv_submit).performClick();
		// Submitting opens a confirmation with the sure_to_modify_pwd text, which is answered
		// here.
		AcLoginTest.confirm(phone, change.getString(R.string.sure_to_modify_pwd));
	}
}
