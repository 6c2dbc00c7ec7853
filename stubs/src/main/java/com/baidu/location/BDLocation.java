// Stand-in for com.baidu.location.BDLocation (third-party SDK, not served on Maven Central): only what the app calls.
package com.baidu.location;

public class BDLocation {
}
