/*
 * Loads the faad2 native library when the class initializes; a link failure is only printed, and
 * the three static native methods form the whole interface.
 */
package com.dalravik;

public class AAC_Decoder {

	static {
		try {
			System.loadLibrary("faad2");
		} catch (UnsatisfiedLinkError ule) {
			System.out.println("load faad2.so,"+ule.getMessage());
		}
	}

	public native static void aac_decoder_init();

	public native static void aac_decoder_destory();
	
	public native static byte[] aac_covert_pcm(byte[] filename, int length,  int[] out);
}
