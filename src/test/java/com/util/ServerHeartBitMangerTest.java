package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cloud.CloudServer;
import com.activity.AcLoginTest;
import com.activity.MainActivity;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerHeartBitMangerTest {
	@Rule
	public final AppRunner phone = new AppRunner(false).hold(MainActivity.class);

	@After
	public void close() {
		ServerHeartBitManger.stop();
		ServerHeartBitManger.timerCnt = ServerHeartBitManger.KEEP_ALIVE_DURATION;
		phone.close();
	}

	/** While logged in the heartbeat runs; when the server has ended the session (996) it logs in again. */
	@Test
	public void theHeartbeatLogsInAgainWhenTheServerEndsTheSession() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		ServerHeartBitManger.timerCnt = 300; // the app's 180 s tick, shortened
		Application app = RuntimeEnvironment.getApplication();
		AcLoginTest.logIn(AcLoginTest.openLogin(phone), "ann@example.com", "secret1");
		assertTrue(phone.await(() -> CloudServer.calls("user_shakehand") >= 2, Duration.ofSeconds(10)));
		String sid = SharedPreferencesUtils.getString(app, "sid", "");

		CloudServer.expireSessions();

		assertTrue("no new session", phone.await(() -> !sid.equals(SharedPreferencesUtils.getString(app, "sid", "")),
				Duration.ofSeconds(10)));
		assertEquals("ann@example.com", CloudServer.sessionUser(SharedPreferencesUtils.getString(app, "sid", "")));
		assertEquals(2, CloudServer.calls("user_login"));
		assertEquals(ServerHeartBitManger.KEEP_ALIVE_DURATION, ServerHeartBitManger.timerCnt);
	}
}
