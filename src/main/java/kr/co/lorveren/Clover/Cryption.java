package kr.co.lorveren.Clover;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a key made once per run. The ciphertext and the key travel in URL-safe Base64, so the
 * server that gets both can decrypt the phone number.
 */
public class Cryption {
	private static final byte[] key = new byte[16];
	static {
		new SecureRandom().nextBytes(key);
	}

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return toBase64(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String getBase64Key() {
		return toBase64(key);
	}

	private static String toBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
