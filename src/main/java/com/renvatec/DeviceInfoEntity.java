/*
 * Holds a nested device-info record, DeviceInfoEntity to Payload to Metadata to Param, built only
 * from private fields with getters and setters. No method validates, converts or copies: each
 * setter stores its argument as given and each getter returns it. Unset fields keep Java defaults:
 * null for Strings and nested objects, 0 for ints and false for result. The nested classes are
 * non-static inner classes, so code that builds them with new needs an enclosing DeviceInfoEntity,
 * as in outer.new Payload().
 */
package com.renvatec;

public class DeviceInfoEntity {

    private String manufacturer;
    /**
     * This is the only link to the nested data, and getPayload returns null until setPayload has
     * been called.
     */
    private Payload payload;

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Carries an int TransparentType, which is 0 until set, and the Metadata object.
     */
    public class Payload {

        private int TransparentType;
        private Metadata metadata;

        public void setTransparentType(int TransparentType) {
            // The parameter has the same name as the field, so the this qualifier is required;
            // without it the assignment would only write the parameter back to itself.
            this.TransparentType = TransparentType;
        }

        public int getTransparentType() {
            return TransparentType;
        }

        public void setMetadata(Metadata metadata) {
            this.metadata = metadata;
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }

    /**
     * Groups the command fields CmdType, sessionID and CmdID with the Param that holds the values.
     */
    public class Metadata {

        private String CmdType;
        private int sessionID;
        private int CmdID;
        /**
         * It is null until setParam is called, so callers must check it before reading any value.
         */
        private Param param;

        public void setCmdType(String CmdType) {
            this.CmdType = CmdType;
        }

        public String getCmdType() {
            return CmdType;
        }

        public void setSessionID(int sessionID) {
            this.sessionID = sessionID;
        }

        public int getSessionID() {
            return sessionID;
        }

        public void setCmdID(int CmdID) {
            this.CmdID = CmdID;
        }

        public int getCmdID() {
            return CmdID;
        }

        public void setParam(Param param) {
            this.param = param;
        }

        public Param getParam() {
            return param;
        }
    }

    /**
     * A flat set of values with no arrays. Three groups, suffixed 0, 1 and 2, share one shape:
     * online, signal, width, height and framerate as ints plus five version Strings. Adding a
     * fourth group means adding its fields and accessors one by one.
     */
    public class Param {

        /**
         * It defaults to false. Its accessors are named setResult and getResult rather than
         * isResult, and they sit at the end of the class.
         */
        private boolean result;
        private String DeviceType;
        private int language;
        private int sdstatus;
        /**
         * totol, used and free are independent ints, and nothing ties them together. For example,
         * totol 100, used 30 and free 0 are stored as given.
         */
        private int totol;
        private int used;
        private int free;
        /**
         * This is a separate value from signal0, signal1 and signal2 of the three groups.
         */
        private int signal;
        private String sysversion;
        /**
         * This is the first suffixed group. Its five String fields stay null until set.
         */
        private int online0;
        private int signal0;
        private int width0;
        private int height0;
        private int framerate0;
        private String doorbell_hardversion0;
        private String doorbell_softversion0;
        private String camera_hardversion0;
        private String master_softversion0;
        private String dsp_softversion0;
        /**
         * The second group has the same fields as group 0, all suffixed 1.
         */
        private int online1;
        private int signal1;
        private int width1;
        private int height1;
        private int framerate1;
        private String doorbell_hardversion1;
        private String doorbell_softversion1;
        private String camera_hardversion1;
        private String master_softversion1;
        private String dsp_softversion1;
        /**
         * The third group has the same fields as group 0, all suffixed 2.
         */
        private int online2;
        private int signal2;
        private int width2;
        private int height2;
        private int framerate2;
        private String doorbell_hardversion2;
        private String doorbell_softversion2;
        private String camera_hardversion2;
        private String master_softversion2;
        private String dsp_softversion2;
        /**
         * This stands on its own: nothing links it to how many of the three groups have been
         * filled.
         */
        private int doorbelltotolnum;

