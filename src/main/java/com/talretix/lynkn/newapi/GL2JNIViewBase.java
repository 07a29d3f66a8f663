package com.talretix.lynkn.newapi;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.android.codec.avc.FFmpegDecoder;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoProgram;
import com.talretix.lynkn.panoview.PanoViewConstants;
import com.talretix.lynknpro.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Takes the decoded RGB565 frames of a VR screen. Each frame goes to the screen's pano renderers
 * (sized to the decoder's output first) and, while this view is shown, is drawn on it whole.
 * The first frame after a reset is reported to the StartOpenGLListener. GL2JNIView serves the
 * live screen and GL2JNIViewPlayBack the playback screen; each keeps its own static state.
 */
public abstract class GL2JNIViewBase extends GLSurfaceView {
    private static final String TAG = "GL2JNIView";

    public interface StartOpenGLListener {
        /** The first frame has arrived. */
        void startOpenGl();
    }

    private StartOpenGLListener mListener;
    private final GLPanoProgram mProgram;
    private ByteBuffer mFrame;
    private int mFrameWidth, mFrameHeight;
    private boolean mHasFrame;
    private Object mSizedFirst;
    private int mSizedCount, mSizedWidth, mSizedHeight;

    protected GL2JNIViewBase(Context context) {
        super(context);
        mProgram = new GLPanoProgram(0, context);
        setEGLContextClientVersion(2);
        setRenderer(new FrameRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Marks the first draw as done; true if it was not done yet. */
    protected abstract boolean takeFirstReDraw();

    protected abstract boolean needToDraw();

    /** The pano renderers of the screen this view serves. */
    protected abstract List<GLPanoFrameRenderer> panoRenderers();

    public void setStartOpenGLListener(StartOpenGLListener listener) {
        mListener = listener;
    }

    /** Hands one decoded frame (RGB565, read from position 0) to the renderers. */
    public void ReDraw(int channel, int picNo, ByteBuffer rgb) {
        if (takeFirstReDraw()) {
            LogUtil.d(TAG, "first frame of channel " + channel);
            if (mListener != null) {
                mListener.startOpenGl();
            }
        }
        if (!needToDraw() || rgb == null) {
            return;
        }
        // the decoder's output size, which EyeDevice sets from the stream for VR decoding
        int width = FFmpegDecoder.DECODE_MAX_WIDTH, height = FFmpegDecoder.DECODE_MAX_HEIGHT;
        ByteBuffer frame = rgb.duplicate();
        frame.position(0);
        frame.limit(Math.min(frame.capacity(), width * height * 2));

        List<GLPanoFrameRenderer> renderers = new ArrayList<GLPanoFrameRenderer>(panoRenderers());
        if (!renderers.isEmpty() && (renderers.get(0) != mSizedFirst || renderers.size() != mSizedCount
                || width != mSizedWidth || height != mSizedHeight)) {
            for (GLPanoFrameRenderer renderer : renderers) {
                renderer.update(width, height);
            }
            mSizedFirst = renderers.get(0);
            mSizedCount = renderers.size();
            mSizedWidth = width;
            mSizedHeight = height;
        }
        for (GLPanoFrameRenderer renderer : renderers) {
            frame.position(0);
            renderer.update(picNo, frame);
        }

        if (isShown()) {
            synchronized (this) {
                if (mFrame == null || mFrame.capacity() < frame.limit()) {
                    mFrame = ByteBuffer.allocateDirect(frame.limit());
                }
                frame.position(0);
                mFrame.clear();
                mFrame.put(frame);
                mFrameWidth = width;
                mFrameHeight = height;
                mHasFrame = true;
            }
            requestRender();
        }
    }

    private class FrameRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (!mProgram.isProgramBuilt()) {
                mProgram.buildProgram(PanoViewConstants.RENDER_FOR_NORMAL);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mProgram.setViewWidthHeight(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (GL2JNIViewBase.this) {
                if (mHasFrame) {
                    mFrame.position(0);
                    mProgram.buildTextures(mFrame, mFrameWidth, mFrameHeight);
                    mProgram.drawFrame();
                }
            }
        }
    }
}
