/*
 * One video frame: its I/P type, its own copy of the payload bytes, and either a channel id or a
 * timestamp depending on the constructor, with the unset value left at 0. EyeFrameQueue creates
 * these in put and uses isFrameI and identity checks to track where keyframes sit in its queue.
 */
package com.frame;

/**
 *
 * 视频帧类型分为I帧、P帧。
 * 使用静态枚举类型（public）枚举类EyeFrameData.FrameType中有两个属性，I帧和P 帧。
 *
 */
public class EyeFrameData {
	//视频帧的类型，只有两个值，I帧和P帧
    private FrameType mType = FrameType.FrameP;
	//帧数据
    private byte[]    mFrameData = null;
	//频道ID
    private byte      mChannelId = 0;
	//时间戳
    private long      mTimeStamp = 0;

    public EyeFrameData(FrameType type, byte[] frameData) {
		//没有频道ID的形参，mChannelId 采用默认值0
        mType = type;
		//在堆内存里新建了一块，空间等于传进来的帧数据的长度
        mFrameData = new byte[frameData.length];
		//复制帧数据
        System.arraycopy(frameData, 0, mFrameData, 0, frameData.length);
    }

    public EyeFrameData(FrameType type, byte[] frameData, byte channelId) {
        mType = type;
        // Because the bytes are copied, later writes to the caller's buffer do not reach the
        // queued frame; a null frameData throws NullPointerException at frameData.length.
        mFrameData = new byte[frameData.length];
        System.arraycopy(frameData, 0, mFrameData, 0, frameData.length);
        mChannelId = channelId;
    }

    public EyeFrameData(FrameType type, byte[] frameData, long timeStamp) {
        mType = type;
        mFrameData = new byte[frameData.length];
        System.arraycopy(frameData, 0, mFrameData, 0, frameData.length);
        mTimeStamp = timeStamp;
    }

    //获取帧类型
    public FrameType getType() {
        return mType;
    }
    //获取本体的数据
    public byte[] getFrameData() {
        // This returns the internal array itself, so writes to the returned array change this
        // frame.
        return mFrameData;
    }
    //获取频道ID
    public byte getChannelId() {
        return this.mChannelId;
    }

    public int getSize() {
        return mFrameData == null ? 0 : mFrameData.length;
    }

    public boolean isFrameI() {
        return (mType == FrameType.FrameI);
    }

	//获取传输视频时的时间戳
    public long getTimeStamp() {
        return  this.mTimeStamp;
    }
	//帧类型枚举
    public static enum FrameType{
        FrameI,
        FrameP
    }
}
