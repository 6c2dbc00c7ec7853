// Stand-in for the Bugly crash-reporting SDK: initialising succeeds quietly and nothing is reported
// (the served library contacts its vendor's server at every start).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
