// Stand-in for the Baidu search SDK's geocoder. There is no address server, so the address is
// written from the coordinates themselves; it is delivered later on the main looper to whichever
// listener is set then, and to none after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US,
                "纬度 %.6f, 经度 %.6f", option.location.latitude, option.location.longitude));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
