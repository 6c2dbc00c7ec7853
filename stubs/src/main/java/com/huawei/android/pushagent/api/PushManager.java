// Stand-in for com.huawei.android.pushagent.api.PushManager (third-party SDK, not served on Maven Central): only what the app calls.
package com.huawei.android.pushagent.api;

public class PushManager {
}
