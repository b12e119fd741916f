// Stand-in for the Baidu map SDK's "my location" layer style; the placeholder map always draws that
// layer as a plain blue dot.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor icon) {
    }
}
