/*
 * Result of a device parameter query that EventObj posts on EventBus, carrying the devid, a
 * success flag and the parsed parameters.
 */
package com.server.event;

import com.entity.QueryDeviceParametersEntity;

public class QueryDeviceParamsResultEvent {
    private String devid;
    private boolean result;

    public QueryDeviceParamsResultEvent(String did, boolean ret, QueryDeviceParametersEntity Para) {
        devid = did;
        result = ret;
        mQueryDeviceParametersEntity = Para;
    }

    public String getDevid() {
        return devid;
    }

    public boolean getResult() {
        return result;
    }

    /**
     * In EventObj's posts this is non-null only when result is true, so check getResult before
     * using getParam.
     */
    private QueryDeviceParametersEntity mQueryDeviceParametersEntity;

    public QueryDeviceParametersEntity getParam() {
        return mQueryDeviceParametersEntity;
    }
}
