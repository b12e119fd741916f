// Stand-in for the Baidu map SDK's "my location" fix; the placeholder map draws only its position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MyLocationData {
    final LatLng position;

    private MyLocationData(LatLng position) {
        this.position = position;
    }

    public static class Builder {
        private double latitude, longitude;

        /**
         * Ignored in this stub; the SDK keeps the accuracy radius with the fix.
         */
        public Builder accuracy(float metres) {
            return this;
        }

        /**
         * Ignored in this stub; the SDK keeps the heading with the fix.
         */
        public Builder direction(float degrees) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(new LatLng(latitude, longitude));
        }
    }
}
