package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.DeviceDetailFragmentActivity;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TrackDeviceLiveTest extends Phone {

    @Test
    public void trackingTabShowsTheLastPositionAndFollowsANewReport() throws Exception {
        JsonObject u = logIn("13800000021", "secret1");
        server.trackers.bind("123456789021", 1, u.get("user_id").getAsString(), "小车");
        report(22.5, 113.9);
        run("tap 设备", "tap 小车");
        assertEquals(DeviceDetailFragmentActivity.class, current().getClass());
        shownAt(22.5, 113.9);
        report(22.52, 113.93);
        // "screen" only lets the app settle, which gives it time to pick up the second report.
        run("screen");
        shownAt(22.52, 113.93);
        assertEquals("45.0 km/h", ((TextView) view("speed")).getText().toString());
    }

    /** The map centres the tracker at this GPS fix (in the map's coordinates) and the title gives its address. */
    private void shownAt(double lat, double lng) {
        LatLng p = BaiduConvertUtils.convertFromGPS(new LatLng(lat, lng), "GPS");
        LatLng map = ((MapView) view("baidumapview")).getMap().getMapStatus().target;
        assertEquals(p.latitude, map.latitude, 1e-9);
        assertEquals(p.longitude, map.longitude, 1e-9);
        String address = ((TextView) view("device_detail_title")).getText().toString();
        // Both coordinates must appear to six decimals, in their converted map form rather than
        // the raw GPS values.
        assertTrue(address, address.contains(String.format("%.6f", p.latitude)) && address.contains(String.format("%.6f", p.longitude)));
    }

    /** The tracker posts a report, as it does over the network. */
    private void report(double lat, double lng) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort + "/api/device.report.do").openConnection();
        c.setDoOutput(true);
        // The body carries no time; its speed of 45 is what the speed view must show as "45.0
        // km/h".
        c.getOutputStream().write(("{\"sn\":\"123456789021\",\"lat\":" + lat + ",\"lng\":" + lng + ",\"speed\":45}").getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request and waits for the server to finish with it before
        // the app is checked.
        c.getInputStream().readAllBytes();
    }
}
