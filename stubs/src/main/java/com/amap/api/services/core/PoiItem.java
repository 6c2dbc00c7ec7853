// Stand-in for com.amap.api.services.core.PoiItem (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.services.core;

public class PoiItem {
}
