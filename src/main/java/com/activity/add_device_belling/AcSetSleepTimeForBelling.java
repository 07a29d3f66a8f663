/*
 * Lets the user read and change a doorbell device's sleep time, shown as three rows where only one
 * can be chosen. The device is looked up by the "devGid" intent extra. onResume connects and
 * onPause disconnects, both by posting to mHandle, which is where connection results, device
 * replies and screen updates are all handled. Once the session reports connected, a query (command
 * 1550) is sent, and its reply (1551) checks the matching row. Pressing confirm sends command 1548
 * with the chosen index, and its reply (1549) sets an OK result carrying that index.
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

/**
* @Description:门铃的[设置休眠时间]的界面
*/
public class AcSetSleepTimeForBelling extends Activity implements
		View.OnClickListener ,IRegisterIOTCListener{

	public final  String TAG=getClass().getSimpleName();
	private RelativeLayout rnl_sleeptime_0;//休眠时间为0秒的layout
	private RelativeLayout rnl_sleeptime_15;//休眠时间为15秒的layout
	private RelativeLayout rnl_sleeptime_30;//休眠时间为30秒的layout
	private CheckBox cb_sleeptime_0;//休眠时间为0秒的CheckBox
	private CheckBox cb_sleeptime_15;//休眠时间为15秒的CheckBox
	private CheckBox cb_sleeptime_30;//休眠时间为30秒的CheckBox
	private ImageView title_left_image;//返回键
	private TextView title_confirm;//保存键
	private Context mContext;
	/**
	 * Holds an index, not seconds: 0, 1 or 2 for the 0, 15 and 30 second rows. This index is what
	 * is sent to the device and read back from it.
	 */
	private int sleepTime=0;//门铃的休眠时间 ：0秒/15秒/30秒
	private String PPCS_UID;
	private String devid;
	/**
	 * Only the value "QuerySleepTime" matters. While it holds, the connected case sends the query
	 * once and then clears it, so later reconnects do not send the query again.
	 */
	private String currentCMD="noCommond";
	private boolean isBusy=false;
	private EyeDevice mEyeDevice;
	private EyeDeviceInfo mEyeDeviceInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_set_sleep_time_belling);
		
		initViews();
		initData();
		setListeners();
		
	}
	
	@Override
	protected void onResume() {
		// Set before connecting so the connected case knows to query. initData sets it too, but
		// onResume runs on every return to the screen.
		currentCMD="QuerySleepTime";
		mHandle.sendEmptyMessage(CONNECT_DEVICE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		currentCMD="no Command";
		// Only session-result messages carry this token, so pending delayed connection callbacks
		// are dropped while the disconnect queued next still runs.
		mHandle.removeCallbacksAndMessages(sessionMsgToken);
		mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
		
		super.onPause();
	}
	private void initViews() {
		mContext = this;
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		title_confirm = (TextView) findViewById(R.id.title_confirm);
		rnl_sleeptime_0 = (RelativeLayout) findViewById(R.id.rnl_sleeptime_0);
		rnl_sleeptime_15 = (RelativeLayout) findViewById(R.id.rnl_sleeptime_15);
		rnl_sleeptime_30 = (RelativeLayout) findViewById(R.id.rnl_sleeptime_30);
		cb_sleeptime_0 = (CheckBox) findViewById(R.id.cb_sleeptime_0);
		cb_sleeptime_15 = (CheckBox) findViewById(R.id.cb_sleeptime_15);
		cb_sleeptime_30 = (CheckBox) findViewById(R.id.cb_sleeptime_30);
	}
	/**
	 * @Description: 接收数据 信息
	 */
	private void initData() {
		
		devid=getIntent().getStringExtra("devGid");
		PPCS_UID=getIntent().getStringExtra("p2pid");
		GLog.I(TAG, " 110.onCreate（）接收：uid="+PPCS_UID+" devid="+devid);
		// Both lookups use devid. If no device matches, mEyeDevice is null and the connect and
		// disconnect cases do nothing.
		mEyeDevice=EyeDeviceManager.getInstance()._getDeviceByDevID(devid);
		mEyeDeviceInfo=EyeDeviceManager.getInstance()._getEyeDeviceInfoByDevid(devid);
		
		GLog.I(TAG, "onCreate()方法：===> \n devid="+devid+"\n PPCS_UID="+PPCS_UID+"\n mEyeDevice="+mEyeDevice+"\n mEyeDeviceInfo="+mEyeDeviceInfo);
		
		
		//获取设备当前的休眠时间
		mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
		currentCMD="QuerySleepTime";
		
	}
	
	
	private void setListeners() {
		rnl_sleeptime_0.setOnClickListener(this);
		rnl_sleeptime_15.setOnClickListener(this);
		rnl_sleeptime_30.setOnClickListener(this);
		cb_sleeptime_0.setOnClickListener(this);
		cb_sleeptime_15.setOnClickListener(this);
		cb_sleeptime_30.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
		title_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			//返回键
			finish();
			break;
		case R.id.title_confirm:
			//保存数据：发送设置休眠时间的IO命令（1548）
			
			currentCMD="SetSleepTime";
			mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
			JSONObject setSleepTimeJsonObject=new JSONObject();
				try {
					// The key string, trailing space included, must match the one read in the
					// GET_DEV_SLEEPTIME_SUCCESS case.
					setSleepTimeJsonObject.put("sleepTime ", sleepTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			if(setSleepTimeJsonObject!=null){
				// Sent straight on the current session. The reply arrives as 1549 in
				// receiveIOCtrlData_Belling.
				mEyeDevice.sendIOCtrl((short) 1548, setSleepTimeJsonObject);
			}
			GLog.I(TAG, "case R.id.title_confirm: 保存到服务器  setSleepTimeJsonObject="+setSleepTimeJsonObject.toString());
			
			break;
		// A row and its checkbox share a case, so a tap on either checks only that box, like a
		// radio button. Nothing is sent until confirm is pressed.
		case R.id.rnl_sleeptime_0://休眠时间是0秒
		case R.id.cb_sleeptime_0://休眠时间是0秒
			cb_sleeptime_0.setChecked(true);
			cb_sleeptime_15.setChecked(false);
			cb_sleeptime_30.setChecked(false);
			sleepTime=0;
			GLog.I(TAG, "case R.id.rnl_sleeptime_0: 选中的是“休眠0秒” "+" sleepTime ="+sleepTime);
			break;
		case R.id.rnl_sleeptime_15://休眠时间是15秒
		case R.id.cb_sleeptime_15://休眠时间是15秒
			cb_sleeptime_0.setChecked(false);
			cb_sleeptime_15.setChecked(true);
			cb_sleeptime_30.setChecked(false);
			sleepTime=1;
			GLog.I(TAG, "case R.id.rnl_sleeptime_15: 选中的是“休眠15秒” "+" sleepTime ="+sleepTime);
			break;
		case R.id.rnl_sleeptime_30://休眠时间是30秒
		case R.id.cb_sleeptime_30://休眠时间是30秒
			cb_sleeptime_0.setChecked(false);
			cb_sleeptime_15.setChecked(false);
			cb_sleeptime_30.setChecked(true);
			sleepTime=2;
			GLog.I(TAG, "case R.id.rnl_sleeptime_0: 选中的是“休眠30秒” "+" sleepTime ="+sleepTime);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * These message codes share mHandle's switch with raw session result codes, so they must not
	 * equal any result code handled there (1, 2, 4, 6, 8, 9, 11).
	 */
	public static final int CONNECT_DEVICE=0x5A;//连接门铃设备
	public static final int DISCONNECT_DEVICE=0x64;//断开门铃设备的连接
	public static final int VISIBLE_PROGRESSBAR=0x29A;//显示进度条
	public static final int CHECK_NETWORK=0x12C;
	public static final short SET_DEV_SLEEPTIME_FAILURE=101;//设置休眠时间失败
	public static final short SET_DEV_SLEEPTIME_SUCCESS=102;//设置休眠时间成功
	public static final short GET_DEV_SLEEPTIME_FAILURE=103;//获取休眠时间失败
	public static final short GET_DEV_SLEEPTIME_SUCCESS=104;//获取休眠时间成功
	

	/**
	 * Retry budget for unrecognised session results. It starts at 3 and each such result lowers
	 * it, so the first two trigger a reconnect and the third and later do not. Nothing shown
	 * resets it.
	 */
	int nTryCnts = 3;
	private final Object sessionMsgToken = new Object();
	
	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is either one of the constants above or a session result code passed on by
			// receiveSessionInfo_Belling.
			switch (msg.what) {
			case 1:
			case 4:
			case 8:
			case 9:
				break;
			case 2://已经连接上设备
				GLog.I(TAG, "case CONNECTION_STATE_CONNECTED:  已经连接上了 "+mEyeDevice.getUID());
				if(currentCMD.equals("QuerySleepTime")){
					mHandle.sendEmptyMessage(VISIBLE_PROGRESSBAR);
					// The query takes no JSON body. The device answers with 1551, which
					// receiveIOCtrlData_Belling turns into GET_DEV_SLEEPTIME_SUCCESS.
					mEyeDevice.sendIOCtrl((short) 1550);
					GLog.I(TAG, "==== NET_CMD_GET_SLEEPTIME_REQ ==== 1.获取 休眠时间（请求）不带json参数，命令已发送！");
					currentCMD="noCommond";
				}
				break;
			case 6:
				//先断开连接，再重新连接
				mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
				mHandle.sendEmptyMessage(CONNECT_DEVICE);
				break;
			case DISCONNECT_DEVICE:{
				if (mEyeDevice != null) {
					mEyeDevice.unregisterIOTCListener(AcSetSleepTimeForBelling.this);
					mEyeDevice.disconnectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE:  断开   设备连接 "+mEyeDevice.getUID());
				}
				break;
			}
			
			case CONNECT_DEVICE:{
				if (mEyeDevice != null) {
					// CON_MODE is static, so this value applies to every EyeDevice, not just this
					// one.
					EyeDevice.CON_MODE=0;
					mEyeDevice.registerIOTCListener(AcSetSleepTimeForBelling.this);
					// Registering first makes sure the new session's results reach this activity.
					// Dropping any existing session makes each CONNECT_DEVICE start a fresh
					// connection.
					mEyeDevice.disconnectBellingDev();
					mEyeDevice.connectBellingDev();
					GLog.I(TAG, "case CONNECT_DEVICE: 打开   设备连接 "+mEyeDevice.getUID());
				}
				break;
			}
			case SET_DEV_SLEEPTIME_FAILURE:
			case GET_DEV_SLEEPTIME_FAILURE:{
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			}
			case SET_DEV_SLEEPTIME_SUCCESS:{
				ShapeLoadingDialog.Dialog_dismiss();
				// Returns the index as a string, for example "1" when the 15 second row was saved.
				setResult(RESULT_OK, new Intent().putExtra("sleepTime", String.valueOf(sleepTime)));
				GLog.I(TAG, "==== NET_CMD_SET_SLEEPTIME_RESP ==== 2.1  设置  休眠时间  成功  222！");
				ToastUtils.showShort(mContext, getString(R.string.tips_sucessful_operation));
				break;
			}
				
			case GET_DEV_SLEEPTIME_SUCCESS:{
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"VISIBLE_PROGRESSBAR");

				   // Filled by receiveIOCtrlData_Belling from the 1551 reply, and decoded here
				   // with the platform default charset.
				   byte arrayByte[] = msg.getData().getByteArray("data");  
					String dataStr = new String(arrayByte);  
					GLog.I(TAG, "mHandle.sendMessage(msg)获取 休眠时间 成功 返回的数据  dataStr3="+dataStr);
				try {
					JSONObject json = new JSONObject(dataStr);
						// getString throws JSONException when the key is missing, which lands in
						// the catch and leaves the checkboxes as they were. An integer outside 0
						// to 2 updates sleepTime but checks no box.
						if (json.getString("sleepTime ") != null) {
							sleepTime=json.getInt("sleepTime ");
							//刷新界面
							if(sleepTime==0){
								cb_sleeptime_0.setChecked(true);
								cb_sleeptime_15.setChecked(false);
								cb_sleeptime_30.setChecked(false);
								
							}else if(sleepTime==1){
								cb_sleeptime_0.setChecked(false);
								cb_sleeptime_15.setChecked(true);
								cb_sleeptime_30.setChecked(false);


							}else if(sleepTime==2){
								cb_sleeptime_0.setChecked(false);
								cb_sleeptime_15.setChecked(false);
								cb_sleeptime_30.setChecked(true);

							}
						}						
					} catch (JSONException e) {
						GLog.I(TAG, "JSONException e ");
						e.printStackTrace();
					}
				break;
			}
			case VISIBLE_PROGRESSBAR:
				// Dismissing first keeps a single dialog on screen when this message is posted
				// more than once.
				ShapeLoadingDialog.Dialog_dismiss();
				ShapeLoadingDialog.initMyProcessDialog(mContext, getText(R.string.loading).toString(), true);
				break;
			
				case 11:{
				// isBusy lets only one busy dialog show at a time. After its button is pressed,
				// another can appear 6 seconds later.
				if (!isBusy) {
					isBusy = true;
					String errTip = mContext.getResources()
							.getString(R.string.IDS_SESSION_BUSY);
					
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false,
							mContext.getResources().getString(R.string.sure),
							new MyDialog2.OnMyDialogCallBack() {
								
								@Override
								public void OnButtonClick(int clickId) {
									mHandle.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											isBusy = false;
										}
									}, 6000);
								}
							});	
				}
				break;
			}
			default:
				/**
				 * 先尝试关闭连接，再重新接连；
				 */
				nTryCnts -- ;
				if (nTryCnts > 0) {
					mHandle.sendEmptyMessage(DISCONNECT_DEVICE);
					mHandle.sendEmptyMessage(CONNECT_DEVICE);
					
				}
				break;
			}
		}
	};


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}

	/**
	 * Left empty: session and IO replies for this screen come through the _Belling callbacks
	 * below.
	 */
	@Override
	public void receiveSessionInfo(BaseDevice device, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(BaseDevice device, short dwMsgType,
			byte[] data) {
		
	}

	@Override
	public void receiveFrameData(BaseDevice device, EyeFrameData data,
			Bitmap bmp) {
		
	}

	@Override
	public void receiveSessionInfo_Belling(EyeDevice device, int resultCode) {
		// Only results for this screen's device are handled. Each is delayed one second and tagged
		// with sessionMsgToken so onPause can cancel it.
		if (mEyeDevice == device) {
			mHandle.sendMessageDelayed(mHandle.obtainMessage(resultCode, sessionMsgToken), 1000);
		}
	}
	
	@Override
	public void receiveFrameData_Belling(EyeDevice device, int resultCode,
			EyeFrameData data, Bitmap bmp) {
		
	}
	
	@Override
	public void receiveIOCtrlData_Belling(EyeDevice device, short dwMsgType,
			short wErrorNo, byte[] data) {
		// wErrorNo values other than -1 and 0, and message types other than 1551 and 1549, pass
		// through with no action.
		Log.i(TAG, "4.2. ---> receiveIOCtrlData() dwMsgType="+dwMsgType+" data.length="+data.length);
		//wErrorNo：-1 失败，0 成功
		
		switch (dwMsgType) {
		
		case 1551://获取休眠时间的应答
			switch (wErrorNo) {
			
			case -1:{
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_GET_SLEEPTIME_RESP ==== 2.1  获取  休眠时间   失败！");
				ToastUtils.showShort(mContext, getString(R.string.tips_failed_operation));
				break;
			}
			case 0:{
				GLog.I(TAG, "==== NET_CMD_GET_SLEEPTIME_RESP ==== 2.1  获取  休眠时间   命令成功返回应答！");
				Message msg = mHandle.obtainMessage();
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"111");

				msg.what = GET_DEV_SLEEPTIME_SUCCESS;
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"222");

				Bundle b = new Bundle(); 
				   // The raw reply bytes travel to the handler in a Bundle under "data", which the
				   // GET_DEV_SLEEPTIME_SUCCESS case reads back.
				   b.putByteArray("data", data);  
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"333");

				msg.setData(b);
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"444");

				mHandle.sendMessage(msg);
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"555");

				break;
			}
			}
			break;
			
		case 1549://设置休眠时间的应答
			switch (wErrorNo) {
			case -1:{
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_SLEEPTIME_RESP ==== 2.1  设置  休眠时间   失败！");
				// Failure and success are both reported through mHandle, which shows the toast
				// and, on success, sets the activity result.
				mHandle.sendEmptyMessage(SET_DEV_SLEEPTIME_FAILURE);
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"222");
				break;
			}
			case 0:{
				ShapeLoadingDialog.Dialog_dismiss();
				GLog.I(TAG, "==== NET_CMD_SET_SLEEPTIME_RESP ==== 2.1  设置  休眠时间  成功  111！");
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"111");
				mHandle.sendEmptyMessage(SET_DEV_SLEEPTIME_SUCCESS);
				GLog.I(TAG, "mHandle.sendMessage(msg)"+"222");
				break;
			}
			}
			break;
		}	

	}
	

}
