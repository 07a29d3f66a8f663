package com.renvatec;

/**
 * Wire codes shared with the device side; a value must match what the peer sends, so renumbering
 * or reusing a code breaks decoding even though the name still compiles.
 */
public class Command {

	/** flag  固定值*/
	public static final int DMS_FLAG = 9000;
	/** 操作成功 */
	public static final int DMS_SUCCESS = 0;
	
	/** version command*/
	public static final int TLV_T_VERSION_INFO = 0x28;
	
	/**
	 * Kept for its value: 0x27 sits just below TLV_T_VERSION_INFO (0x28), and code still compiling
	 * against it expects this number.
	 */
	@Deprecated
	public static final int TLV_T_VERSION_INFO_RSP = 0x27;
	
	/**
	 * 0x139 follows TLV_T_CONFIG_SET_RSP (0x138) numerically, just above the 0x12D..0x137 block of
	 * set requests.
	 */
	public static final int TLV_T_ALARM_PUSH_SET_REQ = 0x139;
	/******* Login message*********/
	/** device login request*/
	public static final int TLV_T_LOGIN_REQ = 0x29;
	/** device login response*/
	public static final int TLV_T_LOGIN_RSP = 0x2A;
	/** keep alive message request*/
	public static final int TLV_T_KEEP_ALIVE_REQ = 0x31;
	/** keep alive message response*/
	public static final int TLV_T_KEEP_ALIVE_RSP = 0x39;
	
	/**摄像机警报推送 配置获取 请求 */
	public static final int TLV_T_ALARM_PUSH_CONFIG_GET_REQ = 0x1a7;
	/**摄像机警报推送 配置获取 应答 */
	public static final int TLV_T_ALARM_PUSH_CONFIG_GET_RSP = 0x1a8;	
	
	
	/*********Image manage message*********/
	/** camera color config set request*/
	public static final int TLV_T_CAMERA_COLOR_CONFIG_SET_REQ = 0x12D;
	/** camera color config get request*/
	public static final int TLV_T_CAMERA_COLOR_CONFIG_GET_REQ = 0x191;
	/** camera color config get response*/
	public static final int TLV_T_CAMERA_COLOR_CONFIG_GET_RSP = 0x192;
	
	/*********Motion detection manage message*********/
	/** motion detect config set request*/
	public static final int TLV_T_MOTION_DETECT_CONFIG_SET_REQ = 0x12E;
	/** motion detect config get request*/
	public static final int TLV_T_MOTION_DETECT_CONFIG_GET_REQ = 0x193;
	/** motion detect config get response*/
	public static final int TLV_T_MOTION_DETECT_CONFIG_GET_RSP = 0x194;
	
	/*********Hide detection manage message*********/
	/** hide detect config set request*/
	public static final int TLV_T_HIDE_DETECT_CONFIG_SET_REQ = 0x12F;
	/** hide detect config get request*/
	public static final int TLV_T_HIDE_DETECT_CONFIG_GET_REQ = 0x195;
	/** hide detect config get response*/
	public static final int TLV_T_HIDE_DETECT_CONFIG_GET_RSP = 0x196;
	
	/*********Loss detection manage message*********/
	/** loss detect config set request*/
	public static final int TLV_T_LOSS_DETECT_CONFIG_SET_REQ = 0x130;
	/** loss detect config get request*/
	public static final int TLV_T_LOSS_DETECT_CONFIG_GET_REQ = 0x197;
	/** loss detect config get response*/
	public static final int TLV_T_LOSS_DETECT_CONFIG_GET_RSP = 0x198;
	
	/*********Sensor alarm configuration manage message*********/
	/** sensor alarm config set request*/
	public static final int TLV_T_SENSOR_ALARM_CONFIG_SET_REQ = 0x131;
	/** sensor alarm config get request*/
	public static final int TLV_T_SENSOR_ALARM_CONFIG_GET_REQ = 0x199;
	/** sensor alarm config get response*/
	public static final int TLV_T_SENSOR_ALARM_CONFIG_GET_RSP = 0x19A;
	
	/*********Record management message*********/
	/** record config set request*/
	public static final int TLV_T_RECORD_CONFIG_SET_REQ = 0x132;
	/** record config get request*/
	public static final int TLV_T_RECORD_CONFIG_GET_REQ = 0x19b;
	/** record config get response*/
	public static final int TLV_T_RECORD_CONFIG_GET_RSP = 0x19c;
	
