/*
 * Sends error messages to the Android error log. log and logWithStackTrace can append the caller's
 * stack trace. logException attaches a given Throwable and uses a default tag or message when
 * either argument is null or empty.
 */
package com.drabeza.android.maisapps.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * <code>ErrorLogger</code> helper class.
 * 
 */
public final class ErrorLogger {

	private static final String DEFAULT_TAG = ErrorLogger.class.getSimpleName();
	private static final String DEFAULT_MESSAGE = "No error message";

	public static void log(String logTag, String errorMessage) {
		logWithStackTrace(logTag, errorMessage, true);
	}

	public static void logWithStackTrace(String logTag, String errorMessage, boolean includeStackTrace) {
		// The new Exception is created only to capture the current call stack. With
		// includeStackTrace false, the message still ends with the stackTrace label and nothing
		// after it.
		Log.e(logTag, errorMessage + ": stackTrace:\n" + (includeStackTrace ? Log.getStackTraceString(new Exception()) : ""));
	}

	public static void logException(String logTag, String errorMessage, Throwable t) {
		Log.e(TextUtils.isEmpty(logTag) ? DEFAULT_TAG : logTag, TextUtils.isEmpty(errorMessage) ? DEFAULT_MESSAGE : errorMessage, t);
	}
}
