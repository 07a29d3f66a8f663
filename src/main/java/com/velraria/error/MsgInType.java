/*
 * Codes for incoming message types, numbered 16 to 19.
 */
package com.velraria.error;

public class MsgInType {
  public static final int ParseData = 16;
  public static final int ParseAudioData = 17;
  public static final int ParseCheckFail = 18;
  public static final int ParseNotifyData = 19;
}
