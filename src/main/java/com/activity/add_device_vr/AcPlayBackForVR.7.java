package com.activity.add_device_vr;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import com.android.codec.avc.FFmpegDecoder;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.panoview.PanoVertex;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.ui.ScalePanelVr;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Playback screen that draws decoded video on one or more GL panorama surfaces. The renderer list,
 * the current pano_type and lock are static, so every instance shares them. play() tears them down
 * and rebuilds them while holding lock.
 */
public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {
    /**
     * After play() this holds the renderer created last, e.g. index 5 in the six-view mode.
     */
    public static GLPanoFrameRenderer mPanoGLFRenderer;
    public static int sessionid[];
    private static String TAG = "AcPlayBackVr2";
    /**
     * Fixed at 5 here, so play() takes the first branch unless something else assigns it.
     */
    private static int devtype = 5;
    /**
     * Kept index-aligned with panoFrameSurfaces: renderer i draws surface i. play() clears both
     * lists together and refills them in the same order.
     */
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
    /**
     * One vertex generator shared by every mode. Each gen* call replaces the buffers it returns,
     * so the buffers are always fetched right after the matching gen* call and before the next
     * one.
     */
    private static PanoVertex mPanoVertex = new PanoVertex();
    /**
     * Defaults to the single-view mode. play() writes it under lock in the devtype 5 path.
     */
    public static int pano_type = 1;
    /**
     * Guards the rebuild of pano_type and the two lists. Code that also locks on this object sees
     * either the old set of renderers or the finished new one.
     */
    public static Object lock = new Object();
    /**
     * Y position given to the tiled views in modes 4 and 6. In mode 6, renderer 3 does not receive
     * it.
     */
    private static float default_y_position = -30;
    /**
     * Turned on at the end of play(), whichever branch ran. That includes a panoType that built no
     * surfaces.
     */
    public static boolean isCanControl = false;

    private GLPanoFrameSurface mPanoGLSurface;
    private LinearLayout videowindow;
    /**
     * Sizes sessionid and the surface count in the final branch. With 1, that branch builds
     * exactly one surface.
     */
    private int channels = 1;
    //显示surface 的linearLayout
    private LinearLayout[] layouts = new LinearLayout[16];
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
    /**
     * Mode 6 adds surface k to entry k, so all six entries must be non-null first.
     */
    private LinearLayout[] sixLayouts = new LinearLayout[6];
    /**
     * When nonzero, play() calls clearView() before it attaches the new surfaces. When zero, the
     * new surface is added beside whatever videowindow already holds.
     */
    private int isFirstStartOpenGL;

    /***
     * Function：开始视频播放，联动切换全景
     *
     * @param panoType 全景类型
     */
    private void play(int panoType) {
        LogUtil.d(TAG, "PlayerActivity_play :" + panoType);
        controlStateChange(panoType);
        // A new array of length channels on every call; earlier ids are dropped.
        sessionid = new int[channels];
        int i;
        if (devtype == 5) {

            // The whole rebuild runs under lock, from the mode switch to attaching the views.
            synchronized (lock) {
                pano_type = panoType;

                // The draw flag is cleared before the old renderers are stopped and dropped.
                GL2JNIViewPlayBack.mNeedToDraw = false;

                // The old renderers are stopped while the list still references them; after
                // clear() they can no longer be reached here.
                stopPlayRender();
                panoFrameSurfaces.clear();
                panoFrameRenders.clear();
                switch (pano_type) {
                    case 1:


                        if (devtype == 5) {

                            // Java monitors are reentrant, so locking again on lock inside the
                            // outer block cannot deadlock. The stop and clear that follow act on
                            // lists that were just emptied.
                            synchronized (lock) {
                                stopPlayRender();
                                panoFrameSurfaces.clear();
                                panoFrameRenders.clear();
                                // Must come before the buffer getters below, which return the
                                // geometry it built.
                                mPanoVertex.genCircleVertex();  //初始化顶点坐标
                                mPanoGLSurface = new GLPanoFrameSurface(this);
                                mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                        mPanoGLSurface, 2);
                                panoFrameSurfaces.add(mPanoGLSurface);
                                panoFrameRenders.add(mPanoGLFRenderer);

                                // Sized to the decoder's maximum frame dimensions before the first
                                // render.
                                panoFrameRenders.get(0).update(FFmpegDecoder.DECODE_MAX_WIDTH,
                                        FFmpegDecoder.DECODE_MAX_HEIGHT);
                                // The client version is set before setRenderer, the order
                                // GLSurfaceView requires.
                                panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                                panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));  //设置渲染器
                                FloatBuffer pointBuffer = mPanoVertex
                                        .getRenderPointFloatBuffer();
                                FloatBuffer texcoordBuffer = mPanoVertex
                                        .getRenderTexcoordFloatBuffer();
                                ShortBuffer indicesBuffer = mPanoVertex
                                        .getRenderIndicesBuffer();
                                // mPanoGLFRenderer is the same object as panoFrameRenders.get(0)
                                // at this point.
                                mPanoGLFRenderer.updatePointTexcoordIndices(0,
                                        pointBuffer, texcoordBuffer, indicesBuffer);
                                LogUtil.d(TAG, "playPano——devtype1111111");

                                int panosurfaces = panoFrameSurfaces.size();
                                int panorenders = panoFrameRenders.size();

                                LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                                if (isFirstStartOpenGL != 0) {
                                    clearView();
                                }

                                // Attached only after the optional clearView(), so a cleared
                                // window holds just this surface.
                                videowindow.addView(panoFrameSurfaces.get(0));//0
                                panoFrameRenders.get(0).render(true);
                                videowindow.setVisibility(View.VISIBLE);

                            }
                        } else {

                            stopPlayRender();

                            panoFrameSurfaces.clear();
                            panoFrameRenders.clear();
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 0);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
                            if (isFirstStartOpenGL != 0) {
                                clearView();
                            }
                            videowindow.addView(panoFrameSurfaces.get(0));//0

                        }
                        break;
                    case 2:
                        mPanoVertex.genExpandFlatVertex();
                        LogUtil.d("log", "drawFrame: pano_type:" + pano_type);
                        // The loop runs pano_type times, i.e. twice. Indices 0 and 1 are used
                        // below.
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 2);

                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);

                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            // Inside the loop mPanoGLFRenderer is the renderer from this
                            // iteration, the same as panoFrameRenders.get(i).
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    2, pointBuffer, texcoordBuffer,
                                    indicesBuffer);


                        }

                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        // Only the second view is moved, to X -180. The first keeps its initial
                        // position.
                        panoFrameRenders.get(1).setXPosition(-180.0f);

                        videowindow.addView(panoFrameSurfaces.get(0));//0
                        // The second surface goes into layouts[4], which must already exist.
                        layouts[4].addView(panoFrameSurfaces.get(1));//1

                        break;
                    case 3: {
                        LogUtil.d(TAG, "PlayerHelp.CYLINDERFRAME");
                        mPanoVertex.genExpandPanoVertex();
                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 2);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                        panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        mPanoGLFRenderer.updatePointTexcoordIndices(1,
                                pointBuffer, texcoordBuffer, indicesBuffer);
                        LogUtil.d(TAG, "playPano");

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces222===" + panosurfaces + "panorenders===" + panorenders);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.addView(panoFrameSurfaces.get(0));//0
                        videowindow.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4:
                        mPanoVertex.genCircleVertex();
                        // Four surfaces, all built from the same circle geometry. Only their view
                        // settings below tell them apart.
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(
                                    this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(
                                    this, mPanoGLSurface,
                                    2);

                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);

                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(
                                    panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    0, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                        }

                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        LogUtil.d(TAG, "playPano_4");
                        // X positions step by 90: i = 0, 1, 2, 3 gives 0, 90, 180, 270.
                        for (i = 0; i < 4; i++) {
                            LogUtil.d(TAG, "default_scale==2.0");
                            panoFrameRenders.get(i).setScale(2.0f);
                            panoFrameRenders.get(i).setXPosition(i * 90);
                            panoFrameRenders.get(i).setYPostion(default_y_position);
                        }

                        // Placement: surface 0 in videowindow, surfaces 1, 2 and 3 in layouts 1, 4
                        // and 5.
                        videowindow.addView(panoFrameSurfaces.get(0));
                        layouts[1].addView(panoFrameSurfaces.get(1));
                        layouts[4].addView(panoFrameSurfaces.get(2));
                        layouts[5].addView(panoFrameSurfaces.get(3));
                        break;
                    case 6:
                        mPanoVertex.genCircleVertex();
                        // Six surfaces share one geometry. Each surface's view settings come from
                        // the block below.
                        for (i = 0; i < pano_type; i++) {
                            mPanoGLSurface = new GLPanoFrameSurface(
                                    this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(
                                    this, mPanoGLSurface,
                                    2);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
                            panoFrameSurfaces.get(i).setRenderer(
                                    panoFrameRenders.get(i));
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            mPanoGLFRenderer.updatePointTexcoordIndices(
                                    0, pointBuffer, texcoordBuffer,
                                    indicesBuffer);
                        }
                        if (isFirstStartOpenGL != 0) {
                            clearView();
                        }
                        panoFrameRenders.get(0).setScale(2.0f);

                        // View 0 cruises on its own and gets no fixed X position.
                        panoFrameRenders.get(0).autoCruise(true);
                        panoFrameRenders.get(0).setYPostion(default_y_position);
                        panoFrameRenders.get(1).setScale(2.0f);
                        panoFrameRenders.get(1).setXPosition(0.0f);
                        panoFrameRenders.get(1).setYPostion(default_y_position);
                        panoFrameRenders.get(2).setScale(2.0f);
                        panoFrameRenders.get(2).setXPosition(90.0f);
                        panoFrameRenders.get(2).setYPostion(default_y_position);
                        // The 0/90/180/270 X positions go to renderers 1, 2, 4 and 5, skipping
                        // index 3.
                        panoFrameRenders.get(4).setScale(2.0f);
                        panoFrameRenders.get(4).setXPosition(180.0f);
                        panoFrameRenders.get(4).setYPostion(default_y_position);
                        panoFrameRenders.get(5).setScale(2.0f);
                        panoFrameRenders.get(5).setXPosition(270.0f);
                        panoFrameRenders.get(5).setYPostion(default_y_position);
                        // Renderer 3 stays at scale 1.0 and X 0 and keeps its default Y, unlike
                        // the tiled views.
                        panoFrameRenders.get(3).setScale(1.0f);
                        panoFrameRenders.get(3).setXPosition(0.0f);
                        // Surface k goes into sixLayouts[k], so renderer index and layout slot
                        // match.
                        sixLayouts[0].addView(panoFrameSurfaces.get(0));//0
                        sixLayouts[1].addView(panoFrameSurfaces.get(1));//1
                        sixLayouts[2].addView(panoFrameSurfaces.get(2));//2
                        sixLayouts[3].addView(panoFrameSurfaces.get(3));//3
                        sixLayouts[4].addView(panoFrameSurfaces.get(4));//4
                        sixLayouts[5].addView(panoFrameSurfaces.get(5));//5
                        break;
                    case 7:

                        LogUtil.d(TAG, "PlayerHelp.SQUARE");
                        // Rebuilt under the reentrant lock. setupPanoInfo() runs after the
                        // renderer is in the list and before setRenderer; that order is kept in
                        // every mode that calls it.
                        synchronized (lock) {
                            stopPlayRender();
                            panoFrameSurfaces.clear();
                            panoFrameRenders.clear();

                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 1);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            setupPanoInfo();
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                            panoFrameSurfaces.get(0).setRenderer(
                                    panoFrameRenders.get(0));

                            // Geometry is generated after setRenderer but before the buffers are
                            // read. The buffers must not be read before this call.
                            mPanoVertex.genSquareBaseVertexes();
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                            panoFrameRenders.get(0).updatePointTexcoordIndices(
                                    3, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                            if (isFirstStartOpenGL != 0) {
                                LogUtil.d(TAG, "isFirstStartOpenGL :: "+isFirstStartOpenGL);
                                clearView();
                            }
                            panoFrameRenders.get(0).render(true);
                            videowindow.setVisibility(View.VISIBLE);
                            if (videowindow != null) {
                                videowindow.addView(panoFrameSurfaces.get(0));//0
                            }
                            // Scale is forced to 1.0 after the surface is attached.
                            panoFrameRenders.get(0).setScale(1.0f);
                        }
                        break;
                    case 8:

                        LogUtil.d(TAG, "PlayerHelp.OVERTURN");
                        synchronized (lock) {
                            stopPlayRender();
                            panoFrameSurfaces.clear();
                            panoFrameRenders.clear();
                            mPanoGLSurface = new GLPanoFrameSurface(this);
                            mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                    mPanoGLSurface, 1);
                            panoFrameSurfaces.add(mPanoGLSurface);
                            panoFrameRenders.add(mPanoGLFRenderer);
                            setupPanoInfo();
                            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                            panoFrameSurfaces.get(0).setRenderer(
                                    panoFrameRenders.get(0));

                            mPanoVertex.genOverturnVertexes();
                            FloatBuffer pointBuffer = mPanoVertex
                                    .getRenderPointFloatBuffer();
                            FloatBuffer texcoordBuffer = mPanoVertex
                                    .getRenderTexcoordFloatBuffer();
                            ShortBuffer indicesBuffer = mPanoVertex
                                    .getRenderIndicesBuffer();
                            LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                            panoFrameRenders.get(0).updatePointTexcoordIndices(
                                    4, pointBuffer, texcoordBuffer,
                                    indicesBuffer);

                            if (isFirstStartOpenGL != 0) {
                                LogUtil.d(TAG, "isFirstStartOpenGL :: "+isFirstStartOpenGL);
                                clearView();
                            }
                            panoFrameRenders.get(0).render(true);
                            videowindow.setVisibility(View.VISIBLE);
                            if (videowindow != null) {
                                videowindow.addView(panoFrameSurfaces.get(0));//0
                            }
                            panoFrameRenders.get(0).setScale(1.0f);
                        }
                        break;
                    default:
                        break;
                }

            }
        } else if (devtype == 6) {
            // For devtype 6 the branch is chosen by the static pano_type, not by the panoType
            // argument.
            switch (pano_type) {
                case 5:
                    LogUtil.d(TAG, "PlayerHelp.WIDEANGLE");
                    pano_type = 5;
                    synchronized (lock) {
                        stopPlayRender();
                        panoFrameSurfaces.clear();
                        panoFrameRenders.clear();
                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        // This path uses the same circle geometry as devtype 5, but constructs the
                        // renderer with 1.
                        mPanoVertex.genCircleVertex();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                0, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"Cylinda :: "+ isFirstStartOpenGL);
                            clearView();
                        }

                        // The surface is attached only when videowindow is non-null. setScale
                        // still runs either way.
                        if (videowindow != null) {
                            LogUtil.d(TAG,"clearView");
                            videowindow.addView(panoFrameSurfaces.get(0));//0
                        }
                        panoFrameRenders.get(0).setScale(1.0f);
                    }
                    LogUtil.d(TAG,"PlayerHelp.WIDEANGLE_pano_type==" + pano_type);
                    break;
                case 7:

                    LogUtil.d(TAG, "PlayerHelp.SQUARE");
                    synchronized (lock) {
                        stopPlayRender();
                        panoFrameSurfaces.clear();
                        panoFrameRenders.clear();

                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();

                        int panosurfaces = panoFrameSurfaces.size();
                        int panorenders = panoFrameRenders.size();

                        LogUtil.d(TAG, "panosurfaces===" + panosurfaces + "panorenders===" + panorenders);

                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        mPanoVertex.genSquareBaseVertexes();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                3, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"isFirstStartOpenGL :: "+isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.setVisibility(View.VISIBLE);
                        if (videowindow != null) {
                            videowindow.addView(panoFrameSurfaces.get(0));//0
                        }
                        panoFrameRenders.get(0).setScale(1.0f);
                    }
                    break;
                case 8:

                    LogUtil.d(TAG, "PlayerHelp.OVERTURN");
                    synchronized (lock) {
                        stopPlayRender();
                        panoFrameSurfaces.clear();
                        panoFrameRenders.clear();

                        mPanoGLSurface = new GLPanoFrameSurface(this);
                        mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                                mPanoGLSurface, 1);
                        panoFrameSurfaces.add(mPanoGLSurface);
                        panoFrameRenders.add(mPanoGLFRenderer);
                        setupPanoInfo();
                        panoFrameSurfaces.get(0).setEGLContextClientVersion(2);//2
                        panoFrameSurfaces.get(0).setRenderer(
                                panoFrameRenders.get(0));

                        mPanoVertex.genOverturnVertexes();
                        FloatBuffer pointBuffer = mPanoVertex
                                .getRenderPointFloatBuffer();
                        FloatBuffer texcoordBuffer = mPanoVertex
                                .getRenderTexcoordFloatBuffer();
                        ShortBuffer indicesBuffer = mPanoVertex
                                .getRenderIndicesBuffer();
                        LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
                        panoFrameRenders.get(0).updatePointTexcoordIndices(
                                4, pointBuffer, texcoordBuffer,
                                indicesBuffer);

                        if (isFirstStartOpenGL != 0) {
                            LogUtil.d(TAG,"isFirstStartOpenGL :: "+isFirstStartOpenGL);
                            clearView();
                        }
                        panoFrameRenders.get(0).render(true);
                        videowindow.setVisibility(View.VISIBLE);
                        if (videowindow != null) {
                            videowindow.addView(panoFrameSurfaces.get(0));//0
                        }
                        panoFrameRenders.get(0).setScale(1.0f);
                    }
                    break;
                default:
                    break;
            }
            LogUtil.d(TAG, "wide_angle");
        } else {
            LogUtil.d(TAG, "ipc");
            stopPlayRender();
            panoFrameSurfaces.clear();
            panoFrameRenders.clear();
            for (i = 0; i < channels; i++) {
                mPanoGLSurface = new GLPanoFrameSurface(this);
                mPanoGLFRenderer = new GLPanoFrameRenderer(this,
                        mPanoGLSurface, 0);
                panoFrameSurfaces.add(mPanoGLSurface);
                panoFrameRenders.add(mPanoGLFRenderer);
            }

            panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
            panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

            videowindow.addView(panoFrameSurfaces.get(0));

        }

        // Runs after the layout for every branch, including a panoType that built nothing.
        // startOpengl gets the same maximum frame size given to update() above.
        onVideoComming();
        LogUtil.d(TAG,"startOpengl_playeractivity");
        GL2JNIViewPlayBack.startOpengl(1, FFmpegDecoder.DECODE_MAX_WIDTH, FFmpegDecoder.DECODE_MAX_HEIGHT);

        isCanControl = true;
        // Applies the mode 4 scale and positions again after startOpengl, with the same values as
        // in the switch. Index 3 must exist, which only mode 4 guarantees.
        if (panoType == 4) {
            for (i = 0; i < 4; i++) {
                panoFrameRenders.get(i).setScale(2.0f);
                panoFrameRenders.get(i).setXPosition(i * 90);
                panoFrameRenders.get(i).setYPostion(default_y_position);
            }
            return;
        }
    }


}
