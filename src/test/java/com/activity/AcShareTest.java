/*
 * Exercises the owner's side of sharing, with a running simulated camera. The server holds two
 * users and a device that the first owns and that is already shared with the second. The test
 * opens AcShare from the device row, checks the listed user and the count, opens the share code
 * screen and decodes its text, then cancels the share. Finally it logs out and logs in as the
 * second user, who must now see an empty device list.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** The owner's side of sharing: whom the device is shared with, its share code, and cancelling a share. */
@RunWith(RobolectricTestRunner.class)
public class AcShareTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	private final GlnkCamera camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1).switchOn();

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void theOwnerSeesWhomItIsSharedWithShowsItsCodeAndCancelsTheShare() throws Exception {
		// addUser returns the account's id, which the share code must carry as its userid.
		String ann = CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addUser("bob@example.com", "secret2", "Bob");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		// Seeded on the server, so the share screen has exactly one user to list.
		CloudServer.share("GLNK000001", "bob@example.com");
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.imgShare).performClick();
		AcShare share = phone.runUntil(AcShare.class, Duration.ofSeconds(2));
		ListView users = (ListView) share.findViewById(R.id.lv_share);
		// Waits for the adapter and for one laid-out child row, since the row's views are read
		// through the screen below.
		assertTrue(phone.await(() -> users.getAdapter() != null && users.getChildCount() == 1, Duration.ofSeconds(10)));
		assertEquals("bob@example.com", AcDevConfigTest.text(share, R.id.username));
		assertEquals("1", AcDevConfigTest.text(share, R.id.tip2));

		share.findViewById(R.id.add_share).performClick();
		AcShareDevQRcode code = phone.runUntil(AcShareDevQRcode.class, Duration.ofSeconds(2));
		// The code text is Base64 of UTF-8 JSON whose "model" field is itself a JSON string, hence
		// the second parse.
		JSONObject model = new JSONObject(new JSONObject(new String(Base64.decode(AcDevConfigTest.text(code, R.id.tv_share_code),
				Base64.DEFAULT), "UTF-8")).getString("model"));
		assertEquals("GLNK000001", model.getString("devid"));
		assertEquals(ann, model.getString("userid"));
		assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
		code.findViewById(R.id.tv_back).performClick();
		phone.run(Duration.ofMillis(300));

		// Delete opens a confirmation popup; its yes button is reached through the application's
		// latest popup window.
		users.getChildAt(0).findViewById(R.id.delete_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yes).performClick();
		assertTrue(phone.await(() -> users.getAdapter().getCount() == 0, Duration.ofSeconds(10)));
		share.finish();
		main.findViewById(R.id.ll_accounts).performClick();
		phone.run(Duration.ofMillis(300));
		// Logging out leads back to the login screen, where the second user logs in.
		main.findViewById(R.id.tv_logout).performClick();
		AcLoginTest.logIn(phone.runUntil(AcLogin.class, Duration.ofSeconds(2)), "bob@example.com", "secret2");
		// dev_null showing means the second user's device list is empty, so the cancel reached the
		// server.
		assertTrue(phone.await(() -> phone.current() instanceof MainActivity
				&& phone.current().findViewById(R.id.dev_null).isShown(), Duration.ofSeconds(10)));
	}
}
