// Stand-in for the Goolink SDK's VersionManager: the channel number and stream data type the app's
// setting channels open with (channel 0 and data type 0 until set).
package com.lt;

public class VersionManager {

	private static final VersionManager instance = new VersionManager();

	private int channelNo;
	private int dataType;

	public static VersionManager getInstance() {
		return instance;
	}

	public synchronized int getChannelNo() {
		return channelNo;
	}

	public synchronized void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public synchronized int getDataType() {
		return dataType;
	}
}
