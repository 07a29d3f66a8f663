/*
 * Plays back recordings stored on a remote device for one chosen day and channel. A search opens a
 * GlnkChannel whose listener collects file entries in batches into recordVector, asking again from
 * the last entry's end time while a batch holds 64 or more items. The handler mHandle turns the
 * outcome into toasts and starts playback of one file. PlayRecord hands a file to the
 * EyeVideoViewDevVideoSet view, a 15-second watcher offers a retry if no stream arrives, and
 * onVideoStreamOut seeks to a dragged time. Timeline drags, the date picker and the channel sheet
 * all reuse this path to switch files or restart the search.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.velraria.SourceIdent;
import com.file.FileValues;
import com.gooclinet.adapter.RecordFile;
import com.ui.CustomDatePicker;
import com.ui.MyDialog2;
import com.ui.ScalePanel;
import com.ui.pack.Custom_SheetDialog;
import com.util.MyProgressDialog;
import com.video.EyeVideoViewDevVideoSet;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides being the screen, the activity is the timeline's value listener, the video view's
 * callback and the click handler for its own buttons, so work arrives through those callbacks, and
 * the video callbacks that touch views post to mHandle.
 */
public class AcPlayBack extends Activity implements ScalePanel.OnValueChangeListener, EyeVideoCallBack, View.OnClickListener {

    public final String TAG = getClass().getSimpleName();
    private ScalePanel mScalePanel;
    private EyeVideoViewDevVideoSet PlayBackView;
    /**
     * Device credentials and the record name come from the launching intent; devType falls back to
     * "0" when the extra is missing or empty.
     */
    private String recordName, devGid, devUser, devPwd, devType;
    private TextView titleTxt;
    private ImageView back;
    private RelativeLayout rrlScale, public_lin;
    private FrameLayout framelayout;
    private TextView txt_date, txt_channal;
    private CustomDatePicker customDatePicker1;
    private ImageView img_min, img_hour, audio, snap, record;
    /**
     * Channel bit mask built in onAuthorized from devChanNum and reused for every follow-up batch
     * request of the same search.
     */
    private long channelMask;
    private long lastTouchTime;
    private Thread thread;
    /**
     * devChanNum is a zero-based channel index: the channel sheet maps the shown labels 1 to 4 to
     * the values 0 to 3.
     */
    private int mYear, mDay, mMonth, mHour, mMin, landscape, devChanNum;
    private RecordFile RequestNextfile = null;
    /**
     * File last handed to PlayRecord; PLAY_NEXT looks up its successor by name and the watcher's
     * retry button plays it again.
     */
    private RecordFile CurrentFile = null;
    private final int STOP_CURRENT_RECORD_REQ = 0x100;
    private final int PLAY_NEXT = 0x67;
    private boolean isSearching = false;
    private Timer mSelPlayBackTimer = new Timer();
    /**
     * True from the moment PlayRecord requests a source until onVideoStreamOut; the 15-second
     * watcher reads it still being true as no response.
     */
    public boolean isRequestFile;
    /**
     * Audio state saved before switching files, so onVideoStreamOut can switch sound back on for
     * the new stream.
     */
    public boolean isAudio = false;
    /**
     * Whether the last timeline drag landed on a file; a drag into a gap saves the audio state
     * only if the previous drag did.
     */
    public boolean hasFile = false;
    /**
     * After a successful search this is the same list object as recordVector, in reversed order;
     * drags and PLAY_NEXT search it.
     */
    private List<RecordFile> mRecordFile = null;
    /**
     * Tracks the audio button, separately from isAudio; after each toggle it is read back from the
     * view rather than assumed.
     */
    private Boolean isAuido = true;

