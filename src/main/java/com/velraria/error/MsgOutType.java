/*
 * Output message types 256 to 260; SocketReConnected is 259 and SocketDebugInfo 258, out of
 * declaration order.
 */
package com.velraria.error;

public class MsgOutType {
  public static final int SocketError = 256;
  public static final int SocketConnected = 257;
  public static final int SocketReConnected = 259;
  public static final int SocketDebugInfo = 258;
  public static final int SocketDebugInfo2 = 260;
}
