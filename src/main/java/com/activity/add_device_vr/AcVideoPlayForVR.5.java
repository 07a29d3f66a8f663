package com.activity.add_device_vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.panoview.PanoVertex;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.manager.EyeSourceMgr;
import com.view.AllView;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Playback screen for panoramic devices: it builds the pano vertex data, hands it to the shared
 * renderers, and drives the play, sound and talk icons from mPadView.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener,
		ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener,
		RotateAnimation.InterpolatedTimeListener, GL2JNIView.StartOpenGLListener,
		viewCallBack {
	private static String TAG = "AcVideoPlayForVR";
	private int channels = 1;
	private static int devtype = 5;

	/**
	 * Static and public, so every instance shares one renderer list; guard changes to it with
	 * lock.
	 */
	public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
	private static PanoVertex mPanoVertex = new PanoVertex();

	/**
	 * Shared monitor that stopPlay holds while it tears down views and renderers.
	 */
	public static Object lock = new Object();

	private static int video_with = -1;
	private boolean isLockScreen;
	private static double param1, param2, param3, param4;
	private static float wc, hc, factor;

	private LinearLayout[] layouts = new LinearLayout[16];
	private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();

	public static int playSessionid = -1;
	public static int[] sessionid;
	public static int pano_type = 1;

	private LinearLayout[] sixLayouts = new LinearLayout[6];

	public int excuteCounts;

	private Context mContext;
	private boolean isTop;
	private AllView mPadView;

	private ImageView iv_player_play;
	private ImageView iv_player_sound;
	private ImageView iv_player_talk;
	private boolean isAudio;

	private LinearLayout myLayout01, myLayout02, myLayout03, myLayout04;
	private LinearLayout videowindow;
	private int firstenter = 1;
	private boolean voice_flag = true;

	private ImageView iv_play_mode;
	private String gid;

	/**
	 * While true, setupPanoInfo returns without doing anything; playFirstRound clears it so the
	 * vertex data is rebuilt once for each playback.
	 */
	private static boolean isInitPanoInfo = false;

	private static boolean isBiaoDing = false;

	private boolean isInitPlayActivity = false;

	private void showTwo() {
		LogUtil.d(TAG, "showTwo");
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		// Of the sixteen channel cells only index 0 and 4 stay visible, one in each of the first
		// two rows.
		layouts[0].setVisibility(View.VISIBLE);
		layouts[1].setVisibility(View.GONE);
		layouts[2].setVisibility(View.GONE);
		layouts[3].setVisibility(View.GONE);

		layouts[4].setVisibility(View.VISIBLE);
		layouts[5].setVisibility(View.GONE);

		layouts[6].setVisibility(View.GONE);
		layouts[7].setVisibility(View.GONE);

		layouts[8].setVisibility(View.GONE);
		layouts[9].setVisibility(View.GONE);
		layouts[10].setVisibility(View.GONE);
		layouts[11].setVisibility(View.GONE);

		layouts[12].setVisibility(View.GONE);
		layouts[13].setVisibility(View.GONE);
		layouts[14].setVisibility(View.GONE);
		layouts[15].setVisibility(View.GONE);
	}

	// 显示4个通道

	private void showFour() {
		LogUtil.d(TAG, "showFour");
		myLayout01.setVisibility(View.VISIBLE);
		myLayout02.setVisibility(View.VISIBLE);
		myLayout03.setVisibility(View.GONE);
		myLayout04.setVisibility(View.GONE);

		// Indices 0, 1, 4 and 5 stay visible, giving two cells in each of the first two rows.
		layouts[0].setVisibility(View.VISIBLE);
		layouts[1].setVisibility(View.VISIBLE);
		layouts[2].setVisibility(View.GONE);
		layouts[3].setVisibility(View.GONE);

		layouts[4].setVisibility(View.VISIBLE);
		layouts[5].setVisibility(View.VISIBLE);
		layouts[6].setVisibility(View.GONE);
		layouts[7].setVisibility(View.GONE);

		layouts[8].setVisibility(View.GONE);
		layouts[9].setVisibility(View.GONE);
		layouts[10].setVisibility(View.GONE);
		layouts[11].setVisibility(View.GONE);

		layouts[12].setVisibility(View.GONE);
		layouts[13].setVisibility(View.GONE);
		layouts[14].setVisibility(View.GONE);
		layouts[15].setVisibility(View.GONE);
	}

	// 结束render中的定时器
	private void stopPlayRender() {

		// Each renderer's timer must be stopped before the list is cleared, or it can no longer be
		// reached.
		for (int i = 0; i < panoFrameRenders.size(); i++) {
			panoFrameRenders.get(i).render(false);
		}
		// Clearing this lets GL2JNIView treat the next draw as a first draw again.
		GL2JNIView.isFirstReDraw = false;
		LogUtil.i(
						TAG,
						"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false stopPlayRender() 结束render中的定时器  panoFrameRenders.get(i).render(false)");
	}

	private void removeAllView() {

		videowindow.removeAllViews();

		layouts[0].removeAllViews();
		layouts[1].removeAllViews();
		layouts[2].removeAllViews();
		layouts[3].removeAllViews();
		layouts[4].removeAllViews();
		layouts[5].removeAllViews();
		layouts[6].removeAllViews();
		layouts[7].removeAllViews();

		layouts[8].removeAllViews();
		layouts[9].removeAllViews();
		layouts[10].removeAllViews();
		layouts[11].removeAllViews();
		layouts[12].removeAllViews();
		layouts[13].removeAllViews();
		layouts[14].removeAllViews();
		layouts[15].removeAllViews();

		sixLayouts[0].removeAllViews();
		sixLayouts[1].removeAllViews();
		sixLayouts[2].removeAllViews();
		sixLayouts[3].removeAllViews();
		sixLayouts[4].removeAllViews();
		sixLayouts[5].removeAllViews();
	}

	private void setconnect() {
		if (mPadView.isFoceVideoRun()) {

			iv_player_play.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_open));
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));

		}
		if (!mPadView.isFoceVideoRun()) {
			iv_player_play.setImageDrawable(getResources().getDrawable(
					R.drawable.channel_close));
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.set_icon_yinping));
		}
	}

	private void setTalkBack() {
		if (mPadView.getFoceTalk()) {
			// The talk icon is only refreshed in portrait; in landscape it keeps its previous
			// image.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				iv_player_talk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_duijiang_selected));
			}
		} else {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				iv_player_talk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_duijiang));
		}
	}

	private void switchAudio() {
		EyeSourceMgr.getInstance();
		// Audio toggles only while the player runs; otherwise a toast is shown, but the icon is
		// still refreshed below.
		if (mPadView.isRun()) {
			isAudio = mPadView.getFoceAudio() ? false : true;
			mPadView.setFoceAudio(isAudio);
		} else {
			Toast.makeText(mContext, R.string.audio_fail, Toast.LENGTH_SHORT)
					.show();
		}
		setVodep();
	}

	protected void lockScreen() {
		isLockScreen = isLockScreen ? false : true;
		
	}

	private void setVodep() {
		if (mPadView.getFoceAudio()) {
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping_selected));
		} else {
			iv_player_sound.setImageDrawable(mContext.getResources().getDrawable(R.drawable.set_icon_yinping));
		}
	}

	private void setfluent() {
		if (mPadView.getFoceVideoIsStreamMain()) {
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.high_definition);
		} else {
			((TextView) findViewById(R.id.fluent_txt))
					.setText(R.string.fluent);
		}
	}

	public void stopPlay() {
		// The views are removed, timers stopped and both lists cleared under one lock, so a reader
		// holding lock sees either the full set or none.
		synchronized (lock) {
			removeAllView();
			stopPlayRender();
			panoFrameRenders.clear();
			panoFrameSurfaces.clear();
		}
		// Restored to 1 so the next start is handled like a first entry.
		firstenter = 1;

		LogUtil.d(TAG, "2055 playSessionid===" + playSessionid);
		LogUtil.d(TAG, "voice_flag===" + voice_flag);

		if (mPadView.isRun()) {
			// Audio is turned off before the player stops, so the next start begins muted.
			if (mPadView.getFoceAudio()) {
				mPadView.setFoceAudio(false);
			}
			mPadView.stopPlay();
		}
		LogUtil.d(TAG, "after stopLiveSession");
	}

	public static void setupPanoInfo() {
		LogUtil.i(
						TAG,
						"setupPanoInfo :: "
								+ ("isInitPanoInfo==" + isInitPanoInfo
									+ "  panoFrameRenders.size()=="
									+ panoFrameRenders.size()+ "  isBiaoDing==" + isBiaoDing)
						);
		// Runs once until the flag is reset; renderers added afterwards get no buffers until it
		// runs again.
		if (isInitPanoInfo == false) {
			isInitPanoInfo = true;

			// devtype 6 uses fixed calibration values; every other type uses the decoder's maximum
			// size plus the static fields, with hc passed before wc.
			if (devtype == 6) {
				mPanoVertex.setPanoInfo(1980.0F,
						1080.0F, 535.09705F,
						1020.55804F, 5.9778625488281250e+02,
						-7.0732820313423870e-04, 4.0300750470123603e-07,
						-5.6630000688784320e-10, 0.85f);
			} else {
				if (isBiaoDing) {
					LogUtil.d(TAG,
							"setupPanoInfo :: video_width==" + video_with);
					mPanoVertex.setPanoInfo(FFmpegDecoder.DECODE_MAX_WIDTH,
							FFmpegDecoder.DECODE_MAX_HEIGHT, hc, wc, param1,
							param2, param3, param4, factor);
				} else {
					LogUtil.d(TAG, "setupPanoInfo_biaodingmoren");
					  Log.i( TAG,
								"setupPanoInfo 参数"
								+ " DECODE_MAX_WIDTH = " + FFmpegDecoder.DECODE_MAX_WIDTH
								+ " DECODE_MAX_HEIGHT = " + FFmpegDecoder.DECODE_MAX_HEIGHT);

					  Log.i( TAG,
								"setupPanoInfo 参数"
								+ " video_with = "+ video_with + " video_height = " + video_with
								+ " hc = "+ hc + " wc = " + wc + " param1 = " + param1
								+ " param1 = " + param1 + " param2 = " + param2
								+ " param3 = " + param3 + " param4 = " + param4 + " factor = "
								+ factor);

					mPanoVertex.setPanoInfo(
							FFmpegDecoder.DECODE_MAX_WIDTH,
							FFmpegDecoder.DECODE_MAX_HEIGHT,
							hc, wc, param1,param2, param3, param4,
							factor);
				}
			}
			LogUtil.d(TAG, "setupPanoInfo_pano_type=="+pano_type);
			int expand_type;
			// pano_type picks the mesh and the matching expand_type: 1, 4, 6 and unknown values
			// give a circle (0), 3 gives 1, 2 gives 2, 7 gives 3, 8 gives 4.
			if (pano_type == 1) {
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			} else if (pano_type == 3) {
				mPanoVertex.genExpandPanoVertex();
				expand_type = 1;
			} else if (pano_type == 4) {
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			}else if(pano_type==6){
					mPanoVertex.genCircleVertex();
					expand_type=0;
			} else if (pano_type == 2) {
				mPanoVertex.genExpandFlatVertex();
				expand_type = 2;
			} else if (pano_type == 7) {
				mPanoVertex.genSquareBaseVertexes();
				expand_type = 3;
			} else if (pano_type == 8) {
				mPanoVertex.genOverturnVertexes();
				expand_type = 4;
			} else {// 默认的圆形全景图
				mPanoVertex.genCircleVertex();
				expand_type = 0;
			}

			FloatBuffer pointBuffer = mPanoVertex.getRenderPointFloatBuffer();
			FloatBuffer texcoordBuffer = mPanoVertex
					.getRenderTexcoordFloatBuffer();
			ShortBuffer indicesBuffer = mPanoVertex.getRenderIndicesBuffer();

			// The same three buffers go to every renderer. When called from playFirstRound the
			// list was just cleared, so this loop does nothing there.
			for (int i = 0; i < panoFrameRenders.size(); i++) {
				GLPanoFrameRenderer framRender = panoFrameRenders.get(i);
				framRender.updatePointTexcoordIndices(expand_type, pointBuffer,
						texcoordBuffer, indicesBuffer);
			}
		}
	}

	/**
	 * Returns 5 for devtype 6 and 1 for every other type.
	 */
	private int getDeafultType() {
		int type = 1;
		if (devtype == 6) {
			type = 5;
		}

		return type;
	}
	@SuppressLint("NewApi")
	public void playFirstRound() {
		LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound()");

		// 吊装或壁装
		iv_play_mode.setImageResource(isTop?  R.drawable.diaozhuang :R.drawable.bizhuang);

		LogUtil.d(TAG, "pano_type=="+pano_type);
		LogUtil.d(TAG, "playFirstRound");
		// The body runs only once per activity instance, because isInitPlayActivity is set at the
		// end and never reset here.
		if (isInitPlayActivity == false) {
			LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false 表示playActivity还没有初始化");
			excuteCounts = 0;
			isInitPanoInfo = false;

			Log.d(TAG, "play01");
			// Sized to channels, so it holds one slot per channel, with 1 as the default.
			sessionid = new int[channels];
			LogUtil.i(TAG, "设备类型：evtype=" + devtype);
			// Types 5 and 6 follow the same steps; any other type plays without building pano
			// data.
			if (devtype == 5) {
				LogUtil.d(TAG, "play01_Vr");
				// Old renderers are stopped and dropped before setupPanoInfo, so the new mesh is
				// not pushed to stale renderers.
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
                LogUtil.i(TAG,"全景日志跟踪  ---> 第一次进入播放圆 playFirstRound() isInitPlayActivity=false devtype == 5");
				// 全景校准
				setupPanoInfo();
				play(pano_type);

			} else if (devtype == 6) {
				stopPlayRender();
				panoFrameSurfaces.clear();
				panoFrameRenders.clear();
				// 全景校准
				setupPanoInfo();
				play(pano_type);
			} else {
				play(pano_type);
			}
			GL2JNIView.curLiveDev = gid;
			isInitPlayActivity = true;
		}

		LogUtil.d(TAG, "2227 playSessionid==" + playSessionid);
	}

}
