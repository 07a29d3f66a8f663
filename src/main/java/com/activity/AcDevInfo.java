/*
 * Shows the type and firmware versions of a main device and one of its sub-devices, for a device
 * picked on an earlier list screen. `initData` first fills the five labels from intent extras.
 * Three paths can refresh the same labels later: the JSON device-info callback, which reads keys
 * suffixed with `channelNum`; the handler's `DEVICE_INFO_ENTITY` message, which reads fixed keys;
 * and a successful `onConnect`. After a successful connect, or handler message 2, the code asks
 * the manager's connection at `position` for device info. Both refresh paths dismiss the shared
 * `ShapeLoadingDialog`.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.melsatia.TransParentCallBack;
import com.velraria.ConTransParent;
import com.velraria.EyeDeviceInfo;
import com.manager.EyeDeviceManager;
import com.renvatec.DeviceInfoEntity;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;
import com.ui.ShapeLoadingDialog;
import com.util.GLog;
import com.util.ToastUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息界面
 */
public class AcDevInfo extends Activity implements View.OnClickListener,TransParentCallBack {

	private ImageView title_left_image;
	
	private TextView tv_main_dev_type;
	private TextView tv_main_dev_version;
	private TextView tv_sub_dev_type;
	private TextView tv_sub_dev_version;
	private TextView tv_sub_dev_dsp_version;
	private Button bt_update;
	
	private Context mContext;
	/**
	 * Manager singleton, taken in `initData`. It is used to reach the connection at `position`
	 * whenever device info is requested.
	 */
	EyeDeviceManager mDeviceMgr = null;
	/**
	 * Index of the chosen device in the manager, read from the "position" extra. It is -1 when the
	 * extra is absent.
	 */
	private int position;
	/**
	 * Appended to the sub-device JSON key names. For example, channel 1 reads
	 * "doorbell_hardversion1", and the default -1 reads "doorbell_hardversion-1".
	 */
	private int channelNum;
	private String gid;
	
	private String mainDevType;//主设备类型
	private String mainDevVersion;//主设备固件版本
	private String subDevType;//从设备类型
	private String subDevVersion;//从设备软件版本
	private String subDevDspVersion;//从设备DSP版本

	private Dialog mProgressDialogBlue;

	/**
	 * Message code handled in `handler`. Its bundle carries the device-info strings under fixed
	 * key names.
	 */
	protected static final int DEVICE_INFO_ENTITY = 88;// 设备信息回调
	private LinkedList<EyeDeviceInfo> mEyeDeviceInfoList = null;
	private EyeDeviceInfo eyeDeviceInfo;
	
	private String TAG = "AcDevInfo";

	/**
	 * `findViews` must run before `initData`, because `initData` writes straight into the labels.
	 * `setListeners` also needs the views to be found first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dev_config_info);
		
		GLog.I(TAG, "======> onCreate()方法 ");
		
		mContext = this;
		
		//初始化控件
		findViews(); 
		//初始化数据
		initData();
		//初始化监听事件
		setListeners();
	};
	
	private void findViews() {
		title_left_image = (ImageView) findViewById(R.id.title_left_image); 
		tv_main_dev_type = (TextView) findViewById(R.id.tv_main_dev_type);
		tv_main_dev_version = (TextView) findViewById(R.id.tv_main_dev_version);
		tv_sub_dev_type = (TextView) findViewById(R.id.tv_sub_dev_type);
		tv_sub_dev_version = (TextView) findViewById(R.id.tv_sub_dev_version);
		tv_sub_dev_dsp_version = (TextView) findViewById(R.id.tv_sub_dev_dsp_version);
		bt_update = (Button) findViewById(R.id.bt_update);
	}

	private void setListeners() {
		title_left_image.setOnClickListener(this);
		bt_update.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		// The update button does the same as the back image: it only closes the screen.
		case R.id.bt_update:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void initData() {

		GLog.I(TAG, "======> initData()方法");
		
		// 从列表界面获取选择设备位置值及通道数
		position = getIntent().getIntExtra("position", -1);
		mDeviceMgr = EyeDeviceManager.getInstance();
		channelNum = getIntent().getIntExtra("channelNum", -1);
		
		// A missing string extra gives null, so that label starts empty until a device reply
		// arrives.
		mainDevType = getIntent().getStringExtra("mainDevType");
		mainDevVersion = getIntent().getStringExtra("mainDevVersion");
		subDevType = getIntent().getStringExtra("subDevType");
		subDevVersion = getIntent().getStringExtra("subDevVersion");
		subDevDspVersion = getIntent().getStringExtra("subDevDspVersion");
		
		tv_main_dev_type.setText(mainDevType);
		tv_main_dev_version.setText(mainDevVersion);
		tv_sub_dev_type.setText(subDevType);
		tv_sub_dev_version.setText(subDevVersion);
		tv_sub_dev_dsp_version.setText(subDevDspVersion);
				
	}
	
	/**
	 * `gid` is not assigned anywhere in this class, so these lifecycle logs print it as null.
	 */
	protected void onRestart() {
		super.onRestart();
		GLog.I(TAG, "======> onRestart()方法 ");
		GLog.I(TAG, "======> onRestart()方法 "
				+ "\n gid="+gid
				+ "\n position="+position
				+ "\n mDeviceMgr="+mDeviceMgr);
	}

