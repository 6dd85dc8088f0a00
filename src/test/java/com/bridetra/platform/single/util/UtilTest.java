package com.bridetra.platform.single.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;
import android.widget.Button;

import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.entity.PreferenceKey;
import com.bridetra.platform.single.entity.PreferenceValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UtilTest extends SdkTest {

	@Test
	public void prefsKeepValuesAndGiveBackTheEncryptedValueSaved() {
		PrefsManager prefs = PrefsManager.getInstance(context);
		assertTrue(prefs.putStringValue("s", "text"));
		assertTrue(prefs.putLongValue("l", 42L));
		assertTrue(prefs.putBooleanValue("b", true));
		assertEquals("text", prefs.getString("s"));
		assertEquals(42L, (long) prefs.getLong("l"));
		assertTrue(prefs.getBoolean("b"));
		assertTrue(prefs.removeKey("l"));
		assertEquals(0L, (long) prefs.getLong("l"));

		String secret = ConfigDecoder.getInstance().encrypt("merchant-1");
		assertTrue(prefs.saveValue(new PreferenceKey("k", true), new PreferenceValue(secret, true)));
		assertEquals(secret, prefs.readValue(new PreferenceKey("k", true)));
		assertTrue(prefs.saveValue(new PreferenceKey("p", false), new PreferenceValue("plain", false)));
		assertEquals("plain", prefs.readValue(new PreferenceKey("p", false)));

		assertTrue(prefs.clearAll());
		assertEquals("", prefs.getString("p"));
		assertFalse(prefs.getBoolean("b"));
	}

	@Test
	public void datesAndHashes() {
		assertTrue(DateUtil.currentDateTime().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(DateUtil.currentDateCompact().matches("\\d{8}"));
		assertTrue(DateUtil.currentDateSlash().matches("\\d{4}/\\d\\d/\\d\\d"));
		assertTrue(DateUtil.currentTime().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), DateUtil.formatCurrentTime("yyyy"));
		Calendar day = new GregorianCalendar(2013, Calendar.JULY, 22, 23, 59);
		assertEquals("20130722", DateUtil.formatTimestampDay(String.valueOf(day.getTimeInMillis())));

		// byte 0x01 keeps its leading zero
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5Hex("abc".getBytes(), false));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.md5Hex("abc".getBytes(), true));
	}

	@Test
	public void filesAndTheSdCardFolder() throws Exception {
		File dir = new File(context.getFilesDir(), "d");
		File file = new File(dir, "sub/f.txt");
		assertTrue(file.getParentFile().mkdirs());
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("hello");
		}
		assertTrue(FileUtil.fileExists(file.getPath()));
		assertEquals("hello", FileUtil.readFileToString(file.getPath()));
		// each read closes its file
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			FileUtil.readFileToString(file.getPath());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		assertEquals(5, FileUtil.getFileSize(file.getPath()));
		assertTrue(FileUtil.deletePath(dir.getPath()));
		assertFalse(FileUtil.fileExists(file.getPath()));
		assertEquals("", FileUtil.readFileToString(file.getPath()));
		assertEquals(0, FileUtil.getFileSize(file.getPath()));
		assertFalse(FileUtil.deletePath(dir.getPath()));

		assertFalse(FileUtil.isSdCardMounted());
		assertFalse(FileUtil.createSdDirectory("dk"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileUtil.isSdCardMounted());
		assertTrue(FileUtil.createSdDirectory("dk"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "dk").isDirectory());
		assertTrue(FileUtil.createSdDirectory("dk"));
	}

	@Test
	public void toastShowsTheSameMessageOnlyAfterItsDuration() throws Exception {
		ToastUtil.showToastWithDuration(context, "A", 1000);
		ToastUtil.showToastWithDuration(context, "A", 1000);
		assertEquals(1, ShadowToast.shownToastCount());
		int id = ResourceUtil.getStringId(context, "dk_payment_error_2003");
		ToastUtil.showToastById(context, id, 1000);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(context.getString(id), ShadowToast.getTextOfLatestToast());
		Thread.sleep(30);
		ToastUtil.showToastById(context, id, 10);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void loggerLogsEveryLevelOnlyWhenEnabled() {
		DkLogger logger = DkLogger.getLogger("UtilTest");
		logger.enabled = false;
		logAll(logger);
		assertTrue(ShadowLog.getLogsForTag("[DkPlatform]").isEmpty());

		logger.enabled = true;
		logAll(logger);
		List<LogItem> logs = ShadowLog.getLogsForTag("[DkPlatform]");
		int[] levels = { Log.DEBUG, Log.ERROR, Log.ERROR, Log.INFO, Log.INFO, Log.VERBOSE, Log.WARN, Log.WARN };
		assertEquals(levels.length, logs.size());
		for (int i = 0; i < levels.length; i++) {
			assertEquals(levels[i], logs.get(i).type);
			assertTrue(logs.get(i).msg.contains("}[UtilTest:] m" + i));
		}
		assertTrue(logs.get(2).msg.contains("IllegalStateException: t"));
	}

	private static void logAll(DkLogger logger) {
		Throwable t = new IllegalStateException("t");
		logger.logDebug("m0");
		logger.logError("m1");
		logger.logErrorWithThrowable("m2", t);
		logger.logInfo("m3");
		logger.logInfoWithThrowable("m4", t);
		logger.logVerbose("m5");
		logger.logWarn("m6");
		logger.logWarnWithThrowable("m7", t);
	}

	@Test
	public void smsPaymentViewIsTheButtonOfItsLayout() {
		assertTrue(PaymentViewFactory.createSmsPaymentView(context) instanceof Button);
	}
}
