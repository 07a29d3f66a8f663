/*
 * Shows decoded video frames on a GL surface as a panorama that the user can rotate, zoom and
 * reshape. A player first calls update(w, h) to size a shared byte buffer, then update(no, ydata)
 * to copy each frame into it. A Timer asks the surface to render every 40 ms, and onDrawFrame on
 * the GL thread uploads the buffer to GLPanoProgram and draws it. The two update methods, setScale
 * and onDrawFrame lock on this renderer, so a frame is never copied while it is uploaded. Gesture,
 * scale and expand calls go straight to the program.
 */
package com.talretix.lynkn.panoview;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynkn.showview.Utils;
import com.talretix.lynknpro.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPanoFrameRenderer implements GLSurfaceView.Renderer {

    private String TAG = "GLPanoFrameRenderer";
    private GLPanoProgram prog = null;

    /**
     * -1 means no size yet; update(w, h) only takes positive sizes, so the first valid size always
     * counts as a change.
     */
    private int mVideoWidth = -1;// 我们假定视频宽度&高度大于0
    private int mVideoHeight = -1;
    private PanoVertex panoVertex = new PanoVertex();
    private ISimplePlayer mParentAct;
    private GLPanoFrameSurface mTargetSurface;
    private Context mContext; // main Context
    private int mCameraType = -1;
    private Rect renderRc = new Rect();
    // 是否需要修改水平缩放系数
    private boolean mNeedToScale = false;
    // 当前的水平缩放系数
    private float mScaleFacotr = 0.f;
    // 更新缓存的图片数据
    private boolean mNeedToDraw = false;
    private boolean _is_start_render = false;
    private Timer mimer;
    private TimerTask mTimerTask;

    /**
     * The player is cast to Context and the surface to GLPanoFrameSurface, so other types throw
     * ClassCastException. The program is only built later, in onSurfaceCreated, once a GL context
     * exists.
     */
    public GLPanoFrameRenderer(ISimplePlayer setting, GLSurfaceView surface, int
            mRenderType) {

        mParentAct = setting;
        mContext = (Context) mParentAct;
        mTargetSurface = (GLPanoFrameSurface) surface;
        Log.i(TAG, "GLPanoFrameRenderer :: create targetsurface :: " + mTargetSurface
                .toString());

        mCameraType = mRenderType;
        // 默认 不绘制
        mNeedToDraw = false;
        Log.i(TAG, "GLPanoFrameRenderer ==> mNeedToDraw = " + mNeedToDraw);

        prog = new GLPanoProgram(0, mContext);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program is built only once, with the camera type from the constructor; both branches
        // start the render timer.
        if (!prog.isProgramBuilt()) {
            prog.buildProgram(mCameraType);
            Utils.LOGD("GLPanoFrameRenderer :: onSurfaceCreated :: buildProgram done");
            render(true);
        } else {
            render(true);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        prog.setViewWidthHeight(width, height);
    }

    int picno = 0;
    private ByteBuffer y;
    @Override
    public void onDrawFrame(GL10 gl) {
        // Shares a lock with both update methods, so the buffer is neither replaced nor refilled
        // during upload.
        synchronized (this) {
            // y stays null until update(w, h) gives a valid size, so nothing is drawn before then.
            if (y != null) {
                // The scale set by setScale is applied here on the GL thread and used only once.
                if (mNeedToScale) {
                    Log.i(TAG, "onDrawFrame1");
                    prog.setScale(mScaleFacotr);
                    mNeedToScale = false;
                }
                // mNeedToDraw stays true after drawing, so each timer tick uploads and draws the
                // last frame again until a size change clears it.
                if (mNeedToDraw) {

                    // The copy in update leaves the position at the end of the data, so it is
                    // reset here to read the frame from the start.
                    y.position(0);
                    prog.buildTextures(y, mVideoWidth, mVideoHeight);
                    prog.drawFrame();
                }
            }
        }
    }

    public void update(int w, int h) {
        // The buffer is only reallocated for a positive size that differs from the current one. A
        // repeated size keeps the buffer and its frame.
        if (w > 0 && h > 0 && (w != mVideoWidth || h != mVideoHeight)) {
            synchronized (this) {
                this.mVideoWidth = w;
                this.mVideoHeight = h;
                yarraySize = this.mVideoWidth * this.mVideoHeight;
                System.out.println("yarraySize==============" + yarraySize);
                // Holds twice the pixel count in bytes; for 1920x1080 that is 2,073,600 * 2 =
                // 4,147,200 bytes.
                y = ByteBuffer.allocate(yarraySize * 2);
                // Cleared so the new, empty buffer is not drawn with the new size until a frame
                // has been copied into it.
                mNeedToDraw = false;
            }
            Log.i(TAG, "update ==> mNeedToDraw = " + mNeedToDraw);
        }
        LogUtil.d(TAG, "GLPanoFrameRenderer_update");
        // Called on every update(w, h), even when the size is unchanged or invalid.
        mParentAct.onPlayStart();
        Utils.LOGD("INIT X");

    }

    int yarraySize;
    int uvarraySize;

    /**
     * Frames that come before update(w, h) has allocated the buffer are only logged and dropped.
     */
    public void update(int no, ByteBuffer ydata) {
        synchronized (this) {
            picno = no;
            if (y == null) {
                Log.i(TAG, "update ==> 160");
            } else {
                // clear() resets position and limit, so the full capacity can take the new frame.
                y.clear();
                if (ydata.position() != 0) {
                    ydata.rewind();
                }
                // Copies from ydata's position to its limit; more data than the capacity throws
                // BufferOverflowException. It also leaves ydata's position at its limit.
                y.put(ydata);
                Log.i(TAG, "update ==> no = " + no + " ydata = " + ydata);
                mNeedToDraw = true;
            }

        }
    }

    // rotate the render
    public void moveXY(int xPosition, int yPosition) {
        prog.rotateXY(xPosition, yPosition);
    }

    public void moveEnd() {
        prog.moveEnd();
    }

    public void moveEnd(float xVel, float yVel, boolean isRoundUpPart) {
        prog.moveEnd(xVel, yVel, isRoundUpPart);
    }

    public void scale(float scale) {
        LogUtil.d(TAG, "scale==" + scale);

        prog.scale(scale);
    }

    public void scaleEnd() {
        LogUtil.d(TAG, "glpanoframe_scaleEnd");

        prog.scaleEnd();
    }

    /**
     * Each expand method builds new vertices in panoVertex, sets the matching expand type and
     * hands the three buffers to the program. Unlike updatePointTexcoordIndices, they do not take
     * the renderer lock.
     */
    public void expandToFlat() {
        panoVertex.genExpandFlatVertex();
        FloatBuffer pointBuffer = panoVertex.getRenderPointFloatBuffer();
        FloatBuffer texcoordBuffer = panoVertex.getRenderTexcoordFloatBuffer();
        ShortBuffer indicesBuffer = panoVertex.getRenderIndicesBuffer();
        prog.setPanoExpandType(PanoViewConstants.EXPAND_TO_FLAT);
        prog.updatePointTexcoordIndices(pointBuffer, texcoordBuffer, indicesBuffer);

    }

    public void expandToCylinder() {

        panoVertex.genExpandPanoVertex();
        FloatBuffer pointBuffer = panoVertex.getRenderPointFloatBuffer();
        FloatBuffer texcoordBuffer = panoVertex.getRenderTexcoordFloatBuffer();
        ShortBuffer indicesBuffer = panoVertex.getRenderIndicesBuffer();
        prog.setPanoExpandType(PanoViewConstants.EXPAND_TO_CYLINDER);
        prog.updatePointTexcoordIndices(pointBuffer, texcoordBuffer, indicesBuffer);
    }

    public void contractToCircle() {
        panoVertex.genCircleVertex();
        FloatBuffer pointBuffer = panoVertex.getRenderPointFloatBuffer();
        FloatBuffer texcoordBuffer = panoVertex.getRenderTexcoordFloatBuffer();
        ShortBuffer indicesBuffer = panoVertex.getRenderIndicesBuffer();
        // The circle shape uses EXPAND_NORMAL.
        prog.setPanoExpandType(PanoViewConstants.EXPAND_NORMAL);
        prog.updatePointTexcoordIndices(pointBuffer, texcoordBuffer, indicesBuffer);
    }

    public void setXPosition(float xPosition) {
        prog.setXPosition(xPosition);
    }

    public void setYPostion(float yPosition) {
        prog.setYPosition(yPosition);
    }

    public void setScale(float scaleFactor) {
        // Only stored here; onDrawFrame applies it on the GL thread at its next frame.
        synchronized (this) {
            mScaleFacotr = scaleFactor;
            mNeedToScale = true;
        }
    }

    public int isZoomed() {
        // Returns 1 when the program's scale factor is above 1, otherwise 0.
        int flag = prog._mScaleFactor > 1 ? 1 : 0;
        return flag;
    }

    public void autoCruise(boolean is_start) {
        prog.startAutoCruise(is_start);
    }

    /**
     * pano展开的时候，需要更新顶点数据
     *
     * @param expandType:
     *            展开类型
     */
    public void updatePointTexcoordIndices(int expandType, FloatBuffer points,
                                           FloatBuffer texcoord, ShortBuffer indices) {
        // Locked so the vertex buffers do not change in the middle of onDrawFrame.
        synchronized (this) {
            prog.setPanoExpandType(expandType);
            prog.updatePointTexcoordIndices(points, texcoord, indices);
        }
    }

    public void render(boolean start) {
        LogUtil.d(TAG, "GLPanoFrameRenderer :: render start: " + start);

        if (start) {
            startDrawTimer();
        } else {
            stopDrawTimer();
        }
    }

    public void startDrawTimer() {
        // Guards against a second Timer; calling again while running does nothing.
        if (!_is_start_render) {
            mimer = new Timer();
            _is_start_render = true;

            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // Checked again on each tick, so a tick that runs after stopDrawTimer does not
                    // request a render.
                    if (_is_start_render) {
                        LogUtil.d(TAG, "GLPanoFrameRenderer :: startDrawTimer :: runner :: " +
                                _is_start_render + " mTargetSurface: " + mTargetSurface
                                .toString());
                        mTargetSurface.requestRender();

                    }
                }
            };
            // No delay, then one tick every 40 ms, which is 25 renders a second, run on the
            // Timer's own thread.
            mimer.schedule(mTimerTask, 0, 40); // 延迟0ms后执行，间隔40ms，1秒= 25次
        }

    }

    public void stopDrawTimer() {
        // Cleared first, so a task already running skips requestRender.
        _is_start_render = false;

        LogUtil.d(TAG, "GLPanoFrameRenderer :: stopDrawTimer :: _is_start_render :: " +
                _is_start_render);

        if (mimer != null) {

            LogUtil.d(TAG, "GLPanoFrameRenderer :: stopDrawTimer :: mimer :: " + mimer
                    .toString());

            // The cancelled Timer can't be reused, but since the flag is now false, a later
            // startDrawTimer makes a new one.
            mimer.cancel();

        }
    }

    public void downAction() {
        prog.setmXVelABS();
    }
}
