/*
 * Reports the outcome of changing a device password: a success flag, the gid, the new password and
 * the device type. All four values are fixed at construction and exposed only through getters.
 */
package com.server.event;

public class ModifyDevPwdEvent {
    public ModifyDevPwdEvent(boolean _isSucc, String gid, String newDevPwd, String _devType) {
        isSucc = _isSucc;
        _gid = gid;
        this.newDevPwd = newDevPwd;
        devType = _devType;
    }

    public boolean getIsSucc() {
        return isSucc;
    }

    public String getGid() {
        return _gid;
    }

    public String getNewDevPwd() {
        return newDevPwd;
    }

    public String getDevType() {
        return devType;
    }

    private boolean isSucc;
    private String _gid;
    private String newDevPwd;
    private String devType;
}
