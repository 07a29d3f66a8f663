package com.talretix.lynkn.panoview;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talretix.lynknpro.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GLES 2 program that draws the RGB565 video frame as a texture on a PanoVertex mesh: the fisheye
 * dome (EXPAND_NORMAL), the unrolled cylinder (EXPAND_TO_CYLINDER, seen from its axis), the
 * unrolled band (EXPAND_TO_FLAT, its front half seen from outside) or a flat sheet
 * (EXPAND_TO_SQUARE, EXPAND_TO_OVERTURN). Without a mesh the whole frame fills the view.
 * X and Y positions are in degrees (for the sheets, hundredths of the sheet). The setters may be
 * called from any thread; GL calls happen only in buildProgram, setViewWidthHeight,
 * buildTextures and drawFrame, on the GL thread.
 */
public class GLPanoProgram {
    private static final String TAG = "GLPanoProgram";
    private static final String VERTEX_SHADER = "uniform mat4 uMVP;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexcoord;\n"
            + "varying vec2 vTexcoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVP * aPosition;\n"
            + "  vTexcoord = aTexcoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexcoord);\n"
            + "}\n";
    // Whole-view strip used without a mesh; texture row 0 is the top of the picture.
    private static final float[] QUAD_POINTS = {-1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0};
    private static final float[] QUAD_TEXCOORDS = {0, 1, 1, 1, 0, 0, 1, 0};
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float CRUISE_STEP = 0.3f; // degrees per frame
    private static final float INERTIA_DECAY = 0.92f;

    private final int mIndex;
    private int mCameraType = PanoViewConstants.RENDER_INVALID;
    private int mProgram;
    private int mMvpLoc, mPositionLoc, mTexcoordLoc, mTextureLoc;
    private int mTextureId, mTextureWidth, mTextureHeight;
    private int mViewWidth = 1, mViewHeight = 1;

    private int mExpandType = PanoViewConstants.EXPAND_INVALID;
    private FloatBuffer mPoints = floatBuffer(QUAD_POINTS);
    private FloatBuffer mTexcoords = floatBuffer(QUAD_TEXCOORDS);
    private ShortBuffer mIndices; // null: the whole-view strip
    private int mIndexCount;
    private float mMinX, mMaxX, mMinY, mMaxY; // bounds of the vertices the indices use

    // 当前缩放系数，大于 1 表示已放大
    public float _mScaleFactor = 1f;
    private float mPinchStartScale = 1f;
    private volatile float mXPosition, mYPosition;
    private volatile float mXVel;
    private volatile boolean mAutoCruise;

    private final float[] mProjection = new float[16];
    private final float[] mView = new float[16];
    private final float[] mModel = new float[16];
    private final float[] mTemp = new float[16];
    private final float[] mMvp = new float[16];

    public GLPanoProgram(int index, Context context) {
        mIndex = index;
    }

    /** False until buildProgram succeeded in the current GL context (a new context drops it). */
    public boolean isProgramBuilt() {
        return mProgram != 0 && GLES20.glIsProgram(mProgram);
    }

