/*
 * Converts between date strings, Date objects and epoch timestamps in milliseconds or seconds.
 * Each method builds its own SimpleDateFormat, which uses the default time zone unless a zone is
 * set. Most parsers print the stack trace and return null, -1 or 0 on bad input, while the methods
 * that read numeric strings throw on non-numbers.
 */
package com.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/***
	 * 
	 * @param time
	 *            "2015-06-23,11-06-29"
	 * @return 时间戳
	 */
	public static String getTime(String time) {

		String ret = null;
		// Parses text like "2015-06-23,11-06-29" in the default time zone and returns the
		// milliseconds as a string, or null if parsing fails.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		try {
			Date d = sdf.parse(time);
			long l = d.getTime();
			ret = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static long getLongTime(String time) {
		// Returns -1 when the text does not match "yyyy-MM-dd HH:mm:ss".
		long ret = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = sdf.parse(time);
			ret = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String getStrTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		// Inverse of getTime: a millisecond string becomes "yyyy-MM-dd,HH-mm-ss". Long.valueOf
		// throws NumberFormatException on non-numeric input.
		long l = Long.valueOf(time);
		String timeStr = sdf.format(new Date(l));
		return timeStr;
	}

	public static int getStrTime2(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,hh-mm-ss");
		long l = Long.valueOf(time);
		String timeStr = sdf.format(new Date(l));
		int ret = Integer.parseInt(timeStr);
		return ret;
	}

	public static Date getStrTime3(String time) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// Returns null on a parse failure; on success the parsed date is also printed to
			// standard output.
			date = sDateFormat.parse(time);
			System.out.println(date);
		} catch (ParseException px) {
			px.printStackTrace();
		}

		return date;
	}

	/**
	 * 获取秒为单位的时间戳
	 *
	 * @param date
	 * @return
	 */
	public static int getSecondTimestamp(Date date){
		// A null date maps to 0; otherwise milliseconds are divided by 1000, dropping the
		// fraction.
		if (null == date) {
			return 0;
		}
		String timestamp = String.valueOf(date.getTime()/1000);
		return Integer.valueOf(timestamp);
	}

	public static long getSecondTimestamp2(String time)
	{
		SimpleDateFormat simpleDateFormat24H = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat simpleDateFormat12H = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date date2 = null;
		try {

			// Null or empty input returns 0, and only the 24-hour pattern is tried.
			if (time != null && !time.equals(""))
				date2 = simpleDateFormat24H.parse(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date2 == null) {
			return 0;
		}
		String timestamp = String.valueOf(date2.getTime()/1000);
		return date2.getTime()/1000;
	}

	/**
	 *
	 * @param strDate
	 *            日期
	 * @param pattern
	 *            解析格式
	 * @return 解析得到的Date，为空或失败时返回null
	 */
	public static Date parse(String strDate, String pattern) {
		// TextUtils.isEmpty covers both null and "". Any exception, including an invalid pattern,
		// also returns null.
		if (TextUtils.isEmpty(strDate)) {
			return null;
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			return df.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * @param date
	 *            用于转换的Date
	 * @param pattern
	 *            转换格式，如：yyyy-MM-dd
	 * @return
	 */
	public static String format(Date date, String pattern) {
		String returnValue = "";
		// A null date yields an empty string.
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			returnValue = df.format(date);
		}
		return (returnValue);
	}

	public static String getGMTTimestamp2TimeStr(String cc_time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 要转换的时间格式

		// cc_time is in seconds and is multiplied by 1000 before formatting in GMT; for example,
		// "0" gives "1970/01/01 00:00:00".
		long lcc_time = Long.valueOf(cc_time);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		return sdf.format(new java.util.Date(lcc_time * 1000));
	}

	/**
	 * time String,date String
	 * ,比如 "2015/06/01 01:22:14",得到一个距离1970 2015/06/01
	 * 01:22:14这个点的秒为单位的时间戳
	 */
	public static long convertStr2GMTTTimeStamp(String timeStr, String format) {
		long mCaptrueTime = 0;
		GLog.I("TimeUtils", "没转换之前的北京时间：timeStr" + timeStr);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				format);
		Date date = null;
		try {
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT08:00"));
			date = simpleDateFormat.parse(timeStr);
			// Result is in seconds, and stays 0 if parsing fails.
			mCaptrueTime = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return mCaptrueTime;
	}

	// 将日期转换为符合GMT格式的字符串
	public static final String toGMT(Date date) {

		// English month names come from the US symbols, and the zone is GMT; for example, epoch 0
		// gives "1 Jan 1970 00:00:00".
		Locale aLocale = Locale.US;
		DateFormat fmt = new SimpleDateFormat("d MMM yyyy HH:mm:ss",new DateFormatSymbols(aLocale));
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.format(date);
	}
}