	/*********Video Encode manage message*********/
	/** video encode config set request*/
	public static final int TLV_T_VIDEO_ENCODE_CONFIG_SET_REQ = 0x133;
	/** video encode config get request*/
	public static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_REQ = 0x19d;
	/** video encode config get response*/
	public static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP = 0x19e;
	
	/*********Audio Encode manage message*********/
	/** audio encode config set request*/
	public static final int TLV_T_AUDIO_ENCODE_CONFIG_SET_REQ = 0x134;
	/** audio encode config get request*/
	public static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_REQ = 0x19f;
	/** audio encode config get response*/
	public static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP = 0x1a0;
	
	/*********Network manage message*********/
	/**获取网络状态 请求  */
	public static final int TLV_T_NETWORK_CONFIG_GET_REQ = 0x1A1;
	/**获取网络状态 应答  */
	public static final int TLV_T_NETWORK_CONFIG_GET_RSP = 0x1A2;	
	/** network config set request*/
	public static final int TLV_T_NETWORK_CONFIG_SET_REQ = 0x135;

	
	/*********Email manage message*********/
	/** email config set request*/
	public static final int TLV_T_EMAIL_CONFIG_SET_REQ = 0x136;
	/**
	 * The set requests 0x12D..0x137 declare no response code of their own; this shared 0x138 is
	 * the only set response declared here.
	 */
	public static final int TLV_T_CONFIG_SET_RSP = 0x138;
	
	/*********System config manage message*********/
	/** email config get request*/
	public static final int TLV_T_EMAIL_CONFIG_GET_REQ = 0x1A3;
	/** email config get response*/
	public static final int TLV_T_EMAIL_CONFIG_GET_RSP = 0x1A4;	
	/** system config set request*/
	public static final int TLV_T_SYSTEM_CONFIG_SET_REQ = 0x137;
	
	
	/** 情景模式 配置获取  请求 */
	public static final int TLV_T_SYSTEM_CONFIG_GET_REQ = 0x1A5;	
	/** 情景模式 配置获取  应答*/
	public static final int TLV_T_SYSTEM_CONFIG_GET_RSP = 0x1A6;	
	
	
	/** command request*/
	public static final int TLV_T_CONTROL_REQ = 0x33;
	/** command response*/
	public static final int TLV_T_CONTROL_RSP = 0x34;
	
	
	
	
	/** switch video-sources request*/
	public static final int TLV_T_SWITCH_CHANNEL_GROUP_REQ = 0x15E;
	/** switch video-sources respond*/
	public static final int TLV_T_SWITCH_CHANNEL_GROUP_RSP = 0x15F;
	
	/** switch channel request*/
	public static final int TLV_T_SWITCH_CHANNEL_REQ = 0x40;
	/** switch channel respond*/
	public static final int TLV_T_SWITCH_CHANNEL_RSP = 0x41;
	
	
	/** resume video request*/
	public static final int TLV_T_SUSPEND_CHANNEL_REQ = 0x42;
	/** resume video respond*/
	public static final int TLV_T_SUSPEND_CHANNEL_RSP = 0x43;
	
	/** start stream request*//* 废弃 使用TLV_T_CHANNEL_VIDEO_REQ */
	@Deprecated
	public static final int TLV_T_STREAM_DATA_REQ = 0x2C;
	/** start stream respond*//* 废弃 */
	@Deprecated
	public static final int TLV_T_STREAM_DATA_RSP = 0x2D;
	
	
	/** stop stream request*/
	public static final int TLV_T_STOP_STREAM_DATA_REQ = 0x2F;
	/** stop stream respond*/
	public static final int TLV_T_STOP_STREAM_DATA_RSP = 0x30;
	
	
	
	
	/** device informaion*/
	public static final int TLV_T_DEVICE_INFO = 0x46;
	/** device informaion respond*/
	public static final int TLV_T_DEVICE_INFO_RSP = 0x47;
	/** phone bind request*/
	public static final int TLV_T_MOBILE_INFO_REQ = 0x48;
	/** phone bind respond*/
	public static final int TLV_T_MOBILE_INFO_RSP = 0x49;
	/** ddns binding query request*/
	public static final int TLV_T_DDNS_INFO_REQ = 0x4B;
	/** ddns binding query respond*/
	public static final int TLV_T_DDNS_INFO_RSP = 0x4C;
	/** audio request*/
	public static final int TLV_T_AUDIO_REQ = 0x4D;
	/** audio respond*/
	public static final int TLV_T_AUDIO_RSP = 0x4E;
	
	
	
