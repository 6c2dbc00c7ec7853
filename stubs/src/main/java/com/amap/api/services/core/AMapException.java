// Stand-in for the AMap search error; the stand-in searches fail with "not available".
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_NOT_AVAILABLE = -1;
    public static final String NOT_AVAILABLE = "map search service is not available";

    public AMapException(String message) {
        super(message);
    }
}
