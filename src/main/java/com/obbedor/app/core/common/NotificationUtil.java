/*
 * Reports whether the app's notifications are allowed and opens the system settings page where the
 * user can switch them on. OpenNotificationSetting does nothing when notifications are already
 * enabled, and its type argument is not read.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知开关：查询是否开启，未开启时前往系统设置页
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 网页检查通知开关（type 为网页传入的场景），未开启时前往设置
     */
    public static void OpenNotificationSetting(Context context, int type) {
        if (!isNotificationEnabled(context)) {
            gotoSet(context);
        }
    }

    public static void gotoSet(Context context) {
        Intent intent = new Intent();
        // Android O and later have a page for the app's notification settings; older versions open
        // the app's details page, which is addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets the settings page start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
