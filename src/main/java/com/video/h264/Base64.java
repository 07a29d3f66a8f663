package com.video.h264;

/**
 * Base64 on byte arrays, without line breaks (android.util.Base64 NO_WRAP).
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/** Throws IllegalArgumentException on bad Base64. */
	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}
}
