/*
 * Holds one device record as plain strings, and each field is read and written by its own getter
 * and setter with no checks or conversion. Its fields match the nested DataBean inside
 * QueryMultiDeviceInfo, but that response type's data list uses the nested class, not this one.
 */
package com.server.entity;

public class DataBean {
    private String extend;
    private String devid;
    private String p2pid;
    /**
     * Kept as text, as in the sample reply where online is "1", so a caller needs to parse it
     * before treating it as a number.
     */
    private String online;
    private String domainname;
    private String devpwd;
    private String devinnerinfo;
    private String devtype;//设备类型

    public String getDevtype() {
        return devtype;
    }

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getP2pid() {
        return p2pid;
    }

    public void setP2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDomainname() {
        return domainname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getDevpwd() {
        return devpwd;
    }

    public void setDevpwd(String devpwd) {
        this.devpwd = devpwd;
    }

    public String getDevinnerinfo() {
        return devinnerinfo;
    }

    public void setDevinnerinfo(String devinnerinfo) {
        this.devinnerinfo = devinnerinfo;
    }
}
