// Stand-in for AMap location SDK's AMapLocationListener: an Android LocationListener that also takes AMapLocations.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
