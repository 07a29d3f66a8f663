/*
 * Shows and changes the recording switch of one device through an EyeDevice session. onResume
 * registers this activity as listener and reconnects; when the session reports state 2 and a query
 * is pending, command 1298 asks for the switch, and the 1299 answer is parsed on mHandle into the
 * on/off views. Tapping a switch view sends 1296 with a recordSW JSON body, and the 1297 answer
 * triggers another 1298 read, so the views follow what the device reports. Session results are
 * re-posted to mHandle one second late, tagged with sessionMsgToken, and onPause removes them,
 * unregisters and disconnects.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.GLog;
import com.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IRegisterIOTCListener so the device can call back; only receiveSessionInfo_Belling
 * and receiveIOCtrlData_Belling act on the calls.
 */
public class AcSetVideoRecordForBelling extends Activity implements
		View.OnClickListener, IRegisterIOTCListener {
	public final String TAG = getClass().getSimpleName();
	/**
	 * One-shot request flag: "QueryVideoRecord" makes the next connected state send a read and is
	 * then cleared; with any other value a connect sends nothing.
	 */
	private String currentCMD = "noCommond";

	private String PPCS_UID, devid;
	private EyeDevice mEyeDevice;
	private Context mContext;
	private ImageView title_left_image;
	private FrameLayout v_on, v_off;
	/** 默认关闭 。0：关闭录像 1：打开录像 */
	private int recordSW = 0;// 录像开关
	/**
	 * Shown in place of both switch views while a request is in flight.
	 */
	private FrameLayout v_loading;
	/**
	 * Keeps the session-busy dialog from opening again until 6 s after its button is pressed.
	 */
	private boolean isBusy = false;
	/**
	 * Looked up and logged only; nothing else reads it here.
	 */
	private EyeDeviceInfo mEyeDeviceInfo;
	/**
	 * When false, taps only flash the loading view for one second and send nothing.
	 */
	private boolean network = true;

	/** 100 */
	public static final int DISCONNECT_DEVICE = 100;
	/** 90 */
	public static final int CONNECT_DEVICE = 90;
	/** 300 */
	public static final int CHECK_NETWORK = 300;

	/** 101 */
	public static final short SET_DEV_VIDEO_RECORD_FAILURE = 101;
	/** 102 */
	public static final short SET_DEV_VIDEO_RECORD_SUCCESS = 102;
	/** 103 */
	public static final short GET_DEV_VIDEO_RECORD_FAILURE = 103;
	/** 104 */
	public static final short GET_DEV_VIDEO_RECORD_SUCCESS = 104;

	/** 666 */
	public static final int VISIBLE_PROGRESSBAR = 666;
	/**
	 * Counts down on each unrecognised session result; starting at 3 it allows two reconnects (3
	 * to 2, 2 to 1) and none once it reaches 0, and nothing resets it on resume.
	 */
	int nTryCnts = 3;
	/**
	 * Set as obj on the delayed session messages so onPause can remove just those.
	 */
	private final Object sessionMsgToken = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_set_led_light_belling);
		initViews();
		initData();
		setListeners();
	}

	@Override
	protected void onResume() {
		// Arms the query so the connected state reported after this reconnect reads the switch.
		currentCMD = "QueryVideoRecord";
		mHandle.sendEmptyMessage(CONNECT_DEVICE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		currentCMD = "no Command";
		// Drops session results still waiting out their one-second delay, so none reaches the
		// handler after pause.
		mHandle.removeCallbacksAndMessages(sessionMsgToken);
		mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
		super.onPause();
	}

	private void initViews() {
		mContext = AcSetVideoRecordForBelling.this;
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		v_on = (FrameLayout) findViewById(R.id.v_on);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		v_loading = (FrameLayout) findViewById(R.id.v_loading);
		// Starts in the off view with both switches disabled until GET_DEV_VIDEO_RECORD_SUCCESS
		// enables them.
		v_on.setVisibility(View.GONE);
		v_loading.setVisibility(View.GONE);
		v_off.setVisibility(View.VISIBLE);
		v_on.setEnabled(false);
		v_off.setEnabled(false);
	}

	private void initData() {
		devid = getIntent().getStringExtra("devGid");
		PPCS_UID = getIntent().getStringExtra("p2pid");
		GLog.I(TAG, " 110." + "onCreate（）" + "接收：" + "uid=" + PPCS_UID + " devid="
				+ devid);
		// The "devGid" extra keys both lookups; the connect and disconnect cases check mEyeDevice
		// for null before using it.
		mEyeDevice = EyeDeviceManager.getInstance()
				._getDeviceByDevID(devid);
		mEyeDeviceInfo = EyeDeviceManager.getInstance()
				._getEyeDeviceInfoByDevid(devid);

		GLog.I(TAG, "onCreate()方法：===> \n devid=" + devid
				+ "\n PPCS_UID=" + PPCS_UID
				+ "\n mEyeDevice=" + mEyeDevice
				+ "\n mEyeDeviceInfo=" + mEyeDeviceInfo);
		// The loading dialog opens at once and is dismissed by whichever response case runs.
		mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
		currentCMD = "QueryVideoRecord";
	}

	/* 设置注册事件 */
	private void setListeners() {
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
	}



	/*********************************************
	 *** 1、onClick() 设置点击事件
	 ********************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.v_off:
			// v_off is the view shown while recording is off, so tapping it asks for recording on.
			recordSW = 1;
			Toast.makeText(mContext, "点击的v_off ， network=" + network,
					Toast.LENGTH_SHORT).show();
			// recordSW is already changed on this path, though nothing is sent; after 1 s the off
			// view returns.
			if (!network) {
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				mHandle.postDelayed(new Runnable() {

					@Override
					public void run() {
						v_loading.setVisibility(View.GONE);
						v_on.setVisibility(View.GONE);
						v_off.setVisibility(View.VISIBLE);
					}
				}, 1000L);
				return;
			}
			GLog.I(TAG, " 11");
			// The answer to this request arrives as 1297 in receiveIOCtrlData_Belling.
			if (mEyeDevice != null) {
				currentCMD = "SetVideoRecord";
				mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
				JSONObject setLanguageJsonObject = new JSONObject();
				try {
					setLanguageJsonObject.put("recordSW", recordSW);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (setLanguageJsonObject != null)
					mEyeDevice.sendIOCtrl((short) 1296,// NET_CMD_SET_REC_SWITCH_REQ
							setLanguageJsonObject);

				GLog.I(TAG, "case R.id.title_confirm: 保存到服务器  setLanguageJsonObject="
						+ setLanguageJsonObject.toString());
			}
			// Both switch views stay hidden behind the loading view until a 1299 answer or a read
			// failure redraws them.
			v_loading.setVisibility(View.VISIBLE);
			v_on.setVisibility(View.GONE);
			v_off.setVisibility(View.GONE);
			GLog.I(TAG, " 12");
			break;

		case R.id.v_on:
			// v_on shows while recording is on, so tapping asks for off; unlike the v_off branch,
			// the views swap to loading before sending.
			recordSW = 0;
			if (!network) {
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				mHandle.postDelayed(new Runnable() {

					@Override
					public void run() {
						v_loading.setVisibility(View.GONE);
						v_on.setVisibility(View.VISIBLE);
						v_off.setVisibility(View.GONE);
					}
				}, 1000L);
				return;
			}
			v_loading.setVisibility(View.VISIBLE);
			v_on.setVisibility(View.GONE);
			v_off.setVisibility(View.GONE);
			if (mEyeDevice != null) {
				currentCMD = "SetVideoRecord";
				mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
				JSONObject setLanguageJsonObject = new JSONObject();
				try {
					setLanguageJsonObject.put("recordSW", recordSW);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (setLanguageJsonObject != null)
					mEyeDevice.sendIOCtrl((short) 1296,// NET_CMD_SET_REC_SWITCH_REQ
							setLanguageJsonObject);

				GLog.I(TAG, "case R.id.title_confirm: 保存到服务器  setLanguageJsonObject="
						+ setLanguageJsonObject.toString());
			}
			break;
		}
	}

	/*********************************************
	 *** 1、 mHandle 消息传递Handler
	 ********************************************/
	public Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_DEVICE:
				// 重新连接设备
				if (null != mEyeDevice) {
					// CON_MODE is static, so this sets it for the class, not just this device.
					EyeDevice.CON_MODE = 0;
					mEyeDevice.registerIOTCListener(AcSetVideoRecordForBelling.this);
					// Closes any current session before opening a new one.
					mEyeDevice.disconnectBellingDev();
					mEyeDevice.connectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE:" + " 打开   " + "设备连接 "
							+ mEyeDevice.getUID() + "");
				}
				break;
			case DISCONNECT_DEVICE:
				// 设备连接断开
				if (null != mEyeDevice) {
					mEyeDevice.unregisterIOTCListener(AcSetVideoRecordForBelling.this);
					mEyeDevice.disconnectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE:" + "  断开   " + "设备连接 "
							+ mEyeDevice.getUID() + "");
				}
				break;
			// These results are ignored, so they neither reconnect nor use up nTryCnts.
			case 1:
			case 4:
			case 8:
			case 9:
				break;
			case 2:
				// 设备已经连接上 (通道建立成功)
				GLog.I(TAG, "case CONNECTION_STATE_CONNECTED:" + "  已经连接上了 "
						+ mEyeDevice.getUID() + "");
				// Only the first connected state after initData or onResume sends the read;
				// clearing currentCMD keeps reconnects from case 6 or default from querying again.
				if (currentCMD.equals("QueryVideoRecord"))// 查询录像开关
				{
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
					mEyeDevice.sendIOCtrl((short) 1298);// NET_CMD_GET_REC_SWITCH_REQ 查询录像开关 //发送命令
					GLog.I(TAG,"==== NET_CMD_GET_REC_SWITCH_REQ ==== 1.获取 "
									+ "设备录像（请求）不带json参数，命令已发送！");
					currentCMD = "noCommond";

				}

				break;
			case 6:
				// 断开后重新连接设备
				sendEmptyMessage(DISCONNECT_DEVICE);
				sendEmptyMessage(CONNECT_DEVICE);
				break;
			case 11:
				// 会话繁忙
				if (!isBusy) {
					isBusy = true;
					String errTip = mContext.getResources().getString(
							R.string.IDS_SESSION_BUSY);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip,
							false, mContext.getResources().getString(R.string.sure),	new MyDialog2.OnMyDialogCallBack() {
								@Override
								public void OnButtonClick(final int clickId) {
									// Clears isBusy 6 s after the button, so another result 11
									// within that time shows nothing.
									mHandle.postDelayed(new Runnable() {

										@Override
										public void run() {
											isBusy = false;
										}
									}, 6 * 1000);
								}
							});

				}
				break;
			case SET_DEV_VIDEO_RECORD_FAILURE://101
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			case SET_DEV_VIDEO_RECORD_SUCCESS://102
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_REC_SWITCH_RESP ==== 2.1  设置  设备录像  成功  222！");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
				break;
			case GET_DEV_VIDEO_RECORD_FAILURE://103
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				v_loading.setVisibility(View.GONE);
				// Example: after tapping v_off recordSW is 1, so a failed read shows v_on, the
				// requested state rather than one the device reported.
				v_on.setVisibility(recordSW == 1 ? View.VISIBLE : View.GONE);
				v_off.setVisibility(recordSW == 1 ? View.GONE : View.VISIBLE);
				break;
			case GET_DEV_VIDEO_RECORD_SUCCESS://104
				ShapeLoadingDialog.Dialog_dismiss();
				byte[] data = msg.getData().getByteArray("data");
				// Decodes with the platform default charset.
				String dataStr = new String(data);
				GLog.I(TAG,"mHandle.sendMessage(msg)获取 设备录像 成功 返回的数据  dataStr3="+ dataStr);
				JSONObject json;
				try {
					json = new JSONObject(dataStr);
					// Example: {"recordSW":1} shows v_on and hides v_off; a value other than 0 or
					// 1 leaves both views as they were; a missing key makes getString throw into
					// the catch.
					if (json.getString("recordSW")!=null) {
						recordSW = json.getInt("recordSW");
						if (recordSW == 0) {
							v_on.setVisibility(View.GONE);
							v_off.setVisibility(View.VISIBLE);
						} else if (recordSW == 1) {
							v_on.setVisibility(View.VISIBLE);
							v_off.setVisibility(View.GONE);
						}
					}else {
						v_on.setVisibility(View.GONE);
						v_off.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					GLog.I(TAG,"JSONException e ");
					e.printStackTrace();
				}
				// The state has arrived: the switch can be used.
				v_loading.setVisibility(View.GONE);
				// Enabled whatever the parse outcome, so the switches stay disabled only until the
				// first successful read.
				v_on.setEnabled(true);
				v_off.setEnabled(true);
				break;
			case VISIBLE_PROGRESSBAR:
				// Dismisses any open dialog before opening a fresh one.
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);// 网络加载进度条
				break;
			default:
				// 其他状态：重试次数未用完则重新连接
				if (--nTryCnts > 0) {
					sendEmptyMessage(DISCONNECT_DEVICE);
					sendEmptyMessage(CONNECT_DEVICE);
				}
				break;
			}
		}
	};

	/**
	 * The non-Belling callback variants are left empty; this screen acts only on the _Belling
	 * ones.
	 */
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
	 * Receive session info_ belling.
	 *
	 * @param device
	 *            the device
	 * @param resultCode
	 *            the result code
	 */
	@Override
	public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
		// Compared by reference, so only callbacks for the device this screen looked up are
		// handled.
		if (mEyeDevice == device) {
			// resultCode becomes msg.what directly, so it shares cases with the constants above;
			// for example, 2 runs the connected case one second later.
			mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
		}
	}



	/**
	 * 信令
	 * 
	 * @param device
	 * @param dwMsgType
	 * @param wErrorNo
	 * @param data
	 */

	@Override
	public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType,
			short wErrorNo, byte[] data) {
		// data.length is read for logging, so the callback expects a non-null array.
		Log.i(TAG, "4.2. ---> receiveIOCtrlData() dwMsgType=" + dwMsgType
				+ " data.length=" + data.length);
		short msgType = dwMsgType;
		switch (msgType) {
		case 1297:// NET_CMD_SET_REC_SWITCH_RESP
			// Codes other than 0 and -1 show no toast and leave the dialog open, but the read-back
			// below still runs.
			switch (wErrorNo) {
			case 0:
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_REC_SWITCH_RESP ==== 2.1  设置  设备录像  成功  111！");
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
				break;
			case -1:
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_REC_SWITCH_RESP ==== 2.1  设置  设备录像   失败！");
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			}
			// Reads the switch back, so the screen shows what the doorbell now holds.
			mEyeDevice.sendIOCtrl((short) 1298);// NET_CMD_GET_REC_SWITCH_REQ
			break;

		case 1299: // NET_CMD_GET_REC_SWITCH_RESP
			switch (wErrorNo) {
			case 0:
				GLog.I(TAG, "==== NET_CMD_GET_REC_SWITCH_RESP ==== 2.1  获取  设备录像   命令成功返回应答！");
				// The payload goes to the handler in a Bundle under "data", where
				// GET_DEV_VIDEO_RECORD_SUCCESS parses it.
				Message msg = mHandle.obtainMessage();
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				msg.what = GET_DEV_VIDEO_RECORD_SUCCESS;
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				msg.setData(bundle);
				mHandle.sendMessage(msg);
				break;
			case -1:
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_GET_REC_SWITCH_RESP ==== 2.1  获取  设备录像   失败！");
				// The failure case redraws the views from recordSW, since no state came back.
				mHandle.sendEmptyMessage(GET_DEV_VIDEO_RECORD_FAILURE);
				break;
			}
			break;

		}
	}



	/**
	 * Frame data is not used by this screen.
	 */
	@Override
	public void receiveFrameData_Belling(EyeDevice device, int resultCode,
			EyeFrameData data, Bitmap bmp) {
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}



}
