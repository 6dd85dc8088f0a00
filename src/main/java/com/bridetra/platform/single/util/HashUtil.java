package com.bridetra.platform.single.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides utility functions for performing hashing operation on tokens.
 * 
 */
public final class HashUtil {
	private HashUtil() {
	}

	/**
	 * factory method for converting an array of bytes to a text token
	 * 
	 * @param token
	 *            raw form of token
	 * @param delimiter
	 *            token delimiter
	 * @param uppercase
	 *            toggles lowercase/uppercase token
	 * @return token as string
	 */
	public static String toHexString(final byte[] token,
			final String delimiter, final boolean uppercase) {
		StringBuilder t = new StringBuilder();

		for (byte b : token) {
			String temp = Integer.toHexString(b & 0xff);
			if (uppercase) {
				temp = temp.toUpperCase();
			}

			if (temp.length() == 1) {
				t.append("0");
			}

			t.append(temp).append(delimiter);
		}

		return t.toString();
	}

	/**
	 * generates a uppercase or lowercase token from input bytes
	 * 
	 * @param buff
	 *            the input bytes
	 * @return md5 hash as uppercase or lowercase string
	 */
	public static String md5Hex(byte[] buff, boolean uppercase) {
		String token = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(buff);
			token = toHexString(digest.digest(), "", uppercase);
		} catch (NoSuchAlgorithmException nsae) {
		}

		return token;
	}

}
