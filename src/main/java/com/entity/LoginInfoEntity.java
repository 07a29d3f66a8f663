/*
 * Plain holder whose getters and setters mirror the login reply's keys. retcode stays a string, so
 * compare it with "0" as text, not as a number; retmsg holds the server's message.
 */
package com.entity;

/**
 * Head of the user_login reply: {"retcode":0,"sid":"...","userid":"..."}. retcode is read as a
 * string ("0" = success).
 */
public class LoginInfoEntity {
    private String retcode;
    private String retmsg;
    private String sid;
    private String userid;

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
