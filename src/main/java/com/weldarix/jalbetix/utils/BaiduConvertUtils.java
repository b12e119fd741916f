package com.weldarix.jalbetix.utils;

import com.baidu.mapapi.model.LatLng;
import com.weldarix.jalbetix.activities.test;

/**
 * Device positions (GPS, WGS-84) to and from the Baidu map's coordinates, with the conversion in
 * activities.test. mode is the fix source of the position ("A" GPS, "W" Wi-Fi, else LBS); the
 * server reports every source in WGS-84, so all convert alike.
 */
public class BaiduConvertUtils {

	public static LatLng convertFromGPS(LatLng latLng, String mode) {
		return test.convertFromGPS(latLng);
	}

	public static LatLng convertFromBaiduToGps(LatLng latLng, String mode) {
		return test.convertBaiduToGPS(latLng);
	}
}
