// Stand-in for the Goolink SDK's TLV struct TLV_V_WifiConfigRequest (Wi-Fi setting for a device). Wire
// layout, 192 bytes: name[32], ssid[128], password[32], each zero-terminated.
package com.lt;

import java.io.IOException;

public class TLV_V_WifiConfigRequest {

	public byte[] name = new byte[32];
	public byte[] ssid = new byte[128];
	public byte[] password = new byte[32];

	public byte[] serialize() throws IOException {
		byte[] out = new byte[192];
		System.arraycopy(name, 0, out, 0, Math.min(name.length, 32));
		System.arraycopy(ssid, 0, out, 32, Math.min(ssid.length, 128));
		System.arraycopy(password, 0, out, 160, Math.min(password.length, 32));
		return out;
	}
}
