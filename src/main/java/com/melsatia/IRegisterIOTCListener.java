/*
 * Listener for device sessions: frame data with its Bitmap, IO control messages given as a short
 * type plus raw bytes, and session numbers. The _Belling variants take an EyeDevice and add a bell
 * index or an AV channel.
 */
package com.melsatia;

import android.graphics.Bitmap;

import com.velraria.BaseDevice;
import com.velraria.EyeDevice;
import com.frame.EyeFrameData;

public abstract interface IRegisterIOTCListener
{
  public abstract void receiveFrameData(BaseDevice device, EyeFrameData frame, Bitmap videoFrame);

  public abstract void receiveIOCtrlData(BaseDevice device, short type, byte[] data);

  public abstract void receiveSessionInfo(BaseDevice device, int session);

  public void receiveIOCtrlData_Belling(EyeDevice device, short ioType, short beLingIndex, byte[] ioData);

  public void receiveSessionInfo_Belling(EyeDevice device, int avIndex);

  public void receiveFrameData_Belling(EyeDevice device, int avChannel, EyeFrameData frame, Bitmap videoFrame);
}
