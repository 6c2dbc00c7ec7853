// Stand-in for com.amap.api.services.geocoder.RegeocodeQuery (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.services.geocoder;

public class RegeocodeQuery {
}
