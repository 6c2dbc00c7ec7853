// Stand-in for the ShareSDK logger: b() gives the logger; a() logs a message, b() a throwable.
package cn.sharesdk.framework.utils;

import android.util.Log;

public class SSDKLog {
    private static final SSDKLog LOG = new SSDKLog();

    public static SSDKLog b() {
        return LOG;
    }

    public int a(Object format, Object... args) {
        return Log.d("ShareSDK", String.valueOf(format));
    }

    public int b(Throwable throwable) {
        return Log.w("ShareSDK", throwable);
    }
}
