/*
 * Holds the fields of a device online notification, ending in a 48-byte serial number.
 */
package com.renvatec;

public class DMS_NET_DEV_ONLINE_NOTIFY {
	public static final int DMS_SERIALNO_LEN = 48;
	short wSize;
	short wFlag;
	short wCmd;
	short wWaitTime;

	byte[] szSerialNumber = new byte[DMS_SERIALNO_LEN];
	
}
