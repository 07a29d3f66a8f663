/*
 * Lists the remote commands. ordinal() follows declaration order, so Unknown is 0 and
 * stream_type_sub is 15. Reordering the constants changes every later ordinal.
 */
package com.renvatec;

public enum  EyeRemoteCommand {
    Unknown,
    Stop,
    DirectLeft,
    DirectRight,
    DirectUp,
    DirectDown,
    ApertureInc,
    ApertureDec,
    FocusInc,
    FocusDec,
    ZoomIn,
    ZoomOut,
    Capture,
    Full,
	stream_type_main,
	stream_type_sub,

}
