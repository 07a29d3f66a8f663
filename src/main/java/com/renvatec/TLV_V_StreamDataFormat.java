/*
 * Decodes a fixed 40-byte stream format record from a byte array at a given offset. The record has
 * four one-byte fields, then video codec and bitrate ints, width and height shorts and four
 * one-byte video fields. The audio part follows with sample rate and bitrate ints and six shorts.
 * MyUtil's bytes2int and bytes2short turn the multi-byte fields into numbers, in place of
 * DataInputStream's own readers.
 */
package com.renvatec;

import com.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_StreamDataFormat {
	

	public byte videoChannel;
	public byte audioChannel;
	public byte dataType;
	public byte reserve; /* 保留Bye对齐 */

	/* 视频流参数 */

	public int codecId; /* 媒体类型 */
	public int videobitrate; /* 视频比特率 */
	public short width; /* 水平分辩率 */
	public short height; /* 垂直分辨率 */
	public byte framerate; /* 帧率 */
	public byte colorDepth; /* 色彩深度 */
	public byte videoframeInterval; /* 帧间隔 */
	public byte videoreserve; /* 保留字节对齐 */

	/* 音频流参数 */

	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;

	public short blockAlign;
	public short bitsPerSample;
	public short audioframeInterval;
	public short audioreserve; /* 保留字节对齐 */


	/**
	 * Matches the bytes deserialize reads: 4 + 4 + 4 + 2 + 2 + 4 for the video part and 4 + 4 +
	 * six 2-byte shorts for the audio part, 20 + 20.
	 */
	public static int GetStructSize() {
		return 4 * 10;
	}

	public static TLV_V_StreamDataFormat deserialize(byte[] data,int iReadBefore) throws IOException {
		// Reading starts at iReadBefore; readByte and readFully throw EOFException if the array
		// ends before the record does.
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_StreamDataFormat daHead = new TLV_V_StreamDataFormat();
			
		MyUtil m_util= new MyUtil();
		// One four-byte scratch buffer is reused, and the two-byte reads fill only its first two
		// bytes.
		byte[] testbyte = new byte[4];
		daHead.videoChannel = dis.readByte();
		daHead.audioChannel = dis.readByte();
		daHead.dataType = dis.readByte();
		daHead.reserve = dis.readByte();

		dis.read(testbyte, 0, 4);
		daHead.codecId = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.videobitrate = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.width = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.height = m_util.bytes2short(testbyte);

		daHead.framerate = dis.readByte();
		daHead.colorDepth = dis.readByte();
		daHead.videoframeInterval = dis.readByte();
		daHead.videoreserve = dis.readByte();

		dis.readFully(testbyte, 0, 4);
		daHead.samplesPerSecond = m_util.bytes2int(testbyte);

		dis.readFully(testbyte, 0, 4);
		daHead.audiobitrate = m_util.bytes2int(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.waveFormat = m_util.bytes2short(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.channelNumber = m_util.bytes2short(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.blockAlign = m_util.bytes2short(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.bitsPerSample = m_util.bytes2short(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.audioframeInterval = m_util.bytes2short(testbyte);

		dis.readFully(testbyte, 0, 2);
		daHead.audioreserve = m_util.bytes2short(testbyte);

	
		bais.close();
		dis.close();

		

		return daHead;

	}

}
