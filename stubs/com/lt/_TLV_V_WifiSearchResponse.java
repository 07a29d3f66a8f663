// Stand-in for the Goolink SDK's TLV struct _TLV_V_WifiSearchResponse (a device's Wi-Fi scan list). The
// app only names the types (it reads no fields), so they carry no members.
package com.lt;

public class _TLV_V_WifiSearchResponse {

	public static class _TLV_V_WifiInfo {
	}
}
