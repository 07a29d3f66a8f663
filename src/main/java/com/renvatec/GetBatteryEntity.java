/*
 * Holds a battery record in the same nested form as the other entities here, with its own Payload,
 * Metadata and Param inner classes. Every method is a plain getter or setter that stores or
 * returns a field unchanged. Building a nested object with new needs an enclosing GetBatteryEntity
 * instance.
 */
package com.renvatec;

public class GetBatteryEntity {

    private String manufacturer;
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

    public class Payload {

        private int TransparentType;
        private Metadata metadata;

        public void setTransparentType(int TransparentType) {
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

    public class Metadata {

        private String CmdType;
        private int sessionID;
        private int CmdID;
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
     * Holds only fields suffixed 1: battery1, batteryload1 and lowpower1. They are ints that
     * default to 0 and take any value without a check.
     */
    public class Param {

        private int battery1;
        private int batteryload1;
        private int lowpower1;
        /**
         * It defaults to false, and getResult returns it as stored.
         */
        private boolean result;

        public void setBattery1(int battery1) {
            this.battery1 = battery1;
        }

        public int getBattery1() {
            return battery1;
        }

        public void setBatteryload1(int batteryload1) {
            this.batteryload1 = batteryload1;
        }

        public int getBatteryload1() {
            return batteryload1;
        }

        public void setLowpower1(int lowpower1) {
            this.lowpower1 = lowpower1;
        }

        public int getLowpower1() {
            return lowpower1;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public boolean getResult() {
            return result;
        }
    }
}
