// Stand-in for the ad SDK's utility class: logging only.
package com.galribex.util;

import android.util.Log;

public class AdViewUtil {
    public static void logInfo(String msg) {
        Log.i("AdViewUtil", msg);
    }
}
