// Stand-in for com.alibaba.sdk.android.man.MANServiceProvider (third-party SDK, not served on Maven Central): only what the app calls.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
}
