/*
 * Holds a reply made of a return code, a message and a list of per-user records for a device. Each
 * record gives two date strings, a device id, an extend string, an int relation, a user id and a
 * user name. Callers fill the reply through setters and read it through getters, and no method
 * checks or converts any value.
 */
package com.entity;

import java.util.List;

public class QueryUserOfDevice {
    /**
     * Null until setData is called; the list reference is kept as passed, so later changes to the
     * caller's list show through getData.
     */
    private List<jsonData> data;
    private String retcode;
    private String retmsg;

    public void setData(List<jsonData> data){
       this.data = data;
    }

    public List<jsonData> getData(){
       return this.data;
    }

    public void setRetcode(String retcode){
       this.retcode = retcode;
    }

    public String getRetcode(){
       return this.retcode;
    }

    public void setRetmsg(String retmsg){
       this.retmsg = retmsg;
    }

    public String getRetmsg(){
       return this.retmsg;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing QueryUserOfDevice instance,
     * written as outer.new jsonData().
     */
    public class jsonData{
        /**
         * begindate and enddate are kept as Strings; nothing here parses or orders them.
         */
        private String begindate;
        private String devid;
        private String enddate;
        private String extend;
        /**
         * An int, so it reads 0 until set, while the String fields start null.
         */
        private int relation;
        private String userid;
        private String username;

        public void setBegindate(String begindate){
            this.begindate = begindate;
        }

        public String getBegindate(){
            return this.begindate;
        }

        public void setDevid(String devid){
            this.devid = devid;
        }

        public String getDevid(){
            return this.devid;
        }

        public void setEnddate(String enddate){
            this.enddate = enddate;
        }

        public String getEnddate(){
            return this.enddate;
        }

        public void setExtend(String extend){
            this.extend = extend;
        }

        public String getExtend(){
            return this.extend;
        }

        public void setRelation(int relation){
            this.relation = relation;
        }

        public int getRelation(){
            return this.relation;
        }

        public void setUserid(String userid){
            this.userid = userid;
        }

        public String getUserid(){
            return this.userid;
        }

        public void setUsername(String username){
            this.username = username;
        }

        public String getUsername(){
            return this.username;
        }
    }
}
