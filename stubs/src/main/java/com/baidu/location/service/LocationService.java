// Stand-in for com.baidu.location.service.LocationService (third-party SDK, not served on Maven Central): only what the app calls.
package com.baidu.location.service;

public class LocationService {
}
