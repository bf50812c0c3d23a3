/*
 * Encrypts a string for the stored-value checks. Its UTF-8 bytes go through DES in ECB mode with
 * PKCS5 padding, under a key built once when the class loads, and the ciphertext comes back as
 * Base64 text.
 */
package com.dalrolia;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @ClassName: DesCipher
 */
public final class DesCipher {
	public static Key key;

	static {
		key = buildKey("DES_KEY_PLACEHOLDER");
	}

	public static String encrypt(String str) {
		try {
			String base64Encoded = new String(Base64Encoder.encode(encryptBytes(str.getBytes("UTF8"))));
			return base64Encoded;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception is printed and gives an empty string instead of propagating.
		return "";
	}

	private static byte[] encryptBytes(byte[] bytes) {
		try {
			Cipher cipher = null;
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The string's default-charset bytes fill an 8-byte key: longer input is cut at 8 bytes, and
	 * shorter input leaves the remaining bytes at 0.
	 */
	private static Key buildKey(String password) {
		SecretKeySpec skeySpec = null;
		try {
			byte[] rawKey = password.getBytes();
			byte[] bkeys = new byte[8];
			for (int i = 0; i < rawKey.length && i < bkeys.length; i++) {
				bkeys[i] = rawKey[i];
			}
			skeySpec = new SecretKeySpec(bkeys, "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skeySpec;
	}
}
