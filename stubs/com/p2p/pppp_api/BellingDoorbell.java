// Stands in for a Belling doorbell camera (the device on the far side of the PPCS library): an in-process simulated
// doorbell that puts itself online with the PPCS_APIs broker under its DID. It shares a 32-byte AES key and a 16-byte
// IV with its user (the cloud keeps them in the device's devinnerinfo as "user|Base64(key)|Base64(IV)"). On channel 2
// it answers the plain key request 0x3A0 with this session's key and IV tails (0x3A1), takes the encrypted login
// 0x110 only when it decrypts and checks under that key (else a plain 0x111 with error -1), then answers the
// encrypted commands: video and audio start/stop (0x200/0x202, 0x300/0x302), talk start/stop (0x310/0x312), remote
// unlock 0x700 against the lock password it keeps, logout 0x402, and its settings: the recording, LED, language,
// sleep-time and day/night switches (set and get), PIR and tamper alarms (0x390), Wi-Fi list and join (0x384/0x382),
// clock (0x804) and a firmware download (0x322, steps on 0x324); it reports them to the cloud server. As a 4G doorbell
// (subCategory "37") it also keeps the servers it reports to (0x704 set, 0x706 get) and a plan schedule (0x708). On channel 1
// it streams, behind the 20-byte frame header, H.264 frames of a plain picture (its colour with a small white square
// moving across; made with jcodec, an I frame with SPS/PPS first, a loop of a few frames) and AAC-LC audio (ADTS,
// 8 kHz mono: a steady tone near 390 Hz, written as one spectral line since no AAC encoder is at hand), and it keeps
// the G.711 A-law frames of talk audio the app sends. It keeps recordings on its SD card, lists a day's (0x501) and
// plays one (0x503); it leaves events with a video clip on the cloud server stand-in, and a press of its button rings
// the phones subscribed to it through the push server stand-in. Before it is on a network it
// can be paired in AP mode: on its own access point it answers on TCP port 35192 (at the address the app's setting
// "doorbell.ap" names, which it points at this machine) the login with the networks it sees, then a network's name and
// password (it joins it) or an add request for the LAN, with its DID and key; then it comes online.
package com.p2p.pppp_api;

import cloud.CloudServer;

import com.renvatec.MD5Check;

