/*
 * Decodes a 20-byte packed frame header into int fields. The first 16 bytes share one layout, and
 * bytes 16–19 are read as video fields by setVideoHead or as audio fields by setAudioHead. Getters
 * return whatever the last parse stored, so audio getters after a video parse return older or zero
 * values. getSize and getFrameType each parse a single field on demand and also store it.
 */
package com.p2p.pppp_api;

public class NET_FRAME_HEADER {
	
	public static final int TYPE_H264 = 0;
	public static final int TYPE_H265 = 1;
	public static final int FLAG_IFRAME = 0x00;
	public static final int FLAG_PFRAME = 0x01;
	public static final int AUDIO_FRAME = 0x02;
	public static final int AUDIO_SAMPLE_RATE_8K = 0x00;
	public static final int AUDIO_SAMPLE_RATE_16K = 0x01;
	public static final int AUDIO_SAMPLE_RATE_32K = 0x02;
	public static final int AUDIO_TYEPE_AAC = 0x00;
	public static final int AUDIO_TYEPE_G711A = 0x01;
	public static final int AUDIO_TYEPE_G711U = 0x02;
	public static final int AUDIO_TYEPE_PCM = 0x03;
	
	public static final int LEN_HEAD = 20;
	private int dwSize;

	private int dwFrameType;
	private int dwStreamType;
	private int dwChannel;
	private int dwReserved;
	private int dwFrameIndex;
	private int dwTimeTick;
	
	private int dwCodeType;
	private int dwResoultion;
	private int dwTVMode;
	private int dwFrameRate;
	private int dwReserved1;
	private int dwSampleRate;
	private int dwDataBit;
	private int dwMonoChannel;
	private int dwReserved2;
	
	public int getSize(byte[] data){
		dwSize 	 		 = Packet_Belling.byteArrayToInt_Little(data, 0);
		return dwSize;
	}
	
	/**
	 * Any exception from a short array is swallowed; fields set before the failure keep their new
	 * values and the rest stay unchanged.
	 */
	public void setVideoHead(byte[] data){
		try {
			dwSize 				= Packet_Belling.byteArrayToInt_Little(data, 0);
			// Byte 4 packs frame type in bits 0–2, stream type in bits 3–5 and the low two channel
			// bits in bits 6–7; byte 5's low six bits supply the rest. So data[4]=0x41 and
			// data[5]=0x02 give frame type 1, stream 0 and channel 1|(2<<2)=9.
			dwFrameType 		= data[4] & 0x07;
			dwStreamType 		= (data[4] & 0x38) >> 3;
			dwChannel  		 	= (data[4] & 0xC0) >> 6 | (data[5] & 0x3F) << 2;
			dwReserved 		 	= (data[5] & 0xC0) >> 6 | (data[6] << 8) & 0xFF | (data[7] << 16) & 0xFF;
			dwFrameIndex 	 	= Packet_Belling.byteArrayToInt_Little(data, 8);
			dwTimeTick 		 	= Packet_Belling.byteArrayToInt_Little(data, 12);
			dwCodeType 		 	= data[16] & 0x0F;
			// Resolution takes six bits (high nibble of byte 16, low two bits of byte 17) and
			// frame rate eight (high nibble of byte 17, low nibble of byte 18), so data[17]=0x50
			// and data[18]=0x01 give frame rate 5|16=21.
			dwResoultion 	 	= (data[16] & 0xF0) >> 4 | (data[17] & 3) << 4;
			dwTVMode 		 	= (data[17] & 0x0C) >> 2;
			dwFrameRate 	 	= (data[17] & 0xF0) >> 4 | (data[18] & 0x0F) << 4;
			dwReserved1 	 	= (data[18] & 0xF0) >> 4 | (data[19] & 0xFF) << 8;
		} catch (Exception e) {
		}
		
	}
	
	public void setAudioHead(byte[] data){
		try {
			dwSize 				= Packet_Belling.byteArrayToInt_Little(data, 0);
			dwFrameType 		= data[4] & 0x07;
			dwStreamType 		= (data[4] & 0x38) >> 3;
			dwChannel  		 	= (data[4] & 0xC0) >> 6 | (data[5] & 0x3F) << 2;
			dwReserved 		 	= (data[5] & 0xC0) >> 6 | (data[6] << 8) & 0xFF | (data[7] << 16) & 0xFF;
			dwFrameIndex 	 	= Packet_Belling.byteArrayToInt_Little(data, 8);
			dwTimeTick 		 	= Packet_Belling.byteArrayToInt_Little(data, 12);
			dwCodeType 		 	= data[16] & 0x0F;
			// Audio splits byte 16 into codec (low nibble) and sample rate (high nibble), and byte
			// 17 into data bits and mono channel.
			dwSampleRate 	 	= (data[16] & 0xF0) >> 4;
			dwDataBit 		 	= data[17] & 0x0F;
			dwMonoChannel 	 	= (data[17] & 0xF0) >> 4;
			dwReserved2 	 	= data[18] & 0xFF | (data[19] & 0xFF) << 8;
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Unlike the set methods, this does not catch index errors, so an array under five bytes
	 * throws.
	 */
	public int getFrameType(byte[] data){
		dwFrameType 	 		 = data[4] & 0x07;
		return dwFrameType;
	}
	
	public int getTimeTick(){
		return dwTimeTick;
	}
	
	public int getFrameIndex(){
		return dwFrameIndex;
	}
	
	public int getSampleRate(){
		return dwSampleRate;
	}
	
	public int getMonoChannel(){
		return dwMonoChannel;
	}
	
	public int getDataBit(){
		return dwDataBit;
	}
	
	public int getCodeType(){
		return dwCodeType;
	}
}
