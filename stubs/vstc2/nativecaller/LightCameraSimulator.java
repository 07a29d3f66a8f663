// Stand-in hook for the light-camera P2P library: where the real library reaches a camera by its DID through P2P
// servers, the NativeCaller stand-in reaches an in-process simulated light camera registered here by DID. A camera
// is on while it is registered; it takes the login the app's StartPPPPExt gives when user and password match, streams
// its picture (its colour, as the I420 frames the library hands on decoded) and turns and lights as it is told.
// Before it is on a network it can be paired by sound wave: it hears the network's name and password in the voice Air.
package vstc2.nativecaller;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import voice.Air;
import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;

public final class LightCameraSimulator {

	private static final Map<String, Camera> cameras = new ConcurrentHashMap<String, Camera>();

	private LightCameraSimulator() {
	}

	/** Switches the camera on under its DID (replacing any camera there). */
	public static void register(Camera camera) {
		cameras.put(camera.did.toUpperCase(), camera);
	}

	/** Switches the camera under did off: later connects find no camera. */
	public static void unregister(String did) {
		cameras.remove(did.toUpperCase());
	}

	static Camera find(String did) {
		return did == null ? null : cameras.get(did.toUpperCase());
	}

	/** A simulated light camera: its DID, the login it accepts, its picture's colour, its lamp and its position. */
	public static class Camera {
		public static final int WIDTH = 160, HEIGHT = 120;
		public final String did;
		private final String user;
		private final String password;
		public volatile int colour = 0xFFE0A030;
		public volatile boolean light;
		/** Steps turned right (pan) and up (tilt). */
		public volatile int pan, tilt;
		/** The networks its Wi-Fi sees, each with its password, and the one it has joined (null before). */
		public final Map<String, String> networks = new ConcurrentHashMap<String, String>();
		public volatile String network;

		public Camera(String did, String user, String password) {
			this.did = did;
			this.user = user;
			this.password = password;
		}

		/** Sound-wave pairing: waits, off, until it hears a network it sees with that network's password; joins it and comes on. */
		public Camera listen() {
			Air.listen(new Air.Ear() {
				@Override
				public void hear(String message) {
					SSIDWiFiInfo w = DataDecoder.decodeSSIDWiFi(0, message.getBytes(StandardCharsets.UTF_8));
					if (w == null || w.pwd == null || !w.pwd.equals(networks.get(w.ssid)))
						return;
					Air.leave(this);
					network = w.ssid;
					register(Camera.this);
				}
			});
			return this;
		}

		boolean accepts(String user, String password) {
			return this.user.equals(user) && this.password.equals(password);
		}

		/** One frame of its picture: I420 (Y plane, then U and V at half size) of its colour (BT.601). */
		byte[] frame() {
			int r = colour >> 16 & 0xFF, g = colour >> 8 & 0xFF, b = colour & 0xFF;
			int y = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
			int u = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
			int v = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
			int size = WIDTH * HEIGHT;
			byte[] yuv = new byte[size * 3 / 2];
			java.util.Arrays.fill(yuv, 0, size, (byte) y);
			java.util.Arrays.fill(yuv, size, size + size / 4, (byte) u);
			java.util.Arrays.fill(yuv, size + size / 4, yuv.length, (byte) v);
			return yuv;
		}
	}
}
