/*
 * Carries a refresh outcome together with a gid and a channel number, all fixed at construction.
 */
package com.server.event;

public class NotifyDataRefreshResult {
    /**
     * result is a boxed Boolean, so a null passed in comes back as null from getResult.
     */
    public NotifyDataRefreshResult(Boolean _result, String gid, int channel) {
        this.result = _result;
        this.channelNum = channel;
        _gid = gid;
    }

    public Boolean getResult() {
        return result;
    }

    public String getGid() {
        return _gid;
    }

    public int getChannelNum() {
        return channelNum;
    }

    private Boolean result;
    private String _gid = null;
    private int channelNum;
}
