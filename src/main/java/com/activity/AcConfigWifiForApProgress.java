/*
 * Runs a screen that sends the Wi-Fi name and password as sound, which a device decodes, and
 * listens for a sound reply carrying the device's uid. Tapping the circular progress bar starts a
 * one-minute progress animation and a timer. The timer starts listening and plays the encoded
 * credentials every 30 seconds on a background thread. A recognized uid goes through the
 * main-thread handler, which beeps and opens the finish screen with the uid. If the animation
 * reaches 100 first, sending stops and the text reports the result. Lifecycle callbacks stop audio
 * and the timer, and onResume restarts the timer while sending is marked as started.
 */
package com.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.util.ToastUtils;
import com.view.CircleProgressBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class AcConfigWifiForApProgress extends Activity implements View.OnClickListener {
    static {
        System.loadLibrary("voiceRecog");
    }

    private ImageView ivBack;
    private TextView tvCancle;
    private TextView tvConnectAp;

    private CircleProgressBar circleProgressBar;
    // --------------------------声波发送--------------------
    private List<ScanResult> list;
    private static String TAG = "AcConfigWifiForApProgress";
    private ToneGenerator toneGenerator = new ToneGenerator(
            AudioManager.STREAM_SYSTEM, 100);
 
    /**
     * True while sending is active; the progress-bar tap flips it, and it is reset when the
     * animation reaches 100.
     */
    private boolean isStarted;
    private ValueAnimator animator;
    private VoicePlayer player;
    private String currentWifiSSID, currentWifiPwd;
    private WifiManager wifiManager;
    private Timer timer1;
    private TimerTask timerTask1;
    private VoiceRecognizer recognizer;
    private EyeDeviceManager managerInstance;
    private EyeDeviceInfo deviceInfo;
    private RelativeLayout rl_click_on_send_wave, rl_bottom;
    private TextView tv_click, tv_wifi, tv_send_sound_wave;
    private ImageView ivSendVoiceWave;
    private static final int MSG_RECG_TEXT = 0x01; // 识别到返回的数据
    private static final int MSG_RECG_START = 0x02; // 开始接收声波
    /**
     * Holds the uid decoded from the reply; it stays null until a reply arrives, and the
     * end-of-animation check reads that as failure.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_config_wifi_for_ap_progress);

        initView();
        initData();
        setListener();

        // Builds one tone table for both sides, 12000 Hz upward in 150 Hz steps, so the last of
        // the 19 entries is 12000 + 18*150 = 14700 Hz. Player and recognizer must share it to
        // understand each other.
        int[] freqs = new int[19];
        int baseFreq = 12000;
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = i * 150 + baseFreq;
        }

        player = new VoicePlayer();
        player.setFreqs(freqs);

        recognizer = new VoiceRecognizer(44100);
        recognizer.setFreqs(freqs);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only the timer, not the animation, so sound resumes after the screen returns
        // while the progress ring does not restart.
        if (isStarted) {
            startTimer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops audio and the repeating timer. onResume restarts the timer if
        // sending was started.
        stopVoiceWave();
        cancelTimerTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVoiceWave();
        cancelTimerTask();
        // Drops a pending uid message so the handler cannot open the finish screen after this
        // activity is destroyed.
        handler.removeMessages(MSG_RECG_TEXT);
        toneGenerator.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Created while the activity is built on the main thread, so messages posted from the
     * recognizer callback are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECG_TEXT) {
                String s = (String) msg.obj;
                // An empty or null string is ignored, leaving sending running until a valid uid
                // arrives or the animation ends.
                if (s != null && s.length() > 0) {
                    Log.i(TAG, "handleMessage()===声波发送成功" + "what == MSG_RECG_TEXT" 
                                    + "====" + "s=" + s);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP); 
                    uid = s;
                    // Cancelling the animator stops it from reaching its 100 branch, which would
                    // otherwise show a result on a screen that is about to close.
                    animator.cancel();
                    cancelTimerTask();
                    Intent intent = new Intent(AcConfigWifiForApProgress.this,AcConfigurFinish.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

            } else if (msg.what == MSG_RECG_START) {
                Log.i(TAG, "MSG_RECG_START");
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConnectAp = (TextView) findViewById(R.id.tv_connect_ap);
        // 为textView设置下划线
        tvConnectAp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
        tv_send_sound_wave = (TextView) findViewById(R.id.tv_send_sound_wave);

        rl_click_on_send_wave = (RelativeLayout) findViewById(R.id.rl_click_on_send_wave);
        tv_click = (TextView) findViewById(R.id.tv_click);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_send_sound_wave = (TextView) findViewById(R.id.tv_send_sound_wave);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

    }

    private void initData() {
        // 获取调配置网络页面传递过来的值
        Bundle bundle = getIntent().getExtras();
        // Without extras the credentials stay null; sendVoiceWave then still starts listening but
        // plays nothing.
        if (bundle != null) {
            currentWifiSSID = bundle.getString("currentWifiSSID");
            currentWifiPwd = bundle.getString("currentWifiPwd");
        }
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvConnectAp.setOnClickListener(this);
        circleProgressBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.iv_back:// 返回
            finish();
            break;
        case R.id.tv_cancle:// 取消
            startActivity(new Intent(this, MainActivity.class));
            finish();
            break;
        case R.id.tv_connect_ap:// 如果声波对码不成功，可以设置一个按钮，创建AP网络配网
            // Opens the access-point setup with the same credentials but leaves this screen open
            // underneath.
            Intent intent = new Intent(this, AcAPModeConfigurWifi.class);
            Bundle bundle = new Bundle();
            bundle.putString("currentWifiSSID", currentWifiSSID);
            bundle.putString("currentWifiPwd", currentWifiPwd);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.circle_progress_bar:
            // The bottom bar is hidden on both start and stop taps.
            rl_bottom.setVisibility(View.INVISIBLE);
            // The first tap starts the animation and timer and hides the hints; the next tap stops
            // both. The flag is flipped after each action.
            if (!isStarted) {
                startAnimation();
                tv_click.setVisibility(View.GONE);
                tv_send_sound_wave.setVisibility(View.GONE);
                isStarted = !isStarted;

            } else {
                stopAnimation();
                isStarted = !isStarted;
            }

            break;
        default:
            break;
        }
    }

/*------------------------------------动画和声波发送------------------------------------*/
    private void stopAnimation() {
        cancelTimerTask();

        if (animator != null && animator.isRunning()) {

            animator.cancel();
        }
    }

    private void startAnimation() {
        Log.i(TAG, "startAnimation");
        // 启动定时器
        startTimer();

        // 设置ValueAnimator起始值与结束值
        animator = ValueAnimator.ofInt(1, 101);
        // 播放时长
        animator.setDuration(60 * 1000);// 一分钟时间执行

        // 监听事件
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The displayed progress is the animated integer itself, so at about 30 seconds it
                // is near 51 and the text switches to "connecting".
                int progress = (Integer) animator.getAnimatedValue();
                circleProgressBar.setProgress(progress);

                if (progress == 0) {
                    Canvas mCanvas = new Canvas();
                    // 设置进度条背景
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.color_red_force));
                    // 设置文本的颜色
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
                    tv_wifi.setText(getResources().getString(R.string.Click_send_sound_waves));

                }
                if(progress > 0 && progress < 50){
                    
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
                    tv_wifi.setText(getResources().getString(R.string.sending_sound_waves));
                }
                if (progress >= 50) {
                    circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
                    tv_wifi.setText(getResources().getString(R.string.wifi_is_connecting));

                }
                // At 100 the run ends: the timer and audio stop, the animator is cancelled so the
                // infinite repeat set below never restarts it, and the text shows success only if
                // a uid was stored.
                if (progress == 100) {
                    // 设置进度条背景
                    circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
                    // 设置文本的颜色
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));

                    // 设置进度条背景
                    circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
                    // 设置文本的颜色
                    circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
                    tv_wifi.setText(getResources().getString(R.string.Click_send_sound_waves));

                    // 停止动画，取消定时器
                    cancelTimerTask();
                    animator.cancel();
                    isStarted = false;

                    if (uid == null || uid.equals("")) {
                        tv_wifi.setText(getResources().getString(R.string.WiFi_configuration_failed));
                        ToastUtils.showShort(AcConfigWifiForApProgress.this,
                                getResources().getString(R.string.WiFi_configuration_failed));
                    } else {
                        tv_wifi.setText(getResources().getString(R.string.WiFi_configuration_success));
                    }
                }

            }
        });
        // 设置重复次数
        animator.setRepeatCount(-1);
        animator.start();
    }

    // 启动计时器
    private void startTimer() {
        Log.i(TAG, "startTimer");
        // 停止定时器
        cancelTimerTask();

        // 启动定时器（循环发送声波）
        timer1 = new Timer();
        timerTask1 = new TimerTask() {

            @Override
            public void run() {

                // Locks on the activity, the same lock cancelTimerTask holds, and checks that this
                // task is still the current one. A task cancelled or replaced while waiting to run
                // then sends nothing.
                synchronized (AcConfigWifiForApProgress.this) {
                    if (timerTask1 == this) {
                        sendVoiceWave();
                    }
                }

            }
        };

        // First send runs immediately, then every 30 seconds until cancelled.
        timer1.schedule(timerTask1, 0, 30 * 1000);

    }

    // 停止定时器
    private synchronized void cancelTimerTask() {
        // Stopping the timer also stops the recognizer and player, so every caller of this method
        // silences audio too.
        stopVoiceWave();

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        if (timerTask1 != null) {
            timerTask1.cancel();
            timerTask1 = null;
        }
    }

    private void stopVoiceWave() {
        // 停止录音和播放
        if (recognizer != null) {
            recognizer.stop();
        }
        if (player != null) {
            player.stop();
        }

    }


    // 发送声波（发送wifi的SSID和Pwd,接收后绑定wifi）
    private void sendVoiceWave() {
        Log.i(TAG, "sendVoiceWave=");
        // 设置声波音量
        autoSetAudioVolumn();
        Log.i(TAG, "autoSetAudioVolumn");

        // 设置启动识别
        recognizer.setListener(new VoiceRecognizerListener() {

            @Override
            public void onRecognizeStart(float soundTime) {
                handler.sendMessage(handler.obtainMessage(MSG_RECG_START));
            }

            @Override
            public void onRecognizeEnd(float soundTime, int result, String hexData) {
                /* hexData是返回的数据 */

                if (result == 0) {// 返回数据成功
                    byte[] charArray = hexData.getBytes();
                    int infoType = DataDecoder.decodeInfoType(charArray);
                    // Info type 3 carries the uid and is the only type that moves the flow
                    // forward; types 1 and 0 are decoded and only logged.
                    if (infoType == 3) {// 返回的是uid
                        String uidData = DataDecoder.decodeString(result, charArray);
                        Log.i(TAG, "infoType =IT_STRING===声波发送成功后，接收声波回调的数据：uidData=" + uidData);
                        handler.sendMessage(handler.obtainMessage(MSG_RECG_TEXT, uidData));

                    } else if (infoType == 1) { // 返回的是SSIDWiFiInfo
                        SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(result, charArray);
                        String data = "ssid:" + info.ssid;

                        Log.i(TAG, "infoType =IT_SSID_WIFI===声波发送成功后，接收声波回调的数据：data=" + data);
                    } else if (infoType == 0) {// 返回的是WiFiInfo
                        WiFiInfo info = DataDecoder.decodeWiFi(result, charArray);
                        String data = "mac:" + info.mac;

                        Log.i(TAG, "infoType =IT_WIFI===声波发送成功后，接收声波回调的数据：data=" + data);
                    } else {
                        String data = "未知数据";

                        Log.i(TAG, "infoType =else===声波发送成功后，接收声波回调的数据：data=" + data);
                    }

                }
            }
        });

        // 启动识别
        recognizer.start();
        Log.i(TAG, "recognizer start");

        // ---------------------发送声波-------------------------
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        Log.i(TAG, "currentWifiSSID=" + currentWifiSSID);
        // Both the name and the password must be present; the numeric arguments are passed
        // unchanged to the player.
        if (currentWifiSSID != null && currentWifiPwd != null) {
            Log.i(TAG, "===声波发送前2，打印player.play()：" + "\n currentWifiSSID="
                    + currentWifiSSID + "player=" + player);

            player.play(DataEncoder.encodeSSIDWiFi(currentWifiSSID, currentWifiPwd), 2, 200);
        }

    }


    /**
     * Sets the music stream to the maximum volume times 8, cast to int; for example a maximum of
     * 15 gives 120. A flag value of 0 shows no volume UI.
     */
    public void autoSetAudioVolumn(){
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int)(maxVolume*8.0),0);  
    }
}
