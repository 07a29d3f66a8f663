/*
 * Wraps a native MP4 writer whose static methods work on numbered channels; the instance field
 * MAXCH is passed to the native init, so setMaxChannel must be called before Mp4FileInit to change
 * the limit.
 */
package common.mp4;

import java.nio.ByteBuffer;

public class MP4_File {
	public int MAXCH = 16;

	public void setMaxChannel(int ch) {
		MAXCH = ch;
	}

	public int Mp4FileInit(){
		return LibMp4FileInit(MAXCH);
	}

	public int Mp4FileDeInit(){
		return LibMp4FileDeInit();
	}

	public int Mp4FileClose(int ch){
		return LibMp4FileClose(ch);
	}

	public int Mp4FileOpen(String path, int curfps){
		int[] CH = new int[1];
		// The path is passed as bytes in the platform default charset.
		int ret =  LibMp4FileOpen(CH, path.getBytes(), curfps);
		// Any negative native status becomes -1.
		if(ret < 0) ret =  -1;
		return ret;
	}

	public static native int LibMp4FileInit(int maxChannel);

	public static native int LibMp4FileDeInit();

	public static native int LibMp4FileClose(int channel);

	public static native long LibMp4FileWrite(int channel, boolean keyFrame, boolean audio, int length, ByteBuffer data, long timstamp);

	public static native int LibMp4FileOpen(int[] channel, byte[] desc, int fps);
}
