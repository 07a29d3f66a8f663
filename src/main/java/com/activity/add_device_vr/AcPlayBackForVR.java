/*
 * Plays back recorded video from a panoramic camera and lets the user look around inside the
 * picture. onCreate reads the device id and credentials from the intent and builds the GL view and
 * widgets. initSearch then opens a search channel whose callbacks gather RecordFile batches into
 * recordVector and report through mHandle, which starts the first file with PlayRecord. Once
 * OpenGL starts, a second setting channel asks the device for calibration values, and the reply
 * feeds setupPanoInfo and play(), which build one GL surface and renderer per view for the chosen
 * pano_type. Frames reach the renderers through getRgbBuffer, touches move them through touch(),
 * and the scale panel seeks through onValueChangeEnd.
 */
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
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.Toast;
import com.daldazo.cloudviews.R;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.util.MyProgressDialog;
import org.json.JSONObject;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import com.android.codec.avc.FFmpegDecoder;
import com.util.GLog;
import android.view.ViewTreeObserver;
import com.talretix.lynknpro.listern.PTZControlListner;
import com.talretix.lynknpro.devmanage.ChannelInterface;
import com.talretix.lynknpro.devmanage.LandPlayerInterface;
import android.annotation.SuppressLint;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.KeyEvent;
import com.talretix.lynknpro.devmanage.HelpInterface;
import java.util.Date;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.activity.AcPlayBack2;
import com.velraria.SourceIdent;
import com.file.FileValues;
import com.ui.MyDialog2;
import java.nio.ByteBuffer;
import java.util.Locale;
import android.content.ContentResolver;
import android.database.ContentObserver;
import com.renvatec.TransParantData;

/**
 * Playback screen for VR devices. It acts as the click, touch, gesture and scale-panel listener
 * for its own views, so the view id decides how each event is handled.
 *
 * Playback screen for panoramic devices. Several fields are static, so they outlive this activity
 * and are shared with other code. The exit paths reset them before finishing so the next screen
 * starts from live view.
 *
 * Playback screen that draws decoded video on one or more GL panorama surfaces. The renderer list,
 * the current pano_type and lock are static, so every instance shares them. play() tears them down
 * and rebuilds them while holding lock.
 *
 * Playback screen for panoramic video. It routes touches on the split-screen views to the
 * renderers in panoFrameRenders, whose indices match the heng/six_heng views.
 */
