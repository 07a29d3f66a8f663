/*
 * Holds a 28-byte frame header: codec at 0–1, flags 2, camera 3, online count 4, reserve 5–7, data
 * size 8, pack length 12, frame index 16–23 and timestamp 24. serialize writes the fields in that
 * order, and setData reads them from those offsets. On write, multi-byte fields pass through
 * MyUtil's conversion and ChangeByteOrder; on read they go through Packet_Belling's _Little
 * readers.
 */
package com.p2p.pppp_api;

import com.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AVFrameHead
{
	public AVFrameHead()
	{
		
	}
	public AVFrameHead(short CodecID,byte flag,int nPackLen,int nTimeStamp)
	{
		this.nCodecID = CodecID;
		this.nPackLen = nPackLen;
		this.nTimeStamp = nTimeStamp;
		this.flags = flag;
	}
	static public final int LEN_HEAD = 28;
	short nCodecID = 0;
	byte flags = 0;
	byte cam_index = 0;
	byte onlineNum = 0;
	byte[] reserve = new byte[3];
	
	int nDataSize = 0;
	int nPackLen = 0;
	long nFrameIndex = 0;
	int nTimeStamp = 0;
	
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    DataOutputStream dos = new DataOutputStream(baos);
	    MyUtil m_util = new MyUtil();
	    dos.write(m_util.ChangeByteOrder(m_util.short2bytes(nCodecID),2), 0, 2);
	    dos.writeByte(flags);
	    dos.writeByte(cam_index);
	    dos.writeByte(onlineNum);
	    dos.write(reserve, 0, 3);
	    dos.write(m_util.ChangeByteOrder(m_util.int2bytes(nDataSize),4),0, 4);
	    dos.write(m_util.ChangeByteOrder(m_util.int2bytes(nPackLen),4),0, 4);
	    dos.write(m_util.ChangeByteOrder(m_util.long2bytes(nFrameIndex),8),0, 8);
	    dos.write(m_util.ChangeByteOrder(m_util.int2bytes(nTimeStamp),4),0, 4);
	    
	   
	    // DataOutputStream passes writes straight to the byte stream, so no flush is needed, and
	    // closing a ByteArrayOutputStream leaves toByteArray usable.
	    baos.close();  
	    dos.close(); 
	    return baos.toByteArray();
    }
	
	public void setData(byte[] byts)
	{
		// Input shorter than LEN_HEAD zeroes the fields instead of reading past the end; the
		// reserve bytes are neither parsed nor cleared.
		if(byts==null || byts.length<LEN_HEAD)
		{
			reset();
			return;
		}
		nCodecID = Packet_Belling.byteArrayToShort_Little(byts, 0);
		flags = byts[2];
		cam_index = byts[3];
		onlineNum = byts[4];
		nDataSize = Packet_Belling.byteArrayToInt_Little(byts, 8);
		nPackLen = Packet_Belling.byteArrayToInt_Little(byts, 12);
		nFrameIndex = Packet_Belling.byteArrayToLong_Little(byts, 16);
		nTimeStamp = Packet_Belling.byteArrayToInt_Little(byts, 24);
	}
	private void reset()
	{
		nCodecID = 0;
		flags = 0;
		cam_index = 0;
		onlineNum = 0;
		nDataSize = 0;
		nPackLen = 0;
		nFrameIndex = 0;
		nTimeStamp = 0;
	}

	/**
	 * The short is sign-extended, so codec IDs of 0x8000 and above come back negative.
	 */
	public int getCodecID()
	{
		return nCodecID;
	}
	
	/**
	 * Masking turns the signed byte into 0–255, so 0xFF reads as 255 rather than -1.
	 */
	public int getOnlineNum() {
		return onlineNum & 0xff;
	}
	public int getFlag()
	{
		return flags&0xff;
	}
	public int getDataSize()
	{
		return nDataSize;
	}
	public int getTimeStamp()
	{
		return nTimeStamp;
	}
	public int getPackLen()
	{
		return nPackLen;
	}
}
