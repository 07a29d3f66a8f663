/*
 * Encodes and decodes the four-byte header that starts each message: a 24-bit little-endian length
 * in bytes 0 to 2 and a one-byte version in byte 3.
 */
package com.renvatec;

import com.p2p.pppp_api.Packet_Belling;

public class NetMsgCommHead {
	private int dwKey = 0;
	private int dwIV = 0; 
	private int dwMsgLen;
	private int dwVersion;

	public NetMsgCommHead(byte[] data) {
		// Example: bytes 0x10 0x02 0x00 0x01 give length 528 and version 1.
		dwMsgLen = (data[0]&0xFF) | (data[1]&0xFF)<<8 | (data[2]&0xFF)<<16  ;
		
		dwVersion = (data[3]&0xFF) ;
	}

	public static int getSize() {
		return 1 * 4;
	}

	public int getMsgLen() {
		return dwMsgLen;
	}

	public int getVersion() {

		return dwVersion;
	}

	public static byte[] ParaseContent(int MsgLen, int Version) {

		byte[] result = new byte[getSize()];
		System.arraycopy(Packet_Belling.intToByteArray_Little(MsgLen), 0,
				result, 0, 3);
		System.arraycopy(Packet_Belling.intToByteArray_Little(Version), 0,
				result, 3, 1);
		return result;

	}

}
