// Stand-in for com.amap.api.maps.MapView (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.maps;

public class MapView {
}
