// Stand-in for the ad SDK's logger: writes to the Android log.
package com.jalnotra.util;

import android.util.Log;

public class AdLogger {
    public static void logInfo(String msg) {
        Log.i("AdLogger", msg);
    }
}
