/*
 * Holds one audio frame's byte array with either a channel id or a timestamp, depending on the
 * constructor used; the value that constructor does not set stays 0. The array is stored by
 * reference, not copied, and a null array gives size 0.
 */
package com.frame;

public class AudioData {
    private  byte[]  mFrameData = null;
    private  byte    mChannelId = 0;
    private  long mTimeStamp = 0;

    public AudioData(byte[] frameData) {
        mFrameData = frameData;
    }

    public AudioData(byte[] frameData, byte channelId) {
        mFrameData = frameData;
        mChannelId = channelId;
    }

    public AudioData(byte[] frameData, long timeStamp) {
        mFrameData = frameData;
        mTimeStamp = timeStamp;
    }

    public byte[] getFrameData() {
        return mFrameData;
    }

    public byte getChannelId() {
        return this.mChannelId;
    }

    public int getSize() {
        return mFrameData == null ? 0 : mFrameData.length;
    }

    public void   setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return  this.mTimeStamp;
    }
}
