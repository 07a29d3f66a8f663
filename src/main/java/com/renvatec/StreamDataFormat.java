/*
 * Holds a copy of a decoded TLV_V_StreamDataFormat. It has channel and data type bytes, then the
 * video codec, bitrate, size, frame rate and colour depth, then the audio sample rate, bitrate and
 * layout fields. The constructor copies field by field, so later changes to the source object do
 * not show here.
 */
package com.renvatec;

public class StreamDataFormat {
	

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
	/**
	 * Wider than the source's one-byte videoreserve; the byte is sign-extended when copied.
	 */
	public short videoreserve; /* 保留字节对齐 */

	/* 音频流参数 */

	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;

	public short blockAlign;
	public short bitsPerSample;
	/**
	 * Filled from the source's audioframeInterval; the source's videoframeInterval is not copied.
	 */
	public short frameInterval;
	public short audioreserve; /* 保留字节对齐 */


	/**
	 * Reads the source's public fields directly, so the argument must be non-null.
	 */
	public StreamDataFormat(TLV_V_StreamDataFormat TlvStreamDataFormat)
	{
		this.videoChannel = TlvStreamDataFormat.videoChannel;
		this.audioChannel = TlvStreamDataFormat.audioChannel;
		this.dataType = TlvStreamDataFormat.dataType;
		this.reserve = TlvStreamDataFormat.reserve;
		this.codecId = TlvStreamDataFormat.codecId;
		this.videobitrate = TlvStreamDataFormat.videobitrate;
		this.width = TlvStreamDataFormat.width;
		this.height = TlvStreamDataFormat.height;
		this.framerate = TlvStreamDataFormat.framerate;
		this.colorDepth = TlvStreamDataFormat.colorDepth;
		this.videoreserve = TlvStreamDataFormat.videoreserve;
		this.samplesPerSecond = TlvStreamDataFormat.samplesPerSecond;
		this.audiobitrate = TlvStreamDataFormat.audiobitrate;
		this.waveFormat = TlvStreamDataFormat.waveFormat;
		this.channelNumber = TlvStreamDataFormat.channelNumber;
		this.blockAlign = TlvStreamDataFormat.blockAlign;
		this.bitsPerSample = TlvStreamDataFormat.bitsPerSample;
		this.frameInterval = TlvStreamDataFormat.audioframeInterval;
		this.audioreserve = TlvStreamDataFormat.audioreserve;
	}

}
