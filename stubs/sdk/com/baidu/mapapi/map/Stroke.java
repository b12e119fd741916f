// Stand-in for the Baidu map SDK's outline style (width in pixels, ARGB colour).
package com.baidu.mapapi.map;

public class Stroke {
    final int width, color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
