/*
 * Carries an event string and a station id; the constructor takes the event first and stores the
 * station as p2pid.
 */
package com.event;

public class BellingEventNotification {
    private String p2pid;
    private String event;


    public BellingEventNotification(String event, String station){
        this.event = event;
        this.p2pid = station;
    }

    public String GetP2PID(){
        return p2pid;
    }
    public String getEvent(){
        return event;
    }
}
