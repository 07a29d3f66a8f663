package com.talretix.lynknpro.utils;

import common.device.Base64Utils;

/**
 * Base64 between bytes and text; same as {@link Base64Utils}.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return Base64Utils.encode(data);
	}

	public static byte[] decode(String text) {
		return Base64Utils.decode(text);
	}
}
