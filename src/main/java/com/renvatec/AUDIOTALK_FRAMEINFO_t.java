/*
 * Builds the 8-byte header sent before each talk-back audio packet, carrying payload length and
 * codec id.
 */
package com.renvatec;

import com.p2p.pppp_api.Packet_Belling;

public class AUDIOTALK_FRAMEINFO_t {
	/**
	 * Codec values above 0x7F wrap when cast to byte, so 0x88 is stored as -120.
	 */
	public static final byte MEDIA_CODEC_AUDIO_AAC_TUTK 		= (byte) 0x88;
	public static final byte MEDIA_CODEC_AUDIO_G711A_TUTK 		= (byte) 0x8A;
	public static final byte MEDIA_CODEC_AUDIO_G711U_TUTK 		= (byte) 0x89;

	byte codec_id;
	byte nChannel; 	// 0-单声道 1-双声道
	short nPackLen; // 有效数据的大小,不包含此帧头

	byte[] Reserved = new byte[4]; // 保留

	/**
	 * Bytes 0-1 take the two bytes from shortToByteArray_Little and byte 2 takes codec_id; bytes 3
	 * to 7 stay zero.
	 */
	public static byte[] serialize(short nPackLen, byte codec_id) {
		byte[] buf = new byte[8];
		byte[] bs = Packet_Belling.shortToByteArray_Little(nPackLen);
		byte[] framinfo = new byte[8];

		System.arraycopy(bs, 0, framinfo, 0, 2);
		framinfo[2] = codec_id;

		buf = framinfo;

		return buf;
	}
}
