// Stand-in for the Baidu map SDK's driving route overlay: the route's line, with a marker at each end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // If setData was never called, this stub throws NullPointerException here, while the SDK's
        // overlay returns null.
        return Arrays.asList(new PolylineOptions().points(line.points).width(8).color(0xff3a7bd5),
                new MarkerOptions().position(line.points.get(0)),
                new MarkerOptions().position(line.points.get(line.points.size() - 1)));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
