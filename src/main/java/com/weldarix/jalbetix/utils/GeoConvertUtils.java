package com.weldarix.jalbetix.utils;

import com.amap.api.maps2d.model.LatLng;

/**
 * GPS positions for the AMap.
 */
public class GeoConvertUtils {

	public static LatLng fromGpsToAMap(double lat, double lng) {
		return GaodeConvertUtils.convertCoord(lat, lng, "A");
	}
}
