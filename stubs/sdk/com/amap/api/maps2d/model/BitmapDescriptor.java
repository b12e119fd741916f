// Stand-in for AMap 2D SDK's BitmapDescriptor: a marker icon (a Bitmap, a resource id or an asset name).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}
}
