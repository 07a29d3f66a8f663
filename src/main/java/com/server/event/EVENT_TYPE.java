/*
 * Int codes for event kinds. EventObj uses them both to pick a cached list and as the event_type
 * request value.
 */
package com.server.event;

//事件类型
public class EVENT_TYPE {
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_MOTION = 1;
    public static final int EVENT_TYPE_RINGS = 2;
    public static final int EVENT_TYPE_LowVoltage = 3;// 低电
    public static final int EVENT_TYPE_LIVEVIEW = 4;// 直播
}
