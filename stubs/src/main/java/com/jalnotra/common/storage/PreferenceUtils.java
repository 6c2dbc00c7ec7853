// Stand-in for the ad SDK's preference helper (not in the tree): keeps a value in the named preferences.
package com.jalnotra.common.storage;

import android.content.Context;

public class PreferenceUtils {
    public static void saveValue(Context context, String name, String key, Object value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
