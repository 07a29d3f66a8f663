/*
 * Plain holder for one user-device record: device id and name, user id, begin and end dates, an
 * int relation and an extend string, each with a setter and getter and no validation.
 */
package com.server.entity;

import java.util.Date;

public class LoginDataEntity {
    private Date begindate;
    private String devid;
    private String devname;
    private Date enddate;
    private String extend;
    /**
     * As an int it reads 0 until set, while the Date and String fields read null.
     */
    private int relation;
    private String userid;

    public void setBegindate(Date begindate) {
        this.begindate = begindate;
    }

    public Date getBegindate() {
        return begindate;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevname() {
        return devname;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getExtend() {
        return extend;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getRelation() {
        return relation;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

}
