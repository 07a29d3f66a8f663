/*
 * Callback contract through which one video source reports frames, connection state, talk results,
 * channel and network-mode changes, bit rate, playback timestamps, stream format and record
 * playback events to its listener. Methods written without a modifier are still public, as all
 * interface members are.
 */
package com.melsatia;

import android.graphics.Bitmap;

import com.velraria.error.TransState;
import com.frame.EyeFrameData;
import com.renvatec.StreamDataFormat;

import java.nio.ByteBuffer;

public abstract interface EyeSourceCallBack
{
  public abstract void onUpdateData(EyeFrameData frame);

  /**
   * Variant that carries the decoded picture as a Bitmap alongside the frame.
   */
  public abstract void onUpdateData(EyeFrameData frame, Bitmap videoFrame);

  public abstract void onUpdateState(TransState state, int device_status);

  public abstract void onTalkRespone(boolean isSuccess);

  public abstract void notifyUpChannelNum(int channelNum);

  public abstract void notifyUpNetMode(String mode);

  public abstract void notifyUpNetMode2(int mode);

  public abstract void onVideoBitRate(String bitRate);

  public abstract void onUpdatePlayingFrameTimestamp(long timeStamp);

  public void getRgbBuffer(ByteBuffer rgb);
  
  abstract void onNewSDK();

public abstract void onGetStreamInfo(StreamDataFormat stream);

public abstract void getFirstIFrame(EyeFrameData iFrame);

abstract void onRecordPlayResponse(int seekTime);

abstract void onGetRecordFileDuration(long duration);
}
