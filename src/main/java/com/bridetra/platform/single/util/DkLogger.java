/*
 * Keeps one logger per name in a shared table and writes each message to the Android log under one
 * fixed tag, prefixed with the calling thread's name and the logger's name. getLogger returns the
 * cached instance for a name or creates one whose enabled flag starts from
 * AppConstants.LOG_ENABLED. Each log method checks that flag before building its message. The
 * Throwable variants append the stack trace on a new line.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

import java.util.Hashtable;

public class DkLogger {
	private static final String LOG_TAG = "[DkPlatform]";

	private static Hashtable<String, DkLogger> loggers = new Hashtable<String, DkLogger>();

	private String loggerName;
	/**
	 * Public and per instance, so a caller can silence one named logger without touching others;
	 * changing AppConstants later does not reach loggers already created.
	 */
	public boolean enabled;

	private DkLogger(String loggerName) {
		this.enabled = AppConstants.LOG_ENABLED;
		this.loggerName = loggerName;
	}

	public static DkLogger getLogger(String loggerName) {
		// Calling getLogger("Pay") twice returns the same object, so a change to its enabled flag
		// stays in effect for every later caller of that name.
		DkLogger logger = loggers.get(loggerName);
		if (logger == null) {
			logger = new DkLogger(loggerName);
			loggers.put(loggerName, logger);
		}

		return logger;
	}

	public void logDebug(String msg) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			// A call logDebug("start") on the main thread from logger "Pay" produces
			// "{Thread:main}[Pay:] start".
			Log.d(LOG_TAG, "{Thread:" + currentThread.getName() + "}["
					+ loggerName + ":] " + msg);
		}
	}

	public void logError(String msg) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.e(LOG_TAG, "{Thread:" + currentThread.getName() + "}["
					+ loggerName + ":] " + msg);
		}
	}

	public void logErrorWithThrowable(String msg, Throwable t) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.e(LOG_TAG,
					"{Thread:" + currentThread.getName() + "}[" + loggerName
							+ ":] " + msg + "\n" + Log.getStackTraceString(t));
		}
	}

	public void logInfo(String msg) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.i(LOG_TAG, "{Thread:" + currentThread.getName() + "}["
					+ loggerName + ":] " + msg);
		}
	}

	public void logInfoWithThrowable(String msg, Throwable t) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.i(LOG_TAG,
					"{Thread:" + currentThread.getName() + "}[" + loggerName
							+ ":] " + msg + "\n" + Log.getStackTraceString(t));
		}
	}

	public void logVerbose(String msg) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.v(LOG_TAG, "{Thread:" + currentThread.getName() + "}["
					+ loggerName + ":] " + msg);
		}
	}

	public void logWarn(String msg) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.w(LOG_TAG, "{Thread:" + currentThread.getName() + "}["
					+ loggerName + ":] " + msg);
		}
	}

	public void logWarnWithThrowable(String msg, Throwable t) {
		if (enabled) {
			Thread currentThread = Thread.currentThread();
			Log.w(LOG_TAG,
					"{Thread:" + currentThread.getName() + "}[" + loggerName
							+ ":] " + msg + "\n" + Log.getStackTraceString(t));
		}
	}
}
