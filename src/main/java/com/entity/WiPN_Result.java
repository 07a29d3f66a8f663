/*
 * Pairs an id string with a subscribed flag, set through the constructor and read through two
 * getters.
 */
package com.entity;

public class WiPN_Result{
    String UID;
    boolean gDID_Subscribed = false;

    /**
     * Leaves UID null and the flag false.
     */
    public WiPN_Result() {

    }

    public WiPN_Result(String UID, boolean Subscribed) {
        this.UID = UID;
        this.gDID_Subscribed = Subscribed;
    }

    public String getUID() {
        return UID;
    }

    public boolean getSubscribed() {
        return gDID_Subscribed;
    }

}
