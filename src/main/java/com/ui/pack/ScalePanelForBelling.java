/*
 * Draws a horizontally draggable time ruler for recorded-video playback. A vertical line at the
 * center marks the current time, and recording intervals appear as filled rectangles behind the
 * ticks. Position is kept as mValue (the hour) plus mMove (pixel offset within it), with scaleUnit
 * = mLineDivider × density pixels per hour. onDraw turns these into hour, minute and second,
 * writes them into mCalendar, and draws blocks, ticks and time text. Touch drags and flings change
 * mMove, and at gesture end the listener gets mCalendar and the record file under the center.
 * Between gestures a 500 ms Handler loop moves the ruler to RootCalendar plus the playback
 * timestamp.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.gooclinet.adapter.RecordFile;
import com.util.TimeComparator;
import com.video.EyeVideoView_Belling;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Only the two-argument constructor exists, so the view is built from layout XML or with an
 * explicit AttributeSet.
 */
public class ScalePanelForBelling extends View {
	private static final String TAG = ScalePanelForBelling.class.getSimpleName();
	
	private static final int WAIT_RIGHT_TIME = 1;
	
	private static final int END_TIMESTAMP_DEVIATION = 500;
	// 偏差值,用于seek操作时,seek结束与正常播放回调监听时会出现时间差,这里判断为错误的差值
	private static final int TIMESTAMP_DEVIATAION = 3000;
	private static final int SEEK_BAR_MAX_PROGRES = 1000;
	/**
	 * Multiplied by density in drawScaleLine to give the short tick height in pixels at both the
	 * top and bottom edges.
	 */
	private static final int ITEM_MAX_HEIGHT = 12; // dp

	/**
	 * Message code of the polling loop; handleMessage and setProgressByTimestamp re-post it, so it
	 * repeats until stop, notifyChangeOver or a null player ends it.
	 */
	private static final int FRESH_NOW_PLAY = 0;
	/**
	 * Hour whose start mMove is measured from; during a gesture it may leave 0–23 and is wrapped
	 * on the next draw.
	 */
	private int mValue = 12;
	/**
	 * Pixels from that hour's start to the center line; changeMoveAndValue keeps it strictly
	 * between -scaleUnit and scaleUnit, and a negative value means the center lies in the previous
	 * hour.
	 */
	private float mMove;// 用于控制整点变化的值
	private float mWidth; // 整个View的宽度
	private float mHeight; // 整个View的高度
	private float mDensity;
	private int mMinVelocity;
	/**
	 * Pixels per hour before density scaling; exactly 240 selects the hour ruler, any other value
	 * the minute ruler. The default 14400 at density 2 gives 28800 px per hour, 8 px per second.
	 */
	private int mLineDivider = 240 * 60;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	/**
	 * True from ACTION_DOWN until notifyChangeOver; both listener callbacks fire only while it is
	 * set.
	 */
	private boolean isByMan;
	private int hour;
	private int minute;
	private int second;
	private float scaleUnit;
	private boolean isEnable = true;
	public boolean isEnd;
	private RecordFile mFile;

