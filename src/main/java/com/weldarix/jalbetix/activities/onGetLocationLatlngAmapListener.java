/*
 * Declares a callback receiving a map coordinate together with a timestamp.
 */
package com.weldarix.jalbetix.activities;

import com.amap.api.maps2d.model.LatLng;

public interface onGetLocationLatlngAmapListener {
	public void getResult(LatLng lat, long timestamp);
}
