/*
 * Holds an arming-status record in the same nested form as DeviceInfoEntity, DeviceInfoEntity to
 * Payload to Metadata to Param, but with its own nested classes. Every method is a plain getter or
 * setter with no validation. The nested classes are non-static inner classes, so creating one with
 * new needs an enclosing GetArmingStatusEntity instance.
 */
package com.renvatec;

public class GetArmingStatusEntity {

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
        /**
         * It is null until setParam is called.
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
     * Holds four independent ints, status0 to status3, which default to 0. No range is enforced on
     * them, so any int is stored as given.
     */
    public class Param {

        private int status0;
        private int status1;
        private int status2;
        private int status3;
        /**
         * It defaults to false. Its accessors are setResult and getResult.
         */
        private boolean result;

        public void setStatus0(int status0) {
            this.status0 = status0;
        }

        public int getStatus0() {
            return status0;
        }

        public void setStatus1(int status1) {
            this.status1 = status1;
        }

        public int getStatus1() {
            return status1;
        }

        public void setStatus2(int status2) {
            this.status2 = status2;
        }

        public int getStatus2() {
            return status2;
        }

        public void setStatus3(int status3) {
            this.status3 = status3;
        }

        public int getStatus3() {
            return status3;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public boolean getResult() {
            return result;
        }
    }
}
