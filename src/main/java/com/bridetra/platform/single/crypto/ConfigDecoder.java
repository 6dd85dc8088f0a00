package com.bridetra.platform.single.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the SDK's settings, credentials and request bodies
 * (AES, base64 text).
 */
public class ConfigDecoder {

	private static final byte[] KEY = "bridetra.single1".getBytes(StandardCharsets.UTF_8);

	private static ConfigDecoder instance;

	public static synchronized ConfigDecoder getInstance() {
		if (instance == null) {
			instance = new ConfigDecoder();
		}
		return instance;
	}

	private byte[] crypt(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String encrypt(String text) {
		return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public String decrypt(String text) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT)),
				StandardCharsets.UTF_8);
	}

	/** the encrypted credentials in the code */
	public String decode(String text) {
		return decrypt(text);
	}

	/** the request body as it is sent to the server */
	public String convert(String body) {
		return encrypt(body);
	}
}
