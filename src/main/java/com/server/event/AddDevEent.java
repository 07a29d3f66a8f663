/*
 * Immutable holder for the nine string values that describe one device to add, among them name,
 * gid, p2pid, acc, pwd and devid. They are set once in the constructor and are read only through
 * getters, because there are no setters.
 */
package com.server.event;

public class AddDevEent {
    public String getName() {
        return name;
    }

    public String getGid() {
        return gid;
    }

    public String getAcc() {
        return acc;
    }

    public String getPwd() {
        return pwd;
    }

    public String getDevid() {
        return devid;
    }

    public String getP2pid() {
        return p2pid;
    }

    public String getDevInnerInfo() {
        return devInnerInfo;
    }

    public String getDevType() {
        return devType;
    }

    public String getNetFlag() {
        return netFlag;
    }

    private String name;
    private String gid;
    private String p2pid;
    private String acc;
    private String pwd;
    private String devid;
    private String devInnerInfo;//设备内部信息
    private String devType;//设备类型
    private String netFlag;

    /**
     * Each value is stored exactly as given, with no null or format checks. The parameter order
     * puts p2pid third, before acc and pwd, which differs from the order of the getters.
     */
    public AddDevEent(String _name, String _gid, String _p2pid,
                      String _acc, String _pwd, String _devid,
                      String _devInnerInfo, String _devType,String _netFlag) {
        name = _name;
        gid = _gid;
        p2pid = _p2pid;
        acc = _acc;
        pwd = _pwd;
        devid = _devid;
        devInnerInfo = _devInnerInfo;
        devType = _devType;
        netFlag = _netFlag;
    }
}
