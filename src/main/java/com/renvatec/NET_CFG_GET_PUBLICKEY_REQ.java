/*
 * Builds a request packet whose JSON body is {"ID": id}. A four-byte common head holding the total
 * length and version 0 comes first, then message type 0x03a0, then the sequence, error and
 * reserved shorts, then the JSON text.
 */
package com.renvatec;

import com.p2p.pppp_api.Packet_Belling;

import org.json.JSONException;
import org.json.JSONObject;

public class NET_CFG_GET_PUBLICKEY_REQ {
	public static final short NET_CFG_GET_PUBLICKEY_REQ = 0x03a0;
	private JSONObject mJSon = null;
	private int dwVersion = 0;
	private short wSeq = 0;
	private short wErrorNo = 0;
	private short wReserved = 0;

	/**
	 * The fixed part before the JSON is a 4-byte common head plus four 2-byte fields, 12 bytes.
	 */
	public int getSize() {
		return 4 + 2 + 2 + 2 + 2;
	}

	public int ID = 0;

	public NET_CFG_GET_PUBLICKEY_REQ(int ID) {
		this.ID = ID;
	}

	public byte[] serialize() {

		mJSon = new JSONObject();
		try {
			mJSon.put("ID", ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The length stored in the head covers the whole packet; for ID 5 the JSON {"ID":5} is 8
		// characters, giving 20.
		int len = getSize() + mJSon.toString().length();
		byte[] resultHead = NetMsgCommHead.ParaseContent(len, dwVersion);
		byte[] result = new byte[len];

		System.arraycopy(resultHead, 0, result, 0, 4);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(NET_CFG_GET_PUBLICKEY_REQ), 0, result, 4, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(wSeq), 0, result, 6, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(wErrorNo), 0, result, 8, 2);
		System.arraycopy(Packet_Belling.shortToByteArray_Little(wReserved), 0, result, 10, 2);
		System.arraycopy(mJSon.toString().getBytes(), 0, result, 12, mJSon.toString().length());

		return result;
	}

}
