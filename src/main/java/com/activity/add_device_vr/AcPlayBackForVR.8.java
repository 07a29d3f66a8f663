package com.activity.add_device_vr;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.ChannelPopwindow;
import com.talretix.lynknpro.widgets.MyAlertDialog;
import com.talretix.lynknpro.widgets.PlayerPopwindow;
import com.talretix.lynknpro.widgets.VerTicalpopwindow;
import com.ui.ScalePanelVr;
import com.util.GLog;
import java.util.ArrayList;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData
		, View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
		GL2JNIViewPlayBack.StartOpenGLListener,
		EyeVideoCallBack, ScalePanelVr.OnValueChangeListener{
	private static String TAG = "AcPlayBackVr2";
	private int channels = 1;
	public static int channel_multi;
	@SuppressWarnings("unused")
	private int firstenter = 1, count;
	private LinearLayout videowindow, myLayout01, myLayout02, myLayout03,
			myLayout04;
	private VerTicalpopwindow verTicalpopwindow;
	private ChannelPopwindow channelPopwindow;
	private LinearLayout[] layouts = new LinearLayout[16];
	private static int devtype = 5;
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<>();
	public static int channel_static = 1;
	public int curChannel = 0;
	public int curWindow = 0;
	private boolean screenState = true;
	private boolean hasPlay = true;
	private int paceStatus = 0;
	private boolean showBottom = true;
	private int playcount = 1;
	private PlayerPopwindow playerPopwindow;
	private boolean isFull = false;
	private boolean clickplay = true;
	/**
	 * Measured in pixels, from MotionEvent coordinates.
	 */
	private int FLING_MIN_DISTANCE = 200;
	private boolean LEFTRIGHTFLAG = false;
	private LinearLayout[] sixLayouts = new LinearLayout[6];
	private boolean isActive = false;
	private String gid;
	Handler mHandler;
	private long firClick;
	private long secClick;
	public static int playSessionid = -1;
	private RelativeLayout rl_user_count_bottom;

	private BroadcastReceiver myNetReceiver;
	public static int playType = 1;
	public static int pano_type = 1;
	private LinearLayout titleLayout, bottomLayout;
	private int sFlag;
	private boolean isFirstPBData = true;
	public static boolean isCanControl = false;
	public static boolean isHavePBData = true;
	private int isFirstStartOpenGL;
	private boolean isClosePlay;
	private boolean isTop;
	/**
	 * Y offset applied to every scaled-up view in pano_type 4 and 6.
	 */
	private static float default_y_position = -30f;

	private static boolean isBiaoDing = false;
	private RotationObserver mRotationObserver;
	private boolean enableRefresh = false;
	private VelocityTracker mVelocityTracker;
	public static boolean play_flag = true;

	/**
	 * Static, so the renders outlive this activity. onVideoComming indexes it in step with
	 * panoFrameSurfaces.
	 */
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<>();

	/**
	 * Empties every container a surface can be placed in, so the surfaces can be re-added
	 * elsewhere. layouts 1, 4 and 5 and all six sixLayouts must already exist.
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
	 * Rebuilds the video area only when channels is 1. Every surface is first detached from every
	 * container, because a View can have only one parent and addView throws if the surface is
	 * still attached elsewhere. The pano_type layouts assume enough entries in panoFrameSurfaces
	 * and panoFrameRenders: types 2, 4 and 6 need 2, 4 and 6 entries.
	 */
	public void onVideoComming() {
		LogUtil.d(TAG, String.format("onVideoComming pano_type: %d", pano_type));
		firstenter++;
		GLog.I(TAG, "---onVideoComming()");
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
						// Four quarter views at scale 2.0 and y -30, with x offsets of i * 90: 0,
						// 90, 180 and 270.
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
					// Render 0 cruises on its own. Renders 1, 2, 4 and 5 take x offsets 0, 90, 180
					// and 270. Render 3 is not a quarter view: it keeps scale 1.0 at x 0 with no y
					// offset. Surface i goes into sixLayouts[i], so render index and slot index
					// must stay aligned.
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
		// Started after the views are attached. It is stopped in onDestroy.
		mRotationObserver.startObserver();
	}

	public void openXuanzhuan() {
		// Writes the global auto-rotate setting, which affects every app, not just this screen.
		// Writing Settings.System needs the WRITE_SETTINGS permission.
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
	}


	public void closeXuanzhuan() {
		System.out.println("=========================关闭旋转");
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		Utils.setSP(this, "remenber_gid", gid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
		mHandler.removeMessages(23);
		mHandler.removeMessages(17);
		// These keys are prefixed with gid, so pano_type and isTop are stored per device.
		Utils.setSP(this, gid + "pano_type", pano_type);
		Utils.setSP(this, gid + "isTop", isTop);
		Utils.setSP(this, "isfromXgPush", false);
		Utils.setSP(this, "click_into", false);
		boolean click_into = (Boolean) Utils.getSP(this, "click_into", false);
		LogUtil.d(TAG, "onDestroy_click_into==" + click_into);
		playcount = 1;
		// Surfaces are detached before the static fields below are reset. Static fields outlive
		// this activity, so the next instance would otherwise inherit this session's playback
		// state.
		clearView();
		playSessionid = -1;
		isActive = false;
		LogUtil.d(TAG, "onDestroy_zhixinglezheliqian");
		// Playback statics are reset only when hasPlay is set.
		if (hasPlay) {
			LogUtil.d(TAG, "onDestroy_hasPlay==" + hasPlay);
			mHandler.sendEmptyMessage(81);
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
	}



	public void registerBroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
	}


	/**
	 * Nulling the field makes a second call a no-op instead of an unregister of an unknown
	 * receiver.
	 */
	public void unregisterBroadcast() {
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
			myNetReceiver = null;
		}
	}


	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must choose. The
	 * negative button starts playback and the positive button closes the activity.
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
	 * The rotation setting is re-read on every change, because the user can toggle it while this
	 * screen is open. Landscape hides the bottom bar and clears screenState. Portrait sets
	 * screenState.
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
	 * Hides the bottom count bar while in landscape.
	 */
	public void setfullScreen() {
		rl_user_count_bottom.setVisibility(View.GONE);

		showBottom = true;
	}

	public void canclefullScreen() {
	}


	public void showView() {
		titleLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (playerPopwindow != null) {
			playerPopwindow.dissmiss();
		}
	}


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

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		// paceStatus 1 pins portrait and 2 pins landscape. Any other value leaves the orientation
		// alone. The check skips setRequestedOrientation when the orientation already matches,
		// avoiding a needless orientation request.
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
		count += 1;
		if (count == 1) {
			firClick = System.currentTimeMillis();
		} else if (count == 2) {
			secClick = System.currentTimeMillis();
			if (secClick - firClick < 500) {
				System.out.println("channel_multi==============" + channel_multi);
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
	 * The channel argument only picks which row layout is shown. The visible window and surface
	 * come from the curWindow and curChannel fields. For example, with channel_static 16 and
	 * channel 9, the test 7 < 9 <= 11 shows myLayout03. panoFrameSurfaces needs at least
	 * channel_static entries.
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
	 * Shows the first channel_static surfaces and clears the double-tap state, so a tap right
	 * after this starts a fresh pair.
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

	@Override
	public boolean onDown(MotionEvent e) {
		int onDown_tag = e.getAction();
		LogUtil.d(TAG, "onDown_tag==" + onDown_tag);

		// Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches for any finger.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.d(TAG, "ACTION_DOWN");
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				LogUtil.d(TAG, "ACTION_POINTER_DOWN");
				break;
		}

		// onDown must return true, or GestureDetector drops the rest of the gesture and onFling is
		// never called.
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
	 * Swipes act only while a single channel fills the view (isFull). A horizontal move of more
	 * than FLING_MIN_DISTANCE pixels steps curChannel by one. The step is clamped to
	 * 0..channel_static-1 and is ignored entirely when channel_static is 1. Vertical moves over
	 * 200 px are matched but change nothing.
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
		return true;
	}


	/**
	 * In the 4-channel grid the window index walks 0 -> 1 -> 4 -> 5, so from window 1 it jumps by
	 * 3 to 4. Other grid sizes leave curWindow unchanged.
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
	 * Reverses trunLeft's walk in the 4-channel grid: 5 -> 4 -> 1 -> 0.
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
	 * The tracker is obtained lazily on first use and reused until released.
	 */
	private void acquireVelocityTracker(final MotionEvent event) {
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * A recycled tracker must not be touched again, so the field is nulled and the next acquire
	 * obtains a fresh one.
	 */
	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
