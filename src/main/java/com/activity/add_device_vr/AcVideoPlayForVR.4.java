package com.activity.add_device_vr;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.talretix.lynkn.panoview.PanoVertex;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.devmanage.ChannelInterface;
import com.talretix.lynknpro.devmanage.LandPlayerInterface;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.ChannelPopwindow;
import com.talretix.lynknpro.widgets.PlayerPopwindow;
import com.util.GLog;
import com.util.ToastUtils;
import com.view.AllView;
import java.util.ArrayList;
import java.util.Calendar;

public class AcVideoPlayForVR extends Activity implements View.OnClickListener,
		ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener,
		RotateAnimation.InterpolatedTimeListener, GL2JNIView.StartOpenGLListener, viewCallBack {
	private String devName;
	private String devType;
	private String gid;
	private int language;
	private int position;
	private boolean voice_flag = true;
	private static String TAG = "AcVideoPlayForVR";
	private Context mContext;
	public  static boolean isfrommessage;
	private static int devtype = 5;
//	主窗口区
	private LinearLayout videowindow;
	private LinearLayout myLayout01;
	private LinearLayout myLayout02;
	private LinearLayout myLayout03;
	private LinearLayout myLayout04;
	private LinearLayout ll_player_play;
	private LinearLayout ll_player_sound;
	private LinearLayout ll_player_fluent;
	public  static int channel_static = 1;
	public static int channel_multi = 0;
	private LinearLayout ll_player_radio;
	private RelativeLayout rl_user_count_bottom;
	/**
	 * One slot per window, up to the 16-split layout.
	 */
	private LinearLayout[] layouts = new LinearLayout[16];
	private int firstenter = 1;// 第一次进入播放时
	private PopupWindow landscape_pop_fluent;
	// 顶部语音控制

	private ImageView iv_player_sound;
	private ImageView iv_player_talk;
	private ImageView iv_player_radio;
	private TextView tv_record;
	private TextView tv_playlive;

	private Calendar mCurrentCalendar;
	private AllView mPadView;

	public int curChannel = 0;
	public int curWindow = 0;
	public static boolean play_flag = true;
	private TextView txtFluent;
	private TextView txtHigh_definition;

	private PlayerPopwindow playerPopwindow;
	private ChannelPopwindow channelPopwindow;
	private boolean screenState = true;
	private int streamType = 1;
	private String devname;
	private boolean isSecond;
	private boolean isRecord;
	public  static  boolean  isCanControl=false;
	public  static  boolean  isHavePBData=true;
	private boolean hasPlay = true;
	private int runtime = 0;
	private int[] voiceFlag;
	public boolean PreAudioFlag;
//	画面颜色参数
	private int brightness;
	private int contrast;
	private int tone;
	private int saturation;
//	画面翻转与镜像参数
	private byte dayNightColor;
	private byte PictureFlip;
	private byte PictureMirror;
	private byte Ircut_swap;
//	底部清晰和流畅
	private TextView play_high;
	private TextView play_low;

//	半雪花图top
	private ImageView iv_play_mode;
	private boolean isTop;
	private LinearLayout ll_huamianchange_top;
//   全雪花图
	private LinearLayout ll_huamianchange_wall;
//	横屏屏幕上面的6个分割图1
	private LinearLayout pano_six_except;
//  竖屏屏幕上面的6个分割图2
	private LinearLayout pano_six;
//	分割视图
	private LinearLayout ll_wa_original;
	private LinearLayout ll_wa_square;
	private LinearLayout ll_wa_fanzhuan;
	private LinearLayout titleLayout;

	private ImageView iv_ptzcontrol;
	private LinearLayout rl_ptz_bg;
	private int ORIENTATION = 0;
	private int paceStatus = 0;
	Handler mHandler;

	/**
	 * Shared by every instance; the quality switch always updates the renderer at index 0.
	 */
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
	private static PanoVertex mPanoVertex  = new PanoVertex();
	private boolean showBottom = true;
	private boolean isFirstScaleEnd = true;
	private int isFirstStartOpenGL;
	private boolean isAgainFileReq;
	/**
	 * Indexed by curChannel when a window is selected.
	 */
	public static int[] sessionid;
	public  static  int   playSessionid=-1;

	public static EyeDeviceInfo info;

	/**
	 * 1 while live and 2 during playback, as the playlive case shows.
	 */
	public static int   playType =1;
	/**
	 * Current panorama view type; each view button plays only when it differs from this value.
	 */
	public static  int pano_type=1;

	@Override
	public void onClick(View v) {

		// The popup is rebuilt on every click, before the switch runs, so the ll_player_fluent
		// case always shows a fresh instance with freshly bound listeners.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.fluent_popup, null);
		landscape_pop_fluent = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		landscape_pop_fluent.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with unspecified specs gives the popup's natural size before it is shown,
		// which the ll_player_fluent case needs to centre it above the anchor.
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

				PreAudioFlag = mPadView.getFoceAudio();

				// Does nothing, and leaves the popup open, unless a focused video is running.
				if (mPadView.isRunningFC()) {

					// Switches only when the focused channel is on the sub stream; if it is
					// already main, a toast reports HD mode instead.
					if (!mPadView.getFoceVideoIsStreamMain()) {
						// The decoder limits are static and shared, so they are set first;
						// setPanoInfo, update and startOpengl all read them afterwards.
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
						// Assumes at least one renderer is registered; an empty list throws
						// IndexOutOfBoundsException here.
						panoFrameRenders.get(0).update(
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						GL2JNIView.startOpengl(1,
								FFmpegDecoder.DECODE_MAX_WIDTH,
								FFmpegDecoder.DECODE_MAX_HEIGHT);
						// The stream type is set before playByChannel restarts the focused
						// channel.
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

					// Mirror of the HD branch. It drops to 320x320 only when the main stream is
					// active.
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

		switch (v.getId()) {

/**
 * 返回
 */
			case R.id.player_back:
				if (hasPlay) {
					stopPlay();
				}
				// Restores the static decoder limits on exit, because they outlive this activity
				// and would otherwise keep the last quality size.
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
				// Mounting toggles only once control is allowed and devtype is 5.
				if(isCanControl==true && devtype==5){

					isTop=!isTop;
					// Any other view is forced back to the round view (type 1) before the mounting
					// icon changes.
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
				if (hasPlay) {
					stopPlay();
				}
				// Same static resets as the back button, so the next entry starts live and without
				// control. The decoder size is left unchanged here.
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
				curWindow = 6;
				// Window 7 maps to channel 5 in a 9-split and 6 in a 16-split. In any other split,
				// curChannel keeps its previous value.
				if (channel_static == 9) {
					curChannel = 5;
				}
				if (channel_static == 16) {
					curChannel = 6;
				}
				// sessionid must be non-null and long enough for curChannel, or this throws.
				playSessionid = sessionid[curChannel];
				mHandler.sendEmptyMessage(148);
				showChannel(curChannel, 6);
				break;

/**
 * 选中第8个窗口
 */
			case R.id.heng08:
				curWindow = 7;
				// Requires sessionid to hold at least 8 entries.
				curChannel = 7;
				playSessionid = sessionid[curChannel];
				mHandler.sendEmptyMessage(148);
				showChannel(curChannel, 7);
				break;

/**
 * 切换回实时播放
 */
			case R.id.playlive:
				voice_flag = true;
				iv_player_sound.setImageResource(R.drawable.voice_stop);
				iv_player_talk.setImageResource(R.drawable.talk_nomal);
				firstenter = 1;
				// Acts only during playback (playType 2); when already live, it shows a toast.
				if (playType == 2) {
					// Consumes the message-entry flag so that this isFirstStartOpenGL reset
					// happens only once.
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

				// isSecond is true while landscape and screenState is true while portrait; both
				// flip together on each press.
				if (!isSecond) {
					LogUtil.d(TAG, "player_fangda 竖屏" + isSecond);
					setfullScreen();
					screenState = false;
					mHandler.sendEmptyMessage(83);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					isSecond = true;
				} else if (isSecond == true) {
					LogUtil.d(TAG, "player_fangda 横屏" + isSecond);
					canclefullScreen();
					screenState = true;
					mHandler.sendEmptyMessage(82);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isSecond = false;
				}

				break;

/**
 * 播放全景6分图
 */

			case R.id.ll_pano_six:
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
				// Called with the pano_type in effect before the switch below.
				controlStateChange(pano_type);

				// The original view is type 1 when devtype is 5, and type 5 otherwise.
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
				int visity = rl_ptz_bg.getVisibility();
				// GONE and INVISIBLE both count as hidden. Hiding uses INVISIBLE, so the joystick
				// keeps its layout space.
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

				// Toggles the focused channel between playing and stopped; setconnect runs in both
				// cases.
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

				v.getLocationOnScreen(location);
				// Centres the popup horizontally on the anchor and puts its bottom edge at the
				// anchor's top. With the anchor at x=100 and 80 wide, a 120-wide popup lands at x
				// = 100 + 40 - 60 = 80.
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
				isRecord = mPadView.saveFoceRecord();
				// The icon and label follow mPadView.saveRecord after the toggle.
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
	 * Each choice stores its flag in the static channel_multi, dismisses the popup, then lays out
	 * that many windows. The single view also sets curChannel to 1 first.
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
		playerPopwindow = new PlayerPopwindow(this, contentView,
				new LandPlayerInterface() {

					@Override
					public void voiceCtrl(int audioFlag, boolean isCtrl) {
							// runtime counts voice callbacks; voice_flag simply mirrors isCtrl.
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

}
