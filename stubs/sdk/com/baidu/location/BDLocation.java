// Stand-in for the Baidu location SDK's fix: BD-09 coordinates, accuracy radius and address.
package com.baidu.location;

/**
 * This stub carries only four values and has no location type, time or direction, unlike Baidu's
 * BDLocation, which reports them.
 */
public class BDLocation {
    private final double latitude, longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
