/*
 * Describes one entry of a Wi-Fi list: SSID, security, channel and signal, each a public field
 * with a getter and setter.
 */
package com.entity;

public class WifiListParams {
    /**
     * Public fields, so callers can bypass the accessors; getCsEssid and setCsEssid read and write
     * SSID.
     */
    public String SSID;
    /**
     * The byte fields are signed and hold -128 to 127, so a value of 200 cast to byte reads back
     * as -56.
     */
    public byte Security;
    public byte nChannel;
    public byte RSSI;

    public String getCsEssid() {
        return SSID;
    }

    public void setCsEssid(String csESSID) {
        this.SSID = csESSID;
    }

    public byte getRSSI() {
        return RSSI;
    }

    public void setRSSI(byte RSSI) {
        this.RSSI = RSSI;
    }

    public byte getSecurity() {
        return Security;
    }

    public void setSecurity(byte Security) {
        this.Security = Security;
    }

    public byte getnChannel(){
        return nChannel;
    }

    public void setnChannel(byte nChannel){
        this.nChannel = nChannel;
    }
}
