// Stand-in for the push-notification (DPS) client library's JNI wrapper. There is no push server here: the token
// is made locally once per process, and DPS_RecvNotify waits out its time-out (or until DPS_DeInitialize) with no
// message. Codes follow the PPCS numbering the callers test (-1 not initialized, -2 already, -3 time-out).
package com.torbemex.ppcs_api;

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

	/** Waits up to timeoutMs for a notification for the token; none ever comes, so size[0] is 0. */
	public static int DPS_RecvNotify(String token, byte[] buf, int[] size, int timeoutMs) {
		synchronized (lock) {
			if (!initialized)
				return ERROR_DPS_NOT_INITIALIZED;
			if (token == null || token.length() == 0 || buf == null || size == null || size.length == 0)
				return ERROR_DPS_INVALID_PARAMETER;
			size[0] = 0;
			int myGeneration = generation;
			long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 0);
			receivers++;
			try {
				while (true) {
					if (!initialized || generation != myGeneration)
						return ERROR_DPS_NOT_INITIALIZED;
					long left = deadline - System.currentTimeMillis();
					if (left <= 0)
						return ERROR_DPS_TIME_OUT;
					try {
						lock.wait(left);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return ERROR_DPS_TIME_OUT;
					}
				}
			} finally {
				receivers--;
				lastAliveMs = System.currentTimeMillis();
			}
		}
	}
}
