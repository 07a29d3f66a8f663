package com.activity.add_device_vr;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.listern.PTZControlListner;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.MenuViewItem;
import com.ui.ScalePanelVr;
import com.video.EyeVideoViewDevVideoSet;

/**
 * Playback screen for VR devices. It acts as the click, touch, gesture and scale-panel listener
 * for its own views, so the view id decides how each event is handled.
 */
public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer,
        AppData, View.OnTouchListener, GestureDetector.OnGestureListener,
        RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack,
        ScalePanelVr.OnValueChangeListener {

    private static String TAG = "AcPlayBackVr2";

    /**
     * Static fields such as this one, devtype and playType are shared by every instance and
     * outlive the activity within the process.
     */
    public static int channel_static = 1;

    // for bottom menu
    private ImageView record, snap;
    private LinearLayout ll_play_mode, ll_wa_square, ll_wa_fanzhuan, ll_wa_original;
    private RelativeLayout ll_qingxidu;
    private ImageView iv_ptzcontrol, iv_play_mode,
            iv_wa_square, iv_wa_fanzhuan, iv_wa_original;
    private MenuViewItem rl_ptz_up, rl_ptz_down, rl_ptz_right,
            rl_ptz_left;
    private LinearLayout rl_ptz_bg;
    private RelativeLayout rl_contorl_bg;

    private static int devtype = 5;

    private EyeVideoViewDevVideoSet PlayBackView;
    private int channels = 1;
    /**
     * Filled with heng01 to heng16 in initUI() in index order, and sixLayouts with six_heng01 to
     * six_heng06. Index i corresponds to cell i+1.
     */
    private LinearLayout[] layouts = new LinearLayout[16];
    private LinearLayout myLayout01, myLayout02, myLayout03, myLayout04;
    private LinearLayout[] sixLayouts = new LinearLayout[6];

    private LinearLayout pano_six_except, pano_six;

    private LinearLayout ll_pano_six_six, ll_pano_six_four, ll_pano_six_two, ll_pano_six_round, ll_pano_six_cylinder;
    private ImageView iv_pano_six_six, iv_pano_six_four, iv_pano_six_two, iv_pano_six_round, iv_pano_six_cylinder;

    public static int playType = 1;

    private LinearLayout titleLayout;
    private LinearLayout bottomLayout;
    private ImageView multiImageView;

    private RelativeLayout rl_pb_parent01;
    private TextView title;
    private LinearLayout back;
    private LinearLayout settingLayout;
    private String devname;

    private LinearLayout videowindow;

    private LinearLayout fangda;
    private TextView play_high;
    private TextView play_low;

    private TextView user_count;
    private TextView tv_record;

    private ImageView img_min;
    private ImageView img_hour;

    //编码率
    private TextView tv_bitrate;

    private ScalePanelVr mScalePanel;
    private TextView recordTextView;
    private RelativeLayout rl_user_count_bottom;
    private RelativeLayout rl_play_live_bottom;

    private LinearLayout ll_huamianchange_top;
    private LinearLayout ll_huamianchange_wall;
    private TextView tv_playlive;
    /**
     * Direction code set by the PTZ arrows: 0 up, 1 down, 2 left, 3 right. It holds the last arrow
     * pressed, starting at 0.
     */
    private int ORIENTATION = 0;

    private LinearLayout ll_bg_01;
    private LinearLayout ll_bg_02;
    private LinearLayout ll_bg_03;
    /**
     * All three start at 0 and are filled in later by the one-shot layout listeners in initUI(),
     * not by initUI() itself. Code that runs before the first layout pass reads zero.
     */
    private int mBg_03_height, mBg_01_height, mBg_03_width;
    private int mSix_heng01_height;

    private boolean isFromShow = false;

    /**
     * 播放时间 menu
     */
    private TextView txt_date;

    /**
     * Looks up every view, attaches this activity as listener and sets initial visibility from
     * devtype, playType, channel_static, channels and isFromShow. It must run after the content
     * view is set, because each findViewById here expects its view to exist.
     */
    private void initUI() {

        //天数选择部分
        //日期文本框
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setOnClickListener(this);

        img_min = (ImageView) findViewById(R.id.img_min);
        img_hour = (ImageView) findViewById(R.id.img_hour);
        snap = (ImageView) findViewById(R.id.snap);
        record = (ImageView) findViewById(R.id.iv_record_portrait);
        img_min.setOnClickListener(this);
        img_hour.setOnClickListener(this);
        snap.setOnClickListener(this);
        record.setOnClickListener(this);

        tv_bitrate = (TextView) findViewById(R.id.tv_bitrate);

        //播放速率
        ll_play_mode = (LinearLayout) findViewById(R.id.play_mode);
        ll_play_mode.setOnClickListener(this);
        iv_play_mode = (ImageView) findViewById(R.id.iv_play_mode);

        ll_wa_square = (LinearLayout) findViewById(R.id.ll_wa_square);
        ll_wa_fanzhuan = (LinearLayout) findViewById(R.id.ll_wa_fanzhuan);
        ll_wa_original = (LinearLayout) findViewById(R.id.ll_wa_original);
        ll_wa_square.setOnClickListener(this);
        ll_wa_fanzhuan.setOnClickListener(this);
        ll_wa_original.setOnClickListener(this);

        recordTextView = (TextView) findViewById(R.id.player_record_text);
        rl_pb_parent01 = (RelativeLayout) findViewById(R.id.rl_pb_parent01);
        ll_qingxidu = (RelativeLayout) findViewById(R.id.qingxidu);
        tv_record = (TextView) findViewById(R.id.tv_record);
        // INVISIBLE keeps the space of the record label and clarity selector, so the layout does
        // not shift when they are shown later. The bottom bars set to GONE below give up their
        // space.
        tv_record.setVisibility(View.INVISIBLE);
        ll_qingxidu.setVisibility(View.INVISIBLE);

        rl_play_live_bottom = (RelativeLayout) findViewById(R.id.play_back_bottom);
        rl_play_live_bottom.setVisibility(View.GONE);

        ll_huamianchange_top = (LinearLayout) findViewById(R.id.huamianchange_top);
        ll_huamianchange_top.setVisibility(View.GONE);
        ll_huamianchange_wall = (LinearLayout) findViewById(R.id.ll_huamianchange_wall);
        ll_huamianchange_wall.setVisibility(View.GONE);


        ll_bg_03 = (LinearLayout) findViewById(R.id.player_bg_03);
        ll_bg_03.setOnTouchListener(this);
        ll_bg_03.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the size is captured only once. Before this first pass the view reports 0,
                // so mBg_03_height and mBg_03_width stay 0 until it runs.
                ll_bg_03.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBg_03_height = ll_bg_03.getHeight();
                mBg_03_width = ll_bg_03.getWidth();
            }
        });
        ll_bg_01 = (LinearLayout) findViewById(R.id.player_bg_01);
        ll_bg_01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Same one-shot pattern as for ll_bg_03: mBg_01_height stays 0 until the first
                // layout pass and is not updated on later relayouts.
                ll_bg_01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBg_01_height = ll_bg_01.getHeight();
            }
        });

        ll_bg_02 = (LinearLayout) findViewById(R.id.player_bg_02);

        pano_six_except = (LinearLayout) findViewById(R.id.pano_six_except);
        pano_six = (LinearLayout) findViewById(R.id.pano_six);
        iv_pano_six_six = (ImageView) findViewById(R.id.iv_pano_six);
        iv_pano_six_four = (ImageView) findViewById(R.id.iv_pano_four);
        iv_pano_six_two = (ImageView) findViewById(R.id.iv_pano_two);
        iv_pano_six_round = (ImageView) findViewById(R.id.iv_pano_round);
        iv_pano_six_cylinder = (ImageView) findViewById(R.id.iv_pano_cylinder);

        iv_wa_square = (ImageView) findViewById(R.id.iv_wa_square);
        iv_wa_fanzhuan = (ImageView) findViewById(R.id.iv_wa_fanzhuan);
        iv_wa_original = (ImageView) findViewById(R.id.iv_wa_original);

        ll_pano_six_six = (LinearLayout) findViewById(R.id.ll_pano_six);
        ll_pano_six_six.setOnClickListener(this);
        ll_pano_six_four = (LinearLayout) findViewById(R.id.ll_pano_four);
        ll_pano_six_four.setOnClickListener(this);
        ll_pano_six_two = (LinearLayout) findViewById(R.id.ll_pano_two);
        ll_pano_six_two.setOnClickListener(this);
        ll_pano_six_round = (LinearLayout) findViewById(R.id.ll_pano_round);
        ll_pano_six_round.setOnClickListener(this);
        ll_pano_six_cylinder = (LinearLayout) findViewById(R.id.ll_pano_cylinder);
        ll_pano_six_cylinder.setOnClickListener(this);

        pano_six_except.setVisibility(View.VISIBLE);
        pano_six.setVisibility(View.GONE);

        // Round is the initially highlighted panorama mode, while the six-view strip stays hidden
        // and the other strip is shown.
        iv_pano_six_round.setSelected(true);


        title = (TextView) findViewById(R.id.player_name);
        title.setText(devname);
        back = (LinearLayout) findViewById(R.id.player_back);
        settingLayout = (LinearLayout) findViewById(R.id.player_dev_setting);
        // This is the same view as ll_bg_01 (both are player_bg_01), so the two fields point at
        // one object.
        titleLayout = (LinearLayout) findViewById(R.id.player_bg_01);
        bottomLayout = (LinearLayout) findViewById(R.id.player_bg_04);

        multiImageView = (ImageView) findViewById(R.id.player_duohuamian);

        // The multi-picture button gets a click listener only with more than one channel.
        // Otherwise it keeps its layout default visibility and does nothing when tapped.
        // channel_static is static and keeps the last value any instance set.
        if (channel_static > 1) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setOnClickListener(this);
        }
        back.setOnClickListener(this);
        LogUtil.d(TAG, "initUI() isFromShow1==" + isFromShow);
        // isFromShow starts false, so this branch runs only if it was set before initUI(). It runs
        // after the back listener is attached and before the PTZ, play-live, grid and setting
        // listeners are added below.
        if (isFromShow) {
            LogUtil.d(TAG, "isFromShow == true");
            setUnClickable();

        }

        // 舵机
        iv_ptzcontrol = (ImageView) findViewById(R.id.iv_ptzcontrol);
        rl_contorl_bg = (RelativeLayout) findViewById(R.id.rl_contorl_bg);
        rl_ptz_bg = (LinearLayout) findViewById(R.id.rl_ptz_bg);

        // Only devtype 1 keeps the PTZ views INVISIBLE, which still reserves their space. Every
        // other value, including the default 5, uses GONE, which removes them from the layout.
        // devtype is static, so a value set for one screen carries over to the next.
        if (devtype == 5) {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);
        } else if (devtype == 1) {
            iv_ptzcontrol.setVisibility(View.INVISIBLE);
            rl_contorl_bg.setVisibility(View.INVISIBLE);
            rl_ptz_bg.setVisibility(View.INVISIBLE);
            iv_ptzcontrol.setVisibility(View.INVISIBLE);
        } else {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);
        }
        iv_ptzcontrol.setOnClickListener(this);
        rl_ptz_up = (MenuViewItem) findViewById(R.id.ll_ptz_up);
        rl_ptz_down = (MenuViewItem) findViewById(R.id.ll_ptz_down);
        rl_ptz_right = (MenuViewItem) findViewById(R.id.ll_ptz_right);
        rl_ptz_left = (MenuViewItem) findViewById(R.id.ll_ptz_left);
        rl_ptz_up.setClickable(true);
        rl_ptz_down.setClickable(true);
        rl_ptz_right.setClickable(true);
        rl_ptz_left.setClickable(true);
        rl_ptz_up.setOnClickListener(this);
        rl_ptz_down.setOnClickListener(this);
        rl_ptz_left.setOnClickListener(this);
        rl_ptz_right.setOnClickListener(this);

        // ptzControlStart() only records which arrow started the press. The click listeners
        // attached above are a separate path on the same views.
        rl_ptz_up.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "ll_ptz_up_start");
                ORIENTATION = 0;
            }
        });
        rl_ptz_down.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_down==");
                ORIENTATION = 1;
            }
        });

        rl_ptz_left.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_left==");
                ORIENTATION = 2;
            }
        });
        rl_ptz_right.setPTZListner(new PTZControlListner() {
            @Override
            public void ptzControlStart() {
                LogUtil.d(TAG, "rl_ptz_right==");
                ORIENTATION = 3;
            }
        });
        // 切换回原始码流播放直播
        tv_playlive = (TextView) findViewById(R.id.playlive);
        // playType 1 hides the switch back to the live stream, and any other value shows it. Being
        // static, it reflects the last value set anywhere in the process.
        if (playType == 1) {
            tv_playlive.setVisibility(View.GONE);
        } else {
            tv_playlive.setVisibility(View.VISIBLE);
        }
        tv_playlive.setOnClickListener(this);

        PlayBackView = (EyeVideoViewDevVideoSet) findViewById(R.id.playback_view);
        // 视频播放比例
        PlayBackView.setVideoStyle(false);

        // 初始化日期菜单
        initDatePicker();

        mScalePanel = (ScalePanelVr) findViewById(R.id.com_ui_pack_ScalePanel);
        mScalePanel.initData();
        mScalePanel.setValueChangeListener(this);

        videowindow = (LinearLayout) findViewById(R.id.player_window);
        rl_user_count_bottom = (RelativeLayout) findViewById(R.id.player_bottom);
        rl_user_count_bottom.setVisibility(View.INVISIBLE);

        fangda = (LinearLayout) findViewById(R.id.player_fangda);
        fangda.setVisibility(View.GONE);
        fangda.setOnClickListener(this);
        play_high = (TextView) findViewById(R.id.player_high);
        play_low = (TextView) findViewById(R.id.player_low);

        user_count = (TextView) findViewById(R.id.player_user_count);

        play_high.setOnClickListener(this);
        play_low.setOnClickListener(this);

        // Cells 0, 1, 4 and 5 take touch events, and cells 2 to 15 take clicks, so cells 4 and 5
        // receive both.
        layouts[0] = (LinearLayout) findViewById(R.id.heng01);
        layouts[0].setOnTouchListener(this);
        layouts[1] = (LinearLayout) findViewById(R.id.heng02);
        layouts[2] = (LinearLayout) findViewById(R.id.heng03);
        layouts[3] = (LinearLayout) findViewById(R.id.heng04);
        layouts[4] = (LinearLayout) findViewById(R.id.heng05);
        layouts[5] = (LinearLayout) findViewById(R.id.heng06);
        layouts[6] = (LinearLayout) findViewById(R.id.heng07);
        layouts[7] = (LinearLayout) findViewById(R.id.heng08);
        layouts[8] = (LinearLayout) findViewById(R.id.heng09);
        layouts[9] = (LinearLayout) findViewById(R.id.heng10);
        layouts[10] = (LinearLayout) findViewById(R.id.heng11);
        layouts[11] = (LinearLayout) findViewById(R.id.heng12);
        layouts[12] = (LinearLayout) findViewById(R.id.heng13);
        layouts[13] = (LinearLayout) findViewById(R.id.heng14);
        layouts[14] = (LinearLayout) findViewById(R.id.heng15);
        layouts[15] = (LinearLayout) findViewById(R.id.heng16);

        myLayout01 = (LinearLayout) findViewById(R.id.layout01);
        myLayout02 = (LinearLayout) findViewById(R.id.layout02);
        myLayout03 = (LinearLayout) findViewById(R.id.layout03);
        myLayout04 = (LinearLayout) findViewById(R.id.layout04);

        sixLayouts[0] = (LinearLayout) findViewById(R.id.six_heng01);
        sixLayouts[1] = (LinearLayout) findViewById(R.id.six_heng02);
        sixLayouts[2] = (LinearLayout) findViewById(R.id.six_heng03);
        sixLayouts[3] = (LinearLayout) findViewById(R.id.six_heng04);
        sixLayouts[4] = (LinearLayout) findViewById(R.id.six_heng05);
        sixLayouts[5] = (LinearLayout) findViewById(R.id.six_heng06);

        sixLayouts[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot capture of the first six-grid row's height. mSix_heng01_height is 0
                // until layout has run and is not refreshed if the row is resized later.
                sixLayouts[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSix_heng01_height = sixLayouts[0].getHeight();
            }
        });

        sixLayouts[0].setOnTouchListener(this);
        sixLayouts[1].setOnTouchListener(this);
        sixLayouts[2].setOnTouchListener(this);
        sixLayouts[3].setOnTouchListener(this);
        sixLayouts[4].setOnTouchListener(this);
        sixLayouts[5].setOnTouchListener(this);

        layouts[1].setOnTouchListener(this);
        layouts[4].setOnTouchListener(this);
        layouts[5].setOnTouchListener(this);
        layouts[2].setOnClickListener(this);
        layouts[3].setOnClickListener(this);
        layouts[4].setOnClickListener(this);
        layouts[5].setOnClickListener(this);
        layouts[6].setOnClickListener(this);
        layouts[7].setOnClickListener(this);
        layouts[8].setOnClickListener(this);
        layouts[9].setOnClickListener(this);
        layouts[10].setOnClickListener(this);
        layouts[11].setOnClickListener(this);
        layouts[12].setOnClickListener(this);
        layouts[13].setOnClickListener(this);
        layouts[14].setOnClickListener(this);
        layouts[15].setOnClickListener(this);


        // Only channel counts 1 and 4 pick a grid. Any other value leaves the cells as the layout
        // file defines them. The touch listeners set again for 4 channels are the same ones
        // attached above, so nothing changes.
        if (channels == 1) {
            showOne();
        } else if (channels == 4) {
            showFour();

            layouts[0].setOnTouchListener(this);
            layouts[1].setOnTouchListener(this);
            layouts[4].setOnTouchListener(this);
            layouts[5].setOnTouchListener(this);
        }

        settingLayout.setOnClickListener(this);
    }

    private void setUnClickable() {
    }
}
