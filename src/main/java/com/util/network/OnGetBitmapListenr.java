/*
 * Declares an empty interface with no methods for callers to implement.
 */
package com.util.network;

public interface OnGetBitmapListenr {
}
