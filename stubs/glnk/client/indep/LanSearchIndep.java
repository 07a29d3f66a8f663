// Stand-in for the Goolink client SDK's LanSearchIndep: searches the phone's LAN for devices. The devices
// here are the GlnkSimulator devices that report an address on the Wi-Fi network the phone has joined; each is
// reported through onSearched, then onSearchFinish, from a background thread. No packets are sent.
package glnk.client.indep;

import android.content.Context;
import android.net.wifi.WifiManager;

import glnk.client.GlnkSimulator;
import glnk.client.OnLanSearchListener;

public class LanSearchIndep {

	private final Context context;
	private final OnLanSearchListener listener;
	private volatile Thread search;

	public LanSearchIndep(Context context, OnLanSearchListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** 0 = search started, -1 = a search is already running. */
	public synchronized int start() {
		if (search != null)
			return -1;
		final Thread t = new Thread("LanSearchIndep") {
			@Override
			public void run() {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				String network = String.valueOf(wifi.getConnectionInfo().getSSID()).replaceAll("^\"|\"$", "");
				for (String[] found : GlnkSimulator.lanDevices(network)) {
					if (search != this)
						return;
					listener.onSearched(found[0], found[1]);
				}
				if (search == this) {
					search = null;
					listener.onSearchFinish();
				}
			}
		};
		t.setDaemon(true);
		search = t;
		t.start();
		return 0;
	}

	/** Ends a running search; no further callbacks. */
	public synchronized void stop() {
		search = null;
	}

	public void release() {
		stop();
	}
}
