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
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewConfiguration;
import android.widget.Toast;
import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.util.GLog;
import org.json.JSONObject;
import android.view.ViewTreeObserver;
import com.talretix.lynknpro.listern.PTZControlListner;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.talretix.lynknpro.devmanage.ChannelInterface;
import com.talretix.lynknpro.devmanage.LandPlayerInterface;
import com.util.ToastUtils;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import com.manager.EyeSourceMgr;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import com.talretix.lynknpro.devmanage.HelpInterface;
import java.util.Date;
import android.content.ContentResolver;
import android.database.ContentObserver;
import com.velraria.SourceIdent;
import com.renvatec.TransParantData;
import java.nio.ByteBuffer;

/**
 * Full-screen panoramic (VR) live player. The calibration values and the renderer list are static,
 * so they are shared by every instance and outlive this activity; `instance` is reassigned in each
 * onCreate.
 *
 * This is the player screen. It finds and wires the control bars, panorama mode buttons, pan-tilt
 * arrows and a grid of up to 16 video windows. It handles its own clicks, touches, gestures,
 * animation and GL start callbacks.
 *
 * Playback screen for panoramic devices: it builds the pano vertex data, hands it to the shared
 * renderers, and drives the play, sound and talk icons from mPadView.
 *
 * Player screen for panoramic and plain video. Surfaces and renderers are built per view mode, and
 * the renderer list is static, so other classes see the current set.
 *
 * VR video player activity: window layout handling, channel and window
 * switching, fling and touch handling, and lifecycle code.
 *
 * Panorama/VR video playback activity. The touch handling routes gestures to the
 * panorama renderers, the talk button and the PTZ controls.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIView.StartOpenGLListener, viewCallBack {
    private static String TAG = "AcVideoPlayForVR";

//	主窗口区
	/**
	 * LinearLayout控件。
	 */
    private LinearLayout videowindow;// 视频播放父窗体，只更改此窗体的宽高即可更改视频界面大小

    /**
     * Per-channel flags that message 148 reads at index curChannel: a 0 in deviceFlag shows the
     * play_normal icon and sets play_flag true, and a 0 in voiceFlag shows voice_pressed and sets
     * voice_flag true. Both arrays must be at least curChannel + 1 long before that message runs.
     */
    private int[] deviceFlag;
    private int[] voiceFlag;

    private LinearLayout rl_ptz_bg; // 云台的背景

    /**
     * Row containers of the window grid. showOne(int) and danhuamian show exactly one of them by
     * channel range (for a 16-way grid 0–3, 4–7, 8–11 and 12–15), while showOne(), showTwo() and
     * showFour() use only rows 1 and 2.
     */
    private LinearLayout myLayout01;
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;

	// 顶部语音控制
    private ImageView iv_player_sound; // 音频按钮
    private String snapshotPath = "";
    private String videoPath = "";
    private String thumbsshotPath = "";
    private String channelshotPath = "";
    /**
     * 判断当前屏幕纵横状态第一次开启应用为竖屏
     */
    private boolean screenState = true;
    /**
     * Stream choice for the portrait bottom bar: showVerticalPopWindow highlights play_high when
     * it is 0 and play_low for any other value; the value is also handed to PlayerPopwindow.
     */
    private int streamType = 1;
    /**
     * Starts true and is not cleared in this class, so the back button, the back key, the settings
     * button and onDestroy all run stopPlay and onDestroy's reset block.
     */
    private boolean hasPlay = true;// 判断视频是否播放开启的登陆，false代表没有播放
    private int runtime = 0;
    private int curType = 0;
    /**
     * Besides the four directions written when an arrow press starts, 4 is written when an arrow
     * is clicked or released, so 4 is the idle value between presses.
     */
    private int ORIENTATION = 0;// 用户界面方向键（0=上，1=下，2=左，3=右）
    private int MAXCOUNT = 0;
    /**
     * Stage marker read by onResume: 1 requests portrait and 2 landscape, any other value leaves
     * orientation alone. trunToVertical sets 1 and then calls onResume directly so the change
     * applies at once.
     */
    private int paceStatus = 0;// 判断APP后台走到了哪个阶段
    /**
     * Index into the EyeDeviceManager device list, taken from the position extra with a default of
     * 0; setintn and onFoceViewInfo both fetch info with it, so it must be a valid index.
     */
    private int porition;
    /**
     * The same extra read with a default of -1; it is only passed on to the settings screen.
     */
    private int position;
    /**
     * Toggle for the portrait bottom bar: true means the next tap shows rl_user_count_bottom.
     * setfullScreen hides the bar and resets this to true so the bar and the flag agree after
     * rotating.
     */
    private boolean showBottom = true;
    private int userCount = 0;

    private int playcount = 1;// 播放监听次数
    /**
     * Set when a double tap in showChannel zooms to one window and cleared when the grid comes
     * back; onFling changes channels only while it is true.
     */
    private boolean isFull = false;
    /**
     * Alternates with each double tap in showChannel: while true the next double tap zooms to one
     * window, while false it restores the channel_multi grid.
     */
    private boolean clickplay = true;// 是否可以点击播放
    // fling min distance
    private int FLING_MIN_DISTANCE = 200;
	/**
	 * Starts at 101. After a login status of 1, CHECK_IS_NEWDEV sends the calibration query only
	 * while this equals 101, and the 10-second check stops the setting channel only if it still
	 * does.
	 */
	private int isConnetedForSetting = 101;
    /**
     * Preference file and counter for the first-run help popup. onCreate posts message 176 while
     * the stored count is 0, and closing the help increments and commits it, so later visits skip
     * the help.
     */
    SharedPreferences firstTimeVr;
    int firsttimecountVr;

    private int languageType;
    Bitmap gintama;

    /**
     * Time of the first tap counted by showChannel; it is paired with secClick to test for a
     * double tap under 500 ms.
     */
    private long firClick;

    private long secClick;

    private String devuser;
    private String dev_pwd;
    /**
     * Device id from the devGid extra. It is forwarded to the settings screen, stored in onPause,
     * written to GL2JNIView.curLiveDev, and used as the key prefix for pano_type and isTop in
     * onStop and onDestroy.
     */
    private String gid;
    private String did;
    public String pushuid;

    private LinearLayout bottomLayout;
    private LinearLayout titleLayout;
    private LinearLayout settingLayout;
    /**
     * Device chosen by porition in setintn. Being static, it keeps its last value after this
     * screen closes; the quality popup, startConnect and onIsNewSDK all read it and need it
     * non-null.
     */
    public static EyeDeviceInfo info;
	public static AcVideoPlayForVR instance = null;
	/**
	 * Static flag from the isfrommessage extra; switching from playback back to live resets
	 * isFirstStartOpenGL to 0 once and clears this flag.
	 */
	public static boolean isfrommessage = false;
    private ImageView deviceImageView;
    private ImageView voiceImageView;
    private TextView deviceTextview;
    private TextView voiceTextview;
    private TextView recordTextView;
    private TextView title;
    /**
     * record, playback, talk and capture, together with audio, are feature flags checked by
     * setUnClickable: the value 1 greys out and disables the matching button.
     */
    private int record;
    private int pushflag;
    private int playback;
    private int talk;
	private int shareflag = 0;
    private int capture;
    /**
     * Picture settings (this, brightness, saturation, tone, and the byte fields dayNightColor,
     * PictureFlip, PictureMirror and Ircut_swap) are passed into PlayerPopwindow and written back
     * by its setColor and setMirror callbacks, so each new popup opens with the values chosen
     * last.
     */
    private int contrast;
//	画面颜色参数
    private int brightness;
    private int saturation;
    private int tone;
    private byte Ircut_swap;
    private byte PictureFlip;
    private byte PictureMirror;
    private int language;
    private int status;
    /**
     * Tap counter for showChannel: the first tap stores firClick, the second stores secClick and
     * compares the two, then the counter goes back to 0. showAll also resets it.
     */
    private int count;
    // 全屏按钮
    private LinearLayout fangda;
    private String devType;
    private String devName;

    private String devname;
    private HelpPopWindow helpPopWindow;
    /**
     * Remaining fling distance. A fast release in touch sets it to a tenth of the x velocity, and
     * each message 164 lowers it by 3 and nudges renderer 0 until it drops below 0.
     */
    private int flingMoveX;
    private int flingvalue;

    /**
     * Turns raw touch events into renderer moves; touch hands it the whole static renderer list
     * and the index of the window that was touched.
     */
    private PlayerHelp mPlayerHelp;

	/**
	 * 设备类型。
	 */
	/************** PTZ布局 **************/
	// 视频参数
    private static int devtype = 5;

    /**
     * Timestamp formatted by message 79 for the recording time label.
     */
    private long SystemTime = 0;
    /**
     * 用于视频播放sessionID
     */
    public static int playSessionid = -1;
    private LinearLayout back;
    public static final int NONE = 0;
    public static final int DRAG = 1; // 拖动
    public static final int ZOOM = 2; // 放大
    /**
     * Touch mode, one of NONE, DRAG or ZOOM. ACTION_DOWN sets DRAG, a second finger sets 2 (ZOOM)
     * and every release sets NONE. Slot 4 in four-way and the fourth six-way cell pinch-scale only
     * in ZOOM and drag only in DRAG.
     */
    public static int mode = 0;
	// 触屏位置参数
    public static float x_down = 0.0F;
    public static float y_down = 0.0F;
    /**
     * Finger spacing measured when the second finger went down. The pinch handlers divide the
     * current spacing by it and never update it, so each scale call is relative to the start of
     * the pinch.
     */
    public static float oldDist = 1.0F;
    /**
     * Per-event movement: each ACTION_MOVE subtracts x_down and y_down and then moves them to the
     * new point, so a 12 px drag reported as three moves of 4 px gives three deltas of 4, not a
     * growing total.
     */
    public static float mDeltX;
    public static float mDeltY;
    /**
     * Direction of the last channel swipe: trunLeft sets it true and trunRight false. danhuamian
     * passes its inverse to RotateAnimation as the direction argument, so the two swipe directions
     * turn the window opposite ways.
     */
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
    /**
     * mHandler message codes. LOW_TO_HIGH (17) and ZOOM_IN (23) are also the raw values onDestroy
     * removes; the handler uses plain numbers for its other cases.
     */
    private static final int LOW_TO_HIGH = 17;
    private static final int CHECK_IS_NEWDEV = 18;
    private static final int USER_COUNT_OVER = 19;
    private static final int START_PB_TIMER = 21;
    private static final int FRAME_DISMISS = 22;

    private static final int ZOOM_IN = 23;
    private static final int FROM_SETTING = 14;
    public static final int REQ_QUERY_1 = 101;
    private static final int VODSTREAMOUT = 109;

    /**
     * 屏幕显示几路
     */
    public static int channel_static = 1;
	// 码流
    /**
     * 当前界面显示分页
     */
	public static int channel_multi = 0;
    /**
     * Resized to channels each time play or playFirstRound runs; the window clicks index it with
     * curChannel, so curChannel must stay below channels.
     */
    public static int[] sessionid;
    /**
     * 播放gif图标，以及播放是否成功的标志位
     */
    public static boolean play_flag = true;
    private boolean isTalk0;

    /**
     * Calibration values from the device's JSON reply in message 20, passed with hc, wc and factor
     * to PanoVertex.setPanoInfo by setupPanoInfo. Being static, a later screen reuses the last
     * reply until a new one arrives.
     */
    private static double param1, param2, param3, param4;
    private boolean isAudio;

    private TimerTask mFlingTask; // 这个是弹起的手势
    /**
     * Timer that posts message 164 every 10 ms while a fling runs; stopFling cancels and purges
     * it.
     */
    private Timer mFlingTimer;
	int countFling=0;
	/**
	 * 主要负责播放的类。
	 */
    public static GLPanoFrameRenderer mPanoGLFRenderer;
	/**
	 * 全景渲染器的列表。
	 */
    /**
     * 用于存放GLPanoFrameRenderer的ArrayList集合
     */
	// 重绘渲染器
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();
	/**
	 * 全景的顶点信息类。
	 */
    private static PanoVertex mPanoVertex = new PanoVertex();
    /**
     * One-shot guard for setupPanoInfo. playFirstRound clears it before calibrating, so only the
     * first setupPanoInfo call after that does any work, and later calls, such as those in the
     * square and flip branches of play, return at once.
     */
    private static boolean isInitPanoInfo = false;
	/**
	 * 全景的类型。
	 */
    /**
     * 默认为单路的播放模式
     */
	// 全景类型
    public static int pano_type = 1;
    /**
     * Monitor held while the renderer and surface lists are cleared and refilled in stopPlay and
     * in the devtype 5 branch of play. The nested synchronized blocks in play re-enter it on the
     * same thread, which Java monitors allow.
     */
    public static Object lock = new Object();
    private LinearLayout ll_bg_01;
    private LinearLayout ll_bg_02;
    private LinearLayout ll_bg_03;
    /**
     * Quality popup recreated at the start of every onClick; only the ll_player_fluent click shows
     * it.
     */
    private PopupWindow landscape_pop_fluent;
    private LinearLayout ll_player_fluent;
    private TextView txtFluent;
    private TextView txtHigh_definition;
//	分割视图
    private LinearLayout ll_wa_original;
    private LinearLayout ll_wa_square;
    private ImageView iv_wa_original;
    private ImageView iv_wa_square;
//  竖屏屏幕上面的6个分割图2
    private LinearLayout pano_six;
//	横屏屏幕上面的6个分割图1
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
    /**
     * Heights and width of the title bar, the round view area and the first six-way cell, filled
     * once by global-layout listeners in initUI. Until that first layout pass they are 0, which
     * puts every touch in the lower and right part for the half tests in touch.
     */
    private int mBg_01_height;
    private int mBg_03_height;
    private int mBg_03_width;
    private int mSix_heng01_height;
    private int pb_req_type;
    private ImageView iv_wa_fanzhuan;
    private LinearLayout ll_wa_fanzhuan;
//	半雪花图top
    private ImageView iv_play_mode;
    private LinearLayout ll_play_mode;
    /**
     * Static calibration values written by message 20. hc, wc and factor go to
     * PanoVertex.setPanoInfo in setupPanoInfo; video_with, which starts at -1, and video_height
     * are only logged.
     */
    private static float factor;
    private static float hc;
    private static float wc;
    private static int video_height;
    private static int video_with = -1;
    // 判断是否选中六分屏
    private boolean isSix;
	/**
	 * Mount choice: true shows the diaozhuang icon and the huamianchange_top strip, false the
	 * bizhuang icon and the wall strip. The play_mode button toggles it and onDestroy stores it
	 * under gid + "isTop".
	 */
	private boolean isTop = true;
    /**
     * Set on each move: true when the view-local y is above the title height plus 1.25 cells of
     * the six-way grid. The fourth six-way cell drags in the opposite direction in that part.
     */
    private boolean isSixUpPart;
    /**
     * Cells of the six-way grid; play and onVideoComming put surfaces 0 to 5 into cells 0 to 5 in
     * order, and clearView empties all of them.
     */
    private LinearLayout[] sixLayouts = new LinearLayout[6];
    // 判断是否选中鱼眼图
    private boolean isRound = true;
	private int channelNum = 0;
    /**
     * Quadrant of the last move measured against the centre of player_bg_03: left of half its
     * width and above the title height plus half its height. Round mode passes both to
     * PlayerHelp.moveAction and the upper flag to upAction.
     */
    private boolean isRoundLeftPart;
    private boolean isRoundUpPart;
    // 判断是否选中九柱面
    private boolean isCylinder;
	/**
	 * Auto-cruise state that each tap on the video flips; in round mode the tap also starts or
	 * stops renderer 0's auto-cruise to match. Pressing heng01 in round mode stops the cruise
	 * without changing this flag.
	 */
	private boolean isAutoCruise = true;
    /**
     * 多通道最多16个通道，单通道一个
     */
	/**
	 * 多道播放的时候，中间的空白窗口。
	 */
    /**
     * Window slots for up to a 4x4 grid. The 2x2 mode uses indices 0, 1, 4 and 5.
     */
	// 播放器
    private LinearLayout[] layouts = new LinearLayout[16];
	/**
	 * 多3D分屏。
	 */
    /**
     * 存放FrameSurface的ArrayList集合
     */
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<>();
    /**
     * 当前通道
     */
    // 当前正在刷的屏
    public int curChannel = 0;// 当前通道编号
    // 当前选中的屏
    public int curWindow = 0;// 当前窗口的编号，在一个窗口播放一个视频源
	/**
	 * Listener and channel of a second connection used only to fetch calibration; startConnect
	 * creates both, and stop() stops and releases the channel.
	 */
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	// 连接失败时剩余的重连次数
	private int tryCnt = 3;

	/**
	 * Network watcher registered by message 80 and removed by message 81. On mobile data it shows
	 * liuliangDialog when Utils.getLiuLiang returns true; Wi-Fi and Ethernet are only logged.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string is the same value as ConnectivityManager.CONNECTIVITY_ACTION,
			// which registerBroadcast filters on.
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				// With no active network, or one that is not available, nothing happens.
				if (netInfo != null && netInfo.isAvailable()) {
					netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						Log.e(TAG, "netis-------------->wifi");
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						System.out.println("netis-------------->wifis");
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 移动网络下按设置提示流量
						boolean isLook = Utils.getLiuLiang(AcVideoPlayForVR.this);
						if (isLook) {
							liuliangDialog();
						}
					}
				}
			}
		}
	};

    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    private Calendar mCurrentCalendar;
    private int mloginType = 0;
    private ChannelPopwindow channelPopwindow;
    private VerTicalpopwindow verTicalpopwindow;
    private PlayerPopwindow playerPopwindow;
    private boolean isActive = false;

	/**
	 * 全景的显示器，OpenGL；IPC的显示器，OpenGL。
	 */
    private GLPanoFrameSurface mPanoGLSurface;

    /**
     * Upper bound passed to computeCurrentVelocity in touch; onCreate reads it from
     * ViewConfiguration's static getter.
     */
    private int mMaxVelocity;
    /**
     * Minimum release speed, on either axis, that makes touch set flingMoveX; both limits are read
     * in initData, and while the minimum is 0 any nonzero speed qualifies.
     */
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
    private RelativeLayout rl_user_count_bottom;// 视角控件的最底层布局
    private TextView user_count;
    private TextView tv_record;
    private TextView tv_playlive;
    // 码率
    private TextView tv_bitrate;
//	底部清晰和流畅
    private TextView play_high;
    private TextView play_low;
    private boolean isFromShow;
    private boolean isFromSetting;
    private boolean isOriginal;
    // 判断是否选中正方形
    private boolean isSquare;
    private boolean isFanzhuan;
    private MyAlertDialog pwdNullDialog;
	// 控制
    private ImageView iv_ptzcontrol;
