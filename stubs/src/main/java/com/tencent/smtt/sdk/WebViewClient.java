// Stand-in for com.tencent.smtt.sdk.WebViewClient (third-party SDK, not served on Maven Central): only what the app calls.
package com.tencent.smtt.sdk;

public class WebViewClient {
}