import net.sourceforge.jaad.aac.huffman.Huffman;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.io.BitWriter;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.scale.ColorUtil;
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
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BellingDoorbell implements PPCS_Device {
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	public static final int FPS = 10;
	/** Frames in the picture loop (the first is the I frame). */
	public static final int LOOP = 8;
	/** Codec id of G.711 A-law in the talk frame header. */
	public static final int TALK_G711A = 0x8A;

	private static final int KEY_REQ = 0x3A0, LOGIN = 0x110, LOGOUT = 0x402, VIDEO_START = 0x200,
			VIDEO_STOP = 0x202, AUDIO_START = 0x300, AUDIO_STOP = 0x302, TALK_START = 0x310, TALK_STOP = 0x312,
			OPEN_LOCK = 0x700, SET_REC_SWITCH = 0x510, REC_LIST = 0x501, REC_PLAY = 0x503,
			REC_STOP = 0x505, SET_WIFI = 0x382, WIFI_LIST = 0x384, SET_ALARM = 0x390, FW_DOWNLOAD = 0x322, FW_STEP = 0x324,
			SET_TIME = 0x804;
	/** The switches a set (even command) changes and a get (the next even one) reads, by their JSON key. */
	private static final Map<Integer, String> SWITCHES = new java.util.HashMap<Integer, String>();
	static {
		SWITCHES.put(SET_REC_SWITCH, "recordSW");
		SWITCHES.put(0x604, "ledEnable");
		SWITCHES.put(0x608, "language");
		SWITCHES.put(0x60C, "sleepTime "); // the trailing space is the device's
		SWITCHES.put(0x800, "dayNight ");
	}
	private static final SecureRandom random = new SecureRandom();
	private static final byte[] AAC_TONE = aacTone();

	public final String did;
	public final String user;
	private final byte[] key;
	private final byte[] iv;
	/** ARGB colour of the picture. */
	public final int colour;
	public volatile String lockPassword;
	/** Its switches by JSON key: recordSW, ledEnable, language, "sleepTime ", "dayNight ". */
	public final Map<String, Integer> settings = new ConcurrentHashMap<String, Integer>();
	/** PIR alarm: on/off, sensitivity and the rules (JSON array) it keeps; the tamper alarm. */
	public volatile int pirSwitch, pirSensitive = 5, tamper;
	public volatile String pirRules = "[]";
	/** The networks its Wi-Fi sees (the first is the one it has joined, with this key). */
	public final List<String> networks = Collections.synchronizedList(new ArrayList<String>(Arrays.asList("HomeNet", "Cafe")));
	public volatile String wifiKey = "homekey1";
	/** Its clock as set by the app: offset from the phone's (ms). Its firmware version and battery (%). */
	public volatile long clockOffset;
	public volatile String version = "1.0.0";
	/** Its own access point while in AP mode (null once it has joined a network), and the pairing server there. */
	public volatile String apSsid;
	private volatile ServerSocket apServer;
	private static final int AP_PORT = 35192;
	private static final byte[] AP_IV = { 0x27, 0x62, (byte) 0xD9, (byte) 0xF0, 0x5A, 0x49, 0x17, 0x20, 0x65, (byte) 0xB2, 0x33, 0x26 };
	public volatile int battery = 100;
	/** Its kind as the cloud reports it: "39" a doorbell, "37" a 4G doorbell. */
	public volatile String subCategory = "39";
	/** A 4G doorbell's servers (IoT-NB, HTTP, FTP) by JSON key, and its plan schedule (JSON array). */
	public final Map<String, String> servers = new ConcurrentHashMap<String, String>();
	{
		for (String k : new String[] { "iotnbserverip", "iotnbserverport", "iotnbserverdomain", "httpserverip",
				"httpserverport", "httpserverdomain", "ftpserver", "ftpserverport", "ftpuser", "ftppass" })
			servers.put(k, "");
	}
	public volatile String planSchedule = "[]";
	/** Talk audio taken, one G.711 A-law payload per frame, in order of arrival. */
	public final List<byte[]> talk = Collections.synchronizedList(new ArrayList<byte[]>());
	/** Logins taken and refused, remote unlocks done and refused (wrong password). */
	public volatile int logins, refusedLogins, unlocks, refusedUnlocks;

	private final Map<PPCS_DeviceSession, Link> links = new ConcurrentHashMap<PPCS_DeviceSession, Link>();
	/** Recordings on the SD card, {begin, end} in seconds of the doorbell's clock (its wall clock read as GMT). */
	private final List<long[]> recordings = Collections.synchronizedList(new ArrayList<long[]>());
	/** The begin of each recording the app asked to play, in order. */
	public final List<Long> played = Collections.synchronizedList(new ArrayList<Long>());
	private byte[][] picture;

	public BellingDoorbell(String did, String user, byte[] key, byte[] iv, int colour, String lockPassword) {
		this.did = did;
		this.user = user;
		this.key = key.clone();
		this.iv = iv.clone();
		this.colour = colour;
		this.lockPassword = lockPassword;
		settings.put("recordSW", 0);
		settings.put("ledEnable", 1);
		settings.put("language", 0);
		settings.put("sleepTime ", 1);
		settings.put("dayNight ", 0);
	}

	/** A doorbell with a key and IV of its own, drawn at random. */
	public BellingDoorbell(String did, String user, int colour, String lockPassword) {
		this(did, user, randomBytes(32), randomBytes(16), colour, lockPassword);
	}

	/**
	 * The devinnerinfo the cloud keeps for this doorbell, {"deviceUser":..,"userAesKeyIV":["user|key|iv"]} (the cloud
	 * answers it Base64-encoded).
	 */
	public String innerInfo() {
		Base64.Encoder b64 = Base64.getEncoder();
		return "{\"deviceUser\":\"" + user + "\",\"userAesKeyIV\":[\"" + user + "|" + b64.encodeToString(key)
				+ "|" + b64.encodeToString(iv) + "\"]}";
	}

	/** Records seconds of the picture from start (the phone's wall clock) onto the SD card; returns its begin. */
	public long record(Calendar start, int seconds) {
		long begin = (start.getTimeInMillis() + start.getTimeZone().getOffset(start.getTimeInMillis())) / 1000;
		recordings.add(new long[] { begin, begin + seconds });
		return begin;
	}

	/**
	 * Records an event clip of seconds of its picture (MP4, H.264) and leaves the event (type 1 motion, 2 ring) with
	 * the clip on the cloud server; returns the event_id.
	 */
	public String leaveEvent(int type, int seconds) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(WIDTH * HEIGHT * seconds * FPS);
		ByteBufferSeekableByteChannel out = ByteBufferSeekableByteChannel.writeToByteBuffer(buf);
		SequenceEncoder encoder = SequenceEncoder.createWithFps(out, Rational.R(FPS, 1));
		Picture pic = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
		for (int i = 0; i < seconds * FPS; i++) {
			paint(pic, colour, (WIDTH - 32) * (i % LOOP) / (LOOP - 1));
			ColorUtil.getTransform(ColorSpace.YUV420J, ColorSpace.RGB).transform(pic, rgb);
			encoder.encodeNativeFrame(rgb);
		}
		encoder.finish();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		return CloudServer.addEvent(did, type, now, Arrays.copyOf(buf.array(), (int) out.size()));
	}

	/**
	 * Its button is pressed: it leaves a ring event with a clip on the cloud server and its push server tells the
	 * phones subscribed to it (push type 1); returns the event_id.
	 */
	public String press() throws IOException {
		String id = leaveEvent(2, 2);
		cloud.PushServer.post(did, id, "1", new Date(), did + " is ringing");
		return id;
	}

	/** Puts the doorbell online: the app can connect to its DID. */
	public BellingDoorbell online() {
		PPCS_Device.register(did, this);
		report();
		return this;
	}

	/** Reports its settings to the cloud server, which keeps a copy the app reads (query_device_parameter). */
	private void report() {
		Map<String, String> p = new java.util.HashMap<String, String>();
		p.put("current_wifi", networks.isEmpty() ? "" : networks.get(0));
		p.put("wifi_signal", "-45");
		p.put("battery_capacity", String.valueOf(battery));
		p.put("sub_category", subCategory);
		p.put("version_number", version);
		p.put("pir_alarm_switch", String.valueOf(pirSwitch));
		p.put("pir_alarm_level", String.valueOf(pirSensitive));
		p.put("pir_ineffective_time", Base64.getEncoder().encodeToString(pirRules.getBytes(StandardCharsets.UTF_8)));
		p.put("prevent_disassembly", String.valueOf(tamper));
		CloudServer.reportParameters(did, p);
	}

	/** Takes the doorbell offline: new connects fail and its open sessions close. */
	public void offline() {
		leaveAp();
		PPCS_Device.unregister(did);
		for (PPCS_DeviceSession s : links.keySet())
			s.close();
	}

	/**
	 * AP mode: its own access point ssid, the pairing server on TCP port 35192 there; the app's setting for the
	 * doorbell's address is pointed at this machine.
	 */
	public BellingDoorbell apMode(String ssid) {
		System.setProperty("doorbell.ap", "127.0.0.1");
		try {
			apServer = new ServerSocket(AP_PORT, 1, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		apSsid = ssid;
		Thread t = new Thread("doorbell-" + did + "-ap") {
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
		return this;
	}

	/**
	 * One pairing (little-endian): the login (40 bytes: size, flag 0xB243 to be told a network or 0xB244 to be added on
	 * the LAN, command 0x1020, name) is answered with this login's key and IV tails and the networks it sees as JSON;
	 * then comes the network (128 bytes, AES under those tails: command 0x1030, name, password, MD5) or the add request
	 * (40 bytes, 0x1050), answered with the result (336 bytes, AES: its DID as serial and P2P id, its key and IV, MD5).
	 */
	private void pair(InputStream in, OutputStream out) throws IOException {
		ByteBuffer login = ByteBuffer.wrap(read(in, 40)).order(ByteOrder.LITTLE_ENDIAN);
		if (login.getShort(4) != 0x1020)
			return;
		boolean lan = login.getShort(2) == (short) 0xB244;
		int keyTail = random.nextInt(), ivTail = random.nextInt();
		StringBuilder list = new StringBuilder();
		synchronized (networks) {
			for (int i = 0; i < networks.size(); i++)
				list.append(i == 0 ? "" : ",").append("{\"SSID\":").append(JSONObject.quote(networks.get(i)))
						.append(",\"Security\":4,\"nChannel\":").append(1 + 5 * i).append(",\"RSSI\":").append(Math.max(-95, -45 - 10 * i))
						.append("}");
		}
		byte[] json = ("{\"List\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
		ByteBuffer answer = ByteBuffer.allocate(16 + json.length).order(ByteOrder.LITTLE_ENDIAN);
		answer.putShort((short) (16 + json.length)).putShort(login.getShort(2)).putShort((short) 0x1021)
				.putShort((short) json.length).putInt(keyTail).putInt(ivTail).put(json);
		// as over Wi-Fi, a reply longer than a TCP segment's 1448 bytes comes in several, a moment apart
		for (int at = 0; at < answer.capacity(); at += 1448) {
			out.write(answer.array(), at, Math.min(1448, answer.capacity() - at));
			out.flush();
			try {
				Thread.sleep(at + 1448 < answer.capacity() ? 200 : 0);
			} catch (InterruptedException e) {
				return;
			}
		}

		byte[] k = new byte[32];
		byte[] v = new byte[16];
		ByteBuffer.wrap(k, 28, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(keyTail);
		System.arraycopy(AP_IV, 0, v, 0, 12);
		ByteBuffer.wrap(v, 12, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(ivTail);
		short done;
		if (lan) {
			if (ByteBuffer.wrap(read(in, 40)).order(ByteOrder.LITTLE_ENDIAN).getShort(4) != 0x1050)
				return;
			done = 0x1051;
		} else {
			byte[] ap = aes(Cipher.DECRYPT_MODE, k, v, read(in, 128));
			if (ap == null || !Arrays.equals(Arrays.copyOfRange(ap, 112, 128), MD5Check.getDataMD5(Arrays.copyOf(ap, 112)))
					|| !join(cString(ap, 4, 64), cString(ap, 68, 32)))
				return;
			done = 0x1031;
		}
		byte[] result = new byte[336];
		ByteBuffer r = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
		r.putShort((short) 336).putShort(done);
		byte[] id = did.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(id, 0, result, 16, id.length);
		System.arraycopy(id, 0, result, 64, id.length);
		System.arraycopy(key, 0, result, 128, 32);
		System.arraycopy(iv, 0, result, 160, 16);
		System.arraycopy(MD5Check.getDataMD5(Arrays.copyOf(result, 320)), 0, result, 320, 16);
		out.write(aes(Cipher.ENCRYPT_MODE, k, v, result));
		out.flush();
		if (!lan)
			leaveAp();
		online();
	}

	private static byte[] read(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int got = 0, r; got < n; got += r)
			if ((r = in.read(b, got, n - got)) < 0)
				throw new IOException("closed");
		return b;
	}

	private static String cString(byte[] b, int from, int max) {
		int end = from;
		while (end < from + max && b[end] != 0)
			end++;
		return new String(b, from, end - from, StandardCharsets.UTF_8);
	}

	/** Joins the network if it sees it. */
	private boolean join(String ssid, String key) {
		if (!networks.contains(ssid))
			return false;
		networks.remove(ssid);
		networks.add(0, ssid);
		wifiKey = key;
		report();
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

	/** True while some session is logged in and streaming video. */
	public boolean isStreaming() {
		for (Link l : links.values())
			if (l.loggedIn && l.video)
				return true;
		return false;
	}

	// ---- PPCS_Device ----

	@Override
	public void onConnect(PPCS_DeviceSession session) {
		links.put(session, new Link(session));
	}

	@Override
	public void onData(PPCS_DeviceSession session, int channel, byte[] data) {
		Link l = links.get(session);
		if (l == null)
			return;
		if (channel == 2) {
			l.control.write(data, 0, data.length);
			byte[] msg;
			while ((msg = l.next(l.control, 4)) != null)
				onMessage(l, msg);
		} else if (channel == 1) {
			l.media.write(data, 0, data.length);
			byte[] frame;
			while ((frame = l.next(l.media, 8)) != null) {
				if ((frame[2] & 0xFF) == TALK_G711A && l.talking)
					talk.add(Arrays.copyOfRange(frame, 8, frame.length));
			}
		}
	}

	@Override
	public void onClose(PPCS_DeviceSession session) {
		Link l = links.remove(session);
		if (l != null) {
			l.video = false;
			l.audio = false;
		}
	}

	// ---- control channel ----

	private void onMessage(Link l, byte[] msg) {
		byte[] body = Arrays.copyOfRange(msg, 4, msg.length);
		if (msg[3] == 0) {
			if (body.length >= 8 && Packet_Belling.byteArrayToShort_Little(body, 0) == KEY_REQ)
				sendKey(l);
			return;
		}
		byte[] plain = l.sessionKey == null ? null : aes(Cipher.DECRYPT_MODE, l.sessionKey, l.sessionIv, body);
		if (plain == null || plain.length < 32 || !Arrays.equals(Arrays.copyOf(plain, 16),
				MD5Check.getDataMD5(Arrays.copyOfRange(plain, 16, plain.length)))) {
			// not made with this session's key: a login under a wrong key is refused, anything else dropped
			if (!l.loggedIn) {
				refusedLogins++;
				l.session.write(2, plain(LOGIN + 1, -1, "{}"));
			}
			return;
		}
		int type = Packet_Belling.byteArrayToShort_Little(plain, 16) & 0xFFFF;
		int jsonLen = Packet_Belling.byteArrayToShort_Little(plain, 22) & 0xFFFF;
		int end = 24 + jsonLen;
		if (jsonLen == 0) {
			// the app leaves the length 0 and pads the JSON with zeros
			end = plain.length;
			while (end > 24 && plain[end - 1] == 0)
				end--;
		}
		JSONObject json;
		try {
			json = end > 24 ? new JSONObject(new String(plain, 24, Math.min(end, plain.length) - 24, StandardCharsets.UTF_8))
					: new JSONObject();
		} catch (JSONException e) {
			json = new JSONObject();
		}
		if (type == LOGIN) {
			l.loggedIn = true;
			logins++;
			l.reply(LOGIN + 1, 0, "{}");
		} else if (l.loggedIn) {
			command(l, type, json);
		}
	}

	/** A command after login; the answer is type + 1. */
	private void command(Link l, int type, JSONObject json) {
		switch (type) {
		case VIDEO_START:
			l.video = true;
			l.startStream();
			break;
		case VIDEO_STOP:
			l.video = false;
			break;
		case AUDIO_START:
			l.audio = true;
			l.startStream();
			break;
		case AUDIO_STOP:
			l.audio = false;
			break;
		case TALK_START:
			l.talking = true;
			break;
		case TALK_STOP:
			l.talking = false;
			break;
		case LOGOUT:
			l.loggedIn = false;
			l.video = false;
			l.audio = false;
			l.talking = false;
			break;
		case OPEN_LOCK:
			if (lockPassword != null && lockPassword.equals(json.optString("password", null))) {
				unlocks++;
				l.reply(type + 1, 0, "{\"retcode\":0,\"reValue\":\"succeed\"}");
			} else {
				refusedUnlocks++;
				l.reply(type + 1, 0, "{\"retcode\":-1,\"reValue\":\"password error\"}");
			}
			return;
		case SET_ALARM: // {"TamperMode"} or {"rule":[...],"pirSensitive","Pirswtich"}
			if (json.has("TamperMode")) {
				tamper = json.optInt("TamperMode");
			} else if (json.has("Pirswtich")) {
				pirSwitch = json.optInt("Pirswtich");
				pirSensitive = json.optInt("pirSensitive", pirSensitive);
				pirRules = String.valueOf(json.optJSONArray("rule") == null ? "[]" : json.optJSONArray("rule"));
			} else {
				l.reply(type + 1, -1, "{}");
				return;
			}
			report();
			break;
		case WIFI_LIST:
			StringBuilder list = new StringBuilder();
			synchronized (networks) {
				for (int i = 0; i < networks.size(); i++)
					list.append(i == 0 ? "" : ",").append("{\"SSID\":").append(JSONObject.quote(networks.get(i)))
							.append(",\"Security\":4,\"nChannel\":").append(1 + 5 * i).append(",\"RSSI\":").append(80 - 10 * i)
							.append("}");
			}
			l.reply(type + 1, 0, "{\"List\":[" + list + "]}");
			return;
		case SET_WIFI: // {"SSID": Base64, "Pwd"}
			String ssid = new String(Base64.getDecoder().decode(json.optString("SSID")), StandardCharsets.UTF_8);
			if (!join(ssid, json.optString("Pwd"))) {
				l.reply(type + 1, -1, "{}");
				return;
			}
			break;
		case SET_TIME:
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(json.optInt("Year"), json.optInt("Month") - 1, json.optInt("Day"), json.optInt("Hour"), json.optInt("Min"),
					json.optInt("Second"));
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			break;
		case FW_DOWNLOAD: // FW_FileName, FW_FileSize: download, install, then report the new version
			final Map<String, String> offered = CloudServer.latestFirmware("Doorbell");
			if (offered == null || !offered.get("name").equals(json.optString("FW_FileName"))) {
				l.reply(type + 1, -1, "{}");
				return;
			}
			l.reply(type + 1, 0, "{}");
			update(l, offered.get("version"));
			return;
		case REC_LIST:
			l.reply(type + 1, 0, list(json));
			return;
		case REC_PLAY:
			long[] r = recording(json.optLong("TimeStamp"));
			if (r == null) {
				l.reply(type + 1, -2, "{}");
				return;
			}
			played.add(r[0]);
			l.reply(type + 1, 0, "{\"BeginTime\":" + r[0] + ",\"EndTime\":" + r[1] + "}");
			l.playing = (int) (r[1] - r[0]) * FPS;
			l.video = true;
			l.startStream();
			return;
		case REC_STOP:
			l.playing = 0;
			break;
		case 0x704:
			for (String k : servers.keySet())
				servers.put(k, json.optString(k, servers.get(k)));
			break;
		case 0x706:
			l.reply(type + 1, 0, new JSONObject(servers).toString());
			return;
		case 0x708:
			planSchedule = String.valueOf(json.optJSONArray("scheduleArray"));
			break;
		default:
			String key = SWITCHES.get(type & ~2);
			if (key == null || (type & 2) == 0 && !json.has(key)) {
				l.reply(type + 1, -1, "{}");
				return;
			}
			if ((type & 2) == 0)
				settings.put(key, json.optInt(key));
			l.reply(type + 1, 0, new JSONObject(java.util.Collections.singletonMap(key, settings.get(key))).toString());
			return;
		}
		l.reply(type + 1, 0, "{}");
	}

	/** Downloads the firmware in steps (Step 1 with its percent), installs it (Step 2) and reports the new version. */
	private void update(final Link l, final String newVersion) {
		Thread t = new Thread("doorbell-" + did + "-update") {
			@Override
			public void run() {
				try {
					for (int p = 25; p <= 100; p += 25) {
						Thread.sleep(300);
						l.reply(FW_STEP, 0, "{\"Step\":1,\"Percent\":" + p + "}");
					}
					Thread.sleep(300);
					version = newVersion;
					report();
					l.reply(FW_STEP, 0, "{\"Step\":2,\"Percent\":100}");
				} catch (InterruptedException e) {
					// left off
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The recordings that begin on the asked day (Year, Month 1-12, Day): {"count":n,"list":[{BeginTime, EndTime}]}. */
	private String list(JSONObject day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(day.optInt("Year"), day.optInt("Month") - 1, day.optInt("Day"));
		long from = c.getTimeInMillis() / 1000;
		StringBuilder list = new StringBuilder();
		int n = 0;
		synchronized (recordings) {
			for (long[] r : recordings) {
				if (r[0] >= from && r[0] < from + 24 * 3600) {
					list.append(n++ == 0 ? "" : ",").append("{\"BeginTime\":").append(r[0]).append(",\"EndTime\":")
							.append(r[1]).append("}");
				}
			}
		}
		return "{\"count\":" + n + ",\"list\":[" + list + "]}";
	}

	/** The recording that holds the time (doorbell's clock, seconds), or null. */
	private long[] recording(long time) {
		synchronized (recordings) {
			for (long[] r : recordings)
				if (r[0] <= time && time < r[1])
					return r;
		}
		return null;
	}

	/** Draws this session's key and IV tails and sends them in the clear. */
	private void sendKey(Link l) {
		int keyValue = random.nextInt();
		int ivValue = random.nextInt();
		byte[] k = key.clone();
		System.arraycopy(Packet_Belling.intToByteArray_Little(keyValue), 0, k, 28, 4);
		byte[] v = iv.clone();
		System.arraycopy(Packet_Belling.intToByteArray_Little(ivValue), 0, v, 12, 4);
		l.sessionKey = k;
		l.sessionIv = v;
		l.loggedIn = false;
		l.session.write(2, plain(KEY_REQ + 1, 0, "{\"KeyValue\":" + keyValue + ",\"IvValue\":" + ivValue + "}"));
	}

	/** Head (length with the head, version 0) + type, channel, error, reserved + JSON. */
	private static byte[] plain(int type, int errNo, String json) {
		byte[] j = json.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(12 + j.length);
		b.put(head(12 + j.length, 0));
		b.put(Packet_Belling.shortToByteArray_Little((short) type)).put(new byte[2]);
		b.put(Packet_Belling.shortToByteArray_Little((short) errNo)).put(new byte[2]).put(j);
		return b.array();
	}

	private static byte[] head(int len, int version) {
		byte[] h = Packet_Belling.intToByteArray_Little(len);
		h[3] = (byte) version;
		return h;
	}

	private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
		if (data.length == 0 || data.length % 16 != 0)
			return null;
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** One app session: its key, login, what it has asked to stream, and the bytes not yet parsed. */
	private final class Link {
		final PPCS_DeviceSession session;
		final ByteArrayOutputStream control = new ByteArrayOutputStream();
		final ByteArrayOutputStream media = new ByteArrayOutputStream();
		volatile byte[] sessionKey;
		volatile byte[] sessionIv;
		volatile boolean loggedIn, video, audio, talking;
		/** Video frames left of the recording being played; -1 while the stream is live. */
		volatile int playing = -1;
		private Thread streamer;

		Link(PPCS_DeviceSession session) {
			this.session = session;
		}

		/**
		 * Takes the next whole message from buf: a control message (length in its first 3 bytes, head included) or
		 * a talk frame (payload length in its first 2 bytes, after an 8-byte header); null until it has all come.
		 */
		byte[] next(ByteArrayOutputStream buf, int head) {
			byte[] b = buf.toByteArray();
			if (b.length < head)
				return null;
			int len = head == 4 ? (Packet_Belling.byteArrayToInt_Little(Arrays.copyOf(b, 3)))
					: 8 + (Packet_Belling.byteArrayToShort_Little(b, 0) & 0xFFFF);
			if (len < head) {
				buf.reset();
				return null;
			}
			if (b.length < len)
				return null;
			buf.reset();
			buf.write(b, len, b.length - len);
			return Arrays.copyOf(b, len);
		}

		/** Encrypted answer: MD5 | type | channel | error | JSON length | JSON, zero-padded to 16-byte blocks. */
		void reply(int type, int errNo, String json) {
			byte[] j = json.getBytes(StandardCharsets.UTF_8);
			byte[] sub = new byte[Math.max(32, (24 + j.length + 15) / 16 * 16)];
			System.arraycopy(Packet_Belling.shortToByteArray_Little((short) type), 0, sub, 16, 2);
			System.arraycopy(Packet_Belling.shortToByteArray_Little((short) errNo), 0, sub, 20, 2);
			System.arraycopy(Packet_Belling.shortToByteArray_Little((short) j.length), 0, sub, 22, 2);
			System.arraycopy(j, 0, sub, 24, j.length);
			System.arraycopy(MD5Check.getDataMD5(Arrays.copyOfRange(sub, 16, sub.length)), 0, sub, 0, 16);
			byte[] enc = aes(Cipher.ENCRYPT_MODE, sessionKey, sessionIv, sub);
			byte[] msg = new byte[4 + enc.length];
			System.arraycopy(head(msg.length, 1), 0, msg, 0, 4);
			System.arraycopy(enc, 0, msg, 4, enc.length);
			session.write(2, msg);
		}

		synchronized void startStream() {
			if (streamer != null)
				return;
			streamer = new Thread(new Runnable() {
				@Override
				public void run() {
					stream(Link.this);
				}
			}, "doorbell-" + did);
			streamer.setDaemon(true);
			streamer.start();
		}
	}

	/** Channel 1: a video frame every 1/FPS s and AAC frames (1024 samples at 8 kHz) as the audio clock runs. */
	private void stream(Link l) {
		byte[][] frames = picture();
		long start = System.currentTimeMillis();
		int videoIndex = 0;
		int audioIndex = 0;
		while (l.session.isOpen() && (l.video || l.audio)) {
			int tick = (int) (System.currentTimeMillis() - start);
			if (l.playing == 0)
				l.video = false;
			if (l.video && l.loggedIn) {
				if (l.playing > 0)
					l.playing--;
				int n = videoIndex % LOOP;
				if (l.session.write(1, frame(n == 0 ? 0 : 1, videoIndex, tick, 0xA0, frames[n])) < 0)
					break;
				videoIndex++;
			}
			while (l.audio && l.loggedIn && audioIndex * 1024L * 1000 / 8000 <= tick) {
				if (l.session.write(1, frame(2, audioIndex, (int) (audioIndex * 1024L * 1000 / 8000), 0, AAC_TONE)) < 0)
					return;
				audioIndex++;
			}
			try {
				Thread.sleep(1000 / FPS);
			} catch (InterruptedException e) {
				return;
			}
		}
		synchronized (l) {
			l.streamer = null;
		}
	}

	/**
	 * NET_FRAME_HEADER + payload: size (header included), frame type (0 I, 1 P, 2 audio) on main stream channel 0,
	 * frame index, time tick (ms), codec 0 (H.264 / AAC) with sample rate 0 (8 kHz), byte 17 (video: frame rate in its
	 * high nibble).
	 */
	private static byte[] frame(int frameType, int index, int tick, int byte17, byte[] payload) {
		ByteBuffer b = ByteBuffer.allocate(20 + payload.length);
		b.put(Packet_Belling.intToByteArray_Little(20 + payload.length));
		b.put((byte) frameType).put(new byte[3]);
		b.put(Packet_Belling.intToByteArray_Little(index));
		b.put(Packet_Belling.intToByteArray_Little(tick));
		b.put((byte) 0).put((byte) byte17).put(new byte[2]);
		b.put(payload);
		return b.array();
	}

	/** The picture loop, encoded once: an I frame (with SPS/PPS) and P frames. */
	private synchronized byte[][] picture() {
		if (picture != null)
			return picture;
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture pic = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		byte[][] frames = new byte[LOOP][];
		for (int i = 0; i < LOOP; i++) {
			paint(pic, colour, (WIDTH - 32) * i / (LOOP - 1));
			ByteBuffer out = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
			ByteBuffer data = i == 0 ? encoder.encodeIDRFrame(pic, out) : encoder.encodePFrame(pic, out);
			frames[i] = new byte[data.remaining()];
			data.get(frames[i]);
		}
		picture = frames;
		return frames;
	}

	/** Fills pic with argb and a 32x32 white square at (x, 16), in video-range BT.601 YUV. */
	private static void paint(Picture pic, int argb, int x) {
		int[] bg = yuv(argb);
		int[] white = yuv(0xFFFFFFFF);
		for (int p = 0; p < 3; p++) {
			int s = p == 0 ? 1 : 2;
			int pw = pic.getWidth() / s;
			byte[] plane = pic.getPlaneData(p);
			for (int y = 0; y < pic.getHeight() / s; y++)
				for (int i = 0; i < pw; i++) {
					boolean square = i * s >= x && i * s < x + 32 && y * s >= 16 && y * s < 48;
					plane[y * pw + i] = (byte) ((square ? white[p] : bg[p]) - 128);
				}
		}
	}

	private static int[] yuv(int argb) {
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		return new int[] { 16 + ((66 * r + 129 * g + 25 * b + 128) >> 8), 128 + ((-38 * r - 74 * g + 112 * b + 128) >> 8),
				128 + ((112 * r - 94 * g - 18 * b + 128) >> 8) };
	}

	/**
	 * One ADTS AAC-LC frame (8 kHz, mono, 1024 samples) holding a single spectral line: a single-channel element,
	 * long window, scale-factor bands 0-7 silent, band 8 (lines 96-107) coded with the escape codebook and line 100 at
	 * level 10; played frame after frame it sounds a steady tone near 390 Hz.
	 */
	private static byte[] aacTone() {
		ByteBuffer raw = ByteBuffer.allocate(64);
		BitWriter w = new BitWriter(raw);
		w.writeNBit(0, 3); // single channel element
		w.writeNBit(0, 4); // element tag
		w.writeNBit(172, 8); // global gain
		w.writeNBit(0, 4); // ics_info: reserved bit, only-long window sequence, window shape
		w.writeNBit(9, 6); // max_sfb
		w.writeNBit(0, 1); // no prediction
		w.writeNBit(0, 4); // section: zero codebook over bands 0-7
		w.writeNBit(8, 5);
		w.writeNBit(11, 4); // section: escape codebook over band 8
		w.writeNBit(1, 5);
		int[] sf = huffman(Huffman.HCB_SF, 60, -1); // scale factor of band 8 = global gain (difference 0)
		w.writeNBit(sf[1], sf[0]);
		w.writeNBit(0, 3); // no pulse, TNS or gain control data
		for (int line = 96; line < 108; line += 2) {
			int y = line == 100 ? 10 : 0;
			int[] c = huffman(Huffman.HCB11, y, 0);
			w.writeNBit(c[1], c[0]);
			if (y != 0)
				w.writeNBit(0, 1); // sign: positive
		}
		w.writeNBit(7, 3); // end element
		w.flush();
		raw.flip();
		ByteBuffer adts = ByteBuffer.allocate(7 + raw.remaining());
		ADTSParser.write(new ADTSParser.Header(2, 1, 1, 1, 11, adts.capacity()), adts);
		adts.position(7);
		adts.put(raw);
		return adts.array();
	}

	/** The {length, code, ...} entry of a jaad Huffman table for values (a, b), or for index a when b < 0. */
	private static int[] huffman(int[][] table, int a, int b) {
		for (int[] e : table)
			if (e[2] == a && (b < 0 || e[3] == b))
				return e;
		throw new IllegalArgumentException("no code for " + a + "," + b);
	}
}
