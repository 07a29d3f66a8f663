/*
 * Constants tagging stream data as video, audio or mixed, numbered 0 to 2.
 */
package com.renvatec;

public class OWSP_StreamDataType {

	/* 音视频流类型 */
	public final static int OWSP_VIDEO_DATA = 0x00; // 视频数据
	public final static int OWSP_AUDIO_DATA = 0x01; // 音频数据
	public final static int OWSP_MIXED_DATA = 0x02; // 音视频混合数据
}
