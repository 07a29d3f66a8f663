/*
 * Plays back one day of recordings from a remote device. It connects a session, asks the device
 * for its recording list, and turns the reply into RecordFile entries. It then asks the device to
 * stream the first entry, and the EyeVideoView_Belling view shows it. Session results and device
 * replies come in through receiveSessionInfo_Belling and receiveIOCtrlData_Belling, which repost
 * them as messages to mHandle, so list building, playback start and reconnection all run in one
 * switch on the main thread. A search begins in initSearch, which runs at creation and again when
 * the date picker chooses a new day. Ending a drag on the ScalePanelForBelling calls
 * onValueChangeEnd, which sends a play command for the file under the line.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.torbemex.ppcs_api.DPS_Service;
import com.event.PlayBackListModelForBelling;
import com.frame.EyeFrameData;
import com.gooclinet.adapter.RecordFile;
import com.google.gson.Gson;
import com.manager.EyeDeviceManager;
import com.ui.CustomDatePicker;
import com.ui.pack.ScalePanelForBelling;
import com.util.GLog;
import com.util.MyProgressDialog;
import com.util.TimeUtils;
import com.util.ToastUtils;
import com.video.EyeVideoView_Belling;
import com.view.CommomSingleButtonDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scale panel's drag callbacks and IRegisterIOTCListener. Of the listener methods,
 * only the _Belling variants have bodies; the plain receive methods do nothing.
 */
