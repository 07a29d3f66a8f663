/*
 * Carries a single device id, set once in the constructor and read through getDevid.
 */
package com.event;

public class ChangeLiveView {
    private String devid;
    public ChangeLiveView(String devid){
        this.devid = devid;
    }
    public String getDevid(){
        return devid;
    }
}
