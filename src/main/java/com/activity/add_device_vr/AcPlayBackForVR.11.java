package com.activity.add_device_vr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.AcPlayBack2;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.velraria.SourceIdent;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.file.FileValues;
import com.gooclinet.adapter.RecordFile;
import com.ui.CustomDatePicker;
import com.ui.MyDialog2;
import com.ui.ScalePanelVr;
import com.util.MyProgressDialog;
import com.video.EyeVideoViewDevVideoSet;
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

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData, View.OnTouchListener, GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener,
        EyeVideoCallBack, ScalePanelVr.OnValueChangeListener {

    /**
     * Only used as the log tag here.
     */
    private static String TAG = "AcPlayBackVr2";
    public static GL2JNIViewPlayBack gl2jniView = null;
    private EyeVideoViewDevVideoSet PlayBackView;
    private LinearLayout pano_six, pano_six_except;
    private ImageView iv_pano_six_round, iv_pano_six_cylinder, iv_pano_six_two, iv_pano_six_four, iv_pano_six_six, iv_wa_square, iv_wa_fanzhuan, iv_wa_original;
    private boolean isRound = true, isSquare, isFanzhuan, isOriginal, isTwo, isCylinder, isFour, isSix;
    private CustomDatePicker customDatePicker1;

    private Calendar mcal ;
    private boolean isChangeDate;
    public boolean isAudio;
    private ScalePanelVr mScalePanel;
    private SearchTime stStartTime;
    private TextView txt_date;
    /**
     * Static, so the list outlives this activity and is shared by every instance. The synchronized
     * wrapper guards single calls; iterating it still needs a lock on the list.
     */
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());
    public List<RecordFile> recordTmp;
    private String dateOld, recordName;
    private GlnkChannel vodChannel;
    private int nRcvCount, mYear, mMonth, mDay, mHour, mMin, typeString;
    private RecordFile CurrentFile;
    public boolean isRequestFile;
    private Timer mTimerWatcher;
    private TimerTask taskTimerWatcher;
    public Handler mHandle;
    Handler mHandler;

    public class SearchTime {
        public int mMs;
        public int mYear;
        public int mMonth;
        public int mDay;
        public int mHour;
        public int mMin;
        public int mSec;

        public String getStrFormat() {
            // mMonth is zero-based like Calendar.MONTH, so it is printed plus one: mMonth 0 prints
            // as 1. Fields are not zero-padded.
            return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth + 1, mDay, mHour, mMin, mSec, mMs);
        }

        /**
         * MILLISECOND is never set, so the result keeps the millisecond value of the moment
         * getInstance() was called, not mMs.
         */
        public Calendar getCalendar() {
            Calendar tmpTime = Calendar.getInstance();
            tmpTime.set(Calendar.YEAR, mYear);
            tmpTime.set(Calendar.MONTH, mMonth);
            tmpTime.set(Calendar.DATE, mDay);
            tmpTime.set(Calendar.HOUR_OF_DAY, mHour);
            tmpTime.set(Calendar.MINUTE, mMin);
            tmpTime.set(Calendar.SECOND, mSec);
            return tmpTime;
        }
    }

    // 控制屏幕切换
    private void controlStateChange(int panotype) {
        LogUtil.d(TAG, "controlStateChange_panotype==" + panotype);
        // Cases 1 and 5 do the same thing. Cases 7 and 8 change only the wide-angle flags and
        // icons and leave the panorama flags as they were. Case 6 shows the six-view panel and
        // calls no show method.
        switch (panotype) {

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
                iv_wa_original.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_square.setSelected(false);
                showOne();
                break;
            case 2:
                Log.i(TAG, "controlStateChange ==> TWOFRAME");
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
                isSquare=true;
                isFanzhuan=false;
                isOriginal=false;
                iv_wa_square.setSelected(true);
                iv_wa_fanzhuan.setSelected(false);
                iv_wa_original.setSelected(false);
                break;
            case 8:
                LogUtil.d(TAG, "OVERTURN");
                pano_six.setVisibility(View.GONE);
                pano_six_except.setVisibility(View.VISIBLE);
                isSquare=false;
                isFanzhuan=true;
                isOriginal=false;
                iv_wa_square.setSelected(false);
                iv_wa_fanzhuan.setSelected(true);
                iv_wa_original.setSelected(false);
                break;


            default:
                break;
        }
        // Posted for every panotype, including unknown ones. mHandler must be set before this
        // runs.
        mHandler.sendEmptyMessageDelayed(22, 2000);

    }



    @Override
    public void reAllPlay() {
    }

    @Override
    public void onStopSource(SourceIdent ident_) {

    }



    @Override
    public void onReConnect(SourceIdent ident_) {

    }

    @Override
    public void notifyUpChannelNum(SourceIdent ident_) {

    }

    @Override
    public void onTalkRespone(SourceIdent ident_, boolean result_) {

    }



    @Override
    public void onRecordResponse(SourceIdent ident_, final int result_) {
        // The callback may arrive off the UI thread, so all dialog and view work is posted to
        // mHandle.
        mHandle.post(new Runnable() {
            public void run() {
                // The source is stopped as soon as the dialog opens. The button stops it again,
                // which must be harmless, and then closes the activity.
                if (result_ == 5) {
                    new AlertDialog.Builder(AcPlayBackForVR.this)
                            .setTitle(cn.rentara.common.R.string.file_open_failed)
                            .setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PlayBackView.stopSource(false);
                                    finish();
                                }

                            }).show();
                    PlayBackView.stopSource(false);

                } else if (result_ == R.string.record_play_end) {
                    mHandle.sendEmptyMessage(102);

                    mHandle.sendEmptyMessage(103);

                }

            }
        });

    }

    @Override
    public void onVideoStreamOut() {
        Log.i(TAG, " onVideoStreamOut ");

        mHandler.sendEmptyMessage(109);
        // Cleared before the watcher is cancelled, so a watcher task already firing sees false and
        // shows no retry dialog.
        isRequestFile = false;
        stopWather();
        mHandle.post(new Runnable() {
            public void run() {
                mScalePanel.setEnabled(true);
                if (isAudio) {
                    if (PlayBackView != null) {
                        // Audio is switched on only when it was requested and is not already on.
                        if (!PlayBackView.getAudio()) {
                            PlayBackView.setAudio(isAudio);
                        }
                    }
                }

                MyProgressDialog.dismiss();
                // mcal is set only when playback was started for a specific time. In that case the
                // panel jumps there once the stream starts.
                if (mcal != null) {
                    DragToThisPostion(mcal);
                }
                if (mScalePanel  != null) {
                    mScalePanel .setStart();

                }
            }
        });


    }


    @Override
    public void onIsNewSDK() {

    }

    @Override
    public void getRgbBuffer(ByteBuffer mRGBBuffer) {
        // ReDraw reads from the current position, so a buffer that has already been read is
        // rewound to zero first.
        if (mRGBBuffer.position() != 0) {
            mRGBBuffer.rewind();
        }
        // gl2jniView is static and must be assigned before the first frame arrives.
        gl2jniView.ReDraw(1, 1, mRGBBuffer);
    }

    private void setDateTime() {
        if (isChangeDate) {
            // txt_date must hold "yyyy-MM-dd" as written by initDatePicker. Any other text throws
            // while parsing. The month becomes zero-based, so "03" is stored as 2.
            mYear = Integer.parseInt(txt_date.getText().toString().split("-")[0]);
            mMonth = Integer.parseInt(txt_date.getText().toString().split("-")[1]) - 1;
            mDay = Integer.parseInt(txt_date.getText().toString().split("-")[2]);
            // Both branches start at midnight, so a search covers the whole chosen day.
            mHour = 0;
            mMin = 0;
            Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);
        } else {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mHour = 0;
            mMin = 0;
        }
    }

    private void sendHeartBeat() {
        // Does nothing until a VOD channel exists.
        if (vodChannel != null) {
            vodChannel.keepliveReq();
        }
    }

    private void sortList() {
        AcPlayBack2.list_SortComparator sortComparator = new AcPlayBack2.list_SortComparator();
        Collections.sort(recordVector, sortComparator);
    }

    private int SendSearchReq(long channelMask_) {
        SearchTime startTime = stStartTime;
        int ret = -1;
        if (null != vodChannel) {
            Log.i(TAG, " SendSearchReq Start " + startTime.mYear + " " + (startTime.mMonth + 1) + " " + startTime.mDay + " " + startTime.mHour + " " + startTime.mMin
                    );
            // The month is sent one-based. The window runs from the start time to 23:59:59 of the
            // same day and never crosses midnight.
            ret = vodChannel.searchRemoteFile(channelMask_, typeString,
                    startTime.mYear, startTime.mMonth + 1, startTime.mDay, startTime.mHour, startTime.mMin, startTime.mMs, startTime.mYear, startTime.mMonth + 1, startTime.mDay, 23, 59, 59
            );

            Log.i(TAG, " SendSearchReq End " + startTime.mYear + " " + (startTime.mMonth + 1) + " " + startTime.mDay + " 23 0 channelMask = " + channelMask_);
            // Earlier results are dropped only when the request was accepted, so a failed search
            // keeps the previous list. -1 is returned when there is no channel.
            if (ret >= 0) {
                recordTmp.clear();
                nRcvCount = 0;
            }
        }
        return ret;
    }

    private void PlayRecord(RecordFile Currentfile, Calendar cal) {
        // Dismissed first, so a retry never leaves two progress dialogs on screen.
        MyProgressDialog.dismiss();
        MyProgressDialog.initMyProgressDialog(this,
                getResources().getString(R.string.remote_video_initUI),
                getResources().getString(R.string.remote_video_initUI), false, true,
                null,
                true);
        MyProgressDialog.show();
        Log.i(TAG, "PlayRecord ==> Currentfile = " + Currentfile.fileName);
        if (cal != null) {
            Log.i(TAG, "recordName " + recordName + " Currentfile " + Currentfile.fileName + " s " + date2String(cal.getTime()));
        }

        SourceIdent ident = getSettingIdent(Currentfile.channel);
        if (ident != null) {
            ident.setPlayRecord(true);
            FileValues.recorFile = Currentfile;
            PlayBackView.setMaxConnectNum(2);
            PlayBackView.requestSource(ident, 2, 2, true, null, 2, true, this);

            PlayBackView.setVideoStyle(false);
            // Set before startWatcher, so a stream that has not started within 15 s triggers the
            // retry dialog.
            isRequestFile = true;
            CurrentFile = Currentfile;
            mcal = cal;
            // Without a target time the scale panel is set from the file itself. With a time,
            // onVideoStreamOut moves the panel later.
            if (cal == null) {
                setScalePanelProgress(CurrentFile);
            }
            // Cancelling first keeps at most one watcher per request.
            stopWather();
            startWatcher();
        }

    }

    private void stopWather() {
        if (mTimerWatcher != null) {
            mTimerWatcher.cancel();
            // Nulled so repeat calls and the later null checks work.
            mTimerWatcher = null;
        }
        if (taskTimerWatcher != null) {
            taskTimerWatcher.cancel();
            taskTimerWatcher = null;
        }
    }

    // Shows a retry dialog if the requested record has not started streaming after 15 seconds.
    private void startWatcher() {
        mTimerWatcher = new Timer();
        taskTimerWatcher = new TimerTask() {
            @Override
            public void run() {
                // Read when the timer fires, not when it was scheduled. The timer runs on its own
                // thread, so UI work is posted to mHandle.
                if (isRequestFile) {
                    mHandle.post(new Runnable() {
                        public void run() {
                            MyProgressDialog.dismiss();
                            PlayBackView.stopSource(false);
                            mScalePanel.setEnabled(true);
                            MyDialog2.OnMyDialogCallBack dialogCallBack = new MyDialog2.OnMyDialogCallBack() {
                                public void OnButtonClick(int id) {
                                    // 256 and 102 are queued before the replay runnable. The
                                    // replay uses the same file and time as the request that timed
                                    // out.
                                    mHandle.sendEmptyMessage(256);
                                    mHandle.sendEmptyMessage(102);
                                    mHandle.post(new Runnable() {
                                        public void run() {
                                            PlayRecord(CurrentFile, mcal);
                                        }
                                    });
                                }
                            };
                            MyDialog2.initMyDialogBy1Buttoon(AcPlayBackForVR.this, getString(R.string.txtSystemTips),
                                    getText(R.string.IDS_network_no_response).toString(), true,
                                    getResources().getString(R.string.sure), dialogCallBack);
                        }
                    });
                }
            }
        };
        mTimerWatcher.schedule(taskTimerWatcher, 15000);
    }

    public SourceIdent getSettingIdent(byte chanIndex){
        SourceIdent ident = getSettingIdentImpl(chanIndex, false);
        return ident;
    }

    /**
     * useDefault forces channel 0. getSettingIdent always passes false, so the file's own channel
     * is used. The ident is tied to recordName, not to the file.
     */
    private SourceIdent getSettingIdentImpl(byte chanIndex, boolean useDefault) {
        SourceIdent ident = null;

        {
            String record = recordName;
            byte channel = chanIndex;
            if (useDefault) {
                channel = 0;
            }
            Log.i(TAG, "getSettingIdentImpl ==> channel = " + channel);
            ident = SourceIdent.createSourceIdent(record, channel);
            if (ident != null) {
                ident.setRecordName(record);
            }
        }
        return ident;
    }

    public String date2String(Date date) {
        // Gives "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
        return date2DateStr(date) + " " + date2timeStr(date);
    }

    /**
     * 把日期转为字符串
     */
    public String date2DateStr(Date date) {
        // A new formatter on each call, because SimpleDateFormat holds mutable state and must not
        // be shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * 把日期转为字符串
     */
    public String date2timeStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    private void initDatePicker() {
        // Locale.CHINA keeps the digits and separators fixed, which the split(" ") and setDateTime
        // parsing rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        txt_date.setText(now.split(" ")[0]);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                dateOld = txt_date.getText().toString();
                txt_date.setText(time.split(" ")[0]);
                Log.i(TAG, "initDatePicker() ==> dateOld = " + dateOld);
                // Search again only when another day was picked
                if (!dateOld.equals(time.split(" ")[0])) {
                    isChangeDate = true;
                    initSearch();
                }
            }
        }, "2010-01-01 00:00", now);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    @Override
    public void onValueChange(float percent) {
    }

}
