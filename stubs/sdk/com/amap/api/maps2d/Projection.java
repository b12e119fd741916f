// Stand-in for AMap 2D SDK's Projection: Web-Mercator between coordinates and view pixels (256 px tiles).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		double scale = 256 * Math.pow(2, camera.zoom);
		LatLng target = camera.target;
		return new Point((int) Math.round((x(point.longitude) - x(target.longitude)) * scale + width / 2.0),
				(int) Math.round((y(point.latitude) - y(target.latitude)) * scale + height / 2.0));
	}

	/** Mercator x of a longitude, as a fraction of the world width. */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Mercator y of a latitude, as a fraction of the world height (0 at the top). */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
