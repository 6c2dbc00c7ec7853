// Stand-in for com.huawei.hms.ml.scan.HmsScan (third-party SDK, not served on Maven Central): only what the app calls.
package com.huawei.hms.ml.scan;

public class HmsScan {
}
