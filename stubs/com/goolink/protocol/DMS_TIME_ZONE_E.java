// Stand-in for the Goolink SDK's DMS_TIME_ZONE_E: the device time-zone index used in the DMS time settings
// ("TimeZone"), index 0 = GMT-12:00 up to 32 = GMT+13:00, in the order of the table below.
package com.goolink.protocol;

public class DMS_TIME_ZONE_E {

	private static final String[] ZONES = { "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00",
			"GMT-07:00", "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00", "GMT-02:00", "GMT-01:00",
			"GMT", "GMT+01:00", "GMT+02:00", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:30", "GMT+05:00",
			"GMT+05:30", "GMT+05:45", "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+09:30",
			"GMT+10:00", "GMT+11:00", "GMT+12:00", "GMT+13:00" };

	/** The zone's name, or "" for an index outside the table. */
	public static String getTimeZoneStr(int index) {
		return index >= 0 && index < ZONES.length ? ZONES[index] : "";
	}
}
