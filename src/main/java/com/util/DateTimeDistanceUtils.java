package com.util;

public class DateTimeDistanceUtils {

	/** Whole seconds from startMs to endMs (negative when end is before start). */
	public static int getSecondsTimeDistance(long startMs, long endMs) {
		return (int) ((endMs - startMs) / 1000);
	}
}
