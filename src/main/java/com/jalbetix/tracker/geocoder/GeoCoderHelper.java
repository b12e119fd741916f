/*
 * Turns a latitude and longitude into an address string delivered through a callback. getAddress
 * first checks a static cache shared by every call and answers at once on a hit. On a miss it
 * creates a fresh GeoCoder, registers a listener and starts an asynchronous reverse lookup. The
 * listener caches and reports the result, or reports an error.
 */
package com.jalbetix.tracker.geocoder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class GeoCoderHelper {
    public static interface GeoCoderCallback {
        void onSuccess(String address);

        void onError();
    }


    private static final GeoCoderCache CACHE = new GeoCoderCache();

    public static void getAddress(final GeoCoderCallback callback, double lat, double lng) {
        String address = CACHE.getAddress(lat, lng);
        // A cache hit calls onSuccess synchronously, before getAddress returns.
        if (address != null) { callback.onSuccess(address); return; }

        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddress() == null) {
                    callback.onError();
                } else {
                    CACHE.putAddress(lat, lng, reverseGeoCodeResult.getAddress());
                    callback.onSuccess(reverseGeoCodeResult.getAddress());
                }
                // Each lookup owns its own GeoCoder, which is released here after either callback
                // has fired.
                geoCoder.destroy();
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }
}
