// Stand-in for the Goolink SDK's GLNK_DeviceStorageResponset (payload of the storage-info reply, TLV type
// 1223). Wire layout, little-endian: int count, then count entries of 12 bytes: int StorageID,
// int StorageCap, int StorageCapRemain (capacities in MB; both 0 = no card).
package com.lt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GLNK_DeviceStorageResponset {

	public List<GLNK_DeviceStorageList> DeviceStorageList = new ArrayList<GLNK_DeviceStorageList>();

	public static class GLNK_DeviceStorageList {
		public int StorageID;
		public int StorageCap;
		public int StorageCapRemain;
	}

	/** Reads the entries from data; a short or missing payload gives an empty list. */
	public void deserilize(byte[] data) {
		DeviceStorageList = new ArrayList<GLNK_DeviceStorageList>();
		if (data == null || data.length < 4)
			return;
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int count = b.getInt();
		for (int i = 0; i < count && b.remaining() >= 12; i++) {
			GLNK_DeviceStorageList e = new GLNK_DeviceStorageList();
			e.StorageID = b.getInt();
			e.StorageCap = b.getInt();
			e.StorageCapRemain = b.getInt();
			DeviceStorageList.add(e);
		}
	}
}
