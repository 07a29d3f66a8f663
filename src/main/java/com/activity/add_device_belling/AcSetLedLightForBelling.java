/*
 * Lets the user switch a doorbell device's LED light on or off over a device session and keeps the
 * on/off views in step with the device. onResume connects to the device looked up by the "devGid"
 * extra and marks a status query as pending. Session results arrive in receiveSessionInfo_Belling
 * and are replayed a second later on mHandle, where a connected result sends that query. A click
 * sends the new ledEnable value as JSON; the set response triggers a fresh query, whose reply
 * mHandle turns into the matching view and enabled switches. onPause cancels pending session
 * messages and disconnects.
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
 * Registers itself as the device listener while resumed and routes every UI change through mHandle
 * message codes; the constants below share that code space with raw session result codes, so they
 * must not collide with 1, 2, 4, 6, 8, 9 or 11.
 */
public class AcSetLedLightForBelling extends Activity implements View.OnClickListener,IRegisterIOTCListener {
	public final String TAG=this.getClass().getSimpleName();
	public static final int CONNECT_DEVICE = 90;
	public static final int DISCONNECT_DEVICE = 100;
	public static final short SET_DEV_LED_LIGHT_STATUS_FAILURE 			= 101;/*设置   LED灯 失败*/
	public static final short SET_DEV_LED_LIGHT_STATUS_SUCCESS 			= 102;/*设置   LED灯 成功*/
	public static final short GET_DEV_LED_LIGHT_STATUS_FAILURE 		= 103;/*获取   LED灯 失败*/
	public static final short GET_DEV_LED_LIGHT_STATUS_SUCCESS 		= 104;/*获取   LED灯 成功*/
	public static final int VISIBLE_PROGRESSBAR = 666;	
	public static final int CHECK_NETWORK = 300;
	
	private ImageView title_left_image;
	private FrameLayout v_on;
	private FrameLayout v_off;
	private FrameLayout v_loading;
	private Context mContext;
	private String PPCS_UID;
	private String devid;
	/**
	 * Only "QueryLedStatus" has an effect: it is consumed by the next connected result (code 2)
	 * and then reset, so any other value means nothing is pending.
	 */
	private String currentCMD="noCommond";
	private EyeDevice mEyeDevice;
	private EyeDeviceInfo mEyeDeviceInfo;
	private int ledEnable=0;//1 开    0 关
	/**
	 * Keeps the busy dialog from opening again while one is shown or during its cool-down.
	 */
	private boolean isBusy=false;
	/**
	 * When false, clicks only swap the views locally after 1000 ms and nothing is sent to the
	 * device.
	 */
	private boolean network=true;
	/**
	 * Each unrecognised session code decrements this and reconnects while it stays above zero, so
	 * starting at 3 gives at most two reconnects; nothing resets it on resume.
	 */
	int nTryCnts = 3;
	/**
	 * Tags delayed session messages so onPause can remove exactly those without touching other
	 * queued messages.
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
    	// Each resume queues a status read that runs once the new connection reports connected.
    	currentCMD="QueryLedStatus";
		mHandle.sendEmptyMessage(CONNECT_DEVICE);
		
		super.onResume();
	}
    
	
	@Override
	protected void onPause() {
		currentCMD="no Command";
		// Removes delayed session results posted before pausing, so a late connected result cannot
		// send a query after the disconnect below.
		mHandle.removeCallbacksAndMessages(sessionMsgToken);
		mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
		super.onPause();
	}


	/** 初始化 控件定义  **/
	private void initViews() {
		mContext=this;
		title_left_image=(ImageView) findViewById(R.id.title_left_image);
		v_on=(FrameLayout) findViewById(R.id.v_on);
		v_off=(FrameLayout) findViewById(R.id.v_off);
		v_loading=(FrameLayout) findViewById(R.id.v_loading);
		v_on.setVisibility(View.GONE);
		v_loading.setVisibility(View.GONE);
		// Both views start disabled so nothing can be sent before the device's real state arrives;
		// the GET success case enables them.
		v_off.setVisibility(View.VISIBLE);
		
		v_on.setEnabled(false);
		v_off.setEnabled(false);
	}
	
