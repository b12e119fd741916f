// Stand-in for the Baidu location SDK's geofence. The stand-in never triggers fences, so a fence
// keeps only its id.
package com.baidu.location;

public class BDGeofence {
    private String id;

    public String getGeofenceId() {
        return id;
    }

    public static class Builder {
        private final BDGeofence fence = new BDGeofence();

        public Builder setGeofenceId(String id) {
            fence.id = id;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, int radiusType) {
            return this;
        }

        public Builder setCoordType(String type) {
            return this;
        }

        public Builder setExpirationDruation(long millis) {
            return this;
        }

        public BDGeofence build() {
            return fence;
        }
    }
}
