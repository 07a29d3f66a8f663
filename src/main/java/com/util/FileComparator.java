package com.util;

import com.velraria.EyeDeviceChannelInfo;

import java.util.Comparator;

/**
 * Orders the device list rows: by device position, then by channel number.
 */
public class FileComparator implements Comparator<EyeDeviceChannelInfo> {
	@Override
	public int compare(EyeDeviceChannelInfo a, EyeDeviceChannelInfo b) {
		if (a.getPosition() != b.getPosition()) {
			return a.getPosition() < b.getPosition() ? -1 : 1;
		}
		return Integer.compare(a.getnChannelNum(), b.getnChannelNum());
	}
}
