// Stand-in for the push-notification (DPS) client library's JNI wrapper. The token is made locally once per process;
// DPS_RecvNotify long-polls the push server (the system property "push.server") for the token's next message until its
// time-out (or DPS_DeInitialize). Codes follow the PPCS numbering the callers test (-1 not initialized, -2 already,
// -3 time-out).
package com.torbemex.ppcs_api;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

public class DPS_API {
	public static final int ERROR_DPS_SUCCESSFUL = 0;
	public static final int ERROR_DPS_NOT_INITIALIZED = -1;
	public static final int ERROR_DPS_ALREADY_INITIALIZED = -2;
	public static final int ERROR_DPS_TIME_OUT = -3;
	public static final int ERROR_DPS_INVALID_PARAMETER = -5;

	private static final int TOKEN_LEN = 32;
	private static final Object lock = new Object();
	private static boolean initialized = false;
	/** Counts initializations, so a wait notices a DeInitialize even if Initialize followed at once. */
	private static int generation = 0;
	private static String token = null;
	private static long lastAliveMs = 0;
	private static int receivers = 0;

	public static int DPS_Initialize(String server, int port, String key, int flags) {
		synchronized (lock) {
			if (initialized)
				return ERROR_DPS_ALREADY_INITIALIZED;
			initialized = true;
			generation++;
			lastAliveMs = System.currentTimeMillis();
			return ERROR_DPS_SUCCESSFUL;
		}
	}

	/** Also ends any DPS_RecvNotify that is waiting (it returns ERROR_DPS_NOT_INITIALIZED). */
	public static int DPS_DeInitialize() {
		synchronized (lock) {
			if (!initialized)
				return ERROR_DPS_NOT_INITIALIZED;
			initialized = false;
			lock.notifyAll();
			return ERROR_DPS_SUCCESSFUL;
		}
	}

	/** Writes the 32-character token into buf (NUL-terminated when there is room). */
	public static int DPS_TokenAcquire(byte[] buf, int size) {
		synchronized (lock) {
			if (!initialized)
				return ERROR_DPS_NOT_INITIALIZED;
			if (buf == null || size < TOKEN_LEN || size > buf.length)
				return ERROR_DPS_INVALID_PARAMETER;
			if (token == null)
				token = UUID.randomUUID().toString().replace("-", "");
			byte[] t = token.getBytes(Charset.forName("US-ASCII"));
			System.arraycopy(t, 0, buf, 0, TOKEN_LEN);
			if (size > TOKEN_LEN)
				buf[TOKEN_LEN] = 0;
			lastAliveMs = System.currentTimeMillis();
			return ERROR_DPS_SUCCESSFUL;
		}
	}

	/** Seconds since the client was last in touch: 0 while a DPS_RecvNotify is waiting. */
	public static int DPS_GetLastAliveTime(int[] sec) {
		synchronized (lock) {
			if (!initialized)
				return ERROR_DPS_NOT_INITIALIZED;
			if (sec == null || sec.length == 0)
				return ERROR_DPS_INVALID_PARAMETER;
			sec[0] = receivers > 0 ? 0 : (int) ((System.currentTimeMillis() - lastAliveMs) / 1000);
			return ERROR_DPS_SUCCESSFUL;
		}
	}

	/** Waits up to timeoutMs for the token's next notification from the push server; its bytes go into buf. */
	public static int DPS_RecvNotify(String token, byte[] buf, int[] size, int timeoutMs) {
		int myGeneration;
		synchronized (lock) {
			if (!initialized)
				return ERROR_DPS_NOT_INITIALIZED;
			if (token == null || token.length() == 0 || buf == null || size == null || size.length == 0)
				return ERROR_DPS_INVALID_PARAMETER;
			size[0] = 0;
			myGeneration = generation;
			receivers++;
		}
		long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 0);
		try {
			while (true) {
				synchronized (lock) {
					if (!initialized || generation != myGeneration)
						return ERROR_DPS_NOT_INITIALIZED;
				}
				long left = deadline - System.currentTimeMillis();
				if (left <= 0)
					return ERROR_DPS_TIME_OUT;
				if (Thread.currentThread().isInterrupted())
					return ERROR_DPS_TIME_OUT;
				byte[] message = poll(token, Math.min(left, 1000));
				if (message != null) {
					int n = Math.min(message.length, buf.length);
					System.arraycopy(message, 0, buf, 0, n);
					size[0] = n;
					return ERROR_DPS_SUCCESSFUL;
				}
			}
		} finally {
			synchronized (lock) {
				receivers--;
				lastAliveMs = System.currentTimeMillis();
			}
		}
	}

	/** The token's next message, waiting up to ms; null when none came (or no server answers, after that wait). */
	private static byte[] poll(String token, long ms) {
		String server = System.getProperty("push.server");
		try {
			if (server != null) {
				HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/dps/recv?token=" + token + "&wait=" + ms)
						.openConnection();
				c.setReadTimeout((int) ms + 5000);
				if (c.getResponseCode() == 200) {
					try (InputStream in = c.getInputStream()) {
						return in.readAllBytes();
					}
				}
				if (c.getResponseCode() == 204)
					return null;
			}
			Thread.sleep(ms);
		} catch (java.io.IOException e) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException stop) {
				Thread.currentThread().interrupt();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}
}
