/*
 * Drives the portrait and landscape controls for talk, sound, snapshot and recording on the shared
 * AllView player, and runs a separate GlnkChannel that keeps a device session alive. Button
 * handlers read and set the player's state through getFoce and setFoce calls, then repaint both
 * sets of icons from that state. Connection callbacks, a 30 second timer and a heartbeat Runnable
 * all post integer codes to mHandler, so the session work runs in order on its looper. The codes
 * chain: 9999 starts a connection and sends 16; authorisation sends 18 and a query; each reply
 * (20) re-arms a 25 second keep-alive loop (24); a timeout (19) or a drop in mode 0 leads back to
 * 9999.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activity.AcVideoPlay;
import com.activity.AcVideoPlayForXunMei;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.SourceIdent;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.tool.Utils;
import com.ui.ShapeLoadingDialog;
import com.util.ToastUtils;
import com.view.AllView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 页1
 *
 */
public class VideoControl_Fragment_page1 extends Fragment implements viewCallBack {


    /**
     * Message code for fragment1_Handler that disables the four portrait buttons.
     */
    public static final int DISABLE_UI = 0x007b;

    private final String TAG = getClass().getSimpleName();
    private View view;//必须在全局变量中,否者每次加载会导致恢复默认
    private Activity mContext;
    private ImageView firast_img;
    /**
     * Static so the static fragment1_Handler can reach them; they hold the views from the most
     * recent setViews call.
     */
    private static LinearLayout ll_speak_portrait, ll_audio_portrait, ll_screenshot_portrait, ll_record_portrait;
    private ImageView iv_speak_landscape, iv_speak_portrait, iv_audio;
    private ImageView iv_screenshot_landscape, iv_screenshot_portrait, iv_audio_portrait;
    private ImageView iv_record_landscape, iv_record_portrait;
    private AllView mPadView;

    public Dialog mRecordDialog;
    private AcVideoPlay videoPlayActity;

