/*
 * Parses a received message made of eight little-endian 32-bit fields at offsets 0 to 28 and a
 * JSON body starting at offset 36. The fields are size, flag, version, command, error, body
 * length, sequence and channel. The body is decoded up to its first NUL and parsed into a
 * JSONObject, which getJSONObject exposes alongside the command, error code and raw string.
 */
package com.renvatec;

import com.util.GLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ParaseDms {

	private int dwSize;
	private int dwFlag;
	private int dwVersion;
	private int dwCommand;
	private int dwErrorNo;
	private int dwLen;
	private int dwSeq;
	private int dwChannel = 0;
	private int dwRes = 0;
	private JSONObject myjsonObject = null;
	
	private String mJSonStr;
	

	/**
	 * Nine 32-bit words come before the body; the word at offset 32 is not read.
	 */
	public static final int DMS_WITHOUT_JASON_LEN = 4 * 9;
	
	/**
	 * Needs at least 32 bytes, or the header reads throw ArrayIndexOutOfBoundsException.
	 */
	public ParaseDms(byte[] data) {
		

		dwSize = byteArrayToInt_Little(data, 0);
		dwFlag = byteArrayToInt_Little(data, 4);
		dwVersion = byteArrayToInt_Little(data, 8);

		dwCommand = byteArrayToInt_Little(data, 12);
		GLog.I("ParaseDms","dwCommand:"+dwCommand);
		dwErrorNo = byteArrayToInt_Little(data, 16);
		dwLen = byteArrayToInt_Little(data, 20);
		dwSeq = byteArrayToInt_Little(data, 24);
		GLog.I("ParaseDms","dwSeq:"+dwSeq);

		dwChannel = byteArrayToInt_Little(data, 28);
		
		
		// Only a length from 1 up to the bytes left after offset 36 is copied; otherwise the
		// string and the object both stay null. If parsing fails, the string is kept and the
		// object stays null.
		if (dwLen > 0 && dwLen <= data.length - DMS_WITHOUT_JASON_LEN)
		{
			
			byte[] JasonData = new byte[dwLen];
			
			System.arraycopy(data, DMS_WITHOUT_JASON_LEN, JasonData, 0, dwLen);
			
			String JasonStr = getString(JasonData);
			mJSonStr = JasonStr;
			GLog.I("ParaseDms","[JasonStr] " + mJSonStr);
			
			try {
				myjsonObject = new JSONObject(mJSonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getJSonStr()
	{
		return mJSonStr;
	}

	// Decodes the bytes up to the first NUL as UTF-8
	private static String getString(byte[] data) {
		String tt="";
		int i;
		for (i = 0; i < data.length && data[i] != 0x00; i++) {
			
		}

		byte[] tmp = new byte[i];
		System.arraycopy(data, 0, tmp, 0, i);
		try {
			tt = new String(tmp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tt;
	}

	public int getCmd() {
		return dwCommand;
	}
	
	public int getErrorCode() {
		return dwErrorNo;
	}
	
	public JSONObject getJSONObject(){
		return myjsonObject;
	}
	
	

	public int byteArrayToInt_Little(byte[] byt, int nBeginPos) {
		int value = 0;

		// Example: bytes 0x01 0x02 0x00 0x00 at nBeginPos give 0x0201, which is 513.
		value = ( 0xFF & (byt[nBeginPos])) |
				( 0xFF & (byt[nBeginPos + 1])) << 8 |
				( 0xFF & (byt[nBeginPos + 2])) << 16 |
				( 0xFF & (byt[nBeginPos + 3])) << 24;
		return value;
		
	}
}
