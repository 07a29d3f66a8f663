/*
 * Builds the fixed 40-byte login request sent as raw bytes. A constructor sets the flag, the
 * command and a 32-byte name buffer, and serialize() then writes size, flag, command, reserved and
 * name into a new array in that order. wSize gets its value from its initializer before either
 * constructor body runs. wReserved is never assigned, so it is always written as 0.
 */
package com.renvatec;

import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.Packet_Belling;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DMS_NET_WIFI_AP_LOGIN_REQ {


    /**
     * This runs before the constructor body, so every instance carries 40, the same length
     * serialize() allocates.
     */
    short wSize = GetStructSize();
    short wFlag;
    short wCmd;

    short wReserved;
    byte[] szDeviceName=new byte[32];

    public static final int WIFI_AP_CONF_FLAG = 0xB243;

    public static final int WIFI_AP_ADD_DEV_FLAG=0xB244;


    public static final int WIFI_AP_CMD_LOGIN_REQ = 0x1020;
    public static short WIFI_AP_CMD_LOGIN_RSP =0x1021 ;

    public short GetStructSize() {
        return 40;
    }

    public DMS_NET_WIFI_AP_LOGIN_REQ(String DeviceName){
        // 0xB243 is 45635, which is above Short.MAX_VALUE, so the cast keeps the low 16 bits and
        // stores -19901.
        wFlag=(short)WIFI_AP_CONF_FLAG;
        wCmd=WIFI_AP_CMD_LOGIN_REQ;
        Log.i("DMS_NET_WIFI_AP_LOGIN_REQ",DeviceName);
        try{
            // At most 32 UTF-8 bytes are copied, cut by byte count rather than by character. A
            // shorter name leaves the rest zero, and a name of 32 bytes or more leaves no zero
            // after it. DeviceName must be non-null.
            System.arraycopy(DeviceName.getBytes("UTF-8"), 0, this.szDeviceName, 0,
                    Math.min(DeviceName.getBytes("UTF-8").length, this.szDeviceName.length));
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }
    public DMS_NET_WIFI_AP_LOGIN_REQ(String DeviceName,short wFlag) {
        this.wFlag=wFlag;
        wCmd=WIFI_AP_CMD_LOGIN_REQ;
        Log.i("DMS_NET_WIFI_AP_LOGIN_REQ"," DeviceName="+DeviceName+" wFlag="+wFlag);
        try
        {
            System.arraycopy(DeviceName.getBytes("UTF-8"), 0, this.szDeviceName, 0, Math.min(DeviceName.getBytes("UTF-8").length, this.szDeviceName.length));
        }
        catch (UnsupportedEncodingException e)
        {
        e.printStackTrace();
         }
    }




    public  byte[] serialize() throws IOException {
        // Offsets are 0 size, 2 flag, 4 command, 6 reserved and 8 to 39 the name.
        byte[] result = new byte[GetStructSize()];
        byte[] codec = Packet_Belling.shortToByteArray_Little(wSize);
        System.arraycopy(codec, 0, result, 0, 2);
        byte[] bFlag = Packet_Belling.shortToByteArray_Little(wFlag);
        System.arraycopy(bFlag, 0, result, 2, 2);
        byte[] CMD = Packet_Belling.shortToByteArray_Little(wCmd);
        System.arraycopy(CMD, 0, result, 4,2);
        byte[] Reserved= Packet_Belling.shortToByteArray_Little(wReserved);
        System.arraycopy(Reserved, 0, result, 6,2);



        System.arraycopy(szDeviceName, 0, result, 8,32);



        Log.i("DMS_NET_WIFI_AP_LOGIN_REQ", PPCS_APIs.getHex(result,result.length));
        return result;
    }
    
}
