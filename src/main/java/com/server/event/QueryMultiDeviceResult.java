/*
 * Carries an int result code together with a QueryMultiDeviceInfo, both fixed at construction and
 * read through getters.
 */
package com.server.event;

import com.server.entity.QueryMultiDeviceInfo;

public class QueryMultiDeviceResult {
    public QueryMultiDeviceResult(int _result, QueryMultiDeviceInfo m) {
        this.result = _result;
        info = m;
    }

    public int getResult() {
        return result;
    }

    public QueryMultiDeviceInfo getDeviceInfo() {
        return info;
    }

    private int result;
    private QueryMultiDeviceInfo info;
}
