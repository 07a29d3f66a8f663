/*
 * Reports the outcome of renaming a device: a success flag, the gid, the new name and the device
 * type. All four values are fixed at construction and exposed only through getters.
 */
package com.server.event;

public class ModifyDevNameEvent {
    public ModifyDevNameEvent(boolean _isSucc, String gid, String newDevName, String _devType) {
        isSucc = _isSucc;
        _gid = gid;
        this.newDevName = newDevName;
        devType = _devType;
    }

    public boolean getIsSucc() {
        return isSucc;
    }

    public String getGid() {
        return _gid;
    }

    public String getNewDevName() {
        return newDevName;
    }

    public String getDevType() {
        return devType;
    }

    private boolean isSucc;
    private String _gid;
    private String newDevName;
    private String devType;
}
