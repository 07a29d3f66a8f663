// Stand-in for the Goolink SDK's TLV struct TLV_T_TIMESYNRSP (payload of the time-sync reply, TLV type
// 1008). Wire layout, 4 bytes little-endian: byte result (1 = done), 3 bytes padding.
package com.lt;

import java.io.IOException;

public class TLV_T_TIMESYNRSP {

	public byte result;

	public static TLV_T_TIMESYNRSP deserialize(byte[] data, int offset) throws IOException {
		if (data == null || data.length - offset < 1)
			throw new IOException("TLV_T_TIMESYNRSP needs at least 1 byte");
		TLV_T_TIMESYNRSP r = new TLV_T_TIMESYNRSP();
		r.result = data[offset];
		return r;
	}
}
