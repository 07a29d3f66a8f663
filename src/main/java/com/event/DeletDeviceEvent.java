/*
 * Carries one UID string, taken from the constructor argument and returned by getUID.
 */
package com.event;

public class DeletDeviceEvent {
    String UID;
    public DeletDeviceEvent(String tmp){
        this.UID = tmp;
    }

    public String getUID(){
        return UID;
    }
}
