package com.activity.add_device_vr;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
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
import com.manager.EyeDeviceManager;
import com.view.AllView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIView.StartOpenGLListener, viewCallBack {
    private static String TAG = "AcVideoPlayForVR";

    private LinearLayout videowindow;

    private int[] deviceFlag;
    private int[] voiceFlag;

    private LinearLayout rl_ptz_bg; // 云台的背景

    private LinearLayout myLayout01;
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;

    private ImageView iv_player_sound; // 音频按钮
    private String snapshotPath = "";
    private String videoPath = "";
    private String thumbsshotPath = "";
    private String channelshotPath = "";
    private boolean screenState = true;
    private int streamType = 1;
    private boolean hasPlay = true;
    private int runtime = 0;
    private int curType = 0;
    private int ORIENTATION = 0;
    private int MAXCOUNT = 0;
    private int paceStatus = 0;
    private int porition;
    private int position;
    private boolean showBottom = true;
    private int userCount = 0;

    private int playcount = 1;
    private boolean isFull = false;
    private boolean clickplay = true;
    // fling min distance
    private int FLING_MIN_DISTANCE = 200;

    private int isConnetedForSetting;
    SharedPreferences firstTimeVr;
    int firsttimecountVr;

    private int languageType;
    Bitmap gintama;

    private long firClick;

    private long secClick;

    private String devuser;
    private String dev_pwd;
    private String gid;
    private String did;
    public String pushuid;

    private LinearLayout bottomLayout;
    private LinearLayout titleLayout;
    private LinearLayout settingLayout;
    /**
     * Static fields here outlive any single activity instance. A recreated activity sees the
     * values left by the previous one unless it resets them.
     */
    public static EyeDeviceInfo info;
    public static AcVideoPlayForVR instance;
    public static boolean isfrommessage;
    private ImageView deviceImageView;
    private ImageView voiceImageView;
    private TextView deviceTextview;
    private TextView voiceTextview;
    private TextView recordTextView;
    private TextView title;
    private int record;
    private int pushflag;
    private int playback;
    private int talk;
    private int shareflag;
    private int capture;
    private int contrast;
    private int brightness;
    private int saturation;
    private int tone;
    private byte Ircut_swap;
    private byte PictureFlip;
    private byte PictureMirror;
    private int language;
    private int status;
    private int count;
    private LinearLayout fangda;
    private String devType;
    private String devName;

    private String devname;
    private HelpPopWindow helpPopWindow;
    private int flingMoveX;
    private int flingvalue;

    private PlayerHelp mPlayerHelp;

    private static int devtype = 5;

    private long SystemTime = 0;
    /**
     * This is static like the fields around it, so a new screen inherits the last session id until
     * it is reassigned.
     */
    public static int playSessionid = -1;
    private LinearLayout back;
    public static final int NONE = 0;
    public static final int DRAG = 1; // 拖动
    public static final int ZOOM = 2; // 放大
    /**
     * Holds NONE, DRAG or ZOOM. It is static, so it is shared across instances and keeps its value
     * between gestures until reset.
     */
    public static int mode = 0;
    public static float x_down = 0.0F;
    public static float y_down = 0.0F;
    public static float oldDist = 1.0F;
    public static float mDeltX;
    public static float mDeltY;
    private boolean LEFTRIGHTFLAG = false;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldRotation = 0.0F;
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    boolean matrixCheck = false;
    // 事件
    private static final int MESSAGE_START_PB = 16;
    private static final int LOW_TO_HIGH = 17;
    private static final int CHECK_IS_NEWDEV = 18;
    private static final int USER_COUNT_OVER = 19;
    private static final int START_PB_TIMER = 21;
    private static final int FRAME_DISMISS = 22;

    private static final int ZOOM_IN = 23;
    private static final int FROM_SETTING = 14;
    public static final int REQ_QUERY_1 = 101;
    private static final int VODSTREAMOUT = 109;

    public static int channel_static = 1;

    public static int channel_multi;
    public static int[] sessionid;
    public static boolean play_flag = true;
    private boolean isTalk0;

    /**
     * These four static doubles start at 0.0 and are shared by all instances.
     */
    private static double param1, param2, param3, param4;
    private boolean isAudio;

    private TimerTask mFlingTask; // 这个是弹起的手势
    private Timer mFlingTimer;
    int countFling;
    /**
     * This renderer and the static list are shared by every instance of the activity. Entries
     * added by one screen stay in the list until they are removed.
     */
    public static GLPanoFrameRenderer mPanoGLFRenderer;
    /**
     * This list is created once, when the class loads, and is never replaced by a field
     * initializer. Clearing it affects every instance.
     */
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();
    private static PanoVertex mPanoVertex = new PanoVertex();
    private static boolean isInitPanoInfo = false;
    public static int pano_type = 1;
    /**
     * This is a single static monitor object, so code that synchronizes on it serializes across
     * all instances of this activity.
     */
    public static Object lock = new Object();
    private LinearLayout ll_bg_01;
    private LinearLayout ll_bg_02;
    private LinearLayout ll_bg_03;
    private PopupWindow landscape_pop_fluent;
    private LinearLayout ll_player_fluent;
    private TextView txtFluent;
    private TextView txtHigh_definition;
    private LinearLayout ll_wa_original;
    private LinearLayout ll_wa_square;
    private ImageView iv_wa_original;
    private ImageView iv_wa_square;
    private LinearLayout pano_six;
    private LinearLayout pano_six_except;
    private LinearLayout ll_pano_six_two;
    private LinearLayout ll_pano_six_four;
    private LinearLayout ll_pano_six_six;
    private LinearLayout ll_pano_six_round;
    private LinearLayout ll_pano_six_cylinder;
    private ImageView iv_pano_six_two;
    private ImageView iv_pano_six_four;
    private ImageView iv_pano_six_six;
    private ImageView iv_pano_six_round;
    private ImageView iv_pano_six_cylinder;
    private RelativeLayout rl_contorl_bg;
    private int mBg_01_height;
    private int mBg_03_height;
    private int mBg_03_width;
    private int mSix_heng01_height;
    private int pb_req_type;
    private ImageView iv_wa_fanzhuan;
    private LinearLayout ll_wa_fanzhuan;
    private ImageView iv_play_mode;
    private LinearLayout ll_play_mode;
    private static float factor;
    private static float hc;
    private static float wc;
    private static int video_height;
    private static int video_with = -1;
    private boolean isSix;
    private boolean isTop;
    private boolean isSixUpPart;
    /**
     * These arrays have fixed lengths of 6 and 16. Indexes must stay below those lengths, and
     * slots stay null until they are filled.
     */
    private LinearLayout[] sixLayouts = new LinearLayout[6];
    private boolean isRound = true;
    private int channelNum;
    private boolean isRoundLeftPart;
    private boolean isRoundUpPart;
    private boolean isCylinder;
    private boolean isAutoCruise;
    private LinearLayout[] layouts = new LinearLayout[16];
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<>();
    public int curChannel = 0;
    public int curWindow = 0;
    private MyGlnkSettingDataSource SettingDataSource;
    private GlnkChannel SettingChannel;
    private int tryCnt;
    private BroadcastReceiver myNetReceiver;

    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    private Calendar mCurrentCalendar;
    private int mloginType = 0;
    private ChannelPopwindow channelPopwindow;
    private VerTicalpopwindow verTicalpopwindow;
    private PlayerPopwindow playerPopwindow;
    private boolean isActive = false;

    private GLPanoFrameSurface mPanoGLSurface;

    private int mMaxVelocity;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    private MenuViewItem rl_ptz_down;
    private MenuViewItem rl_ptz_left;
    private MenuViewItem rl_ptz_up;
    private MenuViewItem rl_ptz_right;
    private RelativeLayout rl_pb_parent01;
    private ImageView iv_player_play;
    private LinearLayout ll_player_play;
    private ImageView iv_player_radio;
    private LinearLayout ll_player_radio;
    private ImageView iv_player_talk;
    private LinearLayout ll_player_talk;
    private LinearLayout ll_player_sound;
    private ImageView iv_player_snap;
    private LinearLayout ll_player_snap;
    private RelativeLayout rl_user_count_bottom;
    private TextView user_count;
    private TextView tv_record;
    private TextView tv_playlive;
    private TextView tv_bitrate;
    private TextView play_high;
    private TextView play_low;
    private boolean isFromShow;
    private boolean isFromSetting;
    private boolean isOriginal;
    private boolean isSquare;
    private boolean isFanzhuan;
    private MyAlertDialog pwdNullDialog;
    private ImageView iv_ptzcontrol;
    private LinearLayout ll_huamianchange_wall;
    private LinearLayout ll_huamianchange_top;
    private boolean isFirstScaleEnd = true;
    private RelativeLayout ll_qingxidu;

    private ArrayList<Long> startInMillis;
    private ArrayList<Long> endInMillis;
    private long mAllStartScopeTime;
    private long mLastTime = 0L;
    private long mCurTime = 0L;
    int widthScreen;
    int heightScreen;
    private RelativeLayout rl_play_live_bottom;
    private ImageView multiImageView;
    String pushTime;

    private boolean isSecond;
    private boolean isTwo;
    private boolean isFour;
    private HashMap<String, Object> hashMap;
    private EyeDeviceManager mDeviceMgr;

    private RotationObserver mRotationObserver;
    private AllView mPadView;
    private boolean enableRefresh;
    private Timer mLivetimer;
    private TimerTask mtimerTask;
    private TimerTask mLiveTimerTask;
    private int audio;
    private Dialog mRecordDialog;
    private LinkedList<EyeDeviceInfo> mDevices;
    boolean clickDevSetting;
    private int mPointerId;
    private int nChanPosition;
    public byte nChan;
    private int channels = 1;
    private VelocityTracker mVelocityTracker;// 滑动速度
    Handler mHandler;
    private int firstenter = 1;
    private boolean isTalk;
    private boolean isRecord;
    public boolean isfromXgPush;
    private boolean mIsFormDevSetting;
    private boolean record_flag = true;
    private boolean voice_flag = true;
    private boolean talk_flag = false;
    private boolean mIsSavePwd;
    private long mEndScopeTime;
    private long mStartScopeTime;
    private boolean isFirstEnter;
    public boolean PreAudioFlag;
    private boolean isLockScreen;
    /**
     * The time part uses hyphens instead of colons. The formatted text therefore holds no colon
     * characters. SimpleDateFormat keeps mutable state, so this instance should be used from one
     * thread only.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private byte dayNightColor;
    private boolean isNewDev;
    private int sFlag;

    private static boolean isBiaoDing = false;

    public int excuteCounts;
    private boolean isShowIPC = false;
    private boolean isShow = false;
    private boolean isShowDialog = false;
    private boolean isInitPlayActivity = false;
    boolean isclick = true;
    /**
     * The default scale of 2 is a float constant. Only the y position next to it is non-final, so
     * it can be changed at runtime.
     */
    private static final float default_scale = 2;
    private static float default_y_position = -30;
    public static boolean isCanControl = false;

    public static GL2JNIView gl2jniView = null;

    public static int playType = 1;
    public static int playbackSessionid = 1;
    public static boolean isHavePBData = true;
    private int sessionId_pb = 1;
    private int fileCount = 0;
    private String teamDate = "";
    private int curchannel = 1;
    private String vodfile = "";
    private boolean isFirstPBData = true;
    private int isPBCreatchannel = 0;
    /**
     * This blank final field has no initializer. Every constructor must assign it exactly once, or
     * the class does not compile.
     */
    private final int Duration;
    boolean isNewDay;
    private int isFirstStartOpenGL;
    private boolean isClosePlay;
    private boolean isAgainFileReq;
    boolean isPBTimer;

    /**
     * Receives callbacks from the glnk settings channel and relays them to mHandler as messages.
     * No view is touched here, so all UI work happens wherever mHandler runs. mHandler must be
     * assigned before this source is attached, or the first callback throws a
     * NullPointerException.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onPermision(int permision) {

        }

        @Override
        public void onAuthorized(int status) {
            Log.i("March", "onAuthorized " + status);
            // 用户名密码
            if (status == 1) {
                mHandler.sendEmptyMessage(CHECK_IS_NEWDEV);
            } else {
                mHandler.sendEmptyMessage(LOW_TO_HIGH);
            }
            // The message is posted before the base class sees the status. Any handling in super
            // therefore never delays or blocks the post.
            super.onAuthorized(status);
        }

        @Override
        public void onIOCtrlByManu(byte[] buff) {
            // The buffer goes through unchanged under the key "data", so the receiving case must
            // read that exact key.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", buff);
            Message msg = mHandler.obtainMessage();
            // This literal 20 sits between USER_COUNT_OVER (19) and START_PB_TIMER (21) on the
            // same handler. A new message constant must not reuse 20, or the two cases would
            // collide.
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(buff);
        }

    }

}
