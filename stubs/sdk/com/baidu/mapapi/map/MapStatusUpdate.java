// Stand-in for the Baidu map SDK's camera change: a new centre, a zoom (absolute or by steps), or a
// box to fit into the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom, zoomBy;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus s, int width, int height) {
        LatLng t = target != null ? target : s.target;
        float z = (Float.isNaN(zoom) ? s.zoom : zoom) + zoomBy;
        if (bounds != null) {
            t = bounds.getCenter();
            double dx = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            double dy = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double fit = Math.min(Math.max(1, width) / dx, Math.max(1, height) / dy);
            z = (float) (Math.log(fit / Projection.TILE) / Math.log(2));
        }
        return new MapStatus(t, z);
    }
}
