/*
 * Draws a horizontally scrollable time ruler whose centre line marks one moment, shades recorded
 * video spans, and reports the chosen time when a drag or fling ends. The centre time is held
 * three ways: an hour value (mValue), a pixel offset into that hour (mMove), and the calendar
 * mCalendar. Each draw turns mMove into minutes and seconds, writes them into mCalendar, then lays
 * out ticks, labels and shading around the centre. Touch input and Scroller flings change mMove,
 * while a Handler loop started by setStart polls the video view every 500 ms and moves the ruler
 * to the playback time. During a user gesture setCalendar ignores those playback updates, and the
 * end of the gesture stops the polling loop until setStart is called again.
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
import com.video.EyeVideoViewDevVideoSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScalePanel extends View {

	private static final String TAG = ScalePanel.class.getSimpleName();

	// 精确进度条的时间戳间隔
	private static final int TIMESTAMP_DEVIATAION = 3000;
	private final int END_TIMESTAMP_DEVIATION = 500;
	/**
	 * Progress scale where the whole duration maps to 1000, so playback halfway through gives 500.
	 */
	private final static int SEEK_BAR_MAX_PROGRES = 1000;

	private static final int WAIT_RIGHT_TIME = 1;
	/**
	 * Message code for the playback polling loop; setStart schedules it, and stop and
	 * notifyChangeOver remove it.
	 */
	private static final int FRESH_NOW_PLAY =0;

	/**
	 * 刻度的大小
	 */
	private static final int ITEM_MAX_HEIGHT = 12;
	/**
	 * Text size in dp, multiplied by the display density in the constructor.
	 */
	private static final int TEXT_SIZE = 14;

	public interface OnValueChangeListener {
		/**
		 * 当前的值
		 * 
		 * @param value
		 */
		public void onValueChange(float value);

		/**
		 * 改变结束，通知上层
		 * 
		 * @param time
		 * @param file
		 */
		public void onValueChangeEnd(Calendar time, RecordFile file);
	}

	private boolean isNewVer = false;

	public boolean isEnd;

	private RecordFile mFile;

	/**
	 * hour
	 */
	private int mValue = ITEM_MAX_HEIGHT;

	/**
	 * 每格的刻度值
	 */
	private int mLineDivider = 4 * 60 * 60;

	/**
	 * Last touch or Scroller x; countMoveEnd resets it to 0 so that a fling, which starts at x 0,
	 * measures its steps from the same origin.
	 */
	private float mLastX;

	/**
	 * Cached in onLayout; all drawing reads these rather than calling getWidth again.
	 */
	private float mWidth;
	private float mHeight;

	// 是否可以滑动
	private boolean isEnable = true;
	private float mDensity;

	private Scroller mScroller;

	private Paint linePaint;
	private Paint bgColorPaint;
	private TextPaint textPaint;
	private TextPaint dateAndTimePaint;

	//中间的线
	private Paint middlePaint; 

	/**
	 * Minimum fling speed in pixels per second; a slower release ends the gesture at once instead
	 * of flinging.
	 */
	private int mMinVelocity;

	private VelocityTracker mVelocityTracker;

	// 文字描述真实的大小
	float textWidth = 0;
	/**
	 * Bottom tick band (lineTop to lineBottom) and top tick band (top_lineTop to top_lineBottom),
	 * recomputed on every draw from padding and density.
	 */
	float lineTop;
	float lineBottom;
	float top_lineTop;
	float top_lineBottom;

	float width;

	/**
	 * Pixel offset of the centre past the start of hour mValue. changeMoveAndValue keeps it inside
	 * one scaleUnit on either side of zero; a negative value means the centre lies in the previous
	 * hour.
	 */
	private float mMove;

	/**
	 * Pixels per hour, mLineDivider times density; for example 240 with density 2 gives 480.
	 */
	private float scaleUnit;

	private OnValueChangeListener mListener;

	// 是否需要绘制左边的
	private boolean isNeedDrawableLeft;
	// 是否需要绘制右边的
	private boolean isNeedDrawableRight;

	private EyeVideoViewDevVideoSet mVideoView;
	/**
	 * Recording under the centre line at the last draw. It is cleared at the start of
	 * calulateDrawPosition, set by drawBgColor, and passed to onValueChangeEnd, so it is null when
	 * the centre is over no recording.
	 */
	private RecordFile currentFile = null;

	/**
	 * Converted spans drawn as shading; rebuilt by setEyeDeviceRecordList or replaced by
	 * setTimeData.
	 */
	private List<TVideoFile> data = new ArrayList<TVideoFile>();

	private static final int ITEM_HALF_DIVIDER = 14400;

	private float offsetPercent;

	/**
	 * Centre time. initDateAndTime keeps the reference it is given, so the Calendar passed to
	 * setCalendar is the same object drawTimeText later writes into.
	 */
	private Calendar mCalendar;

	/**
	 * Time of day shown at the centre, derived again on every draw from mValue and mMove.
	 */
	private int hour;
	private int minute;
	private int second;

	String timeStr;
	String dateStr;

	/**
	 * Base time that generateCalendar adds to the playback timestamp; it must be set before the
	 * polling loop reaches setProgress.
	 */
	private Calendar RootCalendar;

	/**
	 * 视频列表
	 */
	private List<RecordFile> mRecordFile = Collections
			.synchronizedList(new ArrayList<RecordFile>());

	public void setRootCalendar(Calendar rootCalendar) {
		RootCalendar = rootCalendar;
	}

	/**
	 * Sizes the paints by screen density and centres the ruler on the current time through
	 * initDateAndTime.
	 */
	public ScalePanel(Context context, AttributeSet attrs) {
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
		dateAndTimePaint.setTextSize(16* mDensity);
		dateAndTimePaint.setColor(Color.parseColor("#FFFFFF"));

		 middlePaint = new Paint();
		 
		mCalendar = Calendar.getInstance();
		initDateAndTime(mCalendar);

		/**
		 * 左边的
		 */
		leftCalendar = Calendar.getInstance();
		rightCalendar = Calendar.getInstance();

	}

	/**
	 * mMove is the elapsed fraction of the hour times pixels per hour. For example, 30:00 with
	 * scaleUnit 480 gives 240. scaleUnit is taken from mLineDivider here, so it is already set
	 * before the first draw.
	 */
	private void initOffSet() {
		scaleUnit = mLineDivider * mDensity;
		mMove = ((minute * 60 + second) * scaleUnit / 60f / 60f);
	}

	/**
	 * 初始化时间日期和时间
	 * 
	 * @param mCalendar2
	 */
	private void initDateAndTime(Calendar mCalendar2) {
		this.mCalendar = mCalendar2;

		hour = mCalendar2.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar2.get(Calendar.MINUTE);
		second = mCalendar2.get(Calendar.SECOND);
		mValue = hour;
		Log.i(TAG , "initDateAndTime ==> hour = " + hour  +  " minute = "+ minute + " second = " + second);
		initOffSet();
	}

	/**
	 * Called by setProgress with the playback time. It has no effect between ACTION_DOWN and
	 * notifyChangeOver, because isChangeFromInSide is true for that whole span.
	 */
	public void setCalendar(Calendar calendar, boolean isChangeByMan) {
		if (!isChangeFromInSide) {
			// 外部设置进来的
			/**
			 * 不是用户手动触发，改变的，只是想改变当前显示的时间
			 */
			initDateAndTime(calendar);
			initOffSet();

			invalidate();
		}
	}

	/**
	 * Starts the polling loop after 500 ms; each setProgress schedules the next tick.
	 */
	public void setStart() {
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	public void setValueChangeListener(OnValueChangeListener l) {
		mListener = l;
	}

	public float getValue() {
		return mValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The scale is drawn first so the middle line paints over the shading and the ticks.
		drawScaleLine(canvas);

		drawMiddleLine(canvas);
	}

	/**
	 * <pre>
	 * 1、画背景颜色
	 * 2、计算值
	 * 3、绘制文字
	 * 4、画线
	 * </pre>
	 * 
	 * @param canvas
	 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		// Both flags are reset because the ruler loops clear them as each side reaches its edge.
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;
		width = mWidth;
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - mDensity * ITEM_MAX_HEIGHT;

		top_lineTop = getPaddingTop();
		 top_lineBottom  = top_lineTop + mDensity * ITEM_MAX_HEIGHT;

		scaleUnit = mLineDivider * mDensity;
		Log.i(TAG, "drawScaleLine(Canvas canvas) ==> scaleUnit = "+ scaleUnit);

		// 刚初始化的时候，还没有执行
		if (null != data && data.size() > 0) {
			calulateDrawPosition(canvas);
		}

		// 把小时值限定在 0-23 之间
		if (mValue > 0) {
			mValue = mValue % 24;
		} else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}

		Log.i(TAG, "drawScaleLine == > mValue = " + mValue + " lineBottom ="
				+ lineBottom);
		// Negative offset: the centre lies in the hour before mValue. For example, mMove -120 with
		// scaleUnit 480 gives offsetPercent 0.75, that is 45 minutes into hour mValue - 1.
		if (mMove < 0) {
			// 需要绘制0点
			if (mValue == 0 && hour != 23) {
				mCalendar.set(Calendar.DAY_OF_MONTH,
						mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			}
			hour = mValue - 1;
			if (hour == -1)
				hour = 23;

			offsetPercent = 1 + mMove / scaleUnit;
		}else if(mMove >= 0) {
			
			// Moving forward across midnight raises the day when hour goes from 23 to 0. isChange
			// blocks a repeat while hour stays 0, and it is cleared below once hour leaves 0.
			int lastHour = hour;
			offsetPercent = mMove / scaleUnit;
			hour = mValue;
			
		if(hour == 0 && lastHour == 23 && !isChange )
		{
			mCalendar.set(Calendar.DAY_OF_MONTH,
					mCalendar.get(Calendar.DAY_OF_MONTH)+ 1);
			this.isChange = true;
		}
			
			
		}
		
		if(hour !=0)
		{
			isChange = false;
		}

		// Sets minute and second; for example 0.5125 of an hour is 1845 s, which gives 30 minutes
		// and 45 seconds.
		countMinAndSecond(offsetPercent);

		/*
		 * 先绘制文字，再绘制线
		 */
		drawTimeText(canvas);

		Log.i(TAG, "drawScaleLine ==> mLineDivider = " + mLineDivider);

		// 画刻度线
		if (mLineDivider == 240) {
			drawHoursRuler(canvas);

		} else {
			drawMinutesRuler(canvas);
		}

		canvas.restore();
	}

	/**
	 * 按小时绘制刻度
	 * 
	 * @param canvas
	 */
	private void drawHoursRuler(Canvas canvas) {
		// Walks outward from the start of hour mValue, which sits at x = centre - mMove.
		// Right-hand tick i lies i·scaleUnit/30 further right, so ticks are 2 minutes apart: every
		// 5th (10 minutes) is medium, and every 30th marks a full hour labelled mValue + i/30. The
		// left side mirrors this.
		for (int i = 0;; i++) {
			xPosition = (width / 2f - mMove + (i * scaleUnit / 30f));
			if (!isNeedDrawableRight
					|| (xPosition + getPaddingRight()) >= mWidth) {
				isNeedDrawableRight = false;
			} else {
				if (i % 30 == 0) {
					// 绘制大线
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom * 2,
							linePaint);
					// Long and medium ticks reach higher by scaling lineTop (0.9 or 0.95), and
					// they reach lower in the top band by scaling top_lineBottom (2 or 1.5).
					canvas.drawLine(xPosition, (float) (0.9 * lineTop),
							xPosition, lineBottom, linePaint);
				} else if (i % 5 == 0) {
					// 中刻度
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							(float) (top_lineBottom * 1.5),
							linePaint);
					canvas.drawLine(xPosition, (float) (0.95 * lineTop),
							xPosition, lineBottom, linePaint);

				} else {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop, xPosition, lineBottom,
							linePaint);
				}
				textWidth = Layout.getDesiredWidth(int2Str(mValue + i),
						textPaint);
				if (i % 30 == 0) {
					canvas.drawText(int2Str(mValue + i / 30), xPosition
							- textWidth / 2f, lineTop - 44, textPaint);
				}
			}

			// The left side starts at 1 so tick 0 is not drawn twice.
			if (i > 0) {

				xPosition = width / 2f - mMove - (i * scaleUnit / 30f);
				if (!isNeedDrawableLeft || (xPosition <= getPaddingLeft())) {
					isNeedDrawableLeft = false;
				} else {
					if (i % 30 == 0) {
						// 绘制大线
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom * 2,
								linePaint);
						canvas.drawLine(xPosition, (float) (0.9 * lineTop),
								xPosition, lineBottom, linePaint);
					} else if (i % 5 == 0) {
						// 中刻度
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								(float) (top_lineBottom * 1.5),
								linePaint);
						canvas.drawLine(xPosition, (float) (0.95 * lineTop),
								xPosition, lineBottom, linePaint);

					} else {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop, xPosition,
								lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(int2Str(mValue - i),
							textPaint);
					if (i % 30 == 0) {
						canvas.drawText(int2Str(mValue - i / 30), xPosition
								- textWidth / 2f, lineTop - 44, textPaint);
					}
				}
			}

			// Once a side reaches its edge its flag stays false, so the loop ends after both edges
			// are reached.
			if (!isNeedDrawableLeft && !isNeedDrawableRight) {
				break;
			}

		}
	}

	/**
	 * 按分钟绘制刻度
	 * 
	 * @param canvas
	 */
	private void drawMinutesRuler(Canvas canvas) {
		for (int i = 0;; i++) {
			// Ticks are scaleUnit/1800 apart, so an hour holds 1800 ticks of 2 seconds each, and
			// every 30th tick marks a minute. With the default divider 14400 and density 2,
			// scaleUnit is 28800 and ticks are 16 px apart.
			xPosition = (width / 2f - mMove + (i * scaleUnit / (30 * 60f)));
			if (!isNeedDrawableRight
					|| (xPosition + getPaddingRight()) >= mWidth) {
				isNeedDrawableRight = false;
			} else {
				if (i % 30 == 0) {
					// 绘制大线
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom * 2,
							linePaint);
					canvas.drawLine(xPosition, (float) (0.9 * lineTop),
							xPosition, lineBottom, linePaint);
				} else if (i % 5 == 0) {
					// 中刻度
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							(float) (top_lineBottom * 1.5),
							linePaint);
					canvas.drawLine(xPosition, (float) (0.95 * lineTop),
							xPosition, lineBottom, linePaint);

				} else {
					canvas.drawLine(xPosition, top_lineTop, xPosition,
							top_lineBottom, linePaint);
					canvas.drawLine(xPosition, lineTop, xPosition, lineBottom,
							linePaint);
				}
				// The width is measured from the intMinuteStr text, while the drawn label comes
				// from minuteLabel.
				textWidth = Layout.getDesiredWidth(intMinuteStr(mValue + i),
						textPaint);
				if (i % 30 == 0) {
					// Label is hour mValue plus i/30 minutes; for example mValue 9 and i 90 give
					// 09:03:00.
					canvas.drawText(minuteLabel(mValue, i / 30),
							xPosition - textWidth / 2f, lineTop - 44, textPaint);
				}
			}

			if (i > 0) {

				xPosition = width / 2f - mMove - (i * scaleUnit / (30 * 60f));
				if (!isNeedDrawableLeft || (xPosition <= getPaddingLeft())) {
					isNeedDrawableLeft = false;
				} else {
					if (i % 30 == 0) {
						// 绘制大线
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom * 2,
								linePaint);
						canvas.drawLine(xPosition, (float) (0.9 * lineTop),
								xPosition, lineBottom, linePaint);
					} else if (i % 5 == 0) {
						// 中刻度
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								(float) (top_lineBottom * 1.5),
								linePaint);
						canvas.drawLine(xPosition, (float) (0.95 * lineTop),
								xPosition, lineBottom, linePaint);

					} else {
						canvas.drawLine(xPosition, top_lineTop, xPosition,
								top_lineBottom, linePaint);
						canvas.drawLine(xPosition, lineTop, xPosition,
								lineBottom, linePaint);
					}
					textWidth = Layout.getDesiredWidth(intMinuteStr(mValue - i),
							textPaint);
					if (i % 30 == 0) {
						// Left labels subtract minutes and wrap; mValue 0 and i 150 give -5
						// minutes, which becomes 23:55:00.
						canvas.drawText(minuteLabel(mValue, -(i / 30)),
								xPosition - textWidth / 2f, lineTop - 44, textPaint);
					}
				}
			}

			if (!isNeedDrawableLeft && !isNeedDrawableRight) {
				break;
			}

		}
	}

	/**
	 * 左边界的时间
	 */
	private Calendar leftCalendar;
	private Calendar rightCalendar;

	/**
	 * 计算有视频绘制的地方 <br/>
	 * 1、当前时钟的时间，即为中间时间 <br/>
	 * 2、由屏幕一半的宽度算出左右两边的时间 <br/>
	 * 3、对落在屏幕内的视频段绘制背景颜色 <br/>
	 */
	private void calulateDrawPosition(Canvas canvas) {

		currentFile = null;
		// Half the width expressed as time; mWidth 1080 with scaleUnit 480 is 1.125 hours, or
		// 4,050,000 ms.
		long timeOffsetMs = (long) ((mWidth / 2) / scaleUnit * 60 * 60 * 1000);
		// 该帧对应的中间时间
		long middleMilis = mCalendar.getTimeInMillis();
		leftCalendar.setTimeInMillis(middleMilis - timeOffsetMs);
		rightCalendar.setTimeInMillis(middleMilis + timeOffsetMs);

		for (int i = 0; i < data.size(); i++) {

			TVideoFile tmpFile = data.get(i);
			Calendar stcalendar = tmpFile.startTime;
			Calendar edcalendar = tmpFile.endTime;

			// Picks a span that starts inside the visible window, or one that started before the
			// left edge and is still running there.
			if (leftCalendar.before(stcalendar)
					&& rightCalendar.after(stcalendar)) {

				Log.i(TAG, "111111 ");
				drawBgColor(canvas, stcalendar, edcalendar, i);

			} else if (leftCalendar.after(stcalendar)
					&& leftCalendar.before(edcalendar)) {
				Log.i(TAG, "22222 ");
				drawBgColor(canvas, leftCalendar, edcalendar, i);
			}
		}

	}

	/**
	 * 重新生成TVedio填充数据
	 * 
	 * @param mVideoView
	 * @param list
	 */
	public void setEyeDeviceRecordList(EyeVideoViewDevVideoSet mVideoView,
			List<RecordFile> list) {
		// Keeps the video view for polling, copies the list into mRecordFile, sorts it with
		// TimeComparator, then converts each entry.
		this.mVideoView = mVideoView;
		mRecordFile.clear();
		// initData only appends to data, so the list must be cleared here for a new list to
		// replace the old spans.
		data.clear();
		for (RecordFile recordFile : list) {
			mRecordFile.add(recordFile);
		}

		if (mRecordFile.size() > 0) {
			TimeComparator mComparator = new TimeComparator();
			Collections.sort(mRecordFile, mComparator);
		}

		initData();

	}

	public void initData() {
		for (int i = 0; i < this.mRecordFile.size(); i++) {
			addTimeBloack(mRecordFile.get(i));
		}
	}

	private void addTimeBloack(RecordFile recordFile) {

		TVideoFile item = new TVideoFile();
		// getInstance starts from the current moment and only the date and time-of-day fields are
		// overwritten, so the millisecond field keeps its current value.
		Calendar startTime = Calendar.getInstance();
		startTime.set(Calendar.YEAR, recordFile.startTime.m_year);
		startTime.set(Calendar.MONTH, recordFile.startTime.m_month);
		startTime.set(Calendar.DAY_OF_MONTH, recordFile.startTime.m_day);

		startTime.set(Calendar.HOUR_OF_DAY, recordFile.startTime.m_hour);
		startTime.set(Calendar.MINUTE, recordFile.startTime.m_minute);
		startTime.set(Calendar.SECOND, recordFile.startTime.m_second);
		item.startTime = startTime;

		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.YEAR, recordFile.endTime.m_year);
		endTime.set(Calendar.MONTH, recordFile.endTime.m_month);
		endTime.set(Calendar.DAY_OF_MONTH, recordFile.endTime.m_day);

		endTime.set(Calendar.HOUR_OF_DAY, recordFile.endTime.m_hour);
		endTime.set(Calendar.MINUTE, recordFile.endTime.m_minute);
		endTime.set(Calendar.SECOND, recordFile.endTime.m_second);
		item.endTime = endTime;

		item.mFile = recordFile;
		data.add(item);
	}

	/**
	 * 通过开始时间和结束时间画一段背景颜色
	 * 
	 * @param canvas
	 */
	public void drawBgColor(Canvas canvas, Calendar startTime,
			Calendar endTime, int offset) {
		// From index offset onward, each span is placed with getPositionByTime and shaded across
		// both bands. The walk stops at the first span whose start lies past the right edge.
		float startPosition = getPositionByTime(startTime);
		float endPosition = getPositionByTime(endTime);

		for (int i = offset; i < data.size(); i++) {
			TVideoFile tmpFile = data.get(i);
			Calendar stcalendar = tmpFile.startTime;
			Calendar edcalendar = tmpFile.endTime;

			startPosition = getPositionByTime(stcalendar);
			endPosition = getPositionByTime(edcalendar);

			// 超出屏幕右侧则结束绘制
			if (startPosition <= mWidth) {
				drawBgColorRect(startPosition, top_lineTop, endPosition,
						lineBottom, canvas);
				Log.i(TAG, "drawBgColorRect ==> startPosition = "
						+ startPosition + " lineTop - 26 = " + (lineTop - 26)
						+ " endPosition = " + endPosition
						+ " lineBottom -26 = " + (lineBottom - 26));

				// The span counts as current when the centre is strictly after its start and at or
				// before its end.
				if (mWidth / 2 > startPosition && mWidth / 2 <= endPosition) {
					currentFile = tmpFile.mFile;
				}
			} else
				break;
		}

	}

	private void drawBgColorRect(float left, float top, float right,
			float bottom, Canvas canvas) {
		canvas.drawRect(left, top, right, bottom, bgColorPaint);
	}
	
	
	private boolean isChange =false;

	public float getPositionByTime(Calendar calendar) {
		// Position is mWidth/2 plus (t - centre) in hours times scaleUnit. For example, 30 minutes
		// after the centre with scaleUnit 480 and width 1080 gives 540 + 240 = 780. Results can
		// fall outside 0..mWidth.
		long middleMilis = mCalendar.getTimeInMillis(); // 中间的时间
		long offsetTimeMs = middleMilis - calendar.getTimeInMillis();
		float offsetPixs;
		if (offsetTimeMs >= 0) {
			offsetPixs = (float) (-1 * offsetTimeMs / 3600.0 / 1000.0 * scaleUnit + mWidth / 2);
		} else {
			offsetPixs = (float) (-1 * offsetTimeMs / 3600.0 / 1000.0 * scaleUnit + mWidth / 2);
		}

		return offsetPixs;
	}

	/**
	 * 重新设置时间数据
	 * 
	 * @param data
	 */
	public void setTimeData(List<TVideoFile> data) {
		// Stores the given list itself, so later changes the caller makes to it show up in
		// drawing.
		this.data = data;
	}

	/**
	 * 前面滑动而产生的绘制
	 * 
	 * @param canvas
	 */
	private void drawTimeText(Canvas canvas) {

		// Writes the derived centre time into mCalendar, which the next frame's shading and
		// onValueChangeEnd read. The date part is changed only by the day steps in drawScaleLine.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		timeStr = date2timeStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(timeStr, textPaint);

		// Time goes just right of centre and the date just left of it, both 80 dp from the top.
		canvas.drawText(timeStr, mWidth / 2f + 15 * mDensity,
				(float) (dip2px(getContext(), 80)) , dateAndTimePaint);
		Log.i(TAG, "drawTimeText(Canvas canvas) ==> timeStr = " + timeStr);
		drawDateText(canvas);
	}

	private void drawDateText(Canvas canvas) {

		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, dateAndTimePaint);

		canvas.drawText(dateStr, mWidth / 2f - textWidth - 35 * mDensity,
				(float) (dip2px(getContext(), 80)) , dateAndTimePaint);

	}

	public int[] countMinAndSecond(float offset) {
		// Splits the hour fraction into whole minutes and leftover seconds, truncating both.
		minute = (int) (offset * 60 * 60 / 60);
		second = (int) (offset * 60 * 60 % 60);

		return new int[] { minute, second };
	}

	int indexWidth = 8;
	int indexTitleWidth = 24;
	int indexTitleHight = 10;
	int shadow = 36;
	int gap = ITEM_MAX_HEIGHT ;

	/**
	 * @param canvas
	 */
	private void drawMiddleLine(Canvas canvas) {
		// Yellow centre line, 8 px wide, spanning the full height.
		canvas.save();

		// 画中间的线
		middlePaint.setStrokeWidth(indexWidth);
		middlePaint.setColor(Color.parseColor("#FFFF00"));
		canvas.drawLine(mWidth / 2f, 0, mWidth / 2f, mHeight,
						middlePaint);

		canvas.restore();
	}

	/**
	 * 十字交叉线
	 * 
	 * @param canvas
	 */
	private void drawCrossLine(Canvas canvas) {
		canvas.save();
		canvas.restore();

	}

	float xPosition = 0;

	public String date2String(Date date) {
		return new StringBuilder().append(date2DateStr(date)).append(" ")
				.append(date2timeStr(date)).toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The stored flag is what onTouchEvent checks.
		this.isEnable = enabled;
		super.setEnabled(enabled);
	}

	private boolean isChangeFromInSide;

	private boolean isByMan;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the event is consumed without moving the ruler.
		if (!isEnable) {
			if (!isEnable) {
				return true;
			}

		}
		final int action = event.getAction();
		final int x = (int) event.getX();
		// The tracker is created on the first event and reused across gestures.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mScroller.forceFinished(true);
			mLastX = x;

			// Marks a user gesture: setCalendar now ignores playback, and notifyValueChange and
			// notifyChangeOver act only while isByMan is set.
			isChangeFromInSide = true;
			isByMan = true;
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Dragging left (x falling) grows mMove, which moves the centre to a later time.
			mMove += (mLastX - x);
			changeMoveAndValue();
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			countMoveEnd();
			notifyChangeOver();
			return false;
		}
		case MotionEvent.ACTION_UP: {
			countMoveEnd();
			// countMoveEnd runs first so mLastX is 0, matching the x at which the fling starts.
			countVelocityTracker(event);
			Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
			return false;
		}
		default:
			break;
		}
		mLastX = x;
		return true;
	}

	private void changeMoveAndValue() {
		// Whole hours move into mValue, truncated toward zero. For example, mMove 1000 with
		// scaleUnit 480 adds 2 to mValue and leaves 40; mMove -500 subtracts 1 and leaves -20. The
		// view redraws whenever mMove is nonzero.
		float tmpValue = mMove / scaleUnit;
		int tmpInt = (int) tmpValue;
		if (Math.abs(tmpValue) > 0) {
			mValue += tmpInt;
			mMove = mMove - scaleUnit * tmpInt;
			invalidate();
			Log.i(TAG, "postInvalidate " + Math.abs(tmpValue));
		}
	}

	private void countVelocityTracker(MotionEvent event) {
		// Velocity in pixels per second, capped at 1500 either way; the fling starts from x 0 with
		// unbounded limits.
		mVelocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = mVelocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > mMinVelocity) {
			mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		} else {
			Log.i("notifyChangeOver", "2");
			notifyChangeOver();
		}
	}

	private void countMoveEnd() {
		mLastX = 0;
		notifyValueChange();
		invalidate();
	}

	private void notifyValueChange() {
		if (isByMan && mListener != null) {
			// Only the hour value is reported here.
			mListener.onValueChange(mValue);
		}
	}

	private void notifyChangeOver() {
		if (isByMan) {
			if (mListener != null) {
				// Reports the centre calendar and the recording under it, then clears the gesture
				// flags and stops polling.
				mListener.onValueChangeEnd(mCalendar, currentFile);
			}
			isChangeFromInSide = false;
			isByMan = false;

			// 停止刷新播放进度
			mHandler.removeMessages(FRESH_NOW_PLAY);
		}
	}

	/**
	 * send to {@link #notifyValueChange()}
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each fling step applies the Scroller's x change to mMove as a drag would;
		// changeMoveAndValue's invalidate leads to the next computeScroll. At the final x the
		// gesture ends.
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() == mScroller.getFinalX()) {// over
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

	public String int2Str(int time) {


		// Wraps as drawScaleLine does; -1 gives 23:00 and 7 gives 07:00.
		if (time > 0) {
			time = time % 24;
		} else if (time < 0) {
			time = time % 24 + 24;
		}

		String str = String.valueOf(time);
		if (str.length() == 1) {
			str = "0" + str + ":00";
		} else if (str.length() == 2) {
			str = str + ":00";
		} else {
			str = "";
		}
		return str;
	}

	public String intMinuteStr(int time) {

		if (time > 0) {
			time = time % 24;
		} else if (time < 0) {
			time = time % 24 + 24;
		}

		String str = "";
		String str2 = String.valueOf(time);
		if (str2.length() == 1) {
			str = "0" + str2;
		} else if (str2.length() == 2) {
			str = str2;
		}

		// For hours 0-23 this minute part is 0, so the result reads HH:00:00; it is only used to
		// measure label width.
		int scaleTime = (time % 3600) / 60;

		if (scaleTime < 10) {
			str = str + ":0" + scaleTime + ":00";
		} else {
			str = str + ":" + scaleTime + ":00";
		}

		return str;
	}

	private String minuteLabel(int hourValue, int minutes) {
		// The double modulo keeps total within 0..1439 even for negative minutes.
		int total = ((hourValue * 60 + minutes) % 1440 + 1440) % 1440;
		return String.format("%02d:%02d:00", total / 60, total % 60);
	}

	public String date2DateStr(Date date) {
		// A new formatter on each call, using the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public String date2timeStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Pending seek state: the target timestamp and progress, and the position and progress before
	 * the seek. While the target is nonzero, setProgress does not move the ruler.
	 */
	private long mSeedToPostion = 0;
	private int mSeedToProgress = 0;

	private long mSeedBeforPosition = 0;
	private int mSeedBeforeProgress = 0;
	private long mDuration = 0;
	
	
	/**
	 * One tick of the polling loop; it removes queued ticks first, then schedules exactly one more
	 * at the end.
	 */
	private void setProgress() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
		// 实时的播放时间
		long nowPlayTime = mVideoView.getPlayingTimestamp();
		if (mDuration == 0) {
			mDuration = mVideoView.getDuration();
		}
		if (mDuration != 0) {
			// For example, 30,000 ms played of 120,000 gives 250.
			int progress =(int) ((nowPlayTime * SEEK_BAR_MAX_PROGRES) / mDuration);

			if (mSeedToPostion != 0) {
				// Backward seek: cleared once playback has fallen below the position before the
				// seek and is within 3000 ms of the target.
				if (mSeedBeforeProgress > mSeedToProgress) {
					if (mSeedBeforPosition > nowPlayTime) {
						if ((nowPlayTime +TIMESTAMP_DEVIATAION) >= mSeedToPostion) {
							Log.i(TAG, generateTime(nowPlayTime));
							mSeedToPostion = 0;
						}
					}
				} else if (mSeedBeforeProgress < mSeedToProgress) {
					// Forward seek: cleared once playback is within 3000 ms of the target.
					if ((nowPlayTime + TIMESTAMP_DEVIATAION) > mSeedToPostion) {
						mSeedToPostion = 0;
					}
				}

			} else {
				/**
				 * 设置时间到View上
				 */
				Log.i(TAG, "generateTime 1.5SDK "
						+ generateTime(nowPlayTime));

				// 获取到播放进度时间戳
				setCalendar(generateCalendar(nowPlayTime), false);
			}
		} else {
			// With zero duration, every tick follows the playback timestamp.
			Log.i(TAG, "generateTime 1.0SDK" + generateTime(nowPlayTime));
			
			setCalendar(generateCalendar(nowPlayTime), false);
		}
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
	}

	private String generateTime(long timestampMs) {
		// For example, 3,725,000 ms gives 01:02:05, and 125,000 ms gives 02:05.
		int totalSeconds = (int) (timestampMs / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	private Calendar generateCalendar(long nowPlayTime) {
		Calendar calendar1 = Calendar.getInstance();
		// Absolute time is RootCalendar plus the playback offset in milliseconds.
		calendar1.setTimeInMillis(RootCalendar.getTimeInMillis() + nowPlayTime);
		return calendar1;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FRESH_NOW_PLAY:
				// Without a video view the handler returns without rescheduling, so the loop ends.
				// isNewVer records whether a duration was reported.
				if (null != mVideoView) {
					if (0 == mVideoView.getDuration()) {
						isNewVer = false;
					} else {
						isNewVer = true;
					}
					setProgress();
					break;
				}
				return;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void stop() {
		mHandler.removeMessages(FRESH_NOW_PLAY);
	}

	private boolean getIsNewVer() {
		return isNewVer;
	}

	/**
	 * Inner class that pairs converted start and end calendars with their source RecordFile.
	 */
	public class TVideoFile {
		public RecordFile mFile = null;
		public Calendar startTime;
		public Calendar endTime;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; 80 dp at density 3 gives 240.
		return (int) (dpValue * scale + 0.5f);
	}

	public int getmLineDivider() {
		return mLineDivider;
	}

	public void setmLineDivider(int mLineDivider) {
		// Rescales mMove before storing the new divider so the centre keeps the same fraction of
		// the hour; mMove 120 at divider 240 becomes 480 at divider 960.
		mMove = mMove * mLineDivider / this.mLineDivider;
		this.mLineDivider = mLineDivider;
	}

}
