// Stand-in for com.huawei.android.pushagent.PushReceiver (third-party SDK, not served on Maven Central): only what the app calls.
package com.huawei.android.pushagent;

public class PushReceiver {
}