public class AcPlayBackForBelling extends Activity implements View.OnClickListener, ScalePanelForBelling.OnValueChangeListener, IRegisterIOTCListener {
    public final String TAG = getClass().getSimpleName();
    private Context mContext;
    private byte[] lock = new byte[0];
    private ImageView back;
    private TextView titleTxt;
    private String PPCS_UID;
    private EyeDeviceInfo mEyeDeviceInfo;
    private ScalePanelForBelling mScalePanel;
    private ImageView img_min, img_hour, iv_listen;
    private TextView txt_date;
    private CustomDatePicker customDatePicker1;
    private RelativeLayout public_lin;
    private EyeVideoView_Belling mEyeVideoView_Belling;
    private EyeDevice mEyeDevice;
    private String devUser, devPwd, devid, devGid, devName;
    private int devChanNum;
    private int devChanNumGet;
    private long channelMask;
    private long timestamp;
    private int screenWidth;
    private int screenHeight;
    /**
     * Divisor for the video height in initVideoWindowLayout. At 1 the view is as tall as the
     * screen.
     */
    int h = 1;
    private RelativeLayout rrlScale;
    private FrameLayout framelayout;
    private LinearLayout lnlayoutvideoctrl;
    private Thread thread;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int mSec;
    private Rect rect = new Rect();
    private MediaPlayer player = null;
    private String recordName;
    /**
     * currentFile is assigned only from entries of mRecordFile: the first entry after a search, or
     * a lookup in onValueChangeEnd. That keeps the reference comparison with the panel's CBFile
     * meaningful.
     */
    private RecordFile RequestNextfile = null;
    private RecordFile currentFile = null;
    private boolean isSearching = false;
    private Timer mSelPlayBackTimer = new Timer();
    public boolean isAudio = false;
    public boolean hasFile = false;
    /**
     * Once a search succeeds this points at the recordVector list object itself, not a copy.
     * Reversing it reverses recordVector, and clearing recordVector in initSearch or in a list
     * reply empties this list as well.
     */
    private List<RecordFile> mRecordFile = null;
    public final static int Motion = 0;
    public final static int Answered_Motion = 1;
    public final static int Accepted_Ring = 0;
    public final static int Missed_Ring = 1;
    private Boolean isAuido = true;
    private boolean bIsLoginDev = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    private StringBuffer infoBuffer = new StringBuffer();
    private long lastTouchTime;
    private String vodfile = null;
    /**
     * Index into mRecordFile that onValueChangeEnd picks when the line lands outside the current
     * file. It is reset to 0 at the start of that calculation, so no earlier value carries over.
     */
    int nextPositon = 0;
    // 连接最大尝试次数
    public int nTryCounts = 3;
    int nTryCnts;
    /**
     * Guards startReceiveAndDecodeVideoBelling in the 1284 case, so repeated play replies start
     * decoding only once. The 1286 stop reply, the back image and onBackPressed clear it.
     */
    private boolean isPlaying = false;
    // 录像机录像搜索开始时间，结束时间
    private SearchTime stStartTime = new SearchTime();
    private SearchTime stEndTime = new SearchTime();
    // video List ==>Json
    private List<PlayBackListModelForBelling.ListBean> videoListModelList = new ArrayList<PlayBackListModelForBelling.ListBean>();
    // 录像机视频，搜索视频控制
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());
    // 录像机视频，搜索视频控制
    public static List<RecordFile> recordVectorSplit = Collections.synchronizedList(new ArrayList<RecordFile>());
    // 录像机视频，搜索视频控制
    public List<RecordFile> recordTmp = Collections.synchronizedList(new ArrayList<RecordFile>());
    private final static int LAYOUT_INIT = 1;
    private final static int VIDEO_PLAY = 2;
    /**
     * Handler-only codes. They share the switch with forwarded session codes and command codes, so
     * a forwarded code with the same value would run these cases.
     */
    public static final int CONNECT_DEVICE = 90;
    public static final int DISCONNECT_DEVICE = 100;

    /**
     * Error numbers carried by a play reply. receiveIOCtrlData_Belling reposts -1 and -2 as
     * message codes of the same value, so the handler's -1 and -2 cases serve those replies; a
     * successful reply is reposted as 1284 instead.
     */
    public final static short wErrorNo_DMS_ERR_NO_FILE = -2; /* 没有文件 */
    public final static short wErrorNo_DMS_FAILURE = -1; /* dms失败 */
    public final static short wErrorNo_DMS_SUCCESS = 0; /* dms成功 */

    /**
     * Keep these apart from session result codes: receiveSessionInfo_Belling forwards every code
     * except -1 and -2 unchanged, so an equal value would run the case below.
     */
    private final int SEARCHSUCC = 109;
    private final int SEARCHFAIL = 110;
    private final int SEARCHNULL = 12;
    private final int SEARCHTIMEOUT = 3;
    private final int SHOWMSG = 101;
    private final int WAITCONNECT = 102;
    private final int DONE = 104;
    private final int PLAY_NEXT = 103;
    private final int HEARTBEAT = 105;
    /**
     * nRcvCount counts entries converted from the current list reply and is reset on each reply.
     * mCount holds that reply's entry total, and the batch is merged once the two are equal.
     */
    private int nRcvCount = 0;
    private int mCount = 0;
    private int cmd_playVideo_sendCounts = 0;
    private int cmd_playCustomVideo_sendCounts = 0;
    /**
     * End time of the previous 64-entry batch. The search stops when a new batch ends in the same
     * second.
     */
    private SearchTime LastVideoStartTime = new SearchTime();

    private int typeString = 0xFF;
    /**
     * Set once the picker chooses a different day and never cleared here. From then on, setDate
     * reads the day from txt_date instead of the clock.
     */
    private boolean isChangeDate = false;
    private String event_id, dateOld = "", eventtime;
    private String event_type;
    private String videoStartTime = "";
    boolean checkedAudio = false;
    private boolean isSpeaking = false;
    private boolean isListening = false;
    private boolean isBusy = false;
    public boolean isAnswered = false;
    private boolean mIsLand = false;
    /**
     * mTimer and taskTimer delay a seek from onValueChangeEnd by one second. A new seek cancels
     * the pending one first, so only the last drag in a quick series sends a play command.
     */
    private Timer mTimer = null;
    private TimerTask taskTimer = null;
    private Timer mTimerWatcher = null;
    private TimerTask taskTimerWatcher = null;
    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread. Its switch mixes three code sets: its own message constants, session codes forwarded
     * by receiveSessionInfo_Belling, and command codes or play error numbers forwarded by
     * receiveIOCtrlData_Belling.
     */
    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SHOWMSG returns before the stop() call that every other code makes first. Its sender
            // must set msg.obj, because toString is called on it without a check.
            if (msg.what == SHOWMSG) {
                Toast.makeText(AcPlayBackForBelling.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            stop();
            switch (msg.what) {
                // The next three cases come from receiveIOCtrlData_Belling when a play reply
                // carries one of these error numbers. Each closes the progress dialog and shows a
                // toast.
                case wErrorNo_DMS_ERR_NO_FILE:// 没有文件
                    MyProgressDialog.dismiss();
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.nopbdata));
                    GLog.I(TAG, "handMessage() ---> case wErrorNo_DMS_ERR_NO_FILE 没有文件！");
                    break;
                case wErrorNo_DMS_FAILURE:// 回放失败
                    MyProgressDialog.dismiss();
                    ToastUtils.showShort(mContext, "wErrorNo_DMS_FAILURE 搜索失败！");
                    GLog.I(TAG, "handMessage() ---> case wErrorNo_DMS_FAILURE 搜索失败！");
                    break;
                case wErrorNo_DMS_SUCCESS:// 回放成功
                    MyProgressDialog.dismiss();
                    ToastUtils.showShort(mContext, "wErrorNo_DMS_SUCCESS 搜索成功！");
                    GLog.I(TAG, "handMessage() ---> case wErrorNo_DMS_SUCCESS 搜索成功！");
                    break;
                // Each successful connect reaches this case, so every reconnect sends the list
                // request again for the current stStartTime.
                case 2:// 已经连接上了！
                    Log.i(TAG,"401.---已经连接上了：CONNECTION_STATE_CONNECTED");
                    GLog.I(TAG, "case EyeDevice.CONNECTION_STATE_CONNECTED//已经连接上了！");
                    send_CMD_getVideoList();
                    break;
                case 1:// 正在连接...
                    Log.i(TAG,"400.---正在连接...：CONNECTION_STATE_CONNECTING");
                    break;
                case 4:// 未知设备，继续按连接失败处理
                    Log.i(TAG,"308.---未知设备：CONNECTION_STATE_UNKNOWN_DEVICE");
                case 8:// 连接失败
                    Log.i(TAG,"308.---连接失败：CONNECTION_STATE_CONNECT_FAILED");
                    break;
                // Both messages join the queue behind this one and run in order: a full teardown,
                // then a fresh connect with the listeners registered again.
                case 6:// 连接超时了
                    Log.i(TAG,"309.---连接超时了：CONNECTION_STATE_TIMEOUT");
                    sendEmptyMessage(DISCONNECT_DEVICE);
                    sendEmptyMessage(CONNECT_DEVICE);
                    break;
                case 11:// 网络繁忙
                    Log.i(TAG, "307.---网络繁忙：SESSION_IS_TOO_BUSY");
                    // isBusy is set once and never cleared in this class, so only the first busy
                    // code enters this block.
                    if (!isBusy){
                        isBusy = true;
                        String str = mContext.getResources().getString(R.string.IDS_SESSION_BUSY);
                    }
                    break;
                // Removing SEARCHTIMEOUT stops the three-minute watchdog from initSearch from
                // reporting a second result for the same search.
                case SEARCHNULL:   // 搜索  为空
                    MyProgressDialog.dismiss();
                    mHandle.removeMessages(SEARCHTIMEOUT);
                    Log.i(TAG,"303.---搜索  为空：SEARCHNULL");
                    Toast.makeText(AcPlayBackForBelling.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
                    break;
                // The watchdog armed in initSearch. Whatever recordVector holds after three
                // minutes decides between success and failure.
                case SEARCHTIMEOUT: // "超时或返回的数据出错!"
                    Log.i(TAG,"301.---超时：SEARCHTIMEOUT");
                    stop();
                    if (recordVector.size() <= 0) {
                        mHandle.sendEmptyMessage(SEARCHFAIL);
                    } else {
                        mHandle.sendEmptyMessage(SEARCHSUCC);
                    }
                    break;
                case SEARCHSUCC:
                    MyProgressDialog.dismiss();
                    // Success cancels the watchdog for the same reason as SEARCHNULL.
                    mHandle.removeMessages(SEARCHTIMEOUT);
                    Log.i(TAG, "302.---搜索  成功：SEARCHSUCC 6666 recordVector.size(),=" + recordVector.size());
                    stop();

                    Toast.makeText(mContext, new StringBuilder(getString(R.string.searchss)).append(":").append(recordVector.size()).toString(), Toast.LENGTH_SHORT).show();

                    // Each found entry is also appended to recordVectorSplit, which only
                    // initSearch clears, so across list replies for the same search it keeps
                    // growing.
                    if (recordVector.size() > 0) {
                        for (int i = 0; i < recordVector.size(); i++) {
                            recordVectorSplit.add(recordVector.get(i));
                            Log.i("recordVector", "[" + i + "] " + " file Name " + recordVector.get(i).fileName + " \n" + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                        }

                        // mRecordFile becomes the same list as recordVector, and the reverse
                        // mutates that static list in place. On the list-reply path sortList has
                        // already ordered it by descending start string, so afterwards index 0
                        // holds the entry whose start string compares smallest.
                        mRecordFile = recordVector;
                        Collections.reverse(mRecordFile);

                        // 播放列表中的第一个视频
                        currentFile = mRecordFile.get(0);
                        // The panel is handed the full list and centred on the first file before
                        // the play command goes out.
                        setScalePanelProgress(currentFile);
                        send_CMD_playVideoFiles();
                    }
                    break;
                // Shows the count if recordVector has entries and the failure text if it is empty.
                // It neither sorts nor starts playback.
                case SEARCHFAIL: // "search Fail"
                    MyProgressDialog.dismiss();
                    mHandle.removeMessages(SEARCHTIMEOUT);
                    Log.i(TAG,"304.---搜索  失败：SEARCHFAIL");
                    if (recordVector.size() > 0) {
                        Toast.makeText(AcPlayBackForBelling.this, new StringBuilder(getString(R.string.searchss)).append(":").append(recordVector.size()).toString(), Toast.LENGTH_SHORT).show();
                        if (recordVector.size() > 0) {
                            for (int i = 0; i < recordVector.size(); i++) {
                                Log.i("recordVector", "[" + i + "] " + " file Name " + recordVector.get(i).fileName + " \n" + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                            }
                        }
                    } else {
                        Toast.makeText(AcPlayBackForBelling.this, getString(R.string.searchf), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case WAITCONNECT:
                    Log.i(TAG,"305.---等待  连接：WAITCONNECT");
                    break;
                // Walks mRecordFile while currentFile is set and the entry is not the last one. On
                // reaching the last entry, or with no currentFile, it returns from handleMessage.
                // Nothing here changes currentFile or sends a command.
                case PLAY_NEXT:
                    Log.i(TAG,"306.---播放  下一个视频：PLAY_NEXT");
                    int i = 0;
                    for (RecordFile m : mRecordFile) {
                        if (currentFile != null && i + 1 != mRecordFile.size()) {
                            currentFile.fileName.equalsIgnoreCase(m.fileName);
                            i++;
                        } else
                            return;
                    }
                    break;
                case DONE:
                    break;
                case HEARTBEAT:
                    break;
                // Stop reply: decoding stops and isPlaying is cleared, so the next play reply
                // starts decoding again.
                case 1286:// 回放停止应答
                    Log.i(TAG,"404.---收到  回放  停止  指令：NET_CMD_REC_STOP_RESP");
                    if (mEyeDevice != null) {
                        mEyeDevice.stopReceiveAndDecodeVideoBelling();
                        isPlaying = false;
                    }
                    break;
                // Each list reply starts from empty. The working lists, recordVector and the
                // counters are all cleared before the new entries are parsed.
                case 1282:     //查询帧列表状态响应指令
                    Log.i(TAG,"404.---收到  回放  列表  指令：NET_CMD_REC_LIST_RESP");

                    videoListModelList.clear();
                    recordTmp.clear();
                    recordVector.clear();
                    nRcvCount = 0;
                    cmd_playVideo_sendCounts = 0;
                    cmd_playCustomVideo_sendCounts = 0;

                    Bundle bundle = msg.getData();
                    // The reply must carry the data bundle that receiveIOCtrlData_Belling
                    // attaches, because data.length is read here without a check. The bytes are
                    // decoded with the platform default charset.
                    byte[] data = bundle.getByteArray("data");
                    String video_list_json = new String(data, 0, data.length);
                    PlayBackListModelForBelling videoListModel = new Gson().fromJson(video_list_json, PlayBackListModelForBelling.class);
                    // A null model or a count of 0 reports SEARCHNULL, and the conversion loop
                    // then has no entries to walk.
                    if (videoListModel != null && videoListModel.getCount() > 0) {
                        videoListModelList.addAll(videoListModel.getList());
                        mCount = videoListModelList.size();
                    } else {
                        mHandle.sendEmptyMessage(SEARCHNULL);
                    }

                    GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: ---> 回放  列表  的json数据" + video_list_json + " videoListModelList.size()=" + videoListModelList.size());

                    // 把每条录像的开始、结束时间戳转成录像文件
                    for (int index = 0; index < videoListModelList.size(); index++) {
                        // The splits below need TimeUtils to return the date and time separated by
                        // one space, with date parts joined by '/' and time parts by ':'. A string
                        // missing a part throws ArrayIndexOutOfBoundsException, and a non-number
                        // throws NumberFormatException.
                        String beginTimestamp = String.valueOf(videoListModelList.get(index).getBeginTime());
                        String endTimestamp = String.valueOf(videoListModelList.get(index).getEndTime());
                        String beginDateTimeStr = TimeUtils.getGMTTimestamp2TimeStr(beginTimestamp);
                        String endDateTimeStr = TimeUtils.getGMTTimestamp2TimeStr(endTimestamp);
                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: ---> 1.开始  日期和时间：beginDateTimeStr=" + beginDateTimeStr + " 结束  日期和时间endDateTimeStr=" + endDateTimeStr);
                        String beginDateStr = beginDateTimeStr.split(" ")[0];
                        String beginTimeStr = beginDateTimeStr.split(" ")[1];
                        String endDateStr = endDateTimeStr.split(" ")[0];
                        String endTimeStr = endDateTimeStr.split(" ")[1];
                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: ---> 2. 第" + index + "个下标   开始日期：beginDateStr=" + beginDateStr + " 开始时间：beginTimeStr=" + beginTimeStr + " 结束日期：endDateStr=" + endDateStr + " 结束时间：endTimeStr=" + endTimeStr);
                        String beginYearStr = beginDateStr.split("/")[0];
                        String beginMonthStr = beginDateStr.split("/")[1];
                        String beginDayStr = beginDateStr.split("/")[2];
                        String beginHourStr = beginTimeStr.split(":")[0];
                        String beginMinStr = beginTimeStr.split(":")[1];
                        String beginSecStr = beginTimeStr.split(":")[2];
                        String endYearStr = endDateStr.split("/")[0];
                        String endMonthStr = endDateStr.split("/")[1];
                        String endDayStr = endDateStr.split("/")[2];
                        String endHourStr = endTimeStr.split(":")[0];
                        String endMinStr = endTimeStr.split(":")[1];
                        String endSecStr = endTimeStr.split(":")[2];
                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: ---> 2. 第" + index + "个下标   开始日期时间：" + beginYearStr + "-" + beginMonthStr + "-" + beginDayStr + " " + beginHourStr + ":" + beginMinStr + ":" + beginSecStr + " 结束日期时间：" + endYearStr + "-" + endMonthStr + "-" + endDayStr + " " + endHourStr + ":" + endMinStr + ":" + endSecStr);
                        final RecordFile file = new RecordFile();
                        // The name joins the clock and the list index, so entries built in the
                        // same millisecond still differ. getCurrentFile and the equalsIgnoreCase
                        // lookups match files by name.
                        file.fileName = "record_" + System.currentTimeMillis() + "_" + index;
                        file.channel = (byte) devChanNum;
                        file.startTime.m_year = Integer.valueOf(beginYearStr);
                        // RecordFile months are stored 0-based: a month field of 5 is kept as 4.
                        // send_CMD_playVideoFiles and onValueChangeEnd add the one back when they
                        // rebuild the text.
                        file.startTime.m_month = Integer.valueOf(beginMonthStr) - 1;
                        file.startTime.m_day = Integer.valueOf(beginDayStr);
                        file.startTime.m_hour = Integer.valueOf(beginHourStr);
                        file.startTime.m_minute = Integer.valueOf(beginMinStr);
                        file.startTime.m_second = Integer.valueOf(beginSecStr);
                        // The start gets 0 and the end gets 999 in the sub-second field, so an
                        // entry covers its first second from the beginning and its last second to
                        // the end, matching stStartTime and stEndTime in initSearch.
                        file.startTime.m_microsecond = 0;
                        file.endTime.m_year = Integer.valueOf(endYearStr);
                        file.endTime.m_month = Integer.valueOf(endMonthStr) - 1;
                        file.endTime.m_day = Integer.valueOf(endDayStr);
                        file.endTime.m_hour = Integer.valueOf(endHourStr);
                        file.endTime.m_minute = Integer.valueOf(endMinStr);
                        file.endTime.m_second = Integer.valueOf(endSecStr);
                        file.endTime.m_microsecond = 999;
                        GLog.I(TAG, "已接收数/文件总数：[" + nRcvCount + "/" + mCount + "] 开始时间：" + file.startTime.getStrFormat() + "结束时间：" + file.endTime.getStrFormat());
                        // recordTmp collects this reply's entries. recordVector receives them only
                        // as a whole batch, below.
                        recordTmp.add(file);
                        nRcvCount++;

                        if (mCount == 0) {
                            return;
                        }

                        // With 64 or more entries, the batch is merged after 800 ms and its last
                        // end time is compared with the previous one. An unchanged end time (equal
                        // to the second) ends the search with SEARCHSUCC. Otherwise
                        // LastVideoStartTime is moved forward and the next list is requested.
                        if (nRcvCount == mCount && mCount >= 64) {
                            // This branch runs only after the final entry, so the captured file is
                            // the last entry built, and its end time becomes the start of the next
                            // request.
                            mHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (RecordFile m : recordTmp) {
                                        recordVector.add(m);
                                    }
                                    GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 1111---> 2. recordVector.size()=" + recordVector.size());
                                    // Calendar expands the end instant into fields in the default
                                    // time zone, and stStartTime takes them with a 1-based month.
                                    Calendar c = Calendar.getInstance();
                                    c.setTimeInMillis(file.endTime.getInMillis());
                                    // Calendar.MONTH is 0-based, so one is added to match the
                                    // 1-based month initSearch stores in stStartTime.
                                    stStartTime.mYear = c.get(Calendar.YEAR);
                                    stStartTime.mMonth = c.get(Calendar.MONTH) + 1;
                                    stStartTime.mDay = c.get(Calendar.DAY_OF_MONTH);
                                    stStartTime.mHour = c.get(Calendar.HOUR_OF_DAY);
                                    stStartTime.mMin = c.get(Calendar.MINUTE);
                                    stStartTime.mSec = c.get(Calendar.SECOND);
                                    stStartTime.mMs = c.get(Calendar.MILLISECOND);
                                    if (LastVideoStartTime == null) {
                                        LastVideoStartTime = stStartTime;
                                    } else {
                                        if (compare2Date(LastVideoStartTime, stStartTime) == true) {
                                            Log.i(TAG, "Search end++++++++++++++++++++++++++++++++++++++++++++");
                                            for (RecordFile m : recordTmp) {
                                                if (!recordVector.contains(m)) {
                                                    recordVector.add(m);
                                                }
                                            }
                                            GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 2222---> 2. recordVector.size()=" + recordVector.size());
                                            sortList();    //  排序
                                            mHandle.sendEmptyMessage(SEARCHSUCC);
                                        } else {
                                            // The fields are copied into the existing
                                            // LastVideoStartTime rather than pointing it at
                                            // stStartTime. stStartTime is rewritten for the next
                                            // batch, so sharing the object would make the next
                                            // comparison compare it with itself.
                                            LastVideoStartTime.mYear = stStartTime.mYear;
                                            LastVideoStartTime.mMonth = stStartTime.mMonth;
                                            LastVideoStartTime.mDay = stStartTime.mDay;
                                            LastVideoStartTime.mHour = stStartTime.mHour;
                                            LastVideoStartTime.mMin = stStartTime.mMin;
                                            LastVideoStartTime.mSec = stStartTime.mSec;
                                            GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 3333---> 2. recordVector.size()=" + recordVector.size());
                                            // The next request reads stStartTime, which now holds
                                            // the last entry's end time.
                                            if (mEyeDevice != null) {
                                                send_CMD_getVideoList();
                                            }
                                        }
                                    }
                                }
                            }, 800);
                        }

                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 1111---> 2. recordVector.size()=" + recordVector.size());
                        // A reply with fewer than 64 entries is treated as complete. It is merged,
                        // sorted and reported at once, with no follow-up request.
                        if (nRcvCount == mCount && mCount < 64) {
                            for (RecordFile m : recordTmp) {
                                recordVector.add(m);
                            }
                            sortList();    //  排序
                            mHandle.sendEmptyMessage(SEARCHSUCC);
                            GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 4444---> 2. recordVector.size()=" + recordVector.size());
                        }
                        GLog.I(TAG, "case AVSTREAM_IO.NET_CMD_REC_LIST_RESP: 5555---> 2. recordVector.size()=" + recordVector.size());
                    }
                    break;
                case 1284:// 回放应答
                    Log.i(TAG,"600.case AVSTREAM_IO.NET_CMD_REC_PLAY_RESP:" + "收到  “回放应答”  的指令" + " ---> NET_CMD_REC_PLAY_RESP");
                    // receiveIOCtrlData_Belling reposts a play reply as 1284 only when its error
                    // number is 0, so reaching this case means the device accepted the play
                    // command.
                    MyProgressDialog.dismiss();
                    //播放视频的代码
                    if (!isPlaying) {
                        mEyeDevice.startReceiveAndDecodeVideoBelling();
                        isPlaying = true;
                    }
                    break;
                // Listening stops and its icon resets. Both listeners are removed before decoding
                // stops and the session closes, and CONNECT_DEVICE registers them again, so the
                // two cases have to stay paired.
                case DISCONNECT_DEVICE:
                    Log.i(TAG,"308.---断开  视频  连接：DISCONNECT_DEVICE");
                    if (mEyeDevice != null) {
                        if (isListening) {
                            mEyeDevice.stopListen();
                            isListening = false;
                        }
                        iv_listen.setImageResource(R.drawable.bg_listen_disable);
                        if (isSpeaking) {
                            mEyeDevice.stopSpeak(mContext);
                        }
                        mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
                        mEyeDevice.unregisterIOTCListener(AcPlayBackForBelling.this);
                        mEyeDevice.stopReceiveAndDecodeVideoBelling();
                        mEyeDevice.disconnectBellingDev();
                    }
                    break;
                // Registers the video view and this activity, then disconnects before connecting,
                // so each connect begins from a closed session. The connected code (2) arriving
                // through receiveSessionInfo_Belling triggers the list request.
                case CONNECT_DEVICE:
                    Log.i(TAG,"308.---打开 视频  连接：CONNECT_DEVICE");
                    if (mEyeDevice != null) {
                        mEyeDevice.registerIOTCListener(mEyeVideoView_Belling);
                        mEyeDevice.registerIOTCListener(AcPlayBackForBelling.this);
                        mEyeDevice.disconnectBellingDev();
                        mEyeDevice.connectBellingDev();
                        mEyeDevice.startReceiveAndDecodeVideoBelling();
                        Log.i("uid","mEyeDevice " + mEyeDevice.getUID());
                    }

                    break;
                case -6:// 设备不在线，和连接超时一样重连
                    Log.i(TAG,"308.---设备不在线：ERROR_PPCS_DEVICE_NOT_ONLINE");
                case -3:// 连接超时，重连
                    // The count starts at 3. The first two timeouts (3 to 2, then 2 to 1) each
                    // start a reconnect thread, and the third reaches 0 and shows the offline
                    // dialog.
                    nTryCounts--;
                    Log.i(TAG,"308.---连接超时重连中：nTryCounts=" + nTryCounts);
                    if (nTryCounts > 0) {
                        // The reconnect runs on a new thread, off the main thread. It repeats
                        // CONNECT_DEVICE's disconnect, connect and decode steps but does not
                        // register listeners again.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEyeDevice != null){
                                    Log.i(TAG,"case PPCS_APIs.ERROR_PPCS_TIME_OUT ---> mEyeDevice!=null");
                                    mEyeDevice.disconnectBellingDev();
                                    mEyeDevice.connectBellingDev();
                                    mEyeDevice.startReceiveAndDecodeVideoBelling();
                                    Log.i(TAG,"nTryCounts " + nTryCounts);
                                }else{
                                    Log.i(TAG,"case PPCS_APIs.ERROR_PPCS_TIME_OUT ---> mEyeDevice!=null");
                                }
                            }
                        }).start();
                    }
                    // The test is == 0 rather than <= 0, so the dialog appears once; later
                    // timeouts take the count below zero and do nothing.
                    if (nTryCounts == 0) {
                        MyProgressDialog.dismiss();
                        showMessageDialog(mContext.getString(R.string.warm_prompt), mContext.getString(R.string.devlist_offline));
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so this call must stay
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_playback_h142);
        // initData reads titleTxt, txt_date and the scale panel found in initViews, so initViews
        // must run first. The connect messages that initSearch queues run only after onCreate
        // returns.
        initViews();
        initData();
        setListeners();
    }

    /**
     * Finds the views and prepares the scale panel. The panel reports drag ends to
     * onValueChangeEnd through setValueChangeListener.
     */
    private void initViews() {
        mContext = AcPlayBackForBelling.this;
        back = (ImageView) this.findViewById(R.id.lafter_img);
        titleTxt = (TextView) this.findViewById(R.id.middle_text);
        mEyeVideoView_Belling = (EyeVideoView_Belling) findViewById(R.id.playback_view);
        RelativeLayout.LayoutParams l_screen = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        l_screen.leftMargin = 0;
        l_screen.topMargin = 0;
        public_lin = (RelativeLayout) findViewById(R.id.public_lin);
        rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);
        img_min = (ImageView) findViewById(R.id.img_min);
        img_hour = (ImageView) findViewById(R.id.img_hour);
        txt_date = (TextView) findViewById(R.id.txt_date);
        iv_listen = (ImageView) findViewById(R.id.iv_listen);
        mScalePanel = (ScalePanelForBelling) this.findViewById(R.id.com_ui_pack_ScalePanel);
        mScalePanel.initData();
        mScalePanel.setValueChangeListener(this);
    }

    /**
     * Reads the device ids from the launching intent and looks the device up by devGid.
     * mEyeDeviceInfo is used without a null check, so the intent must name a device the manager
     * knows.
     */
    private void initData() {
        //获取设备变量
        PPCS_UID = this.getIntent().getStringExtra("p2pid");
        devid = this.getIntent().getStringExtra("devGid");
        event_id = this.getIntent().getStringExtra("event_id");
        eventtime = this.getIntent().getStringExtra("eventtime");
        event_type = this.getIntent().getStringExtra("event_type");
        GLog.I(TAG, "onCreate()方法：" + "===> " + "\n " + "eventtime=" + eventtime + "\n " + "event_id=" + event_id + "\n " + "devid=" + devid + "\n " + "PPCS_UID=" + PPCS_UID);
        mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
        // CON_MODE is static, so this assignment affects every EyeDevice in the process, not only
        // this screen's device.
        EyeDevice.CON_MODE = 1;
        mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
        devName = mEyeDeviceInfo.getName();
        if (devName != null) {
            titleTxt.setText(devName);
        }
        GLog.I(TAG, "initData() ---> devName=" + devName);
        //初始化搜索视图数据
        initSearch();
        initDatePicker();
    }

    /**
     * Fills mYear, a 1-based mMonth and mDay from the clock.
     */
    private void getCurrentDate() {
        final Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        GLog.I(TAG, "initData() ---> getCurrentDateTime() ---> 当前的 年月日： mYear=" + mYear + " mMonth" + mMonth + " mDay" + mDay);
    }

    private void setListeners() {
        back.setOnClickListener(this);
        img_min.setOnClickListener(this);
        img_hour.setOnClickListener(this);
        txt_date.setOnClickListener(this);
        iv_listen.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // On first launch the queue already holds DISCONNECT and CONNECT from reconnectDev; a
        // second CONNECT could let both sessions ask for the list, and each answer plays a file.
        if (!mHandle.hasMessages(CONNECT_DEVICE)) {
            mHandle.sendEmptyMessage(CONNECT_DEVICE);
        }
        super.onResume();
        GLog.I(TAG, "---onResume()");
    }

    @Override
    protected void onPause() {
        // The disconnect is queued rather than done inline, so it runs after onPause returns. The
        // CONNECT in onResume pairs with it when the screen comes back.
        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
        super.onPause();
        GLog.I(TAG, "---onPause()");
    }

    /**
     * Cancels the Timer threads so none outlive the activity. mSelPlayBackTimer exists from
     * construction, and mTimer exists only after a seek.
     */
    @Override
    protected void onDestroy() {
        DPS_Service.APP_ISLIVEVIEW = false;
        mSelPlayBackTimer.cancel();
        if (mTimer != null) {
            mTimer.cancel();
        }
        GLog.I(TAG, "---onDestroy()");
        super.onDestroy();
    }

    /**
     * Stops the panel and releases any MediaPlayer, nulling the field so later checks see that no
     * player exists.
     */
    @Override
    protected void onStop() {
        GLog.I(TAG, "---onStop()");
        stop();
        mScalePanel.stop();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        DPS_Service.APP_ISLIVEVIEW = false;
        super.onStop();
    }

    /**
     * Dismisses whatever dialog MyProgressDialog holds before building a new one, so a new search
     * replaces the previous dialog instead of stacking on it.
     */
    private void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean show) {
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(mContext, title, message, indeterminate, cancelable, cancelListener, show);
        MyProgressDialog.show();
    }

    /**
     * Starts a search for one day: it shows the progress dialog, sets the day's range, clears the
     * lists, queues a reconnect and arms a three-minute watchdog. The search itself begins when
     * the connected code reaches mHandle.
     */
    private void initSearch() {
        // 对话框
        showProgressDialog(mContext.getResources().getString(R.string.searching), mContext.getResources().getString(R.string.searching), false, true, null, true);
        // 设置 时间  年月日
        setDate();
        // 录像机录像搜索开始时间，结束时间   0~59秒   0~999ms
        stStartTime.mYear = mYear;
        stStartTime.mDay = mDay;
        stStartTime.mMonth = mMonth;
        stStartTime.mHour = 0;
        stStartTime.mMin = 0;
        stStartTime.mSec = 0;
        stStartTime.mMs = 0;
        // 结束时间
        stEndTime.mYear = mYear;
        stEndTime.mMonth = mMonth;
        stEndTime.mDay = mDay;
        stEndTime.mHour = 23;
        stEndTime.mMin = 59;
        stEndTime.mSec = 59;
        stEndTime.mMs = 999;
        Log.i(TAG, "initData() ---> initSearch() 1.当前时间：setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);
        // 播放控制数据初始化
        recordVector.clear();
        recordTmp.clear();
        recordVectorSplit.clear();

        // The connect is queued, not run inline, so the lists are already empty when the reply
        // arrives.
        reconnectDev();
        // 3分钟，超时  则  搜索  失败     1000*60*3
        mHandle.removeMessages(SEARCHTIMEOUT);
        mHandle.sendEmptyMessageDelayed(SEARCHTIMEOUT, 1000 * 60 * 3);
        GLog.I(TAG, "initData() ---> initSearch() 方法执行完了！");
    }

    /**
     * The handler runs DISCONNECT then CONNECT in queue order, so any old session is torn down
     * before the new listeners are registered.
     */
    private void reconnectDev() {
        mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
        mHandle.sendEmptyMessage(CONNECT_DEVICE);
    }

    private void stop() {
    }

    /**
     * Both branches leave mMonth 1-based. Picker text in yyyy-MM-dd form yields it directly: the
     * parts split from it give year, 5 and 7. The clock branch adds one to Calendar's 0-based
     * month.
     */
    private void setDate() {
        if (isChangeDate) //用户选择了日期
        {
            mYear = Integer.parseInt(txt_date.getText().toString().split("-")[0]);//도(년, 년도)
            mMonth = Integer.parseInt(txt_date.getText().toString().split("-")[1]);//월(Month)
            mDay = Integer.parseInt(txt_date.getText().toString().split("-")[2]);//일(Day)
            mHour = 0;//시 (hour)
            mMin = 0;//분(min)
            mSec = 0;//초 (sec)
            GLog.I(TAG, "setDateTime() ==> 用户选择了：isChangeDate=" + isChangeDate + " mMonth = " + mMonth + " mDay = " + mDay);
        } else {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);//도(년, 년도)
            mMonth = c.get(Calendar.MONTH);//월(Month)
            mDay = c.get(Calendar.DAY_OF_MONTH);//일(Day)
            mHour = 0;//시 (hour)
            mMin = 0;//분(min)
            mSec = 0;//초 (sec)
            if (mMonth + 1 >= 13) {
                mMonth = 0;
            } else {
                mMonth = mMonth + 1;
            }
            GLog.I(TAG, "setDateTime() ==> 系统默认的：isChangeDate=" + isChangeDate + " mMonth = " + mMonth + " mDay = " + mDay);
        }
    }

    /**
     * Returns the index of the first entry whose name matches exactly, case included, unlike the
     * equalsIgnoreCase lookups elsewhere. It returns 0 when nothing matches, so an unknown name
     * falls back to the first file instead of failing.
     */
    private int getCurrentFile(String fileName) {
        int i = 0;
        for (i = 0; i < mRecordFile.size(); i++) {
            if (mRecordFile.get(i).fileName.equals(fileName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds year-MM-DD-HH-MM with zero padding, treating mMo as 0-based. For example, mMo 4, mD
     * 7, mH 8 and mM 5 give the year followed by -05-07-08-05.
     */
    private StringBuilder FormatTime(int mY, int mMo, int mD, int mH, int mM) {
        StringBuilder StarTimes = new StringBuilder();
        StarTimes.append(new StringBuilder(String.valueOf(mY)).append("-").toString()).append(mMo + 1 < 10 ? "0" + (mMo + 1) : (mMo + 1)).append("-").append(mD < 10 ? "0" + mD : mD).append("-").append(mH < 10 ? "0" + mH : mH).append("-").append(mM < 10 ? "0" + mM : mM);
        return StarTimes;
    }

    /**
     * Gives the panel the current mRecordFile on each call, so a new search's list reaches it, and
     * centres both the root and current calendars on the file's start.
     */
    private void setScalePanelProgress(RecordFile currentFile) {
        Log.i(TAG, "setScalePanelProgress(RecordFile currentFile) ==> currentFile = " + currentFile.fileName);
        mScalePanel.setEyeDeviceRecordList(player, mRecordFile);
        mScalePanel.setRootCalendar(currentFile.startTime.getCalendarFormat());
        mScalePanel.setCalendar(currentFile.startTime.getCalendarFormat(), true);
    }

    /**
     * Sizes the video view to the screen width and the screen height divided by h. With h at 1 and
     * a 1080 by 2340 screen, it gets 1080 by 2340.
     */
    private void initVideoWindowLayout() {
        // 设置标准层大小和位置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        rect.bottom = screenHeight / h;
        setVideowindowLayoutParams(rect);
    }

    /**
     * The Rect's right and bottom are used as width and height. That only matches the rectangle
     * because initVideoWindowLayout sets left and top to 0.
     */
    private void setVideowindowLayoutParams(final Rect r) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mEyeVideoView_Belling.getLayoutParams();

        p.leftMargin = r.left;
        p.topMargin = r.top;
        p.width = r.right;
        p.height = r.bottom;

        mEyeVideoView_Belling.setLayoutParams(p);  //自定义视频
    }

    /**
     * Starts the player only when both recordName and player are set. positon is only logged.
     */
    private void play(int positon) {
        Log.i(TAG, "play(int positon) = " + positon);
        if (recordName != null && player != null) {
            bIsLoginDev = false;
            player.start();    //播放录像
            Log.i(TAG, "player.start();");
        }
    }

    /**
     * Each object is cancelled and set to null, so a second call finds nothing left to cancel.
     */
    private void stopWather() {
        if (mTimerWatcher != null) {
            mTimerWatcher.cancel();
            mTimerWatcher = null;
        }
        if (taskTimerWatcher != null) {
            taskTimerWatcher.cancel();
            taskTimerWatcher = null;
        }
    }

    @Override
    public void onValueChangeEnd(final Calendar mCalendar, final RecordFile CBFile) {
        // CBFile is null where no recording lies under the line; the else branch below handles that.
        Log.i(TAG, "onValueChangeEnd ==> 滑动的时间 " + mCalendar.getTimeInMillis() + " 正在播放的文件 " + CBFile);

        // Landing on a file other than currentFile waits one second and then seeks. Landing on the
        // same file, compared by reference, only re-centres the panel.
        if (CBFile != null) {
            isSearching = true;
            hasFile = true;
            Log.i(TAG, "onValueChangeEnd ==> CBFile = " + CBFile + " CBFile = " + currentFile);
            if (CBFile != currentFile) {
                if (taskTimer != null) {
                    taskTimer.cancel();
                    taskTimer = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // The panel stays disabled until the delayed seek runs, so no second drag can
                // start while a seek is pending.
                mScalePanel.setEnabled(false);
                mTimer = new Timer();
                // The TimerTask runs on the Timer's own thread, so the panel and command work is
                // posted back to mHandle's thread.
                taskTimer = new TimerTask() {
                    @Override
                    public void run() {
                        mHandle.sendEmptyMessage(WAITCONNECT);
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                mScalePanel.setEnabled(true);
                                if (mRecordFile.size() == 0)
                                    return;
                                currentFile = mRecordFile.get(getCurrentFile(CBFile.fileName));
                                setScalePanelProgress(CBFile);
                                // The seek goes to the start of CBFile, not to the exact time
                                // under the line. The month gets its one back, and fields are not
                                // padded, so hour 8, minute 5, second 0 give 8:5:0, which the
                                // yyyy-MM-dd HH:mm:ss parse in TimeUtils has to accept.
                                String userDateTimeStr = CBFile.startTime.m_year + "-" + (CBFile.startTime.m_month + 1) + "-" + CBFile.startTime.m_day + " " + CBFile.startTime.m_hour + ":" + CBFile.startTime.m_minute + ":" + CBFile.startTime.m_second;
                                GLog.I(TAG, "onValueChangeEnd() ---> 用户滑动的日期时间：userDateTimeStr=" + userDateTimeStr);
                                send_CMD_playVideoFilesByTimeStamp(userDateTimeStr);
                                cmd_playCustomVideo_sendCounts++;
                            }
                        });

                    }
                };
                mTimer.schedule(taskTimer, 1000);
            } else {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecordFile.size() == 0)
                            return;
                        currentFile = mRecordFile.get(getCurrentFile(CBFile.fileName));
                        setScalePanelProgress(CBFile);
                    }
                });
            }
        } else {
            hasFile = false;
            isSearching = false;
            mHandle.sendEmptyMessage(WAITCONNECT);
            // A Handler bound to the calling thread's Looper delays the search for a neighbouring
            // file by one second.
            Handler m = new Handler();
            m.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSearching = false;
                    MyProgressDialog.dismiss();
                    int i = 0;
                    Log.i(TAG, "841 nextPositon = " + nextPositon);
                    // nextPositon ends up as currentFile's index plus one, or stays 0 if
                    // currentFile is not found by name.
                    nextPositon = 0;
                    if (mRecordFile == null || mRecordFile.size() == 0)
                        return;
                    for (RecordFile m : mRecordFile) {
                        if (currentFile == null)
                            break;
                        if (currentFile.fileName.equalsIgnoreCase(m.fileName)) {
                            nextPositon = i + 1;
                            Log.i(TAG, "908 ==> nextPositon = " + nextPositon);
                            break;
                        }
                        i++;
                    }
                    Log.i(TAG, "853 nextPositon = " + nextPositon);
                    // When the line is before currentFile, the index steps back and then drops
                    // once for each earlier entry that ends after the line. For example,
                    // currentFile at index 3 gives 4, minus 2 is 2, and if entries 2 and 1 both
                    // end after the line the result is 0.
                    if (mCalendar.getTimeInMillis() < currentFile.startTime.getInMillis()) {
                        nextPositon = nextPositon - 2;
                        int positon = nextPositon;
                        if (nextPositon > 1) {
                            for (i = nextPositon; i > 0; i--) {
                                if (mRecordFile.get(i).endTime.getInMillis() > mCalendar.getTimeInMillis()) {
                                    positon = positon - 1;
                                }
                            }
                        }
                        nextPositon = positon;
                        if (nextPositon < 0)
                            nextPositon = 0;
                        Log.i(TAG, "872 nextPositon = " + nextPositon);
                    } else if (mCalendar.getTimeInMillis() > currentFile.endTime.getInMillis()) {
                        int positon = nextPositon;
                        for (i = nextPositon; i < mRecordFile.size(); i++) {
                            if (mRecordFile.get(i).startTime.getInMillis() < mCalendar.getTimeInMillis()) {
                                positon = positon + 1;
                            }
                        }
                        nextPositon = positon;
                        if (nextPositon == mRecordFile.size())
                            nextPositon = mRecordFile.size() - 1;
                    }
                    Log.i(TAG, "886 nextPositon = " + nextPositon);
                    vodfile = mRecordFile.get(nextPositon).fileName;
                    currentFile = mRecordFile.get(nextPositon);
                    Log.i(TAG, "890  currentFile = " + currentFile.fileName);
                    // Any MediaPlayer is released and the panel stopped before play is called with
                    // the chosen index.
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    mScalePanel.stop();
                    play(nextPositon);
                }
            }, 1000);
        }
    }

    //去除字符串中的”-”和”:”
    public String delspecialsign(String text) {
        if (text.indexOf("-") != -1) {
            text = text.replaceAll("-", "");
        }
        return text.indexOf(":") != -1 ? text.replaceAll(":", "") : text;
    }

    // 将Date转成yyyy-MM-dd
    public String date2DateStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    // 将Date转成HH:mm:ss
    public String date2timeStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    // 将Date转成yyyy-MM-dd HH:mm:ss
    public String date2String(Date date) {
        return date2DateStr(date) + " " + date2timeStr(date);
    }

    /**
     * Shows today's date in txt_date and limits the picker to a fixed start through now, so no
     * future day can be chosen. Only a choice that differs from the previous text reruns the
     * search, after releasing the player and stopping the panel.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        String now = sdf.format(date);
        txt_date.setText(now.split(" ")[0]);

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                dateOld = txt_date.getText().toString();
                txt_date.setText(time.split(" ")[0]);
                Log.i(TAG, "initDatePicker() ==> dateOld = " + dateOld);
                if (!dateOld.equals(time.split(" ")[0])) {
                    // Set before initSearch, so its setDate call reads the new day from txt_date.
                    isChangeDate = true;
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    mScalePanel.stop();
                    initSearch();
                }
            }
        }, "2010-01-01 00:00", now); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lafter_img:
                GLog.I(TAG, "1.===>iv_back 执行了！");
                isPlaying = false;
                if (mEyeDevice != null) {
                    mEyeDevice.stopReceiveAndDecodeVideoBelling();
                    mEyeDevice.stopListen();
                    mEyeDevice.stopSpeak();
                    mEyeDevice.disconnectBellingDev();
                    mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
                    mEyeDevice.unregisterIOTCListener(AcPlayBackForBelling.this);
                    mEyeDevice = null;
                }
                finish();
                break;
            // Toggles listening only while the session is connected and keeps the icon in step
            // with isListening. DISCONNECT_DEVICE also clears the flag and resets the icon.
            case R.id.iv_listen:
                if (mEyeDevice.isSessionConnected()) {
                    if (isListening) {
                        isListening = false;
                        mEyeDevice.stopListen();
                        iv_listen.setImageResource(R.drawable.bg_listen_disable);
                        iv_listen.setImageResource(R.drawable.bg_listen_disable);
                    } else {
                        isListening = true;
                        mEyeDevice.startListen();
                        iv_listen.setImageResource(R.drawable.bg_listen_enable);
                    }
                }
                break;
            case R.id.txt_date:
                dateOld = txt_date.getText().toString();
                customDatePicker1.show(txt_date.getText().toString());
                break;
            // setmLineDivider gets 14400 from img_min and 240 from img_hour. Each button's icons
            // swap so the other button shows as selected, and postInvalidate redraws the panel.
            case R.id.img_min:
                mScalePanel.setmLineDivider(4 * 60 * 60);
                mScalePanel.postInvalidate();
                img_min.setImageResource(R.drawable.min_normal);
                img_hour.setImageResource(R.drawable.hour_selected);
                break;
            case R.id.img_hour:
                mScalePanel.setmLineDivider(4 * 60);
                mScalePanel.postInvalidate();
                img_hour.setImageResource(R.drawable.hour_normal);
                img_min.setImageResource(R.drawable.min_selected);

                break;

        }
    }

    /**
     * The same teardown as the back image. mEyeDevice is set to null, so handler cases that check
     * it skip their device calls afterwards.
     */
    @Override
    public void onBackPressed() {
        GLog.I(TAG, "1.===>onBackPressed()执行了！");
        isPlaying = false;
        if (mEyeDevice != null) {
            mEyeDevice.stopReceiveAndDecodeVideoBelling();
            mEyeDevice.stopListen();
            mEyeDevice.stopSpeak();
            mEyeDevice.disconnectBellingDev();
            mEyeDevice.unregisterIOTCListener(mEyeVideoView_Belling);
            mEyeDevice.unregisterIOTCListener(AcPlayBackForBelling.this);
            mEyeDevice = null;
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onValueChange(float value) {
    }

    private void sendHeartBeat() {
    }

    /**
     * list 排序 按开始时间降序
     */
    private void sortList() {
        // Sorts the shared static recordVector in place. The SEARCHSUCC case then reverses it.
        list_SortComparator sortComparator = new list_SortComparator();
        Collections.sort(recordVector, sortComparator);
    }

    /**
     * Orders files by the string form of startTime: a string that compares smaller sorts later.
     * Equal strings compare as 0.
     */
    public static class list_SortComparator implements Comparator<Object> {
        /**
         * The order follows String.compareTo on whatever getStrFormat produces, so it matches time
         * order only when that text has fixed-width fields.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            RecordFile firstObject = (RecordFile) lhs;
            RecordFile secondObject = (RecordFile) rhs;
            return secondObject.startTime.getStrFormat().compareTo(firstObject.startTime.getStrFormat());
        }
    }

    /**
     * The month is 1-based: initSearch stores it that way, and the 64-entry path adds one to the
     * Calendar month.
     */
    public class SearchTime {
        public int mYear;
        public int mMonth;
        public int mDay;
        public int mHour;
        public int mMin;
        public int mSec;
        public int mMs;

        public SearchTime() {
        }

        public SearchTime(int rYear, int rMon, int rDay, int rHour, int rMin, int rSec, int rMs) {

        }

        /**
         * No field is padded: hour 8, minute 5, second 0, ms 0 give 8:5:0.0 after the date part.
         */
        public String getStrFormat() {
            return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth, mDay, mHour, mMin, mSec, mMs);
        }

        /**
         * Starts from the current time and overwrites the fields down to seconds. Milliseconds
         * keep the current time's value because mMs is not applied.
         */
        public Calendar getCalendar() {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DAY_OF_MONTH, mDay);
            c.set(Calendar.HOUR_OF_DAY, mHour);
            c.set(Calendar.MINUTE, mMin);
            c.set(Calendar.SECOND, mSec);
            return c;
        }
    }

    /**
     * 时间比较
     *
     * @param s
     * @param e
     */
    public boolean compare2Date(SearchTime s, SearchTime e) {
        return s.mYear == e.mYear && s.mMonth == e.mMonth && s.mDay == e.mDay && s.mHour == e.mHour && s.mMin == e.mMin && s.mSec == e.mSec;

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void receiveSessionInfo(BaseDevice device, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(BaseDevice device, short dwMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameData(BaseDevice device, EyeFrameData data, Bitmap bmp) {

    }

    /**
     * Forwards codes only from the device this screen holds. Dropping -1 and -2 also keeps them
     * out of mHandle's DMS failure and no-file cases, which use the same values.
     */
    @Override
    public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
        if (resultCode == -1) {
            Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode + "P2P 未初始化");
        } else if (resultCode == -2) {
            Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode + "P2P 延时初始化");
        } else if (resultCode == -3) {
            Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode + "P2P 连接超时");
        } else if (resultCode == -6) {
            Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode + "P2P 设备离线");
        } else if (resultCode == 2) {
            Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode + "P2P 连接成功");
        }
        Log.i(TAG,"4.1.---回放模式---receiveSessionInfo resultCode=" + resultCode);
        if (mEyeDevice == device) {
            if (resultCode != -1 && resultCode != -2) {
                mHandle.sendEmptyMessage(resultCode);
            }
        }
    }

    /**
     * Play replies (1284) are split by error number: 0 is reposted as 1284 with the data, -1 and
     * -2 under their own values, and anything else is dropped. Every other command, including the
     * 1282 list reply, is reposted under its own code, with the data in a bundle when present.
     * data.length is logged before any check, so callers must pass a non-null array.
     */
    @Override
    public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType, short wErrorNo, byte[] data) {
        String commandType = "";
        if (dwMsgType == 1282) {
            commandType = "获取录像列表---应答";
        } else if (dwMsgType == 1284) {
            commandType = "播放录像文件---应答";
        }
        Log.i(TAG,"4.2.---回放模式---receiveIOCtrlData() 指令号：dwMsgType=" + dwMsgType + " 指令类型：commandType=" + commandType + " data.length=" + data.length);

        if (mEyeDevice == device) {
            if (dwMsgType == 1284) {
                GLog.I(TAG, "if (dwMsgType==AVSTREAM_IO.NET_CMD_REC_PLAY_RESP dwMsgType=" + dwMsgType + "wErrorNo=" + wErrorNo);
                switch (wErrorNo) {
                    case wErrorNo_DMS_SUCCESS: // 回放成功
                        MyProgressDialog.dismiss();
                        GLog.I(TAG, "NET_CMD_REC_PLAY_RESP:0 回放成功");
                        Message msg = mHandle.obtainMessage();
                        GLog.I(TAG, "mHandle.sendMessage(msg)111");
                        msg.what = 1284;
                        GLog.I(TAG, "mHandle.sendMessage(msg)222");
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("data", data);
                        GLog.I(TAG, "mHandle.sendMessage(msg)333");
                        msg.setData(bundle);
                        GLog.I(TAG, "mHandle.sendMessage(msg)444");
                        mHandle.sendMessage(msg);
                        GLog.I(TAG, "mHandle.sendMessage(msg)555");
                        break;
                    case wErrorNo_DMS_FAILURE: // 回放失败
                        MyProgressDialog.dismiss();
                        GLog.I(TAG, "NET_CMD_REC_PLAY_RESP:-1 回放失败");
                        Message msg1 = mHandle.obtainMessage();
                        msg1.what = wErrorNo_DMS_FAILURE;
                        mHandle.sendMessage(msg1);
                        break;
                    case wErrorNo_DMS_ERR_NO_FILE://  没有文件
                        MyProgressDialog.dismiss();
                        GLog.I(TAG, "NET_CMD_REC_PLAY_RESP:-2 没有文件");
                        Message msg2 = mHandle.obtainMessage();
                        msg2.what = wErrorNo_DMS_ERR_NO_FILE;
                        mHandle.sendMessage(msg2);
                        break;
                    default:
                        break;
                }
            } else {
                GLog.I(TAG, "if (dwMsgType!=AVSTREAM_IO.NET_CMD_REC_PLAY_RESP dwMsgType=" + dwMsgType + "wErrorNo=" + wErrorNo);
                Message msg = mHandle.obtainMessage();
                msg.what = dwMsgType;
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("data", data);
                    GLog.I(TAG, "mHandle.sendMessage(msg)333");
                    msg.setData(bundle);
                    GLog.I(TAG, "mHandle.sendMessage(msg)444");
                }
                mHandle.sendMessage(msg);
            }
        }
    }

    @Override
    public void receiveFrameData_Belling(EyeDevice device, int bufsize, EyeFrameData data, Bitmap bmp) {
        Log.i(TAG,"4.3.---回放模式---receiveFrameData() resultCode=" + bufsize + " 帧类型：" + data.getType() + " 帧大小：" + data.getSize());
        // For bufsize 0 the frame's timestamp is divided by 1000 into whole seconds, so 65000
        // gives 65. data is read without a check, so every call must pass a frame.
        if (bufsize == 0) {
            Log.i(TAG,"4.3.1---回放模式---receiveFrameData() 发送 ---> 当前 播放进度：" + (int) data.getTimeStamp() / 1000);
            int seconds = (int) (data.getTimeStamp() / 1000);
        }
    }

    /**
     * @api 请求录像列表
     * 参数如下
     * "Year": xxxx,          //请求录像列表的年份
     * "Month": xx,           //月份
     * "Day": xx,             //日
     * "Hour": xx,            //小时
     * "Min": xx,             //分钟
     * "Second": xx           //秒
     */
    private void send_CMD_getVideoList() {
        JSONObject getRecordListJson = new JSONObject();
        try {
            getRecordListJson.put("Year", stStartTime.mYear);
            getRecordListJson.put("Month", stStartTime.mMonth);
            getRecordListJson.put("Day", stStartTime.mDay);
            getRecordListJson.put("Hour", stStartTime.mHour);
            getRecordListJson.put("Min", stStartTime.mMin);
            getRecordListJson.put("Second", stStartTime.mSec);
            GLog.I(TAG, "send_CMD_getVideoList() ---> getRecordListJson = new JSONObject() ---> try");
        } catch (JSONException e) {
            GLog.I(TAG, "send_CMD_getVideoList() ---> getRecordListJson = new JSONObject() ---> catch e=" + e.getCause().getMessage());
            e.printStackTrace();
        }
        mEyeDevice.sendIOCtrl((short) 1281, getRecordListJson);//发送 获取录像列表的 指令
        Log.i(TAG,"402.---已经连接上了：send_CMD_getVideoList() ---> “获取录像列表” 的命令    已经发送！");
    }

    /**
     * @api 播放录像文件
     * 参数如下
     * "TimeStamp": 整型值,     //录像时间戳
     * "LastPlayStop": 整型值   //最后播放停止标志
     */
    private void send_CMD_playVideoFiles() {
        cmd_playVideo_sendCounts++;
        String dataStr = mRecordFile.get(0).startTime.m_year + "-" + (mRecordFile.get(0).startTime.m_month + 1) + "-" + mRecordFile.get(0).startTime.m_day + " " + mRecordFile.get(0).startTime.m_hour + ":" + mRecordFile.get(0).startTime.m_minute + ":" + mRecordFile.get(0).startTime.m_second;
        timestamp = TimeUtils.convertStr2GMTTTimeStamp(dataStr, "yyyy-MM-dd HH:mm:ss");
        GLog.I(TAG, "send_CMD_playVideoFiles() ---> 命令发送次数：cmd_playVideo_sendCounts=" + cmd_playVideo_sendCounts + "日期时间：dataStr=" + dataStr + " 当前时间戳：timestamp=" + timestamp);

        JSONObject getPlayBackVideoJson = new JSONObject();
        try {
            getPlayBackVideoJson.put("TimeStamp", timestamp);
            getPlayBackVideoJson.put("LastPlayStop", 1);
            GLog.I(TAG, "send_CMD_playVideoFiles() ---> getPlayBackVideoJson = new JSONObject() ---> try");
        } catch (JSONException e) {
            GLog.I(TAG, "send_CMD_playVideoFiles() ---> getPlayBackVideoJson = new JSONObject() ---> catch e=" + e.getCause().getMessage());
            e.printStackTrace();
        }
        mEyeDevice.sendIOCtrl((short) 1283, getPlayBackVideoJson);//发送 播放录像文件的 指令
        Log.i(TAG,"402.---已经获取到录像文件列表了：send_CMD_getVideoList() ---> “播放录像文件” 的命令    已经发送！");

    }

    /**
     * The same command as send_CMD_playVideoFiles, built from the given text; the caller
     * increments cmd_playCustomVideo_sendCounts. The result is also kept in timestamp, overwriting
     * the value from the last play.
     */
    private void send_CMD_playVideoFilesByTimeStamp(String userDateTimeStr) {
        timestamp = TimeUtils.convertStr2GMTTTimeStamp(userDateTimeStr, "yyyy-MM-dd HH:mm:ss");
        GLog.I(TAG, "send_CMD_playVideoFilesByTimeStamp(String userDateTimeStr) ---> 命令发送次数：cmd_playCustomVideo_sendCounts=" + cmd_playCustomVideo_sendCounts + "日期时间：userDateTimeStr=" + userDateTimeStr + " 当前时间戳：timestamp=" + timestamp);
        JSONObject getPlayBackVideoJson = new JSONObject();
        try {
            getPlayBackVideoJson.put("TimeStamp", timestamp);
            getPlayBackVideoJson.put("LastPlayStop", 1);
            GLog.I(TAG, "send_CMD_playVideoFilesByTimeStamp(String userDateTimeStr) ---> getPlayBackVideoJson = new JSONObject() ---> try");
        } catch (JSONException e) {
            GLog.I(TAG, "send_CMD_playVideoFilesByTimeStamp(String userDateTimeStr) ---> getPlayBackVideoJson = new JSONObject() ---> catch e=" + e.getCause().getMessage());
            e.printStackTrace();
        }
        mEyeDevice.sendIOCtrl((short) 1283, getPlayBackVideoJson);//发送 播放录像文件的 指令
        Log.i(TAG,"402.send_CMD_playVideoFilesByTimeStamp(String userDateTimeStr) ---> 已经获取到录像文件列表了：send_CMD_getVideoList() ---> “播放录像文件” 的命令    已经发送！");
    }

    /**
     * 提示信息对话框
     *
     * @param title   标题
     * @param content 内容
     */
    private void showMessageDialog(String title, String content) {
        // Only a confirm press dismisses the dialog; a close with confirm false leaves it open.
        new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }

            }
        }).setTitle(title).show();

    }
}
