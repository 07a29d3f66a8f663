package com.renvatec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest used as the checksum field of the doorbell packets.
 */
public class MD5Check {

	/** The 16-byte MD5 digest of data. */
	public static byte[] getDataMD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
