/*
 * Draws a horizontally scrolling time ruler whose fixed middle line marks the time held in
 * mCalendar, with shaded spans for recordings under the ticks. The time is kept as a whole-hour
 * index mValue plus a pixel offset mMove. Each draw derives hour, minute and second from these two
 * values and writes them back into mCalendar, so the clock text follows the scroll. Touch drags
 * and Scroller flings change mMove, and when a gesture ends the listener receives mCalendar and
 * the recording under the middle line. Outside updates arrive through setCalendar, either directly
 * or from a Handler loop that polls the player every 500 ms, and they are ignored during a touch
 * gesture.
 */
package com.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import glnk.media.GlnkPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Time scale control
 * 自定义view,时间刻度尺,时间滚动控件.
 */
public class ScalePanel2 extends View {
	private static final String TAG = ScalePanel2.class.getSimpleName();

	private boolean isNewVer = false;
	/** The maximum progress for the Seek bar */
	private static final int SEEK_BAR_MAX_PROGRES = 1000;
	private static final int WAIT_RIGHT_TIME = 1;
	/** If the timestamp data fallen within PTS + PTS_DEVIATAION，is considered to be a calibration data */
	private static final int TIMESTAMP_DEVIATAION = 3 * 1000;
	/** End timestamp deviation */
	private final int END_TIMESTAMP_DEVIATION = 500;

	/**
	 * Seek bookkeeping read only by setProgress: while mSeedToPostion is nonzero, the polled
	 * position must come within TIMESTAMP_DEVIATAION of it, in the direction given by the before
	 * and target progress values, before it is cleared back to zero.
	 */
	private long mSeedToPostion = 0;
	private int mSeedToProgress = 0;
	private long mSeedBeforPosition = 0;
	private int mSeedBeforeProgress = 0;
	private long mDuration = 0;

	// the horizontal offset of scrolling
	private float mMove;
	/**
	 * Default pixels-per-hour factor before density scaling; any value other than 240 selects the
	 * minute ruler, so a new panel starts with it.
	 */
	private static final int ITEM_HALF_DIVIDER = 14400;
	/**
	 * Tick height in dp, also the initial mValue until the constructor replaces it with the
	 * current hour.
	 */
	private static final int ITEM_MAX_HEIGHT = 12;
	private static final int TEXT_SIZE = 14;
	// the value of ruler
	private int mValue = ITEM_MAX_HEIGHT;
	// the value of divider
	private int mLineDivider = ITEM_HALF_DIVIDER;

	/**
	 * When false, onTouchEvent returns true at once, so touches are consumed without moving the
	 * ruler.
	 */
	private boolean isEnable = true;
	/**
	 * Per-draw flags for the tick loops: both start true, each turns false once its side of the
	 * ruler passes the padded edge, and the loop ends when both are false.
	 */
	private boolean isNeedDrawableLeft;
	private boolean isNeedDrawableRight;

	public boolean isEnd;

	private OnValueChangeListener mListener;

	// scaled density of phone
	private float mDensity;
	// last touch x position
	private float mLastX;
	// view width
	private float mWidth;
	// view height
	private float mHeight;
	// paint to draw text of ruler
	private TextPaint textPaint;
	private TextPaint dateAndTimePaint;

	private Paint linePaint;
	private Paint bgColorPaint;

	private Paint middlePaint;

	float textWidth = 0;// 字体宽度
	private int hour;
	private int minute;
	private int second;

	String timeStr;
	String dateStr;// 日期

	private Calendar leftCalendar;// 中间线左侧可见边界的时间
	private Calendar rightCalendar;// 中间线右侧可见边界的时间

	/**
	 * Vertical bounds of the two tick bands, recomputed each draw: the bottom band ends at the
	 * bottom padding and the top band starts at the top padding, each ITEM_MAX_HEIGHT dp tall for
	 * the shortest ticks.
	 */
	float lineTop;
	float lineBottom;
	float top_lineTop;
	float top_lineBottom;
	// offset percentage
	private float offsetPercent;

	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	/**
	 * System minimum fling speed; a release slower than this ends the gesture instead of flinging.
	 */
	private int mMinVelocity;

