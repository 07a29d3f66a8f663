/*
 * Searches a camera device for the recordings of one day over a GlnkChannel, then plays them back
 * one file at a time through a GlnkPlayer drawn on an AView, with a ScalePanel2 timeline for
 * seeking. onCreate reads the device identity from the Intent and calls initSearch, which sets a
 * whole-day window, arms a timeout and opens the search channel. MyGlnkVodSearchDataSource gathers
 * items into recordTmp and merges them into the static recordVector, repeating the search from the
 * last item's end time while a batch holds 64 or more items. Search outcomes and player callbacks
 * are both sent to mHandle as message codes, so list, dialog and player changes all happen in its
 * handleMessage. Timeline drags (onValueChangeEnd), end of file (message 38) and a changed picker
 * date switch the file or restart the search.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.SourceIdent;
import com.file.FileManager;
import com.gooclinet.adapter.RecordFile;
import com.lt.ErrorCodeToStr;
import com.lt.VersionManager;
import com.ui.CustomDatePicker;
import com.ui.ScalePanel2;
import com.util.MyProgressDialog;
import com.util.ToastUtils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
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

public class AcPlayBack2 extends Activity implements View.OnClickListener, ScalePanel2.OnValueChangeListener, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {
	public final String TAG = getClass().getSimpleName(); 
	private AView mVideoView = null;	
	private GlnkPlayer player = null;
	private VideoRenderer renderer;
	/**
	 * Message code on mHandle that calls play on the last entry of mRecordFile; it shares one
	 * switch with LAYOUT_INIT (1), the search codes, the UI codes and the player codes 16, 18, 37
	 * and 38, so all of these values must stay distinct.
	 */
	private final static int VIDEO_PLAY = 2;
	
	/**
	 * Reused by initVideoWindowLayout for the video area: left and top 0, right the screen width,
	 * bottom the screen height divided by h.
	 */
	private Rect rect = new Rect();
	
	private RecordFile RequestNextfile = null;
	/**
	 * File last requested from the device; onValueChangeEnd and message 38 find its name in
	 * mRecordFile to choose the next index.
	 */
	private RecordFile CurrentFile = null;
	private int screenWidth, screenHeight,landscape;
	private long lastTouchTime;

	private boolean isSearching = false;
	private Timer mSelPlayBackTimer = new Timer();
	
	public boolean isAudio = false;
	
	
	/**
	 * Set true when a timeline drag ends on a file and false when it ends between files.
	 */
	public boolean hasFile = false;
	
	/**
	 * Playback list. SEARCHSUCC assigns recordVectorSplit and SEARCHFAIL assigns recordVector,
	 * then each reverses it in place, so it refers to that static list rather than a copy. It
	 * stays null until a search has produced files.
	 */
	private List<RecordFile> mRecordFile = null;
	/**
	 * Filled by setDateTime, with mMonth zero-based like Calendar.MONTH. devChanNum is 1 when the
	 * Intent's devChanNum is 0 and 0 otherwise, while devChanNumGet keeps the Intent value for the
	 * file-name filter in SEARCHSUCC.
	 */
	private int mYear, mMonth, mDay, mHour, mMin, devChanNum,devChanNumGet;
	
	private String recordName,devUser,devPwd,devGid,devType;
	
	private static final int LAYOUT_INIT = 1;
	private Boolean isAuido = true;

	/**
	 * Divisor for the video height in initVideoWindowLayout; at 1 the video area takes the full
	 * screen height.
	 */
	int h = 1;
	/**
	 * Zero-length array used only as a monitor, so the snapshot, record and audio branches of
	 * onClick don't interleave their use of player.
	 */
	private byte[] lock = new byte[0];
	private boolean bIsLoginDev = false;
	/**
	 * Source of the player built in play; onValueChangeEnd and message 18 send remoteFileRequest
	 * through it, and it is not nulled when the player is released.
	 */
	private GlnkDataSource source = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
	/**
	 * Log of connection and authorization events, appended by messages 16 and 18 with a timestamp
	 * from dateFormat.
	 */
	private StringBuffer infoBuffer = new StringBuffer();
	/**
	 * Name of the file to request once the new player is authorized (message 18); set from the
	 * search result and on every file switch.
	 */
	private String vodfile = null;
	/**
	 * Index into mRecordFile picked for the next file; recomputed from CurrentFile in
	 * onValueChangeEnd and in message 38.
	 */
	int nextPositon = 0;
	
	/**
	 * Mutable date-time holder for search bounds; mMonth is zero-based, so getStrFormat prints
	 * mMonth+1. getCalendar sets fields only down to seconds, leaving the millisecond that
	 * Calendar.getInstance() returned.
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
		 * Fields are not zero-padded: mMonth 0, mDay 7, mHour 9, mMin 5, mSec 0, mMs 0 print as
		 * "Y-1-7 9:5:0.0" with Y the year.
		 */
		public String getStrFormat() {
			return String.format("%d-%d-%d %d:%d:%d.%d", mYear,
				mMonth+1, mDay, mHour, mMin, mSec,mMs);
		}
	 
		public Calendar getCalendar(){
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
	 * Start of the search window; initSearch sets it to 00:00 of the chosen day, and each
	 * follow-up search moves it to the end time of the last item received. SendSearchReq reads
	 * only this bound.
	 */
	private SearchTime stStartTime = new SearchTime(); 
	/**
	 * End of the day window, 23:59:59.999; it is only logged, as SendSearchReq passes 23:59:59
	 * itself.
	 */
	private SearchTime stEndTime = new SearchTime(); 
	
	/**
	 * Items of the current search batch; merged into recordVector once the batch is complete, and
	 * cleared by SendSearchReq whenever a request is accepted.
	 */
	public List<RecordFile> recordTmp = Collections.synchronizedList(new ArrayList<RecordFile>());

	private final int SEARCHSUCC = 0;
	private final int SEARCHFAIL = 11;
	private final int SEARCHNULL = 12;
	private final int SEARCHTIMEOUT = 3;
	
	private final int SHOWMSG = 101;
	private final int WAITCONNECT = 102;
	private final int DONE = 104;
	
	/**
	 * Items received since the last accepted request; a batch counts as complete when this equals
	 * mCount, the count reported by onRemoteFileSearchResp.
	 */
	private int nRcvCount  = 0;	
	/**
	 * Mask sent with every search: 1 << (devChanNum - 1) for a nonzero channel, else -1 with all
	 * bits set. devChanNum is only 0 or 1 after onCreate, so the mask is -1 or 1.
	 */
	private long channelMask ;
	/**
	 * Start of the previous follow-up search; a new batch ending at the same second as this means
	 * the search made no progress and stops.
	 */
	private SearchTime LastStartTime=new SearchTime(); 
	/**
	 * Record-type filter passed unchanged to searchRemoteFile.
	 */
	private int typeString = 0xFF;
	private RelativeLayout public_lin;
	private RelativeLayout rrlScale;
	private ImageView img_min;
	private ImageView img_hour;
	private TextView	  txt_date;
	private TextView tv_rec;
	private TextView titleTxt;
	private RelativeLayout PlayBackView;
	private FrameLayout framelayout;
	private CheckBox audio;
	private ImageView snap;
	private CheckBox record;
	/**
	 * Becomes true once the picker selects a different day and stays true; from then on
	 * setDateTime parses txt_date instead of using today.
	 */
	private boolean isChangeDate = false;
	private String dateOld = "";
	
	private CustomDatePicker customDatePicker1;
	
	/**
	 * Sets a keep-screen-on layout without a title bar, adds a black AView to playback_view, wires
	 * the controls and timeline, reads the device identity from the Intent and starts the first
	 * search; super.onCreate runs last, after initSearch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.multi_playback_view2);
		titleTxt = (TextView) findViewById(R.id.middle_text);
		PlayBackView = (RelativeLayout) findViewById(R.id.playback_view);
		mVideoView = new AView(AcPlayBack2.this);
        mVideoView.setBackgroundColor(0xff000000);//设置背景黑色
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = 0;	
		params.topMargin = 0;
		PlayBackView.addView(mVideoView, params);
		public_lin = (RelativeLayout) findViewById(R.id.public_lin);
		rrlScale = (RelativeLayout) findViewById(R.id.rrlScale);
		img_min = (ImageView) findViewById(R.id.img_min);
		img_hour = (ImageView) findViewById(R.id.img_hour);
		txt_date = (TextView) findViewById(R.id.txt_date);
		tv_rec = (TextView) findViewById(R.id.tv_rec);
		tv_rec.setVisibility(View.GONE);
		audio = (CheckBox) findViewById(R.id.iv_audio);
		snap = (ImageView) findViewById(R.id.snap);
		record = (CheckBox) findViewById(R.id.iv_record_portrait);
		img_min.setOnClickListener(this);
		img_hour.setOnClickListener(this);
		txt_date.setOnClickListener(this);
		audio.setOnClickListener(this);
		snap.setOnClickListener(this);
		record.setOnClickListener(this);
		initDatePicker();
		
		mScalePanel = (ScalePanel2) findViewById(R.id.com_ui_pack_ScalePanel);
		mScalePanel.initData();
		mScalePanel.setValueChangeListener(this);
		
		// This dialog is replaced at once by the searching dialog that initSearch shows.
		MyProgressDialog.initMyProgressDialog(this,getResources().getString(R.string.remote_video_initUI), getResources().getString(R.string.remote_video_initUI), false, true, null, true);
		MyProgressDialog.show();
		
		Intent intent=this.getIntent(); 
		recordName = intent.getStringExtra("recordName"); 
		devUser = intent.getStringExtra("devUser"); 
		devPwd = intent.getStringExtra("devPwd");

		devGid = intent.getStringExtra("devGid"); 
		devChanNumGet = intent.getIntExtra("devChanNum",0);
		
		// A missing or empty devType becomes "0"; only the value "3" changes behavior, in
		// SEARCHSUCC's channel filter.
		if (intent.getStringExtra("devType") == null || intent.getStringExtra("devType").equals("")) {
			devType = "0";
		} else{
			devType = intent.getStringExtra("devType");
		}

        // An Intent channel of 0 maps to devChanNum 1 and any other value maps to 0; devChanNum
        // drives the search, the player and saved files, and devChanNumGet drives the file-name
        // match.
        if(devChanNumGet==0){
        	devChanNum = 1;
        }else{
        	devChanNum = 0;
        }
		Log.i(TAG, "onCreate ==> devGid = "+ devGid +" devChanNum = "+ devChanNum);
		
		back = (ImageView) findViewById(R.id.lafter_img);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initSearch();
		super.onCreate(savedInstanceState);
	}

	private ImageView back;
	
	/**
	 * Resets the search for one day: the window runs from 00:00:00.000 to 23:59:59.999 of the day
	 * setDateTime picks, the shared lists are emptied, any old channel is closed and a new one is
	 * opened. The request itself is sent later, from MyGlnkVodSearchDataSource.onAuthorized.
	 */
	private void initSearch() {

		MyProgressDialog.dismiss();
		MyProgressDialog.initMyProgressDialog(AcPlayBack2.this,getResources().getString(R.string.searching), getResources().getString(R.string.searching), false, true, null, true);
		MyProgressDialog.show();
		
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
		
		// recordVector and recordVectorSplit are static, so results from an earlier instance
		// remain in them until this point, and mRecordFile may still refer to one of them.
		recordVector.clear();
		recordTmp.clear();
		recordVectorSplit.clear();
	
		MyProgressDialog.dismiss();
		MyProgressDialog.initMyProgressDialog(AcPlayBack2.this,getResources().getString(R.string.searching), getResources().getString(R.string.searching), false, true, null, true);
		MyProgressDialog.show();
		
		Log.i(TAG, "Search Range: From " +stStartTime.getStrFormat() + " to " +stEndTime.getStrFormat());
		
		// Closes the previous search channel before connectTo replaces the field.
		stop(); 	
		// Removing first keeps a single pending timeout, 3*60*1000 = 180000 ms, when a new date
		// starts a search while another one runs.
		mHandle.removeMessages(SEARCHTIMEOUT);
		mHandle.sendEmptyMessageDelayed(SEARCHTIMEOUT, 3*60*1000);
		VersionManager.getInstance().setChannelNo(devChanNum);
		connectTo(devGid, devUser, devPwd, devChanNum);
	}
	
	/**
	 * Creates a fresh listener and GlnkChannel on every call, passing 2 and 0 as the last two
	 * metadata values; the results come back through vodSource's callbacks.
	 */
	private void connectTo(String gid,String user, String passwd, int channelNO) {
		vodSource = new MyGlnkVodSearchDataSource();
		vodChannel = new GlnkChannel(vodSource);
		Log.i(TAG, "connectTo() ==> channelNO = "+channelNO + " gid = " + gid + " user = " + user);
		vodChannel.setMetaData(gid, user, passwd, channelNO, 2, 0);
		vodChannel.start();
	}
	
	/**
	 * Stops, releases and nulls the search channel, after which SendSearchReq returns -1 and
	 * sendHeartBeat does nothing; a second call has no effect.
	 */
	private void stop() {
		if(vodChannel != null){
			vodChannel.stop();	
			vodChannel.release();	
			vodChannel = null;
		}
	}

	/**
	 * After a date change txt_date holds yyyy-MM-dd, so parts Y, "03", "07" give mMonth 2 and mDay
	 * 7; otherwise the current day is used. The hour and minute are always 0.
	 */
	private void setDateTime() {
		if (isChangeDate) {
			mYear = Integer.parseInt(txt_date.getText().toString().split("-")[0]);
			mMonth = Integer.parseInt(txt_date.getText().toString().split("-")[1])-1;
			mDay = Integer.parseInt(txt_date.getText().toString().split("-")[2]);
			mHour = 0;
			mMin = 0;
			Log.i(TAG, "setDateTime() ==> mMonth " + mMonth + " mDay = " + mDay);
		}else{
			Calendar ca = Calendar.getInstance();
			mYear = ca.get(Calendar.YEAR);
			mMonth = ca.get(Calendar.MONTH);
			mDay = ca.get(Calendar.DAY_OF_MONTH);
			mHour = 0;
			mMin = 0;
		}
	}
	
	/**
	 * Matches against fileName. It returns 0 when no entry matches, so callers fall back to the
	 * first file.
	 */
	private int getCurrentFile(String fileName) {
		// mRecordFile must already be set, since a null list throws at size().
		for (int i = 0; i < mRecordFile.size(); i++) {
			if (mRecordFile.get(i).fileName.equals(fileName)) {
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * Builds "Y-MM-DD-HH-mm" from a zero-based month, padding each part to two digits: mMo 2, mD
	 * 7, mH 9, mM 5 give "Y-03-07-09-05".
	 */
	private StringBuilder FormatTime(int mY,int mMo,int mD,int mH,int mM){
		StringBuilder StarTimes=new StringBuilder();
		StarTimes.append(String.valueOf(mY + "-")).append((mMo + 1) < 10 ? "0"+ (mMo + 1) : (mMo + 1)).append( 
				"-"+((mD < 10 ? "0"+ mD : mD))
				).append("-"+(mH < 10 ? "0"+ mH : mH)).append(
						"-"+(mM < 10 ? "0"+ mM : mM));
		return StarTimes;
		
	}
	
	/**
	 * Passes the player and the whole file list to the timeline, then sets both its root calendar
	 * and its current calendar to the file's start time.
	 */
	private void setScalePanelProgress(RecordFile Currentfile) {
			mScalePanel.setEyeDeviceRecordList(player, mRecordFile);
			mScalePanel.setRootCalendar(Currentfile.startTime.getCalendarFormat());
			mScalePanel.setCalendar(Currentfile.startTime.getCalendarFormat(),true);
			Log.i(TAG, "setScalePanelProgress ==> startTime = " + Currentfile.startTime.getCalendarFormat());
	}
	
	
	/**
	 * Builds a SourceIdent for recordName on the given channel, returning null when
	 * createSourceIdent does.
	 */
	public SourceIdent getSettingIdent(byte chanIndex) {
		return getSettingIdentImpl(chanIndex, false);
	}
	
	
	 /**
	  * useDefault forces channel 0; the record name is copied onto the ident only when one was
	  * created.
	  */
	 private SourceIdent getSettingIdentImpl(byte chanIndex, boolean useDefault) {
		 String record = recordName;
			byte channel = chanIndex;
			if (useDefault) {
				channel = 0;
			}
			Log.i(TAG, "getSettingIdentImpl ==> channel = "+channel);
			SourceIdent ident = SourceIdent.createSourceIdent(record, channel);
			if (ident != null) {
				ident.setRecordName(record);
			}
			return ident;
		}
	 
	 
	 /**
	  * Drops every pending message and post, so no queued SEARCHTIMEOUT, VIDEO_PLAY or player
	  * message runs after the activity is gone.
	  */
	 @Override
	 protected void onDestroy() {
	 mSelPlayBackTimer.cancel();
	 mHandle.removeCallbacksAndMessages(null);
	 super.onDestroy();
	 }
	 
	
	/**
	 * Releases the search channel, stops the timeline and releases the player each time the
	 * activity stops; a new search starts only from onCreate or from a changed picker date.
	 */
	@Override
	protected void onStop() {
		stop();
		mScalePanel.stop();
		
		if(player!=null)
		{
			player.stop();
			player.release();
			player = null;
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
	super.onPause();
	
	}
	
	/**
	 * Sizes playback_view and the AView to screenWidth by screenHeight/h at offset 0,0; with h = 1
	 * on a 1080x1920 display that is 1080x1920.
	 */
	private void initVideoWindowLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		{
			rect.left = 0;
			rect.top = 0;
			rect.right = screenWidth;
			rect.bottom = screenHeight/h;
			setVideowindowLayoutParams(rect);
		}
	}
	
	/**
	 * rect.right and rect.bottom are used as width and height, which equal the edge values only
	 * while left and top are 0, as initVideoWindowLayout sets them.
	 */
	private void setVideowindowLayoutParams(Rect r) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) PlayBackView
				.getLayoutParams();
		params.leftMargin = r.left;
		params.topMargin = r.top;
		params.width = r.right;
		params.height = r.bottom;
		PlayBackView.setLayoutParams(params);
		videoviewLocateTo(r.right, r.bottom);
	}
	/**
	 * The cast holds because onCreate added mVideoView to the RelativeLayout playback_view with
	 * RelativeLayout.LayoutParams.
	 */
	private void videoviewLocateTo(int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView
				.getLayoutParams();
		params.leftMargin = 0;
		params.topMargin = 0;
		params.width = width;
		params.height = height;
		mVideoView.setLayoutParams(params);
	}
	
	
	/**
	 * Does nothing while a player exists, so onValueChangeEnd and message 38 release the old one
	 * first. The positon argument is only logged; the file that plays is chosen when message 18
	 * requests vodfile.
	 */
	private void play(final int positon) {

		Log.i(TAG, "play(int positon) = "+positon);
		
		if (recordName != null
				&& player == null) {
			
			bIsLoginDev = false;
			renderer = new AViewRenderer(this,mVideoView);
			renderer.setOnVideoSizeChangedListener(this);

			
			// The data type comes from VersionManager and the stream type is fixed at 2, for both
			// the source and its metadata.
			int nDataType = VersionManager.getInstance().getDataType();
			int nStreamType = 2;

			source = new GlnkDataSource(GlnkClient.getInstance());
			source.setMetaData(devGid, devUser, devPwd, devChanNum, nStreamType, nDataType);
			// Registers this activity as the listener, so onAuthorized, onRemoteFileResp and
			// onRemoteFileEOF turn into messages 18, 37 and 38.
			source.setGlnkDataSourceListener(this);
			player = new GlnkPlayer();
			player.prepare();
			player.setDataSource(source);
			player.setDisplay(renderer);
			player.start();
			Log.i(TAG, "player.start();");
		}
	}
	
	private Timer mTimerWatcher = null;	
	private TimerTask taskTimerWatcher = null;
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
	
	/**
	 * One-shot timer that delays a file switch from a timeline drag by 1000 ms; a newer drag
	 * cancels a switch that is still pending.
	 */
	private TimerTask taskTimer = null;
	private Timer mTimer = null;
	
	/**
	 * Runs when a timeline drag ends. On a different file it cancels any pending switch, disables
	 * the panel until message 37 re-enables it, and requests that file after 1000 ms; on the same
	 * file it requests it again at once. Between files it waits 1000 ms, picks the entry nearest
	 * the chosen time, releases the player and starts a new one.
	 */
	@Override
	public void onValueChangeEnd(final Calendar mCalendar,final RecordFile CBFile){
		if (CBFile != null) {
			isSearching = true;
			hasFile = true;
			Log.i(TAG, "onValueChangeEnd ==> CBFile = "+CBFile+" CurrentFile = "+CurrentFile);
			if(CBFile != CurrentFile){
				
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
						// The timer thread only sends and posts; the file request and the list
						// lookup run in mHandle.
						mHandle.sendEmptyMessage(WAITCONNECT);
						mHandle.post(new Runnable() {

							@Override
							public void run() {
								source.remoteFileRequest(CBFile.fileName);
								// getCurrentFile returns index 0 when the name is absent, so
								// CurrentFile then becomes the first entry.
								CurrentFile = mRecordFile.get(getCurrentFile(CBFile.fileName));
								setScalePanelProgress(CBFile);
							}
						});
					}
				};
				mTimer.schedule(taskTimer, 1000);
			}else{
				
				// Same file: the request is repeated without a delay and without disabling the
				// panel.
				mHandle.post(new Runnable() {

					@Override
					public void run() {
						if (mRecordFile.size() == 0) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_last), Toast.LENGTH_SHORT).show();
						}else {
							source.remoteFileRequest(CBFile.fileName);
							CurrentFile = mRecordFile.get(getCurrentFile(CBFile.fileName));
							setScalePanelProgress(CBFile);
						}
					}
				});
				
			}
		}else{
			hasFile = false;
			isSearching = false;
			mHandle.sendEmptyMessage(WAITCONNECT);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isSearching = false;
					MyProgressDialog.dismiss();
					Log.i(TAG, "841 nextPositon = " + nextPositon);
					// nextPositon becomes one past CurrentFile's index, or stays 0 when
					// CurrentFile is null or its name is not in the list.
					nextPositon = 0;
					if (mRecordFile != null
							&& mRecordFile.size() != 0) {
						int index = 0;
						for (RecordFile m : mRecordFile) {
							if (CurrentFile == null) {
								break;
							}
							if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
								nextPositon = index + 1;
								Log.i(TAG, "908 ==> nextPositon = " + nextPositon);
								break;
							}
							index++;
						}
						
						Log.i(TAG, "853 nextPositon = " + nextPositon);
						// A time before CurrentFile steps back. CurrentFile at index 5 gives
						// nextPositon 6, then 4; if only files 4 and 3 end after the chosen time,
						// start drops to 2 and file 2 plays. At 1 or below the loop is skipped,
						// and a negative value becomes 0 with the "first" toast.
						if (CurrentFile != null && mCalendar.getTimeInMillis() < (CurrentFile.startTime.getInMillis())) {// 如果选的时间小于现在播放开始的时间
							nextPositon -= 2;//nextPositon减2就是往前一个文件
							int start = nextPositon;
							if (nextPositon > 1) {
								for (int i = nextPositon; i > 0; i--) {
									if (mRecordFile.get(i).endTime.getInMillis() > mCalendar.getTimeInMillis()) {
										start--;
									}
								}
							}
							nextPositon = start;
							if (nextPositon < 0) {
								nextPositon = 0;
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_first), Toast.LENGTH_SHORT).show();
							}
							Log.i(TAG, "872 nextPositon = " + nextPositon);
						}else{
							// A time after CurrentFile steps forward: nextPositon 6 in a list of 8
							// whose files 6 and 7 both start before the chosen time gives 8, which
							// equals the size, so index 7 plays with the "last" toast.
							if (CurrentFile != null && mCalendar.getTimeInMillis() > (CurrentFile.endTime.getInMillis())) { // 如果选的时间大于现在播放结束的时间
								int start = nextPositon;
								for (int i = nextPositon; i < mRecordFile.size(); i++) {
									if (mRecordFile.get(i).startTime.getInMillis() < mCalendar.getTimeInMillis()) {
										start++;
									}
								}
								nextPositon = start;
								if (nextPositon == mRecordFile.size()) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_last), Toast.LENGTH_SHORT).show();
									nextPositon = mRecordFile.size()-1;
								}
							}
						}
						Log.i(TAG, "886 nextPositon = " + nextPositon);
						// Once play builds the new player, message 18 requests vodfile through it.
						vodfile = mRecordFile.get(nextPositon).fileName;
						CurrentFile = mRecordFile.get(nextPositon);
						Log.i(TAG, "890  CurrentFile = " + CurrentFile.fileName);
						// Released first because play does nothing while a player exists.
						if (player != null) {
							player.stop();
							player.release();
							player = null;
						}
						mScalePanel.stop();
						play(nextPositon);
					}else{

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_last), Toast.LENGTH_SHORT).show();
					}
				}
			}, 1000);
		}
	}
		
	/**
	 * Removes every '-' and ':', so "12:30:05" becomes "123005"; the indexOf checks skip
	 * replaceAll when the character is absent.
	 */
	public String delspecialsign(String str) {
		if(str.indexOf("-") != -1)
			str = str.replaceAll("-","");
		if(str.indexOf(":") != -1)
			str = str.replaceAll(":","");
		return str;
	}
	
	/**
	 * Each call formats with a new yyyy-MM-dd SimpleDateFormat in the default locale.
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
	 * Joins the two helpers into "yyyy-MM-dd HH:mm:ss".
	 */
	public String date2String(Date date) {
		return date2DateStr(date) + " " + date2timeStr(date);
	}
	
	/**
	 * Shows today's date in txt_date and builds a date-only, non-looping picker bounded from a
	 * fixed earliest date up to now. Picking a different day releases the player and runs
	 * initSearch for that day, and picking the same day does nothing.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String now = sdf.format(new Date());
		txt_date.setText(now.split(" ")[0]);
		customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			
			@Override
			public void handle(String time) {
				// Read before txt_date is overwritten, so the comparison below is against the day
				// shown before the pick.
				dateOld = txt_date.getText().toString();
				txt_date.setText(time.split(" ")[0]);
				Log.i(TAG, "initDatePicker() ==> dateOld = " + dateOld);
				if (!dateOld.equals(time.split(" ")[0])) {
					isChangeDate = true;
					// The first day's player goes, so that the new day's recording gets its own.
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					initSearch();
				}
			}
		}, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
		customDatePicker1.showSpecificTime(false); // 不显示时和分
		customDatePicker1.setIsLoop(false); // 不允许循环滚动
	}

	/**
	 * Listener for the search channel: on authorization it sends the first request, then it
	 * collects items into recordTmp and either ends the search or issues a follow-up from the last
	 * item's end time. Outcomes go to mHandle as SEARCHSUCC, SEARCHFAIL or SEARCHNULL.
	 */
	public class MyGlnkVodSearchDataSource extends DataSourceListener2 {

		@Override
		public void onConnected(int result, String ip, int port) {
			// A negative connect result ends the search as SEARCHFAIL.
			if (result < 0) {
				mHandle.sendEmptyMessage(SEARCHFAIL);
			}
		}

		@Override
		public void onAuthorized(int result) {
			// Only result 1 sends a request; any other result is reported as SEARCHFAIL.
			if(result == 1){
				if (devChanNum != 0) {
					int bit = devChanNum;
					channelMask = 1 << (bit - 1);
				}else{
						channelMask = -1; 
				}
				
				
				System.out.println(channelMask);
				System.out.println(Long.toBinaryString(channelMask));
				// A negative return, including -1 when no channel is open, is reported as failure.
				int rs = SendSearchReq(channelMask);
				if (rs < 0) {
					mHandle.sendEmptyMessage(SEARCHFAIL);
				}
			}else{
				mHandle.sendEmptyMessage(SEARCHFAIL);
			}
		}

		@Override
		public void onDisconnected(int reason) {
			// Any disconnect reports SEARCHFAIL, whose handler still plays whatever recordVector
			// holds, so batches merged before the drop are kept.
			mHandle.sendEmptyMessage(SEARCHFAIL);
		}

		/**
		 * Item count from the latest onRemoteFileSearchResp; while it is 0 the count is unknown
		 * and items are only buffered.
		 */
		private int mCount = 0;


		
		/**
		 * Converts one item to a RecordFile, with months made zero-based and the channel set to
		 * devChanNum. Once nRcvCount reaches a known mCount below 64, the batch is final and
		 * SEARCHSUCC follows. At 64 or more, 800 ms later the batch is merged and a follow-up
		 * search starts from this item's end time, unless that time repeats the previous start.
		 */
		@Override
		public void onRemoteFileSearchItem(final String framename, int recordType,
				int startYear, int startMonth, int startDay, int startHour, int startMinute,
				int startSecond, int startMillSecond, int endYear, int endMonth,
				int endDay, int endHour, int endMinute, int endSecond, int endMillSecond) {	
			
			String.format("onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
					framename, recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond, startMillSecond,
					endYear, endMonth, endDay, endHour, endMinute, endSecond, endMillSecond);

			final RecordFile file = new RecordFile();
			file.fileName = framename;
			file.channel = (byte) devChanNum;
			file.startTime.m_year = startYear;
			file.startTime.m_month = startMonth - 1;
			file.startTime.m_day = startDay;
			file.startTime.m_hour = startHour;
			file.startTime.m_minute = startMinute;
			file.startTime.m_second = startSecond;
			file.startTime.m_microsecond = startMillSecond;
			
			file.endTime.m_year = endYear;
			file.endTime.m_month = endMonth - 1;
			file.endTime.m_day = endDay;
			file.endTime.m_hour = endHour;
			file.endTime.m_minute = endMinute;
			file.endTime.m_second = endSecond;
			file.endTime.m_microsecond = endMillSecond;
			
			// Added before the count check, so the item that completes a batch is already in
			// recordTmp when it is merged.
			recordTmp.add(file);	
			nRcvCount++;
			if (mCount != 0 ){
				if (nRcvCount == mCount && mCount >= 64) {
					mHandle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							for (RecordFile m:recordTmp) {
								recordVector.add(m);
							}
							recordTmp.clear();
							// This last item's end time becomes the next request's start: an item
							// ending 10:15:30 makes the next SendSearchReq ask for 10:15:30 to
							// 23:59:59 of that day.
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(file.endTime.getInMillis());
							stStartTime.mYear = c.get(Calendar.YEAR);
							stStartTime.mMonth = c.get(Calendar.MONTH);
							stStartTime.mDay = c.get(Calendar.DAY_OF_MONTH);
							stStartTime.mHour = c.get(Calendar.HOUR_OF_DAY);
							stStartTime.mMin = c.get(Calendar.MINUTE);
							stStartTime.mSec = c.get(Calendar.SECOND);
							stStartTime.mMs = c.get(Calendar.MILLISECOND);
							if(LastStartTime == null){
								LastStartTime = stStartTime;
							} else{
							
							  // Equal to the second means the follow-up would start where the last
							  // one did, so the search ends with a sort and SEARCHSUCC.
							  boolean flag =  compare2Date(LastStartTime ,stStartTime);//比较两个对象
							  if(flag){
								  Log.i(TAG, "Search end++++++++++++++++++++++++++++++++++++++++++++");
								//搜索结束
								  for (RecordFile m:recordTmp) {
										recordVector.add(m);
									}	
								  sortList();
								  mHandle.sendEmptyMessage(SEARCHSUCC);
							  }else{
								  // Copied field by field rather than assigned, so later changes
								  // to stStartTime don't alter LastStartTime.
								  LastStartTime.mYear = stStartTime.mYear;
								  LastStartTime.mMonth = stStartTime.mMonth;
								  LastStartTime.mDay = stStartTime.mDay;
								  LastStartTime.mHour = stStartTime.mHour;
								  LastStartTime.mMin = stStartTime.mMin;
								  LastStartTime.mSec = stStartTime.mSec;
								  //先检测心跳   再搜索
								  sendHeartBeat();
								  // The next batch's count is unknown until its response.
								  mCount = 0;
								  SendSearchReq(channelMask);
							  }
							  
							 
							}
						}
					}, 800);
				}
				if (nRcvCount == mCount && mCount < 64) {
					for (RecordFile m:recordTmp) {
						recordVector.add(m);
					}
					sortList();
					mHandle.sendEmptyMessage(SEARCHSUCC);
					
				}
			}
		}

		/**
		 * True when the two match from year down to second; milliseconds are ignored, so
		 * 10:15:30.200 and 10:15:30.900 count as equal.
		 */
		public boolean compare2Date(SearchTime startTime , SearchTime endTime ) {
			boolean flag = false;
			if (startTime.mYear == endTime.mYear) {
				if (startTime.mMonth == endTime.mMonth) {
					if (startTime.mDay == endTime.mDay) {
						if (startTime.mHour == endTime.mHour) {
							if (startTime.mMin == endTime.mMin) {
								if (startTime.mSec == endTime.mSec) {
									flag = true;
								}
							}
						}
					}
				}
			}
			return flag;
		}

		/**
		 * A count of 0 or less ends the search with what recordVector already holds: SEARCHSUCC if
		 * it is non-empty, SEARCHNULL if not. A positive count is stored in mCount so that later
		 * items can tell when the batch is complete.
		 */
		@Override
		public void onRemoteFileSearchResp(int result, int count) {
			Log.i(TAG,"onRemoteFileSearchResp: " + result+", count: "+count);
			
			mCount = count;
			if (count <= 0) {	
				sortList();
				if(recordVector.size()>0){
					mHandle.sendEmptyMessage(SEARCHSUCC);
				}else{
					mHandle.sendEmptyMessage(SEARCHNULL);
				}
			} else {
				// Covers the case where every item arrived before this response did. A full batch
				// of 64 or more has its last item fed again so the next search starts.
				if (nRcvCount == count) {
					if (count >= 64) {
						// Removing the last item and decrementing nRcvCount lets the repeated call
						// add it again, reach nRcvCount == mCount and take the 64-or-more branch.
						// Months go back to one-based because onRemoteFileSearchItem subtracts 1
						// again.
						RecordFile last = recordTmp.remove(recordTmp.size() - 1);
						--nRcvCount;
						onRemoteFileSearchItem(last.fileName, 0, (int) last.startTime.m_year, (int) last.startTime.m_month + 1,
								(int) last.startTime.m_day, (int) last.startTime.m_hour, (int) last.startTime.m_minute,
								(int) last.startTime.m_second, (int) last.startTime.m_microsecond, (int) last.endTime.m_year,
								(int) last.endTime.m_month + 1, (int) last.endTime.m_day, (int) last.endTime.m_hour,
								(int) last.endTime.m_minute, (int) last.endTime.m_second, (int) last.endTime.m_microsecond);
						return;
					}
					// Fewer than 64 items, all already received: the batch is final.
					for (RecordFile m:recordTmp) {
						recordVector.add(m);
					}
					sortList();
					mHandle.sendEmptyMessage(SEARCHSUCC);
				}
			}
		}

		@Override
		public void onPermision(int permision) {
			
		}

	}
	
	/**
	 * Created while the activity is constructed, so its messages and posts run on the main thread;
	 * all search outcomes and player events pass through this switch.
	 */
	public Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOWMSG:

				break;

			case LAYOUT_INIT:
				initVideoWindowLayout();
				break;
				
			// The argument is only logged by play; the file comes from vodfile.
			case VIDEO_PLAY:
				play(mRecordFile.size() - 1);
				break;
			
			// devType "3" keeps every file; otherwise the fourth '_'-separated part of a file name
			// must parse to devChanNumGet, so a name splitting into a, b, c, "1" is kept for
			// channel 1. A name with fewer than four parts, or a non-numeric fourth part, throws.
			case SEARCHSUCC:
				mHandle.removeMessages(SEARCHTIMEOUT);
				
				Log.i(TAG, "SEARCHSUCC");
				
				// devType "3" keeps every file, otherwise only files of the requested channel
				for(int i=0; i<recordVector.size();i++){
					if (devType.equals("3")) {
						recordVectorSplit.add(recordVector.get(i));
					}else if(Integer.parseInt(recordVector.get(i).fileName.split("_")[3]) == devChanNumGet){
						recordVectorSplit.add(recordVector.get(i));
					}
				}
				// The search is finished, so its channel is closed before playback starts.
				stop();
				MyProgressDialog.dismiss();
				
				if (recordVectorSplit.size() > 0) {
					Toast.makeText(AcPlayBack2.this, getString(R.string.searchss)+":"+ recordVectorSplit.size(), Toast.LENGTH_SHORT).show();
					if (recordVectorSplit.size() > 0) {
						for(int i=0; i< recordVectorSplit.size();i++){
							Log.i("recordVector", "["+i+"]  file Name "+ recordVectorSplit.get(i).fileName);
						}
					
					// mRecordFile now refers to the static recordVectorSplit, and the reverse
					// reorders that list in place.
					mRecordFile = recordVectorSplit;
					Collections.reverse(mRecordFile);
						
					if(mRecordFile.size()>0){
					// The last entry after the reverse becomes the first file that message 18
					// requests.
					vodfile = mRecordFile.get(mRecordFile.size()- 1).fileName;
					Log.i(TAG, "vodfile =" + vodfile);
					}
					// LAYOUT_INIT is queued ahead of VIDEO_PLAY, so the window is sized before
					// play builds the player.
					mHandle.sendEmptyMessage(LAYOUT_INIT);
					mHandle.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
				}
				} else {
					Toast.makeText(AcPlayBack2.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
				}
				break;
			// A failure after some batches still plays what recordVector holds, without the
			// channel filter and starting from index 0 after the reverse; only an empty list shows
			// the failure toast.
			case SEARCHFAIL:
				mHandle.removeMessages(SEARCHTIMEOUT);
				
				MyProgressDialog.dismiss();
				if (recordVector.size() > 0) {
					Toast.makeText(AcPlayBack2.this, getString(R.string.searchss)+":"+ recordVector.size(), Toast.LENGTH_SHORT).show();
					mRecordFile = recordVector;
					Collections.reverse(mRecordFile);
					
					if(mRecordFile.size()>0){
						vodfile = mRecordFile.get(0).fileName;
						Log.i(TAG, "vodfile =" + vodfile);
					}
					
					mHandle.sendEmptyMessage(LAYOUT_INIT);
					mHandle.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
				} else {
					stop();
					Toast.makeText(AcPlayBack2.this, getString(R.string.searchf), Toast.LENGTH_SHORT).show();
				}
				break;
			case SEARCHNULL:
				mHandle.removeMessages(SEARCHTIMEOUT);
				stop();
				
				MyProgressDialog.dismiss();
				Toast.makeText(AcPlayBack2.this, getString(R.string.search_null), Toast.LENGTH_SHORT).show();
				break;
			// Fires 180000 ms after initSearch unless a result handler removed it; it closes the
			// channel and becomes SEARCHFAIL when nothing was found, else SEARCHSUCC.
			case SEARCHTIMEOUT:
				Log.i(TAG, "SEARCHTIMEOUT");
				stop();
				if (recordVector.size() <= 0) {
					mHandle.sendEmptyMessage(SEARCHFAIL);
				} else {
					mHandle.sendEmptyMessage(SEARCHSUCC);
				}
				break;
			// Swaps the current dialog for the file-request dialog, which message 37 dismisses on
			// success.
			case WAITCONNECT:
				MyProgressDialog.dismiss();
				MyProgressDialog.initMyProgressDialog(AcPlayBack2.this,getResources().getString(R.string.remote_video_searching), getResources().getString(R.string.remote_video_searching), false, true, null, true);
				MyProgressDialog.show();
				break;
			case DONE:
				break;
			// Sent by onConnecting; it only logs to infoBuffer.
			case 16:
				infoBuffer.append(String.format("\n[%s]onConnecting",
						dateFormat.format(new Date())));
				break;
			// Player authorization, from onAuthorized. Result 1 with a pending vodfile requests
			// that file and moves the timeline to it; CurrentFile falls back to index 0 when
			// vodfile is not in mRecordFile.
			case 18: {
				final int result = msg.arg1;
				String sErrStr = ErrorCodeToStr.getAuthErrStrByErrcode(result);
				if (sErrStr != null) {
					infoBuffer.append(String.format(
							"\n[%s]onAuthorized\nresult: %s [%d]",
							dateFormat.format(new Date()), sErrStr, result));
				} else {
					infoBuffer.append(String.format(
							"\n[%s]onAuthorized\nresult: %d",
							dateFormat.format(new Date()), result));
				}
				if (vodfile != null && result == 1) {
					bIsLoginDev = true;
					if (vodfile == null && player == null) {
						break;
					}
					source.remoteFileRequest(vodfile);
					CurrentFile = mRecordFile.get(getCurrentFile(vodfile));
					setScalePanelProgress(CurrentFile);
					Log.i(TAG, "CommonCode.VIDEO_ONAUTH: ==> remoteFileRequest");
				}
				break;
			}
			// Device reply to a file request, from onRemoteFileResp. Result 1 re-enables and
			// starts the timeline and applies the audio checkbox to the new player's source; 5 and
			// every other code only show a toast.
			case 37: {
				final int result = msg.arg1;
				final int fileDuration = msg.arg2;
				Log.e(TAG, "onRemoteFileResp: " + result + ", fileDuration : "+ fileDuration);
				if (result == 1) {
					mHandle.post(new Runnable() {
						
						@Override
						public void run() {
							mScalePanel.setEnabled(true);
							MyProgressDialog.dismiss();
							mScalePanel.setStart();
						}
					});
					
					if (player!=null) {
						GlnkDataSource source = (GlnkDataSource) player.getDataSource();

						// A return of -20 from startTracking unchecks the box, and the return
						// skips super.handleMessage.
						if (checkedAudio) {
							int ret = source.startTracking();
							if (ret == -20) {
								audio.setChecked(false);
								Toast.makeText(AcPlayBack2.this, "不支持全双工,请关闭对讲", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							source.stopTracking();
						}
					}
				}
				else if (result == 5)
					Toast.makeText(getApplicationContext(), "超过最大用户数",
							Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(getApplicationContext(),
							"播放文件失败,result = " + result,
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// End of a remote file: advances to the entry after CurrentFile. With 4 files and
			// CurrentFile at index 3, nextPositon is 4, equal to the size, so playback ends with a
			// toast; at index 1 file 2 plays. A null or absent CurrentFile leaves 0, so the first
			// file plays.
			case 38:
				nextPositon = 0;
				int index = 0;
				for (RecordFile m : mRecordFile) {
					if (CurrentFile == null) {
						break;
					}
					if (CurrentFile.fileName.equalsIgnoreCase(m.fileName)) {
						nextPositon = index + 1;
						break;
					}
					index++;
				}
				Log.i(TAG, " nextPositon = " + nextPositon + " mRecordFile.size() = " + mRecordFile.size());
				if (nextPositon == mRecordFile.size()) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_end), Toast.LENGTH_SHORT).show();
					mScalePanel.stop();
				} else {
					Log.i(TAG,"case CommonCode.PB_FILE_PLAY_END1: ==> 播放下一个文件 fileName = "+ mRecordFile.get(nextPositon).fileName);
					vodfile = mRecordFile.get(nextPositon).fileName;
					CurrentFile = mRecordFile.get(nextPositon);
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					mScalePanel.stop();
					play(nextPositon);
				}
				
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	private ScalePanel2 mScalePanel;

	private Thread thread;

	@Override
	public void onValueChange(float start) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_date: {
			dateOld = txt_date.getText().toString();
			customDatePicker1.show(txt_date.getText().toString()); 
			break;
		}
		// The two scale buttons switch the timeline's line divider between two fixed values and
		// swap their own icons to match.
		case R.id.img_min: {
			mScalePanel.setmLineDivider(14400);
			mScalePanel.postInvalidate();
			img_min.setImageResource(R.drawable.min_normal);
			img_hour.setImageResource(R.drawable.hour_selected);
			break;
		}
		case R.id.img_hour: {
			mScalePanel.setmLineDivider(240);
			mScalePanel.postInvalidate();
			img_hour.setImageResource(R.drawable.hour_normal);
			img_min.setImageResource(R.drawable.min_selected);
			break;
		}
		// Saves the current frame under recordName and devChanNum; a null frame returns without a
		// toast, and nothing happens without a player.
		case R.id.snap: {
			synchronized (lock) {
				if (player != null) {
					Bitmap bitmap = player.getFrame();
					if (bitmap == null)
						return;
					FileManager.savePhoto(bitmap,recordName,devChanNum);
					Toast.makeText(AcPlayBack2.this, "截图成功", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}
		// Checking it writes to a date-named ".nail" file in the directory FileManager creates for
		// recordName and devChanNum, and unchecking it stops that recording; without a player the
		// box is unchecked again and a message is shown.
		case R.id.iv_record_portrait: {
			synchronized (lock) {
				boolean checked = record.isChecked();
				if (player!= null) {
				GlnkDataSource source = (GlnkDataSource) player.getDataSource();
				if (checked) {
					tv_rec.setVisibility(View.VISIBLE);
					String savePath = FileManager.getRelativePath(1,recordName,devChanNum);
					String filename = FileManager.getFileNameWithDate()+".nail";
					String thumbnailPath = FileManager.createFile(savePath).getPath()+File.separator+filename;
					int wrs = source.startRecordVideo(2, thumbnailPath);
					System.out.println("startRecordVideo: "+wrs);
				} else {
					tv_rec.setVisibility(View.GONE);
					source.stopRecordVideo();
				}
				}else{
					tv_rec.setVisibility(View.GONE);
					record.setChecked(false);
					ToastUtils.showShort(this,"Data is empty,it cannot be record!");
				}
			}

			break;
		}
		// checkedAudio is stored even without a player, and message 37 applies it to each new
		// source, so the choice carries across file switches.
		case R.id.iv_audio: {
			synchronized (lock) {
				checkedAudio = ((CheckBox) v).isChecked();
				
				if (player!=null) {
					GlnkDataSource source = (GlnkDataSource) player.getDataSource();

					if (checkedAudio) {
						int ret = source.startTracking();
						if (ret == -20) {
							audio.setChecked(false);
							Toast.makeText(AcPlayBack2.this, "不支持全双工,请关闭对讲", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						source.stopTracking();
					}
				}
			}
			break;
		}
		default:
			break;
		}
		
	};
	boolean checkedAudio = false;
	

	@Override
	public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
		
	}

	/**
	 * Player callbacks are forwarded to mHandle instead of touching views here; the result travels
	 * in arg1.
	 */
	@Override
	public void onAuthorized(int result) {
		Log.i(TAG, "onAuthorized ==> result = "+result);
		 Message msg = new Message();
		 msg.arg1 = result;
		 msg.what = 18;
		 mHandle.sendMessage(msg); 
	}

	@Override
	public void onAppVideoFrameRate(int framerate) {
		
	}

	@Override
	public void onConnected(int mode, String ip, int port) {
	}

	@Override
	public void onConnecting() {
		 // Becomes message 16, which only logs the event.
		 mHandle.sendEmptyMessage(16); 

	}
	
	@Override
	public void onDataRate(int r) {
		
	}

	@Override
	public void onDisconnected(int errcode) {
		
	}

	@Override
	public void onEndOfFileCtrl(int ctrl) {
		
	}

	@Override
	public void onIOCtrl(int ch1, byte[] data) {
		
	}

	@Override
	public void onIOCtrlByManu(byte[] data) {
		
	}

	@Override
	public void onModeChanged(int mode, String ip, int port) {
		
	}

	@Override
	public void onLocalFileEOF() {
		
	}

	@Override
	public void onLocalFileOpenResp(int errCode, int totaltime) {
		
	}

	@Override
	public void onLocalFilePlayingStamp(int curTime) {
		
	}

	@Override
	public void onOpenVideoProcess(int process) {
		
	}

	@Override
	public void onPermision(int permison) {
		
	}

	@Override
	public void onReConnecting() {
		
	}

	/**
	 * Becomes message 38, which moves on to the next file.
	 */
	@Override
	public void onRemoteFileEOF() {
		
		Log.i(TAG, "onRemoteFileEOF() ==> 文件播放结束");
		mHandle.sendEmptyMessage(38);
	}

	/**
	 * Result goes in arg1 and duration in arg2 for message 37; version is not forwarded.
	 */
	@Override
	public void onRemoteFileResp(int version, int result, int fileDuration) {
		System.out.println("fileDuration: " + fileDuration);
		Message msg = new Message();
		msg.arg1 = result;
		msg.arg2 = fileDuration;
		msg.what = 37;
		mHandle.sendMessage(msg);
	}

	@Override
	public void onTalkingResp(int result) {
	
	}

	@Override
	public void onVideoFrameRate(int framerate) {
		
	}

	
	////////////////////////////////////搜索/////////////////////////////////////

	private MyGlnkVodSearchDataSource vodSource;
	private GlnkChannel vodChannel;
	
	/**
	 * Static, so every instance of the activity shares them and they persist until initSearch
	 * clears them: recordVector gathers all batches and recordVectorSplit the channel-filtered
	 * result.
	 */
	public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());
	public static List<RecordFile> recordVectorSplit = Collections.synchronizedList(new ArrayList<RecordFile>());
	
	
	  /**
	   * Searches from stStartTime to 23:59:59 of the same day, sending a one-based month:
	   * zero-based month 2 at 10:15:30 asks for month 3 from 10:15:30. A non-negative result
	   * starts a fresh batch by clearing recordTmp and nRcvCount; with no channel it returns -1.
	   */
	  private int   SendSearchReq(long channelMask)
	    {
		  	SearchTime t = stStartTime; 
			int nRet = -1;
			if(vodChannel != null){
				Log.i(TAG," SendSearchReq Start "+t.mYear + " " + (t.mMonth+1) + " " + t.mDay+" "+t.mHour+" "+t.mMin);
				nRet = vodChannel.searchRemoteFile(channelMask, typeString, t.mYear, t.mMonth+1, t.mDay, t.mHour, t.mMin,t.mSec,
																						   t.mYear, t.mMonth+1, t.mDay, 23, 59,59);
				Log.i(TAG," SendSearchReq End "+t.mYear + " " + (t.mMonth+1) + " " + t.mDay+" 23 0");
				if(nRet >= 0){
					recordTmp.clear();
					nRcvCount = 0;
				}
			}
	        return nRet;
	    }

	  
	  /**
	   * Sorts recordVector in place; recordTmp and recordVectorSplit are left as they are.
	   */
	  private void sortList(){
		  list_SortComparator sortComparator = new list_SortComparator();
		  Collections.sort(recordVector, sortComparator);
	  }
	  
	  /**
	   * Sent before each follow-up request; does nothing once stop has nulled the channel.
	   */
	  private void sendHeartBeat() {
					
					if(vodChannel != null){
						 vodChannel.keepliveReq();
					}	
	  }
	  /**
	   * Typed on Object and casts both arguments to RecordFile, so sorting a list that holds any
	   * other type throws ClassCastException.
	   */
	  public static class list_SortComparator implements Comparator<Object> {

			/**
			 * The order comes from String.compareTo on startTime.getStrFormat(), which compares
			 * characters, not time values. Equal keys compare as 0, and the list ends up
			 * newest first.
			 */
			public int compare(Object lhs, Object rhs) {
				RecordFile firstObject = (RecordFile) lhs;
			    RecordFile secondObject =(RecordFile) rhs;
				return secondObject.startTime.getStrFormat().compareTo(firstObject.startTime.getStrFormat());
				
			}
		}
}
