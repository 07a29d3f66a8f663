/*
 * Models a device's current network connection as one flat object: integer status fields, two
 * strings, and four address holders that each wrap a single IpV4 string. The field names repeat
 * the key spellings in the comment below, capitals included, and the nested classes mirror its
 * {"IpV4": ...} entries, so the class reads as a direct mapping of that structure. Values pass
 * through the accessors unchanged; nothing here validates or converts them.
 */
package com.entity;

public class CurWifiInfo {

    /**
     * Frequen : 0
     * EnableDHCP : 0
     * Essid :
     * RSSI : 0
     * Security : 0
     * Status : 0
     * WebKey :
     * WifiEnable : 0
     * WifiMode : 0
     * Gateway : {"IpV4":""}
     * NetIpAddr : {"IpV4":""}
     * NetMask : {"IpV4":""}
     * DNSServer : {"IpV4":""}
     */

    private int Frequen;
    /**
     * Integer fields default to 0 and the two String fields to null until set, which matches the
     * zeros listed for the integer keys above.
     */
    private int EnableDHCP;
    private String Essid;
    private int RSSI;
    private int Security;
    private int Status;
    private String WebKey;
    private int WifiEnable;
    private int WifiMode;
    /**
     * IpV4 : X.X.X.X
     */

    private GatewayBean Gateway;
    /**
     * IpV4 : X.X.X.X
     */

    private NetIpAddrBean NetIpAddr;
    /**
     * IpV4 : X.X.X.X
     */

    private NetMaskBean NetMask;
    /**
     * IpV4 : X.X.X.X
     */

    private DNSServerBean DNSServer;

    public int getFrequen() {
        return Frequen;
    }

    public void setFrequen(int Frequen) {
        this.Frequen = Frequen;
    }

    public int getEnableDHCP() {
        return EnableDHCP;
    }

    public void setEnableDHCP(int EnableDHCP) {
        this.EnableDHCP = EnableDHCP;
    }

    public String getEssid() {
        return Essid;
    }

    public void setEssid(String Essid) {
        this.Essid = Essid;
    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public int getSecurity() {
        return Security;
    }

    public void setSecurity(int Security) {
        this.Security = Security;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getWebKey() {
        return WebKey;
    }

    public void setWebKey(String WebKey) {
        this.WebKey = WebKey;
    }

    public int getWifiEnable() {
        return WifiEnable;
    }

    public void setWifiEnable(int WifiEnable) {
        this.WifiEnable = WifiEnable;
    }

    public int getWifiMode() {
        return WifiMode;
    }

    public void setWifiMode(int WifiMode) {
        this.WifiMode = WifiMode;
    }

    /**
     * Returns the holder object itself, so callers reach the address text with
     * getGateway().getIpV4(); that chain throws NullPointerException if no holder was ever set,
     * and the same holds for the other three holders.
     */
    public GatewayBean getGateway() {
        return Gateway;
    }

    public void setGateway(GatewayBean Gateway) {
        this.Gateway = Gateway;
    }

    public NetIpAddrBean getNetIpAddr() {
        return NetIpAddr;
    }

    public void setNetIpAddr(NetIpAddrBean NetIpAddr) {
        this.NetIpAddr = NetIpAddr;
    }

    public NetMaskBean getNetMask() {
        return NetMask;
    }

    public void setNetMask(NetMaskBean NetMask) {
        this.NetMask = NetMask;
    }

    public DNSServerBean getDNSServer() {
        return DNSServer;
    }

    public void setDNSServer(DNSServerBean DNSServer) {
        this.DNSServer = DNSServer;
    }

    /**
     * The four holder classes have the same shape, one IpV4 string each, but are distinct types,
     * so one cannot be passed where another is expected; being static nested classes, they are
     * created with new CurWifiInfo.GatewayBean() and need no enclosing CurWifiInfo instance.
     */
    public static class GatewayBean {
        private String IpV4;

        public String getIpV4() {
            return IpV4;
        }

        public void setIpV4(String IpV4) {
            this.IpV4 = IpV4;
        }
    }

    public static class NetIpAddrBean {
        private String IpV4;

        public String getIpV4() {
            return IpV4;
        }

        public void setIpV4(String IpV4) {
            this.IpV4 = IpV4;
        }
    }

    public static class NetMaskBean {
        private String IpV4;

        public String getIpV4() {
            return IpV4;
        }

        public void setIpV4(String IpV4) {
            this.IpV4 = IpV4;
        }
    }

    public static class DNSServerBean {
        private String IpV4;

        public String getIpV4() {
            return IpV4;
        }

        public void setIpV4(String IpV4) {
            this.IpV4 = IpV4;
        }
    }
}
