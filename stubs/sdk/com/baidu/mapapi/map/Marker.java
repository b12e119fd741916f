// Stand-in for the Baidu map SDK's marker: an overlay whose description can still be changed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final MarkerOptions o;

    Marker(BaiduMap map, MarkerOptions o) {
        super(map, o);
        this.o = o;
    }

    public LatLng getPosition() {
        return o.position;
    }

    public String getTitle() {
        return o.title;
    }

    public void setDraggable(boolean draggable) {
        o.draggable = draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        o.icon = icon;
        map.view.invalidate();
    }

    public void setPosition(LatLng position) {
        o.position = position;
        map.view.invalidate();
    }

    public void setVisible(boolean visible) {
        o.visible = visible;
        map.view.invalidate();
    }
}
