/*
 * Checks where SplashActivity leads at launch: to AcLogin with no saved session, to a new log-in
 * and MainActivity with a saved sid, and back to AcLogin with a toast when the server refuses or
 * stays silent. The rule holds MainActivity, and the tests treat a non-empty heldStarts as the
 * sign that it was started. logInOnce logs in through the first runner, closes that runner, and
 * returns the sid kept in shared preferences, which a second runner's launch then finds.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cloud.CloudServer;
import com.daldazo.cloudviews.R;
import com.tool.AppRunner;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(MainActivity.class);

	@Before
	public void server() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
	}

	@Test
	public void withNoSavedSessionTheStartHandsOverToTheLoginScreen() {
		// launch returns the first activity, which must be the splash screen.
		assertTrue(phone.launch() instanceof SplashActivity);

		AcLogin login = phone.runUntil(AcLogin.class, Duration.ofSeconds(10));

		assertNotNull("AcLogin was not reached", login);
		EditText account = (EditText) login.findViewById(R.id.et_account);
		EditText password = (EditText) login.findViewById(R.id.et_password);
		Button button = (Button) login.findViewById(R.id.btn_login);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.VISIBLE, password.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(login.findViewById(R.id.user_register).isShown());
		assertTrue(login.findViewById(R.id.forget_password).isShown());
	}

	/** After a log-in, the next start logs in again by itself with the saved account and opens the main screen. */
	@Test
	public void aSavedSessionLogsInAgainAtTheNextStart() {
		// The sid saved by the first log-in; the next start must replace it with a new one.
		String first = logInOnce();

		// A second runner launches the app again after logInOnce closed the first, reading the
		// same application's saved session.
		AppRunner next = new AppRunner(false).hold(MainActivity.class);
		try {
			assertTrue(next.launch() instanceof SplashActivity);
			assertTrue("MainActivity was not started", next.await(() -> !next.heldStarts().isEmpty(), Duration.ofSeconds(10)));
		} finally {
			// Closed in finally, so the second runner stops even when the wait fails.
			next.close();
		}
		String sid = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "sid", "");
		// A different sid shows that the start logged in again instead of reusing the saved
		// session, and the server maps the new sid to the same account.
		assertNotEquals(first, sid);
		assertEquals("ann@example.com", CloudServer.sessionUser(sid));
	}

	/**
	 * With a saved session and the server refusing connections, the start falls back to AcLogin at once (101);
	 * with a server that takes the request and never answers, the request is still waiting when the start's 23 s
	 * deadline falls back to AcLogin.
	 */
	@Test
	public void withTheServerDownTheStartFallsBackToTheLoginScreen() throws Exception {
		logInOnce();
		// Saved so finally can restore the server address for the tests that follow.
		String up = System.getProperty("cloud.server");
		// Bound on loopback but never accepted. The system queues the connection and no answer
		// ever comes, which is the silent-server case.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// Nothing listens on port 1 on loopback, so the connection is refused and the start
			// shows the IDS_InternetOff toast.
			System.setProperty("cloud.server", "127.0.0.1:1");
			AppRunner down = new AppRunner(false);
			down.launch();
			assertTrue(down.await(() -> down.current() instanceof AcLogin, Duration.ofSeconds(10)));
			assertEquals(down.current().getString(R.string.IDS_InternetOff), ShadowToast.getTextOfLatestToast());
			down.close();

			System.setProperty("cloud.server", "127.0.0.1:" + silent.getLocalPort());
			AppRunner silentStart = new AppRunner(false);
			silentStart.launch();
			// 24 s waits just past the start's 23 s deadline.
			assertTrue(silentStart.runUntil(AcLogin.class, Duration.ofSeconds(24)) != null);
			assertEquals(silentStart.current().getString(R.string.IDS_Time_Out), ShadowToast.getTextOfLatestToast());
			// Cancels the request still waiting on the silent socket, so it does not stay pending
			// after this runner closes.
			HttpUtils.getInstance().cancel();
			silentStart.close();
		} finally {
			// Restored in finally even if an assertion failed, because the property is
			// process-wide.
			System.setProperty("cloud.server", up);
		}
	}

	/** Logs in through AcLogin from the start; returns the session saved. */
	private String logInOnce() {
		AcLoginTest.logIn(AcLoginTest.openLogin(phone), "ann@example.com", "secret1");
		// A held start of MainActivity marks a finished log-in. Closing this runner then lets the
		// caller launch a fresh one.
		assertTrue(phone.await(() -> !phone.heldStarts().isEmpty(), Duration.ofSeconds(10)));
		phone.close();
		return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "sid", "");
	}
}
