// Stand-in for com.baidu.mapapi.SDKInitializer (third-party SDK, not served on Maven Central): only what the app calls.
package com.baidu.mapapi;

public class SDKInitializer {
}
