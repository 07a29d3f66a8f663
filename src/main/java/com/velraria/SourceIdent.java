/*
 * Base identity for a playback source; it holds a record name and a record-playback flag. The
 * static factories create SourceIdentNet instances. The version, channel, group index and
 * device-info methods here are defaults that return 0 or null or do nothing, and SourceIdentNet
 * overrides them.
 */
package com.velraria;

import android.util.Log;

public class SourceIdent {
	private static String TAG = "SourceIdent";
	
	private String mRecordName = null;
	private boolean isRcordPlay = false;

	public SourceIdent()
	{
		
	}
	
	public boolean isNet() {
		return this instanceof SourceIdentNet;
	}

	public void setPlayRecord( boolean b){
		isRcordPlay = b;
	}
	public boolean getPlayRecord(){
		return isRcordPlay;
	}
	
	public String getTitle() {
		return mRecordName;
	}

	public void setRecordName(String recordName) 
	{
		mRecordName = new String( recordName );
	}
	
	public String getRecordName()
	{
		return mRecordName;
	}

	public void setChannelGroupIndex(byte []channelGroupIdex) {}
	/**
	 * Copies only the record name, keeping null as null.
	 */
	protected void copy(SourceIdent ident) {
		if (ident.mRecordName != null) {
			mRecordName = new String(ident.mRecordName);
		} else {
			mRecordName = null;
		}
	}
	
	public boolean isSameIdent(Object obj) {
		return false;
	}
	
	/**
	 * Returns null for a null or empty title. Otherwise the subclass constructor clamps a negative
	 * channel index to 0.
	 */
	public static SourceIdent createSourceIdent(String title, byte chIndex)
	{
		if (title == null || title.length() == 0)
		{
			return null;
		}
		return new SourceIdentNet(title,chIndex);
	}

	/**
	 * Always returns null for any path.
	 */
	public static SourceIdent createSourceIdent(String path) {
		return null;
	}
	
	/**
	 * Copies only the record names from other, so Version returns to 1 and playRecord, the group
	 * index and deviceInfo keep their defaults. A negative chIndex is set directly here, without
	 * the clamp that the constructor applies.
	 */
	public static SourceIdentNet createSourceIdent(SourceIdentNet other, byte chIndex) {
		SourceIdentNet ident = new SourceIdentNet();
		ident.copy(other);
		Log.i(TAG, "createSourceIdent ==> chanIndex ="+chIndex);
		ident.setChanIndex(chIndex);
		return ident;
	}

	public int getVersion() {
		return 0;
	}
	
	public void setVersion(int version) {
		
	}

	public byte getChanIndex() {
		return 0;
	}

	public byte[] getChannelGroupIdex() {
		return null;
	}
	
	public String getDeviceInfo() {
		return null;
	}
	
	public void setDeviceInfo(String deviceInfo) {
	}
}
