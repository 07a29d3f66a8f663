/*
 * Checks account registration reached from the login screen, against the simulated CloudServer.
 * openRegister goes through AcLoginTest.openLogin and the register link. fill types all four
 * fields and presses next, so each call to fill is one submission. Success is judged by the toast,
 * the return to AcLogin and the record the server stores. Failures are judged by the field errors,
 * the server's call count and its refusal toast.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cloud.CloudServer;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcRegisterTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);

	@Test
	public void registerFromTheLoginScreenCreatesTheAccount() {
		AcRegister register = openRegister();

		fill(register, "Ann", "ann@example.com", "secret1", "secret1");

		String done = register.getString(R.string.register_success);
		// Both conditions are required in the same poll: the success toast alone does not prove
		// the screen went back to login.
		assertTrue(phone.await(() -> done.equals(ShadowToast.getTextOfLatestToast()) && phone.current() instanceof AcLogin,
				Duration.ofSeconds(10)));
		// The server stores the account as a map keyed aliasname, email and password.
		Map<String, String> user = CloudServer.user("ann@example.com");
		assertNotNull("the server holds no account", user);
		assertEquals("Ann", user.get("aliasname"));
		assertEquals("ann@example.com", user.get("email"));
		assertEquals("secret1", user.get("password"));

		// the login screen the user came from logs in with the new account: one main screen, none behind it
		AcLoginTest.logIn((AcLogin) phone.current(), "ann@example.com", "secret1");
		MainActivity main = phone.runUntil(MainActivity.class, Duration.ofSeconds(10));
		assertNotNull(main);
		main.finish();
		// Gives the finish half a second to take effect before checking what is now on top.
		phone.run(Duration.ofMillis(500));
		assertFalse(phone.current() instanceof MainActivity);
	}

	/** A bad e-mail and mismatched passwords are stopped by the screen; a taken name is refused by the server (1000). */
	@Test
	public void registerChecksTheFormAndTheTakenName() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		AcRegister register = openRegister();

		// The address has no "@", so the screen sets an error on the e-mail field and does not
		// submit.
		fill(register, "Ann", "ann.example.com", "secret1", "secret1");
		assertEquals(register.getString(R.string.email_format_err_please_enter_again),
				String.valueOf(((EditText) register.findViewById(R.id.et_email)).getError()));
		// The two passwords differ, so the error lands on the confirmation field instead.
		fill(register, "Ann", "ann@example.com", "secret1", "secret2");
		assertEquals(register.getString(R.string.diff_password),
				String.valueOf(((EditText) register.findViewById(R.id.edt_new_pwd_confirm)).getError()));
		// Runs a second so that any request already sent would be counted; zero register_user
		// calls proves both attempts stopped on the phone.
		phone.run(Duration.ofSeconds(1));
		assertEquals(0, CloudServer.calls("register_user"));

		// A valid form for the account added at the start: only the server can refuse it.
		fill(register, "Ann", "ann@example.com", "secret1", "secret1");
		// The refusal text comes from another module's R class, not the app's own.
		String taken = register.getString(cn.rentara.common.R.string.retcode_1000);
		assertTrue(phone.await(() -> taken.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
		// After the refusal the register screen stays in front.
		assertSame(register, phone.current());
	}

	private AcRegister openRegister() {
		AcLogin login = AcLoginTest.openLogin(phone);
		login.findViewById(R.id.user_register).performClick();
		AcRegister register = phone.runUntil(AcRegister.class, Duration.ofSeconds(2));
		assertNotNull("AcRegister was not reached", register);
		return register;
	}

	private static void fill(AcRegister register, String nick, String email, String pwd, String again) {
		((EditText) register.findViewById(R.id.et_nick_name)).setText(nick);
		((EditText) register.findViewById(R.id.et_email)).setText(email);
		((EditText) register.findViewById(R.id.edt_new_pwd)).setText(pwd);
		((EditText) register.findViewById(R.id.edt_new_pwd_confirm)).setText(again);
		// Pressing next is what submits, so every fill is one attempt.
		register.findViewById(R.id.rl_next).performClick();
	}
}
