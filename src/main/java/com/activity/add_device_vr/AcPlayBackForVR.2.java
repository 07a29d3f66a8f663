package com.activity.add_device_vr;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.velraria.EyeDeviceInfo;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynkn.panoview.GLPanoFrameSurface;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.talretix.lynknpro.utils.Utils;
import com.talretix.lynknpro.widgets.HelpPopWindow;
import com.gooclinet.adapter.RecordFile;
import com.renvatec.ParaseDms;
import com.ui.ScalePanelVr;
import com.util.MyProgressDialog;
import com.video.EyeVideoViewDevVideoSet;
import glnk.client.GlnkChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {
    private TextView user_count;
    private TextView recordTextView;/*录像时间显示的框*/
    private boolean isShow = false;
    private RelativeLayout ll_qingxidu;

    private LinearLayout ll_huamianchange_top;
    private LinearLayout ll_huamianchange_wall;
    private RelativeLayout rl_play_live_bottom;
    private RelativeLayout rl_user_count_bottom;

    private LinearLayout videowindow;
    private LinearLayout ll_bg_02;


    public class SearchTime {
        public int mYear;
        public int mMonth; //月份从0开始
        public int mDay;
        public int mHour;
        public int mMin;
        public int mSec;
        public int mMs;

        /**
         * Fields are printed without zero padding, and the month is printed as mMonth + 1. For
         * example, mMonth 0 prints as 1.
         */
        public String getStrFormat() {
            String date = String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth + 1, mDay, mHour, mMin, mSec, mMs);
            return date;
        }

        /**
         * mMs is not applied, so the milliseconds keep the value taken from
         * Calendar.getInstance().
         */
        public Calendar getCalendar() {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DATE, mDay);
            c.set(Calendar.HOUR_OF_DAY, mHour);
            c.set(Calendar.MINUTE, mMin);
            c.set(Calendar.SECOND, mSec);
            return c;
        }
    }

    private final int Duration = 500;
    private boolean isAutoCruise = true; // 漫游开关
    private boolean isTop = true;

    /**
     * play_flag is static, so every instance of this activity sees the same value.
     */
    public static boolean play_flag = true;//操作暂停播放按钮

    /**
     * This list is static, so renderers are shared across instances of this activity and outlive
     * any single one.
     */
    public static ArrayList<GLPanoFrameRenderer> panoFrameRenders = new ArrayList<GLPanoFrameRenderer>();
    private ArrayList<GLPanoFrameSurface> panoFrameSurfaces = new ArrayList<GLPanoFrameSurface>();
    private int channelNum = 0;
    public int curChannel = 0;
    private EyeVideoViewDevVideoSet PlayBackView;/* 播放器 */
    private int shareflag = 0;
    private static String TAG = "AcPlayBackVr2";

    //<<<----VR 视频参数，VR视频窗口的宽高、半径
    private static double param1;
    /**
     * These VR values are static, so they keep the last device reply across instances of this
     * activity. video_with stays -1 until a reply is parsed.
     */
    private static double param2;
    private static double param3;
    private static double param4;
    private static float hc;
    private static float wc;
    private static float factor;
    private static int video_with = -1, video_height;
    //--->>>

    private long SystemTime = 0L;
    private int userCount = 0;

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    public boolean PreAudioFlag = false;//语音播放按否提
    private boolean isChangeDate = false;// 标记当前日期是否在搜索时引起过变化
    private SearchTime stStartTime = new SearchTime();// 开始时间
    private SearchTime stEndTime = new SearchTime();// 结束时间
    /**
     * A synchronized list is used so that access from other threads is serialized.
     */
    public List<RecordFile> recordTmp = Collections.synchronizedList(new ArrayList<RecordFile>());
    private String dateOld = ""; // 标记区别原来搜索的时间
    private boolean mIsFormDevSetting = false;
    private boolean mIsSavePwd = false;
    private ImageView deviceImageView;
    private TextView deviceTextview;

    private ImageView voiceImageView;
    private TextView voiceTextview;
    private boolean voice_flag = true;
    private int[] voiceFlag;
    private int[] deviceFlag;

    private final int SEARCHSUCC = 0;
    private final int SEARCHFAIL = 1;
    private final int SEARCHNULL = 2;
    private final int SEARCHTIMEOUT = 3;
    private final int SHOWMSG = 101;
    private final int WAITCONNECT = 102;
    private final int STOP_CURRENT_RECORD_REQ = 256;// 关闭录像
    private final int PLAY_NEXT = 103;// 提前播放下一个
    private final int DONE = 104;
    private List<RecordFile> mRecordFile = null;
    private RecordFile CurrentFile = null;//当前点击播放的列表文件
    private int nRcvCount = 0;

    private int typeString = 0xff;

    private SearchTime LastStartTime = new SearchTime();
    public boolean isRequestFile = false;

    private Timer mTimerWatcher = null;
    private TimerTask taskTimerWatcher = null;
    private Timer mTimer = null;
    private TimerTask taskTimer = null;

    public boolean isAudio = false;
    public boolean hasFile = false;
    private boolean isSearching = false;
    private MyGlnkSettingDataSource SettingDataSource = null;
    private GlnkChannel SettingChannel = null;
    /**
     * This is the starting retry budget that case 17 of mHandler counts down.
     */
    private int tryCnt = 3;
    /**
     * 101 is the value that case 18 of mHandler checks both before sending the query and after the
     * 10 second wait.
     */
    private int isConnetedForSetting = 101; // 判断连接是否存在，用于查看设备配置参数
    public int excuteCounts = 0;


    /**
     * mHandle handles the search and playback codes, and mHandler handles the UI and connection
     * codes. Their numbers overlap, for example SEARCHSUCC and case 0, so a message must go to the
     * right handler.
     */
    public Handler mHandle = new Handler() {
        // This hides every control panel and marks them as hidden through isShow.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWMSG) {
                Toast.makeText(AcPlayBackForVR.this, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Every message except SHOWMSG first calls stop(), before the switch runs.
                stop();
                switch (msg.what) {
                    case SEARCHSUCC:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        Log.i(TAG, "SEARCHSUCC");
                        stop();

                        MyProgressDialog.dismiss();
                        Toast.makeText(
                                AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getString(R.string.searchss)
                                        + ":" + recordVector.size(),
                                Toast.LENGTH_SHORT).show();
                        if (recordVector.size() > 0) { // 保存当前搜索到的结果文件列表
                            for (int i = 0; i < recordVector.size(); i++) {
                                Log.i("recordVector", "[" + i + "]" + "  file Name " + recordVector.get(i).fileName + " \n"
                                        + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                            }


                            // This assigns the same list object, not a copy, so the reverse below
                            // also reorders the static recordVector.
                            mRecordFile = recordVector;

                            Collections.reverse(mRecordFile);//倒置

                            // After the reverse, the last element is the one that was first in the
                            // search results, so playback starts from the file the search returned
                            // first.
                            PlayRecord(mRecordFile.get(mRecordFile.size() - 1), null);
                        }
                        break;
                    case SEARCHFAIL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        // With partial results, the count is shown but nothing is played. That
                        // differs from SEARCHSUCC.
                        if (recordVector.size() > 0) {
                            Toast.makeText(
                                    AcPlayBackForVR.this,
                                    AcPlayBackForVR.this
                                            .getString(R.string.searchss)
                                            + ":" + recordVector.size(),
                                    Toast.LENGTH_SHORT).show();

                            if (recordVector.size() > 0) {
                                for (int i = 0; i < recordVector.size(); i++) {
                                    Log.i("recordVector", "[" + i + "]"
                                            + "  file Name "
                                            + recordVector.get(i).fileName
                                            + " \n"
                                            + recordVector.get(i).startTime
                                            .getStrFormat() + "  to "
                                            + recordVector.get(i).endTime
                                            .getStrFormat());
                                }
                            }
                        } else {
                            Toast.makeText(AcPlayBackForVR.this,
                                    AcPlayBackForVR.this.getString(R.string.searchf),
                                    Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case SEARCHNULL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        Toast.makeText(AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getString(R.string.search_null),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // A timeout is turned into SEARCHSUCC or SEARCHFAIL, depending on whether any
                    // results arrived. Both of those remove any pending SEARCHTIMEOUT.
                    case SEARCHTIMEOUT:
                        Log.i(TAG, "SEARCHTIMEOUT");
                        stop();
                        if (recordVector.size() <= 0) {
                            mHandle.sendEmptyMessage(SEARCHFAIL);
                        } else {
                            mHandle.sendEmptyMessage(SEARCHSUCC);
                        }
                        break;
                    case WAITCONNECT:

                        MyProgressDialog.dismiss();

                        MyProgressDialog.initMyProgressDialog(
                                AcPlayBackForVR.this,
                                AcPlayBackForVR.this.getResources().getString(
                                        R.string.remote_video_searching),
                                AcPlayBackForVR.this.getResources().getString(
                                        R.string.remote_video_searching), false,
                                true, null, true);
                        MyProgressDialog.show();
                        break;
                    case PLAY_NEXT:
                        // This plays the file after the one whose name matches CurrentFile,
                        // ignoring case. The loop stops before the last entry so that i + 1 stays
                        // in range. A null CurrentFile exits at once.
                        int i = 0;
                        for (RecordFile m : mRecordFile) {
                            if (CurrentFile != null
                                    && i + 1 != mRecordFile.size()) {

                                if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
                                    PlayRecord(mRecordFile.get(i + 1), null);
                                }
                            } else {
                                break;
                            }
                            i++;
                        }
                        break;
                    case DONE:
                        MyProgressDialog.dismiss();
                        break;
                    case STOP_CURRENT_RECORD_REQ:
                        if (PlayBackView != null)
                            PlayBackView.stopSource(false);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    int countFling = 0;
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    helpPopWindow.show();
                    break;
                case 17:

                    // The connection is retried up to tryCnt times, three at start. Once the count
                    // reaches zero, this case only calls stop().
                    if (tryCnt > 0) {
                        stop();
                        startConnect();
                        tryCnt--;
                    } else {
                        stop();
                    }

                    break;
                case 18:
                    // The query is sent only while isConnetedForSetting still holds its starting
                    // value, 101.
                    if (isConnetedForSetting == 101) {
                        sendQueryReq(-1608513016);
                        // give up if the device has not answered within 10 seconds
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isConnetedForSetting == 101) {
                                    stop();
                                }
                            }
                        }, 10 * 1000);
                    }

                    break;
                case 19:
                    Utils.showToast(AcPlayBackForVR.this, R.string.usercount_overflow);
                    break;
                case 20:
                    byte[] val = msg.getData().getByteArray("data");
                    ParaseDms DmsData = new ParaseDms(val);
                    // A reply is used only if its command id matches the one sent in case 18.
                    // stop() runs for any reply.
                    if (DmsData.getCmd() == -1608513016) {
                        Log.i(TAG, "Command.DMS_NET_CMD_GET_CALIBRATION_SP");

                        JSONObject mJson = DmsData.getJSONObject();

                        Log.i(TAG, "参数AcDevConfig.SETTING_RESP ==> mJson = " + mJson);

                        // getInt and getDouble throw if a key is missing, and a null mJson also
                        // throws. Either way the catch skips playFirstRound and leaves the earlier
                        // static values in place.
                        try {
                            video_with = mJson.getInt("video_width");
                            video_height = mJson.getInt("video_height");
                            hc = (float) mJson.getDouble("hc");
                            wc = (float) mJson.getDouble("wc");

                            param1 = mJson.getDouble("param1");
                            param2 = mJson.getDouble("param2");
                            param3 = mJson.getDouble("param3");
                            param4 = mJson.getDouble("param4");
                            factor = (float) mJson.getDouble("factor");

                            playFirstRound();
                        } catch (Exception e) {

                        }
                    }
                    stop();
                    break;
                case 22:
                    frameDismiss();
                    break;
                case 23:

                    // Zoom, scale end and auto cruise are applied only for pano_type 1, and only
                    // once at least one renderer exists.
                    if (pano_type == 1) {
                        if (!panoFrameRenders.isEmpty()) {
                            panoFrameRenders.get(0).scale(1.2f);
                            panoFrameRenders.get(0).scaleEnd();
                            panoFrameRenders.get(0).autoCruise(true);
                        }
                    }

                    break;
                case 74:
                    openXuanzhuan();
                    break;
                case 75:
                    closeXuanzhuan();
                    break;
                case 79:
                    CharSequence sysTimeStr = DateFormat.format("hh:mm:ss", SystemTime);
                    String temptime = sysTimeStr.toString();
                    // This holds the character code of the second hour digit, not the hour value,
                    // and it is only logged.
                    int hour = temptime.charAt(1);
                    LogUtil.d(TAG, "hour==" + hour + " temptime==" + temptime);

                    // With the "hh:mm:ss" pattern, substring(2, 8) keeps ":mm:ss" and the hour is
                    // replaced by "00". For example, "03:25:41" is shown as "00:25:41".
                    String times = "00" + temptime.substring(2, 8);
                    LogUtil.d(TAG, "PLAYER_RECORD_TIME_time==" + times);
                    recordTextView.setText(times);

                    break;
                case 80:
                    registerBroadcast();
                    break;

                case 81:
                    unregisterBroadcast();
                    break;
                case 82:

                    showView();
                    break;
                case 83:
                    hideView();
                    break;
                case 84:
                    user_count.setText(R.string.usercount_overflow);
                    user_count.setTextColor(AcPlayBackForVR.this.getResources().getColor(R.color.usercount_overflow));
                    break;
                case 109:
                    startConnect();
                    break;
                case 121:
                    user_count.setText(getResources().getString(R.string.usercount_normal) + userCount);
                    user_count.setTextColor(AcPlayBackForVR.this.getResources().getColor(R.color.usercount_normal));
                    break;
                case 125:
                    LogUtil.d(TAG, "PBdata_null");
                    isHavePBData = false;
                    // The no-data flag is always cleared, but the toast is shown only when
                    // playType is 1.
                    if (playType == 1) {
                        Toast.makeText(getApplication(), getResources().getString(R.string.nopbdata), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 127:
                    LogUtil.d(TAG, "VIDEO_IS_COMMING");
                    videowindow.removeAllViews();
                    // panoFrameSurfaces must hold at least one surface when this message arrives.
                    videowindow.addView(panoFrameSurfaces.get(0));// 避免跳转时画面重复
                    break;
                case 148:

                    if (voiceImageView != null && voiceTextview != null) {
                        // voiceFlag and deviceFlag must have an entry at curChannel. A value of 0
                        // means the control offers the close action for voice and the open action
                        // for play.
                        if (0 == voiceFlag[curChannel]) {
                            voiceImageView.setImageResource(R.drawable.voice_pressed);
                            voiceTextview.setText(R.string.player_voice_close);
                            voice_flag = true;
                        } else {
                            voiceImageView.setImageResource(R.drawable.voice_normal);
                            voiceTextview.setText(R.string.player_voice_open);
                            voice_flag = false;
                        }
                    }

                    if (deviceImageView != null && deviceTextview != null) {
                        if (0 == deviceFlag[curChannel]) {
                            deviceImageView.setImageResource(R.drawable.play_normal);
                            deviceTextview.setText(R.string.player_play_open);
                            play_flag = true;
                        } else {
                            deviceImageView.setImageResource(R.drawable.play_pressed);
                            deviceTextview.setText(R.string.player_play_close);
                            play_flag = false;
                        }
                    }

                    break;
                case 149:
                    flushLayout();
                    break;
                case 157:
                    isHavePBData = true;
                    Toast.makeText(getApplication(), getResources().getString(R.string.loading_pb_data), Toast.LENGTH_SHORT).show();
                    break;
                case 164:
                    LogUtil.d(TAG, "START_FLING");
                    // Each tick lowers flingMoveX by 3 and moves the view one step, until it goes
                    // below zero. For example, a start of 7 gives moves at 4 and 1, then stopFling
                    // at -2.
                    countFling++;
                    flingMoveX -= 3;
                    LogUtil.d(TAG, "START_FLING_flingMoveX==" + flingMoveX);
                    if (flingMoveX < 0) {
                        stopFling();
                    } else {
                        panoFrameRenders.get(0).moveXY(1, 0);
                    }
                    break;
                case 170:
                    isShow = false;
                    ll_qingxidu.setVisibility(View.GONE);
                    rl_user_count_bottom.setVisibility(View.GONE);
                    ll_huamianchange_top.setVisibility(View.GONE);
                    rl_play_live_bottom.setVisibility(View.GONE);
                    ll_huamianchange_top.setVisibility(View.GONE);
                    ll_huamianchange_wall.setVisibility(View.GONE);
                    break;
                case 176:
                    show_user_help(ll_bg_02, 5);
                    break;
            }
        }

        ;
    };

    boolean clickDevSetting = false;

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // With no active network netInfo is null, and nothing is done.
                if (netInfo != null && netInfo.isAvailable()) {

                    /////////////网络连接
                    netInfo.getTypeName();

                    // Only a mobile connection triggers Utils.getLiuLiang. The other network types
                    // are only logged.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //WiFi网络
                        Log.e(TAG, "netis-------------->wifi");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        //有线网络
                        System.out.println("netis-------------->wifis");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //3g网络

                        Utils.getLiuLiang(AcPlayBackForVR.this);
                    }


                }
            }
        }
    };

    private HelpPopWindow helpPopWindow;


    public static int playType = 1;

    public static boolean isHavePBData = true;

    /**
     * This list is static and shared. SEARCHSUCC reverses it in place through mRecordFile.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());


    private boolean isAgainFileReq = false;

    public static int pano_type = 1;


    private boolean isPBTimer = false;


    private boolean isNewDev = false;

    private boolean isFirstEnter = true;
    private int flingMoveX = 0;

    private LinkedList<EyeDeviceInfo> mDevices = null;
    public byte nChan = 1;

    private int isFirstStartOpenGL = 0;

    private boolean isClosePlay = false;

    private ArrayList<Long> startInMillis = new ArrayList<Long>();
    private ArrayList<Long> endInMillis = new ArrayList<Long>();
    boolean isNewDay = true;

    public AcPlayBackForVR() {


    }


}
