/*
 * Hosts a pool of video child views inside a RelativeLayout and shows them as pages of 1, 4, 9 or
 * 16 cells, starting playback for the cells on the current page and pausing or stopping the rest.
 * Each child has a fixed array position and a display index. onLayout places the children whose
 * display index falls in mFirstIndex..mFirstIndex+nowViewNumber-1, while changeView, turnViews and
 * the swipe animation move that window and set isUpdateLayout so the next layout pass redoes the
 * placement. A shared touch listener turns swipes into page turns, double taps and pinches into
 * grid changes, and zoom-mode drags into image panning or pan-tilt commands sent through the focus
 * view. Audio, talk, snapshot, recording and remote calls act on that focus view, and most stream
 * events from the children are passed on to the viewCallBack given to init, which must run with a
 * non-null callback before any method that touches the child array.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.manager.EyeDeviceManager;
import com.renvatec.EyeRemoteCommand;
import com.tool.Utils;
import com.video.EyeVideoViewDevVideoSet;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Call order matters: setChannelView fixes the pool size and must come before init, and setDevName
 * and setChannelMax should be set before playViews or changeView(int, int) start channels, since
 * those pass mDeviceName to playByChannel and cap pages by mDevChanMax.
 */
public class AllView extends RelativeLayout implements EyeVideoCallBack {

	private final boolean DEBUG = true;
	private final String TAG = getClass().getSimpleName();
	// 当前窗口大小
	private int windowW;
	private int windowH;
	/**
	 * Display index of the first cell on the current page; page turns move it by nowViewNumber,
	 * never below 0 and only while the new value stays below mDevChanMax.
	 */
	private int mFirstIndex = 0;
	/**
	 * Cells per page, one of the VIEW sizes once changeView has run; it starts at 0, so onLayout
	 * places nothing and turnViewsByChannel would divide by zero until then.
	 */
	private int nowViewNumber = 0;
	public boolean isSinglePicture;
	private int singleIndex = 0;
	// 默认视频的宽高
	private int defaultW, defaultH;
	private int mVideoWidth, mVideoHeight;

	private enum TouchAction {
		TACTION_NONE, TACTION_TURN_LEFT, TACTION_TURN_RIGHT, TACTION_FULL
	}

	private enum TouchMode {
		TOUCH_NONE, TOUCH_CHANGE
	}

	/**
	 * Bound used only by the pinch-in gesture: any grid index of 2 or more is replaced by 1, so
	 * pinching lands on the 4-cell grid.
	 */
	private final int VIEW_ARRAY_MAX = 2;
	/**
	 * Grid sizes indexed by mViewNumIndex (0 to 3); onLayout has placement code for exactly these
	 * four values.
	 */
	private final int VIEW[] = { 1, 4, 9, 16 };
	private int mViewNumIndex = 0;
	/**
	 * Grid index in effect before the last grid change; double taps return to it from single view.
	 */
	private int mPreViewNumIndex = 0;
	/**
	 * Child pool. A child's array position never changes, but its getIndex value (its display
	 * slot) can be swapped; loops read getIndex and then index the array with it, so the values
	 * must stay a permutation of 0..viewTotal-1.
	 */
	public EyeVideoViewDevVideoSet[] mVideoViewSet = null;
	private EyeVideoViewDevVideoSet mFocusVideoView = null;
	/**
	 * When true, the next onLayout re-places the children even if the bounds did not change;
	 * onLayout clears it, so each request forces one pass.
	 */
	private boolean isUpdateLayout = false;
	/**
	 * Number of channels on the device; paging stops before it, and a value of 0 or 1 forces both
	 * changeView methods to single view.
	 */
	private int mDevChanMax = 1;
	private String mDeviceName = null;
	/**
	 * Pending gesture result read by onLayout: TACTION_FULL keeps the focus view full size, and
	 * the turn values shift mFirstIndex in the 1-, 9- and 16-cell layouts, which reset it to
	 * TACTION_NONE afterwards.
	 */
	private TouchAction mTouchAction = TouchAction.TACTION_NONE;
	private int AnniCamMotion = 1;
	public TouchMode touchMode = TouchMode.TOUCH_NONE;
	private boolean setAudio;
	private SizeChangeListener l;
	private Context mContext;
	// 显示视频view的数量
	private int viewTotal = 32;
	private viewCallBack mListener;
	private viewCallBack mAnniCamListener;
	private GestureDetector detector;
	private ptzGuestureCallBack mPtzGuestureListener;
	float mDownX, mDownY, moveX2, moveY2;
	/**
	 * Bounds from the last onLayout call; the touch listener derives its swipe threshold from mR -
	 * mL.
	 */
	private int mL, mT, mR, mB;
	/**
	 * Last pinch ratio in zoom mode, or 0.9 after a double tap in zoom mode; a value below 1 on a
	 * single-channel device turns one-finger drags into pan-tilt commands instead of image
	 * panning. It starts at 0, which already counts as below 1.
	 */
	private float ptzScale;
	private float scale;
	private boolean isFullSreen = false;
	public EyeDeviceInfo info;
	public EyeVideoViewDevVideoSet touchView;

	public AllView(Context context) {
		super(context);
		this.mContext = context;
	}

	public AllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public String getDevName() {
		return mDeviceName;
	}

	public void setDevName(String name) {
		this.mDeviceName = name;
	}

	public void startPlay() {
	}

