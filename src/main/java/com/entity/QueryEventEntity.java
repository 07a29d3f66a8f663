/*
 * Holds the same retcode and retmsg pair as the other replies, plus the event list. That list is
 * kept by reference exactly as set, so check it for null before reading it.
 */
package com.entity;

import java.util.List;

/**
 * Event-list reply: {"retcode":0,"retmsg":"...","data":[device_event...]}. data is null when the
 * server sends none.
 */
public class QueryEventEntity {
    private String retcode;
    private String retmsg;
    private List<device_event> data;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public List<device_event> getData() {
        return data;
    }

    public void setData(List<device_event> data) {
        this.data = data;
    }
}
