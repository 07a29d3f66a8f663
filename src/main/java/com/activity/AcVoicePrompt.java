/*
 * Lets the user choose a device's voice-prompt language and sends it over that device's
 * ConTransParent connection. The English box stands for 0 and the Chinese box for 1. initData
 * reads position, channelNum and language from the intent and looks up the device and its
 * connection by position in EyeDeviceManager. The choice is kept in clickLan. On back, if it
 * differs from initialLan, a progress dialog opens and the connection is dropped and reopened.
 * onConnect then sends _setLanguage, and onSetResult returns clickLan with result code 1 and
 * finishes. Callbacks reach this activity only between onResume and onPause, while it is
 * registered as the connection's listener.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

import org.json.JSONObject;

public class AcVoicePrompt extends Activity implements View.OnClickListener,TransParentCallBack{
	private RelativeLayout rnl_chinese,rnl_english;
	private ImageView title_left_image;
	private CheckBox cb_chinese,cb_english;
	private Context mContext;
	/**
	 * Each of the three values is -1 when its intent extra is missing; position indexes both the
	 * device list and the connection list.
	 */
	private int language,position,channelNum;
	private int clickLan;
	/**
	 * initialLan records the language on entry, so the back button can tell whether a change must
	 * be sent to the device.
	 */
	private int initialLan;
	ConTransParent con;
	
	public final String TAG = this.getClass().getSimpleName();
	private EyeDeviceInfo eyeDeviceInfo;
	EyeDeviceManager mDeviceMgr = null;
	private LinkedList<EyeDeviceInfo> mDevices = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config_voice_prompt);
		findViews();
		initData();
		setListeners();
	}
	private void findViews(){
		mContext = this;
		rnl_chinese = (RelativeLayout) findViewById(R.id.rnl_chinese);
		rnl_english = (RelativeLayout) findViewById(R.id.rnl_english);
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		cb_chinese = (CheckBox) findViewById(R.id.cb_chinese);
		cb_english = (CheckBox) findViewById(R.id.cb_english);
		
		
	}
	private void setListeners(){
		rnl_chinese.setOnClickListener(this);
		rnl_english.setOnClickListener(this);
		cb_chinese.setOnClickListener(this);
		cb_english.setOnClickListener(this);
		
		title_left_image.setOnClickListener(this);
	}
	private void initData(){
		position = getIntent().getIntExtra("position", -1);
		channelNum = getIntent().getIntExtra("channelNum", -1);
		language = getIntent().getIntExtra("language", -1);
		
		// Any value other than 0, including the -1 default, is treated as Chinese, so clickLan and
		// initialLan always start as 0 or 1.
		if(language == 0){
			cb_english.setChecked(true);
			cb_chinese.setChecked(false);
			initialLan = 0;
			clickLan = 0;
		}else{
			cb_english.setChecked(false);
			cb_chinese.setChecked(true);
			initialLan = 1;
			clickLan = 1;
		}
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		// The caller must pass a valid position, because both the device and its connection are
		// fetched by this index.
		eyeDeviceInfo = mDevices.get(position);
		Log.i(TAG, "position = " + position);
		con = EyeDeviceManager.getInstance().getConTransParentAt(position);
		GLog.I(TAG, "con gid = "+ con.getGid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			Log.i(TAG, "onClick ==> clickLan = " + clickLan + " initialLan = " + initialLan);
			// The language is not sent here. Reconnecting makes onConnect run, and that callback
			// sends clickLan, so the dialog stays open until the connect or set result comes back.
			if(clickLan != initialLan){
				ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.operation_ing), true);
				if (con != null) {
					con._disconnect();
					con._connect();
				}
			}else{
				finish();
			}
			break;
		case R.id.rnl_chinese:
			// The row and its checkbox do the same thing: exactly one box stays checked, and
			// clickLan follows the visible choice.
			cb_english.setChecked(false);
			cb_chinese.setChecked(true);
			clickLan = 1;
			break;
		case R.id.cb_chinese:
			cb_english.setChecked(false);
			cb_chinese.setChecked(true);
			clickLan = 1;
			break;
		case R.id.rnl_english:
			cb_english.setChecked(true);
			cb_chinese.setChecked(false);
			clickLan = 0;
			break;
		case R.id.cb_english:
			cb_english.setChecked(true);
			cb_chinese.setChecked(false);
			clickLan = 0;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		if (con != null){
			// Registering here and unregistering in onPause means a result that arrives while the
			// screen is paused is not delivered to this activity.
			con.registerIOTCListener(this);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if (con != null){
			con.unregisterIOTCListener(this);
		}
		super.onPause();
	}
	@Override
	public void onConnect(ConTransParent obj, int errCode, boolean ok) {
		Log.i(TAG, "onConnect ==> ok = " + ok);
		 // The language is sent only on a successful connect of this screen's own connection.
		 // errCode 2 is reported as a wrong account or password. Any other failure shows its code.
		 // In both failure cases the dialog closes and the activity stays open, so the user can
		 // press back again to retry.
		 if(con == obj && ok){
			 con._setLanguage(clickLan);
		 } else if(errCode == 2){
			 ToastUtils.showShort(mContext, obj.getGid() + ": " + mContext.getString(R.string.account_or_pwd_error));
			 ShapeLoadingDialog.Dialog_dismiss();
		 }else{
			 GLog.I(TAG, "连接设onConnect() ---> 错误码：errCode=" + errCode);
			 ToastUtils.showShort(mContext, mContext.getString(R.string.tips_failed_connect) + " errCode=" + errCode);
			 ShapeLoadingDialog.Dialog_dismiss();
		 }
	}
	/**
	 * count lets the success branch of onSetResult set the result and finish at most once.
	 */
	int count = 0;
	@Override
	public void onSetResult(ConTransParent obj, int cmd, boolean result) {
		// Success needs a true result from this activity's connection; a false result or a
		// callback from another connection takes the failure branch.
		if (result && obj == con && count == 0){
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("clickLan", clickLan);
			resultIntent.putExtras(bundle);
			// Result code 1 carries the chosen language under "clickLan", as 0 for English or 1
			// for Chinese.
			setResult(1, resultIntent);
			ShapeLoadingDialog.Dialog_dismiss();
			Toast.makeText(this, this.getText(R.string.tips_sucessful_operation).toString(), Toast.LENGTH_SHORT).show();
			count++;
			finish();
		}else {
			ShapeLoadingDialog.Dialog_dismiss();
			Toast.makeText(this, this.getText(R.string.tips_failed_operation).toString(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onRemove(ConTransParent obj, int cmd, JSONObject msg) {}
	@Override
	public void onGetDeviceInfo(ConTransParent obj, DeviceInfoEntity msg) {
		Log.i(TAG, "onGetDeviceInfo ==> ");
	}
	@Override
	public void onGetArmingStatus(ConTransParent obj, GetArmingStatusEntity msg) {}
	@Override
	public void onGetSDCardStatus(ConTransParent obj, GetSDCardStatusEntity msg) {}
	@Override
	public void onGetRouterSIG(ConTransParent obj, GetRouterSIGEntity msg) {}
	@Override
	public void onGetBattery(ConTransParent obj, JSONObject msg) {}
	@Override
	public void onGetDeviceInfo(ConTransParent obj, JSONObject msg) {}
	@Override
	public void onGetPirDelayStatus(ConTransParent obj, GetPirDelayEntity msg) {}

}
