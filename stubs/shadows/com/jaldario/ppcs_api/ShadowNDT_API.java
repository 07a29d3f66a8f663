// Stand-in for the native NDT (PPCS data-transfer) library behind com.jaldario.ppcs_api.NDT_API, for the natives the
// app calls. It keeps the library's initialised state; network detect reports this machine's own address and a UDP
// port it really binds, with no server hello (no NDT server is reachable from here, so the WAN address stays
// unknown); sending to a query or subscribe server answers that the server did not acknowledge, so no handle is
// ever opened.
package com.jaldario.ppcs_api;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = NDT_API.class, isInAndroidSdk = false)
public class ShadowNDT_API {
	private static boolean initialized = false;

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
		NetInfo.bServerHelloAck = 0;
		NetInfo.WanIP = "0.0.0.0";
		NetInfo.WanPort = 0;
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
		return NDT_API.NDT_ERROR_NoAckFromCS;
	}

	/** No handle is ever opened (see NDT_PPCS_SendTo). */
	@Implementation
	protected static int NDT_PPCS_RecvFrom(int DeviceHandle, byte[] Data, int[] Length, int Timeout) {
		return isInitialized() ? NDT_API.NDT_ERROR_InvalidHandle : NDT_API.NDT_ERROR_NotInitialized;
	}

	@Implementation
	protected static int NDT_PPCS_CloseHandle(int DeviceHandle) {
		return isInitialized() ? NDT_API.NDT_ERROR_InvalidHandle : NDT_API.NDT_ERROR_NotInitialized;
	}

	@Resetter
	public static synchronized void reset() {
		initialized = false;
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
