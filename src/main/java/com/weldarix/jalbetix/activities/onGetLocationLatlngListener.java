/*
 * Declares a callback with two getResult overloads, one for each coordinate type, each carrying a
 * timestamp, address and city.
 */
package com.weldarix.jalbetix.activities;

import com.amap.api.maps2d.model.LatLng;

public interface onGetLocationLatlngListener {

	public void getResult(LatLng lat, long timestamp, String address, String city);

	public void getResult(com.baidu.mapapi.model.LatLng lat, long timestamp, String address, String cityName);

}
