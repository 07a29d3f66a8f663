// Stand-in for the Goolink client adapter's RecordFile: one recording on a device (its name, channel and
// start/end times as the search reported them; months 0-based as in Calendar, local time).
package com.gooclinet.adapter;

import java.util.Calendar;
import java.util.Locale;

public class RecordFile {

	public String fileName;
	public byte channel;
	public final FileTime startTime = new FileTime();
	public final FileTime endTime = new FileTime();

	public static class FileTime {
		public int m_year;
		/** 0-11. */
		public int m_month;
		public int m_day;
		public int m_hour;
		public int m_minute;
		public int m_second;
		/** The sub-second part as the device gave it; the time methods work to the second. */
		public int m_microsecond;

		/** "yyyy-MM-dd HH:mm:ss" (zero-padded, so texts sort in time order). */
		public String getStrFormat() {
			return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", m_year, m_month + 1, m_day, m_hour,
					m_minute, m_second);
		}

		public Calendar getCalendarFormat() {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(m_year, m_month, m_day, m_hour, m_minute, m_second);
			return c;
		}

		public long getInMillis() {
			return getCalendarFormat().getTimeInMillis();
		}
	}
}