    public void buildProgram(int cameraType) {
        mCameraType = cameraType;
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vs);
        GLES20.glAttachShader(mProgram, fs);
        GLES20.glLinkProgram(mProgram);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.d(TAG, "buildProgram " + mIndex + " link failed: " + GLES20.glGetProgramInfoLog(mProgram));
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
            return;
        }
        mMvpLoc = GLES20.glGetUniformLocation(mProgram, "uMVP");
        mTextureLoc = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexcoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexcoord");
        // a texture of an earlier context went away with it
        mTextureId = 0;
        mTextureWidth = 0;
        mTextureHeight = 0;
        LogUtil.d(TAG, "buildProgram " + mIndex + " cameraType " + mCameraType);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.d(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void setViewWidthHeight(int width, int height) {
        mViewWidth = Math.max(1, width);
        mViewHeight = Math.max(1, height);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
    }

    /** Uploads one RGB565 frame of width x height pixels, read from position 0. */
    public void buildTextures(ByteBuffer rgb565, int width, int height) {
        if (mTextureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mTextureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        }
        // rows are width * 2 bytes, so an odd width is only 2-byte aligned
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
        rgb565.position(0);
        if (width != mTextureWidth || height != mTextureHeight) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0,
                    GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, rgb565);
            mTextureWidth = width;
            mTextureHeight = height;
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, rgb565);
        }
    }

    public synchronized void drawFrame() {
        if (mProgram == 0 || mTextureId == 0) {
            return;
        }
        if (mAutoCruise) {
            mXPosition += CRUISE_STEP;
        }
        if (mXVel != 0) {
            mXPosition += mXVel;
            mXVel = Math.abs(mXVel) < 0.05f ? 0 : mXVel * INERTIA_DECAY;
        }
        computeMvp();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // hides the far half of the band in EXPAND_TO_FLAT; the other meshes never overlap
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMvpLoc, 1, false, mMvp, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(mTextureLoc, 0);
        mPoints.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, mPoints);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        mTexcoords.position(0);
        GLES20.glVertexAttribPointer(mTexcoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexcoords);
        GLES20.glEnableVertexAttribArray(mTexcoordLoc);
        if (mIndices == null) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        } else {
            mIndices.position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount, GLES20.GL_UNSIGNED_SHORT, mIndices);
        }
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexcoordLoc);
    }

    private void computeMvp() {
        float aspect = (float) mViewWidth / mViewHeight;
        float s = _mScaleFactor;
        Matrix.setIdentityM(mModel, 0);
        Matrix.setIdentityM(mView, 0);
        int type = mIndices == null ? PanoViewConstants.EXPAND_INVALID : mExpandType;
        if (type == PanoViewConstants.EXPAND_NORMAL) {
            // The dome's centre is on +Z. At scale 1 the eye stands back far enough to see the
            // whole circle; zooming to 2 brings it to the dome's centre, beyond that the view narrows.
            float fovY = s <= 2 ? 60f : 120f / s;
            double halfTan = Math.tan(Math.toRadians(30)) * Math.min(1f, aspect);
            float eyeZ = -(float) (1.05 / halfTan) * Math.max(0f, 2f - s);
            Matrix.perspectiveM(mProjection, 0, fovY, aspect, 0.05f, 20f);
            Matrix.setLookAtM(mView, 0, 0, 0, eyeZ, 0, 0, eyeZ + 1, 0, 1, 0);
            // seen from inside, X is mirrored so that the picture keeps its left and right
            Matrix.scaleM(mModel, 0, -1, 1, 1);
            Matrix.rotateM(mModel, 0, mYPosition, 1, 0, 0);
            Matrix.rotateM(mModel, 0, mXPosition, 0, 0, 1);
        } else if (type == PanoViewConstants.EXPAND_TO_CYLINDER) {
            float centerY = (mMinY + mMaxY) / 2;
            float fovY = (float) Math.toDegrees(2 * Math.atan2((mMaxY - mMinY) / 2, mMaxX)) / s;
            Matrix.perspectiveM(mProjection, 0, Math.min(fovY, 120f), aspect, 0.05f, 20f);
            float lookY = centerY + (float) Math.tan(Math.toRadians(mYPosition));
            Matrix.setLookAtM(mView, 0, 0, centerY, 0, 0, lookY, -1, 0, 1, 0);
            Matrix.rotateM(mModel, 0, mXPosition, 0, 1, 0);
        } else if (type == PanoViewConstants.EXPAND_TO_FLAT) {
            float halfW = Math.max(mMaxX - mMinX, (mMaxY - mMinY) * aspect) / 2 / s;
            float halfH = halfW / aspect;
            float centerY = (mMinY + mMaxY) / 2;
            Matrix.orthoM(mProjection, 0, -halfW, halfW, centerY - halfH, centerY + halfH, 0.1f, 20f);
            Matrix.setLookAtM(mView, 0, 0, 0, 10, 0, 0, 0, 0, 1, 0);
            Matrix.rotateM(mModel, 0, mXPosition, 0, 1, 0);
        } else if (type == PanoViewConstants.EXPAND_TO_SQUARE || type == PanoViewConstants.EXPAND_TO_OVERTURN) {
            float w = (mMaxX - mMinX) / 2, h = (mMaxY - mMinY) / 2;
            float halfW = Math.max(w, h * aspect) / s;
            float halfH = halfW / aspect;
            // panning stops at the sheet's edges
            float limitX = Math.max(0f, w - halfW) * 100, limitY = Math.max(0f, h - halfH) * 100;
            mXPosition = Math.max(-limitX, Math.min(limitX, mXPosition));
            mYPosition = Math.max(-limitY, Math.min(limitY, mYPosition));
            float cx = (mMinX + mMaxX) / 2 + mXPosition / 100, cy = (mMinY + mMaxY) / 2 + mYPosition / 100;
            Matrix.orthoM(mProjection, 0, cx - halfW, cx + halfW, cy - halfH, cy + halfH, -1, 1);
        } else {
            Matrix.setIdentityM(mProjection, 0);
        }
        Matrix.multiplyMM(mTemp, 0, mView, 0, mModel, 0);
        Matrix.multiplyMM(mMvp, 0, mProjection, 0, mTemp, 0);
    }

    public synchronized void rotateXY(int xPosition, int yPosition) {
        mXPosition += xPosition;
        setYPosition(mYPosition + yPosition);
    }

    /** The drag ended without a fling: the view stays where it is. */
    public synchronized void moveEnd() {
        mXVel = 0;
    }

    /**
     * The drag ended with a fling of xVel pixels per 30 ms: the view keeps turning and slows down.
     * Only the horizontal part carries on; on the upper half of the circle it turns the other way.
     */
    public synchronized void moveEnd(float xVel, float yVel, boolean isRoundUpPart) {
        mXVel = (isRoundUpPart ? -xVel : xVel) * 0.05f;
    }

    /** A finger went down: the fling stops. */
    public synchronized void setmXVelABS() {
        mXVel = 0;
    }

    /** Pinch in progress: scale is relative to the factor at the start of the pinch. */
    public void scale(float scale) {
        _mScaleFactor = clampScale(mPinchStartScale * scale);
    }

    public void scaleEnd() {
        mPinchStartScale = _mScaleFactor;
    }

    public void setScale(float scaleFactor) {
        _mScaleFactor = clampScale(scaleFactor);
        mPinchStartScale = _mScaleFactor;
    }

    private static float clampScale(float scale) {
        if (Float.isNaN(scale)) {
            return MIN_SCALE;
        }
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    public void setXPosition(float xPosition) {
        mXPosition = xPosition;
    }

    public void setYPosition(float yPosition) {
        mYPosition = Math.max(-80f, Math.min(80f, yPosition));
    }

    public void startAutoCruise(boolean isStart) {
        mAutoCruise = isStart;
    }

    public void setPanoExpandType(int expandType) {
        mExpandType = expandType;
    }

    /**
     * Takes the buffers of a PanoVertex mesh. Its index array is allocated larger than used and
     * the unused tail is zero, so the count stops after the last triangle that uses a vertex.
     */
    public synchronized void updatePointTexcoordIndices(FloatBuffer points, FloatBuffer texcoords,
                                                        ShortBuffer indices) {
        int count = indices.capacity();
        while (count > 0 && indices.get(count - 1) == 0) {
            count--;
        }
        count = (count + 2) / 3 * 3;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int v = (indices.get(i) & 0xffff) * 3;
            minX = Math.min(minX, points.get(v));
            maxX = Math.max(maxX, points.get(v));
            minY = Math.min(minY, points.get(v + 1));
            maxY = Math.max(maxY, points.get(v + 1));
        }
        if (count == 0) {
            minX = minY = -1;
            maxX = maxY = 1;
        }
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
        mPoints = points;
        mTexcoords = texcoords;
        mIndices = indices;
        mIndexCount = count;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
