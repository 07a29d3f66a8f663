/*
 * Shows a device's language setting and lets the user change it over a device session. On resume
 * the handler reconnects the device, the session callback posts each result code back onto the
 * handler, and once connected the pending "QueryLanguage" command sends the get request. Its reply
 * comes through receiveIOCtrlData_Belling and becomes a handler message that ticks one of two
 * check boxes. Tapping a row or box only records the choice in language, and the confirm title
 * sends it as JSON. currentCMD, language and nTryCnts are shared by clicks, device callbacks and
 * the handler; onPause drops queued session messages and disconnects.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AcSetLanguageBelling extends Activity implements View.OnClickListener ,IRegisterIOTCListener {
	public final String TAG = getClass().getSimpleName();
	private Context mContext;
	/**
	 * Read from the intent extras "p2pid" and "devGid"; devid is the lookup key for the device
	 * objects, while PPCS_UID is only logged here.
	 */
	private String PPCS_UID,devid;
	//标题 返回
	private ImageView title_left_image;
	//标题 确定
	private TextView title_confirm;
	private RelativeLayout rnl_chinese;
	private RelativeLayout rnl_english;
	private CheckBox cb_chinese;
	private CheckBox cb_english;
	private EyeDevice mEyeDevice;
	private EyeDeviceInfo mEyeDeviceInfo;
	/**
	 * 0 means English is ticked and 1 means Chinese; it starts at 0, so confirming before the
	 * device reply arrives sends 0.
	 */
	private int language=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_set_language_belling);
		initViews();
		initData();
		setListeners();
	}
	@Override
	protected void onResume() {
		// Set before connecting so the connected result (code 2) triggers the query; every resume
		// queries again.
		currentCMD = "QueryLanguage";
		mHandle.sendEmptyMessage(CONNECT_DEVICE);
		super.onResume();
	}
	@Override
	protected void onPause() {
		currentCMD = "no Command";
		// Session results are posted with a one second delay and tagged with sessionMsgToken, so
		// queued ones are removed here. Clearing currentCMD also stops a late connection from
		// sending the query.
		mHandle.removeCallbacksAndMessages(sessionMsgToken);
		mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
		super.onPause();
	}
	
	private void initViews() {
		mContext = AcSetLanguageBelling.this;
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		title_confirm = (TextView) findViewById(R.id.title_confirm);
		rnl_chinese = (RelativeLayout) findViewById(R.id.rnl_chinese);
		rnl_english = (RelativeLayout) findViewById(R.id.rnl_english);
		cb_chinese = (CheckBox) findViewById(R.id.cb_chinese);
		cb_english = (CheckBox) findViewById(R.id.cb_english);
	}
	
	private void initData() {
		devid = getIntent().getStringExtra("devGid");
		PPCS_UID = getIntent().getStringExtra("p2pid");
		GLog.I(TAG," 110.onCreate（）接收：uid="+PPCS_UID+" devid="+devid);
		// Both lookups use devid; CONNECT_DEVICE and DISCONNECT_DEVICE skip their work when
		// mEyeDevice is null.
		mEyeDevice = EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
		mEyeDeviceInfo = EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
		GLog.I(TAG,"onCreate()方法：===> \n" +
			" devid="+devid+"\n" +
			" PPCS_UID="+PPCS_UID+"\n" +
			" mEyeDevice="+mEyeDevice+"\n" +
			" mEyeDeviceInfo="+mEyeDeviceInfo);
		// The loading dialog stays until a get reply or failure dismisses it.
		mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
		currentCMD = "QueryLanguage";
	}
	private void setListeners() {
		rnl_chinese.setOnClickListener(this);
		rnl_english.setOnClickListener(this);
		cb_chinese.setOnClickListener(this);
		cb_english.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
		title_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.title_confirm:
			// No handler branch reacts to "SetLanguage"; the request goes out directly below on
			// the current session.
			currentCMD = "SetLanguage";
			mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
			JSONObject setLanguageJsonObject = new JSONObject();
			try {
				setLanguageJsonObject.put("language", language);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Command 1544 carries {"language":0} or {"language":1}; its reply arrives as type
			// 1545 in receiveIOCtrlData_Belling.
			if (setLanguageJsonObject != null) {
				// 设置 设备语言（请求）
				mEyeDevice.sendIOCtrl((short) 1544, setLanguageJsonObject);
			}
			GLog.I(TAG,"case R.id.title_confirm: 保存到服务器  setLanguageJsonObject="+setLanguageJsonObject.toString());
			break;
		// The row and its box act the same, and setting both boxes each time keeps exactly one
		// ticked, like radio buttons.
		case R.id.rnl_chinese:
		case R.id.cb_chinese:
			cb_english.setChecked(false);
			cb_chinese.setChecked(true);
			language = 1;
			GLog.I(TAG,"case R.id.rnl_chinese: 选中的是中文  language=1");
			break;
		case R.id.rnl_english:
		case R.id.cb_english:
			cb_english.setChecked(true);
			cb_chinese.setChecked(false);
			language = 0;
			GLog.I(TAG,"case R.id.rnl_english: 选中的是英文  language=0");
			break;
		}
	}
	
	/**
	 * Only "QueryLanguage" is acted on, in case 2, which then resets it so the query is sent once
	 * per connection.
	 */
	private String currentCMD = "noCommond";
	/**
	 * Session result codes (2, 6, 11 and others) share msg.what with these constants, so the
	 * values must not collide; any code not listed falls to the default retry branch.
	 */
	public static final int CONNECT_DEVICE = 0x5A;
	public static final int DISCONNECT_DEVICE =0x64;
	public static final int VISIBLE_PROGRESSBAR =0x29A;
	public static final int CHECK_NETWORK = 0x12C;
	//设置设备语言 失败/成功
	public static final short SET_DEV_LAGUAGE_FAILURE = 0X65;
	public static final short SET_DEV_LAGUAGE_SUCCESS = 0X66;	
	//获取设备语言 失败/成功
	public static final short GET_DEV_LAGUAGE_FAILURE = 0X67;
	public static final short GET_DEV_LAGUAGE_SUCCESS = 0X68;
	
	/**
	 * Keeps the busy dialog from stacking; it is cleared six seconds after the user presses its
	 * button.
	 */
	private boolean isBusy = false;
	/**
	 * Decremented for each unlisted session result, and a reconnect happens while it stays above
	 * zero: 3→2 retry, 2→1 retry, 1→0 stop. It is not reset anywhere in this class.
	 */
	int nTryCnts = 3;
	private final Object sessionMsgToken = new Object();
	/**
	 * Created with the no-argument constructor during field setup, so it runs on the activity's
	 * thread and handles UI updates and connect steps one at a time.
	 */
	public Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:// 已连接
				GLog.I(TAG, "case CONNECTION_STATE_CONNECTED:  已经连接上了 "+mEyeDevice.getUID());
				if(currentCMD.equals("QueryLanguage")){//获取 设备语言（请求）不带json参数
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
					mEyeDevice.sendIOCtrl((short) 1546);
					GLog.I(TAG, "==== NET_CMD_GET_LANGUAGE_REQ ==== 1.获取 设备语言（请求）不带json参数，命令已发送！");
					currentCMD = "noCommond";
				}
				break;
			case GET_DEV_LAGUAGE_SUCCESS://get 获取语言（应答）带json参数
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "mHandle.sendMessage(msg)VISIBLE_PROGRESSBAR");
				Bundle b3 = msg.getData();
				byte[] data3 = b3.getByteArray("data");//byte[]
				// Decodes the reply bytes with the platform default charset.
				String dataStr3 = new String(data3);
				GLog.I(TAG, "mHandle.sendMessage(msg)获取 设备语言 成功 返回的数据  dataStr3="+dataStr3);
				try {
					JSONObject json3 = new JSONObject(dataStr3);
					// getString throws JSONException when the key is missing, which the catch
					// below logs. A value other than 0 or 1 leaves the boxes unchanged, but
					// language keeps it and confirm would send it.
					if(json3.getString("language") != null){
						language = json3.getInt("language");
						if(language == 0 ){
							cb_english.setChecked(true);
							cb_chinese.setChecked(false);
						}else if(language == 1 ){
							cb_english.setChecked(false);
							cb_chinese.setChecked(true);
						}
					}
				} catch (JSONException e) {
					GLog.I(TAG, "JSONException e ");
					e.printStackTrace();
				}
				break;
			case  GET_DEV_LAGUAGE_FAILURE://get 获取语言（应答）失败
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext,getString(R.string.tips_failed_operation));
				break;
			case SET_DEV_LAGUAGE_SUCCESS://set 设置语言（应答）成功
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_LANGUAGE_RESP ==== 2.1  设置  设备语言  成功  222！");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
				break;
			case SET_DEV_LAGUAGE_FAILURE://set 设置语言（应答）失败
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext,getString(R.string.tips_failed_operation));
				break;
			// CON_MODE is static, so it applies to every EyeDevice. Disconnecting before
			// connecting forces a new session even if one is open.
			case CONNECT_DEVICE:
				if (mEyeDevice != null) {
					EyeDevice.CON_MODE = 0;
					mEyeDevice.registerIOTCListener(AcSetLanguageBelling.this);
					mEyeDevice.disconnectBellingDev();
					mEyeDevice.connectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE: 打开   设备连接 " + mEyeDevice.getUID());
				}
				break;
			case DISCONNECT_DEVICE:
				if (mEyeDevice != null) {
					mEyeDevice.unregisterIOTCListener(AcSetLanguageBelling.this);
					mEyeDevice.disconnectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE:  断开   设备连接 " + mEyeDevice.getUID());
				}
				break;
			// Dismissing first keeps only one loading dialog on screen when this is sent
			// repeatedly.
			case VISIBLE_PROGRESSBAR:
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);
				break;
			case 1:
				break;
			case 11:// 会话忙
				if (!isBusy) {
					isBusy = true;
					String errTip = mContext.getResources().getString(R.string.IDS_SESSION_BUSY);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false,
							mContext.getResources().getString(R.string.sure),new MyDialog2.OnMyDialogCallBack() {
								@Override
								public void OnButtonClick(int WhichButton) {
									mHandle.postDelayed(new Runnable() {
										public void run() {
											isBusy = false;
										}
									}, 6 * 1000);
								}
							});
				}
				break;
			case 4:
				break;
			case 8:
				break;
			// Both messages are queued in order, so the disconnect runs before the reconnect.
			case 6:// 断开后重连
				mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
				mHandle.sendEmptyMessage(CONNECT_DEVICE);
				break;
			case 9:
				break;
			// Each unlisted result code costs one try from nTryCnts.
			default:
				nTryCnts--;
				if (nTryCnts > 0) {
					mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
					mHandle.sendEmptyMessage(CONNECT_DEVICE);
				}
				break;
			}
		};
	};

	/**
	 * The BaseDevice callbacks are left empty; only the _Belling variants are used here.
	 */
	@Override
	public void receiveSessionInfo(BaseDevice device, int resultCode) {
	}
	@Override
	public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
		// Results from other devices are ignored. The token as obj lets onPause remove these
		// delayed messages.
		if (mEyeDevice == device) {
			mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
		}
	}
	@Override
	public void receiveIOCtrlData(BaseDevice device, short dwMsgType,byte[] data) {
	}
	
	@Override
	public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType,short wErrorNo, byte[] data) {
		// Replies are matched on message type, then on wErrorNo: -1 is failure, 0 is success, and
		// any other value does nothing, so the loading dialog stays open.
		Log.i(TAG, "4.2. ---> receiveIOCtrlData() dwMsgType=" + dwMsgType+" data.length="+data.length);
		switch (dwMsgType) {
		// Reply to the set request sent on confirm.
		case 1545:// 设置 设备语言（应答）
			switch (wErrorNo) {
			case -1:          // error : failed
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_SET_LANGUAGE_RESP ==== 2.1  设置  设备语言   失败！");
				mHandle.sendEmptyMessage(SET_DEV_LAGUAGE_FAILURE);
				GLog.I(TAG, "mHandle.sendMessage(msg)222");
				break;
			case 0:       // error : success
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_SET_LANGUAGE_RESP ==== 2.1  设置  设备语言  成功  111！");
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				mHandle.sendEmptyMessage(SET_DEV_LAGUAGE_SUCCESS);
				GLog.I(TAG, "mHandle.sendMessage(msg)222");
				break;
			default:
				break;
			}
			break;
		// Reply to the get request (1546) sent once the session connects.
		case 1547:// 获取 设备语言（应答）
			switch (wErrorNo) {
			case -1:          // error : failed
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_GET_LANGUAGE_RESP ==== 2.1  获取  设备语言   失败！");
				mHandle.sendEmptyMessage(GET_DEV_LAGUAGE_FAILURE);
				break;
			case 0:       // error : success
				GLog.I(TAG,"==== NET_CMD_GET_LANGUAGE_RESP ==== 2.1  获取  设备语言   命令成功返回应答！");
				// The raw reply is passed in the message bundle under "data", which
				// GET_DEV_LAGUAGE_SUCCESS reads back and parses as JSON.
				Message msg = mHandle.obtainMessage();
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				msg.what = GET_DEV_LAGUAGE_SUCCESS;
				GLog.I(TAG, "mHandle.sendMessage(msg)222");
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				GLog.I(TAG, "mHandle.sendMessage(msg)333");
				msg.setData(bundle);
				GLog.I(TAG, "mHandle.sendMessage(msg)444");
				mHandle.sendMessage(msg);
				GLog.I(TAG, "mHandle.sendMessage(msg)555");
			break;
			  
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Frame callbacks are unused on this screen.
	 */
	@Override
	public void receiveFrameData(BaseDevice device, EyeFrameData data, Bitmap bmp) {
	}
	@Override
	public void receiveFrameData_Belling(EyeDevice device, int resultCode, EyeFrameData data, Bitmap bmp) {
	}
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
