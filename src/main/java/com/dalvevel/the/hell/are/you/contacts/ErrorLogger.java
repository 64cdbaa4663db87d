/*
 * Static helpers that send exceptions or warning messages to Crashlytics, optionally also printing
 * the stack trace or writing a warning to the Android log.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class ErrorLogger {


	/**
	 * Reports the given exception.
	 */
	public static void reportException(Throwable x) {
		Crashlytics.logException(x);
	}

	public static void printAndReportException(Throwable x) {
		x.printStackTrace();
		Crashlytics.logException(x);
	}

	public static void reportWarning(String message) {
		Log.w("ReportingUtil", message);
		Crashlytics.log(message);
	}
}
