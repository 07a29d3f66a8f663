/*
 * Shows storage capacity for one device chosen by list position, and lets the owner format its
 * first storage entry. initData picks the device and opens a GlnkChannel whose MySettingDataSource
 * listener turns each callback into a Message for the handler. After authorization the handler
 * sends a 1222 request and starts a 3-second keep-alive loop. A type 1223 reply fills the three
 * capacity views. Confirming the format dialog sends the first entry's StorageID under 1224, and
 * the 1225 reply shows the outcome and closes the screen. onDestroy stops and releases the
 * channel.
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
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDeviceInfo;
import com.lt.ErrorCodeToStr;
import com.lt.GLNK_DeviceStorageResponset;
import com.lt.TLV_V_FormatStorage_Req;
import com.lt.TLV_V_FormatStorage_Rsp;
import com.lt.VersionManager;
import com.util.VideoInfo;
import com.manager.EyeDeviceManager;
import com.ui.Custom_OkCancle_Dialog;
import com.ui.DeleteDevDialog;
import com.ui.ShapeLoadingDialog;
import com.view.CommomDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AcStorage extends Activity implements View.OnClickListener {
	// 通道管理类
	private GlnkChannel settingChannel = null;
	private TextView txt_total_space;
	private TextView txt_used_space;
	private TextView txt_available_space;
	private ImageView title_left_image;
	EyeDeviceManager mDeviceMgr = null;
	/**
	 * Snapshot of the manager's device list; position indexes into it.
	 */
	private LinkedList<EyeDeviceInfo> mDevices = null;
	private Context mContext;
	private Button dev_storage_format;
	private EyeDeviceInfo eyeDeviceInfo;
	private MySettingDataSource settingSource = null;
	private String TAG = "AcStorage";
	/**
	 * Collects a running text of connection events; it is only written to the log, never shown in
	 * the UI.
	 */
	private StringBuffer sb = null;
	/**
	 * Stays -1 until onAuthorized delivers a result; the keep-alive loop only keeps running while
	 * this equals 1.
	 */
	private int authorized = -1;
	/**
	 * Filled from the type 1223 reply and null until then. Only element 0 is ever read, both for
	 * display and as the StorageID to format.
	 */
	List<GLNK_DeviceStorageResponset.GLNK_DeviceStorageList> DeviceStorageList = null;
	/**
	 * Taken from the Intent with a default of -1, so callers must pass a valid index into mDevices
	 * or mDevices.get fails.
	 */
	private int position;
	private int channelNum;
	private Dialog mProgressDialogBlue;
	private DeleteDevDialog deleteDevDialog;
	private String newpw;
	private String oldpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config_storage);
		mContext = this;
		// findViews must run before initData, because initData may hide dev_storage_format and so
		// needs it already looked up.
		findViews();
		initData();
		setListeners();
	}

	private void initData() {
		// 接收Intent传递过来的数据
		position = getIntent().getIntExtra("position", -1);
		channelNum = getIntent().getIntExtra("channelNum", -1);
		mDeviceMgr = EyeDeviceManager.getInstance();
		mDevices = mDeviceMgr.findAllAtList();
		eyeDeviceInfo = mDevices.get(position);
		Log.i(TAG, "position = " + position);
		// Shared devices get no format button, so the format request can only be started for
		// devices the user owns.
		if (eyeDeviceInfo.isShareDev()) {
			dev_storage_format.setVisibility(View.GONE);
		}
		sb = new StringBuffer();
		// Opens the channel at once; all later results arrive asynchronously through the handler.
		connectTo(eyeDeviceInfo.getGid(), eyeDeviceInfo.getUser(),
				eyeDeviceInfo.getPassword());
		// This loading dialog stays up until the type 1223 reply is handled, where
		// ShapeLoadingDialog.Dialog_dismiss is called.
		ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading), true);
	}

	private void findViews() {
		txt_total_space = (TextView) findViewById(R.id.txt_total_space);
		txt_used_space = (TextView) findViewById(R.id.txt_used_space);
		txt_available_space = (TextView) findViewById(R.id.txt_available_space);
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		dev_storage_format = (Button) findViewById(R.id.dev_storage_format);
	}

	private void setListeners() {
		txt_total_space.setOnClickListener(this);
		txt_used_space.setOnClickListener(this);
		txt_available_space.setOnClickListener(this);
		title_left_image.setOnClickListener(this);
		dev_storage_format.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.dev_storage_format:
			showStorageDialog();
			break;
		default:
			break;
		}
	}
	private Custom_OkCancle_Dialog dlg;

	private Custom_OkCancle_Dialog showFormatSdCard() {
		dlg = new Custom_OkCancle_Dialog(mContext, getText(R.string.txtFormatSD).toString(), getText(R.string.txtSystemTips).toString());
		Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {

			@Override
			public void ok() {
				TLV_V_FormatStorage_Req request = new TLV_V_FormatStorage_Req();
				if (DeviceStorageList != null && !DeviceStorageList.isEmpty()) {
					request.StorageID = DeviceStorageList.get(0).StorageID;
					settingChannel.sendData(1224,request.seriealize());
					ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading), true);
				} else {
					Toast.makeText(mContext,getResources().getString(R.string.no_sdCard_can_be_formatted), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void cancel() {
			}
		});
		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
		return dlg;
	}
	/**
	 * Confirm dialog for formatting: on confirm it either sends the format request or, if no
	 * storage reply has arrived yet or it listed nothing, shows a toast instead.
	 */
	private void showStorageDialog() {
		CommomDialog dialog = new CommomDialog(mContext, R.style.dialog,
				getResources().getString(R.string.txtFormatSD), new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							TLV_V_FormatStorage_Req request = new TLV_V_FormatStorage_Req();
							if (DeviceStorageList != null && !DeviceStorageList.isEmpty()) {
								request.StorageID = DeviceStorageList.get(0).StorageID;
								// Formats the first listed storage; the device answers under type
								// 1225, handled in case 23, which then finishes the activity.
								settingChannel.sendData(1224,request.seriealize());
								ShapeLoadingDialog.initMyProcessDialog(mContext,getString(R.string.loading), true);
							} else {
								Toast.makeText(mContext,getResources().getString(R.string.no_sdCard_can_be_formatted), Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						}
					}
				});
		dialog.setTitle(getResources().getString(R.string.warm_prompt)).show();
	}
	@Override
	protected void onDestroy() {
		// Stops the channel before the activity is torn down, so no further requests or
		// keep-alives are sent from a finished screen.
		stop();
		super.onDestroy();
	}

	/**
	 * Sends one keep-alive and schedules message 25 after 3000 ms; case 25 calls back here, so
	 * this forms a loop. The loop ends once authorized is not 1 or stop has nulled settingChannel.
	 */
	public void sendKeepLive() {
		if (settingChannel != null && authorized == 1) {
			Log.e("sendKeepLive", "sendKeepLive()");
			settingChannel.keepliveReq();
			handler.sendEmptyMessageDelayed(25, 3000L);
		}
	}

	/**
	 * Builds a new listener and channel for each call; channel number and data type come from
	 * VersionManager rather than the Intent.
	 */
	private void connectTo(String gid, String user, String passwd) {
		System.out.println("connect: " + gid);
		settingSource = new MySettingDataSource();
		settingChannel = new GlnkChannel(settingSource);
		int nChannelNo = VersionManager.getInstance().getChannelNo();
		int dataType = VersionManager.getInstance().getDataType();
		settingChannel.setMetaData(gid, user, passwd, nChannelNo, 3, dataType);
		settingChannel.start();
	}

	/**
	 * Nulling the field makes repeated calls harmless and makes the null checks in sendKeepLive
	 * and case 18 skip sending.
	 */
	private void stop() {
		if (settingChannel != null) {
			settingChannel.stop();
			settingChannel.release();
			settingChannel = null;
		}
	}

	public VideoInfo anaJson(JSONObject jsonObj) {
		VideoInfo info = new VideoInfo();
		info.setColor(jsonObj.optInt("Color"));
		info.setContrast(jsonObj.optInt("Contrast"));
		boolean f = jsonObj.optBoolean("HorizontalRotation");
		Log.v("boshu", f + "?boolean");
		info.setHorizontalRotation(jsonObj.optBoolean("HorizontalRotation"));
		info.setInfrared(jsonObj.optString("Infrared"));
		info.setLightness(jsonObj.optInt("Lightness"));
		info.setSaturation(jsonObj.optInt("Saturation"));
		info.setSceneMode(jsonObj.optString("SceneMode"));
		info.setVerticalRotation(jsonObj.optBoolean("VerticalRotation"));
		return info;
	}

	private static final int SHOW_TEXT = 1;

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread's Looper; the listener callbacks therefore reach the views only through these
	 * messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = null;
			switch (msg.what) {
			case SHOW_TEXT:
				Log.i(TAG, "======>case SHOW_TEXT://= " + SHOW_TEXT
						+ ";\t//显示文字===> sb=" + sb.toString().trim());
				break;
			case 16:
				sb.append("onConnecting");
				Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTING://= "
						+ 16 + ";\t//正在连接===> sb="
						+ sb.toString().trim());
				break;
			case 17:
				bundle = msg.getData();
				int port = bundle.getInt("port");
				String ip = bundle.getString("ip");
				int mode = bundle.getInt("mode");

				sb.append("\nonConnected:\n mode: " + mode + ", ip: " + ip
						+ ", port: " + port);
				Log.i(TAG, "======>case CommonCode.VIDEO_ONCONNECTED://= "
						+ 17 + ";\t//已经连接上设备，准备发送登录指令===> sb="
						+ sb.toString().trim());

				break;
			case 18:
				// 登录设备返回结果
				int result = msg.arg1;
				String errorStr = ErrorCodeToStr
						.getAuthErrStrByErrcode(result);
				// Stored whatever the result is; the keep-alive scheduled below only repeats if it
				// is 1.
				authorized = result;
				sb.append("\nonAuthorized: " + errorStr + " (" + result + ")");
				Log.i(TAG, "======>case CommonCode.VIDEO_ONAUTH://= "
						+ 18 + ";\t//登录设备返回结果===> sb="
						+ sb.toString().trim());
				// First keep-alive runs 3 s after authorization; if the result was not 1,
				// sendKeepLive does nothing and the loop never starts.
				handler.sendEmptyMessageDelayed(25, 3000L);
				// Sends a one-byte zero payload under 1222 to ask for storage information, whose
				// reply is handled as type 1223 below.
				byte[] req = ("\0").getBytes();
				if (settingChannel != null) {
					settingChannel.sendData(1222, req);
				}
				break;
			case 20:
				int errcode = msg.arg1;
				errorStr = ErrorCodeToStr.getConnErrStrByErrcode(errcode);
				sb.append("\nonDisconnected : " + errorStr + " (" + errcode + ")");
				Log.i(TAG, "======>type == CommonCode.VIDEO_ONDISCONN)\t//格式化sd结果返回//= "
						+ 20 + ";\t手机跟设备连接断开===>sb="
						+ sb.toString().trim());
				break;
			case 21:
				bundle = msg.getData();
				port = bundle.getInt("port");
				ip = bundle.getString("ip");
				mode = bundle.getInt("mode");

				sb.append("\nonModeChanged:\n mode: " + mode + ", ip: " + ip
						+ ", port: " + port);
				Log.i(TAG, "======>case CommonCode.VIDEO_MODE_CHG://= "
						+ 21
						+ ";\t//连接方式转换，可能由转发跟直连(p2p),切换,这个只是提示，不用做任何操作===> sb="
						+ sb.toString().trim());
				break;
			case 22:
				sb.append("\nonReConnecting");
				Log.i(TAG, "======>case CommonCode.VIDEO_RECONNING://= "
						+ 22
						+ ";\t//手机跟设备重连中===> sb="
						+ sb.toString().trim());
				break;
			case 24:
				// 透明通道数据返回
				bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");
				// Decodes the raw bytes with the platform default charset, for logging only.
				sb.append("\nonIOCtrlByManu: " + new String(data));
				Log.i(TAG, "======>case CommonCode.VIDEO_IOCTRL_MANU://= "
						+ 24
						+ ";\t//透明通道数据返回===> sb=" + sb.toString().trim());
				break;
			case 25:
				Log.i(TAG,
						"======>case CommonCode.VIDEO_KEEP_LIVE://= "
								+ 25
								+ ";\t//透明通道保持心跳包，防止超时连接断开===> sb="
								+ sb.toString().trim());
				// 发送保持连接心跳包
				sendKeepLive();
				break;
			case 23:
				// 设备返回的命令数据：1223 为存储信息，1225 为格式化结果
				Bundle b = msg.getData();
			byte[] data2 = b.getByteArray("data");
			int dataType = b.getInt("type");
			// Storage reply: deserializes the list, then either shows sizes or a no-card toast.
			if (dataType == 1223) {
				GLNK_DeviceStorageResponset sr = new GLNK_DeviceStorageResponset();
				sr.deserilize(data2);
				DeviceStorageList = sr.DeviceStorageList;
				Log.i(TAG, "DeviceStorageList.size() = "+(DeviceStorageList == null ? 0 : DeviceStorageList.size()));
				if (DeviceStorageList != null && DeviceStorageList.size() > 0) {
					// A first entry reporting zero total and zero remaining is treated as no card
					// inserted, the same as an empty list.
					if (DeviceStorageList.get(0).StorageCapRemain==0
							&& DeviceStorageList.get(0).StorageCap==0) {
						Toast.makeText(mContext,getResources().getString(R.string.dev_no_sdCard), Toast.LENGTH_SHORT).show();
					} else {
						float StorageCap = DeviceStorageList.get(0).StorageCap; // 存储空间大小
						float StorageCapRemain = DeviceStorageList.get(0).StorageCapRemain;// 剩余空间
						// Used space is computed from the raw values before any of them is scaled,
						// so all three figures share one unit.
						float used = StorageCap - StorageCapRemain;
						// Values above 1024 are divided by 1024 and labelled GB, others keep the
						// MB label. The test is strict, so exactly 1024 shows as "1024.0 MB".
						// Example: cap 30436 and remain 12000 give used 18436, shown as 29.7 GB,
						// 18.0 GB and 11.7 GB.
						if (StorageCap > 1024) {
							StorageCap = StorageCap / 1024;
							// The float is widened to double, rounded half-up to one decimal, and
							// narrowed back to float for String.valueOf.
							BigDecimal bg = new BigDecimal(StorageCap);
							StorageCap = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
							txt_total_space.setText(String.valueOf(StorageCap)+ " GB");
						} else {
							BigDecimal bg = new BigDecimal(StorageCap);
							StorageCap = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
							txt_total_space.setText(String.valueOf(StorageCap)+ " MB");
						}
						
						if (used > 1024) {
							used = used / 1024;
							BigDecimal bg = new BigDecimal(used);
							used = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
							txt_used_space.setText(String.valueOf(used)+ " GB");
						} else {
							BigDecimal bg = new BigDecimal(used);
							used = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
							txt_used_space.setText(String.valueOf(used) + " MB");
						}

						if (StorageCapRemain > 1024) {
							StorageCapRemain = StorageCapRemain / 1024;
							BigDecimal bg = new BigDecimal(StorageCapRemain);
							StorageCapRemain = bg.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
							txt_available_space.setText(String.valueOf(StorageCapRemain)+ " GB");
						} else {
							BigDecimal bg = new BigDecimal(StorageCapRemain);
							StorageCapRemain = bg.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
							txt_available_space.setText(String.valueOf(StorageCapRemain) + " MB");
						}
					}

				} else {
					Toast.makeText(mContext,getResources().getString(R.string.dev_no_sdCard), Toast.LENGTH_SHORT).show();
				}
				// Dismissed after either branch, so the loading dialog from initData closes even
				// when there is no card.
				ShapeLoadingDialog.Dialog_dismiss();
			} else if (dataType == 1225) {
				TLV_V_FormatStorage_Rsp rsp = new TLV_V_FormatStorage_Rsp();
				rsp.deserialize(data2);
				Log.i(TAG,
						"======>type == CommonCode.TLV_T_FORMATDEVICESTORAGE_RSP)\t//格式化sd结果返回===>rsp.resuslt="
								+ rsp.resuslt);
				// A result of 1 means success; any other value is appended to the failure toast.
				// Both paths close the dialog and finish the activity.
				if(rsp.resuslt==1){
					Toast.makeText(mContext,getResources().getString(R.string.sdCard_formatted_success), Toast.LENGTH_SHORT).show();
					ShapeLoadingDialog.Dialog_dismiss();
					finish();
				}else{
					Toast.makeText(mContext,getResources().getString(R.string.sdCard_formatted_failure)+rsp.resuslt, Toast.LENGTH_SHORT).show();
					ShapeLoadingDialog.Dialog_dismiss();
					finish();
				}
				
			}

		}
		}
		};

	/**
	 * Listener for the channel. Each callback packs its arguments into a Message (what 16 to 24)
	 * and sends it to the handler, which reads back the same bundle keys "mode", "ip", "port",
	 * "data" and "type".
	 */
	class MySettingDataSource extends DataSourceListener2 {
		@Override
		public void onConnecting() {
			handler.sendEmptyMessage(16);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("mode", mode);
			b.putString("ip", ip);
			b.putInt("port", port);
			msg.setData(b);
			msg.what = 17;
			handler.sendMessage(msg);

		}

		@Override
		public void onModeChanged(int mode, String ip, int port) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("mode", mode);
			b.putString("ip", ip);
			b.putInt("port", port);
			msg.setData(b);
			msg.what = 21;
			handler.sendMessage(msg);
		}

		@Override
		public void onDisconnected(int errcode) {
			Message msg = new Message();
			msg.arg1 = errcode;
			msg.what = 20;
			handler.sendMessage(msg);
		}

		@Override
		public void onReConnecting() {
			handler.sendEmptyMessage(22);
		}

		@Override
		public void onAVStreamFormat(byte[] data) {
			super.onAVStreamFormat(data);
		}

		@Override
		public void onAuthorized(int result) {
			Message msg = new Message();
			msg.arg1 = result;
			msg.what = 18;
			handler.sendMessage(msg);

		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			Message msg = new Message();
			msg.setData(b);
			msg.what = 24;
			handler.sendMessage(msg);
		}

		@Override
		public void onDataRate(int bytesPersecond) {
		}

		@Override
		public void onPermision(int permision) {

		}

		/**
		 * Command replies are forwarded with their type as case 23; that case tells storage info
		 * (1223) apart from format results (1225) by this type.
		 */
		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			b.putInt("type", type);
			Message msg = new Message();
			msg.setData(b);
			msg.what = 23;
			handler.sendMessage(msg);
		}
	};
}
