// Stand-in for the light-camera P2P library's JNI wrapper (vstc2 NativeCaller). It keeps the library's state (init
// string, data path, started devices). StartPPPPExt (re)connects to the camera registered under the DID in
// LightCameraSimulator and reports through BridgeService, from its own thread as the library does: status 0
// (connecting), then 2 (online) when the camera is on and takes the login, 8 (wrong password) when it refuses it,
// 6 (not online) when no camera is on under the DID; 5 (invalid id) for an empty id, 3 (connect failed) before
// PPPPInitialOther and Init.
package vstc2.nativecaller;

import android.util.Log;

import com.ipcamera.demo.BridgeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeCaller {
	private static final String TAG = "NativeCaller";
	public static final int PPPP_STATUS_CONNECTING = 0;
	public static final int PPPP_STATUS_ON_LINE = 2;
	public static final int PPPP_STATUS_CONNECT_FAILED = 3;
	public static final int PPPP_STATUS_INVALID_ID = 5;
	public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
	public static final int PPPP_STATUS_PWD_ERROR = 8;

	private static volatile String initString = null;
	private static volatile String appDataPath = null;
	private static volatile boolean inited = false;
	/** Devices started with StartPPPPExt and not stopped yet, with their last status. */
	private static final Map<String, Integer> started = new ConcurrentHashMap<String, Integer>();

	public static int PPPPInitialOther(String svr) {
		initString = svr;
		return 0;
	}

	public static void SetAPPDataPath(String path) {
		appDataPath = path;
	}

	public static void Init() {
		inited = true;
	}

	public static int StartPPPPExt(final String did, final String user, final String pwd, int bEnableLanSearch,
			String accountName, String svrStr, int connectType) {
		Log.i(TAG, "StartPPPPExt did=" + did + " path=" + appDataPath);
		if (did == null || did.length() == 0) {
			report(did, PPPP_STATUS_INVALID_ID);
			return -1;
		}
		started.put(did, PPPP_STATUS_CONNECTING);
		final boolean ready = initString != null && inited;
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(did, PPPP_STATUS_CONNECTING);
				LightCameraSimulator.Camera camera = LightCameraSimulator.find(did);
				if (!ready)
					report(did, PPPP_STATUS_CONNECT_FAILED);
				else if (camera == null)
					report(did, PPPP_STATUS_DEVICE_NOT_ON_LINE);
				else
					report(did, camera.accepts(user, pwd) ? PPPP_STATUS_ON_LINE : PPPP_STATUS_PWD_ERROR);
			}
		}, "PPPP-" + did).start();
		return 0;
	}

	public static int StopPPPP(String did) {
		if (did == null || started.remove(did) == null)
			return -1;
		return 0;
	}

	private static void report(String did, int status) {
		if (did != null && started.containsKey(did))
			started.put(did, status);
		BridgeService.msgNotify(did, BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS, status);
	}
}
