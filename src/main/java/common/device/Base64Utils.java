package common.device;

import com.video.h264.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 between bytes and text, over {@link Base64}.
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return new String(Base64.encode(data), StandardCharsets.US_ASCII);
	}

	/** Throws IllegalArgumentException on bad Base64. */
	public static byte[] decode(String text) {
		return Base64.decode(text.getBytes(StandardCharsets.US_ASCII));
	}
}
