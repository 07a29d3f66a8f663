// Stand-in for the native NDT (PPCS data-transfer) library behind com.jaldario.ppcs_api.NDT_API, for the natives the
// app calls. It keeps the library's initialised state; network detect reports this machine's own address and a UDP
// port it really binds, and the server's hello and the WAN address it sees when the push server (the system property
// "push.server") answers. Sending to a server's DID carries the data to that server there and keeps its answer under
// a new handle, which receiving reads; with no server it answers that the server did not acknowledge.
package com.jaldario.ppcs_api;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = NDT_API.class, isInAndroidSdk = false)
public class ShadowNDT_API {
	private static boolean initialized = false;
	/** handle -> the server's answer not read yet */
	private static final Map<Integer, byte[]> answers = new HashMap<Integer, byte[]>();
	private static int nextHandle = 1;

	@Implementation
	protected static synchronized int NDT_PPCS_Initialize(String InitString, int Port, String AuthenKey, String NDT_License) {
		if (initialized)
			return NDT_API.NDT_ERROR_AlreadyInitialized;
		if (InitString == null)
			return NDT_API.NDT_ERROR_InvalidInitString;
		initialized = true;
		return NDT_API.NDT_ERROR_NoError;
	}

	@Implementation
	protected static synchronized int NDT_PPCS_DeInitialize() {
		if (!initialized)
			return NDT_API.NDT_ERROR_NotInitialized;
		initialized = false;
		return NDT_API.NDT_ERROR_NoError;
	}

	/** Version 1.0.0.0, as a string and packed one byte per part into byAPIVerBytes[0]. */
	@Implementation
	protected static String NDT_PPCS_GetAPIVersion(int[] byAPIVerBytes) {
		if (byAPIVerBytes != null && byAPIVerBytes.length > 0)
			byAPIVerBytes[0] = 0x01000000;
		return "1.0.0.0";
	}

	@Implementation
	protected static int NDT_PPCS_NetworkDetect(st_NDT_NetInfo NetInfo, int UDP_Port) {
		if (!isInitialized())
			return NDT_API.NDT_ERROR_NotInitialized;
		if (NetInfo == null)
			return NDT_API.NDT_ERROR_InvalidParameter;
		DatagramSocket socket = null;
		try {
			try {
				socket = new DatagramSocket(UDP_Port);
			} catch (Exception inUse) {
				socket = new DatagramSocket(0);
			}
			NetInfo.LanIP = lanAddress();
			NetInfo.LanPort = socket.getLocalPort();
		} catch (Exception e) {
			return NDT_API.NDT_ERROR_ScketCreateFailed;
		} finally {
			if (socket != null)
				socket.close();
		}
		byte[] hello = push("/hello", null);
		NetInfo.bServerHelloAck = (byte) (hello == null ? 0 : 1);
		NetInfo.WanIP = hello == null ? "0.0.0.0" : new String(hello, StandardCharsets.US_ASCII);
		NetInfo.WanPort = hello == null ? 0 : NetInfo.LanPort;
		return NDT_API.NDT_ERROR_NoError;
	}

	@Implementation
	protected static int NDT_PPCS_SendTo(String DID, byte[] Data, int Length, int Timeout) {
		if (!isInitialized())
			return NDT_API.NDT_ERROR_NotInitialized;
		if (DID == null || DID.length() == 0)
			return NDT_API.NDT_ERROR_InvalidDID;
		if (Data == null || Length <= 0 || Length > Data.length)
			return NDT_API.NDT_ERROR_InvalidDataOrSize;
		int n = 0;
		while (n < Length && Data[n] != 0)
			n++;
		byte[] answer;
		try {
			answer = push("/ndt?did=" + URLEncoder.encode(DID, "UTF-8"), Arrays.copyOf(Data, n));
		} catch (java.io.UnsupportedEncodingException e) {
			answer = null;
		}
		if (answer == null)
			return NDT_API.NDT_ERROR_NoAckFromCS;
		synchronized (ShadowNDT_API.class) {
			answers.put(nextHandle, answer);
			return nextHandle++;
		}
	}

	/** The answer kept under the handle, NUL-terminated; a handle with none read yet gives a time-out. */
	@Implementation
	protected static int NDT_PPCS_RecvFrom(int DeviceHandle, byte[] Data, int[] Length, int Timeout) {
		if (!isInitialized())
			return NDT_API.NDT_ERROR_NotInitialized;
		byte[] answer;
		synchronized (ShadowNDT_API.class) {
			if (!answers.containsKey(DeviceHandle))
				return NDT_API.NDT_ERROR_InvalidHandle;
			answer = answers.put(DeviceHandle, null);
		}
		if (answer == null)
			return NDT_API.NDT_ERROR_TimeOut;
		int n = Math.min(answer.length, Data.length - 1);
		System.arraycopy(answer, 0, Data, 0, n);
		Data[n] = 0;
		Length[0] = n;
		return NDT_API.NDT_ERROR_NoError;
	}

	@Implementation
	protected static synchronized int NDT_PPCS_CloseHandle(int DeviceHandle) {
		if (!initialized)
			return NDT_API.NDT_ERROR_NotInitialized;
		boolean known = answers.containsKey(DeviceHandle);
		answers.remove(DeviceHandle);
		return known ? NDT_API.NDT_ERROR_NoError : NDT_API.NDT_ERROR_InvalidHandle;
	}

	@Resetter
	public static synchronized void reset() {
		initialized = false;
		answers.clear();
	}

	/** The push server's answer to the request (GET without a body, else POST), or null when it gives none. */
	private static byte[] push(String path, byte[] body) {
		String server = System.getProperty("push.server");
		if (server == null)
			return null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + path).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			if (c.getResponseCode() != 200)
				return null;
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (java.io.IOException e) {
			return null;
		}
	}

	private static synchronized boolean isInitialized() {
		return initialized;
	}

	/** The first up, non-loopback IPv4 address of this machine, or the loopback one. */
	private static String lanAddress() throws Exception {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!nif.isUp() || nif.isLoopback())
				continue;
			for (InetAddress a : Collections.list(nif.getInetAddresses())) {
				if (a instanceof Inet4Address)
					return a.getHostAddress();
			}
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
