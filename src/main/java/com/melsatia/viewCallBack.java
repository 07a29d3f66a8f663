/*
 * View-level callbacks from a playback surface to its host: how many views to show, talk, record
 * and online button states, single taps, record failures, stream end, and per-source stop,
 * reconnect, focus and channel-count events.
 */
package com.melsatia;

import com.velraria.SourceIdent;

import java.nio.ByteBuffer;

public interface viewCallBack{
	
	public void onSetViewNums(int type);
	
	public void onButtonStatue(boolean talking,boolean record, int record_type,boolean onlin);
	
	public void onIsNewSDK();

	public void onTalkRespone(SourceIdent ident,boolean flag);

	public void onStopSource(SourceIdent ident);
	
	public void onReConnect(SourceIdent ident);

	public void onSigleClick();
	
	public void onRecordFail();

	public void onVODstreamOut();
	
	public void onFoceViewInfo(SourceIdent ident);
	
	public void notifyUpChannelNum(SourceIdent ident);

	public void getRgbBuffer(ByteBuffer rgb);
}
