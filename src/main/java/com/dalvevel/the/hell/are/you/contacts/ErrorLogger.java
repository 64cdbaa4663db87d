package com.dalvevel.the.hell.are.you.contacts;

import android.util.Log;

public class ErrorLogger {


	/**
	 * Reports the given exception.
	 */
	public static void reportException(Throwable x) {
		com.a.a.d.a(x);
	}

	/**
	 * Prints locally before reporting.
	 */
	public static void printAndReportException(Throwable x) {
		x.printStackTrace();
		com.a.a.d.a(x);
	}

	/**
	 * Logs under the "ReportingUtil" tag as well as reporting.
	 */
	public static void reportWarning(String message) {
		Log.w("ReportingUtil", message);
		com.a.a.d.c(message);
	}
}
