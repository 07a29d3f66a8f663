/*
 * Listener for replies to transparent-channel commands; every method receives the ConTransParent
 * that the reply answers. Connect, set and remove replies carry a response count, and the others
 * deliver a parsed entity or a raw JSONObject. onGetDeviceInfo is overloaded with DeviceInfoEntity
 * and JSONObject, so passing a bare null needs a cast.
 */
package com.melsatia;

import com.velraria.ConTransParent;
import com.renvatec.DeviceInfoEntity;
import com.renvatec.GetArmingStatusEntity;
import com.renvatec.GetPirDelayEntity;
import com.renvatec.GetRouterSIGEntity;
import com.renvatec.GetSDCardStatusEntity;

import org.json.JSONObject;

public abstract interface TransParentCallBack
{
  public abstract void onConnect(ConTransParent responseType, int responseCount, boolean flag);

  public abstract void onSetResult(ConTransParent responseType, int responseCount, boolean flag);

  public abstract void onGetDeviceInfo(ConTransParent responseType, DeviceInfoEntity ew);

  public abstract void onGetRouterSIG(ConTransParent responseType, GetRouterSIGEntity ew);

  public abstract void onGetBattery(ConTransParent responseType, JSONObject ew);

  public abstract void onGetArmingStatus(ConTransParent responseType, GetArmingStatusEntity ew);

  public abstract void onGetPirDelayStatus(ConTransParent responseType, GetPirDelayEntity ew);

  public abstract void onGetSDCardStatus(ConTransParent responseType, GetSDCardStatusEntity ew);

  public abstract void onRemove(ConTransParent responseType, int responseCount, JSONObject ew);

  public abstract void onGetDeviceInfo(ConTransParent responseType, JSONObject ew);
}