public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {

    /**
     * Selects the display and control branches across the class: 5 offers the round, two,
     * cylinder, four, six, square and overturn modes; 6 offers modes 5, 7 and 8 with fixed lens
     * values in setupPanoInfo; 1 leaves the PTZ views present but INVISIBLE. Any other value
     * builds one plain surface per channel in play().
     */
    private static int devtype = 5;// 设备类型
    public static EyeDeviceInfo info;  //当前所打开的设备信息


    /**
     * Message codes for mHandler. LOW_TO_HIGH opens or retries the setting channel,
     * CHECK_IS_NEWDEV sends the calibration query, FRAME_DISMISS hides the overlay bars and
     * USER_COUNT_OVER shows a toast. ZOOM_IN has the same value as the literal case 23 in
     * mHandler.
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
     * Reallocated to length channels by playFirstRound and play(), and indexed by curChannel in
     * the heng07 and heng08 clicks, so curChannel has to stay below channels there.
     */
    public static int[] sessionid;
    /**
     * Number of cells picked in the channel popup. showChannel returns before toggling the single
     * view when this is 1, and a double tap restores the grid through showAll with this value.
     */
    public static int channel_multi;
    /**
     * Channel count of the device. It decides which row showOne(int) and danhuamian reveal, bounds
     * the channel index in onFling, and makes the multi-picture button visible when above 1.
     */
    public static int channel_static = 1;// VR
    // 通道
    public static boolean play_flag = true;//操作暂停播放按钮

    /**
     * Guards playFirstRound so its setup runs once per activity instance, however many calibration
     * replies arrive.
     */
    private boolean isInitPlayActivity=false;   //该界面相关的状态变量

    private boolean isFirstEnter = true;

    private LinearLayout myLayout01;  //该界面相对UI
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;
    private RelativeLayout rl_pb_parent01;
    private LinearLayout settingLayout;
    private TextView voiceTextview;
    /**
     * Message 79 writes the formatted record time into this view.
     */
    private TextView recordTextView;/*录像时间显示的框*/
    private LinearLayout titleLayout;
    private ImageView voiceImageView;
    private int[] voiceFlag;


    /**
     * Calibration values read from the device reply in message 20 (hc and wc here, param1 to
     * param4 below). setupPanoInfo passes them to mPanoVertex.setPanoInfo for every device type
     * except 6.
     */
    private static float wc;
    private static float hc;

    //<<<----VR 视频参数，VR视频窗口的宽高、半径
    private static double param1;
    private static double param2;
    private static double param3;
    private static double param4;

    /**
     * Turns down, move and up events into renderer movement; touch() hands it the whole renderer
     * list together with the index of the touched cell.
     */
    private PlayerHelp mPlayerHelp;
    /**
     * Static so the GL view outlives the activity; getRgbBuffer passes every frame to its ReDraw,
     * and its start listener is this activity's startOpenGl.
     */
    public static GL2JNIViewPlayBack gl2jniView = null;
    /**
     * Index i pairs with panoFrameSurfaces index i. Both lists are cleared and rebuilt each time
     * play() changes mode, so any index held across a mode change points at a new renderer.
     */
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();
    /**
     * Set back to -1 in onDestroy.
     */
    public static int playSessionid = -1;

    /**
     * Holds the last renderer built by play(); each case adds it to panoFrameRenders right after
     * creating it.
     */
    public static GLPanoFrameRenderer mPanoGLFRenderer;
    private static final float default_scale = 2f;
    private GLPanoFrameSurface mPanoGLSurface;
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<>();

    /**
     * One vertex generator shared by every mode. play() calls the matching gen method before
     * reading the point, texcoord and index buffers, so the buffers handed to a renderer belong to
     * the mode it was built for.
     */
    private static PanoVertex mPanoVertex = new PanoVertex();

    /**
     * Direction code set by the PTZ arrows: 0 up, 1 down, 2 left, 3 right. It holds the last arrow
     * pressed, starting at 0.
     */
	// 方向
    private int ORIENTATION = 0; // 標誌雲臺動作
    private int MAXCOUNT = 0;
    private int firstenter = 1;
    /**
     * Number of video windows. initUI picks showOne for 1 and showFour for 4, play() sizes
     * sessionid with it, and onVideoComming re-attaches surfaces only when it is 1.
     */
    private int channels = 1;// 通道数
    /**
     * Channel number given to both channels and stamped on each RecordFile. It also picks the
     * search mask bit: 0 gives mask 1, 2 gives mask 4.
     */
    private int devChanNum;


    /**
     * Last pointer position seen by touch(); each move event replaces it, so mDeltX and mDeltY
     * hold the distance since the previous event, not since the press.
     */
    public static float x_down = 0;
    public static float y_down = 0;
    public static float mDeltX;
    public static float mDeltY;
    /**
     * Finger spacing recorded when a second finger goes down; zoom ratios in the six and four
     * modes are measured against it.
     */
    public static float oldDist = 1f;
    /**
     * NONE, DRAG or ZOOM: a first finger sets DRAG, a second sets ZOOM, and any finger lifting
     * returns to NONE.
     */
    public static int mode = 0;
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * 1 or 2. Message 125 only toasts when 1, frameShowOnClick shows different bars for each
     * value, and the playlive button switches 2 back to 1. Every exit path sets it to 1.
     */
    public static int playType = 1;

    /**
     * Times of the first and second tap counted by showChannel; a pair closer than 500 ms counts
     * as a double tap.
     */
    private long firClick;
    private long secClick;

    private LinearLayout bottomLayout;

    /**
     * Last calibration value, passed to setPanoInfo with the others.
     */
    private static float factor;

    /**
     * Set to 1 by the popup's trunToVertical; onResume forces portrait for 1 and landscape for 2
     * and does nothing for 0.
     */
    private int paceStatus = 0;

    public static int playbackSessionid = 1;

    /**
     * Current display mode: 1 round, 2 two views, 3 cylinder, 4 four views, 5 wide original, 6 six
     * views, 7 square, 8 the mode that sets isFanzhuan. onStop and onDestroy save it in
     * preferences under the device id plus "pano_type".
     */
    public static int pano_type = 1;
    /**
     * Set to this activity in onCreate so other code can reach the running screen.
     */
    public static AcPlayBackForVR instance;
    public static final int REQ_QUERY_1 = 100 + 1;
    /**
     * When the playlive button finds this true, it clears it and resets isFirstStartOpenGL to 0.
     */
    public static boolean isfrommessage;
    /**
     * Toggled by showVerticalPopWindow: true means the next call shows the bottom bar.
     * setfullScreen hides the bar and sets it back to true so both stay in step.
     */
    private boolean showBottom = true;
	/**
	 * Set by trunLeft and trunRight and cleared by interpolatedTime once the animation passes its
	 * midpoint.
	 */
	private boolean enableRefresh = false;

    /**
     * Counts taps for showChannel's double-tap check; it goes back to 0 after every second tap and
     * in showAll.
     */
    private int count;
    /**
     * Shown after the "normal" label in message 121.
     */
    private int userCount = 0;
    private int playcount = 1;
    private HelpPopWindow helpPopWindow;

    /**
     * Picks the search day; its result handler re-runs initSearch when the day changes.
     */
    private CustomDatePicker customDatePicker1;

    /**
     * Filled by setDateTime and copied into stStartTime and stEndTime by initSearch; mMonth is
     * 0-based like Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;

    /**
     * Counts startOpenGl calls. Once non-zero, each mode in play() calls clearView before adding
     * surfaces. The first call schedules the setting connection. onDestroy resets it to 0.
     */
    private int isFirstStartOpenGL = 0;
    /**
     * Static, so setupPanoInfo works once per reset; playFirstRound clears it so the calibration
     * just parsed is applied.
     */
    private static boolean isInitPanoInfo = false;

    /**
     * Also held by stopPlay. The nested synchronized blocks inside play() re-enter it without
     * blocking, because Java monitors are reentrant for the owning thread.
     */
    public static Object lock = new Object();

    /**
     * Vertical start position given to the renderers of the four and six view modes.
     */
    private static float default_y_position = -30;

    /**
     * True after a double tap in showChannel enlarges one cell; onFling switches channels only
     * while it is set.
     */
    private boolean isFull = false;
    /**
     * Alternates double taps in showChannel between showOne(curChannel) and
     * showAll(channel_multi).
     */
    private boolean clickplay = true;

    /**
     * Read from the intent and passed on unchanged to the device settings screen.
     */
    private int position;  //播放窗口

    private MyAlertDialog pwdNullDialog;

    private int status;

    /**
     * Set true at the end of play(); touch() ignores every event until then, and the play_mode
     * button needs it too. Exits reset it to false.
     */
    public static boolean isCanControl = false;
    /**
     * Cleared by message 125 and set by message 157; exits set it back to true.
     */
    public static boolean isHavePBData = true;
    /**
     * Static synchronized list holding every record file found for the searched day. initSearch
     * clears it; SEARCHSUCC makes mRecordFile this same object and reverses it in place.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());
    /**
     * Filled from the calibration reply and only logged; -1 until a reply arrives.
     */
    private static int video_with = -1;
    private static int video_height;
    /**
     * Only logged and reset to false in onDestroy.
     */
    private static boolean isBiaoDing = false;

    private TextView play_high;
    private TextView play_low;

	// 判断横竖屏 true：横屏 false：竖屏
    private boolean isLandscape;
    /**
     * Layout flags set by controlStateChange together with isSix, isTwo, isRound and isCylinder;
     * onStop clears them.
     */
    private boolean isFour;
    private boolean isSix;
    /**
     * Timeline of the day's records; when the user stops dragging it calls onValueChangeEnd with
     * the chosen time and the file under it, if any.
     */
    private ScalePanelVr mScalePanel;// 缩放手势

    /**
     * Posted by onVideoStreamOut; the handler answers by opening the setting channel with
     * startConnect.
     */
    private static final int VODSTREAMOUT = 109;

    private static String TAG = "AcPlayBackVr2";


    /**
     * Listener for the setting channel. It posts the authorization result and raw device replies
     * to mHandler, which was created during construction and so runs them on the main thread.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {

        @Override
        public void onPermision(int permission) {

        }

        /**
         * Result 1 leads to the calibration query; any other result goes to LOW_TO_HIGH, which
         * retries the connection while tryCnt lasts.
         */
        @Override
        public void onAuthorized(int result) {
            Log.i(TAG, "onAuthorized " + result);
            if (result == 1)
                mHandler.sendEmptyMessage(CHECK_IS_NEWDEV);

            else
                mHandler.sendEmptyMessage(LOW_TO_HIGH);


            super.onAuthorized(result);

        }

        /**
         * The reply bytes travel in a Bundle under "data" as message 20, which parses them into
         * calibration values.
         */
        @Override
        public void onIOCtrlByManu(byte[] data) {
            Bundle b = new Bundle();
            b.putByteArray("data", data);
            Message msg = mHandler.obtainMessage();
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
        /**
         * Fields are set one by one and read by getStrFormat, getCalendar and compare2Date.
         */
        public int mDay;
        public int mHour;
        public int mMin;
        public int mMonth;
        public int mMs;
        public int mSec;
        public int mYear;

        // 输出时月份加 1
        public String getStrFormat() {
            return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth + 1, mDay, mHour, mMin, mSec, mMs);
        }

        /**
         * Builds a Calendar from the fields. MILLISECOND is not set, so it keeps the current
         * time's value from Calendar.getInstance, and mMs is ignored.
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


	/** 控制播放器 */
    private EyeVideoViewDevVideoSet PlayBackView;/* 播放器 */
    /**
     * True in portrait. Taps on the video area toggle the bottom bar when true and open
     * PlayerPopwindow when false; orientation changes and the zoom button keep it in step.
     */
    private boolean screenState = true;


	// 播放界面属性
    private int streamType = 1;
    /**
     * Starts true and gates stopPlay on the exit paths and the static reset in onDestroy.
     */
    private boolean hasPlay = true;
	// 计时器
    private int runtime = 0;
    private int curType = 0;

    /**
     * Read only when the talk button is released in live mode.
     */
    private boolean talk_flag = false;
    /**
     * 播放时间 menu
     */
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
    // for bottom menu
    private ImageView record;
    private ImageView snap;
    private LinearLayout back;
    private ImageView deviceImageView;
    private TextView deviceTextview;
    private boolean record_flag = true;
    private boolean voice_flag = true;// 是否静音
    private LinearLayout fangda;//放大
    private String snapshotPath = "";
    private String videoPath = "";
    private String thumbsshotPath = "";
    private String channelshotPath = "";
    private int deviceFlag[];
    //--->>>
    private long SystemTime = 0;
    private int flingvalue;
    /**
     * Fling distance left to run; set from the release velocity in touch() and reduced by 3 on
     * each tick of message 164 until it drops below 0.
     */
    private int flingMoveX = 0;


    /**
     * Device name, user and password read from the intent; gid also names saved preferences.
     */
    private String gid, devname, did, dev_pwd, devuser;
    /**
     * Credentials used to open both the search channel and the setting channel.
     */
    private String devGid;
    private String devPwd;
    private String devType;
    private String devUser;


    /**
     * Filled with heng01 to heng16 in initUI() in index order, and sixLayouts with six_heng01 to
     * six_heng06. Index i corresponds to cell i+1.
     */
    //显示surface 的linearLayout
    private LinearLayout[] layouts = new LinearLayout[16];
    private LinearLayout[] sixLayouts = new LinearLayout[6];


    /**
     * Refreshed by myNetReceiver on each connectivity broadcast.
     */
    private NetworkInfo netInfo;


    private ConnectivityManager mConnectivityManager;
    /**
     * Created in initGL2JNIViewData, restarted by onVideoComming and stopped in onDestroy.
     */
    private RotationObserver mRotationObserver;

    /**
     * Layout flags written by controlStateChange; isSquare and isFanzhuan also change in modes 7
     * and 8.
     */
    private boolean isTwo;
    private boolean isOriginal;
    private boolean isSquare;
    private boolean isFanzhuan;
    private boolean isRound = true;

    /**
     * Recomputed on every move; a drag in six_heng04 moves the renderer the opposite way in the
     * upper part.
     */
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


    /**
     * Shows one of two images depending on isTop; playFirstRound and the play_mode button refresh
     * it.
     */
    private ImageView iv_play_mode;
    private int channelNum = 0;

    /**
     * Value of the system auto-rotate setting, read in onCreate, onConfigurationChanged and
     * RotationObserver. 0 forces portrait.
     */
    private int sFlag;
    private boolean mIsFormDevSetting = false;
    private int pushflag;

    /**
     * When the preference of the same name is true, initData reads pushuid and the push time from
     * preferences; onDestroy writes it back as false.
     */
    public boolean isfromXgPush;// xg 触发
    public String pushuid;
    String pushTime;

    private boolean isFromShow = false;
    public boolean PreAudioFlag = false;//语音播放按否提
    /**
     * Once a day has been picked, setDateTime parses the date text instead of using today.
     */
    private boolean isChangeDate = false;// 标记当前日期是否在搜索时引起过变化
    /**
     * Connection used only for the calibration query; stopSettingChannel closes it and sets it to
     * null.
     */
    private GlnkChannel SettingChannel = null;
    private MyGlnkSettingDataSource SettingDataSource = null;
    private int pb_req_type;
    /**
     * After a successful search this is the same list object as recordVector; PLAY_NEXT and
     * onValueChangeEnd walk it in that reversed order.
     */
    private List<RecordFile> mRecordFile = null;
    /**
     * Items of the current search batch; they move into recordVector once the batch is complete.
     */
    public List<RecordFile> recordTmp = Collections.synchronizedList(new ArrayList<RecordFile>());
    public int excuteCounts = 0;
    private boolean mIsSavePwd = false;

    /**
     * Picture settings the PlayerPopwindow returns through setMirror and setColor, handed back to
     * the next popup as starting values.
     */
    private byte dayNightColor;// 日夜转换
    private byte Ircut_swap;
    private byte PictureFlip;
    private byte PictureMirror;

    private ImageView img_hour;
    private ImageView img_min;
    /**
     * Flipped by each tap; in the round mode the first renderer's auto cruise follows it.
     */
    private boolean isAutoCruise = true; // 漫游开关


    private boolean isNewDev = false;
    /**
     * One-second delay before switching to a newly picked file in onValueChangeEnd; a new pick
     * cancels the pending one.
     */
    private Timer mTimer = null;
    private TimerTask taskTimer = null;
    //编码率
    private TextView tv_bitrate;

    private TextView tv_record;
    /**
     * CHECK_IS_NEWDEV sends the calibration query only while this equals 101, and the 10-second
     * check stops the setting channel if it still does.
     */
    private int isConnetedForSetting = 101; // 判断连接是否存在，用于查看设备配置参数
    /**
     * Connection attempts left for LOW_TO_HIGH; it starts at 3 and is never refilled.
     */
    private int tryCnt = 3;


    private HashMap<String, Object> hashMap;

    private boolean isShowDialog = false;


    /**
     * Which half of the round view the finger is in, computed on each move from the measured
     * layout sizes and passed to PlayerHelp.
     */
    private boolean isRoundLeftPart; // 是否是圓的左半部分
    private boolean isRoundUpPart; // 是否是圓的上半部分
    /**
     * Picture settings kept between PlayerPopwindow openings.
     */
    private int brightness;  //设备亮度
    private int contrast;//  设备对比度
    private int saturation; //饱和度
    private int tone;//色湿 色调
    /**
     * Set to the current time when returning to live mode; only stored.
     */
    private Calendar mCurrentCalendar;
    /**
     * Time position of the last PlayRecord request; onVideoStreamOut seeks there once the stream
     * is out, and the watcher retry reuses it.
     */
    private Calendar mcal;
    /**
     * Title, video area and six-view cell sizes are measured once after the first layout and used
     * to split touches into halves.
     */
    private LinearLayout ll_bg_01;
    private LinearLayout ll_bg_02;
    private LinearLayout ll_bg_03;
    private int mBg_01_height;
    private int mBg_03_height;
    private int mBg_03_width;
    private int mSix_heng01_height;
    private RelativeLayout ll_qingxidu;
    /**
     * Velocity limits from ViewConfiguration: mMaxVelocity caps computeCurrentVelocity, and
     * mMinimumFlingVelocity decides whether a release sets flingMoveX.
     */
    private int mMaxVelocity;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    /**
     * Id of the first finger; the release velocity is read for this pointer.
     */
    private int mPointerId;
    /**
     * Timer that posts message 164 every 10 ms while a fling runs.
     */
    private Timer mFlingTimer;
    private TimerTask mFlingTask;
    private Timer mLivetimer;
    private TimerTask mLiveTimerTask;
    private TimerTask mtimerTask;
    /**
     * Collects every touch event until a finger lifts, then is recycled.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Pinch state: mid is the centre and oldRotation the angle of the two fingers when the second
     * went down.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldRotation = 0;
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    boolean matrixCheck = false;
	/** 当前频道 默认从0开始 */
    public int curChannel = 0;
	/** 当前窗口位置 默认从0开始 */
    public int curWindow = 0;

    /**
     * Toggles isTop in the panoramic device mode.
     */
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
    /**
     * Search connection. stop() releases it, and every mHandle message except SHOWMSG calls stop()
     * first.
     */
    private GlnkChannel vodChannel;
    private MyGlnkVodSearchDataSource vodSource;
    /**
     * True from PlayRecord until onVideoStreamOut; the 15-second watcher only acts while it stays
     * true.
     */
    public boolean isRequestFile = false;
    /**
     * True while the timeline sits on a file; when a drag ends on a gap it tells onValueChangeEnd
     * to save the audio state first.
     */
    public boolean hasFile = false;

    /**
     * Audio state saved before switching files and restored in onVideoStreamOut.
     */
    public boolean isAudio = false;
    boolean isNewDay = true;

    Bitmap gintama;
    /**
     * Set while a timeline pick is being handled and cleared one second after a drop on a gap.
     */
    private boolean isSearching = false;

    private boolean isClosePlay = false;


    /**
     * When set, the playlive button also resets isFirstStartOpenGL.
     */
    private boolean isAgainFileReq = false;

    /**
     * Preference file counting how often the help popup was closed; onCreate shows the help only
     * while the count is 0.
     */
    SharedPreferences firstTimeVr;
    int firsttimecountVr;
    int widthScreen;
    int heightScreen;

    /**
     * Set true when returning to live mode.
     */
    private boolean isFirstScaleEnd = true;


    private boolean isPBTimer = false;


    private int isPBCreatchannel = 0;
    /**
     * PLAY_NEXT finds it by file name in mRecordFile, while onValueChangeEnd compares it by
     * reference with the picked file.
     */
    private RecordFile CurrentFile = null;//当前点击播放的列表文件
    /**
     * SendSearchReq always searches from stStartTime to 23:59:59 of that day; each full batch
     * moves stStartTime to the last file's end.
     */
    private SearchTime stStartTime = new SearchTime();// 开始时间
    private SearchTime stEndTime = new SearchTime();// 结束时间
    /**
     * Set by controlStateChange for mode 3 and cleared in every other layout mode and in onStop.
     */
    private boolean isCylinder;
    private long mStartScopeTime;

    private long mEndScopeTime;
    /**
     * Items received in the current batch; compared with the count the response announced.
     */
    private int nRcvCount = 0;

    /**
     * Passed unchanged as the record type filter of every search request.
     */
    private int typeString = 0xff;

    private String teamDate = "";
    private String dateOld = ""; // 标记区别原来搜索的时间

    /**
     * Start time of the previous batch. When a new batch would start at the same second, the
     * search is treated as finished.
     */
    private SearchTime LastStartTime = new SearchTime();

    private long mAllStartScopeTime;

    /**
     * One-shot timer that runs startWatcher's check 15 seconds after PlayRecord.
     */
    private Timer mTimerWatcher = null;
    private TimerTask taskTimerWatcher = null;

    private boolean isFirstPBData = true;
    /**
     * Toggled by the play_mode button and saved per device in onDestroy; picks which change bar
     * frameShowOnClick and frameShowOnMode show.
     */
    private boolean isTop = true;

    /**
     * Bit mask of the searched channel, worked out in onAuthorized and reused for each follow-up
     * batch.
     */
    private long channelMask;
    private Context mContext;
    private EyeDeviceManager mDeviceMgr;
    private int nChanPosition;
    private String recordName;
    /**
     * Horizontal swipe length in pixels that onFling needs before switching channel.
     */
    private int FLING_MIN_DISTANCE = 200;
    /**
     * Direction given to RotateAnimation in danhuamian: true after trunLeft, false after
     * trunRight.
     */
    private boolean LEFTRIGHTFLAG = false;
    private int sessionId_pb = 1;
    private int fileCount = 0;
    private int curchannel = 1;
    private String vodfile = "";
    /**
     * Cleared once a move goes past 5 pixels; a release with it still set counts as a tap. It is
     * set back to true at every release.
     */
    boolean isclick = true;
    private boolean isShow = false;
    /**
     * Toggled by releases on the video area for devtype 1 to show or hide its bars.
     */
    private boolean isShowIPC = false;
    /**
     * Format with hyphens between hours, minutes and seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private int mloginType = 0;
    /**
     * True from onCreate until onDestroy.
     */
    private boolean isActive = false;
    /**
     * Times of the last two presses on heng01, heng02, heng05 and heng06; a gap under 500 ms
     * counts as a double tap and both reset to 0.
     */
    private long mLastTime = 0L;
    private long mCurTime = 0L;

    private final int Duration = 500;

    /**
     * Message codes for mHandle: search outcomes, the progress dialog, the next file, and stopping
     * the current record.
     */
    private final int SEARCHSUCC = 0;
    private final int SEARCHFAIL = 1;
    private final int SEARCHNULL = 2;
    private final int SEARCHTIMEOUT = 3;
    private final int SHOWMSG = 101;
    private final int WAITCONNECT = 102;
    private final int STOP_CURRENT_RECORD_REQ = 256;// 关闭录像
    private final int PLAY_NEXT = 103;// 提前播放下一个
    private final int DONE = 104;


    /**
     * Search and record control messages. Every code except SHOWMSG first closes the search
     * channel through stop(), including PLAY_NEXT and DONE.
     */
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWMSG) {
                Toast.makeText(AcPlayBackForVR.this, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            } else {
                stop();
                switch (msg.what) {
                    case SEARCHSUCC:
                        // Drops the pending three-minute timeout so it cannot report a second time
                        // after a result has arrived.
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        Log.i(TAG, "SEARCHSUCC");
                        stop();

                        MyProgressDialog.dismiss();
                        Toast.makeText(
                                AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getString(R.string.searchss)
                                        + ":" + recordVector.size(),
                                Toast.LENGTH_SHORT).show();
                        // With results: log them, make mRecordFile the same list, reverse it and
                        // play its last element, which was first before the reversal; for example
                        // [a, b, c] becomes [c, b, a] and a plays.
                        if (recordVector.size() > 0) { // 保存当前搜索到的结果文件列表
                            for (int i = 0; i < recordVector.size(); i++) {
                                Log.i("recordVector", "[" + i + "]" + "  file Name " + recordVector.get(i).fileName + " \n"
                                        + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                            }


                            mRecordFile = recordVector;

                            // Reverses recordVector itself, since both names point at one list.
                            Collections.reverse(mRecordFile);//倒置

                            PlayRecord(mRecordFile.get(mRecordFile.size() - 1), null);
                        }
                        break;
                    // Partial results only produce a count toast here; no file is played on this
                    // path.
                    case SEARCHFAIL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        if (recordVector.size() > 0) {
                            Toast.makeText(
                                    AcPlayBackForVR.this,
                                    AcPlayBackForVR.this
                                            .getString(R.string.searchss)
                                            + ":" + recordVector.size(),
                                    Toast.LENGTH_SHORT).show();

                            if (recordVector.size() > 0) {
                                for (int i = 0; i < recordVector.size(); i++) {
                                    Log.i("recordVector", "[" + i + "]"
                                            + "  file Name "
                                            + recordVector.get(i).fileName
                                            + " \n"
                                            + recordVector.get(i).startTime
                                            .getStrFormat() + "  to "
                                            + recordVector.get(i).endTime
                                            .getStrFormat());
                                }
                            }
                        } else {
                            Toast.makeText(AcPlayBackForVR.this,
                                    AcPlayBackForVR.this.getString(R.string.searchf),
                                    Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case SEARCHNULL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        Toast.makeText(AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getString(R.string.search_null),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Fires three minutes after initSearch when no result came first, and becomes
                    // success or failure by whether any file was collected.
                    case SEARCHTIMEOUT:
                        Log.i(TAG, "SEARCHTIMEOUT");
                        stop();
                        if (recordVector.size() <= 0) {
                            mHandle.sendEmptyMessage(SEARCHFAIL);
                        } else {
                            mHandle.sendEmptyMessage(SEARCHSUCC);
                        }
                        break;
                    // Replaces any open progress dialog with the searching dialog.
                    case WAITCONNECT:

                        MyProgressDialog.dismiss();

                        MyProgressDialog.initMyProgressDialog(
                                AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getResources().getString(
                                        R.string.remote_video_searching),
                                AcPlayBackForVR.this.getResources().getString(
                                        R.string.remote_video_searching), false,
                                true, null, true);
                        MyProgressDialog.show();
                        break;
                    // Plays the entry after the one whose name matches CurrentFile. For [c, b, a]
                    // with b playing, index 1 matches and a plays; nothing plays when CurrentFile
                    // is null or the loop reaches the last entry.
                    case PLAY_NEXT:
                        int i = 0;
                        for (RecordFile m : mRecordFile) {
                            if (CurrentFile != null
                                    && i + 1 != mRecordFile.size()) {

                                if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
                                    PlayRecord(mRecordFile.get(i + 1), null);
                                    break;
                                }
                            } else {
                                break;
                            }
                            i++;
                        }
                        break;
                    case DONE:
                        MyProgressDialog.dismiss();
                        break;
                    // Stops the current record stream without finishing the screen.
                    case STOP_CURRENT_RECORD_REQ:
                        if (PlayBackView != null)
                            PlayBackView.stopSource(false);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    int countFling = 0;
    /**
     * Main-thread handler for setting-channel results and UI updates; many codes are plain numbers
     * posted from this class.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the help popup one second after show_user_help created it.
                case 0:

                    helpPopWindow.show();
                    break;
                case LOW_TO_HIGH:

                    // The connection is retried up to tryCnt times, three at start. Once the count
                    // reaches zero, this case only stops the setting channel.
                    if (tryCnt > 0) {
                        stopSettingChannel();
                        startConnect();
                        tryCnt--;
                    } else {
                        stopSettingChannel();
                    }

                    break;
                case CHECK_IS_NEWDEV:
                    // The query asks for the calibration values that message 20 parses.
                    if (isConnetedForSetting == 101) {
                        sendQueryReq(Command.DMS_NET_CMD_GET_CALIBRATION_SP);
                        // give up if the device has not answered within 10 seconds
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isConnetedForSetting == 101) {
                                    stopSettingChannel();
                                }
                            }
                        }, 10 * 1000);
                    }

                    break;
                case USER_COUNT_OVER:
                    Utils.showToast(AcPlayBackForVR.this, R.string.usercount_overflow);
                    break;
                case 20:
                    // Reply bytes stored under "data" by onIOCtrlByManu.
                    byte[] val = msg.getData().getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(val);
                    // A reply is used only if its command id matches the one sent in case CHECK_IS_NEWDEV.
                    // The setting channel is stopped for any reply.
                    if (DmsData.getCmd() == Command.DMS_NET_CMD_GET_CALIBRATION_SP) {
                        Log.i(TAG, "Command.DMS_NET_CMD_GET_CALIBRATION_SP");

                        JSONObject mJson = DmsData.getJSONObject();

                        Log.i(TAG, "参数AcDevConfig.SETTING_RESP ==> mJson = " + mJson);

                        // getInt and getDouble throw if a key is missing, and a null mJson also
                        // throws. Either way the rest are skipped, fields set before the failure
                        // keep their new values, and playback still starts.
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
                        // Does its setup only the first time, because isInitPlayActivity is set at
                        // its end.
                        playFirstRound();
                    }
                    stopSettingChannel();
                    break;
                case FRAME_DISMISS:
                    frameDismiss();
                    break;
                // Zooms the round view a little and restarts auto cruise; it is removed in
                // onDestroy so a pending one cannot run afterwards.
                case 23:

                    if (pano_type == 1) {
                        if (!panoFrameRenders.isEmpty()) {
                            panoFrameRenders.get(0).scale(1.2f);
                            panoFrameRenders.get(0).scaleEnd();
                            panoFrameRenders.get(0).autoCruise(true);
                        }
                    }

                    break;
                // Switch the system auto-rotate setting on or off, which needs the app to hold the
                // write-settings permission.
                case 74:
                    openXuanzhuan();
                    break;
                case 75:
                    closeXuanzhuan();
                    break;
                // Formats SystemTime with a 12-hour clock; the "00" prefix plus characters 2 to 7
                // keep minutes and seconds, so "03:25:10" shows as "00:25:10".
                case 79:
                    CharSequence sysTimeStr = DateFormat.format("hh:mm:ss", SystemTime);
                    String temptime = sysTimeStr.toString();
                    int hour = temptime.charAt(1);
                    LogUtil.d(TAG, "hour==" + hour + " temptime==" + temptime);

                    String times = "00" + temptime.substring(2, 8);
                    LogUtil.d(TAG, "PLAYER_RECORD_TIME_time==" + times);
                    recordTextView.setText(times);

                    break;
                // Posted from onCreate to listen for connectivity changes.
                case 80:
                    registerBroadcast();
                    break;

                // 82 shows the title and bottom bars for portrait, 83 hides them for landscape.
                case 82:

                    showView();
                    break;
                case 83:
                    hideView();
                    break;
                case 84:
                    user_count.setText(R.string.usercount_overflow);
                    user_count.setTextColor(AcPlayBackForVR.this.getResources().getColor(R.color.usercount_overflow));
                    break;
                // Opens the setting channel once the record stream has started.
                case VODSTREAMOUT:
                    startConnect();
                    break;
                // Shows the normal viewer label followed by userCount.
                case 121:
                    user_count.setText(getResources().getString(R.string.usercount_normal) + userCount);
                    user_count.setTextColor(AcPlayBackForVR.this.getResources().getColor(R.color.usercount_normal));
                    break;
                // Marks that no playback data exists; the toast only appears in live mode.
                case 125:
                    LogUtil.d(TAG, "PBdata_null");
                    isHavePBData = false;
                    if (playType == 1) {
                        Toast.makeText(getApplication(), getResources().getString(R.string.nopbdata), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Re-attaches the first surface so it is the only view in the window.
                case 127:
                    LogUtil.d(TAG, "VIDEO_IS_COMMING");
                    videowindow.removeAllViews();
                    videowindow.addView(panoFrameSurfaces.get(0));// 避免跳转时画面重复
                    break;
                // Syncs the voice and play icons with the flags of curChannel, but only for views
                // that exist.
                case 148:

                    if (voiceImageView != null && voiceTextview != null) {
                        if (0 == voiceFlag[curChannel]) {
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
                        if (0 == deviceFlag[curChannel]) {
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
                // Marks that playback data exists and says it is loading.
                case 157:
                    isHavePBData = true;
                    Toast.makeText(getApplication(), getResources().getString(R.string.loading_pb_data), Toast.LENGTH_SHORT).show();
                    break;
                // One fling tick every 10 ms. Starting from flingMoveX 30 it moves the first
                // renderer ten times (27 down to 0) and stops on the eleventh tick at -3.
                case 164:
                    LogUtil.d(TAG, "START_FLING");
                    countFling++;
                    flingMoveX -= 3;
                    LogUtil.d(TAG, "START_FLING_flingMoveX==" + flingMoveX);
                    if (flingMoveX < 0) {
                        stopFling();
                    } else {
                        panoFrameRenders.get(0).moveXY(1, 0);
                    }
                    break;
                // Auto-hide four seconds after frameShowOnClick or frameShowOnMode showed the
                // bars.
                case 170:
                    isShow = false;
                    ll_qingxidu.setVisibility(View.GONE);
                    rl_user_count_bottom.setVisibility(View.GONE);
                    ll_huamianchange_top.setVisibility(View.GONE);
                    rl_play_live_bottom.setVisibility(View.GONE);
                    ll_huamianchange_top.setVisibility(View.GONE);
                    ll_huamianchange_wall.setVisibility(View.GONE);
                    break;
                // First-run help anchored at the middle layout with flag 5.
                case 176:
                    show_user_help(ll_bg_02, 5);
                    break;
            }
        }

        ;
    };

    boolean clickDevSetting = false;

    /**
     * On a connectivity change with an available network, only mobile data triggers
     * Utils.getLiuLiang; Wi-Fi and Ethernet are just logged.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {

                    /////////////网络连接
                    netInfo.getTypeName();

                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //WiFi网络
                        Log.e(TAG, "netis-------------->wifi");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        //有线网络
                        System.out.println("netis-------------->wifis");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //3g网络

                        Utils.getLiuLiang(AcPlayBackForVR.this);
                    }


                }
            }
        }
    };
    /**
     * Read from the intent and logged.
     */
    private int shareflag = 0;

    private ArrayList<Long> startInMillis = new ArrayList<Long>();
    private ArrayList<Long> endInMillis = new ArrayList<Long>();

    private LinkedList<EyeDeviceInfo> mDevices = null;
    public byte nChan = 1;

    public AcPlayBackForVR() {


    }

    /**
     * Reads the device id, credentials and channel from the intent, then builds the screen and
     * starts the day's search. setContentView has to come before initUI, which looks up every view
     * by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        position = getIntent().getIntExtra("position", -1);
        nChanPosition = getIntent().getIntExtra("nChanPosition", 0);
        Log.i(TAG, "position = " + position);

        channelNum = getIntent().getIntExtra("channelNum", 0);
        devType = getIntent().getStringExtra("devType");
        gid = getIntent().getStringExtra("devGid");
        recordName = getIntent().getStringExtra("recordName");
        devname = recordName;
        devUser = getIntent().getStringExtra("devUser");
        devPwd = getIntent().getStringExtra("devPwd");
        devGid = getIntent().getStringExtra("devGid");

        // Help popup counter; 0 means it was never closed.
        firstTimeVr = getSharedPreferences("firsttimecountVr", 0);
        firsttimecountVr = firstTimeVr.getInt("firsttimecountVr", 0);
        // Auto-rotate setting as it stands at start; later readings replace it.
        sFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        Utils.keepLight(this);
        LogUtil.d(TAG, "onCreate");
        isActive = true;
        setContentView(R.layout.playback_vr);


        // Builds the GL view, PlayerHelp and the rotation observer before the UI, since later
        // steps use them.
        initGL2JNIViewData();
        initUI();
        if (firsttimecountVr == 0) {
            mHandler.sendEmptyMessage(176);
        }
        // Logs the date and time parts of a push time when one is set.
        if (!TextUtils.isEmpty(pushTime)) {
            LogUtil.d(TAG, "pushTime");
            String ymd = pushTime.split(" ")[0];
            String hms = pushTime.split(" ")[1];
            LogUtil.d(TAG, "ymd==" + ymd + "  hms==" + hms);
        }
        mHandler.sendEmptyMessage(80);
        // Published here so other code can reach this instance.
        instance = AcPlayBackForVR.this;
        ViewConfiguration vc = ViewConfiguration.get(this);
        // Caps the release velocity computed in touch().
        mMaxVelocity = vc.getMaximumFlingVelocity();
        // Switches the decoder to panorama decoding; onDestroy switches it back.
        FFmpegDecoder.isVRdecode = true;

        // Starts today's search, or the chosen day's once isChangeDate is set.
        initSearch();
        LogUtil.d(TAG, "voice_flag\u5f00\u59cb==" + voice_flag);
    }

    /**
     * Searches one whole day, 00:00:00.000 to 23:59:59.999, on a fresh search channel. Results
     * arrive through MyGlnkVodSearchDataSource and end in a mHandle message that either plays a
     * file or shows a toast.
     */
    private void initSearch() {
        setDateTime();
        stStartTime.mYear = mYear;
        stStartTime.mDay = mDay;
        stStartTime.mMonth = mMonth;
        stStartTime.mHour = 0;
        stStartTime.mMin = 0;
        stStartTime.mSec = 0;
        stStartTime.mMs = 0;

        stEndTime.mYear = mYear;
        stEndTime.mMonth = mMonth;
        stEndTime.mDay = mDay;
        stEndTime.mHour = 23;
        stEndTime.mMin = 59;
        stEndTime.mSec = 59;
        stEndTime.mMs = 999;
        Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);

        // Emptied first so files from a previously searched day are not mixed in.
        recordVector.clear();
        recordTmp.clear();
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.searching),
                getResources().getString(R.string.searching), false, true, null, true);
        MyProgressDialog.show();
        Log.i(TAG, "Search Range: From " + stStartTime.getStrFormat() + " to " + stEndTime.getStrFormat());

        // Closes any earlier search channel so only one search runs.
        stop();
        // 3 * 60 * 1000 = 180000 ms before SEARCHTIMEOUT reports whatever was found.
        mHandle.sendEmptyMessageDelayed(SEARCHTIMEOUT, 3 * 60 * 1000);
        connectTo(devGid, devUser, devPwd, devChanNum);
    }

    /**
     * Opens a search channel whose authorization callback sends the search request.
     */
    private void connectTo(String gid, String user, String passwd, int channelNO) {
        vodSource = new MyGlnkVodSearchDataSource();
        vodChannel = new GlnkChannel(vodSource);
        // The setting channel uses mode 3 with the same call.
        int stream_mode = 2;
        Log.i(TAG, "connectTo ==> channelNO = " + channelNO);
        vodChannel.setMetaData(gid, user, passwd, channelNO, stream_mode, 0);
        vodChannel.start();
    }


    /**
     * Closing twice does nothing, since the field is null after the first call.
     */
    private void stop() {
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
            vodChannel = null;
        }
    }

    /**
     * The observer's handler is created here on the main thread, so rotation changes run there.
     */
    private void initGL2JNIViewData() {
        gl2jniView = new GL2JNIViewPlayBack(this);
        gl2jniView.setStartOpenGLListener(this);
        mPlayerHelp = new PlayerHelp();
        mRotationObserver = new RotationObserver(new Handler());
    }

    /**
     * Reads extra launch values through Utils. With a push flag stored, the push id and time come
     * from preferences and both channel counts are set to channels.
     */
    public void initData() {
        LogUtil.d(TAG, "initUI() initData");
        LogUtil.d(TAG, "default_y_position==" + default_y_position);
        mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        LogUtil.d(TAG, "mMinimumFlingVelocity==" + mMinimumFlingVelocity + "mMaximumFlingVelocity==" + mMaximumFlingVelocity);


        mloginType = Utils.getLoginType(this);
        languageType = Utils.getLanguageType();
        did = Utils.getIntent_String(this, "devGid");
        gid = getIntent().getStringExtra("devGid");
        GLog.I(TAG, "AcPlayVr111 gid=" + gid + " did=" + did);
        devname = Utils.getIntent_String(this, "devname");
        devuser = Utils.getIntent_String(this, "user");
        dev_pwd = Utils.getIntent_String(this, "pwd");
        GLog.I(TAG, "接收到fragment传递过来的dev_pwd=*** gid=" + gid);
        isFromShow = Utils.getIntent_Boolean(this, "isFromShow");
        channels = Utils.getIntent_Int(this, "channel");
        pushflag = Utils.getIntent_Int(this, "pushflag");
        status = Utils.getIntent_Int(this, "status");
        curChannel = Utils.getIntent_Int(this, "cur_channel");
        status = Utils.getIntent_Int(this, "status");
        shareflag = Utils.getIntent_Int(this, "shareflag");
        LogUtil.d(TAG, "isFromShow==" + isFromShow);

        isfrommessage = Utils.getIntent_Boolean(this, "isfrommessage");
        pushTime = Utils.getIntent_String(this, "pushTime");
        isfromXgPush = (Boolean) Utils.getSP(this, "isfromXgPush", false);

        LogUtil.d(TAG, "3.播放视频页面接收的参数：\n did = " + did + "\n gid = " + gid + "\n devname = " + devname + "\n devuser = " + devuser + "\n devpwd = ***" + "\n channels = " + channels + "\n pushflag=" + pushflag + "\n shareflag = " + shareflag + "\n curChannel = " + curChannel + "\n devtype = " + devtype + "\n status = " + status);

        LogUtil.d(TAG, "isfromXgPush==" + isfromXgPush);
        if (isfromXgPush) {
            pushuid = (String) Utils.getSP(this, "pushuid", "");
            GLog.I(TAG, "AcPlayVr222 gid=" + gid + " pushuid=" + pushuid);
            pushTime = (String) Utils.getSP(this, "xgpushtime", "");
            LogUtil.d(TAG, "isfromXgPush_pushTime==" + pushTime + "  gid==" + gid);
            channel_static = channels;
            channel_multi = channel_static;
        }
    }

    /**
     * Looks up every view and wires this activity as click and touch listener. The grid cells
     * heng01 to heng16 and six_heng01 to six_heng06 host the GL surfaces that play() attaches.
     */
    private void initUI() {

        //天数选择部分
        //日期文本框
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setOnClickListener(this);

        img_min = (ImageView) findViewById(R.id.img_min);
        img_hour = (ImageView) findViewById(R.id.img_hour);
        snap = (ImageView) findViewById(R.id.snap);
        record = (ImageView) findViewById(R.id.iv_record_portrait);
        img_min.setOnClickListener(this);
        img_hour.setOnClickListener(this);
        snap.setOnClickListener(this);
        record.setOnClickListener(this);

        tv_bitrate = (TextView) findViewById(R.id.tv_bitrate);

        //播放速率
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
        // Heights and widths are 0 until the first layout pass, so they are read here and the
        // listener removes itself after one call.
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

        iv_pano_six_round.setSelected(true);


        title = (TextView) findViewById(R.id.player_name);
        title.setText(devname);
        back = (LinearLayout) findViewById(R.id.player_back);
        settingLayout = (LinearLayout) findViewById(R.id.player_dev_setting);
        titleLayout = (LinearLayout) findViewById(R.id.player_bg_01);
        bottomLayout = (LinearLayout) findViewById(R.id.player_bg_04);

        multiImageView = (ImageView) findViewById(R.id.player_duohuamian);

        // The multi-picture button only appears, and only responds, for devices with more than one
        // channel.
        if (channel_static > 1) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setOnClickListener(this);
        }
        back.setOnClickListener(this);
        LogUtil.d(TAG, "initUI() isFromShow1==" + isFromShow);
        if (isFromShow) {
            LogUtil.d(TAG, "isFromShow == true");
            setUnClickable();

        }

        // 舵机
        iv_ptzcontrol = (ImageView) findViewById(R.id.iv_ptzcontrol);
        rl_contorl_bg = (RelativeLayout) findViewById(R.id.rl_contorl_bg);
        rl_ptz_bg = (LinearLayout) findViewById(R.id.rl_ptz_bg);

        // Panoramic devices hide the PTZ views; devtype 1 keeps their space as INVISIBLE.
        if (devtype == 5) {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);
        } else if (devtype == 1) {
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

        // Pressing an arrow sets its direction; a click or a touch release sets ORIENTATION back
        // to 4.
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
        // 切换回原始码流播放直播
        tv_playlive = (TextView) findViewById(R.id.playlive);
        // The back-to-live button only shows outside live mode.
        if (playType == 1) {
            tv_playlive.setVisibility(View.GONE);
        } else {
            tv_playlive.setVisibility(View.VISIBLE);
        }
        tv_playlive.setOnClickListener(this);

        PlayBackView = (EyeVideoViewDevVideoSet) findViewById(R.id.playback_view);
        // 视频播放比例
        PlayBackView.setVideoStyle(false);

        // 初始化日期菜单
        initDatePicker();

        // The scale panel reports drags to this activity through onValueChangeEnd.
        mScalePanel = (ScalePanelVr) findViewById(R.id.com_ui_pack_ScalePanel);
        mScalePanel.initData();
        mScalePanel.setValueChangeListener(this);

        videowindow = (LinearLayout) findViewById(R.id.player_window);
        rl_user_count_bottom = (RelativeLayout) findViewById(R.id.player_bottom);
        rl_user_count_bottom.setVisibility(View.INVISIBLE);

        fangda = (LinearLayout) findViewById(R.id.player_fangda);
        fangda.setVisibility(View.GONE);
        fangda.setOnClickListener(this);
        play_high = (TextView) findViewById(R.id.player_high);
        play_low = (TextView) findViewById(R.id.player_low);

        user_count = (TextView) findViewById(R.id.player_user_count);

        play_high.setOnClickListener(this);
        play_low.setOnClickListener(this);

        // Only heng01, heng02, heng05 and heng06 get touch handling, matching the cells that hold
        // surfaces in the two and four view modes; the others only take clicks.
        layouts[0] = (LinearLayout) findViewById(R.id.heng01);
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

        // Six-view cell height, measured once, feeds the upper-half test for six_heng04.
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


        // Other channel counts keep the grid as laid out in XML.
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

    private void setUnClickable() {
    }

	/**
	 * Dispatches on the view id. Mode buttons replay only when the mode actually changes; the exit
	 * buttons stop playback and reset the shared static state before finishing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_date:
			// Keeps the current date text so the picker result can tell whether the day changed.
			dateOld = txt_date.getText().toString();
			customDatePicker1.show(txt_date.getText().toString());
			break;
		case R.id.img_min:
			// The minute button sets the divider to 4 * 60 * 60 = 14400 and the hour button to 4 *
			// 60 = 240.
			mScalePanel.setmLineDivider(4 * 60 * 60);
			mScalePanel.postInvalidate();
			img_min.setImageResource(R.drawable.min_selected);
			img_hour.setImageResource(R.drawable.hour_normal);
			break;
		case R.id.img_hour:
			mScalePanel.setmLineDivider(4 * 60);
			mScalePanel.postInvalidate();
			img_hour.setImageResource(R.drawable.hour_selected);
			img_min.setImageResource(R.drawable.min_normal);
			break;
		case R.id.snap:
			// Snapshots only while the stream is running.
			if (PlayBackView.isRunning())
				PlayBackView.saveImage();
			break;
		case R.id.iv_record_portrait:
			// Starts saving only when nothing is being saved and a frame exists; otherwise it ends
			// a running save and restores the icon.
			try {
				if (PlayBackView.isRunning()) {
					if (!PlayBackView.isSavingVideo()
							&& PlayBackView.getBitmap() != null) {
						PlayBackView.saveVideoBegin();
						record.setImageResource(R.drawable.record_red);
						tv_record.setVisibility(View.VISIBLE);
					} else {
						if (PlayBackView.isSavingVideo()) {
							PlayBackView.saveVideoEnd();
							record.setImageResource(R.drawable.record_normal);
							tv_record.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Besides stopping playback, restores the decoder's maximum frame size and the shared
		// flags so the next screen starts fresh.
		case R.id.player_back:
			// 判断手动停止
			if (hasPlay)
				stopPlay();
			FFmpegDecoder.DECODE_MAX_WIDTH = 2592;
			FFmpegDecoder.DECODE_MAX_HEIGHT = 1944;
			playType = 1;
			play_flag = true;
			isCanControl = false;
			isHavePBData = true;
			finish();
			break;
		// Flips between the two mounting icons and returns to the round mode first if another mode
		// is showing.
		case R.id.play_mode:
			if (isCanControl && devtype == 5) {
				isTop = isTop ? false : true;
				if (pano_type != 1) {
					pano_type = 1;
					play(pano_type);
				}
				iv_play_mode.setImageResource(isTop ? R.drawable.diaozhuang
						: R.drawable.bizhuang);
				frameShowOnMode();
			}
			break;
		// Stops playback and resets the shared flags before opening the settings screen, then
		// closes this one.
		case R.id.player_dev_setting:
			// 判断手动停止
			if (hasPlay)
				stopPlay();
			playType = 1;
			play_flag = true;
			isCanControl = false;
			isHavePBData = true;
			Intent intent = new Intent(this, AcDevConfigForVR.class);
			GLog.I(TAG, "AcPlayVr333 gid=" + gid);
			intent.putExtra("devGid", gid);
			intent.putExtra("position", position);
			intent.putExtra("channelNum", 0);
			intent.putExtra("language", language);
			intent.putExtra("devType", "2");
			startActivity(intent);
			GLog.I(TAG, "ModifyDevNameEvent 点击设置跳转前： gid=" +gid+" position="+position+" language"+language+" devType="+devType);
			finish();
			break;
		// In portrait it toggles the bottom bar; in landscape it opens the player popup.
		case R.id.player_bg_03:
		case R.id.heng01:
			if (!screenState) {
				showPopWindow(v);
			} else {
				showVerticalPopWindow();
			}
			break;
		case R.id.player_window:
			if (!screenState) {
				showPopWindow(v);
			} else {
				showVerticalPopWindow();
			}
			break;
		// Maps the seventh cell to channel 5 on 9-channel and 6 on 16-channel devices; other
		// counts keep curChannel.
		case R.id.heng07:
			curWindow = 6;
			if (channel_static == 9) {
				curChannel = 5;
			}
			if (channel_static == 16) {
				curChannel = 6;
			}
			// sessionid has channels entries, so curChannel has to stay below that.
			playSessionid = sessionid[curChannel];
			mHandler.sendEmptyMessage(148);
			showChannel(curChannel, 6);
			break;
		case R.id.heng08:
			curWindow = 7;
			curChannel = 7;
			playSessionid = sessionid[curChannel];
			mHandler.sendEmptyMessage(148);
			showChannel(curChannel, 7);
			break;
		// Returns from mode 2 to live mode in the round view; in live mode it only shows a toast.
		case R.id.playlive:
			voice_flag = true;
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
				// Does nothing once this screen has run it before, since isInitPlayActivity stays
				// set.
				playFirstRound();
				isFirstScaleEnd = true;
				if (isAgainFileReq) {
					isFirstStartOpenGL = 0;
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.playinglive),Toast.LENGTH_SHORT).show();
			}
			break;
		// Toggles between portrait and landscape, hiding the bars before asking for landscape and
		// showing them before asking for portrait.
		case R.id.player_fangda:
			if (!isLandscape) {
				LogUtil.d(TAG, "player_fangda 竖屏" + isLandscape);
				setfullScreen();
				screenState = false;
				// isLandscape marks landscape. Orientation 0 is landscape and 1 is portrait. The
				// layout message (83 or 82) is posted before the orientation request.
				mHandler.sendEmptyMessage(83);
				setRequestedOrientation(0);
				isLandscape = true;// 标记横屏
			} else {
				if (isLandscape) {
					LogUtil.d(TAG, "player_fangda 横屏" + isLandscape);
					canclefullScreen();
					screenState = true;
					mHandler.sendEmptyMessage(82);
					setRequestedOrientation(1);
					isLandscape = false;// 标记竖屏
				}
			}
			break;
		
		// play(6) sets pano_type itself under the lock.
		case R.id.ll_pano_six:
			if(pano_type != 6){
				play(6);
			}
			break;
		case R.id.ll_pano_four:
			if(pano_type != 4){
				pano_type = 4;
				play(pano_type);
			}
			break;
		case R.id.ll_pano_two:
			LogUtil.d(TAG, "dianjiweo");
			if(pano_type != 2){
				pano_type = 2;
				play(pano_type);
			}
			break;
		case R.id.ll_pano_round:
			if(pano_type != 1){
				pano_type = 1;
				play(pano_type);
			}
			break;
		case R.id.ll_pano_cylinder:
			if(pano_type != 3){
				pano_type = 3;
				play(pano_type);
			}
			break;
		case R.id.ll_wa_square:
			LogUtil.d(TAG, "ll_wa_change2_pano_type=="+pano_type);
			if(pano_type != 7){
				pano_type = 7;
				play(pano_type);
			}
			break;
		case R.id.ll_wa_fanzhuan:
			if(pano_type != 8){
				pano_type = 8;
				play(pano_type);
			}
			break;

			
		// Returns the picture to its original mode: 1 for panoramic devices and 5 for others.
		case R.id.ll_wa_original:
			LogUtil.d(TAG, "ll_wa_change1_pano_type=="+pano_type);
			controlStateChange(pano_type);
			if (devtype == 5){
				if(pano_type != 1){
					pano_type = 1;
					play(pano_type);
				}
			}else{
				if(pano_type != 5){
					pano_type = 5;
					play(pano_type);
				}
			}
			break;

		// Shows the PTZ bar when hidden in either way and hides it as INVISIBLE when shown.
		case R.id.iv_ptzcontrol:
			int visibility = rl_ptz_bg.getVisibility();
			if(visibility == View.GONE || visibility == View.INVISIBLE){
				rl_ptz_bg.setVisibility(View.VISIBLE);
			}else if(visibility == View.VISIBLE){
				rl_ptz_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.player_duohuamian://设备多画面
			showChannelPopwindow(titleLayout);
			break;
			
		// A click on any arrow sets code 4, which ends the movement started by its press listener.
		case R.id.ll_ptz_up:
			
			LogUtil.d(TAG, "ll_ptz_up_onclick");
			ORIENTATION = 4;
			break;
		case R.id.ll_ptz_down:
		
			LogUtil.d(TAG, "ll_ptz_down_onclick");
			ORIENTATION = 4;
			break;
		case R.id.ll_ptz_left:
			
			LogUtil.d(TAG, "ll_ptz_left_onclick");
			ORIENTATION = 4;
			break;
		case R.id.ll_ptz_right:			
			LogUtil.d(TAG, "ll_ptz_right_onclick");
			ORIENTATION = 4;
			break;
	
		default:
			break;
		}
	}

	/**
	 * Each choice stores its type in channel_multi and re-lays the grid through showAll; choosing
	 * one frame also sets curChannel to 1.
	 */
	private void showChannelPopwindow(View v) {
		channelPopwindow = new ChannelPopwindow(this, v, channel_multi,channel_static, new ChannelInterface(){

			@Override
			public void showOneFrame(int channelType) {
				channel_multi = channelType;
				channelPopwindow.dissmiss();
				curChannel = 1;
				showAll(1);
			
			}

			@Override
			public void showNightFrame(int channelType) {
				channel_multi = channelType;
				channelPopwindow.dissmiss();
				showAll(9);
			}

			@Override
			public void showSixteenFrame(int channelType) {
				channel_multi = channelType;
				channelPopwindow.dissmiss();
				showAll(16);
			}

			@Override
			public void showFourFrame(int channelType) {
				
				channel_multi = channelType;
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
	 * Opens the landscape popup with the current picture settings; its callbacks store the new
	 * values for the next opening.
	 */
	public void showPopWindow(View v) {
		playerPopwindow = new PlayerPopwindow(this, v,
				new LandPlayerInterface() {

					@Override
					public void dissmissWindow() {
						playerPopwindow.dissmiss();
					}

					@Override
					public void setTing() {
					}

					@Override
					public void closeDevice(boolean isClose) {
					}

					@Override
					public void changeStremType(int which) {
					}

					@Override
					public void voiceCtrl(int isVoice, boolean isSet) {
						runtime++;
						if (!isSet) {
							voice_flag = false;
						} else {
							voice_flag = true;
						}

					}

					@Override
					public void trunToVertical() {
						// Asks onResume to force portrait by setting paceStatus 1 first.
						paceStatus = 1;
						AcPlayBackForVR.this.onResume();

					}

					@Override
					public void setMirror(byte dayNightColors, byte PictureFlips,
							byte PictureMirrors, byte Ircut_swaps) {
						dayNightColor = dayNightColors;
						PictureFlip = PictureFlips;
						PictureMirror = PictureMirrors;
						Ircut_swap = Ircut_swaps;
					}

					@Override
					public void setColor(int lightsize, int contrastsize,
							int tonesize, int saturationsize) {
						brightness = lightsize;
						contrast = contrastsize;
						tone = tonesize;
						saturation = saturationsize;
					}
				}, devname, streamType, voice_flag, brightness, contrast, tone,
				saturation, dayNightColor, PictureFlip, PictureMirror,
				Ircut_swap);
		playerPopwindow.show();
	}

	/**
	 * Each call flips the bottom bar and colours the two stream labels by streamType.
	 */
	public void showVerticalPopWindow() {
		System.out.println("showVerticalPopWindow==============" + showBottom);
		if (showBottom) {
			
			rl_user_count_bottom.setVisibility(View.VISIBLE);
			showBottom = false;
		} else {
			rl_user_count_bottom.setVisibility(View.GONE);
			showBottom = true;
		}
		if (streamType == 0) {
			play_high.setTextColor(getResources().getColor(
					R.color.player_land_text));
			play_low.setTextColor(getResources().getColor(R.color.white));
		} else {
			play_low.setTextColor(getResources().getColor(
					R.color.player_land_text));
			play_high.setTextColor(getResources().getColor(R.color.white));
		}
	}


	/**
	 * Shows only the first cell of the first row and marks it as selected.
	 */
	private void showOne() {
		LogUtil.d(TAG, "showOne");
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

		// Index 0 gets the pressed background, all others the plain one.
		for (int i = 0; i < 16; i++) {
			if (i == 0) 
				layouts[i].setBackgroundResource(R.drawable.linebgpressed);
			else
				layouts[i].setBackgroundResource(R.drawable.linebg);
		}
	}

	/**
	 * Shows heng01 and heng05, one per row, the cells that hold the two surfaces of mode 2.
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

	/**
	 * Shows heng01, heng02, heng05 and heng06 in two rows, the cells holding the four surfaces of
	 * mode 4.
	 */
	private void showFour() {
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

	/**
	 * Stops every renderer drawing; call it before clearing the lists so no renderer is left
	 * running.
	 */
	private void stopPlayRender() {
		for (int i = 0; i < panoFrameRenders.size(); i++) {
			panoFrameRenders.get(i).render(false);
		}
		// Lets the GL view treat the next frame as the first redraw again.
		GL2JNIViewPlayBack.isFirstReDraw = false;
	}

	/**
	 * Detaches every surface from every container so new surfaces can be attached without one view
	 * having two parents.
	 */
	private void removeAllView(){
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
	 * Returns 5 for devtype 6 and 1 for all others.
	 */
	private int getDeafultType(){
		int type = 1;
		if (devtype != 5) {
			if (devtype == 6) {
				type = 5;
			} else if (devtype == 1) {
			}
		}
		return type;
	}

	/**
	 * First-time setup: size sessionid, clear old renderers, apply calibration and start the
	 * current mode. The mode icon is refreshed on every call.
	 */
	@SuppressLint("NewApi")
	public void playFirstRound() {
		GLog.I(TAG, "---playFirstRound()");
		iv_play_mode.setImageResource(isTop ? R.drawable.diaozhuang : R.drawable.bizhuang);

		LogUtil.d(TAG, "pano_type==" + pano_type);

		LogUtil.d(TAG, "playFirstRound");
		if (!isInitPlayActivity) {
			
			// Cleared so setupPanoInfo applies the calibration values that were just parsed.
			isInitPanoInfo = false;
			Log.d(TAG, "play01");
			sessionid = new int[channels];
			LogUtil.i(TAG, "设备类型：evtype=" + devtype);
			if (devtype == 5) {
				LogUtil.d(TAG, "play01_Vr");
				stopPlayRender();// 停止渲染
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				
				// The renderer list is empty here, so setupPanoInfo only sets the lens values and
				// builds vertices; play() then builds the renderers.
				setupPanoInfo();
				play(pano_type);
			} else if (devtype == 6) {
				stopPlayRender();// 停止渲染
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				
				setupPanoInfo();

				play(pano_type);
			} else{
				play(pano_type);
			}
			// Tells the GL view which device is showing.
			GL2JNIViewPlayBack.curLiveDev = gid;
			isInitPlayActivity = true;
		}

		LogUtil.d(TAG, "playSessionid==" + playSessionid);
	}

	/**
	 * Hands the lens values to the vertex generator and pushes fresh buffers to every existing
	 * renderer. Until isInitPanoInfo is cleared, later calls do nothing.
	 */
	public static void setupPanoInfo(){
		
		LogUtil.i(TAG,"setupPanoInfo :: isInitPanoInfo=="+isInitPanoInfo+"  panoFrameRenders.size()=="+panoFrameRenders.size()+"  isBiaoDing=="+isBiaoDing);
		if (!isInitPanoInfo) {// 需要初始化数据
			isInitPanoInfo = true;
			// Devtype 6 uses fixed lens values; every other type uses the decoder size and the
			// calibration reply.
			if (devtype == 6) {
				mPanoVertex.setPanoInfo(1980.0F, 1080.0F, 535.09705F, 1020.55804F, 597.7862548828125, -0.0007073282031342387, 4.0300750470123603e-07, -5.663000068878432e-10, 0.85F);
			} else {
				LogUtil.d(TAG, "setupPanoInfo :: video_width==" + video_with);
				mPanoVertex.setPanoInfo(FFmpegDecoder.DECODE_MAX_WIDTH, FFmpegDecoder.DECODE_MAX_HEIGHT, hc, wc, param1, param2, param3, param4, factor);
			}
			LogUtil.d(TAG, "setupPanoInfo_pano_type==" + pano_type);
			// expand type handed to every renderer together with the generated vertexes
			int defaultType = 0;
			// The expand type chosen per mode (1 to 0, 3 to 1, 2 to 2, 7 to 3, 8 to 4, otherwise
			// 0) matches the value play() gives updatePointTexcoordIndices for the same mode.
			if (pano_type == 1) {
				mPanoVertex.genCircleVertex();
			} else if (pano_type == 3) {
				defaultType = 1;
				mPanoVertex.genExpandPanoVertex();
			} else if (pano_type == 4) {
				mPanoVertex.genCircleVertex();
			} else if (pano_type == 6) {
				mPanoVertex.genCircleVertex();
			} else if (2 == pano_type) {
				defaultType = 2;
				mPanoVertex.genExpandFlatVertex();
			} else if (7 == pano_type) {
				defaultType = 3;
				mPanoVertex.genSquareBaseVertexes();
			} else if (8 == pano_type) {
				defaultType = 4;
				mPanoVertex.genOverturnVertexes();
			}else {
				mPanoVertex.genCircleVertex();
			}

			// Read after the gen call above so the buffers belong to the chosen mode.
			FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
			FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
			ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();

			for (int i = 0; i < panoFrameRenders.size(); i++) {
				GLPanoFrameRenderer framRender = panoFrameRenders.get(i);
				framRender.updatePointTexcoordIndices(defaultType, pointBuffer, texcoordBuffer, indicesBuffer);
			}
		}
	}

	/**
	 * Tears down the views and renderers under the lock, then closes the search channel, mutes
	 * audio and stops the record stream and the timeline.
	 */
	public void stopPlay() {
		synchronized (lock) {
			removeAllView();
			stopPlayRender();// 先停止播放，再停止surface
			panoFrameRenders.clear();
			panoFrameSurfaces.clear();
		}

		// Resets the counter that onVideoComming increases.
		firstenter = 1;
		
		
		LogUtil.d(TAG, "playSessionid===" + playSessionid);
		LogUtil.d(TAG, "voice_flag===" + voice_flag);
		stop();
		
		if (PlayBackView.getAudio()) {
			PlayBackView.setAudio(false);
		}
		PlayBackView.stopSource(true);
		mScalePanel.stop();
		LogUtil.d(TAG, "after stopLiveSession");
	}

    /***
     * Function：开始视频播放，联动切换全景
     *
     * @param panoType 全景类型
     */
    private void play(int panoType) {
        // Builds the surfaces and renderers for panoType and starts OpenGL. Devtype 5 attaches one
        // surface for modes 1, 3, 7 and 8, two for mode 2 (videowindow and heng05), four for mode
        // 4 and six for mode 6.
        LogUtil.d(TAG, "PlayerActivity_play :" + panoType);
        // Lays out the grid and selects the icons before the surfaces are attached; it also queues
        // the overlay auto-hide.
        controlStateChange(panoType);
        // A new array of length channels each time a mode starts.
        sessionid = new int[channels];
        int i;
        if (devtype == 5) {

            synchronized (lock) {
                pano_type = panoType;

                // Stops the GL view drawing while the renderer list is rebuilt.
                GL2JNIViewPlayBack.mNeedToDraw = false;

                stopPlayRender();
                panoFrameSurfaces.clear();
                panoFrameRenders.clear();
                // The static pano_type is switched on here; for devtype 5 it was just set from
                // panoType under the lock.
                switch (pano_type) {
                    case 1:


                        if (devtype == 5) {

                            synchronized (lock) {
                                stopPlayRender();
                                panoFrameSurfaces.clear();
                                panoFrameRenders.clear();
                                mPanoVertex.genCircleVertex();  //初始化顶点坐标
                                mPanoGLSurface = new GLPanoFrameSurface(this);
                                mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                        mPanoGLSurface, 2);
                                panoFrameSurfaces.add(mPanoGLSurface);
                                panoFrameRenders.add(mPanoGLFRenderer);

                                // The renderer starts with the decoder's maximum frame size.
                                panoFrameRenders.get(0).update(FFmpegDecoder.DECODE_MAX_WIDTH,
                                        FFmpegDecoder.DECODE_MAX_HEIGHT);
                                // Each surface is set to OpenGL ES 2 and given its renderer before
                                // being attached to a view.
                                panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                                panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));  //设置渲染器
                                FloatBuffer pointBuffer = mPanoVertex
                                        .getRenderPointFloatBuffer();
                                FloatBuffer texcoordBuffer = mPanoVertex
                                        .getRenderTexcoordFloatBuffer();
                                ShortBuffer indicesBuffer = mPanoVertex
                                        .getRenderIndicesBuffer();
                                mPanoGLFRenderer.updatePointTexcoordIndices(0,
                                        pointBuffer, texcoordBuffer, indicesBuffer);
                                LogUtil.d(TAG, "playPano——devtype1111111");

                                int panosurfaces = panoFrameSurfaces.size();
                                int panorenders = panoFrameRenders.size();

                                LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                                // After OpenGL has started once, surfaces from the previous mode
                                // are still attached, so the containers are emptied first.
                                if (isFirstStartOpenGL != 0) {
                                    clearView();
                                }

                                videowindow.addView(panoFrameSurfaces.get(0));//0
                                panoFrameRenders.get(0).render(true);
                                videowindow.setVisibility(View.VISIBLE);

                            }
                        } else {

                            stopPlayRender();

                            panoFrameSurfaces.clear();
                            panoFrameRenders.clear();
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 0);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
                            if (isFirstStartOpenGL != 0) {
                                clearView();
                            }
                            videowindow.addView(panoFrameSurfaces.get(0));//0

                        }
                        break;
                    case 2:
                        mPanoVertex.genExpandFlatVertex();
                        LogUtil.d("log", "drawFrame: pano_type:" + pano_type);
                        // pano_type doubles as the count here: two renderers for mode 2, four for
                        // mode 4, six for mode 6.
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 2);

                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);

                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    2, pointBuffer, texcoordBuffer,
                                    indicesBuffer);


                        }

                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        // The second view starts 180 units behind the first.
                        panoFrameRenders.get(1).setXPosition(-180.0f);

                        videowindow.addView(panoFrameSurfaces.get(0));//0
                        layouts[4].addView(panoFrameSurfaces.get(1));//1

                        break;
                    case 3: {
                        LogUtil.d(TAG, "PlayerHelp.CYLINDERFRAME");
                        mPanoVertex.genExpandPanoVertex();
                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 2);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                        panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        mPanoGLFRenderer.updatePointTexcoordIndices(1,
                                pointBuffer, texcoordBuffer, indicesBuffer);
                        LogUtil.d(TAG, "playPano");

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces222===" + panosurfaces + "panorenders===" + panorenders);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.addView(panoFrameSurfaces.get(0));//0
                        videowindow.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4:
                        mPanoVertex.genCircleVertex();
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(
                                    this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(
                                    this, mPanoGLSurface,
                                    2);

                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);

                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(
                                    panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    0, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                        }

                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        LogUtil.d(TAG, "playPano_4");
                        // X positions are i * 90: 0, 90, 180 and 270 for the four views.
                        for (i = 0; i < 4; i++) {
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
                        mPanoVertex.genCircleVertex();
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(
                                    this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(
                                    this, mPanoGLSurface,
                                    2);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(
                                    panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    0, pointBuffer, texcoordBuffer,
                                    indicesBuffer);
                        }
                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        // Renderer 0 cruises at scale 2; renderers 1, 2, 4 and 5 sit at 0, 90, 180
                        // and 270; renderer 3 stays at scale 1 and X 0. Surface i goes into
                        // sixLayouts[i].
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
                        sixLayouts[0].addView(panoFrameSurfaces.get(0));//0
                        sixLayouts[1].addView(panoFrameSurfaces.get(1));//1
                        sixLayouts[2].addView(panoFrameSurfaces.get(2));//2
                        sixLayouts[3].addView(panoFrameSurfaces.get(3));//3
                        sixLayouts[4].addView(panoFrameSurfaces.get(4));//4
                        sixLayouts[5].addView(panoFrameSurfaces.get(5));//5
                        break;
                    case 7:

                        LogUtil.d(TAG, "PlayerHelp.SQUARE");
                        // Mode 7 runs setupPanoInfo with its one renderer in the list, then builds
                        // square vertices and replaces that renderer's buffers with them.
                        synchronized (lock) {
                            stopPlayRender();
                            panoFrameSurfaces.clear();
                            panoFrameRenders.clear();

                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 1);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            setupPanoInfo();
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                            panoFrameSurfaces.get(0).setRenderer(
                                    panoFrameRenders.get(0));

                            mPanoVertex.genSquareBaseVertexes();
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                            panoFrameRenders.get(0).updatePointTexcoordIndices(
                                    3, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                            if (isFirstStartOpenGL != 0) {
                                LogUtil.d(TAG, "isFirstStartOpenGL :: "+isFirstStartOpenGL);
                                clearView();
                            }
                            panoFrameRenders.get(0).render(true);
                            videowindow.setVisibility(View.VISIBLE);
                            if (videowindow != null) {
                                videowindow.addView(panoFrameSurfaces.get(0));//0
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
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 1);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            setupPanoInfo();
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                            panoFrameSurfaces.get(0).setRenderer(
                                    panoFrameRenders.get(0));

                            mPanoVertex.genOverturnVertexes();
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                            panoFrameRenders.get(0).updatePointTexcoordIndices(
                                    4, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                            if (isFirstStartOpenGL != 0) {
                                LogUtil.d(TAG, "isFirstStartOpenGL :: "+isFirstStartOpenGL);
                                clearView();
                            }
                            panoFrameRenders.get(0).render(true);
                            videowindow.setVisibility(View.VISIBLE);
                            if (videowindow != null) {
                                videowindow.addView(panoFrameSurfaces.get(0));//0
                            }
                            panoFrameRenders.get(0).setScale(1.0f);
                        }
                        break;
                    default:
                        break;
                }

            }
        } else if (devtype == 6) {
            // Wide angle devices support only modes 5, 7 and 8; any other pano_type attaches
            // nothing.
            switch (pano_type) {
                case 5:
                    LogUtil.d(TAG, "PlayerHelp.WIDEANGLE");
                    pano_type = 5;
                    synchronized (lock) {
                        stopPlayRender();
                        panoFrameSurfaces.clear();
                        panoFrameRenders.clear();
                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        mPanoVertex.genCircleVertex();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                0, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"Cylinda :: "+ isFirstStartOpenGL);
                            clearView();
                        }

                        if (videowindow != null) {
                            LogUtil.d(TAG,"clearView");
                            videowindow.addView(panoFrameSurfaces.get(0));//0
                        }
                        panoFrameRenders.get(0).setScale(1.0f);
                    }
                    LogUtil.d(TAG,"PlayerHelp.WIDEANGLE_pano_type==" + pano_type);
                    break;
                case 7:

                    LogUtil.d(TAG, "PlayerHelp.SQUARE");
                    synchronized (lock) {
                        stopPlayRender();
                        panoFrameSurfaces.clear();
                        panoFrameRenders.clear();

                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        mPanoVertex.genSquareBaseVertexes();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                3, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"isFirstStartOpenGL :: "+isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.setVisibility(View.VISIBLE);
                        if (videowindow != null) {
                            videowindow.addView(panoFrameSurfaces.get(0));//0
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

                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();
                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        mPanoVertex.genOverturnVertexes();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                4, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"isFirstStartOpenGL :: "+isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.setVisibility(View.VISIBLE);
                        if (videowindow != null) {
                            videowindow.addView(panoFrameSurfaces.get(0));//0
                        }
                        panoFrameRenders.get(0).setScale(1.0f);
                    }
                    break;
                default:
                    break;
            }
            LogUtil.d(TAG, "wide_angle");
        } else {
            // Other devices get one plain renderer per channel, but only the first surface is
            // configured and attached.
            LogUtil.d(TAG, "ipc");
            stopPlayRender();
            panoFrameSurfaces.clear();
            panoFrameRenders.clear();
            for (i = 0; i < channels; i++) {
                mPanoGLSurface = new GLPanoFrameSurface(this);
                mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                        mPanoGLSurface, 0);
                panoFrameSurfaces.add(mPanoGLSurface);
                panoFrameRenders.add(mPanoGLFRenderer);
            }

            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
            panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

            videowindow.addView(panoFrameSurfaces.get(0));

        }

        // Re-attaches the surfaces for pano_type on one-channel devices and restarts the rotation
        // observer.
        onVideoComming();
        LogUtil.d(TAG,"startOpengl_playeractivity");
        // Starts the GL view at the decoder's maximum frame size.
        GL2JNIViewPlayBack.startOpengl(1, FFmpegDecoder.DECODE_MAX_WIDTH, FFmpegDecoder.DECODE_MAX_HEIGHT);

        // From here touch() starts handling gestures.
        isCanControl = true;
        // Four-view positions are set again after onVideoComming, giving the same 0, 90, 180, 270
        // layout.
        if (panoType == 4) {
            for (i = 0; i < 4; i++) {
                panoFrameRenders.get(i).setScale(2.0f);
                panoFrameRenders.get(i).setXPosition(i * 90);
                panoFrameRenders.get(i).setYPostion(default_y_position);
            }
            return;
        }
    }

	/**
	 * Empties exactly the containers that play() fills: videowindow, heng02, heng05, heng06 and
	 * the six cells.
	 */
	private void clearView() {
		LogUtil.d(TAG,  "clearView");
		videowindow.removeAllViews();
		layouts[1].removeAllViews();
		layouts[4].removeAllViews();
		layouts[5].removeAllViews();
		for (int i = 0; i < sixLayouts.length; i++){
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
	 * Re-attaches each surface of the current mode to its container on one-channel devices, then
	 * applies the auto-rotate setting.
	 */
	public void onVideoComming() {
		LogUtil.d(TAG, String.format("onVideoComming pano_type: %d", pano_type));
		firstenter++;
		GLog.I(TAG, "---onVideoComming()");
		// Containers are emptied first so no surface is attached twice.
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
					case 1: {
						videowindow.addView(panoFrameSurfaces.get(0));
						break;
					}
					case 2: {
						videowindow.addView(panoFrameSurfaces.get(0));
						layouts[4].addView(panoFrameSurfaces.get(1));
						break;
					}
					case 3: {
						videowindow.addView(panoFrameSurfaces.get(0));
						break;
					}
					case 4: {
						for(int i = 0; i < 4; i++) {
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
					}
					case 6: {
						panoFrameRenders.get(0).setScale(2.0f);
						panoFrameRenders.get(0).autoCruise(true);
						panoFrameRenders.get(0).setYPostion(default_y_position);

						panoFrameRenders.get(1).setScale(2.0f);
						panoFrameRenders.get(1).setXPosition(0);
						panoFrameRenders.get(1).setYPostion(default_y_position);

						panoFrameRenders.get(2).setScale(2.0f);
						panoFrameRenders.get(2).setXPosition(90f);
						panoFrameRenders.get(2).setYPostion(default_y_position);

						panoFrameRenders.get(4).setScale(2.0f);
						panoFrameRenders.get(4).setXPosition(180f);
						panoFrameRenders.get(4).setYPostion(default_y_position);

						panoFrameRenders.get(5).setScale(2.0f);
						panoFrameRenders.get(5).setXPosition(270f);
						panoFrameRenders.get(5).setYPostion(default_y_position);

						panoFrameRenders.get(3).setScale(1.0f);
						panoFrameRenders.get(3).setXPosition(-0);

						sixLayouts[0].addView(panoFrameSurfaces.get(0));
						sixLayouts[1].addView(panoFrameSurfaces.get(1));
						sixLayouts[2].addView(panoFrameSurfaces.get(2));
						sixLayouts[3].addView(panoFrameSurfaces.get(3));
						sixLayouts[4].addView(panoFrameSurfaces.get(4));
						sixLayouts[5].addView(panoFrameSurfaces.get(5));
						break;
					}
					case 7: {
						videowindow.addView(panoFrameSurfaces.get(0));
						break;
					}
					case 8: {
						videowindow.addView(panoFrameSurfaces.get(0));
						break;
					}
				}

			} else {
				videowindow.addView(panoFrameSurfaces.get(0));
			}
		}
		LogUtil.d(TAG, "sFlag==" + sFlag);
		// Force portrait while system auto-rotation is off
		if (sFlag != 1) {
			if (sFlag == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// Stopping before starting keeps the observer registered only once.
		mRotationObserver.stopObserver();
		mRotationObserver.startObserver();
	}

	/**
	 * Turns system auto-rotate on by writing the setting directly.
	 */
	public void openXuanzhuan() {
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
	}


	public void closeXuanzhuan() {
		System.out.println("=========================关闭旋转");
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	/**
	 * Saves the device id under "remenber_gid" whenever the screen leaves the front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		Utils.setSP(this, "remenber_gid", gid);
	}

	/**
	 * Saves the mode choices, resets the shared static flags and stops every timer, observer and
	 * channel this screen started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
		// Other devices' pictures are not panoramas.
		FFmpegDecoder.isVRdecode = false;
		// Drops a pending zoom and a pending LOW_TO_HIGH so no connection retry starts after the
		// screen is gone.
		mHandler.removeMessages(23);
		mHandler.removeMessages(17);
		// Saves the mode and mount choice under keys that start with the device id.
		Utils.setSP(this, gid + "pano_type", pano_type);
		Utils.setSP(this, gid + "isTop", isTop);
		Utils.setSP(this, "isfromXgPush", false);
		// Sets the flag and reads it back only for the log.
		Utils.setSP(this, "click_into", false);
		boolean click_into = (Boolean) Utils.getSP(this, "click_into", false);
		LogUtil.d(TAG, "onDestroy_click_into==" + click_into);
		playcount = 1;
		clearView();
		playSessionid = -1;
		isActive = false;
		LogUtil.d(TAG, "onDestroy_zhixinglezheliqian");
		// hasPlay gates both the receiver unregistering and the static reset.
		if (hasPlay) {
			LogUtil.d(TAG, "onDestroy_hasPlay==" + hasPlay);
			unregisterBroadcast();
			playType = 1;
			play_flag = true;
			isCanControl = false;
			isHavePBData = true;
			isFirstStartOpenGL = 0;
			isClosePlay = false;
			isFirstPBData = false;
			isBiaoDing = false;
		}
		mRotationObserver.stopObserver();
		stopWather();
		if (taskTimer != null) {
			taskTimer.cancel();
			taskTimer = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Closes the calibration channel if its reply never came.
		stopSettingChannel();
	}



	/**
	 * Receives connectivity changes until unregisterBroadcast.
	 */
	public void registerBroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
	}


	/**
	 * The receiver field is set to null afterwards, so a second call does nothing.
	 */
	public void unregisterBroadcast() {
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
			myNetReceiver = null;
		}
	}


	/**
	 * Mobile data warning: the negative button, labelled as the OK text, starts playback, and the
	 * positive, labelled cancel, closes the screen.
	 */
	private void liuliangDialog() {
		MyAlertDialog dialog = new MyAlertDialog(this)
				.builder()
				.setTitle(
						getResources().getString(R.string.liuliangtitle))
				.setMsg(getResources().getString(R.string.liuliangmessage))
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setNegativeButton(getResources().getString(R.string.liuliangok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playFirstRound();
					}
				});
		dialog.setPositiveButton(getResources().getString(R.string.cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		dialog.show();
	}


	/**
	 * Runs when the activity handles orientation changes itself. Auto-rotate off forces portrait;
	 * landscape hides the bars and portrait shows them.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sFlag = Settings.System.getInt(
				getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
		if (sFlag != 1) {
			if (sFlag == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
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
	 * Hides the bottom bar and sets showBottom back to true so the next tap shows it.
	 */
	public void setfullScreen() {
		rl_user_count_bottom.setVisibility(View.GONE);

		showBottom = true;
	}

	public void canclefullScreen() {
	}


	/**
	 * Portrait bars come back and the landscape popup closes.
	 */
	public void showView() {
		titleLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (playerPopwindow != null) {
			playerPopwindow.dissmiss();
		}
	}


	/**
	 * Landscape hides the bars and closes the portrait popups.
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
	 * Applies the orientation asked for through paceStatus; any other value leaves orientation
	 * alone.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		switch (paceStatus) {
			case 1: {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			}
			case 2: {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			}
		}
	}

	//显示当前选中的通道
	public void showChannel(int channel, int curentchannel) {
		// Highlights cell curentchannel, then counts taps: two taps under 500 ms apart toggle
		// between one enlarged channel and the full grid.
		for (int i = 0; i < 16; i++) {
			if (i == curentchannel) {
				layouts[i].setBackgroundResource(R.drawable.linebgpressed);
			} else {
				layouts[i].setBackgroundResource(R.drawable.linebg);
			}
		}
		System.out.println("chose channel===============" + channel);
		System.out.println("count = " + count + " firClick = " + firClick
				+ " secClick = " + secClick + " channel_multi = " + channel_multi);
		// After the second tap the counter resets whether or not the taps were fast enough, so a
		// slow second tap does not start a new pair.
		count += 1;
		if (count == 1) {
			firClick = System.currentTimeMillis();
		} else if (count == 2) {
			secClick = System.currentTimeMillis();
			if (secClick - firClick < 500) {
				System.out.println("channel_multi==============" + channel_multi);
				// A single-cell layout has nothing to enlarge.
				if (channel_multi == 1) {//单路播放时不刷新
					return;
				}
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
			count = 0;
			firClick = 0;
			secClick = 0;
		}
	}


	/**
	 * Shows only the row and cell of one channel. With 16 channels, channel 9 falls in the third
	 * row (8 to 11); with 9 channels, channel 4 falls in the second (3 to 5).
	 */
	public void showOne(int channel) {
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
		System.out.println("my channel============" + channel
				+ " curWindow=======" + curWindow);
		// Only the cell at curWindow stays visible and highlighted.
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
		// panoFrameSurfaces needs at least channel_static entries here; only the surface of
		// curChannel stays visible.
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
	 * Restores the grid for 1 or 4 cells and makes every channel surface visible; other counts
	 * keep the current rows.
	 */
	public void showAll(int channel) {
		switch (channel) {
			case 1:
				showOne();
				break;
			case 4:
				showFour();
				break;

			default:
				break;
		}
		// Clears the double-tap state so the next tap starts a fresh pair.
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
	 * Returns true so the detector keeps following the gesture.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}


	/**
	 * In the enlarged view, a horizontal swipe over 200 pixels moves to the next or previous
	 * channel, limited to 0 through channel_static - 1.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (isFull) {
			System.out.println("curChannel = " + curChannel + " curWindow = "
					+ curWindow);
			if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE) {
				if ((channel_static == 1) || (curChannel >= channel_static - 1)) {
					return true;
				} else {
					curChannel++;
					trunLeft();
				}
			} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE) {

				System.out.println("curChannel===========right" + curChannel
						+ "isFull=" + isFull);
				if ((channel_static == 1) || (curChannel <= 0)) {
					return true;
				} else {
					curChannel--;
					trunRight();
				}
			} else if ((e1.getRawY() - e2.getRawY()) > 200) {
			} else if ((e2.getRawY() - e1.getRawY()) > 200) {
			}
			return false;
		}
		// Returns true outside the enlarged view.
		return true;
	}


	/**
	 * On a 4-channel device the window moves 0, 1, 4, 5, the cells heng01, heng02, heng05 and
	 * heng06, then danhuamian shows it with a rotation.
	 */
	public void trunLeft() {
		enableRefresh = true;
		LEFTRIGHTFLAG = true;
		System.out.println("curChannel===========left" + curChannel
				+ "curWindow=" + curWindow);
		switch (channel_static) {
			case 4:
				if (curWindow == 0) {
					curWindow += 1;
				} else if (curWindow == 1) {
					curWindow += 3;
				} else if (curWindow == 4) {
					curWindow += 1;
				}
				break;
			default:
				break;
		}
		danhuamian(curChannel);
	}


	/**
	 * Walks the same 4-channel window order backwards: 5, 4, 1, 0.
	 */
	public void trunRight() {
		enableRefresh = true;
		LEFTRIGHTFLAG = false;
		switch (channel_static) {
			case 4:
				if (curWindow == 1) {
					curWindow -= 1;
				} else if (curWindow == 4) {
					curWindow -= 3;
				} else if (curWindow == 5) {
					curWindow -= 1;
				}
				break;
			default:
				break;
		}
		danhuamian(curChannel);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return touch(v, event);
	}

	/**
	 * The tracker is created lazily and gets every event until release.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Recycles the tracker so the next gesture starts with a new one.
	 */
	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// Handles taps, double taps, PTZ buttons, drags and pinch gestures on the playback views.
	// Returns false while the device cannot be controlled yet.
	public boolean touch(View v, MotionEvent event) {
		// Tracked before the isCanControl check, so events arriving before play() starts also
		// collect until a finger lifts.
		acquireVelocityTracker(event); // 速度追蹤
		final VelocityTracker verTracker = mVelocityTracker; // 速度追蹤器
		LogUtil.d(TAG, "touch_isCanControl==" + isCanControl);

		if (!isCanControl) {
			return false;
		} else {
			LogUtil.d(TAG, "neng chumo");
			int touch_tag = event.getAction();
			LogUtil.d(TAG, "touch_tag==" + touch_tag);
			int tag = event.getAction() & MotionEvent.ACTION_MASK;
			LogUtil.d(TAG, "gesture_tag===" + tag);

			switch (tag) {
			case MotionEvent.ACTION_DOWN: // 0
				// Remembered so the release velocity is read for the first finger.
				mPointerId = event.getPointerId(0);
				x_down = event.getX();
				y_down = event.getY();
				mode = DRAG;
				// Every renderer gets the press, whatever cell was touched.
				mPlayerHelp.downAction(event, panoFrameRenders);
				switch (v.getId()) {
				case R.id.waimian:
					LogUtil.d(TAG, "ontouch");
					break;
				case R.id.heng01:
					LogUtil.d(TAG, "--------------R.id.heng01------------");
					// Touching the round view stops its auto cruise.
					if(pano_type == 1) {
						panoFrameRenders.get(0).autoCruise(false);
					}

					// 兩次按下間隔小於500毫秒視為雙擊
					mLastTime = mCurTime;
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mLastTime < 500) {
						mLastTime = 0;
						mCurTime = 0;
						// A double tap on heng01 hides or shows the second row in the two and four
						// view modes.
						if (pano_type == 2) {
							LogUtil.d(TAG, "---------onClick---TWOFRAME-------");
							if (myLayout02.getVisibility() == View.VISIBLE) {
								LogUtil.d(TAG, "---------onClick---VISIBLE-------");
								myLayout02.setVisibility(View.GONE);
								layouts[4].setVisibility(View.GONE);
							} else {
								myLayout02.setVisibility(View.VISIBLE);
								layouts[4].setVisibility(View.VISIBLE);
							}
						} else if (pano_type == 4) {
							LogUtil.d(TAG, "---------onClick---FOURFRAME-------");
							if (myLayout02.getVisibility() == View.VISIBLE) {
								myLayout02.setVisibility(View.GONE);
								layouts[4].setVisibility(View.GONE);
								layouts[5].setVisibility(View.GONE);
								layouts[1].setVisibility(View.GONE);
							} else {
								showFour();
							}
						}
					}
					break;
				// In the four view mode a double tap keeps only heng02 or restores all four.
				case R.id.heng02:
					LogUtil.d(TAG, "--------------R.id.heng02------------");
					mLastTime = mCurTime;
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mLastTime < 500) {
						mLastTime = 0;
						mCurTime = 0;
						if (pano_type == 4) {
							LogUtil.d(TAG, "---------onClick---FOURFRAME-------");
							if (myLayout02.getVisibility() == View.VISIBLE) {
								myLayout02.setVisibility(View.GONE);
								layouts[4].setVisibility(View.GONE);
								layouts[5].setVisibility(View.GONE);
								layouts[0].setVisibility(View.GONE);
								panoFrameSurfaces.get(0).setVisibility(View.GONE);
								panoFrameSurfaces.get(2).setVisibility(View.GONE);
								panoFrameSurfaces.get(3).setVisibility(View.GONE);
							} else {
								showFour();
								panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(2).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(3).setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// In mode 2 a double tap keeps only heng05 or restores both; in mode 4 it keeps
				// only heng05 or restores all four.
				case R.id.heng05:
					LogUtil.d(TAG, "--------------R.id.heng05------------");
					mLastTime = mCurTime;
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mLastTime < 500) {
						mLastTime = 0;
						mCurTime = 0;
						if (pano_type == 2) {
							LogUtil.d(TAG, "---------onClick---TWOFRAME-------");
							if (myLayout01.getVisibility() == View.VISIBLE) {
								LogUtil.d(TAG, "---------onClick---VISIBLE-------");
								myLayout01.setVisibility(View.GONE);
								layouts[0].setVisibility(View.GONE);
								panoFrameSurfaces.get(0).setVisibility(View.GONE);
							} else {
								LogUtil.d(TAG, "---------onClick---INVISIBLE-------");
								showTwo();
								panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
							}
						} else if (pano_type == 4) {
							if (myLayout01.getVisibility() == View.VISIBLE) {
								LogUtil.d(TAG, "---------FOURFRAME---VISIBLE-------");
								myLayout01.setVisibility(View.GONE);
								layouts[0].setVisibility(View.GONE);
								layouts[1].setVisibility(View.GONE);
								layouts[5].setVisibility(View.GONE);
								panoFrameSurfaces.get(0).setVisibility(View.GONE);
								panoFrameSurfaces.get(3).setVisibility(View.GONE);
								panoFrameSurfaces.get(1).setVisibility(View.GONE);
							} else {
								LogUtil.d(TAG, "---------FOURFRAME---INVISIBLE-------");
								showFour();
								panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(3).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(1).setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// In the four view mode a double tap keeps only heng06 or restores all four.
				case R.id.heng06:
					LogUtil.d(TAG, "--------------R.id.heng06------------");
					mLastTime = mCurTime;
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mLastTime < 500) {
						mLastTime = 0;
						mCurTime = 0;
						if (pano_type == 4) {
							if (myLayout01.getVisibility() == View.VISIBLE) {
								LogUtil.d(TAG, "---------FOURFRAME---VISIBLE-------");
								myLayout01.setVisibility(View.GONE);
								layouts[0].setVisibility(View.GONE);
								layouts[1].setVisibility(View.GONE);
								layouts[4].setVisibility(View.GONE);
								panoFrameSurfaces.get(0).setVisibility(View.GONE);
								panoFrameSurfaces.get(2).setVisibility(View.GONE);
								panoFrameSurfaces.get(1).setVisibility(View.GONE);
							} else {
								LogUtil.d(TAG, "---------FOURFRAME---INVISIBLE-------");
								showFour();
								panoFrameSurfaces.get(0).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(2).setVisibility(View.VISIBLE);
								panoFrameSurfaces.get(1).setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// The talk button only warns while the device is still loading.
				case R.id.player_talk:
					if (!isCanControl) {
						Toast.makeText(AcPlayBackForVR.this, getResources().getString(R.string.dev_loading),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Pressing a PTZ arrow sets its direction code; the release sets 4.
				case R.id.ll_ptz_right:
					System.out.println("camera==================cameraRight");
					ORIENTATION = 3;
					break;
				case R.id.ll_ptz_left:
					System.out.println("camera==================cameraLeft");
					ORIENTATION = 2;
					break;
				case R.id.ll_ptz_down:
					LogUtil.d(TAG, "ptz_down");
					LogUtil.d(TAG, "camera==================cameraDown");
					ORIENTATION = 1;
					rl_ptz_down.setBackgroundResource(R.drawable.camera_down_normal);
					break;
				case R.id.ll_ptz_up:
					LogUtil.d(TAG, "camera==================cameraUp");
					ORIENTATION = 0;
					break;
				}

				break;

			// Moves pan the renderer of the touched cell, and in two cells also zoom it.
			case MotionEvent.ACTION_MOVE:
				if (v.getId() == R.id.player_talk) {
					LogUtil.d(TAG, "move");
				}
				// The delta is measured from the previous event, then the position is stored for
				// the next one.
				mDeltX = event.getX() - x_down;
				mDeltY = event.getY() - y_down;
				x_down = event.getX();
				y_down = event.getY();
				// Centre of the round view in screen coordinates: title height plus half the video
				// height, for example 100 + 800 / 2 = 500.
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

				// Split point for six_heng04: title height plus 1.25 six-cell heights, for example
				// 100 + 1.25 * 200 = 350.
				int midSixYPositon = (int) (mBg_01_height + 1.25 * mSix_heng01_height);
				if (event.getY() < midSixYPositon) {
					isSixUpPart = true;
				} else {
					isSixUpPart = false;
				}

				LogUtil.d(TAG, "event.getPointerCount()==" + event.getPointerCount());
				LogUtil.d(TAG, "mDeltX===" + mDeltX);
				LogUtil.d(TAG, "mDeltY===" + mDeltY);

				// 移動超過5像素則不算點擊
				if (Math.abs(mDeltX) > 5 || Math.abs(mDeltY) > 5) {
					isclick = false;
				}
				LogUtil.d(TAG, "isclickmove" + isclick);
				
				switch (v.getId()) {
				case R.id.six_heng01:// 第零分屏
					mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 10);
					break;
				case R.id.six_heng02:
					mPlayerHelp.moveAction(event, panoFrameRenders, 1, true, false, 10);
					break;
				case R.id.six_heng03:
					mPlayerHelp.moveAction(event, panoFrameRenders, 2, true, false, 10);

					break;
				case R.id.six_heng04:
					// Pinch zooms renderer 3; a one-finger drag moves it by 0.8 of the delta,
					// reversed in the upper half, so a delta of 10 becomes 8 below and -8 above.
					if (mode == 2) {
						LogUtil.d(TAG, "zoom");
						float newDist = spacing(event);
						float scale = newDist / oldDist;
						// Ratios between 0.95 and 1.05 are ignored so small finger jitter does not
						// zoom.
						if (scale >= 1.05 || scale <= 0.95) {
							LogUtil.d(TAG, "zoom_jinru");
							panoFrameRenders.get(3).scale(scale);
						}

					} else if(mode == 1) {
						if(Math.abs(mDeltX) >= 2 || Math.abs(mDeltY) >= 2) {
							if(isSixUpPart) {
								panoFrameRenders.get(3).moveXY(-(int) (mDeltX * 0.8), -(int) (mDeltY * 0.8));
							} else {
								panoFrameRenders.get(3).moveXY((int) (mDeltX * 0.8), (int) (mDeltY * 0.8));
							}
						}
					}
					break;
				case R.id.six_heng05:
					mPlayerHelp.moveAction(event, panoFrameRenders, 4, true, false, 10);
					break;
				case R.id.six_heng06:// 第五分屏
					mPlayerHelp.moveAction(event, panoFrameRenders, 5, true, false, 10);
					break;
				case R.id.heng01:// 第一分屏
					// The round view passes which half the finger is in; each mode passes its own
					// final argument.
					if (pano_type == 1) {
						LogUtil.d(TAG, "ROUNDFRAME");
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, isRoundUpPart, isRoundLeftPart, 1);
					} else if (pano_type == 5) {
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 5);
					} else if (pano_type == 2) {
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, false, false, 2);
					} else if (pano_type == 4) {
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, true, false, 4);
					} else {
						LogUtil.d(TAG, "ISNO_ROUND_TWO");
						mPlayerHelp.moveAction(event, panoFrameRenders, 0, false, false, 10);
					}

					break;
				case R.id.heng02:
					mPlayerHelp.moveAction(event, panoFrameRenders, 1, true, false, 10);
					break;
				case R.id.heng05:
					// In mode 2 both views move together by 0.15 of the delta: 20 pixels moves
					// each by 3.
					final float deltX05 = mDeltX;

					if (pano_type == 2) {
						LogUtil.d(TAG,"deltX_type2"+deltX05);
						if (Math.abs(deltX05) >= 2 || Math.abs(mDeltY) >= 2) {
							LogUtil.d(TAG, "deltX_type2_jinru" + deltX05);
							panoFrameRenders.get(0).moveXY((int) (deltX05 * 0.15), 0);
							panoFrameRenders.get(1).moveXY((int) (deltX05 * 0.15), 0);
						}

					} else if (pano_type == 4) {
						if (mode == 2) {
							LogUtil.d(TAG, "zoom");
							float newDist = spacing(event);
							float scale = newDist / oldDist;
							if (scale >= 1.05 || scale <= 0.95) {
								LogUtil.d(TAG, "zoom_jinru");
								panoFrameRenders.get(2).scale(scale);
							}
						} else if(mode == 1){
							if (Math.abs(mDeltX) >= 2 || Math.abs(mDeltY) >= 2) {
								LogUtil.d(TAG, "pano_type==4");
								mPlayerHelp.moveAction(event, panoFrameRenders, 2, true, false, 4);
							}
						}
					}
					LogUtil.d(TAG, "deltX" + deltX05);
					LogUtil.d(TAG, "deltY===" + mDeltY);
					break;
				case R.id.heng06:// 第三分屏
					mPlayerHelp.moveAction(event, panoFrameRenders, 3, true, false, 10);
					break;
				}
				break;
			// Either finger lifting ends the gesture: the velocity is read, the tracker is
			// released and mode returns to NONE.
			case MotionEvent.ACTION_UP: // 1
			case MotionEvent.ACTION_POINTER_UP: // 6
				// Velocity is computed in pixels per 30 ms and capped at mMaxVelocity.
				verTracker.computeCurrentVelocity(30, mMaxVelocity); // 將VelocityTracker的測量單位改為30ms
				float velocityX = verTracker.getXVelocity(mPointerId);
				float velocityY = verTracker.getYVelocity(mPointerId);
				LogUtil.d(TAG, "the x velocity is" + velocityX); // get the
																	// initial
																	// velocity
				LogUtil.d(TAG, "the y velocity is" + velocityY);

				// Fast releases set flingMoveX to a tenth of the X speed, for example 300 gives
				// 30.
				if (Math.abs(velocityY) > mMinimumFlingVelocity || Math.abs(velocityX) > mMinimumFlingVelocity) {
					flingMoveX = (int) (Math.abs(velocityX) * 0.1); // purposely
																	// to
																	// moderate
																	// the speed
				}

				releaseVelocityTracker();
				mode = NONE;

				final float velocity_X = velocityX;
				final float velocity_Y = velocityY;
				float upX = event.getX(); // 獲取手指離開螢幕瞬間的座標
				float upY = event.getY();
				LogUtil.d(TAG, "isclick_up" + isclick);
				// On devtype 1 lifting from an arrow stops the camera; lifting elsewhere toggles
				// its bars.
				if (devtype == 1) {
					switch (v.getId()) {
					case R.id.ll_ptz_right:
						System.out.println("camera==================cameraStop");
						ORIENTATION = 4;
						break;
					case R.id.ll_ptz_left:
						System.out.println("camera==================cameraStop");
						ORIENTATION = 4;
						break;
					case R.id.ll_ptz_down:
						LogUtil.d(TAG, "down_ptz==");
						System.out.println("camera==================cameraStop");
						ORIENTATION = 4;
						rl_ptz_down.setBackgroundResource(R.drawable.camera_down_normal);
						break;
					case R.id.ll_ptz_up:
						System.out.println("camera==================cameraStop");
						ORIENTATION = 4;
						break;
					default:
						if (isShowIPC) {
							LogUtil.d(TAG, "isShow_type1==" + isShowIPC);
							isShowIPC = false;
							ll_qingxidu.setVisibility(View.INVISIBLE);
							rl_user_count_bottom.setVisibility(View.INVISIBLE);
							rl_contorl_bg.setVisibility(View.GONE);
						} else {
							LogUtil.d(TAG, "isShowelse_type1==" + isShowIPC);
							isShowIPC = true;
							rl_user_count_bottom.setVisibility(View.VISIBLE);
							rl_contorl_bg.setVisibility(View.VISIBLE);
							iv_ptzcontrol.setVisibility(View.VISIBLE);
							rl_ptz_bg.setVisibility(View.VISIBLE);
						}
						break;

					}
				}
				// Releasing the talk button in live mode skips the tap and fling handling below.
				if (v.getId() == R.id.player_talk && playType == 1) {
					LogUtil.d(TAG, "player_talk");
					if (talk_flag) {
						mHandler.sendEmptyMessageDelayed(161, 200);
					}
					break;
				} else {
					LogUtil.d(TAG, "isCanControl==" + isCanControl);
					// A tap flips auto cruise on the round view and toggles the bars; a drag
					// instead hands the release velocity to PlayerHelp for the touched cell.
					if (isclick && isCanControl && play_flag) {
						LogUtil.d(TAG, "dianji");
						LogUtil.d(TAG, "isAutoCruise==" + isAutoCruise);
						if (isAutoCruise) {
							isAutoCruise = false;
							if(pano_type == 1) {
								panoFrameRenders.get(0).autoCruise(false);
							}
						} else {
							isAutoCruise = true;
							if(pano_type == 1) {
								panoFrameRenders.get(0).autoCruise(true);
							} 
						}
						frameShowOnClick();
					} else {
						LogUtil.d(TAG, "bushidianji");
						switch (v.getId()) {
						case R.id.six_heng01:// 第零分屏
							mPlayerHelp.upAction(panoFrameRenders, 0, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.six_heng02:
							mPlayerHelp.upAction(panoFrameRenders, 1, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.six_heng03:
							mPlayerHelp.upAction(panoFrameRenders, 2, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.six_heng04:
							mPlayerHelp.upAction(panoFrameRenders, 3, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.six_heng05:
							mPlayerHelp.upAction(panoFrameRenders, 4, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.six_heng06:
							mPlayerHelp.upAction(panoFrameRenders, 5, velocity_X, velocity_Y, isRoundUpPart);
							break;
						case R.id.heng01:
							if (pano_type == 1) {
								LogUtil.d(TAG, "bushidianji_upAction");
								mPlayerHelp.upAction(panoFrameRenders, 0, velocity_X, velocity_Y, isRoundUpPart);
							} else {
								mPlayerHelp.upAction(panoFrameRenders, 0, velocity_X, velocity_Y, isRoundUpPart);
							}
							break;
						case R.id.heng02:
							if (pano_type == 4) {
								mPlayerHelp.upAction(panoFrameRenders, 1, velocity_X, velocity_Y, isRoundUpPart);
							}

							break;
						case R.id.heng05:

							// Mode 2 sends only renderer 1 to this overload, with no velocity.
							if (pano_type == 2) {
								mPlayerHelp.upAction(panoFrameRenders, 1);
							} else if (pano_type == 4) {
								mPlayerHelp.upAction(panoFrameRenders, 2, velocity_X, velocity_Y, isRoundUpPart);
							}

							break;
						case R.id.heng06:// 第三分屏
							mPlayerHelp.upAction(panoFrameRenders, 3, velocity_X, velocity_Y, isRoundUpPart);
							break;
						}
					}
				}
				// Ready for the next gesture.
				isclick = true;
				break;

			// A second finger switches to zoom and records the starting spacing, angle and
			// midpoint.
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = 2;
				oldDist = spacing(event);
				oldRotation = rotation(event);
				midPoint(mid, event);

				break;

			}
		}
		return true;
	}

	/**
	 * Message 164 then moves the round view every 10 ms until flingMoveX runs out.
	 */
	private void startFling() {
		countFling = 0;
		stopFling();
		mFlingTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(164);
			}
		};
		mFlingTimer = new Timer();
		// First tick at once, then every 10 ms.
		mFlingTimer.schedule(mFlingTask, 0, 10);
	}

	/**
	 * Cancels the task and the timer and clears both fields so startFling can create new ones.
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

	/** 两指之间的距离，不足两指时为0 */
	public static float spacing(MotionEvent event) {
		float f;
		if (event.getPointerCount() >= 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// Pythagoras on the first two pointers: offsets of 3 and 4 give 5.
			f = (float) Math.sqrt(x * x + y * y);
		} else {
			f = 0.0F;
		}
		return f;
	}

	/**
	 * Drops enableRefresh once the rotation animation is past half way.
	 */
	@Override
	public void interpolatedTime(float interpolatedTime) {
		if (enableRefresh && interpolatedTime > 0.5F) {
			enableRefresh = false;
		}
	}

	/**
	 * Needs two pointers; touch() only calls it on ACTION_POINTER_DOWN.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2.0F, y / 2.0F);
	}

	/** 两指连线的角度（度） */
	private float rotation(MotionEvent event) {
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		// atan2 keeps the quadrant: offsets of 1 and 1 give 45 degrees, -1 and -1 give -135.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	@SuppressLint("NewApi")
	private void flushLayout() {
		System.out.println("curChannel==============flush" + curChannel + " curWindow=" + curWindow);
	}

	/**
	 * Shows one channel's row and cell as showOne(int) does, then turns the cell around its
	 * centre, direction set by LEFTRIGHTFLAG.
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
				// With 4 channels, channels 0 and 1 are in the first row and the rest in the
				// second.
				break;
			}
			myLayout01.setVisibility(View.GONE);
			myLayout02.setVisibility(View.VISIBLE);
			myLayout03.setVisibility(View.GONE);
			myLayout04.setVisibility(View.GONE);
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
		System.out.println("my channel============" + curChannel + " curWindow=======" + curWindow);
		int i;
		for (i = 0; i < 16; i++) {
			if (curWindow == i) {
				System.out.println("curWindow ii===================" + i);
				layouts[i].setVisibility(View.VISIBLE);
				layouts[i].setBackgroundResource(R.drawable.linebgpressed);
			} else {
				layouts[i].setVisibility(View.GONE);
				layouts[i].setBackgroundResource(R.drawable.linebg);
			}
		}
		// Only the channel's own surface stays visible.
		for (i = 0; i < channel_static; i++) {
			if (i == curChannel) {
				panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
			} else {
				panoFrameSurfaces.get(i).setVisibility(View.GONE);
			}
		}
		// Both branches turn around the cell centre and differ only in direction.
		if (LEFTRIGHTFLAG) {
			float cX = layouts[curWindow].getWidth() / 2.0F;
			float cY = layouts[curWindow].getHeight() / 2.0F;
			RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
			if (rotateAnim != null) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				layouts[curWindow].startAnimation(rotateAnim);
			}
		} else {
			float cX = layouts[curWindow].getWidth() / 2.0F;
			float cY = layouts[curWindow].getHeight() / 2.0F;
			RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
			if (rotateAnim != null) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				layouts[curWindow].startAnimation(rotateAnim);
			}
		}
		System.out.println("my channel============of:" + curChannel + " curWindow=======" + curWindow);
	}

	/**
	 * Hides the first panoType surfaces; the list has to hold at least that many.
	 */
	private void closePanoSurfaces(int panoType) {
		for (int i = 0; i < panoType; i++) {
			panoFrameSurfaces.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Only clears voice_flag when set.
	 */
	private void controlVoice() {
		if (voice_flag) {
			voice_flag = false;
			LogUtil.d(TAG, "voice_flag===\u6709\u58f0\u97f3" + voice_flag);
			LogUtil.d(TAG, "playSessionid_open==" + playSessionid);
		}
	}

	/**
	 * Current time with hyphens between hours, minutes and seconds.
	 */
	public String getEndDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String date = sdf.format(new Date());
		LogUtil.d(TAG, "end date==================" + date);
		return date;
	}

	/** 当前时间往前一天 */
	public String getStartDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar is lenient, so day 1 minus one becomes the last day of the previous month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String start = sdf.format(calendar.getTime());
		LogUtil.d(TAG, "start==" + start);
		return start;
	}

	/** 第n位对应的掩码 2^(n-1) */
	public int getMask(int n) {
		// n = 1 gives 1, n = 3 gives 4.
		return (int) Math.pow(2.0, n - 1);
	}

	/**
	 * Pads month and day to two digits, so month 3 and day 7 give "-03-07"; month is used as
	 * given, not shifted from 0-based.
	 */
	public String getDate(int year, int month, int day) {
		String startMonth = "" + month;
		String startDay = "" + day;
		if (month < 10) {
			startMonth = "0" + month;
		}
		if (day < 10) {
			startDay = "0" + day;
		}
		String startdate = new StringBuilder(String.valueOf(year)).append("-").append(startMonth).append("-")
				.append(startDay).toString();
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
	 * Leaving the front stops the record stream and the timeline, restores voice_flag, saves the
	 * mode and clears the layout flags.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isShowDialog = false;
		LogUtil.d(TAG, "voice_flag_onstop==" + voice_flag);
		if (!voice_flag) {
			voice_flag = true;
		}

		if (PlayBackView.getAudio()) {
			PlayBackView.setAudio(false);
		}

		// Stopping here means a paused screen does not keep pulling video.
		PlayBackView.stopSource(true);
		mScalePanel.stop();
		Utils.setSP(this, gid + "pano_type", pano_type);
		isSquare = false;
		isSix = false;
		isFour = false;
		isTwo = false;
		isRound = false;
		isCylinder = false;
		isFour = false;
	}

	/**
	 * The first call schedules LOW_TO_HIGH two seconds later, opening the setting channel that
	 * asks for calibration.
	 */
	@Override
	public void startOpenGl() {
		isFirstStartOpenGL++;
		LogUtil.d(TAG, "startOpenGl isFirstStartOpenGL==" + isFirstStartOpenGL);
		if (isFirstStartOpenGL == 1) {
			LogUtil.d(TAG, "isFirstStartOpenGL == 1");
			mHandler.sendEmptyMessageDelayed(LOW_TO_HIGH, 2000);
		}
		LogUtil.d(TAG,
				"playType==" + playType + "  mIsFormDevSetting==" + mIsFormDevSetting + " isFirstStartOpenGL=="
				+ isFirstStartOpenGL);
		// The checks below only log.
		if (playType != 2) {
			if (isClosePlay) {
				if (isFirstStartOpenGL == 1 && devtype == 5) {
					LogUtil.d(TAG, "ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL==" + isFirstStartOpenGL);
					LogUtil.d(TAG, "pano_type==" + pano_type);
				}
			} else if (isFirstStartOpenGL == 1 && devtype == 5) {
				LogUtil.d(TAG, "ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL==" + isFirstStartOpenGL);
			}
		}
		LogUtil.d(TAG, "startOpenGl_devtype==" + devtype);
		if (isFromSetting) {
		}
	}

	/**
	 * The hardware back key does the same stop and reset as the back button, then still passes the
	 * key on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (hasPlay) {
				stopPlay();
			}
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
	 * Builds the help popup now and shows it one second later through message 0. Closing it raises
	 * the stored count, so onCreate will not show it again.
	 */
	public void show_user_help(View parent, final int flag) {
		helpPopWindow = new HelpPopWindow(this, parent, flag,
				new HelpInterface() {

					@Override
					public void dissmissWindow() {
						helpPopWindow.dissmiss();
						SharedPreferences.Editor editor = firstTimeVr.edit();
						editor.putInt("firsttimecountVr", ++firsttimecountVr);
						editor.commit();
					}
				});
		int width = parent.getWidth(); // 控件的宽度
		int height = parent.getHeight();// 控件的高度
		LogUtil.d(TAG, "helpPopWindow,width==" + width + "height==" + height);
		// The delay lets the anchor view finish layout before the popup appears.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Toggles the overlay bars for the device type and play type; showing them queues an auto-hide
	 * four seconds later, hiding them drops that queued message.
	 */
	private void frameShowOnClick() {
		switch (devtype) {
		case 1:
			if (playType != 1) {
				if (isShow) {//消失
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
			if (playType == 1) {
				if (isShow) {// 消失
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
						ll_huamianchange_wall.setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessageDelayed(170, 4000);
				}
			} else {
				if (isShow) {//消失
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
		case 6:
			if (playType == 1) {
				if (isShow) {// 消失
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
						ll_huamianchange_wall.setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessageDelayed(170, 4000);
				}
			} else {
				if (isShow) {//消失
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
	 * Hides every overlay at once and cancels the pending auto-hide.
	 */
	private void frameDismiss() {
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
	 * Shows the change bar for the current mount and hides the other, restarting the four-second
	 * auto-hide.
	 */
	private void frameShowOnMode() {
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

    // 控制屏幕切换
    private void controlStateChange(int panotype) {
        // Sets the layout rows, flags and selected icons for a mode without touching the
        // renderers; modes 7 and 8 only change the wide angle icons.
        LogUtil.d(TAG, "controlStateChange_panotype==" + panotype);
        switch (panotype) {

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
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 2:
                Log.i(TAG, "controlStateChange ==> TWOFRAME");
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


            // Mode 6 uses the six-cell container instead of the normal grid.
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
                isSquare=true;
                isFanzhuan=false;
                isOriginal=false;
                iv_wa_square.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_original.setSelected(false);
                break;
            case 8:
                LogUtil.d(TAG, "OVERTURN");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isSquare=false;
                isFanzhuan=true;
                isOriginal=false;
                iv_wa_square.setSelected(false);
                iv_wa_fanzhuan.setSelected(true);
                iv_wa_original.setSelected(false);
                break;


            default:
                break;
        }
        // Every call queues a FRAME_DISMISS two seconds later.
        mHandler.sendEmptyMessageDelayed(FRAME_DISMISS, 2000);

    }



    @Override
    public void reAllPlay() {
    }

    @Override
    public void onStopSource(SourceIdent ident_) {

    }



    @Override
    public void onReConnect(SourceIdent ident_) {

    }

    @Override
    public void notifyUpChannelNum(SourceIdent ident_) {

    }

    @Override
    public void onTalkRespone(SourceIdent ident_, boolean result_) {

    }



    /**
     * Runs on the main thread. Result 5 shows a failure dialog that closes the screen; a result
     * equal to the play-end string id waits for and plays the next file.
     */
    @Override
    public void onRecordResponse(SourceIdent ident_, final int result_) {
        mHandle.post(new Runnable() {
            public void run() {
                if (result_ == 5) {
                    new AlertDialog.Builder(AcPlayBackForVR.this)
                            .setTitle(cn.rentara.common.R.string.file_open_failed)
                            .setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PlayBackView.stopSource(false);
                                    finish();
                                }

                            }).show();
                    PlayBackView.stopSource(false);

                } else if (result_ == R.string.record_play_end) {
                    mHandle.sendEmptyMessage(WAITCONNECT);

                    mHandle.sendEmptyMessage(PLAY_NEXT);

                }

            }
        });

    }

    /**
     * Called when the requested record starts streaming: the watcher is cancelled, the setting
     * channel opens, and on the main thread the saved audio and seek position are restored.
     */
    @Override
    public void onVideoStreamOut() {
        Log.i(TAG, " onVideoStreamOut ");

        mHandler.sendEmptyMessage(VODSTREAMOUT);
        // Cleared first so a watcher that fires now does nothing.
        isRequestFile = false;
        stopWather();
        mHandle.post(new Runnable() {
            public void run() {
                mScalePanel.setEnabled(true);
                if (isAudio) {
                    if (PlayBackView != null) {
                        if (!PlayBackView.getAudio()) {
                            PlayBackView.setAudio(isAudio);
                        }
                    }
                }

                MyProgressDialog.dismiss();
                // mcal is only set when a timeline drag picked a time; the seek happens now that
                // the stream is out.
                if (mcal != null) {
                    DragToThisPostion(mcal);
                }
                if (mScalePanel  != null) {
                    mScalePanel .setStart();

                }
            }
        });


    }


    @Override
    public void onIsNewSDK() {

    }

    /**
     * Rewinds a partly read buffer so ReDraw starts from the first byte.
     */
    @Override
    public void getRgbBuffer(ByteBuffer mRGBBuffer) {
        if (mRGBBuffer.position() != 0) {
            mRGBBuffer.rewind();
        }
        gl2jniView.ReDraw(1, 1, mRGBBuffer);
    }

    /**
     * Parses "yyyy-MM-dd" from the date text once a day was picked, subtracting 1 from the month
     * so "…-03-07" gives mMonth 2 and mDay 7.
     */
    private void setDateTime() {
        if (isChangeDate) {
            mYear = Integer.parseInt(txt_date.getText().toString().split("-")[0]);
            mMonth = Integer.parseInt(txt_date.getText().toString().split("-")[1]) - 1;
            mDay = Integer.parseInt(txt_date.getText().toString().split("-")[2]);
            mHour = 0;
            mMin = 0;
            Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);
        } else {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mHour = 0;
            mMin = 0;
        }
    }

    /**
     * Keeps the search channel alive between batches.
     */
    private void sendHeartBeat() {
        if (vodChannel != null) {
            vodChannel.keepliveReq();
        }
    }

    /**
     * Sorts with the comparator from AcPlayBack2.
     */
    private void sortList() {
        AcPlayBack2.list_SortComparator sortComparator = new AcPlayBack2.list_SortComparator();
        Collections.sort(recordVector, sortComparator);
    }

    /**
     * Asks for files from stStartTime to 23:59:59 of the same day; months go out 1-based, so
     * mMonth 2 is sent as 3. Returns -1 without a channel.
     */
    private int SendSearchReq(long channelMask_) {
        SearchTime startTime = stStartTime;
        int ret = -1;
        if (null != vodChannel) {
            Log.i(TAG, " SendSearchReq Start " + startTime.mYear + " " + (startTime.mMonth + 1) + " " + startTime.mDay + " " + startTime.mHour + " " + startTime.mMin
                    );
            ret = vodChannel.searchRemoteFile(channelMask_, typeString,
                    startTime.mYear, startTime.mMonth + 1, startTime.mDay, startTime.mHour, startTime.mMin, startTime.mSec, startTime.mYear, startTime.mMonth + 1, startTime.mDay, 23, 59, 59
            );

            Log.i(TAG, " SendSearchReq End " + startTime.mYear + " " + (startTime.mMonth + 1) + " " + startTime.mDay + " 23 0 channelMask = " + channelMask_);
            // An accepted request starts a new batch, so the buffer and counter are reset.
            if (ret >= 0) {
                recordTmp.clear();
                nRcvCount = 0;
            }
        }
        return ret;
    }

    /**
     * Requests one record file, optionally at a time position, and starts the 15-second watcher.
     * With no time the timeline jumps to the file start; with a time onVideoStreamOut seeks there
     * later.
     */
    private void PlayRecord(RecordFile Currentfile, Calendar cal) {
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(this,
                getResources().getString(R.string.remote_video_initUI),
                getResources().getString(R.string.remote_video_initUI), false, true,
                null,
                true);
        MyProgressDialog.show();
        Log.i(TAG, "PlayRecord ==> Currentfile = " + Currentfile.fileName);
        if (cal != null) {
            Log.i(TAG, "recordName " + recordName + " Currentfile " + Currentfile.fileName + " s " + date2String(cal.getTime()));
        }

        // Builds the stream identity from the recordName extra and the file's channel; a null
        // identity leaves the dialog open and nothing requested.
        SourceIdent ident = getSettingIdent(Currentfile.channel);
        if (ident != null) {
            ident.setPlayRecord(true);
            FileValues.recorFile = Currentfile;
            // Up to two connections, then the request with this activity as callback.
            PlayBackView.setMaxConnectNum(2);
            PlayBackView.requestSource(ident, 2, 2, true, null, 2, true, this);

            PlayBackView.setVideoStyle(false);
            isRequestFile = true;
            CurrentFile = Currentfile;
            mcal = cal;
            // Without a time the timeline shows the file from its start.
            if (cal == null) {
                setScalePanelProgress(CurrentFile);
            }
            // Restarting the watcher makes the 15 seconds count from this request.
            stopWather();
            startWatcher();
        }

    }

    /**
     * Cancels the watcher so an earlier request cannot raise the retry dialog.
     */
    private void stopWather() {
        if (mTimerWatcher != null) {
            mTimerWatcher.cancel();
            mTimerWatcher = null;
        }
        if (taskTimerWatcher != null) {
            taskTimerWatcher.cancel();
            taskTimerWatcher = null;
        }
    }

    // Shows a retry dialog if the requested record has not started streaming after 15 seconds.
    private void startWatcher() {
        mTimerWatcher = new Timer();
        taskTimerWatcher = new TimerTask() {
            @Override
            public void run() {
                // Only fires while the request is still waiting; the retry button stops the stream
                // and asks for the same file and time again.
                if (isRequestFile) {
                    mHandle.post(new Runnable() {
                        public void run() {
                            MyProgressDialog.dismiss();
                            PlayBackView.stopSource(false);
                            mScalePanel.setEnabled(true);
                            MyDialog2.OnMyDialogCallBack dialogCallBack = new MyDialog2.OnMyDialogCallBack() {
                                public void OnButtonClick(int id) {
                                    mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
                                    mHandle.sendEmptyMessage(WAITCONNECT);
                                    mHandle.post(new Runnable() {
                                        public void run() {
                                            PlayRecord(CurrentFile, mcal);
                                        }
                                    });
                                }
                            };
                            MyDialog2.initMyDialogBy1Buttoon(AcPlayBackForVR.this, getString(R.string.txtSystemTips),
                                    getText(R.string.IDS_network_no_response).toString(), true,
                                    getResources().getString(R.string.sure), dialogCallBack);
                        }
                    });
                }
            }
        };
        // One check 15000 ms after the request.
        mTimerWatcher.schedule(taskTimerWatcher, 15000);
    }

    /**
     * Passes false, so the file's own channel is used.
     */
    public SourceIdent getSettingIdent(byte chanIndex){
        SourceIdent ident = getSettingIdentImpl(chanIndex, false);
        return ident;
    }

    private SourceIdent getSettingIdentImpl(byte chanIndex, boolean useDefault) {
        SourceIdent ident = null;

        {
            String record = recordName;
            byte channel = chanIndex;
            // With useDefault the identity always uses channel 0.
            if (useDefault) {
                channel = 0;
            }
            Log.i(TAG, "getSettingIdentImpl ==> channel = " + channel);
            ident = SourceIdent.createSourceIdent(record, channel);
            if (ident != null) {
                ident.setRecordName(record);
            }
        }
        return ident;
    }

    /**
     * Joins "yyyy-MM-dd" and "HH:mm:ss" with a space.
     */
    public String date2String(Date date) {
        return date2DateStr(date) + " " + date2timeStr(date);
    }

    /**
     * 把日期转为字符串
     */
    public String date2DateStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * 把日期转为字符串
     */
    public String date2timeStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Shows today's date and limits the picker from a fixed start to now.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        txt_date.setText(now.split(" ")[0]);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                dateOld = txt_date.getText().toString();
                txt_date.setText(time.split(" ")[0]);
                Log.i(TAG, "initDatePicker() ==> dateOld = " + dateOld);
                // Search again only when another day was picked
                if (!dateOld.equals(time.split(" ")[0])) {
                    isChangeDate = true;
                    initSearch();
                }
            }
        }, "2010-01-01 00:00", now);
        // Day only, no time columns, and no wrap-around.
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    @Override
    public void onValueChange(float percent) {
    }
	
	/**
	 * Search callbacks. mCount is the item count the latest response announced, 0 until it
	 * arrives.
	 */
	public class MyGlnkVodSearchDataSource extends DataSourceListener2 {
		private int mCount = 0;
		@Override
		public void onPermision(int permision) {
		}
		@Override
		public void onConnected(int mode, String ip, int port) {
			// A negative mode means the connection failed.
			if (mode < 0) {
				mHandle.sendEmptyMessage(SEARCHFAIL);
			}
		}
		
        @Override
        public void onAuthorized(int resultCode) {
            if (resultCode == 1) {
            	// for start vod-search
            	if(devChanNum + 1 != 0)
            	{
            		// Picks the single bit for devChanNum: 0 gives 1, 3 gives 8.
            		channelMask = 1 <<(devChanNum + 1 - 1);
            	}else
            	{
            		// Every bit set when devChanNum is -1.
            		channelMask = 0xFFFFFFFF;
            	}
            	

            	System.out.println(channelMask);         
            	System.out.println(Long.toBinaryString(channelMask));
            	// A rejected request ends the search as failed.
            	int rs = SendSearchReq(channelMask);
				if(rs < 0)
				{
					mHandle.sendEmptyMessage(SEARCHFAIL);
					return;
				}
            } else {
            	mHandle.sendEmptyMessage(SEARCHFAIL);
            	
            }
        }

        @Override
        public void onDisconnected(int reasonCode) {
        	// Any disconnect reports failure; mHandle then releases the channel.
        	mHandle.sendEmptyMessage(SEARCHFAIL);
        	
        }

		// for search callback
		@Override
		public void onRemoteFileSearchResp(int channelmask, int fileCount) {
			Log.i(TAG, "onRemoteFileSearchResp: " + channelmask + ", count: " + fileCount);
			// A count of 0 or less ends the search with whatever was collected.
			mCount = fileCount;
			
			if (fileCount <= 0) {
				sortList();
				if(recordVector.size() > 0)
					mHandle.sendEmptyMessage(SEARCHSUCC);
				else
					mHandle.sendEmptyMessage(SEARCHNULL);
			} else {
				// Items can all arrive before this response, so the batch is flushed here as well
				// as in onRemoteFileSearchItem, or, for a full batch of 64 or more, its last item is
				// fed again so the next search starts.
				if(nRcvCount == fileCount)
				{
					if(fileCount >= 64)
					{
						// The decrement lets the re-fed item bring nRcvCount back to fileCount
						// inside onRemoteFileSearchItem.
						RecordFile last = recordTmp.remove(recordTmp.size() - 1);
						--nRcvCount;
						onRemoteFileSearchItem(last.fileName, 0, (int) last.startTime.m_year, (int) last.startTime.m_month + 1,
								(int) last.startTime.m_day, (int) last.startTime.m_hour, (int) last.startTime.m_minute,
								(int) last.startTime.m_second, (int) last.startTime.m_microsecond, (int) last.endTime.m_year,
								(int) last.endTime.m_month + 1, (int) last.endTime.m_day, (int) last.endTime.m_hour,
								(int) last.endTime.m_minute, (int) last.endTime.m_second, (int) last.endTime.m_microsecond);
						return;
					}
					for(RecordFile e : recordTmp)
					{
	                    recordVector.add(e);
					}
					sortList();
					mHandle.sendEmptyMessage(SEARCHSUCC);
						
					return;
				}
			}
		}
		
        @Override
        public void onRemoteFileSearchItem(String fileName, int recordType, 
        		int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startMs,
        		int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {
        	
    		String debugInfo = String.format("onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
                    fileName, recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond,startMs,
                    endYear, endMonth, endDay, endHour, endMinute, endSecond, endMs);
        	// Months arrive 1-based and are stored 0-based.
        	RecordFile file = new RecordFile();
        	file.fileName = fileName;
        	file.channel = (byte) devChanNum;

        	file.startTime.m_year = startYear;
        	file.startTime.m_month = startMonth-1;
        	file.startTime.m_day = startDay;
        	file.startTime.m_hour = startHour;
        	file.startTime.m_minute = startMinute;
        	file.startTime.m_second = startSecond;
        	file.startTime.m_microsecond = startMs;
        	
        	file.endTime.m_year = endYear;
        	file.endTime.m_month = endMonth-1;
        	file.endTime.m_day = endDay;
        	file.endTime.m_hour = endHour;
        	file.endTime.m_minute = endMinute;
        	file.endTime.m_second = endSecond;
        	file.endTime.m_microsecond = endMs;
        	// Buffered until the batch completes.
        	recordTmp.add(file);
        	++nRcvCount;
        	Log.i(TAG,"["+nRcvCount+"/"+mCount+"] " +file.startTime.getStrFormat()+" -----"+file.endTime.getStrFormat());

			// Before the response arrives the count is unknown, so onRemoteFileSearchResp flushes
			// the batch instead.
			if(0 == mCount)
				return;
        	// a full batch of 64 or more means more files may follow; a smaller batch is the last one

        	if(nRcvCount == mCount && mCount >= 64)
			{
				// Waits 800 ms, merges the batch, then starts the next search at the last item's
				// end time; a repeat of the previous start ends the search.
				mHandle.postDelayed(new Runnable(){
	                @Override
	                public void run(){
		                for(RecordFile e : recordTmp)
		                {
		                    recordVector.add(e);
		                }
						
		    			// compare this batch's end time with the previous one
		    			{
		    				Calendar c = Calendar.getInstance();
							// file is the batch's last item, so its end becomes the next start.
							c.setTimeInMillis(file.endTime.getInMillis());
							
		    				stStartTime.mYear = c.get(Calendar.YEAR);
		    				stStartTime.mMonth = c.get(Calendar.MONTH);
		    				stStartTime.mDay = c.get(Calendar.DATE);
		    				stStartTime.mHour = c.get(Calendar.HOUR_OF_DAY);
		    				stStartTime.mMin = c.get(Calendar.MINUTE);
		    				stStartTime.mSec = c.get(Calendar.SECOND);
		    				stStartTime.mMs = c.get(Calendar.MILLISECOND);
		    				
		    				if(LastStartTime == null)		// first search
		    				{
		    					LastStartTime = stStartTime;
		    				}
		    				else
		    				{
								// Equal to the second means the batch added nothing new, so
								// searching again would repeat it.
								if(compare2Date(LastStartTime, stStartTime))
		    				    {
		    					    Log.i(TAG,"Search end++++++++++++++++++++++++++++++++++++++++++++");
		    						for(RecordFile e : recordTmp)
		    		                {
		    		                    if (!recordVector.contains(e))
		    		                        recordVector.add(e);
		    		                }
		    						
		    						sortList();
		    						
		    						mHandle.sendEmptyMessage(SEARCHSUCC);
		    						return;
		    					}
		    					
		    					// Fields are copied instead of the reference so the next change to
		    					// stStartTime cannot alter this value.
		    					LastStartTime.mYear = stStartTime.mYear;
		    					LastStartTime.mMonth = stStartTime.mMonth;
		    					LastStartTime.mDay = stStartTime.mDay;
		    					LastStartTime.mHour = stStartTime.mHour;
		    					LastStartTime.mMin = stStartTime.mMin;
		    					LastStartTime.mSec = stStartTime.mSec;
		    					
		    					sendHeartBeat();
		    					// The next batch's count is unknown until its response.
		    					mCount = 0;
		    					// Starts the next batch from the new stStartTime; an accepted
		    					// request clears recordTmp.
		    					SendSearchReq(channelMask);
		    				}
		    				
		    			}
	                }
	            }, 800);
			}

			// A batch under 64 items is the last one.
			if(nRcvCount == mCount && mCount < 64)
			{
                for(RecordFile e : recordTmp)
				{
                    recordVector.add(e);
				}
    			
    			sortList();
    			
    			mHandle.sendEmptyMessage(SEARCHSUCC);
    			return;
			}
        }

		/**
		 * True when both times match to the second; milliseconds are ignored.
		 */
		public boolean compare2Date(SearchTime s, SearchTime e)
		{
			if(s.mYear == e.mYear &&
					s.mMonth == e.mMonth &&
					s.mDay == e.mDay &&
					s.mHour == e.mHour &&
					s.mMin == e.mMin &&
					s.mSec == e.mSec)
			{
				return true;
			}
			
			return false;
		}
    }

	/**
	 * Stops and releases the setting channel and clears it so startConnect can open a fresh one.
	 */
	private void stopSettingChannel() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * Opens the setting channel in mode 3; its authorization result decides between sending the
	 * calibration query and retrying.
	 */
	private void startConnect() {
		stopSettingChannel();
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(devGid, devUser, devPwd, devChanNum, 3, 0);
		// Lets the channel change its connection mode.
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
	}

	/**
	 * Sends a request for one command id over the setting channel; the reply comes back as message
	 * 20. Without a channel, or if serializing throws, nothing is sent.
	 */
	private void sendQueryReq(int type) {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(type, null, 0x01);
				byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("March","sendManuData "+ret);
			}catch (Exception e){
			}
		}
	}

    /**
     * Watches the auto-rotate setting while playback runs: off forces portrait, on follows the
     * sensor in every orientation.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

			sFlag = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
			if (sFlag == 1) {

			} else if (sFlag == 0) {
				setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			if (sFlag == 1) {
				setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}

        }

        /**
         * Watches only the auto-rotate setting's own URI, not its descendants.
         */
        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * A drop on a file plays it at the chosen time, at once if it is the current file or one
     * second later otherwise. A drop on a gap stops the stream and one second later plays the
     * first file in mRecordFile order that starts after that time.
     */
    @Override
    public void onValueChangeEnd(Calendar mCalendar, RecordFile CBFile)
    {
    	if(CBFile != null)
        {
    		isSearching = true;
	    	hasFile = true;
	    	// Compared by reference, so only the same RecordFile object counts as the current
	    	// file.
	    	if(CBFile != CurrentFile)
	    	{
	    		if(taskTimer != null)
		    	{
		    		taskTimer.cancel();
		    		taskTimer = null;
		    	}
		    	if(mTimer != null)
		    	{
		    		mTimer.cancel();
		    		mTimer = null;
		    	}
		    	
		    	mScalePanel.setEnabled(false);
		    	
		    	// Cancels a pending switch so only the last pick within one second is played.
		    	mTimer = new Timer();
				taskTimer = new TimerTask() {
					@Override
					public void run() {
				    	isAudio = PlayBackView.getAudio();
						mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
						mHandle.sendEmptyMessage(WAITCONNECT);
		               	mHandle.post(new Runnable(){
							@Override
							public void run() {
								PlayRecord(CBFile,mCalendar);	
            					setScalePanelProgress(CBFile);
							}
						});
					}
				};
				mTimer.schedule(taskTimer, 1000);
	    	}else
	    	{
	    		mHandle.post(new Runnable(){
					@Override
					public void run() {
						PlayRecord(CBFile,mCalendar);
		            	setScalePanelProgress(CBFile);
					}
				});
	    	}
    	}else
    	{
    		// Saves the audio state only when leaving a file.
    		if(hasFile == true)
    			isAudio = PlayBackView.getAudio();
    		hasFile = false;
    		mHandle.sendEmptyMessage(WAITCONNECT);
    		mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
	    	
	    	
    		// 延迟后再允许用户使用滚动条和其他操作
    		new Handler().postDelayed(new Runnable(){
	            @Override
	            public void run() {
	            	isSearching = false;
	            	MyProgressDialog.dismiss();
	            	if(mRecordFile != null)
	            	{
		            	for (int i = 0; i < mRecordFile.size(); i++) {
		            		// The first entry whose start is after the dropped time plays, given
		            		// the time mCalendar; if none qualifies nothing plays.
		            		if(mRecordFile.get(i).startTime.getInMillis() > mCalendar.getTimeInMillis()){
		            			PlayRecord(mRecordFile.get(i),mCalendar);
		            			break;
		            		}
		            	}
	            	}else
	            	{
	            		Toast.makeText(AcPlayBackForVR.this, getString(R.string.playback_last), Toast.LENGTH_SHORT).show() ; 
	            	}
	            }
	        },1000);

    	}
    }
    
    /**
     * Loads the record list into the timeline and centres it on the file's start.
     */
    private void setScalePanelProgress(RecordFile Currentfile)
    {
    	mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
    	mScalePanel.setRootCalendar(Currentfile.startTime.getCalendarFormat());
    	mScalePanel.setCalendar(Currentfile.startTime.getCalendarFormat(), true);
    	Log.i(TAG, "setScalePanelProgress ==> startTime = " + Currentfile.startTime.getCalendarFormat());
    }
    
    /**
     * Seeks inside CurrentFile by its share of the file's time span, with the stream paused around
     * the command.
     */
    private void DragToThisPostion(Calendar cal)
    {
    	PlayBackView.setPause(true);
    	long total = CurrentFile.endTime.getCalendarFormat().getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
    	long offset = cal.getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
    	// A file 600000 ms long dragged to 150000 ms after its start gives progress 25, and
    	// destination is a quarter of the stream duration.
    	int progress = (int) (100 * offset / total);
		long mDuration = PlayBackView.getDuration();
    	long destination = mDuration * offset / total;
    	// 7: drag command
    	PlayBackView.setVodCtrlPlayCmd(7, 2, progress, new byte[5], (int) destination, 0);
    	PlayBackView.setPause(false);
    	Log.i(TAG, " destination " + destination
				+ " progress " + progress);
    }
}
