// Stand-in for the Baidu map SDK's overlay group helper: adds a subclass's overlays to a map, removes
// them, and fits the camera to their markers (visible or not).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap map) {
        this.map = map;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        for (OverlayOptions o : getOverlayOptions()) overlays.add(map.addOverlay(o));
    }

    public void removeFromMap() {
        for (Overlay o : overlays) o.remove();
        overlays.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                b.include(((Marker) o).getPosition());
                any = true;
            }
        }
        if (any) map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
    }
}
