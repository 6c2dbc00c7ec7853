// Stand-in for the Baidu location result. The stand-in location service only ever reports
// TypeServerError ("not available"), with no position.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;

    public BDLocation() {
    }

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locType == TypeServerError ? "location service is not available" : "";
    }

    /**
     * From here on each getter returns a fixed empty value whatever locType is, whereas a Baidu
     * location carries the fix's time, position and address.
     */
    public String getTime() {
        return null;
    }

    public double getLatitude() {
        return 0d;
    }

    public double getLongitude() {
        return 0d;
    }

    public float getRadius() {
        return 0f;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public int getUserIndoorState() {
        return -1;
    }

    public float getDirection() {
        return 0f;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<Poi>();
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public boolean hasAltitude() {
        return false;
    }

    public double getAltitude() {
        return 0d;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }
}
