// Stand-in for the Goolink client SDK's GlnkClient: the process-wide client that keeps the app's ids and
// key and the gids it watches, and, once started with status auto-update, reports each gid's online status
// (2 = online, 0 = offline) to its listener from a background thread. A gid is online while a device is
// registered for it in GlnkSimulator.
package glnk.client;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import glnk.io.OnDeviceStatusChangedListener;

public class GlnkClient {

	private static final GlnkClient instance = new GlnkClient();

	private Application application;
	private String companyId;
	private String appId;
	private String appKey;
	private int initFlag1;
	private int initFlag2;
	private boolean statusAutoUpdate;
	private boolean started;
	private OnDeviceStatusChangedListener listener;
	/** gid -> last status reported (-1 = not reported yet). */
	private final Map<String, Integer> gids = new LinkedHashMap<String, Integer>();
	private ExecutorService worker;

	public static GlnkClient getInstance() {
		return instance;
	}

	/** Build tag of this stand-in (the SDK reports its build date). */
	public static String getGlnkBuildDate() {
		return "stand-in";
	}

	public synchronized void init(Application application, String companyId, String appId, String appKey,
			int initFlag1, int initFlag2) {
		this.application = application;
		this.companyId = companyId;
		this.appId = appId;
		this.appKey = appKey;
		this.initFlag1 = initFlag1;
		this.initFlag2 = initFlag2;
	}

	public synchronized void setStatusAutoUpdate(boolean statusAutoUpdate) {
		this.statusAutoUpdate = statusAutoUpdate;
	}

	public synchronized void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public synchronized void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener) {
		this.listener = listener;
	}

	/** Watches gid; null and empty gids are ignored, a gid already watched is kept as it is. */
	public synchronized void addGID(String gid) {
		if (gid == null || gid.length() == 0 || gids.containsKey(gid))
			return;
		gids.put(gid, -1);
		refreshStatus(gid);
	}

	public synchronized void start() {
		started = true;
		for (String gid : gids.keySet())
			refreshStatus(gid);
	}

	/** Stops status reporting; the gids stay known for a later start(). */
	public synchronized void release() {
		started = false;
		if (worker != null) {
			worker.shutdown();
			worker = null;
		}
	}

	/** Reports gid's status if it changed since the last report (only while started with auto-update). */
	synchronized void refreshStatus(final String gid) {
		Integer last = gids.get(gid);
		if (last == null || !started || !statusAutoUpdate)
			return;
		final int status = GlnkSimulator.find(gid) != null ? 2 : 0;
		if (last == status)
			return;
		final OnDeviceStatusChangedListener l = listener;
		if (l == null)
			return;
		gids.put(gid, status);
		if (worker == null) {
			worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "GlnkClient");
					t.setDaemon(true);
					return t;
				}
			});
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				l.onChanged(gid, status);
			}
		});
	}
}