	/* server information*/
	public static final int TLV_T_VODINFORES = 0x3E8;		
	/* VOD control request*/
	public static final int TLV_T_VODCTRLREQ = 0x3E9;		
	/* VOD control respond*/
	public static final int TLV_T_VODCTRLRES = 0x3EA;	
	/* synchronous time request*/
	public static final int TLV_T_TIMESYNREQ = 0x3EF;
	/* synchronous time respond*/
	public static final int TLV_T_TIMESYNRSP = 0x3F0;
	/* unrecognixsed informaion request*/
	public static final int TLV_T_NOTRECOGNIZE = 0x3EE;
	
	
	
	
	/** video data*/
	public static final int TLV_T_VIDEO_FRAME_INFO = 0x63;
	/**
	 * Distinct type from TLV_T_VIDEO_FRAME_INFO (0x63); a reader matching only 0x63 will not see
	 * frames sent with this code.
	 */
	public static final int TLV_T_VIDEO_FRAME_INFO_EX = 0x66;
	/**
	 * 0x6D sits right after the P-frame split codes (0x6A..0x6C), not next to 0x66.
	 */
	public static final int TLV_T_VIDEO_FRAME_INFO_EX2 = 0x6D;
	
	/**
	 * Declaration order does not follow value order: 0xCB, then 0xC7 and 0xC8, so do not infer a
	 * range from the order.
	 */
	public static final int TLV_T_STREAM_FORMAT_INFO = 0xCB;
	public static final int TLV_T_STREAM_FORMAT_INFO2 = 0xC7;
	public static final int TLV_T_STREAM_FORMAT_INFO3 = 0xC8;
	/**
	 * I-frame data has a single code (0x64) and a start/middle/end trio (0x67..0x69); a reader
	 * handling the split codes must accept all three.
	 */
	public static final int TLV_T_VIDEO_IFRAME_DATA_START = 0x67;
	public static final int TLV_T_VIDEO_IFRAME_DATA_MIDDLE = 0x68;
	public static final int TLV_T_VIDEO_IFRAME_DATA_END = 0x69;
	public static final int TLV_T_VIDEO_IFRAME_DATA = 0x64;
	/**
	 * P-frame codes mirror the I-frame ones: single code 0x65, split codes 0x6A..0x6C.
	 */
	public static final int TLV_T_VIDEO_PFRAME_DATA_START = 0x6A;
	public static final int TLV_T_VIDEO_PFRAME_DATA_MIDDLE = 0x6B;
	public static final int TLV_T_VIDEO_PFRAME_DATA_END = 0x6C;
	public static final int TLV_T_VIDEO_PFRAME_DATA = 0x65;
	
	/**
	 * File index and file info are consecutive codes, 0xD5 and 0xD6.
	 */
	public static final int TLV_T_STREAM_FILE_INDEX_INFO = 0xD5;
	public static final int TLV_T_STREAM_FILE_INFO = 0xD6;
	
	/** Audio data*/
	public static final int TLV_T_AUDIO_DATA = 0x62;
	/** Audio data*/
	public static final int TLV_T_AUDIO_INFO = 0x61;	
	
	/**
	 * 0xFFFF (65535) lies far above every other TLV type here, the largest being 0x3F0; narrowed
	 * to a Java short it becomes -1, so compare after masking with 0xFFFF.
	 */
	public static final int TLV_T_STREAM_FILE_END_INFO = 0xFFFF;
	
	
	
	/** 
     * PTZ控制 请求，对应PTZ_CONTROL_REQUEST结构体
     */
	public static final int TLV_T_PTZ_PRESETS_REQ = 0x157;
	
	
	/** 
     * 预置点信息 应答
     */
	public static final int TLV_T_PTZ_PRESETS_RSP = 0x158;
	/** 
	 * 预置点信息，对应PTZ_PRESET_STATUS结构
	 */
	public static final int TLV_T_PTZ_PRESET_INFO = 0x159;
	
	
	/* 请求 获取巡航点*/
	public static final int TLV_T_PTZ_TOURS_REQ = 0x15A;
	/* 应答 获取巡航点*/
	public static final int TLV_T_PTZ_TOURS_RSP = 0x15B;
	
