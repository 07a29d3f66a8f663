package com.talrivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.util.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps WifiManager for the AP-mode pairing screens: scan, join the device's access point and hold
 * a Wi-Fi lock meanwhile.
 */
public class WifiAdmin {
	private static final String TAG = "WifiAdmin";
	private static final long SCAN_TIMEOUT_MS = 10000;

	/** Security types, as used by CreateWifiInfo and isEncryt. */
	public static final int TYPE_OPEN = 1;
	public static final int TYPE_WEP = 2;
	public static final int TYPE_WPA = 3;

	public interface MyListener {
		/** Called on the main thread with the SSIDs found. */
		void onScanComplete(List<String> ssidList);
	}

	private final Context mContext;
	private final WifiManager mWifiManager;
	private final MyListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WifiManager.WifiLock mWifiLock;
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();
	private BroadcastReceiver mScanReceiver;

	public WifiAdmin(Context context) {
		this(context, null);
	}

	public WifiAdmin(Context context, MyListener listener) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mListener = listener;
	}

	/** Asks for a scan and keeps the results known so far (see getWifiList). */
	public void startScan() {
		if (mWifiManager == null) {
			return;
		}
		mWifiManager.startScan();
		readScanResults();
	}

	/** Scans and hands the SSIDs to the listener when the scan ends, or after 10 s with what is known. */
	public void scanWifi() {
		if (mScanReceiver != null) {
			return;
		}
		mScanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finishScan();
			}
		};
		mContext.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		startScan();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishScan();
			}
		}, SCAN_TIMEOUT_MS);
	}

	private void finishScan() {
		if (mScanReceiver == null) {
			return;
		}
		mContext.unregisterReceiver(mScanReceiver);
		mScanReceiver = null;
		mHandler.removeCallbacksAndMessages(null);
		readScanResults();
		GLog.I(TAG, "scan complete: " + mWifiList.size() + " results");
		if (mListener != null) {
			mListener.onScanComplete(getWifiListsSSID());
		}
	}

	private void readScanResults() {
		List<ScanResult> results = mWifiManager == null ? null : mWifiManager.getScanResults();
		mWifiList = results != null ? results : new ArrayList<ScanResult>();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/** The SSIDs of the last scan, each once, hidden networks left out. */
	public List<String> getWifiListsSSID() {
		List<String> ssids = new ArrayList<String>();
		for (ScanResult result : mWifiList) {
			if (result.SSID != null && result.SSID.length() > 0 && !ssids.contains(result.SSID)) {
				ssids.add(result.SSID);
			}
		}
		return ssids;
	}

	/** Security type of ssid from the last scan: TYPE_WEP, TYPE_WPA or TYPE_OPEN; TYPE_WPA when not seen. */
	public int isEncryt(String ssid) {
		for (ScanResult result : mWifiList) {
			if (result.SSID != null && result.SSID.equals(ssid)) {
				String caps = result.capabilities == null ? "" : result.capabilities;
				if (caps.contains("WEP")) {
					return TYPE_WEP;
				}
				if (caps.contains("PSK") || caps.contains("WPA") || caps.contains("SAE")) {
					return TYPE_WPA;
				}
				return TYPE_OPEN;
			}
		}
		return TYPE_WPA;
	}

	/** A network entry for ssid; type TYPE_OPEN, TYPE_WEP or TYPE_WPA, else null. */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == TYPE_OPEN) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == TYPE_WEP) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == TYPE_WPA) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			return null;
		}
		return config;
	}

	public void acquireWifiLock() {
		if (mWifiManager == null) {
			return;
		}
		if (mWifiLock == null) {
			mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
		}
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	public void releaseWifiLock() {
		if (mWifiLock != null && mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	public void openWifi() {
		if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/** True when Wi-Fi is switched on. */
	public boolean isWifi() {
		return mWifiManager != null && mWifiManager.isWifiEnabled();
	}

	/**
	 * Adds config (or reuses the saved entry of the same SSID) and, when connect is true, joins it.
	 * Returns false when the network could not be added or enabled.
	 */
	public boolean addNetwork(WifiConfiguration config, boolean connect) {
		if (mWifiManager == null || config == null) {
			return false;
		}
		int netId = mWifiManager.addNetwork(config);
		if (netId == -1) {
			List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
			if (saved != null) {
				for (WifiConfiguration c : saved) {
					if (config.SSID.equals(c.SSID)) {
						netId = c.networkId;
						break;
					}
				}
			}
		}
		GLog.I(TAG, "addNetwork " + config.SSID + " netId=" + netId);
		if (netId == -1) {
			return false;
		}
		if (!connect) {
			return true;
		}
		boolean enabled = mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
		return enabled;
	}
}
