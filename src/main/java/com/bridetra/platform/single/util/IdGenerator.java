package com.bridetra.platform.single.util;

import java.security.SecureRandom;

/**
 * Makes order ids of random digits.
 */
public class IdGenerator {

	private static final SecureRandom random = new SecureRandom();

	public static String generate(int length) {
		StringBuilder id = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			id.append(random.nextInt(10));
		}
		return id.toString();
	}
}
