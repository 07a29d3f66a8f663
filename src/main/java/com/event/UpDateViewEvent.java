/*
 * Carries one device id, set in the constructor and returned by getDevid.
 */
package com.event;

public class UpDateViewEvent {
    private String devid;

    public UpDateViewEvent(String devid){
        this.devid = devid;
    }

    public String getDevid(){
        return devid;
    }
}
