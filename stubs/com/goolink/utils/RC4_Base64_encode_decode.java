// Stand-in for the Goolink SDK's RC4_Base64_encode_decode: RC4 under a text key (its UTF-8 bytes), carried
// as Base64 text. encode3 is the counterpart the SDK uses for requests (JsonGenerator_setting).
package com.goolink.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class RC4_Base64_encode_decode {

	/** Base64 text -> RC4 -> UTF-8 text; null when cipher is not Base64 or an argument is missing. */
	public String decode3(String cipher, String key) {
		if (cipher == null || key == null || key.length() == 0)
			return null;
		byte[] data;
		try {
			data = Base64.getDecoder().decode(cipher.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
		return new String(rc4(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	/** UTF-8 text -> RC4 -> Base64 text (no line breaks); null when an argument is missing. */
	public String encode3(String plain, String key) {
		if (plain == null || key == null || key.length() == 0)
			return null;
		byte[] data = rc4(plain.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
