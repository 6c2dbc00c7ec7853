// Stand-in for the hot-fix engine's helpers: the status report to the app's callback, the process check and the
// device description a query carries.
package com.taobao.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.taobao.android.SophixManager;
import com.taobao.android.aidl.IPatchStatusCallback;

import java.util.List;

public class SophixUtils {
    public static void report(IPatchStatusCallback callback, int code, Object... info) {
        if (callback == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Object o : info)
            sb.append(o);
        callback.onLoad(0, code, sb.toString(), SophixManager.getInstance().mPatchVersion);
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid())
                    return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT;
    }
}
