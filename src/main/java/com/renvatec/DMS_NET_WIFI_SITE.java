/*
 * A plain data holder with no behaviour: a 32-byte csEssid, two reserved arrays and numeric fields
 * that callers set.
 */
package com.renvatec;

/**
 *  AP下的设备信息数据
 */
public class DMS_NET_WIFI_SITE {
    public static final int DMS_NAME_LEN = 32;
    public byte[] csEssid = new byte[DMS_NAME_LEN];
    public int dwSize;


    public byte bySecurity;
    public int nChannel;
    public int nRSSI;
    public byte[]Reserved1= new byte[3];
    public byte[]Reserved2= new byte[28];

}