	/**
	 * Time under the middle line; it is the Calendar handed to initDateAndTime, not a copy, and
	 * drawTimeText rewrites its clock fields on every draw.
	 */
	private Calendar mCalendar;
	/**
	 * Base time to which the player position is added in generateCalendar; it must be set before
	 * polling begins.
	 */
	private Calendar RootCalendar;

	private RecordFile mFile;

	private boolean isByMan; // true if by drag
	private boolean isChangeFromInSide; // true if by OnTouch

	/**
	 * onValueChange gets the hour index when a touch is released or cancelled or a fling stops;
	 * onValueChangeEnd gets the final time and currentFile as last found by drawing.
	 */
	public interface OnValueChangeListener {
		public void onValueChange(float value);

		public void onValueChangeEnd(Calendar calendar, RecordFile vod);
	}

	public void setRootCalendar(Calendar calendar){
		RootCalendar = calendar;
	}
	/**
	 * The list is copied into mRecordFile, sorted with TimeComparator and rebuilt into data; a
	 * null list leaves both empty. The player is kept for the polling loop.
	 */
	public void setEyeDeviceRecordList(GlnkPlayer player, List<RecordFile> recA) {
		
		this.player = player;
		mRecordFile.clear();
		data.clear();
		if (recA != null) {
			for (RecordFile vod : recA) {
				mRecordFile.add(vod);
			}
			//按时间排序
			if (mRecordFile.size() > 0) {
				TimeComparator mComparator = new TimeComparator();
				Collections.sort(mRecordFile, mComparator);
			}
		}
		// initData only appends, which is why data is cleared above first.
		initData();
	}

	/**
	 * Scale and offset to ajust the value
	 */
	private void initOffSet() {
		// Pixel offset of the middle line within the current hour. The pixels per hour are taken
		// from mLineDivider and mDensity as in drawScaleLine, so this holds before the first draw
		// too. With 480 px per hour, 15 minutes 30 seconds gives 930 * 480 / 3600 = 124 px.
		mMove = (minute * 60 + second) * (mLineDivider * mDensity) / 3600;
	}

