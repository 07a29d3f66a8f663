/*
 * Higher-level playback notifications, mostly keyed by SourceIdent: restarting all playback, talk
 * replies, stopping a source, reconnects, recording responses, stream end and raw RGB buffers.
 */
package com.melsatia;

import com.velraria.SourceIdent;

import java.nio.ByteBuffer;

public interface EyeVideoCallBack{
	public void reAllPlay();
	public void onIsNewSDK();
	public void onTalkRespone(SourceIdent ident,boolean flag);
	public void onStopSource(SourceIdent ident);
	public void onReConnect(SourceIdent ident);
	public void onRecordResponse(SourceIdent ident,int mflage);
	public void onVideoStreamOut();
	public void notifyUpChannelNum(SourceIdent ident);
	public void getRgbBuffer(ByteBuffer rgb);
}
