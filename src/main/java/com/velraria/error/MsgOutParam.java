/*
 * Error parameter codes numbered 256 to 260, in declaration order.
 */
package com.velraria.error;

public class MsgOutParam {
  public static final int ErrorUnknown = 256;
  public static final int ErrorConnected = 257;
  public static final int ErrorRead = 258;
  public static final int ErrorWrite = 259;
  public static final int ErrorConnReset = 260;
}
