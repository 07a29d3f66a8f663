/*
 * Holds the 16-bit command codes exchanged with the device, where each request is paired with a
 * response whose code is exactly one higher. Codes cluster by feature in hex ranges, for example
 * 0x2xx for video and 0x5xx for recordings. The class only declares constants; it does no framing
 * or sending.
 */
package com.renvatec;

public class AVSTREAM_IO {
	/**
	 * Every value here is at most 0x0805, well under 0x7FFF, so the (short) casts never change a
	 * value and the uncast literals still compile as shorts.
	 */
	public static final short NET_CMD_LOGIN_REQ = (short) 0x110;
	public static final short NET_CMD_LOGIN_RESP = (short) 0x111;
	// start stream
	public static final short NET_CMD_VIDEO_START_REQ = (short) 0x200;
	public static final short NET_CMD_VIDEO_START_RESP = (short) 0x201;
	// end stream
	public static final short NET_CMD_VIDEO_STOP_REQ = (short) 0x202;
	public static final short NET_CMD_VIDEO_STOP_RESP = (short) 0x203;
	public static final short NET_CMD_AUDIO_START_REQ = (short) 0x300;
	public static final short NET_CMD_AUDIO_START_RESP = (short) 0x301;
	public static final short NET_CMD_AUDIO_STOP_REQ = (short) 0x302;
	public static final short NET_CMD_AUDIO_STOP_RESP = (short) 0x303;

	/**
	 * Speaker codes mirror the audio block at an offset of 0x10: start is 0x310 and stop is 0x312,
	 * each answered one higher.
	 */
	public static final short NET_CMD_SPEAKER_START_REQ = (short) 0x310;
	public static final short NET_CMD_SPEAKER_START_RESP = (short) 0x311;
	public static final short NET_CMD_SPEAKER_STOP_REQ = (short) 0x312;
	public static final short NET_CMD_SPEAKER_STOP_RESP = (short) 0x313;

	public static final short NET_CMD_OP_FWDOWNLOAD_REQ = (short) 0x322; // 下载固件
	public static final short NET_CMD_OP_FWDOWNLOAD_RESP = (short) 0x323;
	/**
	 * RENEW has no partner code: 0x324 follows the download response 0x323 and does not fit the
	 * request/response pairing.
	 */
	public static final short NET_CMD_OP_FWDOWNLOAD_RENEW = (short) 0x324;

	// 设置配置信息
	public static final short NET_CFG_SET_DEVINFO_REQ = (short) 0x370;
	public static final short NET_CFG_SET_DEVINFO_RESP = (short) 0x371;
	// 获得无线搜索列表
	public static final short NET_CFG_GET_WIFI_LIST_REQ = (short) 0x384;
	public static final short NET_CFG_GET_WIFI_LIST_RESP = (short) 0x385;
	// 设置网络参数
	public static final short NET_CFG_SET_NET_REQ = (short) 0x382;
	public static final short NET_CFG_SET_NET_RESP = (short) 0x383;
	// 设置警戒参数
	public static final short NET_CFG_SET_ALARM_PARAMETER_REQ = (short) 0x390;
	public static final short NET_CFG_SET_ALARM_PARAMETER_RESP = (short) 0x391;

	// 视频设备公钥获取
	public static final short NET_CFG_GET_PUBLICKEY_REQ = (short) 0x3A0;
	public static final short NET_CFG_GET_PUBLICKEY_RESP = (short) 0x3A1;

	// LED 开关
	public static final short NET_CMD_GET_LED_SW_REQ = 0x606;
	public static final short NET_CMD_GET_LED_SW_RESP = 0x607;
	public static final short NET_CMD_SET_LED_SW_REQ = 0x604;
	public static final short NET_CMD_SET_LED_SW_RESP = 0x605;
//录像设置
	public static final short NET_CMD_GET_REC_SWITCH_REQ = 0x512;
	public static final short NET_CMD_GET_REC_SWITCH_RESP = 0x513;
	public static final short NET_CMD_SET_REC_SWITCH_REQ = 0x510;
	public static final short NET_CMD_SET_REC_SWITCH_RESP = 0x511;

	// 语言
	public static final short NET_CMD_GET_LANGUAGE_REQ = 0x60A;
	public static final short NET_CMD_GET_LANGUAGE_RESP = 0x60B;
	public static final short NET_CMD_SET_LANGUAGE_REQ = 0x608;
	public static final short NET_CMD_SET_LANGUAGE_RESP = 0x609;

	// 昼夜模式
	public static final short NET_CMD_GET_DAY_NIGHT_REQ = 0x802;
	public static final short NET_CMD_GET_DAY_NIGHT_RESP = 0x803;
	public static final short NET_CMD_SET_DAY_NIGHT_REQ = 0x800;
	public static final short NET_CMD_SET_DAY_NIGHT_RESP = 0x801;

	// 关灯定时
	public static final short NET_CMD_GET_SLEEPTIME_REQ = 0x60E;
	public static final short NET_CMD_GET_SLEEPTIME_RESP = 0x60F;
	public static final short NET_CMD_SET_SLEEPTIME_REQ = 0x60C;
	public static final short NET_CMD_SET_SLEEPTIME_RESP = 0x60D;

	/**
	 * Unlike the other blocks, the recording list request uses an odd code, 0x501, with its
	 * response at 0x502, so the +1 pairing still holds.
	 */
	public static final short NET_CMD_REC_LIST_REQ = 0x501;
	public static final short NET_CMD_REC_LIST_RESP = 0x502;
	public static final short NET_CMD_REC_PLAY_REQ = 0x503;
	public static final short NET_CMD_REC_PLAY_RESP = 0x504;
	public static final short NET_CMD_REC_STOP_REQ = 0x505;
	public static final short NET_CMD_REC_STOP_RESP = 0x506;
	public static final short NET_CMD_OPEN_ELOCK_REQ = 0x700;
	public static final short NET_CMD_OPEN_ELOCK_RESP = 0x701;

	public static final short NET_CMD_LOGOUT_REQ = 0x0402;
	public static final short NET_CMD_LOGOUT_RESP = 0x0403;
	public static final short NET_CMD_KEEPPALIVE_REQ = 0x0364;
	public static final short NET_CMD_KEEPPALIVE_RESP = 0x0365;
	/**
	 * Eight-digit literals such as 0x00000704 have the same value as 0x704; the leading zeros
	 * change nothing.
	 */
	public static final short NET_CMD_SET_SERVERINFO_REQ = 0x00000704;
	public static final short NET_CMD_SET_SERVERINFO_RESP = 0x00000705;
	public static final short NET_CMD_GET_SERVERINFO_REQ = 0x00000706;
	public static final short NET_CMD_GET_SERVERINFO_RESP = 0x00000707;
	public static final short NET_CMD_SET_SCHEDULE_REQ = 0x00000708;
	public static final short NET_CMD_SET_SCHEDULE_RESP = 0x00000709;
	/**
	 * Time setting at 0x804 shares the 0x8xx block with the day/night codes 0x800 to 0x803.
	 */
	public static final short NET_CMD_SET_TIME_REQ = 0x00000804;
	public static final short NET_CMD_SET_TIME_RESP = 0x00000805;
}
