/*
 * Builds the AP configuration record sent to a device: SSID, password, ID, channel and security
 * are laid out in a fixed 128-byte block, the last 16 bytes hold a value computed over the first
 * 112, and the whole block is passed to AESUtils.AES_Encode with the given key and IV. Construct
 * first, then call serialize.
 */
package com.renvatec;

import com.p2p.pppp_api.Packet_Belling;
import com.evnelio.ShangYunPushMana;

import common.device.AESUtils;

import java.io.IOException;

public class DMS_NET_WIFI_AP_INFO {
	public short wSize;
	/** Command which is used to choose caller WiFi for authentication and 
	 * receive configuration file has been authentication. 0x1030 */
	public static final short WIFI_AP_CMD_SET_AP_REQ = 0x1030;

	public short wCmd = WIFI_AP_CMD_SET_AP_REQ;
	public byte[] szApName = new byte[64];
	public byte[] szApPwd = new byte[32];
	
	public int dwID;
	public byte byChannel;
	public byte bySecurity;
	
	public byte[] byReserved = new byte[6];
	
	public byte[] byMD5 = new byte[16];
	
	/**
	 * dwKey and dwIV are not written into the record; they only parameterize AES_Encode in
	 * serialize.
	 */
	public int dwKey;
	public int dwIV;


	public DMS_NET_WIFI_AP_INFO(String name, String pwd, int id, byte channel, byte security, int iv, int key)
	{
		wSize = getSize();
		
		// copy by encoded byte length so multi-byte characters are not cut off
		byte[] nameBytes = name.getBytes();
		// Names longer than 64 bytes (or passwords over 32) are truncated; shorter ones leave
		// trailing zero bytes from the array initialisation.
		System.arraycopy(nameBytes, 0, szApName, 0, Math.min(nameBytes.length, szApName.length));
		byte[] pwdBytes = pwd.getBytes();
		System.arraycopy(pwdBytes, 0, szApPwd, 0, Math.min(pwdBytes.length, szApPwd.length));
		dwID = id;
		byChannel = channel;
		bySecurity = security;
		dwIV = iv;
		dwKey = key;
	}

	public short getSize()
	{
		short size = (128);
		return size;
	}

	public byte[] data2MD5check()
	{			
		// Layout of the 112-byte part: wSize 0–1, wCmd 2–3, name 4–67, password 68–99, dwID
		// 100–103, channel 104, security 105, reserved 106–111.
		byte[] szMd5SendData = new byte[getSize() - 16];
		byte[] tmpByte = Packet_Belling.shortToByteArray_Little(wSize);
		System.arraycopy(tmpByte, 0, szMd5SendData, 0, 2);		

		tmpByte = Packet_Belling.shortToByteArray_Little(wCmd);
		System.arraycopy(tmpByte, 0, szMd5SendData, 2, 2);
		
		System.arraycopy(szApName, 0, szMd5SendData, 4, szApName.length);

		System.arraycopy(szApPwd, 0, szMd5SendData, 68, szApPwd.length);
		
		tmpByte = Packet_Belling.intToByteArray_Little(dwID);
		System.arraycopy(tmpByte, 0, szMd5SendData, 100, 4);
		
		szMd5SendData[104] = byChannel;
		szMd5SendData[105] = bySecurity;
						
		System.arraycopy(byReserved, 0, szMd5SendData, 106,6);	
				
		return szMd5SendData;
	}
	
	public byte[] serialize() throws IOException
	{
		byte[] szSendData = new byte[getSize()];
		ShangYunPushMana.writeToFile("getSize() " + getSize());
		System.arraycopy(data2MD5check(), 0, szSendData, 0,
				getSize() - 16);
			
		MD5Check.getDataMD5(data2MD5check());

		// The 16 bytes from MD5Check.getDataMD5 occupy offsets 112 to 127, after the 112 bytes
		// copied above.
		System.arraycopy(MD5Check.getDataMD5(data2MD5check()), 0,
			szSendData, getSize() - 16, 16);
			
		return AESUtils.AES_Encode(szSendData, dwKey, dwIV);
	}

}
