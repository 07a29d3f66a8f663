/*
 * Wraps one audio frame's byte array, kept by reference and not copied, with a channel id, a type
 * and a timestamp; each constructor sets the data plus at most one of these, and the rest default
 * to 0, 1 and 0.
 */
package com.dalravik;

public class AudioData {
	private byte[] mFrameData = null;
	private byte   mChannelId = 0;
	private int    Audio_Type = 1;
	private long mTimeStamp = 0;
	
	public AudioData(byte[] frameData) {
		super();
		this.mFrameData = frameData;
	}

	public AudioData(byte[] frameData, byte channelId) {
		super();
		this.mFrameData = frameData;
		this.mChannelId = channelId;
	}
	
	 /**
	  * An int argument selects this overload and a long selects the timestamp one, so passing 5
	  * sets the type while 5L sets the timestamp.
	  */
	 public AudioData(byte[] frameData, int Audio_Type) {
			super();
			this.mFrameData = frameData;
			this.Audio_Type = Audio_Type;
		}
	 /**
	  * 音频时间戳设置
	  * @param frameData 音频数据
	  * @param timeStamp 音频时间戳
	  */
	public AudioData(byte[] frameData, long timeStamp) {
		super();
		this.mFrameData = frameData;
		this.mTimeStamp = timeStamp;
		
	}
	public int getAudioType() {
		return Audio_Type;
	}
	
	public byte[] getFrameData() {
		return mFrameData;
	}

	public byte getChannelId() {
		return mChannelId;
	}
	
	public int getSize() {
		if (this.mFrameData == null) return 0;
		return this.mFrameData.length;			
	}
	
	public void setTimeStamp(long ts) { this.mTimeStamp = ts; }
	public long getTimeStamp() { return this.mTimeStamp; }
}