	private Paint linePaint;
	private TextPaint textPaint;
	private TextPaint dateAndTimePaint;
	private float textWidth = 0;
	float lineTop;
	float lineBottom;
	float top_lineTop;
	float top_lineBottom;
	private Paint bgColorPaint;
	private OnValueChangeListener mListener;
	private Scroller mScroller;
	float xPosition;
	float width;
	private boolean isNeedDrawableRight;
	private boolean isNeedDrawableLeft;
	/**
	 * Reset by calulateDrawPosition, which runs only when data is non-empty, then set by
	 * drawBgColor to the block covering the center line.
	 */
	private RecordFile currentFile = null;
	private Calendar leftCalendar;
	private Calendar rightCalendar;
	/**
	 * Drawable blocks built from mRecordFile by initData, or the caller's own list after
	 * setTimeData.
	 */
	private List<TVideoFile> data = new ArrayList<TVideoFile>();
	/**
	 * Date and time under the center line; drawTimeText overwrites its hour, minute and second
	 * each frame, and this same instance is handed to onValueChangeEnd.
	 */
	private Calendar mCalendar;
	private float offsetPercent;
	private Paint middlePaint;
	int gap = 12;
	int indexWidth = 8;
	int indexTitleWidth = 24;
	int indexTitleHight = 10;
	int shadow = 36;
	/**
	 * Base time that generateCalendar adds playback milliseconds to; it must be set before polling
	 * starts.
	 */
	private Calendar RootCalendar;
	/**
	 * Marks that the forward midnight step has been applied while the hour is still 0, so repeated
	 * redraws at hour 0 add only one day.
	 */
	private boolean isChange = false;
	String timeStr;
	String dateStr;
	private boolean isNewVer = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view. A null
	 * player returns before anything is re-posted, which ends polling.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FRESH_NOW_PLAY:
				if (player == null) {
					return;
				}
				if (player.getDuration() == 0) {
					isNewVer = false;
				} else {
					isNewVer = true;
				}
				setProgressByTimestamp();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Pending seek target in playback milliseconds; while it is non-zero and a duration is known,
	 * polling leaves the ruler where it is.
	 */
	private long mSeedToPostion = 0;
	private int mSeedToProgress = 0;
	/**
	 * Position and progress before the seek; comparing the two progress values tells a backward
	 * seek from a forward one.
	 */
	private long mSeedBeforPosition = 0;
	private int mSeedBeforeProgress = 0;
	private long mDuration = 0;

