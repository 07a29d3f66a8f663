/*
 * Hosts the live-view toolbar: its screenshot and record buttons hand off to the shared AllView,
 * and its motion-detection toggle talks to the device over its own GlnkChannel. The channel's
 * listener callbacks, the 30-second timer and the click handler all post numbered messages to
 * mHandler, so every state change and UI update happens on the main thread. The setup is kicked
 * off by onIsNewSDK, which posts 9999. That message connects, authorization then queries the
 * current motion setting, and the reply shows the toggle and starts a 25-second keep-alive.
 * SettingStatus 16 marks a request still awaiting its reply. If it is still 16 when the timer
 * fires, the channel is torn down and rebuilt.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activity.AcVideoPlay;
import com.daldazo.cloudviews.R;
import com.melsatia.viewCallBack;
import com.velraria.SourceIdent;
import com.renvatec.Command;
import com.renvatec.ParaseDms;
import com.renvatec.TransParantData;
import com.ui.ShapeLoadingDialog;
import com.tool.Utils;
import com.view.AllView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Play_FristFragment extends Fragment implements viewCallBack {

	/**
	 * Static so the static fragment1_Handler can reach them; they hold whichever instance last ran
	 * setViews.
	 */
	private static ImageView screenshot;
	private static ImageView video_but;
	private ImageView warnin;
	private RelativeLayout warnin_rel;
	private String TAG = getClass().getSimpleName();
	/**
	 * 16 while a connect or setting request awaits a reply, 18 once authorized, -1 before anything
	 * starts; the timeout task checks it.
	 */
	private int SettingStatus = -1;
	private MyGlnkSettingDataSource SettingDataSource = null;
	private GlnkChannel SettingChannel = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Value to be sent in the next set request; synced to Enable after each query reply and
	 * flipped on every toggle click.
	 */
	int SetEnable = 0;
	int Enable = 0;
	private View view;
	private ImageView firast_img;
	private AcVideoPlay videoPlayActity;
	private AllView mPadView;

	public final static int DISABLE_UI = 0x7d; // 125

	/**
	 * DISABLE_UI greys out the screenshot and record buttons; other message codes are ignored.
	 */
	public static Handler fragment1_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISABLE_UI:
				screenshot.setEnabled(false);
				video_but.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (null == view) {
			view = inflater.inflate(R.layout.play_frast, container, false);
		}
		setViews();
		setListener();
		return view;
	}

	private void setListener() {

		screenshot.setOnClickListener(onListener);
		video_but.setOnClickListener(onListener);
		// When the app name string equals this value, the motion toggle gets no click listener and
		// can never send a set request.
		if (!getString(R.string.app_name).equals("HIFOCUS HD"))
		{
			warnin.setOnClickListener(onListener);
		}
		// Registers this fragment for AllView callbacks; onIsNewSDK is the one that starts the
		// motion-detection connection.
		mPadView.initAnniCamMotion(this);
	}

	private void setViews() {
		// Looked up in the host activity, not in this fragment's layout, so the activity must
		// contain that view.
		mPadView = (AllView) getActivity().findViewById(R.id.com_ui_pack_allviewset);
		screenshot = (ImageView) view.findViewById(R.id.screenshot);
		video_but = (ImageView) view.findViewById(R.id.video_but);
		warnin = (ImageView) view.findViewById(R.id.warnin);
		warnin_rel = (RelativeLayout) view.findViewById(R.id.warnin_rel);
	}

	private View.OnClickListener onListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.screenshot:
				mPadView.saveFoceImage();
				break;
			case R.id.video_but:
				mPadView.saveFoceRecord();
				break;
			case R.id.warnin:
				// Clicks less than 300 ms apart are dropped, so one tap cannot send two set
				// requests.
				if (Utils.isFastDoubleClick(v, 300)) {
					Log.i(TAG, "Utils.isFastDoubleClick(v, 300)");
				} else {
					// Both branches flip SetEnable and send it (e.g. 1 becomes 0, so "Enable":0 is
					// sent), then mark the request pending and arm the 30-second timeout.
					if (SetEnable == 1) {
						SetEnable = 0;
						ShapeLoadingDialog.initMyProcessDialog(getActivity(),
								getString(R.string.operation_ing), true);
						sendSettingReq();
						mHandler.sendEmptyMessage(16);
						startTimer();
					} else {
						SetEnable = 1;
						ShapeLoadingDialog.initMyProcessDialog(getActivity(),
								getString(R.string.operation_ing), true);
						sendSettingReq();
						mHandler.sendEmptyMessage(16);
						startTimer();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onFoceViewInfo(SourceIdent indet) {

	}

	@Override
	public void onButtonStatue(boolean isAudio, boolean isTalk,
			int TalkImageVisib, boolean isRecord) {

	}

	@Override
	public void onSetViewNums(int num) {

	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {

	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {

	}

	@Override
	public void onStopSource(SourceIdent ident) {

	}

	@Override
	public void onVODstreamOut() {

	}

	@Override
	public void onRecordFail() {

	}

	@Override
	public void onReConnect(SourceIdent indet) {

	}

	/**
	 * Posting 9999 restarts from scratch: any existing channel and timer are dropped before a new
	 * connect.
	 */
	@Override
	public void onIsNewSDK() {
		Log.i(TAG, " onIsNewSDK ");
		mHandler.sendEmptyMessage(9999);
	}

	@Override
	public void onSigleClick() {

	}

	/**
	 * Posts 24 instead of sending directly so the keep-alive and its rescheduling run on the
	 * handler thread.
	 */
	private Runnable HeartBitRunnale = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(24);
		}
	};



	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9999:
				stop();
				stoptimer();
				startConnect();
				break;
			case 24:
				sendHeartBeat(Command.DMS_NET_KEEPLIVE_TF_SP);
				// Re-posts itself, giving a keep-alive every 25 seconds until removeCallbacks in
				// quit or in a later reply.
				postDelayed(HeartBitRunnale, 25000);
				break;

			// Authorization failed: close the channel and report failure.
			case 17:
				ShapeLoadingDialog.Dialog_dismiss();
				stop();
				stoptimer();
				Toast.makeText(getActivity(),
						getText(R.string.tips_failed_operation).toString(),
						Toast.LENGTH_SHORT).show();
				break;

			// Authorized: leaving status 16 keeps the pending timeout from reconnecting while the
			// query goes out.
			case 18:
				SettingStatus = 18;
				sendQueryReq();
				break;
			// Timed out while still at status 16: quit, then immediately post 9999 to reconnect.
			case 19:
				quit();
				this.sendEmptyMessage(9999);
				ShapeLoadingDialog.Dialog_dismiss();
				break;
			case 16:
				SettingStatus = 16;
				break;
			case 20:

				// 停止定时器
				stoptimer();
				// Every reply stops the timeout, whatever its outcome.
				Bundle mBundle = msg.getData();
				byte[] data = mBundle.getByteArray("data");
				ParaseDms DmsData = new ParaseDms(data);
				if (DmsData.getErrorCode() != 0) {
					ShapeLoadingDialog.Dialog_dismiss();
					Toast.makeText(getActivity(),
							getText(R.string.tips_failed_operation).toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					// Removing first keeps exactly one heartbeat chain pending, however many
					// replies arrive.
					removeCallbacks(HeartBitRunnale);
					postDelayed(HeartBitRunnale, 25000);
					if (DmsData.getCmd() == Command.DMS_NET_GET_MOTION_DETECT_SP) {
						JSONObject mJason = DmsData.getJSONObject();
						try {
							Enable = mJason.getInt("Enable");
							Log.i(TAG,
									"AcDevConfig.SETTING_RESP: ==> Enable = "
											+ Enable);
						} catch (JSONException e) {
							Log.i("AcMotonDectActivity",
									"JSONException " + e.getMessage());
							e.printStackTrace();
						}

						// Any nonzero Enable shows the "on" icon; the toggle row becomes visible
						// only after the first successful query.
						if (Enable == 0) {
							warnin.setImageResource(R.drawable.set_piroff_selector);
							warnin_rel.setVisibility(View.VISIBLE);

						} else {
							warnin.setImageResource(R.drawable.set_piron_selector);
							warnin_rel.setVisibility(View.VISIBLE);

						}

						// If the JSON lacked "Enable", Enable keeps its previous value and that
						// value is used here.
						SetEnable = Enable;
					} else if (DmsData.getCmd() == Command.DMS_NET_SET_MOTION_DETECT_SP) {

						ShapeLoadingDialog.Dialog_dismiss();
						if (DmsData.getErrorCode() == 0) {
							Toast.makeText(
									getActivity(),
									getText(R.string.tips_sucessful_operation)
											.toString(), Toast.LENGTH_SHORT)
									.show();
							// The icon follows the value just sent, since the set reply carries no
							// new state.
							if (SetEnable == 0)
								warnin.setImageResource(R.drawable.set_piroff_selector);
							else
								warnin.setImageResource(R.drawable.set_piron_selector);
						} else
							Toast.makeText(getActivity(),
									getText(R.string.tips_failed_operation)
											.toString(), Toast.LENGTH_SHORT)
									.show();
					}

				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Listener for the settings channel; it runs on the SDK's threads, so it only posts to
	 * mHandler or logs.
	 */
	private class MyGlnkSettingDataSource extends DataSourceListener2 {

		@Override
		public void onAuthorized(int result) {

			// 1 means authorized and goes to 18; any other value goes to the failure path 17.
			if (result == 1) {
				mHandler.sendEmptyMessage(18);
				Log.i(TAG, "STATUS_CONNECTED_OK  ");
			} else {
				mHandler.sendEmptyMessage(17);
				Log.i(TAG, " result:" + result);
			}
			super.onAuthorized(result);
		}


		@Override
		public void onConnected(int mode, String ip, int port) {
			Log.i(TAG, "mode " + mode + " ip " + ip + " port " + port);
			super.onConnected(mode, ip, port);
		}

		@Override
		public void onPermision(int code) {
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
		}

		/**
		 * Copies the raw reply into a Bundle so parsing happens on the main thread in case 20.
		 */
		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle mBundle = new Bundle();
			mBundle.putByteArray("data", data);
			Message msg = mHandler.obtainMessage();
			msg.what = 20;
			msg.setData(mBundle);
			mHandler.sendMessage(msg);
			super.onIOCtrlByManu(data);
		}

		@Override
		public void onKeepliveResp(int result) {
			Log.i(TAG, "onKeepliveResp " + result);
			super.onKeepliveResp(result);
		}

		@Override
		public void onDisconnected(int errcode) {
			Log.i(TAG, "onDisconnected " + errcode);
			Log.i(TAG, "onDisconnected ==> getActivity().isFinishing()="
					+ getActivity().isFinishing());
			// Reconnects only on error code 0 while the activity stays open; other codes are just
			// logged.
			if (getActivity().isFinishing() == false
					&& (errcode == 0)) {
				Log.i(TAG, "not isFinishing ");
				mHandler.sendEmptyMessage(9999);
			} else {
				Log.i(TAG, " isFinishing " + errcode);
			}

			super.onDisconnected(errcode);
		}
	}

	/**
	 * Stops the heartbeat, closes the channel and cancels the timeout; each step does nothing if
	 * already done.
	 */
	public void quit() {
		mHandler.removeCallbacks(HeartBitRunnale);
		sendHeartBeat(Command.DMS_NET_STOP_TF_SP);
		stop();
		stoptimer();
		Log.i(TAG, "quit()");

	}

	/**
	 * Only the keep-alive command leads to a request, and only while a channel exists.
	 */
	private void sendHeartBeat(int hcmd) {
		if (SettingChannel != null) {
			if (hcmd == Command.DMS_NET_KEEPLIVE_TF_SP) {
				SettingChannel.keepliveReq();
				Log.i("AcMotonDectActivity", "SettingChannel send keepliveReq ");
			}
		}
	}

	/**
	 * Nulling the field lets startConnect build a fresh channel and makes repeated calls no-ops.
	 */
	private void stop() {
		if (SettingChannel != null) {
			SettingChannel.stop();
			SettingChannel.release();
			SettingChannel = null;
		}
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
		Log.i("AcMotonDectActivity", "stoptimer  ");

	}

	/**
	 * Cancelling first means at most one 30-second timeout is pending; it is one-shot and does
	 * nothing unless status is still 16.
	 */
	private void startTimer() {

		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// still waiting for a response after the timeout: reconnect
				if (SettingStatus == 16) {
					mHandler.sendEmptyMessage(19);
				}
			}
		};
		mTimer.schedule(mTimerTask, 30000);
		Log.i("AcMotonDectActivity", "startTimer  ");

	}

	/**
	 * The data source is reused across reconnects, but a new channel is built whenever the
	 * previous one was released.
	 */
	private void startConnect() {

		if (SettingDataSource == null) {
			SettingDataSource = new MyGlnkSettingDataSource();
		}
		if (SettingChannel == null)
			SettingChannel = new GlnkChannel(SettingDataSource);

		// Metadata is set only for GID devices; otherwise the channel starts with none set here.
		if (isGidDevice()) {
			Log.i(TAG, "GID Mode  ");
			SettingChannel.setMetaData(mPadView.info.getGid(), mPadView.info.getUser(),
					mPadView.info.getPassword(), 1,
					3, 0);
		}
		SettingChannel.setModeChangeable(true);
		SettingChannel.start();
		// Marks the connect as pending so the timer can retry if authorization never arrives.
		mHandler.sendEmptyMessage(16);
		startTimer();
	}

	/**
	 * True only when device info exists and its gid is non-null and non-empty.
	 */
	private boolean isGidDevice() {
		if (mPadView.info != null) {
			String uid = mPadView.info.getGid();
			if (uid != null && !uid.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Query with no JSON body; the reply comes back through onIOCtrlByManu as message 20.
	 */
	private void sendQueryReq() {
		if (SettingChannel != null) {
			try {
				TransParantData data_struct = new TransParantData(
						Command.DMS_NET_GET_MOTION_DETECT_SP, null,
						2);

				byte[] tt = data_struct.serialize();
				Log.i("AcDevConfig", " TotalSize:" + tt.length);
				SettingChannel.sendManuData(tt);

			} catch (Exception e) {
				Log.i("AcDevConfig", "Exception e " + e.getMessage());
			}

		}
	}

	private void sendSettingReq() {
		if (SettingChannel != null) {

			try {

				JSONObject mJason = new JSONObject();
				// Sends the already-toggled value, e.g. {"Enable":1} after a click from off.
				mJason.put("Enable", SetEnable);
				Log.i("AcMotonDectActivity", " JSONObject Data "
						+ mJason.toString());
				TransParantData data_struct = new TransParantData(
						Command.DMS_NET_SET_MOTION_DETECT_SP, mJason,
						2);

				byte[] tt = data_struct.serialize();
				int ret = SettingChannel.sendManuData(tt);
				Log.i("AcMotonDectActivity", " AcMotonDectActivity TotalSize:"
						+ tt.length + " ret " + ret);

			} catch (Exception e) {
				Log.i("AcMotonDectActivity",
						"AcMotonDectActivity Exception e " + e.getMessage());
			}

		}
	}

	/**
	 * Tears down the channel and timers so no callbacks reach a detached fragment.
	 */
	@Override
	public void onDetach() {
		quit();
		super.onDetach();
	}

	@Override
	public void getRgbBuffer(ByteBuffer mRGBBuffer) {
		
	}

}
