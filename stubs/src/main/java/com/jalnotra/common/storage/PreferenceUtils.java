// Stand-in for the ad SDK's preference helper (not in the tree): keeps a value in the named preferences, a Long as a
// long (the video-ad loader reads its last request time back with getLong), anything else as its text.
package com.jalnotra.common.storage;

import android.content.Context;

public class PreferenceUtils {
    public static void saveValue(Context context, String name, String key, Object value) {
        if (value instanceof Long) context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, (Long) value).apply();
        else context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
