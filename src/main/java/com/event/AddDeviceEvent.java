/*
 * Carries a DMS_NET_WIFI_AP_RESULT together with a device name, both fixed at construction and
 * only readable afterwards.
 */
package com.event;

import com.renvatec.DMS_NET_WIFI_AP_RESULT;

public class AddDeviceEvent {
    String DeviceName;

    /**
     * The null initializer is always replaced by the constructor argument, which may itself be
     * null.
     */
    DMS_NET_WIFI_AP_RESULT mWifi_ap_result = null;

    public AddDeviceEvent(DMS_NET_WIFI_AP_RESULT tmp, String DeviceName){
        this.mWifi_ap_result = tmp;
        this.DeviceName = DeviceName;
    }

    public DMS_NET_WIFI_AP_RESULT getResult(){
        return mWifi_ap_result;
    }

    public String getDeviceName(){
        return DeviceName;
    }
}
