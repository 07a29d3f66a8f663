/*
 * Lets the user switch a doorbell device's tamper alarm on or off and push that choice to the
 * device. On resume it asks the server for the device's current parameter over HTTP and shows the
 * on or off panel to match, keeping TamperMode in step; tapping a panel flips both locally. Saving
 * forces a reconnect; the device listener turns session results and control replies into handler
 * messages, and session result 2 sends command 912 carrying TamperMode. Reply 913 shows success
 * and closes the screen a second later, while results -3 and -6 retry the connection before asking
 * the user.
 */
package com.activity.add_device_belling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.entity.QueryDeviceParametersEntity;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.server.event.EventObj;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.AlertUtils;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcSetTamperForBelling extends Activity implements View.OnClickListener, IRegisterIOTCListener  {
	
	ImageView head_left;
	TextView head_text;
	Button save;
	FrameLayout v_on,v_off,v_loading;
	String mDevID;
	EyeDeviceInfo mDeviceInfo;
	EyeDevice mEyeDevice;
	
	/**
	 * Current choice, 0 for off and 1 for on; set from the server reply and from panel taps, and
	 * read only when command 912 is built.
	 */
	int TamperMode = 0;
	
	/**
	 * Reconnect attempts left after failing session results; reset to 3 only when the user
	 * confirms the retry dialog.
	 */
	public int nTryCounts = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ac_set_tamper_belling);
		
		head_text = ((TextView) findViewById(R.id.head_text));
		head_text.setText(R.string.tamper_setting);
		
		head_left = ((ImageView) findViewById(R.id.head_left));
		head_left.setImageDrawable(getResources().getDrawable(
				R.drawable.bg_back_selector));
		head_left.setOnClickListener(this);

		// Device id passed by the caller; both manager lookups below use it.
		mDevID = getIntent().getStringExtra("devGid");

		save = (Button) findViewById(R.id.btnsave);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		v_on = (FrameLayout) findViewById(R.id.v_on);
		v_loading = (FrameLayout) findViewById(R.id.v_loading);
		
		save.setOnClickListener(this);
		v_off.setOnClickListener(this);
		v_on.setOnClickListener(this);

		mDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(mDevID);
		mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(mDevID);

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Posts a query_device_parameter request with the saved session id (empty string if none); the
	 * reply updates the panels later, on the listener callback.
	 */
	private void QueryDeviceParams()
	{
		String sid = SharedPreferencesUtils.getString(this, "sid", "");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("devid", mDeviceInfo._getDevid());
		map.put("sid", sid);
		map.put("devtype", "0");

		HttpUtils mHttpUtils;
		// EventObj.MMLeakTest picks between a new HttpUtils per call and the shared instance.
		if (!EventObj.MMLeakTest) {
			mHttpUtils = new HttpUtils(this);
		} else {
			mHttpUtils = HttpUtils.getInstance(this);
		}
		mHttpUtils.doInit(map, this, "query_device_parameter");
		mHttpUtils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				String jsonStr = jsonObject.toString();
				QueryDeviceParametersEntity mQueryDeviceParametersEntity = 
						GsonUtils.jsonToEntity(jsonStr, QueryDeviceParametersEntity.class);

				// Only retcode "0" with a non-null prevent_disassembly changes the screen; any
				// other reply leaves panels and TamperMode as they are.
				String retcode = mQueryDeviceParametersEntity.getRetcode();
				if( (null != retcode) && retcode.equals("0") &&
						(mQueryDeviceParametersEntity.getPrevent_disassembly() != null)
						)
				{
					// "0" or empty means off and "1" means on; any other value falls through both
					// branches and changes nothing.
					if( mQueryDeviceParametersEntity.getPrevent_disassembly().equals("0") ||
							(mQueryDeviceParametersEntity.getPrevent_disassembly().equals("")) )
					{
						v_off.setVisibility(View.VISIBLE);
						v_on.setVisibility(View.GONE);
						v_loading.setVisibility(View.GONE);
						
						TamperMode = 0;
					}else{
						if( mQueryDeviceParametersEntity.getPrevent_disassembly().equals("1") )
						{
							v_off.setVisibility(View.GONE);
							v_on.setVisibility(View.VISIBLE);
							v_loading.setVisibility(View.GONE);
							
							TamperMode = 1;
						}
					}
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String errStr) {
				// Failures are only logged, so panels and TamperMode keep their current state.
				Log.i("QueryDeviceParams", errStr);
			}
		});
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning to the screen reloads the server value; the listener
		// added here is removed in onPause, so device callbacks arrive only while the screen is in
		// front.
		QueryDeviceParams();
		
		if (mEyeDevice != null) {
			mEyeDevice.registerIOTCListener(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mEyeDevice != null) {
			mEyeDevice.unregisterIOTCListener(this);
		}
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		// Tapping the visible panel only flips the local state; nothing reaches the device until
		// save.
		case R.id.v_off:
			v_off.setVisibility(View.GONE);
			v_on.setVisibility(View.VISIBLE);
			TamperMode = 1;
			break;
		case R.id.v_on:
			v_off.setVisibility(View.VISIBLE);
			v_on.setVisibility(View.GONE);
			TamperMode = 0;
			break;
		case R.id.btnsave:
			// Save does not send the value directly: it reconnects through message 10000, and the
			// value goes out once the session reports result 2.
			mHandler.sendEmptyMessage(10000);
			break;
		default:
			break;
		}

	}

	@Override
	public void receiveSessionInfo(BaseDevice mDevice, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(BaseDevice mDevice, short dwMsgType,
			byte[] bytes) {

	}

	@Override
	public void receiveFrameData(BaseDevice mDevice, EyeFrameData frameData,
			Bitmap bmp) {

	}

	@Override
	public void receiveSessionInfo_Belling(EyeDevice mDevice, int resultCode) {
		// Session results become handler message codes so they are handled on the main thread;
		// callbacks for any other device are ignored.
		if (mEyeDevice == mDevice) {
			mHandler.sendEmptyMessage(resultCode);
		}
	}

	@Override
	public void receiveIOCtrlData_Belling(EyeDevice mDevice, short dwMsgType,
			short wErrorNo, byte[] bytes) {
		// Control replies are forwarded with their message type as the code and payload as obj;
		// the handler acts only on 913 and does not read the payload.
		if (mEyeDevice == mDevice) {
			Message message = mHandler.obtainMessage();
			message.what = dwMsgType;
			message.obj = bytes;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void receiveFrameData_Belling(EyeDevice mDevice, int resultCode,
			EyeFrameData frameData, Bitmap bmp) {
		
	}
	
	// Handles connection states, the set-tamper reply (913) and the internal reconnect (10000) / close (10001) messages
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces any open dialog with a cancelable connecting dialog.
			case 1:
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(AcSetTamperForBelling.this,
						getResources().getString(R.string.save_push_connecting),true);
				break;
			case 2:
				// Sends command 912 with a body such as {"TamperMode":1} after the user chose on.
				ShapeLoadingDialog.initMyProcessDialog(AcSetTamperForBelling.this, 
						getResources().getString(R.string.save_push_setting),false);
				JSONObject myJson = new JSONObject();
				try {
					myJson.put("TamperMode", TamperMode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mEyeDevice.sendIOCtrl((short) 912, myJson);
				break;
			case 8:
				ShapeLoadingDialog.Dialog_dismiss();
				AlertUtils.toastShortSuccess(AcSetTamperForBelling.this,
						R.string.web_timeout);
				break;

			case -6:
			case -3:
				// Example: first failure 3 to 2 retries, second 2 to 1 retries, third 1 to 0 shows
				// the dialog; later failures go below zero and do neither. Retries run on a
				// background thread.
				nTryCounts--;
				if (nTryCounts > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mEyeDevice.disconnectBellingDev();
							mEyeDevice.connectBellingDev();
							Log.i("AcMotionSet", "nTryCounts " + nTryCounts);
						}
					}).start();
				}
				if (nTryCounts == 0) {
					MyDialog2.initMyDialogBy2Buttoon(
							AcSetTamperForBelling.this, "",
							getResources().getString(R.string.motion_save_tip)
							+ mDeviceInfo.getName() + "\n"
							+ getResources().getString(R.string.motion_save_tip2),
							true, getText(R.string.ok).toString(),
							getText(R.string.cancel).toString(),
							new MyDialog2.OnMyDialogCallBack() {

								@Override
								public void OnButtonClick(int clickId) {
									// Button 1 restores three attempts and reconnects; any other
									// button closes the screen.
									if (clickId == 1) {
										nTryCounts = 3;
										mHandler.sendEmptyMessage(10000);
									} else {
										ShapeLoadingDialog.Dialog_dismiss();
										finish();
									}
								}
							});
				}
				break;
			case 913:
				ShapeLoadingDialog.Dialog_dismiss();
				AlertUtils.toastShortSuccess(
						AcSetTamperForBelling.this, R.string.IDS_set_ok);
				// The one-second delay lets the toast appear before message 10001 closes the
				// screen.
				sendEmptyMessageDelayed(10001, 1000);
				break;
			case 10000:
				// Unlike the retry path, this reconnect runs on the main thread.
				if (mEyeDevice != null) {
					mEyeDevice.disconnectBellingDev();
					mEyeDevice.connectBellingDev();
				}
				break;
			case 10001:
				ShapeLoadingDialog.Dialog_dismiss();
				finish();
				break;
			default:
				break;
			}
		};
	};

}
