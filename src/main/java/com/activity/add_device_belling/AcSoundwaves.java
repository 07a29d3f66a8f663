/*
 * Takes the network name, password and devType as extras from SoundwaveInstructionsAcitity and
 * builds a VoicePlayer with its tone table. startAnimation starts a repeating timer that encodes
 * and plays the name and password, and an animator whose value drives the circle's progress. When
 * the value reaches 100 the sound stops and a failure toast is shown. cancelTimerTask is the
 * shared stop path, used by the second tap, by the end of the countdown and by onDestroy.
 */
package com.activity.add_device_belling;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.daldazo.cloudviews.R;
import com.util.ToastUtils;
import com.view.CircleProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * Sound-wave Wi-Fi configuration screen. Tapping the progress circle starts a one-minute
 * countdown that plays the network's name and password as a sound wave, and a second tap stops it.
 */
public class AcSoundwaves extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private CircleProgressBar circleProgressBar;
    private TextView tvCancle;
    private ValueAnimator animator;
    private RelativeLayout rl_bottom;
    private TextView tv_click, tv_send_sound_wave;
    private Timer timer1;
    private TimerTask timerTask1;
    /**
     * Lets the circle's tap toggle between start and stop; the animator also clears it at 100, so
     * the next tap starts again.
     */
    private boolean isStarted;
    private String TAG = getClass().getSimpleName();
    private String devType="";
    private String currentWifiSSID;
    private String currentWifiPwd;
    /**
     * Created once in initData and shared by the timer thread, which plays, and the main thread,
     * which stops it.
     */
    private VoicePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_config_sound_belling);
        findView();
        initData();
        setListener();
        devType=getIntent().getStringExtra("devType");
        super.onCreate(savedInstanceState);
    }


    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvCancle = findViewById(R.id.tv_cancle);
        circleProgressBar = findViewById(R.id.circle_progress_bar);
        rl_bottom = findViewById(R.id.rl_bottom);
        tv_click = findViewById(R.id.tv_click);
        tv_send_sound_wave = findViewById(R.id.tv_send_sound_wave);

    }

    private void initData() {
        devType=getIntent().getStringExtra("devType");
        currentWifiSSID=getIntent().getStringExtra("currentWifiSSID");
        currentWifiPwd=getIntent().getStringExtra("currentWifiPwd");
        // The tone table of AcConnectWifi: 19 tones, 150 Hz apart from 12000 Hz.
        int[] freqs = new int[19];
        for (int i = 0; i < freqs.length; i++) {
            // For example, i = 18 gives 12000 + 18 * 150 = 14700 Hz, the highest tone.
            freqs[i] = 12000 + i * 150;
        }
        player = new VoicePlayer();
        player.setFreqs(freqs);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        circleProgressBar.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancle:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.circle_progress_bar:
                // The bottom bar is hidden on every tap, and the two prompt texts are hidden on
                // start; this class does not show them again.
                rl_bottom.setVisibility(View.INVISIBLE);
                if (!isStarted) {
                    startAnimation();
                    tv_click.setVisibility(View.GONE);
                    tv_send_sound_wave.setVisibility(View.GONE);
                    // The conditional only flips the flag, here from false to true.
                    isStarted = isStarted ? false : true;
                } else {
                    stopAnimation();
                    isStarted = isStarted ? false : true;
                }
                break;
            default:
                break;
        }
    }

    private void startTimer() {
        Log.i(TAG, "startTimer");
        // Cancelling first ensures only one play loop runs at a time.
        cancelTimerTask();
        timer1 = new Timer();
        timerTask1 = new TimerTask() {
            @Override
            public void run() {
                // Each run encodes the name and password again and calls play with the arguments 2
                // and 200.
                player.play(DataEncoder.encodeSSIDWiFi(currentWifiSSID, currentWifiPwd), 2, 200);
            }
        };
        // The first run starts at once and later ones every 30 seconds until cancelTimerTask stops
        // the timer.
        timer1.schedule(timerTask1, 0, 30 * 1000);//计时30s
    }

    /**
     * Stops the sound wave, and cancels and clears both objects, so startTimer() can make new ones,
     * and a second call does nothing.
     */
    private void cancelTimerTask() {
        player.stop();
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }

        if (timerTask1 != null) {
            timerTask1.cancel();
            timerTask1 = null;
        }
    }

    private void startAnimation() {
        Log.i(TAG, "startAnimation");
        startTimer();
        // Progress follows the animated value, which moves from 1 toward 101 over the minute set
        // below.
        animator = ValueAnimator.ofInt(1, 101);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (int) animator.getAnimatedValue();
                circleProgressBar.setProgress(i);
                if (i == 0) {
                    Canvas canvas = new Canvas();
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.color_red_force));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));

                }
                if (i > 0 && i < 50) {
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));

                }
                if (i >= 50) {
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
                }
                // At 100 the circle switches to the red failure colors, the sound and timer stop,
                // and the animator is cancelled so its infinite repeat never begins again.
                // isStarted is cleared so a later tap restarts.
                if (i == 100) {
                    circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
                    circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
                    cancelTimerTask();
                    animator.cancel();
                    isStarted = false;
                    ToastUtils.showShort(AcSoundwaves.this, getResources().getString(R.string.WiFi_configuration_failed));

                }
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000 * 60);//1分钟
        animator.start();
    }

    /**
     * Stops the sound first, then the animator only if it is running; the circle keeps its last
     * progress value.
     */
    private void stopAnimation() {
        cancelTimerTask();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and the sound when the screen goes away, even mid-countdown.
        stopAnimation();
        super.onDestroy();
    }

}
