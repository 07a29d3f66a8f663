package com.activity.add_device_vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.devmanage.HelpInterface;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.HelpPopWindow;
import com.ui.ScalePanelVr;
import com.video.EyeVideoViewDevVideoSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AcPlayBackForVR extends Activity implements View.OnClickListener,
		ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener,
		RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack,
		ScalePanelVr.OnValueChangeListener {

	private static String TAG = "AcPlayBackVr2";
	private static int devtype = 5;
	public static int channel_static = 1;
	public static boolean play_flag = true;
	public static int playSessionid = -1;
	public static int playType = 1;
	public static int pano_type = 1;
	public static boolean isCanControl = false;
	public static boolean isHavePBData = true;

	/** 控制播放器 */
	private EyeVideoViewDevVideoSet PlayBackView;
	private boolean enableRefresh;
	SharedPreferences firstTimeVr;
	int firsttimecountVr;
	private String gid;
	private HelpPopWindow helpPopWindow;
	private boolean isCylinder;
	private boolean isFour;
	private boolean isFromSetting;
	private boolean isFromShow;
	private boolean isSix;
	private boolean isSquare;
	private boolean isTwo;
	private LinearLayout ll_huamianchange_top;
	private LinearLayout ll_huamianchange_wall;
	private RelativeLayout ll_qingxidu;
	private TimerTask mFlingTask;
	private Timer mFlingTimer;
	private ScalePanelVr mScalePanel;// 缩放手势
	private LinearLayout myLayout01;
	private LinearLayout myLayout02;
	private LinearLayout myLayout03;
	private LinearLayout myLayout04;
	private RelativeLayout rl_contorl_bg;
	private RelativeLayout rl_play_live_bottom;
	private RelativeLayout rl_user_count_bottom;
	private TextView tv_playlive;
	private boolean voice_flag = true;
	private LinearLayout[] layouts = new LinearLayout[16];
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	/** 当前频道 默认从0开始 */
	public int curChannel = 0;

	/** 当前窗口位置 默认从0开始 */
	public int curWindow = 0;
	private boolean hasPlay = true;
	private boolean LEFTRIGHTFLAG = false;
	private boolean isRound = true;
	private boolean isShow = false;
	private boolean isShowDialog = false;
	private boolean isTop;
	int countFling;
	Handler mHandler;
	private boolean mIsFormDevSetting;
	private int isFirstStartOpenGL;
	private boolean isClosePlay;

	private void startFling() {
		countFling = 0;
		// Cancels any earlier timer first; otherwise two timers would each post 164 every 10 ms
		// and the fling would step twice as often.
		stopFling();
		mFlingTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(164);
			}
		};
		mFlingTimer = new Timer();
		// The task runs on the Timer's own thread every 10 ms, so it only posts message 164 and
		// leaves the work to mHandler's thread; mHandler must be set before startFling is called.
		mFlingTimer.schedule(mFlingTask, 0, 10);
	}

	/**
	 * Can be called when nothing is running; both fields end null.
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
		// Only the first two pointers count. Points (0,0) and (3,4) give 5.
		if (event.getPointerCount() >= 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			f = (float) Math.sqrt(x * x + y * y);
		} else {
			f = 0.0F;
		}
		return f;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// Only ever moves enableRefresh from true to false; nothing here sets it back.
		if (enableRefresh && interpolatedTime > 0.5F) {
			enableRefresh = false;
		}
	}

	/**
	 * Needs at least two pointers; unlike spacing, the count is not checked. Points (0,0) and
	 * (4,2) give (2,1).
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
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	@SuppressLint("NewApi")
	private void flushLayout() {
		System.out.println("curChannel==============flush" + curChannel + " curWindow=" + curWindow);
	}

	@SuppressLint("NewApi")
	public void danhuamian(int channel) {
		// channel_static is the grid size: 4, 9 or 16 windows in rows of 2, 3 or 4. For 9,
		// channels 0–2, 3–5 and 6–8 select rows 1–3. A channel above the last row's range leaves
		// every row unchanged.
		switch (channel_static) {
		case 4:
			if (channel <= 1) {
				myLayout01.setVisibility(View.VISIBLE);
				myLayout02.setVisibility(View.GONE);
				myLayout03.setVisibility(View.GONE);
				myLayout04.setVisibility(View.GONE);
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
		// layouts must hold 16 non-null entries. Only curWindow stays visible, with the pressed
		// background.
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
		// panoFrameSurfaces must hold at least channel_static surfaces, or get(i) throws
		// IndexOutOfBoundsException.
		for (i = 0; i < channel_static; i++) {
			if (i == curChannel) {
				panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
			} else {
				panoFrameSurfaces.get(i).setVisibility(View.GONE);
			}
		}
		if (LEFTRIGHTFLAG) {
			float cX = layouts[curWindow].getWidth() / 2.0F;
			float cY = layouts[curWindow].getHeight() / 2.0F;
			RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
			if (rotateAnim != null) {
				// With this as listener, interpolatedTime clears enableRefresh once the rotation
				// passes halfway.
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
	 * panoType is used as a count and must not exceed panoFrameSurfaces.size().
	 */
	private void closePanoSurfaces(int panoType) {
		for (int i = 0; i < panoType; i++) {
			panoFrameSurfaces.get(i).setVisibility(View.GONE);
		}
	}

	private void controlVoice() {
		if (voice_flag) {
			voice_flag = false;
			LogUtil.d(TAG, "voice_flag===\u6709\u58f0\u97f3" + voice_flag);
			LogUtil.d(TAG, "playSessionid_open==" + playSessionid);
		}
	}

	public String getEndDay() {
		// The time part uses hyphens, not colons: HH-mm-ss. Formatting uses the default locale and
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String date = sdf.format(new Date());
		LogUtil.d(TAG, "end date==================" + date);
		return date;
	}

	/** 当前时间往前一天 */
	public String getStartDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar is lenient by default, so on the 1st of a month day 0 rolls over to the last
		// day of the previous month rather than failing.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String start = sdf.format(calendar.getTime());
		LogUtil.d(TAG, "start==" + start);
		return start;
	}

	/** 第n位对应的掩码 2^(n-1) */
	public int getMask(int n) {
		// n = 1 gives 1 and n = 3 gives 4. n = 0 gives 0.5, which truncates to 0. From n = 32 the
		// double exceeds int range and the cast saturates to Integer.MAX_VALUE, so only n from 1
		// to 31 gives a single-bit mask.
		return (int) Math.pow(2.0, n - 1);
	}

	public String getDate(int year, int month, int day) {
		// Month and day are zero-padded to two digits, so 3 and 7 become "03" and "07". The year
		// is not padded, and month is taken as given with no offset for Calendar's 0-based months.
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

	@Override
	protected void onStop() {
		super.onStop();
		isShowDialog = false;
		LogUtil.d(TAG, "voice_flag_onstop==" + voice_flag);
		// Resets voice_flag so that controlVoice takes its branch again on the next run.
		if (!voice_flag) {
			voice_flag = true;
		}

		if (PlayBackView.getAudio()) {
			PlayBackView.setAudio(false);
		}

		PlayBackView.stopSource(true);
		mScalePanel.stop();
		// The key is prefixed with gid, so each device keeps its own pano_type.
		Utils.setSP(this, gid + "pano_type", pano_type);
		isSquare = false;
		isSix = false;
		isFour = false;
		isTwo = false;
		isRound = false;
		isCylinder = false;
		isFour = false;
	}

	@Override
	public void startOpenGl() {
		isFirstStartOpenGL++;
		LogUtil.d(TAG, "startOpenGl isFirstStartOpenGL==" + isFirstStartOpenGL);
		// Only the first call schedules message 17 after 2 s. isFirstStartOpenGL keeps counting on
		// later calls, so they skip it.
		if (isFirstStartOpenGL == 1) {
			LogUtil.d(TAG, "isFirstStartOpenGL == 1");
			mHandler.sendEmptyMessageDelayed(17, 2000);
		}
		LogUtil.d(TAG,
				"playType==" + playType + "  mIsFormDevSetting==" + mIsFormDevSetting + " isFirstStartOpenGL=="
				+ isFirstStartOpenGL);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Static fields outlive this activity, so back restores the decoder limits and the static
		// flags before finishing; the next instance would otherwise start with this session's
		// values. A repeat count of 0 keeps a held key from doing this more than once.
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

	public void show_user_help(View parent, final int flag) {
		helpPopWindow = new HelpPopWindow(this, parent, flag,
				new HelpInterface() {

					@Override
					public void dissmissWindow() {
						helpPopWindow.dissmiss();
						SharedPreferences.Editor editor = firstTimeVr.edit();
						// Pre-increment stores the count after this dismissal. commit() writes
						// synchronously.
						editor.putInt("firsttimecountVr", ++firsttimecountVr);
						editor.commit();
					}
				});
		int width = parent.getWidth(); // 控件的宽度
		int height = parent.getHeight();// 控件的高度
		LogUtil.d(TAG, "helpPopWindow,width==" + width + "height==" + height);
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void frameShowOnClick() {
		// Toggles the overlay. Showing it schedules message 170 after 4 s; hiding it removes the
		// pending 170 so an old message cannot act on a later show. devtype 1 with playType 1 does
		// nothing.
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

	private void frameDismiss() {
		LogUtil.d(TAG, "frameDismiss");
		// Hides every panel whatever devtype is, and drops the pending 170 so it cannot fire after
		// dismissal.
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

	private void frameShowOnMode() {
		if (isTop) {
			isShow = true;
			ll_huamianchange_top.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the other panel's layout space, unlike GONE.
			ll_huamianchange_wall.setVisibility(View.INVISIBLE);
			// Removing before re-sending restarts the 4 s countdown instead of leaving an earlier
			// 170 to fire sooner.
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
}
