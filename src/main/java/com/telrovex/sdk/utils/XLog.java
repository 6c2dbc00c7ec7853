/*
 * Static pass-throughs to android.util.Log with the same tag and message; d logs at verbose level,
 * and the others log at their own level.
 */
package com.telrovex.sdk.utils;

import android.util.Log;

public class XLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}


	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
