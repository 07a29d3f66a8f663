// Stand-in for the NDT (PPCS data-transfer) library's network-detect struct, filled by NDT_API.NDT_PPCS_NetworkDetect.
// Until it is filled the addresses read "0.0.0.0", which the callers treat as "no network".
package com.jaldario.ppcs_api;

public class st_NDT_NetInfo {
	/** 1 when the NDT server answered the hello. */
	public byte bServerHelloAck = 0;
	String LanIP = "0.0.0.0";
	int LanPort = 0;
	String WanIP = "0.0.0.0";
	int WanPort = 0;

	public String getLanIP() {
		return LanIP;
	}

	public int getLanPort() {
		return LanPort;
	}

	public String getWanIP() {
		return WanIP;
	}

	public int getWanPort() {
		return WanPort;
	}
}
