/*
 * Plain holder for a decoded frame's height, width and data length.
 */
package com.android.codec.avc;

public class VideoFrameInfor {

    public int VideoHeight;
    public int VideoWidth;
    public int DecodeLength;// 此帧的数据长度
}
