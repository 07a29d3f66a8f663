/*
 * Holds one device event record: device id and type, event id, status, time and type, a file URL,
 * a thumbnail string and a view_already value. Each field has a plain getter and setter with no
 * checks.
 */
package com.entity;

public class device_event {
    /**
     * Every String field starts null and every int field starts 0 until its setter runs.
     */
    private String devid;

    private int devtype;

    private String event_id;

    private int event_status;

    /**
     * The time is kept as a String and nothing here parses it, so comparing two values as Strings
     * compares text, not times.
     */
    private String event_time;

    private int event_type;

    private String fileurl;

    private String thumbnail;

    /**
     * An int rather than a boolean, so any integer can be stored; nothing limits it to 0 or 1.
     */
    private int view_already;

    public void setDevid(String devid){
        this.devid = devid;
    }
    public String getDevid(){
        return this.devid;
    }
    public void setDevtype(int devtype){
        this.devtype = devtype;
    }
    public int getDevtype(){
        return this.devtype;
    }
    public void setEvent_id(String event_id){
        this.event_id = event_id;
    }
    public String getEvent_id(){
        return this.event_id;
    }
    public void setEvent_status(int event_status){
        this.event_status = event_status;
    }
    public int getEvent_status(){
        return this.event_status;
    }
    public void setEvent_time(String event_time){
        this.event_time = event_time;
    }
    public String getEvent_time(){
        return this.event_time;
    }
    public void setEvent_type(int event_type){
        this.event_type = event_type;
    }
    public int getEvent_type(){
        return this.event_type;
    }
    public void setFileurl(String fileurl){
        this.fileurl = fileurl;
    }
    public String getFileurl(){
        return this.fileurl;
    }
    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
    public String getThumbnail(){
        return this.thumbnail;
    }
    public void setView_already(int view_already){
        this.view_already = view_already;
    }
    public int getView_already(){
        return this.view_already;
    }
}