	/**
	 * Saves a thumbnail and stops the source of every child, then resets the listener's touch
	 * modes; any exception, including the one thrown when init has not run yet, is printed and
	 * swallowed.
	 */
	public void stopPlay() {
		try {
			for (int i = 0; i < viewTotal; i++) {
				mVideoViewSet[i].SaveThumbnail();
				mVideoViewSet[i].stopSource(true);
			}
			if (viewTouchListener != null) {
				viewTouchListener.setTouchMode2none();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses every child without stopping its source; unlike stopPlay this has no exception guard,
	 * so it must not run before init.
	 */
	public void pausePlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(true);
		}
	}

	public void rePlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(false);
		}
	}

	public boolean updateRecord(String path) {
		return true;
	}

	public SourceIdent getSettingIdent(byte chan) {
		return null;
	}

	/**
	 * Call before init: after init the loops read the new count while the array keeps its old
	 * length.
	 */
	public void setChannelView(final int cnt) {
		viewTotal = cnt;
	}

	/**
	 * Reads the default display size into windowW and windowH and then builds the pool; the
	 * callback must be non-null because initView focuses child 0, which reports to it at once.
	 */
	public void init(viewCallBack l) {
		this.mListener = l;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		windowW = outSize.x;
		windowH = outSize.y;
		initView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// A new GestureDetector is built on each init; it receives every child's touch events so
		// confirmed single taps reach mListener.
		detector = new GestureDetector(mContext, new VideoGestureListener());
		Log.i("EyeVideoViewAndTutk", "sd");
		// The array is sized from viewTotal at this moment, and each child starts with its array
		// position as its display index.
		mVideoViewSet = new EyeVideoViewDevVideoSet[viewTotal];
		Log.i(TAG, " viewTotal=" + viewTotal);
		// One listener instance is shared by all children, so its fields describe the gesture in
		// progress on whichever child was touched last.
		viewTouchListener = new viewTouchListener();
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i] = new EyeVideoViewDevVideoSet(mContext, i);
			mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
			addView(mVideoViewSet[i]);
			mVideoViewSet[i].setOnTouchListener(viewTouchListener);
		}
		setFoceView(mVideoViewSet[0]);
		Configuration configuration = this.getResources().getConfiguration();
		setBackground(configuration);
	}

	public void init(viewCallBack l, int viewValue) {
		this.mListener = l;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		windowW = outSize.x;
		windowH = outSize.y;
		initView(viewValue);
	}

	private viewTouchListener viewTouchListener = null;

	@SuppressLint("ClickableViewAccessibility")
	private void initView(int viewValue) {
		// Same as initView() except that focus goes to slot viewValue, which must lie in
		// 0..viewTotal-1, and the children keep their default background.
		detector = new GestureDetector(mContext, new VideoGestureListener());
		Log.d(TAG, "initView ");
		mVideoViewSet = new EyeVideoViewDevVideoSet[viewTotal];
		viewTouchListener = new viewTouchListener();

		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i] = new EyeVideoViewDevVideoSet(mContext, i);
			addView(mVideoViewSet[i]);
			mVideoViewSet[i].setOnTouchListener(viewTouchListener);
		}
		setFoceView(mVideoViewSet[viewValue]);
		Configuration configuration = this.getResources().getConfiguration();
		setBackground(configuration);
	}

	public void setBackground(Configuration configuration) {
	}

	public void setChannelMax(int cnt) {
		mDevChanMax = cnt;
	}

	public int getViewFirstIndex() {
		return mFirstIndex;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounds are stored on every pass, but children are re-placed only when the bounds changed
		// or isUpdateLayout was set. A child is shown when its display index lies in
		// mFirstIndex..mFirstIndex+nowViewNumber-1, and its cell is picked by that index minus
		// mFirstIndex.
		mL = l;
		mT = t;
		mR = r;
		mB = b;
		if (changed || isUpdateLayout) {
			isUpdateLayout = false;
			super.onLayout(changed, l, t, r, b);
			Log.d(TAG, "onLayout " + l + t + r + b);
			Log.i(TAG, "onLayout " + mTouchAction);
			if (nowViewNumber == 4) {
				// Full mode: the focus view takes the whole area and is raised, and every other
				// child is hidden and paused; the 4- and 9-cell branches also unpause the focus
				// view, the 16-cell branch does not.
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					Log.e(TAG, "快速双击=======>TouchAction.TACTION_FULL");
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						if (id != mFocusVideoView.getIndex()) {
							mVideoViewSet[id].setVisibility(View.GONE);
							mVideoViewSet[id].setPause(true);
						}
					}
				} else {
					// Two-by-two grid from the width and height. With l=0, t=0, r=800, b=600:
					// w=800, h=600, cell 0 is (0,0,400,300) and cell 3 is (400,300,800,600).
					int div = 2;
					int w = r - l;
					int h = b - t;
					int[][] pLay = {
							{ l, t, w * 1 / div + l, h * 1 / div + t },
							{ w * 1 / div + l, t, r, h * 1 / div + t },
							{ l, h * 1 / div + t, w * 1 / div + l, b },
							{ w * 1 / div + l, h * 1 / div + t, r, b } };
					int[][] pLayRotated = {
							{ l, h * 1 / div + t, w * 1 / div + l, b },
							{ l, t, w * 1 / div + l, h * 1 / div + t },
							{ w * 1 / div + l, h * 1 / div + t, r, b },
							{ w * 1 / div + l, t, r, h * 1 / div + t } };
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						// On-page test: with mFirstIndex=4 and nowViewNumber=4, display indexes 4
						// to 7 map to cells 0 to 3 and every other child is hidden.
						if (mFirstIndex <= id && id < mFirstIndex + nowViewNumber) {
							int ti = id - mFirstIndex;
							mVideoViewSet[id].setVisibility(View.VISIBLE);
							mVideoViewSet[id].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);
						} else {
							mVideoViewSet[id].setVisibility(View.GONE);
						}
					}
				}
			} else if (nowViewNumber == 9) {
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						if (id != mFocusVideoView.getIndex()) {
							mVideoViewSet[id].setVisibility(View.GONE);
							mVideoViewSet[id].setPause(true);
						}
					}
				} else {
					// A pending turn moves the page by one page length only when the new first
					// index stays within 0..mDevChanMax-1, and the action is reset so the shift
					// happens once.
					if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax) {
							mFirstIndex += nowViewNumber;
						}
						mTouchAction = TouchAction.TACTION_NONE;
					} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0) {
							mFirstIndex -= nowViewNumber;
						}
						mTouchAction = TouchAction.TACTION_NONE;
					}
					// Thirds are taken of r and b rather than of the width and height. With r=900
					// and b=600, the middle cell (4) spans x 300..600 and y 200..400.
					int[][] pLay = {
							{ l, t, r * 1 / 3, b * 1 / 3 },
							{ r * 1 / 3, t, r * 2 / 3, b * 1 / 3 },
							{ r * 2 / 3, t, r * 3 / 3, b * 1 / 3 },
							{ l, b * 1 / 3, r * 1 / 3, b * 2 / 3 },
							{ r * 1 / 3, b * 1 / 3, r * 2 / 3, b * 2 / 3 },
							{ r * 2 / 3, b * 1 / 3, r * 3 / 3, b * 2 / 3 },
							{ l, b * 2 / 3, r * 1 / 3, b * 3 / 3 },
							{ r * 1 / 3, b * 2 / 3, r * 2 / 3, b * 3 / 3 },
							{ r * 2 / 3, b * 2 / 3, r * 3 / 3, b * 3 / 3 } };
					int[][] pLayRotated = {
							{ l, b * 2 / 3, r * 1 / 3, b * 3 / 3 },
							{ l, b * 1 / 3, r * 1 / 3, b * 2 / 3 },
							{ l, t, r * 1 / 3, b * 1 / 3 },
							{ r * 1 / 3, b * 2 / 3, r * 2 / 3, b * 3 / 3 },
							{ r * 1 / 3, b * 1 / 3, r * 2 / 3, b * 2 / 3 },
							{ r * 1 / 3, t, r * 2 / 3, b * 1 / 3 },
							{ r * 2 / 3, b * 2 / 3, r * 3 / 3, b * 3 / 3 },
							{ r * 2 / 3, b * 1 / 3, r * 3 / 3, b * 2 / 3 },
							{ r * 2 / 3, t, r * 3 / 3, b * 1 / 3 } };
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						if (mFirstIndex <= id && id < mFirstIndex + nowViewNumber) {
							int ti = id - mFirstIndex;
							mVideoViewSet[id].setVisibility(View.VISIBLE);
							mVideoViewSet[id].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);
						} else {
							mVideoViewSet[id].setVisibility(View.GONE);
						}
					}
				}
			} else if (nowViewNumber == 16) {
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						if (id != mFocusVideoView.getIndex()) {
							mVideoViewSet[id].setVisibility(View.GONE);
							mVideoViewSet[id].setPause(true);
						}
					}
				} else {
					if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax) {
							mFirstIndex += nowViewNumber;
						}
						mTouchAction = TouchAction.TACTION_NONE;
					} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0) {
							mFirstIndex -= nowViewNumber;
						}
						mTouchAction = TouchAction.TACTION_NONE;
					}
					int[][] pLay = {
							{ l, t, r * 1 / 4, b * 1 / 4 },
							{ r * 1 / 4, t, r * 2 / 4, b * 1 / 4 },
							{ r * 2 / 4, t, r * 3 / 4, b * 1 / 4 },
							{ r * 3 / 4, t, r * 4 / 4, b * 1 / 4 },
							{ l, b * 1 / 4, r * 1 / 4, b * 2 / 4 },
							{ r * 1 / 4, b * 1 / 4, r * 2 / 4, b * 2 / 4 },
							{ r * 2 / 4, b * 1 / 4, r * 3 / 4, b * 2 / 4 },
							{ r * 3 / 4, b * 1 / 4, r * 4 / 4, b * 2 / 4 },
							{ l, b * 2 / 4, r * 1 / 4, b * 3 / 4 },
							{ r * 1 / 4, b * 2 / 4, r * 2 / 4, b * 3 / 4 },
							{ r * 2 / 4, b * 2 / 4, r * 3 / 4, b * 3 / 4 },
							{ r * 3 / 4, b * 2 / 4, r * 4 / 4, b * 3 / 4 },
							{ l, b * 3 / 4, r * 1 / 4, b * 4 / 4 },
							{ r * 1 / 4, b * 3 / 4, r * 2 / 4, b * 4 / 4 },
							{ r * 2 / 4, b * 3 / 4, r * 3 / 4, b * 4 / 4 },
							{ r * 3 / 4, b * 3 / 4, r * 4 / 4, b * 4 / 4 } };
					int[][] pLayRotated = {
							{ l, b * 3 / 4, r * 1 / 4, b },
							{ l, b * 2 / 4, r * 1 / 4, b * 3 / 4 },
							{ l, b * 1 / 4, r * 1 / 4, b * 2 / 4 },
							{ l, t, r * 1 / 4, b * 1 / 4 },
							{ r * 1 / 4, b * 3 / 4, r * 2 / 4, b },
							{ r * 1 / 4, b * 2 / 4, r * 2 / 4, b * 3 / 4 },
							{ r * 1 / 4, b * 1 / 4, r * 2 / 4, b * 2 / 4 },
							{ r * 1 / 4, t, r * 2 / 4, b * 1 / 4 },
							{ r * 2 / 4, b * 3 / 4, r * 3 / 4, b },
							{ r * 2 / 4, b * 2 / 4, r * 3 / 4, b * 3 / 4 },
							{ r * 2 / 4, b * 1 / 4, r * 3 / 4, b * 2 / 4 },
							{ r * 2 / 4, t, r * 3 / 4, b * 1 / 4 },
							{ r * 3 / 4, b * 3 / 4, r * 4 / 4, b },
							{ r * 3 / 4, b * 2 / 4, r * 4 / 4, b * 3 / 4 },
							{ r * 3 / 4, b * 1 / 4, r * 4 / 4, b * 2 / 4 },
							{ r * 3 / 4, t, r * 4 / 4, b * 1 / 4 } };
					for (int i = 0; i < viewTotal; i++) {
						int id = mVideoViewSet[i].getIndex();
						if (mFirstIndex <= id && id < mFirstIndex + nowViewNumber) {
							int ti = id - mFirstIndex;
							mVideoViewSet[id].setVisibility(View.VISIBLE);
							mVideoViewSet[id].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);
							// The 16-cell and single layouts also toggle pause here; the 4- and
							// 9-cell layouts only change visibility.
							mVideoViewSet[id].setPause(false);
						} else {
							mVideoViewSet[id].setVisibility(View.GONE);
							mVideoViewSet[id].setPause(true);
						}
					}
				}
			} else if (nowViewNumber == 1) {
				// Single view steps one channel at a time: with mDevChanMax=4, a right turn moves
				// mFirstIndex from 2 to 3, but a further one leaves it at 3 because 3 + 1 is not
				// below 4.
				if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
					if (mFirstIndex + nowViewNumber < mDevChanMax) {
						mFirstIndex += nowViewNumber;
						Log.e(TAG, "右滑到第" + mFirstIndex + "个画面");
					}
					mTouchAction = TouchAction.TACTION_NONE;
				} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
					if (mFirstIndex - nowViewNumber >= 0) {
						mFirstIndex -= nowViewNumber;
						Log.e(TAG, "左边滑到第" + mFirstIndex + "个画面");
					}
					mTouchAction = TouchAction.TACTION_NONE;
				}
				int[][] pLay = { { l, t, r, b } };
				for (int i = 0; i < viewTotal; i++) {
					int id = mVideoViewSet[i].getIndex();
					if (mFirstIndex <= id && id < mFirstIndex + nowViewNumber) {
						int ti = id - mFirstIndex;
						mVideoViewSet[id].setPause(false);
						mVideoViewSet[id].setVisibility(View.VISIBLE);
						mVideoViewSet[id].layout(pLay[ti][0], pLay[ti][1],
								pLay[ti][2], pLay[ti][3]);
					} else {
						mVideoViewSet[id].setPause(true);
						mVideoViewSet[id].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the new size to the listener set through setSizeChangeListener, if any.
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(TAG, "onSizeChanged " + w + h + oldw + oldh);
		if (l != null) {
			l.sizeChanged(w, h);
		}
	}

	// 监听画面大小变化
	public static interface SizeChangeListener {
		void sizeChanged(int w, int h);
	}

	@SuppressLint("ClickableViewAccessibility")
	private class viewTouchListener implements OnTouchListener {
		/**
		 * Per-gesture state of the listener: touch start points, the touched child's rectangle
		 * before it was raised, and the pinch distance and midpoint. touchPoint and lastRect are
		 * captured on a normal-mode tap.
		 */
		private float[] touchPoint = new float[2];
		private int[] lastRect = new int[4];
		private int start = 0;
		private int end = 0;
		private int startY = 0;
		private int endY = 0;
		private int pointerCount = 0;
		private int moveedId;
		/**
		 * Swipe threshold in pixels; reset on each ACTION_DOWN to a quarter of the container
		 * width.
		 */
		private int m_Long = 40;
		private PointF startPoint = new PointF();
		private float oldDist;
		private float scale;
		private PointF midPoint = new PointF();
		/**
		 * Display index of the child touched at ACTION_DOWN; ACTION_MOVE starts zoom mode only
		 * while the moving child still has that index.
		 */
		int oldIndex = -1;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event first goes to the GestureDetector so confirmed single taps reach
			// mListener, then the masked action picks the branch below. Returning true for all
			// actions keeps the whole gesture stream coming to this listener.
			detector.onTouchEvent(event);
			float scale;
			Log.d(TAG, "onTouch Mode " + touchMode + v);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouch ACTION_DOWN " + touchMode);
				Log.e("触摸顺序", "ACTION_DOWN");
				touchView = (EyeVideoViewDevVideoSet) v;
				pointerCount = event.getPointerCount();
				oldIndex = touchView.getIndex();
				startPoint.set(event.getRawX(), event.getRawY());
				mDownX = event.getX();
				mDownY = event.getY();
				// Example: a container 800 px wide gives m_Long = 200, so a horizontal swipe of at
				// least 200 raw pixels turns the page on ACTION_UP.
				m_Long = (mR - mL) / 4;
				// When Utils.isFastDoubleClick(v, 300L) returns true the event is handled as a
				// double tap in the else branch; otherwise as the start of a tap, swipe or pinch.
				if (!Utils.isFastDoubleClick(v, 300L)) {
					if (touchMode == TouchMode.TOUCH_NONE) {
						/** 手势放大 */
						Log.e(TAG, "手势放大》》》》》");
						touchPoint[0] = event.getRawX();
						touchPoint[1] = event.getRawY();
						lastRect[0] = touchView.getLeft();
						lastRect[1] = touchView.getTop();
						lastRect[2] = touchView.getRight();
						lastRect[3] = touchView.getBottom();
						// Raising the touched child keeps it above its neighbours while the
						// gesture runs.
						touchView.bringToFront();
						if (pointerCount == 1) {
							start = (int) event.getRawX();
							startY = (int) event.getRawY();
						}
					} else {
						Log.e(TAG, "快速双击=============》缩小3");
						if (pointerCount == 1) {
							start = (int) event.getRawX();
							startY = (int) event.getRawY();
						} else if (pointerCount > 1) {
							touchMode = TouchMode.TOUCH_CHANGE;
						}
					}
				} else {
					// Double tap in zoom mode: from single view with a multi-cell grid to go back
					// to, the zoom is cleared, both modes are reset and the previous grid is
					// restored around the touched channel; otherwise only the image transform is
					// reset and ptzScale is set below 1, so later one-finger drags send pan-tilt
					// commands.
					if (touchMode == TouchMode.TOUCH_CHANGE) {
						/** 单个视频由放大变成原大小 */
						if (mViewNumIndex == 0
								&& ((VIEW[mPreViewNumIndex] != 1))) {
							touchView.cleanImage();
							touchMode = TouchMode.TOUCH_NONE;
							mTouchAction = TouchAction.TACTION_NONE;
							mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
							changeView(mPreViewNumIndex, touchView.getIndex());
							touchView.getMatrix().reset();
							touchView.getMatrix().postTranslate(
									touchView.getNextWidth(),
									touchView.getNextHeight());
						} else {
							touchView.getMatrix().reset();
							touchView.getMatrix().postTranslate(
									touchView.getNextWidth(),
									touchView.getNextHeight());

							ptzScale = 0.9f;
							Log.i(TAG, "单画面双击");
						}
					} else {
						// Double tap in normal mode toggles. Example: in the 4-cell grid a double
						// tap on channel 2 calls changeView(0, 2), saving grid index 1; a second
						// double tap calls changeView(1, 2), and page 0 (channels 0 to 3) comes
						// back.
						if (mViewNumIndex != 0) {
							/** 单个视频双击变成满屏 */
							mListener.onSetViewNums(VIEW[0]);
							changeView(0, touchView.getIndex());
							isSinglePicture = true;
						} else {
							mListener
									.onSetViewNums(VIEW[mPreViewNumIndex]);
							changeView(mPreViewNumIndex,
									touchView.getIndex());
							isSinglePicture = false;
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d(TAG, "onTouch ACTION_POINTER_DOWN " + touchMode);
				Log.e("触摸顺序", "ACTION_POINTER_DOWN");
				pointerCount = event.getPointerCount();

				// The midpoint and starting distance are measured from the first two pointers when
				// a second finger lands; later pinch ratios are taken against oldDist.
				midPoint(midPoint, event);
				touchView = (EyeVideoViewDevVideoSet) v;
				oldDist = spacing(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.d(TAG, "onTouch ACTION_POINTER_UP " + touchMode);
				Log.e("触摸顺序", "ACTION_POINTER_UP");
				pointerCount = event.getPointerCount();
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "onTouch " + "pointerCount " + pointerCount);
					// The count still includes the lifting finger, so a two-finger pinch gives 2
					// here. Spreading lowers the grid index (floor 0) and pinching raises it, with
					// 2 or more replaced by 1: from the 4-cell grid a spread opens the touched
					// channel alone, while a pinch yields index 1 again and changeView leaves the
					// grid as it is.
					if (pointerCount > 1) {
						float newDist = spacing(event);
						scale = newDist / oldDist;
						int ti = mViewNumIndex;
						Log.i(TAG, "onTouch " + "ti " + ti + " scale "
								+ (int) scale);
						if (scale > 1) {
							if (--ti < 0) {
								ti = 0;
							}
							mListener.onSetViewNums(VIEW[ti]);
							changeView(ti, touchView.getIndex());
						} else if (scale < 1) {
							if (++ti >= VIEW_ARRAY_MAX) {
								ti = 1;
							}
							mListener.onSetViewNums(VIEW[ti]);
							changeView(ti, touchView.getIndex());
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onTouch ACTION_MOVE " + touchMode);
				Log.e("触摸顺序", "ACTION_MOVE");
				EyeVideoViewDevVideoSet vtemp = (EyeVideoViewDevVideoSet) v;
				float moveX = event.getX();
				float moveY = event.getY();
				float dx = moveX - mDownX;
				float dy = moveY - mDownY;
				float absoluteDx = Math.abs(dx);
				float absoluteDy = Math.abs(dy);
				moveX2 = absoluteDx;
				moveY2 = absoluteDy;
				if (touchMode == TouchMode.TOUCH_NONE) {
					// In normal mode, spreading two fingers on the child touched at ACTION_DOWN
					// enters zoom mode, but only while in single view.
					if (oldIndex == vtemp.getIndex()) {
						if (event.getPointerCount() > 1) {
							float newDist = spacing(event);
							scale = newDist / oldDist;
							if (scale > 1) {
								if (mViewNumIndex == 0) {
									touchMode = TouchMode.TOUCH_CHANGE;
								}
							}
						}
					}
				} else if (touchMode == TouchMode.TOUCH_CHANGE) {
					Log.d(TAG, "TOUCH_CHANGE point" + pointerCount);
					// Zoom mode, one finger: dx and dy are measured from the ACTION_DOWN point in
					// view coordinates, xChange and yChange from the last handled raw point.
					if (event.getPointerCount() == 1) {
						Log.e("触摸顺序", "1");
						float rawX = event.getRawX();
						float rawY = event.getRawY();
						float xChange = rawX - startPoint.x;
						float yChange = rawY - startPoint.y;
						Log.e("触摸顺序", "xChange = " + xChange + " yChange = "
								+ yChange);
						// Pan-tilt drag: the larger of |dx| and |dy| picks the axis and its sign
						// the direction, e.g. dx=-40, dy=10 sends DirectLeft. The command is sent
						// again on every move event, needs info from an earlier play call and a
						// listener from initPtzGuesture, and is stopped on ACTION_UP or
						// ACTION_CANCEL.
						if (ptzScale < 1 && info.getChanTotal() == 1) {
							Log.i(TAG, "云台");
							if (absoluteDx > absoluteDy) {
								if (dx > 0) {
									Log.e(TAG, "");
									remoteControlStart(EyeRemoteCommand.DirectRight);
									mPtzGuestureListener.rightPtz();
								} else if (dx < 0) {
									remoteControlStart(EyeRemoteCommand.DirectLeft);
									mPtzGuestureListener.leftPtz();
								}
							} else {
								if (dy > 0) {
									remoteControlStart(EyeRemoteCommand.DirectDown);
									mPtzGuestureListener.downPtz();
								} else if (dy < 0) {
									remoteControlStart(EyeRemoteCommand.DirectUp);
									mPtzGuestureListener.upPtz();
								}
							}
						} else {
							// Image panning: the raw delta since the last move shifts the picture,
							// and startPoint is moved up so each event applies only its own
							// increment.
							changeImage(xChange, yChange);
							startPoint.set(event.getRawX(), event.getRawY());
						}
					} else if (event.getPointerCount() > 1) {
						Log.e("触摸顺序", "2");
						// Two fingers in zoom mode: the ratio is taken against the previous
						// event's distance and oldDist is updated after, so each step is
						// incremental. Example: 200 px growing to 220 gives 1.1, a zoom in, and
						// ptzScale becomes 1.1, so one-finger drags pan the image again.
						float newDist = spacing(event);
						this.scale = newDist / oldDist;
						if (this.scale > 1) {
							changeImage(EyeRemoteCommand.ZoomIn);
							ptzScale = this.scale;
						} else if (this.scale < 1) {
							changeImage(EyeRemoteCommand.ZoomOut);
							ptzScale = this.scale;
						}
						oldDist = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouch ACTION_UP " + touchMode);
				Log.e("触摸顺序", "ACTION_UP");
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "onTouch " + "pointerCount " + pointerCount);
					// Only a one-finger gesture in normal mode counts as a tap or swipe; the
					// touched child becomes the focus view, and the text run is stopped on it and
					// on the child last swapped by moveTouchView (slot 0 until a swap).
					if (pointerCount == 1) {
						mVideoViewSet[moveedId].setTextRun(false);
						setFoceView(touchView);
						touchView.setTextRun(false);
						end = (int) event.getRawX();
						endY = (int) event.getRawY();
						int x = end - start;
						Log.i(TAG, "x " + x + " m_long " + m_Long
								+ " mFirstIndex " + mFirstIndex
								+ " nowViewNumber " + nowViewNumber
								+ " viewTotal " + viewTotal);
						// A finger moving left (negative x) shows the next page, moving right the
						// previous one; audio on the new focus view is switched off first.
						// Example: start 600, end 350, m_Long 200 gives x = -250, a turn right.
						if (x <= -m_Long) {
							Log.i(TAG, "onTouch " + "Right");
							setFoceAudio(false);
							playViewsWithAnimation(TouchAction.TACTION_TURN_RIGHT);
						} else if (x >= m_Long) {
							Log.i(TAG, "onTouch " + "Left");
							setFoceAudio(false);
							playViewsWithAnimation(TouchAction.TACTION_TURN_LEFT);
						}
						Log.i(TAG, "onTouch " + mTouchAction);
					}
				} else if (touchMode == TouchMode.TOUCH_CHANGE) {
					// Ends any pan-tilt movement started by the drag.
					remoteControlStop();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.d(TAG, "onTouch ACTION_CANCEL " + touchMode);
				Log.e("触摸顺序", "ACTION_CANCEL");
				if (touchMode == TouchMode.TOUCH_CHANGE) {
					remoteControlStop();
				}
				break;
			}
			return true;

		}

		/**
		 * The zoom factor comes from this listener's scale field, set in ACTION_MOVE, and the
		 * centre from midPoint; nothing happens unless the child is running and has a bitmap.
		 */
		private void changeImage(EyeRemoteCommand rightRemoteCommand) {
			if (touchView.isRunning() && touchView.getBitmap() != null) {
				touchView.changeImage(scale, midPoint);
			}
		}

		/**
		 * Pans only while the touched child is running and has a bitmap.
		 */
		private void changeImage(float xChange, float yChange) {
			if (touchView.isRunning() && touchView.getBitmap() != null) {
				touchView.changeImage(xChange, yChange);
			}
		}

		// 取手势中心点
		private void midPoint(PointF mPoint, MotionEvent event) {
			// Averages the first two pointers in view coordinates; the event must carry at least
			// two pointers, which holds at ACTION_POINTER_DOWN.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			mPoint.set(x / 2, y / 2);
		}

		// 取两指间距
		private float spacing(MotionEvent event) {
			// Euclidean distance between the first two pointers, e.g. offsets of 3 and 4 px give
			// 5.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/** 移动视频控件位置 */
		private void moveTouchView(int x, int y) {
			// Moves the touched child by (x, y), then looks for another child with display index
			// below nowViewNumber whose rectangle strictly contains the moved child's centre. The
			// first such child is placed in lastRect, the slot the touched child held, its own
			// rectangle becomes the new lastRect and the two display indexes are swapped, so at
			// most one swap happens per call.
			Log.d(TAG, " xChange " + x + " yChange " + y);
			int left1, left, top1, top, right1, right, bottom1, bottom;
			left = touchView.getLeft() + x;
			top = touchView.getTop() + y;
			right = touchView.getRight() + x;
			bottom = touchView.getBottom() + y;
			touchView.layout(left, top, right, bottom);
			int x1, y1;
			x1 = (left + right) / 2;
			y1 = (top + bottom) / 2;
			for (int i = 0; i < viewTotal; i++) {
				// 找到中心点所在的其他视频控件并与之交换位置
				if (mVideoViewSet[i] != touchView) {
					if (mVideoViewSet[i].getIndex() < nowViewNumber) {
						left1 = mVideoViewSet[i].getLeft();
						right1 = mVideoViewSet[i].getRight();
						top1 = mVideoViewSet[i].getTop();
						bottom1 = mVideoViewSet[i].getBottom();
						if (x1 > left1 && x1 < right1) {
							if (y1 > top1 && y1 < bottom1) {
								moveedId = i;
								mVideoViewSet[i].layout(lastRect[0],
										lastRect[1], lastRect[2], lastRect[3]);
								lastRect[0] = left1;
								lastRect[1] = top1;
								lastRect[2] = right1;
								lastRect[3] = bottom1;
								int indexTemp = touchView.getIndex();
								touchView.setIndex(mVideoViewSet[i].getIndex());
								mVideoViewSet[i].setIndex(indexTemp);
								Log.d(TAG, "moveTouchView " + " indexTemp "
										+ indexTemp + " i " + i + " index "
										+ mVideoViewSet[i].getIndex());
								return;
							}
						}
					}
				}
			}
		}

		/**
		 * Resets both gesture states; stopPlay calls it so the next session starts outside zoom
		 * mode.
		 */
		public void setTouchMode2none() {
			touchMode = TouchMode.TOUCH_NONE;
			mTouchAction = TouchAction.TACTION_NONE;
		}
	}

	// 带渐隐动画翻页播放
	private void playViewsWithAnimation(TouchAction touchAction) {
		// Turns the page only when the target page exists, using the same bounds as
		// turnDirectionView. The fade from full to 0.1 opacity runs for 500 ms, and only when it
		// ends does mFirstIndex move and playViews start the new page's channels and stop the
		// rest.
		if (touchAction == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax) {
				Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
				mAnimation.setDuration(500);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						turnDirectionView(TouchAction.TACTION_TURN_RIGHT);
						playViews();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				setAnimation(mAnimation);
				isUpdateLayout = true;
				requestLayout();
			}
		} else if (touchAction == TouchAction.TACTION_TURN_LEFT
				&& mFirstIndex - nowViewNumber >= 0) {
			Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
			mAnimation.setDuration(500);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					turnDirectionView(TouchAction.TACTION_TURN_LEFT);
					playViews();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			setAnimation(mAnimation);
			isUpdateLayout = true;
			requestLayout();
		}
	}

	// 设置焦点视频
	private void setFoceView(View view) {
		// Sets the focus view without touching backgrounds and reports its ident and its audio,
		// talk, talk-image and recording state to mListener; the argument must be an
		// EyeVideoViewDevVideoSet or the cast throws.
		mFocusVideoView = (EyeVideoViewDevVideoSet) view;

		SourceIdent indet = mFocusVideoView.getIndet();

		mListener.onFoceViewInfo(indet);
		mListener.onButtonStatue(mFocusVideoView.getAudio(),
				mFocusVideoView.getTalk(),
				mFocusVideoView.getTalkImageVisib(),
				mFocusVideoView.isSavingVideo());

	}

	/**
	 * Selects by array position, not display index: the chosen child gets the highlighted
	 * background and all others the plain one. An index outside 0..viewTotal-1 leaves the focus
	 * view as it was, logs and skips the callbacks, though every background has already been set
	 * to plain.
	 */
	public void setFoceView(int index) {
		boolean findIndex = false;
		for (int i = 0; i < viewTotal; i++) {
			if (index == i) {
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
				mFocusVideoView = mVideoViewSet[i];
				findIndex = true;
			} else {
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
			}
		}
		if (!findIndex) {
			Log.e(TAG, "setFoceView findIndex false");
			return;
		}

		SourceIdent indet = mFocusVideoView.getIndet();

		mListener.onFoceViewInfo(indet);
		mListener.onButtonStatue(mFocusVideoView.getAudio(),
				mFocusVideoView.getTalk(),
				mFocusVideoView.getTalkImageVisib(),
				mFocusVideoView.isSavingVideo());

	}

	private boolean detectSDCard() {
		// True only when external storage reports MEDIA_MOUNTED; otherwise a short toast is shown
		// and false returned.
		final String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getContext(), R.string.nosdcard, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			return true;
		}
	}

	public void saveFoceImage() {
		boolean result = detectSDCard();
		if (result) {
			mFocusVideoView.saveImage();
		}
	}

	public void setFishSetting(int val) {

	}

	public boolean saveRecord = false;

	/**
	 * Toggles recording on the focus view: a running view that is not recording and has a bitmap
	 * starts, a recording one stops. The result is the saveRecord field, so false comes back,
	 * together with onRecordFail, when storage is missing, the view is idle, no bitmap exists or a
	 * recording was just ended.
	 */
	public boolean saveFoceRecord() {
		boolean result = detectSDCard();
		if (result) {
			try {
				if (mFocusVideoView.isRunning()) {
					if (!mFocusVideoView.isSavingVideo()
							&& mFocusVideoView.getBitmap() != null) {
						mFocusVideoView.saveVideoBegin();
						saveRecord = true;
					} else if (mFocusVideoView.isSavingVideo()) {
						mFocusVideoView.saveVideoEnd();
						saveRecord = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!saveRecord) {
			mListener.onRecordFail();
		}
		return saveRecord;
	}

	public boolean getFoceAudio() {
		return mFocusVideoView.getAudio();
	}

	/**
	 * Opening audio first switches it off on every child that reports it, then opens it on the
	 * focus view; closing touches only the focus view. Returns the focus view's setAudio result.
	 */
	public boolean setFoceAudio(boolean open) {
		if (open) {
			Log.i(TAG, "切换声音目标" + "viewTotal = " + viewTotal);
			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i].getAudio()) {
					Log.i(TAG, "关闭声音目标");
					mVideoViewSet[i].setAudio(false);
				}
			}
		}
		boolean setAudio = mFocusVideoView.setAudio(open);
		Log.i(TAG, "EyeVideoView " + "setAudio " + setAudio);
		System.out.println(mFocusVideoView);
		return setAudio;
	}

	/**
	 * Same pattern as setFoceAudio for talk: opening first switches talk off on every child that
	 * has it, then sets it on the focus view and returns that result.
	 */
	public boolean setFoceTalk(boolean talk) {

		if (talk) {
			Log.e("", "切换对讲目标");
			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i].getTalk()) {
					Log.e("", "关闭对讲目标");
					mVideoViewSet[i].setTalk(false);
				}
			}
		}
		boolean istalk = mFocusVideoView.setTalk(talk);
		Log.e("", "EyeVideoView 对象");

		System.out.println(mFocusVideoView);

		return istalk;
	}

	public boolean getFoceTalk() {
		return mFocusVideoView.getTalk();
	}

	/**
	 * 停止云台控制
	 */
	public void remoteControlStop() {
		// Pan-tilt start and stop both go to whichever child is the focus view at call time, not
		// necessarily the one being touched.
		mFocusVideoView.remoteControlStop();
	}

	public void remoteControlStart(EyeRemoteCommand cmd) {
		mFocusVideoView.remoteControlStart(cmd);
	}

	/**
	 * 焦点视频所属设备锁
	 */
	public void remoteLock(String passwd, int key) {
		mFocusVideoView.remoteLock(passwd, key);
	}

	public boolean isRunningFC() {
		return mFocusVideoView.isRunning();
	}

	/**
	 * 根据设备名字和通道号查询播放索引
	 */
	public int getPlayIndex(String name, int chan) {
		// Returns the array position of the first running child whose ident matches both record
		// name and channel, or -1; name must be non-null, and a matching child that has stopped is
		// skipped.
		for (int i = 0; i < viewTotal; i++) {
			SourceIdent ident = mVideoViewSet[i].getIndet();
			if (ident != null && name.equals(ident.getRecordName())
					&& chan == ident.getChanIndex()) {
				if (mVideoViewSet[i].isRunning()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 内部方法查询可播放的索引
	 */
	private int getNeedPlayIndex() {
		// Walks display indexes in order and returns the array position of the first child that is
		// not running, or -1 when all are. Example: if the child at position 5 carries display
		// index 0 and is idle, 5 is returned before any other. Cost is quadratic in viewTotal.
		for (int i = 0; i < viewTotal; i++) {
			for (int j = 0; j < viewTotal; j++) {
				if (mVideoViewSet[j].getIndex() == i) {
					if (!mVideoViewSet[j].isRunning()) {
						return j;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Requests the stream for the given array position with this view as callback after
	 * setMaxConnectNum(3); exceptions are printed and not passed on.
	 */
	private void play(int index, SourceIdent ident) {
		try {
			mVideoViewSet[index].setMaxConnectNum(3);
			mVideoViewSet[index].playRequestSource(ident, AllView.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void focePlay(SourceIdent ident) {
		mFocusVideoView.setMaxConnectNum(3);
		mFocusVideoView.playRequestSource(ident, AllView.this);
	}

	public EyeVideoViewDevVideoSet getFoceVideo() {
		return mFocusVideoView;
	}

	public int getFoceVideoIndex() {
		return mFocusVideoView.getIndex();
	}

	public boolean isFoceVideoRun() {
		return mFocusVideoView.isRunning();
	}

	public boolean isRun() {
		// True as soon as one child is running; false for an empty pool.
		boolean[] mVideoStatus = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			mVideoStatus[i] = mVideoViewSet[i].isRunning();
			if (mVideoStatus[i])
				return true;
		}
		return false;
	}

	private void stop(int id) {
		mVideoViewSet[id].stopSource(true);
	}

	public boolean[] getAllRun() {
		// Indexed by array position, not display index, as is getAllIdent.
		boolean[] allRun = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			allRun[i] = mVideoViewSet[i].isRunning();
		}
		return allRun;
	}

	public SourceIdent[] getAllIdent() {
		SourceIdent[] allSourceIdent = new SourceIdent[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			allSourceIdent[i] = mVideoViewSet[i].getIndet();
		}
		return allSourceIdent;
	}

	/**
	 * 根据通道来停止播放
	 */
	public void stop(String name, int chan) {
		// Stops only a running match; nothing happens when getPlayIndex finds none.
		int index = getPlayIndex(name, chan);
		if (index != -1) {
			stop(index);
		}
	}

	// 播放一个视频
	public boolean play(String name, int chan) {
		// Plays a channel in the first free slot, returning false when no ident can be built, the
		// device manager knows no such name, or every child is running. The channel is narrowed to
		// a byte, so values above 127 wrap, e.g. 200 becomes -56. The looked-up device info is
		// kept in info, which the pan-tilt drag and onIsNewSDK read.
		boolean flag = false;
		SourceIdent ident = SourceIdent.createSourceIdent(name, (byte) chan);// 获取ident对象
		if (ident != null) {
			EyeDeviceManager devMgr = EyeDeviceManager.getInstance();
			info = devMgr.getDeviceInfo(name);
			if (info != null) {
				ident.setRecordName(name);
				int playIndex = getNeedPlayIndex();
				if (playIndex == -1) {
					flag = false;
				} else {
					play(playIndex, ident);
					flag = true;
				}
			}
		}
		return flag;
	}

	public boolean playByChannel(String name, int channel) {
		boolean flag = false;
		Log.i(TAG, "playByChannel ==> channel = " + channel);
		SourceIdent ident = SourceIdent.createSourceIdent(name, (byte) channel);// 获取ident对象
		if (ident != null) {
			EyeDeviceManager devMgr = EyeDeviceManager.getInstance();
			info = devMgr.getDeviceInfo(name);
			if (info != null) {
				ident.setRecordName(name);
				// The channel number doubles as the array position, so it has to be below
				// viewTotal; a negative channel returns false.
				int playIndex = channel;
				if (playIndex >= 0) {
					play(playIndex, ident);
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 播放视频
	 */
	public boolean playByChannel(String name, String gid, int channel) {
		boolean flag = false;
		Log.i(TAG, "playByChannel ==> channel = " + channel);
		SourceIdent ident = SourceIdent.createSourceIdent(name, (byte) channel);// 获取ident对象
		if (ident != null) {
			EyeDeviceManager devMgr = EyeDeviceManager.getInstance();
			// Unlike the two-argument form, the device is looked up by gid, while the ident is
			// still built from name.
			info = devMgr._getDeviceInfoByGid(gid);
			if (info != null) {
				ident.setRecordName(name);
				int playIndex = channel;
				if (playIndex >= 0) {
					play(playIndex, ident);
					flag = true;
				}
			}
		}
		return flag;
	}

	// 播放当前页的画面，停止其余画面
	public void playViews() {
		// Starts every idle child on the current page whose display index is below mDevChanMax and
		// stops all others. Example: mFirstIndex=4, nowViewNumber=4, mDevChanMax=6 plays display
		// indexes 4 and 5 and stops 6, 7 and the rest. Each start passes mDeviceName and the
		// display index as channel to playByChannel.
		for (int i = 0; i < viewTotal; i++) {
			int id = mVideoViewSet[i].getIndex();
			if (mFirstIndex <= id && id < mFirstIndex + nowViewNumber
					&& id < mDevChanMax) {
				if (!mVideoViewSet[id].isRunning()) {
					mVideoViewSet[id].setPause(false);
					playByChannel(mDeviceName, id);
				}
			} else {
				mVideoViewSet[id].stopSource(true);
			}
		}
	}

	public boolean isRunning(String devname, int channel) {
		int index = getPlayIndex(devname, channel);
		if (index == -1) {
			return false;
		}
		return mVideoViewSet[index].isRunning();
	}

	// 获取正在焦点的video
	public SourceIdent getFocusePlayIndet() {
		return mFocusVideoView.getIndet();
	}

	// 获取所有正在播放的视频标识
	public ArrayList<SourceIdent> getAllPlayIdent() {
		ArrayList<SourceIdent> temps = new ArrayList<SourceIdent>();
		for (int i = 0; i < viewTotal; i++) {
			if (mVideoViewSet[i].isRunning()) {
				SourceIdent indet = mVideoViewSet[i].getIndet();
				temps.add(indet);
			}
		}
		return temps;
	}

	// 修改画面数量
	public void changeView(int viewNumber, boolean change) {
		// Changes the grid size without choosing a page: a device with 0 or 1 channels is forced
		// to single view, and the work runs only when the size differs or change is true. The page
		// resets to 0, the old grid index is saved, and children whose display index is below the
		// new size are unpaused while the rest are paused and hidden. Placement waits for the next
		// layout pass, since only isUpdateLayout is set here.
		Log.i(TAG, "changeView" + " viewNumber " + viewNumber);
		if (mDevChanMax >= 0 && mDevChanMax <= 1) {
			viewNumber = 1;
		}
		if (viewNumber != nowViewNumber || change) {
			Log.i(TAG, "changeView tutk" + "" + " viewNumber  " + viewNumber);
			mTouchAction = TouchAction.TACTION_NONE;
			mFirstIndex = 0;
			mPreViewNumIndex = mViewNumIndex;
			if (viewNumber == 1) {
				mViewNumIndex = 0;
				for (int i = 0; i < viewTotal; i++) {
					// Display index 0 becomes the single focused child; its array position is kept
					// in singleIndex.
					if (mVideoViewSet[i].getIndex() < viewNumber) {
						singleIndex = i;
						mVideoViewSet[i].setPause(false);
						setFoceView(mVideoViewSet[singleIndex]);
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
					}
				}
			} else if (viewNumber == 4) {
				mViewNumIndex = 1;
				for (int i = 0; i < viewTotal; i++) {
					if (mVideoViewSet[i].getIndex() < viewNumber) {

						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
					} else {

						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
					}
				}
			} else if (viewNumber == 9) {
				mViewNumIndex = 2;
				for (int i = 0; i < viewTotal; i++) {
					if (mVideoViewSet[i].getIndex() < viewNumber) {
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
					}
				}
			} else if (viewNumber == 16) {
				mViewNumIndex = 3;
				for (int i = 0; i < viewTotal; i++) {
					if (mVideoViewSet[i].getIndex() < viewNumber) {
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
					}
				}
			}
			nowViewNumber = viewNumber;
			isUpdateLayout = true;
		}
	}

	public void changeView(int index, int channel) {
		// Changes the grid by VIEW index (0 to 3, anything else throws) and picks the page holding
		// channel; it runs only when the size actually changes. Off-page children are paused,
		// hidden and stopped, and on-page ones below mDevChanMax are unpaused and started through
		// playByChannel with their array position if idle.
		int viewNumber = VIEW[index];
		if (mDevChanMax >= 0 && mDevChanMax <= 1) {
			viewNumber = 1;
		}
		Log.d(TAG, "changeView " + " viewNumber " + viewNumber);
		if (viewNumber != nowViewNumber) {
			mTouchAction = TouchAction.TACTION_NONE;
			mPreViewNumIndex = mViewNumIndex;
			if (viewNumber == 1) {
				mViewNumIndex = 0;
				// Single view shows exactly the requested channel, which is also focused and
				// reported to mListener.
				mFirstIndex = channel;
				for (int i = 0; i < viewTotal; i++) {
					if (mVideoViewSet[i].getIndex() == channel) {
						singleIndex = i;
						mVideoViewSet[i].setPause(false);
						setFoceView(mVideoViewSet[singleIndex]);
						if (!mVideoViewSet[i].isRunning()) {
							playByChannel(mDeviceName, i);
						}
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
						mVideoViewSet[i].stopSource(true);
					}
				}
			} else if (viewNumber == 4) {
				// The page start is channel rounded down to a multiple of the grid size: channel 6
				// in the 4-cell grid gives n = 1 and mFirstIndex = 4, so channels 4 to 7 show,
				// except those at or above mDevChanMax.
				int n = channel / viewNumber;
				mFirstIndex = n * viewNumber;
				mViewNumIndex = 1;
				for (int i = 0; i < viewTotal; i++) {
					if ((mVideoViewSet[i].getIndex() >= mFirstIndex && mVideoViewSet[i]
							.getIndex() < (mFirstIndex + viewNumber))
							&& mVideoViewSet[i].getIndex() < mDevChanMax) {
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[i].isRunning()) {
							playByChannel(mDeviceName, i);
						}
					} else {

						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
						mVideoViewSet[i].stopSource(true);
					}
				}
			} else if (viewNumber == 9) {
				mViewNumIndex = 2;
				int n = channel / viewNumber;
				mFirstIndex = n * viewNumber;
				int i2 = (mDevChanMax % viewNumber) + mFirstIndex;
				for (int i = 0; i < viewTotal; i++) {
					if ((mVideoViewSet[i].getIndex() >= mFirstIndex && mVideoViewSet[i]
							.getIndex() < (mFirstIndex + viewNumber))
							&& mVideoViewSet[i].getIndex() < mDevChanMax) {
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[i].isRunning()) {
							playByChannel(mDeviceName, i);
						}
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
						mVideoViewSet[i].stopSource(true);
					}
				}
			} else if (viewNumber == 16) {
				mViewNumIndex = 3;
				int n = channel / viewNumber;
				mFirstIndex = n * viewNumber;
				for (int i = 0; i < viewTotal; i++) {
					if ((mVideoViewSet[i].getIndex() >= mFirstIndex && mVideoViewSet[i]
							.getIndex() < (mFirstIndex + viewNumber))
							&& mVideoViewSet[i].getIndex() < mDevChanMax) {
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[i].isRunning()) {
							playByChannel(mDeviceName, i);
						}
					} else {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
						mVideoViewSet[i].stopSource(true);
					}
				}
			}
			nowViewNumber = viewNumber;
			isUpdateLayout = true;
		}
	}

	private void turnDirectionView(TouchAction mTouchAction) {
		// The parameter shadows the field, which stays unchanged; mFirstIndex moves one page only
		// when the result stays within 0..mDevChanMax-1, and turnViews then requests the new
		// layout.
		if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax) {
				mFirstIndex += nowViewNumber;
			}
		} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
			if ((mFirstIndex - nowViewNumber) >= 0) {
				mFirstIndex -= nowViewNumber;
			}
		}

		turnViews(mFirstIndex);
	}

	/** 根据通道切换到所在的页 */
	public void turnViewsByChannel(int channel) {
		// Jumps to the page containing channel: channel 10 with 4 cells gives page 2 and
		// mFirstIndex 8. Needs nowViewNumber above 0, otherwise the integer division throws.
		int index = channel / nowViewNumber;
		mFirstIndex = 0;
		mFirstIndex += nowViewNumber * index;
		Log.i(TAG, "turnViewsByChannel mFirstIndex " + mFirstIndex);
		turnViews(mFirstIndex);
	}

	public void turnViews(int firstIndex) {
		// Moves the page window and forces a relayout; firstIndex is taken as is, with no range
		// check and no stream start or stop.
		mFirstIndex = firstIndex;
		isUpdateLayout = true;
		requestLayout();
	}

	public void setVideoStyle(boolean eyeCamera) {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setVideoStyle(eyeCamera);
		}
	}

	// 回调
	@Override
	public void reAllPlay() {
	}

	/**
	 * 监听停止视频
	 */
	@Override
	public void onStopSource(SourceIdent ident) {
		// Stream events from the children are forwarded to mListener, which init must have set.
		mListener.onStopSource(ident);
	}

	/**
	 * 监听重连
	 */
	@Override
	public void onReConnect(SourceIdent ident) {
		mListener.onReConnect(ident);
	}

	/**
	 * 监听通道数最大值
	 */
	@Override
	public void notifyUpChannelNum(SourceIdent ident) {
		mListener.notifyUpChannelNum(ident);
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
		mListener.onTalkRespone(ident, result);
	}

	/**
	 * 设置大小变化监听
	 */
	public void setSizeChangeListener(SizeChangeListener listener) {
		this.l = listener;
	}

	@Override
	public void onRecordResponse(SourceIdent ident, int result) {
	}

	/**
	 * 返回焦点对象的流状态
	 */
	public boolean getFoceVideoIsStreamMain() {
		return mFocusVideoView.getIsVideoStreamMain();
	}

	/**
	 * 切换该焦点对象的流模式
	 */
	public void setFoceVidedeoStreamType(boolean isMain) {
		mFocusVideoView.setVideoStreamMode(isMain);
	}

	@Override
	public void onVideoStreamOut() {
		mListener.onVODstreamOut();
	}

	@Override
	public void onIsNewSDK() {
		// Routes by the channel count of the last looked-up device: one channel goes to mListener,
		// more to the listener from initAnniCamMotion, which must then be set, and a count of 0
		// reaches neither. info stays null until a play call has found the device.
		if (info.getChanTotal() == 1) {
			mListener.onIsNewSDK();
			Log.i(TAG, "onIsNewSDK() 11111111");
		} else if (info.getChanTotal() > 1) {
			mAnniCamListener.onIsNewSDK();
			Log.i(TAG, "mAnniCamListener.onIsNewSDK();");
		}
	}

	public interface ptzGuestureCallBack {
		void leftPtz();

		void rightPtz();

		void upPtz();

		void downPtz();

		void actionUpPtz();

	}

	public void initPtzGuesture(ptzGuestureCallBack listener) {
		// Must be set before a zoom-mode drag on a single-channel device, which calls this
		// listener on every move event.
		this.mPtzGuestureListener = listener;
	}

	class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Single taps confirmed by the GestureDetector fed in onTouch are reported to
			// mListener when one is set.
			if (mListener != null) {
				mListener.onSigleClick();
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	public int getAnniCamMotion() {
		return AnniCamMotion;
	}

	public void setAnniCamMotion(int anniCamMotion) {
		AnniCamMotion = anniCamMotion;
	}

	// 清除缩放移动后的图像
	public void cleanChangeImage() {
		// Resets the zoom of the last touched child and leaves zoom mode; mTouchAction is left as
		// is.
		if (touchView != null) {
			touchView.cleanImage();
		}
		touchMode = TouchMode.TOUCH_NONE;
	}

	public void initAnniCamMotion(viewCallBack l2) {
		this.mAnniCamListener = l2;
	}

	@Override
	public void getRgbBuffer(ByteBuffer outBuff) {
		// Hands the children's RGB buffer straight to mListener.
		mListener.getRgbBuffer(outBuff);
	}
}
