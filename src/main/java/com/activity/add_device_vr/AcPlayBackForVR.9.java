package com.activity.add_device_vr;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.help.PlayerHelp;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.MenuViewItem;
import com.ui.ScalePanelVr;
import java.util.ArrayList;

/**
 * Playback screen for panoramic video. It routes touches on the split-screen views to the
 * renderers in panoFrameRenders, whose indices match the heng/six_heng views.
 */
public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {
	public static boolean play_flag = true;
	private static int devtype = 5;
	private static String TAG = "AcPlayBackVr2";
	public static boolean isCanControl = false;
	private LinearLayout[] layouts = new LinearLayout[16];
	private RelativeLayout rl_user_count_bottom,rl_contorl_bg,ll_qingxidu;
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	public static float x_down = 0f;
	public static float y_down = 0f;
	public static float oldDist = 1f;
	public static int mode = 0;
	public static float mDeltX;
	public static float mDeltY;
	public static int playType = 1;
	public static int pano_type = 1;
	private int ORIENTATION = 0; // 標誌雲臺動作
	PointF mid = new PointF();
	float oldRotation = 0;
	private LinearLayout myLayout01, myLayout02;
	private MenuViewItem rl_ptz_down;
	private LinearLayout rl_ptz_bg;
	boolean isclick = true;

	private boolean isSixUpPart;
	private boolean isRoundUpPart; // 是否是圓的上半部分
	private boolean isRoundLeftPart; // 是否是圓的左半部分

	private boolean isShowIPC = false;

	private boolean talk_flag = false;
	private int mBg_01_height;
	private int mBg_03_width;
	private int mBg_03_height;
	private int mSix_heng01_height;

	private VelocityTracker mVelocityTracker;
	private PlayerHelp mPlayerHelp;
	private int mMaxVelocity;
	private int mMinimumFlingVelocity;
	private int mPointerId;
	private int flingMoveX;
	Handler mHandler;
	private ImageView iv_ptzcontrol;

	private long mLastTime = 0;
	private long mCurTime = 0;
	private boolean isAutoCruise;

	// Handles taps, double taps, PTZ buttons, drags and pinch gestures on the playback views.
	// Returns false while the device cannot be controlled yet.
	public boolean touch(View v, MotionEvent event) {
		// Every event reaches the tracker, even ones refused below. The tracker is released only
		// on ACTION_UP or ACTION_POINTER_UP.
		acquireVelocityTracker(event); // 速度追蹤
		final VelocityTracker verTracker = mVelocityTracker; // 速度追蹤器
		LogUtil.d(TAG, "touch_isCanControl==" + isCanControl);

		// While control is refused, isclick, mode and the timestamps are left as they are, and the
		// event is not consumed.
		if (!isCanControl) {
			return false;
		} else {
			LogUtil.d(TAG, "neng chumo");
			int touch_tag = event.getAction();
			LogUtil.d(TAG, "touch_tag==" + touch_tag);
			// ACTION_MASK strips the pointer index bits, so a second finger's down or up still
			// matches POINTER_DOWN or POINTER_UP.
			int tag = event.getAction() & MotionEvent.ACTION_MASK;
			LogUtil.d(TAG, "gesture_tag===" + tag);

			switch (tag) {
			case MotionEvent.ACTION_DOWN: // 0
				// Only the first finger's id is kept; the velocity read on up uses it even if
				// another finger lifted.
				mPointerId = event.getPointerId(0);
				mPlayerHelp.downAction(event, panoFrameRenders);
				switch (v.getId()) {
				case R.id.waimian:
					LogUtil.d(TAG, "ontouch");
					break;
				case R.id.heng01:
					LogUtil.d(TAG, "--------------R.id.heng01------------");
					if(pano_type == 1) {
						// Touching the round view stops renderer 0's cruise so the drag steers the
						// view. isAutoCruise is not changed here.
						panoFrameRenders.get(0).autoCruise(false);
					}

					// 兩次按下間隔小於500毫秒視為雙擊
					mLastTime = mCurTime;
					// mCurTime becomes the previous press before it is refreshed. These two fields
					// are shared by heng01, heng02, heng05 and heng06, so presses on two of those
					// views within 500 ms also count as a double tap.
					mCurTime = System.currentTimeMillis();
					if (mCurTime - mLastTime < 500) {
						// Zeroing both makes the next press compare against 0. A triple tap then
						// toggles the layout only once.
						mLastTime = 0;
						mCurTime = 0;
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
				case R.id.player_talk:
					if (!isCanControl) {
						Toast.makeText(AcPlayBackForVR.this, getResources().getString(R.string.dev_loading),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.ll_ptz_right:
					System.out.println("camera==================cameraRight");
					// ORIENTATION codes used here: 0 up, 1 down, 2 left, 3 right, and 4 stop,
					// which is set on release.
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

			case MotionEvent.ACTION_MOVE:
				if (v.getId() == R.id.player_talk) {
					LogUtil.d(TAG, "move");
				}
				// Deltas are measured from the previous event, not from the press, because x_down
				// and y_down move with each event.
				mDeltX = event.getX() - x_down;
				mDeltY = event.getY() - y_down;
				x_down = event.getX();
				y_down = event.getY();
				// Centre of the round view in screen pixels, e.g. mBg_01_height 100 and
				// mBg_03_height 600 give y = 400. It is compared with getRawX/getRawY.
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

				// Split line of the six-frame layout, e.g. 100 + 1.25 * 200 = 350. It is compared
				// with the view-local getY, not the raw screen Y.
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
					// Stays false for the rest of the gesture, until the reset after release.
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
					// mode is set to 2 only on ACTION_POINTER_DOWN in this method.
					if (mode == 2) {
						LogUtil.d(TAG, "zoom");
						float newDist = spacing(event);
						float scale = newDist / oldDist;
						// The ratio is against the spacing at POINTER_DOWN, and oldDist is not
						// updated afterwards. With oldDist 200, a spacing of 220 gives 1.10 and is
						// applied; 205 gives 1.025 and is ignored.
						if (scale >= 1.05 || scale <= 0.95) {
							LogUtil.d(TAG, "zoom_jinru");
							panoFrameRenders.get(3).scale(scale);
						}

					} else if(mode == 1) {
						// Moves under 2 px are dropped. In the upper half the direction is
						// inverted and damped: mDeltX 10 becomes moveXY(-8, …). The int cast
						// truncates, so 2 * 0.8 becomes 1.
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
					final float deltX05 = mDeltX;

					if (pano_type == 2) {
						LogUtil.d(TAG,"deltX_type2"+deltX05);
						if (Math.abs(deltX05) >= 2 || Math.abs(mDeltY) >= 2) {
							LogUtil.d(TAG, "deltX_type2_jinru" + deltX05);
							// Both halves of the two-frame view get the same horizontal shift and
							// no vertical one. At 0.15, a 20 px move gives 3, and any move under 7
							// px truncates to 0.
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
			case MotionEvent.ACTION_UP: // 1
			case MotionEvent.ACTION_POINTER_UP: // 6
				// Velocities are in pixels per 30 ms, capped at mMaxVelocity.
				verTracker.computeCurrentVelocity(30, mMaxVelocity); // 將VelocityTracker的測量單位改為30ms
				float velocityX = verTracker.getXVelocity(mPointerId);
				float velocityY = verTracker.getYVelocity(mPointerId);
				LogUtil.d(TAG, "the x velocity is" + velocityX); // get the
																	// initial
																	// velocity
				LogUtil.d(TAG, "the y velocity is" + velocityY);

				if (Math.abs(velocityY) > mMinimumFlingVelocity || Math.abs(velocityX) > mMinimumFlingVelocity) {
					// Ten percent of the horizontal speed, e.g. 500 gives 50. Below the fling
					// threshold the previous value is kept.
					flingMoveX = (int) (Math.abs(velocityX) * 0.1); // purposely
																	// to
																	// moderate
																	// the speed
				}

				// Released only after both velocities have been read. The next event acquires a
				// new tracker.
				releaseVelocityTracker();

				final float velocity_X = velocityX;
				final float velocity_Y = velocityY;
				float upX = event.getX(); // 獲取手指離開螢幕瞬間的座標
				float upY = event.getY();
				LogUtil.d(TAG, "isclick_up" + isclick);
				// The PTZ stop and the overlay toggle run only when devtype is 1.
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
				// This break leaves the outer switch before isclick is reset, so isclick keeps its
				// value into the next gesture.
				if (v.getId() == R.id.player_talk && playType == 1) {
					LogUtil.d(TAG, "player_talk");
					if (talk_flag) {
						// Message 161 is posted with a 200 ms delay, only while talk_flag is set.
						mHandler.sendEmptyMessageDelayed(161, 200);
					}
					break;
				} else {
					LogUtil.d(TAG, "isCanControl==" + isCanControl);
					// A release with no move over 5 px counts as a click. It flips isAutoCruise in
					// every layout, but only pano_type 1 starts or stops renderer 0's cruise.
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
						// After a drag, each view hands its velocity to the matching renderer
						// index so the motion can continue.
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

							if (pano_type == 2) {
								// The two-frame layout uses the upAction overload that takes no
								// velocity.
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
				// Reset here so that the next gesture starts as a possible click.
				isclick = true;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// The spacing, rotation and midpoint at the second finger's press are the baseline
				// for the pinch checks in ACTION_MOVE.
				mode = 2;
				oldDist = spacing(event);
				oldRotation = rotation(event);
				midPoint(mid, event);

				break;

			}
		}
		// Once control is allowed, every event is consumed, including actions not handled above.
		return true;
	}
}
