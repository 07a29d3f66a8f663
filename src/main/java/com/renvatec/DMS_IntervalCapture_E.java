/*
 * Maps a capture-interval index (0–7) to its length in seconds as a string; the index constants
 * give the order, and getTimeZoneStr compares against them in turn.
 */
package com.renvatec;

public class DMS_IntervalCapture_E {

	public static int IntervalCapture5 = 0;  //5s 
	public static int IntervalCapture10 = 1; //10s 
	public static int IntervalCapture30 = 2; //30s 
	public static int IntervalCapture60 = 3; //60s
	public static int IntervalCapture300 = 4; //5min
	public static int IntervalCapture600 = 5; //10min
	public static int IntervalCapture1800 = 6; //30min
	public static int IntervalCapture3600 = 7; //60min
	
	/**
	 * Any index outside 0–7 falls through every branch and returns an empty string; for example 4
	 * returns "300" and 7 returns "3600".
	 */
	public static String getTimeZoneStr(int TimeZone){
		String t = "";
		if(TimeZone == IntervalCapture5){
			t = "5";
		}else if(TimeZone == IntervalCapture10){
			t = "10";
		}else if(TimeZone == IntervalCapture30){
			t = "30";
		}else if(TimeZone == IntervalCapture60){
			t = "60";
		}else if(TimeZone == IntervalCapture300){
			t = "300";
		}else if(TimeZone == IntervalCapture600){
			t = "600";
		}else if(TimeZone == IntervalCapture1800){
			t = "1800";
		}else if(TimeZone == IntervalCapture3600){
			t = "3600";
		}
		return t;
	}
	
}
