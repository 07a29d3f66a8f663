package com.activity.add_device_vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.devmanage.HelpInterface;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.HelpPopWindow;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AcVideoPlayForVR extends Activity implements View.OnClickListener,
        ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener,
        RotateAnimation.InterpolatedTimeListener, GL2JNIView.StartOpenGLListener, viewCallBack {

    private static String TAG = "AcVideoPlayForVR";

    private static int devtype = 5;

    /**
     * Cell count of the current grid; danhuamian handles 4, 9 and 16. Static fields here are
     * shared by every instance of this activity.
     */
    public static int channel_static = 1;

    private ImageView iv_player_sound;

    private RelativeLayout ll_qingxidu;

    private LinearLayout ll_huamianchange_top;

    private LinearLayout ll_huamianchange_wall;

    private TextView tv_playlive;

    private RelativeLayout rl_play_live_bottom;

    private RelativeLayout rl_user_count_bottom;

    private LinearLayout myLayout01, myLayout02, myLayout03, myLayout04;

    private boolean voice_flag = true;

    public static boolean play_flag = true;

    /**
     * Sized for the largest grid of 16 cells.
     */
    private LinearLayout[] layouts = new LinearLayout[16];
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
    // 当前正在刷的屏
    public int curChannel = 0;
    // 当前选中的屏
    public int curWindow = 0;

    private boolean hasPlay = true;
    private RelativeLayout rl_contorl_bg;
    private boolean LEFTRIGHTFLAG = false;

    private boolean isRound = true;

    int countFling;
    Handler mHandler;

    public static int playSessionid = -1;

    public static int playType = 1;

    public static int pano_type = 1;

    public static boolean isCanControl = false;

    public static boolean isHavePBData = true;

    private int isFirstStartOpenGL;

    private boolean isClosePlay;

    private boolean isCylinder;

    private boolean isSquare;

    private boolean isSix;

    private boolean isFour;

    private boolean isTwo;

    private boolean isShow = false;

    private boolean isShowDialog = false;

    private boolean mIsFormDevSetting;

    private boolean isFromShow;

    private boolean isFromSetting;

    private HelpPopWindow helpPopWindow;

    private boolean isTop;

    SharedPreferences firstTimeVr;

    int firsttimecountVr;

    private Timer mFlingTimer;
    private TimerTask mFlingTask;

    private String gid;

    private boolean enableRefresh;

    private void startFling()
    {
        countFling = 0;
        // Any earlier timer is cancelled first; otherwise its thread would keep posting 164
        // alongside the new one. A cancelled Timer cannot be rescheduled, so a fresh Timer is
        // built on every start.
        stopFling();
        mFlingTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(164);
            }
        };
        mFlingTimer = new Timer();
        // Posts 164 every 10 ms, starting at once. The timer thread only sends messages; all work
        // for 164 runs on mHandler's thread.
        mFlingTimer.schedule(mFlingTask, 0, 10);
    }

    /**
     * Can be called when nothing is scheduled. Both fields always end null, so startFling can tell
     * nothing is running.
     */
    private void stopFling() {
        if (mFlingTask != null) {
            mFlingTask.cancel();
            mFlingTask = null;
        }
        if (mFlingTimer != null) {
            LogUtil.d(TAG, "stopPBTimer");
            mFlingTimer.cancel();
            mFlingTimer.purge();
            mFlingTimer = null;
        }
    }

    // 两指之间的距离
    public static float spacing(MotionEvent event) {
        // With fewer than two pointers this returns 0, the same as two fingers at one spot.
        // Fingers at (0,0) and (3,4) give 5.
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Clears enableRefresh once the animation is past its midpoint. This listener never sets
        // it back to true.
        if (enableRefresh && interpolatedTime > 0.5f) {
            enableRefresh = false;
        }
    }

    /**
     * Needs at least two pointers; getX(1) throws on a single-touch event. (0,0) and (4,6) give
     * (2,3).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the vector from pointer 1 to pointer 0, in -180..180 degrees. dx 0, dy 10 gives 90.
     * Needs two pointers.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @SuppressLint("NewApi")
    private void flushLayout() {
        System.out.println("curChannel==============flush" + curChannel
                + " curWindow=" + curWindow);
    }

    @SuppressLint("NewApi")
    public void danhuamian(int channel) {
        // channel_static is the grid size. Only 4, 9 and 16 pick a row; any other value leaves the
        // four row layouts as they were. Rows hold 2, 3 or 4 cells: in a 9 grid, channel 7 falls
        // in 6..8 and shows myLayout03. A channel above the last cell changes no row.
        switch (channel_static) {
            case 4:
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
            case 9:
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
            case 16:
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
            default:
                break;
        }
        System.out.println("my channel============" + curChannel
                + " curWindow=======" + curWindow);
        // Only the cell at curWindow stays visible and gets the pressed background. All 16 entries
        // must be set and curWindow must be 0..15, or this loop or the animation below throws.
        for (int ii = 0; ii < layouts.length; ii++) {
            if (curWindow == ii) {
                System.out.println("curWindow ii===================" + ii);
                layouts[ii].setVisibility(View.VISIBLE);
                layouts[ii]
                        .setBackgroundResource(R.drawable.linebgpressed);
            } else {
                layouts[ii].setVisibility(View.GONE);
                layouts[ii].setBackgroundResource(R.drawable.linebg);
            }
        }
        // panoFrameSurfaces must hold at least channel_static surfaces. Only curChannel's surface
        // is shown; if curChannel is out of that range, all are hidden.
        for (int chn = 0; chn < channel_static; chn++) {
            if (chn == curChannel) {
                panoFrameSurfaces.get(chn).setVisibility(View.VISIBLE);
            } else {
                panoFrameSurfaces.get(chn).setVisibility(View.GONE);
            }

        }
        // LEFTRIGHTFLAG only changes the third RotateAnimation argument. The pivot is the selected
        // cell's centre, which is 0,0 if the cell has not been laid out yet.
        if (LEFTRIGHTFLAG) {
            {
                float centerX = layouts[curWindow].getWidth() / 2f;
                float centerY = layouts[curWindow].getHeight() / 2f;
                RotateAnimation rotateAnim = new RotateAnimation(centerX,
                        centerY, false);
                if (rotateAnim != null) {
                    rotateAnim.setInterpolatedTimeListener(this);
                    // Keeps the cell in its end state after the animation instead of snapping
                    // back.
                    rotateAnim.setFillAfter(true);
                    layouts[curWindow].startAnimation(rotateAnim);
                }
            }

        } else {
            {
                float centerX = layouts[curWindow].getWidth() / 2f;
                float centerY = layouts[curWindow].getHeight() / 2f;
                RotateAnimation rotateAnim = new RotateAnimation(centerX,
                        centerY, true);
                if (rotateAnim != null) {
                    rotateAnim.setInterpolatedTimeListener(this);
                    rotateAnim.setFillAfter(true);
                    layouts[curWindow].startAnimation(rotateAnim);
                }
            }

        }
        System.out.println("my channel============of:" + curChannel
                + " curWindow=======" + curWindow);
    }

    /**
     * count_all_panos must not exceed the list size.
     */
    private void closePanoSurfaces(int count_all_panos) {
        for (int chn = 0; chn < count_all_panos; chn++) {
            panoFrameSurfaces.get(chn).setVisibility(View.GONE);
        }
    }

    /**
     * 播放声音
     */
    private void controlVoice() {

        {
            // Only switches sound from on to off; a second call does nothing. onStop switches it
            // back on.
            if (voice_flag == true) {
                voice_flag = false;
                LogUtil.d(TAG, "voice_flag===有声音" + voice_flag);
                iv_player_sound
                        .setImageResource(R.drawable.voice_normal);
                LogUtil.d(TAG, "playSessionid_open==" + playSessionid);

            }

        }

    }

    public String getEndDay() {
        // Hyphens replace colons in the time part, with a 24-hour clock in the default time zone
        // and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String date = sdf.format(new java.util.Date());
        LogUtil.d(TAG, "end date==================" + date);
        return date;
    }

    public String getStartDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar is lenient, so going back from day 1 lands on the last day of the previous
        // month, or year.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

        String start = sdf.format(calendar.getTime());
        LogUtil.d(TAG, "start==" + start);
        return start;
    }

    /**
     * Returns 2^(life-1): life 1 gives 1, life 3 gives 4. life 0 gives 0.5, which truncates to 0.
     * life 32 gives 2^31, which the int cast clamps to Integer.MAX_VALUE.
     */
    public int getMask(int life) {
        return (int) Math.pow(2, (life - 1));
    }

    /**
     * Month and day are used as given, with no 0-based adjustment, and padded to two digits below
     * 10. Year is not padded: year 7, month 3, day 5 gives "7-03-05".
     */
    public String getDate(int year, int month, int day) {
        String startMonth = month + "";
        String startDay = day + "";
        if (month < 10) {

            startMonth = "0" + month;
        }
        if (day < 10) {
            startDay = "0" + day;
        }
        String startdate = year + "-" + startMonth + "-" + startDay;

        return startdate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult isFromShow==" + isFromShow);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart isFromShow==" + isFromShow);
        LogUtil.d(TAG, "mIsFormDevSetting==" + mIsFormDevSetting);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Statics and flags are reset here so a later visit starts with sound on and no view mode
        // set.
        isShowDialog = false;
        LogUtil.d(TAG, "voice_flag_onstop==" + voice_flag);
        if (voice_flag == false) {
            voice_flag = true;
            iv_player_sound.setImageResource(R.drawable.voice_stop);
        }
        // The key is gid + "pano_type"; a null gid makes it "nullpano_type".
        Utils.setSP(AcVideoPlayForVR.this, gid + "pano_type", pano_type);
        isRound = false;
        isCylinder = false;
        isSquare = false;
        isFour = false;
        isTwo = false;
        isSix = false;
    }

    @Override
    public void startOpenGl() {
        LogUtil.d(TAG, "startOpenGl isFirstStartOpenGL==" + isFirstStartOpenGL);
        // Message 17 is posted 2 s later, but only when isFirstStartOpenGL is 1. The remaining
        // branches only log.
        if (isFirstStartOpenGL == 1) {
            LogUtil.d(TAG, "isFirstStartOpenGL == 1");
            mHandler.sendEmptyMessageDelayed(17, 2000);
        }
        LogUtil.d(TAG, "playType==" + playType + "  mIsFormDevSetting=="
                + mIsFormDevSetting + " isFirstStartOpenGL==" + isFirstStartOpenGL);

        if (playType != 2) {
            if (isClosePlay) {
                if (isFirstStartOpenGL == 1) {
                    if (devtype == 5) {
                    LogUtil.d(TAG,"ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL=="+isFirstStartOpenGL);
                    LogUtil.d(TAG, "pano_type==" + pano_type);
                    }
                }
            } else {
                if (isFirstStartOpenGL == 1) {
                    if (devtype == 5) {
                LogUtil.d(TAG,"ELEC_SESSION_ID_FILE_REQ  isFirstStartOpenGL=="+isFirstStartOpenGL);

                    }

                }
            }
        }
        LogUtil.d(TAG, "startOpenGl_devtype==" + devtype);
        if (isFromSetting == true) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 stops a held back key from running this more than once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (hasPlay) {
                stopPlay();
            }
            // 重置解码最大宽高
            FFmpegDecoder.DECODE_MAX_WIDTH = 2592;
            FFmpegDecoder.DECODE_MAX_HEIGHT = 1944;
            playType = 1;
            play_flag = true;
            isCanControl = false;
            isHavePBData = true;
            finish();

            LogUtil.d(TAG, "stopRecord");

        }
        return super.onKeyDown(keyCode, event);
    }

    public void show_user_help(View parent, int flag) {
        helpPopWindow = new HelpPopWindow(AcVideoPlayForVR.this,
                parent, flag, new HelpInterface() {
            @Override
            public void dissmissWindow() {
                // Each dismissal raises the stored count by one. commit writes it synchronously,
                // and firstTimeVr must already be set.
                helpPopWindow.dissmiss();
                SharedPreferences.Editor ed = firstTimeVr.edit();
                ++firsttimecountVr;
                ed.putInt("firsttimecountVr", firsttimecountVr);
                ed.commit();
            }
        });
        int width = parent.getWidth();
        int height = parent.getHeight();
        LogUtil.d(TAG, "helpPopWindow,width==" + width + "height==" + height);
        // Message 0 is posted 1 s after the popup is built.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    private void frameShowOnClick()
    {
        // Showing the controls schedules 170 for 4 s later; hiding them removes any pending 170.
        // devtype 1 reacts only when playType is not 1. Cases 5 and 6 behave the same.
        switch (devtype) {
            case 1:
                if (playType != 1) {
                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);
                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                    rl_contorl_bg.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                    rl_contorl_bg.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                }
                break;

            case 5:
                if (playType == 1) {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type1==" + isShow);
                        isShow = false;
                        ll_qingxidu.setVisibility(View.GONE);
                        rl_user_count_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type1==" + isShow);
                        isShow = true;
                        rl_user_count_bottom.setVisibility(View.VISIBLE);
                        if (isTop) {
                  ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall
                        .setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                } else {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);
                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                        tv_playlive.setVisibility(View.VISIBLE);
                        if (isTop) {
                            ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall.setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }

                }
                break;
            case 6:
                if (playType == 1) {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type1==" + isShow);
                        isShow = false;
                        ll_qingxidu.setVisibility(View.GONE);
                        rl_user_count_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type1==" + isShow);
                        isShow = true;
                        rl_user_count_bottom.setVisibility(View.VISIBLE);
                        if (isTop) {
                  ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall
                        .setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                } else {

                    if (isShow) {
                        LogUtil.d(TAG, "isShow_type2==" + isShow);

                        isShow = false;
                        rl_play_live_bottom.setVisibility(View.GONE);
                        ll_huamianchange_top.setVisibility(View.GONE);
                        ll_huamianchange_wall.setVisibility(View.GONE);
                        mHandler.removeMessages(170);
                    } else {
                        LogUtil.d(TAG, "isShowelse_type2==" + isShow);
                        isShow = true;
                        rl_play_live_bottom.setVisibility(View.VISIBLE);
                        tv_playlive.setVisibility(View.VISIBLE);
                        if (isTop) {
                            ll_huamianchange_top.setVisibility(View.VISIBLE);
                        } else {
                ll_huamianchange_wall.setVisibility(View.VISIBLE);

                        }
                        mHandler.sendEmptyMessageDelayed(170, 4000);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void frameDismiss()
    {
        // Hides every control bar and cancels the pending 170, whatever devtype or playType is.
        LogUtil.d(TAG, "frameDismiss");
        mHandler.removeMessages(170);
        isShow = false;
        ll_qingxidu.setVisibility(View.GONE);
        rl_user_count_bottom.setVisibility(View.GONE);
        ll_huamianchange_top.setVisibility(View.GONE);
        ll_huamianchange_wall.setVisibility(View.GONE);
        rl_play_live_bottom.setVisibility(View.GONE);
        rl_contorl_bg.setVisibility(View.GONE);
        tv_playlive.setVisibility(View.GONE);
    }

    private void frameShowOnMode()
    {
        // Any pending 170 is removed before posting a new one, so the 4 s hide delay restarts. The
        // other bar uses INVISIBLE, which keeps its layout space, unlike GONE elsewhere.
        if (isTop) {
            isShow = true;
            ll_huamianchange_top.setVisibility(View.VISIBLE);
            ll_huamianchange_wall.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(170);
            mHandler.sendEmptyMessageDelayed(170, 4000);
        } else {
            isShow = true;
            ll_huamianchange_wall.setVisibility(View.VISIBLE);
            ll_huamianchange_top.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(170);
            mHandler.sendEmptyMessageDelayed(170, 4000);
        }
    }


}
