// Stand-in for AMap 2D SDK's Marker: a point on the map with a unique id, title and icon.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private static int count;
	private final String id = "Marker" + ++count;
	private final List<Marker> owner;
	private LatLng position;
	private BitmapDescriptor icon;
	private final String title;
	private float rotateAngle;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.owner = owner;
		position = options.position;
		icon = options.icon;
		title = options.title;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void remove() {
		owner.remove(this);
	}
}
