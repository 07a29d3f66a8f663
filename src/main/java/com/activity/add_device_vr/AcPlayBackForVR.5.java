package com.activity.add_device_vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.devmanage.ChannelInterface;
import com.talretix.lynknpro.devmanage.LandPlayerInterface;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.ChannelPopwindow;
import com.talretix.lynknpro.widgets.PlayerPopwindow;
import com.ui.CustomDatePicker;
import com.ui.ScalePanelVr;
import com.util.GLog;
import com.video.EyeVideoViewDevVideoSet;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Playback screen for panoramic devices. Several fields are static, so they outlive this activity
 * and are shared with other code. The exit paths reset them before finishing so the next screen
 * starts from live view.
 */
public class AcPlayBackForVR extends Activity implements View.OnClickListener,
		ISimplePlayer, AppData, View.OnTouchListener,
		GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
		GL2JNIViewPlayBack.StartOpenGLListener,
		EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {
	private CustomDatePicker customDatePicker1;
	public int curWindow = 0;
	private int[] voiceFlag;
	private boolean screenState = true;
	private String devname;
	private String gid;
	private String devType;
	private int position;
	private int language;
	public static int[] sessionid;
	private boolean hasPlay = true;
	// 计时器
	private int runtime = 0;
	// 方向
	private int ORIENTATION = 0;
	// 播放界面属性
	private int streamType = 1;
	private boolean voice_flag = true;
	private int brightness;
	private int contrast;
	private int tone;
	private int saturation;
	private byte dayNightColor;
	private byte PictureFlip;
	private byte PictureMirror;
	private byte Ircut_swap;
	private int paceStatus = 0;
	// 判断横竖屏 true：横屏 false：竖屏
	private boolean isSecond;
	private boolean isFirstScaleEnd = true;
	private boolean showBottom = true;
	private static String TAG = "AcPlayBackVr2";
	private ImageView record;
	private TextView tv_record;

	private boolean isAgainFileReq;
	public static boolean isfrommessage;

	private int isFirstStartOpenGL;

	public static int channel_multi;
	private static int devtype = 5;
	public static int channel_static = 1;
	public static boolean play_flag = true;
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();
	public static int playSessionid = -1;
	public static int playType = 1;
	public static int pano_type = 1;
	public static boolean isCanControl = false;
	public static boolean isHavePBData = true;
	private EyeVideoViewDevVideoSet PlayBackView;
	private ChannelPopwindow channelPopwindow;
	private ImageView img_hour;
	private ImageView img_min;
	private ImageView iv_play_mode;
	private LinearLayout ll_huamianchange_top;
	private LinearLayout ll_huamianchange_wall;
	private Calendar mCurrentCalendar;
	private ScalePanelVr mScalePanel;
	private LinearLayout myLayout01;
	private LinearLayout myLayout02;
	private LinearLayout myLayout03;
	private LinearLayout myLayout04;
	private LinearLayout pano_six;
	private LinearLayout pano_six_except;
	private TextView play_high;
	private TextView play_low;
	private PlayerPopwindow playerPopwindow;
	private LinearLayout rl_ptz_bg;
	private RelativeLayout rl_user_count_bottom;
	private LinearLayout titleLayout;
	private TextView tv_playlive;
	private TextView txt_date;
	private LinearLayout videowindow;
	private int firstenter = 1;
	private LinearLayout[] layouts = new LinearLayout[16];
	public int curChannel = 0;
	private LinearLayout[] sixLayouts = new LinearLayout[6];
	private boolean isTop;
	private String dateOld;
	Handler mHandler;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_date:
			dateOld = txt_date.getText().toString();
			customDatePicker1.show(txt_date.getText().toString());
			break;
		case R.id.img_min:
			// The minute button sets a divider of 14400 (4 * 60 * 60) and the hour button sets 240
			// (4 * 60). Each press swaps both icons so only one button shows as selected.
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
			if (PlayBackView.isRunning())
				PlayBackView.saveImage();
			break;
		case R.id.iv_record_portrait:
			try {
				if (PlayBackView.isRunning()) {
					// Recording starts only when nothing is being saved and a frame bitmap exists.
					// Otherwise the tap can only stop a recording already running. With no bitmap
					// and no recording, the tap does nothing.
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
		case R.id.player_back:
			// 判断手动停止
			if (hasPlay)
				stopPlay();
			// These decoder limits are process-wide statics. Leaving through back restores 2592 x
			// 1944 for the next player. The settings path does not restore them.
			FFmpegDecoder.DECODE_MAX_WIDTH = 2592;
			FFmpegDecoder.DECODE_MAX_HEIGHT = 1944;
			// Live view, control disabled and data flag set are the static defaults the next
			// instance expects.
			playType = 1;
			play_flag = true;
			isCanControl = false;
			isHavePBData = true;
			finish();
			break;
		case R.id.play_mode:
			// Only devtype 5 with control enabled can switch mounting. Round mode (1) is forced
			// first, and the picture is reshown for the new isTop value.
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
			// The literal "2" is sent here, not the devType field.
			intent.putExtra("devType", "2");
			startActivity(intent);
			GLog.I(TAG, "ModifyDevNameEvent 点击设置跳转前： gid=" +gid+" position="+position+" language"+language+" devType="+devType);
			finish();
			break;
		case R.id.player_bg_03:
		case R.id.heng01:
			// screenState is true in portrait. Portrait toggles the bottom bar, and landscape
			// opens the popup anchored to the tapped view.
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
		case R.id.heng07:
			curWindow = 6;
			// For 9 channels window 6 maps to channel 5, and for 16 channels to channel 6. Any
			// other count keeps curChannel unchanged, and it must still index into sessionid.
			if (channel_static == 9) {
				curChannel = 5;
			}
			if (channel_static == 16) {
				curChannel = 6;
			}
			// playSessionid is set before message 148 is posted so the handler reads the new
			// session.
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
		case R.id.playlive:
			voice_flag = true;
			firstenter = 1;
			// Only playType 2 can go back to live; in live view (1) a toast is shown instead.
			// isFirstStartOpenGL is reset when coming from a message or after a repeated file
			// request.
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
				Toast.makeText(this, getResources().getString(R.string.playinglive),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.player_fangda:
			if (!isSecond) {
				LogUtil.d(TAG, "player_fangda 竖屏" + isSecond);
				setfullScreen();
				screenState = false;
				// isSecond marks landscape. Orientation 0 is landscape and 1 is portrait. The
				// layout message (83 or 82) is posted before the orientation request.
				mHandler.sendEmptyMessage(83);
				setRequestedOrientation(0);
				isSecond = true;// 标记横屏
			} else {
				if (isSecond) {
					LogUtil.d(TAG, "player_fangda 横屏" + isSecond);
					canclefullScreen();
					screenState = true;
					mHandler.sendEmptyMessage(82);
					setRequestedOrientation(1);
					isSecond = false;// 标记竖屏
				}
			}
			break;
		
		case R.id.ll_pano_six:
			// Each mode button replays only when the mode differs, so tapping the current mode
			// does not restart the stream.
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

			
		case R.id.ll_wa_original:
			LogUtil.d(TAG, "ll_wa_change1_pano_type=="+pano_type);
			// controlStateChange receives the mode in use before the switch. devtype 5 returns to
			// round mode (1), and other types to mode 5.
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

		case R.id.iv_ptzcontrol:
			int visibility = rl_ptz_bg.getVisibility();
			// GONE and INVISIBLE both count as hidden. Hiding uses INVISIBLE, so the panel keeps
			// its layout space.
			if(visibility == View.GONE || visibility == View.INVISIBLE){
				rl_ptz_bg.setVisibility(View.VISIBLE);
			}else if(visibility == View.VISIBLE){
				rl_ptz_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.player_duohuamian://设备多画面
			showChannelPopwindow(titleLayout);
			break;
			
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

	private void showChannelPopwindow(View v) {
		// Each choice stores its type in channel_multi, closes the popup and shows 1, 4, 9 or 16
		// windows. Only the single-window choice resets curChannel to 1.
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

	public void showPopWindow(View v) {
		// The popup gets a snapshot of the current settings. Its callbacks write the changes back
		// to the fields, so the next popup opens with them.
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
						// onResume is called directly here, not by the system, with paceStatus set
						// to 1 beforehand.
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

	public void showVerticalPopWindow() {
		System.out.println("showVerticalPopWindow==============" + showBottom);
		// showBottom true means the next call shows the bar. Each call flips it.
		if (showBottom) {
			
			rl_user_count_bottom.setVisibility(View.VISIBLE);
			showBottom = false;
		} else {
			rl_user_count_bottom.setVisibility(View.GONE);
			showBottom = true;
		}
		// streamType 0 highlights the high-quality label, and any other value highlights the low
		// one.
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


	private void showOne() {
		LogUtil.d(TAG, "showOne");
		// Hides the six-way layout and leaves only the first of the 16 windows, which gets the
		// pressed background. All 16 layouts must already be assigned.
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

		for (int i = 0; i < 16; i++) {
			if (i == 0) 
				layouts[i].setBackgroundResource(R.drawable.linebgpressed);
			else
				layouts[i].setBackgroundResource(R.drawable.linebg);
		}
	}

	private void showTwo() {
		LogUtil.d(TAG, "showTwo");
		
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		// Rows one and two each show one window, indices 0 and 4.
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

	private void showFour() {
		LogUtil.d(TAG, "showFour");

		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		// Indices 0, 1, 4 and 5 form the 2 x 2 grid across the first two rows.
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

	private void stopPlayRender() {
		// Stops drawing on every shared renderer. The redraw flag is then cleared so the next draw
		// counts as the first one.
		for (int i = 0; i < panoFrameRenders.size(); i++) {
			panoFrameRenders.get(i).render(false);
		}
		GL2JNIViewPlayBack.isFirstReDraw = false;
	}

	private void removeAllView(){
		// Empties every container, including the six-way cells, so views can be added again
		// without a second parent. Every entry of both arrays must be assigned.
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
}
