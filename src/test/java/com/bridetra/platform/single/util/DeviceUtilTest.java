package com.bridetra.platform.single.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;

public class DeviceUtilTest extends SdkTest {

	private ShadowTelephonyManager telephony;

	@Before
	public void phone() throws Exception {
		telephony = shadowOf(context.getSystemService(TelephonyManager.class));
		telephony.setDeviceId("861234567890123");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// kept in static fields
		reset(DeviceIdUtil.class, "cachedDeviceId");
		reset(DeviceInfoUtil.class, "telephonyManager");
	}

	private static void reset(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	@Test
	public void deviceIdIsMd5OfImeiAndAndroidIdKeptInPreferencesOrTheDebugId() throws Exception {
		String id = DeviceIdUtil.getDeviceId(context);
		assertEquals(HashUtil.md5Hex("com.bridetra861234567890123a1b2c3".getBytes(), true), id);
		assertEquals("861234567890123", DeviceInfoUtil.getDeviceId(context));

		// another start: IMEI and Android ID come from the preferences
		reset(DeviceIdUtil.class, "cachedDeviceId");
		telephony.setDeviceId(null);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		assertEquals(id, DeviceIdUtil.getDeviceId(context));
		assertEquals("", DeviceInfoUtil.getDeviceId(context));

		boolean debug = AppConstants.DEBUG_ENABLED;
		AppConstants.DEBUG_ENABLED = true;
		try {
			String debugId = DeviceIdUtil.getDeviceId(context);
			assertTrue(debugId.matches("[0-9A-F]{32}"));
			assertNotEquals(id, debugId);
			assertEquals(debugId, PrefsManager.getInstance(context).getString(AppConstants.DEBUG_UDID_KEY));
			assertEquals(debugId, DeviceIdUtil.getDeviceId(context));
		} finally {
			AppConstants.DEBUG_ENABLED = debug;
		}
	}

	@Test
	public void carrierFromTheSimOperator() {
		String[] codes = { "46000", "46002", "46007", "46001", "46003", "31026" };
		Carrier[] carriers = { Carrier.ChinaMobile, Carrier.ChinaMobile, Carrier.ChinaMobile, Carrier.ChinaUnicom,
				Carrier.ChinaTelcom, Carrier.UNKNOWN };
		String[] tokens = { "cm", "cm", "cm", "cu", "ct" };
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		for (int i = 0; i < codes.length; i++) {
			telephony.setSimOperator(codes[i]);
			assertEquals(carriers[i], DeviceInfoUtil.detectCarrier(context));
			assertEquals(carriers[i], DeviceInfoUtil.getCarrierByCode(Integer.parseInt(codes[i])));
			if (i < tokens.length) {
				assertEquals(tokens[i], GameConfig.token);
			}
		}

		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		telephony.setSimOperator("");
		assertFalse(DeviceInfoUtil.isSimReady(context));
		assertEquals(Carrier.UNKNOWN, DeviceInfoUtil.detectCarrier(context));
		assertEquals("", GameConfig.token);
		telephony.setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
		assertFalse(DeviceInfoUtil.isSimReady(context));
	}

	@Test
	@Config(qualifiers = "w400dp-h600dp-hdpi")
	public void screenSizesAndVersion() throws Exception {
		DKStandAlonePayment.init(context, listener, listener);
		AppConstants.orderQueryTask.get();
		assertEquals("600_900", DeviceInfoUtil.getScreenResolution());
		assertEquals(15, DeviceInfoUtil.dipToPx(context, 10));
		assertEquals(2, DeviceInfoUtil.dipToPx(context, 1));
		assertEquals(10, DeviceInfoUtil.pxToDip(context, 15));

		// no versionName in the manifest: the versionCode
		assertEquals("0", DeviceInfoUtil.getAppVersionName(context));
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.1";
		assertEquals("2.1", DeviceInfoUtil.getAppVersionName(context));
	}
}
