package com.talretix.lynkn.panoview;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Surface for one GLPanoFrameRenderer. It draws only when asked: the renderer's 40 ms timer calls
 * requestRender.
 */
public class GLPanoFrameSurface extends GLSurfaceView {

    public GLPanoFrameSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The render mode can only be set once a renderer exists.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