    public AcPlayBack() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_playback_view);
        // These date fields are replaced by setDateTime when initSearch runs below, so the search
        // uses the picker text or today's date instead.
        mYear = getIntent().getIntExtra("Year", 0);
        mMonth = getIntent().getIntExtra("Month", 0);
        mDay = getIntent().getIntExtra("Day", 0);
        titleTxt = (TextView) findViewById(R.id.middle_text);
        PlayBackView = (EyeVideoViewDevVideoSet) findViewById(R.id.playback_view);
        PlayBackView.setVideoStyle(false);
        public_lin = (RelativeLayout) findViewById(R.id.public_lin);
        rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);
        img_min = (ImageView) findViewById(R.id.img_min);
        img_hour = (ImageView) findViewById(R.id.img_hour);
        txt_date = (TextView) findViewById(R.id.txt_date);
        audio = (ImageView) findViewById(R.id.iv_audio);
        snap = (ImageView) findViewById(R.id.snap);
        record = (ImageView) findViewById(R.id.iv_record_portrait);
        txt_channal = (TextView) findViewById(R.id.txt_channal);
        img_min.setOnClickListener(this);
        img_hour.setOnClickListener(this);
        txt_date.setOnClickListener(this);
        audio.setOnClickListener(this);
        snap.setOnClickListener(this);
        record.setOnClickListener(this);
        txt_channal.setOnClickListener(this);
        // The channel picker is hidden for device types "5" and "6".
        if (getIntent().getStringExtra("devType") != null && !getIntent().getStringExtra("devType").equals("")) {
            devType = getIntent().getStringExtra("devType");
            if (devType.equals("5") || devType.equals("6")) {
                txt_channal.setVisibility(View.GONE);
            }
        } else {
            devType = "0";
        }

        // The picker must be set up before initSearch: it writes today's date into txt_date, which
        // setDateTime may parse.
        initDatePicker();
        mScalePanel = (ScalePanel) this.findViewById(R.id.com_ui_pack_ScalePanel);
        mScalePanel.initData();
        mScalePanel.setValueChangeListener(this);
        // Credentials and channel are read before initSearch because connectTo uses them
        // immediately.
        recordName = getIntent().getStringExtra("recordName");
        devUser = getIntent().getStringExtra("devUser");
        devPwd = getIntent().getStringExtra("devPwd");
        devGid = getIntent().getStringExtra("devGid");
        devChanNum = getIntent().getIntExtra("devChanNum", 0);
        back = (ImageView) findViewById(R.id.lafter_img);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSearch();
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts a fresh search covering one whole day, from 00:00:00.000 to 23:59:59.999 of the date
     * chosen by setDateTime.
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
        // recordVector is static, so it must be emptied here before the new search collects into
        // it.
        recordVector.clear();
        recordTmp.clear();
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(this,
                getResources().getString(R.string.searching),
                getResources().getString(R.string.searching), false, true, null, true);
        MyProgressDialog.show();
        Log.i(TAG, "Search Range: From " + stStartTime.getStrFormat() + " to " + stEndTime.getStrFormat());
        // Any earlier search channel is closed first, and the three-minute SEARCHTIMEOUT is
        // re-armed so the handler settles the search even if the device never finishes answering.
        stop();
        mHandle.removeMessages(SEARCHTIMEOUT);
        mHandle.sendEmptyMessageDelayed(SEARCHTIMEOUT, 3 * 60000);// 3min
        connectTo(devGid, devUser, devPwd, devChanNum);
    }

    private boolean isChangeDate = false;
    private String dateOld = "";

    /**
     * Picks the search day: once a date has been picked, it parses the "yyyy-MM-dd" text,
     * otherwise it takes today. Months are stored zero-based as in Calendar, so text ending
     * "-03-15" gives mMonth 2 and mDay 15.
     */
    private void setDateTime() {
        if (isChangeDate) {
            mYear = Integer.parseInt(txt_date.getText().toString().split("-")[0]);
            mMonth = Integer.parseInt(txt_date.getText().toString().split("-")[1]) - 1;

            mDay = Integer.parseInt(txt_date.getText().toString().split("-")[2]);
            mHour = 0;
            mMin = 0;
            Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);
        } else {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DATE);
            mHour = 0;
            mMin = 0;
        }

    }

    /**
     * Builds "Y-MM-DD-HH-mm" with two-digit padding, adding one to the zero-based month; month 0,
     * day 5, hour 9 and minute 7 yield "Y-01-05-09-07".
     */
    private StringBuilder FormatTime(int mY, int mMo, int mD, int mH, int mM) {
        StringBuilder StarTimes = new StringBuilder();
        StarTimes.append(mY + "-").append((mMo + 1) < 10 ? "0" + (mMo + 1) : (mMo + 1))
                .append("-").append(mD < 10 ? "0" + mD : mD).append("-").append(mH < 10 ? "0" + mH : mH).append("-")
                .append(mM < 10 ? "0" + mM : mM);
        return StarTimes;
    }

    /**
     * Requests playback of one file through the video view. cal is the time the user dragged to,
     * or null when playback starts at the file's beginning, as after a search or PLAY_NEXT;
     * onVideoStreamOut seeks to cal later.
     */
    private void PlayRecord(RecordFile Currentfile, Calendar cal) {
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(AcPlayBack.this,
                getResources().getString(R.string.remote_video_initUI),
                getResources().getString(R.string.remote_video_initUI), false, true, null, true);
        MyProgressDialog.show();
        Log.i(TAG, "PlayRecord ==> Currentfile = " + Currentfile.fileName);
        if (cal != null) {
            Log.i(TAG, "recordName " + recordName + " Currentfile " + Currentfile.fileName + " s " + date2String(cal.getTime()));
        }
        // If no SourceIdent can be built, nothing is requested, and the progress dialog shown
        // above stays up.
        SourceIdent ident = getSettingIdent(Currentfile.channel);
        if (ident != null) {
            ident.setPlayRecord(true);
            // The chosen file is stored in the static FileValues.recorFile before the source is
            // requested.
            FileValues.recorFile = Currentfile;
            PlayBackView.setMaxConnectNum(2);
            PlayBackView.requestSource(ident, 2, 2, true, null, 2, true, this);
            PlayBackView.setVideoStyle(false);
            // isRequestFile and the restarted watcher together detect a request that yields no
            // stream within 15 seconds.
            isRequestFile = true;
            CurrentFile = Currentfile;
            mcal = cal;
            // Only a start from the beginning moves the timeline here; a drag has already placed
            // it.
            if (cal == null) {
                setScalePanelProgress(CurrentFile);
            }
            stopWather();
            startWatcher();
        }
    }

    /**
     * Gives the timeline the full file list and sets both its root and current position to the
     * file's start time.
     */
    private void setScalePanelProgress(RecordFile Currentfile) {
        mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
        mScalePanel.setRootCalendar(Currentfile.startTime.getCalendarFormat());
        mScalePanel.setCalendar(Currentfile.startTime.getCalendarFormat(), true);
        Log.i(TAG, "setScalePanelProgress ==> startTime = " + Currentfile.startTime.getCalendarFormat());
    }

    /**
     * Seeks inside the current file by mapping the wall-clock time cal onto the stream. For a file
     * from 10:00:00 to 10:10:00 (total 600000 ms) and cal 10:02:30 (offset 150000), progress is 25
     * and destination a quarter of getDuration(), e.g. 150 for 600. Playback is paused around the
     * command.
     */
    private void DragToThisPostion(Calendar cal) {
        PlayBackView.setPause(true);
        long total = CurrentFile.endTime.getCalendarFormat().getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
        long offset = (cal.getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis());
        int progress = (int) ((100 * offset) / total);
        long mDuration = PlayBackView.getDuration();
        long destination = (mDuration * offset) / total;
        PlayBackView.setVodCtrlPlayCmd(7, 2, progress, new byte[5], (int) destination, 0);
        PlayBackView.setPause(false);
        Log.i(TAG, " destination " + destination + " progress " + progress);
    }

    /**
     * Passes false, so the file's own channel is kept rather than channel 0.
     */
    public SourceIdent getSettingIdent(byte chanIndex) {
        SourceIdent ident = getSettingIdentImpl(chanIndex, false);
        return ident;
    }

    /**
     * When useDefault is true the channel is forced to 0. The record name both creates the ident
     * and is set on it.
     */
    private SourceIdent getSettingIdentImpl(byte chanIndex, boolean useDefault) {
        String record = recordName;
        byte channel = chanIndex;
        if (useDefault) {
            channel = 0;
        }
        Log.i(TAG, "getSettingIdentImpl ==> channel = " + channel);
        SourceIdent ident = SourceIdent.createSourceIdent(record, channel);
        if (ident != null) {
            ident.setRecordName(record);
        }
        return ident;
    }

    @Override
    public void onStopSource(SourceIdent ident) {

    }

    @Override
    public void onReConnect(SourceIdent indet) {

    }

    @Override
    public void notifyUpChannelNum(SourceIdent indet) {

    }

    @Override
    public void onTalkRespone(SourceIdent ident, boolean result) {

    }

    @Override
    public void onValueChange(float value) {
        Log.i(TAG, "onValueChange ==> value = " + value);
    }

    /**
     * Cancels every timer and drops all pending handler messages and runnables, including a
     * delayed SEARCHTIMEOUT, so none runs after destruction, then closes the search channel.
     */
    @Override
    protected void onDestroy() {
        mSelPlayBackTimer.cancel();
        stopWather();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandle.removeCallbacksAndMessages(null);
        stop();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Sound is turned off before the source stops; onVideoStreamOut restores it only when
        // isAudio was saved as true.
        if (PlayBackView.getAudio())
            PlayBackView.setAudio(false);
        PlayBackView.stopSource(true);
        mScalePanel.stop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Cancels the pending no-response check; does nothing when none is scheduled.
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

    private Timer mTimerWatcher = null;
    private TimerTask taskTimerWatcher = null;

    /**
     * Schedules one check 15 seconds later on a Timer thread. If the stream still has not started,
     * it posts to the main thread, stops the source, re-enables the timeline and shows a
     * one-button dialog whose button stops the request again and retries PlayRecord with the same
     * file and time.
     */
    private void startWatcher() {
        mTimerWatcher = new Timer();
        taskTimerWatcher = new TimerTask() {

            @Override
            public void run() {
                if (isRequestFile == true) {
                    mHandle.post(new Runnable() {

                        @Override
                        public void run() {
                            MyProgressDialog.dismiss();
                            PlayBackView.stopSource(false);
                            mScalePanel.setEnabled(true);
                            MyDialog2.OnMyDialogCallBack l = new MyDialog2.OnMyDialogCallBack() {

                                @Override
                                public void OnButtonClick(int clickId) {
                                    mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
                                    mHandle.sendEmptyMessage(SHOWPROGRESSBAR);
                                    mHandle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayRecord(CurrentFile, mcal);
                                        }
                                    });
                                }
                            };

                            MyDialog2.initMyDialogBy1Buttoon(AcPlayBack.this,
                                    getString(R.string.txtSystemTips), getText(R.string.IDS_network_no_response)
                                            .toString(), true, getResources().getString(R.string.sure), l);
                        }
                    });

                }

            }
        };
        mTimerWatcher.schedule(taskTimerWatcher, 1000 * 15);
    }

    /**
     * Debounce timer for timeline drags that land on a different file.
     */
    private Timer mTimer = null;
    private TimerTask taskTimer = null;
    /**
     * Time the current request seeks to once the stream starts; null means play from the start of
     * the file.
     */
    private Calendar mcal;

    /**
     * Handles the end of a timeline drag. CBFile is the file under the dragged time, or null when
     * that time falls between files.
     */
    @Override
    public void onValueChangeEnd(final Calendar mCalendar, final RecordFile CBFile) {
        if (CBFile != null) {
            isSearching = true;
            hasFile = true;
            // A switch to another file waits one second and any earlier pending switch is
            // cancelled, so only the last drag within that second loads a file; the timeline stays
            // disabled until the stream starts or the watcher gives up.
            if (CBFile != CurrentFile) {
                if (taskTimer != null) {
                    taskTimer.cancel();
                    taskTimer = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mScalePanel.setEnabled(false);
                mTimer = new Timer();
                taskTimer = new TimerTask() {

                    @Override
                    public void run() {
                        // Audio state is saved before the stop, so the next stream can restore it.
                        isAudio = PlayBackView.getAudio();
                        mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
                        mHandle.sendEmptyMessage(SHOWPROGRESSBAR);
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                PlayRecord(CBFile, mCalendar);
                                setScalePanelProgress(CBFile);
                            }
                        });
                    }
                };
                mTimer.schedule(taskTimer, 1000);
            } else {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        PlayRecord(CBFile, mCalendar);
                        setScalePanelProgress(CBFile);
                    }
                });
            }
        } else {
            // In a gap the audio state is saved only if a file was playing; after one second the
            // first file in mRecordFile order that starts after the dragged time is played, or
            // nothing when none does.
            if (hasFile == true) {
                isAudio = PlayBackView.getAudio();
            }
            hasFile = false;
            mHandle.sendEmptyMessage(SHOWPROGRESSBAR);
            mHandle.sendEmptyMessage(STOP_CURRENT_RECORD_REQ);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSearching = false;
                    MyProgressDialog.dismiss();
                    for (int j = 0; mRecordFile != null && j < mRecordFile.size(); j++) {
                        if (mRecordFile.get(j).startTime.getInMillis() > mCalendar.getTimeInMillis()) {
                            PlayRecord(mRecordFile.get(j), mCalendar);
                            break;
                        }
                    }
                }

            }, 1000);
        }
    }

    // 删除字符串中的 "-" 和 ":" 字符
    public String delspecialsign(String str) {
        // Removes every "-" and ":", so "12:30-05" becomes "123005"; the indexOf checks only skip
        // replaceAll when there is nothing to replace.
        if (str.indexOf("-") != -1)
            str = str.replaceAll("-", "");
        if (str.indexOf(":") != -1)
            str = str.replaceAll(":", "");

        return str;
    }

    /**
     * Date part as yyyy-MM-dd in the default locale.
     */
    public String date2DateStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public String date2timeStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Joins both parts with a space, giving "yyyy-MM-dd HH:mm:ss" for log output.
     */
    public String date2String(Date date) {
        return date2DateStr(date) + " " + date2timeStr(date);
    }

    @Override
    public void reAllPlay() {

    }

    /**
     * Handled on mHandle. Result 5 shows a failure dialog whose button closes the screen, and
     * stops the source at once; a result equal to the record_play_end string id shows the progress
     * dialog and moves on to the next file.
     */
    @Override
    public void onRecordResponse(SourceIdent ident, final int result) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (result == 5) {
                    new AlertDialog.Builder(AcPlayBack.this)
                            .setTitle(cn.rentara.common.R.string.file_open_failed)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PlayBackView.stopSource(false);
                                    finish();
                                }
                            }).show();
                    PlayBackView.stopSource(false);
                } else if (result == R.string.record_play_end) {
                    mHandle.sendEmptyMessage(SHOWPROGRESSBAR);
                    mHandle.sendEmptyMessage(PLAY_NEXT);
                }
            }
        });

    }

    /**
     * When the view reports video output, clearing isRequestFile and stopping the watcher first
     * keeps the no-response dialog away. The UI work then runs on mHandle: re-enable the timeline,
     * restore sound if isAudio was saved on, drop the progress dialog, seek to mcal when a drag
     * set it, and restart the timeline.
     */
    @Override
    public void onVideoStreamOut() {
        Log.i(TAG, " onVideoStreamOut ");
        isRequestFile = false;
        stopWather();
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mScalePanel.setEnabled(true);
                if (isAudio && PlayBackView != null && !PlayBackView.getAudio()) {
                    PlayBackView.setAudio(isAudio);
                }
                MyProgressDialog.dismiss();
                if (mcal != null)
                    DragToThisPostion(mcal);
                if (mScalePanel != null)
                    mScalePanel.setStart();
            }
        });
    }

    @Override
    public void onIsNewSDK() {

    }

    /**
     * Shows today's date in txt_date and builds a day-only picker limited to a fixed start up to
     * now. Picking a different day sets isChangeDate, which then stays true, so later searches
     * such as a channel change keep the picked date; initSearch reruns to parse the new text.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        txt_date.setText(now.split(" ")[0]);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                dateOld = txt_date.getText().toString();
                // Only the date part of the picked "yyyy-MM-dd HH:mm" string is kept.
                txt_date.setText(time.split(" ")[0]);
                Log.i(TAG, "initDatePicker() ==> dateOld = " + dateOld);
                if (!dateOld.equals(time.split(" ")[0])) {
                    isChangeDate = true;
                    initSearch();
                }
            }
        }, "2010-01-01 00:00", now); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_date:
                dateOld = txt_date.getText().toString();
                customDatePicker1.show(txt_date.getText().toString());
                break;

            case R.id.img_min:
                // Sets the timeline's line divider to 14400 for the minute scale; the hour scale
                // below uses 240.
                mScalePanel.setmLineDivider(60 * 12 * 20);
                mScalePanel.postInvalidate();
                img_min.setImageResource(R.drawable.min_selected);
                img_hour.setImageResource(R.drawable.hour_normal);
                break;

            case R.id.img_hour:
                mScalePanel.setmLineDivider(60 * 4);
                mScalePanel.postInvalidate();
                img_hour.setImageResource(R.drawable.hour_selected);
                img_min.setImageResource(R.drawable.min_normal);
                break;

            case R.id.snap:
                PlayBackView.saveImage();
                break;

            case R.id.iv_record_portrait:
                // Recording starts only while the view is running and already has a frame bitmap;
                // the next press ends it. Exceptions from the view are printed and otherwise
                // ignored.
                try {
                    if (PlayBackView.isRunning()) {
                        if (!PlayBackView.isSavingVideo() && PlayBackView.getBitmap() != null) {
                            PlayBackView.saveVideoBegin();
                        } else if (PlayBackView.isSavingVideo()) {
                            PlayBackView.saveVideoEnd();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_audio:
                // The icon follows the requested state, while isAuido is read back from the view.
                if (isAuido == true) {
                    PlayBackView.setAudio(false);
                    isAuido = PlayBackView.getAudio();
                    audio.setImageResource(R.drawable.audio_no);
                } else {
                    PlayBackView.setAudio(true);
                    isAuido = PlayBackView.getAudio();
                    audio.setImageResource(R.drawable.audio);
                }
                break;

            // Each sheet item shows a one-based label, stores the zero-based index in devChanNum
            // and restarts the search for that channel on the current date.
            case R.id.txt_channal:
                new Custom_SheetDialog(AcPlayBack.this).builder()
                        .setTitle(getString(R.string.choose_channal)).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("1", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                txt_channal.setText("1");
                                devChanNum = 0;
                                initSearch();
                            }
                        }).addSheetItem("2", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        txt_channal.setText("2");
                        devChanNum = 1;
                        initSearch();
                    }
                }).addSheetItem("3", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        txt_channal.setText("3");
                        devChanNum = 2;
                        initSearch();
                    }
                }).addSheetItem("4", Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        txt_channal.setText("4");
                        devChanNum = 3;
                        initSearch();
                    }
                }).show();
                break;
            default:
                break;
        }

    }

    /**
     * Message codes for mHandle: SEARCHSUCC, SEARCHFAIL, SEARCHNULL and SEARCHTIMEOUT settle a
     * search, the others drive dialogs and playback.
     */
    private final int SEARCHSUCC = 0;
    private final int SEARCHFAIL = 1;
    private final int SEARCHNULL = 2;
    private final int SEARCHTIMEOUT = 3;
    private final int SHOWMSG = 101;
    private final int SHOWPROGRESSBAR = 0x66;
    private final int DONE = 104;
    private final int HEARTBEAT = 105;
    private MyGlnkVodSearchDataSource vodSource;
    /**
     * Items of the batch being received; they reach recordVector only once the batch is complete.
     */
    public List<RecordFile> recordTmp = Collections.synchronizedList(new ArrayList<RecordFile>());
    /**
     * Static, so one list is shared by all instances and outlives the activity; initSearch empties
     * it and the handler plays from it.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>()); // 用来存放回放文件
    private GlnkChannel vodChannel;
    private SearchTime stStartTime = new SearchTime();
    private SearchTime stEndTime = new SearchTime();

    /**
     * Passed unchanged as the type argument of every searchRemoteFile call.
     */
    private int typeString = 0xff;
    /**
     * Start time of the previous follow-up request; an unchanged value means the device returned
     * the same batch again, which ends the search.
     */
    private SearchTime LastStartTime = new SearchTime();

    /**
     * Items received in the current batch; reset by SendSearchReq when a request is accepted and
     * compared with the count the device announces.
     */
    private int nRcvCount = 0;

    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOWMSG) {
                Toast.makeText(AcPlayBack.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else {
                // Every message except SHOWMSG first closes the search channel, including playback
                // messages such as PLAY_NEXT, so they also end a search still running.
                stop();
                switch (msg.what) {
                    case SEARCHNULL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        Toast.makeText(AcPlayBack.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
                        break;
                    case SEARCHFAIL:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        MyProgressDialog.dismiss();
                        // A failure after some batches were merged still reports how many files
                        // were found, but starts no playback.
                        if (recordVector.size() > 0) {
                            Toast.makeText(AcPlayBack.this, getString(R.string.searchss) + ":" + recordVector.size(), Toast.LENGTH_SHORT).show();
                            if (recordVector.size() > 0) {
                                for (int i = 0; i < recordVector.size(); i++)
                                    Log.i("recordVector", "[" + i + "]  file Name " + recordVector.get(i).fileName + " \n"
                                            + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                            }
                        } else {
                            Toast.makeText(AcPlayBack.this, getString(R.string.searchf), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SEARCHSUCC:
                        mHandle.removeMessages(SEARCHTIMEOUT);
                        Log.i(TAG, "SEARCHSUCC");
                        stop();
                        MyProgressDialog.dismiss();
                        Toast.makeText(AcPlayBack.this, getString(R.string.searchss) + ":" + recordVector.size(),
                                Toast.LENGTH_SHORT).show();
                        // mRecordFile becomes the same list as recordVector, so reversing it
                        // reverses recordVector too; the element played is the last one after
                        // reversal, which was first in sorted order.
                        if (recordVector.size() > 0) {
                            for (int i = 0; i < recordVector.size(); i++)
                                Log.i("recordVector", "[" + i + "]  file Name " + recordVector.get(i).fileName + " \n"
                                        + recordVector.get(i).startTime.getStrFormat() + "  to " + recordVector.get(i).endTime.getStrFormat());
                            mRecordFile = recordVector;
                            Collections.reverse(mRecordFile);
                            if (AcPlayBack.this != null) {
                                PlayRecord(mRecordFile.get(mRecordFile.size() - 1), null);
                            }
                        }
                        break;
                    // A timed-out search counts as success when any batch was merged, otherwise as
                    // failure.
                    case SEARCHTIMEOUT:
                        Log.i(TAG, "SEARCHTIMEOUT");
                        stop();
                        if (recordVector.size() <= 0) {
                            mHandle.sendEmptyMessage(SEARCHFAIL);
                        } else {
                            mHandle.sendEmptyMessage(SEARCHSUCC);
                        }
                        break;
                    case SHOWPROGRESSBAR:
                        MyProgressDialog.dismiss();
                        MyProgressDialog.initMyProgressDialog(AcPlayBack.this, getResources().getString(R.string.remote_video_searching),
                                getResources().getString(R.string.remote_video_searching), false, true, null, true);
                        MyProgressDialog.show();
                        break;
                    case PLAY_NEXT:
                        // Finds CurrentFile by case-insensitive name and plays the entry after it.
                        // For [A, B, C] with B playing, C is played; with C playing, the loop
                        // stops at the last entry and nothing is played.
                        int i = 0;
                        for (RecordFile m : mRecordFile) {
                            if (CurrentFile != null && (i + 1) != mRecordFile.size()) {
                                if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
                                    PlayRecord(mRecordFile.get(i + 1), null);
                                    break;
                                }
                                i++;
                            } else
                                break;
                        }
                        break;
                    case STOP_CURRENT_RECORD_REQ:
                        if (PlayBackView != null) {
                            PlayBackView.stopSource(false);
                        }
                        break;
                    case DONE:
                        MyProgressDialog.dismiss();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Search callbacks from the GlnkChannel. A failed connection, a failed authorization or a
     * disconnect report SEARCHFAIL; items and the announced count feed the batch logic below.
     */
    public class MyGlnkVodSearchDataSource extends DataSourceListener2 {
        /**
         * Item count announced for the current batch; it is 0 until onRemoteFileSearchResp
         * arrives, so item callbacks cannot finish a batch before that.
         */
        private int mCount = 0;

        @Override
        public void onConnected(int mode, String ip, int port) {
            if (mode < 0) {
                mHandle.sendEmptyMessage(SEARCHFAIL);
            }
        }

        public void onAuthorized(int result) {
            // Only result 1 proceeds. The mask has bit devChanNum set: channel index 2 gives 1 <<
            // 2 = 4, binary 100; an index of -1 gives count 0 and the all-bits mask -1.
            if (result == 1) {
                if ((devChanNum + 1) != 0) {
                    int count = devChanNum + 1;
                    channelMask = 1 << (count - 1);
                } else {
                    channelMask = -1;
                }
                System.out.println(channelMask);
                System.out.println(Long.toBinaryString(channelMask));
                int rs = SendSearchReq(channelMask);
                if (rs < 0)
                    mHandle.sendEmptyMessage(SEARCHFAIL);
            } else {
                mHandle.sendEmptyMessage(SEARCHFAIL);
            }
        }

        public void onDisconnected(int errcode) {
            mHandle.sendEmptyMessage(SEARCHFAIL);
        }

        /**
         * Converts one reported file into a RecordFile, storing the one-based months zero-based
         * and taking the channel from the current devChanNum, and appends it to recordTmp.
         */
        public void onRemoteFileSearchItem(String framename, int recordType, int startYear, int startMonth, int startDay,
                                           int startHour, int startMinute, int startSecond, int startMs, int endYear, int endMonth, int endDay,
                                           int endHour, int endMinute, int endSecond, int endMs) {

            String.format(
                    "onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
                    framename, recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond, startMs, endYear,
                    endMonth, endDay, endHour, endMinute, endSecond, endMs);

            RecordFile file = new RecordFile();

            file.fileName = framename;
            file.channel = (byte) devChanNum;
            file.startTime.m_year = startYear;
            file.startTime.m_month = startMonth - 1;
            file.startTime.m_day = startDay;
            file.startTime.m_hour = startHour;
            file.startTime.m_minute = startMinute;
            file.startTime.m_second = startSecond;
            file.startTime.m_microsecond = startMs;

            file.endTime.m_year = endYear;
            file.endTime.m_month = endMonth - 1;
            file.endTime.m_day = endDay;
            file.endTime.m_hour = endHour;
            file.endTime.m_minute = endMinute;
            file.endTime.m_second = endSecond;
            file.endTime.m_microsecond = endMs;

            recordTmp.add(file);
            ++nRcvCount;
            Log.i(TAG, "[" + nRcvCount + "/" + this.mCount + "] " + file.startTime.getStrFormat() + " -----"
                    + file.endTime.getStrFormat());

            // A complete batch of 64 or more means more files may follow: after 800 ms the batch
            // is merged and the next request starts from the last item's end time.
            if (mCount != 0) {
                if (nRcvCount == mCount && mCount >= 64) {

                    mHandle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            for (RecordFile m : recordTmp) {
                                recordVector.add(m);
                            }
                            recordTmp.clear();
                            Calendar c = Calendar.getInstance();
                            // file is the item that completed the count, so its end time becomes
                            // the next search start.
                            c.setTimeInMillis(file.endTime.getInMillis());
                            stStartTime.mYear = c.get(Calendar.YEAR);
                            stStartTime.mMonth = c.get(Calendar.MONTH);
                            stStartTime.mDay = c.get(Calendar.DAY_OF_MONTH);

                            stStartTime.mHour = c.get(Calendar.HOUR_OF_DAY);
                            stStartTime.mMin = c.get(Calendar.MINUTE);
                            stStartTime.mSec = c.get(Calendar.SECOND);
                            stStartTime.mMs = c.get(Calendar.MILLISECOND);

                            // 用来判断最后一次时间和前一次时间有没有改变，否则会重复请求
                            if (LastStartTime == null) {
                                LastStartTime = stStartTime;
                            } else {
                                // compare2Date ignores milliseconds; if the new start equals the
                                // previous one, another request would return the same batch, so
                                // the search ends as a success.
                                boolean unchanged = compare2Date(LastStartTime, stStartTime);
                                if (unchanged) {
                                    Log.i(TAG, "Search end++++++++++++++++++++++++++++++++++++++++++++");
                                    for (RecordFile m : recordTmp) {
                                        recordVector.add(m);
                                    }
                                    sortList(); // 排序
                                    mHandle.sendEmptyMessage(SEARCHSUCC);
                                    return;
                                } else {
                                    // Copied field by field so LastStartTime stays a separate
                                    // object from stStartTime.
                                    LastStartTime.mYear = stStartTime.mYear;
                                    LastStartTime.mMonth = stStartTime.mMonth;
                                    LastStartTime.mDay = stStartTime.mDay;
                                    LastStartTime.mHour = stStartTime.mHour;
                                    LastStartTime.mMin = stStartTime.mMin;
                                    LastStartTime.mSec = stStartTime.mSec;
                                    // 发送心跳去接口
                                    sendHeartBeat();
                                    // The next batch's count is unknown until its response.
                                    mCount = 0;
                                    // 再发一次搜索请求
                                    SendSearchReq(channelMask);
                                }

                            }
                        }

                    }, 800);

                }
                // A batch smaller than 64 is the last one: merge, sort and report success.
                if (nRcvCount == mCount && mCount < 64) {
                    for (RecordFile m : recordTmp) {
                        recordVector.add(m);
                    }
                    sortList(); // 排序
                    mHandle.sendEmptyMessage(SEARCHSUCC);
                    return;
                }

            }

        }

        /**
         * Equal when every field down to the second matches; mMs is not compared.
         */
        public boolean compare2Date(SearchTime s, SearchTime e) {
            return (s.mYear == e.mYear && s.mMonth == e.mMonth && s.mDay == e.mDay && s.mHour == e.mHour && s.mMin == e.mMin && s.mSec == e.mSec);
        }

        /**
         * count is the number of items the device will send for this request. Items can arrive
         * before this response. If all of them are already counted, the batch is merged here, or,
         * for a full batch of 64 or more, its last item is fed again so the next search starts,
         * because onRemoteFileSearchItem only checks once mCount is known.
         */
        public void onRemoteFileSearchResp(int result, int count) {
            Log.i(TAG, "onRemoteFileSearchResp: " + result + ", count: " + count);
            this.mCount = count;
            // A count of 0 or less ends the search: sort what earlier batches merged and report
            // success, or SEARCHNULL when nothing was found.
            if (count <= 0) {
                sortList(); // 排序
                if (recordVector.size() > 0) {
                    mHandle.sendEmptyMessage(SEARCHSUCC);
                } else {
                    mHandle.sendEmptyMessage(SEARCHNULL);
                }
            } else {
                if (nRcvCount == count) {
                    if (count >= 64) {
                        // The last item is taken back out and nRcvCount decremented, so feeding it
                        // again brings nRcvCount back to count; months get +1 because
                        // onRemoteFileSearchItem subtracts 1 again.
                        RecordFile last = recordTmp.remove(recordTmp.size() - 1);
                        --nRcvCount;
                        onRemoteFileSearchItem(last.fileName, 0, (int) last.startTime.m_year, (int) last.startTime.m_month + 1,
                                (int) last.startTime.m_day, (int) last.startTime.m_hour, (int) last.startTime.m_minute,
                                (int) last.startTime.m_second, (int) last.startTime.m_microsecond, (int) last.endTime.m_year,
                                (int) last.endTime.m_month + 1, (int) last.endTime.m_day, (int) last.endTime.m_hour,
                                (int) last.endTime.m_minute, (int) last.endTime.m_second, (int) last.endTime.m_microsecond);
                        return;
                    }
                    // A short batch that arrived entirely before this response is merged here.
                    for (RecordFile m : recordTmp) {
                        recordVector.add(m);
                    }
                    sortList(); // 排序
                    mHandle.sendEmptyMessage(SEARCHSUCC);
                    return;
                }
            }
        }

        @Override
        public void onPermision(int adpter_count) {

        }

    }

    /**
     * Sorts recordVector in place with the comparator from AcPlayBack2.
     */
    private void sortList() {
        AcPlayBack2.list_SortComparator sortComparator = new AcPlayBack2.list_SortComparator();
        Collections.sort(recordVector, sortComparator);
    }

    /**
     * Search bound with a zero-based month, as in Calendar.
     */
    public class SearchTime {
        public int mYear;
        public int mMonth;
        public int mDay;
        public int mHour;
        public int mMin;
        public int mSec;
        public int mMs;

        /**
         * Prints the month one-based, so mMonth 2 shows as 3.
         */
        public String getStrFormat() {
            return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth + 1, mDay, mHour, mMin, mSec, mMs);
        }

        /**
         * Starts from the current time and never sets milliseconds, so the result keeps the
         * milliseconds of the call rather than mMs.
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

    /**
     * Each search gets a new listener and channel, so the listener's mCount starts at 0 for every
     * search.
     */
    private void connectTo(String gid, String user, String passwd, int channelNO) {
        vodSource = new MyGlnkVodSearchDataSource();
        vodChannel = new GlnkChannel(vodSource);
        Log.i(TAG, "connectTo ==> channelNO = " + channelNO);
        vodChannel.setMetaData(gid, user, passwd, channelNO, 2, 0);
        vodChannel.start();
    }

    /**
     * Stops and releases the channel and clears the field, after which SendSearchReq returns -1
     * and sendHeartBeat does nothing.
     */
    private void stop() {
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
            vodChannel = null;
        }

    }

    /**
     * Asks for files from stStartTime up to 23:59:59 of the same day, passing months one-based. An
     * accepted request (ret >= 0) clears recordTmp and nRcvCount so counting restarts for the new
     * batch; -1 is returned when no channel is open.
     */
    private int SendSearchReq(long channelMask) {
        int ret;
        SearchTime t = stStartTime;
        if (vodChannel != null) {
            Log.i(TAG, " SendSearchReq Start " + t.mYear + " " + (t.mMonth + 1) + " " + t.mDay + " " + t.mHour + " " + t.mMin);
            ret = vodChannel.searchRemoteFile(channelMask, typeString, t.mYear, t.mMonth + 1, t.mDay, t.mHour, t.mMin, t.mSec, t.mYear,
                    t.mMonth + 1, t.mDay, 23, 59, 59);
            Log.i(TAG, " SendSearchReq End " + t.mYear + " " + (t.mMonth + 1) + " " + t.mDay + " " + 23 + " " + 0 + " channelMask = " + channelMask);
            if (ret >= 0) {
                recordTmp.clear();
                nRcvCount = 0;
            }

        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Sends a keep-alive on the open search channel; used before each follow-up batch request.
     */
    private void sendHeartBeat() {
        if (vodChannel != null) {
            vodChannel.keepliveReq();
        }
    }

    @Override
    public void getRgbBuffer(ByteBuffer mRGBBuffer) {

    }

}
