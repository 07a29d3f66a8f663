// Stand-in for the light-camera P2P demo SDK's BridgeService: the Service the app starts at launch, and the route by
// which the P2P layer (the vstc2 NativeCaller stand-in) reports device events to the registered IpcamClientInterface
// and hands a live stream's decoded frames to the registered PlayInterface.
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BridgeService extends Service {
	private static final String TAG = "BridgeService";
	/** Message type of BSMsgNotifyData that carries the P2P connection status (param 0..8). */
	public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;

	private static IpcamClientInterface ipcamClientInterface;

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
				String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface PlayInterface {
		/** A decoded frame: I420, width x height. */
		void callBackVideoData(String did, byte[] yuv, int width, int height);
	}

	private static PlayInterface playInterface;

	public static void setPlayInterface(PlayInterface play) {
		playInterface = play;
	}

	/** Called by the P2P layer: hands a live stream's frame to the registered player, if any. */
	public static void videoData(String did, byte[] yuv, int width, int height) {
		PlayInterface play = playInterface;
		if (play != null)
			play.callBackVideoData(did, yuv, width, height);
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	/** Called by the P2P layer: hands a device message to the registered client, if any. */
	public static void msgNotify(String did, int type, int param) {
		IpcamClientInterface client = ipcamClientInterface;
		Log.i(TAG, "msgNotify did=" + did + " type=" + type + " param=" + param);
		if (client != null)
			client.BSMsgNotifyData(did, type, param);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
