// Stand-in for the Baidu map SDK's gesture and control switches; the placeholder map has no
// compass and no panning, so both switches have nothing to change.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
