/*
 * Runs the sound-wave Wi-Fi setup screen: it takes a Wi-Fi SSID and password from the launching
 * intent, plays them as audio tones, and listens at the same time for the device's reply. Tapping
 * the circular progress bar starts a 60-second progress animation and a timer that runs
 * sendVoiceWave every 30 seconds. Each run starts the recognizer and plays the encoded
 * credentials. A decoded string reply is passed through the handler to the main thread, where it
 * becomes the uid and opens the finish screen. The lifecycle methods stop the audio, timer and
 * animator so nothing plays off-screen.
 */
package com.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.util.ActivityManagerUtils;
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

public class AcConnectWifi extends Activity implements OnClickListener {

	private static String TAG = "AcConnectWifi";
	private ImageView ivBack;
	private TextView tvCancle;
	private TextView tvConnectAp;
	private CircleProgressBar circleProgressBar;
	/**
	 * True while a tap-started send cycle is running; onClick flips it, and the progress-100
	 * branch clears it.
	 */
	private boolean isStarted;
	private ValueAnimator animator;
	private TextView tv_send_sound_wave;// 发送音波按钮
	private VoicePlayer player;
	private VoiceRecognizer recognizer;
	private WifiManager wifiManager;
	private Timer timer1;
	private TimerTask timerTask1;
	/**
	 * Built when the activity object is created and released only in onDestroy, so the success
	 * beep in the handler is only valid before then.
	 */
	private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);// 声波接收成功后给出提示音
	private List<ScanResult> list;
	// 存放当前手机连接的wifiSSID
	private String currentWifiSSID;
	// 存放当前手机wifiSSID的密码
	private String currentWifiPwd;
	private TextView tv_click;
	private TextView tv_wifi;
	private RelativeLayout rl_click_on_send_wave;
	private EyeDeviceManager managerInstance;
	private RelativeLayout rl_bottom;
	/**
	 * Filled only by the handler when a non-empty string reply arrives; the progress-100 branch
	 * reads it to choose between the success and failure text.
	 */
	private String uid;
	private EyeDeviceInfo deviceInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_connect_wifi);

		ActivityManagerUtils.getInstance().addActivity(this);
		initView();
		initData();
		setListener();
		
		// Builds 19 evenly spaced tone frequencies: 12000 + i*150, so the range is 12000 Hz up to
		// 12000 + 18*150 = 14700 Hz. The player and the recognizer share one array, so sending and
		// listening use the same set.
		int[] freqs = new int[19];
		int _beginFreq = 12000;
		int _freqOffset = 150;
		
		for(int i=0;i<freqs.length;i++){
			freqs[i] = _beginFreq + i*_freqOffset;
		}
		player = new VoicePlayer();
		player.setFreqs(freqs);
		
		recognizer = new VoiceRecognizer(44100);
		recognizer.setFreqs(freqs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only an animator that onPause paused; the timer is restarted as well because
		// onPause cancelled it, and the animation would otherwise run with no sound being sent.
		if (animator != null && animator.isPaused()) {
			animator.resume();
			startTimer();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopVoiceWave();
		cancelTimerTask();
		if (animator != null && animator.isRunning()) {
			animator.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopVoiceWave();
		cancelTimerTask();
		if (animator != null) {
			animator.cancel();
		}
		// Drops any pending uid message so the handler cannot start the finish screen after this
		// activity is destroyed.
		handler.removeMessages(MSG_RECG_TEXT);
		toneGenerator.release();
		ActivityManagerUtils.getInstance().finishActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 设置手机音量
	 */
	public void autoSetAudioVolumn() {
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音乐音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamMaxVolume * 8.0), 0);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvConnectAp = (TextView) findViewById(R.id.tv_connect_ap);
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
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras both credentials stay null; sendVoiceWave then starts listening but plays
		// nothing.
		if (extras != null) {
			currentWifiSSID = extras.getString("currentWifiSSID");
			currentWifiPwd = extras.getString("currentWifiPwd");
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
		case R.id.iv_back:
			finish();
			break;
		// Opens the main screen instead of just going back, then closes this one.
		case R.id.tv_cancle:
			Intent intent2 = new Intent(AcConnectWifi.this, MainActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_connect_ap:

			Intent intent = new Intent(AcConnectWifi.this, AcAPModeConfigurWifi.class);
			Bundle bundle = new Bundle();
			// Passes the credentials on under the same keys initData reads, so the AP-mode screen
			// receives what this screen received.
			bundle.putString("currentWifiSSID", currentWifiSSID);
			bundle.putString("currentWifiPwd", currentWifiPwd);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.circle_progress_bar:
			// Each tap toggles: the first tap starts the animation and sending and hides the
			// prompts, and the next tap stops both.
			rl_bottom.setVisibility(View.INVISIBLE);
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

	private void stopAnimation() {
		cancelTimerTask();
		if(animator != null && animator.isRunning()) {
			animator.cancel();
		}
	}

	private void startAnimation() {
		Log.i(TAG, "startAnimation");
		startTimer();

		// Counts from 1 to 101 over 60 seconds, so the value is roughly the percentage of the
		// minute elapsed. With the timer firing every 30 seconds, one cycle sends about twice, at
		// 0 s and 30 s.
		animator = ValueAnimator.ofInt(1, 101);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer) animator.getAnimatedValue();
				circleProgressBar.setProgress(progress);
				if (progress == 0) {
					Canvas canvas = new Canvas();
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.color_red_force));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
					tv_wifi.setText(getResources().getString(R.string.Click_send_sound_waves));
				}
				// Below 50 the text reads as sending; from 50 on it reads as connecting, so the
				// wording changes about 30 seconds in.
				if (progress > 0 && progress < 50) {
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					tv_wifi.setText(getResources().getString(R.string.sending_sound_waves));
				}
				if (progress >= 50) {
					circleProgressBar.setBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					tv_wifi.setText(getResources().getString(R.string.wifi_is_connecting));
				}
				// Ends the cycle at 100: it stops the timer and animator, then reports success
				// only if a reply uid has already been stored.
				if (progress == 100) {
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.white));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.home_text_light_black));
					circleProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.color_red_back));
					circleProgressBar.setProgressTextColor(getResources().getColor(R.color.color_red_force));
					tv_wifi.setText(getResources().getString(R.string.Click_send_sound_waves));
					cancelTimerTask();
					animator.cancel();
					isStarted = false;
					if(uid!=null&&!uid.equals("")){
						tv_wifi.setText(getResources().getString(R.string.WiFi_configuration_success));
					}else{
						tv_wifi.setText(getResources().getString(R.string.WiFi_configuration_failed));
						ToastUtils.showShort(AcConnectWifi.this, getResources().getString(R.string.WiFi_configuration_failed));
					}
				}
			}
		});
		// Repeats without end, so the cycle stops only through the progress-100 branch, a tap, a
		// received uid or the lifecycle methods.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(60 * 1000);
		animator.start();
	}

	private void startTimer() {
		Log.i(TAG, "startTimer");
		// Clears any earlier timer first so two timers never send at once.
		cancelTimerTask();
		timer1 = new Timer();
		timerTask1 = new TimerTask() {
			@Override
			public void run() {
				// Holds the same lock as cancelTimerTask. A task that was replaced or cancelled
				// sees timerTask1 no longer equal to itself and does nothing.
				synchronized (AcConnectWifi.this) {
					if (timerTask1 == this) {
						sendVoiceWave();
					}
				}
			}
		};
		// First run is immediate, then every 30 000 ms on the timer's background thread.
		timer1.schedule(timerTask1, 0, 30000);
	}

	private synchronized void cancelTimerTask() {
		// Stops any sound and listening first, so cancelling the timer also cuts off a send that
		// is in progress.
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
		// 停止声波识别
		if(recognizer != null) {
			recognizer.stop();
		}
		// 停止播放声波
		if(player != null) {
			player.stop();
		}
	}

	private void sendVoiceWave() {
		Log.i(TAG, "sendVoiceWave=");
		autoSetAudioVolumn();
		Log.i(TAG, "autoSetAudioVolumn");
		// The listener is set again on each send before start, so the callbacks always belong to
		// the current run.
		recognizer.setListener(new VoiceRecognizerListener(){
			// 声波识别开始
			public void onRecognizeStart(float _soundTime){
				AcConnectWifi.this.handler.sendMessage(AcConnectWifi.this.handler.obtainMessage(MSG_RECG_START));
			}
			// 声波识别结束
			public void onRecognizeEnd(float _soundTime,int _result,String _hexData){
				// Only a zero result is decoded. Info types 0 and 1 are only logged. Type 3, a
				// plain string, is the only reply forwarded, as the device uid.
				if(_result != 0) {
				}else {
					byte[] data = _hexData.getBytes();

					int infoType = DataDecoder.decodeInfoType(data);
					
					if(infoType == 0) {
						WiFiInfo wiFi = DataDecoder.decodeWiFi(_result, data);
						String str = "mac:"+wiFi.mac+",pwd:***";
						Log.i(TAG, "infoType =IT_WIFI===声波发送成功后，接收声波回调的数据：data="+str);
					}else if(infoType == 1) {
						SSIDWiFiInfo ssidWiFi = DataDecoder.decodeSSIDWiFi(_result, data);
						String str = "ssid:"+ssidWiFi.ssid+",pwd:***";
						Log.i(TAG, "infoType =IT_SSID_WIFI===声波发送成功后，接收声波回调的数据：data="+str);
					}else if(infoType == 3) {
						String uidData = DataDecoder.decodeString(_result, data);
						Log.i(TAG, "infoType =IT_STRING===声波发送成功后，接收声波回调的数据：uidData="+uidData);
						// Hands the uid to the handler so the UI work and the activity switch run
						// through its message queue and not in this callback.
						AcConnectWifi.this.handler.sendMessage(AcConnectWifi.this.handler.obtainMessage(MSG_RECG_TEXT, uidData));
					}else {
						String msg = "未知数据";
						Log.i(TAG, "infoType =else===声波发送成功后，接收声波回调的数据：data="+msg);
					}
				}
			}
		});
		recognizer.start();
		Log.i(TAG, "recognizer start");
		//声波发送WIFI
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		Log.i(TAG, "currentWifiSSID="+currentWifiSSID);
		// Plays only when both values are present; listening already started above either way.
		if(currentWifiSSID!=null&&currentWifiPwd!=null){
			Log.i(TAG, "===声波发送前2，打印player.play()："+"\n currentWifiSSID="+currentWifiSSID+"player="+player);
			player.play(DataEncoder.encodeSSIDWiFi(currentWifiSSID, currentWifiPwd),2,200);
		}
	}
	private static final int MSG_RECG_TEXT = 1;
	private static final int MSG_RECG_START = 2;
	/**
	 * Created as a field with no looper argument, so it binds to the thread building the activity
	 * and handles messages there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_RECG_TEXT) {
				String s = (String) msg.obj;
				// Ignores null or empty strings, so a blank decode leaves the cycle running.
				if(s == null) {
					return;
				}
				if(s.length() > 0) {
					Log.i(TAG, "handleMessage()===声波发送成功what == MSG_RECG_TEXT====s="+s);
					// On a real uid: beep, store it, stop animation and sending, then open the
					// finish screen with the uid and this screen's name under "from", and close
					// this one.
					toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					uid = s;
					animator.cancel();
					cancelTimerTask();
					Intent intent = new Intent(AcConnectWifi.this,AcConfigurFinish.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("from", "AcConnectWifi");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
			else if(msg.what == MSG_RECG_START) {
				Log.i(TAG, "MSG_RECG_START");
			}
			super.handleMessage(msg);
		};
	};
	static {
		// Loads the native library once, when the class is first initialized, before onCreate
		// builds the player and recognizer.
		System.loadLibrary("voiceRecog");
	}
}
