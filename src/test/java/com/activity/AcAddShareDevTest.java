/*
 * Tests for adding a device through a share code, from the side of the account receiving the
 * share. Setup first runs the whole sharing side: the owner opens the share screen from the
 * device's row and copies the code, which fills the clipboard and shows the code on screen. The
 * owner then backs out and logs out, and the second user logs in. One test pastes a wrong text and
 * then the clipboard contents; the other opens the app through a share link. Both tests end in
 * assertShownShared.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import glnk.client.GlnkCamera;

/** The side of the account a device is shared with: Ann copies the share code on the phone and logs out, Bob adds it. */
@RunWith(RobolectricTestRunner.class)
public class AcAddShareDevTest {
	@Rule
	public final AppRunner phone = new AppRunner(false);
	/**
	 * switchOn returns the camera, so it is built and powered in one expression.
	 */
	private final GlnkCamera camera = new GlnkCamera("GLNK000001", "admin", "cam123", 1).switchOn();
	private String code;

	@Before
	public void annCopiesTheShareCode() {
		CloudServer.addUser("ann@example.com", "secret1", "Ann");
		CloudServer.addUser("bob@example.com", "secret2", "Bob");
		CloudServer.addDevice("ann@example.com", "GLNK000001", "Hall", "cam123", "0", "0", null);
		MainActivity main = MainActivityTest.logInToMain(phone.mountStorage(), "ann@example.com", "secret1");
		GlnkRows.onlineRow(phone, main, "Hall-CH1").findViewById(R.id.imgShare).performClick();
		phone.runUntil(AcShare.class, Duration.ofSeconds(2)).findViewById(R.id.add_share).performClick();
		AcShareDevQRcode qr = phone.runUntil(AcShareDevQRcode.class, Duration.ofSeconds(2));
		qr.findViewById(R.id.tv_copy).performClick();
		// The code shown on screen is kept for the link test, which expects the same code in the
		// add field.
		code = AcDevConfigTest.text(qr, R.id.tv_share_code);
		// The QR screen and then the share screen are closed by hand so that the main screen is
		// current before logout.
		qr.finish();
		phone.run(Duration.ofMillis(300));
		phone.current().finish();
		// The account tab needs a short run before its logout button can be clicked.
		main.findViewById(R.id.ll_accounts).performClick();
		phone.run(Duration.ofMillis(300));
		main.findViewById(R.id.tv_logout).performClick();
		AcLoginTest.logIn(phone.runUntil(AcLogin.class, Duration.ofSeconds(2)), "bob@example.com", "secret2");
		assertTrue(phone.await(() -> phone.current() instanceof MainActivity, Duration.ofSeconds(10)));
	}

	@After
	public void tearDown() {
		camera.switchOff();
	}

	@Test
	public void theCopiedCodeAddsTheDeviceAsSharedAndAForeignTextIsRefused() {
		phone.current().findViewById(R.id.title_dev_add).performClick();
		phone.runUntil(AcAddDevices.class, Duration.ofSeconds(2)).findViewById(R.id.ll_add_shared_dev).performClick();
		AcAddShareDev add = phone.runUntil(AcAddShareDev.class, Duration.ofSeconds(2));
		EditText text = (EditText) add.findViewById(R.id.ed_cipherContent);
		// A text that is not a share code must be refused with the add_link_erro toast.
		text.setText("bm90IGEgc2hhcmU=");
		add.findViewById(R.id.add_share).performClick();
		assertTrue(phone.await(() -> add.getString(R.string.add_link_erro).equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(5)));

		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Pastes what the copy button put on the clipboard during setup.
		text.setText(clipboard.getText());
		add.findViewById(R.id.add_share).performClick();
		assertShownShared();
	}

	@Test
	public void theShareLinkOpensTheAddWithTheCopiedCode() {
		// The link is started at the splash screen, in the form the system would deliver it.
		phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ipcam://share?data=sharedev")).setClass(RuntimeEnvironment.getApplication(),
				SplashActivity.class));
		AcAddShareDev add = phone.runUntil(AcAddShareDev.class, Duration.ofSeconds(10));
		// The add field arrives already filled with the code copied during setup.
		assertEquals(code, AcDevConfigTest.text(add, R.id.ed_cipherContent));
		add.findViewById(R.id.add_share).performClick();
		assertShownShared();
	}

	/** Bob's device list shows Ann's device as shared with him, without its share button. */
	private void assertShownShared() {
		// Waits until the main screen is current and not closing after the add returns.
		assertTrue(phone.await(() -> phone.current() instanceof MainActivity && !phone.current().isFinishing(), Duration.ofSeconds(10)));
		// A shared device's row name carries a dash and the shared_dev text after the channel.
		View row = GlnkRows.onlineRow(phone, (MainActivity) phone.current(), "Hall-CH1-" + phone.current().getString(R.string.shared_dev));
		assertEquals(View.GONE, row.findViewById(R.id.imgShare).getVisibility());
	}
}
