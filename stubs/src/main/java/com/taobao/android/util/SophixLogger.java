// Stand-in for the hot-fix engine's logger: writes to the Android log.
package com.taobao.android.util;

import android.util.Log;

import java.util.Arrays;

public class SophixLogger {
    public enum Level { V }

    private static boolean debug;

    public static void setLevel(Level level) {
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void info(String tag, String msg, Object... kv) {
        Log.i(tag, msg + " " + Arrays.toString(kv));
    }

    public static void warn(String tag, String msg, Object... kv) {
        Log.w(tag, msg + " " + Arrays.toString(kv));
    }

    public static void error(String tag, String msg, Object... kv) {
        Log.e(tag, msg + " " + Arrays.toString(kv));
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
