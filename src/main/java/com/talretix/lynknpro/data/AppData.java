package com.talretix.lynknpro.data;

/**
 * Marker for the app's data holders and screens; it declares nothing.
 */
public interface AppData {
}
