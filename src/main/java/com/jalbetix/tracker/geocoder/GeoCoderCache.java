/*
 * Keeps reverse-geocoded addresses in memory, keyed by the exact coordinate text, so repeated
 * lookups of the same point skip the network.
 */
package com.jalbetix.tracker.geocoder;

import java.util.HashMap;
import java.util.Map;

public class GeoCoderCache {
    private Map<String, String> addresses = new HashMap<String, String>();

    public String getAddress(double lat, double lng) {
        return this.addresses.get(getKey(lat, lng));
    }

    public void putAddress(double lat, double lng, String address) {
        this.addresses.put(getKey(lat, lng), address);
    }

    /**
     * For example, 39.9 and 116.4 give the key "39.9,116.4".
     */
    private String getKey(double lat, double lng) {
        return lat + "," + lng;
    }
}
