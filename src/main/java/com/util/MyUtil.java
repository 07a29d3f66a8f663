package com.util;

/**
 * Byte helpers of the TLV structs. The x2bytes methods give big-endian bytes and ChangeByteOrder
 * reverses them, so the wire gets little-endian; bytes2int/bytes2short read little-endian.
 */
public class MyUtil {

	public MyUtil() {
	}

	/** A new array holding the first len bytes of b in reverse order. */
	public byte[] ChangeByteOrder(byte[] b, int len) {
		byte[] r = new byte[len];
		for (int i = 0; i < len; i++) {
			r[i] = b[len - 1 - i];
		}
		return r;
	}

	public byte[] short2bytes(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public byte[] int2bytes(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (n >> (24 - 8 * i));
		}
		return b;
	}

	public byte[] long2bytes(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (n >> (56 - 8 * i));
		}
		return b;
	}

	/** Little-endian int from b[0..3]. */
	public int bytes2int(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	/** Little-endian short from b[0..1]. */
	public short bytes2short(byte[] b) {
		return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
	}
}
