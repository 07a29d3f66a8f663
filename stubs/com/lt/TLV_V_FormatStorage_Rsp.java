// Stand-in for the Goolink SDK's TLV struct TLV_V_FormatStorage_Rsp (payload of the format-storage reply,
// TLV type 1225). Wire layout, 4 bytes little-endian: int resuslt (1 = formatted).
package com.lt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLV_V_FormatStorage_Rsp {

	public int resuslt;

	/** A short or missing payload leaves resuslt at 0 (failed). */
	public void deserialize(byte[] data) {
		if (data != null && data.length >= 4)
			resuslt = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
