/*
 * Hosts the app's four bottom tabs and starts the device client. onCreate finishes at once unless
 * this activity is the root of its task; otherwise it builds the tab switcher, then starts
 * GlnkClient and registers itself as the device-status listener. initGlink reads the push info
 * saved in preferences, and onPushSvrInfo writes it back, so the value carries over from one
 * launch to the next. Two back presses within three seconds close the activity.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.cloudviews.R;
import com.velraria.EyeDevice;
import com.quarevex.AccountsFragment;
import com.quarevex.ApLinkFragment;
import com.quarevex.DevListFragment;
import com.quarevex.FragmentSwitchTool;
import com.quarevex.PicAndVideoFragment;
import com.obvaLia.NewPushService;
import com.util.GLog;
import com.util.SharedPreferencesUtils;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

public class MainActivity extends Activity implements OnDeviceStatusChangedListener {

	public final static int REQ_ADD_DEVICE = 1000;

	private LinearLayout ll_cloudviews, ll_ap_link, ll_albums, ll_accounts;
	private ImageView iv_cloudviews, iv_ap_link, iv_albums, iv_accounts;
	private TextView tv_cloudviews, tv_ap_link, tv_albums, tv_accounts;
	private FragmentSwitchTool tool;
	private Context mContext;
	private int languageType;
	private int pushLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-root instance skips initView, so mContext stays null and onDestroy leaves the
		// shared client listener untouched.
		if (!this.isTaskRoot()) {
			finish();
		} else {
			// Android requires window features to be requested before setContentView adds content.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			// initView must run first because it sets mContext, which initGlink uses for
			// preferences and the package manager.
			initView();
			initGlink();
			initShangYunPush();
		}
	}

	private void initView() {
		mContext = this;

		ll_cloudviews = (LinearLayout) findViewById(R.id.ll_cloudviews);
		ll_ap_link = (LinearLayout) findViewById(R.id.ll_ap_link);
		ll_albums = (LinearLayout) findViewById(R.id.ll_albums);
		ll_accounts = (LinearLayout) findViewById(R.id.ll_accounts);

		iv_cloudviews = (ImageView) findViewById(R.id.iv_cloudviews);
		iv_ap_link = (ImageView) findViewById(R.id.iv_ap_link);
		iv_albums = (ImageView) findViewById(R.id.iv_albums);
		iv_accounts = (ImageView) findViewById(R.id.iv_accounts);

		tv_cloudviews = (TextView) findViewById(R.id.tv_cloudviews);
		tv_ap_link = (TextView) findViewById(R.id.tv_ap_link);
		tv_albums = (TextView) findViewById(R.id.tv_albums);
		tv_accounts = (TextView) findViewById(R.id.tv_accounts);

		tool = new FragmentSwitchTool(getFragmentManager(), R.id.flContainer);
		tool.setClickableViews(ll_cloudviews, ll_ap_link, ll_albums, ll_accounts);
		// The clickable layouts, icon/label pairs and fragment classes are all listed in the same
		// tab order.
		tool.addSelectedViews(iv_cloudviews, tv_cloudviews).addSelectedViews(iv_ap_link, tv_ap_link).addSelectedViews(iv_albums, tv_albums)
				.addSelectedViews(iv_accounts, tv_accounts);
		tool.setFragments(DevListFragment.class, ApLinkFragment.class, PicAndVideoFragment.class, AccountsFragment.class);
		// Selects the first tab, the device list, at startup.
		tool.changeTag(ll_cloudviews);

	}

	private void initGlink() {
		// Holds what onPushSvrInfo saved on an earlier run, or null on the first run; it seeds
		// NewPushService before the client starts.
		String pushinfo = SharedPreferencesUtils.getString(mContext, "pushInfo", null);
		NewPushService.pushInfo = pushinfo;
		GLog.I("MainActivity", "SharedPreferencesUtils  " + pushinfo);

		GlnkClient.getInstance().init(this.getApplication(), "YOUR_COMPANY_ID", "YOUR_APP_ID", "YOUR_APP_KEY", 1, 1);

		GlnkClient.getInstance().setStatusAutoUpdate(true);

		ApplicationInfo appInfo = null;
		try {
			appInfo = this.mContext.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reads the LT_PUSH_KEY entry from this application's manifest meta-data.
		String msg = appInfo.metaData.getString("LT_PUSH_KEY");
		GLog.I("MainActivity", "gClient init OK  LT_PUSH_KEY " + msg);
		GlnkClient.getInstance().setAppKey(msg);

		// The fixed GID is added only while no push info has been saved yet.
		if (pushinfo == null) {
			GlnkClient.getInstance().addGID("gw27410fa5");
		}
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
		// start comes last, after the key and listener are set, so callbacks reach this activity.
		GlnkClient.getInstance().start();
	}

	private void initShangYunPush() {
		EyeDevice.init();
	}

	@Override
	protected void onDestroy() {
		// Only the instance that registered itself (mContext set in initView) clears the listener.
		if (mContext != null) {
			GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
		}
		super.onDestroy();
	}

	/**
	 * These status callbacks are ignored; only onPushSvrInfo acts.
	 */
	@Override
	public void onStAuthResult(String arg0) {

	}

	@Override
	public void onStDevList(String arg0, String arg1) {

	}

	@Override
	public void onDevFunInfo(String arg0, String arg1) {

	}

	@Override
	public void onChanged(String gid, int new_status) {

	}

	@Override
	public void onPushSvrInfo(String sDevId, String sPushIp, int nPushPort) {

		NewPushService.pushInfo = sDevId + ":" + sPushIp + ":" + nPushPort;
		GLog.I("MainActivity", "pushInfo " + NewPushService.pushInfo);
		SharedPreferencesUtils.putString(mContext, "pushInfo", NewPushService.pushInfo);
	}

	/**
	 * t0 is the start of the current three-second back-press window, and clicks counts presses
	 * within it.
	 */
	long t0 = 0;
	int clicks = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super is skipped for back, so the default back handling does not run and only this
		// counter decides when to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 响应返回键
			long t1 = System.currentTimeMillis();
			long t = t1 - t0;

			clicks++;
			// A press more than 3000 ms after t0 opens a new window: presses at 10000 and 11500
			// give clicks 2 and finish, but 10000 then 14000 resets clicks to 1 and shows the
			// toast again.
			if (t > 3000) {
				t0 = t1;
				clicks = 1;
			}
			if (clicks == 1) {
				Toast.makeText(this, mContext.getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
			} else if (clicks == 2) {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
