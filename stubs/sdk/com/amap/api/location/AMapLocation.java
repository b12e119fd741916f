// Stand-in for AMap location SDK's AMapLocation: an Android Location whose address is made from its coordinates.
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return String.format(Locale.US, "%.5f, %.5f", getLatitude(), getLongitude());
	}
}
