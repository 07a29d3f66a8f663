/*
 * Holds a device query response: a retcode and retmsg result pair plus a list of Data entries,
 * each describing one device with eight string fields. The list is stored and returned by
 * reference and is null until set, so callers iterating getData() must check for null first.
 */
package com.entity;

import java.util.List;

public class QueryDeviceInfoEntity {
    private List<Data> data;
    public void setData(List<Data> data) {
        this.data = data;
    }
    public List<Data> getData() {
        return data;
    }

    private String retcode;
    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }
    public String getRetcode() {
        return retcode;
    }

    private String retmsg;
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }
    public String getRetmsg() {
        return retmsg;
    }


    /**
     * Data is a non-static inner class, so each instance belongs to a QueryDeviceInfoEntity and is
     * created as outer.new Data(), unlike a static nested class that needs no enclosing object.
     */
    public class Data {
        private String devid;
        public void setDevid(String devid) {
            this.devid = devid;
        }
        public String getDevid() {
            return devid;
        }

        private String devinnerinfo;
        public void setDevinnerinfo(String devinnerinfo) {
            this.devinnerinfo = devinnerinfo;
        }
        public String getDevinnerinfo() {
            return devinnerinfo;
        }

        private String devpwd;
        public void setDevpwd(String devpwd) {
            this.devpwd = devpwd;
        }
        public String getDevpwd() {
            return devpwd;
        }

        private String devtype;
        public void setDevtype(String devtype) {
            this.devtype = devtype;
        }
        public String getDevtype() {
            return devtype;
        }

        private String extend;
        public void setExtend(String extend) {
            this.extend = extend;
        }
        public String getExtend() {
            return extend;
        }

        private String domainname;
        public void setDomainname(String domainname) {
            this.domainname = domainname;
        }
        public String getDomainname() {
            return domainname;
        }

        /**
         * online is a String like every other field here, so callers compare its text rather than
         * test a boolean.
         */
        private String online;
        public void setOnline(String online) {
            this.online = online;
        }
        public String getOnline() {
            return online;
        }

        private String p2pid;
        public void setP2pid(String p2pid) {
            this.p2pid = p2pid;
        }
        public String getP2pid() {
            return p2pid;
        }

    }

}
