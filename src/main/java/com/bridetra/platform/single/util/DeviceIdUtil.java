package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Derives a device identifier by hashing the IMEI and Android ID, both persisted in the "bids"
 * prefs.
 */
public final class DeviceIdUtil {
	private DeviceIdUtil() {
	}

	/**
	 * name of the shared preferences file stored on the app sandbox
	 */
	private static final String PREFS_NAME = "bids";

	/**
	 * key of IMEI in shared preferences
	 */
	private static final String IMEI_PREF_KEY = "i";

	/**
	 * key of Android ID in shared preferences
	 */
	private static final String ANDROID_ID_PREF_KEY = "a";

	/**
	 * device ID in memory cache
	 */
	private static String cachedDeviceId = null;

	private static final String DEVICE_ID_LABEL = "DeviceId";

	/**
	 * Gets the unique device identifier for this Android device
	 * 
	 * @param context
	 *            {@link Context}
	 * @return {String}
	 */
	public static String getDeviceId(Context context) {
		// In debug mode, the id is made once and stored under DEBUG_UDID_KEY, so it survives
		// restarts. A missing or empty stored value makes a new one.
		if (AppConstants.DEBUG_ENABLED) {
			String deviceId = PrefsManager.getInstance(context).getString(
					AppConstants.DEBUG_UDID_KEY);
			if ((deviceId == null) || ("".equals(deviceId))) {
				deviceId = generateDeviceId(context);
				PrefsManager.getInstance(context).putStringValue(
						AppConstants.DEBUG_UDID_KEY, deviceId);
			}
			return deviceId;
		}

		// Computed once per process, then served from memory. Because the raw ids are persisted,
		// later runs hash the first values read, even if the system values change.
		if (cachedDeviceId == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			String imei = prefs.getString(IMEI_PREF_KEY, null);
			// Null means the IMEI was never read. readImei returns "" instead of null, so a device
			// without an IMEI stores "" and is not asked again.
			if (imei == null) {
				imei = readImei(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(IMEI_PREF_KEY, imei);
				editor.commit();
			}
			String androidId = prefs.getString(ANDROID_ID_PREF_KEY, null);
			if (androidId == null) {
				androidId = getAndroidId(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(ANDROID_ID_PREF_KEY, androidId);
				editor.commit();
			}
			// Changing the prefix, the order of parts or the stored values changes every device's
			// id.
			String token = "com.bridetra" + imei + androidId;
			cachedDeviceId = HashUtil.md5Hex(token.getBytes(), true);
		}

		return cachedDeviceId;
	}

	/**
	 * Generates a unique device ID for debug
	 * 
	 * @param context
	 *            {@link Context}
	 * @return
	 */
	public static String generateDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String imei = prefs.getString(IMEI_PREF_KEY, null);
		if (imei == null) {
			imei = readImei(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(IMEI_PREF_KEY, imei);
			editor.commit();
		}
		String androidId = prefs.getString(ANDROID_ID_PREF_KEY, null);
		if (androidId == null) {
			androidId = getAndroidId(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(ANDROID_ID_PREF_KEY, androidId);
			editor.commit();
		}
		// The timestamp makes every call produce a different id. This also overwrites
		// cachedDeviceId, so a later non-debug getDeviceId in the same process returns this value.
		String token = System.currentTimeMillis() + imei + androidId;
		cachedDeviceId = HashUtil.md5Hex(token.getBytes(), true);
		return cachedDeviceId;
	}

	/**
	 * reads the IMEI number
	 * 
	 * @param context
	 *            {@link Context}
	 * @return IMEI number
	 */
	private static String readImei(Context context) {
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			// Needs the phone-state permission. Without it, the platform throws SecurityException.
			imei = telephonyManager.getDeviceId();

			if (TextUtils.isEmpty(imei)) {
				imei = "";
			}
		}

		return imei;
	}

	/**
	 * reads the Android ID
	 * 
	 * @param context
	 *            {@link Context}
	 * @return Android ID
	 */
	private static String getAndroidId(Context context) {
		String androidID = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (TextUtils.isEmpty(androidID)) {
			androidID = "";
		}

		return androidID;
	}
}
