// Stand-in for the Baidu map SDK's projection: Web Mercator between the view's pixels and
// coordinates, for the current centre and zoom (a 256-pixel world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    static final double TILE = 256;
    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, status.zoom);
    }

    public LatLng fromScreenLocation(Point p) {
        double mx = x(status.target.longitude) + (p.x - width / 2.0) / scale();
        double my = y(status.target.latitude) + (p.y - height / 2.0) / scale();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    PointF toScreen(LatLng l) {
        return new PointF((float) ((x(l.longitude) - x(status.target.longitude)) * scale() + width / 2.0),
                (float) ((y(l.latitude) - y(status.target.latitude)) * scale() + height / 2.0));
    }

    /** Metres to pixels at the equator: 156543.03 m per pixel at zoom 0. */
    public float metersToEquatorPixels(float meters) {
        return (float) (meters * Math.pow(2, status.zoom) / 156543.03);
    }
}
