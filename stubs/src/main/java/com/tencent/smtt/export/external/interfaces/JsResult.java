// Stand-in for the X5 web view's JavaScript dialog result.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
