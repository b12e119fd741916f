package com.weldarix.jalbetix.utils;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.geocoder.GeoCoderHelper;

/**
 * Shows the address of a device position in a TextView.
 */
public class MapGeocoderUtils {

	/**
	 * Looks up the address of the GPS position (lat, lng) asynchronously and writes it into
	 * target. target is tagged with the position so that a list row rebound meanwhile keeps its
	 * new device's address.
	 */
	public static void getGeocoder(Context context, double lat, double lng, String mode, final TextView target) {
		final String key = lat + "," + lng;
		target.setTag(key);
		LatLng point = BaiduConvertUtils.convertFromGPS(new LatLng(lat, lng), mode);
		GeoCoderHelper.getAddress(new GeoCoderHelper.GeoCoderCallback() {
			@Override
			public void onSuccess(String address) {
				if (key.equals(target.getTag())) {
					target.setText(address);
				}
			}

			@Override
			public void onError() {
				if (key.equals(target.getTag())) {
					target.setText("获取地址失败");
				}
			}
		}, point.latitude, point.longitude);
	}
}
