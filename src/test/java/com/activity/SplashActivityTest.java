package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void withNoSavedSessionTheStartHandsOverToTheLoginScreen() {
		AppRunner phone = new AppRunner(false);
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
}
