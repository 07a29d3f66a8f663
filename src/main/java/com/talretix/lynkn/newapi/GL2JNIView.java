package com.talretix.lynkn.newapi;

import android.content.Context;

import com.activity.add_device_vr.AcVideoPlayForVR;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynknpro.utils.LogUtil;

import java.util.List;

/**
 * Frame sink of the live VR screen (AcVideoPlayForVR), feeding its pano renderers.
 */
public class GL2JNIView extends GL2JNIViewBase {
    private static final String TAG = "GL2JNIView";
    /** Cleared by the screen whenever it rebuilds its renderers; the next frame is a first one. */
    public static boolean isFirstReDraw = false;
    /** Frames reach the renderers only while this is set (by startOpengl). */
    public static boolean mNeedToDraw = false;
    /** Id of the device whose frames are shown. */
    public static String curLiveDev;

    public GL2JNIView(Context context) {
        super(context);
    }

    /**
     * The screen's renderers are ready: frames are drawn from now on. The frame size itself is
     * taken from the decoder on each frame, since a VR stream can change it after this call.
     */
    public static void startOpengl(int channels, int width, int height) {
        LogUtil.d(TAG, "startOpengl " + curLiveDev + " channels " + channels + " " + width + "x" + height);
        mNeedToDraw = true;
    }

    @Override
    protected boolean takeFirstReDraw() {
        if (isFirstReDraw) {
            return false;
        }
        isFirstReDraw = true;
        return true;
    }

    @Override
    protected boolean needToDraw() {
        return mNeedToDraw;
    }

    @Override
    protected List<GLPanoFrameRenderer> panoRenderers() {
        return AcVideoPlayForVR.panoFrameRenders;
    }
}
