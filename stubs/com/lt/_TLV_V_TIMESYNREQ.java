// Stand-in for the Goolink SDK's TLV struct _TLV_V_TIMESYNREQ (payload of the time-sync request, TLV type
// 1007). Wire layout, 20 bytes little-endian: int sec, int usec, int zone (seconds east of UTC),
// int dst (daylight-saving seconds), int istwelve (1 = 12-hour clock).
package com.lt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class _TLV_V_TIMESYNREQ {

	public int sec;
	public int usec;
	public int zone;
	public int dst;
	public int istwelve;

	public byte[] serialize() throws IOException {
		ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(sec).putInt(usec).putInt(zone).putInt(dst).putInt(istwelve);
		return b.array();
	}
}
