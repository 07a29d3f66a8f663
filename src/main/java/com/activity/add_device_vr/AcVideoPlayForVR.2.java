package com.activity.add_device_vr;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.help.PlayerHelp;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.HelpPopWindow;
import com.renvatec.ParaseDms;
import com.util.GLog;
import glnk.client.GlnkChannel;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Full-screen panoramic (VR) live player. The calibration values and the renderer list are static,
 * so they are shared by every instance and outlive this activity; `instance` is reassigned in each
 * onCreate.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener,
		RotateAnimation.InterpolatedTimeListener , ISimplePlayer ,View.OnTouchListener,AppData,GL2JNIView.StartOpenGLListener,viewCallBack,GestureDetector.OnGestureListener{
	private static String TAG = "AcVideoPlayForVR";
	public static AcVideoPlayForVR instance = null;

	private Context mContext;
	// 码流
	public static int channel_multi = 0;
	private static   int devtype=5;
	public static  int channel_static = 1;
	public static EyeDeviceInfo info;
	public static boolean play_flag = true;

	private static double param1;
	private static double param2;
	private static double param3;
	private static double param4;
	/**
	 * Stays -1 until a calibration reply has been parsed in message 20. These statics keep their
	 * last values for later instances.
	 */
	private static int video_with = -1;
	private static int video_height;
	private static float factor;
	private static float wc;
	private static float hc;
	private String devname, devuser, dev_pwd;
	String pushTime;
	private int position;
	private int nChanPosition;
	private int channels = 1;
	private String did, gid;
	private ImageView deviceImageView, voiceImageView, iv_player_talk,iv_player_radio;
	private TextView deviceTextview, voiceTextview ;
	private String devType;
	private boolean voice_flag = true;
	private NetworkInfo netInfo;
	public boolean isfromXgPush;
	public static boolean isfrommessage = false;
	public String pushuid;

	public static GL2JNIView gl2jniView =null;
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();

	public static int playType=1;
	public static int pano_type=1;
	private LinearLayout ll_huamianchange_top,ll_huamianchange_wall;
	private static float default_y_position=-30;
	public int curChannel = 0;
	private long SystemTime = 0;
	private int userCount = 0;

	private TextView user_count;

	private ConnectivityManager mConnectivityManager;
	private boolean isShow = false;// 判断横屏布局是否醒目
	private int status;
	private int shareflag = 0;
	private int mloginType = 0;

	public static boolean isHavePBData = true;

	private boolean isActive = false;

	private LinearLayout ll_bg_02;
	
	SharedPreferences firstTimeVr;
	int firsttimecountVr;
	private boolean isFromShow;
	
	private int audio,talk,playback,capture,record;
	
	private int mMaxVelocity;
	private int mMaximumFlingVelocity;
	private int mMinimumFlingVelocity;
	int countFling=0;
	private int flingMoveX;
	private HelpPopWindow helpPopWindow;

	private int languageType;
	private PlayerHelp mPlayerHelp;
	private RotationObserver mRotationObserver;
	private int pushflag;
	private TextView recordTextView;
	private RelativeLayout rl_play_live_bottom;
	private RelativeLayout rl_user_count_bottom;
	private int sFlag;
	private LinearLayout videowindow;
	private int[] deviceFlag;
	private int[] voiceFlag;
	private final int Duration = 500;
	private boolean isAutoCruise = true;
	private boolean isTop = true;
	private int channelNum = 0;
	public boolean PreAudioFlag = false;
	public int excuteCounts = 0;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	// 连接失败时剩余的重连次数
	private int tryCnt = 3;
	/**
	 * Message 18 queries calibration only while this equals 101. Its 10 s timeout stops the
	 * connection if it still equals 101 by then.
	 */
	private int isConnetedForSetting = 101;
	private boolean isLockScreen = false;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				helpPopWindow.show();
				break;
			case 17:
				// tryCnt starts at 3, so a failing link is rebuilt at most three times. Once it
				// reaches 0, the connection is only stopped.
				if (tryCnt > 0) {
					// The old connection is stopped before a new one is opened, so two are never
					// live at once.
					stop();
					startConnect();
					tryCnt--;
				} else {
					stop();
				}
				break;
			case 18:
				if (isConnetedForSetting==101) {
					// 获取矫正参数
					sendQueryReq(-1608513016);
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
			case 19:
				Utils.showToast(AcVideoPlayForVR.this, R.string.usercount_overflow);
				break;

			case 20:
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// Only a calibration reply updates the parameters. Any other reply still reaches
				// the stop() below.
				if (DmsData.getCmd() == -1608513016) {
					Log.i(TAG,"Command.DMS_NET_CMD_GET_CALIBRATION_SP");
					JSONObject mJson;
					mJson = DmsData.getJSONObject();
					Log.i(TAG,"参数AcDevConfig.SETTING_RESP ==> mJson = " + mJson);
					// Fields are assigned one by one. If a key is missing, the exception skips
					// playFirstRound, but fields set before the failure keep their new values.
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
					// 执行第一次播放
						playFirstRound();
					} catch (Exception e) {
							
					}
				}
				// Runs for every reply, parsed or not. The setting connection is used for one
				// query only.
				stop();

				break;
			case 22:
				frameDismiss();
				break;
			case 23:
				// Auto-cruise starts only in pano_type 1 and only when a renderer exists.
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
				// The "hh" pattern gives a 12-hour, always 8-character string. substring(2, 8)
				// keeps ":mm:ss" and the hour is replaced by "00", e.g. "03:25:07" becomes
				// "00:25:07".
				CharSequence sysTimeStr = DateFormat.format("hh:mm:ss",
						SystemTime);
				String temptime = sysTimeStr.toString();
				int hour = temptime.charAt(1);
				LogUtil.d(TAG, "hour==" + hour + " temptime==" + temptime);
				String times = "00" + temptime.substring(2, 8);
				LogUtil.d(TAG, "PLAYER_RECORD_TIME_time==" + times);
				recordTextView.setText(times);
				break;
			case 80:
				registerBroadcast();
				break;
			case 81:
				unregisterBroadcast();
				break;
			case 82:
				showView();
				break;
			case 83:
				hideView();
				break;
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
			case 125:
				LogUtil.d(TAG, "PBdata_null");
				// The flag is cleared in every play type. The toast appears only when playType is
				// 1.
				isHavePBData = false;
				if(playType== 1)
				Toast.makeText(getApplication(), getResources().getString(R.string.nopbdata), Toast.LENGTH_SHORT).show();
				break;
			case 127:
				LogUtil.d(TAG, "VIDEO_IS_COMMING");
				videowindow.removeAllViews();
				// Requires at least one pano surface. All earlier children of the video window are
				// replaced.
				videowindow.addView((View) panoFrameSurfaces.get(0));
				break;
			case 148:
				if (voiceImageView != null && voiceTextview != null) {
					// curChannel must index both voiceFlag and deviceFlag. A flag of 0 shows the
					// "close" voice label and the "open" play label.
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
			case 164:
				LogUtil.d(TAG, "START_FLING");
				// Each tick takes 3 from flingMoveX and moves the view one step, until the value
				// goes negative. For example, 10 gives steps at 7, 4 and 1, then stops at -2.
				// Requires at least one renderer.
				countFling++;
				flingMoveX = flingMoveX - 3;
				LogUtil.d(TAG, "START_FLING_flingMoveX==" + flingMoveX);
				if (flingMoveX < 0) {
					stopFling();
				} else {
					panoFrameRenders.get(0).moveXY(1, 0);
				}
				break;
			case 170:
				// Hides every overlay control and marks the controls as not shown.
				isShow = false;
				ll_qingxidu.setVisibility(View.GONE);
				rl_user_count_bottom.setVisibility(View.GONE);
				ll_huamianchange_top.setVisibility(View.GONE);
				rl_play_live_bottom.setVisibility(View.GONE);
				ll_huamianchange_top.setVisibility(View.GONE);
				ll_huamianchange_wall.setVisibility(View.GONE);
				break;
			case 176:
				show_user_help(ll_bg_02, 5);
				break;
			default:
				break;
			}
		};
	};

	boolean clickDevSetting = false;

	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null or unavailable network is ignored. Only a switch to mobile data can show the
			// data-usage dialog, and only when Utils.getLiuLiang allows it.
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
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

	private boolean mIsFormDevSetting = false;
	private boolean mIsSavePwd = false;
	private boolean isFirstEnter = true;
	private boolean isNewDev = false;
	private ArrayList<Long> startInMillis = new ArrayList<Long>();
	private ArrayList<Long> endInMillis = new ArrayList<Long>();
	boolean isNewDay = true;
	private int isFirstStartOpenGL = 0;
	private boolean isClosePlay = false;
	private boolean isAgainFileReq = false;
	boolean isPBTimer = false;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	public byte nChan = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// -1 marks an intent without a position.
		position = this.getIntent().getIntExtra("position", -1);
		nChanPosition = this.getIntent().getIntExtra("nChanPosition", 0);
		Log.i(TAG, "position = " + position);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		devType=getIntent().getStringExtra("devType");
		gid=getIntent().getStringExtra("devGid");
		
		firstTimeVr=getSharedPreferences("firsttimecountVr", 0);
		firsttimecountVr=firstTimeVr.getInt("firsttimecountVr", 0);
		
		// Returns 0 when the setting is absent. Stored in sFlag.
		sFlag = Settings.System.getInt(this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
		Utils.keepLight(this);
		LogUtil.d(TAG, "onCreate");
		isActive = true;
		// The layout must be set before the GL view and the UI are built, because initUI works on
		// its views.
		setContentView(R.layout.activity_player);
		initGL2JNIViewData();
		initUI();
		// The first-run help is posted, not shown directly, so it runs after onCreate returns. The
		// stored count 0 means the help has not been shown yet.
		if(firsttimecountVr==0){
			mHandler.sendEmptyMessage(176);
		}
		
		if(!TextUtils.isEmpty(pushTime)){
			LogUtil.d(TAG, "pushTime");
			// Requires a space between date and time; otherwise index 1 throws
			// ArrayIndexOutOfBoundsException. Both parts are only logged.
			String ymd = pushTime.split(" ")[0];// 年月日
			String hms = pushTime.split(" ")[1];// 时分秒
			LogUtil.d(TAG, "ymd=="+ymd+"  hms=="+hms);
		}
		// Set only after the UI exists, so code reaching the activity through `instance` sees
		// initialised views.
		instance=this;
		ViewConfiguration.get(this);
		mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
		FFmpegDecoder.isVRdecode = true;
		
		setintn();
		LogUtil.d(TAG, "voice_flag开始=="+voice_flag);

	}
	
	private void initGL2JNIViewData() {
		gl2jniView = new GL2JNIView(this);
		gl2jniView.setStartOpenGLListener(this);
		mPlayerHelp = new PlayerHelp();
		// 横竖屏切换设置的监听
		mRotationObserver = new RotationObserver(new Handler());
	}

	private RelativeLayout ll_qingxidu;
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
		
		// Defaults to false when the preference has never been written.
		isfromXgPush=(Boolean) Utils.getSP(this, "isfromXgPush", false);
		
		LogUtil.d(TAG,"3.播放视频页面接收的参数：\n did = " + did+ "\n gid = " + gid+ "\n devname = " + devname+ "\n devuser = " + devuser
				+ "\n devpwd = ***"+ "\n channels = " + channels+ "\n pushflag=" + pushflag+ "\n shareflag = " + shareflag
				+ "\n curChannel = " + curChannel+ "\n devtype = " + devtype+ "\n status = " + status);
		
		LogUtil.d(TAG, "isfromXgPush=="+isfromXgPush);
		// When opened from a push, the stored push time overrides the intent's pushTime. Both
		// static channel fields take the intent's channel count.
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

}
