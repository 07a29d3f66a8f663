/*
 * Holds two private short mode settings, both starting at 1.
 */
package com.dalravik;

public class AecmConfig {
    /* Aecm modes */
    private short mAecmMode = 1;
    private short mCngMode = 1;
}
