/*
 * Builds a binary DMS message: nine 4-byte header integers, each passed through MyUtil's
 * byte-order conversion, followed by an optional UTF-8 JSON body. The second constructor fills in
 * the command, sequence and body. serialize then computes the body length and writes the whole
 * message, so it reflects the current body each time it is called.
 */
package com.renvatec;

import com.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class TransParantData {

	/**
	 * Nine 4-byte header fields give 9 × 4 = 36 bytes.
	 */
	public static final int DMS_WITHOUT_JASON_LEN = 36;		// 不带json时，整个DMS协议的长度	

	private int dwFlag;
	private int dwSize;
	private int dwVersion;
	private int dwCommand;
	private int dwErrorNo;
	private int dwLen;
	private int dwSeq;

	private int dwChannel; 
	private int dwRes;
	
	private JSONObject  myjsonObject = null;		
	public TransParantData() 
	{
		dwFlag =  9000;
		dwVersion =  1;
		dwErrorNo =  0;
		dwChannel = 0;
		dwRes  = 0;
	}

	public TransParantData(int dmsCmd,JSONObject  jsonObject,int Seq ) 
	{
		dwFlag =  9000;
		dwVersion =  1;
		dwErrorNo =  0;
		dwChannel = 0;
		dwRes  = 0;
		dwCommand = dmsCmd;
		myjsonObject = jsonObject;
		dwSeq = Seq;
		// The total-size field stays at 36 here, whatever the length of the JSON body.
		dwSize = TransParantData.DMS_WITHOUT_JASON_LEN;
	}

	/**
	 * Returns only the JSON body length in UTF-8 bytes, not counting the header, and 0 when there
	 * is no body. For example, {"a":"é"} counts 10 bytes, because é takes two.
	 */
	public int GetStructSize() throws UnsupportedEncodingException 
	{		
		int dataLen = 0;
        if(myjsonObject != null)
        {
        	dataLen = myjsonObject.toString().getBytes("UTF-8").length;
        }
		return dataLen;		
	}

	public byte[] serialize() throws IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);		
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwSize),4), 0, 4); //总长度
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwFlag),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwVersion),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwCommand),4), 0, 4);		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwErrorNo),4), 0, 4);
		// dwLen is recomputed on every call so it matches the body about to be written; for
		// example, a 7-byte body gives a 43-byte result.
		dwLen = GetStructSize(); 
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwLen),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwSeq),4), 0, 4);		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwChannel),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwRes),4), 0, 4);
		if(myjsonObject != null)
        dos.write(myjsonObject.toString().getBytes("UTF-8"), 0, myjsonObject.toString().getBytes("UTF-8").length);		
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// written.
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
