/*
 * Edits a device's motion alarm settings: an on/off switch, a sensitivity of 0, 5 or 10 and a list
 * of schedule rules. initData fills the screen from the device info record found by the "devGid"
 * intent extra; taps change setLevel and Pirswtich, and an AddMotionSchedule event supplies new
 * rules. Save reconnects the device, and the listener callbacks turn session result codes and
 * IO-control replies into mHandler messages on the main thread. The handler sends command 912 with
 * the rule JSON, retries failed connections up to nTryCounts times, and on reply 913 writes the
 * values back to the record and closes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.velraria.EyeDeviceInfo;
import com.entity.ScheduleRuleEntity;
import com.entity.WiPN_Result;
import com.event.AddMotionSchedule;
import com.frame.EyeFrameData;
import com.manager.EyeDeviceManager;
import com.ui.ShapeLoadingDialog;
import com.ui.MyDialog2;
import com.util.AlertUtils;
import com.util.GLog;
import com.util.GsonUtils;

import common.device.Base64Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setLevel, Pirswtich and the JSON fields below are shared by the click handler, both event
 * subscribers and mHandler.
 */
public class AcSetMotionForBelling extends Activity implements View.OnClickListener,
		IRegisterIOTCListener {
	public final String TAG = this.getClass().getSimpleName();
	private ImageView head_left;
	private TextView head_text;
	private RelativeLayout lyt_light, lyt_standard, lyt_frequent, lyt_schedule;
	private Button btnSave;
	/**
	 * Sent as "pirSensitive"; only 0, 5 or 10 are ever set from the screen.
	 */
	int setLevel = 0;
	private EyeDevice mEyeDevice;

	private FrameLayout v_off, v_on;
	private EyeDeviceInfo mDeviceInfo;
	private String mDevID;
	private String Pir_ineffective_time = null;
	 private Context context = this;
	private List<ScheduleRuleEntity> lstScheduleRuleEntity;
	/**
	 * Only the AddMotionSchedule event builds this; while it stays null, saving falls back to
	 * getOrginData.
	 */
	private JSONObject mRuleEntity = null;
	private JSONArray mArray = null;
	private JSONArray mArray2Server = null;
	private JSONArray mArray2Local = null;
	/**
	 * Static, so every instance of this screen shares it; Save and the retry dialog's first button
	 * reset it to 3.
	 */
	public  static  int nTryCounts = 3;
	/**
	 * 1 means on and 0 off; it is sent under the key "Pirswtich" exactly as spelled.
	 */
	int Pirswtich = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_set_motion_belling);
		// initData and setListeners both use the views that initViews looks up, so this order is
		// required.
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		// This pairs with the unregister in onDestroy, so events reach the screen even while it is
		// paused.
		EventBus.getDefault().register(this);
		head_text = (TextView) findViewById(R.id.head_text);
		head_left = (ImageView) findViewById(R.id.head_left);
		head_left.setImageDrawable(getResources().getDrawable(R.drawable.bg_back_selector));
		btnSave = (Button) findViewById(R.id.btnSave);
		head_text.setText(R.string.IDS_MS);
		lyt_light = (RelativeLayout) findViewById(R.id.lyt_light);
		lyt_standard = (RelativeLayout) findViewById(R.id.lyt_standard);
		lyt_frequent = (RelativeLayout) findViewById(R.id.lyt_frequent);
		lyt_schedule = (RelativeLayout) findViewById(R.id.lyt_schedule);
		v_off = (FrameLayout) findViewById(R.id.v_off);
		v_on = (FrameLayout) findViewById(R.id.v_on);
	}

	private void initData() {
		// The dialog is created and dismissed straight away, so the screen opens without it
		// showing.
		ShapeLoadingDialog.initMyProcessDialog(context,
				getResources().getString(R.string.save_push_connecting), false);
		ShapeLoadingDialog.Dialog_dismiss();
		mDevID = getIntent().getStringExtra("devGid");
		mDeviceInfo = EyeDeviceManager.getInstance()
				._getEyeDeviceInfoByDevid(mDevID);
		mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(mDevID);
		// If no record is found, nothing below runs and the screen keeps level 0 and switch 0 with
		// no row highlighted.
		if (mDeviceInfo != null) {
			// Motion detection level: 0, 5 or 10, defaults to 0
			int level = 0;
			GLog.I(TAG, "Bug追踪mDeviceInfo.getPir_alarm_level()="+mDeviceInfo.getPir_alarm_level());
			// A null or empty value keeps 0, and parseInt throws on non-numeric text. Any other
			// number, such as 7, leaves setLevel at 0 with no row highlighted.
			if (mDeviceInfo.getPir_alarm_level() != null&& !mDeviceInfo.getPir_alarm_level().equals("")) {
				level = Integer.parseInt(mDeviceInfo.getPir_alarm_level());
			}
			Log.i(TAG, " level " + level);
			if (level == 0) {
				lyt_light.setBackgroundResource(R.drawable.background_gray_corner);
				setLevel = 0;
			} else if (level == 5) {
				lyt_standard.setBackgroundResource(R.drawable.background_gray_corner);
				setLevel = 5;
			} 
			else if (level == 10) {
				setLevel = 10;
				lyt_frequent.setBackgroundResource(R.drawable.background_gray_corner);
			} 
			if (mDeviceInfo.getPir_ineffective_time() != null) {
				// The stored schedule is the Base64 of a UTF-8 JSON list. If parsing throws,
				// lstScheduleRuleEntity stays null and a save sends an empty rule array.
				byte[] data = Base64Utils.decode(mDeviceInfo.getPir_ineffective_time());
				try {
					Pir_ineffective_time = new String(data, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (null != Pir_ineffective_time&& !Pir_ineffective_time.equalsIgnoreCase("")) {
					Log.i(TAG, " getPir_ineffective_time " + Pir_ineffective_time);
					try {
						lstScheduleRuleEntity = GsonUtils.jsonToList(Pir_ineffective_time , ScheduleRuleEntity.class);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			if (mDeviceInfo.getPir_alarm_switch() != null) {
				// Only the last character decides, so "01" counts as on; a value ending in
				// anything else leaves the views and Pirswtich untouched.
				if (mDeviceInfo.getPir_alarm_switch().endsWith("1")) {
					v_on.setVisibility(View.VISIBLE);
					v_off.setVisibility(View.GONE);
					Pirswtich = 1;
					pirONLayout();
				} else if (mDeviceInfo.getPir_alarm_switch().endsWith("0")) {
					v_on.setVisibility(View.GONE);
					v_off.setVisibility(View.VISIBLE);
					Pirswtich = 0;
					pirOFFLayout();
				}
			}
		}
	}

	private void setListeners() {
		lyt_light.setOnClickListener(this);
		lyt_standard.setOnClickListener(this);
		lyt_frequent.setOnClickListener(this);
		lyt_schedule.setOnClickListener(this);
		head_left.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
	}
	
	

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Each loaded rule is written twice: with a Base64 name into the "rule" array that is sent,
	 * and with a plain name into mArray2Local for storing after success. Each call replaces
	 * mArray2Local; exceptions are swallowed, so the result can be partial but is never null.
	 */
	public JSONObject getOrginData() {
		JSONArray ArrayTmp = new JSONArray();
		JSONObject RuleEntityTmp = new JSONObject();
		mArray2Local = new JSONArray();//用于本地保存
		try {
			if (lstScheduleRuleEntity != null) {
				for (ScheduleRuleEntity test : lstScheduleRuleEntity) {
					JSONObject schedule_item = new JSONObject();
					schedule_item.put("name",
							Base64Utils.encode(test.getName().getBytes()));
					schedule_item.put("enable", test.getEnable());
					schedule_item.put("begin", test.getBegin());
					schedule_item.put("end", test.getEnd());
					schedule_item.put("week", test.getWeek());
					ArrayTmp.put(schedule_item);
					
					JSONObject schedule_item1 = new JSONObject();
					schedule_item1.put("name",test.getName());
					schedule_item1.put("enable", test.getEnable());
					schedule_item1.put("begin", test.getBegin());
					schedule_item1.put("end", test.getEnd());
					schedule_item1.put("week", test.getWeek());
					mArray2Local.put(schedule_item1);
					
				}
			}
			RuleEntityTmp.put("rule", ArrayTmp);
			RuleEntityTmp.put("pirSensitive", setLevel);
			RuleEntityTmp.put("Pirswtich", Pirswtich);
		} catch (Exception e) {
		}
		return RuleEntityTmp;
	}

	@Subscribe
	public void onEventMainThread(AddMotionSchedule event) {
		mRuleEntity = new JSONObject();
		mArray = new JSONArray();
		mArray2Server = new JSONArray();
		try {
			for (ScheduleRuleEntity test : event.getScheduleRule()) {
				JSONObject schedule_item = new JSONObject();
				schedule_item.put("name", Base64Utils.encode(test.getName().getBytes()));
				schedule_item.put("enable", test.getEnable());
				schedule_item.put("begin", test.getBegin());
				schedule_item.put("end", test.getEnd());
				schedule_item.put("week", test.getWeek());
				mArray.put(schedule_item);
				
				JSONObject schedule_item1 = new JSONObject();
				schedule_item1.put("name", test.getName());
				schedule_item1.put("enable", test.getEnable());
				schedule_item1.put("begin", test.getBegin());
				schedule_item1.put("end", test.getEnd());
				schedule_item1.put("week", test.getWeek());
				mArray2Server.put(schedule_item1);
			}
			mRuleEntity.put("rule", mArray);
			mRuleEntity.put("pirSensitive", setLevel);
			mRuleEntity.put("Pirswtich", Pirswtich);
			Log.i(TAG, "mRuleEntity "+ mRuleEntity.toString());
			Log.i(TAG, "mArray "+ mArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		// Device callbacks are received only between onResume and onPause.
		if (mEyeDevice != null)
			mEyeDevice.registerIOTCListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mEyeDevice != null)
			mEyeDevice.unregisterIOTCListener(this);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			ShapeLoadingDialog.Dialog_dismiss();
			finish();
			break;
		// v_off is the view shown while the alarm is off, so tapping it turns the alarm on and
		// reveals the level and schedule rows; v_on does the reverse.
		case R.id.v_off:
			v_on.setVisibility(View.VISIBLE);
			v_off.setVisibility(View.GONE);
			Pirswtich = 1;
			pirONLayout();
			break;
		case R.id.v_on:
			v_on.setVisibility(View.GONE);
			v_off.setVisibility(View.VISIBLE);
			Pirswtich = 0;
			pirOFFLayout();
			break;
		case R.id.btnSave:
			// Save does not send anything itself: it reconnects, and the rules go out in mHandler
			// when the session callback reports code 2.
			nTryCounts = 3;
			mHandler.sendEmptyMessage(10000);
			break;
		case R.id.lyt_light:
			// Only the tapped row gets the gray background; the other two go back to the selector.
			setLevel = 0;
			lyt_standard.setBackgroundResource(R.drawable.bg_motion_selector);
			lyt_frequent.setBackgroundResource(R.drawable.bg_motion_selector);
			lyt_light.setBackgroundResource(R.drawable.background_gray_corner);
			break;
		case R.id.lyt_standard:
			setLevel = 5;
			lyt_standard.setBackgroundResource(R.drawable.background_gray_corner);
			lyt_frequent.setBackgroundResource(R.drawable.bg_motion_selector);
			lyt_light.setBackgroundResource(R.drawable.bg_motion_selector);
			break;
		case R.id.lyt_frequent:
			lyt_frequent.setBackgroundResource(R.drawable.background_gray_corner);
			lyt_standard.setBackgroundResource(R.drawable.bg_motion_selector);
			lyt_light.setBackgroundResource(R.drawable.bg_motion_selector);
			setLevel = 10;
			break;
		default:
			break;
		}
	}
	
	/**
	 * These are hidden while the alarm is off; pirONLayout shows the same views again. Both look
	 * up text1 and text2 on every call.
	 */
	private void pirOFFLayout(){
		TextView text1 = (TextView) this.findViewById(R.id.text1);
	    TextView text2 = (TextView) this.findViewById(R.id.text2);
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		lyt_light.setVisibility(View.GONE);
		lyt_frequent.setVisibility(View.GONE);
		lyt_standard.setVisibility(View.GONE);
		lyt_schedule.setVisibility(View.GONE);
	}
	
	private void pirONLayout(){
		TextView text1 = (TextView) this.findViewById(R.id.text1);
	    TextView text2 = (TextView) this.findViewById(R.id.text2);
		text1.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
		lyt_light.setVisibility(View.VISIBLE);
		lyt_frequent.setVisibility(View.VISIBLE);
		lyt_standard.setVisibility(View.VISIBLE);
		lyt_schedule.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void onEventMainThread(final WiPN_Result event) {
		// The update runs on the main thread, and results for other UIDs are ignored. Only the
		// toggle views change, not Pirswtich, so a save still sends the last tapped value.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != mEyeDevice
						&& event.getUID().equals(mEyeDevice.getUID())) {
					// 开关
					if (event.getSubscribed()) {
						v_on.setVisibility(View.VISIBLE);
						v_off.setVisibility(View.GONE);
					} else {
						v_on.setVisibility(View.GONE);
						v_off.setVisibility(View.VISIBLE);
						if (mDeviceInfo.getAddFlag())
							mDeviceInfo.setAddFlag(false);
					}
					v_on.setEnabled(true);
					v_off.setEnabled(true);
				}
			}
		});
	}
	
	

	/**
	 * The handler is built with the activity on the main thread, so callbacks from device threads
	 * reach the UI through it. msg.what is a session result code, an IO-control message type, or
	 * one of the local codes 10000 and 10001.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				if (mEyeDevice != null) {
					mEyeDevice.disconnectBellingDev();
					mEyeDevice.connectBellingDev();
				}
				break;
			case 1:
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(
						context,
						getResources().getString(
								R.string.save_push_connecting), true);
				break;
			case 2:
				ShapeLoadingDialog.initMyProcessDialog(context,
								getResources().getString(
										R.string.save_push_setting), true);
				// Rules from the schedule event take precedence. Level and switch are put again so
				// that taps made after the event are also sent.
				if (mRuleEntity != null) {
					try {
						mRuleEntity.put("pirSensitive", setLevel);
						mRuleEntity.put("Pirswtich", Pirswtich);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEyeDevice.sendIOCtrl((short) 912,mRuleEntity);
				} else {
					// With no schedule event, the rules loaded in initData are sent with the
					// current level and switch.
					if (getOrginData() != null)
						mEyeDevice.sendIOCtrl((short) 912, getOrginData());
				}
				break;
			case 913:
				ShapeLoadingDialog.Dialog_dismiss();
				AlertUtils.toastShortSuccess(context, R.string.IDS_set_ok);
				// Both blocks write the same three fields, so when both arrays exist the
				// mArray2Local values are applied last and win. Names are stored plain, in the
				// Base64-of-JSON form that initData decodes.
				if (mArray2Server != null) {
					mDeviceInfo.setPir_ineffective_time(Base64Utils.encode(mArray2Server.toString().getBytes()));
					mDeviceInfo.setPir_alarm_level(""+setLevel);
					mDeviceInfo.setPir_switch(""+Pirswtich);
				}
				if (mArray2Local!= null){
					mDeviceInfo.setPir_ineffective_time(Base64Utils.encode(mArray2Local.toString().getBytes()));
					mDeviceInfo.setPir_alarm_level(""+setLevel);
					mDeviceInfo.setPir_switch(""+Pirswtich);
				}
				// This keeps the success toast on screen for a second before message 10001 closes
				// it.
				this.sendEmptyMessageDelayed(10001, 1000);
				break;
			case 10001:
				ShapeLoadingDialog.Dialog_dismiss();
				finish();
				break;
			case -3:
			case -6:
				// Example: Save sets 3. The first failure leaves 2 and reconnects on a worker
				// thread, the second leaves 1, and the third leaves 0 and opens the dialog. Button
				// 1 restarts with 3; any other choice closes the screen. Failures below 0 do
				// neither.
				nTryCounts--;
				Log.i(TAG, "nTryCounts " + nTryCounts);
					if (nTryCounts > 0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								mEyeDevice.disconnectBellingDev();
								mEyeDevice.connectBellingDev();
							}
						}).start();
				}
				if (nTryCounts == 0){
					MyDialog2.initMyDialogBy2Buttoon(context, "", getResources().getString(R.string.motion_save_tip)+mDeviceInfo.getName()+"\n"+ getResources().getString(R.string.motion_save_tip2),
							true, getText(R.string.ok).toString(), getText(R.string.cancel).toString(), new MyDialog2.OnMyDialogCallBack() {
								@Override
								public void OnButtonClick(int indext) {
									if (indext == 1){
										nTryCounts = 3;
										mHandler.sendEmptyMessage(10000);
									}
									else{
										ShapeLoadingDialog.Dialog_dismiss();
										finish();
									}
								}
							});
				}
				break;
			case 8:
					ShapeLoadingDialog.Dialog_dismiss();
					AlertUtils.toastShortSuccess(context, R.string.web_timeout);
					break;
			}
		}
	};
	
	/**
	 * Only the _Belling callbacks drive this screen; the generic device callbacks do nothing.
	 */
	@Override
	public void receiveIOCtrlData(BaseDevice device, short dwMsgType,byte[] data) {
	}

	@Override
	public void receiveFrameData(BaseDevice device, EyeFrameData frame,Bitmap bm) {
	}

	@Override
	public void receiveSessionInfo(BaseDevice device, int resultCode) {
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void receiveSessionInfo_Belling(EyeDevice device, int resultCode){
		// The identity check drops callbacks from other devices, and resultCode becomes msg.what
		// unchanged.
		if (mEyeDevice == device) {
			mHandler.sendEmptyMessage(resultCode);
		}
	}
	
	@Override
	public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType,short wErrorNo, byte[] data) {
		if (mEyeDevice == device) {
			Message msg = mHandler.obtainMessage();
			// The short type is widened to int, so reply 913 arrives as what 913, with the payload
			// in obj.
			msg.what = dwMsgType;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveFrameData_Belling(EyeDevice device, int dwFrmCount,
			EyeFrameData frame, Bitmap tmpBitmap) {
	}
}
