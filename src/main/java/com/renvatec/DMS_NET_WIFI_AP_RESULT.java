/*
 * Decodes and checks a 336-byte reply. The constructor only stores the raw bytes and the two int
 * keys. ParaseContent decodes them with AESUtils, compares the 16 stored digest bytes at the end
 * against a digest computed over the first 320, and copies fields out only on a match.
 * ParaseContent must run first, because it alone fills CheckData and the byte fields that MD5Check
 * and both getters read.
 */
package com.renvatec;

import android.util.Log;

import com.p2p.pppp_api.Packet_Belling;
import com.util.GLog;

import common.device.AESUtils;
import common.device.Base64Utils;

public class DMS_NET_WIFI_AP_RESULT {


    public short wSize;
    public short wCmd;
    public static  final  int  DMS_SERIALNO_LEN=48;

    public byte[] byReserved=new byte[12];
    public byte[] szSerialNumber=new byte[DMS_SERIALNO_LEN];
    public byte[] szP2PID=new byte[64];
    public byte[] byAdminKey=new byte[32];
    public byte[] byAdminIv=new byte[16];

    public byte[] byShareKey1=new byte[32];
    public byte[] byShareIv1=new byte[16];

    public byte[] byShareKey2=new byte[32];
    public byte[] byShareIv2=new byte[16];


    public byte[] byShareKey3=new byte[32];
    public byte[] byShareIv3=new byte[16];

    public byte[] byMD5=new byte[16];

    private int dwKey=0;
    private int dwIV=0;

    public byte[]CheckData=null;

    public static final int WIFI_AP_CONF_FLAG = 0xB243;

    public static final int WIFI_AP_ADD_DEV_FLAG=0xB244;


    public static final int WIFI_AP_CMD_ADD_DEV_REQ = 0x1050;


    public static short WIFI_AP_CMD_SET_AP_RSP = 0x1031;
    public static short WIFI_AP_CMD_ADD_DEV_RSP =0x1051 ;
    public static int getSize(){
        return 336;
    }


	public byte[] result = null;
    /**
     * result must be non-null, because ParaseContent reads its length before the try. The array is
     * kept by reference.
     */
    public DMS_NET_WIFI_AP_RESULT(byte[]result,int dwKey,int dwIV){
        this.dwKey=dwKey;
        this.dwIV=dwIV;
        this.result=result;

    }
    public boolean ParaseContent(){
        boolean ret=false;
        GLog.I("DMS_NET_WIFI_AP_RESULT", "ParaseContent "+result.length);
        try{

            // A reply shorter than 336 bytes returns false with nothing decoded. A longer reply is
            // cut to its first 336 bytes.
            if(result.length<DMS_NET_WIFI_AP_RESULT.getSize()){
                return ret;
            }

            byte[] data=new byte[DMS_NET_WIFI_AP_RESULT.getSize()];
            System.arraycopy(result, 0, data, 0, DMS_NET_WIFI_AP_RESULT.getSize());
            byte byDecData[] = new byte[DMS_NET_WIFI_AP_RESULT.getSize()];
            // Any exception from here on is swallowed by the empty catch and yields false. For
            // example, a decoded array shorter than 336 bytes makes arraycopy throw.
            byDecData=(AESUtils.AES_Decode(data, dwKey, dwIV));
            // the last 16 bytes hold the MD5 of everything before them
            System.arraycopy(byDecData, DMS_NET_WIFI_AP_RESULT.getSize() - 16, byMD5, 0, 16);
            CheckData = new byte[DMS_NET_WIFI_AP_RESULT.getSize() - 16];
            System.arraycopy(byDecData, 0, CheckData, 0, DMS_NET_WIFI_AP_RESULT.getSize() - 16);

            // On a mismatch no field is written, and ret stays false.
            if (MD5Check()){
                this.wSize= Packet_Belling.byteArrayToShort_Little(byDecData, 0);
                this.wCmd= Packet_Belling.byteArrayToShort_Little(byDecData, 2);




                // The layout of the 320 checked bytes is: 0 wSize, 2 wCmd, 4 byReserved, 16
                // szSerialNumber, 64 szP2PID, 128 byAdminKey and 160 byAdminIv. Then come the
                // three share key and IV pairs at 176/208, 224/256 and 272/304, ending at 320,
                // where byMD5 begins.
                System.arraycopy(byDecData, 4, this.byReserved, 0, 12);

                System.arraycopy(byDecData, 16, this.szSerialNumber, 0, 48);

                System.arraycopy(byDecData, 64, this.szP2PID, 0, 64);

                System.arraycopy(byDecData, 128, this.byAdminKey, 0, 32);

                System.arraycopy(byDecData, 160, this.byAdminIv, 0, 16);


                System.arraycopy(byDecData, 176, this.byShareKey1, 0, 32);

                System.arraycopy(byDecData, 208, this.byShareIv1, 0, 16);



                System.arraycopy(byDecData, 224, this.byShareKey2, 0, 32);

                System.arraycopy(byDecData, 256, this.byShareIv2, 0, 16);



                System.arraycopy(byDecData, 272, this.byShareKey3, 0, 32);

                System.arraycopy(byDecData, 304, this.byShareIv3, 0, 16);

                ret = true;
            }
        }
        catch (Exception e){

        }
        GLog.I("DMS_NET_WIFI_AP_RESULT", "wSize "+wSize+" wCmd "+wCmd+" ret "+ret);
        return ret;
    }
    /**
     * Compares the Base64 text of the computed digest and the stored byMD5. It returns false while
     * CheckData is still null.
     */
    public boolean MD5Check() {
        boolean ret = false;
        if(CheckData!=null){
            byte[] MD5Value = MD5Check.getDataMD5(CheckData);
            String sMD5Value = Base64Utils.encode(MD5Value);
            String sMD5ValueFromData = Base64Utils.encode(byMD5);

            if (sMD5Value.equals(sMD5ValueFromData))
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Both getters trim their buffer with returnArrayValidData and build the String in the
     * platform default charset.
     */
    public String getP2PID(){
        byte[] P2PData=Packet_Belling.returnArrayValidData(this.szP2PID);
        return new String(P2PData);
    }
    public String getDevID(){
        byte[]vialddata=Packet_Belling.returnArrayValidData(this.szSerialNumber);
        Log.i("DMS_NET_WIFI_AP_RESULT", new String(vialddata));
        return new String(vialddata);
    }
}
