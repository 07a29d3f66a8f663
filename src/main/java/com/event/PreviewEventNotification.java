/*
 * Carries five strings for a preview event: gid, event, device name, channel id and alarm time.
 * All are set in the constructor and can be replaced later through setters.
 */
package com.event;

public class PreviewEventNotification {
    private String gid;
    private String event;
    private String DeviceName;
    private String ChannelId;
    private String AlarmTime;

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; the
     * order is gid, event, device name, channel id, alarm time.
     */
    public PreviewEventNotification(String Gid, String event,String DeviceName,String ChannelId,String AlarmTime) {
        this.gid = Gid;
        this.event = event;
        this.DeviceName = DeviceName;
        this.ChannelId = ChannelId;
        this.AlarmTime = AlarmTime;
    }

    /**
     * GetGid and getGid both return the same gid field.
     */
    public String GetGid() {
        return gid;
    }

    public String getEvent(){
        return event;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gId) {
        this.gid = gId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getAlarmTime() {
        return AlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
