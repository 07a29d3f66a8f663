/*
 * Models the reply to the multi-device query: a retcode, a retmsg and a list of per-device
 * entries, filled by GsonUtils.jsonToEntity in EyeDevice2Server from the reply text. The nested
 * DataBean describes one device with string fields. Inside this class the name DataBean refers to
 * that nested class, not to the top-level DataBean in the same package.
 */
package com.server.entity;

import java.util.List;

public class QueryMultiDeviceInfo {
    /**
     * Resolves to the runtime class's simple name, which is QueryMultiDeviceInfo for this class
     * itself.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * retcode : 0
     * retmsg : ok
     * data : [{"extend":"0","devid":"DEVICE_ID","p2pid":"DEVICE_ID","online":"1","domainname":"0300","devpwd":"DEVICE_PASSWORD","devinnerinfo":""}]
     */

    private String retcode;
    private String retmsg;
    /**
     * extend : 0
     * devid : DEVICE_ID
     * p2pid : DEVICE_ID
     * online : 1
     * domainname : 0300
     * devpwd : DEVICE_PASSWORD
     * devinnerinfo :
     */

    private List<DataBean> data;

    /**
     * Returns the code as text, such as "0", while EyeDevice2Server compares the int value from
     * the raw JSON, so callers working here need string comparison or parsing.
     */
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

    /**
     * Null when the reply has no data field; otherwise one entry per device, as in the sample
     * above.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so instances need no enclosing QueryMultiDeviceInfo.
     */
    public static class DataBean {
        private String extend;
        private String devid;
        private String p2pid;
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
}
