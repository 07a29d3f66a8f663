package com.activity.add_device_vr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import com.android.codec.avc.FFmpegDecoder;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.help.PlayerHelp;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.gooclinet.adapter.RecordFile;
import com.ui.ScalePanelVr;
import com.util.GLog;
import com.util.MyProgressDialog;
import glnk.client.GlnkChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,
        View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener,
        GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {
    private static String TAG = "AcPlayBackVr2";
    public static AcPlayBackForVR instance;
    private Context mContext;
    public static boolean isfrommessage;
    private String did, gid, devname, devuser, dev_pwd;
    String pushTime;
    private int channels = 1;
    private static int devtype = 5;
    private int pushflag, status;
    public int curChannel = 0;
    public static int channel_static = 1, channel_multi;
    public boolean isfromXgPush;
    public String pushuid;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    private int mMaxVelocity;
    public static GL2JNIViewPlayBack gl2jniView = null;
    private static float default_y_position = -30.0F;
    /**
     * Static and shared by every instance of this screen; it is cleared at the start of each
     * search, so results from an earlier search never mix with new ones.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<>());
    private PlayerHelp mPlayerHelp;
    private RotationObserver mRotationObserver;
    private boolean isFromShow;
    SharedPreferences firstTimeVr;
    int firsttimecountVr;
    private int sFlag;
    private int languageType;
    private int shareflag;
    private boolean voice_flag = true;
    private int mloginType = 0;
    private boolean isActive = false;

    private String recordName, devType, devGid, devUser, devPwd;
    private int devChanNum;
    private int channelNum;
    private int position;
    private int nChanPosition;
    private int mYear;
    private int mMonth;
    private int mDay;
    private SearchTime stStartTime;
    private SearchTime stEndTime;
    public List<RecordFile> recordTmp;
    public Handler mHandle;
    Handler mHandler;
    private MyGlnkVodSearchDataSource vodSource;
    private GlnkChannel vodChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Defaults to -1 when the caller passes no position, so -1 means no position was given.
        position = getIntent().getIntExtra("position", -1);
        nChanPosition = getIntent().getIntExtra("nChanPosition", 0);
        Log.i(TAG, "position = " + position);

        channelNum = getIntent().getIntExtra("channelNum", 0);
        devType = getIntent().getStringExtra("devType");
        gid = getIntent().getStringExtra("devGid");
        recordName = getIntent().getStringExtra("recordName");
        devUser = getIntent().getStringExtra("devUser");
        devPwd = getIntent().getStringExtra("devPwd");
        devGid = getIntent().getStringExtra("devGid");

        firstTimeVr = getSharedPreferences("firsttimecountVr", 0);
        firsttimecountVr = firstTimeVr.getInt("firsttimecountVr", 0);
        // Snapshot of the system auto-rotate setting taken once at creation; 0 (off) is used if
        // the setting is missing.
        sFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        Utils.keepLight(this);
        LogUtil.d(TAG, "onCreate");
        isActive = true;
        setContentView(R.layout.playback_vr);


        initGL2JNIViewData();
        initUI();
        // Sent only on the first VR launch, when the stored counter is still 0.
        if (firsttimecountVr == 0) {
            // mHandler is not assigned in onCreate itself, so it must already be set by the time
            // this runs, after initUI().
            mHandler.sendEmptyMessage(176);
        }
        // Skipped when pushTime is null or empty; otherwise it must contain a space, or reading
        // index 1 of the split throws.
        if (!TextUtils.isEmpty(pushTime)) {
            LogUtil.d(TAG, "pushTime");
            String ymd = pushTime.split(" ")[0];
            String hms = pushTime.split(" ")[1];
            LogUtil.d(TAG, "ymd==" + ymd + "  hms==" + hms);
        }
        mHandler.sendEmptyMessage(80);
        instance = AcPlayBackForVR.this;
        ViewConfiguration vc = ViewConfiguration.get(this);
        mMaxVelocity = vc.getMaximumFlingVelocity();
        // Static flag, so it affects every decoder in the process, not just this screen.
        FFmpegDecoder.isVRdecode = true;

        // Runs last because it dereferences stStartTime, stEndTime, recordTmp and mHandle without
        // null checks.
        initSearch();
        LogUtil.d(TAG, "voice_flag\u5f00\u59cb==" + voice_flag);
    }

    /**
     * Searches the whole selected day, from 00:00:00.000 to 23:59:59.999.
     */
    private void initSearch() {
        setDateTime();
        stStartTime.mYear = mYear;
        stStartTime.mDay = mDay;
        stStartTime.mMonth = mMonth;
        stStartTime.mHour = 0;
        stStartTime.mMin = 0;
        stStartTime.mSec = 0;
        stStartTime.mMs = 0;

        stEndTime.mYear = mYear;
        stEndTime.mMonth = mMonth;
        stEndTime.mDay = mDay;
        stEndTime.mHour = 23;
        stEndTime.mMin = 59;
        stEndTime.mSec = 59;
        stEndTime.mMs = 999;
        Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);

        recordVector.clear();
        recordTmp.clear();
        // Dismissed first so that only one progress dialog is ever shown.
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.searching),
                getResources().getString(R.string.searching), false, true, null, true);
        MyProgressDialog.show();
        Log.i(TAG, "Search Range: From " + stStartTime.getStrFormat() + " to " + stEndTime.getStrFormat());

        // Releases any previous channel before a new one is opened, so connections never pile up.
        stop();
        // Message 3 fires after 3 * 60 * 1000 = 180000 ms, which is three minutes.
        mHandle.sendEmptyMessageDelayed(3, 3 * 60 * 1000);
        connectTo(devGid, devUser, devPwd, devChanNum);
    }

    private void connectTo(String gid, String user, String passwd, int channelNO) {
        // Each call builds a new data source and channel, so stop() must come first.
        vodSource = new MyGlnkVodSearchDataSource();
        vodChannel = new GlnkChannel(vodSource);
        int stream_mode = 2;
        Log.i(TAG, "connectTo ==> channelNO = " + channelNO);
        vodChannel.setMetaData(gid, user, passwd, channelNO, stream_mode, 0);
        vodChannel.start();
    }


    private void stop() {
        // Nulling after release makes repeat calls do nothing.
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
            vodChannel = null;
        }
    }

    private void initGL2JNIViewData() {
        // Static view, replaced each time a new instance is created.
        gl2jniView = new GL2JNIViewPlayBack(this);
        gl2jniView.setStartOpenGLListener(this);
        mPlayerHelp = new PlayerHelp();
        mRotationObserver = new RotationObserver(new Handler());
    }

    public void initData() {
        LogUtil.d(TAG, "initUI() initData");
        LogUtil.d(TAG, "default_y_position==" + default_y_position);
        mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        LogUtil.d(TAG, "mMinimumFlingVelocity==" + mMinimumFlingVelocity + "mMaximumFlingVelocity==" + mMaximumFlingVelocity);


        mloginType = Utils.getLoginType(this);
        languageType = Utils.getLanguageType();
        did = Utils.getIntent_String(this, "devGid");
        // Reads the same "devGid" extra that did was read from.
        gid = getIntent().getStringExtra("devGid");
        GLog.I(TAG, "AcPlayVr111 gid=" + gid + " did=" + did);
        devname = Utils.getIntent_String(this, "devname");
        devuser = Utils.getIntent_String(this, "user");
        dev_pwd = Utils.getIntent_String(this, "pwd");
        GLog.I(TAG, "接收到fragment传递过来的dev_pwd=*** gid=" + gid);
        isFromShow = Utils.getIntent_Boolean(this, "isFromShow");
        channels = Utils.getIntent_Int(this, "channel");
        pushflag = Utils.getIntent_Int(this, "pushflag");
        status = Utils.getIntent_Int(this, "status");
        curChannel = Utils.getIntent_Int(this, "cur_channel");
        status = Utils.getIntent_Int(this, "status");
        shareflag = Utils.getIntent_Int(this, "shareflag");
        LogUtil.d(TAG, "isFromShow==" + isFromShow);

        isfrommessage = Utils.getIntent_Boolean(this, "isfrommessage");
        pushTime = Utils.getIntent_String(this, "pushTime");
        isfromXgPush = (Boolean) Utils.getSP(this, "isfromXgPush", false);

        LogUtil.d(TAG, "3.播放视频页面接收的参数：\n did = " + did + "\n gid = " + gid + "\n devname = " + devname + "\n devuser = " + devuser + "\n devpwd = ***" + "\n channels = " + channels + "\n pushflag=" + pushflag + "\n shareflag = " + shareflag + "\n curChannel = " + curChannel + "\n devtype = " + devtype + "\n status = " + status);

        LogUtil.d(TAG, "isfromXgPush==" + isfromXgPush);
        // For push launches, pushuid and pushTime come from shared preferences and override the
        // intent values, and the static channel counts follow channels.
        if (isfromXgPush) {
            pushuid = (String) Utils.getSP(this, "pushuid", "");
            GLog.I(TAG, "AcPlayVr222 gid=" + gid + " pushuid=" + pushuid);
            pushTime = (String) Utils.getSP(this, "xgpushtime", "");
            LogUtil.d(TAG, "isfromXgPush_pushTime==" + pushTime + "  gid==" + gid);
            channel_static = channels;
            channel_multi = channel_static;
        }
    }

}
