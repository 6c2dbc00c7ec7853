// Stand-in for com.tencent.smtt.export.external.interfaces.JsResult (third-party SDK, not served on Maven Central): only what the app calls.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}
