// Stand-in for the Baidu map SDK initialiser: succeeds quietly.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
