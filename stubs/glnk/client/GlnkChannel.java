// Stand-in for the Goolink client SDK's GlnkChannel: one session to a device (by gid), with its callbacks
// raised on the channel's own SDK thread. Devices are reached through GlnkSimulator; a gid with no device
// there cannot be reached, so start() reports onConnecting() then onDisconnected(-2).
package glnk.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GlnkChannel {

	private final DataSourceListener2 listener;
	private String gid;
	private String user;
	private String password;
	private int channel;
	private int streamType;
	private int dataType;
	private int authMode = 1;
	private boolean reconnectable;
	// Kept as set: sessions here have a single route, so onModeChanged is never raised.
	private boolean modeChangeable;

	private ExecutorService worker;
	private volatile boolean started;
	private volatile GlnkSimulator.Session session;
	private GlnkSimulator.Device device;
	private int keepliveSeq;

	public GlnkChannel(DataSourceListener2 listener) {
		this.listener = listener;
	}

	/** streamType: 0 main / 1 sub live stream, 2 remote files, 3 control only. */
	public void setMetaData(String gid, String user, String password, int channel, int streamType, int dataType) {
		this.gid = gid;
		this.user = user;
		this.password = password;
		this.channel = channel;
		this.streamType = streamType;
		this.dataType = dataType;
	}

	/** When set, a session the device closes is connected again (onReConnecting). */
	public void setReconnectable(boolean reconnectable) {
		this.reconnectable = reconnectable;
	}

	public void setModeChangeable(boolean modeChangeable) {
		this.modeChangeable = modeChangeable;
	}

	/** 0 = no login check (device pairing), 1 = user and password. Passed to the device. */
	public void setAuthMode(int authMode) {
		this.authMode = authMode;
	}

	public synchronized void start() {
		if (started)
			return;
		started = true;
		post(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
	}

	private void connect() {
		if (!started)
			return;
		listener.onConnecting();
		GlnkSimulator.Device d = GlnkSimulator.find(gid);
		if (d == null) {
			started = false;
			listener.onDisconnected(-2);
			return;
		}
		GlnkSimulator.Session s = new GlnkSimulator.Session(this, gid, user, password, channel, streamType, dataType,
				authMode, listener);
		listener.onConnected(1, "127.0.0.1", 0);
		int result = d.authorize(s);
		synchronized (this) {
			if (!started)
				return;
			if (result == 1) {
				// The session is up before onAuthorized, so the listener may send from inside it.
				device = d;
				session = s;
			} else {
				// A refused login ends the attempt; start() may try again.
				started = false;
			}
		}
		listener.onAuthorized(result);
		if (result == 1 && session == s)
			d.open(s);
	}

	void sessionClosed(final GlnkSimulator.Session s, final int reason) {
		synchronized (this) {
			if (session != s)
				return;
			session = null;
			device = null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (reconnectable && started) {
					listener.onReConnecting();
					connect();
				} else {
					started = false;
					listener.onDisconnected(reason);
				}
			}
		});
	}

	/** Ends the session; no callback follows. */
	public void stop() {
		final GlnkSimulator.Session s;
		final GlnkSimulator.Device d;
		synchronized (this) {
			started = false;
			s = session;
			d = device;
			session = null;
			device = null;
		}
		if (s != null) {
			post(new Runnable() {
				@Override
				public void run() {
					d.close(s);
				}
			});
		}
	}

	public void release() {
		stop();
		synchronized (this) {
			if (worker != null) {
				worker.shutdown();
				worker = null;
			}
		}
	}

	/** Returns the sequence number the answer (onKeepliveResp) carries, or -1 without a session. */
	public int keepliveReq() {
		if (session == null)
			return -1;
		final int seq;
		synchronized (this) {
			seq = ++keepliveSeq;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (session != null)
					listener.onKeepliveResp(seq);
			}
		});
		return seq;
	}

	/** A request of the app's, as the device receives it. */
	private interface Request {
		void to(GlnkSimulator.Device d, GlnkSimulator.Session s);
	}

	/** Hands a request to the device on the channel's thread; 0 = handed on, -1 = no authorized session. */
	private int toDevice(final Request request) {
		final GlnkSimulator.Session s = session;
		final GlnkSimulator.Device d = device;
		if (s == null || d == null)
			return -1;
		post(new Runnable() {
			@Override
			public void run() {
				request.to(d, s);
			}
		});
		return 0;
	}

	/** Sends a TLV request; 0 = sent, -1 = no authorized session. */
	public int sendData(final int type, final byte[] data) {
		return toDevice((d, s) -> d.onIOCtrl(s, type, data));
	}

	/** Sends data on the transparent channel; 0 = sent, -1 = no authorized session. */
	public int sendManuData(final byte[] data) {
		return toDevice((d, s) -> d.onIOCtrlByManu(s, data));
	}

	/** Asks for talk; 0 = asked (the answer is onTalkingResp), -1 = no authorized session. */
	public int startTalking() {
		return toDevice((d, s) -> d.onTalking(s, true));
	}

	public void stopTalking() {
		toDevice((d, s) -> d.onTalking(s, false));
	}

	/** Sends one talk audio frame; returns its length, or -1 without a session. */
	public int sendAudioData(final int flag, final byte[] data) {
		return toDevice((d, s) -> d.onTalkAudio(s, flag, data)) < 0 ? -1 : data.length;
	}

	/** Asks for a recording by name; 0 = asked (the answer is onRemoteFileResp). */
	public int remoteFileRequest(final String fileName) {
		return toDevice((d, s) -> d.onRemoteFileRequest(s, fileName));
	}

	/** Searches recordings between two times (months 1-12); 0 = asked, -1 = no authorized session. */
	public int searchRemoteFile(final long channelMask, final int recordTypeMask, int startYear, int startMonth,
			int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond) {
		final int[] start = { startYear, startMonth, startDay, startHour, startMinute, startSecond };
		final int[] end = { endYear, endMonth, endDay, endHour, endMinute, endSecond };
		return toDevice((d, s) -> d.onSearchRemoteFile(s, channelMask, recordTypeMask, start, end));
	}

	/** The device's info ("channelNum", "comid", "reserve1", "reserve2"); empty without a session. */
	public Map<String, Object> getDeviceInfo() {
		GlnkSimulator.Session s = session;
		GlnkSimulator.Device d = device;
		if (s == null || d == null)
			return new HashMap<String, Object>();
		return new HashMap<String, Object>(d.deviceInfo(s));
	}

	private synchronized void post(Runnable r) {
		if (worker == null) {
			worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "GlnkChannel-" + gid);
					t.setDaemon(true);
					return t;
				}
			});
		}
		worker.execute(r);
	}
}
