// Stand-in for the light-camera P2P library's JNI wrapper (vstc2 NativeCaller). It keeps the library's state (init
// string, data path, started devices). StartPPPPExt (re)connects to the camera registered under the DID in
// LightCameraSimulator and reports through BridgeService, from its own thread as the library does: status 0
// (connecting), then 2 (online) when the camera is on and takes the login, 8 (wrong password) when it refuses it,
// 6 (not online) when no camera is on under the DID; 5 (invalid id) for an empty id, 3 (connect failed) before
// PPPPInitialOther and Init. StartPPPPLivestream streams an online camera's frames (decoded, I420) to BridgeService's
// play interface until StopPPPPLivestream; PPPPPTZControl turns the camera a step, PPPPCameraControl switches its lamp.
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
	public static final int PTZ_UP = 0, PTZ_DOWN = 2, PTZ_LEFT = 4, PTZ_RIGHT = 6;
	public static final int CONTROL_LIGHT = 1;

	private static volatile String initString = null;
	private static volatile String appDataPath = null;
	private static volatile boolean inited = false;
	/** Devices started with StartPPPPExt and not stopped yet, with their last status. */
	private static final Map<String, Integer> started = new ConcurrentHashMap<String, Integer>();
	/** Devices whose live stream runs, with the thread that hands on its frames. */
	private static final Map<String, Thread> streams = new ConcurrentHashMap<String, Thread>();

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

	public static int StartPPPPLivestream(final String did, int streamType, int substream) {
		final LightCameraSimulator.Camera camera = LightCameraSimulator.find(did);
		if (camera == null || !Integer.valueOf(PPPP_STATUS_ON_LINE).equals(started.get(did)))
			return -1;
		Thread stream = new Thread(new Runnable() {
			@Override
			public void run() {
				while (streams.get(did) == Thread.currentThread() && LightCameraSimulator.find(did) == camera) {
					BridgeService.videoData(did, camera.frame(), LightCameraSimulator.Camera.WIDTH,
							LightCameraSimulator.Camera.HEIGHT);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "Livestream-" + did);
		streams.put(did, stream);
		stream.start();
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		return streams.remove(did) == null ? -1 : 0;
	}

	public static int PPPPPTZControl(String did, int command) {
		LightCameraSimulator.Camera camera = LightCameraSimulator.find(did);
		if (camera == null || !started.containsKey(did))
			return -1;
		if (command == PTZ_UP || command == PTZ_DOWN)
			camera.tilt += command == PTZ_UP ? 1 : -1;
		else if (command == PTZ_LEFT || command == PTZ_RIGHT)
			camera.pan += command == PTZ_RIGHT ? 1 : -1;
		return 0;
	}

	public static int PPPPCameraControl(String did, int param, int value) {
		LightCameraSimulator.Camera camera = LightCameraSimulator.find(did);
		if (camera == null || !started.containsKey(did) || param != CONTROL_LIGHT)
			return -1;
		camera.light = value != 0;
		return 0;
	}

	private static void report(String did, int status) {
		if (did != null && started.containsKey(did))
			started.put(did, status);
		BridgeService.msgNotify(did, BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS, status);
	}
}
