// Stand-in for AMap 2D SDK's Polyline: a line through the points it was given.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<LatLng> points;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
