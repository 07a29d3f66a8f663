/*
 * Holds the same fields and constructors as AudioData in a separate type: a frame byte array kept
 * by reference, a channel id defaulting to 0, a type defaulting to 1 and a timestamp defaulting to
 * 0.
 */
package com.dalravik;

public class AudioDataBelling {
	private byte[] mFrameData = null;
	private byte   mChannelId = 0;
	private int    Audio_Type = 1;
	private long mTimeStamp = 0;
	
	public AudioDataBelling(byte[] frameData) {
		super();
		this.mFrameData = frameData;
	}

	public AudioDataBelling(byte[] frameData, byte channelId) {
		super();
		this.mFrameData = frameData;
		this.mChannelId = channelId;
	}
	
	 /**
	  * Overload choice follows the argument type: a byte selects the channel constructor, an int
	  * this one and a long the timestamp one.
	  */
	 public AudioDataBelling(byte[] frameData, int Audio_Type) {
			super();
			this.mFrameData = frameData;
			this.Audio_Type = Audio_Type;
		}
	 /**
	  * 音频时间戳设置
	  * @param frameData 音频数据
	  * @param timeStamp 音频时间戳
	  */
	public AudioDataBelling(byte[] frameData, long timeStamp) {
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
	
	/**
	 * A null frame reports size 0 instead of throwing.
	 */
	public int getSize() {
		if (this.mFrameData == null) return 0;
		return this.mFrameData.length;			
	}
	
	public void setTimeStamp(long ts) { this.mTimeStamp = ts; }
	public long getTimeStamp() { return this.mTimeStamp; }
}
