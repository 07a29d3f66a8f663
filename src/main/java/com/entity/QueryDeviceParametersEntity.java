/*
 * Holds a device parameter response in one flat object: twenty-one string fields covering the
 * result code and message, identifiers, battery, network, alarm and doorbell settings. Every
 * value, numeric or switch-like alike, is a String stored and returned unchanged, so each caller
 * parses or compares text itself. Unset fields are null, and the fields appear in alphabetical
 * order, each beside its setter and getter.
 */
package com.entity;

public class QueryDeviceParametersEntity {
    /**
     * battery_capacity is text: for a stored "85", Integer.parseInt gives 85, while null or a
     * non-numeric value makes parseInt throw NumberFormatException, so callers guard before
     * converting.
     */
    private String battery_capacity;
    public void setBattery_capacity(String battery_capacity) {
        this.battery_capacity = battery_capacity;
    }
    public String getBattery_capacity() {
        return battery_capacity;
    }

    private String channel_number;
    public void setChannel_number(String channel_number) {
        this.channel_number = channel_number;
    }
    public String getChannel_number() {
        return channel_number;
    }

    private String charging_state;
    public void setCharging_state(String charging_state) {
        this.charging_state = charging_state;
    }
    public String getCharging_state() {
        return charging_state;
    }

    private String coding_type;
    public void setCoding_type(String coding_type) {
        this.coding_type = coding_type;
    }
    public String getCoding_type() {
        return coding_type;
    }

    /**
     * current_wifi is a single String here, whereas CurWifiInfo models the connection as a
     * structured object; nothing in this class converts between them.
     */
    private String current_wifi;
    public void setCurrent_wifi(String current_wifi) {
        this.current_wifi = current_wifi;
    }
    public String getCurrent_wifi() {
        return current_wifi;
    }

    private String disturb_mode;
    public void setDisturb_mode(String disturb_mode) {
        this.disturb_mode = disturb_mode;
    }
    public String getDisturb_mode() {
        return disturb_mode;
    }

    private String doorbell_name;
    public void setDoorbell_name(String doorbell_name) {
        this.doorbell_name = doorbell_name;
    }
    public String getDoorbell_name() {
        return doorbell_name;
    }

    private String doorbell_p2pid;
    public void setDoorbell_p2pid(String doorbell_p2pid) {
        this.doorbell_p2pid = doorbell_p2pid;
    }
    public String getDoorbell_p2pid() {
        return doorbell_p2pid;
    }

    /**
     * Switch and state values such as doorbell_switch arrive as strings, so
     * value.equals(getDoorbell_switch()) with a non-null value returns false when the field is
     * null, while getDoorbell_switch().equals(value) would throw.
     */
    private String doorbell_switch;
    public void setDoorbell_switch(String doorbell_switch) {
        this.doorbell_switch = doorbell_switch;
    }
    public String getDoorbell_switch() {
        return doorbell_switch;
    }

    private String extend;
    public void setExtend(String extend) {
        this.extend = extend;
    }
    public String getExtend() {
        return extend;
    }

    private String pir_alarm_level;
    public void setPir_alarm_level(String pir_alarm_level) {
        this.pir_alarm_level = pir_alarm_level;
    }
    public String getPir_alarm_level() {
        return pir_alarm_level;
    }

    private String pir_alarm_switch;
    public void setPir_alarm_switch(String pir_alarm_switch) {
        this.pir_alarm_switch = pir_alarm_switch;
    }
    public String getPir_alarm_switch() {
        return pir_alarm_switch;
    }

    /**
     * Stored as given, with no unit or range check.
     */
    private String pir_ineffective_time;
    public void setPir_ineffective_time(String pir_ineffective_time) {
        this.pir_ineffective_time = pir_ineffective_time;
    }
    public String getPir_ineffective_time() {
        return pir_ineffective_time;
    }

    private String prevent_disassembly;
    public void setPrevent_disassembly(String prevent_disassembly) {
        this.prevent_disassembly = prevent_disassembly;
    }
    public String getPrevent_disassembly() {
        return prevent_disassembly;
    }

    /**
     * retcode and retmsg share this object with the device fields, so one instance carries both
     * the request outcome and the parameters it returned.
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

    private String serial_number;
    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
    public String getSerial_number() {
        return serial_number;
    }

    private String sub_category;
    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }
    public String getSub_category() {
        return sub_category;
    }

    private String version_number;
    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public String getVersion_number() {
        return version_number;
    }
    /**
     * volume_level and wifi_signal are numeric-looking text too; comparing them as strings orders
     * by characters, so "9" ranks above "10".
     */
    private String volume_level;
    public void setVolume_level(String volume_level) {
        this.volume_level = volume_level;
    }
    public String getVolume_level() {
        return volume_level;
    }

    private String wifi_signal;
    public void setWifi_signal(String wifi_signal) {
        this.wifi_signal = wifi_signal;
    }
    public String getWifi_signal() {
        return wifi_signal;
    }

}
