package com.activity.add_device_vr;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.android.codec.avc.FFmpegDecoder;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.panoview.PanoVertex;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Player screen for panoramic and plain video. Surfaces and renderers are built per view mode, and
 * the renderer list is static, so other classes see the current set.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,GL2JNIView.StartOpenGLListener,viewCallBack
{
	private static String TAG = "AcVideoPlayForVR";
	/**
	 * LinearLayout控件。
	 */
	private LinearLayout videowindow;
	/**
	 * 通道数。
	 */
	private int channels = 1;
	/**
	 * 多道播放的时候，中间的空白窗口。
	 */
	private LinearLayout[] layouts = new LinearLayout[16];
	/**
	 * 全景的显示器，OpenGL；IPC的显示器，OpenGL。
	 */
	private GLPanoFrameSurface mPanoGLSurface;
	/**
	 * 设备类型。
	 */
	private static int devtype = 5;
	/**
	 * 全景渲染器的列表。
	 */
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
	/**
	 * 全景的顶点信息类。
	 */
	private static PanoVertex mPanoVertex = new PanoVertex();
	/**
	 * 全景的类型。
	 */
	public static int pano_type = 1;
	/**
	 * 非0时需要先清除界面。
	 */
	private int isFirstStartOpenGL;
	/**
	 * Reallocated by play() with one slot per channel, so earlier contents are dropped on every
	 * mode switch.
	 */
	public static int[] sessionid;
	/**
	 * 主要负责播放的类。
	 */
	public static GLPanoFrameRenderer mPanoGLFRenderer;
	/**
	 * 多3D分屏。
	 */
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	/**
	 * play() holds this lock while it rebuilds the static renderer list and pano_type. Java
	 * monitors are reentrant, so the nested synchronized blocks on the same lock inside play()
	 * cannot block themselves.
	 */
	public static Object lock = new Object();
	/**
	 * Y offset given to every view in the four- and six-view modes. Case 6 leaves view 3 without
	 * it.
	 */
	private static float default_y_position = -30.0f;
	private LinearLayout[] sixLayouts = new LinearLayout[6];
	/**
	 * 根据设备类型和video类型确定播放类型。
	 * @param pannoType
	 */
	private void play(int pannoType)
	{
		LogUtil.d(TAG, "PlayerActivity_play :"+pannoType);
		controlStateChange(pannoType);
		// Sized from channels, which defaults to 1.
		sessionid = new int[channels];
		// The same maximum size goes to the case 1 renderer update and to startOpengl at the end.
		int width  = FFmpegDecoder.DECODE_MAX_WIDTH,height = FFmpegDecoder.DECODE_MAX_HEIGHT;
		// devtype 5 uses the argument to pick the layout. devtype 6 reads the stored pano_type
		// instead. Any other value takes the per-channel path.
		if (devtype == 5)
		{
			synchronized (lock) {
				// The loop counts in cases 2, 4 and 6 read this field. They therefore build
				// exactly 2, 4 or 6 views, which the fixed indexes below depend on.
				pano_type = pannoType;
				// Drawing is switched off before the old renderers are stopped and the lists
				// cleared.
				GL2JNIView.mNeedToDraw = false;
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();

				switch (pannoType) {
					case 1:
						if (devtype == 5)
						{
							synchronized (lock) {
								stopPlayRender();
								panoFrameSurfaces.clear();
								panoFrameRenders.clear();
								// Every generator call replaces the buffers on the shared static
								// vertex object. It must run before the three getRender calls that
								// follow.
								mPanoVertex.genCircleVertex();
								mPanoGLSurface = new GLPanoFrameSurface(this);
								mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
								panoFrameSurfaces.add(mPanoGLSurface);
								panoFrameRenders.add(mPanoGLFRenderer);
								// Only this mode sizes its renderer before drawing starts.
								panoFrameRenders.get(0).update(width, height);
								panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
								panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

								FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
								FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
								ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
								LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype == 5（表示全景设备）"
										+ "&& pannoType=PlayerHelp.ROUNDFRAME（圆形画面）");
								// The first argument differs by shape: 0 for circle views, 2 for
								// the two-way split, 1 for cylinder, 3 for square and 4 for
								// overturn.
								mPanoGLFRenderer.updatePointTexcoordIndices(0,
										pointBuffer, texcoordBuffer, indicesBuffer);

								LogUtil.d(TAG,"playPano——devtype1111111");

								int panosurfaces = panoFrameSurfaces.size();
								int panorenders = panoFrameRenders.size();
								LogUtil.d(TAG, "panosurfaces===" + panosurfaces
										+ "panorenders===" + panorenders);
								// Non-zero means views from an earlier start are still attached.
								// They are cleared before the new surface is added.
								if (isFirstStartOpenGL != 0) {
									clearView();
								}
								videowindow.addView(panoFrameSurfaces.get(0));
								panoFrameRenders.get(0).render(true);
								videowindow.setVisibility(View.VISIBLE);
							}
						} else {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							// 播放普通画面(通道0)
							LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype "
									+ "！= 5（表示普通设备）&& pannoType=PlayerHelp.ROUNDFRAME（圆形画面）");
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 0);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							if (isFirstStartOpenGL != 0) {
								clearView();
							}
							videowindow.addView(panoFrameSurfaces.get(0));
						}

						break;
					case 2:
						/**表示全景显示，视频分割，2分割效果*/
						LogUtil.i(TAG,"全景日志跟踪  ---> 根据参数类型 播放画面 play(int panoType) devtype == 5"
								+ "（表示全景设备）&& pannoType=PlayerHelp.TWOFRAME（表示二分割）");
						// Generated once. Both renderers in the loop take buffers from the same
						// vertex data.
						mPanoVertex.genExpandFlatVertex();
						LogUtil.d("log", "drawFrame: pano_type:" + pano_type);
						for (int t = 0; t < pano_type; ++t) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(t).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(t).setRenderer(panoFrameRenders.get(t));
							FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(2, pointBuffer, texcoordBuffer,
									indicesBuffer);
							Log.i(TAG, "PlayerHelp.TWOFRAME ==> 初始化");
						}

						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						// Only the second half is shifted, by -180 on X, so the two views show
						// different parts of the same image.
						panoFrameRenders.get(1).setXPosition(-180.f);
						videowindow.addView(panoFrameSurfaces.get(0));
						// layouts[4] must already hold a layout. The array starts with 16 null
						// slots.
						layouts[4].addView(panoFrameSurfaces.get(1));
						break;
					case 3:
						LogUtil.d(TAG, "PlayerHelp.CYLINDERFRAME");
						mPanoVertex.genExpandPanoVertex();
						mPanoGLSurface = new GLPanoFrameSurface(this);
						mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
						panoFrameSurfaces.add(mPanoGLSurface);
						panoFrameRenders.add(mPanoGLFRenderer);
						panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
						panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

						FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
						FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
						ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();
						mPanoGLFRenderer.updatePointTexcoordIndices(1,
								pointBuffer, texcoordBuffer, indicesBuffer);

						LogUtil.d(TAG,"playPano");

						int panosurfaces = panoFrameSurfaces.size();
						int panorenders = panoFrameRenders.size();
						LogUtil.d(TAG, "panosurfaces222===" + panosurfaces
								+ "panorenders===" + panorenders);
						if (isFirstStartOpenGL != 0) {
							LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
							clearView();
						}
						panoFrameRenders.get(0).render(true);
						videowindow.addView(panoFrameSurfaces.get(0));
						videowindow.setVisibility(View.VISIBLE);
						break;

					case 4 :
						mPanoVertex.genCircleVertex();
						for (int i = 0; i < pano_type; ++i) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
							FloatBuffer pointBuffer1 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer1 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer1 = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(0,
									pointBuffer1, texcoordBuffer1, indicesBuffer1);
						}
						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						LogUtil.d(TAG, "playPano_4");
						// Four views at X 0, 90, 180 and 270, each at scale 2 and Y -30. The same
						// values are set again after startOpengl.
						for (int kk = 0; kk < 4; kk++) {
							LogUtil.d(TAG, "default_scale==" + 2.0f);
							panoFrameRenders.get(kk).setScale(2.0f);
							panoFrameRenders.get(kk).setXPosition(kk * 90);
							panoFrameRenders.get(kk).setYPostion(default_y_position);
						}

						// Surface 0 goes to the main window. Surfaces 1 to 3 go to layouts 1, 4
						// and 5, which must already exist.
						videowindow.addView(panoFrameSurfaces.get(0));
						layouts[1].addView(panoFrameSurfaces.get(1));
						layouts[4].addView(panoFrameSurfaces.get(2));
						layouts[5].addView(panoFrameSurfaces.get(3));
						break;
					case 6:
						mPanoVertex.genCircleVertex();
						int i = 0;
						for (i = 0; i < pano_type; ++i) {
							mPanoGLSurface = new GLPanoFrameSurface(this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 2);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							panoFrameSurfaces.get(i).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(i).setRenderer(panoFrameRenders.get(i));
							FloatBuffer pointBuffer1 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer1 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer1 = mPanoVertex.getRenderIndicesBuffer();
							mPanoGLFRenderer.updatePointTexcoordIndices(0,
									pointBuffer1, texcoordBuffer1, indicesBuffer1);
						}
						if (isFirstStartOpenGL != 0) {
							clearView();
						}
						panoFrameRenders.get(0).setScale(2.0f);
						// View 0 cruises on its own instead of taking a fixed X.
						panoFrameRenders.get(0).autoCruise(true);
						panoFrameRenders.get(0).setYPostion(default_y_position);
						panoFrameRenders.get(1).setScale(2.0f);
						panoFrameRenders.get(1).setXPosition(0.0f);
						panoFrameRenders.get(1).setYPostion(default_y_position);
						panoFrameRenders.get(2).setScale(2.0f);
						panoFrameRenders.get(2).setXPosition(90.0f);
						panoFrameRenders.get(2).setYPostion(default_y_position);
						// Views 1, 2, 4 and 5 cover X 0, 90, 180 and 270.
						panoFrameRenders.get(4).setScale(2.0f);
						panoFrameRenders.get(4).setXPosition(180.0f);
						panoFrameRenders.get(4).setYPostion(default_y_position);
						panoFrameRenders.get(5).setScale(2.0f);
						panoFrameRenders.get(5).setXPosition(270.0f);
						panoFrameRenders.get(5).setYPostion(default_y_position);

						// View 3 stays at scale 1 and X 0 and keeps its own Y.
						panoFrameRenders.get(3).setScale(1.0f);
						panoFrameRenders.get(3).setXPosition(0.0f);

						// All six sixLayouts slots must hold layouts before this mode is chosen.
						sixLayouts[0].addView(panoFrameSurfaces.get(0));
						sixLayouts[1].addView(panoFrameSurfaces.get(1));
						sixLayouts[2].addView(panoFrameSurfaces.get(2));
						sixLayouts[3].addView(panoFrameSurfaces.get(3));
						sixLayouts[4].addView(panoFrameSurfaces.get(4));
						sixLayouts[5].addView(panoFrameSurfaces.get(5));
						break;
					case 7:
						LogUtil.d(TAG, "PlayerHelp.SQUARE");
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							// Runs once the new renderer is at index 0 and before GL setup.
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genSquareBaseVertexes();// 正方形
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(3,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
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
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genOverturnVertexes();// 180度翻转
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(4,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					// Unhandled modes leave both lists empty, but onVideoComming and startOpengl
					// below still run.
					default:
						break;
				}
			}

		}
		else
		{
			if (devtype != 6) {
				LogUtil.d(TAG,"ipc");
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				int i = 0;
				// One surface and renderer per channel. Only the first gets a renderer attached
				// and is shown.
				for (i = 0; i < channels; i++) {
					mPanoGLSurface = new GLPanoFrameSurface(this);
					mPanoGLFRenderer = new GLPanoFrameRenderer(this, mPanoGLSurface, 0);
					panoFrameSurfaces.add(mPanoGLSurface);
					panoFrameRenders.add(mPanoGLFRenderer);
				}
				panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
				panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));
				videowindow.addView(panoFrameSurfaces.get(0));
			}else {
				// Only 5, 7 and 8 build a view here. Any other stored value leaves the lists
				// empty.
				switch (pano_type) {
					case 5:
						LogUtil.d(TAG, "PlayerHelp.WIDEANGLE");
						pano_type = 5;
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							int panosurfaces = panoFrameSurfaces.size();
							int panorenders = panoFrameRenders.size();
							LogUtil.d(TAG, "panosurfaces===" + panosurfaces
									+ "panorenders===" + panorenders);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genCircleVertex();
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(0,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);
							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "Cylinda :: " + isFirstStartOpenGL);
								clearView();
							}
							if (videowindow != null) {
								LogUtil.d(TAG, "clearView");
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						LogUtil.d(TAG, "PlayerHelp.WIDEANGLE_pano_type==" + pano_type);
						break;
					case 7:
						LogUtil.d(TAG, "PlayerHelp.SQUARE");
						synchronized (lock) {
							stopPlayRender();
							panoFrameSurfaces.clear();
							panoFrameRenders.clear();
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							int panosurfaces = panoFrameSurfaces.size();
							int panorenders = panoFrameRenders.size();
							LogUtil.d(TAG, "panosurfaces===" + panosurfaces
									+ "panorenders===" + panorenders);
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genSquareBaseVertexes();// 正方形
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(3,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);

							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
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
							mPanoGLSurface = new GLPanoFrameSurface(
									this);
							mPanoGLFRenderer = new GLPanoFrameRenderer(
									this, mPanoGLSurface, 1);
							panoFrameSurfaces.add(mPanoGLSurface);
							panoFrameRenders.add(mPanoGLFRenderer);
							setupPanoInfo();
							panoFrameSurfaces.get(0).setEGLContextClientVersion(2);
							panoFrameSurfaces.get(0).setRenderer(panoFrameRenders.get(0));

							mPanoVertex.genOverturnVertexes();// 180度翻转
							FloatBuffer pointBuffer2 = mPanoVertex.getRenderPointFloatBuffer();
							FloatBuffer texcoordBuffer2 = mPanoVertex.getRenderTexcoordFloatBuffer();
							ShortBuffer indicesBuffer2 = mPanoVertex.getRenderIndicesBuffer();
							LogUtil.d(TAG, "setupPanoInfo_updatePointTexcoordIndices");
							panoFrameRenders.get(0).updatePointTexcoordIndices(4,
									pointBuffer2, texcoordBuffer2, indicesBuffer2);
							if (isFirstStartOpenGL != 0) {
								LogUtil.d(TAG, "isFirstStartOpenGL :: " + isFirstStartOpenGL);
								clearView();
							}
							panoFrameRenders.get(0).render(true);
							videowindow.setVisibility(View.VISIBLE);
							if (videowindow != null) {
								videowindow.addView(panoFrameSurfaces.get(0));
							}
							panoFrameRenders.get(0).setScale(1.0f);
						}
						break;
					default:
						break;
				}
				LogUtil.d(TAG,"wide_angle");
			}

		}
		// Reached on every path, including modes that built no surface.
		onVideoComming();
		LogUtil.d(TAG, "startOpengl_playeractivity");
		// Always started with 1 and the decoder maximum width and height.
		GL2JNIView.startOpengl(1,width,height);
		// Set only after startOpengl returns.
		isCanControl = true;
		// Repeats the four-view scale and positions now that OpenGL has been started. This needs
		// the four renderers from case 4 to still be in the list.
		if (pannoType == 4) {
			for (int kk = 0; kk < 4; kk++) {
				panoFrameRenders.get(kk).setScale(2.0f);
				panoFrameRenders.get(kk).setXPosition(kk * 90);
				panoFrameRenders.get(kk).setYPostion(default_y_position);
			}
		}
	}

	/**
	 * Stays false until play() first gets through startOpengl.
	 */
	public static boolean isCanControl = false;
}
