// Stand-in for the ad library's logger: writes to the Android log.
package com.my.target.core;

import android.util.Log;

public final class Logger {

	private static final String TAG = "AdLibrary";

	public static void log(String message) {
		Log.v(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
