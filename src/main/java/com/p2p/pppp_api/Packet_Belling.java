package com.p2p.pppp_api;

/**
 * Little-endian (least significant byte first) conversions for the doorbell protocol structs.
 */
public class Packet_Belling {

	public static short byteArrayToShort_Little(byte[] data, int pos) {
		return (short) ((data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8));
	}

	public static int byteArrayToInt_Little(byte[] data, int pos) {
		return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8)
				| ((data[pos + 2] & 0xff) << 16) | ((data[pos + 3] & 0xff) << 24);
	}

	/**
	 * Reads the whole array (at most its first 4 bytes) as one unsigned little-endian value, so a
	 * 3-byte length field or a 1-byte version field can be read on its own.
	 */
	public static int byteArrayToInt_Little(byte[] data) {
		int value = 0;
		for (int i = Math.min(data.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	public static long byteArrayToLong_Little(byte[] data, int pos) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[pos + i] & 0xff);
		}
		return value;
	}

	public static byte[] shortToByteArray_Little(short value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/** The bytes before the first 0, i.e. a C string field without its padding. */
	public static byte[] returnArrayValidData(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		byte[] result = new byte[len];
		System.arraycopy(data, 0, result, 0, len);
		return result;
	}
}
