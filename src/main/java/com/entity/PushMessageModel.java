/*
 * Holds one push message as eight string fields, filled either through setters after the
 * no-argument constructor or all at once through the eight-argument constructor. Nothing is
 * validated or converted, so any field left unset stays null.
 */
package com.entity;

public class PushMessageModel {

    private String push_time;
    private String push_title;
    private String push_from;
    private String push_gid;
    private String push_ChannelId;
    private String push_username;

    public String getPush_username() {
        return push_username;
    }

    public void setPush_username(String push_username) {
        this.push_username = push_username;
    }

    public String getPush_userpwd() {
        return push_userpwd;
    }

    public void setPush_userpwd(String push_userpwd) {
        this.push_userpwd = push_userpwd;
    }

    public String getPush_dev_name() {
        return push_dev_name;
    }

    public void setPush_dev_name(String push_dev_name) {
        this.push_dev_name = push_dev_name;
    }

    /**
     * These two fields are declared after their accessors; the placement changes no behaviour but
     * splits the field list.
     */
    private String push_userpwd;
    private String push_dev_name;


    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public String getPush_from() {
        return push_from;
    }

    public void setPush_from(String push_from) {
        this.push_from = push_from;
    }

    public String getPush_gid() {
        return push_gid;
    }

    public void setPush_gid(String push_gid) {
        this.push_gid = push_gid;
    }

    public String getPush_ChannelId() {
        return push_ChannelId;
    }

    public void setPush_ChannelId(String push_ChannelId) {
        this.push_ChannelId = push_ChannelId;
    }
    /**
     * Leaves every field null, for callers that fill fields one at a time.
     */
    public PushMessageModel() {
    }

    /**
     * Arguments run time, title, from, gid, ChannelId, username, userpwd, dev_name; since all
     * eight are Strings the compiler cannot catch a swap, so passing the device name fourth would
     * store it as push_gid.
     */
    public PushMessageModel(String push_time, String push_title, String push_from, String push_gid, String push_ChannelId, String push_username, String push_userpwd, String push_dev_name) {
        this.push_time = push_time;
        this.push_title = push_title;
        this.push_from = push_from;
        this.push_gid = push_gid;
        this.push_ChannelId = push_ChannelId;
        this.push_username = push_username;
        this.push_userpwd = push_userpwd;
        this.push_dev_name = push_dev_name;
    }

}
