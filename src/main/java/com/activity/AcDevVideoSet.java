/*
 * Shows a live preview of one camera device and edits its image mirroring, video standard
 * (NTSC/PAL) and day/night mode over a separate settings channel. Start-up picks the device by
 * list index, opens the settings channel, then starts preview playback on the pad view. Every
 * network event and timer tick is turned into a handler message, so all UI changes and the request
 * sequence run in one switch. Connection, query, write, timeout and keep-alive steps share the
 * status, the 'write instead of query' flag and the timeout timer.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.EyeDeviceInfo;
import com.velraria.SourceIdent;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.pack.Custom_SheetDialog;
import com.util.MyProgressDialog;
import com.view.AllView;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only onClick, the handler and the settings data source drive behaviour; the viewCallBack methods
 * do nothing here except onIsNewSDK, which logs.
 */
public class AcDevVideoSet extends Activity implements View.OnClickListener ,viewCallBack {
	public static final String TAG = "acDevVideoSet";
	private Context mContext;
	//标题部分
	private ImageView ivback;
	private TextView tvOK;
	private AllView mPadView;

	/**
	 * These values match what sendSettingReq derives from the toggles: bit-like pairing where v_on
	 * alone is 1, h_on alone is 2 and both is 3.
	 */
	public static final int NO_MIRROR = 0;
	public static final int MIRROR_UP_DOWN = 1;
	public static final int MIRROR_LEFT_RIGHT = 2;
	public static final int MIRROR_UP_DOWN_LEFT_RIGHT = 3;
	
	/**
	 * Same encoding that sendSettingReq writes as VideoStandard.
	 */
	public static final int NTSC = 0;
	public static final int PAL = 1;
	
	/**
	 * Hold the values last parsed from a device reply; DNMode is also overwritten by the day/night
	 * sheet and is what sendSettingDayNightReq sends.
	 */
	private int Mirror = NO_MIRROR;
	private int DNMode = 0;
	private int VideoStandard = NTSC;
	
	/**
	 * Chooses the branch of message 0x12: false sends a query to fill the form, true writes the
	 * form to the device.
	 */
	private boolean isConnetedForSetting = false;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Index into the device manager's list, read from the "id" extra and 0 when no extras are
	 * present.
	 */
	private int position = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice = null;
	
	/**
	 * Set to 0x10 on connect and 0x12 on authorization; the timeout task only reports a timeout
	 * while it holds one of its listed values.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	/**
	 * Channel count of the device; forced to at least 1 in setintn before the layout is chosen.
	 */
	private byte nChan = 1;
	
	
	private FrameLayout v_on;
	private FrameLayout v_off;
	private FrameLayout h_on;
	private FrameLayout h_off;
	private TextView tvIMGstyle;
	private TextView tvDNMode;
	
	private LinearLayout lytDNMode;
	private LinearLayout lytIMGstyle;
	
