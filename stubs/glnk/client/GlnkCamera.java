// Stands in for a Goolink camera, NVR or panorama (VR) camera (the device on the far side of the Goolink SDK): an
// in-process simulated device reached through GlnkSimulator by its gid. It checks the user and password it keeps,
// streams each live channel as the 40-byte stream format, then H.264 frames of a plain picture (its channel's
// colour with a small white square moving across, made with jcodec, an I frame first, a loop of a few frames) and
// G.711 A-law audio (a steady tone); it takes talk and keeps the audio the app sends; it answers the xunmei JSON
// requests (device info, SD card, router signal, battery, arming, PIR delay, language, removal of a channel) and
// the DMS abilities, VR calibration and motion-detection requests on the transparent channel, and the TLV requests
// (device password, time sync, picture flip, SD card and its format, Wi-Fi) from state it keeps, and keeps every TLV
// request it gets; it keeps recordings on its SD card (its own picture), lists them and plays them. Before it is on
// a network it can be paired: in AP mode (its own access point, reached on TCP port 22270 of the phone's gateway, or
// through the SDK's LAN search and DMS) or by sound wave (it hears the network's name and password in the voice Air
// and plays its gid back); it joins the network if it sees it and the password is right (where it knows it), also
// when the app sets its Wi-Fi. Its alarms are left as events on the cloud server and go out through the push service
// stand-in.
package glnk.client;

import cloud.CloudServer;

import com.dalravik.g711adec;
import com.goolink.utils.RC4_Base64_encode_decode;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import voice.Air;
import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;
import voice.encoder.DataEncoder;

public class GlnkCamera extends GlnkSimulator.Device {

	/** waveFormat of G.711 A-law in the stream format; the only audio format the app plays and talks in. */
	public static final int WAVE_G711A = 31257;
	/** codecId of an H.264 stream in the stream format (the app takes any value but HEVC's as H.264). */
	public static final int CODEC_H264 = 0x34363248;
	public static final int FPS = 10;
	/** Frames in the picture loop (the first is the I frame). */
	public static final int LOOP = 8;
	private static final int DMS_ABILITY = 0xA0200102;
	private static final int DMS_CALIBRATION = 0xA0200A08;
	private static final int DMS_MOTION_GET = 0xA0200401, DMS_MOTION_SET = 0xA0200402;
	private static final int DMS_CONFIG = 0xA0200101, DMS_TIME_GET = 0xA0200201, DMS_TIME_SET = 0xA0200202,
			DMS_NTP_GET = 0xA0200203, DMS_NTP_SET = 0xA0200204, DMS_NET_GET = 0xA0200301, DMS_NET_SET = 0xA0200302,
			DMS_WIFI_LIST = 0xA0200303, DMS_ALARM_GET = 0xA0200403, DMS_ALARM_SET = 0xA0200404, DMS_USER_SET = 0xA0200501,
			DMS_IMAGE_GET = 0xA0200601, DMS_IMAGE_SET = 0xA0200602, DMS_RESET = 0xA0200801, DMS_RESTART = 0xA0200802,
			DMS_SD_GET = 0xA0200901, DMS_SD_FORMAT = 0xA0200902, DMS_RECORD_GET = 0xA0200A01, DMS_RECORD_SET = 0xA0200A02,
			DMS_DAYNIGHT_SET = 0xA0200A05, DMS_DAYNIGHT_GET = 0xA0200A06, DMS_FW_QUERY = 0xA0200B01,
			DMS_FW_START = 0xA0200B02, DMS_FW_PROGRESS = 0xA0200B03;
	private static final int DMS_HEARTBEAT = 0xB0000001, DMS_HEARTBEAT_END = 0xB0000002;
	private static final int TLV_RENEW_PWD = 449, TLV_TIME_SYNC = 1007, TLV_IMAGE_SET = 1036, TLV_IMAGE_GET = 1038,
			TLV_STORAGE = 1222, TLV_FORMAT = 1224, TLV_WIFI_CONFIG = 0x1B3;
	private static final int[] PALETTE = { 0xFFDC2828, 0xFF28C83C, 0xFF283CDC, 0xFFDCC828, 0xFFC828C8, 0xFF28C8C8,
			0xFFE68C1E, 0xFF7828B4 };

