// Stand-in for AMap 2D SDK's LatLng: a point in degrees (latitude clamped, longitude wrapped).
package com.amap.api.maps2d.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
	}
}
