package cn.rentara.common;

public final class R {

    public static final class anim {
        public static final int widget_rotate = 2130968618;

        public anim() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_hifocus_max = 2130837899;
        public static final int image_wait = 2130837913;
        public static final int moveableview_sound = 2130838115;
        public static final int moveableview_speaker = 2130838116;
        public static final int progress_little = 2130838278;
        public static final int video_background = 2130838588;

        public drawable() {
        }
    }

    public static final class id {
        public static final int drawable_progress = 2131494623;

        public id() {
        }
    }

    public static final class raw {
        public static final int beep = 2131099648;
        public static final int cash = 2131099649;
        public static final int doorbell = 2131099650;
        public static final int mari = 2131099651;

        public raw() {
        }
    }

    public static final class string {
        public static final int AV_ER_TIMEOUT = 2131165249;
        public static final int CAN_NOT_FIND_DEVICE = 2131165247;
        public static final int IDS_Btn_OK = 2131165242;
        public static final int IDS_CHECK_FAIL = 2131165229;
        public static final int IDS_ChangeChannel = 2131165226;
        public static final int IDS_ChannelErr = 2131165236;
        public static final int IDS_ConSerFail = 2131165225;
        public static final int IDS_ConnectServer = 2131165224;
        public static final int IDS_ConnectSuc = 2131165237;
        public static final int IDS_Down = 2131165217;
        public static final int IDS_FILE = 2131165228;
        public static final int IDS_FocusIn = 2131165223;
        public static final int IDS_FocusOut = 2131165222;
        public static final int IDS_InternetOff = 2131165241;
        public static final int IDS_Left = 2131165214;
        public static final int IDS_LoginErr = 2131165239;
        public static final int IDS_LoginSuc = 2131165238;
        public static final int IDS_OpticalIn = 2131165221;
        public static final int IDS_OpticalOut = 2131165220;
        public static final int IDS_REC = 2131165231;
        public static final int IDS_Right = 2131165215;
        public static final int IDS_UNSUPPORT_PIXEL = 2131165230;
        public static final int IDS_Up = 2131165216;
        public static final int IDS_UserInfoErr = 2131165227;
        public static final int IDS_ZoomIn = 2131165219;
        public static final int IDS_ZoomOut = 2131165218;
        public static final int NO_TCP_SUPPORT = 2131165248;
        public static final int add_dev_fail = 2131165252;
        public static final int add_dev_fail_1006 = 2131165254;
        public static final int add_dev_fail_1007 = 2131165255;
        public static final int add_dev_fail_1008 = 2131165256;
        public static final int add_dev_fail_1009 = 2131165257;
        public static final int add_dev_fail_1010 = 2131165258;
        public static final int add_dev_succ = 2131165266;
        public static final int channel_no_video = 2131165240;
        public static final int dev_not_exist = 2131165267;
        public static final int device_offline = 2131165235;
        public static final int devicesame_ap = 2131165269;
        public static final int err_maxuser = 2131165234;
        public static final int file_open_failed = 2131165243;
        public static final int get_dev_fail = 2131165253;
        public static final int luxiangend = 2131165232;
        public static final int net_bad = 2131165251;
        public static final int notsupportchangemode = 2131165246;
        public static final int par_err = 2131165268;
        public static final int record_label = 2131165250;
        public static final int record_play_end = 2131165233;
        public static final int retcode_1000 = 2131165262;
        public static final int retcode_1001 = 2131165263;
        public static final int retcode_1005 = 2131165264;
        public static final int retcode_1015 = 2131165265;
        public static final int retcode_996 = 2131165259;
        public static final int retcode_998 = 2131165260;
        public static final int retcode_999 = 2131165261;
        public static final int switch_stream_main = 2131165244;
        public static final int switch_stream_sub = 2131165245;

        public string() {
        }
    }
}
