// Stand-in for com.alibaba.sdk.android.man.network.MANNetworkPerformanceHitBuilder (third-party SDK, not served on Maven Central): only what the app calls.
package com.alibaba.sdk.android.man.network;

public class MANNetworkPerformanceHitBuilder {
}
