/*
 * Holder for replies that carry only a result; compare retcode with "0" as a string, and read the
 * server's text from retmsg.
 */
package com.entity;

/**
 * Plain server reply {"retcode":N,"retmsg":"..."}; retcode "0" is success.
 */
public class NormalMsgEntity {
    private String retcode;
    private String retmsg;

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
}
