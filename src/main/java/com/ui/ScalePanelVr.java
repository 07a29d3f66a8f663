/*
 * Draws a horizontally scrolling timeline whose yellow center line marks one moment, with recorded
 * segments painted as blue bars beneath the ruler ticks. The center moment is held as a whole hour
 * (mValue) plus a pixel offset (mMove). Each draw turns these into hour, minute and second, writes
 * them into mCalendar, and draws the date and time text, the segments and the ticks.
 * setEyeDeviceRecordList turns the record list into TVideoFile blocks. setStart starts a 500 ms
 * handler loop that moves the timeline to RootCalendar plus the player's timestamp. A touch blocks
 * those updates until the drag or fling ends, then reports mCalendar and the file under the center
 * to the listener and stops the loop.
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

public class ScalePanelVr extends View {
    private static final int ITEM_MAX_HEIGHT = 10;
    private static final int TEXT_SIZE = 12;
    /**
     * Hour whose tick is drawn at width / 2 - mMove; each draw wraps it into 0..23, and the
     * constructor replaces the initial 12 with the current hour.
     */
    private int mValue = 12;
    /**
     * Pixels per hour before density scaling (scaleUnit = mLineDivider * mDensity); exactly 240
     * selects the hour ruler, any other value the minute ruler.
     */
    private int mLineDivider = 60 * 60 * 4;
    private boolean isEnable = true;
    private OnValueChangeListener mListener;

    /**
     * Pixels the center lies past mValue's tick; positive means later. changeMoveAndValue keeps
     * its magnitude under one scaleUnit, and it goes negative when a drag moves the center before
     * that tick.
     */
    private float mMove;
    private float mWidth;
    private float mHeight;
    /**
     * Last finger x during a drag, or last Scroller x during a fling; reset to 0 on release
     * because every fling starts at x = 0.
     */
    private float mLastX;

    private Scroller mScroller;

    private int mMinVelocity;
    private float mDensity;

    private Paint linePaint;
    float lineTop, lineBottom;
    float top_lineTop, top_lineBottom;

    /**
     * Pixels per hour, recomputed at the start of every draw and read by the touch and fling code
     * between draws.
     */
    private float scaleUnit;

    private TextPaint textPaint;

    private VelocityTracker mVelocityTracker;//滑动速度追踪器
    float xPosition;
    float width;
    float textWidth = 0f;
    private boolean isNeedDrawableLeft;
    private boolean isNeedDrawableRight;
    private TextPaint dateAndTimePaint;
    /**
     * True from touch down until notifyChangeOver; while set, setCalendar ignores playback updates
     * so they cannot fight the user's drag.
     */
    private boolean isChangeFromInSide;
    /**
     * Gates both listener callbacks so they only fire for touch-driven changes.
     */
    private boolean isByMan;

    /**
     * Parts of the center time; drawScaleLine derives them from mValue and mMove, and drawTimeText
     * copies them into mCalendar.
     */
    private int hour;
    private int minute;
    private int second;

    private Calendar mCalendar;
    /**
     * Fraction of the current hour that has passed at the center, in 0..1.
     */
    private float offsetPercent;

    String dateStr;
    String timeStr;

    /**
     * Record whose block spans the center line, found while drawing blocks and passed to
     * onValueChangeEnd.
     */
    private RecordFile currentFile = null;
    private Paint bgColorPaint;//背景画笔
    /**
     * Blocks drawn behind the ruler; drawBgColor stops at the first block that starts past the
     * right edge, so blocks are expected in start-time order.
     */
    private List<TVideoFile> data = new ArrayList<TVideoFile>();
    /**
     * One recorded segment with its start, end and source record; addTimeBloack builds one per
     * RecordFile.
     */
    public class TVideoFile{
        public Calendar startTime;//开始时间
        public Calendar endTime;//结束时间
        public com.gooclinet.adapter.RecordFile mFile = null;
    }


    int gap = 12;
    int indexWidth = 8;
    int indexTitleWidth = 24;
    int indexTitleHight = 10;
    int shadow = 36;
    private Paint middlePaint;

    private Calendar RootCalendar;

    private static final int FRESH_NOW_PLAY = 0;
    private EyeVideoViewDevVideoSet mVideoView;
    private boolean isNewVer = false;
    /**
     * Copy of the caller's record list, sorted with TimeComparator before blocks are built from
     * it.
     */
    private List<RecordFile> mRecordFile = Collections.synchronizedList(new ArrayList<RecordFile>());
    /**
     * Pending seek target in ms; while non-zero, setProgress leaves the timeline where it is.
     */
    private long mSeedToPostion = 0;
    private int mSeedToProgress = 0;
    private long mSeedBeforPosition = 0;
    private int mSeedBeforeProgress = 0;
    private long mDuration = 0;
    /**
     * Reused on every draw to hold the times at the left and right view edges.
     */
    private Calendar leftCalendar;
    private Calendar rightCalendar;

    private static final String TAG = ScalePanelVr.class.getSimpleName();

    /**
     * Tolerance in ms when deciding that playback has reached a seek target.
     */
    private static final int TIMESTAMP_DEVIATAION = 3000;

    private final int END_TIMESTAMP_DEVIATION = 500;

    /**
     * Playback progress is scaled to 0..SEEK_BAR_MAX_PROGRES.
     */
    private static final int SEEK_BAR_MAX_PROGRES = 1000;

    /**
     * Must be set before polling starts, because generateCalendar adds the player timestamp to it.
     */
    public void setRootCalendar(Calendar rootCalendar) {
        this.RootCalendar = rootCalendar;
    }

    private static final int WAIT_RIGHT_TIME = 1;
    private static final int ITEM_HALF_DIVIDER = 60 * 60 * 4;
    private RecordFile mFile;

    /**
     * Set once the date has been advanced on crossing into hour 0, so repeated draws at hour 0 do
     * not add more days; cleared when the hour leaves 0.
     */
    private boolean isChange = false;

    public boolean isEnd;

    /**
     * The only constructor takes attributes, so the view is built with an AttributeSet, as when
     * inflated from layout XML.
     */
    public ScalePanelVr(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#FFFFFF"));

        bgColorPaint = new Paint();
        bgColorPaint.setStrokeWidth(2);
        bgColorPaint.setColor(Color.parseColor("#55A6FF"));//颜色

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        textPaint.setColor(Color.parseColor("#FFFFFF"));

        dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dateAndTimePaint.setTextSize(16 * mDensity);
        dateAndTimePaint.setColor(Color.parseColor("#FFFFFF"));

        middlePaint = new Paint();//中间的线

        mCalendar = Calendar.getInstance();
        // Starts the timeline at the current moment: mValue gets the current hour and mMove the
        // pixel offset of the current minute and second.
        initDateAndTime(mCalendar);
        leftCalendar = Calendar.getInstance();
        rightCalendar = Calendar.getInstance();
    }

    /**
     * Replaces both the record copy and the drawn blocks; it does not call invalidate, so the new
     * blocks show at the next draw.
     */
    public void setEyeDeviceRecordList(EyeVideoViewDevVideoSet videoView, List<RecordFile> recordlist) {
        this.mVideoView = videoView;
        mRecordFile.clear();
        // data must be cleared here because initData only appends.
        data.clear();//清除
        for (RecordFile file : recordlist) {
            mRecordFile.add(file);
        }
        if (mRecordFile.size() > 0) {
            TimeComparator mComparator = new TimeComparator();
            Collections.sort(mRecordFile, mComparator);
        }
        // Blocks are built from the sorted copy, so data follows the same order.
        initData();
    }

    private void initOffSet() {
        // Converts minutes and seconds into the pixel offset within the hour. Example: 30:00 with
        // 28800 px/h gives 1800 * 28800 / 3600 = 14400 px. Pixels per hour are computed the same
        // way drawScaleLine computes scaleUnit, so this also holds before the first draw.
        mMove = (minute * 60 + second) * (mLineDivider * mDensity) / 3600f;
    }

    /**
     * Adopts the given Calendar object itself as mCalendar, so later draws change that object's
     * fields.
     */
    private void initDateAndTime(Calendar calender) {
        this.mCalendar = calender;
        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);
        second = mCalendar.get(Calendar.SECOND);
        // The hour becomes the labelled tick and the minutes and seconds become mMove, so the
        // center shows exactly this time.
        mValue = hour;
        Log.i(TAG, "initDateAndTime ==> hour = " + hour + " minute = " + minute + " second = " + second);
        initOffSet();
    }

    /**
     * Used by the playback loop; the flag argument is not read.
     */
    public void setCalendar(Calendar calender, boolean flag) {
        if (!isChangeFromInSide) {
            initDateAndTime(calender);
            initOffSet();
            invalidate();
        }
    }

    /**
     * First poll fires after 500 ms; setProgress then reschedules itself until stop or a user
     * drag.
     */
    public void setStart() {// 发送 handler
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Returns the whole hour at the center, not a fractional time.
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached because the draw and position code reads these sizes in every frame.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ruler is drawn first so the yellow center line ends up on top of it.
        drawScaleLine(canvas);//画刻度线
        drawMiddleLine(canvas);//画中间线
    }

    /**
     * 绘制标尺
     *
     * @param canvas
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        // Both flags are reset each draw; the ruler loops clear them when their side reaches the
        // padding edge, which ends the loop.
        isNeedDrawableLeft = true;
        isNeedDrawableRight = true;
        width = mWidth;
        // Bottom ticks grow upward from the bottom padding and top ticks downward from the top
        // padding, each ITEM_MAX_HEIGHT dp tall at their shortest.
        lineBottom = mHeight - getPaddingBottom();
        lineTop = lineBottom - mDensity * ITEM_MAX_HEIGHT;
        top_lineTop = getPaddingTop();
        top_lineBottom = top_lineTop + mDensity * ITEM_MAX_HEIGHT;

        // Example: divider 14400 at density 1 gives 14400 px per hour; divider 240 gives 240 px.
        scaleUnit = mLineDivider * mDensity;
        Log.i(TAG, "drawScaleLine(Canvas canvas) ==> scaleUnit = " + scaleUnit);

        // Blocks are placed against mCalendar as it stands before drawTimeText updates it for this
        // frame, and are drawn under the ticks.
        if (data != null && data.size() > 0) {
            calulateDrawPosition(canvas);
        }

        // Wraps mValue into 0..23; for example -1 becomes -1 % 24 + 24 = 23, and 25 becomes 1.
        if (mValue > 0) {
            mValue %= 24;
        } else if (mValue < 0) {
            mValue = mValue % 24 + 24;
        }

        Log.i(TAG, "drawScaleLine == > mValue = " + mValue + " lineBottom =" + lineBottom);
        // A negative mMove puts mValue's tick right of center, so the center is inside the
        // previous hour.
        if (mMove < 0) {
            // Moving back across midnight steps the date back one day; lenient Calendar rolls day
            // 0 into the previous month. The hour != 23 check stops a repeat, because hour is 23
            // after the first such draw.
            if (mValue == 0 && hour != 23) {//当拖动到当天的最开始的时候
                mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            }
            hour = mValue - 1;
            if (hour == -1) {
                hour = 23;
            }
            // Example: mMove = -0.25 * scaleUnit gives offsetPercent 0.75, which is 45 minutes
            // into hour mValue - 1.
            offsetPercent = 1 + mMove / scaleUnit;
        } else if (mMove >= 0) {
            // Example: mMove = 0.5 * scaleUnit gives 0.5, which is 30 minutes past mValue.
            offsetPercent = mMove / scaleUnit;
            boolean fromLastHour = hour == 23;
            hour = mValue;
            // Moving forward from 23 into 0 advances the date once; isChange blocks a second
            // advance.
            if (hour == 0 && fromLastHour && !isChange) {//当当天的最终时间小于小时的时候
                mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                isChange = true;
            }
        }

        if (hour != 0) {
            isChange = false;
        }

        // Sets minute and second from the fraction before drawTimeText writes them into mCalendar.
        countMinAndSecond(offsetPercent);
        drawTimeText(canvas);
        Log.i(TAG, "drawScaleLine ==> mLineDivider = " + mLineDivider);
        // Only a divider of exactly 240 uses the hour ruler; every other value, including the
        // default, uses the minute ruler.
        if (mLineDivider == 240) {
            drawHoursRuler(canvas);
        } else {
            drawMinutesRuler(canvas);
        }
        canvas.restore();
    }

    /**
     * Each step is 1/30 hour (2 minutes); every 5th step gets a medium tick and every 30th step a
     * long tick with an hour label. At 240 px per hour a step is 8 px.
     */
    private void drawHoursRuler(Canvas canvas) {
        for (int i = 0; ; i++) {
            // Step i to the right of mValue's tick; the same i is drawn to the left further below.
            xPosition = width / 2 - mMove + i * scaleUnit / 30;
            // Right-side ticks stop at the first one past the right padding edge.
            if (isNeedDrawableRight && xPosition + getPaddingRight() < mWidth) {
                // Ticks are drawn in pairs, one from the top edge and one from the bottom, with
                // length set by the step's rank.
                if (i % 30 == 0) {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
                    canvas.drawLine(xPosition, (float) (lineTop * 0.90), xPosition, lineBottom, linePaint);
                } else if (i % 5 == 0) {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 1.5f, linePaint);
                    canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
                } else {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
                    canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
                }

                textWidth = Layout.getDesiredWidth(int2Str(mValue + i), textPaint);//动态获取字符串宽度变量
                // Labels are centered on long ticks, 44 px above the bottom ticks.
                if (i % 30 == 0) {
                    canvas.drawText(int2Str(mValue + i / 30), xPosition - textWidth / 2,
                            lineTop - 44, textPaint);
                }
            } else {
                isNeedDrawableRight = false;
            }

            // i = 0 is skipped on the left because the right pass already drew mValue's own tick.
            if (i > 0) {
                xPosition = width / 2 - mMove - i * scaleUnit / 30;
                if (isNeedDrawableLeft && xPosition > getPaddingLeft()) {
                    if (i % 30 == 0) {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
                        canvas.drawLine(xPosition, (float) (lineTop * 0.90), xPosition, lineBottom, linePaint);
                    } else if (i % 5 == 0) {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 1.5f, linePaint);
                        canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
                    } else {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
                        canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
                    }
                    textWidth = Layout.getDesiredWidth(int2Str(mValue - i), textPaint);//动态获取字符串宽度变量
                    if (i % 30 == 0) {
                        canvas.drawText(int2Str(mValue - i / 30), xPosition - textWidth / 2,
                                lineTop - 44, textPaint);
                    }
                } else {
                    isNeedDrawableLeft = false;
                }
            }
            // Ends once both sides have run off the view.
            if (!isNeedDrawableLeft && !isNeedDrawableRight)
                break;
        }
    }

    /**
     * Each step is 1/1800 hour (2 seconds); medium ticks fall every 10 seconds, and long ticks
     * every minute carry HH:mm:00 labels. At 14400 px per hour a step is 8 px.
     */
    private void drawMinutesRuler(Canvas canvas) {
        for (int i = 0; ; i++) {
            // Same layout as the hour ruler, with steps 60 times finer.
            xPosition = width / 2 - mMove + i * scaleUnit / 1800;
            if (isNeedDrawableRight && xPosition + getPaddingRight() < mWidth) {
                if (i % 30 == 0) {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
                    canvas.drawLine(xPosition, (float) (lineTop * 0.90), xPosition, lineBottom, linePaint);
                } else if (i % 5 == 0) {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 1.5f, linePaint);
                    canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
                } else {
                    canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
                    canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
                }

                // Label for step i is minute mValue * 60 + i / 30 of the day, wrapped by
                // minuteLabel.
                textWidth = Layout.getDesiredWidth(minuteLabel(mValue * 60 + i / 30), textPaint);//动态获取字符串宽度变量
                if (i % 30 == 0) {
                    canvas.drawText(minuteLabel(mValue * 60 + i / 30), xPosition - textWidth / 2,
                            lineTop - 44, textPaint);
                }
            } else {
                isNeedDrawableRight = false;
            }

            if (i > 0) {
                xPosition = width / 2 - mMove - i * scaleUnit / 1800;
                if (isNeedDrawableLeft && xPosition > getPaddingLeft()) {
                    if (i % 30 == 0) {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 2, linePaint);
                        canvas.drawLine(xPosition, (float) (lineTop * 0.90), xPosition, lineBottom, linePaint);
                    } else if (i % 5 == 0) {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom * 1.5f, linePaint);
                        canvas.drawLine(xPosition, (float) (lineTop * 0.95), xPosition, lineBottom, linePaint);
                    } else {
                        canvas.drawLine(xPosition, top_lineTop, xPosition, top_lineBottom, linePaint);
                        canvas.drawLine(xPosition, lineTop, xPosition, lineBottom, linePaint);
                    }
                    textWidth = Layout.getDesiredWidth(minuteLabel(mValue * 60 - i / 30), textPaint);//动态获取字符串宽度变量
                    if (i % 30 == 0) {
                        canvas.drawText(minuteLabel(mValue * 60 - i / 30), xPosition - textWidth / 2,
                                lineTop - 44, textPaint);
                    }
                } else {
                    isNeedDrawableLeft = false;
                }
            }
            if (!isNeedDrawableLeft && !isNeedDrawableRight) {
                break;
            }
        }
    }

    /**
     * 计算背景画线的位置
     */
    private void calulateDrawPosition(Canvas canvas) {
        // Cleared each time so that only a block drawn across the center during this pass becomes
        // the current file.
        currentFile = null;
        //中间位置对应当前时间，中间位是宽度的一半，已知每小时所占的像素宽度scaleUnit，
        //中间到两侧的时间差 : timePace = (宽度的一半 / scaleUnit) * 3600 * 1000 毫秒
        long timePace = (long) ((mWidth / 2 / scaleUnit) * 3600 * 1000);
        // Example: width 1080 and scaleUnit 14400 give timePace = 540 / 14400 * 3600000 = 135000
        // ms, so the view spans 2.25 minutes each side of center.
        long middleTime = mCalendar.getTimeInMillis();
        leftCalendar.setTimeInMillis(middleTime - timePace);
        rightCalendar.setTimeInMillis(middleTime + timePace);

        // Scans for blocks that start inside the view or began before the left edge and are still
        // running there. drawBgColor then draws from that index onward, so later blocks can be
        // painted more than once.
        for (int i = 0; i < data.size(); i++) {
            TVideoFile block = data.get(i);
            Calendar startTime = block.startTime;
            Calendar endTime = block.endTime;
            if (leftCalendar.before(startTime) && rightCalendar.after(startTime)) {
                Log.i(TAG, "111111 ");
                drawBgColor(canvas, startTime, endTime, i);
            } else if (leftCalendar.after(startTime) && leftCalendar.before(endTime)) {
                Log.i(TAG, "22222 ");
                drawBgColor(canvas, leftCalendar, endTime, i);
            }
        }
    }

    /**
     * 将fileList 按照日期，转换成具体的对象。
     */
    public void initData() {
        // Appends without clearing, so calling it twice duplicates every block.
        for (int i = 0; i < mRecordFile.size(); i++) {
            addTimeBloack(mRecordFile.get(i));
        }
    }

    /**
     * 添加时间块.每个record文件，与一个TVideoFile对象对应。
     * 生成对象，放入data列表中。
     *
     * @param record
     */
    private void addTimeBloack(RecordFile record) {
        TVideoFile block = new TVideoFile();
        // Date fields are set one by one on a Calendar for now; milliseconds keep the value from
        // the getInstance call.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, record.startTime.m_year);
        startTime.set(Calendar.MONTH, record.startTime.m_month);
        startTime.set(Calendar.DAY_OF_MONTH, record.startTime.m_day);
        startTime.set(Calendar.HOUR_OF_DAY, record.startTime.m_hour);
        startTime.set(Calendar.MINUTE, record.startTime.m_minute);
        startTime.set(Calendar.SECOND, record.startTime.m_second);
        block.startTime = startTime;

        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.YEAR, record.endTime.m_year);
        endTime.set(Calendar.MONTH, record.endTime.m_month);
        endTime.set(Calendar.DAY_OF_MONTH, record.endTime.m_day);
        endTime.set(Calendar.HOUR_OF_DAY, record.endTime.m_hour);
        endTime.set(Calendar.MINUTE, record.endTime.m_minute);
        endTime.set(Calendar.SECOND, record.endTime.m_second);

        block.endTime = endTime;
        block.mFile = record;
        data.add(block);
    }

    /**
     * 从position开始，绘制时间块的背景。
     *
     * @param canvas
     * @param startTime
     * @param endTime
     */
    public void drawBgColor(Canvas canvas, Calendar startTime, Calendar endTime, int position) {
        //先计算在屏幕上的位置。
        float startPosition = getPositionByTime(startTime);
        float endPosition = getPositionByTime(endTime);

        //画背景颜色。
        int maxsize = data.size();
        // Screen positions are recomputed from each block's own times, starting at the given
        // index.
        for (int i = position; i < maxsize; i++) {
            TVideoFile block = data.get(i);
            Calendar st = block.startTime;
            startPosition = getPositionByTime(st);

            Calendar et = block.endTime;
            endPosition = getPositionByTime(et);
            // Stops at the first block starting past the right edge; blocks ending before the left
            // edge still get a rectangle, but it is off-screen.
            if (startPosition <= mWidth) {
                drawBgColorRect(startPosition, top_lineTop, endPosition, lineBottom, canvas);
                Log.i(TAG, "drawBgColorRect ==> startPosition = " + startPosition + " lineTop - 26 = " + (lineTop - 26) + " endPosition = " + endPosition + " lineBottom -26 = " + (lineBottom - 26));
                // A block counts as current when it starts left of the center and ends at or right
                // of it.
                if (startPosition < mWidth / 2 && mWidth / 2 <= endPosition) {
                    currentFile = block.mFile;//获取当前存在的文件
                }
            } else {
                break;
            }
        }
    }

    /**
     * 根据当前的时间，获取在试图上对应的位置。
     *
     * @param calendar
     * @return
     */
    public float getPositionByTime(Calendar calendar) {
        // Example: a time 30 minutes before the center at 14400 px per hour is 0.5 * 14400 = 7200
        // px left of center; later times give a negative difference and land right of center.
        long middleTime = mCalendar.getTimeInMillis();
        long difference = middleTime - calendar.getTimeInMillis();
        float position;
        if (difference >= 0) {
            position = (float) (mWidth / 2 - (1.0 * (difference) / 3600 / 1000) * scaleUnit);
        } else {
            position = (float) (mWidth / 2 - (1.0 * (difference) / 3600 / 1000) * scaleUnit);
        }
        return position;
    }

    /**
     * 描画背景色。
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param canvas
     */
    private void drawBgColorRect(float left, float top, float right,
                                 float bottom, Canvas canvas) {
        canvas.drawRect(left, top, right, bottom, bgColorPaint);
    }

    /**
     * 设置数据源
     *
     * @param data
     */
    public void setTimeData(List<TVideoFile> data) {
        // Replaces the block list as given, unsorted and without redrawing; drawBgColor's early
        // stop assumes start-time order.
        this.data = data;
    }

    /**
     * 绘制时间
     *
     * @param canvas
     */
    private void drawTimeText(Canvas canvas) {
        // Writes the derived center time back into mCalendar, so mCalendar is what the listener
        // receives.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, second);
        timeStr = date2timeStr(mCalendar.getTime());
        textWidth = Layout.getDesiredWidth(timeStr, textPaint);// 动态获取字符串宽度变量
        // Time text starts 15 dp right of center, with its baseline 30 dp down.
        canvas.drawText(timeStr, mWidth / 2 + 15 * mDensity, dip2px(getContext(), 30), dateAndTimePaint);
        Log.i(TAG, "drawTimeText(Canvas canvas) ==> timeStr = " + timeStr);

        drawDateText(canvas);
    }

    private void drawDateText(Canvas canvas) {
        dateStr = date2DateStr(mCalendar.getTime());
        textWidth = Layout.getDesiredWidth(dateStr, dateAndTimePaint);// 动态获取字符串宽度变量
        // Date text ends 35 dp left of center, mirroring the time on the right.
        canvas.drawText(dateStr, mWidth / 2 - textWidth - 35 * mDensity, dip2px(getContext(), 30), dateAndTimePaint);
    }

    /**
     * 计算分秒
     *
     * @param offsetPercent
     */
    public int[] countMinAndSecond(float offsetPercent) {
        // Example: 0.75 gives 2700 seconds, so minute 45 and second 0; both fields are stored, not
        // only returned.
        minute = (int) ((3600 * offsetPercent) / 60);
        second = (int) ((3600 * offsetPercent) % 60);
        return new int[]{minute, second};
    }

    /**
     * 画中间的线
     *
     * @param canvas
     */
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        middlePaint.setStrokeWidth(indexWidth);
        middlePaint.setColor(Color.parseColor("#FFFF00"));//黄色

        // Full-height line at the horizontal center, indexWidth px wide.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, middlePaint);
        canvas.restore();
    }

    private void drawCrossLine(Canvas canvas) {
        canvas.save();
        canvas.restore();
    }

    /**
     * date To String
     *
     * @param date
     * @return
     */
    public String date2String(Date date) {
        return new StringBuilder().append(date2DateStr(date)).append(" ").append(date2timeStr(date)).toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        isEnable = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes every event, so touches do not pass to views behind it.
        if (!isEnable) {
            return !isEnable;
        }
        int action = event.getAction();//获取当前的点击事件类型

        int x = (int) event.getX();
        // Created on the first touch and reused for all later gestures.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action)//判断点击事件类型
        {
            case MotionEvent.ACTION_DOWN:          //按下的点击事件
                // Touching stops a running fling so the finger takes over at once.
                mScroller.forceFinished(true);//停掉动画
                mLastX = x;//记录按下的x轴位置
                // From here until notifyChangeOver, playback cannot move the timeline.
                isChangeFromInSide = true;
                isByMan = true;
                Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:          //手指移动事件
                // Dragging left (x shrinking) increases mMove and moves later in time; dragging
                // right moves earlier.
                mMove += mLastX - x;
                changeMoveAndValue();
                Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:            //手指松开事件
                // The listener gets the hour first; a slow release ends the change at once, a fast
                // one starts a fling.
                countMoveEnd();
                countVelocityTracker(event);
                Log.i(TAG, "onTouchEvent ==> MotionEvent.ACTION_UP");
                // Returns false on release, unlike the true returned for down and move.
                return false;
            default:
                break;

        }
        mLastX = x;//保存这次移动的位置
        return true;
    }

    /**
     * 移动中的处理
     */
    private void changeMoveAndValue() {
        // Moves whole hours from mMove into mValue. Example: mMove = 1.3 * scaleUnit gives tValue
        // 1, so mValue rises by 1 and mMove keeps 0.3 * scaleUnit; -0.4 gives tValue 0 and mMove
        // stays negative.
        float fValue = mMove / scaleUnit;
        int tValue = (int) fValue; //移动的整格数
        if (Math.abs(fValue) > 0) {//有移动时才处理
            mValue += tValue;//指定的时刻
            mMove -= tValue * scaleUnit;//剩余象素
            invalidate();
            Log.i(TAG, "postInvalidate " + Math.abs(fValue));
        }
    }

    /**
     * 计算触摸抬起后的滑动速度
     *
     * @param event
     */
    private void countVelocityTracker(MotionEvent event) {
        // Velocity is in pixels per second and capped at 1500 in either direction.
        mVelocityTracker.computeCurrentVelocity(1000, 1500f);
        //速度单位为 像素/秒，最大1500
        float mXV = mVelocityTracker.getXVelocity();
        if (Math.abs(mXV) > mMinVelocity) {
            // The fling starts at x = 0 with open bounds; computeScroll turns its x changes into
            // mMove.
            mScroller.fling(0, 0, (int) mXV, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else {
            Log.i("notifyChangeOver", "2");
            notifyChangeOver();
        }
    }

    /**
     * 触摸抬起后的结束位置处理
     */
    private void countMoveEnd() {
        // Matches the fling's start x of 0, so the first computeScroll delta is correct.
        mLastX = 0;
        notifyValueChange();
        invalidate();
    }

    /**
     * 通知刻度线变化的值
     */
    private void notifyValueChange() {
        if (isByMan && mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    /**
     * Hands the final time and file under the center to the listener, re-enables playback updates
     * and stops the polling loop; setStart must be called to resume it.
     */
    private void notifyChangeOver() {
        if (isByMan) {
            if (mListener != null) {
                mListener.onValueChangeEnd(mCalendar, currentFile);
            }
            isChangeFromInSide = false;
            isByMan = false;
            mHandler.removeMessages(FRESH_NOW_PLAY);//手动改变后需要停掉定时任务
        }
    }

    @Override
    public void computeScroll() {//处理惯性滑动
        super.computeScroll();
        // Further frames come from the invalidate in changeMoveAndValue, which runs whenever mMove
        // is non-zero.
        if (mScroller.computeScrollOffset()) {
            // Reaching the final x ends the fling exactly as a slow release would.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                countMoveEnd();
                Log.i("notifyChangeOver", "1");
                notifyChangeOver();
            } else {
                int x = mScroller.getCurrX();
                // Same sign rule as a drag: a fling to the right lowers mMove and moves earlier in
                // time.
                mMove += mLastX - x;
                changeMoveAndValue();
                mLastX = x;
            }
        }
    }

    /**
     * 整型转换
     *
     * @param i
     * @return
     */
    public String int2Str(int i) {
        // Wraps to 0..23 and formats as HH:00; for example -1 gives 23:00 and 25 gives 01:00.
        if (i > 0) {
            i %= 24;
        } else if (i < 0) {
            i = i % 24 + 24;
        }
        String value = String.valueOf(i);
        if (value.length() == 1) {
            return "0" + value + ":00";
        } else if (value.length() == 2) {
            return value + ":00";
        } else {
            return "";
        }
    }

    public String intMinuteStr(int i) {
        String result = "";
        // The hour is wrapped to 0..23 first, so i % 3600 / 60 below is 0 and the result reads
        // HH:00:00; for example 5 gives 05:00:00.
        if (i > 0) {
            i %= 24;
        } else if (i < 0) {
            i = i % 24 + 24;
        }
        String tmp = "";
        String value = String.valueOf(i);
        if (value.length() == 1) {
            tmp = "0" + value;
            result = tmp;
        } else if (value.length() == 2) {
            tmp = value;
            result = tmp;
        }
        String time = "";

        int second = i % 3600 / 60;//获取分钟
        if (second < 10) {
            time = ":0" + second;
        } else {
            time = ":" + second;
        }

        time += ":00";

        time = result + time;// 返回时分秒
        return time;
    }

    private String minuteLabel(int minutes) {
        // Wraps minutes of the day into 0..1439 in both directions; -1 gives 23:59:00 and 1441
        // gives 00:01:00.
        int m = (minutes % 1440 + 1440) % 1440;
        return String.format("%02d:%02d:00", m / 60, m % 60);
    }

    public String date2DateStr(Date value) {
        String result = "";
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        result = formatter.format(value);
        return result;
    }

    /**
     * date to String
     *
     * @param value
     * @return
     */
    public String date2timeStr(Date value) {
        String result = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        result = formatter.format(value);
        return result;
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);

        void onValueChangeEnd(Calendar calendar, RecordFile currentRecord);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_NOW_PLAY:
                    // Does nothing until a video view has been set by setEyeDeviceRecordList.
                    if (mVideoView != null) {
                        long duration = mVideoView.getDuration();
                        if (duration == 0) {
                            isNewVer = false;
                        } else {
                            isNewVer = true;
                        }
                        setProgress();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void setProgress() {
        // Clears any queued poll so that only one stays scheduled after the one added at the end.
        mHandler.removeMessages(FRESH_NOW_PLAY);
        long position = mVideoView.getPlayingTimestamp();
        // 获取视频播放的进度
        if (mDuration == 0) {
            mDuration = mVideoView.getDuration();
        }

        // With a known duration, the seek branch runs; with duration 0, the timestamp is applied
        // directly.
        if (mDuration != 0) {
            // Example: position 30000 with duration 120000 gives progress 250 of 1000.
            int progress = (int) (position * SEEK_BAR_MAX_PROGRES / mDuration);
            // While a seek target is pending, the timeline is not moved; the target is cleared
            // once playback is within TIMESTAMP_DEVIATAION ms of it.
            if (mSeedToPostion != 0) {
                //向前seek
                if (mSeedBeforeProgress > mSeedToProgress) {
                    // A backward seek also requires the position to have dropped below the
                    // pre-seek position, so an old timestamp cannot clear it.
                    if (mSeedBeforPosition > position && position + TIMESTAMP_DEVIATAION >= mSeedToPostion) {
                        Log.i(TAG, generateTime(position));
                        mSeedToPostion = 0;
                    }
                } else if (mSeedBeforeProgress < mSeedToProgress) {
                    //向后seek
                    if (position + TIMESTAMP_DEVIATAION > mSeedToPostion) {
                        mSeedToPostion = 0;
                    }
                }
            } else {
                Log.i(TAG, "generateTime 1.5SDK " + generateTime(position));
                // Moves the timeline to RootCalendar plus the played time, unless the user is
                // dragging.
                setCalendar(generateCalendar(position), false);
            }
        } else {
            Log.i(TAG, "generateTime 1.0SDK" + generateTime(position));
            setCalendar(generateCalendar(position), false);
        }
        // Schedules the next poll 500 ms later.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
    }

    private String generateTime(long time) {
        // Example: 3725000 ms gives 01:02:05; under one hour the hours are left out, so 65000 ms
        // gives 01:05.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    private Calendar generateCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is taken as milliseconds from RootCalendar; a null RootCalendar fails
        // here.
        calendar.setTimeInMillis(RootCalendar.getTimeInMillis() + time);
        return calendar;
    }

    /**
     * Cancels only the pending poll; the timeline stays where it is.
     */
    public void stop() {
        mHandler.removeMessages(FRESH_NOW_PLAY);
    }

    private boolean getIsNewVer() {
        return isNewVer;
    }


    /**
     * Rounds to the nearest pixel; for example 30 dp at density 2.625 gives 78.75 + 0.5, truncated
     * to 79.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getmLineDivider() {
        return mLineDivider;
    }

    public void setmLineDivider(int mLineDivider) {
        // Rescales mMove so the same time stays at the center; for example 7200 px at 14400
        // becomes 7200 * 240 / 14400 = 120 px at 240. Nothing is redrawn here.
        mMove = mMove * mLineDivider / this.mLineDivider;
        this.mLineDivider = mLineDivider;
    }
}
