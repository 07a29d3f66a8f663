/*
 * Lists the users a device is shared with and opens the QR code screen for adding another share.
 * The device name and gid come from the launching intent, and sid and userid come from shared
 * preferences. Each query posts query_user_of_device. The entry whose userid matches the current
 * user supplies begindate and enddate for the QR screen, and every other entry becomes a row in
 * the list. The result reaches the UI through handler codes: 0 for a filled list, 1 for failure, 2
 * for no data. The query runs in initData and again in every onResume, so a fresh start queries
 * twice.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.ShareUsersAdapter;
import com.android.volley.VolleyError;
import com.daldazo.cloudviews.R;
import com.entity.QueryUserOfDevice;
import com.entity.ShareUsers;
import com.ui.ShapeLoadingDialog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;
import com.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AcShare extends Activity implements View.OnClickListener {

	private TextView tip2, tip3, devname;

	private Button add_share;// 添加分享

	private String recordName;// 设备名称

	private String devUser;// 设备用户名

	private String devPwd;// 设备登录密码

	/**
	 * Public and static, like sid and uid, so they can be read without a reference to this
	 * activity.
	 */
	public static String devGid;// 设备唯一标识

	private int devChanNum;// 设备通道

	private final String TAG = this.getClass().getSimpleName();

	private ShareUsersAdapter shareUsersAdapter = null;

	private List<ShareUsers> shareUsers = null;

	private Map<String, String> deviceMap = new HashMap<String, String>();

	public static String sid;// sessionid

	public static String uid;

	private String begindate;

	private String enddate;

	private ListView lv;

	private ImageView backImg;

	private QueryUserOfDevice queryUserOfDevice;

	/**
	 * Case 0 assumes the current user's own entry is in the data. With 4 entries tip2 shows 4 - 1
	 * = 3 and tip3 shows 11 - 4 = 7; at 11 entries tip3 shows 0 and the add button is disabled.
	 * Case 2 shows the matching empty values, 0 and 10.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tip2.setText((queryUserOfDevice.getData().size() - 1) + "");
				tip3.setText(11 - queryUserOfDevice.getData().size() + "");
				shareUsersAdapter = new ShareUsersAdapter(AcShare.this,
						shareUsers);
				lv.setAdapter(shareUsersAdapter);
				ShapeLoadingDialog.Dialog_dismiss();
				if (queryUserOfDevice.getData().size() == 11) {
					add_share.setEnabled(false);
				}
				break;

			case 1:
				tip2.setText("");
				tip3.setText("");
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(AcShare.this,
						getString(R.string.query_data_fail));
				break;
			case 2:
				tip2.setText("0");
				tip3.setText("10");
				ShapeLoadingDialog.Dialog_dismiss();
				ToastUtils.showShort(AcShare.this,
						getString(R.string.query_data_none));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.title_left_image);
		add_share = (Button) findViewById(R.id.add_share);
		lv = (ListView) findViewById(R.id.lv_share);
		tip2 = (TextView) findViewById(R.id.tip2);
		tip3 = (TextView) findViewById(R.id.tip3);
		devname = (TextView) findViewById(R.id.devname);
	}

	private void initData() {
		// 从上一页获取intent传递的值
		recordName = getIntent().getStringExtra("recordName");
		devUser = getIntent().getStringExtra("devUser");
		devPwd = getIntent().getStringExtra("devPwd");
		devGid = getIntent().getStringExtra("devGid");
		// Defaults to 0 when the intent carries no channel count.
		devChanNum = getIntent().getIntExtra("devChanNum", 0);
		// Both fall back to "" when not stored, so uid is never null in the comparison loop.
		sid = SharedPreferencesUtils.getString(this, "sid", "");
		uid = SharedPreferencesUtils.getString(this, "userid", "");
		devname.setText(recordName);

		QueryDeviceSharedUsers();// 获取显示分享用户列表
	}

	private void setListener() {
		backImg.setOnClickListener(this);
		add_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.add_share:
			// 跳到生成二维码界面
			Intent intent = new Intent(this, AcShareDevQRcode.class);
			intent.putExtra("devname", recordName);
			intent.putExtra("devGid", devGid);
			// Both dates stay null until a query has returned an entry for the current user.
			intent.putExtra("begindate", begindate);
			intent.putExtra("enddate", enddate);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// 重新获取则重新查询列表
		QueryDeviceSharedUsers();
		super.onResume();
	}

	// 查询设备的分享用户列表
	private void QueryDeviceSharedUsers() {
		ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.query_data), true);
		// deviceMap is reused for every query; the same four keys are overwritten each time.
		deviceMap.put("sid", sid);
		deviceMap.put("userid", uid);
		deviceMap.put("devid", devGid);
		deviceMap.put("beginindex", "0");

		HttpUtils httpUtils = HttpUtils.getInstance();
		httpUtils.doInit(deviceMap, this, "query_user_of_device");
		httpUtils.setResposeListener(new HttpUtils.ResposeListener() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// 判断是否连接成功
					if (response.getInt("retcode") == 0) {
						queryUserOfDevice = GsonUtils.jsonToEntity(
								response.toString(), QueryUserOfDevice.class);
						// A missing or empty data list is reported as code 2, and no list or
						// adapter is built.
						if (queryUserOfDevice.getData() == null
								|| queryUserOfDevice.getData().size() == 0) {
							handler.sendEmptyMessage(2);
							return;
						}

						shareUsers = new ArrayList<ShareUsers>();
						shareUsers.clear();
						for (int j = 0; j < queryUserOfDevice.getData().size(); j++) {
							// The current user's entry is not listed; only its dates are kept for
							// passing on to the QR screen.
							if (uid.equals(queryUserOfDevice.getData().get(j)
									.getUserid())) {
								begindate = queryUserOfDevice.getData().get(j)
										.getBegindate();
								enddate = queryUserOfDevice.getData().get(j)
										.getEnddate();
							} else {
								shareUsers.add(new ShareUsers(queryUserOfDevice
										.getData().get(j).getUsername(),
										queryUserOfDevice.getData().get(j)
												.getBegindate(),
										queryUserOfDevice.getData().get(j)
												.getUserid()));
							}
						}
						Log.i(TAG, "获取用户成功后======shareUsers.size()="
								+ shareUsers.size());
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					// Any exception, including a Gson parse error or a missing retcode, is
					// reported as a query failure.
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(VolleyError volleyError, String result) {
				handler.sendEmptyMessage(1);
			}
		});

	}
}
