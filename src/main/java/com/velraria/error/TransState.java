/*
 * Connection states; ordinal() follows declaration order, starting at 0.
 */
package com.velraria.error;

public enum TransState {
  TransStateErr,
  TransStateWait,
  TransStateUnconn,
  TransStateRun,
  ChangeChanenlSucc,
  ErrVersion,
  ConnectAgain;
}
