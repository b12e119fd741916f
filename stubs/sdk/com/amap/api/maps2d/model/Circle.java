// Stand-in for AMap 2D SDK's Circle: a circle on the map that can be moved.
package com.amap.api.maps2d.model;

public class Circle {
	private LatLng center;

	public void setCenter(LatLng center) {
		this.center = center;
	}
}
