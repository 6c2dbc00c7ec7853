// Stand-in for the ad SDK's preference helper (not in the tree): keeps a value in the named preferences, a Long as a
// long (the video-ad loader reads its last request time back with getLong), anything else as its text.
package com.jalnotra.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static void saveValue(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }
}