	/**
	 * 0x15C and 0x15D continue straight after TLV_T_PTZ_TOURS_RSP (0x15B).
	 */
	public static final int TLV_T_PTZ_TOUR_INFO = 0x15C;
	public static final int TLV_T_PTZ_TOUR_POINT_INFO = 0x15D;
	
	
	
	
	/** 音/视频检索 和应答*/
	public static final int TLV_T_SEARCH_FILE_REQ = 0x14D;	
	/** 音/视频检索 和应答*/
	public static final int TLV_T_SEARCH_FILE_RSP = 0x14E;	
	/** 文件信息结构体*/
	public static final int TLV_T_FILE_INFO = 0x14F;	
	
	
	/** 请求回放*/
	public static final int TLV_T_PLAY_RECORD_REQ = 0x150;	
	/** 应答回放*/
	public static final int TLV_T_PLAY_RECORD_RSP = 0x151;	
	
	
	/** 请求下载文件*/
	public static final int TLV_T_DOWNLOAD_RECORD_REQ = 0x152;	
	/** 应答下载文件*/
	public static final int TLV_T_DOWNLOAD_RECORD_RSP = 0x153;	
	
	
	/** 对讲请求*/
	public static final int TLV_T_TALK_REQ = 0x14B;	
	
	/** 对讲应答*/
	public static final int TLV_T_TALK_RSP = 0x14C;	
	
	/** 声音数据请求*/
	public static final int TLV_T_AUDIO_SEND_REQ = 0x1AB;	
	
	/** 声音数据应答*/
	public static final int TLV_T_AUDIO_SEND_RSP = 0x1AC;	
	
	/** 请求开启转码*/
	public static final int TLV_T_VIDEOMODE_REQ = 0x1AF;	
	
	/** 应答开启转码*/
	public static final int TLV_T_VIDEOMODE_RSP = 0x1B0;
	
	
	/** WIFI搜索 请求*/
	public static final int TLV_T_WIFISEARCH_REQ = 0x1B1;
	
	/** WIFI搜索 应答*/
	public static final int TLV_T_WIFISEARCH_RSP = 0x1B2;
	
	
	/** WIFI配置 请求*/
	public static final int TLV_T_WIFICONFIG_REQ = 0x1B3;
	
	/** WIFI配置 应答*/
	public static final int TLV_T_WIFICONFIG_RSP = 0x1B4;

	
	
	/** 请求 开启或关闭站内报警录像*/
	public static final int TLV_T_STATION_REQ = 0x1B5;
	
	/** 应答 开启或关闭站内报警录像*/
	public static final int TLV_T_STATION_RSP = 0x1B6;


	/** 修改锁密码请求*/
	public static final int TLV_T_MODIF_LOCKPASS_REQ = 0x1B8;	
	/** 修改锁密码应答*/
	public static final int TLV_T_MODIF_LOCKPASS_RSP = 0x1B9;	

	/** 设置/取消布防控制 请求，对应LOCK_CONTROL_REQ */
	public static final int TLV_T_LOCK_REQ = 0x1A9;	
	/** 设置/取消布防控制 应答，对应LOCK_CONTROL_RSP */
	public static final int TLV_T_LOCK_RSP = 0x1AA;
	
	/** 
	 * 报警控制，获取摄像头采集信息，对应ALARM_CONTROL_REQ
	 */
	public static final int TLV_T_ALARM_CONTROL_REQ = 0x155;
	/** 
	 * 报警控制，获取摄像头采集信息，对应ALARM_CONTROL_RSP
	 */
	public static final int TLV_T_ALARM_CONTROL_RSP = 0x156;	
	
	
	/** 
	 * 通道录像请求相应
	 */
	public static final int TLV_T_CHANNEL_VIDEO_REQ = 0x160;	
	/**
	 * Pairs with TLV_T_CHANNEL_VIDEO_REQ (0x160); TLV_T_RECORD_EOF takes the next value, 0x162.
	 */
	public static final int TLV_T_CHANNEL_VIDEO_RSP = 0x161;	
	public static final int TLV_T_RECORD_EOF = 0x162;
	/**
	 * 0x1AD/0x1AE fall between the audio send pair (0x1AB/0x1AC) and the video mode pair
	 * (0x1AF/0x1B0).
	 */
	public static final int TLV_T_ENDAUDIO_REQ = 0x1AD;	
	public static final int TLV_T_ENDAUDIO_RSP = 0x1AE;
	
	

	
	
