package common.mp4;

/**
 * Keeps the first SPS and PPS of an H.264 stream, which an MP4 file carries in its avcC box
 * instead of among the samples. Clear it before each new recording.
 */
public class H264HeaderParser {
	public static final int NAL_IDR = 5;
	public static final int NAL_SPS = 7;
	public static final int NAL_PPS = 8;

	private byte[] mSps;
	private byte[] mPps;

	public void Clear() {
		mSps = null;
		mPps = null;
	}

	/**
	 * Looks at one NAL unit (without start code). Returns true when it is an SPS or PPS; the first
	 * of each is kept.
	 */
	public boolean Parse(byte[] buf, int off, int len) {
		if (len < 1) {
			return false;
		}
		int type = nalType(buf[off]);
		if (type == NAL_SPS) {
			if (mSps == null && len >= 4) {
				mSps = copy(buf, off, len);
			}
			return true;
		}
		if (type == NAL_PPS) {
			if (mPps == null) {
				mPps = copy(buf, off, len);
			}
			return true;
		}
		return false;
	}

	public byte[] getSps() {
		return mSps;
	}

	public byte[] getPps() {
		return mPps;
	}

	public boolean isComplete() {
		return mSps != null && mPps != null;
	}

	public static int nalType(byte header) {
		return header & 0x1f;
	}

	private static byte[] copy(byte[] buf, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(buf, off, out, 0, len);
		return out;
	}
}
