package com.activity.add_device_vr;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIView;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.manager.EyeDeviceManager;
import com.renvatec.TransParantData;
import com.util.GLog;
import com.view.AllView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class AcVideoPlayForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIView.StartOpenGLListener, viewCallBack {

    private static String TAG = "AcVideoPlayForVR";


    /**
     * Static, so every instance of this activity shares the same GL view.
     */
    public static GL2JNIView gl2jniView = null;

    private AllView mPadView;
    private EyeDeviceManager mDeviceMgr;
    private Context mContext;
    private MyGlnkSettingDataSource SettingDataSource;
    private GlnkChannel SettingChannel;
    private int porition;
    private LinearLayout  pano_six_except;
    private LinearLayout pano_six;
    private ImageView iv_pano_six_two;
    private ImageView iv_pano_six_round;
    private ImageView iv_pano_six_cylinder;
    private ImageView iv_pano_six_four;
    private ImageView iv_pano_six_six;

    private ImageView iv_wa_square;
    private ImageView iv_wa_fanzhuan;
    private ImageView iv_wa_original;
    private ImageView iv_player_sound;
    private boolean isFanzhuan;
    private boolean isOriginal;
    // 判断是否选中九柱面
    private boolean isCylinder;
    // 判断是否选中二分屏
    private boolean isTwo;
    // 判断是否全景四分屏
    private boolean isFour;
    // 判断是否选中六分屏
    private boolean isSix;
    // 判断是否选中鱼眼图
    private boolean isRound = true;
    // 判断是否选中正方形
    private boolean isSquare;

    public boolean PreAudioFlag;

    Handler mHandler;

    private LinkedList<EyeDeviceInfo> mDevices;

    /**
     * Static and replaced by setintn and onFoceViewInfo. Other callbacks read whichever device was
     * loaded last.
     */
    public static EyeDeviceInfo info;

    /**
     * Channel count stored as a byte. Set from info.getChanTotal() and raised to at least 1.
     */
    public byte nChan;

    public int excuteCounts;
    /**
     * Last value read for the auto-rotate setting: 0 means auto-rotate is off.
     */
    private int sFlag;// 屏幕自动旋转设置
    /**
     * Switches the panorama layout for panoType 1 to 8. Cases 1 and 5 are identical: fisheye view
     * with the original image selected. Case 6 shows the six-split panel and hides the other one.
     * Cases 7 and 8 only switch square/overturn and leave the layout flags as they are. Any other
     * value changes nothing. In every case, message 22 is posted after 2000 ms, and each call
     * queues another one.
     */
    private void controlStateChange(int panoType) {
        LogUtil.d(TAG, "controlStateChange_panotype==" + panoType);
        switch (panoType) {
            case 1:
                LogUtil.d(TAG, "ROUNDFRAME");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = true;
                isTwo = false;
                isFour = false;
                isSix = false;
                isFanzhuan = false;
                iv_pano_six_round.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                // 原图、翻转、正方形
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 2:
                Log.i(TAG, "全景日志跟踪   ---> UI布局显隐控制 controlStateChange ==> TWOFRAME");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = false;
                isTwo = true;
                isFour = false;
                isSix = false;
                iv_pano_six_two.setSelected(true);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showTwo();
                break;
            case 3:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = true;
                isRound = false;
                isTwo = false;
                isFour = false;
                isSix = false;
                iv_pano_six_cylinder.setSelected(true);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showOne();
                break;
            case 4:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = false;
                isTwo = false;
                isFour = true;
                isSix = false;
                iv_pano_six_four.setSelected(true);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_six.setSelected(false);
                showFour();
                break;
            case 5:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isCylinder = false;
                isRound = true;
                isTwo = false;
                isFour = false;
                isSix = false;
                isFanzhuan = false;
                iv_pano_six_round.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                iv_pano_six_six.setSelected(false);
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 6:
                pano_six.setVisibility(View.VISIBLE);
                pano_six_except.setVisibility(View.GONE);
                isCylinder = false;
                isRound = false;
                isTwo = false;
                isFour = false;
                isSix = true;
                iv_pano_six_six.setSelected(true);
                iv_pano_six_cylinder.setSelected(false);
                iv_pano_six_round.setSelected(false);
                iv_pano_six_two.setSelected(false);
                iv_pano_six_four.setSelected(false);
                break;

            case 7:
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "SQUARE");
                isSquare = true;
                isFanzhuan = false;
                isOriginal = false;
                iv_wa_square.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_original.setSelected(false);
                break;

            case 8:
                LogUtil.d(TAG, "OVERTURN");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isSquare = false;
                isFanzhuan = true;
                isOriginal = false;
                iv_wa_square.setSelected(false);
                iv_wa_fanzhuan.setSelected(true);
                iv_wa_original.setSelected(false);
                break;

            default:
                break;

        }

        mHandler.sendEmptyMessageDelayed(22, 2000L);
    }



    /**
     * Stops the channel, releases it, and sets it to null. A second call then does nothing, and
     * sendQueryReq stops sending.
     */
    private void stop() {
        Log.i(TAG, "stop SettingChannel " );
        if (SettingChannel != null) {
            SettingChannel.stop();
            SettingChannel.release();
            SettingChannel = null;
        }
    }

    /**
     * Loads the device chosen by the "position" intent extra (default 0). LinkedList.get throws if
     * that index is outside the device list, including when the list is empty.
     */
    private void setintn() {
        mDeviceMgr = EyeDeviceManager.getInstance();
        // 设备LIST
        mDevices = mDeviceMgr.findAllAtList();
        porition = getIntent().getIntExtra("position", 0);
        info = mDevices.get(porition);
        // nChan is logged here before it is read from the device, so on first use this shows the
        // field default.
        Log.i(TAG, "播放的UID" + info.getGid() + " 画面nChan=" + nChan);
        // 初始化面版数据
        mPadView.setChannelMax(1);
        nChan = info.getChanTotal();
        Log.i(TAG, "播放的UID" + info.getGid() + " 画面nChan=" + nChan);
        // 初始化面版数据
        mPadView.setChannelMax(nChan);
        // A device reporting 0 channels is treated as one channel, so the loop below always plays
        // at least channel 0.
        if (nChan == 0) {
            nChan = 1;
        }
        // 是否为运行中 , true: 已经连接需要停止 , 否则执行播放
        boolean isRun = mPadView.isRun();
        // 最大画面
        mPadView.setChannelMax(nChan);
        // 计算首画面
        int firstIndex = mPadView.getViewFirstIndex();

        Log.i(TAG, "firstIndex=" + firstIndex);
        mPadView.setDevName(info.getDeviceName());
        // Acts as a toggle: if the pad is already running, it is stopped instead of being started
        // again.
        if ( isRun) {
            mPadView.stopPlay();
        } else {
            Log.i(TAG, "setintn() ==>  nChan=" + nChan);
            for (int k = 0; k < nChan; k++) {
                mPadView.playByChannel(info.getDeviceName(), k);
            }
        }
        // 视频显示模式
        mPadView.setFoceView(0);


    }



    /**
     * Receives callbacks from the settings channel and forwards them to mHandler as messages.
     */
    public class MyGlnkSettingDataSource extends DataSourceListener2 {
        @Override
        public void onAuthorized(int result) {
            Log.i("March", "onAuthorized " + result);
            // An authorization result of 1 becomes message 18; any other result becomes 17.
            if (result == 1) {
                mHandler.sendEmptyMessage(18);
            } else
                mHandler.sendEmptyMessage(17);
            super.onAuthorized(result);
        }

        @Override
        public void onPermision(int permission) {

        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            // Raw manufacturer data goes to message 20 under the bundle key "data".
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = mHandler.obtainMessage();
            msg.what = 20;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }

    }

    /**
     * Opens the settings channel for the current info, always with a single channel. info must
     * already be loaded by setintn or onFoceViewInfo.
     */
    private void startConnect() {
        int nchannel = 1;
        SettingDataSource = new MyGlnkSettingDataSource();
        SettingChannel = new GlnkChannel(SettingDataSource);

        Log.i(TAG, "startConnect ==> p2pid = " + info.getP2pid() + " user = "
                + info.getUser());
        SettingChannel.setMetaData(info.getP2pid(), info.getUser(),
                info.getPassword(), nchannel, 3, 0);

        SettingChannel.setModeChangeable(true);
        SettingChannel.start();

    }

    /**
     * Sends a query only when a settings channel exists; otherwise this does nothing. Any
     * exception thrown while serializing or sending is caught and ignored, so no error reaches the
     * caller.
     */
    private void sendQueryReq(int cmd) {

        if (SettingChannel != null) {
            try {
                TransParantData data_struct = new TransParantData(cmd, null, 1);
                byte[] tt = data_struct.serialize();
                int ret = SettingChannel.sendManuData(tt);
                Log.i("March", "sendManuData " + ret);

            } catch (Exception e) {
            }
        }

    }


    /**
     * Runs only while the focused video is playing. The work is posted to mHandler so the view and
     * device updates run on the handler's thread. The device list is reloaded, and info is fetched
     * again at the same porition.
     */
    @Override
    public void onFoceViewInfo(SourceIdent indet) {
        GLog.I(TAG, "mPadView.isFoceVideoRun()=" + mPadView.isFoceVideoRun());
        if (mPadView.isFoceVideoRun()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPadView.getFocusePlayIndet();
                    mDeviceMgr = EyeDeviceManager.getInstance();
                    // 设备LIST
                    mDevices = mDeviceMgr.findAllAtList();
                    info = mDevices.get(porition);
                    mDevices.indexOf(info);
                    setconnect();
                    setTalkBack();
                    setVodep();
                    iv_player_sound.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.set_icon_yinping_selected));

                }
            });
        }
    }

    @Override
    public void onStopSource(SourceIdent indet) {

    }
    @Override
    public void onReConnect(SourceIdent indet) {

    }
    @Override
    public void onButtonStatue(boolean isV, boolean isTalking, int talkImageVisibility,boolean isSnap) {

    }
    @Override
    public void onRecordFail() {
    }


    @Override
    public void notifyUpChannelNum(SourceIdent indet) {
    }

    @Override
    public void onTalkRespone(SourceIdent indet, boolean result) {

    }

    @Override
    public void onSetViewNums(int num) {
    }

    /**
     * Restores focus audio after VOD output, but only if audio was on before.
     */
    @Override
    public void onVODstreamOut() {
        if(PreAudioFlag){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPadView.setFoceAudio(PreAudioFlag);
                }
            });
        }
    }
    /**
     * Posts message 109 only when the device lacks the ability flag. info must be non-null here.
     */
    @Override
    public void onIsNewSDK() {
        Log.i(TAG, "onIsNewSDK()");

        if(!info.getAbilityFlag()){
            mHandler.sendEmptyMessage(109);
        }
    }
    @Override
    public void onSigleClick() {
    }

    /**
     * Called once per decoded frame. The buffer is rewound so ReDraw reads the frame from position
     * 0. gl2jniView must already be set.
     */
    @Override
    public void getRgbBuffer(ByteBuffer rgbBuffer) {
        // Counts delivered frames.
        excuteCounts++;
        if (rgbBuffer.position() != 0) {
            rgbBuffer.rewind();
        }
        if (excuteCounts >= 1) {
            rgbBuffer.rewind();
        }
        gl2jniView.ReDraw(1, 1, rgbBuffer);
    }

    /**
     * Watches the system auto-rotate setting (ACCELEROMETER_ROTATION). If the setting is missing,
     * it is read as 0.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        // 屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sFlag = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
            if (sFlag == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        /**
         * Registers for the setting's URI only, not its descendants. Each call must be matched by
         * stopObserver.
         */
        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        /**
         * 停止屏幕旋转监听
         */
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }


}
