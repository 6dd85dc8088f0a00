package com.bridetra.platform.single.entity;

public class PreferenceValue {

	private final String value;
	private final boolean encrypted;

	public PreferenceValue(String value, boolean encrypted) {
		this.value = value;
		this.encrypted = encrypted;
	}

	public String getValue() {
		return value;
	}

	public boolean isEncrypted() {
		return encrypted;
	}
}
