package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;
import com.activity.AcChangeNickName;
import com.activity.AcLogin;
import com.activity.AcUserInfo;
import com.activity.MainActivity;
import com.activity.MainActivityTest;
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

@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);

	@Before
	public void account() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	@Test
	public void theProfileShowsTheServersNicknameAndANewOneIsSavedAndShown() {
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		main.findViewById(R.id.ll_accounts).performClick();
		// Three 100 ms looper steps give the fragment switch time to settle before its views are
		// read.
		phone.run(Duration.ofMillis(300));
		assertEquals("ann@example.com", text(main, R.id.tv_user_name));

		main.findViewById(R.id.rl_user_info).performClick();
		AcUserInfo info = phone.runUntil(AcUserInfo.class, Duration.ofSeconds(2));
		// The nickname comes from the server asynchronously in real time, so this polls for up to
		// ten seconds instead of reading the view once.
		assertTrue(phone.await(() -> "Ann".equals(text(info, R.id.tv_nick_name)), Duration.ofSeconds(10)));
		assertEquals("ann@example.com", text(info, R.id.tv_email));

		info.findViewById(R.id.rl_nick_name).performClick();
		AcChangeNickName nick = phone.runUntil(AcChangeNickName.class, Duration.ofSeconds(2));
		EditText field = (EditText) nick.findViewById(R.id.et_nickname);
		assertEquals("Ann", field.getText().toString());
		field.setText("Annie");
		nick.findViewById(R.id.tv_submit).performClick();
		String ask = nick.getString(R.string.sure_to_modify_nickname);
		// The dialog is matched by its content text, so an unrelated dialog that happens to be
		// showing does not count as the confirmation.
		assertTrue(phone.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && ask.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
		}, Duration.ofSeconds(5)));
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

		// The change screen finishes only after the save has gone through. That makes its
		// finishing the signal to check the server's stored alias.
		assertTrue(phone.await(nick::isFinishing, Duration.ofSeconds(10)));
		assertEquals("Annie", CloudServer.user("ann@example.com").get("aliasname"));
		// The phone hands the result back to the screen that asked for it.
		shadowOf(info).receiveResult(nick.getIntent(), Activity.RESULT_OK, shadowOf(nick).getResultIntent());
		assertEquals("Annie", text(info, R.id.tv_nick_name));
	}

	@Test
	public void logOutEndsTheSessionAtTheServerAndTheNextStartAsksForTheLogIn() {
		MainActivity main = MainActivityTest.logInToMain(phone, "ann@example.com", "secret1");
		// The session id the app saved at login. The empty default would make the next assertion
		// fail if nothing was stored.
		String sid = SharedPreferencesUtils.getString(main, "sid", "");
		assertEquals("ann@example.com", CloudServer.sessionUser(sid));
		main.findViewById(R.id.ll_accounts).performClick();
		phone.run(Duration.ofMillis(300));

		main.findViewById(R.id.tv_logout).performClick();

		assertNotNull(phone.runUntil(AcLogin.class, Duration.ofSeconds(2)));
		assertTrue(main.isFinishing());
		assertTrue(phone.await(() -> CloudServer.sessionUser(sid) == null, Duration.ofSeconds(10)));
		// With a default of true, this passes only if the app actually wrote false, not if the key
		// is missing.
		assertFalse(SharedPreferencesUtils.getBoolean(main, "isLoggedIn", true));

		// The next start: no log-in by itself, the login screen again.
		phone.close();
		assertNotNull(phone.launch());
		assertNotNull(phone.runUntil(AcLogin.class, Duration.ofSeconds(10)));
		// One call means the relaunch did not log in by itself; the only login was the one at the
		// start of the test.
		assertEquals(1, CloudServer.calls("user_login"));
	}

	/**
	 * Casts the view to TextView, so an id that names another kind of view throws
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
