package com.renvatec;

import android.util.Log;

import com.p2p.pppp_api.Packet_Belling;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DMS_NET_WIFI_AP_LOGIN_RESP {


    public short wSize;
    public short wFlag;
    public short wCmd;
    public short wDataLen;
    public int dwKey;
    public int dwIV;


    public  static int getLen(){
        return 16;
    }

    /**
     * A reply may come in several TCP segments: this reads on from in until the reply whose first read bytes stand
     * in data is whole, the login reply (login) to its header's length, any later one to a result's size. It returns
     * the reply's bytes, fewer where the stream ends first.
     */
    public static byte[] readWhole(InputStream in, byte[] data, int read, boolean login) throws IOException {
        int whole = !login ? DMS_NET_WIFI_AP_RESULT.getSize()
                : read < getLen() ? 0 : getLen() + new DMS_NET_WIFI_AP_LOGIN_RESP(data).wDataLen;
        if (whole > data.length)
            data = Arrays.copyOf(data, whole);
        int got;
        while (read < whole && (got = in.read(data, read, whole - read)) > 0)
            read += got;
        return Arrays.copyOf(data, read);
    }





    public DMS_NET_WIFI_AP_LOGIN_RESP(byte[]result){
        this.wSize= Packet_Belling.byteArrayToShort_Little(result, 0);
        this.wFlag= Packet_Belling.byteArrayToShort_Little(result, 2);
        this.wCmd= Packet_Belling.byteArrayToShort_Little(result, 4);
        this.wDataLen= Packet_Belling.byteArrayToShort_Little(result, 6);
        this.dwKey= Packet_Belling.byteArrayToInt_Little(result, 8);
        this.dwIV= Packet_Belling.byteArrayToInt_Little(result, 12);

        Log.i("DMS_NET_WIFI_AP_LOGIN_RESP","wSize "+wSize+" wFlag "+wFlag+" wCmd "+wCmd+" wDataLen "+wDataLen+" dwKey " + dwKey + " dwIV " + dwIV);
    }


    public static final int WIFI_AP_CONF_FLAG = 0xB243;

    public static final int WIFI_AP_ADD_DEV_FLAG=0xB244;


    public static final int WIFI_AP_CMD_LOGIN_REQ = 0x1020;


    public static short WIFI_AP_CMD_LOGIN_RSP =0x1021 ;

}
