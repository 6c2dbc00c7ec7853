// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback (third-party SDK, not served on Maven Central): only what the app calls.
package com.huawei.hms.hmsscankit;

public interface OnResultCallback {
}
