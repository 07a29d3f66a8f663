/*
 * Packs a video mode request into 12 bytes: device id, channel, reserve and mode, each passed
 * through MyUtil's byte-order conversion. GetStructSize returns the same 12, so callers can size
 * buffers without serializing.
 */
package com.renvatec;

import com.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_VideoModeRequest
{
    public int deviceId;
    public short channel; 
    public short reserve; 
    public int mode; 

	public static int GetStructSize() 
	{
		return 4 + 2 + 2 + 4;
	}

	/**
	 * The order and widths written here (4, 2, 2, 4) must match GetStructSize, so changing one
	 * means changing the other.
	 */
	public byte[] serialize() throws IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channel),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(mode),4), 0, 4);
		baos.close();
		dos.close();
		return baos.toByteArray();			
	}
}