        /**
         * The accessors below follow the field order, apart from result, whose pair comes last.
         */
        public void setDeviceType(String DeviceType) {
            this.DeviceType = DeviceType;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public int getLanguage() {
            return language;
        }

        public void setSdstatus(int sdstatus) {
            this.sdstatus = sdstatus;
        }

        public int getSdstatus() {
            return sdstatus;
        }

        public void setTotol(int totol) {
            this.totol = totol;
        }

        public int getTotol() {
            return totol;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getUsed() {
            return used;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public int getFree() {
            return free;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }

        public int getSignal() {
            return signal;
        }

        public void setSysversion(String sysversion) {
            this.sysversion = sysversion;
        }

        public String getSysversion() {
            return sysversion;
        }

        /**
         * These are the accessors for group 0. Each one reads or writes only the field with the
         * matching suffix.
         */
        public void setOnline0(int online0) {
            this.online0 = online0;
        }

        public int getOnline0() {
            return online0;
        }

        public void setSignal0(int signal0) {
            this.signal0 = signal0;
        }

        public int getSignal0() {
            return signal0;
        }

        public void setWidth0(int width0) {
            this.width0 = width0;
        }

        public int getWidth0() {
            return width0;
        }

        public void setHeight0(int height0) {
            this.height0 = height0;
        }

        public int getHeight0() {
            return height0;
        }

        public void setFramerate0(int framerate0) {
            this.framerate0 = framerate0;
        }

        public int getFramerate0() {
            return framerate0;
        }

        public void setDoorbell_hardversion0(String doorbell_hardversion0) {
            this.doorbell_hardversion0 = doorbell_hardversion0;
        }

        public String getDoorbell_hardversion0() {
            return doorbell_hardversion0;
        }

        public void setDoorbell_softversion0(String doorbell_softversion0) {
            this.doorbell_softversion0 = doorbell_softversion0;
        }

        public String getDoorbell_softversion0() {
            return doorbell_softversion0;
        }

        public void setCamera_hardversion0(String camera_hardversion0) {
            this.camera_hardversion0 = camera_hardversion0;
        }

        public String getCamera_hardversion0() {
            return camera_hardversion0;
        }

        public void setMaster_softversion0(String master_softversion0) {
            this.master_softversion0 = master_softversion0;
        }

        public String getMaster_softversion0() {
            return master_softversion0;
        }

        public void setDsp_softversion0(String dsp_softversion0) {
            this.dsp_softversion0 = dsp_softversion0;
        }

        public String getDsp_softversion0() {
            return dsp_softversion0;
        }

        /**
         * These are the accessors for group 1, in the same order as group 0.
         */
        public void setOnline1(int online1) {
            this.online1 = online1;
        }

        public int getOnline1() {
            return online1;
        }

        public void setSignal1(int signal1) {
            this.signal1 = signal1;
        }

        public int getSignal1() {
            return signal1;
        }

        public void setWidth1(int width1) {
            this.width1 = width1;
        }

        public int getWidth1() {
            return width1;
        }

        public void setHeight1(int height1) {
            this.height1 = height1;
        }

        public int getHeight1() {
            return height1;
        }

        public void setFramerate1(int framerate1) {
            this.framerate1 = framerate1;
        }

        public int getFramerate1() {
            return framerate1;
        }

        public void setDoorbell_hardversion1(String doorbell_hardversion1) {
            this.doorbell_hardversion1 = doorbell_hardversion1;
        }

        public String getDoorbell_hardversion1() {
            return doorbell_hardversion1;
        }

        public void setDoorbell_softversion1(String doorbell_softversion1) {
            this.doorbell_softversion1 = doorbell_softversion1;
        }

        public String getDoorbell_softversion1() {
            return doorbell_softversion1;
        }

        public void setCamera_hardversion1(String camera_hardversion1) {
            this.camera_hardversion1 = camera_hardversion1;
        }

        public String getCamera_hardversion1() {
            return camera_hardversion1;
        }

        public void setMaster_softversion1(String master_softversion1) {
            this.master_softversion1 = master_softversion1;
        }

        public String getMaster_softversion1() {
            return master_softversion1;
        }

        public void setDsp_softversion1(String dsp_softversion1) {
            this.dsp_softversion1 = dsp_softversion1;
        }

        public String getDsp_softversion1() {
            return dsp_softversion1;
        }

        /**
         * These are the accessors for group 2, in the same order as groups 0 and 1.
         */
        public void setOnline2(int online2) {
            this.online2 = online2;
        }

        public int getOnline2() {
            return online2;
        }

        public void setSignal2(int signal2) {
            this.signal2 = signal2;
        }

        public int getSignal2() {
            return signal2;
        }

        public void setWidth2(int width2) {
            this.width2 = width2;
        }

        public int getWidth2() {
            return width2;
        }

        public void setHeight2(int height2) {
            this.height2 = height2;
        }

        public int getHeight2() {
            return height2;
        }

        public void setFramerate2(int framerate2) {
            this.framerate2 = framerate2;
        }

        public int getFramerate2() {
            return framerate2;
        }

        public void setDoorbell_hardversion2(String doorbell_hardversion2) {
            this.doorbell_hardversion2 = doorbell_hardversion2;
        }

        public String getDoorbell_hardversion2() {
            return doorbell_hardversion2;
        }

        public void setDoorbell_softversion2(String doorbell_softversion2) {
            this.doorbell_softversion2 = doorbell_softversion2;
        }

        public String getDoorbell_softversion2() {
            return doorbell_softversion2;
        }

        public void setCamera_hardversion2(String camera_hardversion2) {
            this.camera_hardversion2 = camera_hardversion2;
        }

        public String getCamera_hardversion2() {
            return camera_hardversion2;
        }

        public void setMaster_softversion2(String master_softversion2) {
            this.master_softversion2 = master_softversion2;
        }

        public String getMaster_softversion2() {
            return master_softversion2;
        }

        public void setDsp_softversion2(String dsp_softversion2) {
            this.dsp_softversion2 = dsp_softversion2;
        }

        public String getDsp_softversion2() {
            return dsp_softversion2;
        }

        /**
         * Any int is accepted, including negative values.
         */
        public void setDoorbelltotolnum(int doorbelltotolnum) {
            this.doorbelltotolnum = doorbelltotolnum;
        }

        public int getDoorbelltotolnum() {
            return doorbelltotolnum;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        /**
         * It returns false until setResult(true) has been called.
         */
        public boolean getResult() {
            return result;
        }
    }
}
