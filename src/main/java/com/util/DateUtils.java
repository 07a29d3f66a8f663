package com.util;

import java.util.Date;

public class DateUtils {

	/** The phone's clock now. */
	public static Date getCurrentSystemTime() {
		return new Date(System.currentTimeMillis());
	}
}
