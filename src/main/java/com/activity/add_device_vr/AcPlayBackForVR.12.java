package com.activity.add_device_vr;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;
import com.daldazo.cloudviews.R;
import com.melsatia.EyeVideoCallBack;
import com.talretix.lynkn.animation.RotateAnimation;
import com.talretix.lynkn.newapi.GL2JNIViewPlayBack;
import com.talretix.lynkn.showview.ISimplePlayer;
import com.talretix.lynknpro.data.AppData;
import com.talretix.lynknpro.utils.LogUtil;
import com.gooclinet.adapter.RecordFile;
import com.renvatec.TransParantData;
import com.ui.ScalePanelVr;
import com.util.MyProgressDialog;
import com.video.EyeVideoViewDevVideoSet;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AcPlayBackForVR extends Activity implements View.OnClickListener, ISimplePlayer, AppData,View.OnTouchListener,GestureDetector.OnGestureListener, RotateAnimation.InterpolatedTimeListener, GL2JNIViewPlayBack.StartOpenGLListener, EyeVideoCallBack ,ScalePanelVr.OnValueChangeListener{

	private ScalePanelVr mScalePanel;
	private static String TAG ="AcPlayBackVr2";
	private EyeVideoViewDevVideoSet PlayBackView;

	public Handler mHandle;
	private int nRcvCount;
	
	public List<RecordFile> recordTmp;
	private List<RecordFile> mRecordFile;
	private RecordFile CurrentFile;
	
	private SearchTime stStartTime;
	private SearchTime LastStartTime;
	
	public static int mode = 0;
    public static List<RecordFile> recordVector = Collections.synchronizedList(new ArrayList<RecordFile>());

	private int devChanNum;
	private long channelMask ;
	private int count;
	private int sFlag;
	private Timer mTimer;
	private TimerTask taskTimer;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	public boolean isAudio;
	public boolean hasFile;
	private boolean isSearching;
	
	public class MyGlnkVodSearchDataSource extends DataSourceListener2 {
		private int mCount = 0;
		@Override
		public void onPermision(int permision) {
		}
		@Override
		public void onConnected(int mode, String ip, int port) {
			if (mode < 0) {
				mHandle.sendEmptyMessage(1);
			}
		}
		
        @Override
        public void onAuthorized(int resultCode) {
            if (resultCode == 1) {
            	// for start vod-search
            	if(devChanNum + 1 != 0)
            	{
            		// Bit for the selected channel only, e.g. devChanNum 2 gives 1 << 2 = 4
            		// (binary 100); a devChanNum of -1 takes the all-channels mask instead.
            		channelMask = 1 <<(devChanNum + 1 - 1);
            	}else
            	{
            		channelMask = 0xFFFFFFFF;
            	}
            	

            	System.out.println(channelMask);         
            	System.out.println(Long.toBinaryString(channelMask));
            	int rs = SendSearchReq(channelMask);
				if(rs < 0)
				{
					mHandle.sendEmptyMessage(1);
					return;
				}
            } else {
            	mHandle.sendEmptyMessage(1);
            	
            }
        }

        @Override
        public void onDisconnected(int reasonCode) {
        	mHandle.sendEmptyMessage(1);
        	
        }

		// for search callback
		@Override
		public void onRemoteFileSearchResp(int channelmask, int fileCount) {
			Log.i(TAG, "onRemoteFileSearchResp: " + channelmask + ", count: " + fileCount);
			mCount = fileCount;
			
			// A count of zero or less ends the search: message 0 if any files were collected over
			// earlier batches, otherwise 2 for nothing found.
			if (fileCount <= 0) {
				sortList();
				if(recordVector.size() > 0)
					mHandle.sendEmptyMessage(0);
				else
					mHandle.sendEmptyMessage(2);
			} else {
				// Items can all arrive before this response, so the batch is flushed here as well
				// as in onRemoteFileSearchItem.
				if(nRcvCount == fileCount)
				{
					for(RecordFile e : recordTmp)
					{
	                    recordVector.add(e);
					}
					mHandle.sendEmptyMessage(0);
						
					return;
				}
			}
		}
		
        @Override
        public void onRemoteFileSearchItem(String fileName, int recordType, 
        		int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startMs,
        		int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {
        	
    		String debugInfo = String.format("onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
                    fileName, recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond,startMs,
                    endYear, endMonth, endDay, endHour, endMinute, endSecond, endMs);
        	RecordFile file = new RecordFile();
        	file.fileName = fileName;
        	file.channel = (byte) devChanNum;

        	file.startTime.m_year = startYear;
        	// Device months are 1-based but Calendar months are 0-based, so a device month of 3 is
        	// stored as 2.
        	file.startTime.m_month = startMonth-1;
        	file.startTime.m_day = startDay;
        	file.startTime.m_hour = startHour;
        	file.startTime.m_minute = startMinute;
        	file.startTime.m_second = startSecond;
        	file.startTime.m_microsecond = startMs;
        	
        	file.endTime.m_year = endYear;
        	file.endTime.m_month = endMonth-1;
        	file.endTime.m_day = endDay;
        	file.endTime.m_hour = endHour;
        	file.endTime.m_minute = endMinute;
        	file.endTime.m_second = endSecond;
        	file.endTime.m_microsecond = endMs;
        	recordTmp.add(file);
        	++nRcvCount;
        	Log.i(TAG,"["+nRcvCount+"/"+mCount+"] " +file.startTime.getStrFormat()+" -----"+file.endTime.getStrFormat());

			// Until the response sets mCount there is no batch size to compare against, so
			// batch-end handling waits.
			if(0 == mCount)
				return;
        	// a full batch of 64 or more means more files may follow; a smaller batch is the last one

        	if(nRcvCount == mCount && mCount >= 64)
			{
				// The full batch is processed 800 ms later on the handler thread; file is the last
				// item received and marks where the next search starts.
				mHandle.postDelayed(new Runnable(){
	                @Override
	                public void run(){
		                for(RecordFile e : recordTmp)
		                {
		                    recordVector.add(e);
		                }
						
		    			// compare this batch's end time with the previous one
		    			{
		    				// The end time of the batch's last file becomes the start point used
		    				// to detect a repeated batch.
		    				Calendar c = Calendar.getInstance();
							c.setTimeInMillis(file.endTime.getInMillis());
							
		    				stStartTime.mYear = c.get(Calendar.YEAR);
		    				stStartTime.mMonth = c.get(Calendar.MONTH);
		    				stStartTime.mDay = c.get(Calendar.DATE);
		    				stStartTime.mHour = c.get(Calendar.HOUR_OF_DAY);
		    				stStartTime.mMin = c.get(Calendar.MINUTE);
		    				stStartTime.mSec = c.get(Calendar.SECOND);
		    				stStartTime.mMs = c.get(Calendar.MILLISECOND);
		    				
		    				// On the first full batch the two fields share one object, so the
		    				// fields set above are also the last-seen time.
		    				if(LastStartTime == null)		// first search
		    				{
		    					LastStartTime = stStartTime;
		    				}
		    				else
		    				{
								// The same end time as the previous batch means the device
								// returned the same files again, so the search stops here.
								if(compare2Date(LastStartTime, stStartTime))
		    				    {
		    					    Log.i(TAG,"Search end++++++++++++++++++++++++++++++++++++++++++++");
		    						for(RecordFile e : recordTmp)
		    		                {
		    		                    recordVector.add(e);
		    		                }
		    						
		    						sortList();
		    						
		    						mHandle.sendEmptyMessage(0);
		    						return;
		    					}
		    					
		    					// Milliseconds are not copied; compare2Date ignores them anyway.
		    					LastStartTime.mYear = stStartTime.mYear;
		    					LastStartTime.mMonth = stStartTime.mMonth;
		    					LastStartTime.mDay = stStartTime.mDay;
		    					LastStartTime.mHour = stStartTime.mHour;
		    					LastStartTime.mMin = stStartTime.mMin;
		    					LastStartTime.mSec = stStartTime.mSec;
		    					
		    					// Asks for the next batch with the same channel mask.
		    					sendHeartBeat();
		    					SendSearchReq(channelMask);
		    				}
		    				
		    			}
	                }
	            }, 800);
			}

			// A batch under 64 files is the last one, so results are sorted and shown right away.
			if(nRcvCount == mCount && mCount < 64)
			{
                for(RecordFile e : recordTmp)
				{
                    recordVector.add(e);
				}
    			
    			sortList();
    			
    			mHandle.sendEmptyMessage(0);
    			return;
			}
        }

		/**
		 * True when the two times match to the second; mMs is not compared.
		 */
		public boolean compare2Date(SearchTime s, SearchTime e)
		{
			if(s.mYear == e.mYear &&
					s.mMonth == e.mMonth &&
					s.mDay == e.mDay &&
					s.mHour == e.mHour &&
					s.mMin == e.mMin &&
					s.mSec == e.mSec)
			{
				return true;
			}
			
			return false;
		}
    }
	
	/**
	 * description: use simple objects for search internal, include mYear, mMonth, mDay, mHour, mMin, mSec, mMs
	 */
	public class SearchTime
	{
		public int mYear;
		public int mMonth;
		public int mDay;
		public int mHour;
		public int mMin;
		public int mSec;
		public int mMs;
		
		public String getStrFormat()
		{
			return String.format("%d-%d-%d %d:%d:%d.%d", mYear, mMonth+1, mDay, mHour, mMin, mSec, mMs);
		}
		
		/**
		 * MILLISECOND is never set, so it keeps the value from the current time given by
		 * getInstance.
		 */
		public Calendar getCalendar()
		{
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
	private MyGlnkSettingDataSource SettingDataSource;
	private GlnkChannel SettingChannel;

	Handler mHandler;

	public class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int permision) {
		}

		@Override
		public void onAuthorized(int resultCode) {
			Log.i(TAG, "onAuthorized " + resultCode);
			if (resultCode == 1) {
				// 18 reports a successful authorization, 17 a failed one.
				mHandler.sendEmptyMessage(18);
			} else {
				mHandler.sendEmptyMessage(17);
			}
			super.onAuthorized(resultCode);
		}

		@Override
		public void onIOCtrlByManu(byte[] msg) {
			Bundle b = new Bundle();
			b.putByteArray("data", msg);
			Message m = mHandler.obtainMessage();
			// Message 20 carries the raw device reply bytes under the key "data".
			m.what = 20;
			m.setData(b);
			mHandler.sendMessage(m);
			super.onIOCtrlByManu(msg);
		}

	}

	private void startConnect() {
		SettingDataSource = new MyGlnkSettingDataSource();
		SettingChannel = new GlnkChannel(SettingDataSource);
		SettingChannel.setMetaData(devGid, devUser, devPwd, devChanNum, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
	}
	private String devGid;
	private String devUser;
	private String devPwd;

	private void sendQueryReq(int type) {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(type, null, 0x01);
				byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("March","sendManuData "+ret);
			}catch (Exception e){
			}
		}
	}

    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

			sFlag = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			LogUtil.d(TAG, "onConfigurationChanged sFlag==" + sFlag);
			if (sFlag == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {

			} else if (sFlag == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        }

        public void startObserver() {
            // Watches only the auto-rotate setting; stopObserver must be called to unregister it.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    @Override
    public void onValueChangeEnd(Calendar mCalendar, RecordFile CBFile)
    {
    	if(CBFile != null)
        {
    		isSearching = true;
	    	hasFile = true;
	    	// Switching to another file cancels any pending switch, locks the scale panel and
	    	// starts playback after 1 s; the same file replays at once.
	    	if(CBFile != CurrentFile)
	    	{
	    		if(taskTimer != null)
		    	{
		    		taskTimer.cancel();
		    		taskTimer = null;
		    	}
		    	if(mTimer != null)
		    	{
		    		mTimer.cancel();
		    		mTimer = null;
		    	}
		    	
		    	mScalePanel.setEnabled(false);
		    	
		    	mTimer = new Timer();
				taskTimer = new TimerTask() {
					@Override
					public void run() {
				    	// This runs on the Timer thread, so the audio state is read here and the
				    	// UI work goes through mHandle.
				    	isAudio = PlayBackView.getAudio();
						mHandle.sendEmptyMessage(256);
						mHandle.sendEmptyMessage(102);
		               	mHandle.post(new Runnable(){
							@Override
							public void run() {
								PlayRecord(CBFile,mCalendar);	
            					setScalePanelProgress(CBFile);
							}
						});
					}
				};
				mTimer.schedule(taskTimer, 1000);
	    	}else
	    	{
	    		mHandle.post(new Runnable(){
					@Override
					public void run() {
						PlayRecord(CBFile,mCalendar);
		            	setScalePanelProgress(CBFile);
					}
				});
	    	}
    	}else
    	{
    		// A null file means no recording at the chosen time; audio state is saved only if a
    		// file was playing.
    		if(hasFile == true)
    			isAudio = PlayBackView.getAudio();
    		hasFile = false;
    		mHandle.sendEmptyMessage(102);
    		mHandle.sendEmptyMessage(256);
	    	
	    	
    		// 延迟后再允许用户使用滚动条和其他操作
    		new Handler().postDelayed(new Runnable(){
	            @Override
	            public void run() {
	            	isSearching = false;
	            	MyProgressDialog.dismiss();
	            	if(mRecordFile != null)
	            	{
		            	for (int i = 0; i < mRecordFile.size(); i++) {
		            		if(mRecordFile.get(i).startTime.getInMillis() > mCalendar.getTimeInMillis()){
		            			PlayRecord(mRecordFile.get(i),mCalendar);
		            			break;
		            		}
		            	}
	            	}else
	            	{
	            		Toast.makeText(AcPlayBackForVR.this, getString(R.string.playback_last), Toast.LENGTH_SHORT).show() ; 
	            	}
	            }
	        },1000);

    	}
    }
    
    private void setScalePanelProgress(RecordFile Currentfile)
    {
    	mScalePanel.setEyeDeviceRecordList(PlayBackView, mRecordFile);
    	mScalePanel.setRootCalendar(Currentfile.startTime.getCalendarFormat());
    	mScalePanel.setCalendar(Currentfile.startTime.getCalendarFormat(), true);
    	Log.i(TAG, "setScalePanelProgress ==> startTime = " + Currentfile.startTime.getCalendarFormat());
    }
    
    private void DragToThisPostion(Calendar cal)
    {
    	// Playback is paused around the seek command and resumed afterwards.
    	PlayBackView.setPause(true);
    	// total must not be zero, because long division by zero throws ArithmeticException.
    	long total = CurrentFile.endTime.getCalendarFormat().getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
    	long offset = cal.getTimeInMillis() - CurrentFile.startTime.getCalendarFormat().getTimeInMillis();
    	// Example: a file from 10:00:00 to 10:10:00 gives total 600000 ms; dragging to 10:02:30
    	// gives offset 150000 and progress 25.
    	int progress = (int) (100 * offset / total);
		long mDuration = PlayBackView.getDuration();
    	// Scales the offset to the player's duration, e.g. a duration of 600 gives destination 150
    	// for the example above.
    	long destination = mDuration * offset / total;
    	// 7: drag command
    	PlayBackView.setVodCtrlPlayCmd(7, 2, progress, new byte[5], (int) destination, 0);
    	PlayBackView.setPause(false);
    	Log.i(TAG, " destination " + destination
				+ " progress " + progress);
    }
}
