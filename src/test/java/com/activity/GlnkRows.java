package com.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.tool.AppRunner;

import java.time.Duration;

/** What the live-view tests of Goolink devices share: the device list's row of a device, and the colours seen. */
public final class GlnkRows {
	private GlnkRows() {
	}

	/** The main screen's device-list row of this name, once it shows its camera online. */
	public static View onlineRow(AppRunner phone, MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.dev_list_lv);
		View[] row = new View[1];
		assertTrue("no online row " + name, phone.await(() -> (row[0] = find(list, name)) != null
				&& shadowOf(((ImageView) row[0].findViewById(R.id.imgOnline)).getDrawable())
						.getCreatedFromResId() == R.drawable.home_icon_lianjie, Duration.ofSeconds(10)));
		return row[0];
	}

	private static View find(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.dev_name)).getText().toString().equals(name))
				return v;
		}
		return null;
	}

	/** The view under v showing this text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The colour seen is the camera's (ARGB), within what H.264 and RGB565 change. */
	public static void assertColour(int want, int got) {
		assertTrue(Integer.toHexString(got) + " is not " + Integer.toHexString(want), sameColour(want, got));
	}

	public static boolean sameColour(int want, int got) {
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs(((want >> shift) & 0xFF) - ((got >> shift) & 0xFF)) >= 32)
				return false;
		return true;
	}
}
