// Stand-in for the Baidu map SDK's coordinate converter: GPS (WGS-84) to BD-09 by the published
// formulas, WGS-84 -> GCJ-02 (no offset outside China; the AMap location stand-in takes this step
// alone) and then GCJ-02 -> BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private static final double A = 6378245.0, EE = 0.00669342162296594323, PI = Math.PI;
    private LatLng source;

    /**
     * The type is ignored, and convert always treats the point as GPS (WGS-84) coordinates; the
     * Baidu SDK instead converts from whichever source type is set here.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    public LatLng convert() {
        LatLng gcj = toGcj02(source);
        double lat = gcj.latitude, lng = gcj.longitude;
        double xPi = PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** WGS-84 to GCJ-02. */
    public static LatLng toGcj02(LatLng gps) {
        double lat = gps.latitude, lng = gps.longitude;
        if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
            double x = lng - 105.0, y = lat - 35.0;
            double common = 0.1 * x * y
                    + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                    + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + common
                    + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * PI;
            double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
            lat += dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * PI);
            lng += dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * PI);
        }
        return new LatLng(lat, lng);
    }
}
