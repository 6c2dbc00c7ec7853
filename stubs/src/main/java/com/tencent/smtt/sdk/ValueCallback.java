// Stand-in for the X5 web view's value callback (the same contract as the system one).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
