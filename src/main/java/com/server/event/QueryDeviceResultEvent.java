/*
 * Posted by EventObj after each event query, naming the device, the EVENT_TYPE queried and whether
 * the query succeeded.
 */
package com.server.event;

public class QueryDeviceResultEvent {
    private String devid = null;
    private boolean result = false;
    /**
     * These defaults are always replaced, because the only constructor sets all three fields.
     */
    private int type = EVENT_TYPE.EVENT_TYPE_ALL;

    public QueryDeviceResultEvent(String did, boolean ret, int type) {
        devid = did;
        result = ret;
        this.type = type;
    }

    public String getDevid() {
        return devid;
    }

    public boolean getResult() {
        return result;
    }

    public int getEventType() {
        return type;
    }
}