	/**
	 * mCalendar starts at the current time, so the ruler shows now until setCalendar or polling
	 * moves it.
	 */
	public ScalePanelForBelling(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mMinVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.parseColor("#FFFFFF"));
		bgColorPaint = new Paint();
		bgColorPaint.setStrokeWidth(2);
		bgColorPaint.setColor(Color.parseColor("#55A6FF"));
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * mDensity);
		textPaint.setColor(Color.parseColor("#FFFFFF"));
		dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		dateAndTimePaint.setTextSize(16 * mDensity);
		dateAndTimePaint.setColor(Color.parseColor("#FFFFFF"));
		middlePaint = new Paint();
		mCalendar = Calendar.getInstance();
		initDateAndTime(mCalendar);
		leftCalendar = Calendar.getInstance();
		rightCalendar = Calendar.getInstance();

	}

	private MediaPlayer player;
	/**
	 * Copy of the files given to setEyeDeviceRecordList, ordered by TimeComparator before blocks
	 * are built.
	 */
	private List<RecordFile> mRecordFile = Collections
			.synchronizedList(new ArrayList<RecordFile>());

	// 数据处理BEGIN
	public void setRootCalendar(Calendar r) {
		this.RootCalendar = r;
	}
	
	/**
	 * Replaces both the record list and the drawable blocks; a null list leaves the ruler with no
	 * blocks. The player is kept only for the handler's null and duration checks.
	 */
	public void setEyeDeviceRecordList(MediaPlayer player,
			List<RecordFile> files) {
		this.player = player;
		mRecordFile.clear();
		data.clear();
		if (files != null) {
			for (RecordFile t : files) {
				mRecordFile.add(t);
			}
			if (mRecordFile.size() > 0) {
				TimeComparator mComparator = new TimeComparator();
				Collections.sort(mRecordFile, mComparator);
			}
		}
		initData();
	}

	/** 根据分秒计算当前小时内的偏移量 */
	private void initOffSet() {
		// Example: with 28800 px/h, 30:00 gives 1800 * 28800 / 3600 = 14400 px. Pixels per hour are
		// computed the same way drawScaleLine computes scaleUnit, so this also holds before the
		// first draw.
		mMove = (minute * 60 + second) * (mLineDivider * mDensity) / 3600f;
	}

	/**
	 * Keeps the passed Calendar itself, so later drawTimeText calls change the caller's object.
	 */
	private void initDateAndTime(Calendar mCalendar) {
		this.mCalendar = mCalendar;
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// A start at hour 0 counts as already past midnight, so the first draw does not add a day.
		isChange = hour == 0;
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);
		mValue = hour;
		Log.i(TAG, "initDateAndTime ==> hour = " + hour + " minute = "
				+ minute + " second = " + second);
		initOffSet();
	}
	
	private boolean isChangeFromInSide;
	
	/**
	 * Ignored while a gesture is in progress (isChangeFromInSide), so polling cannot move the
	 * ruler under the user's finger.
	 */
	public void setCalendar(Calendar mCalendar, boolean isChangeByMan) {
		if(!isChangeFromInSide){
			initDateAndTime(mCalendar);
			initOffSet();
			invalidate();
		}
	}

	/**
	 * Starts the polling loop after 500 ms; stop or the end of a user gesture halts it again.
	 */
	public void setStart() {
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	/** 监听器用于操作 */
	public interface OnValueChangeListener {

		public void onValueChange(float value);

		public void onValueChangeEnd(Calendar mCalendar, RecordFile file);
	}

	public void setValueChangeListener(OnValueChangeListener l) {
		mListener = l;
	}

	/**
	 * Returns the hour at the ruler's reference tick, not a fractional time.
	 */
	public float getValue() {
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Cached for drawing and hit tests; both are zero until the first layout pass.
		mWidth = getWidth();
		mHeight = getHeight();

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawScaleLine(canvas);
	}

	/** 绘制刻度尺 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();

		// Both flags must be reset each frame, because the ruler loops end only when both have
		// turned false.
		isNeedDrawableLeft = isNeedDrawableRight = true;

		width = mWidth;
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - ITEM_MAX_HEIGHT * mDensity;

		top_lineTop = getPaddingTop();
		top_lineBottom = top_lineTop + ITEM_MAX_HEIGHT * mDensity;

		// 画bg和文字，颜色
		scaleUnit = mLineDivider * mDensity;

		// Blocks are drawn before the ticks so ticks paint over them; they use mCalendar as left
		// by the previous frame or by setCalendar.
		if (null != data && data.size() > 0) {
			calulateDrawPosition(canvas);
		}

		// Positive values become value % 24; negative ones add 24 after the remainder, so -1
		// becomes 23.
		if (mValue > 0) {
			mValue %= 24;
		} else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}
		// Example: mValue 12 and mMove -0.25 × scaleUnit give hour 11 and offsetPercent 0.75,
		// which countMinAndSecond turns into 11:45:00.
		if (mMove < 0) {
			// Crossing backward over midnight moves the date back one day; the hour != 23 test
			// stops later redraws at 23 from doing it again.
			if (mValue == 0 && hour != 23) {
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 1);
			}
			hour = mValue - 1;
			if (hour == -1) {
				hour = 23;
			}
			offsetPercent = 1 + (mMove / scaleUnit);
		} else if (mMove >= 0) {
			// The previous hour is needed to detect a forward step from 23 to 0.
			int lastHour = hour;
			offsetPercent = mMove / scaleUnit;
			hour = mValue;
			if (hour == 0 && lastHour == 23 && !isChange) {
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 1);
				isChange = true;
			}
		}
		// Leaving hour 0 re-arms the forward midnight step.
		if (hour != 0) {
			isChange = false;
		}
		// offsetPercent is the fraction of the hour past hour, in [0, 1).
		countMinAndSecond(offsetPercent);
		// Only the exact value 240 chooses the hour ruler.
		if(mLineDivider == 240){
			drawHoursRuler(canvas);
		}else{
			drawMinutesRuler(canvas);
		}
		
		drawMiddleLine(canvas);
		
		drawTimeText(canvas);
		canvas.restore();
	}

	private void drawHoursRuler(Canvas canvas) {
		// i counts ticks outward from the start of hour mValue in both directions; each side stops
		// at its padded edge and the loop ends when both have. With mLineDivider 240 at density 2,
		// scaleUnit is 480 px, so ticks fall 16 px (two minutes) apart, every fifth (10 minutes)
		// is longer, and every 30th (one hour) is longest and labelled.
		for (int i = 0; isNeedDrawableLeft || isNeedDrawableRight; i++) {
			xPosition = width / 2f - mMove + i * scaleUnit / 30;
			if (isNeedDrawableRight
					&& xPosition + getPaddingRight() < mWidth) {

				if (i % 30 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							2 * top_lineBottom, linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.9),
							xPosition, lineBottom, linePaint);
				}else if(i % 5 == 0){
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							(float) (1.5 * top_lineBottom), linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.95),
							xPosition, lineBottom, linePaint);
				}else {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop,
							xPosition, lineBottom, linePaint);
				}
				textWidth = Layout.getDesiredWidth(int2Str(mValue + i),
						textPaint);
				if (i % 30 == 0) {
					canvas.drawText(int2Str(mValue + i / 30), xPosition
							- textWidth / 2f, lineTop - 46, textPaint);
				}
			} else {
				isNeedDrawableRight = false;
			}
			// Tick 0 is drawn only on the right side.
			if (i > 0) {
				xPosition = width / 2f - mMove - i * scaleUnit / 30;
				if (isNeedDrawableLeft && xPosition > getPaddingLeft()) {
					if (i % 30 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								2 * top_lineBottom, linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.9),
								xPosition, lineBottom, linePaint);
					}else if(i % 5 == 0){
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								(float) (1.5 * top_lineBottom), linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.95),
								xPosition, lineBottom, linePaint);
					}else {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop,
								xPosition, lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(int2Str(mValue - i),
							textPaint);
					if (i % 30 == 0) {
						canvas.drawText(int2Str(mValue - i / 30), xPosition
								- textWidth / 2f, lineTop - 46, textPaint);
					}
				} else {
					isNeedDrawableLeft = false;
				}
			}
		}
	}

	private void drawMinutesRuler(Canvas canvas) {
		for (int i = 0; isNeedDrawableLeft || isNeedDrawableRight; i++) {
			// Ticks are 2 s apart: at density 2 with the default divider, scaleUnit / 1800 is 16
			// px. Every fifth tick marks 10 s and every 30th a labelled minute.
			xPosition = width / 2f - mMove + i * scaleUnit / 1800;
			if (isNeedDrawableRight
					&& xPosition + getPaddingRight() < mWidth) {

				if (i % 30 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							2 * top_lineBottom, linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.9),
							xPosition, lineBottom, linePaint);
				}else if(i % 5 == 0){
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							(float) (1.5 * top_lineBottom), linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.95),
							xPosition, lineBottom, linePaint);
				}else {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop,
							xPosition, lineBottom, linePaint);
				}
				textWidth = Layout.getDesiredWidth(int2Str(mValue + i),
						textPaint);
				if (i % 30 == 0) {
					// i / 30 counts whole minutes from the top of hour mValue. For example,
					// mValue 12 and i = 300 give minuteLabel(12 * 60 + 10) = "12:10:00".
					canvas.drawText(minuteLabel(mValue * 60 + i / 30), xPosition
							- textWidth * 3/4f, lineTop - 46, textPaint);
				}
			} else {
				isNeedDrawableRight = false;
			}
			if (i > 0) {
				// Mirrors the right-side tick to the left, going back in time from the same start.
				xPosition = width / 2f - mMove - i * scaleUnit / 1800;
				if (isNeedDrawableLeft && xPosition > getPaddingLeft()) {
					
					if (i % 30 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								2 * top_lineBottom, linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.9),
								xPosition, lineBottom, linePaint);
					}else if(i % 5 == 0){
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								(float) (1.5 * top_lineBottom), linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.95),
								xPosition, lineBottom, linePaint);
					}else {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop,
								xPosition, lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(int2Str(mValue - i),
							textPaint);
					if(i % 30 == 0) {
						// Minutes below the hour start wrap through minuteLabel, so mValue 0 and i
						// = 150 give "23:55:00".
						canvas.drawText(minuteLabel(mValue * 60 - i / 30), xPosition
								- textWidth * 3/4f, lineTop - 46, textPaint);
					}
				} else {
					isNeedDrawableLeft = false;
				}
			}
		}
	}

	private void calulateDrawPosition(Canvas canvas) {

		currentFile = null;

		// Half the view width in milliseconds; with width 1080 and scaleUnit 28800 it is 540 /
		// 28800 × 3,600,000 = 67500 ms each side of the center.
		long timeOffset = (long) (mWidth / 2f / scaleUnit * 3600f * 1000f);
		long middleTime = mCalendar.getTimeInMillis();
		leftCalendar.setTimeInMillis(middleTime - timeOffset);
		rightCalendar.setTimeInMillis(middleTime + timeOffset);
		TVideoFile tVideoFile;
		for (int position = 0; position < data.size(); position++) {
			tVideoFile = data.get(position);
			Calendar startCalendar = tVideoFile.startTime;
			Calendar endCalendar = tVideoFile.endTime;

			// A block is drawn if it starts inside the visible window, or if it started earlier
			// and still runs at the window's left edge.
			if (leftCalendar.before(startCalendar)
					&& rightCalendar.after(startCalendar)) {
				drawBgColor(canvas, startCalendar, endCalendar, position);
			} else if (leftCalendar.after(startCalendar)
					&& leftCalendar.before(endCalendar)) {
				drawBgColor(canvas, leftCalendar, endCalendar, position);
			}
		}
	}

	/**
	 * Appends to data without clearing it; setEyeDeviceRecordList clears data before calling this.
	 */
	public void initData() {
		for (int i = 0; i < mRecordFile.size(); i++) {
			RecordFile t = mRecordFile.get(i);
			addTimeBloack(t);
		}
	}

	/**
	 * Fields not set here, such as milliseconds, keep the values from the moment getInstance ran.
	 */
	private void addTimeBloack(RecordFile r) {
		TVideoFile file = new TVideoFile();
		Calendar s = Calendar.getInstance();
		s.set(Calendar.YEAR, r.startTime.m_year);
		s.set(Calendar.MONTH, r.startTime.m_month);
		s.set(Calendar.DATE, r.startTime.m_day);
		s.set(Calendar.HOUR_OF_DAY, r.startTime.m_hour);
		s.set(Calendar.MINUTE, r.startTime.m_minute);
		s.set(Calendar.SECOND, r.startTime.m_second);
		file.startTime = s;
		Calendar e = Calendar.getInstance();
		e.set(Calendar.YEAR, r.endTime.m_year);
		e.set(Calendar.MONTH, r.endTime.m_month);
		e.set(Calendar.DATE, r.endTime.m_day);
		e.set(Calendar.HOUR_OF_DAY, r.endTime.m_hour);
		e.set(Calendar.MINUTE, r.endTime.m_minute);
		e.set(Calendar.SECOND, r.endTime.m_second);
		file.endTime = e;
		file.mFile = r;
		data.add(file);
	}

	// 数据处理END

	// 坐标处理BEGIN
	public void drawBgColor(Canvas canvas, Calendar startTime,
			Calendar endTime, int position) {
		getPositionByTime(startTime);
		getPositionByTime(endTime);
		TVideoFile tVideoFile;
		// Draws this block and every later one until a block starts beyond the right edge.
		for (int i = position; i < data.size(); i++) {
			tVideoFile = data.get(i);
			Calendar startCalendar = tVideoFile.startTime;
			Calendar endCalendar = tVideoFile.endTime;
			float startPosition = getPositionByTime(startCalendar);
			float endPosition = getPositionByTime(endCalendar);
			if (startPosition <= mWidth) {
				drawBgColorRect(startPosition, top_lineTop,
						endPosition, lineBottom, canvas);
				// The block whose span holds the center line becomes the file reported when a
				// gesture ends.
				if (startPosition < mWidth / 2f
						&& mWidth / 2f <= endPosition) {
					currentFile = tVideoFile.mFile;
				}
			} else {
				break;
			}
		}
	}

	private void drawBgColorRect(float left, float top, float right,
			float bottom, Canvas canvas) {
		canvas.drawRect(left, top, right, bottom, bgColorPaint);
	}


	/**
	 * Maps a time to an x coordinate relative to mCalendar at the center. Example: width 1080,
	 * scaleUnit 28800 and a time 30 s before the center give 540 − 30000 / 3,600,000 × 28800 =
	 * 300.
	 */
	public float getPositionByTime(Calendar calendar) {

		long middleTime = mCalendar.getTimeInMillis();
		long t = middleTime - calendar.getTimeInMillis();
		float r;
		if (t >= 0) {
			r = (float) (mWidth / 2f - 1.0 * t / 3600f / 1000f * scaleUnit);
		} else {
			r = (float) (mWidth / 2f - 1.0 * t / 3600f / 1000f * scaleUnit);
		}
		return r;
	}

	// 坐标处理
	public class TVideoFile {
		public Calendar startTime;
		public Calendar endTime;
		public RecordFile mFile = null;
	}

	/**
	 * Keeps the caller's list itself, so a later setEyeDeviceRecordList clears and refills that
	 * same list.
	 */
	public void setTimeData(List<TVideoFile> data) {
		this.data = data;
	}

	/**
	 * Writing hour, minute and second back into mCalendar makes the Calendar follow the ruler.
	 * calulateDrawPosition and onValueChangeEnd read it after this point.
	 */
	private void drawTimeText(Canvas canvas) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		timeStr = date2timeStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(timeStr, textPaint);
		canvas.drawText(timeStr, mWidth / 2f - 31 * mDensity,
				dip2px(getContext(), 40), dateAndTimePaint);
	}

	private void drawDateText(Canvas canvas) {
		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, dateAndTimePaint);
		canvas.drawText(dateStr, mWidth / 2f - textWidth - 35 * mDensity,
				dip2px(getContext(), 80), dateAndTimePaint);
	}
	
	/**
	 * percent is the fraction of an hour. Example: 0.5125 × 3600 = 1845 s gives minute 30 and
	 * second 5.
	 */
	public int[] countMinAndSecond(float percent){
		minute = (int) (3600f * percent / 60);
		second = (int) (3600f * percent % 60);
		return new int[]{minute,second};
	}

	private void drawMiddleLine(Canvas canvas) {
		canvas.save();
		middlePaint.setStrokeWidth(indexWidth);
		middlePaint.setColor(Color.parseColor("#FF6600"));
		// Full-height line at the exact center, the point every time reading and block hit test
		// refers to.
		canvas.drawLine(mWidth / 2f, 0, mWidth / 2f, mHeight, middlePaint);
		canvas.restore();
	}

	private void drawCrossLine(Canvas canvas) {
		canvas.save();

		canvas.restore();
	}


	/**
	 * Gives "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 */
	public String date2String(Date date) {
		StringBuilder sb = new StringBuilder();
		sb.append(date2DateStr(date)).append(" ").append(date2timeStr(date));
		return sb.toString();
	}

	/** 是被系统调用 */
	@Override
	public void setEnabled(boolean enabled) {
		// Mirrored into isEnable, which onTouchEvent checks before any other handling.
		isEnable = enabled;
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled ruler still consumes touches, so they do not reach views beneath it.
		if (!isEnable)
			return true;
		final int action = event.getAction();
		final int x = (int) event.getX();

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling so the two do not both move mMove.
			mScroller.forceFinished(true);
			mLastX = x;
			// Blocks polling updates through setCalendar until notifyChangeOver clears it.
			isChangeFromInSide = true;
			isByMan = true;
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
			break;
		case MotionEvent.ACTION_CANCEL:
		// Cancel is handled like release, so an interrupted gesture still reports its end.
		case MotionEvent.ACTION_UP:
			countMoveEnd();
			countVelocityTracker(event);
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
			return false;
		case MotionEvent.ACTION_MOVE:
			// Dragging right lowers mMove and moves time backward. Example: mLastX 500 and x 520
			// take 20 px off mMove, which is 2.5 s at 8 px per second.
			mMove += (mLastX - x);
			changeMoveAndValue();
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
			break;
		}
		mLastX = x;
		return true;
	}

	private void changeMoveAndValue() {
		// Whole hours are moved from mMove into mValue. Example: scaleUnit 28800 and mMove 30000
		// give mValue + 1 and mMove 1200; mMove -30000 gives mValue - 1 and mMove -1200, since the
		// cast truncates toward zero.
		float fValue = mMove / scaleUnit;
		int tValue = (int) fValue;

		if (Math.abs(fValue) > 0) {
			mValue = mValue + tValue;
			mMove = mMove - tValue * scaleUnit;

			invalidate();
			Log.i(TAG, "postInvalidate " + Math.abs(fValue));
		}
	}

	private void countVelocityTracker(MotionEvent event) {
		// Velocity in pixels per second, capped at 1500.
		mVelocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = mVelocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > mMinVelocity) {
			// The fling starts at x = 0, which is why countMoveEnd has just reset mLastX;
			// computeScroll measures each step from there.
			mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		}else{
			Log.i("notifyChangeOver", "2");
			// A slow release ends the gesture at once, with no fling.
			notifyChangeOver();
		}
	}

	private void countMoveEnd() {
		mLastX = 0;
		// Reports only the hour, and only for a user gesture.
		notifyValueChange();
		invalidate();
	}

	private void notifyValueChange() {
		if (isByMan && mListener != null) {
			mListener.onValueChange(mValue);
		}
	}

	private void notifyChangeOver() {
		// The isByMan test makes the end callback fire once per gesture even though release and
		// computeScroll can both reach it.
		if (isByMan) {
			if (mListener != null)
				mListener.onValueChangeEnd(mCalendar, currentFile);
			isChangeFromInSide = false;
			isByMan = false;
			// Polling stays off after a user gesture until setStart is called again.
			mHandler.removeMessages(FRESH_NOW_PLAY);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (mScroller.computeScrollOffset()) {
			// Reaching the final X ends the fling like a slow release; earlier steps feed the
			// scroller's movement into mMove as a drag would.
			if (mScroller.getCurrX() == mScroller.getFinalX()) {
				countMoveEnd();
				Log.i("notifyChangeOver", "1");
				notifyChangeOver();
			} else {
				int xPosition = mScroller.getCurrX();
				mMove += (mLastX - xPosition);
				changeMoveAndValue();
				mLastX = xPosition;
			}
		}
	}

	/** 处理小时--格式化时间 */
	public String int2Str(int i) {
		if (i > 0) {
			i %= 24;
		} else if (i < 0) {
			i = i % 24 + 24;
		}
		String str = String.valueOf(i);
		if (str.length() == 1) {
			return "0" + str + ":00";
		} else if (str.length() == 2) {
			return str + ":00";
		}
		return "";
	}
	
	/** 处理分钟--格式化时间 */
	public String intMinuteStr(int h,int s) {
		int hours = 0;
		int minuteTimes = 0;
		if (h > 0) {
			hours = h % 24;
		} else if (h < 0) {
			hours = h % 24 + 24;
		}
		if (s > 0) {
			minuteTimes = s % 120;
		} else if (s < 0) {
			minuteTimes = s % 120 + 120;
		}
		String temp = String.valueOf(hours);
		String returnStr = "";
		if (temp.length() == 1) {
			returnStr = "0" + temp;
		} else if (temp.length() == 2) {
			returnStr = temp;
		}
		String scaleTime = "";
		if(minuteTimes - hours < 10){
			scaleTime = returnStr + ":0" + (minuteTimes - hours) + ":00";
		}else{
			scaleTime = returnStr + ":" + (minuteTimes - hours) + ":00";
		}
		return scaleTime;
	}


	/** Formats a minute of the day (wrapped into 0-1439) through intMinuteStr, which subtracts the hour from its second argument. */
	private String minuteLabel(int minutes) {
		// Example: -5 wraps to 1435, giving hour 23 and minute 55, shown as "23:55:00".
		int t = (minutes % 1440 + 1440) % 1440;
		return intMinuteStr(t / 60, t / 60 + t % 60);
	}

	/** 格式化日期 */
	public String date2DateStr(Date date) {
		// A new formatter is made on every call, in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/** 格式化时间 */
	public String date2timeStr(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Reads the playback timestamp from EyeVideoView_Belling. With no pending seek, or while the
	 * duration is still zero, the ruler jumps to RootCalendar plus that timestamp. A pending seek
	 * clears once playback is within TIMESTAMP_DEVIATAION of the target. Example: a forward target
	 * of 60000 clears at nowPlay 57500, since 60500 > 60000, and the next tick moves the ruler.
	 */
	private void setProgressByTimestamp() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
		long nowPlay = EyeVideoView_Belling.timeStampBegin;
		Log.i(TAG, "generateTime "+generateTime(nowPlay));
		if(mDuration==0){
			// The first non-zero duration is cached and not read again.
			mDuration = EyeVideoView_Belling.duration;
		}
		if (mDuration != 0) {
			int i = (int) ((nowPlay * SEEK_BAR_MAX_PROGRES) / mDuration);
			if (mSeedToPostion != 0) {
				if (mSeedBeforeProgress > mSeedToProgress) {
					// 当前进度往前调
					if (mSeedBeforPosition > nowPlay) {
						if ((nowPlay + TIMESTAMP_DEVIATAION) >= mSeedToPostion) {
							// 进中比当前小
							Log.i(TAG, generateTime(nowPlay));
							mSeedToPostion = 0;
						} else {
							// seek 后数据未更新
						}
					} else {
						// 数据更新中
					}
				} else if (mSeedBeforeProgress < mSeedToProgress) {
					// 当前进度往后调
					if ((nowPlay + TIMESTAMP_DEVIATAION) > mSeedToPostion) {
						// 当前数据大于seek位置
						mSeedToPostion = 0;
					}

				} else {
					// 当前进度未变化
				}
			} else {
				Log.i(TAG, "generateTime 1.5SDK "+generateTime(nowPlay));
				setCalendar(generateCalendar(nowPlay), false);
			}
		} else {
			Log.i(TAG, "generateTime 1.0SDK"+generateTime(nowPlay));
			setCalendar(generateCalendar(nowPlay), false);
		}
		// Re-posts itself, which keeps the 500 ms loop going.
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	/**
	 * Same seek handling, reading the MediaPlayer directly; nowPlay is scaled by
	 * SEEK_BAR_MAX_PROGRES before being added to RootCalendar, so 5 maps to 5000 ms past the root.
	 */
	private void setProgress() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
		long nowPlay = player.getCurrentPosition();
		Log.i(TAG, "setProgress() ==> nowPlay = "+nowPlay+",  generateTime = "+generateTime(nowPlay));
		if(mDuration==0){
			mDuration = player.getDuration();
		}
		Log.i(TAG, "setProgress() ==> mDuration = "+mDuration);
		if (mDuration != 0) {
			int i = (int) nowPlay;
			if (mSeedToPostion != 0) {
				if (mSeedBeforeProgress > mSeedToProgress) {
					// 当前进度往前调
					if (mSeedBeforPosition > nowPlay) {
						if ((nowPlay + TIMESTAMP_DEVIATAION) >= mSeedToPostion) {
							// 进中比当前小
							mSeedToPostion = 0;
						} else {
							// seek 后数据未更新
						}
					} else {
						// 数据更新中
					}
				} else if (mSeedBeforeProgress < mSeedToProgress) {
					// 当前进度往后调
					if ((nowPlay + TIMESTAMP_DEVIATAION) > mSeedToPostion) {
						// 当前数据大于seek位置
						mSeedToPostion = 0;
					}

				} else {
					// 当前进度未变化
				}
			} else if (i < 11) {
				setCalendar(generateCalendar(nowPlay * SEEK_BAR_MAX_PROGRES), false);
			}
		} else {
			setCalendar(generateCalendar(nowPlay * SEEK_BAR_MAX_PROGRES), false);
		}
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}
		
	/**
	 * 格式化为 HH:mm:ss,不足一小时为 mm:ss
	 */
	private String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}
	private Calendar generateCalendar(long time){
		Calendar c = Calendar.getInstance();
		// Throws a NullPointerException if setRootCalendar was never called.
		c.setTimeInMillis(RootCalendar.getTimeInMillis() + time);
		return c;
	}

	public void stop() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
	}

	private boolean getIsNewVer() {
		return isNewVer;
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	private static final int TEXT_SIZE = 14;
	private static final int ITEM_HALF_DIVIDER = 4 * 60 * 60;
	public int getmLineDivider() {
		return mLineDivider;
	}
	public void setmLineDivider(int mLineDivider) {
		// Rescales mMove before the divider is replaced, so the same time stays under the center.
		// Example: mMove 7200 going from 14400 to 240 becomes 120.
		mMove = mMove * mLineDivider / this.mLineDivider;
		this.mLineDivider = mLineDivider;
	}

}
