/*
 * Reads device facts for the payment code: display-density conversions, screen size, SIM
 * readiness, the telephony device id and the app version. It also maps a carrier either from a
 * numeric operator code or from the SIM operator string, using only the trailing digits.
 * detectCarrier has a side effect: it stores a matching carrier code in GameConfig.token on every
 * path. The two carrier methods are static synchronized, so they take the same class lock and
 * never run at the same time.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.config.GameConfig;

/**
 * 获取手机设备的基本信息
 */
public class DeviceInfoUtil {

	/**
	 * Set lazily by getDeviceId from the first context it receives, then reused for every later
	 * call.
	 */
	private static TelephonyManager telephonyManager;

	/**
	 * dip转px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
		// 1.5, 3 dip gives 4.5 + 0.5 = 5.0, which is 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 通过运营商标识，识别出运营商类型<br>
	 * <h3>获取方法</h3><br>
	 * 
	 * <pre>
	 * TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	 * telManager.getSimOperator();
	 * 返回示例：中国移动 46000  中国联通 46001  中国电信 46003
	 * </pre>
	 * 
	 * @param carrierCode
	 *            运营商标识
	 * @return 运营商类型
	 * @see com.bridetra.platform.single.util.Carrier
	 */
	public static synchronized Carrier getCarrierByCode(int carrierCode) {
		Carrier carrier;
		// The code becomes its decimal string, so leading zeros are lost. 46000 ends in "00" and
		// maps to the ChinaMobile constant, 46001 maps to ChinaUnicom and 46011 maps to UNKNOWN,
		// but a bare 7 becomes "7", which does not end in "07".
		String code = String.valueOf(carrierCode);
		if (code.endsWith("00") || code.endsWith("02") || code.endsWith("07")) {
			carrier = Carrier.ChinaMobile;
		} else if (code.endsWith("01")) {
			carrier = Carrier.ChinaUnicom;
		} else if (code.endsWith("03")) {
			carrier = Carrier.ChinaTelcom;
		} else {
			carrier = Carrier.UNKNOWN;
		}

		return carrier;
	}

	/**
	 * 返回手机分辨率
	 * 
	 * @return
	 */
	public static String getScreenResolution() {
		// Needs DKStandAlonePayment.getInstance() to already hold an application context.
		WindowManager manager = (WindowManager) DKStandAlonePayment
				.getInstance().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		// The result is width and height in pixels joined by an underscore, for example
		// "720_1280".
		String resolution = new StringBuilder()
				.append(displayMetrics.widthPixels).append("_")
				.append(displayMetrics.heightPixels).toString();
		return resolution;
	}

	public static boolean isSimReady(Context context) {
		boolean result = false;
		TelephonyManager telephonyMan = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyMan.getSimState();
		// Only an absent or unknown SIM counts as not ready. PIN-locked, network-locked and
		// not-ready states all return true.
		if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * px转dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 5 px gives 3.33 + 0.5 = 3.83, which truncates to 3 dip.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getSdkVersion() {
		return AppConstants.SDK_VERSION;
	}

	/**
	 * 获取设备的id
	 * 
	 * @return
	 */
	public static String getDeviceId(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String deviceId = telephonyManager.getDeviceId();
		// Null and empty ids both come back as "".
		if (deviceId != null && deviceId.length() > 0) {
			return deviceId;
		}
		return "";
	}

	/**
	 * 返回当前应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// A lookup failure is printed and leaves pi null.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = "";
		if (pi != null) {
			versionName = pi.versionName;
		}
		// When there is no version name, the version code is returned as text, for example 12
		// becomes "12".
		if (versionName == null || "".equals(versionName)) {
			return pi.versionCode + "";
		} else {
			return versionName;
		}
	}

	/**
	 * 通过读取手机SIM卡信息，识别出运营商类型<br>
	 * <h3>获取方法</h3><br>
	 * 
	 * <pre>
	 * TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	 * telManager.getSimState();
	 * TelephonyManager.SIM_STATE_ABSENT    //未插SIM卡
	 *     SIM_STATE_CARD_IO_ERROR   //无法访问SIM卡
	 *     SIM_STATE_CARD_RESTRICTED //SIM卡已被一种或多种运营商卡显示无效
	 *     SIM_STATE_NETWORK_LOCKED  //被SIM网络锁定
	 *     SIM_STATE_NOT_READY   //未准备好否
	 *     SIM_STATE_PIN_REQUIRED    //锁定的PIN码
	 *     SIM_STATE_PUK_REQUIRED    //使用USB通用解锁码锁定
	 *     SIM_STATE_READY       //可用的SIM卡
	 *     SIM_STATE_UNKNOWN     //未知的SIM状态
	 * </pre>
	 * 
	 * @param context
	 *            应用上下文
	 * @return 运营商类型
	 * @see com.bridetra.platform.single.util.Carrier
	 */
	public static synchronized Carrier detectCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string is read and trimmed before the readiness check, so the telephony
		// call is made even when the SIM turns out not to be ready.
		String simOperator = tm.getSimOperator().trim();

		// When no SIM is usable, the token is cleared and UNKNOWN is returned without looking at
		// the operator.
		if (!DeviceInfoUtil.isSimReady(context)) {
			GameConfig.token = "";
			return Carrier.UNKNOWN;
		}

		// These suffix rules are wider than in getCarrierByCode, because "99" and "20404" also
		// count as ChinaTelcom here. For example, "46003" sets the token to "ct" and returns
		// ChinaTelcom.
		if (simOperator.endsWith("00") || simOperator.endsWith("02")
				|| simOperator.endsWith("07")) {
			GameConfig.token = AppConstants.CM_CARRIER_CODE;
			return Carrier.ChinaMobile;
		} else if (simOperator.endsWith("01")) {
			GameConfig.token = AppConstants.CU_CARRIER_CODE;
			return Carrier.ChinaUnicom;
		} else if (simOperator.endsWith("03") || simOperator.endsWith("99")
				|| simOperator.endsWith("20404")) {
			GameConfig.token = AppConstants.CT_CARRIER_CODE;
			return Carrier.ChinaTelcom;
		} else {
			// The token is reset to "" here too, so it never keeps a carrier code from an earlier
			// call.
			GameConfig.token = "";
			return Carrier.UNKNOWN;
		}
	}

	public static String getDeviceIdBuffer(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer buffer = new StringBuffer();
		buffer.append(telManager.getDeviceId());
		return "";
	}
}
