// Stand-in for com.amap.api.location.AMapLocationClient (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.location;

public class AMapLocationClient {
}
