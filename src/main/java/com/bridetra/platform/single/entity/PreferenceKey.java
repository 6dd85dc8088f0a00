package com.bridetra.platform.single.entity;

public class PreferenceKey {

	private final String key;
	private final boolean encrypted;

	public PreferenceKey(String key, boolean encrypted) {
		this.key = key;
		this.encrypted = encrypted;
	}

	public String getKey() {
		return key;
	}

	public boolean isEncrypted() {
		return encrypted;
	}
}
