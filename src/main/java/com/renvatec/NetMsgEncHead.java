/*
 * Wraps an encrypted sub-header in a common header. The constructors hand the command, sequence,
 * optional JSON body, key and IV to a NetMsgEncSubHead. serialize puts a four-byte NetMsgCommHead
 * carrying the total length and version 1 in front of the sub-header's output.
 */
package com.renvatec;

import org.json.JSONObject;

public class NetMsgEncHead {
	private short wMsgType;
	private int dwVersion = 1;

	private JSONObject mJSONObject = null;
	private NetMsgEncSubHead mNetMsgEncSubHead = null;
	private byte[] dwIV;
	private byte[] dwKey;

	public NetMsgEncHead(short dmsCmd, short wSeq, JSONObject json, byte[] dwKey, byte[] dwIV) {
		this.wMsgType = dmsCmd;
		this.dwIV = dwIV;
		this.dwKey = dwKey;
		this.mJSONObject = json;
		mNetMsgEncSubHead = new NetMsgEncSubHead(dmsCmd, wSeq, mJSONObject, dwKey, dwIV);
	}
	
	public NetMsgEncHead(short dmsCmd, short wSeq, byte[] dwKey, byte[] dwIV) {
		this.wMsgType = dmsCmd;
		this.dwIV = dwIV;
		this.dwKey = dwKey;
		mNetMsgEncSubHead = new NetMsgEncSubHead(dmsCmd, wSeq, dwKey, dwIV);
	}

	public byte[] serialize() {
		// Total length is 4 plus the sub-header size; with a 20-byte JSON body that is 4 + 48 =
		// 52.
		int len = NetMsgCommHead.getSize() + mNetMsgEncSubHead.GetStructSize();
		
		byte[] result = new byte[len ];
		byte[] byteNetMsgCommHead = NetMsgCommHead.ParaseContent(len, dwVersion);
		System.arraycopy(byteNetMsgCommHead, 0, result, 0, NetMsgCommHead.getSize());
		System.arraycopy(mNetMsgEncSubHead.serialize(), 0, result,  NetMsgCommHead.getSize(), mNetMsgEncSubHead.GetStructSize());
		
		return result;
	}

}
