package com.activity.add_device_vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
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
import com.util.GLog;
import com.video.EyeVideoViewDevVideoSet;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData, View.OnTouchListener,
		GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {

	private static String TAG = "AcPlayBackVr2";

	private static int devtype = 5;// 设备类型

	private EyeVideoViewDevVideoSet PlayBackView;
	private String gid;
	private ImageView iv_play_mode;
	private ScalePanelVr mScalePanel;

	private int channels = 1;// 通道数
	private int firstenter = 1;

	private boolean voice_flag = true;// 是否静音

	public static int playSessionid = -1;
	public static int[] sessionid;

	private static int video_with = -1;

	public static int pano_type = 1;

	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();

	private static PanoVertex mPanoVertex = new PanoVertex();
	private static float hc, wc, factor;
	private static double param1, param2, param3, param4;

	private boolean isInitPlayActivity = false;
	private static boolean isInitPanoInfo = false;
	private static boolean isBiaoDing = false;
	public static Object lock = new Object();

	private int getDeafultType(){
		int type = 1;
		// Type 6 maps to 5; every other device type, including 1, keeps 1.
		if (devtype != 5) {
			if (devtype == 6) {
				type = 5;
			} else if (devtype == 1) {
			}
		}
		return type;
	}

	@SuppressLint("NewApi")
	public void playFirstRound() {
		GLog.I(TAG, "---playFirstRound()");
		iv_play_mode.setImageResource(isTop ? R.drawable.diaozhuang : R.drawable.bizhuang);

		LogUtil.d(TAG, "pano_type==" + pano_type);

		LogUtil.d(TAG, "playFirstRound");
		if (!isInitPlayActivity) {
			
			// The flag is static and outlives this activity, so it is cleared here to make
			// setupPanoInfo regenerate the vertexes for the current pano_type.
			isInitPanoInfo = false;
			Log.d(TAG, "play01");
			// There is one session slot per channel, and channels starts at 1.
			sessionid = new int[channels];
			LogUtil.i(TAG, "设备类型：evtype=" + devtype);
			if (devtype == 5) {
				LogUtil.d(TAG, "play01_Vr");
				stopPlayRender();// 停止渲染
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				
				setupPanoInfo();
				play(pano_type);
			} else if (devtype == 6) {
				stopPlayRender();// 停止渲染
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				
				setupPanoInfo();

				play(pano_type);
			} else{
				play(pano_type);
			}
			GL2JNIViewPlayBack.curLiveDev = gid;
			isInitPlayActivity = true;
		}

		LogUtil.d(TAG, "playSessionid==" + playSessionid);
	}

	public static void setupPanoInfo(){
		
		LogUtil.i(TAG,"setupPanoInfo :: isInitPanoInfo=="+isInitPanoInfo+"  panoFrameRenders.size()=="+panoFrameRenders.size()+"  isBiaoDing=="+isBiaoDing);
		// The flag is set before the work, so each playFirstRound regenerates the vertexes at most
		// once; other calls return without doing anything.
		if (!isInitPanoInfo) {// 需要初始化数据
			isInitPanoInfo = true;
			if (devtype == 6) {
				// Device type 6 uses fixed panorama parameters. Every other type uses the
				// decoder's maximum size and the static hc, wc, param1-4 and factor values.
				mPanoVertex.setPanoInfo(1980.0F, 1080.0F, 535.09705F, 1020.55804F, 597.7862548828125, -0.0007073282031342387, 4.0300750470123603e-07, -5.663000068878432e-10, 0.85F);
			} else {
				LogUtil.d(TAG, "setupPanoInfo :: video_width==" + video_with);
				mPanoVertex.setPanoInfo(FFmpegDecoder.DECODE_MAX_WIDTH, FFmpegDecoder.DECODE_MAX_HEIGHT, hc, wc, param1, param2, param3, param4, factor);
			}
			LogUtil.d(TAG, "setupPanoInfo_pano_type==" + pano_type);
			// expand type handed to every renderer together with the generated vertexes
			int defaultType = 0;
			// Unlisted types, and 1, 4 and 6, get the circle vertexes with defaultType 0. For
			// example, 3 gives 1, 2 gives 2, 7 gives 3 and 8 gives 4.
			if (pano_type == 1) {
				mPanoVertex.genCircleVertex();
			} else if (pano_type == 3) {
				defaultType = 1;
				mPanoVertex.genExpandPanoVertex();
			} else if (pano_type == 4) {
				mPanoVertex.genCircleVertex();
			} else if (pano_type == 6) {
				mPanoVertex.genCircleVertex();
			} else if (2 == pano_type) {
				defaultType = 2;
				mPanoVertex.genExpandFlatVertex();
			} else if (7 == pano_type) {
				defaultType = 3;
				mPanoVertex.genSquareBaseVertexes();
			} else if (8 == pano_type) {
				defaultType = 4;
				mPanoVertex.genOverturnVertexes();
			}else {
				mPanoVertex.genCircleVertex();
			}

			FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
			FloatBuffer texcoordBuffer = mPanoVertex.getRenderTexcoordFloatBuffer();
			ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();

			// Only renderers already in panoFrameRenders get the new buffers. When called from
			// playFirstRound the list has just been cleared, so none are updated at that point.
			for (int i = 0; i < panoFrameRenders.size(); i++) {
				GLPanoFrameRenderer framRender = panoFrameRenders.get(i);
				framRender.updatePointTexcoordIndices(defaultType, pointBuffer, texcoordBuffer, indicesBuffer);
			}
		}
	}

	private boolean isTop;

	public void stopPlay() {
		// The lists are static and are shared with setupPanoInfo, so they are cleared under the
		// same lock that other users of these lists hold.
		synchronized (lock) {
			removeAllView();
			stopPlayRender();// 先停止播放，再停止surface
			panoFrameRenders.clear();
			panoFrameSurfaces.clear();
		}

		firstenter = 1;
		
		
		LogUtil.d(TAG, "playSessionid===" + playSessionid);
		LogUtil.d(TAG, "voice_flag===" + voice_flag);
		stop();
		
		if (PlayBackView.getAudio()) {
			PlayBackView.setAudio(false);
		}
		PlayBackView.stopSource(true);
		mScalePanel.stop();
		LogUtil.d(TAG, "after stopLiveSession");
	}


}
