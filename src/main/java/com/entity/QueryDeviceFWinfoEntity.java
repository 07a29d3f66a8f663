/*
 * Holds a firmware query response as ten strings: a retcode and retmsg result pair plus version,
 * name, path, size, date, description and two further fields, force_upgrade and new_version_valid.
 * Every value, the size included, stays a String, so callers parse it themselves, and
 * Integer.parseInt on an unset field throws because it is null.
 */
package com.entity;

public class QueryDeviceFWinfoEntity {
    private String description;
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    private String firmware_name;
    public void setFirmware_name(String firmware_name) {
        this.firmware_name = firmware_name;
    }
    public String getFirmware_name() {
        return firmware_name;
    }

    private String firmware_path;
    public void setFirmware_path(String firmware_path) {
        this.firmware_path = firmware_path;
    }
    public String getFirmware_path() {
        return firmware_path;
    }

    /**
     * Kept as text; comparing two sizes as strings orders them by characters, so "900" sorts after
     * "1000".
     */
    private String firmware_size;
    public void setFirmware_size(String firmware_size) {
        this.firmware_size = firmware_size;
    }
    public String getFirmware_size() {
        return firmware_size;
    }

    private String force_upgrade;
    public void setForce_upgrade(String force_upgrade) {
        this.force_upgrade = force_upgrade;
    }
    public String getForce_upgrade() {
        return force_upgrade;
    }

    private String new_version_valid;
    public void setNew_version_valid(String new_version_valid) {
        this.new_version_valid = new_version_valid;
    }
    public String getNew_version_valid() {
        return new_version_valid;
    }

    /**
     * retcode and retmsg describe the request outcome and sit beside the firmware fields in the
     * same flat object.
     */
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

    private String update_date;
    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
    public String getUpdate_date() {
        return update_date;
    }

    private String version;
    public void setVersion(String version) {
        this.version = version;
    }
    public String getVersion() {
        return version;
    }

}
