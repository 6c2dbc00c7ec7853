// Stand-in for com.huawei.hms.hmsscankit.RemoteView (third-party SDK, not served on Maven Central): only what the app calls.
package com.huawei.hms.hmsscankit;

public class RemoteView {
}
