/*
 * Carries four strings (time, station id, type and event id) fixed by the constructor and read
 * through getters.
 */
package com.event;

public class BellingCallReqEvent {
    private String p2pid;
    private String type;
    private String event_id;
    private String eventtime;

    /**
     * Argument order differs from field order and all four are Strings, so swapped arguments still
     * compile; the second argument, station, is what GetP2PID returns.
     */
    public BellingCallReqEvent(String eventtime,String station, String type, String event_id){
        this.eventtime = eventtime;
        this.p2pid = station;
        this.type = type;
        this.event_id = event_id;
    }
    public String GetP2PID(){
        return p2pid;
    }

    public String getTime(){
        return eventtime;
    }
    public String getEvent_id(){
        return event_id;
    }

    public String getType() {
        return type;
    }
}
