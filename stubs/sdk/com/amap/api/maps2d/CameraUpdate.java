// Stand-in for AMap 2D SDK's CameraUpdate: a change of the camera, applied by AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {
	interface Change {
		CameraPosition apply(CameraPosition now, int width, int height);
	}

	final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}
}
