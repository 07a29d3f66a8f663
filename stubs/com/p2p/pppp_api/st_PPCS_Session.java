// Stand-in for the PPCS library's session-info struct (filled by PPCS_APIs.PPCS_Check); only the members the app uses.
package com.p2p.pppp_api;

public class st_PPCS_Session {
	/** Connection mode: 0 = direct P2P, 1 = relay. */
	private byte bMode = 0;

	public byte getMode() {
		return bMode;
	}

	public void setMode(byte mode) {
		bMode = mode;
	}
}
