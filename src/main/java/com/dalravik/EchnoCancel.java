/*
 * Loads the AnniEchoCancel native library and wraps its static native calls (vad, ns, agc,
 * capture, process) with instance helpers that take 16-bit little-endian PCM as bytes. Each helper
 * converts the bytes to shorts and passes a sample count of half the byte length. Helpers that
 * produce output copy the shorts back into the caller's byte array only when the native result is
 * zero or more.
 */
package com.dalravik;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EchnoCancel {
	static {
		try {
			System.loadLibrary("AnniEchoCancel");
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public native static int init(final int sampleRate);
	public native static int destroy();
	public native static int setDelaytime(final int aecmDelay);
	public native static int setProcessMode(final int process_mode);
	public native static int setConfig(final AecmConfig config);
	public native static int capture(final short [] nearendNoisyBuff, final int numOfSamples );
	public native static int process(final short [] nearendNoisyBuff, final int numOfSamples, final short[] out );
     /*
        add NS 
    */
   public int vad(byte[] inputbuff,int len){
       // len counts bytes; halving it gives samples, so 320 bytes become 160 shorts.
       return vad(Byte2Short(inputbuff), len/2);
   }
    public native static int  vad(final short[] inbuff,int len);    

    public int ns(byte[] inbuff,int len,byte[] cleanbuff,int mode){
        short[] out=new short[len/2];
        int ret=ns(Byte2Short(inbuff), len/2, out, mode);
        if(ret>=0){
            // Runs only for a non-negative result, so on failure cleanbuff is left untouched; it
            // must hold at least len bytes.
            System.arraycopy(Short2Byte(out), 0, cleanbuff, 0, len);
        }
        return ret;
    }
    public native static int ns(final short[] inbuff,int len,final short[] clearbuff,int mode);
    /*
        add AEC
    */
    public int capture(byte[] farendBuf,int numOfSamples){
        // The argument is halved like the others, so callers pass a byte count here.
        return capture(Byte2Short(farendBuf), numOfSamples/2);
    }
    /*
        add agc 
    */
    public int agc(byte[] in,int len,byte[] agc){
        short[] out=new short[len/2];
        int ret=agc(Byte2Short(in), len/2, out);
        if(ret>=0){
            System.arraycopy(Short2Byte(out), 0, agc, 0, len);
        }
        return ret;
    }
    public native static int  agc(final short[] in,int len,final short[] out);

    public int agc(byte[] in,int offset,int len,byte[] agc){
        short[] out=new short[len/2];
        byte[] ss=new byte[len];
        // Copies the slice into a scratch array first because Byte2Short always converts a whole
        // array starting at index 0.
        System.arraycopy(in,offset,ss,0,len);
        int ret=agc(Byte2Short(ss), len/2, out);
        if(ret>=0){
            System.arraycopy(Short2Byte(out), 0, agc, 0, len);
        }
        return ret;
    }
    /*
        add process 
    */
    public int process(byte[] nearend_buff,int len,byte[] out_buff){
        short[] out=new short[len/2];
        int ret=process(Byte2Short(nearend_buff), len/2, out);
        if(ret>=0){
            System.arraycopy(Short2Byte(out), 0, out_buff, 0, len);
        }
        return ret;
    }
   public short[] Byte2Short(byte[] data){
        // An odd length drops the last byte, so 5 bytes give 2 samples.
        short aecTmpIn[] = new short[data.length / 2];
        short aecTmpOut[] = new short[data.length / 2];
        ByteBuffer
                .wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(aecTmpIn);
        return aecTmpIn;
    }
    public byte[] Short2Byte(short[] data){
        // Each short becomes two bytes, low byte first, mirroring Byte2Short.
        byte aecBuf[] = new byte[data.length * 2];
        ByteBuffer.wrap(aecBuf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
        return aecBuf;
    }
}