	/**
	 * Init calendar
	 */
	private void initDateAndTime(Calendar calendar) {
		// Keeps the caller's Calendar itself, so later draws change that object.
		mCalendar = calendar;
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);
		// The whole hour becomes the ruler index; minutes and seconds become the pixel offset in
		// initOffSet.
		mValue = hour;
		// a time set within hour 0 does not cross midnight, so the date is kept as given
		isChange = (hour == 0);
		Log.i(TAG, "initDateAndTime ==> hour = " + hour + " minute = " + minute + " second = " + second);
		initOffSet();
	}

	/**
	 * Set time from outside
	 */
	public void setCalendar(Calendar calendar, boolean isByMan) {
		// Skipped from a touch down until notifyChangeOver, so polled player positions cannot pull
		// the ruler away during a drag or fling.
		if (!isChangeFromInSide) {
			initDateAndTime(calendar);
			initOffSet();
			invalidate();
		}
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public float getValue() {
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawScaleLine(canvas);
	}

	float width;

	/**
	 * Draws recording spans first so ticks and the middle line paint over them. It then wraps the
	 * hour, splits the offset into minutes and seconds, draws the ruler chosen by mLineDivider,
	 * and writes the time text.
	 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;
		width = mWidth;
		lineBottom = mHeight - getPaddingBottom();

		lineTop = lineBottom - ITEM_MAX_HEIGHT * mDensity;
		top_lineTop = getPaddingTop();

		top_lineBottom = (top_lineTop) + ITEM_MAX_HEIGHT * mDensity;
		// pixels per hour
		scaleUnit = mLineDivider * mDensity;

		// calulateDrawPosition works from mCalendar as left by the previous draw or by
		// setCalendar, before this frame's time is computed.
		if (data != null && data.size() > 0){
			calulateDrawPosition(canvas);
		}

		// Wraps the hour index into one day: -1 becomes 23 and 25 becomes 1.
		if (mValue > 0)
			mValue = mValue % 24;
		else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}

		// 负的move，还要减去一个value，如果mMove为负数， 则是看往前面的一段时间
		if (mMove < 0) {
			// Scrolling left of hour 0 shows 23:xx of the previous day. The hour != 23 check makes
			// the date step back only once, because hour is already 23 after the first such draw.
			if (mValue == 0 && hour != 23){
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 1);
			}
			hour = mValue - 1;// 负的move，还要减去一个value
			if (hour == -1) { // 回到23点
				hour = 23;
			}
			// A negative offset counts back from the next hour. With mValue 10 and mMove a quarter
			// of scaleUnit below zero, hour becomes 9 and offsetPercent 0.75, giving 9:45:00.
			offsetPercent = (1 + mMove / scaleUnit);
		} else if (mMove >= 0) {
			// Remembered so that a forward step from 23 to 0 can be detected below.
			int lastHour = hour;
			offsetPercent = mMove / scaleUnit;
			hour = mValue;
			if (hour == 0 && lastHour == 23 && (!isChange)) { // crossed midnight forward, advance the date once
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 1);
				isChange = true;
			}
		}
		// reset once the hour is no longer 0
		if (hour != 0) {
			isChange = false;
		}
		countMinAndSecond(offsetPercent);
		// Exactly 240 selects the hour ruler; every other divider uses the minute ruler.
		if (mLineDivider == 240) {
			drawHoursRuler(canvas);
		} else {
			drawMinutesRuler(canvas);
		}

		drawMiddleLine(canvas);

		drawTimeText(canvas);

		canvas.restore();
	}

	float xPosition;

	/**
	 * Draws ticks every 1/30 hour outward from the mark of hour mValue, which sits mMove pixels
	 * left of the middle line. The right side steps forward and the left side steps back; every
	 * fifth tick is longer, and every thirtieth is longest and labelled with its hour.
	 */
	private void drawHoursRuler(Canvas canvas) {
		int i = 0;
		while (true) {
			// With scaleUnit 240 px (divider 240 at density 1), tick i lies 8 i px right of the
			// hour mark, so i = 30 is the next hour.
			xPosition = width / 2 - mMove + i * scaleUnit / 30;
			if (isNeedDrawableRight
					&& (xPosition + getPaddingRight()) < mWidth) {
				// 在Android的绘图体系中，paddingTop是距离绘图区域有一个偏移量，paddingLeft也是这样，而canvas的drawLine的参数是在绘图区域内的横纵坐标，
				if (i % 30 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.9), xPosition, lineBottom, linePaint);
				} else if (i % 5 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition, (float) (top_lineBottom * 1.5), linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
				} else {
					canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
				}
				textWidth = Layout.getDesiredWidth(int2Str(mValue + i), textPaint);

				if (i % 30 == 0)//下面时间. 00:00
					canvas.drawText(int2Str(mValue + i / 30), xPosition - textWidth / 2, lineTop - 46, textPaint);
			} else {
				isNeedDrawableRight = false;
			}
			// Index 0 was already drawn by the right pass, so the left pass starts at 1.
			if (i > 0) {
				xPosition = width / 2 - mMove - i * scaleUnit / 30;
				if (isNeedDrawableLeft && xPosition > getPaddingLeft()) {
					if (i % 30 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.9), xPosition, lineBottom, linePaint);
					} else if (i % 5 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition, (float) (top_lineBottom * 1.5), linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
					} else {
						canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(int2Str(mValue - i), textPaint);
					if (i % 30 == 0)
						canvas.drawText(int2Str(mValue - i / 30), xPosition - textWidth / 2, lineTop - 46, textPaint);
				} else {
					isNeedDrawableLeft = false;
				}
			}

			if (isNeedDrawableLeft || isNeedDrawableRight) {
				i++;
			} else {
				break;
			}
		}
	}

	/**
	 * Same layout as drawHoursRuler but with 1800 ticks per hour, so each tick is two seconds;
	 * every fifth tick (ten seconds) is longer, and every thirtieth marks a whole minute labelled
	 * through minuteLabel.
	 */
	private void drawMinutesRuler(Canvas canvas) {
		int i = 0;
		while (true) {
			xPosition = width / 2 - mMove + i * scaleUnit / 1800;
			if (isNeedDrawableRight
					&& xPosition + getPaddingRight() < mWidth) {
				if (i % 30 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.9), xPosition, lineBottom, linePaint);
				} else if (i % 5 == 0) {
					canvas.drawLine(xPosition, top_lineTop, xPosition, (float) (top_lineBottom * 1.5), linePaint);
					canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
				} else {
					canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
				}
				textWidth = Layout.getDesiredWidth(int2Str(mValue + i), textPaint);
				if (i % 30 == 0)
					canvas.drawText(minuteLabel(mValue * 60 + i / 30), xPosition - textWidth * 3 / 4, lineTop - 46, textPaint);
			} else {
				isNeedDrawableRight = false;
			}
			if (i > 0) {
				xPosition = width / 2 - mMove - i * scaleUnit / 1800;
				if (isNeedDrawableLeft
						&& xPosition > getPaddingLeft()) {
					if (i % 30 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.9), xPosition, lineBottom, linePaint);
					} else if (i % 5 == 0) {
						canvas.drawLine(xPosition, top_lineTop, xPosition, (float) (top_lineBottom * 1.5), linePaint);
						canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
					} else {
						canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(int2Str(mValue - i), textPaint);
					if (i % 30 == 0)
						canvas.drawText(minuteLabel(mValue * 60 - i / 30), xPosition - textWidth * 3 / 4, lineTop - 46, textPaint);
				} else {
					isNeedDrawableLeft = false;
				}
			}

			if (isNeedDrawableLeft || isNeedDrawableRight) {
				i++;
			} else {
				break;
			}
		}
	}
	
	/**
	 * 计算刻度尺对应视频信息,包括背景色部分的显示、当前对应时间的显示
	 * 
	 * @param canvas
	 */
	private void calulateDrawPosition(Canvas canvas) {
		// Reset each draw; drawBgColor sets it again if a span covers the middle line.
		currentFile = null;

		// half of the view width, in milliseconds
		long timeOffset = (long) (mWidth/2 / scaleUnit * 60 * 60 * 1000);

		long middleTime = mCalendar.getTimeInMillis();

		// With a 1080 px view and scaleUnit 480, timeOffset is 540 / 480 hours, or 4,050,000 ms,
		// so the window reaches 1 h 7.5 min to each side.
		leftCalendar.setTimeInMillis(middleTime - timeOffset);
		rightCalendar.setTimeInMillis(middleTime + timeOffset);

		// A span that starts inside the window is drawn from its start, and one already running at
		// the left edge is drawn from that edge; spans wholly outside the window match neither
		// test.
		for (int i = 0; i < data.size(); i++)
		{
			TVideoFile tVideo = data.get(i);
			Calendar tStart = tVideo.startTime;
			Calendar tEnd = tVideo.endTime;
			
			if (leftCalendar.before(tStart) && rightCalendar.after(tStart))
			{
				drawBgColor(canvas, tStart, tEnd, i);
				continue;
			}
			if (leftCalendar.after(tStart) && leftCalendar.before(tEnd)) 
			{
				drawBgColor(canvas, leftCalendar, tEnd, i);
			}
		}
	}

	private RecordFile currentFile;

	/**
	 * One recording span as Calendars, paired with the RecordFile it came from.
	 */
	public class TVideoFile {
		public Calendar startTime;
		public Calendar endTime;
		public RecordFile mFile = null;
	}

	private List<TVideoFile> data = new ArrayList<TVideoFile>();

	/**
	 * Appends a span for each entry of mRecordFile without clearing data first.
	 */
	public void initData() {
		int nFile = mRecordFile.size();
		for (int i = 0; i < nFile; i++)
			addTimeBloack(mRecordFile.get(i));
	}

	/**
	 * Builds start and end Calendars from the record's field values; fields not set here, such as
	 * milliseconds, keep the values from the current time at creation.
	 */
	private void addTimeBloack(RecordFile file) {
		TVideoFile tVideo = new TVideoFile();
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.YEAR, file.startTime.m_year);// year
		startCalendar.set(Calendar.MONTH, file.startTime.m_month);// month
		startCalendar.set(Calendar.DAY_OF_MONTH, file.startTime.m_day);// day
		startCalendar.set(Calendar.HOUR_OF_DAY, file.startTime.m_hour);// hour
		startCalendar.set(Calendar.MINUTE, file.startTime.m_minute);// minute
		startCalendar.set(Calendar.SECOND, file.startTime.m_second);// second
		tVideo.startTime = startCalendar;

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.YEAR, file.endTime.m_year);// year
		endCalendar.set(Calendar.MONTH, file.endTime.m_month);// month
		endCalendar.set(Calendar.DAY_OF_MONTH, file.endTime.m_day);// day
		endCalendar.set(Calendar.HOUR_OF_DAY, file.endTime.m_hour);// hour
		endCalendar.set(Calendar.MINUTE, file.endTime.m_minute);// minute
		endCalendar.set(Calendar.SECOND, file.endTime.m_second);// second
		tVideo.endTime = endCalendar;
		tVideo.mFile = file;
		data.add(tVideo);
	}

	/**
	 * 绘制背景颜色
	 * 
	 * @param canvas
	 * @param startTime
	 * @param endTime
	 * @param position
	 */
	public void drawBgColor(Canvas canvas, Calendar startTime, Calendar endTime, int position) {
		getPositionByTime(startTime);
		getPositionByTime(endTime);
	        
		// Draws spans from position onward and stops at the first one that starts right of the
		// view, which relies on data being in ascending start order.
		for (int i = position; i < data.size(); i++) {
			TVideoFile video = data.get(i);
			Calendar start = video.startTime;
			Calendar end = video.endTime;
			
			float s = getPositionByTime(start);
			float e = getPositionByTime(end);
			if (s <= mWidth) {
				drawBgColorRect(s, top_lineTop, e, lineBottom, canvas);
			} else {
				break;
			}
			
			// the record under the middle line becomes the current file
			if(s < mWidth/2 && mWidth /2 <= e){
				currentFile = video.mFile;
			}
		}
	}
	
	private void drawBgColorRect(float left, float top, float right, float bottom, Canvas canvas) {
		canvas.drawRect(left, top, right, bottom, bgColorPaint);
	}

	/**
	 * Maps a time to an x coordinate: its offset from mCalendar in hours, times scaleUnit,
	 * measured from the middle line, with earlier times to the left. Half an hour early on a 1080
	 * px view at 480 px per hour gives 540 - 0.5 * 480 = 300.
	 */
	public float getPositionByTime(Calendar calendar) {
		long middleTime = mCalendar.getTimeInMillis();

		long offsetTime = 0;
		float x = 0;
		offsetTime = middleTime - calendar.getTimeInMillis();// 毫秒
		if (offsetTime >= 0) { //中间线+移动的位置 偏移scaleUnit个点
			x = (float) (mWidth / 2 -  1.0 * offsetTime/3600/1000 * scaleUnit);
		} else {
			x = (float) (mWidth / 2  - 1.0 * offsetTime/3600/1000 * scaleUnit);
		}
		return x;
	}

	/**
	 * 时间轴刻度尺的时间轴背景的数据等等
	 * 
	 * @param data
	 */
	public void setTimeData(List<TVideoFile> data) {
		// Keeps the list by reference, so later setEyeDeviceRecordList calls clear and refill the
		// caller's list.
		this.data = data;
	}

	/**
	 * 绘制时间文字
	 */
	private void drawTimeText(Canvas canvas) {
		// Writes this frame's hour, minute and second into mCalendar, making it the time sent with
		// onValueChangeEnd and the basis of the next draw.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);

		timeStr = date2timeStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(timeStr, textPaint);
		canvas.drawText(timeStr, mWidth / 2 - 31 * mDensity, dip2px(getContext(), 40), dateAndTimePaint);  // HH:mm:ss
	}

	private void drawDateText(Canvas canvas) {
		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, dateAndTimePaint);
		canvas.drawText(dateStr, mWidth / 2 - textWidth - 35 * mDensity, dip2px(getContext(), 80), dateAndTimePaint); // yyyy-MM-dd
	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel: 15 dp at density 1.5
	 * is 22.5, plus 0.5 gives 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 计算分别和秒，根据百分比
	 * 
	 * @param offsetPercent
	 * @return
	 */
	public int[] countMinAndSecond(float offsetPercent) {
		minute = (int) (3600 * offsetPercent / 60);
		second = (int) (3600 * offsetPercent % 60);
		return new int[] { minute, second };
	}

	int gap = 12;
	int indexWidth = 8;// 竖画线宽度
	int indexTitleWidth = 24;// 年月日的宽度
	int indexTitleHight = 10;// 时分秒的宽度
	int shadow = indexTitleWidth * 3/2;// 阴影的高度

	/**
	 * 绘制时间轴中间橙色刻度线
	 * 
	 * @param canvas
	 */
	private void drawMiddleLine(Canvas canvas) {

		canvas.save();
		
		middlePaint.setStrokeWidth(indexWidth);
		middlePaint.setColor(Color.parseColor("#FF6600"));
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, middlePaint);

		canvas.restore();

	}

	/**
	 * 绘制竖直中间的十字交叉线
	 * 
	 * @param canvas
	 */
	private void drawCrossLine(Canvas canvas) {
		canvas.save();
		canvas.restore();
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return
	 */
	public String date2String(Date date) {
		return date2DateStr(date) + " " + date2timeStr(date);
	}

	@Override
	public void setEnabled(boolean enabled) {
		isEnable = enabled;
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable)
			return !isEnable;

		int action = event.getAction();
		int nowX = (int) event.getX();

		// Obtained on the first touch and reused for later gestures.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running fling so the finger takes over from the current position.
			mScroller.forceFinished(true);
			mLastX = nowX;
			// Cleared only in notifyChangeOver; while set, setCalendar does nothing, and isByMan
			// lets the notify methods reach the listener.
			isChangeFromInSide = true;
			isByMan = true;
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left adds to mMove, which advances the time under the middle line.
			mMove += mLastX - nowX;
			changeMoveAndValue();
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			// countMoveEnd zeroes mLastX first because the fling below starts at x 0, and
			// computeScroll takes its deltas from mLastX.
			countMoveEnd();
			countVelocityTracker(event);
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
			return false;
		case MotionEvent.ACTION_CANCEL:
			countMoveEnd();
			notifyChangeOver();
			break;
		default:
			break;
		}

		mLastX = nowX;
		return true;
	}

	/**
	 * Moves whole hours from mMove into mValue, truncating toward zero so that mMove stays within
	 * one scaleUnit of zero. With mMove at 1.3 scaleUnit, mValue rises by 1 and mMove keeps 0.3
	 * scaleUnit. It redraws whenever mMove is nonzero.
	 */
	private void changeMoveAndValue() {
		float fValue = mMove / scaleUnit;
		int tempValue = (int) fValue;

		if (Math.abs(fValue) > 0) {
			mValue += tempValue;
			mMove -= tempValue * scaleUnit;
			invalidate();
			Log.i(TAG, "postInvalidate " + Math.abs(fValue));
		}
	}

	private void countVelocityTracker(MotionEvent event) {
		// Velocity in pixels per second, capped at 1500 in either direction.
		mVelocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = mVelocityTracker.getXVelocity();

		if (Math.abs(xVelocity) > mMinVelocity) {
			// Flings from x 0 with unbounded limits; computeScroll turns the scroller position
			// into changes of mMove.
			mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		} else {
			Log.i("notifyChangeOver","2");
			notifyChangeOver();
		}
	}

	private void countMoveEnd() {
		mLastX = 0;
		notifyValueChange();
		invalidate();
	}

	private void notifyValueChange() {
		if (isByMan) {
			if (mListener != null)
				mListener.onValueChange(mValue);
		}
	}

	/**
	 * Acts only when isByMan is set. It reports the final time, releases setCalendar and removes
	 * queued polls, so the player loop stays stopped until setStart runs again.
	 */
	private void notifyChangeOver() {
		if (isByMan) {
			if (mListener != null)
				mListener.onValueChangeEnd(mCalendar,currentFile);
			isChangeFromInSide = false;
			isByMan = false;
			mHandler.removeMessages(FRESH_NOW_PLAY);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While a fling runs, each step adds mLastX - currX to mMove, as a drag does; reaching the
		// final x ends the gesture the same way a slow release does.
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() == mScroller.getFinalX()) { // over
				countMoveEnd();
				Log.i("notifyChangeOver","1");
				notifyChangeOver();
			} else {
				int nowX = mScroller.getCurrX();
				mMove += (mLastX - nowX);
				changeMoveAndValue();
				mLastX = nowX;
			}
		}
	}

	/**
	 * Formats an hour index as HH:00 after wrapping it into one day: -1 gives 23:00 and 27 gives
	 * 03:00.
	 */
	public String int2Str(int intStr) {
		if (intStr > 0) 
			intStr = intStr % 24;
		else if (intStr < 0) {
			intStr = intStr % 24 + 24;
		}
		String num = String.valueOf(intStr);
		String scaleTime = "";
		if (num.length() == 1) {
			scaleTime = "0" + num + ":00";
		} else if (num.length() == 2) {
			scaleTime = num + ":00";
		}

		return scaleTime;
	}
	/**
	 * Wraps a minute count into one day and passes the hour, and the hour plus minute, to
	 * intMinuteStr, which recovers the minute by subtraction.
	 */
	private String minuteLabel(int minutes) {
		int t = (minutes % 1440 + 1440) % 1440;
		return intMinuteStr(t / 60, t / 60 + t % 60);
	}
	/**
	 * Returns HH:MM:00, with min as the hour and max - min as the minute. From minuteLabel, max
	 * never exceeds 23 + 59, so the % 120 leaves it unchanged; 23 and 82 give 23:59:00.
	 */
	public String intMinuteStr(int min, int max) {
		String scaleTime = "";
		if (min > 0)
			min = min % 24;
		else if (min < 0) {
			min = min % 24 + 24;
		}
		
		if (max > 0)
			max = max % 120;
		else if (max < 0) {
			max = max % 120 + 120;
		}
		
		String num = String.valueOf(min);
		if (num.length() == 1) {
			num = "0" + num;
		}
		int tt = max - min;
		if (tt < 10) {
			 scaleTime = num + ":0" + tt +":00";
		} else {
			 scaleTime = num + ":" + tt +":00";
		}
		
		return scaleTime;
	}
	public String date2DateStr(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(currentTime);
	}

	public String date2timeStr(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		return formatter.format(currentTime);
	}

	private static final int FRESH_NOW_PLAY = 0;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. Each FRESH_NOW_PLAY polls the player through setProgress, and a null player ends
	 * the loop because nothing is reposted.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH_NOW_PLAY:
				if (player != null) {
					if (player.getDuration() == 0) {
						isNewVer = false;
					}else {
						isNewVer = true;
					}
					setProgress();
				} else {
					return;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts polling after 500 ms; repeated calls queue extra messages, but setProgress removes
	 * pending ones so that only one chain continues.
	 */
	public void setStart() {

		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);

	}

	public void stop() {
		mHandler.removeMessages(FRESH_NOW_PLAY);

	}

	/**
	 * Set once the date has been advanced on a forward step from 23 to 0, so later draws within
	 * hour 0 do not advance it again; cleared once the hour leaves 0.
	 */
	private boolean isChange = false;
	/**
	 * Pixels per hour, mLineDivider times density, recomputed at the start of every draw.
	 */
	private float scaleUnit;
	private GlnkPlayer player = null;	
	/**
	 * Sorted copy of the recordings given to setEyeDeviceRecordList, wrapped for synchronized
	 * access.
	 */
	private List<RecordFile> mRecordFile = Collections.synchronizedList(new ArrayList<RecordFile>());
        
	/**
	 * The position is multiplied by 1000 and added to RootCalendar as milliseconds. Duration is
	 * cached from the first nonzero reading: without one, every poll moves the ruler; with one,
	 * only positions under 11 do, and only while no seek target is pending. It then reposts itself
	 * after 500 ms.
	 */
	private void setProgress() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
		long nowPlay = player.getCurrentPosition();
		if (mDuration == 0) {
			mDuration = player.getDuration();
		}
		if (mDuration != 0) {
			int progress = (int) nowPlay;
			if (mSeedToPostion != 0) {
				if (mSeedBeforeProgress > mSeedToProgress) {
					if (mSeedBeforPosition > nowPlay
							&& nowPlay + TIMESTAMP_DEVIATAION >= mSeedToPostion) {
						mSeedToPostion = 0;
					}

				} else if (mSeedBeforeProgress < mSeedToProgress) {
					if (nowPlay + TIMESTAMP_DEVIATAION > mSeedToPostion) {
						mSeedToPostion = 0;
					}
				}
			} else {
				if (progress < 11) {
					setCalendar(generateCalendar(nowPlay * 1000), false);
				}
			}
		} else {
			setCalendar(generateCalendar(nowPlay * 1000), false);
		}
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	/**
	 * Formats milliseconds as HH:mm:ss, or as mm:ss under an hour: 3,725,000 gives 01:02:05 and
	 * 125,000 gives 02:05.
	 */
	private String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		return hours > 0
				? String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Returns a new Calendar at RootCalendar plus playTime milliseconds, so the value passed to
	 * setCalendar is not shared with RootCalendar.
	 */
	private Calendar generateCalendar(long playTime) {
		Calendar tCalendar =  Calendar.getInstance();

		tCalendar.setTimeInMillis(RootCalendar.getTimeInMillis() + playTime);

		return tCalendar;
	}

	private boolean getIsNewVer() {
		return isNewVer;
	}
	
	public int getmLineDivider() {
		return mLineDivider;
	}

	/**
	 * Rescales mMove so the same time stays under the middle line: an offset of 120 at divider 240
	 * becomes 7200 at 14400. The old divider must be nonzero, and no redraw is requested here.
	 */
	public void setmLineDivider(int mLineDivider) {
		mMove = mMove * mLineDivider / this.mLineDivider;
		this.mLineDivider = mLineDivider;
	}

	/**
	 * Sets up scrolling, density-scaled paints and the current time under the middle line;
	 * leftCalendar and rightCalendar are created here because calulateDrawPosition reuses them on
	 * every draw.
	 */
	public ScalePanel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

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
}
