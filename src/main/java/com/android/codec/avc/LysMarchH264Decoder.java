/*
 * Wraps a native decoder handle for H.264 or H.265 streams: init creates the handle,
 * DecodeOneFrameEx copies one encoded frame into a direct buffer and decodes it into a shared
 * output buffer, and destroy releases the handle. The last picture size is kept in one-element
 * arrays, and the width and height getters read them, so the getters reflect only the most recent
 * decode call. init must run before decoding; with no handle, decoding returns 0.
 */
package com.android.codec.avc;

import com.util.GLog;

import java.nio.ByteBuffer;

public class LysMarchH264Decoder extends FFmpegDecoder{

	private final String TAG = "LysMarchH264Decoder";
	/**
	 * -1 marks "no handle", both before init succeeds and after destroy.
	 */
	private long LysH264DecodeHandle=-1;

    private int mCodec_id = -1;

    private ByteBuffer frameInputBuffer = ByteBuffer.allocateDirect(1024*512);
    	
	private  int VIDEO_SUPPORT=FFmpegDecoder.DECODE_MAX_WIDTH *FFmpegDecoder.DECODE_MAX_HEIGHT ;
	private static final int nMaxSupportChannel = 32;
	/**
	 * Sized from the maximum decode dimensions, not from the width and height given to the
	 * constructor.
	 */
	int MAX_FRAMEBUF = VIDEO_SUPPORT * 2;							//解码输出缓冲区的大小
	private ByteBuffer decodeOutputBuffer = null;
	private int []out_width = new int[1];
	private int []out_height = new int[1];
	int width = FFmpegDecoder.DECODE_MAX_WIDTH;
	int height = FFmpegDecoder.DECODE_MAX_HEIGHT;
	private int []out_size = new int[1];
	
	public LysMarchH264Decoder(int codec_type)
	{        
	    mCodec_id = codec_type;         
        if(mCodec_id == FFmpegDecoder.CODEC_ID_H264)
        {
        	GLog.I(TAG, "FFmpegDecoder.CODEC_ID_H264 init" );
        }
        else
        {
        	GLog.I(TAG, "FFmpegDecoder.CODEC_ID_H265 init" );
        }
	}

    public LysMarchH264Decoder(int codec_type,int width,int height)
    {
        mCodec_id = codec_type;
        this.width = width;
        this.height = height;
        if(mCodec_id == FFmpegDecoder.CODEC_ID_H264)
        {
            GLog.I(TAG, "FFmpegDecoder.CODEC_ID_H264 init" );
        }
        else
        {
            GLog.I(TAG, "FFmpegDecoder.CODEC_ID_H265 init" );
        }
    }
	
	public void init()
	{
		GLog.I(TAG,"Try FFmpegDecoder.create(" + mCodec_id + ")." );

		try
		{
			// If this throws, the handle stays -1, so later decode calls return 0 without reaching
			// native code.
			LysH264DecodeHandle = FFmpegDecoder.create(width, height, 16, nMaxSupportChannel, mCodec_id);
		}
		catch (Exception e)
		{
			GLog.I(TAG,"Thread: initDecoder,Try FFmpegDecoder.create2(" + mCodec_id + ").(Failed)" + e.getMessage());
			return;
		}
		
		GLog.I(TAG, "FFmpegDecoder.create(" + mCodec_id + ").(Done)");
	}
	
	public void destroy(){
		if(LysH264DecodeHandle != -1){
			FFmpegDecoder.destroy(LysH264DecodeHandle);
			LysH264DecodeHandle=-1;
		}
	}
	public long DecodeOneFrameEx(byte[] frameData,int frameSize){
		if(LysH264DecodeHandle == -1){
			return 0;
		}

		if(decodeOutputBuffer == null){
			try{
				decodeOutputBuffer = ByteBuffer.allocateDirect( MAX_FRAMEBUF);									
			}catch (OutOfMemoryError e) {
				GLog.I("decodeOutputBuffer allocateDirect", "decodeOutputBuffer OutOfMemoryError" + e);
			}
		}

		// The input buffer only grows, to exactly this frame's length, and is reused for later
		// frames.
		if(frameData.length > frameInputBuffer.capacity()){
			frameInputBuffer = ByteBuffer.allocateDirect(frameData.length);
		}
		frameInputBuffer.clear();
		frameInputBuffer.put(frameData);
		
		// Offset and length are passed explicitly, so frameSize may be smaller than the copied
		// array.
		long length = decodeToBuffer(LysH264DecodeHandle, frameInputBuffer, 0, frameSize, decodeOutputBuffer, out_width,out_height);

		return length;
	}
	
	public int GetPictureWidth() {
		return out_width[0];
	}
	public int GetPictureHeight() {
		return out_height[0];
	}
	
	public ByteBuffer getDecodeOutPutBuffer(){
		return decodeOutputBuffer;
	}

}
