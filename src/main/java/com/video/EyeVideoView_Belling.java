/*
 * Draws device video frames onto a SurfaceView while keeping their aspect ratio. surfaceChanged
 * stores the surface size in mRectMonitor and computes mRectCanvas, the destination box inside it.
 * receiveFrameData_Belling swaps in each new bitmap, recomputes mRectCanvas when the frame size
 * changes, and blits the bitmap through the holder. Frames are dropped until surfaceChanged has
 * seen a positive size. One IO-control message type also fills static playback begin, end and
 * duration fields.
 */
package com.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.frame.EyeFrameData;
import com.util.GLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class EyeVideoView_Belling extends SurfaceView implements IRegisterIOTCListener, SurfaceHolder.Callback
{
    //==========存放当前显示的最后一帧

    private Bitmap mLastFrame = null;
    //======用于绘制图像的SurfaceHolder
    private SurfaceHolder mSurHolder = null;
    //======同步锁
    private Lock                   mLastFrameLock = new ReentrantLock();
    //==========视频显示区域大小，用于屏幕旋转或分辨率改变
    private     Rect mRectCanvas   = new Rect();
    /**
     * mRectMonitor always spans the whole surface, and mRectCanvas is the part of it the bitmap is
     * scaled into.
     */
    private     Rect mRectMonitor  = new Rect();
    /**
     * Size of the last frame, which stays zero until the first frame arrives; while it is zero,
     * surfaceChanged falls back to a 4:3 box.
     */
    private     int mCurVideoWidth;
    private     int mCurVideoHeight;
    /**
     * 视频目前所要显示的四个角坐标
     */
    private     int vLeft, vTop, vRight, vBottom;
    //==========中点坐标, 绘图使用到，以及用来缩放定位窗口
    private PointF mMidPoint         = new PointF();
    private PointF mMidPointForCanvas= new PointF();
    //==========显示图像时是否填充屏幕，false:1:1比例显示（有黑边），true:全屏幕显示
    private     boolean mbFitXY = false;
    /**
     * 当前缩放比例
     */
    private float mCurrentScale = 1.0f;
    private Paint mPaint              = new Paint();
    //==========当前帧是否已经绘制到画布
    private     boolean             mLock;
    //==========标识是否能够在SurfaceChanged里绘制图像
    private     boolean             mIsReady;
    private     String              TAG             = "EyeVideoView_Belling";

    /**
     * Registering the view as its own holder callback is what makes surfaceChanged run and set
     * mIsReady.
     */
    public EyeVideoView_Belling(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurHolder = getHolder();
        mSurHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (this) {
            // Once set, mIsReady is never cleared in this class, so a zero-size change later does
            // not stop drawing.
            if (width > 0 && height > 0) {
                mIsReady = true;
            }

            /* 更新显示窗口大小 */
            mRectMonitor.set(0, 0, width, height);
            mRectCanvas.set(0, 0, width, height);

            // No frame yet: fit a centred 4:3 box. For a 1080x1920 surface, 3240 < 7680 gives
            // bottom 810 and an offset of 555, so the box is (0,555,1080,1365). For 1920x1080 it
            // gives right 1440 and an offset of 240, so the box is (240,0,1680,1080).
            if (mCurVideoWidth == 0 || mCurVideoHeight == 0) {
                if (width * 3 < height * 4) {
                    mRectCanvas.bottom = width * 3 / 4;
                    mRectCanvas.offset(0, (height - mRectCanvas.bottom) / 2);
                } else {
                    mRectCanvas.right = height * 4 / 3;
                    mRectCanvas.offset((width - mRectCanvas.right) / 2, 0);
                }
            } else if (!mbFitXY) {

                mRectCanvas.set(0, 0, mRectMonitor.right, mRectMonitor.bottom);

                if (!mbFitXY) {
                    Configuration cfg = getResources().getConfiguration();
                    // Landscape first fills the height and derives the width. A 640x480 frame on a
                    // 1920x1080 surface gives right 1440 and an offset of 240.
                    if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        double ratio = (double) mCurVideoWidth / (double) mCurVideoHeight;

                        mRectCanvas.right = (int) (mRectMonitor.bottom * ratio);
                        mRectCanvas.offset((mRectMonitor.right - mRectCanvas.right) / 2, 0);

                        // The box was too wide, so fill the width instead. A 16:9 frame on
                        // 1200x1080 first gives right 1920; it is clamped to 0..1200 with bottom
                        // 675, then shifted down by 202.
                        if (mRectCanvas.right > mRectMonitor.right) {
                            mRectCanvas.left = 0;
                            mRectCanvas.right = mRectMonitor.right;

                            ratio = (double) mCurVideoHeight / (double) mCurVideoWidth;
                            mRectCanvas.bottom = (int) (mRectMonitor.right * ratio);
                            mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
                        }

                    } else {
                        // Portrait fills the width. A 1280x720 frame on 1080x1920 gives bottom 607
                        // and is centred at (0,656,1080,1263). A frame taller than the surface
                        // stays at the top and runs off the bottom.
                        double ratio = (double) mCurVideoHeight / (double) mCurVideoWidth;
                        mRectCanvas.bottom = (int) (mRectMonitor.right * ratio);

                        mRectCanvas.right = mRectMonitor.right;

                        if (mRectMonitor.bottom > mRectCanvas.bottom)
                            mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
                    }
                }
            }
            // The corner copies, scale and midpoints are reset every time the box is recomputed.
            vLeft   = mRectCanvas.left;
            vTop    = mRectCanvas.top;
            vRight  = mRectCanvas.right;
            vBottom = mRectCanvas.bottom;
            mCurrentScale = 1.0f;
            parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
            parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void receiveSessionInfo_Belling(EyeDevice obj, int resultCode) {

    }

    @Override
    public void receiveFrameData_Belling(EyeDevice obj, int timestamp, EyeFrameData frameInfo, Bitmap bmp) {

        if (mIsReady == false)
            return;

        Canvas videoCanvas = null;

        if (bmp != null) {
            // The previously delivered bitmap is recycled here, so a caller must not touch a
            // bitmap after passing a newer one.
            if (mLastFrame != null) {
                mLastFrame.recycle();
            }
            mLastFrame = bmp;
            // mLock false marks the new frame as not yet drawn, and it becomes true only after a
            // successful draw.
            mLock = false;

            final int nCurVideoWidth = mLastFrame.getWidth();
            final int nCurVideoHeight = mLastFrame.getHeight();

            if (nCurVideoWidth > 0 && nCurVideoHeight > 0) {
                // Same fitting as surfaceChanged, minus the 4:3 fallback, against the surface size
                // last stored in mRectMonitor; it runs only when the frame dimensions change.
                if (nCurVideoWidth != mCurVideoWidth || nCurVideoHeight != mCurVideoHeight) {
                    mCurVideoWidth = nCurVideoWidth;
                    mCurVideoHeight = nCurVideoHeight;

                    mRectCanvas.set(0, 0, mRectMonitor.right, mRectMonitor.bottom);

                    if (!mbFitXY) {
                        Configuration cfg = getResources().getConfiguration();
                        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            double ratio = (double) mCurVideoWidth / (double) mCurVideoHeight;

                            mRectCanvas.right = (int) (mRectMonitor.bottom * ratio);
                            mRectCanvas.offset((mRectMonitor.right - mRectCanvas.right) / 2, 0);

                            if (mRectCanvas.right > mRectMonitor.right) {
                                mRectCanvas.left = 0;
                                mRectCanvas.right = mRectMonitor.right;

                                ratio = (double) mCurVideoHeight / (double) mCurVideoWidth;
                                mRectCanvas.bottom = (int) (mRectMonitor.right * ratio);
                                mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
                            }

                        } else {
                            double ratio = (double) mCurVideoHeight / (double) mCurVideoWidth;
                            mRectCanvas.bottom = (int) (mRectMonitor.right * ratio);

                            mRectCanvas.right = mRectMonitor.right;

                            if (mRectMonitor.bottom > mRectCanvas.bottom)
                                mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
                        }
                    }
                    vLeft   = mRectCanvas.left;
                    vTop    = mRectCanvas.top;
                    vRight  = mRectCanvas.right;
                    vBottom = mRectCanvas.bottom;
                    mCurrentScale = 1.0f;
                    parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
                    parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);

                }
            }

            if (mLastFrame != null && !mLastFrame.isRecycled() && !mLock) {
                try {
                    // lockCanvas returns null when the surface is not valid, in which case nothing
                    // is drawn and mLock stays false.
                    videoCanvas = mSurHolder.lockCanvas(null);
                    if (videoCanvas != null) {
                        videoCanvas.drawBitmap(mLastFrame, null, mRectCanvas, mPaint);
                        mLock = true;
                    }
                } catch (Exception e) {
                    // Even on this early return, the finally block still posts any canvas that was
                    // locked, so the surface is not left locked.
                    return;
                } finally {
                    if (videoCanvas != null) {
                        mSurHolder.unlockCanvasAndPost(videoCanvas);
                    }
                }
            }
        }
    }

    /**
     * Centre of the box, for example (0,555,1080,1365) gives (540,960).
     */
    private void parseMidPoint(PointF midPoint, float left, float top, float right, float bottom) {
        float x = (left + right) / 2;
        float y = (top + bottom) / 2;
        midPoint.set(x, y);
    }

    @Override
    public void receiveIOCtrlData_Belling(EyeDevice obj, short dwMsgType, short wErrorNo, byte[] data) {
        // Only message type 1284 with no error is handled; its payload is JSON carrying BeginTime
        // and EndTime.
        if (dwMsgType == 1284 && wErrorNo == 0) {

            //===== 录像回放
            String msgStr = new String(data, 0, data.length);

            if (msgStr != null && !msgStr.equals("")) {
                try {
                    // If EndTime is missing, timeStampBegin has already been overwritten while the
                    // end time and duration keep their old values.
                    JSONObject msg = new JSONObject(msgStr);
                    timeStampBegin = msg.getLong("BeginTime");
                    timeStampBeginEnd = msg.getLong("EndTime");
                    duration = timeStampBeginEnd - timeStampBegin;

                    GLog.I(TAG, "receiveIOCtrlData_Belling() ---> 录像回放 当前文件的   开始时间戳：" + timeStampBegin + "  结束时间戳：" + timeStampBeginEnd + "  总时长：" + duration);


                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }


    }

    //-----------------------------------

    @Override
    public void receiveSessionInfo(BaseDevice obj, int resultCode) {

    }

    /**
     * This listener callback and the other non-Belling ones do nothing in this view.
     */
    @Override
    public void receiveIOCtrlData(BaseDevice obj, short dwMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameData(BaseDevice device, EyeFrameData frameData, Bitmap bmp) {

    }

    /**
     * 视频时间戳，开始时间
     */
    public static long timeStampBegin      = 0L;
    /**
     * These static fields are shared by every instance and overwritten by each matching message;
     * duration is EndTime minus BeginTime, for example 1000 and 4600 give 3600.
     */
    public static long timeStampBeginEnd   = 0L;
    /**
     * 视频时间戳总时长
     */
    public static long duration            = 0;
}
