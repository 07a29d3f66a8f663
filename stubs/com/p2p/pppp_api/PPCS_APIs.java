// Stand-in for the PPCS P2P client library's JNI wrapper (com.p2p.pppp_api.PPCS_APIs): the same static calls,
// backed by an in-process session broker. A device registers under its DID (PPCS_Device.register); PPCS_Connect
// opens a session to it, and every session carries byte-stream channels 0..7 in both directions
// (PPCS_DeviceSession). Codes follow the PPCS numbering the callers test (-3 time-out, -6 offline, -12/-14 closed).
package com.p2p.pppp_api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PPCS_APIs {
	public static final int ERROR_PPCS_SUCCESSFUL = 0;
	public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
	public static final int ERROR_PPCS_ALREADY_INITIALIZED = -2;
	public static final int ERROR_PPCS_TIME_OUT = -3;
	public static final int ERROR_PPCS_INVALID_ID = -4;
	public static final int ERROR_PPCS_INVALID_PARAMETER = -5;
	public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
	public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
	public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
	public static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -14;

	/** Version of this stand-in, 1.0.0.0, in the 0xAABBCCDD layout callers print. */
	private static final int API_VERSION = 0x01000000;

	static final Map<String, PPCS_Device> devices = new ConcurrentHashMap<String, PPCS_Device>();
	private static final Map<Integer, PPCS_DeviceSession> sessions = new ConcurrentHashMap<Integer, PPCS_DeviceSession>();
	private static final AtomicInteger nextHandle = new AtomicInteger(0);
	private static volatile boolean initialized = false;

	/** Initializes the library (the app's wrapper around the vendor init string). */
	public static synchronized int init() {
		if (initialized)
			return ERROR_PPCS_ALREADY_INITIALIZED;
		initialized = true;
		return ERROR_PPCS_SUCCESSFUL;
	}

	/** Closes every open session (as if by PPCS_Close) and frees all handles. */
	public static synchronized int PPCS_DeInitialize() {
		if (!initialized)
			return ERROR_PPCS_NOT_INITIALIZED;
		initialized = false;
		for (PPCS_DeviceSession s : sessions.values())
			s.appClose();
		sessions.clear();
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_GetAPIVersion() {
		return API_VERSION;
	}

	/**
	 * The broker runs in this process, so it always resolves and answers; the addresses are this machine's
	 * own (no NAT between the app and the broker, so the type is reported unknown).
	 */
	public static int PPCS_NetworkDetect(st_PPCS_NetInfo info, int udpPort) {
		if (info == null)
			return ERROR_PPCS_INVALID_PARAMETER;
		if (!initialized)
			return ERROR_PPCS_NOT_INITIALIZED;
		String lan = localAddress();
		info.bFlagInternet = (byte) (lan.equals("127.0.0.1") ? 0 : 1);
		info.bFlagHostResolved = 1;
		info.bFlagServerHello = 1;
		info.NAT_Type = 0;
		info.MyLanIP = lan;
		info.MyWanIP = lan;
		return ERROR_PPCS_SUCCESSFUL;
	}

	/** Opens a session to the device registered under did; returns its handle (>= 0) or an error. */
	public static int PPCS_Connect(String did, byte bEnableLanSearch, int udpPort) {
		if (!initialized)
			return ERROR_PPCS_NOT_INITIALIZED;
		if (did == null || did.trim().length() == 0)
			return ERROR_PPCS_INVALID_ID;
		PPCS_Device device = devices.get(did.trim());
		if (device == null)
			return ERROR_PPCS_DEVICE_NOT_ONLINE;
		int handle = nextHandle.getAndIncrement();
		PPCS_DeviceSession session = new PPCS_DeviceSession(handle, did.trim(), device);
		sessions.put(handle, session);
		device.onConnect(session);
		session.startDelivery();
		return handle;
	}

	/** Connecting finishes at once here, so there is never a pending PPCS_Connect to break. */
	public static int PPCS_Connect_Break() {
		return initialized ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_NOT_INITIALIZED;
	}

	public static int PPCS_Check(int sessionHandle, st_PPCS_Session info) {
		PPCS_DeviceSession s = sessions.get(sessionHandle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		if (info == null)
			return ERROR_PPCS_INVALID_PARAMETER;
		int state = s.state();
		if (state < 0)
			return state;
		// mode 0 = direct P2P (an in-process session never goes through a relay)
		info.setMode((byte) 0);
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_Close(int sessionHandle) {
		PPCS_DeviceSession s = sessions.get(sessionHandle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		return s.appClose();
	}

	/** Hands len bytes to the device on the channel; returns the count written. */
	public static int PPCS_Write(int sessionHandle, byte channel, byte[] data, int len) {
		PPCS_DeviceSession s = sessions.get(sessionHandle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		if (channel < 0 || channel >= PPCS_DeviceSession.CHANNELS || data == null || len < 0 || len > data.length)
			return ERROR_PPCS_INVALID_PARAMETER;
		return s.appWrite(channel, data, len);
	}

	/**
	 * Waits up to timeoutMs until size[0] bytes are waiting on the channel and copies them into buf.
	 * On time-out nothing is taken and size[0] is 0.
	 */
	public static int PPCS_Read(int sessionHandle, byte channel, byte[] buf, int[] size, int timeoutMs) {
		PPCS_DeviceSession s = sessions.get(sessionHandle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		if (channel < 0 || channel >= PPCS_DeviceSession.CHANNELS || buf == null || size == null
				|| size[0] <= 0 || size[0] > buf.length) {
			if (size != null)
				size[0] = 0;
			return ERROR_PPCS_INVALID_PARAMETER;
		}
		return s.appRead(channel, buf, size, timeoutMs);
	}

	/** writeSize: bytes not yet taken by the device; readSize: bytes waiting for the app. */
	public static int PPCS_Check_Buffer(int sessionHandle, byte channel, int[] writeSize, int[] readSize) {
		PPCS_DeviceSession s = sessions.get(sessionHandle);
		if (s == null)
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		if (channel < 0 || channel >= PPCS_DeviceSession.CHANNELS)
			return ERROR_PPCS_INVALID_PARAMETER;
		return s.appCheckBuffer(channel, writeSize, readSize);
	}

	/** The first len bytes as upper-case hex pairs separated by spaces. */
	public static String getHex(byte[] b, int len) {
		if (b == null)
			return "";
		int n = Math.min(Math.max(len, 0), b.length);
		StringBuilder sb = new StringBuilder(n * 3);
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b[i] & 0x0F, 16)));
		}
		return sb.toString();
	}

	private static String localAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address)
						return a.getHostAddress();
				}
			}
		} catch (Exception e) {
			// no interface list: only loopback is known
		}
		return "127.0.0.1";
	}
}