	/***********************************************************************************/
	public static final  int _RESPONSECODE_SUCC					=		0x01;
		/** 密码错误 */
	public static final  int _RESPONSECODE_USER_PWD_ERROR		=		0x02;
		/** 版本不一致 */
	public static final  int _RESPONSECODE_PDA_VERSION_ERROR	=		0x04;
		/** 对不起，用户太多了 */
	public static final  int _RESPONSECODE_MAX_USER_ERROR		=		0x05;
		/** 设备不在线. */
	public static final  int _RESPONSECODE_DEVICE_OFFLINE		=		0x06;
		/** 设备已经存在. */
	public static final  int _RESPONSECODE_DEVICE_HAS_EXIST		=		0x07;
		/** 设备负载过重. */
	public static final  int _RESPONSECODE_DEVICE_OVERLOAD		=		0x08;
		/** 非法通道. */			
	public static final  int _RESPONSECODE_INVALID_CHANNLE		=		0x09;
		/** 对不起，您录入的数据有问题. */
	public static final  int _RESPONSECODE_PROTOCOL_ERROR		=		0x0a;
		/** 没有开启录像. */		
	public static final  int _RESPONSECODE_NOT_START_ENCODE		=		0x0b;
		/** 任务调度错误. */
	public static final  int _RESPONSECODE_TASK_DISPOSE_ERROR 	=		0x0c;
		/** 配置数据不正确。*/
	public static final  int _RESPONSECODE_CONFIG_ERROR 		=		0x0d;
		/**设备不支持talk */
	public static final  int _RESPONSECODE_NOT_SUPPORT_TALK     =		0x0e;
		/**里程数据查询时先判断*/
	public static final  int _RESPONSECODE_TIME_ERROR 			=		0x0f;
		/**没有目录索引信息*/
	public static final  int _RESPONSECODE_OVER_INDEX_ERROR 	=		0x10;
		/**内存错误*/
	public static final  int _RESPONSECODE_MEMORY_ERROR 		=		0x11;
		/**查询不到数据*/
	public static final  int _RESPONSECODE_QUERY_ERROR 			=		0x12;
		/** 客户退出时，在没有完全logout的状态下又断线退出了*/
	public static final  int _RESPONSECODE_NO_USER_ERROR 		=		0x13;
		/** 用户正在退出.*/
	public static final  int _RESPONSECODE_NOW_EXITING			=		0x14;
		/** 获取数据失败. */
	public static final  int _RESPONSECODE_GET_DATA_FAIL 		=		0x15;
		/** 权限错误，不允许操作.  			*/
	public static final  int _RESPONSECODE_RIGHT_ERROR			=		0x16;	
	
	/**
	 * 0x17 is not declared, so this jumps from 0x16; success here is 0x01, unlike DMS_SUCCESS,
	 * which is 0, so the two sets must not be mixed.
	 */
	public static final  int _RESPONSECODE_NO_VIDEO 			=       0x18;
	/**
	 * 0x30 stands apart from the 0x01..0x18 run above.
	 */
	public static final  int _RESPONSECODE_RESTART 				=       0x30;
	
	/***********************************************************************************/
	/** 获取/设置图像信息 */
	public static final int DMS_NET_GET_PICCFG = 0x20200;
	/**
	 * Base 0x20200: get is +0, set is +1, and supported stream formats is +2.
	 */
	public static final int DMS_NET_SET_PICCFG = 0x20201;
	public static final int DMS_NET_GET_SUPPORT_STREAM_FMT = 0x20202;
	
	/***********************************************************************************/
	/** 获取/设置图像信息 */
	public static final int DMS_NET_GET_IMG_SP						=		0xA0200601;
	/**
	 * The 0xA02... codes exceed Integer.MAX_VALUE, so as int they are negative; widen to long with
	 * & 0xFFFFFFFFL when printing or comparing as unsigned.
	 */
	public static final int DMS_NET_SET_IMG_SP						=		0xA0200602;
	
	
	/** 获取/设置zhuid向导*/
	public static final int DMS_NET_GET_DEVICECFG_SP				=		0xA0200101;	

	
	
	
	/** 获取/设置日期信息*/
	public static final int DMS_NET_SET_TIME_SP						=		0xA0200202;	
	/**
	 * Set is declared before get here, but the values keep the usual pattern: get ends in 01, set
	 * in 02.
	 */
	public static final int DMS_NET_GET_TIME_SP						=		0xA0200201;
	
