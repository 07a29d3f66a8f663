/*
 * Converts strings to UTF-8 bytes and back around RC4Test.RC4, which both methods call with the
 * caller's key unchanged.
 */
package com.talretix.lynknpro.utils;

import com.video.h264.RC4Test;

import java.nio.charset.StandardCharsets;

/**
 * RC4 on strings (UTF-8), over {@link RC4Test}.
 */
public class RC4 {

	public static byte[] encry_RC4_byte(String data, String key) {
		return RC4Test.RC4(data.getBytes(StandardCharsets.UTF_8), key);
	}

	public static String decry_RC4(byte[] data, String key) {
		return new String(RC4Test.RC4(data, key), StandardCharsets.UTF_8);
	}
}
