// Stand-in for a device reachable over PPCS (part of the in-process broker behind the PPCS_APIs stand-in; the real
// library has no such type). A simulated device registers under its DID; PPCS_Connect to an unregistered DID reports
// the device offline. The callbacks for one session come on that session's delivery thread, except onConnect,
// which runs inside PPCS_Connect before it returns.
package com.p2p.pppp_api;

public interface PPCS_Device {
	/** An app opened a session; the device may already write() to it here. */
	void onConnect(PPCS_DeviceSession session);

	/** Bytes the app wrote on the channel, one call per PPCS_Write, in order. */
	void onData(PPCS_DeviceSession session, int channel, byte[] data);

	/** The session ended (closed by either side or by PPCS_DeInitialize); called once. */
	void onClose(PPCS_DeviceSession session);

	/** Puts the device online under did (replacing any device registered there). */
	static void register(String did, PPCS_Device device) {
		PPCS_APIs.devices.put(did.trim(), device);
	}

	/** Takes the device offline: new connects fail; sessions already open stay until closed. */
	static void unregister(String did) {
		PPCS_APIs.devices.remove(did.trim());
	}
}
