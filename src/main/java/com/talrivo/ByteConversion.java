package com.talrivo;

public class ByteConversion {

    /**
     * Converts an int to an array of four bytes, least significant byte first.
     * 
     * @param a
     *          the int to convert
     * @return the corresponding byte array
     */
    public static byte[] intToByteArray(int a) {
           byte[] ret = new byte[4];
           int len = ret.length;
           int index = 0;
           for (int i = len-1; i >= 0; i--) {
                ret[index] = (byte) (a >> 8 * (3 - i));
                index ++;
           }
           return ret;
    }

    /**
     * Converts a list of four bytes, least significant byte first, to a single int.
     * 
     * @param b
     *          the bytes to convert
     * @return the corresponding int value
     */
    public static int byteArrayToInt(byte[] b) {
           int a = 0;
           int s = 24;

           a += ( (int) b[3] & 0xff) << s;
           s -= 8;

           a += ( (int) b[2] & 0xff) << s;
           s -= 8;
           a += (b[1] & 0xff) << s;
           s -= 8;
           a += b[0] & 0xff;

           return a;
    }

    }
