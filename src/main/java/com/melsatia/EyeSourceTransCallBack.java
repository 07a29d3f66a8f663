/*
 * Multi-source counterpart of EyeSourceCallBack: each method takes a SourceIdent first so one
 * listener can serve many sources and tell which one reported. Otherwise the set mirrors
 * EyeSourceCallBack, with onUpdateRecordPlayingTimestamp and onIsNewSDKVer in place of
 * onUpdatePlayingFrameTimestamp and onNewSDK.
 */
package com.melsatia;

import android.graphics.Bitmap;

import com.velraria.SourceIdent;
import com.velraria.error.TransState;
import com.frame.EyeFrameData;
import com.renvatec.StreamDataFormat;

import java.nio.ByteBuffer;

public interface EyeSourceTransCallBack
{
  public  void onUpdateData(SourceIdent mSourceIdent,EyeFrameData frame);

  public  void onUpdateData(SourceIdent mSourceIdent,EyeFrameData frame, Bitmap videoFrame);

  /**
   * The int is named eventType here, where EyeSourceCallBack's matching method names it
   * device_status.
   */
  public  void onUpdateState(SourceIdent mSourceIdent,TransState state, int eventType);

  public  void onTalkRespone(SourceIdent mSourceIdent,boolean isSuccess);

  public  void notifyUpChannelNum(SourceIdent mSourceIdent,int channelNum);

  public  void notifyUpNetMode(SourceIdent mSourceIdent, String mode);

  public  void notifyUpNetMode2(SourceIdent mSourceIdent, int mode);

  public  void onVideoBitRate(SourceIdent mSourceIdent, String bitRate);

  public  void onUpdateRecordPlayingTimestamp(SourceIdent mSourceIdent,long timeStamp);

  public void getRgbBuffer(SourceIdent mSourceIdent,ByteBuffer rgb);
  
  public void onIsNewSDKVer(SourceIdent mSourceIdent);

public void onGetStreamInfo(SourceIdent mSourceIdent, StreamDataFormat dataFormat);

public void getFirstIFrame(SourceIdent mSourceIdent, EyeFrameData iFrameData);

public void onRecordPlayResponse(SourceIdent mSourceIdent, int seekTime);

public void onGetRecordFileDuration(SourceIdent mSourceIdent, long duration);
}
