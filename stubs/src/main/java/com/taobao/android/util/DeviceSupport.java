// Stand-in for the hot-fix engine's device check: no engine is here, so no device supports hot fixes.
package com.taobao.android.util;

public class DeviceSupport {
    public static boolean isSupported() {
        return false;
    }
}
