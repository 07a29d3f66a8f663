// Stand-in for the native AES library (AES-Crypt) behind common.device.AESUtils: AES in CBC mode without padding,
// done with javax.crypto. The key is used as given (the app passes 32 bytes: AES-256); the 16 IV chars carry one
// byte each. The data must be whole 16-byte blocks (every caller pads to them); anything else gives null.
package common.device;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AESUtils.class, isInAndroidSdk = false)
public class ShadowAESUtils {

	@Implementation
	protected static byte[] av_aes_crypt(byte[] keys, byte[] inputData, int dataLen, char[] iV) {
		return crypt(Cipher.ENCRYPT_MODE, keys, inputData, dataLen, iV);
	}

	@Implementation
	protected static byte[] av_aes_descrypt(byte[] keys, byte[] inputData, int dataLen, char[] iV) {
		return crypt(Cipher.DECRYPT_MODE, keys, inputData, dataLen, iV);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] in, int len, char[] iv) {
		if (key == null || in == null || iv == null || iv.length < 16 || len < 0 || len > in.length || len % 16 != 0)
			return null;
		byte[] ivBytes = new byte[16];
		for (int i = 0; i < 16; i++)
			ivBytes[i] = (byte) iv[i];
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
			return c.doFinal(in, 0, len);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
