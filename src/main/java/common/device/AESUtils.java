/*
 * Assembles a key and an IV and passes them, together with the input data, to two native functions
 * from the AES-Crypt library. The int overloads build a 32-byte key and a 16-char IV from the
 * fixed tables plus the caller's ints, while the byte-array overloads take the key and IV from the
 * caller. Results come back exactly as the native code returns them.
 */
package common.device;

import com.p2p.pppp_api.Packet_Belling;

/**
 * 类描述： AES加密解密工具类
 */

public class AESUtils {

    /**
     * Only the first 28 bytes are used, as the key prefix in the int overloads.
     */
    public static byte[] wifi_config_key = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * Its 12 entries become IV positions 0 to 11 in the int overloads.
     */
    public static char wifi_aes_iv[] = {
            0x27, 0x62, 0xD9, 0xF0, 0x5A, 0x49, 0x17, 0x20,
            0x65, 0xB2, 0x33, 0x26
    };

    public static byte [] wifi_aes_iv_bak = {
            0x27, 0x62, (byte)0xD9, (byte)0xF0, 0x5A, 0x49, 0x17, 0x20,
            0x65, (byte)0xB2, 0x33, 0x26
    };

    static {
        ////使用System.loadLibrary() 加载本地库，必须使用完整的lib名（去除lib前缀和.so后缀）
        ////如：libAES-Crypt.so，则使用AES-Crypt
        try {
            // A load failure is only printed, so the class still loads, but any later native call
            // then throws UnsatisfiedLinkError.
            System.loadLibrary("AES-Crypt");
        } catch (UnsatisfiedLinkError ule) {
            System.out.println("loadLibrary AES-Crypt,"+ule.getMessage());
        }
    }

    /**
     * AES encode
     */
    public static byte[] AES_Encode(byte[] bytesSource, int dwKey, int dwIV) {

        byte [] bytekey  = new byte[32];
        char [] byteiv = new char[16];

        // Key layout: bytes 0 to 27 come from wifi_config_key and bytes 28 to 31 from the first
        // four bytes Packet_Belling returns for dwKey.
        System.arraycopy(wifi_config_key, 0, bytekey, 0, 28);
        System.arraycopy(Packet_Belling.intToByteArray_Little(dwKey), 0, bytekey, 28, 4);

        System.arraycopy(wifi_aes_iv, 0, byteiv, 0, 12);
        byte [] byteIV = Packet_Belling.intToByteArray_Little(dwIV);

        // Casting a byte to char sign-extends it, so -1 becomes 0xFFFF, whereas the table entries
        // above stay at or below 0xFF.
        byteiv[12] = (char) byteIV[0];
        byteiv[13] = (char) byteIV[1];
        byteiv[14] = (char) byteIV[2];
        byteiv[15] = (char) byteIV[3];

        byte[]bytesDest = av_aes_crypt(bytekey, bytesSource, bytesSource.length, byteiv);

        return bytesDest;
    }

    /**
     * AES decode
     */
    public static byte[] AES_Decode(byte[] bytesSource, int dwKey, int dwIV) {

        byte [] bytekey  = new byte[32];
        char [] byteiv = new char[16];

        System.arraycopy(wifi_config_key, 0, bytekey, 0, 28);
        System.arraycopy(Packet_Belling.intToByteArray_Little(dwKey), 0, bytekey, 28, 4);

        System.arraycopy(wifi_aes_iv, 0, byteiv, 0, 12);
        byte [] byteIV = Packet_Belling.intToByteArray_Little(dwIV);

        byteiv[12] = (char) byteIV[0];
        byteiv[13] = (char) byteIV[1];
        byteiv[14] = (char) byteIV[2];
        byteiv[15] = (char) byteIV[3];

        byte[]bytesDest = av_aes_descrypt(bytekey, bytesSource, bytesSource.length, byteiv);

        return bytesDest;
    }

    /**
     * dwIV must hold at least 16 bytes or the loop throws ArrayIndexOutOfBoundsException; dwKey is
     * passed through without any length check here.
     */
    public static byte[] AES_Decode(byte[] bytesSource, byte[] dwKey, byte[] dwIV) {

        char [] byteiv = new char[16];

        for (int i = 0; i < 16; i++)
            byteiv[i] = (char)dwIV[i];

        return av_aes_descrypt(dwKey, bytesSource, bytesSource.length, byteiv);
    }

    public static byte[] AES_Encode(byte[] bytesSource, byte[] dwKey, byte[] dwIV) {

        char [] byteiv = new char[16];

        for (int i = 0; i < 16; i++)
            byteiv[i] = (char)dwIV[i];

        return av_aes_crypt(dwKey, bytesSource, bytesSource.length, byteiv);
    }

    /**
     * Every caller in this class passes the full input length as dataLen.
     */
    public native static byte[] av_aes_descrypt(final byte[] keys, final byte[] inputData, final int dataLen, final char[] iV);

    public native static byte[] av_aes_crypt(final byte[] keys, final byte[] inputData, final int dataLen, final char[] iV);

}
