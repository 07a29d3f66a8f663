package com.activity.add_device_vr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.ChannelPopwindow;
import com.talretix.lynknpro.widgets.MyAlertDialog;
import com.talretix.lynknpro.widgets.PlayerPopwindow;
import com.talretix.lynknpro.widgets.VerTicalpopwindow;
import com.util.GLog;
import com.view.AllView;
import java.util.ArrayList;

/**
 * VR video player activity: window layout handling, channel and window
 * switching, fling and touch handling, and lifecycle code.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener,
        ISimplePlayer, AppData, View.OnTouchListener,
        GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIView.StartOpenGLListener, viewCallBack {
    /**
     * 当前界面显示分页
     */
    public static int channel_multi;
    private static String TAG = "AcVideoPlayForVR";
    private static int devtype = 5;
    /**
     * 屏幕显示几路
     */
    public static int channel_static = 1;
    /**
     * 播放gif图标，以及播放是否成功的标志位
     */
    public static boolean play_flag = true;
    /**
     * 用于存放GLPanoFrameRenderer的ArrayList集合
     */
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
    /**
     * 用于视频播放sessionID
     */
    public static int playSessionid = -1;

    public static int playType = 1;
    /**
     * 默认为单路的播放模式
     */
    public static int pano_type = 1;
    /**
     * Vertical tilt given to every renderer in the four- and six-window layouts.
     */
    private static float default_y_position = -30;
    public static boolean isCanControl = false;
    public static boolean isHavePBData = true;
    /**
     * 判断是否已经进行标定
     */
    private static boolean isBiaoDing = false;
    private LinearLayout myLayout01;
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;
    private int count;
    private ChannelPopwindow channelPopwindow;
    private VerTicalpopwindow verTicalpopwindow;
    private PlayerPopwindow playerPopwindow;
    private long firClick;
    private long secClick;
    private int sFlag;// 判断系统方向锁屏开启还是关闭的状态，若关闭则为0
    private RelativeLayout rl_user_count_bottom;// 视角控件的最底层布局
    private LinearLayout bottomLayout;
    private LinearLayout titleLayout;
    private LinearLayout videowindow;// 视频播放父窗体，只更改此窗体的宽高即可更改视频界面大小
    private int channels = 1;// 在线设备的通道数
    /**
     * Raised by one on each onVideoComming call.
     */
    private int firstenter = 1;// 每次回调到onVideoComming()时递增
    /**
     * 存放FrameSurface的ArrayList集合
     */
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();

    private AllView mPadView;

    /**
     * 当前通道
     */
    public int curChannel = 0;// 当前通道编号
    public int curWindow = 0;// 当前窗口的编号，在一个窗口播放一个视频源
    /**
     * 判断当前屏幕纵横状态第一次开启应用为竖屏
     */
    private boolean screenState = true;
    private boolean hasPlay = true;// 判断视频是否播放开启的登陆，false代表没有播放
    private int paceStatus = 0;// 判断APP后台走到了哪个阶段
    private boolean showBottom = true;
    private boolean enableRefresh;// 是否允许刷新
    private int playcount = 1;// 播放监听次数
    private boolean isFull = false;
    private boolean clickplay = true;// 是否可以点击播放
    /**
     * Minimum horizontal swipe distance in pixels for a channel switch.
     */
    private int FLING_MIN_DISTANCE = 200;
    private boolean LEFTRIGHTFLAG = false;
    /**
     * Window slots for up to a 4x4 grid. The 2x2 mode uses indices 0, 1, 4 and 5.
     */
    private LinearLayout[] layouts = new LinearLayout[16];
    private RotationObserver mRotationObserver;
    /*
     * 用来判断用户屏幕快速滑动
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Containers for the six-window layout, filled in order from surface 0 to surface 5.
     */
    private LinearLayout[] sixLayouts = new LinearLayout[6];
    private boolean isActive = false;
    private boolean isFirstPBData = true;
    Handler mHandler;

    /**
     * 是否第一次调用到onStart方法
     */
    private int isFirstStartOpenGL;
    /**
     * 是否已经关闭了回看
     */
    private boolean isClosePlay;
    private boolean isTop;
    private BroadcastReceiver myNetReceiver;
    private String gid;

    private void clearView() {
        LogUtil.d(TAG, "clearView");
        videowindow.removeAllViews();
        layouts[1].removeAllViews();
        layouts[4].removeAllViews();
        layouts[5].removeAllViews();

        for (int i = 0; i < sixLayouts.length; i++) {
            sixLayouts[i].removeAllViews();
        }
    }
    @Override
    public void onPlayStart() {
    }

    @Override
    public void onReceiveState(int state) {

    }
    public void onVideoComming() {
        LogUtil.d(TAG, String.format("onVideoComming pano_type: %d", pano_type));

        firstenter++;
        GLog.I(TAG, "---onVideoComming()");

        // Surfaces are attached only for a single online channel; with more channels this callback
        // leaves the containers as they are.
        if (channels == 1) {

            // Every container is emptied before re-adding, because a surface still attached to a
            // previous parent makes addView throw IllegalStateException.
            videowindow.removeAllViews();
            layouts[1].removeAllViews();
            layouts[4].removeAllViews();
            layouts[5].removeAllViews();
            sixLayouts[0].removeAllViews();
            sixLayouts[1].removeAllViews();
            sixLayouts[2].removeAllViews();
            sixLayouts[3].removeAllViews();
            sixLayouts[4].removeAllViews();
            sixLayouts[5].removeAllViews();

            if (devtype == 5) {
                GLog.I(TAG, "---devtype == 5");
                switch (pano_type) {
                    case 1:
                        // (0,0) 一路视频
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 2:
                        // Two-window mode puts surface 0 in the main window and surface 1 in slot
                        // 4, the lower-left grid position.
                        videowindow.addView(panoFrameSurfaces.get(0));
                        LogUtil.d(TAG, "全景日志跟踪   ---> 添加视图0 onVideoComming() ---> case PlayerHelp.TWOFRAME: ---> videowindow.addView(panoFrameSurfaces.get(0))执行了！;");
                        layouts[4].addView(panoFrameSurfaces.get(1));
                        LogUtil.d(TAG, "全景日志跟踪   ---> 添加视图1 onVideoComming() ---> case PlayerHelp.TWOFRAME: ---> videowindow.addView(panoFrameSurfaces.get(0))执行了！;");

                        break;
                    case 3:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 4:
                        // (0,0) (0,1)
                        // (1,0) (1,1)
                        for (int i = 0; i < 4; i++) {
                            LogUtil.d(TAG, "default_scale==2.0");
                            panoFrameRenders.get(i).setScale(2.0f);
                            panoFrameRenders.get(i).setXPosition(i * 90);
                            panoFrameRenders.get(i).setYPostion(default_y_position);
                        }
                        videowindow.addView(panoFrameSurfaces.get(0));
                        layouts[1].addView(panoFrameSurfaces.get(1));
                        layouts[4].addView(panoFrameSurfaces.get(2));
                        layouts[5].addView(panoFrameSurfaces.get(3));
                        break;
                    case 6:
                        // (0,0) (0,1) (0,2)
                        // (1,0) (1,1) (1,2)
                        // (0,0)周游等比例
                        // （0,1)水平视角0度，等比例
                        // (0,2)水平视角90度，等比例
                        // （1,1）水平视角180度，等比例
                        // （1,2)水平视角270度，等比例
                        // （1,0)等比例主要观察地面
                        panoFrameRenders.get(0).setScale(2.0f);
                        panoFrameRenders.get(0).autoCruise(true);
                        panoFrameRenders.get(0).setYPostion(default_y_position);
                        panoFrameRenders.get(1).setScale(2.0f);
                        panoFrameRenders.get(1).setXPosition(0);
                        panoFrameRenders.get(1).setYPostion(default_y_position);
                        panoFrameRenders.get(2).setScale(2.0f);
                        panoFrameRenders.get(2).setXPosition(90);
                        panoFrameRenders.get(2).setYPostion(default_y_position);
                        panoFrameRenders.get(4).setScale(2.0f);
                        panoFrameRenders.get(4).setXPosition(180);
                        panoFrameRenders.get(4).setYPostion(default_y_position);
                        panoFrameRenders.get(5).setScale(2.0f);
                        panoFrameRenders.get(5).setXPosition(270);
                        panoFrameRenders.get(5).setYPostion(default_y_position);
                        panoFrameRenders.get(3).setScale(1.0f);
                        panoFrameRenders.get(3).setXPosition(0);
                        sixLayouts[0].addView(panoFrameSurfaces.get(0));
                        sixLayouts[1].addView(panoFrameSurfaces.get(1));
                        sixLayouts[2].addView(panoFrameSurfaces.get(2));
                        sixLayouts[3].addView(panoFrameSurfaces.get(3));
                        sixLayouts[4].addView(panoFrameSurfaces.get(4));
                        sixLayouts[5].addView(panoFrameSurfaces.get(5));
                        break;
                    case 7:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    case 8:
                        videowindow.addView(panoFrameSurfaces.get(0));
                        break;
                    default:
                        break;
                }
            } else {
                videowindow.addView(panoFrameSurfaces.get(0));
            }
        }
        LogUtil.d(TAG, "sFlag==" + sFlag);
        // The nested test is the same as sFlag == 0: with system auto-rotate off, the screen is
        // pinned to portrait.
        if (sFlag != 1) {
            if (sFlag == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        mRotationObserver.startObserver();
    }
    /**
     * 开启系统的自动旋转
     */
    public void openXuanzhuan() {
        // Writing Settings.System needs the write-settings permission, and without it putInt
        // throws SecurityException.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }
    /**
     * 关闭系统的自动旋转
     */
    public void closeXuanzhuan() {
        System.out.println("=========================关闭旋转");
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");

        // The device id is saved on every pause under the key "remenber_gid".
        Utils.setSP(this, "remenber_gid", gid);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        mHandler.removeMessages(23);
        mHandler.removeMessages(17);

        // A null token removes every pending callback and message, so no handler work runs against
        // this destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mPadView != null) {
            mPadView.destroyDrawingCache();
            Log.i(TAG, "onDestroy() ==>  mPadView.destroyDrawingCache();");
        }
        // The layout mode and the isTop flag are stored under keys prefixed with gid, so each
        // device keeps its own values.
        Utils.setSP(this, gid + "pano_type", pano_type);
        Utils.setSP(this, gid + "isTop", isTop);
        Utils.setSP(this, "isfromXgPush", false);
        Utils.setSP(this, "click_into", false);
        boolean click_into = (Boolean) Utils.getSP(this, "click_into", false);
        LogUtil.d(TAG, "onDestroy_click_into==" + click_into);
        playcount = 1;
        // Surfaces are detached from their containers before playback stops.
        clearView();

        // -1 is the value restored here when the activity is destroyed.
        playSessionid = -1;
        isActive = false;

        LogUtil.d(TAG, "onDestroy_zhixinglezheliqian");
        // The static fields outlive this instance. They are reset only when playback was started,
        // and otherwise carry into the next launch.
        if (hasPlay) {
            LogUtil.d(TAG, "onDestroy_hasPlay==" + hasPlay);
            // 只有在播放的情况下才对下面的值进行恢复初始化
            playType = 1;
            play_flag = true;
            isCanControl = false;
            isHavePBData = true;
            isFirstStartOpenGL = 0;
            isClosePlay = false;
            isFirstPBData = false;
            isBiaoDing = false;
        }
        stopPlay();
        // This is the counterpart of startObserver in onVideoComming.
        mRotationObserver.stopObserver();
    }
    public void registerBroadcast() {
        /** 注册接收者 */
        IntentFilter mFilter = new IntentFilter();
        //监听系统网络变化
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
    }
    public void unregisterBroadcast() {
        /** 取消接收者 */
        if (myNetReceiver != null) {
            // Clearing the field makes a repeated unregister a no-op.
            unregisterReceiver(myNetReceiver);
            myNetReceiver = null;
        }
    }
    private void liuliangDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick a
        // button. The negative button only closes the dialog, and the positive one finishes the
        // activity.
        MyAlertDialog dialog = new MyAlertDialog(AcVideoPlayForVR.this).builder()
                .setTitle(getResources().getString(R.string.liuliangtitle))
                .setMsg(getResources().getString(R.string.liuliangmessage))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getResources().getString(R.string.liuliangok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }
    /** android的Configuration类有一个orientation字段，代表手机方向 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        sFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
        if (sFlag != 1) {
            if (sFlag == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Landscape hides the bottom bar and posts message 83; portrait posts 82.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d(TAG, "onConfigurationChanged heng");
            setfullScreen();
            screenState = false;
            mHandler.sendEmptyMessage(83);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.d(TAG, "onConfigurationChanged shu");
            canclefullScreen();
            screenState = true;
            mHandler.sendEmptyMessage(82);
            System.out.println("=======================shu");
        }
    }
    /**
     * 切换至全屏
     */
    public void setfullScreen() {
        // Entering full screen hides the bottom control layout.
        rl_user_count_bottom.setVisibility(View.GONE);
        showBottom = true;
    }
    /**
     * 取消全屏
     */
    public void canclefullScreen() {

    }
    public void showView() {
        titleLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (playerPopwindow != null) {
            playerPopwindow.dissmiss();
        }
    }
    public void hideView() {
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (verTicalpopwindow != null) {
            verTicalpopwindow.dissmiss();
        }
        if (channelPopwindow != null) {
            channelPopwindow.dissmiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // paceStatus 1 restores portrait and 2 restores landscape; any other value leaves the
        // orientation alone. Orientation is requested only when it differs, because a new request
        // can cause another configuration change.
        switch (paceStatus) {
            case 1:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 2:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    public void showChannel(int channel, int curentchannel) {

        // Highlights the tapped slot; the loop needs all 16 slots populated.
        for (int i = 0; i < 16; i++) {
            if (i == curentchannel) {
                layouts[i].setBackgroundResource(R.drawable.linebgpressed);

            } else {
                layouts[i].setBackgroundResource(R.drawable.linebg);
            }
        }

        System.out.println("chose channel===============" + channel);
        System.out.println("count = " + count + " firClick = " + firClick + " secClick = " + secClick + " channel_multi = " + channel_multi);
        count++;
        // Two calls within 500 ms count as a double tap. The first call stores the time, the
        // second compares it; count and both timestamps are then cleared whether or not the gap
        // was short enough.
        if (count == 1) {
            firClick = System.currentTimeMillis();
        } else if (count == 2) {
            secClick = System.currentTimeMillis();
            if ((secClick - firClick) < 500) {
                System.out.println("channel_multi==============" + channel_multi);
                if (channel_multi == 1) {
                    return;
                } else {
                    // clickplay alternates the double tap between a single enlarged window (isFull
                    // true) and the full grid of channel_multi windows.
                    if (clickplay) {
                        // The enlarged view follows curChannel, not the channel argument.
                        showOne(curChannel);
                        clickplay = false;
                        isFull = true;
                    } else {
                        isFull = false;
                        showAll(channel_multi);
                        clickplay = true;
                    }

                    System.out.println("双击----------------------》" + channel);
                }

            }
            count = 0;
            firClick = 0;
            secClick = 0;
        }

    }

    public void showOne(int channel) {

        // channel_static picks the grid size. Rows hold 2, 3 or 4 channels for 4, 9 or 16 windows,
        // and only the row holding the channel stays visible. Example: channel 6 of 9 shows row 3.
        // For 9 or 16 windows a channel outside the ranges leaves the rows unchanged.
        switch (channel_static) {
            case 1: {

                break;
            }
            case 4: {
                if (channel <= 1) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                } else {

                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                break;
            }
            case 9: {
                if (channel <= 2) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 5 && channel > 2) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 8 && channel > 5) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }
                break;
            }
            case 16: {
                if (channel <= 3) {
                    myLayout01.setVisibility(View.VISIBLE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 7 && channel > 3) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.VISIBLE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 11 && channel > 7) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.VISIBLE);
                    myLayout04.setVisibility(View.GONE);
                }
                if (channel <= 15 && channel > 11) {
                    myLayout01.setVisibility(View.GONE);
                    myLayout02.setVisibility(View.GONE);
                    myLayout03.setVisibility(View.GONE);
                    myLayout04.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
        System.out.println("my channel============" + channel + " curWindow=======" + curWindow);

        // Only the slot at curWindow stays visible and highlighted. All 16 slots must be
        // populated.
        for (int i = 0; i < 16; i++) {
            if (curWindow == i) {
                System.out.println("ii===================" + i);
                layouts[i].setVisibility(View.VISIBLE);
                layouts[i].setBackgroundResource(R.drawable.linebgpressed);
            } else {
                layouts[i].setVisibility(View.GONE);
                layouts[i].setBackgroundResource(R.drawable.linebg);
            }
        }

        // Only the surface of curChannel stays visible, so panoFrameSurfaces must hold at least
        // channel_static entries.
        for (int i = 0; i < channel_static; i++) {

            if (devtype == 5) {
                if (i == curChannel) {
                    panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
                } else {
                    panoFrameSurfaces.get(i).setVisibility(View.GONE);
                }
            } else {
                if (i == curChannel) {
                    panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
                } else {
                    panoFrameSurfaces.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    public void showAll(int channel) {
        // Only grids of 1 and 4 windows are rebuilt; other counts just make every surface visible
        // again.
        switch (channel) {
            case 1: {
                showOne();
                break;
            }

            case 4: {
                showFour();
                break;
            }

            default:
                break;
        }

        for (int i = 0; i < channel_static; i++) {
            if (devtype == 5) {
                panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
            } else {
                panoFrameSurfaces.get(i).setVisibility(View.VISIBLE);
            }
        }

        // Clears the double-tap state so the next tap starts a new pair.
        count = 0;
        firClick = 0;
        secClick = 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int onDown_tag = e.getAction();
        LogUtil.d(TAG, "onDown_tag==" + onDown_tag);
        // ACTION_MASK strips the pointer index, so a second finger is matched as
        // ACTION_POINTER_DOWN.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtil.d(TAG, "ACTION_POINTER_DOWN");

                break;
        }
        // GestureDetector delivers onFling and onScroll only when onDown returns true.
        return true;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean rs = true;
        // Swipes count only while one window is enlarged; otherwise the method returns true and
        // nothing changes.
        if (isFull) {
            System.out.println("curChannel = " + curChannel + " curWindow = " + curWindow);
            // A drag of more than FLING_MIN_DISTANCE (200 px) from right to left moves to the next
            // channel, and left to right moves to the previous one. curChannel stays within
            // 0..channel_static-1.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                if (channel_static == 1) {
                    rs = true;
                    return rs;
                }
                if (curChannel >= channel_static - 1) {
                    rs = true;
                    return rs;

                }
                curChannel++;

                trunLeft();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {

                System.out.println("curChannel===========right" + curChannel + "isFull=" + isFull);
                if (channel_static == 1) {
                    rs = true;
                    return rs;

                }
                if (curChannel <= 0) {
                    rs = true;
                    return rs;
                }
                curChannel--;
                trunRight();

            } else if (e1.getRawY() - e2.getRawY() > 200) {
            } else if (e2.getRawY() - e1.getRawY() > 200) {
            }
            // After a channel switch or a short horizontal drag the fling is reported as not
            // consumed.
            rs = false;
        }
        return rs;


    }
    //当前滑动到最左端为面板回复到拖动之前的状态
    public void trunLeft() {
        enableRefresh = true;
        LEFTRIGHTFLAG = true;
        System.out.println("curChannel===========left" + curChannel + "curWindow=" + curWindow);
        switch (channel_static) {
            case 1:

                break;
            case 4:
                // In the four-window grid the windows sit at slots 0, 1, 4 and 5 of the 16-slot
                // layouts array, so a left swipe walks 0 → 1 → 4 → 5; slot 5 has no successor and
                // stays put.
                if (curWindow == 0) {
                    curWindow += 1;
                } else if (curWindow == 1) {
                    curWindow += 3;
                } else if (curWindow == 4) {
                    curWindow += 1;
                }
                break;
        }
        danhuamian(curChannel);

    }
    //当前滑动到最右端面板回复到拖动之前的状态
    public void trunRight() {
        enableRefresh = true;
        LEFTRIGHTFLAG = false;
        switch (channel_static) {
            case 1:
                break;
            case 4:
                // Exact inverse of trunLeft: 5 → 4 → 1 → 0, and slot 0 stays put.
                if (curWindow == 1) {
                    curWindow -= 1;
                } else if (curWindow == 4) {
                    curWindow -= 3;
                } else if (curWindow == 5) {
                    curWindow -= 1;
                }
                break;
        }
        danhuamian(curChannel);

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return touch(v, event);
    }
    private void acquireVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            // The tracker is obtained once and reused for every event until it is released.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            // Recycling returns the tracker to the shared pool; the field is cleared so it is not
            // used afterwards.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
