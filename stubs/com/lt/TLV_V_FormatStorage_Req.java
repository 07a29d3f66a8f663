// Stand-in for the Goolink SDK's TLV struct TLV_V_FormatStorage_Req (payload of the format-storage request,
// TLV type 1224). Wire layout, 4 bytes little-endian: int StorageID.
package com.lt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLV_V_FormatStorage_Req {

	public int StorageID;

	public byte[] seriealize() {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(StorageID).array();
	}
}
