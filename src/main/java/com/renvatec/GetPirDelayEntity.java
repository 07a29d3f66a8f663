/*
 * Plain data holder for a reply nested four levels deep. A manufacturer string sits beside a
 * payload, which holds a transparent type and metadata. The metadata holds a command type, session
 * and command IDs and a param, and the param holds a PIR delay and a result flag. There is no
 * logic: each getter returns what its setter last stored, or null, 0 or false before that. The
 * nested classes are static, so each level can be created on its own without an enclosing
 * instance.
 */
package com.renvatec;

public class GetPirDelayEntity {

    private String manufacturer;
    /**
     * Null until setPayload runs, so code that reads payload, then metadata, then param must check
     * each level for null.
     */
    private PayloadBean payload;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private int TransparentType;
        private MetadataBean metadata;

        public int getTransparentType() {
            return TransparentType;
        }

        public void setTransparentType(int TransparentType) {
            this.TransparentType = TransparentType;
        }

        public MetadataBean getMetadata() {
            return metadata;
        }

        public void setMetadata(MetadataBean metadata) {
            this.metadata = metadata;
        }

        public static class MetadataBean {

            private String CmdType;
            private int sessionID;
            private int CmdID;
            private ParamBean param;

            public String getCmdType() {
                return CmdType;
            }

            public void setCmdType(String CmdType) {
                this.CmdType = CmdType;
            }

            public int getSessionID() {
                return sessionID;
            }

            public void setSessionID(int sessionID) {
                this.sessionID = sessionID;
            }

            public int getCmdID() {
                return CmdID;
            }

            public void setCmdID(int CmdID) {
                this.CmdID = CmdID;
            }

            public ParamBean getParam() {
                return param;
            }

            public void setParam(ParamBean param) {
                this.param = param;
            }

            public static class ParamBean {

                /**
                 * Stored as a plain int with no range check; it reads 0 until set.
                 */
                private int pirdelay;
                /**
                 * Defaults to false, so a result that was never set reads the same as one set to
                 * false.
                 */
                private boolean result;

                public int getPirdelay() {
                    return pirdelay;
                }

                public void setPirdelay(int pirdelay) {
                    this.pirdelay = pirdelay;
                }

                public boolean isResult() {
                    return result;
                }

                public void setResult(boolean result) {
                    this.result = result;
                }
            }
        }
    }
}
