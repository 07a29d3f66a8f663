package com.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.manager.EyeDeviceManager;
import com.velraria.EyeDeviceChannelInfo;
import com.velraria.EyeDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The device list's part for the live-view tests: puts a Goolink device into EyeDeviceManager as
 * DevListFragment does from the server's answer and the camera's channel report (user "admin", the
 * server's device password, one row per channel), and builds the intent a row's play button sends.
 * Until the tests start from the app's start through the device list.
 */
final class GlnkRows {
	private GlnkRows() {
	}

	/** Adds the device with its channel rows; returns its position in the list. */
	static int add(String gid, String name, String pwd, String devType, int channels) {
		EyeDeviceManager m = EyeDeviceManager.getInstance();
		int position = m.findAllAtList().size();
		EyeDeviceInfo info = m.createDeviceInfo(name, gid, gid, gid, "admin", pwd, devType);
		m.createTranParentInfo(name, gid, "admin", pwd);
		info.setCh(channels);
		List<EyeDeviceChannelInfo> rows = new ArrayList<EyeDeviceChannelInfo>();
		for (int ch = 0; ch < channels; ch++)
			rows.add(new EyeDeviceChannelInfo(position, name, gid, gid, "admin", pwd, channels, ch, 1, 0, 0, devType));
		info.setEyeDeviceChannelInfo(rows);
		return position;
	}

	/** What DevListAdapter's play button starts for the row of the device's channel. */
	static Intent play(Class<?> screen, int position, int channel) {
		EyeDeviceInfo info = EyeDeviceManager.getInstance().findAllAtList().get(position);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("position", position);
		it.putExtra("nChanPosition", channel);
		it.putExtra("channelNum", channel);
		it.putExtra("recordName", info.getDeviceName());
		it.putExtra("devChanNum", channel);
		it.putExtra("devGid", info.getGid());
		it.putExtra("p2pid", info.getP2pid());
		it.putExtra("devUser", info.getUser());
		it.putExtra("devPwd", info.getPassword());
		it.putExtra("devType", info.getDevType());
		return it;
	}

	/** The colour seen is the camera's (ARGB), within what H.264 and RGB565 change. */
	static void assertColour(int want, int got) {
		for (int shift = 0; shift <= 16; shift += 8)
			assertTrue(Integer.toHexString(got) + " is not " + Integer.toHexString(want),
					Math.abs(((want >> shift) & 0xFF) - ((got >> shift) & 0xFF)) < 32);
	}

	/** Empties the device list (the manager is a process-wide singleton). */
	static void clear() {
		EyeDeviceManager.getInstance()._clearAll();
		EyeDeviceManager.getInstance()._clear();
	}
}