	/** 获取/设置时区信息*/
	public static final int DMS_NET_GET_NTP_SP						=		0xA0200203;	
	public static final int DMS_NET_SET_NTP_SP						=		0xA0200204;
	
	/** 获取/设置用户的名字密码*/
	public static final int DMS_NET_SET_USR_PWD_SP					=		0xA0200501;	
		
	
	/***********************************************************************************/
	/** 获取/设置白天黑 */
	public static final int DMS_NET_GET_DNMODE_SP					=		0xA0200A06; 
	/**
	 * Here the pattern is reversed: get is 0x06 and set is 0x05 within the 0x0A group, so do not
	 * derive set from get by adding one.
	 */
	public static final int DMS_NET_SET_DNMODE_SP					=		0xA0200A05; 
	
	/**
	 * The 0x04 group holds motion detection (01/02) and alarm input (03/04).
	 */
	public static final int DMS_NET_GET_ALARM_IN_SP					=		0xA0200403; 
	public static final int DMS_NET_SET_ALARM_IN_SP					=		0xA0200404; 
	
	public static final int DMS_NET_GET_MOTION_DETECT_SP			=		0xA0200401; 
	public static final int DMS_NET_SET_MOTION_DETECT_SP			=		0xA0200402; 
	
	/**
	 * The 0x03 group holds net settings (01/02) and the wifi list (03).
	 */
	public static final int DMS_NET_GET_NET_SP 						= 		0xA0200301;
	public static final int DMS_NET_SET_NET_SP 						= 		0xA0200302;

	/** 获取wifi列表*/
	public static final int DMS_NET_GET_WIFI_LIST_SP 				= 		0xA0200303;
	
	/**
	 * The 0x0B group: get 01, set 02, progress 03.
	 */
	public static final int DMS_NET_GET_FWUPDATE_SP 				= 		0xA0200B01;
	public static final int DMS_NET_SET_FWUPDATE_SP 				= 		0xA0200B02;
	public static final int DMS_NET_GET_UPGRADE_PROGRESS_SP			=		0xA0200B03;
	
	
	/**
	 * The 0x09 group: SD info 01, format 02.
	 */
	public static final int DMS_NET_GET_SD_INFO_SP					=		0xA0200901;
	public static final int DMS_NET_SET_SD_FORMAT_SP				=		0xA0200902;
	
	/**
	 * The 0x08 group: reset 01, restart 02.
	 */
	public static final int DMS_NET_RESET_SP						=		0xA0200801;
	public static final int DMS_NET_RESTART_SP						=		0xA0200802;
	
	
	/**
	 * Shares the 0x0A group with the day/night codes (05/06) and calibration (08).
	 */
	public static final int DMS_NET_GET_REC_INFO_SP					=		0xA0200A01;
	public static final int DMS_NET_SET_REC_SP						=		0xA0200A02;

	/**
	 * 0x08 in the 0x0A group, after the day/night pair.
	 */
	public static final int DMS_NET_CMD_GET_CALIBRATION_SP				=		0xA0200A08;	//进入校准//结束校准
	
	
	/***********************************************************************************/
	/** 获取 设备排除的 摄像头对象列表*/
	public static final int DMS_NET_GET_DEVICES_ABILITY_SP			=	0xA0200102;	
	
	
	
	/**
	 * The 0x0D group is declared out of value order: control is 05, get/set 01/02, pairing 03/04,
	 * delete 06.
	 */
	public static final int DMS_NET_CMD_SENSOR_CTR_SP			 	=		0xA0200D05;
	public static final int DMS_NET_CMD_GET_SENSOR_PARA_SP		 	=		0xA0200D01;
	public static final int DMS_NET_CMD_SET_SENSOR_PARA_SP		 	=		0xA0200D02;
			
	public static final int DMS_NET_CMD_SENSOR_PIAR_SP			 	=		0xA0200D03;
	public static final int DMS_NET_CMD_SENSOR_PIAR_PROGRESS_SP 	= 		0xA0200D04;
	public static final int DMS_NET_CMD_SENSOR_DEL_SP				=		0xA0200D06;
	
	
	
	
	/** 请求、停止	TF卡回显*/
	public static final int DMS_NET_KEEPLIVE_TF_SP					=	0xB0000001;	
	/**
	 * The 0xB0000000 prefix is separate from the 0xA020 groups, and these are also negative as
	 * int.
	 */
	public static final int DMS_NET_STOP_TF_SP						=	0xB0000002;	

}
