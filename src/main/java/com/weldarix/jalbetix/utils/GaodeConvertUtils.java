package com.weldarix.jalbetix.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Device positions (GPS, WGS-84) to the AMap's coordinates (GCJ-02): the Baidu conversion (BD-09)
 * taken back by the usual BD-09 to GCJ-02 formula. mode as in BaiduConvertUtils.
 */
public class GaodeConvertUtils {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static LatLng convertCoord(double lat, double lng, String mode) {
		double[] p = toGcj(lat, lng, mode);
		return new LatLng(p[0], p[1]);
	}

	public static LatLonPoint convertCoordPoint(double lat, double lng, String mode) {
		double[] p = toGcj(lat, lng, mode);
		return new LatLonPoint(p[0], p[1]);
	}

	/**
	 * {lat, lng} in GCJ-02.
	 */
	private static double[] toGcj(double lat, double lng, String mode) {
		com.baidu.mapapi.model.LatLng bd = BaiduConvertUtils.convertFromGPS(new com.baidu.mapapi.model.LatLng(lat, lng), mode);
		double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	/**
	 * AMap coordinates back to GPS: the forward offset at the point taken off, as activities.test
	 * does for the Baidu map.
	 */
	public static com.baidu.mapapi.model.LatLng convertToGps(LatLng latLng) {
		double[] p = toGcj(latLng.latitude, latLng.longitude, "");
		return new com.baidu.mapapi.model.LatLng(2 * latLng.latitude - p[0], 2 * latLng.longitude - p[1]);
	}
}
