// Stand-in for AMap location SDK's LocationManagerProxy: hands requests on to Android's LocationManager
// ("lbs" = the network provider) and delivers, on the main thread, the provider's last known fix (when
// there is one) and then each new fix, as an AMapLocation in GCJ-02 (the AMap's coordinates).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = location -> listener.onLocationChanged(new AMapLocation(gcj02(location)));
		listeners.put(listener, forward);
		String android = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		Location last = manager.getLastKnownLocation(android);
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (listeners.get(listener) == forward) forward.onLocationChanged(last);
			});
		}
		manager.requestLocationUpdates(android, minTime, Math.max(0, minDistance), forward, Looper.getMainLooper());
	}

	private static Location gcj02(Location gps) {
		LatLng p = CoordinateConverter.toGcj02(new LatLng(gps.getLatitude(), gps.getLongitude()));
		Location fix = new Location(gps);
		fix.setLatitude(p.latitude);
		fix.setLongitude(p.longitude);
		return fix;
	}

	/** Only the provider named in requestLocationData is used. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destory() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