	/** 初始化  赋值   **/
	private void initData() {
		devid=getIntent().getStringExtra("devGid");
		PPCS_UID=getIntent().getStringExtra("p2pid");
		GLog.I(TAG, " 110.onCreate（）接收：uid="+PPCS_UID+" devid="+devid);
		
		// If the id is unknown, mEyeDevice stays null and connecting, disconnecting and sending
		// are all skipped.
		mEyeDevice=EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
		mEyeDeviceInfo=EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
		GLog.I(TAG, "onCreate()方法：==="
				+"> \n devid="+devid
				+"\n PPCS_UID="+PPCS_UID
				+"\n mEyeDevice="+mEyeDevice
				+"\n mEyeDeviceInfo="+mEyeDeviceInfo);
			
		mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
		currentCMD="QueryLedStatus";
	}



	/** 设置  监听   **/
	private void setListeners() {
		v_on.setOnClickListener(this);
		v_off.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
	}


	/** 处理   onClick 事件   **/
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.v_on:
			// Each view acts as a toggle: tapping the on view requests 0 (off), and tapping the
			// off view requests 1 (on).
			ledEnable=0;
			if(!network){
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				//网络不可用，1000毫秒后本地切换状态
				mHandle.postDelayed(new Runnable() {
					@Override
					public void run() {
						v_loading.setVisibility(View.GONE);
						v_on.setVisibility(View.VISIBLE);
						v_off.setVisibility(View.GONE);
					}
				}, 1000);
			}else{
				// Both views stay hidden behind v_loading until the read-back reply re-shows one
				// of them.
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				//透传到设备
				if(mEyeDevice!=null){
					currentCMD="SetLedStatus";
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
					JSONObject setLanguageJsonObject = new JSONObject();
					try {
						// For this branch the body sent is {"ledEnable":0}.
						setLanguageJsonObject.put("ledEnable", ledEnable);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(setLanguageJsonObject!=null){
						mEyeDevice.sendIOCtrl((short) 1540, setLanguageJsonObject); //NET_CMD_SET_LED_SW_REQ
					}
					GLog.I(TAG,"case R.id.title_confirm: 保存到服务器  setLanguageJsonObject="+setLanguageJsonObject.toString());									
					
				}
				
			}
			break;
		case R.id.v_off:
			ledEnable=1;
			Toast.makeText(mContext, "点击的v_off ，"+" network="+network, Toast.LENGTH_SHORT).show();
			if(!network){
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				//网络不可用，1000毫秒后本地切换状态
				mHandle.postDelayed(new Runnable() {
					@Override
					public void run() {
						v_loading.setVisibility(View.GONE);
						v_on.setVisibility(View.GONE);
						v_off.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}else{
				GLog.I(TAG," 11");
				
				//透传到设备
				if(mEyeDevice!=null){
					currentCMD="SetLedStatus";
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
					JSONObject setLanguageJsonObject = new JSONObject();
					try {
						setLanguageJsonObject.put("ledEnable", ledEnable);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(setLanguageJsonObject!=null){
						mEyeDevice.sendIOCtrl((short) 1540, setLanguageJsonObject); //NET_CMD_SET_LED_SW_REQ
					}
					
					GLog.I(TAG,"case R.id.title_confirm: 保存到服务器  setLanguageJsonObject="+setLanguageJsonObject.toString());									
					
				}
				
				
				// In this branch v_loading and the hidden views are set after the request has been
				// sent rather than before.
				v_loading.setVisibility(View.VISIBLE);
				v_on.setVisibility(View.GONE);
				v_off.setVisibility(View.GONE);
				GLog.I(TAG," 12");
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	public void receiveFrameData_Belling(EyeDevice device, int resultCode,
			EyeFrameData arg2, Bitmap bmp) {
	}
	@Override
	public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
		// Results for any other device are dropped, since listeners may be shared.
		if(mEyeDevice == device){
			// The result code becomes the message's what, so code 2 reaches the connected case
			// 1000 ms later.
			mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
		}
	}
	@Override
	public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType,
			short errorNo, byte[] Data) {
		Log.i(TAG,"4.2. ---> receiveIOCtrlData() dwMsgType="+dwMsgType+" data.length="+Data.length);

		if(dwMsgType == 1543){  //NET_CMD_GET_LED_SW_RESP
			// Error numbers other than -1 and 0 are ignored and leave the loading dialog open.
			switch(errorNo){
			case -1://命令失败
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_GET_LED_SW_RESP ==== 2.1  获取  LED灯   失败！");
				mHandle.sendEmptyMessage(GET_DEV_LED_LIGHT_STATUS_FAILURE);
				break;
			case 0://命令成功返回应答
				GLog.I(TAG,"==== NET_CMD_GET_LED_SW_RESP ==== 2.1  获取  LED灯   命令成功返回应答！");
				Message msg = mHandle.obtainMessage();
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				msg.what = GET_DEV_LED_LIGHT_STATUS_SUCCESS;
				Bundle bundle = new Bundle();
				// The reply bytes are forwarded untouched; parsing happens in the handler.
				bundle.putByteArray("data", Data);//键值对
				msg.setData(bundle);								
				mHandle.sendMessage(msg);						
				break;
			
			}
		}else if(dwMsgType == 1541 ){  //NET_CMD_SET_LED_SW_RESP
			// Whatever errorNo is, including unmatched values, the read-back request below still
			// runs.
			switch(errorNo){
			case -1://命令失败
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_SET_LED_SW_RESP ==== 2.1  设置  LED灯   失败！");
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			case 0://命令成功返回应答
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG,"==== NET_CMD_SET_LED_SW_RESP ==== 2.1  设置  LED灯  成功  111！");
				GLog.I(TAG, "mHandle.sendMessage(msg)111");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
			
				break;
			default:
				break;
			}
			// Reads the switch back, so the screen shows what the doorbell now holds.
			mEyeDevice.sendIOCtrl((short) 1542);//NET_CMD_GET_LED_SW_REQ
		}
	}

	@Override
	public void receiveSessionInfo(BaseDevice device, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(BaseDevice device, short dwMsgType,
			byte[] data) {
		
	}

	@Override
	public void receiveFrameData(BaseDevice device, EyeFrameData frame,
			Bitmap bmp) {
		
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}
	
	
	/*------------------------ Handler 处理 ------------------------*/
	
	public Handler mHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			switch (msg.what){
			case 1:
			case 4:
			case 8:
			case 9:
            	// These session codes need no action here; listing them keeps them out of the
            	// default retry branch.
            	break;
			case CONNECT_DEVICE: /** 连接设备   **/
				if(mEyeDevice!=null ){
					// CON_MODE is static, so this applies to every EyeDevice, not just this one.
					EyeDevice.CON_MODE = 0;
					mEyeDevice.registerIOTCListener(AcSetLedLightForBelling.this);
					// Disconnecting first means each CONNECT_DEVICE starts a fresh session even if
					// one was already open.
					mEyeDevice.disconnectBellingDev();				
					mEyeDevice.connectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE: 打开   设备连接 "+mEyeDevice.getUID());
				}
				break;
			case DISCONNECT_DEVICE: /** 断开设备   **/
				if(mEyeDevice != null){
					mEyeDevice.unregisterIOTCListener(AcSetLedLightForBelling.this);
					mEyeDevice.disconnectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE:  断开   设备连接 "+mEyeDevice.getUID());
				}				
				break;
			case 6: /** 重新连接设备  **/
				// Queued in this order, so the disconnect is handled before the reconnect.
				mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
				mHandle.sendEmptyMessage(CONNECT_DEVICE);
				break;
			case 11: /** 会话忙  **/
				if(!isBusy){
					isBusy=true;
					String errTip = mContext.getResources().getString(R.string.IDS_SESSION_BUSY);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, mContext.getResources().getString(R.string.sure), new MyDialog2.OnMyDialogCallBack() {
						@Override
						public void OnButtonClick(int i) {
							// isBusy clears 6000 ms after the user taps the button, so further
							// busy results in that window show no second dialog.
							mHandle.postDelayed(new Runnable() {
								@Override
								public void run() {
									isBusy=false;
								}
							}, 6000);
						}
					});
				}
				break;
			/*--------------- *@@@@  设置  LED灯  失败  @@@@@*--------------------*/
			case SET_DEV_LED_LIGHT_STATUS_FAILURE:
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
				/*--------------- *@@@@  设置  LED灯 成功  @@@@@*--------------------*/ 
			case SET_DEV_LED_LIGHT_STATUS_SUCCESS:
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_LED_SW_RESP ==== 2.1  设置  LED灯  成功  222！");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
				break;
				
			case 2:			
				/* 数据传输 : 连接上  */
				GLog.I(TAG, "case CONNECTION_STATE_CONNECTED:  已经连接上了 "+mEyeDevice.getUID());
				// A query goes out only when one is pending, so later connected results after a
				// reconnect do not repeat it.
				if(currentCMD.equals("QueryLedStatus")){
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);										
					mEyeDevice.sendIOCtrl((short) 1542);//NET_CMD_GET_LED_SW_REQ
					GLog.I(TAG, "==== NET_CMD_GET_LED_SW_REQ ==== 1.获取 LED灯（请求）不带json参数，命令已发送！");
					currentCMD="noCommond";
				}
				break;
			case GET_DEV_LED_LIGHT_STATUS_FAILURE: /** 获取  LED灯 失败    **/
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			case GET_DEV_LED_LIGHT_STATUS_SUCCESS: /** 获取  LED灯 成功    **/
				ShapeLoadingDialog.Dialog_dismiss();
				byte[] data3=msg.getData().getByteArray("data");
				String dataStr3 = new String(data3);
				GLog.I(TAG, "mHandle.sendMessage(msg)获取 LED灯 成功 返回的数据  dataStr3="+dataStr3);			
				try {
					// Example: the reply {"ledEnable":1} sets ledEnable to 1 and shows v_on;
					// {"ledEnable":0} shows v_off.
					JSONObject json3=new JSONObject(dataStr3);
					if(json3.getString("ledEnable")!=null){						
						ledEnable=json3.getInt("ledEnable");
						// 1 开    0 关
						//动态设置 UI
						if(ledEnable==0){ //0 设置为关 
							v_on.setVisibility(View.GONE);
							v_off.setVisibility(View.VISIBLE);
						}else if(ledEnable==1){//1 设置为开 
							v_on.setVisibility(View.VISIBLE);
							v_off.setVisibility(View.GONE);
						}
					}else{ //默认显示 关
						v_on.setVisibility(View.GONE);
						v_off.setVisibility(View.VISIBLE);
					}					
				} catch (JSONException e) {
					// On a parse failure the views are left as they are but still enabled below.
					GLog.I(TAG, "JSONException e ");
					e.printStackTrace();
				}
				// The state has arrived: the switch can be used.
				v_loading.setVisibility(View.GONE);
				v_on.setEnabled(true);
				v_off.setEnabled(true);
				break;
				
			case VISIBLE_PROGRESSBAR: //  进度条   
				// Any open loading dialog is closed before a new one opens.
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(),true);
				break;
				
			default:
				// Any code not handled above counts as a failed session and costs one retry.
				nTryCnts--;
				if(nTryCnts>0){
					mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
					mHandle.sendEmptyMessage(CONNECT_DEVICE);
				}
				break;
			}
		}
	};
			
}