    /**
     * Connection phase: -1 before any connect, 16 while waiting for authorisation, 18 once
     * authorised. The timeout task reads it to decide whether to give up.
     */
    private int SettingStatus = -1;
    /**
     * Built once and reused; each new channel gets this same listener.
     */
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Static handler any class can post DISABLE_UI to; it relies on setViews having already
     * assigned the static layouts.
     */
    public static Handler fragment1_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISABLE_UI:
                    ll_speak_portrait.setEnabled(false);
                    ll_audio_portrait.setEnabled(false);
                    ll_screenshot_portrait.setEnabled(false);
                    ll_record_portrait.setEnabled(false);
                    break;


            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps its button and icon state when the fragment's view is
        // created again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video_control_p1, container, false);
        }
        // Views and listeners are bound again on every call, because the landscape icons come from
        // the activity and may have changed.
        setViews(view);
        setListener();
        return view;
    }

    private void setListener() {
        // Registers this fragment as the player's viewCallBack, so the empty callbacks below and
        // onIsNewSDK receive its events.
        mPadView.initAnniCamMotion(this);//初始化工作
        if (Utils.isDeviceSupport()) {//判断是否支持对讲功能
            // With support, a tap toggles talk through onClickListener.
            ll_speak_portrait.setOnClickListener(onClickListener);
            iv_speak_landscape.setOnClickListener(onClickListener);
        } else {
            // Without support, talk is push-to-talk: held down it talks, released it stops,
            // through onTouchListener.
            ll_speak_portrait.setOnTouchListener(onTouchListener);
            iv_speak_landscape.setOnTouchListener(onTouchListener);
        }
        ll_audio_portrait.setOnClickListener(onClickListener);
        ll_screenshot_portrait.setOnClickListener(onClickListener);
        ll_record_portrait.setOnClickListener(onClickListener);
        ll_audio_portrait.setOnClickListener(onClickListener);
        iv_audio.setOnClickListener(onClickListener);
    }

    private void setViews(View view) {
        mContext = getActivity();
        mPadView = (AllView) getActivity().findViewById(R.id.com_ui_pack_allviewset);
        // Portrait controls are looked up in the fragment's own layout.
        ll_speak_portrait = (LinearLayout) view.findViewById(R.id.ll_speak_portrait);
        iv_speak_portrait = (ImageView) view.findViewById(R.id.iv_speak_portrait);
        // Landscape controls are looked up in the activity, so the activity layout must contain
        // these ids.
        iv_speak_landscape = (ImageView) getActivity().findViewById(R.id.iv_speak_landscape);
        ll_audio_portrait = (LinearLayout) view.findViewById(R.id.ll_audio_portrait);
        iv_audio_portrait = (ImageView) view.findViewById(R.id.iv_audio_portrait);
        iv_audio = (ImageView) getActivity().findViewById(R.id.iv_audio);
        ll_screenshot_portrait = (LinearLayout) view.findViewById(R.id.ll_screenshot_portrait);
        iv_screenshot_portrait = (ImageView) view.findViewById(R.id.iv_screenshot_portrait);
        iv_screenshot_landscape = (ImageView) getActivity().findViewById(R.id.iv_screenshot_landscape);
        ll_record_portrait = (LinearLayout) view.findViewById(R.id.ll_record_portrait);
        iv_record_portrait = (ImageView) view.findViewById(R.id.iv_record_portrait);
        iv_record_landscape = (ImageView) getActivity().findViewById(R.id.iv_record_landscape);
    }

    /**
     * Each pair of cases handles one action for its portrait and landscape button. Every action
     * first checks mPadView.isRun() and otherwise shows a failure message.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.ll_screenshot_portrait:
                case R.id.iv_screenshot_landscape:
                    // A snapshot is taken only while the player runs.
                    if (mPadView.isRun()) {
                        mPadView.saveFoceImage();   //保存图片
                    } else {
                        ToastUtils.showShort(mContext, getText(R.string.snapshot_failed).toString());
                    }
                    break;


                case R.id.ll_record_portrait:
                case R.id.iv_record_landscape:

                    // Recording toggles the static isRecording flag and both record icons, then
                    // calls saveFoceRecord in both directions, so that call starts or stops
                    // recording.
                    if (mPadView.isRun()) {
                        if (!AcVideoPlayForXunMei.isRecording) {
                            AcVideoPlayForXunMei.isRecording = true;
                            iv_record_portrait.setImageResource(R.drawable.record_red);
                            iv_record_landscape.setImageResource(R.drawable.record_red);
                        } else {
                            iv_record_portrait.setImageResource(R.drawable.record_normal);
                            iv_record_landscape.setImageResource(R.drawable.record_normal);
                            AcVideoPlayForXunMei.isRecording = false;
                        }
                        mPadView.saveFoceRecord();
                    } else {
                        // When the player is not running, the record state resets to off and the
                        // audio icon is resynced from the player.
                        if (mPadView.getFoceAudio()) {
                            iv_audio.setImageResource(R.drawable.audio);
                        } else {
                            iv_audio.setImageResource(R.drawable.audio_no);
                        }
                        iv_record_portrait.setImageResource(R.drawable.record_normal);
                        iv_record_landscape.setImageResource(R.drawable.record_normal);
                        AcVideoPlayForXunMei.isRecording = false;
                    }
                    break;


                case R.id.ll_speak_portrait:
                case R.id.iv_speak_landscape:

                    if (mPadView.isRun()) {
                        // The requested state is the opposite of the player's current talk state.
                        AcVideoPlayForXunMei.isTalking = !mPadView.getFoceTalk();
                        Log.i(TAG, "isTalk = " + AcVideoPlayForXunMei.isTalking);
                        // The flag takes setFoceTalk's return value, so it ends up holding the
                        // state the player actually accepted.
                        AcVideoPlayForXunMei.isTalking = mPadView.setFoceTalk(AcVideoPlayForXunMei.isTalking); //打开或关闭对讲
                        setTalkBack();
                    } else {
                        ToastUtils.showShort(mContext, getString(R.string.talk_fail));
                    }

                    break;

                case R.id.iv_audio:
                case R.id.ll_audio_portrait:
                    Log.i(TAG, "Audio() ==> mPadView.isRun() = " + mPadView.isRun());
                    if (mPadView.isRun()) {
                        // The flag holds the state the user asked for; the icons below are chosen
                        // by reading it back from the player.
                        AcVideoPlayForXunMei.isAudio = !mPadView.getFoceAudio();   //先取反设定标志位记录按钮操作后的状态
                        Log.i(TAG, " audio_lin ==> isAudio = " + AcVideoPlayForXunMei.isAudio + " mPadView.getFoceAudio() = " + mPadView.getFoceAudio());
                        mPadView.setFoceAudio(AcVideoPlayForXunMei.isAudio);   //设置状态
                        // Both audio icons are chosen from getFoceAudio after the change, so they
                        // match the player even if the request was refused.
                        if (mPadView.getFoceAudio()) {   //判断状态
                            iv_audio.setImageResource(R.drawable.audio);        //处理显示图片（开）
                            iv_audio_portrait.setImageResource(R.drawable.iv_audio_open);
                        } else {
                            iv_audio.setImageResource(R.drawable.audio_no);
                            iv_audio_portrait.setImageResource(R.drawable.iv_audio_close);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.audio_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Heartbeat tick: hands off to mHandler code 24 so the keep-alive is sent on the handler's
     * thread.
     */
    private Runnable HeartBitRunnale = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(24);
        }
    };

    /**
     * State machine for the device session. 16 marks that a connection is under way. 18 means
     * authorised, so it queries. 20 handles a reply. 24 sends a keep-alive. 9999 restarts the
     * connection. 19 is the timeout. 17 is an authorisation failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // Only records the phase; if it is still 16 when the 30 second timer fires,
                    // the timeout path runs.
                    SettingStatus = 16;
                    break;

                case 18:
                    // Authorised: moving past 16 keeps the timer from firing 19, and the first
                    // query is sent.
                    SettingStatus = 18;
                    sendQueryReq();
                    break;

                case 20:

                    // Any reply cancels the connect timeout.
                    stoptimer();
                    Bundle data = msg.getData();
                    byte[] msgdata = data.getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(msgdata);
                    // A non-zero error code shows a failure toast and leaves without re-arming the
                    // heartbeat.
                    if (DmsData.getErrorCode() != 0) {
                        Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Removing before posting keeps exactly one heartbeat pending; each good reply
                    // pushes the next keep-alive 25 seconds out.
                    removeCallbacks(HeartBitRunnale);
                    postDelayed(HeartBitRunnale, 25000);

                    // A query reply is parsed through getJSONObject, and its result is not kept. A
                    // set reply closes the loading dialog and reports the outcome.
                    if (DmsData.getCmd() == Command.DMS_NET_GET_MOTION_DETECT_SP)    //-1608514559 查询
                    {
                        DmsData.getJSONObject();

                    } else if (DmsData.getCmd() == Command.DMS_NET_SET_MOTION_DETECT_SP)
                    {
                        ShapeLoadingDialog.Dialog_dismiss();
                        if (DmsData.getErrorCode() == 0) {
                            Toast.makeText(getActivity(), getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 24:
                    // Sends a keep-alive and re-posts itself, forming a 25 second loop until quit
                    // removes the Runnable.
                    sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
                    postDelayed(HeartBitRunnale, 25000);
                    break;

                case 9999:
                    // Releasing the channel first sets SettingChannel to null, so startConnect
                    // builds a fresh channel.
                    stop();
                    stoptimer();
                    startConnect();
                    break;

                case 19:
                    // Timeout: quit tears down the session and heartbeat, then 9999 reconnects.
                    quit();
                    sendEmptyMessage(9999);
                    ShapeLoadingDialog.Dialog_dismiss();
                    break;

                case 17:
                    // Authorisation failed: the session is torn down and no reconnect is queued.
                    ShapeLoadingDialog.Dialog_dismiss();
                    stop();
                    stoptimer();
                    Toast.makeText(getActivity(), getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Push-to-talk, used only when the device lacks tap talk support. It always returns true,
     * consuming every event on the speak buttons.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v.getId() == R.id.ll_speak_portrait || v.getId() == R.id.iv_speak_landscape) {

                    if (mPadView.isRun()) {
                        // On press, talk is toggled from the player's current state.
                        AcVideoPlayForXunMei.isTalking = !mPadView.getFoceTalk();
                        Log.e("", "isTalk = " + AcVideoPlayForXunMei.isTalking);
                        AcVideoPlayForXunMei.isTalking = mPadView.setFoceTalk(AcVideoPlayForXunMei.isTalking);

                        // mRecordDialog is created here and cancelled on ACTION_UP. An UP can
                        // follow a DOWN that did not get this far, so it may still be null there.
                        mRecordDialog = new Dialog(getActivity(), R.style.Dialogstyle);
                        mRecordDialog.setContentView(R.layout.dialog_talk);
                        ImageView img = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
                        img.setImageResource(R.anim.animation_talk);
                        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
                        // Starting, stopping if running, then starting again leaves the dialog's
                        // frame animation running.
                        animationDrawable.start();
                        if (animationDrawable.isRunning()) {  //是否正在运行帧动画
                            animationDrawable.stop();
                        }
                        animationDrawable.start();
                        mRecordDialog.show();


                        // Remembers whether sound was on, then mutes it while talking; the release
                        // handler restores sound from this flag.
                        AcVideoPlayForXunMei.isAudio = mPadView.getFoceAudio();
                        if (AcVideoPlayForXunMei.isAudio) {
                            mPadView.setFoceAudio(false);
                            setVodep();
                        }
                        // Icons follow the player; the flag is then forced true whatever
                        // setFoceTalk returned.
                        setTalkBack();
                        AcVideoPlayForXunMei.isTalking = true;
                    } else {
                        Toast.makeText(mContext, R.string.talk_fail, Toast.LENGTH_SHORT).show();
                    }

                }
            }
            // On release, talk is toggled again, which turns it off when the press turned it on.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.ll_speak_portrait || v.getId() == R.id.iv_speak_landscape) {

                    if (mPadView.isRun()) {
                        AcVideoPlayForXunMei.isTalking = !mPadView.getFoceTalk();
                        Log.e("", "isTalk = " + AcVideoPlayForXunMei.isTalking);
                        AcVideoPlayForXunMei.isTalking = mPadView.setFoceTalk(AcVideoPlayForXunMei.isTalking);
                        if (mRecordDialog != null) {
                            mRecordDialog.cancel();
                        }

                        // Sound comes back only if it was on before the press.
                        if (AcVideoPlayForXunMei.isAudio) {
                            mPadView.setFoceAudio(true);
                            setVodep();
                        }

                        setTalkBack();
                    } else {
                        Toast.makeText(mContext, R.string.talk_fail, Toast.LENGTH_SHORT).show();
                    }

                }
            }
            return true;
        }
    };

    /**
     * The viewCallBack methods with empty bodies ignore their events; of these callbacks only
     * onIsNewSDK acts.
     */
    @Override
    public void onFoceViewInfo(SourceIdent indet) {

    }

    @Override
    public void onStopSource(SourceIdent indet) {

    }

    @Override
    public void onReConnect(SourceIdent indet) {

    }

    @Override
    public void onButtonStatue(boolean flag, boolean isTalk, int TalkImageVisib, boolean flag1) {

    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void notifyUpChannelNum(SourceIdent indet) {

    }


    @Override
    public void onTalkRespone(SourceIdent indet, boolean flag) {

    }

    @Override
    public void onSetViewNums(int num) {
    }

    @Override
    public void onVODstreamOut() {

    }

    @Override
    public void onIsNewSDK() {
        Log.i(TAG, " onIsNewSDK ");
        // This is where a session starts: code 9999 stops any old channel and timer, then
        // connects.
        mHandler.sendEmptyMessage(9999);
    }

    @Override
    public void onSigleClick() {

    }


    /**
     * Channel listener that only forwards to mHandler, so session state changes on the handler's
     * looper and not in the callback.
     */
    private class MyGlnkSettingDataSource extends DataSourceListener2 {

        @Override
        public void onAuthorized(int statue) {
            // Status 1 counts as authorised (code 18); any other value is a failure (code 17).
            if (statue == 1) {
                mHandler.sendEmptyMessage(18);
                Log.i(TAG, "STATUS_CONNECTED_OK  ");
            } else {
                mHandler.sendEmptyMessage(17);
                Log.i(TAG, " result:" + statue);
            }
            super.onAuthorized(statue);
        }

        @Override
        public void onConnected(int status, String ip, int port) {
            Log.i(TAG, "mode " + status + " ip " + ip + " port " + port);
            super.onConnected(status, ip, port);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            // The reply bytes go under the key "data", which case 20 reads back.
            Bundle mSendData = new Bundle();
            mSendData.putByteArray("data", data);
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(mSendData);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }

        @Override
        public void onIOCtrl(int event, byte[] buffer) {
            super.onIOCtrl(event, buffer);
        }

        @Override
        public void onPermision(int cmd) {

        }

        @Override
        public void onDisconnected(int mode) {
            Log.i(TAG, "onDisconnected " + mode);
            Log.i(TAG, "onDisconnected ==> getActivity().isFinishing()=" + getActivity().isFinishing());
            // Only mode 0 while the activity is still open triggers a reconnect; any other mode,
            // or a finishing activity, just logs.
            if (mode == 0 && !getActivity().isFinishing()) {
                Log.i(TAG, "not isFinishing ");
                mHandler.sendEmptyMessage(9999);
            } else {
                Log.i(TAG, " isFinishing " + mode);
            }
            super.onDisconnected(mode);
        }

        @Override
        public void onKeepliveResp(int sequence) {
            Log.i(TAG, "onKeepliveResp " + sequence);
            super.onKeepliveResp(sequence);
        }
    }


    /**
     * Tears down the session: no more heartbeats, channel released, timer cancelled. Safe to call
     * again, since each step checks for null.
     */
    public void quit() {
        mHandler.removeCallbacks(HeartBitRunnale);
        // sendHeartBeat acts only on DMS_NET_KEEPLIVE_TF_SP, so this call sends nothing.
        sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
        stop();
        stoptimer();
        Log.i(TAG, "quit()");
    }

    /**
     * Sends a keep-alive only when a channel exists and cmd is DMS_NET_KEEPLIVE_TF_SP; any other
     * command or a null channel is ignored.
     */
    private void sendHeartBeat(int cmd) {
        if (SettingChannel != null) {
            if (cmd == Command.DMS_NET_KEEPLIVE_TF_SP) {
                SettingChannel.keepliveReq();
                Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
                return;
            }
        }
    }

    /**
     * Stops and releases the channel and clears the reference, which lets the next startConnect
     * create a new one.
     */
    private void stop() {
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    /**
     * Cancels both the Timer thread and its task and clears them; on a second call both are
     * already null and nothing happens.
     */
    private void stoptimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        Log.i("AcMotonDectActivity", "stoptimer  ");

    }

    /**
     * One-shot 30 second connect timeout. The caller cancels any earlier timer with stoptimer
     * first, as code 9999 does.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only posts a message; it gives up only if
                // authorisation (code 18) never came.
                if (SettingStatus == 16) {
                    mHandler.sendEmptyMessage(19);
                }
            }
        };
        mTimer.schedule(mTimerTask, 30000);
        Log.i("AcMotonDectActivity", "startTimer  ");
    }


    /**
     * Reuses the existing listener and channel when present. After stop() the channel is null, so
     * a new one is made.
     */
    private void startConnect() {
        if (SettingDataSource == null) {
            SettingDataSource = new MyGlnkSettingDataSource();
        }
        if (SettingChannel == null) {
            SettingChannel = new GlnkChannel(SettingDataSource);
        }
        // Metadata is set only when the player info has a non-empty gid; otherwise the channel
        // starts without it.
        if (isGidDevice()) {
            Log.i(TAG, "GID Mode  ");
            SettingChannel.setMetaData(mPadView.info.getGid(), mPadView.info.getUser(), mPadView.info.getPassword(), 1, 3, 0);
        }
        // Mode changes are allowed before start() is called.
        SettingChannel.setModeChangeable(true);
        SettingChannel.start();
        // Marks the waiting phase before the timer starts, so a timer firing always sees at least
        // 16.
        mHandler.sendEmptyMessage(16);
        startTimer();
    }

    /**
     * True only when info is present and its gid is neither null nor "".
     */
    private boolean isGidDevice() {
        if (mPadView.info != null) {
            String uid = mPadView.info.getGid();
            if (uid != null && !uid.equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the motion-detect query as raw manual data; the answer comes back through
     * onIOCtrlByManu as code 20. Nothing is sent without a channel.
     */
    private void sendQueryReq() {
        if (SettingChannel != null) {
            try {
                TransParantData data_struct = new TransParantData(Command.DMS_NET_GET_MOTION_DETECT_SP, null, 2);
                byte[] tt = data_struct.serialize();
                Log.i("AcDevConfig", " TotalSize:" + tt.length);
                SettingChannel.sendManuData(tt);
            } catch (Exception e) {
                Log.i("AcDevConfig", "Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Ends the session and heartbeat when the fragment leaves its activity, so no handler posts
     * outlive it.
     */
    @Override
    public void onDetach() {
        quit();
        super.onDetach();
    }


    @Override
    public void getRgbBuffer(ByteBuffer buffer) {
    }

    /**
     * Syncs only the landscape audio icon with the player's sound state; the portrait icon is left
     * as it is.
     */
    private void setVodep() {
        if (mPadView.getFoceAudio()) {
            iv_audio.setImageResource(R.drawable.audio);
        } else {
            iv_audio.setImageResource(R.drawable.audio_no);
        }
    }

    private void setTalkBack() {
        // Both speak icons follow the state from getFoceTalk. The button stays enabled: a disabled
        // view gets no touch, so the release (or the next tap) could not end talk.
        if (mPadView.getFoceTalk()) {
            iv_speak_portrait.setImageResource(R.drawable.talk_blue);
            iv_speak_landscape.setImageResource(R.drawable.talk_blue);
        } else {
            iv_speak_portrait.setImageResource(R.drawable.talk_gray);
            iv_speak_landscape.setImageResource(R.drawable.talk_gray);
        }
    }
}
