// Stand-in hook for the Goolink client SDK: where the real SDK reaches a camera by its gid through
// P2P/relay servers, this stand-in reaches an in-process simulated device registered here by gid.
// GlnkClient (online status), GlnkChannel (sessions) and LanSearchIndep (LAN search) look devices up here.
package glnk.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlnkSimulator {

	private static final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

	private GlnkSimulator() {
	}

	/** Puts a device online under gid (replacing any device there). */
	public static void register(String gid, Device device) {
		devices.put(gid, device);
		GlnkClient.getInstance().refreshStatus(gid);
	}

	/** Takes the device offline, if it is the one under gid; channels already open keep their session until it closes it. */
	public static void unregister(String gid, Device device) {
		devices.remove(gid, device);
		GlnkClient.getInstance().refreshStatus(gid);
	}

	static Device find(String gid) {
		return gid == null ? null : devices.get(gid);
	}

	/** {gid, ip} of every registered device that is on the network the phone has joined (for LanSearchIndep). */
	public static List<String[]> lanDevices(String network) {
		List<String[]> found = new ArrayList<String[]>();
		for (Map.Entry<String, Device> e : devices.entrySet()) {
			String ip = e.getValue().lanIp(network);
			if (ip != null)
				found.add(new String[] { e.getKey(), ip });
		}
		return found;
	}

	/** One channel's session as the device sees it. The device answers through listener. */
	public static final class Session {
		public final String gid;
		public final String user;
		public final String password;
		public final int channel;
		/** 0 main / 1 sub live stream, 2 remote files (search and playback), 3 control only. */
		public final int streamType;
		public final int dataType;
		public final int authMode;
		public final DataSourceListener2 listener;
		private final GlnkChannel owner;

		Session(GlnkChannel owner, String gid, String user, String password, int channel, int streamType,
				int dataType, int authMode, DataSourceListener2 listener) {
			this.owner = owner;
			this.gid = gid;
			this.user = user;
			this.password = password;
			this.channel = channel;
			this.streamType = streamType;
			this.dataType = dataType;
			this.authMode = authMode;
			this.listener = listener;
		}

		/** The device ends this session (for example it goes offline); reason goes to onDisconnected. */
		public void close(int reason) {
			owner.sessionClosed(this, reason);
		}
	}

	/**
	 * A simulated device. GlnkChannel calls these on the channel's SDK thread; the device answers
	 * through session.listener (from that thread or from its own, as a network SDK would).
	 */
	public static abstract class Device {

		/** The login result for the session's user and password (1 = authorized). */
		public int authorize(Session s) {
			return 1;
		}

		/** An authorized session starts (a live session starts its stream here). */
		public void open(Session s) {
		}

		/** The app stopped the session. */
		public void close(Session s) {
		}

		public void onIOCtrl(Session s, int type, byte[] data) {
		}

		public void onIOCtrlByManu(Session s, byte[] data) {
		}

		/** Talk on (start) or off; the answer to start is listener.onTalkingResp. */
		public void onTalking(Session s, boolean start) {
		}

		public void onTalkAudio(Session s, int flag, byte[] data) {
		}

		public void onRemoteFileRequest(Session s, String fileName) {
		}

		/** start and end are {year, month 1-12, day, hour, minute, second}. */
		public void onSearchRemoteFile(Session s, long channelMask, int recordTypeMask, int[] start, int[] end) {
		}

		/** Keys "channelNum" (Integer), "comid" (String), "reserve1", "reserve2". */
		public Map<String, Object> deviceInfo(Session s) {
			return new HashMap<String, Object>();
		}

		/** The device's address on the network, or null when it is not on it (LAN search skips it). */
		public String lanIp(String network) {
			return null;
		}
	}
}
