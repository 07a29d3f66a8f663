/*
 * Holds a message type plus sequence, error and reserved shorts defaulting to zero.
 */
package com.renvatec;

public class NetMsgHead {
	short wMsgType;
	short wSeq = 0;
	short wErrorNo = 0;
	short wReserved = 0;

	public NetMsgHead(short MsgType) {
		this.wMsgType = MsgType;
	}

}