	protected void onResume() {
		super.onResume();
		GLog.I(TAG, "======> onResume()方法 ");
	}
	
	protected void onPause() {
		GLog.I(TAG, "======> onPause()方法 ");
		super.onPause();
		GLog.I(TAG, "======> onPause()方法 "
				+ "\n gid="+gid
				+ "\n position="+position
				+ "\n mDeviceMgr="+mDeviceMgr);
	}

	protected void onStop() {
		GLog.I(TAG, "======> onStop()方法 ");
		super.onStop();
	}

	protected void onDestroy() {
		GLog.I(TAG, "======> onDestroy()方法 ");
		super.onDestroy();
		GLog.I(TAG, "======> onDestroy()方法 "
				+ "\n gid="+gid
				+ "\n position="+position
				+ "\n mDeviceMgr="+mDeviceMgr);
	}
	
	/**
	 * 回调函数
	 */
	@Override
	public void onConnect(ConTransParent obj, int errCode, boolean ok) {
		GLog.I(TAG,"======> 回调：onConnect()方法:ok="+ok);
		
		// The device's answer to this request is expected through one of the `onGetDeviceInfo`
		// callbacks or the `DEVICE_INFO_ENTITY` message.
		if (ok) {
			//连接成功后，获取设备信息
			mDeviceMgr.getConTransParentAt(position)._getDeviceInfo();
		} else {
			// Code 2 is shown as a bad account or password, prefixed with the device `gid`. Every
			// other code shows the generic connect failure with the code appended.
			if (errCode == 2) {// 用户名或密码错误
				ToastUtils.showShort(mContext, obj.getGid() + ": "+ mContext.getString(R.string.account_or_pwd_error));
			} else {
				GLog.I(TAG,"连接设onConnect() ---> 错误码：errCode="+errCode);
				ToastUtils.showShort(mContext, mContext.getString(R.string.tips_failed_connect)+ " errCode=" + errCode);
			}
		}
	}
	// 设置结果回调函数
	@Override
	public void onSetResult(ConTransParent obj, int cmd, boolean result) {
		GLog.I(TAG,"======> 回调：onSetResult()方法");
	}
	// 查询设备信息回调函数
	@Override
	public void onGetDeviceInfo(ConTransParent obj, DeviceInfoEntity mDeviceInfoEntity) {}
	// 获取布防状态回调函数
	@Override
	public void onGetArmingStatus(ConTransParent obj,GetArmingStatusEntity mGetArmingStatusEntity) {
		GLog.I(TAG,"======> 回调：onGetArmingStatus()方法");
	}
	// 存储信息回调函数
	@Override
	public void onGetSDCardStatus(ConTransParent obj,GetSDCardStatusEntity mGetSDCardStatusEntity) {
		GLog.I(TAG,"======> 回调：onSetResult()方法");
	}
	// 路由信号回调函数
	@Override
	public void onGetRouterSIG(ConTransParent obj,GetRouterSIGEntity mGetRouterSIGEntity) {
		GLog.I(TAG,"======> 回调：onGetSDCardStatus()方法");
	}
	// 获取电池电量回调函数
	@Override
	public void onGetBattery(ConTransParent obj,JSONObject mGetBatteryEntity) {
		GLog.I(TAG,"======> 回调：onGetBattery()方法");
	}
	@Override
	public void onGetPirDelayStatus(ConTransParent obj,GetPirDelayEntity mGetGetPirDelayEntity) {
	}
	@Override
	public void onRemove(ConTransParent obj, int ch, JSONObject Result) {
		GLog.I(TAG,"======> 回调：onRemove()方法");
	}
	/**
	 * Refreshes both the cached fields and the labels from the device's JSON reply. Main-device
	 * values use plain keys; sub-device values use keys suffixed with `channelNum`.
	 */
	@Override
	public void onGetDeviceInfo(ConTransParent obj,
			JSONObject mDeviceInfoEntity) {
		Log.i(TAG, "onGetDeviceInfo ==> ");
		try{
			mainDevType = mDeviceInfoEntity.getString("DeviceType");
			mainDevVersion = mDeviceInfoEntity.getString("sysversion");
			// With `channelNum` 0 this reads "doorbell_hardversion0", "doorbell_softversion0" and
			// "dsp_softversion0".
			subDevType = mDeviceInfoEntity.getString("doorbell_hardversion"+channelNum);
			subDevVersion = mDeviceInfoEntity.getString("doorbell_softversion"+channelNum);
			subDevDspVersion = mDeviceInfoEntity.getString("dsp_softversion"+channelNum);
			
			// The labels are set only after all five reads succeed. A missing key throws
			// `JSONException` first, so the fields read before it change but no label is updated.
			tv_main_dev_type.setText(mainDevType);
			tv_main_dev_version.setText(mainDevVersion);
			tv_sub_dev_type.setText(subDevType);
			tv_sub_dev_version.setText(subDevVersion);
			tv_sub_dev_dsp_version.setText(subDevDspVersion);
			
			// Because a failed read jumps to the catch, the loading dialog stays up when any key
			// is missing.
			ShapeLoadingDialog.Dialog_dismiss();//销毁进度条
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the thread whose looper it was created on. Cases 0 and 1 report a delete result,
	 * case 2 repeats the info request, and `DEVICE_INFO_ENTITY` fills the labels from a bundle.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Delete succeeded: dismiss the dialog, toast, and close the screen. Case 1 toasts the
			// failure and keeps the screen open.
			case 0:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getResources()
						.getString(R.string.dev_delete_success));
				finish();
				break;
			case 1:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getResources()
						.getString(R.string.dev_delete_failure));
				break;

