// Stand-in for the sound-wave pairing library's DataDecoder: reads a recognized message (the hex-digit
// text DataEncoder describes, as bytes). A non-zero recognition result or a malformed message gives null.
package voice.decoder;

import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;

public class DataDecoder {

	/** 0 Wi-Fi by MAC, 1 Wi-Fi by SSID, 3 text; -1 when the message is empty or not hex. */
	public static int decodeInfoType(byte[] data) {
		if (data == null || data.length == 0)
			return -1;
		return Character.digit((char) data[0], 16);
	}

	public static WiFiInfo decodeWiFi(int result, byte[] data) {
		String[] f = fields(result, data, 0, 2);
		if (f == null)
			return null;
		WiFiInfo w = new WiFiInfo();
		w.mac = f[0];
		w.pwd = f[1];
		return w;
	}

	public static SSIDWiFiInfo decodeSSIDWiFi(int result, byte[] data) {
		String[] f = fields(result, data, 1, 2);
		if (f == null)
			return null;
		SSIDWiFiInfo w = new SSIDWiFiInfo();
		w.ssid = f[0];
		w.pwd = f[1];
		return w;
	}

	public static String decodeString(int result, byte[] data) {
		String[] f = fields(result, data, 3, 1);
		return f == null ? null : f[0];
	}

	private static String[] fields(int result, byte[] data, int type, int count) {
		if (result != 0 || decodeInfoType(data) != type)
			return null;
		String[] out = new String[count];
		int p = 1;
		for (int i = 0; i < count; i++) {
			int n = hexByte(data, p);
			if (n < 0)
				return null;
			p += 2;
			byte[] b = new byte[n];
			for (int k = 0; k < n; k++) {
				int v = hexByte(data, p);
				if (v < 0)
					return null;
				b[k] = (byte) v;
				p += 2;
			}
			out[i] = new String(b, StandardCharsets.UTF_8);
		}
		return out;
	}

	private static int hexByte(byte[] data, int p) {
		if (p + 1 >= data.length)
			return -1;
		int hi = Character.digit((char) data[p], 16);
		int lo = Character.digit((char) data[p + 1], 16);
		return hi < 0 || lo < 0 ? -1 : hi * 16 + lo;
	}
}
