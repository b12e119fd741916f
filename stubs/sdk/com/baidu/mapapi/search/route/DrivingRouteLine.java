// Stand-in for the Baidu search SDK's driving route: its points, drawn by DrivingRouteOverlay.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    public final List<LatLng> points;

    DrivingRouteLine(List<LatLng> points) {
        this.points = points;
    }
}