//   全雪花图
    private LinearLayout ll_huamianchange_wall;
    private LinearLayout ll_huamianchange_top;
    private boolean isFirstScaleEnd = true;
	/************** 控制布局 **************/
    private RelativeLayout ll_qingxidu;
	private ArrayList<Long> startInMillis = new ArrayList<Long>();
	private ArrayList<Long> endInMillis = new ArrayList<Long>();
    private long mAllStartScopeTime;
	// 开始点击时候时间
    private long mLastTime = 0L;
	// 结束点击时候时间
    private long mCurTime = 0L;
    int widthScreen;
    int heightScreen;
    // 码流，清晰度
    private RelativeLayout rl_play_live_bottom;
    private ImageView multiImageView;
    String pushTime;

    private boolean isLandscape;
    // 判断是否选中二分屏
    private boolean isTwo;
    // 判断是否全景四分屏
    private boolean isFour;
    private HashMap<String, Object> hashMap;
    private EyeDeviceManager mDeviceMgr;

    private RotationObserver mRotationObserver;
    /**
     * Panel view that owns the live streams: play, stop, audio, talk, recording, snapshots and
     * stream quality all go to its focused video.
     */
    private AllView mPadView;
    private boolean enableRefresh;// 是否允许刷新
    private Timer mLivetimer;
    private TimerTask mtimerTask;
    private TimerTask mLiveTimerTask;
    private int audio;
    private Dialog mRecordDialog;
	private LinkedList<EyeDeviceInfo> mDevices = null;

	boolean clickDevSetting = false;
    private int mPointerId;
    private int nChanPosition;
	/**
	 * Channel count of the device, filled from info in setintn and raised to 1 when the device
	 * reports 0.
	 */
	public byte nChan = 1;
	/**
	 * 通道数。
	 */
    private int channels = 1;// 在线设备的通道数
    /*
     * 用来判断用户屏幕快速滑动
     */
    private VelocityTracker mVelocityTracker;// 滑动速度

	/**
	 * Main-thread dispatcher for UI changes. Timers, the setting-channel listener, panel callbacks
	 * and delayed hides post numbered messages here instead of touching views directly; onDestroy
	 * removes everything still queued.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the help popup prepared by show_user_help; this message arrives one second
			// after that call, so helpPopWindow is already built.
			case 0:
				helpPopWindow.show();
				break;
			// Reconnect path: while retries remain it restarts the setting channel and spends one
			// retry, afterwards it only stops the channel. With tryCnt at 3 the channel is
			// restarted three times and the fourth message only stops it.
			case LOW_TO_HIGH:
				if (tryCnt > 0) {
					stop();
					startConnect();
					tryCnt--;
				} else {
					stop();
				}
				break;
			case CHECK_IS_NEWDEV:
				// Posted after a login status of 1. It asks the device for calibration data and,
				// 10 seconds later, stops the setting channel if isConnetedForSetting still equals
				// 101.
				if (isConnetedForSetting==101) {
					// 获取矫正参数
					sendQueryReq(Command.DMS_NET_CMD_GET_CALIBRATION_SP);
					// This Runnable waits on the handler for 10 s; onDestroy's
					// removeCallbacksAndMessages cancels it if the screen closes first.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isConnetedForSetting==101) {
								stop();
							}
						}
					}, 10000);
				}
				break;
			case USER_COUNT_OVER:
				Utils.showToast(AcVideoPlayForVR.this, R.string.usercount_overflow);
				break;

			// Reply from onIOCtrlByManu. ParaseDms decodes the bytes; only a calibration reply
			// updates the static values and starts the first view.
			case 20:
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// Other command replies skip straight to stopping the setting channel.
				if (DmsData.getCmd() == Command.DMS_NET_CMD_GET_CALIBRATION_SP) {
					Log.i(TAG,"Command.DMS_NET_CMD_GET_CALIBRATION_SP");
					JSONObject mJson;
					mJson = DmsData.getJSONObject();
					Log.i(TAG,"参数AcDevConfig.SETTING_RESP ==> mJson = " + mJson);
					// Fields are assigned one by one. If a key is missing, the rest are skipped,
					// fields set before the failure keep their new values, and playback still starts.
					try {
						video_with = mJson.getInt("video_width");
						video_height = mJson.getInt("video_height");
						hc = (float) mJson.getDouble("hc");
						wc = (float) mJson.getDouble("wc");
						param1 = mJson.getDouble("param1");
						param2 = mJson.getDouble("param2");
						param3 = mJson.getDouble("param3");
						param4 = mJson.getDouble("param4");
						factor = (float) mJson.getDouble("factor");
					} catch (Exception e) {
						Log.e(TAG, "calibration reply parse failed", e);
					}
					// 执行第一次播放
					playFirstRound();
				}
				// The setting channel is stopped after any reply, so another query needs
				// startConnect again.
				stop();

				break;
			case FRAME_DISMISS:
				frameDismiss();
				break;
			case ZOOM_IN:
				// Zooms round mode by 1.2, commits the zoom and resumes auto-cruise; nothing
				// happens in other modes or when no renderer exists yet.
				if(pano_type==1&&!panoFrameRenders.isEmpty()){
					panoFrameRenders.get(0).scale(1.2f);
					panoFrameRenders.get(0).scaleEnd();
					panoFrameRenders.get(0).autoCruise(true);
				}
				break;
			// 打开横屏旋转
			case 74:
				openXuanzhuan();
				break;
			// 关闭横屏旋转
			case 75:
				closeXuanzhuan();
				break;
			case 79:
				CharSequence sysTimeStr = DateFormat.format("hh:mm:ss",
						SystemTime);
				String temptime = sysTimeStr.toString();
				// charAt returns a char, so hour holds the character code of the second digit, for
				// example 51 for '3'; it is only logged.
				int hour = temptime.charAt(1);
				LogUtil.d(TAG, "hour==" + hour + " temptime==" + temptime);
				// Keeps characters 2 to 7 (":mm:ss") behind "00", so 07:05:09 becomes 00:05:09 on
				// the label.
				String times = "00" + temptime.substring(2, 8);
				LogUtil.d(TAG, "PLAYER_RECORD_TIME_time==" + times);
				recordTextView.setText(times);
				break;
			// 80 and 81 register and remove the network receiver.
			case 80:
				registerBroadcast();
				break;
			case 81:
				unregisterBroadcast();
				break;
			// 82 and 83 show and hide the title and bottom bars; rotation and the full-screen
			// button send them.
			case 82:
				showView();
				break;
			case 83:
				hideView();
				break;
			// 84 shows the overflow text in its colour; 121 shows the normal text followed by
			// userCount.
			case 84:
				user_count.setText(R.string.usercount_overflow);
				user_count.setTextColor(getResources().getColor(R.color.usercount_overflow));
				break;
			case 109:
				if (info != null) {
					startConnect();
				}
				break;
			case 121:
				user_count.setText(getResources().getString(R.string.usercount_normal) + userCount);
				user_count.setTextColor(getResources().getColor(R.color.usercount_normal));
				break;
			// No playback data: clears isHavePBData and shows the toast only when playType is 1.
			case 125:
				LogUtil.d(TAG, "PBdata_null");
				isHavePBData = false;
				if(playType== 1)
				Toast.makeText(getApplication(), getResources().getString(R.string.nopbdata), Toast.LENGTH_SHORT).show();
				break;
			// Puts surface 0 back as the only child of the main window; needs at least one surface
			// in the list, and that surface must not sit in another container.
			case 127:
				LogUtil.d(TAG, "VIDEO_IS_COMMING");
				videowindow.removeAllViews();
				videowindow.addView((View) panoFrameSurfaces.get(0));
				break;
			// Syncs the voice and play icons and flags with the flags of curChannel; each half
			// runs only when its views exist.
			case 148:
				if (voiceImageView != null && voiceTextview != null) {
					if (voiceFlag[curChannel] == 0) {
						voiceImageView.setImageResource(R.drawable.voice_pressed);
						voiceTextview.setText(R.string.player_voice_close);
						voice_flag = true;
					} else {
						voiceImageView.setImageResource(R.drawable.voice_normal);
						voiceTextview.setText(R.string.player_voice_open);
						voice_flag = false;
					}
				}
				if (deviceImageView != null && deviceTextview != null) {
					if (deviceFlag[curChannel] == 0) {
						deviceImageView.setImageResource(R.drawable.play_normal);
						deviceTextview.setText(R.string.player_play_open);
						play_flag = true;
					} else {
						deviceImageView.setImageResource(R.drawable.play_pressed);
						deviceTextview.setText(R.string.player_play_close);
						play_flag = false;
					}
				}
				break;
			case 149:
				flushLayout();
				break;
			// 155 re-enables the record button, 157 marks playback data as present with a loading
			// toast, and 159 and 160 swap the talk icon.
			case 155:
				iv_player_radio.setEnabled(true);
				break;
			case 157:
				isHavePBData = true;
				Toast.makeText(getApplication(), getResources().getString(R.string.loading_pb_data), Toast.LENGTH_SHORT).show();
				break;
			case 159:
				iv_player_talk.setImageResource(R.drawable.talk_pressed);
				break;
			case 160:
				iv_player_talk.setImageResource(R.drawable.talk_nomal);
				break;
			// One fling step from startFling's 10 ms timer: lower flingMoveX by 3 and move
			// renderer 0 one unit in x until it goes negative, then stop the timer. Starting at
			// 40, the steps leave 37, 34 and so on down to 1, so 13 moves run and the 14th tick
			// stops.
			case 164:
				LogUtil.d(TAG, "START_FLING");
				countFling++;
				flingMoveX = flingMoveX - 3;
				LogUtil.d(TAG, "START_FLING_flingMoveX==" + flingMoveX);
				if (flingMoveX < 0) {
					stopFling();
				} else {
					panoFrameRenders.get(0).moveXY(1, 0);
				}
				break;
			// Auto-hide of the overlay, queued 4 s after frameShowOnClick or frameShowOnMode shows
			// it and removed when a tap hides it first.
			case 170:
				isShow = false;
				ll_qingxidu.setVisibility(View.GONE);
				rl_user_count_bottom.setVisibility(View.GONE);
				ll_huamianchange_top.setVisibility(View.GONE);
				rl_play_live_bottom.setVisibility(View.GONE);
				ll_huamianchange_top.setVisibility(View.GONE);
				ll_huamianchange_wall.setVisibility(View.GONE);
				break;
			// First-run help anchored on player_bg_02, posted from onCreate while the stored
			// counter is 0.
			case 176:
				show_user_help(ll_bg_02, 5);
				break;
			default:
				break;
			}
		};
	};
    /**
     * Raised by one on each onVideoComming call.
     */
    // 每次回调到onVideoComming()时递增
    private int firstenter = 1;// 第一次进入播放时
    /**
     * Talk state returned by mPadView.setFoceTalk on press and on release of the talk button.
     */
    private boolean isTalk;
    private boolean isRecord;
    public boolean isfromXgPush;

	private boolean mIsFormDevSetting = false;
    // 录像
    private boolean record_flag = true;
    /**
     * voice_flag starts true. setUnClickable and the popup's voiceCtrl can clear it, message 148
     * sets it from voiceFlag, and onStop sets it back to true with the voice_stop icon.
     */
    private boolean voice_flag = true;
	/************** VideoTalk ************/
    private boolean talk_flag = false;
	private boolean mIsSavePwd = false;
    private long mEndScopeTime;
    private long mStartScopeTime;
	private boolean isFirstEnter = true;
	public boolean PreAudioFlag = false;
	private boolean isLockScreen = false;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
