/*
 * Wraps android.util.Log under several names: log and debug write at debug level, print at
 * verbose, info and logInfo at info, and error at error level.
 */
package com.dorvinix.printerlib.util;

import android.util.Log;

/**
 * The library's log calls, by level.
 */
public class DebugLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void print(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
