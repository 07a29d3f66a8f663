/*
 * Event object carrying one UID string, set at construction and read through getUID.
 */
package com.entity;

public class NoAckFromCSEvent {
    String UID;

    public NoAckFromCSEvent(String UID) {
        this.UID= UID;
    }
    public String getUID() {
        return UID;
    }
}
