package com.activity.add_device_vr;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.help.PlayerHelp;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.MenuViewItem;
import com.view.AllView;
import java.util.ArrayList;

/*
 * Panorama/VR video playback activity. The touch handling routes gestures to the
 * panorama renderers, the talk button and the PTZ controls.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
		View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
		GL2JNIView.StartOpenGLListener, viewCallBack {
	private static String TAG = "AcVideoPlayForVR";
	private Context mContext;
	/************** 控制布局 **************/
	private RelativeLayout ll_qingxidu;
	// 控制
	private ImageView iv_ptzcontrol;
	private RelativeLayout rl_contorl_bg;
	private RelativeLayout rl_user_count_bottom;
	private MenuViewItem rl_ptz_down;
	private LinearLayout rl_ptz_bg;

	/************** PTZ布局 **************/
	// 视频参数
	private static int devtype = 5;
	public static boolean play_flag = true;
	public static boolean isCanControl = false;
	/************** VideoTalk ************/
	private boolean talk_flag = false;
	private boolean isTalk;
	private boolean isAudio;
	private Dialog mRecordDialog;
	Handler mHandler;
	// 播放器
	private LinearLayout[] layouts = new LinearLayout[16];
	private AllView mPadView;
	private PlayerHelp mPlayerHelp;
	// 重绘渲染器
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	// 触屏位置参数
	public static float x_down = 0;
	public static float y_down = 0;
	/**
	 * Starts at 1 so the zoom divisions have a non-zero divisor before the first pinch.
	 */
	public static float oldDist = 1f;
	/**
	 * 2 means two fingers, set on ACTION_POINTER_DOWN. The heng05 and six_heng04 drag paths run
	 * only when it is 1.
	 */
	public static int mode = 0;
	
	private boolean isRoundUpPart;
	private boolean isRoundLeftPart;
	public static int playType = 1;
	private int ORIENTATION = 0;

	// 全景类型
	public static int pano_type = 1;

	PointF mid = new PointF();
	float oldRotation = 0;
	
	private boolean isSixUpPart;
	

	private VelocityTracker mVelocityTracker;
	private int mMinimumFlingVelocity;
	private int mMaxVelocity;
	private int mPointerId;
	private int flingMoveX;
	private int mBg_01_height;
	private int mBg_03_height;
	private int mBg_03_width;
	private LinearLayout myLayout01;
	


	private LinearLayout myLayout02;
	private int mSix_heng01_height;
	public static float mDeltX;
	public static float mDeltY;
	boolean isclick = true;

	private boolean isShowIPC = false;
	private boolean isAutoCruise;
	// 开始点击时候时间
	private long mLastTime = 0L;
	// 结束点击时候时间
	private long mCurTime = 0L;
	/*************************************************************************************************************************************************/
	// 触屏事件
	public boolean touch(View v, MotionEvent event) {
		// 处理滑动的速率
		acquireVelocityTracker(event);
		// The tracker is fed every event, including events rejected below while control is off.
		final VelocityTracker verTracker = mVelocityTracker;
        LogUtil.d(TAG, "touch_isCanControl=="+isCanControl);
        // While control is off, nothing is handled and the event is reported as not consumed.
        if ((!isCanControl)) {
            return false;
        }
        else {
        	LogUtil.d(TAG, "neng chumo");
        	int touch_tag=event.getAction();
        	LogUtil.d(TAG, "touch_tag=="+touch_tag);
        	// getAction() packs the pointer index into its high bits for pointer events, so the
        	// switch uses the masked action. For example, a second finger going down with index 1
        	// gives 0x0105, which masks to ACTION_POINTER_DOWN (0x05).
        	int gesture_tag=event.getAction()&MotionEvent.ACTION_MASK;
        	LogUtil.d(TAG, "gesture_tag==="+gesture_tag);
            switch (gesture_tag) {
                case MotionEvent.ACTION_DOWN:
                	// This id is used on release to read the velocity of the first finger.
                	mPointerId = event.getPointerId(0);
                    mPlayerHelp.downAction(event, panoFrameRenders);
                    switch (v.getId()) {
                    case R.id.waimian:
                    	LogUtil.d(TAG, "ontouch");
						break;
                    case R.id.heng01:
						LogUtil.d(TAG, "--------------R.id.heng01------------");
						if (pano_type == 1) {
							// In pano type 1, touching the frame stops auto cruise.
							panoFrameRenders.get(0).autoCruise(false);
						}
						mLastTime = mCurTime;
						// On the first tap the gap is measured from 0, or from an old tap, so it
						// is far above 500 ms and nothing toggles. Taps at 1000 ms and 1300 ms
						// give a gap of 300 ms, which toggles.
						mCurTime = System.currentTimeMillis();
						// a second tap within 500 ms toggles the frame layout
						if (mCurTime - mLastTime < 500) {
							// Both times are zeroed after a double tap, so a third quick tap
							// starts a new pair instead of toggling again. These two fields are
							// shared by heng01, heng02, heng05 and heng06, so quick taps on two
							// different frames also count as a pair.
							mLastTime = 0L;
							mCurTime = 0L;
							if (pano_type == 2) {
								LogUtil.d(TAG, "---------onClick---TWOFRAME-------");
								if(myLayout02.getVisibility() == View.VISIBLE){
									LogUtil.d(TAG, "---------onClick---VISIBLE-------");
									myLayout02.setVisibility(View.GONE);
									// layouts entries 0, 1, 4 and 5 must already be set. Pano type
									// 4 also needs at least four entries in panoFrameSurfaces.
									layouts[4].setVisibility(View.GONE);
								}
								else {
									myLayout02.setVisibility(View.VISIBLE);
									layouts[4].setVisibility(View.VISIBLE);
								}
								
							}
							else if (pano_type == 4) {
								
								LogUtil.d(TAG, "---------onClick---FOURFRAME-------");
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
						// Holding the talk button turns talk on and shows the animated dialog. If
						// audio was on, it is muted and isAudio is remembered so that ACTION_UP
						// can unmute it.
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
							// start() does not rewind a running animation, so stopping first makes
							// the second start() begin from the first frame.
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
						// The screen stays portrait while the talk button is held. ACTION_UP
						// returns it to sensor orientation.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
						break;
					case R.id.ll_ptz_up:
						LogUtil.d(TAG,"camera==================cameraUp");
						// PTZ codes: 0 up, 1 down, 2 left, 3 right. Release sets 4 (stop), but
						// only when devtype is 1.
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
					mDeltX = event.getX() - x_down;
					mDeltY = event.getY() - y_down;
					x_down = event.getX();
					y_down = event.getY();
					// This is the screen Y of the middle of the round view, compared with the raw
					// screen Y. With mBg_01_height 100 and mBg_03_height 600, the middle is 100 +
					// 300 = 400, so a raw Y of 350 counts as the upper part.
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
					// With mBg_01_height 100 and mSix_heng01_height 200, the split is 100 + 250 =
					// 350. It is compared with the view-local Y, not the raw Y.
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
						mPlayerHelp.moveAction(event, panoFrameRenders, 1, true, false, 10);
						break;
					case R.id.heng05:
						if (pano_type == 2) {
							LogUtil.d(TAG, "deltX_type2" + mDeltX);
							if (Math.abs(mDeltX) >= 2.0F || Math.abs(mDeltY) >= 2.0F) {
								LogUtil.d(TAG, "deltX_type2_jinru" + mDeltX);
								// The int cast truncates, so a 6 px step gives 0.9, which becomes
								// 0 and does not move. A 20 px step moves both renderers by 3.
								// Only the X movement is used.
								panoFrameRenders.get(0).moveXY((int) (mDeltX * 0.15), 0);
								panoFrameRenders.get(1).moveXY((int) (mDeltX * 0.15), 0);
							}
						}
						else if (pano_type == 4) {
							if (mode == 2) {
								LogUtil.d(TAG, "zoom");
								float newDist = spacing(event);
								// The scale is measured against the spacing recorded at
								// second-finger-down, not against the previous move. Changes
								// inside 0.95 to 1.05 are ignored; a spacing of 200 growing to 220
								// gives 1.1, which is applied.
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
								// In the upper part of the view the direction is inverted. A 10 px
								// drag moves the renderer 8 units.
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
					// mode 2 marks a pinch. The spacing and rotation taken here are the baselines
					// for every later move until the fingers change.
					mode = 2;
					oldDist = spacing(event);
					oldRotation = rotation(event);
					midPoint(mid, event);
					break;
				case MotionEvent.ACTION_UP:
					switch (v.getId()) {
					case R.id.ll_player_talk:
						if (mPadView.isRun()) {
							isTalk = !(mPadView.getFoceTalk());
							Log.e("", "isTalk = " + isTalk);
							isTalk = mPadView.setFoceTalk(isTalk);
							// This cancels the dialog created on ACTION_DOWN of the same button.
							mRecordDialog.cancel();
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
					// Velocity is in pixels per 30 ms and capped at mMaxVelocity. The fling check
					// below compares it against mMinimumFlingVelocity in those same units.
					verTracker.computeCurrentVelocity(30, mMaxVelocity);
					// Velocity is read for the first finger's id, taken on ACTION_DOWN, even when
					// a different finger lifts on ACTION_POINTER_UP.
					float velocityX = verTracker.getXVelocity(mPointerId);
					float velocityY = verTracker.getYVelocity(mPointerId);
					
					LogUtil.d(TAG,  "the x velocity is" + velocityX);
					LogUtil.d(TAG,  "the y velocity is" + velocityY);
					
					if (Math.abs(velocityY) > mMinimumFlingVelocity
							|| Math.abs(velocityX) > mMinimumFlingVelocity) {
						// For example, an X velocity of -250 gives a flingMoveX of 25.
						flingMoveX = (int) Math.abs(velocityX * 0.1);
					}
					// The tracker is released on every finger lift, not only when the last finger
					// goes up.
					releaseVelocityTracker();
					event.getX();
					event.getY();
					LogUtil.d(TAG, "isclick_up"+isclick);
					 // The PTZ stop and the overlay toggle run only when devtype is 1.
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
							 // A release outside the PTZ buttons toggles the control overlay.
							 // isShowIPC tracks whether it is shown.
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
					// A release on the talk button never reaches the click and drag handling
					// below. With talk_flag set, it posts message 161 after 200 ms.
					if (v.getId() == R.id.ll_player_talk&&playType==1) {
						LogUtil.d(TAG,"ll_player_talk");
						if (talk_flag) {
							mHandler.sendEmptyMessageDelayed(161, 200);
						}
					} else {
						LogUtil.d(TAG, "isCanControl=="+isCanControl);
						// A tap with control on and playback on toggles isAutoCruise for every
						// pano type, but only renderer 0 in pano type 1 receives it.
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
							switch (v.getId()) {
							case R.id.heng01:
								if (pano_type == 1) {
									LogUtil.d(TAG,"bushidianji_upAction");
									// After a drag, the release velocity is handed to the renderer
									// at the index of the touched frame.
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
									// Two-frame mode on heng05 ends its drag on renderer 1 without
									// velocity.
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
						// This resets click detection for the next gesture. It is not reached from
						// the talk-button path.
						isclick = true;
					}
					break;
				default:
					break;
			}
			// Every event is reported as consumed while control is on, including actions not
			// handled above.
			return true;
        }
	}	
}
