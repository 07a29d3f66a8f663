// Stand-in for the PPCS library's network-detect struct (filled by PPCS_APIs.PPCS_NetworkDetect).
package com.p2p.pppp_api;

public class st_PPCS_NetInfo {
	byte bFlagInternet = 0;
	byte bFlagHostResolved = 0;
	byte bFlagServerHello = 0;
	/** 0 unknown, 1 IP-restricted cone, 2 port-restricted cone, 3 symmetric. */
	byte NAT_Type = 0;
	String MyLanIP = "0.0.0.0";
	String MyWanIP = "0.0.0.0";

	public byte getbFlagInternet() {
		return bFlagInternet;
	}

	public byte getbFlagHostResolved() {
		return bFlagHostResolved;
	}

	public byte getbFlagServerHello() {
		return bFlagServerHello;
	}

	public byte getNAT_Type() {
		return NAT_Type;
	}

	public String getMyLanIP() {
		return MyLanIP;
	}

	public String getMyWanIP() {
		return MyWanIP;
	}
}
