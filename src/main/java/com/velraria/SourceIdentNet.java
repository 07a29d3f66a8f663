/*
 * Network source identity that adds a record string, a channel index, a version and device info to
 * the base record name. isSameIdent decides whether two identities refer to the same source by
 * comparing the record, the version and, for versions 1 and 2, the channel.
 */
package com.velraria;

public class SourceIdentNet extends SourceIdent {
	private String mRecord = null;	
	/**
	 * Separate from the base class's isRcordPlay; the overridden setter and getter use only this
	 * field.
	 */
	private boolean playRecord;
	private byte mChanIndex = 0;
	private byte[] mChannelGroupIndex;
	private int Version = 1;
	private String deviceInfo;
	public long times = 0L;

	protected SourceIdentNet()
	{
		
	}

	/**
	 * A null record becomes an empty string. Any negative index becomes 0: a byte cast from 200 is
	 * -56, so it clamps to 0.
	 */
	protected SourceIdentNet( String record,byte chIndex )
	{
		if (record == null) {
			mRecord = new String();
		} else {
			mRecord = new String(record);
		}
		
		if(chIndex <0)
		{
		   chIndex = 0;
		}
		
		mChanIndex = chIndex;
	}


	public void setPlayRecord( boolean b)
	{
		playRecord = b;
	}
	
	public boolean getPlayRecord()
	{
		return playRecord;
	}
	
	/**
	 * Throws ClassCastException unless obj is a SourceIdentNet; copies the base name first and
	 * then mRecord.
	 */
	protected void copy(SourceIdent obj){
		super.copy(obj);
		SourceIdentNet objNet = (SourceIdentNet)obj;
		mRecord = new String(objNet.mRecord);
	}
	
	public void setChannelGroupIndex(byte []channelGroupIdex) {
		mChannelGroupIndex = channelGroupIdex;
	}
	
	public byte[] getChannelGroupIdex() {
		return mChannelGroupIndex;
	}
	
	public byte getChanIndex()
	{
		return mChanIndex;
	}
	public void setChanIndex(byte chIndex){
		mChanIndex = chIndex;
	}
	
	@Override
	public int getVersion() {
		return Version;
	}
	
	@Override
	public void setVersion(int version) {
		Version = version;
	}
	
	@Override
	public String getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public boolean isSameIdent(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || (obj.getClass() != this.getClass())) {
			return false;
		} else {
			SourceIdentNet other = (SourceIdentNet) obj;
			// Records match without regard to case, versions must be equal and nonzero, and the
			// other ident must not be in record playback. Only the other side's playRecord is
			// checked, so a.isSameIdent(b) can differ from b.isSameIdent(a).
			if (other.mRecord.equalsIgnoreCase(mRecord) && (other.Version == Version && Version != 0) && (!other.playRecord)) {
				// For versions 1 and 2 the channel must also match: ("cam", v1, ch0) against
				// ("CAM", v1, ch0) is true, and against ch1 it is false. For any other nonzero
				// version the channel is ignored.
				if (Version == 1) {
					if (other.mChanIndex != mChanIndex) {
						return false;
					}
				} else if (Version == 2) {
					if (other.mChanIndex != mChanIndex) {
						return false;
					}
				}
				return true;
			} 
		}
		return false;
	}
}
