/*
 * Builds the 8-byte body of a PTZ control request by writing deviceId, channel and the command
 * code in that order, each passed through MyUtil's ChangeByteOrder. The constructor does not set
 * deviceId, so it stays 0 unless a caller assigns it.
 */
package com.renvatec;

import com.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** PTZ command request (TLV_T_CONTROL_REQ), 8 bytes: device id, channel, the command (EyeRemoteCommand's ordinal). */
public class _TLV_V_ControlRequest
{
    public int deviceId;
    public short channel;
    public short cmdCode;

    public _TLV_V_ControlRequest(int channel, EyeRemoteCommand cmd)
    {
        this.channel = (short) channel;
        // Because the code is the ordinal, reordering EyeRemoteCommand changes the codes sent.
        this.cmdCode = (short) cmd.ordinal();
    }

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channel),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(cmdCode),2), 0, 2);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
