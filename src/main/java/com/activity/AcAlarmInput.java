/*
 * A screen that reads and edits one device's alarm-input settings over a GlnkChannel. initData
 * picks the device by index, opens the channel, shows a progress dialog and arms a 30-second
 * timeout. When authorization succeeds, the handler sends a query, and the device's JSON reply
 * fills the on/off frame pairs, the checkboxes, the schedule label and the times. Taps change the
 * int fields, and confirm serializes them into a set command. Channel and timer callbacks only
 * post messages to mHandler, which drives SettingStatus, the 25-second heartbeat and teardown
 * through quit().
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
 * 报警输入界面
 */
public class AcAlarmInput extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private ImageView ivback;
	private TextView tvOK;
	/**
	 * Index into the device manager's list, taken from the "position" extra. It stays 0 when the
	 * intent has no extras, and it must be a valid index or mDevices.get throws.
	 */
	private int postion = 0;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private EyeDeviceManager mDeviceMgr = null;
	private EyeDeviceInfo mEyeDevice;
	/**
	 * Each setting is a pair of frames where exactly one is visible. Tapping the visible one swaps
	 * them and flips the matching int field.
	 */
	private FrameLayout Warning_off, Warning_on, Alarm_off, Alarm_on,
			Video_off, Video_on, Email_off, Email_on;
	private LinearLayout lytmotionDectType, lytStartTime, lytEndTime,
			lytsens;
	private TextView tvDectType, tvStartTime, tvEndTime;
	private CheckBox rbVideo, rbAlarm, rbEmail;

	/**
	 * -1 before connecting, AC_INIT_CONNET while the progress dialog waits, AC_CONNET_OK after
	 * authorization. The timeout task reports failure only while this is still AC_INIT_CONNET.
	 */
	private int SettingStatus = -1;

	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * 0 means off and any other value means on. The device reply fills these, toggles and pickers
	 * edit them, and sendSettingReq sends them back.
	 */
	int AlarmInHandle = 0;
	int LinkageRec = 0;
	int LinkageAlarmOut = 0;
	int LinkageEmail = 0;
	int StartHour = 0;
	int StartMin = 0;
	int StopHour = 0;
	int StopMin = 0;
	int ScheduleTimeType = 0;
	int SetSensitive = 0;
	int SetLinkageRec = 0;
	int SetLinkageAlarmOut = 0;
	int SetLinkageEmail = 0;
	int SetStartHour = 0;
	int SetStartMin = 0;
	int SetStopHour = 0;
	int SetStopMin = 0;

	/**
	 * Used only as a handler message code. It is kept apart from the 0x10–0x18 codes so
	 * handleMessage can tell it from them.
	 */
	private static final int REQ_SELECT_CUSTOM_TIME = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setListeners and initData, because both use the views it looks
		// up. initData also starts the connection.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarm_input);
		initViews();
		initData();
		setListeners();
	}

	private String tag = "AcMotonDetectActivity";

	private void initViews() {
		mContext = this;
		ivback = (ImageView) findViewById(R.id.title_left_image);
		tvOK = (TextView) findViewById(R.id.title_confirm);
		// Confirm stays hidden until AC_CONNET_OK, so a set command cannot be sent before the
		// channel is authorized.
		tvOK.setVisibility(View.GONE);
		Warning_off = (FrameLayout) findViewById(R.id.Warning_off);
		Warning_on = (FrameLayout) findViewById(R.id.Warning_on);
		Alarm_off = (FrameLayout) findViewById(R.id.Alarm_off);
		Alarm_on = (FrameLayout) findViewById(R.id.Alarm_on);
		Video_off = (FrameLayout) findViewById(R.id.Video_off);
		Video_on = (FrameLayout) findViewById(R.id.Video_on);
		Email_off = (FrameLayout) findViewById(R.id.Email_off);
		Email_on = (FrameLayout) findViewById(R.id.Email_on);
		rbEmail = (CheckBox) findViewById(R.id.rbEmail);
		rbAlarm = (CheckBox) findViewById(R.id.rbAlarm);
		rbVideo = (CheckBox) findViewById(R.id.rbVideo);
		tvDectType = (TextView) findViewById(R.id.motionDectType);
		lytmotionDectType = (LinearLayout) findViewById(R.id.lytmotionDectType);
		lytStartTime = (LinearLayout) findViewById(R.id.lytStartTime);
		lytEndTime = (LinearLayout) findViewById(R.id.lytEndTime);
		// The time rows show only for the custom schedule type (3), either chosen in the sheet or
		// read from the device.
		lytStartTime.setVisibility(View.GONE);
		lytEndTime.setVisibility(View.GONE);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		lytsens = (LinearLayout) findViewById(R.id.lyt_sens);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			postion = extras.getInt("position");
		}
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// The manager's list order decides which device is edited, so the caller's position must
		// match that same list.
		mEyeDevice = mDevices.get(postion);
		startConnect();
	}

	private void setListeners() {
		ivback.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		Warning_off.setOnClickListener(this);
		Warning_on.setOnClickListener(this);
		Alarm_off.setOnClickListener(this);
		Alarm_on.setOnClickListener(this);
		Video_off.setOnClickListener(this);
		Video_on.setOnClickListener(this);
		Email_off.setOnClickListener(this);
		Email_on.setOnClickListener(this);
		lytmotionDectType.setOnClickListener(this);
		lytsens.setOnClickListener(this);
		lytEndTime.setOnClickListener(this);
		lytStartTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			quit();
			break;
		case R.id.title_confirm:
			// The shown schedule label is turned back into a type code by a case-insensitive match
			// against the four string resources. A label that matches none stays 0, which is full
			// day.
			String errTip = getResources().getString(
					R.string.mooton_detect_time);
			String dete = tvDectType.getText().toString().trim();
			int SetScheduleTimeType = 0;
			if (getText(R.string.txtfullday).toString()
					.equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 0;
			} else if (getText(R.string.txtworkday).toString()
					.equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 1;
			} else if (getText(R.string.txtnight).toString().equalsIgnoreCase(
					dete)) {
				SetScheduleTimeType = 2;
			} else if (getText(R.string.txtcustom).toString()
					.equalsIgnoreCase(dete)) {
				SetScheduleTimeType = 3;
			}
			GLog.I(TAG, " dete " + dete + " SetScheduleTimeType "
					+ SetScheduleTimeType);
			GLog.I(tag, "============\n SetScheduleTimeType="
					+ SetScheduleTimeType + "\n StartHour" + StartHour
					+ "\n StopHour=" + StopHour);
			// Only the custom type is checked, and only by hour: 22:00→06:00 is refused with a
			// dialog, 06:00→22:00 passes, and 08:30→08:10 also passes because minutes are not
			// compared.
			if (SetScheduleTimeType != 0) {
				if (SetScheduleTimeType == 3) {
					if (StartHour > StopHour) {
						MyDialog2.initMyDialogBy1Buttoon(this, "", errTip,
								false, getResources().getString(R.string.sure));
						break;
					}
				}
			}
			// The connecting dialog and timer are reused for the set command. AC_INIT_CONNET puts
			// SettingStatus back to that value, so if no reply comes within 30 s the timer posts
			// AC_SENDFAILED.
			sendSettingReq(SetScheduleTimeType);
			mHandler.sendEmptyMessage(AC_INIT_CONNET);
			startTimer();
			break;
		// Only the local field changes here. Nothing goes to the device until confirm.
		case R.id.Warning_off:
			Warning_on.setVisibility(View.VISIBLE);
			Warning_off.setVisibility(View.GONE);
			AlarmInHandle = 1;
			break;
		case R.id.Warning_on:
			Warning_off.setVisibility(View.VISIBLE);
			Warning_on.setVisibility(View.GONE);
			AlarmInHandle = 0;
			break;
		case R.id.Alarm_off:
			Alarm_on.setVisibility(View.VISIBLE);
			Alarm_off.setVisibility(View.GONE);
			LinkageAlarmOut = 1;
			break;
		case R.id.Alarm_on:
			Alarm_off.setVisibility(View.VISIBLE);
			Alarm_on.setVisibility(View.GONE);
			LinkageAlarmOut = 0;
			break;
		case R.id.Video_off:
			Video_on.setVisibility(View.VISIBLE);
			Video_off.setVisibility(View.GONE);
			LinkageRec = 1;
			break;
		case R.id.Video_on:
			Video_off.setVisibility(View.VISIBLE);
			Video_on.setVisibility(View.GONE);
			LinkageRec = 0;
			break;
		case R.id.Email_off:
			Email_on.setVisibility(View.VISIBLE);
			Email_off.setVisibility(View.GONE);
			LinkageEmail = 1;
			break;
		case R.id.Email_on:
			Email_off.setVisibility(View.VISIBLE);
			Email_on.setVisibility(View.GONE);
			LinkageEmail = 0;
			break;
		case R.id.lytmotionDectType:
			// Sheet with the four schedule types. The first three hide the time rows, and custom
			// posts REQ_SELECT_CUSTOM_TIME so the handler shows them.
			new Custom_SheetDialog(mContext)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(getString(R.string.txtfullday),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDectType
											.setText(getString(R.string.txtfullday));
									lytStartTime.setVisibility(View.GONE);
									lytEndTime.setVisibility(View.GONE);
								}
							})
					.addSheetItem(getString(R.string.txtworkday),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDectType
											.setText(getString(R.string.txtworkday));
									lytStartTime.setVisibility(View.GONE);
									lytEndTime.setVisibility(View.GONE);
								}
							})
					.addSheetItem(getString(R.string.txtnight),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDectType
											.setText(getString(R.string.txtnight));
									lytStartTime.setVisibility(View.GONE);
									lytEndTime.setVisibility(View.GONE);
								}
							})
					.addSheetItem(getString(R.string.txtcustom),
							Custom_SheetDialog.SheetItemColor.Blue,
							new Custom_SheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									tvDectType
											.setText(getString(R.string.txtcustom));
									mHandler.sendEmptyMessage(REQ_SELECT_CUSTOM_TIME);
								}
							}).show();
			break;

		case R.id.lytStartTime:
			// The picker starts at the current start time. Its listener is set through a static
			// method just before showing, and it reads the chosen hour and minute through the
			// final dialog reference.
			final Custom_TimePicker_Dialog startDlg = new Custom_TimePicker_Dialog(
					mContext, StartHour, StartMin);

			Custom_TimePicker_Dialog
					.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {

						@Override
						public void ok() {
							// Only ok() commits the pick. cancel() leaves the fields and label as
							// they were.
							StartHour = startDlg.getHour();
							StartMin = startDlg.getMin();

							tvStartTime.setText(getTimeFormat(StartHour,
									StartMin));
						}

						@Override
						public void cancel() {
						}
					});

			startDlg.bulider().show();
			
			break;
		case R.id.lytEndTime:
			
			final Custom_TimePicker_Dialog stopDlg = new Custom_TimePicker_Dialog(
					mContext, StopHour, StopMin);

			Custom_TimePicker_Dialog
					.SetDialogListener(new Custom_TimePicker_Dialog.TimePickerOkCancelDialogListener() {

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

	private void startConnect() {
		// An existing data source and channel are reused. stop() nulls the channel, so a later
		// call builds a fresh one around the same data source.
		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}

		if (SettingChannel == null) {
			SettingChannel = new GlnkChannel(SettingDataSource);
		}

		GLog.I(TAG, "mEyeDevice.getGid()=" + mEyeDevice.getGid());
		SettingChannel.setMetaData(mEyeDevice.getGid(), mEyeDevice.getUser(),
				mEyeDevice.getPassword(), 1, 3,
				0);
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		// Shows the connecting dialog and arms the 30-second timeout, which fires AC_SENDFAILED if
		// authorization never moves SettingStatus on.
		mHandler.sendEmptyMessage(AC_INIT_CONNET);
		startTimer();
	}

	private void quit() {
		// The pending heartbeat is removed first so none fires after teardown. STOP_HB must be
		// sent while the channel still exists, because sendHeartBeat does nothing once stop() has
		// nulled it.
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(STOP_HB);
		stop();
		stoptimer();
		finish();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	/**
	 * Only posts SEND_HEART_BIT, so the heartbeat is sent from the handler, which also re-posts
	 * this runnable.
	 */
	private Runnable HeartBitRunnale = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(SEND_HEART_BIT);
		}
	};

	/**
	 * Every channel and timer event ends up here as a message, so views are only touched from this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AC_INIT_CONNET:
				SettingStatus = AC_INIT_CONNET;
				MyProgressDialog.initMyProgressDialog(mContext, getResources()
						.getString(R.string.wait), getText(
						R.string.tips_connecting).toString(), false, false,
						null, true);
				break;

			// Authorization failed: the channel and timer are released and nothing retries. The
			// user has to reopen the screen.
			case AC_INIT_CONNET_FAIL:
				// 连接失败
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				Toast.makeText(mContext,
						getText(R.string.tips_failed_operation).toString(), 0)
						.show();
				break;

			// Moving SettingStatus off AC_INIT_CONNET means the pending timeout task no longer
			// posts AC_SENDFAILED. The progress dialog then stays until a reply arrives.
			case AC_CONNET_OK:
				SettingStatus = AC_CONNET_OK;
				sendQueryReq();
				tvOK.setVisibility(View.VISIBLE);
				break;

			// The 30-second timer expired while still connecting or waiting for a set reply. The
			// channel is released, so the screen must be reopened to retry.
			case AC_SENDFAILED:
				// 超时无返回报警
				MyProgressDialog.dismiss();
				stop();
				stoptimer();
				showMessageDialog(getString(R.string.warm_prompt),
						getString(R.string.tips_network_no_response));
				break;

			// Any device reply closes the progress dialog and cancels the timeout. A nonzero error
			// code shows a toast and leaves without restarting the heartbeat.
			case AC_ENDPARACONFIG:
				MyProgressDialog.dismiss();
				stoptimer();
				Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");

				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getErrorCode() != 0) {
					Toast.makeText(mContext,
							getText(R.string.tips_failed_operation).toString(),
							0).show();
					break;
				}
				// Removing before posting keeps at most one heartbeat pending, however many
				// replies arrive.
				removeCallbacks(HeartBitRunnale);
				postDelayed(HeartBitRunnale, 25 * 1000);
				if (DmsData.getCmd() == DMS_NET_GET_ALARM_IN_SP) {
					JSONObject mJason = DmsData.getJSONObject();
					GLog.printJsonFormat(
							TAG,
							mJason.toString(),
							"1.获取  设备信息命令 Command.DMS_NET_SET_ALARM_IN_SP 返回 ：");
					try {

						// If a key is missing, the JSONException skips the rest. Fields read
						// before it keep their new values, the others keep old ones, and the views
						// below are refreshed either way.
						AlarmInHandle = mJason.getInt("AlarmInHandle");
						LinkageAlarmOut = mJason.getInt("LinkageAlarmOut");

						LinkageRec = mJason.getInt("LinkageRec");
						LinkageEmail = mJason.getInt("LinkageEmail");
						ScheduleTimeType = mJason.getInt("ScheduleTimeType");

						// The schedule times come as a nested object read through its string form
						// and parsed again.
						String EverydayScheduleTime = mJason
								.getString("EverydayScheduleTime");
						JSONObject eJason = new JSONObject(EverydayScheduleTime);

						StartHour = eJason.getInt("StartHour");
						StartMin = eJason.getInt("StartMin");
						StopHour = eJason.getInt("StopHour");
						StopMin = eJason.getInt("StopMin");
						GLog.I(TAG, "1.进入界面，拉取的值[GET] : \n AlarmInHandle "
								+ AlarmInHandle + " \n LinkageRec "
								+ LinkageRec + " \n LinkageAlarmOut "
								+ LinkageAlarmOut + " \n LinkageEmail "
								+ LinkageEmail + " \n ScheduleTimeType "
								+ ScheduleTimeType + " \n StartHour "
								+ StartHour + " \n StartMin " + StartMin
								+ " \n StopHour " + StopHour + " \n StopMin "
								+ StopMin);

					} catch (JSONException e) {
						GLog.I(TAG, "JSONException " + e.getMessage());
						e.printStackTrace();
					}

					// For example, StartHour 8 and StartMin 5 display as "08:05".
					tvStartTime.setText(getTimeFormat(StartHour, StartMin));
					tvEndTime.setText(getTimeFormat(StopHour, StopMin));

					if (AlarmInHandle == 0

					) {
						Warning_off.setVisibility(View.VISIBLE);
						Warning_on.setVisibility(View.GONE);
					} else {
						Warning_off.setVisibility(View.GONE);
						Warning_on.setVisibility(View.VISIBLE);
					}

					if (LinkageAlarmOut == 0) {
						Alarm_off.setVisibility(View.VISIBLE);
						Alarm_on.setVisibility(View.GONE);
					} else {
						Alarm_off.setVisibility(View.GONE);
						Alarm_on.setVisibility(View.VISIBLE);
					}
					if (LinkageRec == 0) {
						Video_off.setVisibility(View.VISIBLE);
						Video_on.setVisibility(View.GONE);
					} else {
						Video_off.setVisibility(View.GONE);
						Video_on.setVisibility(View.VISIBLE);
					}
					if (LinkageEmail == 0) {
						Email_off.setVisibility(View.VISIBLE);
						Email_on.setVisibility(View.GONE);
					} else {
						Email_off.setVisibility(View.GONE);
						Email_on.setVisibility(View.VISIBLE);
					}
					// The checkboxes mirror the same flags as the frame pairs: any nonzero value
					// checks them.
					rbEmail.setChecked(LinkageEmail == 0 ? false : true);
					rbAlarm.setChecked(LinkageAlarmOut == 0 ? false : true);
					rbVideo.setChecked(LinkageRec == 0 ? false : true);
					// Codes 0–3 set the label. Any other code leaves the label as it was, and only
					// custom shows the time rows, which initViews already hid for the rest.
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

				} else if (DmsData.getCmd() == DMS_NET_SET_ALARM_IN_SP) {

					// A successful set reply closes the screen through quit(), which also sends
					// the stop heartbeat and releases the channel.
					if (DmsData.getErrorCode() == 0) {
						Toast.makeText(mContext,
								getText(R.string.tips_sucessful_operation)
										.toString(), 0).show();
						quit();
					} else {
						Toast.makeText(mContext,
								getText(R.string.tips_failed_operation)
										.toString(), 0).show();
					}

				}
				break;
			// Each tick sends a heartbeat and schedules the next one 25 s later. The chain runs
			// until quit() removes the runnable.
			case SEND_HEART_BIT:
				sendHeartBeat(START_HB);
				postDelayed(HeartBitRunnale, 25 * 1000);
				break;

			// Sent from the custom sheet item, so the rows appear once the handler runs.
			case REQ_SELECT_CUSTOM_TIME:
				lytStartTime.setVisibility(View.VISIBLE);
				lytEndTime.setVisibility(View.VISIBLE);

				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Sends a channel keep-alive plus a data packet holding hcmd with no body. It does nothing
	 * when the channel is null, and serialization or send errors are only logged.
	 */
	private void sendHeartBeat(int hcmd) {

		if (SettingChannel != null) {
			SettingChannel.keepliveReq();
			try {

				TransParantData data_struct = new TransParantData(hcmd, null,
						2);
				byte[] tt = data_struct.serialize();
				GLog.I(TAG, hcmd + " TotalSize:" + tt.length);

				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				GLog.I(TAG, "Exception e " + e.getMessage());
			}
			GLog.I(TAG, "SettingChannel send keepliveReq ");
		}

	}

	/**
	 * Channel callbacks that matter are forwarded to mHandler. The rest only log or call through.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {
		@Override
		public void onPermision(int permision) {
		}

		@Override
		public void onAuthorized(int result) {
			// 1 means STATUS_CONNECTED_OK
			if (result == 1) {
				mHandler.sendEmptyMessage(AC_CONNET_OK);
				GLog.I(TAG, "STATUS_CONNECTED_OK  ");
			} else {
				// Any result other than 1 counts as failure.
				mHandler.sendEmptyMessage(AC_INIT_CONNET_FAIL);
				GLog.I(TAG, " result:" + result);
			}
			super.onAuthorized(result);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			GLog.I(TAG, "mode " + mode + " ip " + ip + " port " + port);
			super.onConnected(mode, ip, port);
		}

		@Override
		public void onIOCtrlByManu(byte[] btrsts) {
			// The reply bytes travel under the key "data", which the AC_ENDPARACONFIG case reads.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", btrsts);
			Message msg = mHandler.obtainMessage();
			msg.what = AC_ENDPARACONFIG;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(btrsts);
		}

		@Override
		public void onIOCtrl(int channelId, byte[] btrsts) {

			super.onIOCtrl(channelId, btrsts);
		}

		@Override
		public void onKeepliveResp(int result) {

			GLog.I(TAG, "onKeepliveResp " + result);
			super.onKeepliveResp(result);
		}
	}

	/**
	 * Cancels any earlier timer first, so only one timeout is pending. The task runs on the
	 * Timer's own thread, so it posts a message instead of touching views.
	 */
	private void startTimer() {

		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (SettingStatus == AC_INIT_CONNET) {
					mHandler.sendEmptyMessage(AC_SENDFAILED);
				}
			}
		};
		mTimer.schedule(mTimerTask, WAIT_TIME_OUT);
		GLog.I(TAG, "startTimer  ");
	}

	/**
	 * Can be called repeatedly: both references are null afterwards, and later calls only log.
	 */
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

	/**
	 * After this, sendQueryReq, sendSettingReq and sendHeartBeat do nothing until startConnect
	 * creates a new channel.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}

	}

	/**
	 * Handler message codes. Only their distinctness matters.
	 */
	private static final int AC_INIT_CONNET = 0x10;

	private static final int AC_INIT_CONNET_FAIL = 0x11;

	private static final int AC_CONNET_OK = 0x12;

	private static final int AC_SENDFAILED = 0x13;

	private static final int AC_ENDPARACONFIG = 0x14;

	private static final int SEND_HEART_BIT = 0x18;

	// Device commands for reading and writing the alarm input settings
	private static final int DMS_NET_GET_ALARM_IN_SP = -1608514557;

	private static final int DMS_NET_SET_ALARM_IN_SP = -1608514556;

	// Heartbeat commands sent while the screen is open and on leaving it
	private static final int START_HB = -1342177279;

	private static final int STOP_HB = -1342177278;

	/**
	 * Timeout in milliseconds, that is 30 seconds.
	 */
	private static final long WAIT_TIME_OUT = 30000L;

	/**
	 * A read request carries just the command with no JSON body. The device answers through
	 * onIOCtrlByManu.
	 */
	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(
						DMS_NET_GET_ALARM_IN_SP, null, 2);
				byte[] tt = data_struct.serialize();
				GLog.I(TAG, " TotalSize:" + tt.length);

				SettingChannel.sendManuData(tt);
			} catch (Exception e) {
				GLog.I(TAG, "sendQueryReq() ---> Exception e " + e.getMessage());
			}
		}

	}

	/**
	 * Times are sent even for non-custom types. For a custom schedule of 8:00 to 18:30 the body is
	 * {"AlarmInHandle":…,"ScheduleTimeType":3,"EverydayScheduleTime":{"StartHour":8,"StartMin":0,"StopHour":18,"StopMin":30}}.
	 */
	private void sendSettingReq(int SetScheduleTimeType) {
		if (SettingChannel != null) {
			try {

				JSONObject eJason = new JSONObject();
				eJason.put("StartHour", StartHour);
				eJason.put("StartMin", StartMin);
				eJason.put("StopHour", StopHour);
				eJason.put("StopMin", StopMin);

				JSONObject mJason = new JSONObject();
				mJason.put("AlarmInHandle", AlarmInHandle);
				mJason.put("LinkageAlarmOut", LinkageAlarmOut);
				mJason.put("LinkageRec", LinkageRec);
				mJason.put("LinkageEmail", LinkageEmail);
				mJason.put("ScheduleTimeType", SetScheduleTimeType);

				mJason.put("EverydayScheduleTime", eJason);

				GLog.I(TAG, " JSONObject Data " + mJason.toString());
				TransParantData data_struct = new TransParantData(
						DMS_NET_SET_ALARM_IN_SP, mJason, 2);
				byte[] tt = data_struct.serialize();
				GLog.I(tag, "2222222222");
				GLog.I(tag, "StartHou=" + StartHour + "StartMin=" + StartMin
						+ "StopHour=" + StopHour + "StopMin" + StopMin
						+ "AlarmInHandle=" + AlarmInHandle + "LinkageRec="
						+ LinkageRec + "LinkageAlarmOut=" + SetLinkageAlarmOut
						+ "LinkageEmail=" + LinkageEmail
						+ "ScheduleTimeType=" + ScheduleTimeType);
				GLog.I(TAG, " JSONObject Data " + mJason.toString());
				int ret = SettingChannel.sendManuData(tt);

				GLog.I(TAG, " AcMotonDectActivity TotalSize:" + tt.length
						+ " ret " + ret);
			} catch (Exception e) {
				GLog.I(TAG, "AcMotonDectActivity Exception e " + e.getMessage());
			}
		}

	}

	/**
	 * The button dismisses the dialog only when it reports confirm. Nothing else happens on close.
	 */
	private void showMessageDialog(String title, String content) {
		CommomSingleButtonDialog tempCommomDialog1 = new CommomSingleButtonDialog(
				mContext, R.style.dialog, content,
				new CommomSingleButtonDialog.OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
						}
					}
				});
		tempCommomDialog1.setTitle(title);
		tempCommomDialog1.show();
	}

	/**
	 * Values 0–9 get a leading "0" and larger ones go through %2d, so (7,5) gives "07:05" and
	 * (18,30) gives "18:30".
	 */
	private String getTimeFormat(int h, int m) {
		String htext;
		if (h > 9) {
			htext = String.format("%2d", h);
		} else {
			htext = "0" + h;
		}
		String s = m > 9 ? String.format("%2d", m) : "0" + m;

		return htext + ":" + s;
	}

}
