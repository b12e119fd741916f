// Stand-in for AMap 2D SDK's MarkerOptions: what a new Marker starts with.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The placeholder map draws every marker as a centred dot. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	/** The placeholder map takes no drags. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
