package com.activity.add_device_vr;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.listern.PTZControlListner;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.widgets.MenuViewItem;
import com.view.AllView;

/**
 * This is the player screen. It finds and wires the control bars, panorama mode buttons, pan-tilt
 * arrows and a grid of up to 16 video windows. It handles its own clicks, touches, gestures,
 * animation and GL start callbacks.
 */
public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIView.StartOpenGLListener, viewCallBack {

    private static String TAG = "AcVideoPlayForVR";
    /**
     * These static fields are shared by all instances of this activity. channel_static, play_flag
     * and playType can also be changed from outside the class.
     */
    private static int devtype = 5;
    public static int channel_static = 1;
    public static boolean play_flag = true;
    public static int playType = 1;

    private int audio;
    private int capture;
    private int playback;
    private int record;
    private int talk;

    private LinearLayout rl_ptz_bg;

    private MenuViewItem rl_ptz_up, rl_ptz_down, rl_ptz_right, rl_ptz_left;

    private RelativeLayout rl_pb_parent01;
    /**
     * These sizes are filled in by the one-shot layout listeners in initUI and are 0 before the
     * first layout.
     */
    private int mBg_01_height, mBg_03_height, mBg_03_width, mSix_heng01_height;

    private ImageView multiImageView;

    // 码流，清晰度
    private RelativeLayout rl_play_live_bottom, ll_qingxidu, rl_user_count_bottom;
    private LinearLayout ll_huamianchange_top, ll_huamianchange_wall;
    private TextView tv_playlive;

    private AllView mPadView;

    // 全屏按钮
    private LinearLayout fangda;
    private LinearLayout ll_play_mode, back;
    private ImageView iv_player_play, iv_ptzcontrol, iv_player_sound, iv_player_snap, iv_player_talk, iv_player_radio;
    private LinearLayout ll_player_play, ll_player_sound, ll_player_fluent, ll_player_snap, ll_player_radio, ll_player_talk;
    private RelativeLayout rl_contorl_bg;

    private TextView tv_record;
    private TextView recordTextView;
    private LinearLayout ll_bg_01, ll_bg_02, ll_bg_03;
    private String devname;
    private LinearLayout bottomLayout, settingLayout, titleLayout;
    private TextView play_high, play_low;
    private TextView title;
    private ImageView iv_wa_square, iv_wa_fanzhuan, iv_wa_original;
    private LinearLayout ll_wa_square, ll_wa_fanzhuan, ll_wa_original;
    private ImageView iv_play_mode;

    private ImageView iv_pano_six_six, iv_pano_six_four, iv_pano_six_two, iv_pano_six_round, iv_pano_six_cylinder;
    private LinearLayout ll_pano_six_six, ll_pano_six_four, ll_pano_six_two, ll_pano_six_round, ll_pano_six_cylinder;
    private LinearLayout pano_six, pano_six_except;
    // 码率
    private TextView tv_bitrate;
    private LinearLayout videowindow;
    /**
     * 多通道最多16个通道，单通道一个
     */
    private LinearLayout[] layouts = new LinearLayout[16];
    private int channels = 1;
    // 录像
    private boolean record_flag = true;
    private boolean voice_flag = true;
    private boolean talk_flag = false;
    /**
     * The six-window rows six_heng01 to six_heng06 go into indices 0 to 5. All six get this
     * activity as their touch listener.
     */
    private LinearLayout [] sixLayouts = new LinearLayout[6];

    private TextView user_count;
    private boolean isFromShow;
    private LinearLayout myLayout01;
    private LinearLayout myLayout02;
    private LinearLayout myLayout03;
    private LinearLayout myLayout04;
    private PopupWindow landscape_pop_fluent;

    /**
     * Only the four arrow items change this value, at the start of a press: up is 0, down is 1,
     * left is 2, right is 3.
     */
    private int ORIENTATION = 0;// 用户界面方向键（0=上，1=下，2=左，3=右）

    /**
     * Every findViewById here needs the content view to be set first. devname, channels,
     * isFromShow, devtype and playType are read here, so they must hold their final values before
     * this is called.
     */
    private void initUI() {

        tv_bitrate = (TextView) findViewById(R.id.tv_bitrate);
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

        // The record label and the quality panel keep their space but start hidden.
        tv_record.setVisibility(View.INVISIBLE);
        ll_qingxidu.setVisibility(View.INVISIBLE);

        rl_play_live_bottom = (RelativeLayout) findViewById(R.id.play_back_bottom);
        // Playback bottom bar, picture-change bar and wall start removed from the layout.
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
                // Remove the listener before reading the size so the height and width are taken
                // only once, from the first completed layout. mBg_03_height and mBg_03_width stay
                // 0 until that pass has run.
                ll_bg_03.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBg_03_height = ll_bg_03.getHeight();
                mBg_03_width = ll_bg_03.getWidth();
            }
        });
        ll_bg_01 = (LinearLayout) findViewById(R.id.player_bg_01);
        ll_bg_01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs once, like the listener above. mBg_01_height reads 0 until the first
                // layout pass has finished.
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

        // The screen starts with the non-six panorama row shown and the round mode marked
        // selected.
        pano_six_except.setVisibility(View.VISIBLE);
        pano_six.setVisibility(View.GONE);

        iv_pano_six_round.setSelected(true);

        title = (TextView) findViewById(R.id.player_name);
        title.setText(devname);
        back = (LinearLayout) findViewById(R.id.player_back);
        settingLayout = (LinearLayout) findViewById(R.id.player_dev_setting);

        titleLayout = (LinearLayout) findViewById(R.id.player_bg_01);
        bottomLayout = (LinearLayout) findViewById(R.id.player_bg_04);

        multiImageView = (ImageView) findViewById(R.id.player_duohuamian);
        // The multi-picture button is made visible and given a click listener only when there is
        // more than one channel.
        if (channel_static > 1) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setOnClickListener(this);
        }

        back.setOnClickListener(this);

        iv_player_play = (ImageView) findViewById(R.id.player_play);
        iv_player_snap = (ImageView) findViewById(R.id.player_snap);
        iv_player_talk = (ImageView) findViewById(R.id.player_talk);
        iv_player_radio = (ImageView) findViewById(R.id.player_radio);
        iv_player_sound = (ImageView) findViewById(R.id.player_sound);

        ll_player_play = (LinearLayout) findViewById(R.id.ll_player_play);
        ll_player_talk = (LinearLayout) findViewById(R.id.ll_player_talk);
        ll_player_sound = (LinearLayout) findViewById(R.id.ll_player_sound);
        ll_player_fluent = (LinearLayout) findViewById(R.id.ll_player_fluent);
        // The fluent button starts disabled. A disabled view does not fire clicks, so the listener
        // attached below does nothing until the button is enabled.
        ll_player_fluent.setEnabled(false);

        ll_player_snap = (LinearLayout) findViewById(R.id.ll_player_snap);
        ll_player_radio = (LinearLayout) findViewById(R.id.ll_player_radio);
        LogUtil.d(TAG, "initUI() isFromShow1==" + isFromShow);

        // This runs before the click listeners below are attached. devname, isFromShow and the
        // permission fields must already be set when initUI runs.
        if (isFromShow) {
            LogUtil.d(TAG, "isFromShow == true");
            setUnClickable();
        }

        ll_player_play.setOnClickListener(this);
        // Talk uses a touch listener rather than a click listener, so onTouch receives the press
        // and the release as separate events.
        ll_player_talk.setOnTouchListener(this);
        ll_player_sound.setOnClickListener(this);
        ll_player_fluent.setOnClickListener(this);
        ll_player_snap.setOnClickListener(this);
        ll_player_radio.setOnClickListener(this);
        iv_player_snap.setOnClickListener(this);

        iv_ptzcontrol = (ImageView) findViewById(R.id.iv_ptzcontrol);
        rl_contorl_bg = (RelativeLayout) findViewById(R.id.rl_contorl_bg);
        rl_ptz_bg = (LinearLayout) findViewById(R.id.rl_ptz_bg);
        // Device type 1 uses INVISIBLE, so the pan-tilt controls keep their space in the layout.
        // Type 5 and every other type use GONE, which removes that space.
        if (devtype == 5) {
            iv_ptzcontrol.setVisibility(View.GONE);
            rl_contorl_bg.setVisibility(View.GONE);
            rl_ptz_bg.setVisibility(View.GONE);
            iv_ptzcontrol.setVisibility(View.GONE);

        } else if (devtype == 1) {
            // 云台控制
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

        // ptzControlStart only records the direction in ORIENTATION. It does not send a command
        // itself.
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

        tv_playlive = (TextView) findViewById(R.id.playlive);
        // Play type 1 hides the live-play switch. Every other play type shows it.
        if (playType == 1) {
            tv_playlive.setVisibility(View.GONE);
        } else {
            tv_playlive.setVisibility(View.VISIBLE);
        }
        tv_playlive.setOnClickListener(this);

        mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);

        mPadView.init(this);

        // 视频窗口
        videowindow = (LinearLayout) findViewById(R.id.player_window);

        rl_user_count_bottom = (RelativeLayout) findViewById(R.id.player_bottom);
        // The user-count bar is hidden but still keeps its space in the layout.
        rl_user_count_bottom.setVisibility(View.INVISIBLE);

        // 全屏
        fangda = (LinearLayout) findViewById(R.id.player_fangda);
        // The full-screen button is removed from the layout even though it still gets a click
        // listener.
        fangda.setVisibility(View.GONE);
        fangda.setOnClickListener(this);

        play_high = (TextView) findViewById(R.id.player_high);
        play_low = (TextView) findViewById(R.id.player_low);
        user_count = (TextView) findViewById(R.id.player_user_count);
        play_high.setOnClickListener(this);
        play_low.setOnClickListener(this);

        // 第一个窗口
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
                // This runs once, like the listeners above. mSix_heng01_height is 0 until the
                // first six-window row has been laid out.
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


        // Only 1 and 4 channels pick a window layout. Any other count leaves the windows as they
        // were inflated.
        if (channels == 1) {
            showOne();
        } else if (channels == 4) {
            showFour();
            // setOnTouchListener replaces the listener that is already set, so these calls leave
            // windows 0, 1, 4 and 5 with the same handler as before.
            layouts[0].setOnTouchListener(this);
            layouts[1].setOnTouchListener(this);
            layouts[4].setOnTouchListener(this);
            layouts[5].setOnTouchListener(this);
        }
        settingLayout.setOnClickListener(this);


    }

    /**
     * A permission field equal to 1 grays its button and makes it unclickable. Any other value
     * leaves that button as it is. The matching flag is set to false for sound, talk, playback and
     * record. Capture has no flag.
     */
    private void setUnClickable() {

        if(audio == 1){
            LogUtil.d(TAG,"audio == 1");
            iv_player_sound.setBackgroundResource(R.drawable.audio_gray);
            iv_player_sound.setClickable(false);
            voice_flag = false;
        }
        if(talk == 1){
            LogUtil.d(TAG,"talk == 1");
            talk_flag = false;
            iv_player_talk.setBackgroundResource(R.drawable.talk_gray);
            iv_player_talk.setClickable(false);
        }
        if(playback == 1){
            LogUtil.d(TAG,"(playback == 1");
            iv_player_play.setBackgroundResource(R.drawable.playback_gray);
            iv_player_play.setClickable(false);
            // play_flag is static, so this false value is seen by every instance of this activity
            // until something sets it again.
            play_flag = false;
        }
        if(capture == 1){
            LogUtil.d(TAG,"capture == 1");
            iv_player_snap.setBackgroundResource(R.drawable.capture_gray);
            iv_player_snap.setClickable(false);
        }
        if(record == 1){
            LogUtil.d(TAG,"record == 1");
            iv_player_radio.setBackgroundResource(R.drawable.record_gray);
            iv_player_radio.setClickable(false);
            record_flag = false;
        }

        LogUtil.d(TAG,"voice_flag=="+voice_flag+",talk_flag=="+talk_flag+",play_flag=="+play_flag+",record_flag=="+record_flag);
    }

    /**
     * The popup is dismissed only when it exists and is showing. This can be called before the
     * popup is ever created.
     */
    private void widowDissmiss() {

        if (landscape_pop_fluent != null && landscape_pop_fluent.isShowing()) {
            landscape_pop_fluent.dismiss();
        }
    }

}