			// Sends the same request that `onConnect` sends on success.
			case 2:
				mDeviceMgr.getConTransParentAt(position)._getDeviceInfo();
				break;
				
			// Uses fixed key names, not `channelNum`. The sub type label gets
			// "doorbell_softversion1", the sub version gets "doorbell_softversion0" and the DSP
			// label gets "dsp_softversion0".
			case DEVICE_INFO_ENTITY:
				GLog.I(TAG, "======> DEVICE_INFO_ENTITY***1");
				Bundle bundle = msg.getData();

				String DeviceType = bundle.getString("DeviceType");// 设备类型
				String sysversion = bundle.getString("sysversion");// 主设备版本号
				String doorbell_softversion1 = bundle.getString("doorbell_softversion1");
				String doorbell_softversion0 = bundle.getString("doorbell_softversion0");
				String dsp_softversion0 = bundle.getString("dsp_softversion0");
				GLog.I(TAG, "======> DEVICE_INFO_ENTITY***2");
				tv_main_dev_type.setText(DeviceType);
				tv_main_dev_version.setText(sysversion);
				tv_sub_dev_type.setText(doorbell_softversion1);
				tv_sub_dev_version.setText(doorbell_softversion0);
				tv_sub_dev_dsp_version.setText(dsp_softversion0);
				GLog.I(TAG, "======> DEVICE_INFO_ENTITY***3");
				// The dialog is dismissed only after all five labels are set from the bundle.
				ShapeLoadingDialog.Dialog_dismiss();
				
				break;

			default:
				break;
			}
		}
	};

	
}
