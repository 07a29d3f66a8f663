// Stand-in hook for the light-camera P2P library: where the real library reaches a camera by its DID through P2P
// servers, the NativeCaller stand-in reaches an in-process simulated light camera registered here by DID. A camera
// is on while it is registered; it takes the login the app's StartPPPPExt gives when user and password match.
package vstc2.nativecaller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

	/** A simulated light camera: its DID and the login it accepts. */
	public static class Camera {
		public final String did;
		private final String user;
		private final String password;

		public Camera(String did, String user, String password) {
			this.did = did;
			this.user = user;
			this.password = password;
		}

		boolean accepts(String user, String password) {
			return this.user.equals(user) && this.password.equals(password);
		}
	}
}