	/**
	 * Selects the stream type passed to the pad view for each played channel; false unless
	 * assigned.
	 */
	private boolean receiveSetting ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because initData uses mPadView and the title views, and setintn
		// needs mDevices and position set by initData.
		this.setContentView(R.layout.ac_dev_video_set);
		mContext = this;
		initViews();
		initData();
		setListeners();
		setintn();
	}
		
	private void initViews() {
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvOK = (TextView) findViewById(R.id.title_confirm);
		tvIMGstyle = (TextView) findViewById(R.id.tvIMGstyle);
		tvDNMode = (TextView) findViewById(R.id.tvDNMode);
		v_on = (FrameLayout) findViewById(R.id.v_on);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		h_on = (FrameLayout) findViewById(R.id.h_on);
		h_off = (FrameLayout) findViewById(R.id.h_off);
		
		lytIMGstyle = (LinearLayout) findViewById(R.id.lytIMGstyle);
		lytDNMode = (LinearLayout) findViewById(R.id.lytDNMode);
		
		mPadView = (AllView) findViewById(R.id.com_ui_pack_allviewset);
	}
	
	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			position = extras.getInt("id");
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// LinkedList.get throws IndexOutOfBoundsException if position is outside the list, so the
		// caller must pass a valid index.
		mEyeDevice = mDevices.get(position);
		
		isConnetedForSetting = false;
		
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());
		mPadView.init(this, 0);
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		
		// Opening the settings channel here means the connecting dialog and 30 s timeout start
		// before the preview is set up.
		startConnect();
	}
	
	private void setListeners() {
		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
		h_on.setOnClickListener(this);
		h_off.setOnClickListener(this);
		
		lytIMGstyle.setOnClickListener(this);
		lytDNMode.setOnClickListener(this);
		// Touch handling on the pad view is cleared so the preview cannot be panned or switched by
		// touch on this screen.
		this.mPadView.setOnTouchListener(null);
	}
	
	private void setintn() {
		mEyeDevice = mDevices.get(position);
		nChan = mEyeDevice.getChanTotal();
		Log.e("","播放的UID" +mEyeDevice.getGid());
		// This first call can pass 0; the later call after the zero check passes the corrected
		// count.
		this.mPadView.setChannelMax(nChan);
	
		if (nChan == 0) {
			nChan = (byte) 1;
		}
		
		// Picks the smallest square grid that fits the channels, e.g. 3 channels gives 4, 6 gives
		// 9, and anything above 9 gives 16.
		int screenSetting = 0;
		if (nChan == 1) {
			screenSetting = 1;
		} else if (1 < nChan && nChan <= 4) {
			screenSetting = 4;
		} else if (4 < nChan && nChan <= 9) {
			screenSetting = 9;
		} else {
			screenSetting = 16;
		}
		boolean isRun = this.mPadView.isRun();
		this.mPadView.setChannelMax(nChan);
		this.mPadView.changeView(screenSetting, false);
		int first = this.mPadView.getViewFirstIndex();
		this.mPadView.setDevName(mEyeDevice.getDeviceName());
		// If the pad view is already playing, this call stops playback instead of starting it.
		if (isRun) {
			pressStart = false;
			this.mPadView.stopPlay();
		} else {
			pressStart = true;
			
			for(int k=0;k < nChan ;k++){
       			// Only channels inside the visible grid window are played, e.g. first 0 and grid 9
       			// with 6 channels plays channels 0 to 5.
       			if(first <= k && k < first+screenSetting){
       				mPadView.playByChannel(mEyeDevice.getDeviceName(), k);
       				
       				mPadView.setFoceView(k);
       				if(receiveSetting){
       					mPadView.setFoceVidedeoStreamType(true);
       				}else{
       					mPadView.setFoceVidedeoStreamType(false);
       				}
    				mPadView.playByChannel(mEyeDevice.getDeviceName(), k);
    			}
    		}
		}
		 
		// Focus is returned to channel 0 after the loop moved it to each played channel.
		this.mPadView.setFoceView(0);
	}
	
	/**
	 * Any earlier timer is cancelled first, so at most one timeout is pending at a time.
	 */
	private void starttimer() {
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "mTimerTask run  " + SettingStatus);
				// The task runs on the Timer thread, so it only posts 0x13 and leaves dialog and
				// channel cleanup to the handler.
				if (SettingStatus == 0x10 || SettingStatus == 0x12 || SettingStatus == 0x11) {
					mHandler.sendEmptyMessage(0x13);
				}
			}
		};
		// One-shot: fires once 30 s after scheduling unless a reply (0x14), failure (0x11) or quit
		// cancels it first.
		mTimer.schedule(mTimerTask, 30 * 1000L);
	}
	
	private void stoptimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	//获取设置
	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {
				// DMS_NET_GET_IMG_SP
				TransParantData data_struct = new TransParantData(Command.DMS_NET_GET_IMG_SP, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, " DMS_NET_GET_IMG_SP TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}
	
	//获取日夜模式设置
	private void sendQueryDayNightSwitchReq() {
		if (SettingChannel != null) {
			try {
				// DMS_NET_GET_DNMODE_SP
				TransParantData data_struct = new TransParantData(Command.DMS_NET_GET_DNMODE_SP, null, 2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, " DMS_NET_GET_DNMODE_SP TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}
	
	/**
	 * Builds the request from what the screen shows, not from the Mirror and VideoStandard fields.
	 */
	private void sendSettingReq() {
		int SetMirror = 0;
		int SetVideoStandard = 0;
		// E.g. v_on VISIBLE and h_on GONE gives 1 (up-down); if neither on-view is visible the
		// value stays 0.
		if ((this.v_on.getVisibility() == View.VISIBLE)  && (h_on.getVisibility() == View.VISIBLE)) {
			SetMirror = 3;
		}else if((this.v_on.getVisibility() == View.VISIBLE)  && (h_on.getVisibility() == View.GONE)){
			SetMirror = 1;
		}else if((this.v_on.getVisibility() == View.GONE)  && (h_on.getVisibility() == View.VISIBLE)){
			SetMirror = 2;
		}
		
		// The label is compared, trimmed and case-insensitively, with the localized NTSC and PAL
		// strings; an unmatched label leaves 0 (NTSC).
		String IMGtype = tvIMGstyle.getText().toString().trim();
		if(getText(R.string.txtNTSC).toString().equalsIgnoreCase(IMGtype)){
			SetVideoStandard = 0;
		}else if(getText(R.string.txtPAL).toString().equalsIgnoreCase(IMGtype)){
			SetVideoStandard = 1;
		}
		
		// With no channel nothing is sent, and no error is shown.
		if (SettingChannel != null) {
			try {
				JSONObject mJson = new JSONObject();
				mJson.put("Mirror", SetMirror);
				mJson.put("VideoStandard", SetVideoStandard);
				// set image settings command
				TransParantData data_struct = new TransParantData(Command.DMS_NET_SET_IMG_SP, mJson, 2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Sent only after the device acknowledges the image settings, and only for devices whose
	 * day/night switch flag is 1.
	 */
	private void sendSettingDayNightReq() {
		if (SettingChannel != null) {
			try {
				JSONObject mJson = new JSONObject();
				mJson.put("DNMode", DNMode);
				// set day/night mode command
				TransParantData data_struct = new TransParantData(Command.DMS_NET_SET_DNMODE_SP, mJson, 2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
		}
	}
	
	/**
	 * The data source and channel are reused when they exist and created only when null; after
	 * stop() a new channel is built.
	 */
	private void startConnect() {
		if(SettingDataSource == null){
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		
		if(SettingChannel == null){
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(),mEyeDevice.getPassword(), 1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		
		// Message 0x10 shows the connecting dialog; the timeout guards the wait for onAuthorized.
		mHandler.sendEmptyMessage(0x10);
		starttimer();
	}
	/**
	 * 停止并销毁设置channel
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}
	
	/**
	 * Sends both the channel's own keep-alive and a command frame with the given code; quit uses
	 * it to send the stop command as well.
	 */
	private void sendHeartBeat(int hcmd ) {
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct = new TransParantData(hcmd,null,2);
				byte[] tt = data_struct.serialize();
				Log.i(TAG, hcmd+ " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch(Exception e) {
				Log.i(TAG, "Exception e " + e.getMessage());
			}
			Log.i(TAG, "SettingChannel send keepliveReq ");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image: // 退出
			quit();
			break;
		// Confirm and every mirror toggle write the whole form at once through message 0x12.
		case R.id.title_confirm: // 确定  
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(0x12);
			break;
		// Each toggle flips its on/off pair by visibility, which sendSettingReq later reads back
		// as the mirror value.
		case R.id.v_off:
			v_off.setVisibility(View.GONE);
			v_on.setVisibility(View.VISIBLE);
			
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(0x12);
			break;
		case R.id.v_on:
			v_off.setVisibility(View.VISIBLE);
			v_on.setVisibility(View.GONE);
			
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(0x12);
			break;
		case R.id.h_off:
			h_on.setVisibility(View.VISIBLE);
			h_off.setVisibility(View.GONE);
			
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(0x12);
			break;
		case R.id.h_on:
			h_on.setVisibility(View.GONE);
			h_off.setVisibility(View.VISIBLE);
			
			isConnetedForSetting = true;
			mHandler.sendEmptyMessage(0x12);
			break;
		// Picking a standard only changes the label; it reaches the device on the next confirm or
		// mirror toggle.
		case R.id.lytIMGstyle:
			new Custom_SheetDialog(this)
			.builder()
			.setTitle(getString(R.string.dlgSeletVideoStandard)).setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem(getString(R.string.txtNTSC), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tvIMGstyle.setText(getString(R.string.txtNTSC).toString());
						}
					})
			.addSheetItem(getString(R.string.txtPAL), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
                        @Override
						public void onClick(int which) {
                        	tvIMGstyle.setText(getString(R.string.txtPAL).toString());
                        }
                    }).show();
			break;
		// Maps the choices to DNMode 0 auto, 1 night, 2 day, 3 smart, matching how replies are
		// decoded in message 0x14.
		case R.id.lytDNMode:
			new Custom_SheetDialog(this)
			.builder()
			.setTitle(getString(R.string.dlgSeletDayNight)).setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem(getString(R.string.dnmode_auto), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tvDNMode.setText(getString(R.string.dnmode_auto).toString());
							DNMode = 0;
						}
					})
			.addSheetItem(getString(R.string.dnmode_nigth), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
                        @Override
						public void onClick(int which) {
                        	tvDNMode.setText(getString(R.string.dnmode_nigth).toString());
                        	DNMode = 1;
                        }
                    })
			.addSheetItem(getString(R.string.dnmode_day), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
                        @Override
						public void onClick(int which) {
                        	tvDNMode.setText(getString(R.string.dnmode_day).toString());
                        	DNMode = 2;
                        }
                    })
			.addSheetItem(getString(R.string.dnmode_smart), Custom_SheetDialog.SheetItemColor.Blue,new Custom_SheetDialog.OnSheetItemClickListener() {
                        @Override
						public void onClick(int which) {
                        	tvDNMode.setText(getString(R.string.dnmode_smart).toString());
                        	DNMode = 3;
                        }
                    }).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出当前界面
	 */
	private void quit() {
		// Heartbeats are cancelled first so none is posted after the channel is released; the stop
		// command is sent while the channel still exists.
		mHandler.removeCallbacks(HeartBitRunnale);
		// exit/quit command
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		mPadView.stopPlay();
		stop();
		stoptimer();
		finish();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	@Override
	public void onSetViewNums(int n) {
		
	}


	@Override
	public void onVODstreamOut() {
		
	}

	boolean pressStart = false;
	@Override
	public void onIsNewSDK() {
		
		Log.i(TAG, "onIsNewSDK()");
	}

	

	@Override
	public void onSigleClick() {
		
	}
	
	/**
	 * Device callbacks are copied into handler messages so all view updates happen on the thread
	 * that created mHandler, the main thread.
	 */
	public class MyGlnkSettingDataSource extends DataSourceListener2 {
		@Override
		public void onIOCtrlByManu(byte[] data) {
			// The raw reply bytes travel in a Bundle under "data", read back in case 0x14.
			Bundle InBundle = new Bundle();
			InBundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 0x14;
			msg.setData(InBundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}
		
		@Override
		public void onPermision(int p) {
			
		}
		
		@Override
		public void onAuthorized(int p) {
			Log.i(TAG, "onAuthorized ==> result = " + p);
			// Result 1 moves to message 0x12 (query or write); any other value goes to the failure
			// path 0x11.
			if (p == 1) {
				mHandler.sendEmptyMessage(0x12);
			} else {
				mHandler.sendEmptyMessage(0x11);
			}
			super.onAuthorized(p);
		}
	}
	
	/**
	 * Posts 0x18, which sends a keep-alive and reposts this runnable, giving a heartbeat every 25
	 * s.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(0x18);
		}
	};
	
	/**
	 * Created in a field initializer during activity construction, so it is bound to the main
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Start of connection: shows a non-cancelable connecting dialog.
			case 0x10: 
				SettingStatus = 0x10;
				MyProgressDialog.initMyProgressDialog(AcDevVideoSet.this,
						getResources().getString(R.string.wait),
						getText(R.string.tips_connecting).toString(), false, false, null, true);
				break;
				
			// Authorization failure: tears down the channel and timer and reports failure.
			case 0x11: 
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(AcDevVideoSet.this,
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();
				break;
			
			// Authorized or user edit: shows the confirm button, then queries or writes depending
			// on isConnetedForSetting.
			case 0x12: 
				SettingStatus = 0x12;
				
				tvOK.setVisibility(View.VISIBLE);
				if (!isConnetedForSetting) {
					sendQueryReq();
				} else {
					sendSettingReq();
					starttimer();
					MyProgressDialog.initMyProgressDialog(AcDevVideoSet.this,
							getResources().getString(R.string.wait),
							getText(R.string.tips_connecting).toString(), false, false, null, true);
				}
				break;
				
			// Timeout: drops the channel and shows the no-response dialog; a new channel is only
			// opened by reopening the screen.
			case 0x13: 
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				showMessageDialog(getString(R.string.warm_prompt),getString(R.string.tips_network_no_response));
				break;

			case 0x14: // 处理反馈的消息
				// Any reply cancels the timeout and restarts the 25 s heartbeat, so keep-alives
				// begin only after the first answer.
				stoptimer();
				mHandler.removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25 * 1000L);
						
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				// A nonzero error code ends handling with a failure toast, so no follow-up request
				// is sent.
				if (DmsData.getErrorCode() != 0) {
					MyProgressDialog.dismiss();
					Toast.makeText(AcDevVideoSet.this,
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
				
					break;
				}
			
				if(DmsData.getCmd() == Command.DMS_NET_GET_IMG_SP){
					JSONObject mJson = DmsData.getJSONObject();
					try {
						// If Mirror is missing, getInt throws before VideoStandard is read, and
						// both keep their previous values.
						Mirror = mJson.getInt("Mirror");
						VideoStandard = mJson.getInt("VideoStandard");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// Reverse of the mapping in sendSettingReq; an unknown value leaves the
					// toggles as they were.
					if(Mirror == NO_MIRROR){
						v_off.setVisibility(View.VISIBLE);
						v_on.setVisibility(View.GONE);
						
						h_off.setVisibility(View.VISIBLE);
						h_on.setVisibility(View.GONE);
					}else if(Mirror == MIRROR_UP_DOWN){
						v_off.setVisibility(View.GONE);
						v_on.setVisibility(View.VISIBLE);
						
						h_off.setVisibility(View.VISIBLE);
						h_on.setVisibility(View.GONE);
					}else if(Mirror == MIRROR_LEFT_RIGHT){
						v_off.setVisibility(View.VISIBLE);
						v_on.setVisibility(View.GONE);
						
						h_off.setVisibility(View.GONE);
						h_on.setVisibility(View.VISIBLE);
					}else if(Mirror == MIRROR_UP_DOWN_LEFT_RIGHT){
						v_off.setVisibility(View.GONE);
						v_on.setVisibility(View.VISIBLE);
						
						h_off.setVisibility(View.GONE);
						h_on.setVisibility(View.VISIBLE);
					}
					
					if(VideoStandard == PAL){
						tvIMGstyle.setText(R.string.txtPAL);
					}else if(VideoStandard == NTSC){
						tvIMGstyle.setText(R.string.txtNTSC);
					}
					
					// Devices with the day/night flag chain a day/night query and keep the dialog
					// up until that reply.
					if(mEyeDevice.getDayNightSwitch() == 1){
						lytDNMode.setVisibility(View.VISIBLE);
						sendQueryDayNightSwitchReq();
					}else{
						MyProgressDialog.dismiss();
					}
					
				}else if(DmsData.getCmd() == Command.DMS_NET_GET_DNMODE_SP){
					JSONObject mJson = DmsData.getJSONObject();
					Log.i(TAG, "mJson = " + mJson.toString());
					try {
						DNMode = mJson.getInt("DNMode");
						// Values outside 0 to 3 leave the label unchanged but still store DNMode.
						if(DNMode == 0){
							tvDNMode.setText(R.string.dnmode_auto);
						}else if(DNMode == 1){
							tvDNMode.setText(R.string.dnmode_nigth);
						}else if(DNMode == 2){
							tvDNMode.setText(R.string.dnmode_day);
						}else if(DNMode == 3){
							tvDNMode.setText(R.string.dnmode_smart);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MyProgressDialog.dismiss();
				}else if(DmsData.getCmd() == Command.DMS_NET_SET_IMG_SP){
					if(mEyeDevice.getDayNightSwitch() == 1){
						sendSettingDayNightReq();
					}else{
						MyProgressDialog.dismiss();
						Toast.makeText(AcDevVideoSet.this,
								getText(R.string.tips_sucessful_operation).toString(),
								Toast.LENGTH_SHORT).show();
					}
				}else if(DmsData.getCmd() == Command.DMS_NET_SET_DNMODE_SP){
					MyProgressDialog.dismiss();
					Toast.makeText(AcDevVideoSet.this,
							getText(R.string.tips_sucessful_operation).toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0x18: 
				// heartbeat command
				sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
				// Reposts itself, so the heartbeat continues until quit removes the runnable.
				postDelayed(HeartBitRunnale, 25 * 1000L);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * The dialog closes only on confirm; other close events leave it open.
	 */
	private void showMessageDialog(String title,String content){
		final CommomSingleButtonDialog d = new CommomSingleButtonDialog(mContext,R.style.dialog,
				content, new CommomSingleButtonDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
						}

					}
				});
		d.setTitle(title).show();
	}

	/**
	 * The viewCallBack events below are not used by this screen.
	 */
	@Override
	public void onRecordFail() {		
	}
	@Override
	public void onStopSource(SourceIdent ident) {
	}
	@Override
	public void onFoceViewInfo(SourceIdent indet) {
	}
	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {
	}
	@Override
	public void onReConnect(SourceIdent indet) {
	}
	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk, int TalkImageVisib, boolean isRecord) {
	}
	@Override
	public void onTalkRespone(SourceIdent ident, boolean isSuc) {
	}
	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
	}
}