//	画面翻转与镜像参数
    private byte dayNightColor;
	private boolean isNewDev = false;
    /**
     * Last value read for the auto-rotate setting: 0 means auto-rotate is off.
     */
    // 屏幕自动旋转设置
    private int sFlag;// 判断系统方向锁屏开启还是关闭的状态，若关闭则为0

    /**
     * 判断是否已经进行标定
     */
    private static boolean isBiaoDing = false;
	/**
	 * Frames passed to getRgbBuffer; playFirstRound resets it to 0 when it builds the first view.
	 */
	public int excuteCounts = 0;
    private boolean isShowIPC = false;
    private boolean isShow = false;// 判断横屏布局是否醒目
    private boolean isShowDialog = false;
    private boolean isInitPlayActivity = false;
    boolean isclick = true;
    private static final float default_scale = 2;
    /**
     * Vertical start position given to the four-way windows and to the six-way windows other than
     * index 3.
     */
    private static float default_y_position = -30;
    /**
     * Static touch gate: play sets it true after OpenGL restarts, and touch ignores every event
     * while it is false. The back button, back key, settings and onDestroy clear it so the next
     * screen starts gated.
     */
    public static boolean isCanControl = false;

    /**
     * Static GL bridge created in initGL2JNIViewData with this activity as its start listener;
     * getRgbBuffer forwards each RGB frame to it.
     */
    public static GL2JNIView gl2jniView = null;

    /**
     * Play mode shared through statics: 1 is live and 2 is playback. The playlive button turns 2
     * back into 1, and the overlay choice, the no-data toast and the talk release path test it.
     */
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
	private final int Duration = 500;
	boolean isNewDay = true;
	/**
	 * 非0时需要先清除界面。
	 */
    /**
     * 是否第一次调用到onStart方法
     */
	private int isFirstStartOpenGL = 0;
    /**
     * 是否已经关闭了回看
     */
	private boolean isClosePlay = false;
	private boolean isAgainFileReq = false;
	boolean isPBTimer = false;

    /**
     * Listener for the calibration connection. Each callback passes its result to mHandler as a
     * message rather than touching fields or views itself.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onPermision(int permision) {

        }

        /**
         * Status 1 leads to the calibration query (CHECK_IS_NEWDEV); any other status goes to the
         * LOW_TO_HIGH retry path.
         */
        @Override
        public void onAuthorized(int status) {
            Log.i("March", "onAuthorized " + status);
            // 用户名密码
            if (status == 1) {
                mHandler.sendEmptyMessage(CHECK_IS_NEWDEV);
            } else {
                mHandler.sendEmptyMessage(LOW_TO_HIGH);
            }
            super.onAuthorized(status);
        }

        /**
         * Wraps the raw reply under the key "data" for message 20, which parses it on the
         * handler's thread.
         */
        @Override
        public void onIOCtrlByManu(byte[] buff) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", buff);
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(buff);
        }

    }

	/**
	 * Order matters here: initUI needs the layout from setContentView, setintn needs mPadView from
	 * initUI, and initGL2JNIViewData creates mRotationObserver, which onVideoComming uses later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		position = this.getIntent().getIntExtra("position", -1);
		nChanPosition = this.getIntent().getIntExtra("nChanPosition", 0);
		Log.i(TAG, "position = " + position);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		devType=getIntent().getStringExtra("devType");
		gid=getIntent().getStringExtra("devGid");
		devname = getIntent().getStringExtra("recordName");
		
		// Mode 0 is Context.MODE_PRIVATE.
		firstTimeVr=getSharedPreferences("firsttimecountVr", 0);
		firsttimecountVr=firstTimeVr.getInt("firsttimecountVr", 0);
		
		// Reads the system auto-rotate switch, defaulting to 0 (off) when the setting is absent;
		// onVideoComming requests portrait while it is 0.
		sFlag = Settings.System.getInt(this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
		Utils.keepLight(this);
		LogUtil.d(TAG, "onCreate");
		isActive = true;
		setContentView(R.layout.activity_player);
		initGL2JNIViewData();
		initUI();
		// The help popup shows only on the first visit; its dismiss callback raises the stored
		// counter.
		if(firsttimecountVr==0){
			mHandler.sendEmptyMessage(176);
		}
		
		// pushTime is expected as two space-separated parts; the parts are only logged here.
		if(!TextUtils.isEmpty(pushTime)){
			LogUtil.d(TAG, "pushTime");
			String ymd = pushTime.split(" ")[0];// 年月日
			String hms = pushTime.split(" ")[1];// 时分秒
			LogUtil.d(TAG, "ymd=="+ymd+"  hms=="+hms);
		}
		instance=this;
		ViewConfiguration.get(this);
		// Static form of the maximum fling velocity, used as the cap in touch.
		mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
		// Puts the shared decoder into panoramic decoding for as long as this screen exists;
		// onDestroy switches it back off.
		FFmpegDecoder.isVRdecode = true;
		
		// Last step: picks the device and starts the panel's channels.
		setintn();
		LogUtil.d(TAG, "voice_flag开始=="+voice_flag);

	}
	
	/**
	 * Creates the static GL bridge with this activity as its start listener, the touch helper that
	 * touch uses, and the rotation observer that onVideoComming registers and onDestroy removes.
	 */
	private void initGL2JNIViewData() {
		gl2jniView = new GL2JNIView(this);
		gl2jniView.setStartOpenGLListener(this);
		mPlayerHelp = new PlayerHelp();
		// 横竖屏切换设置的监听
		mRotationObserver = new RotationObserver(new Handler());
	}
	/**
	 * Copies launch extras and preferences into fields. For a launch from a push it takes the push
	 * id and time from preferences and sets both grid-size statics to the device's channel count.
	 */
	public void initData(){
		LogUtil.d(TAG, "initUI() initData");
		LogUtil.d(TAG, "default_y_position=="+default_y_position);
		mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
		mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		
		
		LogUtil.d(TAG,"mMinimumFlingVelocity=="+mMinimumFlingVelocity+"mMaximumFlingVelocity=="+mMaximumFlingVelocity);
		
		mloginType = Utils.getLoginType(this);
		languageType = Utils.getLanguageType();
		did = Utils.getIntent_String(this, "devGid");
		gid = this.getIntent().getStringExtra("devGid");
		GLog.I(TAG,"AcPlayVr111 gid="+gid+" did="+did);
		devname = Utils.getIntent_String(this, "devname");
		devuser = Utils.getIntent_String(this, "user");
		dev_pwd = Utils.getIntent_String(this, "pwd");
		GLog.I(TAG,"接收到fragment传递过来的dev_pwd=***"+" gid="+gid);
		isFromShow = Utils.getIntent_Boolean(this, "isFromShow");
		LogUtil.d(TAG,"audio==" + audio+",talk==" + talk+",playback==" + playback+",capture==" + capture+",record==" + record);
		LogUtil.d(TAG,"talk==" + talk+",capture==" + capture);
		
		channels = Utils.getIntent_Int(this, "channel");
		pushflag = Utils.getIntent_Int(this, "pushflag");
		status = Utils.getIntent_Int(this, "status");
		curChannel = Utils.getIntent_Int(this, "cur_channel");
		status = Utils.getIntent_Int(this, "status");
		shareflag= Utils.getIntent_Int(this, "shareflag");
		
		LogUtil.d(TAG, "isFromShow==" + isFromShow);

		isfrommessage = Utils.getIntent_Boolean(this, "isfrommessage");

		pushTime = Utils.getIntent_String(this, "pushTime");
		
		isfromXgPush=(Boolean) Utils.getSP(this, "isfromXgPush", false);
		
		LogUtil.d(TAG,"3.播放视频页面接收的参数：\n did = " + did+ "\n gid = " + gid+ "\n devname = " + devname+ "\n devuser = " + devuser
				+ "\n devpwd = ***"+ "\n channels = " + channels+ "\n pushflag=" + pushflag+ "\n shareflag = " + shareflag
				+ "\n curChannel = " + curChannel+ "\n devtype = " + devtype+ "\n status = " + status);
		
		LogUtil.d(TAG, "isfromXgPush=="+isfromXgPush);
		// isfromXgPush comes from preferences, not the intent; onDestroy writes it back to false.
		if(isfromXgPush){
			pushuid=(String) Utils.getSP(this, "pushuid", "");
			GLog.I(TAG,"AcPlayVr222 gid="+gid+" pushuid="+pushuid);
			String xgpushtime=(String) Utils.getSP(this, "xgpushtime", "");
			pushTime=xgpushtime;
			LogUtil.d(TAG, "isfromXgPush_pushTime=="+pushTime+"  gid=="+gid);
			channel_static = channels;
			channel_multi = channel_static;
			
		}
	}

    /**
     * Binds every view and listener. Sizes that depend on layout are read in one-shot
     * global-layout listeners because getHeight() and getWidth() are 0 until the first layout
     * pass. It ends by choosing the one- or four-window grid from channels.
     */
    private void initUI() {

        tv_bitrate = (TextView) findViewById(R.id.tv_bitrate);
        ll_play_mode = (LinearLayout) findViewById(R.id.play_mode);
        ll_play_mode.setOnClickListener(this);
        iv_play_mode = (ImageView) findViewById(R.id.iv_play_mode);

        ll_wa_square = (LinearLayout) findViewById(R.id.ll_wa_square);
        ll_wa_fanzhuan = (LinearLayout) findViewById(R.id.ll_wa_fanzhuan);
        ll_wa_original = (LinearLayout) findViewById(R.id.ll_wa_original);
        ll_wa_square.setOnClickListener(this);
        ll_wa_fanzhuan.setOnClickListener(this);
        ll_wa_original.setOnClickListener(this);

        recordTextView = (TextView) findViewById(R.id.player_record_text);

        rl_pb_parent01 = (RelativeLayout) findViewById(R.id.rl_pb_parent01);

        ll_qingxidu = (RelativeLayout) findViewById(R.id.qingxidu);
        tv_record = (TextView) findViewById(R.id.tv_record);

        tv_record.setVisibility(View.INVISIBLE);
        ll_qingxidu.setVisibility(View.INVISIBLE);

        rl_play_live_bottom = (RelativeLayout) findViewById(R.id.play_back_bottom);
        rl_play_live_bottom.setVisibility(View.GONE);

        ll_huamianchange_top = (LinearLayout) findViewById(R.id.huamianchange_top);
        ll_huamianchange_top.setVisibility(View.GONE);
        ll_huamianchange_wall = (LinearLayout) findViewById(R.id.ll_huamianchange_wall);
        ll_huamianchange_wall.setVisibility(View.GONE);

        ll_bg_03 = (LinearLayout) findViewById(R.id.player_bg_03);
        ll_bg_03.setOnTouchListener(this);
        // Removes itself after the first layout, so the size is captured once; later size changes,
        // such as rotation, are not tracked.
        ll_bg_03.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_bg_03.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBg_03_height = ll_bg_03.getHeight();
                mBg_03_width = ll_bg_03.getWidth();
            }
        });
        ll_bg_01 = (LinearLayout) findViewById(R.id.player_bg_01);
        ll_bg_01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_bg_01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBg_01_height = ll_bg_01.getHeight();
            }
        });

        ll_bg_02 = (LinearLayout) findViewById(R.id.player_bg_02);

        pano_six_except = (LinearLayout) findViewById(R.id.pano_six_except);
        pano_six = (LinearLayout) findViewById(R.id.pano_six);

        iv_pano_six_six = (ImageView) findViewById(R.id.iv_pano_six);
        iv_pano_six_four = (ImageView) findViewById(R.id.iv_pano_four);
        iv_pano_six_two = (ImageView) findViewById(R.id.iv_pano_two);
        iv_pano_six_round = (ImageView) findViewById(R.id.iv_pano_round);
        iv_pano_six_cylinder = (ImageView) findViewById(R.id.iv_pano_cylinder);
        iv_wa_square = (ImageView) findViewById(R.id.iv_wa_square);
        iv_wa_fanzhuan = (ImageView) findViewById(R.id.iv_wa_fanzhuan);
        iv_wa_original = (ImageView) findViewById(R.id.iv_wa_original);
        ll_pano_six_six = (LinearLayout) findViewById(R.id.ll_pano_six);
        ll_pano_six_six.setOnClickListener(this);
        ll_pano_six_four = (LinearLayout) findViewById(R.id.ll_pano_four);
        ll_pano_six_four.setOnClickListener(this);
        ll_pano_six_two = (LinearLayout) findViewById(R.id.ll_pano_two);
        ll_pano_six_two.setOnClickListener(this);
        ll_pano_six_round = (LinearLayout) findViewById(R.id.ll_pano_round);
        ll_pano_six_round.setOnClickListener(this);
        ll_pano_six_cylinder = (LinearLayout) findViewById(R.id.ll_pano_cylinder);
        ll_pano_six_cylinder.setOnClickListener(this);

        pano_six_except.setVisibility(View.VISIBLE);
        pano_six.setVisibility(View.GONE);

        // Round mode is the starting mode, so its button starts selected.
        iv_pano_six_round.setSelected(true);

        title = (TextView) findViewById(R.id.player_name);
        title.setText(devname);
        back = (LinearLayout) findViewById(R.id.player_back);
        settingLayout = (LinearLayout) findViewById(R.id.player_dev_setting);

        titleLayout = (LinearLayout) findViewById(R.id.player_bg_01);
        bottomLayout = (LinearLayout) findViewById(R.id.player_bg_04);

        multiImageView = (ImageView) findViewById(R.id.player_duohuamian);
        // The multi-window button is shown and clickable only when the static grid size is above
        // 1.
        if (channel_static > 1) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setOnClickListener(this);
        }

        back.setOnClickListener(this);

        iv_player_play = (ImageView) findViewById(R.id.player_play);
        iv_player_snap = (ImageView) findViewById(R.id.player_snap);
        iv_player_talk = (ImageView) findViewById(R.id.player_talk);
        iv_player_radio = (ImageView) findViewById(R.id.player_radio);
        iv_player_sound = (ImageView) findViewById(R.id.player_sound);

        ll_player_play = (LinearLayout) findViewById(R.id.ll_player_play);
        ll_player_talk = (LinearLayout) findViewById(R.id.ll_player_talk);
        ll_player_sound = (LinearLayout) findViewById(R.id.ll_player_sound);
        ll_player_fluent = (LinearLayout) findViewById(R.id.ll_player_fluent);
        ll_player_fluent.setEnabled(false);

        ll_player_snap = (LinearLayout) findViewById(R.id.ll_player_snap);
        ll_player_radio = (LinearLayout) findViewById(R.id.ll_player_radio);
        LogUtil.d(TAG, "initUI() isFromShow1==" + isFromShow);

        // A screen opened with isFromShow greys out every feature whose flag is 1.
        if (isFromShow) {
            LogUtil.d(TAG, "isFromShow == true");
            setUnClickable();
        }

        ll_player_play.setOnClickListener(this);
        // Talk is press-and-hold, so it gets a touch listener instead of a click listener:
        // ACTION_DOWN in touch starts talking and ACTION_UP stops it.
        ll_player_talk.setOnTouchListener(this);
        ll_player_sound.setOnClickListener(this);
        ll_player_fluent.setOnClickListener(this);
        ll_player_snap.setOnClickListener(this);
        ll_player_radio.setOnClickListener(this);
        iv_player_snap.setOnClickListener(this);

        iv_ptzcontrol = (ImageView) findViewById(R.id.iv_ptzcontrol);
        rl_contorl_bg = (RelativeLayout) findViewById(R.id.rl_contorl_bg);
        rl_ptz_bg = (LinearLayout) findViewById(R.id.rl_ptz_bg);
        // The pan-tilt controls are gone for devtype 5 and for unknown types, and only laid out
        // invisibly for devtype 1, where a tap in touch can reveal them.
        if (devtype == 5) {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);

        } else if (devtype == 1) {
            // 云台控制
            iv_ptzcontrol.setVisibility(View.INVISIBLE);
            rl_contorl_bg.setVisibility(View.INVISIBLE);
            rl_ptz_bg.setVisibility(View.INVISIBLE);
            iv_ptzcontrol.setVisibility(View.INVISIBLE);
        } else {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);
        }

        iv_ptzcontrol.setOnClickListener(this);

        rl_ptz_up = (MenuViewItem) findViewById(R.id.ll_ptz_up);
        rl_ptz_down = (MenuViewItem) findViewById(R.id.ll_ptz_down);
        rl_ptz_right = (MenuViewItem) findViewById(R.id.ll_ptz_right);
        rl_ptz_left = (MenuViewItem) findViewById(R.id.ll_ptz_left);
        rl_ptz_up.setClickable(true);
        rl_ptz_down.setClickable(true);
        rl_ptz_right.setClickable(true);
        rl_ptz_left.setClickable(true);
        rl_ptz_up.setOnClickListener(this);
        rl_ptz_down.setOnClickListener(this);
        rl_ptz_left.setOnClickListener(this);
        rl_ptz_right.setOnClickListener(this);

        // Each arrow's start callback sets the direction when a press begins; clicks and ACTION_UP
        // write 4 afterwards.
        rl_ptz_up.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "ll_ptz_up_start");
                ORIENTATION = 0;
            }
        });
        rl_ptz_down.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_down==");
                ORIENTATION = 1;

            }
        });
        rl_ptz_left.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_left==");
                ORIENTATION = 2;

            }
        });
        rl_ptz_right.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_right==");
                ORIENTATION = 3;


            }
        });

        tv_playlive = (TextView) findViewById(R.id.playlive);
        // The back-to-live button is hidden in live mode (playType 1).
        if (playType == 1) {
            tv_playlive.setVisibility(View.GONE);
        } else {
            tv_playlive.setVisibility(View.VISIBLE);
        }
        tv_playlive.setOnClickListener(this);

        mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);

        // Hands this activity to the panel before setintn asks it to play.
        mPadView.init(this);

        // 视频窗口
        videowindow = (LinearLayout) findViewById(R.id.player_window);

        rl_user_count_bottom = (RelativeLayout) findViewById(R.id.player_bottom);
        rl_user_count_bottom.setVisibility(View.INVISIBLE);

        // 全屏
        fangda = (LinearLayout) findViewById(R.id.player_fangda);
        fangda.setVisibility(View.GONE);
        fangda.setOnClickListener(this);

        play_high = (TextView) findViewById(R.id.player_high);
        play_low = (TextView) findViewById(R.id.player_low);
        user_count = (TextView) findViewById(R.id.player_user_count);
        play_high.setOnClickListener(this);
        play_low.setOnClickListener(this);

        // 第一个窗口
        layouts[0] = (LinearLayout) findViewById(R.id.heng01);
        // Touches on slot 0 drive renderer 0 in touch, whichever mode is on.
        layouts[0].setOnTouchListener(this);
        layouts[1] = (LinearLayout) findViewById(R.id.heng02);

        layouts[2] = (LinearLayout) findViewById(R.id.heng03);
        layouts[3] = (LinearLayout) findViewById(R.id.heng04);
        layouts[4] = (LinearLayout) findViewById(R.id.heng05);
        layouts[5] = (LinearLayout) findViewById(R.id.heng06);

        layouts[6] = (LinearLayout) findViewById(R.id.heng07);
        layouts[7] = (LinearLayout) findViewById(R.id.heng08);
        layouts[8] = (LinearLayout) findViewById(R.id.heng09);
        layouts[9] = (LinearLayout) findViewById(R.id.heng10);
        layouts[10] = (LinearLayout) findViewById(R.id.heng11);
        layouts[11] = (LinearLayout) findViewById(R.id.heng12);

        layouts[12] = (LinearLayout) findViewById(R.id.heng13);
        layouts[13] = (LinearLayout) findViewById(R.id.heng14);
        layouts[14] = (LinearLayout) findViewById(R.id.heng15);
        layouts[15] = (LinearLayout) findViewById(R.id.heng16);
        myLayout01 = (LinearLayout) findViewById(R.id.layout01);
        myLayout02 = (LinearLayout) findViewById(R.id.layout02);
        myLayout03 = (LinearLayout) findViewById(R.id.layout03);
        myLayout04 = (LinearLayout) findViewById(R.id.layout04);

        sixLayouts[0] = (LinearLayout) findViewById(R.id.six_heng01);
        sixLayouts[1] = (LinearLayout) findViewById(R.id.six_heng02);
        sixLayouts[2] = (LinearLayout) findViewById(R.id.six_heng03);
        sixLayouts[3] = (LinearLayout) findViewById(R.id.six_heng04);
        sixLayouts[4] = (LinearLayout) findViewById(R.id.six_heng05);
        sixLayouts[5] = (LinearLayout) findViewById(R.id.six_heng06);
        // The first six-way cell's height is read once after layout and used for the upper and
        // lower split of six-way drags.
        sixLayouts[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sixLayouts[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSix_heng01_height = sixLayouts[0].getHeight();
            }
        });
        sixLayouts[0].setOnTouchListener(this);
        sixLayouts[1].setOnTouchListener(this);
        sixLayouts[2].setOnTouchListener(this);
        sixLayouts[3].setOnTouchListener(this);
        sixLayouts[4].setOnTouchListener(this);
        sixLayouts[5].setOnTouchListener(this);

        // Slots 1, 4 and 5 also take touches because four-way puts renderers 1, 2 and 3 there.
        // touch returns false until play has run, and a false return lets a view's click listener
        // fire.
        layouts[1].setOnTouchListener(this);
        layouts[4].setOnTouchListener(this);
        layouts[5].setOnTouchListener(this);
        layouts[2].setOnClickListener(this);
        layouts[3].setOnClickListener(this);
        layouts[4].setOnClickListener(this);
        layouts[5].setOnClickListener(this);
        layouts[6].setOnClickListener(this);
        layouts[7].setOnClickListener(this);
        layouts[8].setOnClickListener(this);
        layouts[9].setOnClickListener(this);
        layouts[10].setOnClickListener(this);
        layouts[11].setOnClickListener(this);
        layouts[12].setOnClickListener(this);
        layouts[13].setOnClickListener(this);
        layouts[14].setOnClickListener(this);
        layouts[15].setOnClickListener(this);


        // Only 1 and 4 channels pick a grid here; any other count keeps the inflated layout until
        // a mode or channel choice changes it.
        if (channels == 1) {
            showOne();
        } else if (channels == 4) {
            showFour();
            layouts[0].setOnTouchListener(this);
            layouts[1].setOnTouchListener(this);
            layouts[4].setOnTouchListener(this);
            layouts[5].setOnTouchListener(this);
        }
        settingLayout.setOnClickListener(this);


    }

    /**
     * Greys out and disables each feature whose flag is 1, and clears the matching state flag so
     * the rest of the screen treats that feature as off.
     */
    private void setUnClickable() {

        if(audio == 1){
            LogUtil.d(TAG,"audio == 1");
            iv_player_sound.setBackgroundResource(R.drawable.audio_gray);
            iv_player_sound.setClickable(false);
            voice_flag = false;
        }
        if(talk == 1){
            LogUtil.d(TAG,"talk == 1");
            talk_flag = false;
            iv_player_talk.setBackgroundResource(R.drawable.talk_gray);
            iv_player_talk.setClickable(false);
        }
        if(playback == 1){
            LogUtil.d(TAG,"(playback == 1");
            iv_player_play.setBackgroundResource(R.drawable.playback_gray);
            iv_player_play.setClickable(false);
            play_flag = false;
        }
        if(capture == 1){
            LogUtil.d(TAG,"capture == 1");
            iv_player_snap.setBackgroundResource(R.drawable.capture_gray);
            iv_player_snap.setClickable(false);
        }
        if(record == 1){
            LogUtil.d(TAG,"record == 1");
            iv_player_radio.setBackgroundResource(R.drawable.record_gray);
            iv_player_radio.setClickable(false);
            record_flag = false;
        }

        LogUtil.d(TAG,"voice_flag=="+voice_flag+",talk_flag=="+talk_flag+",play_flag=="+play_flag+",record_flag=="+record_flag);
    }

    /**
     * Closes the quality popup if it is showing; it does nothing when none has been built or it is
     * hidden.
     */
    private void widowDissmiss() {

        if (landscape_pop_fluent != null && landscape_pop_fluent.isShowing()) {
            landscape_pop_fluent.dismiss();
        }
    }

	/**
	 * Shared click handler. Every click first inflates a new quality popup and wires its two
	 * choices, even for buttons that never show it, and then dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.fluent_popup, null);
		landscape_pop_fluent = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		landscape_pop_fluent.setBackgroundDrawable(new BitmapDrawable());
		// measure(0, 0) passes two UNSPECIFIED specs, so the popup reports its natural size, which
		// is used to centre it over the quality button.
		contentView.measure(0, 0);
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];
		txtHigh_definition = (TextView) contentView
				.findViewById(R.id.high_definition);
		txtFluent = (TextView) contentView.findViewById(R.id.fluent);

		txtHigh_definition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Remembers whether audio was on before the stream switch; onVODstreamOut turns it
				// back on when the new stream arrives.
				PreAudioFlag = mPadView.getFoceAudio();

				// Acts only while the focused stream runs; otherwise the popup stays open and
				// nothing changes.
				if (mPadView.isRunningFC()) {

					// Switching to the main stream: raise the decode limit to 1536 × 1536,
					// recompute the shared vertex calibration for that size with the fixed
					// constants, resize renderer 0, restart OpenGL at the new size, and only then
					// ask the panel to replay the focused channel as main stream. Needs renderer 0
					// and info to exist.
					if (!mPadView.getFoceVideoIsStreamMain()) {
						FFmpegDecoder.DECODE_MAX_WIDTH = 1536;
						FFmpegDecoder.DECODE_MAX_HEIGHT = 1536;
						mPanoVertex.setPanoInfo(
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT,
								758.35034f,
								757.79236f,
								598.057438,
								-0.001107,
								0.000002,
								-0.0000000021536,
								0.96f);
						panoFrameRenders.get(0).update(
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						GL2JNIView.startOpengl(1,
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						// true selects the main stream in the panel before the replay.
						mPadView.setFoceVidedeoStreamType(true);
						mPadView.playByChannel(info.getDeviceName(),
								mPadView.getFoceVideoIndex());
						TextView tv = (TextView) findViewById(R.id.fluent_txt);
						tv.setText(R.string.high_definition);
					}else{
						Toast.makeText(mContext,R.string.hdmodel,Toast.LENGTH_SHORT).show();
					}

					widowDissmiss();
				}
			}

		});
		txtFluent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreAudioFlag = mPadView.getFoceAudio();
				if (mPadView.isRunningFC()) {

					// Switching to the sub stream follows the same steps with a 320 × 320 limit;
					// if the sub stream is already playing only a toast is shown.
					if (mPadView.getFoceVideoIsStreamMain()) {
						FFmpegDecoder.DECODE_MAX_WIDTH = 320;
						FFmpegDecoder.DECODE_MAX_HEIGHT = 320;
						mPanoVertex.setPanoInfo(
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT,
								758.35034f,
								757.79236f,
								598.057438,
								-0.001107,
								0.000002,
								-0.0000000021536,
								0.96f);
						panoFrameRenders.get(0).update(
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						GL2JNIView.startOpengl(1,
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						mPadView.setFoceVidedeoStreamType(false);
						mPadView.playByChannel(info.getDeviceName(),
								mPadView.getFoceVideoIndex());
						TextView tv = (TextView) findViewById(R.id.fluent_txt);
						tv.setText(R.string.fluent);
					}else{
						Toast.makeText(mContext,R.string.sdmodel,Toast.LENGTH_SHORT).show();
					}

					widowDissmiss();
				}
			}

		});

		// Dispatch on the clicked view; the mode cases compare against pano_type first so a
		// repeated press does not rebuild the renderers.
		switch (v.getId()) {

/**
 * 返回
 */
			case R.id.player_back:
				if (hasPlay) {
					stopPlay();
				}
				// Sets the decode limit back to 2592 × 1944, undoing any quality switch, and then
				// resets the statics the next player screen reads.
				FFmpegDecoder.DECODE_MAX_WIDTH = 2592;
				FFmpegDecoder.DECODE_MAX_HEIGHT = 1944;
				playType = 1;
				play_flag = true;
				isCanControl=false;
				isHavePBData=true;
				finish();
				break;

/**
 * 转换画面模式
 */
			case R.id.play_mode:
				// Acts only for a panoramic device after play has enabled touch. Toggling the
				// mount first returns to round mode when another mode is shown, then swaps the
				// icon and shows the matching strip for 4 s.
				if(isCanControl==true && devtype==5){

					isTop=!isTop;
					if(pano_type!=1){
						pano_type=1;

						play(pano_type);
					}
					if (isTop) {
						iv_play_mode.setImageResource(R.drawable.diaozhuang);
					} else {
						iv_play_mode.setImageResource(R.drawable.bizhuang);
					}

					frameShowOnMode();
				}

				break;
