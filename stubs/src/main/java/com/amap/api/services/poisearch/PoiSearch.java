// Stand-in for com.amap.api.services.poisearch.PoiSearch (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.services.poisearch;

public class PoiSearch {
}
