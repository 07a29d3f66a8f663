package com.renvatec;

public class OWSP_StreamType {
	/* 流类型 */
	public final static int OWSP_STREAM_MAIN = 0x0; // 主码流
	public final static int OWSP_STREAM_SUB = 0x01; // 子码流
	public final static int OWSP_STREAM_VOD = 0x02; // 录象点播
	public final static int OWSP_MODE_SETTING = 0x3; // 设置
	
	/**
	 * These view-mode values are not final, so any code can reassign them at run time.
	 */
	public static int OWSP_VIEWMODE_LLD = 0x4; // 低流
	public static int OWSP_VIEWMODE_LD = 0x5; // 低流
	public static int OWSP_VIEWMODE_SD = 0x6; // 标清
	public static int OWSP_VIEWMODE_HD = 0x7; // 高清

}
