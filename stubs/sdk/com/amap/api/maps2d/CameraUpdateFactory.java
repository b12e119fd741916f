// Stand-in for AMap 2D SDK's CameraUpdateFactory: camera moves and zooms; bounds are fitted to the view.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate((now, w, h) -> position);
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate((now, w, h) -> new CameraPosition(target, zoom));
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate((now, w, h) -> new CameraPosition(now.target, zoom));
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate((now, w, h) -> new CameraPosition(now.target, now.zoom + 1));
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate((now, w, h) -> new CameraPosition(now.target, now.zoom - 1));
	}

	/** Centres the bounds and takes the largest zoom at which they fit inside the view less the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate((now, w, h) -> {
			double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
			double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
			double zoomX = Math.log(Math.max(1, w - 2 * padding) / (256 * (east - west))) / Math.log(2);
			double zoomY = Math.log(Math.max(1, h - 2 * padding) / (256 * (south - north))) / Math.log(2);
			LatLng center = new LatLng(Projection.latitude((north + south) / 2), (west + east) * 180 - 180);
			return new CameraPosition(center, (float) Math.min(zoomX, zoomY));
		});
	}
}
