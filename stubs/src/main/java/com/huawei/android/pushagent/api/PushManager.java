// Stand-in for the Huawei push SDK: setting tags succeeds quietly.
package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.Map;

public class PushManager {
    public static void setTags(Context context, Map<String, String> tags) {
    }

    public static void requestToken(Context context) {
    }
}
