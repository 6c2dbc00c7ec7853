// Stand-in for an AMap geocode result.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
