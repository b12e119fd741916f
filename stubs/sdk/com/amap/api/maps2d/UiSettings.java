// Stand-in for AMap 2D SDK's UiSettings: the placeholder map draws no controls, so the switches change nothing.
package com.amap.api.maps2d;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
