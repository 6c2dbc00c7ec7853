// Stand-in for com.amap.api.maps.LocationSource (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.maps;

public interface LocationSource {
}
