/*
 * Formats the current time with several fixed patterns or with one the caller supplies, and turns
 * a millisecond timestamp string into a yyyyMMdd day. It also checks whether a service class is
 * running and passes encryption and decryption through to the ConfigDecoder singleton. Each
 * formatter is built inside the call, so the JVM default time zone and locale apply, and no
 * formatter is shared between threads.
 */
package com.bridetra.platform.single.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bridetra.platform.single.crypto.ConfigDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides utility method for performing date operations.
 * 
 */
public class DateUtil {

	/**
	 * Returns date and time in format yyyy-MM-dd_HH:mm:ss
	 * 
	 * @return date and time as string
	 */
	public static String currentDateTime() {
		Date now = Calendar.getInstance().getTime();
		// The underscore joins date and time, for example "2020-01-02_03:04:05" in this pattern's
		// shape.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
				.format(now);

		return timestamp;
	}

	public static String formatTimestampDay(String originDate) {

		// The input must be a decimal count of milliseconds, and Long.valueOf throws
		// NumberFormatException on null or non-numeric text. For example, "0" is the epoch, which
		// gives "19700101" under UTC.
		Date date = new Date(Long.valueOf(originDate).longValue());// 毫秒级别时间戳
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		return sf.format(date);
	}

	public static boolean isServiceRunning(Context context, String ServiceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so a service beyond that count is reported as
		// not running.
		ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
				.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			// The match is an exact, case-sensitive comparison against the full class name.
			if (serviceList.get(i).service.getClassName()
					.equals(ServiceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Returns current date in format yyyyMMdd
	 * 
	 * @return date as string
	 */
	public static String currentDateCompact() {
		Date now = Calendar.getInstance().getTime();
		String timestamp = new SimpleDateFormat("yyyyMMdd").format(now);

		return timestamp;
	}

	public static String decryptText(final String s) {
		// Encrypt and decrypt both go through the same ConfigDecoder instance.
		return ConfigDecoder.getInstance().decrypt(s);
	}

	/**
	 * Returns current date in format yyyy/MM/dd
	 * 
	 * @return date as string
	 */
	public static String currentDateSlash() {

		Date currentDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String dateString = sdf.format(currentDate);

		return dateString;
	}

	public static String encryptText(final String s) {
		return ConfigDecoder.getInstance().encrypt(s);
	}


	/**
	 * Returns current time in format HH:mm:ss
	 * 
	 * @return time as string
	 */
	public static String currentTime() {

		Date currentDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String timeString = sdf.format(currentDate);

		return timeString;
	}

	public static String formatCurrentTime(String format) {

		Date currentDate = new Date(System.currentTimeMillis());
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String timeString = sdf.format(currentDate);

		return timeString;
	}
}
