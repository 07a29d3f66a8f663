// Stand-in for the sound-wave pairing library's DataEncoder: builds the text a VoicePlayer plays. Format
// (hex digits): one digit for the message type (0 Wi-Fi by MAC, 1 Wi-Fi by SSID, 3 text), then each field
// as two digits of byte length followed by its UTF-8 bytes in hex. DataDecoder reads it back.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

	public static String encodeSSIDWiFi(String ssid, String pwd) {
		StringBuilder sb = new StringBuilder("1");
		field(sb, ssid);
		field(sb, pwd);
		return sb.toString();
	}

	public static String encodeString(String text) {
		StringBuilder sb = new StringBuilder("3");
		field(sb, text);
		return sb.toString();
	}

	private static void field(StringBuilder sb, String s) {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		int n = Math.min(b.length, 255);
		sb.append(String.format("%02x", n));
		for (int i = 0; i < n; i++)
			sb.append(String.format("%02x", b[i] & 0xFF));
	}
}
