// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (third-party SDK, not served on Maven Central): only what the app calls.
package com.xiaomi.mipush.sdk;

public class MiPushClient {
}
