/*
 * Shows a doorbell device's current firmware version and runs its firmware upgrade. On start it
 * reads the device id and battery level from the launching Intent, looks up the device and its
 * info, and asks the server whether newer firmware exists. Device session results and IO-control
 * replies arrive through the listener callbacks and are posted to mHandler as Messages, so all UI
 * work runs on the main thread. After a connect (code 2) it sends the firmware name and size, the
 * device's step-1 reply starts a 2-second tick thread, and from tick 40 on the server is polled
 * for the device's version to decide success or failure.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.entity.QueryDeviceFWinfoEntity;
import com.entity.QueryDeviceParametersEntity;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.server.event.EventObj;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.ui.pack.WaterWaveProgress;
import com.util.AlertUtils;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;
import com.util.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看设备固件信息
 */
public class AcSetUpgradeForBelling extends Activity implements
		View.OnClickListener,IRegisterIOTCListener{
	private String TAG=getClass().getSimpleName();
	private TextView head_text;
	private ImageView head_left;
	private TextView version_txt;
	private EyeDeviceInfo mDeviceInfo;
	private EyeDevice mEyeDevice;
	private Context mContext;
	private ImageView iv_new_version;
	private Button btnupgrade;
	private RelativeLayout pnl_upgrade;
	private String mDevID;
	/**
	 * Battery level as a decimal string, "0" when the extra is absent; Integer.parseInt throws on
	 * any non-numeric text.
	 */
	private String battery_capacity;

	private TextView tvCurrent;
	private WaterWaveProgress progressBar;
	/**
	 * Current firmware version from the device's stored parameters; stays null when none are
	 * stored and is swapped for "" before any comparison.
	 */
	private String version;
	/**
	 * These codes share one handler switch with raw session result codes (-6, -3, 2, 8) and
	 * IO-control types (803, 804), so they must not equal any of those values.
	 */
	public static final int QUERY_NEW_VERSION_FW = 123;
	public static final int UPDATE_PROGRESS = 124;
	public static final int FAILED_UPGRADE = 125;
	/**
	 * Non-null while a progress run is active; it is created on the first step-1 reply and stopped
	 * on success or in onPause.
	 */
	private GetNewFwVersionThread mGetNewFwVersionThread = null;
	/**
	 * Set when the server reports new_version_valid "0"; the upgrade button then only shows a
	 * toast.
	 */
	private boolean isLatestVersion = false;
	private static final int DEVICE_CONNECT = 10000;
	/**
	 * Reconnect attempts left after session failures; it counts down on -3/-6 and goes back to 3
	 * when the user picks retry.
	 */
	public int nTryCounts = 3;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不息屏FLAG_KEEP_SCREEN_ON
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_set_upgrade_belling);
		// initViews must run first, because initData writes into views it looks up (button,
		// version text, badge).
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		mContext = this;
		version_txt = (TextView) findViewById(R.id.version);
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText(R.string.upgrade);
		head_left = (ImageView) findViewById(R.id.head_left);
		iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
		// The new-version badge stays hidden until the firmware query reports new_version_valid
		// "1".
		iv_new_version.setVisibility(View.INVISIBLE);
		pnl_upgrade = (RelativeLayout) findViewById(R.id.pnl_upgrade);
		btnupgrade=(Button)findViewById(R.id.btnupgrade);
		progressBar = (WaterWaveProgress)findViewById(R.id.progressBar);
		progressBar.setShowProgress(true);
		progressBar.animateWave();
		head_left.setImageDrawable(getResources().getDrawable(
				R.drawable.bg_back_selector));

	}

	private void initData() {
		Intent intent=getIntent();
		mDevID=intent.getStringExtra("mDevID");
		// getStringExtra is read twice; a missing extra becomes "0", which the check below then
		// treats as a battery too low for upgrading.
		battery_capacity=intent.getStringExtra("battery_capacity")==null?"0":intent.getStringExtra("battery_capacity");
		if(Integer.parseInt(battery_capacity)<20){
			btnupgrade.setEnabled(false);
			AlertUtils.toastError(this,
					getText(R.string.upgrade_tip).toString(),
					0);
		}
		// mDeviceInfo is dereferenced below without a null check, so the device id must already be
		// known to EyeDeviceManager.
		mDeviceInfo=EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(mDevID);
		mEyeDevice=EyeDeviceManager.getInstance()._getDeviceByDevID(mDevID);
	
		if(mDeviceInfo.getQueryDeviceParametersEntity()!=null) {
			version =mDeviceInfo.getQueryDeviceParametersEntity().getVersion_number();
			version_txt.setText(version);
		}
		// Asynchronous; its result fills the firmware info that the code-2 branch of mHandler
		// later sends to the device.
		QueryDeviceFWVersionInfo(mDeviceInfo);
	}

	private void setListeners() {
		head_left.setOnClickListener(this);
		btnupgrade.setOnClickListener(this);
		
	}

	/**
	 * Gson target for the 804 payload; the field names Step and Percent are the JSON keys Gson
	 * matches by default.
	 */
	public class FWInfo {
		private int Step;
		private int Percent;

		public void setStep(int Step) {
			this.Step = Step;
		}

		public int getStep() {
			return this.Step;
		}

		public void setPercent(int Percent) {
			this.Percent = Percent;
		}

		public int getPercent() {
			return this.Percent;
		}
	}

	/**
	 * Works as a progress timer: every 2 s it posts UPDATE_PROGRESS with the next count, 1 through
	 * 101, so a full run lasts about 202 s.
	 */
	private class GetNewFwVersionThread extends Thread {
		private int nTimeCnt = 0;
		private boolean mIsRun = false;

		public GetNewFwVersionThread() {
			nTimeCnt = 0;
			mIsRun = true;
		}

		/**
		 * The loop sees the cleared flag only at its next check, after the current sleep and post.
		 */
		public void stopThread() {
			mIsRun = false;
			nTimeCnt = 0;
		}

		@Override
		public void run() {
			mIsRun = true;
			while (mIsRun && nTimeCnt < 101) {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nTimeCnt += 1;
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS;
				msg.obj = nTimeCnt;
				mHandler.sendMessage(msg);
			}
			super.run();
		}
	}

	/**
	 * Last tick posted by the timer. A version that is not newer counts as a failure only when
	 * this is 100; earlier polls leave room for later ones.
	 */
	private int progress;

	/**
	 * Created with the default constructor during Activity construction, so it is bound to the
	 * main Looper; device callbacks, HTTP listeners and the timer all feed it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FAILED_UPGRADE:
				MyDialog2.initMyDialogBy1Buttoon(AcSetUpgradeForBelling.this, "",
						getText(R.string.TIPS_DOWNLOAD_FW_FAILED).toString(),
						true, getText(R.string.ok).toString(),
						new MyDialog2.OnMyDialogCallBack() {

							@Override
							public void OnButtonClick(int clickId) {
								finish();
							}
						});
				break;
			case QUERY_NEW_VERSION_FW:
				// Versions compare as plain strings; for example "V1.2" against "V1.1" compares
				// '2' with '1' and gives a positive result, which counts as newer.
				final String newver = (String) msg.obj;
				Log.i(TAG,  "newver " + newver + " version " + version);
				if (version == null) {
					version = "";
				}
				// A newer version means success: the timer stops and, once the dialog is
				// confirmed, the new version is returned to the caller as RESULT_OK.
				if (newver.compareTo(version) > 0) {
					if (mGetNewFwVersionThread != null) {
						mGetNewFwVersionThread.stopThread();
						mGetNewFwVersionThread = null;
					}
					MyDialog2.initMyDialogBy1Buttoon(AcSetUpgradeForBelling.this, "",
							getText(R.string.TIPS_UPGRADE_FW_SUCCESSED).toString(), true, getText(R.string.ok).toString(),
									new MyDialog2.OnMyDialogCallBack() {
									    public void OnButtonClick(int nButtonId) {
											Intent intent=new Intent();
											intent.putExtra("version", newver);
											setResult(RESULT_OK, intent);
											finish();
									    }
									});									
				} else {
					// Below 100 a version that is not newer is ignored, because later checkpoints
					// poll again.
					if (progress == 100) {						
						if (newver.compareTo(version) > 0) {
							MyDialog2.initMyDialogBy1Buttoon(AcSetUpgradeForBelling.this, "",
									getText(R.string.TIPS_UPGRADE_FW_SUCCESSED).toString(), true, getText(R.string.ok).toString(),
											new MyDialog2.OnMyDialogCallBack() {
											    public void OnButtonClick(int nButtonId) {
													Intent intent=new Intent();
													intent.putExtra("version", newver);
													setResult(RESULT_OK, intent);
													finish();
											    }
											});		
						} else {
							mHandler.sendEmptyMessage(FAILED_UPGRADE);
						}
					}
				}
				break;
			case UPDATE_PROGRESS:
				progress = (Integer) msg.obj;
				progressBar.setProgress(progress);
				// Polls the server at ticks 40 through 100 in steps of 10, roughly 80 to 200
				// seconds after step 1.
				switch (progress) {
				case 40:
				case 50:
				case 60:
				case 70:
				case 80:
				case 90:
				case 100:
					queryDeviceParams();
					break;
				}
				break;
			// Session codes -6 and -3 are treated as connection failures; each one uses up a
			// retry, and the reconnect runs on a new thread to keep it off the main thread.
			case -6:
			case -3:
				nTryCounts--;
				if (nTryCounts > 0) {
					new Thread(new Runnable() {
						public void run() {
							mEyeDevice.disconnectBellingDev();
							mEyeDevice.connectBellingDev();
						}
					}).start();
				}
				
				 // After the last retry is used up, clickId 1 resets the counter and reconnects;
				 // any other button closes the wait dialog and the screen.
				 if (nTryCounts == 0) {
					 MyDialog2.initMyDialogBy2Buttoon(AcSetUpgradeForBelling.this,"", getResources().getString(R.string.motion_save_tip)+mDeviceInfo.getName()
				                + "\n"+getResources().getString(R.string.motion_save_tip2),
				                true, getText(R.string.ok).toString(),
				                getText(R.string.cancel).toString(),new MyDialog2.OnMyDialogCallBack() {			
								@Override
								public void OnButtonClick(int clickId) {
									if (clickId ==1) {
										nTryCounts=3;
										mHandler.sendEmptyMessage(DEVICE_CONNECT);
									} else {
										ShapeLoadingDialog.Dialog_dismiss();
										finish();
									}
								}
							 });
					 }			
				break;
			// Needs a successful QueryDeviceFWVersionInfo first, since the firmware path and size
			// come from the info it stored; the size string is parsed to an int.
			case 2: {
				// 连接成功后下发固件文件名和大小
				JSONObject myJson = new JSONObject();
				try {
					myJson.put("FW_FileName", mDeviceInfo.getDeviceFWinfo().getFirmware_path());
					myJson.put("FW_FileSize", Integer.parseInt(mDeviceInfo.getDeviceFWinfo().getFirmware_size()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("AcUpgrade", myJson.toString());
				mEyeDevice.sendIOCtrl((short) 802, myJson);
				break;
			}
			case 8:
				AlertUtils.toastShortSuccess(AcSetUpgradeForBelling.this, R.string.web_timeout);
				break;
			// The device answered the 802 request: the progress bar is reset, the wait dialog
			// closed and the upgrade panel shown.
			case 803:
				progressBar.setProgress(0);
				ShapeLoadingDialog.Dialog_dismiss();
				pnl_upgrade.setVisibility(View.VISIBLE);
				break;
			// Device progress report. Step 1 starts the timer once, guarded by the null check
			// against duplicate replies; -1 means download failed, -2 a checksum error, and step 2
			// is ignored.
			case 804:					
				byte[] data1 = (byte[]) msg.obj;
				Log.i("AcUpgrade", "FWDOWNLOAD_RENEW " + new String(data1));
				FWInfo mFWInfo = GsonUtils.jsonToEntity(new String(data1), FWInfo.class);
				if (mFWInfo.getStep() == 1) {
					Log.i(TAG, "mFWInfo.getPercent() = " + mFWInfo.getPercent());
					if (mGetNewFwVersionThread == null) {
						mGetNewFwVersionThread = new GetNewFwVersionThread();
						mGetNewFwVersionThread.start();
					}
				} else if (mFWInfo.getStep() == 2) {

				} else if (mFWInfo.getStep() == -1) {
					AlertUtils.toastError(
							AcSetUpgradeForBelling.this,
							R.string.TIPS_DOWNLOAD_FW_FAILED,
							0);
				} else if (mFWInfo.getStep() == -2) {
					AlertUtils.toastError(
							AcSetUpgradeForBelling.this,
							R.string.TIPS_ERROR_FW_CHECKSUM,
							0);
				}
				break;
			// Drops and reopens the device session; the outcome returns through
			// receiveSessionInfo_Belling.
			case DEVICE_CONNECT:
				if (mEyeDevice!= null) {
					mEyeDevice.disconnectBellingDev();					
					mEyeDevice.connectBellingDev();
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
			
		// Order of checks: already latest, then shared device, then battery; after these the wait
		// dialog is shown and a connect is queued.
		case R.id.btnupgrade:
			if (isLatestVersion) {
				AlertUtils.toastSuccess(AcSetUpgradeForBelling.this,
						mDeviceInfo.getName()
								+ getText(R.string.TIPS_ALREADLY_LATEST),
						0);
			} else {
				if (mDeviceInfo.isShareDev()) {
					Toast.makeText(mContext, getResources().getString(R.string.be_shard_dev_cannot_upgrade_firmware),
							Toast.LENGTH_SHORT).show();
				} else {
					if(Integer.parseInt(battery_capacity)<20){
						btnupgrade.setEnabled(false);
						AlertUtils.toastError(this,
								getText(R.string.upgrade_tip).toString(),
								0);
					}
					ShapeLoadingDialog.initMyProcessDialog(this, getText(R.string.wait)
				 				.toString(), false);					
					mHandler.sendEmptyMessage(DEVICE_CONNECT);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause ties device callbacks to the visible
		// screen.
		if(mEyeDevice!=null){
			mEyeDevice.registerIOTCListener(this);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Leaving the screen also disconnects the device and stops the timer, which ends progress
		// tracking for a running upgrade.
		if(mEyeDevice!=null){
			mEyeDevice.unregisterIOTCListener(this);
			mEyeDevice.disconnectBellingDev();
		}
		if (mGetNewFwVersionThread != null) {
			mGetNewFwVersionThread.stopThread();
			mGetNewFwVersionThread = null;
		}
		super.onPause();
	}

	@Override
	public void receiveSessionInfo_Belling(EyeDevice eyeDevice, int resultCode) {
		// Compared by reference, so events from other devices on a shared listener are dropped;
		// the result code itself becomes the message code.
		if(mEyeDevice==eyeDevice){
			mHandler.sendEmptyMessage(resultCode);			
		}
		
	}

	@Override
	public void receiveIOCtrlData_Belling(EyeDevice eyeDevice, short dwMsgType, short wErrorNo, byte[] data) {
		// The IO-control type becomes the message code and the raw bytes its obj; for example type
		// 804 reaches the progress branch.
		if(mEyeDevice==eyeDevice){
			Message msg = mHandler.obtainMessage();
			msg.what = dwMsgType;
			msg.obj = data;
			mHandler.sendMessage(msg);			
		}
	}

	
	@Override
	public void receiveFrameData_Belling(EyeDevice eyeDevice, int resultCode,
			EyeFrameData data, Bitmap bmp) {
		
	}

	/**
	 * Asks the server for the device's current parameters; devtype is fixed at "0" and the session
	 * id comes from SharedUtils.
	 */
	private  void queryDeviceParams() {
		if(mDeviceInfo!=null){
			SharedUtils sharedUtils=SharedUtils.getInstance(this);
			String sid=sharedUtils.getString(SharedUtils.SID, "");
			Map<String, String> map=new HashMap<String, String>();
			map.put("devid", mDeviceInfo._getDevid());
			map.put("sid", sid);
			map.put("devtype", "0");
			HttpUtils htp;
			// EventObj.MMLeakTest chooses between a fresh HttpUtils and the shared instance.
			if (!EventObj.MMLeakTest) {
				htp = new HttpUtils(this);
			} else {
				htp = HttpUtils.getInstance(this);
			}
			htp.doInit(map,this, "query_device_parameter");
			htp.setResposeListener(new HttpUtils.ResposeListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					String jsonStr=jsonObject.toString();
					QueryDeviceParametersEntity mQueryDeviceParametersEntity=GsonUtils.jsonToEntity(jsonStr, QueryDeviceParametersEntity.class);
					String retcode=mQueryDeviceParametersEntity.getRetcode();				
					// A toast with the current tick and the server version appears on every poll.
					Toast.makeText(mContext, "跟新进度："+progress+"\t服务器版本号是："+mQueryDeviceParametersEntity.getVersion_number(), Toast.LENGTH_SHORT).show();
					ShapeLoadingDialog.Dialog_dismiss();
					// Only retcode "0" forwards the version; other retcodes and network failures
					// matter only at the final tick 100.
					if(retcode!=null&&retcode.equals("0")){
						Message msg = mHandler.obtainMessage();
						msg.what = QUERY_NEW_VERSION_FW;
						msg.obj =mQueryDeviceParametersEntity.getVersion_number();
						mHandler.sendMessage(msg);
					} else if (progress == 100) {
						mHandler.sendEmptyMessage(FAILED_UPGRADE);
					}
				}

				@Override
				public void onFailure(VolleyError volleyError, String errStr) {
					if (progress == 100) {
						mHandler.sendEmptyMessage(FAILED_UPGRADE);
					}
				}
			});
			
		}
	}

	/**
	 * Only the _Belling callback variants carry data for this screen; the base-device callbacks
	 * are left empty.
	 */
	@Override
	public void receiveSessionInfo(BaseDevice baseDevice, int resultCode) {

		
	}

	@Override
	public void receiveIOCtrlData(BaseDevice baseDevice, short dwMsgType, byte[] data) {
	
		
	}

	@Override
	public void receiveFrameData(BaseDevice baseDevice, EyeFrameData data, Bitmap bmp) {
	
		
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	
		
	}
	
	/**
	 * Fetches firmware upgrade info in the "Doorbell" category; the session id here comes from
	 * SharedPreferencesUtils under key "sid".
	 */
	private void QueryDeviceFWVersionInfo( EyeDeviceInfo DeviceInfo){		
		String sid=SharedPreferencesUtils.getString(mContext, "sid", "");
		Map<String, String> map=new HashMap<String, String>();
		map.put("sid", sid);
		map.put("category", "Doorbell");
		map.put("devid", DeviceInfo._getDevid());
		HttpUtils htp ;
		if(!EventObj.MMLeakTest){
			htp=new HttpUtils(this);
		}else{
			htp=HttpUtils.getInstance(this);
		}
		htp.doInit(map,this, "query_firmware_upgrade");
		htp.setResposeListener(new HttpUtils.ResposeListener() {			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				String jsonStr=jsonObject.toString();
				QueryDeviceFWinfoEntity mQueryDeviceFWinfoEntity=GsonUtils.jsonToEntity(jsonStr, QueryDeviceFWinfoEntity.class);
				String retcode=mQueryDeviceFWinfoEntity.getRetcode();
				
				if(retcode!=null&&retcode.equals("0")){
					// Stored on the shared device info so the code-2 branch can later read the
					// firmware path and size.
					mDeviceInfo.setDeviceFWinfo(mQueryDeviceFWinfoEntity);
						if(mQueryDeviceFWinfoEntity.getNew_version_valid() != null){
							// "1" shows the badge and "0" marks the firmware as latest; any other
							// value, or a failed request, leaves isLatestVersion false.
							if(mQueryDeviceFWinfoEntity.getNew_version_valid().equalsIgnoreCase("1")){
								iv_new_version.setVisibility(View.VISIBLE);
							}else if(mQueryDeviceFWinfoEntity.getNew_version_valid().equalsIgnoreCase("0")){
								isLatestVersion = true;
							}
						}
				}
			}			
			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				
			}
		});
		
	}
	
}
