// Stand-in for AMap search SDK's GeocodeSearch: reverse geocoding answers later on the main looper, with
// code 1000 (success) and an address made from the coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int code);

		void onRegeocodeSearched(RegeocodeResult result, int code);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final LatLonPoint point = query.point;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(String.format(Locale.US,
						"%.5f, %.5f", point.getLatitude(), point.getLongitude()))), 1000);
			}
		});
	}
}
