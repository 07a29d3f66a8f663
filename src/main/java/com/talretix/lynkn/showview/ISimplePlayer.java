package com.talretix.lynkn.showview;

/**
 * Screen that hosts pano renderers. GLPanoFrameRenderer also casts it to a Context, so it is
 * implemented by activities.
 */
public interface ISimplePlayer {
    /** Called when a renderer has been sized for the stream and is about to draw it. */
    void onPlayStart();

    void onReceiveState(int state);
}