	public final String gid;
	public final String user;
	public volatile String password;
	public final int channels;
	/** Per channel: present (a removed channel is left out of the device info), online 1/0. */
	public final boolean[] present;
	public final int[] online;
	/** Per channel: Wi-Fi signal (dBm), battery (the raw value the device reports), arming 0/1, PIR delay. */
	public final int[] signal;
	public final int[] battery;
	public final int[] arming;
	public final int[] pirDelay;
	/** Hardware version of each channel's camera ("BCAM..." battery cameras, "SDB..." doorbells). */
	public volatile String hardVersion = "BCAM-01";
	public volatile String softVersion = "1.2.0";
	public volatile String deviceType;
	public volatile String sysVersion = "2.1.0";
	/** SD card: 1 = inserted; sizes in MB. */
	public volatile int sdStatus = 1;
	public volatile int sdTotal = 7600;
	public volatile int sdUsed = 1200;
	public volatile int language;
	/** A camera of the newer SDK: its device info says so (reserve1 = 1), and the app then asks it over DMS. */
	public volatile boolean newSdk;
	/** A panorama (VR) camera: it streams a square fisheye picture and reports its lens calibration over DMS. */
	public volatile boolean panorama;
	/** Per channel: the picture turned left to right, upside down. */
	public final boolean[] horizontalFlip;
	public final boolean[] verticalFlip;
	/**
	 * DMS settings as their queries answer them (a set changes the keys it sends): motion detection (Enable,
	 * Sensitive, Linkage..., ScheduleTimeType, EverydayScheduleTime), alarm input (AlarmInHandle, LinkageAlarmOut,
	 * ...), image (Mirror, VideoStandard, DNMode), recording (Enable, FrameRate, IntervalCapture), NTP (EnableNTP).
	 */
	public volatile JSONObject motion, alarmIn, image, record, ntp;
	/** The camera's clock as set over DMS: its offset from the phone's (ms) and its time-zone index. */
	public volatile long clockOffset;
	public volatile int clockZone;
	/** The networks its Wi-Fi sees (the first is the one it has joined, with this key); its cable is unplugged. */
	public final List<String> networks = Collections.synchronizedList(new ArrayList<String>(Arrays.asList("HomeNet", "Cafe")));
	public volatile String wifiKey = "homekey1";
	/** The passwords of the networks it sees, where known: a network listed here takes only its own. */
	public final Map<String, String> networkKeys = new java.util.concurrent.ConcurrentHashMap<String, String>();
	/** Build date of the firmware it runs (its version is sysVersion; its deviceType names it on the update server). */
	public volatile String buildDate = "20260101";
	/** Times it has restarted and come back (a reboot, a factory reset or a firmware update). */
	public volatile int restarts;
	private volatile boolean on;
	/** Its own access point while in AP mode (null once it is on a network), and the pairing port there. */
	public volatile String apSsid;
	private volatile ServerSocket apServer;
	private static final int AP_PORT = 22270, AP_TAG = 0x11AA22BB;
	/** The phone's last time sync: its clock (s since the epoch), zone and daylight saving (s east of UTC). */
	public volatile long syncedTime;
	public volatile int timeZone, daylightSaving;

	private final List<GlnkSimulator.Session> sessions = new ArrayList<GlnkSimulator.Session>();
	private final Map<GlnkSimulator.Session, Thread> streams = new HashMap<GlnkSimulator.Session, Thread>();
	private final Map<String, byte[][]> pictures = new HashMap<String, byte[][]>();
	private final List<Request> requests = new ArrayList<Request>();
	private final List<Recording> recordings = new ArrayList<Recording>();
	private final List<String> played = new ArrayList<String>();
	private final ByteArrayOutputStream talkAudio = new ByteArrayOutputStream();
	private final RC4_Base64_encode_decode rc4 = new RC4_Base64_encode_decode();
	private GlnkSimulator.Session talker;

	/** One TLV request (GlnkChannel.sendData) or transparent-channel request as the camera got it. */
	public static final class Request {
		public final int channel;
		/** The TLV type, or -1 for the transparent channel. */
		public final int type;
		public final byte[] data;

		Request(int channel, int type, byte[] data) {
			this.channel = channel;
			this.type = type;
			this.data = data;
		}
	}

	/** A recording on the camera's SD card: the channel's picture from start to end (ms since the epoch). */
	private static final class Recording {
		final int channel;
		final String fileName;
		final long start;
		final long end;

		Recording(int channel, String fileName, long start, long end) {
			this.channel = channel;
			this.fileName = fileName;
			this.start = start;
			this.end = end;
		}
	}

	public GlnkCamera(String gid, String user, String password, int channels) {
		this.gid = gid;
		this.user = user;
		this.password = password;
		this.channels = channels;
		this.deviceType = channels > 1 ? "NVR" : "IPC";
		present = new boolean[channels];
		online = new int[channels];
		signal = new int[channels];
		battery = new int[channels];
		arming = new int[channels];
		pirDelay = new int[channels];
		horizontalFlip = new boolean[channels];
		verticalFlip = new boolean[channels];
		defaults();
		for (int i = 0; i < channels; i++) {
			present[i] = true;
			online[i] = 1;
			signal[i] = -50;
			battery[i] = 36;
		}
	}

