/*
 * Wraps a list of WifiListParams entries under a field named List, stored and returned as-is.
 */
package com.entity;

import java.util.List;

public class DeviceWifiEntity {
    private List<WifiListParams> List;

    public void setList(List<WifiListParams> list) {
        this.List = list;
    }

    public List<WifiListParams> getList() {
        return this.List;
    }

}
