/*
 * Builds the encrypted body of a message. Eight bytes of message type, sequence, error number and
 * reserved come first, followed by any JSON text and zero padding. The result is prefixed with its
 * MD5 digest and encrypted with AES using the key and IV given to the constructor. Sizes are kept
 * in 16-byte multiples so the plaintext fills whole AES blocks.
 */
package com.renvatec;

import com.p2p.pppp_api.Packet_Belling;

import common.device.AESUtils;

import org.json.JSONObject;

public class NetMsgEncSubHead {
	private short wMsgType;
	/**
	 * Both constructors overwrite this with the sequence they are given.
	 */
	private short wSeq = (short) (int) Math.random();
	private byte[] byMD5 = new byte[16];
	private short dwErrorNo = 0;
	private short wReserved;

	private byte[] dwIV;
	private byte[] dwKey;

	private JSONObject mJSONObject = null;

	public NetMsgEncSubHead(short dmsCmd, short wSeq, JSONObject json, byte[] dwKey, byte[] dwIV) {
		this.wMsgType = dmsCmd;
		this.wSeq = wSeq;
		this.dwIV = dwIV;
		this.dwKey = dwKey;

		this.mJSONObject = json;

	}

	public NetMsgEncSubHead(short dmsCmd, short wSeq, byte[] dwKey, byte[] dwIV) {
		this.wMsgType = dmsCmd;
		this.wSeq = wSeq;
		this.dwIV = dwIV;
		this.dwKey = dwKey;

	}

	/**
	 * Size is 24 fixed bytes plus the JSON byte length, rounded up to a multiple of 16. For example, 20
	 * bytes gives 44, which rounds to 48. With no JSON the size is 32.
	 */
	public int GetStructSize() {
		int ActualLength = 2 * 4 + 16; // 24;
		int ModifyLen = 16 * 2;

		if (mJSONObject != null)
		{
			int len = mJSONObject.toString().getBytes().length;
			ModifyLen = (ActualLength + len + 15) / 16 * 16;
		}

		return ModifyLen;
	}


	public byte[] getBytes2MD5Check() {
		// The buffer is the structure minus the 16-byte digest slot; bytes after the JSON stay
		// zero as padding, and with no JSON, bytes 8 to 15 are all zero.
		byte[] result = new byte[GetStructSize() - 16];

		System.arraycopy(Packet_Belling.shortToByteArray_Little(wMsgType), 0, result, 0, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(wSeq), 0, result, 2, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(dwErrorNo), 0, result, 4, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(wReserved), 0, result, 6, 2);

		if (mJSONObject != null) {
			byte[] newJason = mJSONObject.toString().getBytes();
			System.arraycopy(newJason, 0, result, 8, newJason.length);
		}

		return result;
	}

	public byte[] serialize() {
		byte[] result = new byte[GetStructSize()];
		// The digest covers only the header fields and body, not its own slot; the same bytes are
		// rebuilt and copied in right after it.
		byte[] MD5Value = MD5Check.getDataMD5(getBytes2MD5Check());
		System.arraycopy(MD5Value, 0, result, 0, 16);
		System.arraycopy(getBytes2MD5Check(), 0, result, 16, GetStructSize() - 16);
		byte[] AESData = AESUtils.AES_Encode(result, dwKey, dwIV);

		return AESData;
	}

}
