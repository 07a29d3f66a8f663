// Stand-in for the push servers of the doorbells (WiPN subscriptions over NDT, notifications over DPS): plain HTTP on
// 127.0.0.1 that the client stand-ins reach (the system property "push.server"). The query server tells the app which
// subscribe server keeps a device's subscriptions; the subscribe server subscribes and unsubscribes a phone's token to
// a device's DID and lists the DIDs a token is subscribed to. Both speak the WiPN text protocol, encoded under the key
// the app's settings name ("push.key", with the query servers' DIDs in "push.qs"). An event a device posts is queued
// for every token subscribed to it, and a phone's DPS client long-polls for its token's messages:
//   GET /hello -> the caller's WAN address;  POST /ndt?did=<server DID> (encoded request) -> encoded answer;
//   GET /dps/recv?token=<token>&wait=<ms> -> 200 and the message, or 204.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushServer {
	static final String QUERY_DID = "PUSHQS-000001-AAAAA", SUBSCRIBE_DID = "PUSHSUB-000001-AAAAA";
	private static final String KEY = "WiPN-0123456789a";
	private static final Pattern DEVICE = Pattern.compile("DID=([A-Z]+-\\d+-[A-Z]+)"), TOKEN = Pattern.compile("INFO=([^&]*)"),
			ACT = Pattern.compile("ACT=([A-Za-z]+)");
	private static HttpServer server;
	/** device DID -> the tokens subscribed to it */
	private static final Map<String, Set<String>> subscribers = new HashMap<>();
	private static final Map<String, BlockingQueue<byte[]>> queues = new ConcurrentHashMap<>();

	private PushServer() {
	}

	/** Starts the server once on a free loopback port and points the app's push settings at it. */
	public static synchronized void start() {
		if (server == null) {
			start(0);
		}
	}

	public static synchronized void start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", PushServer::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "PushServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("push.server", "127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("push.qs", QUERY_DID);
		System.setProperty("push.key", KEY);
	}

	/** Forgets every subscription and queued message. */
	public static synchronized void reset() {
		subscribers.clear();
		queues.clear();
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("push server on " + System.getProperty("push.server"));
	}

	/** The tokens subscribed to the device. */
	public static synchronized Set<String> subscribers(String did) {
		return new LinkedHashSet<>(subscribers.getOrDefault(did, new LinkedHashSet<>()));
	}

	/**
	 * A device's event (type "1" a ring, "0" motion) with its 32-character id reaches every phone subscribed to the
	 * device; returns how many.
	 */
	public static int post(String did, String eventId, String type, Date time, String content) {
		String custom = did + ":" + eventId + ":" + type + ":" + new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss", Locale.ROOT).format(time);
		String message = "{\"title\":\"push\",\"content\":\"" + content + "\",\"custom_content\":\""
				+ Base64.getEncoder().encodeToString(custom.getBytes(StandardCharsets.UTF_8)) + "\"}";
		Set<String> to = subscribers(did);
		for (String token : to) {
			queues.computeIfAbsent(token, t -> new LinkedBlockingQueue<>()).add(message.getBytes(StandardCharsets.UTF_8));
		}
		return to.size();
	}

	private static void exchange(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] answer = null;
		int code = 200;
		try {
			if (path.equals("/hello")) {
				answer = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
			} else if (path.equals("/ndt")) {
				String request = decode(body);
				String reply = request == null ? null : answer(q.get("did"), request);
				if (reply == null) {
					code = 404;
				} else {
					answer = encode(reply);
				}
			} else if (path.equals("/dps/recv")) {
				BlockingQueue<byte[]> queue = queues.computeIfAbsent(String.valueOf(q.get("token")), t -> new LinkedBlockingQueue<>());
				answer = queue.poll(Math.min(Long.parseLong(q.getOrDefault("wait", "0")), 1000), TimeUnit.MILLISECONDS);
				code = answer == null ? 204 : 200;
			} else {
				code = 404;
			}
		} catch (InterruptedException | RuntimeException e) {
			code = 400;
			answer = null;
		}
		ex.sendResponseHeaders(code, answer == null ? -1 : answer.length);
		if (answer != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		}
		ex.close();
	}

	/** The WiPN answer of the server named did, or null when no such server. */
	private static String answer(String did, String request) {
		String utct = "UTCT=0x" + Long.toHexString(System.currentTimeMillis() / 1000) + "&";
		Matcher device = DEVICE.matcher(request);
		if (QUERY_DID.equals(did)) {
			return device.find() ? "RET=OK&Subs=1," + SUBSCRIBE_DID + ",&" + utct : "RET=NG&" + utct;
		}
		if (!SUBSCRIBE_DID.equals(did)) {
			return null;
		}
		Matcher token = TOKEN.matcher(request);
		Matcher act = ACT.matcher(request);
		if (!device.find() || !token.find() || token.group(1).length() != 32 || !act.find()) {
			return "RET=NG&" + utct;
		}
		String t = token.group(1);
		synchronized (PushServer.class) {
			switch (act.group(1)) {
			case "Subscribe":
				subscribers.computeIfAbsent(device.group(1), d -> new LinkedHashSet<>()).add(t);
				return "RET=&" + utct;
			case "UnSubscribe":
				subscribers.getOrDefault(device.group(1), new LinkedHashSet<>()).remove(t);
				return "RET=&" + utct;
			case "ChkSubscribe":
				StringBuilder list = new StringBuilder("List=");
				for (Map.Entry<String, Set<String>> e : subscribers.entrySet()) {
					if (e.getValue().contains(t)) {
						list.append(list.length() > 5 ? "," : "").append(e.getKey()).append(":0");
					}
				}
				return list + "&" + utct;
			default:
				return "RET=NG&" + utct;
			}
		}
	}

	/** WiPN text encoding: a random start byte, then each byte chained with the key and the last, as two letters. */
	private static byte[] encode(String text) {
		byte[] src = text.getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[src.length * 2 + 3];
		int x = new Random().nextInt(256);
		out[0] = (byte) ((x >> 4) + 'A');
		out[1] = (byte) ((x & 0x0F) + 'a');
		for (int i = 0; i < src.length; i++) {
			x = KEY.charAt(((x % 23) * x + i) % 16) ^ x ^ src[i];
			out[i * 2 + 2] = (byte) ((x >> 4) + 'A');
			out[i * 2 + 3] = (byte) ((x & 0x0F) + 'a');
		}
		return out;
	}

	/** The text of an encoded request (up to its NUL), or null when it is not one. */
	private static String decode(byte[] enc) {
		int len = 0;
		while (len < enc.length && enc[len] != 0) {
			len++;
		}
		if (len < 2 || len % 2 == 1) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		int x = ((enc[0] - 'A') << 4) + (enc[1] - 'a');
		for (int i = 0; i < len / 2 - 1; i++) {
			int v = ((enc[i * 2 + 2] - 'A') << 4) + (enc[i * 2 + 3] - 'a');
			int c = KEY.charAt(((x % 23) * x + i) % 16) ^ v ^ x;
			if (c < 32 || c > 127) {
				return null;
			}
			out.append((char) c);
			x = v;
		}
		return out.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(kv.substring(0, eq), java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
