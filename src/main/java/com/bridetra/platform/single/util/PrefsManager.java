/*
 * Wraps one private SharedPreferences file in a lazily created singleton. Every write commits
 * synchronously and returns whether the commit succeeded. Missing entries read as "", 0 or false,
 * so absent and cleared values look alike. The methods that take key and value objects pass
 * strings through DateUtil. readValue applies encryptText when the key is flagged, and saveValue
 * applies decryptText when the value is flagged. The key constants name entries for the remembered
 * login state and for phone binding and phone change verification codes, numbers and times.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsManager {

	public static final String KEY_REMEMBER_LOGIN = "dk_remember_login_state";
	public static final String KEY_BIND_PHONE_CODE = "dk_bind_phone_verifycode";
	public static final String KEY_BIND_PHONE_CODE_TIME = "dk_bind_phone_verifycode_last_accesstime";
	public static final String KEY_BIND_PHONE_NUMBER = "dk_bind_phone_verifycode_phone_number";

	// modify phone
	public static final String KEY_MODIFY_PRE_PHONE_CODE = "dk_modify_phone_verifycode_for_pre_phone";
	public static final String KEY_MODIFY_NEW_PHONE_CODE = "dk_modify_phone_verifycode_for_new_phone";
	public static final String KEY_MODIFY_PRE_PHONE_NUMBER = "dk_modify_phone_verifycode_for_pre_phone_phone_number";
	public static final String KEY_MODIFY_NEW_PHONE_NUMBER = "dk_modify_phone_verifycode_for_new_phone_phone_number";
	public static final String KEY_MODIFY_NEW_PHONE_TIME = "dk_modify_phone_verifycode_for_new_phone_last_accesstime";

	private final SharedPreferences preferences;
	private static PrefsManager instance;
	private static final String PREFS_FILE_NAME = "com_dk_shared_preferences";
	private final int prefsMode = Context.MODE_PRIVATE;

	/**
	 * The context given on the first call opens the file; the context argument of any later call
	 * is ignored.
	 */
	static public PrefsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsManager(context, PREFS_FILE_NAME);
		}

		return instance;
	}

	private PrefsManager(Context context, String prefsName) {
		preferences = context.getSharedPreferences(prefsName, prefsMode);

	}

	/**
	 * A missing key yields "", which is still passed through encryptText when the key is flagged
	 * as encrypted.
	 */
	public String readValue(final com.bridetra.platform.single.entity.PreferenceKey key) {
		String value = preferences.getString(key.getKey(), "");
		value = key.isEncrypted() ? DateUtil.encryptText(value) : value;
		return value;
	}

	public String getString(String key) {
		String value = preferences.getString(key, "");
		return value;
	}

	public boolean clearAll() {
		Editor editor = preferences.edit();
		editor.clear();
		return editor.commit();
	}

	public boolean saveValue(final com.bridetra.platform.single.entity.PreferenceKey key, final com.bridetra.platform.single.entity.PreferenceValue valueContainer) {
		final Editor editor = preferences.edit();

		final String rawValue = valueContainer.getValue();
		// The value container's own flag, not the key's, decides whether the text is transformed
		// before storing.
		final String value = valueContainer.isEncrypted() ? DateUtil.decryptText(rawValue) : rawValue;
		editor.putString(key.getKey(), value);
		return editor.commit();
	}

	/**
	 * A null Long is unboxed by putLong and throws NullPointerException.
	 */
	public boolean putLongValue(String key, Long value) {
		Editor editor = this.preferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public boolean putStringValue(String key, String value) {
		Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();

	}

	public boolean putBooleanValue(String key, boolean value) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public Long getLong(String key) {
		// Returns a boxed 0 when the key is absent, so a stored zero cannot be told apart from a
		// missing entry.
		return preferences.getLong(key, 0l);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * Deletes the entry, whereas clearString and clearBoolean store "" or false; the getters here
	 * read both cases the same.
	 */
	public boolean removeKey(String key) {

		Editor editor = preferences.edit();
		editor.remove(key);
		return editor.commit();
	}

	public boolean clearString(String key) {
		Editor editor = preferences.edit();
		editor.putString(key, "");
		return editor.commit();
	}

	public boolean clearBoolean(String key) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, false);
		return editor.commit();
	}
}