/**
 * 跳转设置
 */
			case R.id.player_dev_setting:
				// Stops playback and resets the shared statics before opening the settings screen,
				// then finishes this one.
				if (hasPlay) {
					stopPlay();
				}
				playType = 1;
				play_flag = true;
				isCanControl=false;
				isHavePBData=true;
				Intent intent = new Intent(this, AcDevConfigForVR.class);
				GLog.I(TAG, "AcPlayVr333 gid=" + gid);
				intent.putExtra("devGid", gid);
				intent.putExtra("position", position);
				intent.putExtra("channelNum", 0);

				intent.putExtra("language", language);
				intent.putExtra("devType", "2");
				startActivity(intent);
				GLog.I(TAG, "ModifyDevNameEvent 点击设置跳转前： gid=" + gid
						+ " position=" + position + " language" + language
						+ " devType=" + devType);
				finish();
				break;

/**
 * 形成popuwindow，用于显示横屏下一些播放操作
 */
			case R.id.heng01:
			case R.id.player_bg_03:

				// A tap on the main cell or the round area shows the landscape popup when
				// screenState is false and toggles the portrait bottom bar when it is true.
				if (!screenState) {
					showPopWindow(v);
				} else {
					showVerticalPopWindow();

				}
				break;

/**
 * 窗口点击，横屏下显示播放操作，竖屏下切换底部布局
 */
			case R.id.player_window:

				if (!screenState) {
					showPopWindow(v);
				} else {

					showVerticalPopWindow();

				}
				break;

/**
 * 选中第7个窗口
 */
			case R.id.heng07:
				// Window 7 maps to channel 5 in a 9-way grid and channel 6 in a 16-way grid; other
				// grids keep the current channel. Message 148 then refreshes the icons and
				// showChannel runs the double-tap test.
				curWindow = 6;
				if (channel_static == 9) {
					curChannel = 5;
				}
				if (channel_static == 16) {
					curChannel = 6;
				}
				playSessionid = sessionid[curChannel];
				mHandler.sendEmptyMessage(148);
				showChannel(curChannel, 6);
				break;

/**
 * 选中第8个窗口
 */
			case R.id.heng08:
				curWindow = 7;
				curChannel = 7;
				playSessionid = sessionid[curChannel];
				mHandler.sendEmptyMessage(148);
				showChannel(curChannel, 7);
				break;

/**
 * 切换回实时播放
 */
			case R.id.playlive:
				// Back to live from playback: reset icons and firstenter, switch playType and
				// pano_type to 1 and run playFirstRound; isFirstStartOpenGL goes back to 0 when
				// the screen came from a message or a file request was repeated. In live mode only
				// a toast is shown.
				voice_flag = true;
				iv_player_sound.setImageResource(R.drawable.voice_stop);
				iv_player_talk.setImageResource(R.drawable.talk_nomal);
				firstenter = 1;
				if (playType == 2) {
					if (isfrommessage) {
						isFirstStartOpenGL = 0;
						isfrommessage = false;
					}
					mCurrentCalendar = Calendar.getInstance();
					tv_playlive.setVisibility(View.GONE);
					ll_huamianchange_top.setVisibility(View.GONE);
					ll_huamianchange_wall.setVisibility(View.GONE);
					LogUtil.d(TAG, "playlive");
					playType = 1;
					pano_type = 1;
					playFirstRound();
					isFirstScaleEnd = true;
					if (isAgainFileReq) {
						isFirstStartOpenGL = 0;
					}
				} else {
					ToastUtils.showShort(mContext, getResources().getString(R.string.playinglive));
				}
				break;

/**
 * 横屏全屏显示与非全屏切换
 */
			case R.id.player_fangda:

				// isLandscape is true while landscape and screenState is true while portrait; both
				// flip together on each press.
				if (!isLandscape) {
					LogUtil.d(TAG, "player_fangda 竖屏" + isLandscape);
					setfullScreen();
					screenState = false;
					mHandler.sendEmptyMessage(83);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					isLandscape = true;
				} else if (isLandscape == true) {
					LogUtil.d(TAG, "player_fangda 横屏" + isLandscape);
					canclefullScreen();
					screenState = true;
					mHandler.sendEmptyMessage(82);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isLandscape = false;
				}

				break;

/**
 * 播放全景6分图
 */

			case R.id.ll_pano_six:
				// Unlike the other mode buttons this passes 6 without setting pano_type first; the
				// devtype 5 branch of play sets it under lock.
				if (pano_type!=6){

				play(6);

				}
				break;
/**
 * 播放全景四分图
 */
			case R.id.ll_pano_four:
				if (pano_type!=4) {
					pano_type = 4;
					play(pano_type);
				}
				break;
/**
   * 播放全景2分图
   */
			case R.id.ll_pano_two:
				LogUtil.d(TAG,"dianjiweo");
				if (pano_type!=2) {
					pano_type = 2;
					play(pano_type);
				}
				break;
/**
 * 播放全景圆的图
 */

			case R.id.ll_pano_round:
				if (pano_type!=1) {

					pano_type = 1;
					play(pano_type);
				}

				break;
/**
 * 播放全景圆柱形图
 */
			case R.id.ll_pano_cylinder:
				if (pano_type!=3){
					pano_type = 3;
					play(pano_type);
				}
				break;
/**
 * 播放正方形全景图
 */

			case R.id.ll_wa_square:
				LogUtil.d(TAG,"ll_wa_change2_pano_type=="+pano_type);

					if (pano_type!=7) {
						pano_type = 7;
						play(pano_type);
					}

				break;

			case R.id.ll_wa_fanzhuan:
				if (pano_type!= 8) {
					pano_type = 8;
					play(pano_type);
				}

				break;
/**
 * 播放原始全景图
 */

			case R.id.ll_wa_original:

				LogUtil.d(TAG,"ll_wa_change1_pano_type=="+pano_type);
				// The buttons are synced with the current type before the switch. Panoramic
				// devices return to round mode (1) and other devices to wide angle (5).
				controlStateChange(pano_type);

				if (devtype==5){

					if (pano_type!=1) {
						pano_type = 1;

						play(pano_type);
					}
				}else {

					if (pano_type!=5) {
						pano_type = 5;
						play(pano_type);
					}
				}

				break;
/**
 * 雪花图中间摇杆
 */
			case R.id.iv_ptzcontrol:
				// Toggles the pan-tilt pad: gone or invisible becomes visible, and visible becomes
				// invisible.
				int visity = rl_ptz_bg.getVisibility();
				if(visity==View.GONE||visity==View.INVISIBLE){
					rl_ptz_bg.setVisibility(View.VISIBLE);

				}else{
					if(visity==View.VISIBLE){
						rl_ptz_bg.setVisibility(View.INVISIBLE);
					}

				}


				break;
/**
 * 横屏下播放和停止
 */
			case R.id.ll_player_play:

				// Starts or stops the focused channel depending on whether it runs, then redraws
				// the play and sound icons from the new state.
				int channelNum1 = mPadView.getFoceVideoIndex();
				devName = mPadView.getDevName();
				boolean isVedioRun = mPadView.isFoceVideoRun();
				if (isVedioRun) {
					mPadView.stop(devName, channelNum1);
				} else {
					mPadView.playByChannel(devName, channelNum1);
				}
				setconnect();
				break;
/**
 * 横屏下声音的开启与关闭
 */
			case R.id.ll_player_sound:
				switchAudio();
				break;
/**
 * 选择画面的清晰度
 */
			case R.id.ll_player_fluent:
				Log.e("ll_player_fluent", "选择画面清晰度");

				// Places the popup centred over the button and just above it. For a button at x
				// 100 that is 80 px wide and a popup 200 px wide and 60 px high, x is 100 + 40 −
				// 100 = 40 and y is the button's top minus 60.
				v.getLocationOnScreen(location);
				landscape_pop_fluent.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] + v.getWidth() / 2 - popupWidth / 2,
						location[1] - popupHeight);
				break;
/**
 * 抓拍
 */
			case R.id.player_snap:

				if (mPadView.isRunningFC()) {
					mPadView.saveFoceImage();

				}
				break;
/**
 * 录屏
 */
			case R.id.ll_player_radio:
				// saveFoceRecord toggles recording; the icon and label follow mPadView.saveRecord
				// rather than the returned value.
				isRecord = mPadView.saveFoceRecord();
				if (mPadView.saveRecord) {
					iv_player_radio.setImageResource(R.drawable.record_red);
					tv_record.setVisibility(View.VISIBLE);

				} else {
					iv_player_radio.setImageResource(R.drawable.record_normal);
					tv_record.setVisibility(View.GONE);
				}
				break;
/**
 *  选择多画面
 */
			case R.id.player_duohuamian:
				showChannelPopwindow(titleLayout);
				break;
/**
 * 方位控制方向
 */
			case R.id.ll_ptz_right:
				LogUtil.d(TAG,"ll_ptz_right_onclick");
				// A click on any arrow writes 4, the same idle value ACTION_UP writes.
				ORIENTATION = 4;
				break;
			case R.id.ll_ptz_left:
				LogUtil.d(TAG,"ll_ptz_left_onclick");
				ORIENTATION = 4;
				break;
			case R.id.ll_ptz_down:
				LogUtil.d(TAG,"ll_ptz_down_onclick");
				ORIENTATION = 4;
				break;
			case R.id.ll_ptz_up:
				LogUtil.d(TAG,"ll_ptz_up_onclick");
				ORIENTATION = 4;
				break;
			default:
				break;
		}
	}

	/**
	 * Each grid choice stores its size in channel_multi, closes the popup and relays out with
	 * showAll. Only 1 and 4 have layouts in showAll, so 9 and 16 change only surface visibility.
	 */
	private void showChannelPopwindow(View contentView) {

		channelPopwindow = new ChannelPopwindow(this, contentView,
				channel_multi, channel_static, new ChannelInterface() {

			@Override
			public void showSixteenFrame(int flag) {

				channel_multi = flag;
				channelPopwindow.dissmiss();
				showAll(16);

			}

			@Override
			public void showOneFrame(int flag) {

				channel_multi = flag;
				channelPopwindow.dissmiss();
				// The single-frame choice also selects channel 1.
				curChannel = 1;
				showAll(1);

			}

			@Override
			public void showNightFrame(int flag) {

				channel_multi = flag;
				channelPopwindow.dissmiss();
				showAll(9);

			}

			@Override
			public void showFourFrame(int flag) {

				channel_multi = flag;
				channelPopwindow.dissmiss();
				showAll(4);

			}

			@Override
			public void dissmissWindow() {
				channelPopwindow.dissmiss();
			}
		});
		channelPopwindow.show();

	}

/**
 * 横屏模式下显示播放参数弹窗
 * @param contentView 弹窗依附的视图
 */
	public void showPopWindow(View contentView) {
		// Builds the landscape control popup from the current audio state and picture settings.
		// Its callbacks write changes back into these fields, so the next popup starts from them.
		playerPopwindow = new PlayerPopwindow(this, contentView,
				new LandPlayerInterface() {

					@Override
					public void voiceCtrl(int audioFlag, boolean isCtrl) {
							// runtime counts audio toggles; isCtrl true turns voice_flag on and
							// false turns it off.
							runtime++;
							if (!isCtrl) {
								voice_flag = false;
							} else {
								voice_flag = true;
							}
					}

					@Override
					public void dissmissWindow() {
						playerPopwindow.dissmiss();
					}

					@Override
					public void changeStremType(int StreamType) {
					}


					@Override
					public void trunToVertical() {
						// Calls onResume directly so its paceStatus 1 branch requests portrait at
						// once.
						paceStatus = 1;
						onResume();
					}

					@Override
					public void setTing() {
					}

					@Override
					public void setColor(int brightness, int contrast,
							int tone, int saturation) {
						AcVideoPlayForVR.this.brightness = brightness;
						AcVideoPlayForVR.this.contrast = contrast;
						AcVideoPlayForVR.this.tone = tone;
						AcVideoPlayForVR.this.saturation = saturation;
					}

					@Override
					public void setMirror(byte dayNightColor,
							byte PictureFlip, byte PictureMirror,
							byte Ircut_swap) {
						AcVideoPlayForVR.this.dayNightColor = dayNightColor;
						AcVideoPlayForVR.this.PictureFlip = PictureFlip;
						AcVideoPlayForVR.this.PictureMirror = PictureMirror;
						AcVideoPlayForVR.this.Ircut_swap = Ircut_swap;
					}

					@Override
					public void closeDevice(boolean closeDevice) {
					}

				}, devname,streamType, voice_flag,brightness, contrast, tone, saturation,
				dayNightColor, PictureFlip, PictureMirror, Ircut_swap);
		playerPopwindow.show();

	}

