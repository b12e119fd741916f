// Stand-in for the Baidu location SDK's client. start() and requestLocation() answer, later on the
// main looper, with Android's last known location (GPS, else network) converted to BD-09; the
// address, when asked for, is written from the coordinates. Started with a scan span of 1000 ms or
// more, it locates again every span until stop(). With no known location nothing is delivered, and
// nothing is delivered after stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            requestLocation();
            main.postDelayed(this, option.scanSpan);
        }
    };

    public void start() {
        started = true;
        main.removeCallbacks(scan);
        if (option.scanSpan >= 1000) scan.run();
        else requestLocation();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        main.post(() -> {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) return;
            LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
            String address = option.needAddress
                    ? String.format(Locale.US, "纬度 %.6f, 经度 %.6f", bd.latitude, bd.longitude) : null;
            BDLocation location = new BDLocation(bd.latitude, bd.longitude, fix.getAccuracy(), address);
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                if (started) l.onReceiveLocation(location);
            }
        });
        return 0;
    }
}
