package com.activity.add_device_vr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melsatia.EyeVideoCallBack;
import com.velraria.EyeDeviceInfo;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.panoview.PanoVertex;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.help.PlayerHelp;
import com.talretix.lynknpro.widgets.ChannelPopwindow;
import com.talretix.lynknpro.widgets.HelpPopWindow;
import com.talretix.lynknpro.widgets.MenuViewItem;
import com.talretix.lynknpro.widgets.MyAlertDialog;
import com.talretix.lynknpro.widgets.PlayerPopwindow;
import com.talretix.lynknpro.widgets.VerTicalpopwindow;
import com.gooclinet.adapter.RecordFile;
import com.manager.EyeDeviceManager;
import com.ui.CustomDatePicker;
import com.ui.ScalePanelVr;
import com.video.EyeVideoViewDevVideoSet;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {

    private static int devtype = 5;
    public static EyeDeviceInfo info;  //当前所打开的设备信息


    /**
     * These codes share mHandler with the literal 20 and with VODSTREAMOUT (109). A new code must
     * not reuse any of these values, or its messages will run the wrong branch.
     */
    private static final int START_PB_TIMER = 21;  //回放这边的回调消息
    private static final int FROM_SETTING = 14;
    private static final int CHECK_IS_NEWDEV = 18;
    private static final int USER_COUNT_OVER = 19;
    private static final int LOW_TO_HIGH = 17;
    private static final int FRAME_DISMISS = 22;
    private static final int MESSAGE_START_PB = 16;
    private static final int ZOOM_IN = 23;
    /**
     * Static session and channel state is shared by all instances of this screen.
     */
    public static int[] sessionid;
    public static int channel_multi;
    public static int channel_static = 1;// VR
    // 通道
    public static boolean play_flag = true;

    private boolean isInitPlayActivity=false;   //该界面相关的状态变量
    private boolean isFirstEnter;

    private LinearLayout myLayout01;  //该界面相对UI
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;
    private RelativeLayout rl_pb_parent01;
    private LinearLayout settingLayout;
    private TextView voiceTextview;
    private TextView recordTextView;
    private LinearLayout titleLayout;
    private ImageView voiceImageView;
    private int[] voiceFlag;


    private static float wc;
    private static float hc;

    private static double param1;
    private static double param2;
    private static double param3;
    private static double param4;

    private PlayerHelp mPlayerHelp;
    /**
     * These players and renderers are static. They outlive this activity instance and are seen by
     * any later instance until they are reset.
     */
    public static GL2JNIViewPlayBack gl2jniView = null;
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();
    public static int playSessionid = -1;

    public static GLPanoFrameRenderer mPanoGLFRenderer;
    /**
     * Default zoom factor of 2 for the pano view.
     */
    private static final float default_scale = 2f;
    private GLPanoFrameSurface mPanoGLSurface;
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<>();

    private static PanoVertex mPanoVertex = new PanoVertex();

    private int ORIENTATION = 0;
    private int MAXCOUNT = 0;
    private int firstenter = 1;
    private int channels = 1;
    private int devChanNum;


    /**
     * Touch state is static, so a gesture's start point and deltas carry over between instances.
     */
    public static float x_down = 0;
    public static float y_down = 0;
    public static float mDeltX;
    public static float mDeltY;
    public static float oldDist = 1f;
    /**
     * Holds one of NONE, DRAG or ZOOM below and starts as NONE. Being static, it is shared by
     * every instance.
     */
    public static int mode = 0;
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    public static int playType = 1;

    private long firClick;
    private long secClick;

    private LinearLayout bottomLayout;

    private static float factor;

    private int paceStatus = 0;

    public static int playbackSessionid = 1;

    public static int pano_type = 1;
    /**
     * Static reference to an activity; it stays reachable after the activity finishes unless it is
     * cleared.
     */
    public static AcPlayBackForVR instance;
    /**
     * Evaluates to 101. A result callback must compare against this constant, not a literal.
     */
    public static final int REQ_QUERY_1 = 100 + 1;
    public static boolean isfrommessage;
    private boolean showBottom = true;
    private boolean enableRefresh;

    private int count;
    private int userCount = 0;
    private int playcount = 1;
    private HelpPopWindow helpPopWindow;

    private CustomDatePicker customDatePicker1;

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int isFirstStartOpenGL;
    private static boolean isInitPanoInfo = false;

    public static Object lock = new Object();

    /**
     * Starting vertical position for the pano view, in the renderer's units.
     */
    private static float default_y_position = -30;

    private boolean isFull = false;
    private boolean clickplay = true;

    private int position;  //播放窗口

    private MyAlertDialog pwdNullDialog;

    private int status;

    public static boolean isCanControl = false;
    public static boolean isHavePBData = true;
    /**
     * The list is wrapped by Collections.synchronizedList, so single calls are synchronized.
     * Iterating it still needs a synchronized block on the list itself.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());
    private static int video_with = -1;
    private static int video_height;
    private static boolean isBiaoDing = false;

    private TextView play_high;
    private TextView play_low;

    private boolean isSecond;
    private boolean isFour;
    private boolean isSix;
    private ScalePanelVr mScalePanel;

    private static final int VODSTREAMOUT = 109;

    private static String TAG = "AcPlayBackVr2";


    /**
     * Callbacks only post messages to mHandler, so the actual work runs on the handler's thread
     * rather than inside the callback. Each override still calls super after posting.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {

        @Override
        public void onPermision(int permission) {

        }

        @Override
        public void onAuthorized(int result) {
            Log.i(TAG, "onAuthorized " + result);
            // Only result 1 leads to CHECK_IS_NEWDEV. Every other value, including any failure
            // code, sends LOW_TO_HIGH.
            if (result == 1)
                mHandler.sendEmptyMessage(CHECK_IS_NEWDEV);

            else
                mHandler.sendEmptyMessage(LOW_TO_HIGH);


            super.onAuthorized(result);

        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            Bundle b = new Bundle();
            b.putByteArray("data", data);
            Message msg = mHandler.obtainMessage();
            // 20 is a bare literal, not one of the named codes, so the handler's case for it must
            // be kept in step by hand. The payload travels under the key "data", which the
            // receiver must read back with the same key.
            msg.what = 20;
            msg.setData(b);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }

    }

    /**
     * 回放检索用的时间，mMonth 从 0 开始
     */
    public class SearchTime {
        public int mDay;
        public int mHour;
        public int mMin;
        public int mMonth;
        public int mMs;
        public int mSec;
        public int mYear;

        // 输出时月份加 1
        public String getStrFormat() {
            // Fields are printed without zero padding, so a zero-based month 0, minute 5 and ms 7
            // come out as "1", "5" and "7". Anything parsing this string must accept one-digit
            // fields.
            return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth + 1, mDay, mHour, mMin, mSec, mMs);
        }

        /**
         * Only year through second are set. Calendar.getInstance() starts from the current
         * instant, so MILLISECOND keeps that instant's value and mMs is ignored. Two calendars
         * built from the same SearchTime can differ by up to 999 ms. mMonth goes in unchanged
         * because Calendar.MONTH is also zero-based. Out-of-range fields roll over under the
         * default lenient calendar; for example, mMin 60 becomes minute 0 of the next hour.
         */
        public Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mDay);
            calendar.set(Calendar.HOUR_OF_DAY, mHour);
            calendar.set(Calendar.MINUTE, mMin);
            calendar.set(Calendar.SECOND, mSec);
            return calendar;
        }
    }


    private EyeVideoViewDevVideoSet PlayBackView;
    private boolean screenState = true;


    private int streamType = 1;
    private boolean hasPlay = true;
    private int runtime = 0;
    private int curType = 0;

    private boolean talk_flag = false;
    private TextView txt_date;
    private int porition;

    private int language;
    private int languageType;
    private TextView titleTxt;
    private boolean isFromSetting;


    private ImageView iv_ptzcontrol;
    private LinearLayout videowindow;
    private ImageView multiImageView;
    private PlayerPopwindow playerPopwindow;
    private ChannelPopwindow channelPopwindow;
    private VerTicalpopwindow verTicalpopwindow;
    private TextView title;
    private ImageView record;
    private ImageView snap;
    private LinearLayout back;
    private ImageView deviceImageView;
    private TextView deviceTextview;
    private boolean record_flag = true;
    private boolean voice_flag = true;
    private LinearLayout fangda;//放大
    private String snapshotPath = "";
    private String videoPath = "";
    private String thumbsshotPath = "";
    private String channelshotPath = "";
    private int deviceFlag[];
    private long SystemTime = 0;
    private int flingvalue;
    private int flingMoveX;


    private String gid, devname, did, dev_pwd, devuser;
    private String devGid;
    private String devPwd;
    private String devType;
    private String devUser;


    /**
     * Fixed sizes: up to 16 window layouts and 6 layouts for the six-way split. Index past these
     * and the array throws.
     */
    private LinearLayout[] layouts = new LinearLayout[16];
    private LinearLayout[] sixLayouts = new LinearLayout[6];


    private NetworkInfo netInfo;


    private ConnectivityManager mConnectivityManager;
    private RotationObserver mRotationObserver;

    private boolean isTwo;
    private boolean isOriginal;
    private boolean isSquare;
    private boolean isFanzhuan;
    private boolean isRound = true;

    private boolean isSixUpPart;

    private ImageView iv_pano_six_round;
    private ImageView iv_pano_six_two;
    private ImageView iv_pano_six_four;
    private ImageView iv_pano_six_six;
    private ImageView iv_pano_six_cylinder;
    private LinearLayout ll_pano_six_round;
    private LinearLayout ll_pano_six_two;
    private LinearLayout ll_pano_six_four;
    private LinearLayout ll_pano_six_six;
    private LinearLayout ll_pano_six_cylinder;
    private LinearLayout pano_six;
    private LinearLayout pano_six_except;
    private ImageView iv_wa_fanzhuan;
    private ImageView iv_wa_original;
    private ImageView iv_wa_square;
    private LinearLayout ll_wa_fanzhuan;
    private LinearLayout ll_wa_original;
    private LinearLayout ll_wa_square;
    private LinearLayout ll_huamianchange_top;
    private LinearLayout ll_huamianchange_wall;


    private ImageView iv_play_mode;


    private int channelNum;

    private int sFlag;
    private boolean mIsFormDevSetting;
    private int pushflag;

    public boolean isfromXgPush;// xg 触发
    public String pushuid;
    String pushTime;
    private boolean isFromShow;

    public boolean PreAudioFlag;
    private boolean isChangeDate;


    private GlnkChannel SettingChannel;
    private MyGlnkSettingDataSource SettingDataSource;
    private int pb_req_type;
    private List<RecordFile> mRecordFile ;
    public List<RecordFile> recordTmp;


    public int excuteCounts;

    private boolean mIsSavePwd;

    private byte dayNightColor;// 日夜转换
    private byte Ircut_swap;
    private byte PictureFlip;
    private byte PictureMirror;

    private ImageView img_hour;
    private ImageView img_min;
    private boolean isAutoCruise;


    private boolean isNewDev;
    private Timer mTimer;
    private TimerTask taskTimer;
    private TextView tv_bitrate;

    private TextView tv_record;
    private int isConnetedForSetting;
    private int tryCnt;


    private HashMap<String, Object> hashMap;

    private boolean isShowDialog = false;


    private boolean isRoundLeftPart;
    private boolean isRoundUpPart;
    private int brightness;  //设备亮度
    private int contrast;//  设备对比度
    private int saturation; //饱和度
    private int tone;//色湿 色调
    private Calendar mCurrentCalendar;
    private Calendar mcal;
    private LinearLayout ll_bg_01;
    private LinearLayout ll_bg_02;
    private LinearLayout ll_bg_03;
    private int mBg_01_height;
    private int mBg_03_height;
    private int mBg_03_width;
    private int mSix_heng01_height;
    private RelativeLayout ll_qingxidu;
    private int mMaxVelocity;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    private int mPointerId;
    private Timer mFlingTimer;
    private TimerTask mFlingTask;
    private Timer mLivetimer;
    private TimerTask mLiveTimerTask;
    private TimerTask mtimerTask;
    private VelocityTracker mVelocityTracker;

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldRotation = 0;
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    boolean matrixCheck = false;
    public int curChannel = 0;
    public int curWindow = 0;

    private LinearLayout ll_play_mode;
    private RelativeLayout rl_play_live_bottom;
    private LinearLayout ll_player_record_text;
    private TextView tv_playlive;
    private RelativeLayout rl_contorl_bg;
    private LinearLayout rl_ptz_bg;
    private MenuViewItem rl_ptz_down;
    private MenuViewItem rl_ptz_left;
    private MenuViewItem rl_ptz_right;
    private MenuViewItem rl_ptz_up;
    private RelativeLayout rl_user_count_bottom;
    private TextView user_count;
    private GlnkChannel vodChannel;
    private MyGlnkVodSearchDataSource vodSource;
    public boolean isRequestFile;
    public boolean hasFile;

    public boolean isAudio ;
    boolean isNewDay ;

    Bitmap gintama;
    private boolean isSearching;

    private boolean isClosePlay;
    private boolean isAgainFileReq;

    SharedPreferences firstTimeVr;
    int firsttimecountVr;
    int widthScreen;
    int heightScreen;

    private boolean isFirstScaleEnd = true;
    boolean isPBTimer;


    private int isPBCreatchannel = 0;


    private RecordFile CurrentFile;
    private SearchTime stStartTime;
    private SearchTime stEndTime;
    private boolean isCylinder;
    private long mStartScopeTime;

    private long mEndScopeTime;

    private int nRcvCount;
    private int typeString;

    private String teamDate = "";
    private String dateOld;

    private SearchTime LastStartTime;

    private long mAllStartScopeTime;

    private Timer mTimerWatcher;
    private TimerTask taskTimerWatcher;

    private boolean isFirstPBData = true;

    private boolean isTop;

    private long channelMask;
    private Context mContext;
    private EyeDeviceManager mDeviceMgr;
    private int nChanPosition;
    private String recordName;
    private int FLING_MIN_DISTANCE = 200;
    private boolean LEFTRIGHTFLAG = false;
    private int sessionId_pb = 1;
    private int fileCount = 0;
    private int curchannel = 1;
    private String vodfile = "";
    boolean isclick = true;
    private boolean isShow = false;
    private boolean isShowIPC = false;
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so this instance must not be
     * shared across threads. The pattern separates hours, minutes and seconds with '-' instead of
     * ':'.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private int mloginType = 0;
    private boolean isActive = false;
    private long mLastTime = 0L;
    private long mCurTime = 0L;
    /**
     * These finals have no initializer, so every constructor must assign each one exactly once or
     * the class will not compile.
     */
    private final int Duration;
    private final int SEARCHSUCC;
    private final int SEARCHFAIL;
    private final int SEARCHNULL;
    private final int SEARCHTIMEOUT;
    private final int SHOWMSG;
    private final int WAITCONNECT;
    private final int STOP_CURRENT_RECORD_REQ;
    private final int PLAY_NEXT;
    private final int DONE;
    public Handler mHandle;
    int countFling;
    Handler mHandler;
    boolean clickDevSetting;
    private BroadcastReceiver myNetReceiver;
    private int shareflag;
    /**
     * Parallel lists of start and end times in milliseconds. Entries at the same index are meant
     * to pair up, so both lists must grow and shrink together.
     */
    private ArrayList<Long> startInMillis;
    private ArrayList<Long> endInMillis;
    private LinkedList<EyeDeviceInfo> mDevices;
    public byte nChan;
}
