// Stand-in for the G.711 A-law codec library's JNI wrapper, in plain Java (ITU-T G.711 A-law). PCM is 16-bit
// little-endian mono. Input is in's remaining bytes (its position is left alone); output is written to out from
// index 0 and out is left flipped (position 0, limit = byte count) so the caller can get() it at once.
package com.dalravik;

import java.nio.ByteBuffer;

public class g711adec {
	private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
	private static final short[] ALAW_TO_PCM = new short[256];

	static {
		for (int i = 0; i < 256; i++)
			ALAW_TO_PCM[i] = (short) alaw2linear(i);
	}

	/** PCM16 in, A-law out (half the bytes); returns the A-law byte count, or -1 on bad arguments. */
	public static int EncodeOneFrame(long handle, ByteBuffer pcmIn, ByteBuffer out) {
		if (pcmIn == null || out == null)
			return -1;
		int samples = Math.min(pcmIn.remaining() / 2, out.capacity());
		int p = pcmIn.position();
		out.clear();
		for (int i = 0; i < samples; i++) {
			int lo = pcmIn.get(p + 2 * i) & 0xFF;
			int hi = pcmIn.get(p + 2 * i + 1);
			out.put((byte) linear2alaw((short) ((hi << 8) | lo)));
		}
		out.flip();
		return samples;
	}

	/** A-law in, PCM16 out (twice the bytes); returns the PCM byte count, or -1 on bad arguments. */
	public static int DecodeOneFrame(long handle, ByteBuffer in, ByteBuffer pcmOut) {
		if (in == null || pcmOut == null)
			return -1;
		int samples = Math.min(in.remaining(), pcmOut.capacity() / 2);
		int p = in.position();
		pcmOut.clear();
		for (int i = 0; i < samples; i++) {
			short s = ALAW_TO_PCM[in.get(p + i) & 0xFF];
			pcmOut.put((byte) s);
			pcmOut.put((byte) (s >> 8));
		}
		pcmOut.flip();
		return samples * 2;
	}

	private static int linear2alaw(short pcm) {
		int v = pcm >> 3;
		int mask;
		if (v >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			v = -v - 1;
		}
		int seg = 0;
		while (seg < 8 && v > SEG_END[seg])
			seg++;
		if (seg >= 8)
			return 0x7F ^ mask;
		int a = seg << 4;
		a |= (seg < 2 ? v >> 1 : v >> seg) & 0x0F;
		return a ^ mask;
	}

	private static int alaw2linear(int a) {
		a ^= 0x55;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		if (seg == 0) {
			t += 8;
		} else {
			t += 0x108;
			if (seg > 1)
				t <<= seg - 1;
		}
		return (a & 0x80) != 0 ? t : -t;
	}
}