/**
 * 播放装态布局显示
 */
	public void showVerticalPopWindow() {
		System.out.println("showVerticalPopWindow==============" + showBottom);

		// Each call flips the bottom bar, then highlights play_high for stream 0 and play_low
		// otherwise.
		if (showBottom) {

			rl_user_count_bottom.setVisibility(View.VISIBLE);
			showBottom = false;
		} else {

			rl_user_count_bottom.setVisibility(View.GONE);
			showBottom = true;
		}
		// 高亮当前码流对应的清晰度文字
		if (streamType == 0) {
			play_high.setTextColor(getResources().getColor(R.color.player_land_text));
			play_low.setTextColor(getResources().getColor(R.color.white));
		} else {
			play_low.setTextColor(getResources().getColor(R.color.player_land_text));
			play_high.setTextColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * 单个窗口UI初始化
	 */
	private void showOne() {
		// Single-window layout: row 1 and slot 0 only, with the six-way strip hidden. Slot 0 gets
		// the selected background and the other 15 slots the normal one.
		LogUtil.d(TAG,"showOne");

		pano_six.setVisibility(View.GONE);
		pano_six_except.setVisibility(View.VISIBLE);

		videowindow.setVisibility(View.VISIBLE);
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.GONE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);
		layouts[0].setVisibility(View.VISIBLE);
		layouts[1].setVisibility(View.GONE);
		layouts[2].setVisibility(View.GONE);
		layouts[3].setVisibility(View.GONE);
		layouts[4].setVisibility(View.GONE);
		layouts[5].setVisibility(View.GONE);
		layouts[6].setVisibility(View.GONE);
		layouts[7].setVisibility(View.GONE);
		layouts[8].setVisibility(View.GONE);
		layouts[9].setVisibility(View.GONE);
		layouts[10].setVisibility(View.GONE);
		layouts[11].setVisibility(View.GONE);
		layouts[12].setVisibility(View.GONE);
		layouts[13].setVisibility(View.GONE);
		layouts[14].setVisibility(View.GONE);
		layouts[15].setVisibility(View.GONE);
		for (int j = 0; j < 16; j++) {
			if (j == 0) {
				layouts[j].setBackgroundResource(R.drawable.linebgpressed);
			} else {
				layouts[j].setBackgroundResource(R.drawable.linebg);
			}

		}

	}

	/**
	 * Two-way layout: slot 0 in row 1 and slot 4 in row 2, the two places play and onVideoComming
	 * put surfaces 0 and 1.
	 */
	private void showTwo() {
		LogUtil.d(TAG, "showTwo");
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		layouts[0].setVisibility(View.VISIBLE);
		layouts[1].setVisibility(View.GONE);
		layouts[2].setVisibility(View.GONE);
		layouts[3].setVisibility(View.GONE);

		layouts[4].setVisibility(View.VISIBLE);
		layouts[5].setVisibility(View.GONE);

		layouts[6].setVisibility(View.GONE);
		layouts[7].setVisibility(View.GONE);

		layouts[8].setVisibility(View.GONE);
		layouts[9].setVisibility(View.GONE);
		layouts[10].setVisibility(View.GONE);
		layouts[11].setVisibility(View.GONE);

		layouts[12].setVisibility(View.GONE);
		layouts[13].setVisibility(View.GONE);
		layouts[14].setVisibility(View.GONE);
		layouts[15].setVisibility(View.GONE);
	}

	// 显示4个通道

	private void showFour() {
		// 2×2 layout from slots 0 and 1 in row 1 and slots 4 and 5 in row 2; four-way puts
		// surfaces 0 to 3 in the main window and slots 1, 4 and 5.
		LogUtil.d(TAG, "showFour");
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		layouts[0].setVisibility(View.VISIBLE);
		layouts[1].setVisibility(View.VISIBLE);
		layouts[2].setVisibility(View.GONE);
		layouts[3].setVisibility(View.GONE);

		layouts[4].setVisibility(View.VISIBLE);
		layouts[5].setVisibility(View.VISIBLE);
		layouts[6].setVisibility(View.GONE);
		layouts[7].setVisibility(View.GONE);

		layouts[8].setVisibility(View.GONE);
		layouts[9].setVisibility(View.GONE);
		layouts[10].setVisibility(View.GONE);
		layouts[11].setVisibility(View.GONE);

		layouts[12].setVisibility(View.GONE);
		layouts[13].setVisibility(View.GONE);
		layouts[14].setVisibility(View.GONE);
		layouts[15].setVisibility(View.GONE);
	}

	// 结束render中的定时器
	private void stopPlayRender() {

		// Stops each renderer's drawing. Callers clear the list right after, so this must run
		// first, or the cleared renderers are no longer reachable to stop.
		for (int i = 0; i < panoFrameRenders.size(); i++) {
			panoFrameRenders.get(i).render(false);
		}
		// Also clears GL2JNIView's first-redraw flag for the next view.
		GL2JNIView.isFirstReDraw = false;
		LogUtil.i(
						TAG,
						"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false stopPlayRender() 结束render中的定时器  panoFrameRenders.get(i).render(false)");
	}

	/**
	 * Empties the main window, all 16 slots and all six cells, so each surface can be added to a
	 * container again.
	 */
	private void removeAllView() {

		videowindow.removeAllViews();

		layouts[0].removeAllViews();
		layouts[1].removeAllViews();
		layouts[2].removeAllViews();
		layouts[3].removeAllViews();
		layouts[4].removeAllViews();
		layouts[5].removeAllViews();
		layouts[6].removeAllViews();
		layouts[7].removeAllViews();

		layouts[8].removeAllViews();
		layouts[9].removeAllViews();
		layouts[10].removeAllViews();
		layouts[11].removeAllViews();
		layouts[12].removeAllViews();
		layouts[13].removeAllViews();
		layouts[14].removeAllViews();
		layouts[15].removeAllViews();

		sixLayouts[0].removeAllViews();
		sixLayouts[1].removeAllViews();
		sixLayouts[2].removeAllViews();
		sixLayouts[3].removeAllViews();
		sixLayouts[4].removeAllViews();
		sixLayouts[5].removeAllViews();
	}

	/**
	 * Play and sound icons follow the focused video: running shows channel_open and the selected
	 * sound icon, stopped shows channel_close and the plain one.
	 */
	private void setconnect() {
		if (mPadView.isFoceVideoRun()) {

			iv_player_play.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_open));
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));

		}
		if (!mPadView.isFoceVideoRun()) {
			iv_player_play.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_close));
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.set_icon_yinping));
		}
	}

	/**
	 * Updates the talk icon from the panel's talk state, and only in portrait; in landscape the
	 * icon is left unchanged.
	 */
	private void setTalkBack() {
		if (mPadView.getFoceTalk()) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				iv_player_talk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_duijiang_selected));
			}
		} else {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				iv_player_talk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_duijiang));
		}
	}

	/**
	 * Flips audio on the focused stream when the panel is running, otherwise shows a toast; the
	 * icon is refreshed in both cases.
	 */
	private void switchAudio() {
		EyeSourceMgr.getInstance();
		if (mPadView.isRun()) {
			isAudio = mPadView.getFoceAudio() ? false : true;
			mPadView.setFoceAudio(isAudio);
		} else {
			Toast.makeText(mContext, R.string.audio_fail, Toast.LENGTH_SHORT)
					.show();
		}
		setVodep();
	}

	protected void lockScreen() {
		isLockScreen = isLockScreen ? false : true;
		
	}

	private void setVodep() {
		if (mPadView.getFoceAudio()) {
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));
		} else {
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping));
		}
	}

	private void setfluent() {
		if (mPadView.getFoceVideoIsStreamMain()) {
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.high_definition);
		} else {
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.fluent);
		}
	}

	/**
	 * Tears down under lock: detaches every surface, stops the renderers and clears both lists, so
	 * other code synchronised on lock sees either the full lists or empty ones. Then it mutes and
	 * stops the panel if it is running.
	 */
	public void stopPlay() {
		synchronized (lock) {
			removeAllView();
			stopPlayRender();
			panoFrameRenders.clear();
			panoFrameSurfaces.clear();
		}
		firstenter = 1;

		LogUtil.d(TAG, "2055 playSessionid===" + playSessionid);
		LogUtil.d(TAG, "voice_flag===" + voice_flag);

		// Audio is turned off before the panel's stopPlay when it is on.
		if (mPadView.isRun()) {
			if (mPadView.getFoceAudio()) {
				mPadView.setFoceAudio(false);
			}
			mPadView.stopPlay();
		}
		LogUtil.d(TAG, "after stopLiveSession");
	}

	/**
	 * Sets up the shared vertex data at most once per isInitPanoInfo reset. Calibration is a fixed
	 * set for devtype 6, otherwise the static values from the calibration reply at the current
	 * decode size; then the mesh for pano_type is generated and pushed into every renderer already
	 * in the list. With an empty list only PanoVertex changes.
	 */
	public static void setupPanoInfo() {
		LogUtil.i(
						TAG,
						"setupPanoInfo :: "
								+ ("isInitPanoInfo==" + isInitPanoInfo
									+ "  panoFrameRenders.size()=="
									+ panoFrameRenders.size()+ "  isBiaoDing==" + isBiaoDing)
						);
		if (isInitPanoInfo == false) {
			isInitPanoInfo = true;

			// devtype 6 uses a fixed 1980 × 1080 calibration set instead of the device's reply.
			if (devtype == 6) {
				mPanoVertex.setPanoInfo(1980.0F,
						1080.0F, 535.09705F,
						1020.55804F, 5.9778625488281250e+02,
						-7.0732820313423870e-04, 4.0300750470123603e-07,
						-5.6630000688784320e-10, 0.85f);
			} else {
				// isBiaoDing only changes which logs are written; both branches pass the decoder
				// limits with the static calibration values.
				if (isBiaoDing) {
					LogUtil.d(TAG,
							"setupPanoInfo :: video_width==" + video_with);
					mPanoVertex.setPanoInfo(FFmpegDecoder.DECODE_MAX_WIDTH,
							FFmpegDecoder.DECODE_MAX_HEIGHT, hc, wc, param1,
							param2, param3, param4, factor);
				} else {
					LogUtil.d(TAG, "setupPanoInfo_biaodingmoren");
					  Log.i( TAG,
								"setupPanoInfo 参数"
								+ " DECODE_MAX_WIDTH = " + FFmpegDecoder.DECODE_MAX_WIDTH
								+ " DECODE_MAX_HEIGHT = " + FFmpegDecoder.DECODE_MAX_HEIGHT);

					  Log.i( TAG,
								"setupPanoInfo 参数"
								+ " video_with = "+ video_with + " video_height = " + video_with
								+ " hc = "+ hc + " wc = " + wc + " param1 = " + param1
								+ " param1 = " + param1 + " param2 = " + param2
								+ " param3 = " + param3 + " param4 = " + param4 + " factor = "
								+ factor);

					mPanoVertex.setPanoInfo(
							FFmpegDecoder.DECODE_MAX_WIDTH,
							FFmpegDecoder.DECODE_MAX_HEIGHT,
							hc, wc, param1,param2, param3, param4,
							factor);
				}
			}
			LogUtil.d(TAG, "setupPanoInfo_pano_type=="+pano_type);
			// expand_type is the mesh kind the renderers receive: 0 circle (modes 1, 4, 6 and any
			// unknown mode), 1 cylinder (3), 2 flat two-way (2), 3 square (7) and 4 flip (8). play
			// passes the same numbers to updatePointTexcoordIndices.
			int expand_type;
			if (pano_type == 1) {
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			} else if (pano_type == 3) {
				mPanoVertex.genExpandPanoVertex();
				expand_type = 1;
			} else if (pano_type == 4) {
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			}else if(pano_type==6){
					mPanoVertex.genCircleVertex();
					expand_type=0;
			} else if (pano_type == 2) {
				mPanoVertex.genExpandFlatVertex();
				expand_type = 2;
			} else if (pano_type == 7) {
				mPanoVertex.genSquareBaseVertexes();
				expand_type = 3;
			} else if (pano_type == 8) {
				mPanoVertex.genOverturnVertexes();
				expand_type = 4;
			} else {// 默认的圆形全景图
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			}

			FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
			FloatBuffer texcoordBuffer = mPanoVertex
					.getRenderTexcoordFloatBuffer();
			ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();

			// Every existing renderer gets the same three buffers.
			for (int i = 0; i < panoFrameRenders.size(); i++) {
				GLPanoFrameRenderer framRender = panoFrameRenders.get(i);
				framRender.updatePointTexcoordIndices(expand_type, pointBuffer,
						texcoordBuffer, indicesBuffer);
			}
		}
	}

	private int getDeafultType() {
		int type = 1;
		if (devtype == 6) {
			type = 5;
		}

		return type;
	}
	/**
	 * Builds the first view at most once per screen: once isInitPlayActivity is true, later calls
	 * only refresh the mount icon. For panoramic devices it first stops and clears any old
	 * renderers and resets the setupPanoInfo guard, so calibration is applied before play builds
	 * the mode.
	 */
	@SuppressLint("NewApi")
	public void playFirstRound() {
		LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound()");

		// 吊装或壁装
		iv_play_mode.setImageResource(isTop?  R.drawable.diaozhuang :R.drawable.bizhuang);

		LogUtil.d(TAG, "pano_type=="+pano_type);
		LogUtil.d(TAG, "playFirstRound");
		// First entry only: the frame counter and the calibration guard are reset here.
		if (isInitPlayActivity == false) {
			LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false 表示playActivity还没有初始化");
			excuteCounts = 0;
			isInitPanoInfo = false;

			Log.d(TAG, "play01");
			// sessionid is sized to channels; play resizes it again.
			sessionid = new int[channels];
			LogUtil.i(TAG, "设备类型：evtype=" + devtype);
			if (devtype == 5) {
				LogUtil.d(TAG, "play01_Vr");
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
                LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false devtype == 5");
				// 全景校准
				setupPanoInfo();
				play(pano_type);

			} else if (devtype == 6) {
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				// 全景校准
				setupPanoInfo();
				play(pano_type);
			} else {
				play(pano_type);
			}
			// Records this device as the live one in the GL bridge.
			GL2JNIView.curLiveDev = gid;
			isInitPlayActivity = true;
		}

		LogUtil.d(TAG, "2227 playSessionid==" + playSessionid);
	}
	/**
	 * 根据设备类型和video类型确定播放类型。
	 * @param pannoType
	 */
	private void play(int pannoType)
	{
		LogUtil.d(TAG, "PlayerActivity_play :"+pannoType);
		// Buttons and grid visibility are set before any surface exists, and controlStateChange
		// queues FRAME_DISMISS to hide the overlay after 2 s.
		controlStateChange(pannoType);
		sessionid = new int[channels];
		// Uses the decode limit in force now, so a quality switch or the back button changes the
		// size of the next view.
		int width  = FFmpegDecoder.DECODE_MAX_WIDTH,height = FFmpegDecoder.DECODE_MAX_HEIGHT;
		if (devtype == 5)
		{
			// The whole panoramic rebuild runs under lock: pano_type is set, GL drawing is paused
			// through mNeedToDraw, and both lists are emptied before new pairs are added.
			synchronized (lock) {
				pano_type = pannoType;
				GL2JNIView.mNeedToDraw = false;
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();

				switch (pannoType) {
					case 1:
						if (devtype == 5)
						{
							synchronized (lock) {
								stopPlayRender();
								panoFrameSurfaces.clear();
								panoFrameRenders.clear();
								mPanoVertex.genCircleVertex();
								mPanoGLSurface = new GLPanoFrameSurface(this);
								mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
								panoFrameSurfaces.add(mPanoGLSurface);
								panoFrameRenders.add(mPanoGLFRenderer);
								panoFrameRenders.get(0).update(width, height);
								// The GLES 2 context version is set before the renderer is
								// attached, in the same order in every branch.
								panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
								panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

								FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
								FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
								ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
								LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype == 5（表示全景设备）"
										+ "&& pannoType=PlayerHelp.ROUNDFRAME（圆形画面）");
								mPanoGLFRenderer.updatePointTexcoordIndices(0,
										pointBuffer, texcoordBuffer, indicesBuffer);

								LogUtil.d(TAG,"playPano——devtype1111111");

								int panosurfaces = panoFrameSurfaces.size();
								int panorenders = panoFrameRenders.size();
								LogUtil.d(TAG, "panosurfaces===" + panosurfaces
										+ "panorenders===" + panorenders);
								// Once OpenGL has started before (isFirstStartOpenGL nonzero), the
								// containers are emptied before the new surface is added.
								if (isFirstStartOpenGL != 0) {
									clearView();
								}
								videowindow.addView(panoFrameSurfaces.get(0));
								// Round mode starts its renderer drawing right after attaching the
								// surface.
								panoFrameRenders.get(0).render(true);
								videowindow.setVisibility(View.VISIBLE);
							}
						} else {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							// 播放普通画面(通道0)
							LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype "
									+ "！= 5（表示普通设备）&& pannoType=PlayerHelp.ROUNDFRAME（圆形画面）");
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 0);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							if (isFirstStartOpenGL != 0) {
								clearView();
							}
							videowindow.addView(panoFrameSurfaces.get(0));
						}

						break;
					case 2:
						/**表示全景显示，视频分割，2分割效果*/
						LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype == 5"
								+ "（表示全景设备）&& pannoType=PlayerHelp.TWOFRAME（表示二分割）");
						mPanoVertex.genExpandFlatVertex();
						LogUtil.d("log", "drawFrame: pano_type:" + pano_type);
						// pano_type is 2 here, so two pairs are built, both on the flat mesh (kind
						// 2); every pass reads the buffers of the single genExpandFlatVertex call
						// above.
						for (int t = 0; t < pano_type; ++t) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(t).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(t).setRenderer(panoFrameRenders.get(t));
							FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(2, pointBuffer, texcoordBuffer,
									indicesBuffer);
							Log.i(TAG, "PlayerHelp.TWOFRAME ==> 初始化");
						}

						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						// Renderer 1 starts at x position -180 while renderer 0 stays at its
						// default, so the two windows show different parts of the image.
						panoFrameRenders.get(1).setXPosition(-180.f);
						videowindow.addView(panoFrameSurfaces.get(0));
						layouts[4].addView(panoFrameSurfaces.get(1));
						break;
					case 3:
						LogUtil.d(TAG, "PlayerHelp.CYLINDERFRAME");
						mPanoVertex.genExpandPanoVertex();
						mPanoGLSurface = new GLPanoFrameSurface(this);
						mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
						panoFrameSurfaces.add(mPanoGLSurface);
						panoFrameRenders.add(mPanoGLFRenderer);
						panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
						panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

						FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
						FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
						ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
						mPanoGLFRenderer.updatePointTexcoordIndices(1,
								pointBuffer, texcoordBuffer, indicesBuffer);

						LogUtil.d(TAG,"playPano");

						int panosurfaces = panoFrameSurfaces.size();
						int panorenders = panoFrameRenders.size();
						LogUtil.d(TAG, "panosurfaces222===" + panosurfaces
								+ "panorenders===" + panorenders);
						if (isFirstStartOpenGL != 0) {
							LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
							clearView();
						}
						panoFrameRenders.get(0).render(true);
						videowindow.addView(panoFrameSurfaces.get(0));
						videowindow.setVisibility(View.VISIBLE);
						break;

					case 4 :
						mPanoVertex.genCircleVertex();
						// Four pairs on the circle mesh, kind 0, one per window.
						for (int i = 0; i < pano_type; ++i) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
							FloatBuffer pointBuffer1 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer1 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer1 = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(0,
									pointBuffer1, texcoordBuffer1, indicesBuffer1);
						}
						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						LogUtil.d(TAG, "playPano_4");
						// Each window zooms to 2 with x positions 0, 90, 180 and 270 (kk × 90) and
						// the shared vertical start.
						for (int kk = 0; kk < 4; kk++) {
							LogUtil.d(TAG, "default_scale==" + 2.0f);
							panoFrameRenders.get(kk).setScale(2.0f);
							panoFrameRenders.get(kk).setXPosition(kk * 90);
							panoFrameRenders.get(kk).setYPostion(default_y_position);
						}

						// Placement matches showFour: main window, then slots 1, 4 and 5.
						videowindow.addView(panoFrameSurfaces.get(0));
						layouts[1].addView(panoFrameSurfaces.get(1));
						layouts[4].addView(panoFrameSurfaces.get(2));
						layouts[5].addView(panoFrameSurfaces.get(3));
						break;
					case 6:
						mPanoVertex.genCircleVertex();
						int i = 0;
						// Six pairs on the circle mesh for the six-way grid.
						for (i = 0; i < pano_type; ++i) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
							FloatBuffer pointBuffer1 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer1 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer1 = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(0,
									pointBuffer1, texcoordBuffer1, indicesBuffer1);
						}
						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						// Window 0 auto-cruises; windows 1, 2, 4 and 5 are fixed at x 0, 90, 180
						// and 270 at zoom 2; window 3 keeps zoom 1 with no vertical offset. The
						// list holds six renderers by now.
						panoFrameRenders.get(0).setScale(2.0f);
						panoFrameRenders.get(0).autoCruise(true);
						panoFrameRenders.get(0).setYPostion(default_y_position);
						panoFrameRenders.get(1).setScale(2.0f);
						panoFrameRenders.get(1).setXPosition(0.0f);
						panoFrameRenders.get(1).setYPostion(default_y_position);
						panoFrameRenders.get(2).setScale(2.0f);
						panoFrameRenders.get(2).setXPosition(90.0f);
						panoFrameRenders.get(2).setYPostion(default_y_position);
						panoFrameRenders.get(4).setScale(2.0f);
						panoFrameRenders.get(4).setXPosition(180.0f);
						panoFrameRenders.get(4).setYPostion(default_y_position);
						panoFrameRenders.get(5).setScale(2.0f);
						panoFrameRenders.get(5).setXPosition(270.0f);
						panoFrameRenders.get(5).setYPostion(default_y_position);

						panoFrameRenders.get(3).setScale(1.0f);
						panoFrameRenders.get(3).setXPosition(0.0f);

						sixLayouts[0].addView(panoFrameSurfaces.get(0));
						sixLayouts[1].addView(panoFrameSurfaces.get(1));
						sixLayouts[2].addView(panoFrameSurfaces.get(2));
						sixLayouts[3].addView(panoFrameSurfaces.get(3));
						sixLayouts[4].addView(panoFrameSurfaces.get(4));
						sixLayouts[5].addView(panoFrameSurfaces.get(5));
						break;
					case 7:
						LogUtil.d(TAG, "PlayerHelp.SQUARE");
						// Square mode rebuilds again under lock, re-entered on the same thread.
						// setupPanoInfo runs after the pair is added but returns at once when its
						// guard is set, so the explicit genSquareBaseVertexes below is what sets
						// the mesh.
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genSquareBaseVertexes();// 正方形
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(3,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					case 8:
						LogUtil.d(TAG, "PlayerHelp.OVERTURN");
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genOverturnVertexes();// 180度翻转
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(4,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					default:
						break;
				}
			}

		}
		else
		{
			// Non-panoramic devices: one plain pair (mode argument 0) per channel, but only
			// surface 0 gets a context version and renderer and is attached.
			if (devtype != 6) {
				LogUtil.d(TAG,"ipc");
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				int i = 0;
				for (i = 0; i < channels; i++) {
					mPanoGLSurface = new GLPanoFrameSurface(this);
					mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 0);
					panoFrameSurfaces.add(mPanoGLSurface);
					panoFrameRenders.add(mPanoGLFRenderer);
				}
				panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
				panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
				videowindow.addView(panoFrameSurfaces.get(0));
			}else {
				// Wide-angle devices switch on the static pano_type rather than pannoType; modes
				// other than 5, 7 and 8 attach nothing.
				switch (pano_type) {
					case 5:
						LogUtil.d(TAG, "PlayerHelp.WIDEANGLE");
						pano_type = 5;
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							int panosurfaces = panoFrameSurfaces.size();
							int panorenders = panoFrameRenders.size();
							LogUtil.d(TAG, "panosurfaces===" + panosurfaces
									+ "panorenders===" + panorenders);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genCircleVertex();
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(0,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);
							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
								clearView();
							}
							if (videowindow != null) {
								LogUtil.d(TAG, "clearView");
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						LogUtil.d(TAG, "PlayerHelp.WIDEANGLE_pano_type==" + pano_type);
						break;
					case 7:
						LogUtil.d(TAG, "PlayerHelp.SQUARE");
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							int panosurfaces = panoFrameSurfaces.size();
							int panorenders = panoFrameRenders.size();
							LogUtil.d(TAG, "panosurfaces===" + panosurfaces
									+ "panorenders===" + panorenders);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genSquareBaseVertexes();// 正方形
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(3,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					case 8:
						LogUtil.d(TAG, "PlayerHelp.OVERTURN");
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genOverturnVertexes();// 180度翻转
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(4,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);
							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					default:
						break;
				}
				LogUtil.d(TAG,"wide_angle");
			}

		}
		// For single-channel devices onVideoComming detaches the surfaces just attached and adds
		// them back by pano_type; it also raises firstenter and applies the rotation rule.
		onVideoComming();
		LogUtil.d(TAG, "startOpengl_playeractivity");
		// OpenGL restarts at the size captured at the top of play.
		GL2JNIView.startOpengl(1,width,height);
		// Touch input is accepted from here on.
		isCanControl = true;
		// The four-way positions are applied once more after OpenGL restarts, with the same values
		// set in the mode branch.
		if (pannoType == 4) {
			for (int kk = 0; kk < 4; kk++) {
				panoFrameRenders.get(kk).setScale(2.0f);
				panoFrameRenders.get(kk).setXPosition(kk * 90);
				panoFrameRenders.get(kk).setYPostion(default_y_position);
			}
		}
	}

    /**
     * Empties only the containers the panoramic modes fill: the main window, slots 1, 4 and 5, and
     * the six cells.
     */
    private void clearView() {
        LogUtil.d(TAG, "clearView");
        videowindow.removeAllViews();
        layouts[1].removeAllViews();
        layouts[4].removeAllViews();
        layouts[5].removeAllViews();

        for (int i = 0; i < sixLayouts.length; i++) {
            sixLayouts[i].removeAllViews();
        }
    }
    @Override
    public void onPlayStart() {
    }

    @Override
    public void onReceiveState(int state) {

    }
    /**
     * Attaches surfaces for the current mode. For a single-channel device every container is
     * emptied and the surfaces are re-added per pano_type with the same placement play uses, so a
     * change to where a mode puts its surfaces must be made in both places.
     */
    public void onVideoComming() {
        LogUtil.d(TAG, String.format("onVideoComming pano_type: %d", pano_type));

        firstenter++;
        GLog.I(TAG, "---onVideoComming()");

        // Multi-channel devices skip the re-attach and keep what play added.
        if (channels == 1) {

            videowindow.removeAllViews();
            layouts[1].removeAllViews();
            layouts[4].removeAllViews();
            layouts[5].removeAllViews();
            sixLayouts[0].removeAllViews();
            sixLayouts[1].removeAllViews();
            sixLayouts[2].removeAllViews();
            sixLayouts[3].removeAllViews();
            sixLayouts[4].removeAllViews();
            sixLayouts[5].removeAllViews();

            if (devtype == 5) {
                GLog.I(TAG, "---devtype == 5");
                switch (pano_type) {
                    case 1:
                        // (0,0) 一路视频
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 2:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        LogUtil.d(TAG, "全景日志跟踪   ---> 添加视图0 onVideoComming() ---> case PlayerHelp.TWOFRAME: ---> videowindow.addView(panoFrameSurfaces.get(0))执行了！;");
                        layouts[4].addView(panoFrameSurfaces.get(1));
                        LogUtil.d(TAG, "全景日志跟踪   ---> 添加视图1 onVideoComming() ---> case PlayerHelp.TWOFRAME: ---> videowindow.addView(panoFrameSurfaces.get(0))执行了！;");

                        break;
                    case 3:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 4:
                        // (0,0) (0,1)
                        // (1,0) (1,1)
                        for (int i = 0; i < 4; i++) {
                            LogUtil.d(TAG, "default_scale==2.0");
                            panoFrameRenders.get(i).setScale(2.0f);
                            panoFrameRenders.get(i).setXPosition(i * 90);
                            panoFrameRenders.get(i).setYPostion(default_y_position);
                        }
                        videowindow.addView(panoFrameSurfaces.get(0));
                        layouts[1].addView(panoFrameSurfaces.get(1));
                        layouts[4].addView(panoFrameSurfaces.get(2));
                        layouts[5].addView(panoFrameSurfaces.get(3));
                        break;
                    case 6:
                        // (0,0) (0,1) (0,2)
                        // (1,0) (1,1) (1,2)
                        // (0,0)周游等比例
                        // （0,1)水平视角0度，等比例
                        // (0,2)水平视角90度，等比例
                        // （1,1）水平视角180度，等比例
                        // （1,2)水平视角270度，等比例
                        // （1,0)等比例主要观察地面
                        panoFrameRenders.get(0).setScale(2.0f);
                        panoFrameRenders.get(0).autoCruise(true);
                        panoFrameRenders.get(0).setYPostion(default_y_position);
                        panoFrameRenders.get(1).setScale(2.0f);
                        panoFrameRenders.get(1).setXPosition(0);
                        panoFrameRenders.get(1).setYPostion(default_y_position);
                        panoFrameRenders.get(2).setScale(2.0f);
                        panoFrameRenders.get(2).setXPosition(90);
                        panoFrameRenders.get(2).setYPostion(default_y_position);
                        panoFrameRenders.get(4).setScale(2.0f);
                        panoFrameRenders.get(4).setXPosition(180);
                        panoFrameRenders.get(4).setYPostion(default_y_position);
                        panoFrameRenders.get(5).setScale(2.0f);
                        panoFrameRenders.get(5).setXPosition(270);
                        panoFrameRenders.get(5).setYPostion(default_y_position);
                        panoFrameRenders.get(3).setScale(1.0f);
                        panoFrameRenders.get(3).setXPosition(0);
                        sixLayouts[0].addView(panoFrameSurfaces.get(0));
                        sixLayouts[1].addView(panoFrameSurfaces.get(1));
                        sixLayouts[2].addView(panoFrameSurfaces.get(2));
                        sixLayouts[3].addView(panoFrameSurfaces.get(3));
                        sixLayouts[4].addView(panoFrameSurfaces.get(4));
                        sixLayouts[5].addView(panoFrameSurfaces.get(5));
                        break;
                    case 7:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 8:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    default:
                        break;
                }
            } else {
                // Other device types show surface 0 in the main window only.
                videowindow.addView(panoFrameSurfaces.get(0));
            }
        }
        LogUtil.d(TAG, "sFlag==" + sFlag);
        // Portrait is requested only when auto-rotate is off (0); when it is 1 the orientation is
        // left to the sensor.
        if (sFlag != 1) {
            if (sFlag == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Starts watching the auto-rotate setting; onDestroy stops it.
        mRotationObserver.startObserver();
    }
    /**
     * 开启系统的自动旋转
     */
    public void openXuanzhuan() {
        // Writes the system auto-rotate switch; writing Settings.System needs the WRITE_SETTINGS
        // permission. Message 74 calls this, and message 75 calls closeXuanzhuan, which writes 0.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }
    /**
     * 关闭系统的自动旋转
     */
    public void closeXuanzhuan() {
        System.out.println("=========================关闭旋转");
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");

        // Stores the device id under remenber_gid each time the screen pauses.
        Utils.setSP(this, "remenber_gid", gid);
    }
    /**
     * Teardown order: leave panoramic decoding, drop every queued message so delayed hides,
     * retries and fling steps cannot reach released views, stop the setting channel, save the mode
     * and mount for this device, reset the shared statics, then release renderers and the rotation
     * observer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Other devices' pictures are not panoramas.
        FFmpegDecoder.isVRdecode = false;
        mHandler.removeMessages(23);
        mHandler.removeMessages(17);

        // A null token removes every pending message and posted Runnable, including the 10-second
        // calibration timeout.
        mHandler.removeCallbacksAndMessages(null);
        stop();
        if (mPadView != null) {
            mPadView.destroyDrawingCache();
            Log.i(TAG, "onDestroy() ==>  mPadView.destroyDrawingCache();");
        }
        // Mode and mount are saved per device, under gid + "pano_type" and gid + "isTop".
        Utils.setSP(this, gid + "pano_type", pano_type);
        Utils.setSP(this, gid + "isTop", isTop);
        Utils.setSP(this, "isfromXgPush", false);
        Utils.setSP(this, "click_into", false);
        // Reads back the flag just written, for logging only.
        boolean click_into = (Boolean) Utils.getSP(this, "click_into", false);
        LogUtil.d(TAG, "onDestroy_click_into==" + click_into);
        playcount = 1;
        clearView();

        playSessionid = -1;
        isActive = false;

        LogUtil.d(TAG, "onDestroy_zhixinglezheliqian");
        // Because hasPlay stays true, this block resets the shared statics on every destroy,
        // including the calibration flag isBiaoDing.
        if (hasPlay) {
            LogUtil.d(TAG, "onDestroy_hasPlay==" + hasPlay);
            // 只有在播放的情况下才对下面的值进行恢复初始化
            playType = 1;
            play_flag = true;
            isCanControl = false;
            isHavePBData = true;
            isFirstStartOpenGL = 0;
            isClosePlay = false;
            isFirstPBData = false;
            isBiaoDing = false;
        }
        // stopPlay runs after clearView, detaching views again and stopping the renderers and the
        // panel.
        stopPlay();
        mRotationObserver.stopObserver();
    }
    /**
     * Listens for connectivity changes with myNetReceiver; message 80 calls it.
     */
    public void registerBroadcast() {
        /** 注册接收者 */
        IntentFilter mFilter = new IntentFilter();
        //监听系统网络变化
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
    }
    public void unregisterBroadcast() {
        /** 取消接收者 */
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
            // The receiver is dropped after removal, so a second call does nothing.
            myNetReceiver = null;
        }
    }
    /**
     * Mobile-data prompt that back and outside taps cannot cancel: the liuliangok button's handler
     * is empty, and the cancle button finishes the activity.
     */
    private void liuliangDialog() {
        MyAlertDialog dialog = new MyAlertDialog(AcVideoPlayForVR.this).builder()
                .setTitle(getResources().getString(R.string.liuliangtitle))
                .setMsg(getResources().getString(R.string.liuliangmessage))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getResources().getString(R.string.liuliangok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }
    /** android的Configuration类有一个orientation字段，代表手机方向 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On every configuration change: re-read auto-rotate and request portrait while it is off,
        // then hide the bars in landscape (message 83) or show them in portrait (message 82) based
        // on the current orientation.
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        sFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
        if (sFlag != 1) {
            if (sFlag == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The orientation is read from the resources after super has applied newConfig.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d(TAG, "onConfigurationChanged heng");
            setfullScreen();
            screenState = false;
            mHandler.sendEmptyMessage(83);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.d(TAG, "onConfigurationChanged shu");
            canclefullScreen();
            screenState = true;
            mHandler.sendEmptyMessage(82);
            System.out.println("=======================shu");
        }
    }
    /**
     * 切换至全屏
     */
    public void setfullScreen() {
        // Hides the portrait bottom bar and resets showBottom so the next tap shows it again.
        rl_user_count_bottom.setVisibility(View.GONE);
        showBottom = true;
    }
    /**
     * 取消全屏
     */
    public void canclefullScreen() {

    }
    /**
     * Portrait: title and bottom bars visible and the landscape popup closed.
     */
    public void showView() {
        titleLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (playerPopwindow != null) {
            playerPopwindow.dissmiss();
        }
    }
    /**
     * Landscape: bars gone and the portrait popup and channel popup closed.
     */
    public void hideView() {
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (verTicalpopwindow != null) {
            verTicalpopwindow.dissmiss();
        }
        if (channelPopwindow != null) {
            channelPopwindow.dissmiss();
        }
    }
    /**
     * Applies paceStatus on every resume: 1 requests portrait and 2 landscape, each only when not
     * already requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        switch (paceStatus) {
            case 1:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 2:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Highlights the chosen slot, then counts taps: a second tap within 500 ms of the first
     * toggles between one window and the channel_multi grid, and the counter restarts after the
     * second tap. Taps at 0 and 300 ms toggle; taps at 0 and 800 ms only reset.
     */
    public void showChannel(int channel, int curentchannel) {

        for (int i = 0; i < 16; i++) {
            if (i == curentchannel) {
                layouts[i].setBackgroundResource(R.drawable.linebgpressed);

            } else {
                layouts[i].setBackgroundResource(R.drawable.linebg);
            }
        }

        System.out.println("chose channel===============" + channel);
        System.out.println("count = " + count + " firClick = " + firClick + " secClick = " + secClick + " channel_multi = " + channel_multi);
        count++;
        if (count == 1) {
            firClick = System.currentTimeMillis();
        } else if (count == 2) {
            secClick = System.currentTimeMillis();
            // Under 500 ms between the two taps counts as a double tap.
            if ((secClick - firClick) < 500) {
                System.out.println("channel_multi==============" + channel_multi);
                if (channel_multi == 1) {
                    return;
                } else {
                    if (clickplay) {
                        showOne(curChannel);
                        clickplay = false;
                        isFull = true;
                    } else {
                        isFull = false;
                        showAll(channel_multi);
                        clickplay = true;
                    }

                    System.out.println("双击----------------------》" + channel);
                }

            }
            count = 0;
            firClick = 0;
            secClick = 0;
        }

    }

    /**
     * Shows one window: the row is picked by channel range for the 4, 9 and 16 grids, the slot by
     * curWindow, and only surface curChannel stays visible. For a 16-way grid, channel 9 shows row
     * 3 because 7 < 9 ≤ 11.
     */
    public void showOne(int channel) {

        switch (channel_static) {
            case 1: {

                break;
            }
            case 4: {
                if (channel <= 1) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                } else {

                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                break;
            }
            case 9: {
                if (channel <= 2) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 5 && channel > 2) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 8 && channel > 5) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }
                break;
            }
            case 16: {
                if (channel <= 3) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 7 && channel > 3) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 11 && channel > 7) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 15 && channel > 11) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
        System.out.println("my channel============" + channel + " curWindow=======" + curWindow);

        // Only slot curWindow stays visible, with the selected background.
        for (int i = 0; i < 16; i++) {
            if (curWindow == i) {
                System.out.println("ii===================" + i);
                layouts[i].setVisibility(View.VISIBLE);
                layouts[i].setBackgroundResource(R.drawable.linebgpressed);
            } else {
                layouts[i].setVisibility(View.GONE);
                layouts[i].setBackgroundResource(R.drawable.linebg);
            }
        }

        // The surface list must hold at least channel_static surfaces.
        for (int i = 0; i < channel_static; i++) {

            if (devtype == 5) {
                if (i == curChannel) {
                    panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
                } else {
                    panoFrameSurfaces.get(i).setVisibility(View.GONE);
                }
            } else {
                if (i == curChannel) {
                    panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
                } else {
                    panoFrameSurfaces.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restores a grid: 1 and 4 have layouts, other sizes only change surface visibility. Every
     * surface up to channel_static becomes visible and the double-tap counter is reset.
     */
    public void showAll(int channel) {
        switch (channel) {
            case 1: {
                showOne();
                break;
            }

            case 4: {
                showFour();
                break;
            }

            default:
                break;
        }

        for (int i = 0; i < channel_static; i++) {
            if (devtype == 5) {
                panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
            } else {
                panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
            }
        }

        count = 0;
        firClick = 0;
        secClick = 0;
    }

    /**
     * Logs the action and consumes the down event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        int onDown_tag = e.getAction();
        LogUtil.d(TAG, "onDown_tag==" + onDown_tag);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtil.d(TAG, "ACTION_POINTER_DOWN");

                break;
        }
        return true;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    /**
     * Swipes change channels only in one-window mode (isFull). A leftward swipe longer than
     * FLING_MIN_DISTANCE (200 px) goes to the next channel and a rightward one to the previous,
     * stopping at either end. Down at x 600 and up at x 350 is 250 px left, so curChannel goes up
     * by one. Returns true outside isFull or at the ends, false otherwise.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean rs = true;
        if (isFull) {
            System.out.println("curChannel = " + curChannel + " curWindow = " + curWindow);
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                if (channel_static == 1) {
                    rs = true;
                    return rs;
                }
                // Already on the last channel, for example 3 in a 4-way grid.
                if (curChannel >= channel_static - 1) {
                    rs = true;
                    return rs;

                }
                curChannel++;

                trunLeft();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {

                System.out.println("curChannel===========right" + curChannel + "isFull=" + isFull);
                if (channel_static == 1) {
                    rs = true;
                    return rs;

                }
                if (curChannel <= 0) {
                    rs = true;
                    return rs;
                }
                curChannel--;
                trunRight();

            } else if (e1.getRawY() - e2.getRawY() > 200) {
            } else if (e2.getRawY() - e1.getRawY() > 200) {
            }
            // Every other case inside one-window mode, including short or vertical swipes, returns
            // false.
            rs = false;
        }
        return rs;


    }
    //当前滑动到最左端为面板回复到拖动之前的状态
    public void trunLeft() {
        // enableRefresh stays true until the swipe animation passes its midpoint.
        enableRefresh = true;
        LEFTRIGHTFLAG = true;
        System.out.println("curChannel===========left" + curChannel + "curWindow=" + curWindow);
        switch (channel_static) {
            case 1:

                break;
            // In the 2×2 grid the slot order is 0, 1, 4, 5, so moving forward steps curWindow 0→1,
            // 1→4 and 4→5; other grids keep curWindow.
            case 4:
                if (curWindow == 0) {
                    curWindow += 1;
                } else if (curWindow == 1) {
                    curWindow += 3;
                } else if (curWindow == 4) {
                    curWindow += 1;
                }
                break;
        }
        danhuamian(curChannel);

    }
    //当前滑动到最右端面板回复到拖动之前的状态
    public void trunRight() {
        enableRefresh = true;
        LEFTRIGHTFLAG = false;
        switch (channel_static) {
            case 1:
                break;
            // Backward in the 2×2 grid: 5→4, 4→1 and 1→0.
            case 4:
                if (curWindow == 1) {
                    curWindow -= 1;
                } else if (curWindow == 4) {
                    curWindow -= 3;
                } else if (curWindow == 5) {
                    curWindow -= 1;
                }
                break;
        }
        danhuamian(curChannel);

    }
    /**
     * Every registered view shares the touch handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return touch(v, event);
    }
    /**
     * Lazily obtains one tracker and feeds it every event, including those touch then ignores.
     */
    private void acquireVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /**
     * Recycles the tracker to the pool and drops the reference, so the next event obtains a new
     * one.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
	/*************************************************************************************************************************************************/
	// 触屏事件
	public boolean touch(View v, MotionEvent event) {
		// 处理滑动的速率
		acquireVelocityTracker(event);
		// Touch handler shared by the video cells, the talk button and the pan-tilt arrows. Events
		// reach the velocity tracker before the gate, but nothing else happens until play has set
		// isCanControl; returning false then lets the view's click listener run.
		final VelocityTracker verTracker = mVelocityTracker;
        LogUtil.d(TAG, "touch_isCanControl=="+isCanControl);
        if ((!isCanControl)) {
            return false;
        }
        else {
        	LogUtil.d(TAG, "neng chumo");
        	int touch_tag=event.getAction();
        	LogUtil.d(TAG, "touch_tag=="+touch_tag);
        	// ACTION_MASK strips the pointer index bits, so a second finger shows up as
        	// ACTION_POINTER_DOWN.
        	int gesture_tag=event.getAction()&MotionEvent.ACTION_MASK;
        	LogUtil.d(TAG, "gesture_tag==="+gesture_tag);
            switch (gesture_tag) {
                case MotionEvent.ACTION_DOWN:
                	// The release speed is later read for this first pointer only.
                	mPointerId = event.getPointerId(0);
                	x_down = event.getX();
                	y_down = event.getY();
                	mode = DRAG;
                    // PlayerHelp receives the press for all renderers before the per-view
                    // handling.
                    mPlayerHelp.downAction(event, panoFrameRenders);
                    switch (v.getId()) {
                    case R.id.waimian:
                    	LogUtil.d(TAG, "ontouch");
						break;
                    case R.id.heng01:
						LogUtil.d(TAG, "--------------R.id.heng01------------");
						// Pressing the round view stops auto-cruise so the drag that follows
						// controls the view.
						if (pano_type == 1) {
							panoFrameRenders.get(0).autoCruise(false);
						}
						mLastTime = mCurTime;
						mCurTime = System.currentTimeMillis();
						// a second tap within 500 ms toggles the frame layout
						if (mCurTime - mLastTime < 500) {
							mLastTime = 0L;
							mCurTime = 0L;
							// Two-way double tap hides or shows row 2 with slot 4.
							if (pano_type == 2) {
								LogUtil.d(TAG, "---------onClick---TWOFRAME-------");
								if(myLayout02.getVisibility() == View.VISIBLE){
									LogUtil.d(TAG, "---------onClick---VISIBLE-------");
									myLayout02.setVisibility(View.GONE);
									layouts[4].setVisibility(View.GONE);
								}
								else {
									myLayout02.setVisibility(View.VISIBLE);
									layouts[4].setVisibility(View.VISIBLE);
								}
								
							}
							else if (pano_type == 4) {
								
								LogUtil.d(TAG, "---------onClick---FOURFRAME-------");
								// Four-way double tap on slot 0 hides row 2 and slots 1, 4 and 5,
								// or restores the 2×2 layout.
								if(myLayout02.getVisibility() == View.VISIBLE){
									myLayout02.setVisibility(View.GONE);
									layouts[4].setVisibility(View.GONE);
									layouts[5].setVisibility(View.GONE);
									layouts[1].setVisibility(View.GONE);
								}
								else {
									showFour();
								}
								
							}
						}
						break;
                    case R.id.heng02:
						LogUtil.d(TAG, "--------------R.id.heng02------------");
						mLastTime = mCurTime;
						mCurTime = System.currentTimeMillis();
						if (mCurTime - mLastTime < 500) {
							mLastTime = 0L;
							mCurTime = 0L;
							if (pano_type == 4) {
								LogUtil.d(TAG, "---------onClick---FOURFRAME-------");
								// Four-way double tap on slot 1 hides the other three slots and
								// their surfaces, or restores them.
								if(myLayout02.getVisibility() == View.VISIBLE){
									myLayout02.setVisibility(View.GONE);
									layouts[4].setVisibility(View.GONE);
									layouts[5].setVisibility(View.GONE);
									layouts[0].setVisibility(View.GONE);
									panoFrameSurfaces.get(0).setVisibility(View.GONE);
									panoFrameSurfaces.get(2).setVisibility(View.GONE);
									panoFrameSurfaces.get(3).setVisibility(View.GONE);
								}
								else {
									showFour();
									panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(2).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(3).setVisibility(View.VISIBLE);
								}
								
								
							}

						}
						break;
                    case R.id.heng05:
						LogUtil.d(TAG, "--------------R.id.heng05------------");
						mLastTime = mCurTime;
						mCurTime = System.currentTimeMillis();
						if (mCurTime - mLastTime < 500) {
							mLastTime = 0L;
							mCurTime = 0L;
							// Two-way double tap on slot 4 hides row 1 with slot 0 and surface 0,
							// or brings back the two-way layout.
							if (pano_type == 2) {
								LogUtil.d(TAG, "---------onClick---TWOFRAME-------");
								if(myLayout01.getVisibility() == View.VISIBLE){
									LogUtil.d(TAG, "---------onClick---VISIBLE-------");
									myLayout01.setVisibility(View.GONE);
									layouts[0].setVisibility(View.GONE);
									panoFrameSurfaces.get(0).setVisibility(View.GONE);
								}
								else {
									LogUtil.d(TAG, "---------onClick---INVISIBLE-------");
									showTwo();
									panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
								}
								
							}
							else if (pano_type == 4) {
								// Four-way on slot 4: hide row 1, slots 0, 1 and 5 and surfaces 0,
								// 1 and 3, or restore them.
								if(myLayout01.getVisibility() == View.VISIBLE){
									LogUtil.d(TAG, "---------FOURFRAME---VISIBLE-------");
									myLayout01.setVisibility(View.GONE);
									layouts[0].setVisibility(View.GONE);
									layouts[1].setVisibility(View.GONE);
									layouts[5].setVisibility(View.GONE);
									panoFrameSurfaces.get(0).setVisibility(View.GONE);
									panoFrameSurfaces.get(3).setVisibility(View.GONE);
									panoFrameSurfaces.get(1).setVisibility(View.GONE);
								}
								else {
									LogUtil.d(TAG, "---------FOURFRAME---INVISIBLE-------");
									showFour();
									panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(3).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(1).setVisibility(View.VISIBLE);
								}
								
							}

						}
						break;
                    case R.id.heng06:
						LogUtil.d(TAG, "--------------R.id.heng06------------");
						mLastTime = mCurTime;
						mCurTime = System.currentTimeMillis();
						if (mCurTime - mLastTime < 500) {
							mLastTime = 0L;
							mCurTime = 0L;
							if (pano_type == 4) {
								// Four-way on slot 5: hide row 1, slots 0, 1 and 4 and surfaces 0,
								// 1 and 2, or restore them.
								if(myLayout01.getVisibility() == View.VISIBLE){
									LogUtil.d(TAG, "---------FOURFRAME---VISIBLE-------");
									myLayout01.setVisibility(View.GONE);
									layouts[0].setVisibility(View.GONE);
									layouts[1].setVisibility(View.GONE);
									layouts[4].setVisibility(View.GONE);
									panoFrameSurfaces.get(0).setVisibility(View.GONE);
									panoFrameSurfaces.get(2).setVisibility(View.GONE);
									panoFrameSurfaces.get(1).setVisibility(View.GONE);
								}
								else {
									LogUtil.d(TAG, "---------FOURFRAME---INVISIBLE-------");
									showFour();
									panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(2).setVisibility(View.VISIBLE);
									panoFrameSurfaces.get(1).setVisibility(View.VISIBLE);
								}
								
							}
						}
						break;
					case R.id.ll_player_talk:
						// Press to talk: flip talk on, show an animated dialog, and turn playback
						// audio off while talking, keeping its previous state in isAudio for the
						// release. Portrait is locked until release; without a running panel only
						// a toast is shown.
						if (mPadView.isRun() ) {
							isTalk=!(mPadView.getFoceTalk());
							Log.e("","isTalk = "+isTalk);
							isTalk = mPadView.setFoceTalk(isTalk);
							mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
							mRecordDialog.setContentView(R.layout.dialog_record);
							ImageView dialogImg = (ImageView) mRecordDialog
									.findViewById(R.id.record_dialog_img);
							dialogImg.setImageResource(R.anim.animation_talk);
							AnimationDrawable animationDrawable = (AnimationDrawable) dialogImg
									.getDrawable();
							animationDrawable.start();
							if (animationDrawable.isRunning()) {
								animationDrawable.stop();
							}
							animationDrawable.start();
							mRecordDialog.show();
							isAudio=mPadView.getFoceAudio();
							if (isAudio) {
								mPadView.setFoceAudio(!isAudio);	// 设置发声状态为静音
								setVodep();
							}
						} else {
							Toast.makeText(mContext, R.string.talk_fail, Toast.LENGTH_SHORT).show();
						}
						setTalkBack();
						isTalk=true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
						break;
					case R.id.ll_ptz_up:
						LogUtil.d(TAG,"camera==================cameraUp");
						ORIENTATION = 0;
						break;
					case R.id.ll_ptz_down:
						LogUtil.d(TAG, "ptz_down");
						LogUtil.d(TAG, "camera==================cameraDown");
						ORIENTATION = 1;
						rl_ptz_down.setBackgroundResource(R.drawable.camera_down_normal);
						break;
					case R.id.ll_ptz_left:
						System.out.println("camera==================cameraLeft");
						ORIENTATION = 2;
						break;
					case R.id.ll_ptz_right:
						System.out.println("camera==================cameraRight");
						ORIENTATION = 3;
						break;
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (v.getId() == R.id.ll_player_talk) {
						LogUtil.d(TAG, "move");
					}
					// Deltas are taken against the previous event, then the reference point moves
					// to this one.
					mDeltX = event.getX() - x_down;
					mDeltY = event.getY() - y_down;
					x_down = event.getX();
					y_down = event.getY();
					// Centre of the round view in raw screen coordinates: title height plus half
					// the round area height, and half its width. With a 120 px title and a 900 px
					// area the split is at y 570, so a move at raw y 400 counts as upper half.
					int midRoundYPosition = mBg_01_height + mBg_03_height / 2;
					int midRoundXPosition = mBg_03_width / 2;
					if (event.getRawY() < midRoundYPosition) {
						isRoundUpPart = true;
					} else {
						isRoundUpPart = false;
					}
					LogUtil.d(TAG, "isRoundUpPart" + isRoundUpPart);
					if (event.getRawX() < midRoundXPosition) {
						isRoundLeftPart = true;
					} else {
						isRoundLeftPart = false;
					}
					// Six-way split: title height plus 1.25 cells, compared with the view-local y.
					// With a 120 px title and 300 px cells it is 120 + 375 = 495.
					int midSixYPositon = (int) (mBg_01_height + mSix_heng01_height * 1.25);
					if (event.getY() < midSixYPositon) {
						isSixUpPart = true;
					} else {
						isSixUpPart = false;
					}
					LogUtil.d(TAG, "event.getPointerCount()==" + event.getPointerCount());
					LogUtil.d(TAG, "mDeltX===" + mDeltX);
					LogUtil.d(TAG, "mDeltY===" + mDeltY);
					// a movement of more than 5 px is a drag, not a click
					if (Math.abs(mDeltX) > 5.0F || Math.abs(mDeltY) > 5.0F) {
						isclick = false;
					}
					LogUtil.d(TAG, "isclickmove" + isclick);
					switch (v.getId()) {
					// Slot 0 drags renderer 0 with the mode code matching pano_type (1, 5, 2 or 4)
					// and code 10 for any other mode; round mode also passes the quadrant the
					// finger is in.
					case R.id.heng01:
						if (pano_type == 1) {
							LogUtil.d(TAG, "ROUNDFRAME");
							mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, isRoundUpPart, isRoundLeftPart, 1);
						}
						else if (pano_type == 5) {
							mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 5);
						}
						else if (pano_type == 2) {
							mPlayerHelp.moveAction(event, panoFrameRenders, 0, false, false, 2);
						}
						else if (pano_type == 4) {
							mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 4);
						}
						else {
							LogUtil.d(TAG, "ISNO_ROUND_TWO");
							mPlayerHelp.moveAction(event, panoFrameRenders, 0, false, false, 10);
						}
						break;
					case R.id.heng02:
						// Slot 1, slot 5 and the six cells drag renderers 1, 3 and 0 to 5 with
						// code 10.
						mPlayerHelp.moveAction(event, panoFrameRenders, 1, true, false, 10);
						break;
					case R.id.heng05:
						if (pano_type == 2) {
							LogUtil.d(TAG, "deltX_type2" + mDeltX);
							// Two-way drags move both halves by 0.15 of the x delta so they stay
							// in step; vertical movement is not applied. A 20 px move gives (int)
							// 3, and anything under 7 px truncates to 0.
							if (Math.abs(mDeltX) >= 2.0F || Math.abs(mDeltY) >= 2.0F) {
								LogUtil.d(TAG, "deltX_type2_jinru" + mDeltX);
								panoFrameRenders.get(0).moveXY((int) (mDeltX * 0.15), 0);
								panoFrameRenders.get(1).moveXY((int) (mDeltX * 0.15), 0);
							}
						}
						else if (pano_type == 4) {
							// In four-way, slot 4 pinches or drags renderer 2. Pinch scale is the
							// current spacing over the starting spacing and applies only outside
							// 0.95 to 1.05: 200 to 230 px gives 1.15 and is applied, 200 to 205 px
							// gives 1.025 and is skipped.
							if (mode == 2) {
								LogUtil.d(TAG, "zoom");
								float newDist = spacing(event);
								float scale = newDist / oldDist;
								if (scale >= 1.05 || scale <= 0.95) {
									LogUtil.d(TAG, "zoom_jinru");
									panoFrameRenders.get(2).scale(scale);
								}
							}
							else if (mode == 1 && (Math.abs(mDeltX) >= 2.0F || Math.abs(mDeltY) >= 2.0F)) {
								LogUtil.d(TAG, "pano_type==4");
								mPlayerHelp.moveAction(event, panoFrameRenders, 2, true, false, 4);
							}
						}
						LogUtil.d(TAG, "deltX" + mDeltX);
						LogUtil.d(TAG, "deltY===" + mDeltY);
						break;
					case R.id.heng06:
						mPlayerHelp.moveAction(event, panoFrameRenders, 3, true, false, 10);
						break;
					case R.id.six_heng01:
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 10);
						break;
					case R.id.six_heng02:
						mPlayerHelp.moveAction(event, panoFrameRenders, 1, true, false, 10);
						break;
					case R.id.six_heng03:
						mPlayerHelp.moveAction(event, panoFrameRenders, 2, true, false, 10);
						break;
					case R.id.six_heng04:
						// The fourth six-way cell pinches like slot 4 in four-way, and drags its
						// renderer by 0.8 of the move, reversed in the upper part: a 10 px move
						// gives -8 above the split and 8 below.
						if (mode == 2) {
							LogUtil.d(TAG, "zoom");
							float newDist = spacing(event);
							float scale = newDist / oldDist;
							if (scale >= 1.05 || scale <= 0.95) {
								LogUtil.d(TAG, "zoom_jinru");
								panoFrameRenders.get(3).scale(scale);
							}
						}
						else if (mode == 1 && (Math.abs(mDeltX) >= 2.0F || Math.abs(mDeltY) >= 2.0F)) {
							if (isSixUpPart) {
								panoFrameRenders.get(3).moveXY(-(int) (mDeltX * 0.8), -(int) (mDeltY * 0.8));
							} else {
								panoFrameRenders.get(3).moveXY((int) (mDeltX * 0.8), (int) (mDeltY * 0.8));
							}
						}
						break;
					case R.id.six_heng05:
						mPlayerHelp.moveAction(event, panoFrameRenders, 4, true, false, 10);
						break;
					case R.id.six_heng06:
						mPlayerHelp.moveAction(event, panoFrameRenders, 5, true, false, 10);
						break;
					default:
						break;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:	// 第二根手指按下屏幕
					// A second finger switches to zoom and records the starting spacing, angle and
					// midpoint.
					mode = 2;
					oldDist = spacing(event);
					oldRotation = rotation(event);
					midPoint(mid, event);
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.ll_player_talk:
						// Release to talk: flip talk off, close the dialog, turn audio back on if
						// it was on at press time, and hand orientation back to the sensor.
						if (mPadView.isRun()) {
							isTalk = !(mPadView.getFoceTalk());
							Log.e("", "isTalk = " + isTalk);
							isTalk = mPadView.setFoceTalk(isTalk);
							if (mRecordDialog != null) {
								mRecordDialog.cancel();
							}
							if (isAudio) {
								mPadView.setFoceAudio(true);
								setVodep();
							}
						} else {
							Toast.makeText(mContext, R.string.talk_fail, Toast.LENGTH_SHORT).show();
						}
						setTalkBack();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						break;
					default:
						break;
					}
					// fall through: the release handling is shared with ACTION_POINTER_UP
				case MotionEvent.ACTION_POINTER_UP:
					// Both release kinds arrive here: touch mode returns to NONE and the release
					// speed is measured.
					mode = NONE;
					// Units of 30 make velocities pixels per 30 ms: a finger moving 2 px per ms
					// reads 60, and flingMoveX becomes 6 when 60 beats the minimum fling speed.
					verTracker.computeCurrentVelocity(30, mMaxVelocity);
					float velocityX = verTracker.getXVelocity(mPointerId);
					float velocityY = verTracker.getYVelocity(mPointerId);
					
					LogUtil.d(TAG,  "the x velocity is" + velocityX);
					LogUtil.d(TAG,  "the y velocity is" + velocityY);
					
					// Either axis exceeding the minimum is enough, but only the x speed sets the
					// fling distance.
					if (Math.abs(velocityY) > mMinimumFlingVelocity
							|| Math.abs(velocityX) > mMinimumFlingVelocity) {
						flingMoveX = (int) Math.abs(velocityX * 0.1);
					}
					// The tracker is recycled on every release, including a second finger lifting,
					// so the next event starts a fresh one.
					releaseVelocityTracker();
					event.getX();
					event.getY();
					LogUtil.d(TAG, "isclick_up"+isclick);
					 // Only devtype 1 handles arrow releases and the pan-tilt overlay toggle here.
					 if (devtype == 1) {
					 switch (v.getId()) {
					 case R.id.ll_ptz_up:
						 System.out.println("camera==================cameraStop");
						 ORIENTATION = 4;
					 break;
					 case R.id.ll_ptz_down:
						 LogUtil.d(TAG, "down_ptz==");
						 System.out.println("camera==================cameraStop");
						 ORIENTATION = 4;
						 rl_ptz_down.setBackgroundResource(R.drawable.camera_down_normal);
					 break;
					 case R.id.ll_ptz_left:
						 System.out.println("camera==================cameraStop");
						 ORIENTATION = 4;
						 break;
						 case R.id.ll_ptz_right:
							 System.out.println("camera==================cameraStop");
							 ORIENTATION = 4;
						 break;
					 default:
							 // A tap elsewhere toggles the pan-tilt overlay and the bottom bar.
							 if (isShowIPC) {
								 LogUtil.d(TAG , "isShow_type1==" + isShowIPC);
								 isShowIPC = false;
								 ll_qingxidu.setVisibility(View.INVISIBLE);
								 rl_user_count_bottom.setVisibility(View.INVISIBLE);
								 rl_contorl_bg.setVisibility(View.GONE);
							 } else {
							 LogUtil.d(TAG , "isShowelse_type1==" + isShowIPC);
								 isShowIPC = true;
								 rl_user_count_bottom.setVisibility(View.VISIBLE);
								 rl_contorl_bg.setVisibility(View.VISIBLE);
								iv_ptzcontrol.setVisibility(View.VISIBLE);
								 rl_ptz_bg.setVisibility(View.VISIBLE);
							 }
						break;
					 }
					 }
					// Talk-button releases in live mode never count as video taps.
					if (v.getId() == R.id.ll_player_talk&&playType==1) {
						LogUtil.d(TAG,"ll_player_talk");
						if (talk_flag) {
							mHandler.sendEmptyMessageDelayed(161, 200);
						}
					} else {
						LogUtil.d(TAG, "isCanControl=="+isCanControl);
						// A tap is a release with no move over 5 px, while touch is enabled and
						// play_flag holds. It flips auto-cruise, applied to renderer 0 in round
						// mode, and toggles the overlay.
						if (isclick && isCanControl && play_flag) {
								LogUtil.d(TAG,"dianji");
								LogUtil.d(TAG, "isAutoCruise=="+isAutoCruise);
								if (isAutoCruise) {
									isAutoCruise = false;
									if (pano_type == 1) {
										panoFrameRenders.get(0).autoCruise(false);
									}
								}
								else {
									isAutoCruise = true;
									if (pano_type == 1) {
										panoFrameRenders.get(0).autoCruise(true);
									}
								}
								frameShowOnClick();
						} else {
							LogUtil.d(TAG,"bushidianji");
							// A drag release hands the speed to PlayerHelp for the renderer under
							// the finger, using the same index mapping as the move handling.
							switch (v.getId()) {
							case R.id.heng01:
								if (pano_type == 1) {
									LogUtil.d(TAG,"bushidianji_upAction");
									mPlayerHelp.upAction(panoFrameRenders, 0, velocityX, velocityY, isRoundUpPart);
								}
								else {
									mPlayerHelp.upAction(panoFrameRenders, 0, velocityX, velocityY, isRoundUpPart);
								}
								break;
							case R.id.heng02:	
								if (pano_type == 4) {
									mPlayerHelp.upAction(panoFrameRenders, 1, velocityX, velocityY, isRoundUpPart);
								}	
								break;
							case R.id.heng05:
								if(pano_type == 2)
								{
									// Two-way release uses the two-argument form with renderer 1
									// and no speed.
									mPlayerHelp.upAction(panoFrameRenders, 1);
								}
								else if (pano_type == 4) {
									mPlayerHelp.upAction(panoFrameRenders, 2, velocityX, velocityY, isRoundUpPart);
								}
								break;
							case R.id.heng06:									
								mPlayerHelp.upAction(panoFrameRenders, 3, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng01:
								mPlayerHelp.upAction(panoFrameRenders, 0, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng02:
								mPlayerHelp.upAction(panoFrameRenders, 1, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng03:
								mPlayerHelp.upAction(panoFrameRenders, 2, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng04:
								mPlayerHelp.upAction(panoFrameRenders, 3, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng05:
								mPlayerHelp.upAction(panoFrameRenders, 4, velocityX, velocityY, isRoundUpPart);
								break;
							case R.id.six_heng06:
								mPlayerHelp.upAction(panoFrameRenders, 5, velocityX, velocityY, isRoundUpPart);
								break;
							default:
								break;
							}
						}
						// Reset for the next gesture after any release that is not a live-mode
						// talk release.
						isclick = true;
					}
					break;
				default:
					break;
			}
			// Consumes the event, so the view's own click handling does not run once touch is
			// enabled.
			return true;
        }
	}	

    private void startFling()
    {
        countFling = 0;
        stopFling();
        mFlingTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(164);
            }
        };
        mFlingTimer = new Timer();
        mFlingTimer.schedule(mFlingTask, 0, 10);
    }

    /**
     * Cancels the task and the timer and drops both, so calling it when no fling runs does
     * nothing.
     */
    private void stopFling() {
        if (mFlingTask != null) {
            mFlingTask.cancel();
            mFlingTask = null;
        }
        if (mFlingTimer != null) {
            LogUtil.d(TAG, "stopPBTimer");
            mFlingTimer.cancel();
            mFlingTimer.purge();
            mFlingTimer = null;
        }
    }

    // 两指之间的距离
    public static float spacing(MotionEvent event) {
        // Distance between the first two pointers, or 0 with fewer than two. Pointers at (0, 0)
        // and (30, 40) give 50.
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * RotateAnimation callback: clears enableRefresh once the swipe animation passes its midpoint.
     */
    @Override
    public void interpolatedTime(float interpolatedTime) {
        if (enableRefresh && interpolatedTime > 0.5f) {
            enableRefresh = false;
        }
    }

    /**
     * Midpoint of the first two pointers; needs at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180. Pointers 0 at
     * (0, 0) and 1 at (10, 10) give atan2(-10, -10), which is -135.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @SuppressLint("NewApi")
    private void flushLayout() {
        System.out.println("curChannel==============flush" + curChannel
                + " curWindow=" + curWindow);
    }

    /**
     * Swipe target view: the same row choice as showOne(int) for 4, 9 and 16 grids, then only slot
     * curWindow and surface curChannel stay visible, and a RotateAnimation centred on the slot
     * runs with the inverse of LEFTRIGHTFLAG as its direction argument. In a 4-way grid, channel 2
     * shows row 2.
     */
    @SuppressLint("NewApi")
    public void danhuamian(int channel) {
        switch (channel_static) {
            case 4:
                if (channel <= 1) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                } else {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (channel <= 2) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 5 && channel > 2) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 8 && channel > 5) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }

                break;
            case 16:
                if (channel <= 3) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 7 && channel > 3) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 11 && channel > 7) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 15 && channel > 11) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
        System.out.println("my channel============" + curChannel
                + " curWindow=======" + curWindow);
        for (int ii = 0; ii < layouts.length; ii++) {
            if (curWindow == ii) {
                System.out.println("curWindow ii===================" + ii);
                layouts[ii].setVisibility(View.VISIBLE);
                layouts[ii]
                        .setBackgroundResource(R.drawable.linebgpressed);
            } else {
                layouts[ii].setVisibility(View.GONE);
                layouts[ii].setBackgroundResource(R.drawable.linebg);
            }
        }
        // The surface list must hold at least channel_static surfaces.
        for (int chn = 0; chn < channel_static; chn++) {
            if (chn == curChannel) {
                panoFrameSurfaces.get(chn).setVisibility(View.VISIBLE);
            } else {
                panoFrameSurfaces.get(chn).setVisibility(View.GONE);
            }

        }
        // setFillAfter keeps the slot in the animation's final state, and the listener lets
        // interpolatedTime clear enableRefresh.
        if (LEFTRIGHTFLAG) {
            {
                float centerX = layouts[curWindow].getWidth() / 2f;
                float centerY = layouts[curWindow].getHeight() / 2f;
                RotateAnimation rotateAnim = new RotateAnimation(centerX,
                        centerY, false);
                if (rotateAnim != null) {
                    rotateAnim.setInterpolatedTimeListener(this);
                    rotateAnim.setFillAfter(true);
                    layouts[curWindow].startAnimation(rotateAnim);
                }
            }

        } else {
            {
                float centerX = layouts[curWindow].getWidth() / 2f;
                float centerY = layouts[curWindow].getHeight() / 2f;
                RotateAnimation rotateAnim = new RotateAnimation(centerX,
                        centerY, true);
                if (rotateAnim != null) {
                    rotateAnim.setInterpolatedTimeListener(this);
                    rotateAnim.setFillAfter(true);
                    layouts[curWindow].startAnimation(rotateAnim);
                }
            }

        }
        System.out.println("my channel============of:" + curChannel
                + " curWindow=======" + curWindow);
    }

    private void closePanoSurfaces(int count_all_panos) {
        for (int chn = 0; chn < count_all_panos; chn++) {
            panoFrameSurfaces.get(chn).setVisibility(View.GONE);
        }
    }

    /**
     * 播放声音
     */
    private void controlVoice() {

        {
            if (voice_flag == true) {
                voice_flag = false;
                LogUtil.d(TAG, "voice_flag===有声音" + voice_flag);
                iv_player_sound
                        .setImageResource(R.drawable.voice_normal);
                LogUtil.d(TAG, "playSessionid_open==" + playSessionid);

            }

        }

    }

    public String getEndDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String date = sdf.format(new java.util.Date());
        LogUtil.d(TAG, "end date==================" + date);
        return date;
    }

    /**
     * Same time one day earlier, formatted like sdf; Calendar moves to the previous month when the
     * day goes below 1.
     */
    public String getStartDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

        String start = sdf.format(calendar.getTime());
        LogUtil.d(TAG, "start==" + start);
        return start;
    }

    /**
     * 2 to the power life − 1: life 1 gives 1, 4 gives 8, and 0 gives 0 because 0.5 truncates.
     */
    public int getMask(int life) {
        return (int) Math.pow(2, (life - 1));
    }

    /**
     * Joins year, month and day with hyphens, giving month and day a leading zero below 10.
     */
    public String getDate(int year, int month, int day) {
        String startMonth = month + "";
        String startDay = day + "";
        if (month < 10) {

            startMonth = "0" + month;
        }
        if (day < 10) {
            startDay = "0" + day;
        }
        String startdate = year + "-" + startMonth + "-" + startDay;

        return startdate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult isFromShow==" + isFromShow);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart isFromShow==" + isFromShow);
        LogUtil.d(TAG, "mIsFormDevSetting==" + mIsFormDevSetting);
    }

    /**
     * On stop: put the sound icon back to voice_stop with voice_flag true, save the mode for this
     * device, and clear the mode flags.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isShowDialog = false;
        LogUtil.d(TAG, "voice_flag_onstop==" + voice_flag);
        if (voice_flag == false) {
            voice_flag = true;
            iv_player_sound.setImageResource(R.drawable.voice_stop);
        }
        Utils.setSP(AcVideoPlayForVR.this, gid + "pano_type", pano_type);
        isRound = false;
        isCylinder = false;
        isSquare = false;
        isFour = false;
        isTwo = false;
        isSix = false;
    }

    /**
     * GL start callback. When isFirstStartOpenGL is 1 it queues the reconnect message after 2 s;
     * the rest only logs.
     */
    @Override
    public void startOpenGl() {
        LogUtil.d(TAG, "startOpenGl isFirstStartOpenGL==" + isFirstStartOpenGL);
        if (isFirstStartOpenGL == 1) {
            LogUtil.d(TAG, "isFirstStartOpenGL == 1");
            mHandler.sendEmptyMessageDelayed(LOW_TO_HIGH, 2000);
        }
        LogUtil.d(TAG, "playType==" + playType + "  mIsFormDevSetting=="
                + mIsFormDevSetting + " isFirstStartOpenGL==" + isFirstStartOpenGL);

        if (playType != 2) {
            if (isClosePlay) {
                if (isFirstStartOpenGL == 1) {
                    if (devtype == 5) {
                    LogUtil.d(TAG,"ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL=="+isFirstStartOpenGL);
                    LogUtil.d(TAG, "pano_type==" + pano_type);
                    }
                }
            } else {
                if (isFirstStartOpenGL == 1) {
                    if (devtype == 5) {
                LogUtil.d(TAG,"ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL=="+isFirstStartOpenGL);

                    }

                }
            }
        }
        LogUtil.d(TAG, "startOpenGl_devtype==" + devtype);
        if (isFromSetting == true) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key does the same as the back button: stop playback, restore
        // the 2592 × 1944 decode limit, reset the shared statics and finish; the event still goes
        // to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (hasPlay) {
                stopPlay();
            }
            // 重置解码最大宽高
            FFmpegDecoder.DECODE_MAX_WIDTH = 2592;
            FFmpegDecoder.DECODE_MAX_HEIGHT = 1944;
            playType = 1;
            play_flag = true;
            isCanControl = false;
            isHavePBData = true;
            finish();

            LogUtil.d(TAG, "stopRecord");

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the help popup on parent and shows it one second later through message 0; the width
     * and height read here are only logged. Closing it raises and commits the first-run counter.
     */
    public void show_user_help(View parent, int flag) {
        helpPopWindow = new HelpPopWindow(AcVideoPlayForVR.this,
                parent, flag, new HelpInterface() {
            @Override
            public void dissmissWindow() {
                helpPopWindow.dissmiss();
                SharedPreferences.Editor ed = firstTimeVr.edit();
                ++firsttimecountVr;
                ed.putInt("firsttimecountVr", firsttimecountVr);
                ed.commit();
            }
        });
        int width = parent.getWidth();
        int height = parent.getHeight();
        LogUtil.d(TAG, "helpPopWindow,width==" + width + "height==" + height);
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * A tap on the video toggles the overlay for the device type and play mode. Showing queues the
     * auto-hide (message 170) after 4 s and hiding removes it; the mount picks which strip
     * appears.
     */
    private void frameShowOnClick()
    {
        switch (devtype) {
            // devtype 1 toggles the playback bar and control area, and only outside live mode.
            case 1:
                if (playType != 1) {
                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);
                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                    rl_contorl_bg.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                    rl_contorl_bg.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                }
                break;

            case 5:
                // Live mode: bottom bar plus the strip for the current mount; playback mode uses
                // the playback bar and the back-to-live button instead.
                if (playType == 1) {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type1==" + isShow);
                        isShow = false;
                        ll_qingxidu.setVisibility(View.GONE);
                        rl_user_count_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type1==" + isShow);
                        isShow = true;
                        rl_user_count_bottom.setVisibility(View.VISIBLE);
                        if (isTop) {
                  ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall
                        .setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                } else {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);
                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                        tv_playlive.setVisibility(View.VISIBLE);
                        if (isTop) {
                            ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall.setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }

                }
                break;
            // devtype 6 follows the same rules as devtype 5.
            case 6:
                if (playType == 1) {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type1==" + isShow);
                        isShow = false;
                        ll_qingxidu.setVisibility(View.GONE);
                        rl_user_count_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type1==" + isShow);
                        isShow = true;
                        rl_user_count_bottom.setVisibility(View.VISIBLE);
                        if (isTop) {
                  ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall
                        .setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                } else {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);

                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                        tv_playlive.setVisibility(View.VISIBLE);
                        if (isTop) {
                            ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall.setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hides every overlay part and cancels the pending auto-hide; message 22, which
     * controlStateChange queues 2 s after each mode change, calls it.
     */
    private void frameDismiss()
    {
        LogUtil.d(TAG, "frameDismiss");
        mHandler.removeMessages(170);
        isShow = false;
        ll_qingxidu.setVisibility(View.GONE);
        rl_user_count_bottom.setVisibility(View.GONE);
        ll_huamianchange_top.setVisibility(View.GONE);
        ll_huamianchange_wall.setVisibility(View.GONE);
        rl_play_live_bottom.setVisibility(View.GONE);
        rl_contorl_bg.setVisibility(View.GONE);
        tv_playlive.setVisibility(View.GONE);
    }

    /**
     * Shows the strip for the current mount and makes the other invisible, then restarts the 4 s
     * auto-hide.
     */
    private void frameShowOnMode()
    {
        if (isTop) {
            isShow = true;
            ll_huamianchange_top.setVisibility(View.VISIBLE);
            ll_huamianchange_wall.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(170);
            mHandler.sendEmptyMessageDelayed(170, 4000);
        } else {
            isShow = true;
            ll_huamianchange_wall.setVisibility(View.VISIBLE);
            ll_huamianchange_top.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(170);
            mHandler.sendEmptyMessageDelayed(170, 4000);
        }
    }
    /**
     * Syncs mode buttons, mode flags and grid layout with panoType: 1, 3 and 5 use the one-window
     * grid, 2 two-way, 4 the 2×2 grid, and 6 swaps in the six-way strip; 7 and 8 only move the
     * selection among iv_wa_original, iv_wa_square and iv_wa_fanzhuan. Every call queues
     * FRAME_DISMISS 2 s later.
     */
    private void controlStateChange(int panoType) {
        LogUtil.d(TAG, "controlStateChange_panotype==" + panoType);
        switch (panoType) {
            case 1:
                LogUtil.d(TAG, "ROUNDFRAME");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = true;
                isTwo = false;
                isFour = false;
                isSix = false;
                isFanzhuan = false;
                iv_pano_six_round.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                // 原图、翻转、正方形
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 2:
                Log.i(TAG, "全景日志跟踪   ---> UI布局显隐控制 controlStateChange ==> TWOFRAME");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = false;
                isTwo = true;
                isFour = false;
                isSix = false;
                iv_pano_six_two.setSelected(true);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showTwo();
                break;
            case 3:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = true;
                isRound = false;
                isTwo = false;
                isFour = false;
                isSix = false;
                iv_pano_six_cylinder.setSelected(true);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showOne();
                break;
            case 4:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = false;
                isTwo = false;
                isFour = true;
                isSix = false;
                iv_pano_six_four.setSelected(true);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showFour();
                break;
            case 5:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = true;
                isTwo = false;
                isFour = false;
                isSix = false;
                isFanzhuan = false;
                iv_pano_six_round.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 6:
                pano_six.setVisibility(View.VISIBLE);
                pano_six_except.setVisibility(View.GONE);
                isCylinder = false;
                isRound = false;
                isTwo = false;
                isFour = false;
                isSix = true;
                iv_pano_six_six.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                break;

            case 7:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "SQUARE");
                isSquare = true;
                isFanzhuan = false;
                isOriginal = false;
                iv_wa_square.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_original.setSelected(false);
                break;

            case 8:
                LogUtil.d(TAG, "OVERTURN");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isSquare = false;
                isFanzhuan = true;
                isOriginal = false;
                iv_wa_square.setSelected(false);
                iv_wa_fanzhuan.setSelected(true);
                iv_wa_original.setSelected(false);
                break;

            default:
                break;

        }

        mHandler.sendEmptyMessageDelayed(FRAME_DISMISS, 2000L);
    }



    /**
     * Stops and releases the setting channel once; later calls find null and do nothing.
     */
    private void stop() {
        Log.i(TAG, "stop SettingChannel " );
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    /**
     * Loads the device at porition and sets up the panel: channel count from the device (at least
     * 1), device name, then either stops a panel that is already running or starts every channel.
     * Focus goes to view 0 at the end.
     */
    private void setintn() {
        mDeviceMgr = EyeDeviceManager.getInstance();
        // 设备LIST
        mDevices = mDeviceMgr.findAllAtList();
        porition = getIntent().getIntExtra("position", 0);
        // porition must be a valid index into the device list.
        info = mDevices.get(porition);
        Log.i(TAG, "播放的UID" + info.getGid() + " 画面nChan=" + nChan);
        // 初始化面版数据
        mPadView.setChannelMax(1);
        // The channel count sent to the panel is set three times; the last call comes after the 0
        // → 1 raise, so the panel ends with at least 1.
        nChan = info.getChanTotal();
        Log.i(TAG, "播放的UID" + info.getGid() + " 画面nChan=" + nChan);
        // 初始化面版数据
        mPadView.setChannelMax(nChan);
        if (nChan == 0) {
            nChan = 1;
        }
        // 是否为运行中 , true: 已经连接需要停止 , 否则执行播放
        boolean isRun = mPadView.isRun();
        // 最大画面
        mPadView.setChannelMax(nChan);
        // 计算首画面
        int firstIndex = mPadView.getViewFirstIndex();

        Log.i(TAG, "firstIndex=" + firstIndex);
        mPadView.setDevName(info.getDeviceName());
        // A running panel is only stopped here, and no channel is started in that case.
        if ( isRun) {
            mPadView.stopPlay();
        } else {
            Log.i(TAG, "setintn() ==>  nChan=" + nChan);
            // Otherwise each channel from 0 to nChan − 1 is started on the panel.
            for (int k = 0; k < nChan; k++) {
                mPadView.playByChannel(info.getDeviceName(), k);
            }
        }
        // 视频显示模式
        mPadView.setFoceView(0);


    }

    /**
     * Opens the calibration connection with the device's p2p id and credentials on one channel;
     * results come back through MyGlnkSettingDataSource.
     */
    private void startConnect() {
        int nchannel = 1;
        SettingDataSource = new MyGlnkSettingDataSource();
        SettingChannel = new GlnkChannel(SettingDataSource);

        Log.i(TAG, "startConnect ==> p2pid = " + info.getP2pid() + " user = "
                + info.getUser());
        SettingChannel.setMetaData(info.getP2pid(), info.getUser(),
                info.getPassword(), nchannel, 3, 0);

        SettingChannel.setModeChangeable(true);
        SettingChannel.start();

    }

    /**
     * Serialises a command with no payload and sends it on the setting channel; it does nothing
     * when the channel is not open, and a failure is caught and ignored.
     */
    private void sendQueryReq(int cmd) {

        if (SettingChannel != null) {
            try {
                TransParantData data_struct = new TransParantData(cmd, null, 1);
                byte[] tt = data_struct.serialize();
                int ret = SettingChannel.sendManuData(tt);
                Log.i("March", "sendManuData " + ret);

            } catch (Exception e) {
            }
        }

    }


    /**
     * When the focused stream runs, reloads the device and refreshes the play, talk and sound
     * icons on the handler's thread; the sound icon is then set to selected whatever setVodep
     * chose.
     */
    @Override
    public void onFoceViewInfo(SourceIdent indet) {
        GLog.I(TAG, "mPadView.isFoceVideoRun()=" + mPadView.isFoceVideoRun());
        if (mPadView.isFoceVideoRun()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPadView.getFocusePlayIndet();
                    mDeviceMgr = EyeDeviceManager.getInstance();
                    // 设备LIST
                    mDevices = mDeviceMgr.findAllAtList();
                    info = mDevices.get(porition);
                    mDevices.indexOf(info);
                    setconnect();
                    setTalkBack();
                    setVodep();
                    iv_player_sound.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.set_icon_yinping_selected));

                }
            });
        }
    }

    @Override
    public void onStopSource(SourceIdent indet) {

    }
    @Override
    public void onReConnect(SourceIdent indet) {

    }
    @Override
    public void onButtonStatue(boolean isV, boolean isTalking, int talkImageVisibility,boolean isSnap) {

    }
    @Override
    public void onRecordFail() {
    }


    @Override
    public void notifyUpChannelNum(SourceIdent indet) {
    }

    @Override
    public void onTalkRespone(SourceIdent indet, boolean result) {

    }

    @Override
    public void onSetViewNums(int num) {
    }

    @Override
    public void onVODstreamOut() {
        // Restores audio after a stream switch when it was on before the switch.
        if(PreAudioFlag){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPadView.setFoceAudio(PreAudioFlag);
                }
            });
        }
    }
    /**
     * Starts the calibration connection through message 109, and only for devices whose ability
     * flag is false.
     */
    @Override
    public void onIsNewSDK() {
        Log.i(TAG, "onIsNewSDK()");

        if(!info.getAbilityFlag()){
            mHandler.sendEmptyMessage(109);
        }
    }
    @Override
    public void onSigleClick() {
    }

    /**
     * Rewinds the buffer so the GL view reads it from the start, then redraws. excuteCounts is at
     * least 1 after the increment, so every buffer is rewound.
     */
    @Override
    public void getRgbBuffer(ByteBuffer rgbBuffer) {
        excuteCounts++;
        if (rgbBuffer.position() != 0) {
            rgbBuffer.rewind();
        }
        if (excuteCounts >= 1) {
            rgbBuffer.rewind();
        }
        gl2jniView.ReDraw(1, 1, rgbBuffer);
    }

    /**
     * Watches the system auto-rotate switch: off requests portrait, on allows every sensor
     * orientation. onVideoComming starts it and onDestroy stops it.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        // 屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sFlag = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
            // A reading of 0 (off) locks portrait; any other value hands orientation to the full
            // sensor.
            if (sFlag == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }

        /**
         * Observes only the auto-rotate URI, without descendants.
         */
        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        /**
         * 停止屏幕旋转监听
         */
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

}
