/*
 * Lets the user view and change one device's motion-detection settings over a GlnkChannel. The
 * flow starts in onCreate: initData picks the device by intent position, and startConnect opens
 * the channel, shows a progress dialog and arms a 30 s timeout. MyGlnkSettingDataSource callbacks
 * only post numbered messages to mHandler. There, authorization (18) sends a settings query and
 * any device reply (20) fills the UI or confirms a save. The confirm button packs the widgets into
 * a JSON SET request. After the first error-free reply a 25 s heartbeat loop keeps the channel
 * alive until quit or onDestroy.
 */
package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.pack.Custom_SheetDialog;
import com.ui.pack.Custom_TimePicker_Dialog;
import com.ui.MyDialog2;
import com.util.GLog;
import com.util.MyProgressDialog;
import com.view.CommomSingleButtonDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. All channel and timer events reach the views only through
 * mHandler messages: 16, 17, 18, 19, 20 and 24, plus REQ_SELECT_CUSTOM_TIME.
 */
public class AcMotonDetect extends Activity implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Used as a Handler message code, not an activity request code; its value stays clear of the
	 * 16–24 codes handled in mHandler.
	 */
	private static final int REQ_SELECT_CUSTOM_TIME = 999;
	private TextView tvDectType;
	private LinearLayout lytStartTime;
	private LinearLayout lytEndTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private ImageView ivback;
	private TextView tvOK;
	private LinearLayout lytmotionDectType;
	private LinearLayout lytsens;
	private TextView tvSens;
	private CheckBox rbEmail;
	private CheckBox rbSnap;
	private CheckBox rbVideo;
	private Context mContext;
	/**
	 * Index into EyeDeviceManager's device list taken from the intent extra "position"; it stays 0
	 * when there are no extras.
	 */
	private int postion = 0; // 哪台设备的
	private EyeDeviceInfo mEyeDevice;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;

	private FrameLayout Warning_off; // 关闭
	private FrameLayout Warning_on; // 开启

	/**
	 * Phase last set by mHandler: -1 before connecting, 16 while waiting for the device, 18 after
	 * authorization. The timer thread reads it to decide whether a timeout still applies.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * 当前界面所有设置信息
	 */
	int Enable = 0;
	int Sensitive = 0;
	int LinkageRec = 0;
	int LinkageSnap = 0;
	int LinkageEmail = 0;
	int StartHour = 0;
	int StartMin = 0;
	int StopHour = 0;
	int StopMin = 0;
	int ScheduleTimeType = 0;

	/**
	 * Set* values feed the next SET request. SetEnable is seeded from the fetched Enable and
	 * flipped by the switch frames, while the linkage and sensitivity ones are recomputed in
	 * sendSettingReq. The schedule times sent are StartHour, StartMin, StopHour and StopMin, which
	 * the time pickers edit directly.
	 */
	int SetEnable = 0;
	int SetSensitive = 0;
	int SetLinkageRec = 0;
	int SetLinkageSnap = 0;
	int SetLinkageEmail = 0;
	int SetStartHour = 0;
	int SetStartMin = 0;
	int SetStopHour = 0;
	int SetStopMin = 0;
	private String tag = "AcMotonDetectActivity";
	/**
	 * Posts message 24 to the main thread; case 24 sends a keepalive and reposts this runnable,
	 * giving a 25 s loop.
	 */
	private Runnable HeartBitRunnale = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motion_detect_activity);
		mContext = this;
		// Views must be bound before initData, which writes the device name and starts the
		// connection whose replies update these views.
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvOK = (TextView) findViewById(R.id.title_confirm);
		tvOK.setVisibility(View.GONE);

		Warning_off = (FrameLayout) findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) findViewById(R.id.Warning_on);

		rbEmail = (CheckBox) findViewById(R.id.rbEmail);
		rbSnap = (CheckBox) findViewById(R.id.rbSnapshot);
		rbVideo = (CheckBox) findViewById(R.id.rbVideo);

		tvSens = (TextView) findViewById(R.id.tv_sens);

		tvDectType = (TextView) findViewById(R.id.motionDectType);
		lytmotionDectType = (LinearLayout) findViewById(R.id.lytmotionDectType);

		lytStartTime = (LinearLayout) findViewById(R.id.lytStartTime);
		lytEndTime = (LinearLayout) findViewById(R.id.lytEndTime);
		// The start and end rows stay hidden unless the schedule type is custom (3), shown either
		// by a device reply or by picking the custom sheet item.
		lytStartTime.setVisibility(View.GONE);
		lytEndTime.setVisibility(View.GONE);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);

		lytsens = (LinearLayout) findViewById(R.id.lyt_sens);

	}

	private void initData() {

		// 获取当前操作的设备信息
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("position");
		}

		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// postion must be a valid index into the manager's current list.
		mEyeDevice = mDevices.get(postion);

		// 显示当前设备的名称
		TextView dev_name = (TextView) findViewById(R.id.dev_name);
		dev_name.setText(mEyeDevice.getDeviceName());

		startConnect();
	}

	private void setListeners() {
		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);

		Warning_off.setOnClickListener(this);
		Warning_on.setOnClickListener(this);

		lytmotionDectType.setOnClickListener(this);
		lytsens.setOnClickListener(this);
		lytEndTime.setOnClickListener(this);
		lytStartTime.setOnClickListener(this);
	}

	// 发送心跳
	private void sendHeartBeat(int hcmd) {
		// Does nothing once stop() has cleared the channel. It sends both the library keepalive
		// and a transparent command with no JSON body: the keepalive command for the periodic
		// beat, the stop command from quit.
		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {
				TransParantData data_struct;
				data_struct = new TransParantData(hcmd, null, 2);
				byte[] tt = data_struct.serialize();
				GLog.I(TAG, hcmd + " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				GLog.I(TAG, "Exception e " + e.getMessage());
			}
			GLog.I(TAG, "SettingChannel send keepliveReq ");
		}
	}

	private void startTimer() {
		// Runs once, 30 s after scheduling. Any armed timer is cancelled first, so only one
		// timeout is pending.
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts message 19 and lets the main thread
				// tear down. If message 18 already moved the state to 18, the timeout is ignored.
				if (SettingStatus == 16) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30 * 1000L);
		GLog.I(TAG, "startTimer  ");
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
		GLog.I(TAG, "stoptimer  ");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			quit();
			break;
		case R.id.title_confirm:
			// The schedule type is derived from the label text. For example, a label equal to the
			// txtnight string gives 2, and a label matching none of the four strings leaves 0
			// (full day).
			String errTip = getResources().getString(R.string.mooton_detect_time);
			String dete = tvDectType.getText().toString().trim();

			int SetScheduleTimeType = 0;
			if (getText(R.string.txtfullday).toString().equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 0;
			} else if (getText(R.string.txtworkday).toString().equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 1;
			} else if (getText(R.string.txtnight).toString().equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 2;
			} else if (getText(R.string.txtcustom).toString().equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 3;
			}
			GLog.I(TAG, " dete " + dete + " SetScheduleTimeType " + SetScheduleTimeType);
			GLog.I(tag, "============\n SetScheduleTimeType=" + SetScheduleTimeType + "\n StartHour"+StartHour+"\n StopHour="+StopHour);
			if (SetScheduleTimeType != 0) {
				if (SetScheduleTimeType == 3) {
					// A custom range is rejected only when the start hour is later than the stop
					// hour; minutes are not compared. So 22:00–06:00 shows the error dialog, while
					// 08:30–08:10 is sent.
					if (StartHour>StopHour) {
						MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.sure));
						break;
					}
				}

			}

			// Send first, then show the progress dialog (state 16) and rearm the 30 s timeout. The
			// reply arrives as message 20, which dismisses the dialog and cancels the timer.
			sendSettingReq(SetScheduleTimeType);
			mHandler.sendEmptyMessage(16);
			startTimer();
			break;
		case R.id.Warning_off:

			Warning_on.setVisibility(View.VISIBLE);
			Warning_off.setVisibility(View.GONE);
			// Tapping the "off" frame switches detection on locally; nothing reaches the device
			// until confirm.
			SetEnable = 1;
			break;

		case R.id.Warning_on:

			Warning_off.setVisibility(View.VISIBLE);
			Warning_on.setVisibility(View.GONE);
			SetEnable = 0;
			break;
		case R.id.lyt_sens:
			// Each sheet item only changes the label; sendSettingReq later maps the label text to
			// 25, 50, 75 or 100.
			new Custom_SheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.txtow),
					Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tvSens.setText(getString(R.string.txtow));
						}
					}).addSheetItem(getString(R.string.txtmid), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvSens.setText(getString(R.string.txtmid));
				}
			}).addSheetItem(getString(R.string.txthigh), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvSens.setText(getString(R.string.txthigh));
				}
			}).addSheetItem(getString(R.string.txtmax), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvSens.setText(getString(R.string.txtmax));
				}
			}).show();
			break;

		case R.id.lytmotionDectType:
			new Custom_SheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.txtfullday),
					Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tvDectType.setText(getString(R.string.txtfullday));
							lytStartTime.setVisibility(View.GONE);
							lytEndTime.setVisibility(View.GONE);
						}
					}).addSheetItem(getString(R.string.txtworkday), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvDectType.setText(getString(R.string.txtworkday));
					lytStartTime.setVisibility(View.GONE);
					lytEndTime.setVisibility(View.GONE);
				}
			}).addSheetItem(getString(R.string.txtnight), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvDectType.setText(getString(R.string.txtnight));
					lytStartTime.setVisibility(View.GONE);
					lytEndTime.setVisibility(View.GONE);
				}
			}).addSheetItem(getString(R.string.txtcustom), Custom_SheetDialog.SheetItemColor.Blue, new Custom_SheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tvDectType.setText(getString(R.string.txtcustom));
					// The custom choice reveals the time rows through message
					// REQ_SELECT_CUSTOM_TIME instead of setting visibility here.
					mHandler.sendEmptyMessage(REQ_SELECT_CUSTOM_TIME);
				}
			}).show();

			break;
		case R.id.lytStartTime:
			// The picker opens at the current start time. ok() writes StartHour and StartMin,
			// which go unchanged into the next SET request.
			final Custom_TimePicker_Dialog startDlg = new Custom_TimePicker_Dialog(this, StartHour, StartMin);
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {

				@Override
				public void ok() {
					StartHour = startDlg.getHour();
					StartMin = startDlg.getMin();
					tvStartTime.setText(getTimeFormat(StartHour, StartMin));
				}

				@Override
				public void cancel() {

				}
			});
			startDlg.bulider().show();

			break;
		case R.id.lytEndTime:
			final Custom_TimePicker_Dialog stopDlg = new Custom_TimePicker_Dialog(this, StopHour, StopMin);
			Custom_TimePicker_Dialog.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {

				@Override
				public void ok() {
					StopHour = stopDlg.getHour();
					StopMin = stopDlg.getMin();
					tvEndTime.setText(getTimeFormat(StopHour, StopMin));
				}

				@Override
				public void cancel() {

				}
			});
			stopDlg.bulider().show();
			break;
		default:
			break;
		}
	}

	/**
	 * The data source and channel are created only when null, so after stop() cleared the channel
	 * a fresh one is built. The call shows the progress dialog and arms the 30 s timeout; the
	 * outcome comes back through onAuthorized.
	 */
	private void startConnect() {
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}
		GLog.I(TAG, "mEyeDevice.getGid()=" + mEyeDevice.getGid() + "mEyeDevice.getDevid()=" + mEyeDevice._getDevid());
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(), mEyeDevice.getPassword(),
				1, 3, 0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		mHandler.sendEmptyMessage(16);
		startTimer();

	}

	/**
	 * Releases the channel and nulls it, so later sendHeartBeat, sendQueryReq and sendSettingReq
	 * calls do nothing.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
	}

	/**
	 * GET request with no JSON body; the device's answer comes back through onIOCtrlByManu as
	 * message 20.
	 */
	private void sendQueryReq() {

		if (SettingChannel != null) {

			try {
				TransParantData data_struct;
				data_struct = new TransParantData(Command.DMS_NET_GET_MOTION_DETECT_SP, null, 2);
				byte[] tt = data_struct.serialize();
				GLog.I("AcDevConfigForVR", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				GLog.I("AcDevConfigForVR", "Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Sensitivity comes from the label, for example "mid" text gives 50. An unmatched label keeps
	 * the previous SetSensitive, initially 0. The request carries the flags at top level plus an
	 * EverydayScheduleTime object with the four time fields. Any JSON or serialize exception is
	 * only logged, and the caller still shows progress and waits for the timeout.
	 */
	private void sendSettingReq(int SetScheduleTimeType) {
		SetLinkageRec = rbVideo.isChecked() ? 1 : 0;
		SetLinkageEmail = rbEmail.isChecked() ? 1 : 0;
		SetLinkageSnap = rbSnap.isChecked() ? 1 : 0;

		String sen = tvSens.getText().toString().trim();
		if (getText(R.string.txtow).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 25;
		} else if (getText(R.string.txtmid).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 50;
		} else if (getText(R.string.txthigh).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 75;
		} else if (getText(R.string.txtmax).toString().equalsIgnoreCase(sen)) {
			SetSensitive = 100;
		}
		if (SettingChannel != null) {
			try {
				JSONObject eJason = new JSONObject();
				eJason.put("StartHour", StartHour);
				eJason.put("StartMin", StartMin);
				eJason.put("StopHour", StopHour);
				eJason.put("StopMin", StopMin);

				JSONObject mJason = new JSONObject();
				mJason.put("Enable", SetEnable);
				mJason.put("Sensitive", SetSensitive);
				mJason.put("LinkageRec", SetLinkageRec);
				mJason.put("LinkageSnap", SetLinkageSnap);
				mJason.put("LinkageEmail", SetLinkageEmail);
				mJason.put("ScheduleTimeType", SetScheduleTimeType);
				mJason.put("EverydayScheduleTime", eJason);
				GLog.I(TAG, " JSONObject Data " + mJason.toString());

				TransParantData data_struct;
				data_struct = new TransParantData(Command.DMS_NET_SET_MOTION_DETECT_SP, mJason, 2);
				byte[] tt = data_struct.serialize();
				GLog.I(tag, "2222222222");
				GLog.I(tag, "StartHour" + StartHour + "StartMin" + StartMin + "StopHour" + StopHour + "StopMin" + StopMin + "Enable" + Enable + "Sensitive"
						+ Sensitive + "LinkageRec" + LinkageRec + "LinkageSnap" + LinkageSnap + "LinkageEmail" + LinkageEmail + "ScheduleTimeType"
						+ ScheduleTimeType);
				GLog.I(TAG, " JSONObject Data " + mJason.toString());
				int ret = SettingChannel.sendManuData(tt);
				GLog.I(TAG, " AcMotonDectActivity TotalSize:" + tt.length + " ret " + ret);
			} catch (Exception e) {
				GLog.I(TAG, "AcMotonDectActivity Exception e " + e.getMessage());
			}
		}
	}

	/**
	 * Every callback that matters forwards to mHandler, so all view changes happen on the main
	 * thread.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {
			// A result of 1 counts as authorized (message 18); any other value is treated as
			// failure (message 17).
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
				GLog.I(TAG, "STATUS_CONNECTED_OK  ");
			} else {
				mHandler.sendEmptyMessage(17);
				GLog.I(TAG, " result:" + result);
			}
			super.onAuthorized(result);
		}

		@Override
		public void onPermision(int arg0) {

		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			GLog.I(TAG, "mode " + mode + " ip " + ip + " port " + port);
			super.onConnected(mode, ip, port);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			// Raw reply bytes travel under the key "data" and are parsed in message 20 on the main
			// thread.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onIOCtrl(int iOCtrlType, byte[] data) {
			super.onIOCtrl(iOCtrlType, data);
		}

		@Override
		public void onKeepliveResp(int result) {
			GLog.I(TAG, "onKeepliveResp " + result);
			super.onKeepliveResp(result);
		}

	}

	/**
	 * Created in a field initializer of the activity, so it is bound to the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Authorization failed: tear down the channel and timer and show a toast; no reconnect
			// is attempted.
			case 17:
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();

				break;

			// Marks the waiting phase that the timer checks and shows the connecting dialog.
			case 16:
				SettingStatus = 16;
				MyProgressDialog.initMyProgressDialog(AcMotonDetect.this, getResources().getString(R.string.wait), getText(R.string.tips_connecting)
						.toString(), false, false, null, true);
				break;

			// The query is sent and the confirm button revealed only after authorization, so a SET
			// cannot go out on an unauthorized channel.
			case 18:
				SettingStatus = 18;

				sendQueryReq();
				tvOK.setVisibility(View.VISIBLE);
				break;

			// The 30 s timeout passed while still waiting: release everything and tell the user
			// the network gave no response.
			case 19:   //超时处理
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				
				showMessageDialog(getString(R.string.warm_prompt), getString(R.string.tips_network_no_response));

				break;

			// Any reply dismisses the dialog and stops the timeout, even one carrying an error
			// code.
			case 20:

				MyProgressDialog.dismiss();
				stoptimer();
				byte[] data = msg.getData().getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					break;
				}
				// The heartbeat is (re)started only after an error-free reply. Removing first
				// keeps exactly one pending runnable.
				mHandler.removeCallbacks(HeartBitRunnale);
				mHandler.postDelayed(HeartBitRunnale, 25 * 1000L);
				if (DmsData.getCmd() == Command.DMS_NET_GET_MOTION_DETECT_SP) {
					JSONObject mJason = DmsData.getJSONObject();
					try {
						// getInt throws on a missing key. Fields read before the failure keep
						// their new values, and the UI below is still refreshed from whatever the
						// fields hold.
						Enable = mJason.getInt("Enable");
						Sensitive = mJason.getInt("Sensitive");
						LinkageRec = mJason.getInt("LinkageRec");
						LinkageSnap = mJason.getInt("LinkageSnap");
						LinkageEmail = mJason.getInt("LinkageEmail");
						ScheduleTimeType = mJason.getInt("ScheduleTimeType");
						// Read as a string and parsed again; with org.json this works whether the
						// device sends a nested object or a JSON string.
						String EverydayScheduleTime = mJason.getString("EverydayScheduleTime");
						JSONObject eJason = new JSONObject(EverydayScheduleTime);
						StartHour = eJason.getInt("StartHour");
						StartMin = eJason.getInt("StartMin");
						StopHour = eJason.getInt("StopHour");
						StopMin = eJason.getInt("StopMin");
						GLog.I(TAG, "1.进入界面，拉取的值[GET] : \n Enable " + Enable + " \n Sensitive " + Sensitive + " \n LinkageRec " + LinkageRec + " \n LinkageSnap "
								+ LinkageSnap + " \n LinkageEmail " + LinkageEmail + " \n ScheduleTimeType " + ScheduleTimeType + " \n StartHour " + StartHour
								+ " \n StartMin " + StartMin + " \n StopHour " + StopHour + " \n StopMin " + StopMin);
					} catch (JSONException e) {
						GLog.I(TAG, "JSONException " + e.getMessage());
						e.printStackTrace();
					}
					tvStartTime.setText(getTimeFormat(StartHour, StartMin));
					tvEndTime.setText(getTimeFormat(StopHour, StopMin));

					if (Enable == 0) {
						Warning_off.setVisibility(View.VISIBLE);
						Warning_on.setVisibility(View.GONE);
					} else {
						Warning_off.setVisibility(View.GONE);
						Warning_on.setVisibility(View.VISIBLE);
					}

					// Seeding SetEnable means confirming without touching the switch resends the
					// device's current state.
					SetEnable = Enable;
					
					
					
					// Buckets: 0–25 low, 26–50 mid, 51–75 high, 76–100 max, so a fetched 40 shows
					// "mid" and is resent as 50. Values outside 0–100 leave the label unchanged.
					if (Sensitive > -1 && Sensitive < 26) {
						tvSens.setText(R.string.txtow);
					} else if (Sensitive > 25 && Sensitive < 51) {
						tvSens.setText(R.string.txtmid);
					} else if (Sensitive > 50 && Sensitive < 76) {
						tvSens.setText(R.string.txthigh);
					} else if (Sensitive > 75 && Sensitive < 101) {
						tvSens.setText(R.string.txtmax);
					}

					rbEmail.setChecked(LinkageEmail == 0 ? false : true);
					rbSnap.setChecked(LinkageSnap == 0 ? false : true);
					rbVideo.setChecked(LinkageRec == 0 ? false : true);

					// Only type 3 reveals the time rows; the other types leave their visibility as
					// it was.
					if (ScheduleTimeType == 0) {
						tvDectType.setText(getString(R.string.txtfullday));
					} else if (ScheduleTimeType == 1) {
						tvDectType.setText(getString(R.string.txtworkday));
					} else if (ScheduleTimeType == 2) {
						tvDectType.setText(getString(R.string.txtnight));
					} else if (ScheduleTimeType == 3) {
						tvDectType.setText(getString(R.string.txtcustom));
						lytStartTime.setVisibility(View.VISIBLE);
						lytEndTime.setVisibility(View.VISIBLE);
					}

				} else if (DmsData.getCmd() == Command.DMS_NET_SET_MOTION_DETECT_SP) {
					// On success the user is notified and quit() sends the stop command and closes
					// the screen.
					if (DmsData.getErrorCode() == 0) {
						Toast.makeText(AcMotonDetect.this, getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
						quit();
					} else {
						Toast.makeText(AcMotonDetect.this, getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case REQ_SELECT_CUSTOM_TIME:
				lytStartTime.setVisibility(View.VISIBLE);
				lytEndTime.setVisibility(View.VISIBLE);
				break;
			// Heartbeat tick: send the keepalive command and schedule the next one in 25 s.
			case 24:
				sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
				mHandler.postDelayed(HeartBitRunnale, 25 * 1000L);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showMessageDialog(String title, String content) {

		new CommomSingleButtonDialog(mContext, R.style.dialog, content, new CommomSingleButtonDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {
					dialog.dismiss();
				}
			}
		}).setTitle(title).show();

	}

	/**
	 * Pads each part to two digits, for example (7, 5) gives "07:05" and (13, 45) gives "13:45".
	 */
	private String getTimeFormat(int h, int m) {
		String htext = "";
		String stext = "";

		if (h > 9) {
			htext = String.format("%2d", h);
		} else {
			htext = "0" + h;
		}
		if (m > 9) {
			stext = String.format("%2d", m);
		} else {
			stext = "0" + m;
		}
		return htext + ":" + stext;
	}

	/**
	 * The heartbeat is cancelled first so no beat follows the stop command. The stop command is
	 * sent while the channel is still open, and only then is the channel released and the timer
	 * cancelled.
	 */
	private void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		finish();
	}

	/**
	 * Covers exits that bypass quit(). Removing all callbacks and messages keeps the heartbeat and
	 * any queued reply from touching the views after destroy. No stop command is sent on this
	 * path.
	 */
	@Override
	protected void onDestroy() {
		stoptimer();
		stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