	/** The settings a factory reset returns to. */
	private synchronized void defaults() {
		try {
			motion = new JSONObject("{\"Enable\":0,\"Sensitive\":50,\"LinkageEmail\":0,\"LinkageRec\":1,"
					+ "\"LinkageSnap\":0,\"ScheduleTimeType\":0,\"EverydayScheduleTime\":{\"StartHour\":0,"
					+ "\"StartMin\":0,\"StopHour\":23,\"StopMin\":59}}");
			alarmIn = new JSONObject("{\"AlarmInHandle\":0,\"LinkageAlarmOut\":0,\"LinkageRec\":0,\"LinkageEmail\":0,"
					+ "\"ScheduleTimeType\":0,\"EverydayScheduleTime\":{\"StartHour\":0,\"StartMin\":0,"
					+ "\"StopHour\":23,\"StopMin\":59}}");
			image = new JSONObject("{\"Mirror\":0,\"VideoStandard\":0,\"DNMode\":0}");
			record = new JSONObject("{\"Enable\":1,\"FrameRate\":25,\"IntervalCapture\":5}");
			ntp = new JSONObject("{\"EnableNTP\":1}");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Arrays.fill(horizontalFlip, false);
		Arrays.fill(verticalFlip, false);
		clockOffset = 0;
	}

	/** Puts the camera online under its gid. */
	public GlnkCamera switchOn() {
		on = true;
		GlnkSimulator.register(gid, this);
		return this;
	}

	/** Takes the camera offline: new connections fail and the open sessions end as unreachable (-2). */
	public void switchOff() {
		on = false;
		leaveAp();
		offline();
	}

	/**
	 * Raises an alarm of the type (e.g. "Motion detection") on the channel: it leaves an alarm event (type 1, no clip)
	 * on the cloud server and its push server tells the phones.
	 */
	public void alarm(int channel, String type) {
		if (!on)
			return;
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(System.currentTimeMillis() + clockOffset);
		CloudServer.addEvent(gid, 1, time, null);
		com.goolink.LTPushSevices.getSingleton().alarm(gid, channel, type, time);
	}

	/** A camera in AP mode is alone on its own network; otherwise it is on the network it has joined. */
	@Override
	public String lanIp(String network) {
		String own = apSsid != null ? apSsid : networks.isEmpty() ? null : networks.get(0);
		return network.equals(own) ? "127.0.0.1" : null;
	}

	/**
	 * AP mode: on, under its own access point ssid, waiting to be told a network: on TCP port 22270 (the network's
	 * name and password, answered with its gid) or by DMS (0xA0200302).
	 */
	public GlnkCamera apMode(String ssid) {
		apSsid = ssid;
		try {
			apServer = new ServerSocket(AP_PORT, 1, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Thread t = new Thread("GlnkCamera-" + gid + "-ap") {
			@Override
			public void run() {
				ServerSocket server = apServer;
				while (server != null && !server.isClosed()) {
					try (Socket s = server.accept()) {
						pair(s.getInputStream(), s.getOutputStream());
					} catch (IOException e) {
						// closed, or the phone left
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return switchOn();
	}

	/** The AP pairing packet: tag, command, length, result, SSID (32 bytes), password (32), security; the answer carries the gid. */
	private void pair(InputStream in, OutputStream out) throws IOException {
		byte[] p = new byte[84];
		for (int n = 0, r; n < p.length; n += r)
			if ((r = in.read(p, n, p.length - n)) < 0)
				return;
		ByteBuffer req = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
		if (req.getInt(0) != AP_TAG)
			return;
		boolean joined = join(cString(p, 16, 32), cString(p, 48, 32));
		ByteBuffer answer = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
		answer.putInt(AP_TAG).putInt(0x0101).putInt(32).putInt(joined ? 0 : -1);
		if (joined)
			answer.put(gid.getBytes(StandardCharsets.UTF_8));
		out.write(answer.array());
		out.flush();
	}

	private static String cString(byte[] b, int from, int max) {
		int end = from;
		while (end < from + max && b[end] != 0)
			end++;
		return new String(b, from, end - from, StandardCharsets.UTF_8);
	}

	/** Sound-wave pairing: hears the network's name and password, joins it if it sees it, plays its gid back, comes on. */
	public GlnkCamera listen() {
		Air.listen(new Air.Ear() {
			@Override
			public void hear(String message) {
				SSIDWiFiInfo w = DataDecoder.decodeSSIDWiFi(0, message.getBytes(StandardCharsets.UTF_8));
				if (w == null || !join(w.ssid, w.pwd))
					return;
				Air.leave(this);
				Air.play(DataEncoder.encodeString(gid));
				switchOn();
			}
		});
		return this;
	}

	/** Joins the network if it sees it and the password is right, which ends AP mode. */
	private synchronized boolean join(String ssid, String key) {
		if (!networks.contains(ssid) || networkKeys.containsKey(ssid) && !networkKeys.get(ssid).equals(key))
			return false;
		networks.remove(ssid);
		networks.add(0, ssid);
		wifiKey = key;
		leaveAp();
		return true;
	}

	private void leaveAp() {
		apSsid = null;
		ServerSocket server = apServer;
		apServer = null;
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
			// closed already
		}
	}

	private void offline() {
		GlnkSimulator.unregister(gid, this);
		List<GlnkSimulator.Session> open;
		synchronized (this) {
			open = new ArrayList<GlnkSimulator.Session>(sessions);
		}
		for (GlnkSimulator.Session s : open) {
			close(s);
			s.close(-2);
		}
	}

	/** The colour (ARGB) of a channel's picture. */
	public static int colour(int channel) {
		int c = PALETTE[channel % PALETTE.length];
		return channel < PALETTE.length ? c : c ^ 0x00404040;
	}

	/** The requests the camera got so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** Records seconds of the channel's picture from start onto the SD card; returns the recording's file name. */
	public synchronized String record(int channel, Calendar start, int seconds) {
		// The player screen reads the channel from the name's fourth part.
		String name = String.format(Locale.ROOT, "rec_%tY%<tm%<td_%<tH%<tM%<tS_%d", start, channel);
		recordings.add(new Recording(channel, name, start.getTimeInMillis(), start.getTimeInMillis() + seconds * 1000L));
		return name;
	}

	/** The recordings the app asked to play, by file name, oldest first. */
	public synchronized List<String> played() {
		return new ArrayList<String>(played);
	}

	/** The talk audio the app sent (G.711 A-law, 8 kHz mono), in order. */
	public synchronized byte[] talkAudio() {
		return talkAudio.toByteArray();
	}

	public synchronized boolean isTalking() {
		return talker != null;
	}

	/** The channels the camera is streaming now, in order. */
	public synchronized List<Integer> streamingChannels() {
		List<Integer> out = new ArrayList<Integer>();
		for (GlnkSimulator.Session s : streams.keySet())
			out.add(s.channel);
		Collections.sort(out);
		return out;
	}

	@Override
	public int authorize(GlnkSimulator.Session s) {
		if (s.authMode == 0)
			return 1;
		return user.equals(s.user) && password.equals(s.password) ? 1 : 2;
	}

	@Override
	public void open(final GlnkSimulator.Session s) {
		synchronized (this) {
			sessions.add(s);
		}
		if (s.streamType != 0 && s.streamType != 1)
			return;
		if (s.channel < 0 || s.channel >= channels || !present[s.channel] || online[s.channel] == 0)
			return;
		startStream(s, s.channel, -1);
	}

	/** Streams the channel's picture on a thread of its own: count frames, or live (-1) until stopped. */
	private void startStream(final GlnkSimulator.Session s, final int channel, final int count) {
		Thread t = new Thread("GlnkCamera-" + gid + "-ch" + s.channel) {
			@Override
			public void run() {
				stream(s, this, channel, count);
			}
		};
		t.setDaemon(true);
		synchronized (this) {
			streams.put(s, t);
		}
		t.start();
	}

	@Override
	public void close(GlnkSimulator.Session s) {
		Thread t;
		synchronized (this) {
			sessions.remove(s);
			t = streams.remove(s);
			if (talker == s)
				talker = null;
		}
		if (t != null)
			t.interrupt();
	}

	private synchronized boolean streaming(GlnkSimulator.Session s, Thread t) {
		return streams.get(s) == t;
	}

	/**
	 * Stream format, then one video frame and 100 ms of audio every 100 ms, and the data rate every second; a
	 * recording (count >= 0) ends after its frames with the end of file (onRemoteFileCtrlResp).
	 */
	private void stream(GlnkSimulator.Session s, Thread self, int channel, int count) {
		int width = panorama ? 240 : s.streamType == 1 ? 176 : 320;
		int height = panorama ? 240 : s.streamType == 1 ? 144 : 240;
		byte[][] frames = picture(channel, width, height);
		if (!streaming(s, self))
			return;
		s.listener.onAVStreamFormat(streamFormat(channel, width, height));
		byte[] tone = tone();
		long start = System.currentTimeMillis();
		int bytes = 0;
		for (int n = 0; streaming(s, self); n++) {
			if (n == count) {
				synchronized (this) {
					streams.remove(s);
				}
				s.listener.onRemoteFileCtrlResp(0, 0);
				return;
			}
			byte[] frame = frames[n % LOOP];
			int ts = count < 0 ? (int) (System.currentTimeMillis() - start) : n * 1000 / FPS;
			s.listener.onVideoData(frame, n + 1, ts, n % LOOP == 0);
			s.listener.onAudioData(tone, ts);
			bytes += frame.length + tone.length;
			if (n % FPS == FPS - 1) {
				s.listener.onDataRate(bytes);
				bytes = 0;
			}
			try {
				Thread.sleep(1000 / FPS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private byte[] streamFormat(int channel, int width, int height) {
		ByteBuffer b = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) channel).put((byte) channel).put((byte) 0).put((byte) 0);
		b.putInt(CODEC_H264).putInt(256 * 1024);
		b.putShort((short) width).putShort((short) height);
		b.put((byte) FPS).put((byte) 24).put((byte) LOOP).put((byte) 0);
		b.putInt(8000).putInt(64000);
		b.putShort((short) WAVE_G711A).putShort((short) 1).putShort((short) 1).putShort((short) 16);
		b.putShort((short) (1000 / FPS)).putShort((short) 0);
		return b.array();
	}

	/** 100 ms of a 500 Hz tone at 8 kHz in A-law (a whole number of periods, so it repeats seamlessly). */
	private static byte[] tone() {
		ByteBuffer pcm = ByteBuffer.allocate(1600).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 800; i++)
			pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000)));
		pcm.flip();
		ByteBuffer alaw = ByteBuffer.allocate(800);
		int n = g711adec.EncodeOneFrame(0L, pcm, alaw);
		byte[] out = new byte[n];
		alaw.get(out);
		return out;
	}

	/** The channel's picture loop, encoded once per channel and size: an I frame (with SPS/PPS) and P frames. */
	private byte[][] picture(int channel, int width, int height) {
		String key = channel + "/" + width + "x" + height;
		synchronized (pictures) {
			byte[][] frames = pictures.get(key);
			if (frames != null)
				return frames;
			H264Encoder encoder = H264Encoder.createH264Encoder();
			Picture pic = Picture.create(width, height, ColorSpace.YUV420J);
			frames = new byte[LOOP][];
			for (int i = 0; i < LOOP; i++) {
				paint(pic, colour(channel), (width - 32) * i / (LOOP - 1));
				ByteBuffer out = ByteBuffer.allocate(width * height * 3);
				ByteBuffer data = i == 0 ? encoder.encodeIDRFrame(pic, out) : encoder.encodePFrame(pic, out);
				frames[i] = new byte[data.remaining()];
				data.get(frames[i]);
			}
			pictures.put(key, frames);
			return frames;
		}
	}

	/** Fills pic with colour and a 32x32 white square at (x, 16). */
	private static void paint(Picture pic, int argb, int x) {
		int[] bg = yuv(argb);
		int[] white = yuv(0xFFFFFFFF);
		int w = pic.getWidth();
		int h = pic.getHeight();
		byte[][] planes = { pic.getPlaneData(0), pic.getPlaneData(1), pic.getPlaneData(2) };
		for (int p = 0; p < 3; p++) {
			int pw = p == 0 ? w : w / 2;
			int ph = p == 0 ? h : h / 2;
			int s = p == 0 ? 1 : 2;
			for (int y = 0; y < ph; y++)
				for (int i = 0; i < pw; i++) {
					boolean square = i * s >= x && i * s < x + 32 && y * s >= 16 && y * s < 48;
					planes[p][y * pw + i] = (byte) ((square ? white[p] : bg[p]) - 128);
				}
		}
	}

	/** ARGB to video-range BT.601 Y, U, V. */
	private static int[] yuv(int argb) {
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		return new int[] { 16 + ((66 * r + 129 * g + 25 * b + 128) >> 8), 128 + ((-38 * r - 74 * g + 112 * b + 128) >> 8),
				128 + ((112 * r - 94 * g - 18 * b + 128) >> 8) };
	}

	@Override
	public void onTalking(GlnkSimulator.Session s, boolean start) {
		boolean granted;
		synchronized (this) {
			if (!start) {
				if (talker == s)
					talker = null;
				return;
			}
			granted = talker == null || talker == s;
			if (granted)
				talker = s;
		}
		s.listener.onTalkingResp(granted ? 1 : 0, WAVE_G711A, 320, 8000, 16);
	}

	@Override
	public void onTalkAudio(GlnkSimulator.Session s, int flag, byte[] data) {
		synchronized (this) {
			// Keeps at most a minute of talk (8 kB a second).
			if (talker == s && talkAudio.size() < 480 * 1024)
				talkAudio.write(data, 0, data.length);
		}
	}

	@Override
	public void onIOCtrl(GlnkSimulator.Session s, int type, byte[] data) {
		byte[] reply;
		synchronized (this) {
			requests.add(new Request(s.channel, type, data));
			reply = tlvAnswer(type, data);
		}
		if (reply != null)
			s.listener.onIOCtrl(type + 1, reply);
	}

	/** The answer (type + 1) to a TLV request, or null for one the camera does not answer. */
	private byte[] tlvAnswer(int type, byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer out = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
		try {
			switch (type) {
			case TLV_RENEW_PWD: // {"UserName","OldPassword","NewPassword"} and a NUL; 1 = changed
				JSONObject req = new JSONObject(new String(data, StandardCharsets.UTF_8).trim());
				boolean ok = user.equals(req.optString("UserName")) && password.equals(req.optString("OldPassword"));
				if (ok)
					password = req.getString("NewPassword");
				return out.putShort((short) (ok ? 1 : 0)).array();
			case TLV_TIME_SYNC: // sec, usec, zone, dst, istwelve
				syncedTime = in.getInt(0) & 0xFFFFFFFFL;
				timeZone = in.getInt(8);
				daylightSaving = in.getInt(12);
				return out.put((byte) 1).array();
			case TLV_IMAGE_SET:
				JSONObject set = new JSONObject(rc4.decode3(new String(data, StandardCharsets.UTF_8), "GLOPT" + gid))
						.getJSONObject("ImageSetOpt");
				int ch = set.getInt("Ch");
				boolean known = ch >= 0 && ch < channels;
				if (known) {
					horizontalFlip[ch] = set.optInt("HorizontalRotation" + ch) == 1;
					verticalFlip[ch] = set.optInt("VerticalRotation" + ch) == 1;
				}
				return image(new JSONObject().put("ReSuc", known));
			case TLV_IMAGE_GET:
				JSONObject opt = new JSONObject();
				for (int i = 0; i < channels; i++) {
					opt.put("HorizontalRotation" + i, horizontalFlip[i] ? 1 : 0);
					opt.put("VerticalRotation" + i, verticalFlip[i] ? 1 : 0);
				}
				return image(new JSONObject().put("ReSuc", true).put("ImageGetOpt", opt));
			case TLV_STORAGE: // count, then StorageID, StorageCap, StorageCapRemain (MB; 0 and 0 = no card)
				boolean card = sdStatus == 1;
				return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(0)
						.putInt(card ? sdTotal : 0).putInt(card ? sdTotal - sdUsed : 0).array();
			case TLV_FORMAT: // StorageID; 1 = formatted
				if (sdStatus == 1)
					sdUsed = 0;
				return out.putInt(sdStatus == 1 ? 1 : 0).array();
			case TLV_WIFI_CONFIG: // name[32], ssid[128], password[32]; 1 = joined
				return out.putInt(join(cString(data, 32, 128), cString(data, 160, 32)) ? 1 : 0).array();
			default:
				return null;
			}
		} catch (JSONException | RuntimeException e) {
			return null;
		}
	}

	/** An image-setting answer, RC4 + Base64 under "GLOPT" + gid as the app reads it. */
	private byte[] image(JSONObject answer) {
		return rc4.encode3(answer.toString(), "GLOPT" + gid).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void onIOCtrlByManu(GlnkSimulator.Session s, byte[] data) {
		synchronized (this) {
			requests.add(new Request(s.channel, -1, data));
		}
		byte[] reply;
		if (data.length > 0 && data[0] == '{')
			reply = xunmei(new String(data, StandardCharsets.UTF_8));
		else if (data.length >= 36)
			reply = dms(data);
		else
			reply = null;
		if (reply != null)
			s.listener.onIOCtrlByManu(reply);
		if (data.length >= 36 && data[0] != '{')
			afterDms(s, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(12));
	}

	/** What follows an answered DMS command: a restart, a factory reset, or the steps of a firmware update. */
	private void afterDms(final GlnkSimulator.Session s, int cmd) {
		if (cmd == DMS_RESET)
			defaults();
		if (cmd == DMS_RESET || cmd == DMS_RESTART)
			restart();
		if (cmd != DMS_FW_START)
			return;
		final Map<String, String> latest = CloudServer.latestFirmware(deviceType);
		if (latest == null || latest.get("date").compareTo(buildDate) <= 0)
			return;
		Thread update = new Thread("GlnkCamera-" + gid + "-update") {
			@Override
			public void run() {
				for (int p = 25; p <= 100; p += 25) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					s.listener.onIOCtrlByManu(dmsMessage(DMS_FW_PROGRESS, 0, 0, "{\"Result\":0,\"Progress\":" + p + "}"));
				}
				sysVersion = latest.get("version");
				buildDate = latest.get("date");
				restart();
			}
		};
		update.setDaemon(true);
		update.start();
	}

	/** Goes offline for two seconds, as a device does while it restarts; counted once it is back. */
	private void restart() {
		Thread t = new Thread("GlnkCamera-" + gid + "-restart") {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					offline();
					Thread.sleep(2000);
					if (on) // not switched off meanwhile
						GlnkSimulator.register(gid, GlnkCamera.this);
					restarts++;
				} catch (InterruptedException e) {
					// left off
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The recordings of the channels in the mask that start within the time span, as many as fit one answer (64). */
	@Override
	public void onSearchRemoteFile(GlnkSimulator.Session s, long channelMask, int recordTypeMask, int[] start, int[] end) {
		long from = time(start);
		long to = time(end);
		List<Recording> found = new ArrayList<Recording>();
		synchronized (this) {
			for (Recording r : recordings)
				if ((channelMask >> r.channel & 1) != 0 && r.start >= from && r.start <= to && found.size() < 64)
					found.add(r);
		}
		s.listener.onRemoteFileSearchResp(1, found.size());
		Calendar b = Calendar.getInstance();
		Calendar e = Calendar.getInstance();
		for (Recording r : found) {
			b.setTimeInMillis(r.start);
			e.setTimeInMillis(r.end);
			s.listener.onRemoteFileSearchItem(r.fileName, 1, b.get(Calendar.YEAR), b.get(Calendar.MONTH) + 1,
					b.get(Calendar.DATE), b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE), b.get(Calendar.SECOND), 0,
					e.get(Calendar.YEAR), e.get(Calendar.MONTH) + 1, e.get(Calendar.DATE), e.get(Calendar.HOUR_OF_DAY),
					e.get(Calendar.MINUTE), e.get(Calendar.SECOND), 0);
		}
	}

	/** {year, month 1-12, day, hour, minute, second} in local time, to ms since the epoch. */
	private static long time(int[] t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
		return c.getTimeInMillis();
	}

	/** Sends the named recording (its duration first), or answers result 0 for a name it does not hold. */
	@Override
	public void onRemoteFileRequest(GlnkSimulator.Session s, String fileName) {
		Recording found = null;
		synchronized (this) {
			played.add(fileName);
			for (Recording r : recordings)
				if (r.fileName.equals(fileName))
					found = r;
		}
		if (found == null) {
			s.listener.onRemoteFileResp(1, 0, 0);
			return;
		}
		int ms = (int) (found.end - found.start);
		s.listener.onRemoteFileResp(1, 1, ms);
		startStream(s, found.channel, ms * FPS / 1000);
	}

	@Override
	public Map<String, Object> deviceInfo(GlnkSimulator.Session s) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("channelNum", Integer.valueOf(channels));
		info.put("comid", "");
		info.put("reserve1", Integer.valueOf(newSdk ? 1 : 0));
		info.put("reserve2", Integer.valueOf(0));
		return info;
	}

	/** A xunmei JSON request: {"payload":{"metaData":{"CmdID":n,"param":{...}}}}; the reply names it "metadata". */
	private byte[] xunmei(String text) {
		try {
			JSONObject meta = new JSONObject(text).getJSONObject("payload").getJSONObject("metaData");
			int cmd = meta.getInt("CmdID");
			JSONObject param = meta.optJSONObject("param");
			if (param == null)
				param = new JSONObject();
			JSONObject answer = xunmeiAnswer(cmd, param);
			JSONObject metadata = new JSONObject();
			metadata.put("CmdID", cmd);
			metadata.put("CmdType", "rsp");
			metadata.put("param", answer);
			metadata.put("sessionID", meta.optInt("sessionID"));
			JSONObject payload = new JSONObject();
			payload.put("TransparentType", 2);
			payload.put("metadata", metadata);
			JSONObject reply = new JSONObject();
			reply.put("manufacturer", "xmitech");
			reply.put("payload", payload);
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return null;
		}
	}

	private synchronized JSONObject xunmeiAnswer(int cmd, JSONObject req) throws JSONException {
		JSONObject p = new JSONObject();
		int ch = req.optInt("channel", 0);
		boolean known = ch >= 0 && ch < channels && present[ch];
		switch (cmd) {
		case 8: // set language
			language = req.optInt("language", language);
			p.put("result", true);
			break;
		case 9: // device info
			int n = 0;
			for (int i = 0; i < channels; i++) {
				if (!present[i])
					continue;
				n++;
				p.put("online" + i, online[i]);
				p.put("signal" + i, signal[i]);
				p.put("doorbell_hardversion" + i, hardVersion);
				p.put("doorbell_softversion" + i, softVersion);
				p.put("dsp_softversion" + i, softVersion);
			}
			p.put("doorbelltotolnum", n);
			p.put("sdstatus", sdStatus);
			p.put("totol", sdTotal);
			p.put("used", sdUsed);
			p.put("free", sdTotal - sdUsed);
			p.put("language", language);
			p.put("DeviceType", deviceType);
			p.put("sysversion", sysVersion);
			break;
		case 10: // SD card
			p.put("status", sdStatus);
			p.put("totol", sdTotal);
			p.put("used", sdUsed);
			p.put("free", sdTotal - sdUsed);
			p.put("result", true);
			break;
		case 11: // router signal
			p.put("signal", signal.length > 0 ? signal[0] : 0);
			p.put("result", true);
			break;
		case 12: // doorbell signal
			p.put("signal" + ch, known ? signal[ch] : 0);
			p.put("result", known);
			break;
		case 13: // battery
			if (known)
				p.put("battery" + ch, battery[ch]);
			p.put("result", known);
			break;
		case 14: // online
			for (int i = 0; i < channels; i++)
				if (present[i])
					p.put("online" + i, online[i]);
			p.put("result", true);
			break;
		case 18: // PIR delay get
			if (known)
				p.put("pirdelay", pirDelay[ch]);
			p.put("result", known);
			break;
		case 19: // PIR delay set
			if (known)
				pirDelay[ch] = req.optInt("pirdelay", pirDelay[ch]);
			p.put("result", known);
			break;
		case 33: // remove a channel's camera
			if (known)
				present[ch] = false;
			p.put("result", known);
			break;
		case 34: // arming get
			for (int i = 0; i < 4; i++)
				p.put("status" + i, i < channels ? arming[i] : 0);
			p.put("result", true);
			break;
		case 35: // arming set
			if (known)
				arming[ch] = req.optInt("status", arming[ch]);
			p.put("result", known);
			break;
		default:
			p.put("result", false);
			break;
		}
		return p;
	}

	/**
	 * A DMS request: 36-byte little-endian head (size, flag, version, command, errNo, JSON length, seq, channel,
	 * reserved) and JSON. The reply carries the same command; a command the camera does not know gets errNo -1.
	 */
	private byte[] dms(byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int cmd = in.getInt(12);
		int seq = in.getInt(24);
		int len = in.getInt(20);
		JSONObject req = null;
		try {
			req = len > 0 && data.length >= 36 + len ? new JSONObject(new String(data, 36, len, StandardCharsets.UTF_8)) : null;
		} catch (JSONException e) {
			req = null;
		}
		JSONObject answer = dmsAnswer(cmd, req);
		return dmsMessage(cmd, answer == null ? -1 : 0, seq, answer == null ? "" : answer.toString());
	}

	private static byte[] dmsMessage(int cmd, int errNo, int seq, String json) {
		byte[] j = json.getBytes(StandardCharsets.UTF_8);
		ByteBuffer out = ByteBuffer.allocate(36 + j.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(36).putInt(9000).putInt(1).putInt(cmd).putInt(errNo).putInt(j.length).putInt(seq).putInt(0).putInt(0)
				.put(j);
		return out.array();
	}

	/** The answer to a DMS command, from the state the camera keeps; null for one it refuses or does not know. */
	private synchronized JSONObject dmsAnswer(int cmd, JSONObject req) {
		try {
			switch (cmd) {
			case DMS_CALIBRATION:
				return panorama ? calibration() : null;
			case DMS_MOTION_GET:
				return copy(motion);
			case DMS_ALARM_GET:
				return copy(alarmIn);
			case DMS_IMAGE_GET:
			case DMS_DAYNIGHT_GET:
				return copy(image);
			case DMS_RECORD_GET:
				return copy(record);
			case DMS_NTP_GET:
				return copy(ntp);
			case DMS_MOTION_SET:
				return req == null ? null : merge(motion, req);
			case DMS_ALARM_SET:
				return req == null ? null : merge(alarmIn, req);
			case DMS_IMAGE_SET:
			case DMS_DAYNIGHT_SET:
				return req == null ? null : merge(image, req);
			case DMS_RECORD_SET:
				return req == null ? null : merge(record, req);
			case DMS_NTP_SET:
				return req == null ? null : merge(ntp, req);
			case DMS_TIME_GET:
				return clock();
			case DMS_TIME_SET:
				if (req == null)
					return null;
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(req.getInt("Year"), req.getInt("Month") - 1, req.getInt("Day"), req.getInt("Hour"), req.getInt("Min"),
						req.getInt("Second"));
				clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
				clockZone = req.getInt("TimeZone");
				return new JSONObject();
			case DMS_NET_GET:
				return network();
			case DMS_NET_SET:
				JSONObject wifi = req == null ? null : new JSONArray(req.getString("WifiInfo")).getJSONObject(0);
				return wifi == null || !join(wifi.getString("Essid"), wifi.optString("WebKey")) ? null : new JSONObject();
			case DMS_WIFI_LIST:
				JSONArray list = new JSONArray();
				for (int i = 0; i < networks.size(); i++)
					list.put(new JSONObject().put("csEssid", networks.get(i)).put("RSSI", -40 - 10 * i)
							.put("Mac", String.format(Locale.ROOT, "02:00:00:00:01:%02x", i)).put("nChannel", 1 + 5 * i));
				return new JSONObject().put("wifilistInfo", list.toString());
			case DMS_USER_SET:
				if (req == null || !user.equals(req.optString("UserName")) || !password.equals(req.optString("OldPassword")))
					return null;
				password = req.getString("NewPassword");
				return new JSONObject();
			case DMS_SD_GET:
				return new JSONObject().put("Capacity", sdStatus == 1 ? sdTotal : 0).put("FreeSpace",
						sdStatus == 1 ? sdTotal - sdUsed : 0);
			case DMS_SD_FORMAT:
				sdUsed = 0;
				return sdStatus == 1 ? new JSONObject() : null;
			case DMS_CONFIG:
				return config();
			case DMS_RESET:
			case DMS_RESTART:
			case DMS_HEARTBEAT:
			case DMS_HEARTBEAT_END:
				return new JSONObject();
			case DMS_FW_QUERY:
				Map<String, String> latest = CloudServer.latestFirmware(deviceType);
				boolean newer = latest != null && latest.get("date").compareTo(buildDate) > 0;
				return new JSONObject().put("Result", newer ? 0 : 1).put("LocalVerBuildDate", buildDate)
						.put("RemoteVerBuildDate", latest == null ? "" : latest.get("date"));
			case DMS_FW_START:
				Map<String, String> offered = CloudServer.latestFirmware(deviceType);
				return new JSONObject().put("Result", offered != null && offered.get("date").compareTo(buildDate) > 0 ? 0 : 2)
						.put("Progress", 0);
			case DMS_ABILITY:
				return abilities();
			default:
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}

	/** Sets the keys of the request into the setting; the answer is empty. */
	private static JSONObject merge(JSONObject setting, JSONObject req) throws JSONException {
		for (java.util.Iterator<String> k = req.keys(); k.hasNext();) {
			String key = k.next();
			setting.put(key, req.get(key));
		}
		return new JSONObject();
	}

	private JSONObject clock() throws JSONException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return new JSONObject().put("Year", c.get(Calendar.YEAR)).put("Month", c.get(Calendar.MONTH) + 1)
				.put("Day", c.get(Calendar.DATE)).put("Hour", c.get(Calendar.HOUR_OF_DAY)).put("Min", c.get(Calendar.MINUTE))
				.put("Second", c.get(Calendar.SECOND)).put("TimeZone", clockZone);
	}

	/** Wi-Fi joined to the first network it sees; each list and address is JSON text, as the device sends them. */
	private JSONObject network() throws JSONException {
		JSONArray wifi = new JSONArray().put(new JSONObject().put("WifiEnable", 1).put("Essid", networks.isEmpty() ? "" : networks.get(0))
				.put("WebKey", wifiKey).put("NetIpAddr", ip("127.0.0.1")));
		JSONArray eth = new JSONArray().put(new JSONObject().put("EthEnable", 0).put("EnableDHCP", 1).put("NetIpAddr", ip("0.0.0.0"))
				.put("NetMask", ip("255.255.255.0")).put("Gateway", ip("0.0.0.0")).put("DNSServer", ip("0.0.0.0")));
		return new JSONObject().put("WifiInfo", wifi.toString()).put("EthInfo", eth.toString());
	}

	private static String ip(String v4) throws JSONException {
		return new JSONObject().put("IpV4", v4).toString();
	}

	/** Device configuration: versions as the device packs them (a.b.c.d in an int, build dates as BCD yymmdd). */
	private JSONObject config() throws JSONException {
		String[] parts = (sysVersion + ".0.0.0").split("\\.");
		int version = 0;
		for (int i = 0; i < 4; i++)
			version = version << 8 | Integer.parseInt(parts[i]);
		int bcd = Integer.parseInt(buildDate.substring(2), 16);
		return new JSONObject().put("DeviceType", deviceType).put("MacAddr", "02:00:00:00:00:01").put("SerialNumber", gid)
				.put("SoftwareDwVersion", version).put("SoftwareBuildDate", bcd).put("HardwareBuildDate", bcd)
				.put("ServerCPUType", 1).put("ServerType", deviceType).put("HardwareVersion", hardVersion);
	}

	private JSONObject abilities() {
		try {
			JSONObject a = new JSONObject();
			a.put("DNMode", 1);
			a.put("DeviceType", deviceType);
			a.put("EncodSetting", 1);
			a.put("EthDev", 0);
			a.put("FUpgrade", 1);
			a.put("Pan", 1);
			a.put("TIMELAPSE", 0);
			a.put("Zoom", 1);
			a.put("extDevSupport", 0);
			return a;
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fisheye lens of the 240 x 240 picture: centre, radius polynomial (pixels) and the radius factor. */
	private static JSONObject calibration() {
		try {
			JSONObject c = new JSONObject();
			c.put("video_width", 240);
			c.put("video_height", 240);
			c.put("hc", 120.0);
			c.put("wc", 120.0);
			c.put("param1", 132.8);
			c.put("param2", -3.18e-3);
			c.put("param3", 8.16e-6);
			c.put("param4", -5.16e-8);
			c.put("factor", 0.85);
			return c;
		} catch (JSONException e) {
			return null;
		}
	}
}
