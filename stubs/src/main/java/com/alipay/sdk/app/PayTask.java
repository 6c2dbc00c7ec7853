// Stand-in for com.alipay.sdk.app.PayTask (third-party SDK, not served on Maven Central): only what the app calls.
package com.alipay.sdk.app;

public class PayTask {
}
