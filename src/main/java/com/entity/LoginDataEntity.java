package com.entity;

import java.util.Date;

/**
 * Holds one user-device login record: two dates, device and user identifiers, a device name, an
 * extra string and an integer relation, each declared beside its setter and getter.
 */
public class LoginDataEntity {
    /**
     * The setter and getter store and hand back the same Date instance without copying, so
     * changing a returned Date changes this record; enddate behaves the same way.
     */
    private Date begindate;
    public void setBegindate(Date begindate) {
        this.begindate = begindate;
    }
    public Date getBegindate() {
        return begindate;
    }
    private String devid;
    public void setDevid(String devid) {
        this.devid = devid;
    }
    public String getDevid() {
        return devid;
    }
    private String devname;
    public void setDevname(String devname) {
        this.devname = devname;
    }
    public String getDevname() {
        return devname;
    }
    private Date enddate;
    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }
    public Date getEnddate() {
        return enddate;
    }
    private String extend;
    public void setExtend(String extend) {
        this.extend = extend;
    }
    public String getExtend() {
        return extend;
    }
    private int relation;
    public void setRelation(int relation) {
        this.relation = relation;
    }
    public int getRelation() {
        return relation;
    }
    private String userid;
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getUserid() {
        return userid;
    }

}
