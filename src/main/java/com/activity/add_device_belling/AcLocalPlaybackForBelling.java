/*
 * Plays one event video from a URL passed in the intent extras and lets the user share it. The
 * activity wires the play, pause, seek and fullscreen controls and shows the title and bottom bars
 * on alternate touches. It also reports the event to the server as viewed. One Handler carries two
 * kinds of work. It runs the seek bar refresh runnable r, and it receives the download results
 * that OTADownloadThread sends from its worker thread. Sharing a non-zero event downloads the
 * video into the Download folder first, unless a file with the same name is already there, and
 * then opens the system chooser on it.
 */
package com.activity.add_device_belling;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.server.event.EventObj;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.HttpUtils;
import com.util.SharedUtils;
import com.tool.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Playback activity that also handles its own button clicks; onClick dispatches on view id for the
 * center, play/pause and fullscreen buttons.
 */
public class AcLocalPlaybackForBelling extends Activity implements
        View.OnClickListener {
    private RelativeLayout layoutLocalPlayBack;
    /** Video View **/
    private VideoView mVideoView;
    /** Seek bar for video **/
    private SeekBar mSeekBar;
    /** Play or pause button **/
    private ImageButton btnPlayPause;
    /** Current time and total time **/
    private TextView tvCurrentTime, tvTotalTime;
    /** Big play or pause button **/
    private ImageButton btnCenter;
    /** Title bar layout **/
    private LinearLayout layoutTitleBar;
    /** Progress bar **/
    private RelativeLayout layoutProgress;
    /** Bottom bar layout **/
    private LinearLayout layoutBottomBar;
    /** Icon for screen full **/
    private ImageView imgFull;
    /** Check whether current video is playing. **/
    private boolean mIsPlaying = false;
    /** Check whether current the screen is on fling. **/
    private boolean mIsFling = false;
    /** Check whether current the control bars(Action bar/bottom bar) is shown. **/
    private boolean mIsBarShowing = true;
    /** Check whether current screen is in landscape or portrait. **/
    private boolean mIsLand = false;
    /** Check whether video is loading. **/
    private boolean mIsLoading = false;
    private static final int FLING_MIN_VELOCITY = 0;
    private static final int DEFAULT_LIST_SIZE = 1;
    private static final int FLING_MIN_DISTANCE = 20;
    /** Whether the title bar and bottom bar are shown; toggled on touch. **/
    private boolean mIsBottomPop = true;
    /** Current play time **/
    private int mCurrentPosition;
    private Context mContext;
    private SharedUtils sharedUtils;
    /**
     * Base name of the local copy, with colons already replaced by dashes. The share click, the
     * download thread and the download-end handler all build the same Download/<filename>.mp4 path
     * from it.
     */
    private String filename = null;
    /**
     * Video URL used both as the VideoView source and as the download source; it must parse as a
     * Uri, and it must be an http(s) URL for the download thread to do anything.
     */
    private String urlstr = null;
    private ActionBar actionBar;
    /**
     * An event id of "0" means the URL itself is shared and no status update is sent. Any other
     * non-null id triggers the download path and ChangeStatue.
     */
    private String eventID = null;
    private String devid = null;
    private String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature is requested before setContentView because Android rejects
        // requestFeature once content has been added.
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_local_playback_belling);

        // initViews must run first: it fills urlstr, eventID, devid and filename and finds the
        // header views that initData then wires up.
        initViews();
        initData();
    }


    @SuppressLint("NewApi")
    private void initViews() {
        // Reads the four intent extras and sets the header icons. The intent must carry extras and
        // a non-null "filename", or the replaceAll below throws.
        System.gc();
        mContext = this;
        imgFull = (ImageView) findViewById(R.id.imgFull);
        imgFull.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        urlstr = extras.getString("videoUrl");
        eventID = extras.getString("eventID");
        devid = extras.getString("devid");
        filename = extras.getString("filename");

        // Colons are swapped for dashes so the name is usable as a file name on shared storage,
        // for example "12:30:05" becomes "12-30-05".
        filename = filename.replaceAll(":", "-");
        head_left = (ImageView) findViewById(R.id.head_left);
        head_right = (ImageView) findViewById(R.id.head_right);
        head_right.setVisibility(View.VISIBLE);
        head_right.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_menu_share));
        head_left.setImageDrawable(getResources().getDrawable(
                R.drawable.bg_back_selector));
    }

    ImageView head_left, head_right;

    @SuppressLint({"NewApi"})
    private void initData() {
        // Back arrow just closes the activity; nothing else holds state that needs saving.
        head_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_text = (TextView) findViewById(R.id.head_text);
        head_text.setText("");
        head_right.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // With no network, a one-button dialog is shown and nothing is shared or
                // downloaded.
                if (!Utils.isNetAvailable(AcLocalPlaybackForBelling.this)) {
                    MyDialog2.initMyDialogBy1Buttoon(
                            AcLocalPlaybackForBelling.this,
                            "",
                            getText(R.string.IDS_InternetOff).toString(),
                            false,
                            getResources().getString(R.string.sure));
                } else {
                    // Playback is paused and the refresh loop is stopped before sharing, so the
                    // video does not keep running behind the chooser or the wait dialog.
                    if (mIsPlaying) {
                        mVideoView.pause();
                        btnPlayPause
                                .setBackgroundResource(R.drawable.btn_play);
                        if (mIsLand) {
                            btnCenter.setVisibility(View.VISIBLE);
                        }
                        mIsPlaying = false;
                        handler.removeCallbacks(r);

                    }
                    if (eventID != null && eventID.equals("0")) {
                        shareMsg(urlstr);
                    } else {
                        // Same path that OTADownloadThread writes to, so a video downloaded once
                        // is shared straight from disk on later taps.
                        String path = Environment.getExternalStorageDirectory().toString()
                                + "/Download/" + filename + ".mp4";
                        File OTAFile = new File(path);
                        // Share the already downloaded video, otherwise download it first
                        if (OTAFile.exists()) {
                            shareMsg(path);
                        } else {
                            // The download runs off the main thread. It reports back through
                            // handler with STS_DOWNLoad_END or STS_DOWNLoad_FAILED, and either
                            // message dismisses the wait dialog.
                            OTADownloadThread mOTADownloadThread = new OTADownloadThread(urlstr, Environment.getExternalStorageDirectory().toString()
                                    + "/Download");
                            mOTADownloadThread.start();
                            ShapeLoadingDialog.initMyProcessDialog(AcLocalPlaybackForBelling.this, getText(R.string.wait).toString(), true);
                            // The share button stays disabled until handler gets a download
                            // result, which prevents a second download of the same file from
                            // starting.
                            head_right.setEnabled(false);
                        }
                    }
                }
            }
        });
        Log.i("QQQ", "name=" + urlstr);
        sharedUtils = SharedUtils.getInstance(AcLocalPlaybackForBelling.this);
        initialWidgets();
        // Only real events (id not "0") are reported as viewed; initialWidgets has already started
        // loading the video by then.
        if (eventID != null && !eventID.equals("0")) {
            ChangeStatue();
        }
    }

    /**
     * Builds an ACTION_SEND intent. A null or empty path sends plain text only. On API 24 and up
     * the file is exposed through a FileProvider content Uri. Older releases attach a file Uri
     * only when the path names an existing regular file, and send text only otherwise.
     */
    public void shareMsg(String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain");
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                String filePath = imgPath;
                GLog.I(TAG,"shareMsg(String imgPath) ---> filePath:路径filePath=" + filePath);
                File outputFile = new File(filePath);
                // Creates the parent folder if it is missing, so that the FileProvider Uri can be
                // built for the path.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdir();
                }
                Uri uri = FileProvider.getUriForFile(mContext.getApplicationContext(), "com.daldazo.smartcloudlock.fileprovider", outputFile);
                GLog.I(TAG, "shareMsg(String imgPath) ---> uri:路径打印\n uri=" + uri + "\n uri.getPath()=" + uri.getPath());
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                File file = new File(imgPath);
                if (file == null || !file.exists() || !file.isFile()) {
                } else {
                    Uri uri = Uri.fromFile(file);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
        }
        String str = getText(R.string.Video_share).toString();
        intent.putExtra(Intent.EXTRA_SUBJECT, str);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        // NEW_TASK plus the read and write grant flags let the chosen app open the content Uri
        // without needing storage permission of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the receiving app access the shared uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(intent,
                getText(R.string.Video_share).toString()));
    }

    /**
     * Marks the event as viewed on the server through the "modify_device_event" request, sending
     * devid, session id, user id and the event id with fixed status values. Nothing is sent when
     * urlstr is null, and the reply is only logged, so a failure does not change the screen.
     */
    private void ChangeStatue() {
        if (urlstr != null) {
            String sid = sharedUtils.getString(SharedUtils.SID, "");
            String userid = sharedUtils.getString(SharedUtils.USERID, "");
            Map<String, String> info = new HashMap<String, String>();
            info.put("devid", devid);
            info.put("sid", sid);
            info.put("userid", userid);
            info.put("event_id", eventID + "");
            info.put("event_status", "1");
            info.put("view_already", "2");
            HttpUtils utils;
            // EventObj.MMLeakTest decides between a fresh HttpUtils per call and the shared
            // instance; the request is the same either way.
            if (!(EventObj.MMLeakTest)) {
                utils = new HttpUtils(AcLocalPlaybackForBelling.this);
            } else {
                utils = HttpUtils.getInstance(AcLocalPlaybackForBelling.this);
            }
            utils.doInit(info, AcLocalPlaybackForBelling.this,
                    "modify_device_event");
            utils.setResposeListener(new HttpUtils.ResposeListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String jsonStr = jsonObject.toString();
                    Log.i("LocalPlaybackActivity", jsonStr);
                }

                @Override
                public void onFailure(VolleyError volleyError,
                                      String errStr) {
                    Log.i("LocalPlaybackActivity", errStr);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Stops the 100 ms seek bar loop while the activity is not in front; it restarts only
        // through updateSeekBar.
        handler.removeCallbacks(r);
        super.onPause();
    }

    /**
     * Finds the player widgets, sets the touch, seek and prepared listeners, then starts loading
     * urlstr and shows the loading overlay until playback advances.
     */
    private void initialWidgets() {
        Configuration cfg = this.getResources().getConfiguration();
        // Both branches set mIsLand to true, so at startup the btnCenter block below runs and
        // btnCenter is found and given a listener.
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
            mIsLand = true;
        else
            mIsLand = true;
        layoutLocalPlayBack = (RelativeLayout) findViewById(R.id.local_playback_layout);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mSeekBar = (SeekBar) findViewById(R.id.sbVideo);
        btnPlayPause = (ImageButton) findViewById(R.id.btn_playpause);
        tvCurrentTime = (TextView) findViewById(R.id.txt_current);
        tvTotalTime = (TextView) findViewById(R.id.txt_total);
        layoutTitleBar = (LinearLayout) findViewById(R.id.title_bar);
        layoutProgress = (RelativeLayout) findViewById(R.id.layoutProgress);
        layoutBottomBar = (LinearLayout) findViewById(R.id.bottom_seeking_bar);

        // Each touch flips mIsBottomPop and shows or hides the title and bottom bars. Returning
        // false leaves the event to other handlers.
        layoutLocalPlayBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsBottomPop == false) {
                    layoutLocalPlayBack
                            .setBackgroundResource(R.color.white);
                    layoutTitleBar.setVisibility(View.VISIBLE);
                    layoutBottomBar.setVisibility(View.VISIBLE);
                    mIsBottomPop = true;
                } else {
                    layoutLocalPlayBack
                            .setBackgroundResource(R.color.white);
                    layoutTitleBar.setVisibility(View.INVISIBLE);
                    layoutBottomBar.setVisibility(View.INVISIBLE);
                    mIsBottomPop = false;
                }
                return false;
            }
        });
        mVideoView.setLongClickable(true);
        btnPlayPause.setOnClickListener(this);
        if (mIsLand) {
            btnCenter = (ImageButton) findViewById(R.id.btnCenter);
            btnCenter.setOnClickListener(this);
            if (mIsBarShowing) {
                layoutBottomBar.setVisibility(View.VISIBLE);
                layoutTitleBar.setVisibility(View.VISIBLE);
            } else {
                layoutBottomBar.setVisibility(View.INVISIBLE);
                layoutTitleBar.setVisibility(View.INVISIBLE);
            }
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek the video; the progress set by runnable r also calls this
                // listener, and seeking on it would fight playback.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The loading overlay stays until runnable r first sees a non-zero position.
        layoutProgress.setVisibility(View.VISIBLE);
        mIsLoading = true;


        Uri mUri = Uri.parse(urlstr);

        mVideoView.setVideoURI(mUri);
        mVideoView.requestFocus();
        // Returning true marks the error as handled, so VideoView shows no error dialog; the
        // loading overlay stays visible.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

        // mIsPlaying is still false on a fresh start, so this seek to the saved position runs only
        // when the method is called while playback is on.
        if (mIsPlaying) {
            mVideoView.seekTo(mCurrentPosition);
        }
        // Once the stream is ready, the total time is shown, playback starts, and the seek bar
        // range is set to the duration in milliseconds. The refresh loop then starts.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                tvTotalTime.setText(FormatTime(mVideoView.getDuration()));
                mVideoView.start();
                mIsPlaying = true;
                btnPlayPause
                        .setBackgroundResource(R.drawable.btn_pause);
                mSeekBar.setMax(mVideoView.getDuration());
                updateSeekBar();
            }
        });
    }

    private void updateSeekBar() {

        // Posts r right away on the main-thread handler; r then reschedules itself while the video
        // plays.
        handler.post(r);
    }

    /**
     * Polls the player position into the seek bar and time label. It reposts itself every 100 ms
     * while playing and stops rescheduling once playback has stopped.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            mCurrentPosition = mVideoView.getCurrentPosition();
            mSeekBar.setProgress(mCurrentPosition);
            tvCurrentTime.setText(FormatTime(mCurrentPosition));
            // A non-zero position is taken as proof that frames are arriving, so the loading
            // overlay is hidden once.
            if (mCurrentPosition != 0) {
                if (mIsLoading) {
                    layoutProgress.setVisibility(View.GONE);
                    mIsLoading = false;
                }
            }
            // If the player has stopped at a non-zero position, for example at the end or after a
            // pause elsewhere, the play icon is shown and the loop ends. At position 0 and not
            // playing, the loop also ends without changing the buttons.
            if (mVideoView.isPlaying()
                    || mCurrentPosition != 0) {
                if (!mVideoView.isPlaying()) {
                    btnPlayPause
                            .setBackgroundResource(R.drawable.btn_play);
                    if (mIsLand)
                        btnCenter.setVisibility(View.VISIBLE);
                    mIsPlaying = false;
                } else {
                    handler.postDelayed(r, 100);
                }
            }

        }
    };

    /**
     * Format a time in milliseconds as mm:ss
     */
    private String FormatTime(int time) {
        // Minutes wrap at 60, so hours are dropped: 3,725,000 ms gives i = 3725, minute = 62 then
        // 2, second = 5, shown as "02:05".
        int i = time / 1000;
        int minute = i / 60;
        int second = i % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The center button only starts playback; it hides itself and restarts the refresh
            // loop.
            case R.id.btnCenter:
                if (!mIsPlaying) {
                    if (mIsLand)
                        btnCenter.setVisibility(View.GONE);
                    mVideoView.start();
                    btnPlayPause
                            .setBackgroundResource(R.drawable.btn_pause);
                    mIsPlaying = true;
                    updateSeekBar();
                }
                break;
            case R.id.btn_playpause:
                // Toggle: pausing also stops the refresh loop, and resuming restarts it through
                // updateSeekBar. btnCenter visibility follows only in landscape mode.
                if (mIsPlaying) {
                    mVideoView.pause();
                    btnPlayPause
                            .setBackgroundResource(R.drawable.btn_play);
                    if (mIsLand)
                        btnCenter.setVisibility(View.VISIBLE);
                    mIsPlaying = false;
                    handler.removeCallbacks(r);
                } else {
                    mVideoView.start();
                    btnPlayPause
                            .setBackgroundResource(R.drawable.btn_pause);
                    if (mIsLand)
                        btnCenter.setVisibility(View.GONE);
                    mIsPlaying = true;
                    updateSeekBar();
                }
                break;
            case R.id.imgFull:
                // Any requested orientation other than portrait, including unspecified, switches
                // to portrait. So the first tap can request portrait even when the screen is
                // already showing portrait.
                if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    private void landscapeMode() {
        // mIsLand decides whether btnCenter is shown or hidden alongside the play/pause state.
        mIsLand = true;
    }

    private void portraitMode() {
        mIsLand = false;
    }

    /**
     * Opens the MX Player page on Google Play
     */
    private DialogInterface.OnClickListener intent_to_googleplay = new DialogInterface.OnClickListener() {
        // Opens a store listing through a market: URI and then closes the playback screen.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse("market://details?id=com.mxtech.videoplayer.ad");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(marketIntent);
            finish();
        }
    };

    /**
     * Message codes the download thread sends to handler.
     */
    private static final int STS_DOWNLoad_END = 1000,
            STS_DOWNLoad_FAILED = 1001;
    /**
     * Created on the main thread with the activity, so both the download results and runnable r
     * run on the UI thread, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STS_DOWNLoad_END: {
                    // Re-enables sharing, dismisses the wait dialog and shares the file just
                    // written, using the same path the download thread used.
                    head_right.setEnabled(true);
                    ShapeLoadingDialog.Dialog_dismiss();
                    String path = Environment.getExternalStorageDirectory().toString()
                            + "/Download/" + filename + ".mp4";
                    GLog.I(TAG,"handleMessage(Message msg) ---> case STS_DOWNLoad_END:路径path=" + path);
                    shareMsg(path);
                }
                break;
                case STS_DOWNLoad_FAILED:
                    // On failure the file has already been deleted by the thread, so the next
                    // share tap downloads again.
                    head_right.setEnabled(true);
                    ShapeLoadingDialog.Dialog_dismiss();
                    AlertUtils.toastShortError(
                            AcLocalPlaybackForBelling.this,
                            R.string.STS_DOWNLoad_FAILED);
                    break;
            }
            // The message is passed on to the base Handler after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * Downloads downloadurl into writepath/<filename>.mp4 on its own thread, replacing any file
     * already there. It reports the outcome to handler. Non-network URLs make run return without
     * sending any message, so the button stays disabled.
     */
    public class OTADownloadThread extends Thread {

        /**
         * Cleared by stopThread to end the copy loop early; an early stop sends no end message.
         * run also clears it when it finishes.
         */
        public boolean bRunning = false;
        public String downloadurl, writepath;

        public OTADownloadThread(String durl, String Path) {

            downloadurl = durl;
            writepath = Path;
            bRunning = true;
        }

        public void stopThread() {
            bRunning = false;
        }

        public void run() {
            super.run();
            if (URLUtil.isNetworkUrl(downloadurl)) {

                URL myURL = null;
                try {
                    myURL = new URL(downloadurl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) myURL.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    conn.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File myTempFile = new File(writepath + "/" + filename + ".mp4");
                if (myTempFile.exists()) {
                    myTempFile.delete();
                }

                try {
                    myTempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(myTempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Copies in 100 KB chunks; FW_size adds up the bytes read and goes out with the
                // end message.
                byte buf[] = new byte[100 * 1024];
                long FW_size = 0;

                InputStream is = null;
                try {
                    is = conn.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null stream or an output file that did not open is reported as a failure, and
                // the file is deleted so that a later share downloads it again.
                // Exceptions in the earlier steps are only printed.
                if (is == null || fos == null) {

                    myTempFile.delete();
                    handler.sendEmptyMessage(STS_DOWNLoad_FAILED);

                } else {
                    BufferedInputStream bis = new BufferedInputStream(is);
                    try {
                        do {

                            int numread = bis.read(buf);
                            // A read of 0 or -1 (end of stream), or a stop request, ends the copy.
                            if (numread <= 0 || !bRunning) {
                                break;
                            }

                            try {
                                fos.write(buf, 0, numread);
                            } catch (IOException e) {
                                // A failed write is only printed and the loop goes on with the
                                // next chunk, so the file can end up short while the end message
                                // is still sent.
                                e.printStackTrace();
                            }

                            FW_size += numread;
                        } while (true);
                        // Waits 200 ms before reporting completion; an interrupt here skips the
                        // end message and leaves the button disabled.
                        sleep(200);

                        if (bRunning) {
                            Bundle b = new Bundle();
                            b.putLong("FW_size", FW_size);
                            Message msg = handler.obtainMessage();
                            msg.what = STS_DOWNLoad_END;
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read error deletes the partial file, so the exists check in the share
                        // handler does not treat it as a finished download.
                        myTempFile.delete();
                        handler.sendEmptyMessage(STS_DOWNLoad_FAILED);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {

                        // The stream is flushed and closed after both success and failure; any
                        // error from closing is only printed.
                        fos.flush();
                        fos.close();
                    } catch (Exception ex) {
                        System.out.println("error: " + ex.getMessage());
                    }
                    Log.i("MarchOTA", "影片下载完成" + FW_size);
                    bRunning = false;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            landscapeMode();
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            portraitMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
