/*
 * Keeps one shared instance that remembers the caller's listener, then starts
 * PermissionTransparentActivity with the permission names and type number as intent extras; the
 * activity later reads the listener back through getInstance().getListener().
 */
package com.welsavel.qsm.app.core.permission;

import android.content.Context;
import android.content.Intent;

// 权限帮助类
public class PermissionHelp {
    private static PermissionHelp sharedInstance;

    private PermissionListener listener;

    public PermissionListener getListener() {
        return listener;
    }

    public static synchronized PermissionHelp getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new PermissionHelp();
        }
        return sharedInstance;
    }

    public void requestPermissionsStart(Context context, PermissionListener listener, int permissionType, String... permissions) {
        // The listener is stored before startActivity so it is in place when the activity's result
        // arrives, and a newer request replaces it.
        this.listener = listener;
        Intent intent = new Intent(context, PermissionTransparentActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("type", permissionType);
        context.startActivity(intent);
    }
}
