/*
 * Builds the add-device request: an 8-byte header of size, flag, command and reserved shorts,
 * which serialize packs into a byte buffer for sending.
 */
package com.renvatec;

import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.Packet_Belling;

import java.io.IOException;

public class DMS_NET_WIFI_AP_ADD_DEV_REQ {
	
	public  static final int WIFI_AP_CONF_FLAG = 0xB243;
	public  static final int WIFI_AP_ADD_DEV_FLAG = 0xB244;
	public static final int WIFI_AP_CMD_ADD_DEV_REQ = 0x1050;
	public  static   short WIFI_AP_CMD_ADD_DEV_RSP = 0x1051;

	/**
	 * Set by the field initializer before either constructor body runs, so it is always 8.
	 */
	short wSize = GetStructSize();
	short wFlag;
	short wCmd;
	short wReserved;
	public short GetStructSize()
	{
		return (8);
	}
	
	public DMS_NET_WIFI_AP_ADD_DEV_REQ()
	{
		// 0xB243 exceeds a short's range, so the cast stores -19901; the serialized bytes still
		// carry the same 16 bits.
		wFlag = (short) WIFI_AP_CONF_FLAG;
		wCmd = WIFI_AP_CMD_ADD_DEV_REQ;
		Log.i("DMS_NET_WIFI_AP_ADD_DEV_REQ", "DMS_NET_WIFI_AP_ADD_DEV_REQ()");
	}
	public DMS_NET_WIFI_AP_ADD_DEV_REQ(short p_wFlag)
	{
		wFlag = p_wFlag;
		wCmd = WIFI_AP_CMD_ADD_DEV_REQ;
		Log.i("DMS_NET_WIFI_AP_LOGIN_REQ", "DMS_NET_WIFI_AP_LOGIN_REQ(short wFlag)");
	}
	public byte[] serialize() throws IOException
	{
		// Fields fill offsets 0, 2, 4 and 6 via Packet_Belling's _Little helpers; bytes 8 to 39
		// stay zero, as does wReserved unless set.
		byte[] szSend = new byte[40];
		byte[] tmpByte = Packet_Belling.shortToByteArray_Little(wSize);
		System.arraycopy(tmpByte, 0, szSend, 0, 2);		
		
		byte[] wFlagBpye = Packet_Belling.shortToByteArray_Little(wFlag);
		System.arraycopy(wFlagBpye, 0, szSend, 2, 2);
		
		byte[] wCmdBpye = Packet_Belling.shortToByteArray_Little(wCmd);
		System.arraycopy(wCmdBpye, 0, szSend, 4, 2);
		
		byte[] wReservedBpye = Packet_Belling.shortToByteArray_Little(wReserved);
		System.arraycopy(wReservedBpye, 0, szSend, 6, 2);
		Log.i("DMS_NET_WIFI_AP_LOGIN_REQ", PPCS_APIs.getHex(szSend, szSend.length));
		return szSend;
	}
}
