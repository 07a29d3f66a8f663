/*
 * Records one sharing entry: a user, a start date string and a shared user id set at construction,
 * plus a nickname that is filled only later by setNickName.
 */
package com.entity;

public class ShareUsers {
    private String user;

    private String nickName;
    private String begindate;
    private String userid_shared;

    /**
     * The only constructor; it leaves nickName null, so getNickName returns null until setNickName
     * is called.
     */
    public ShareUsers(String user, String begindate, String userid_shared) {
        this.user = user;
        this.begindate = begindate;
        this.userid_shared = userid_shared;
    }

    public String getUserid_shared() {
        return userid_shared;
    }

    public void setUserid_shared(String userid_shared) {
        this.userid_shared = userid_shared;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
