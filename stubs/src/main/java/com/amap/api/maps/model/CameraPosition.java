// Stand-in for com.amap.api.maps.model.CameraPosition (third-party SDK, not served on Maven Central): only what the app calls.
package com.amap.api.maps.model;

public class CameraPosition {
}
