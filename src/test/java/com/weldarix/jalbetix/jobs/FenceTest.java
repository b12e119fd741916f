/*
 * Sets geofences on a car tracker and checks what the server stores. One test saves a circle and
 * then posts a report from outside it, which must produce an alarm message in the app's local
 * database. Another saves a rectangle and re-saves it unchanged, and its corner spacing must still
 * match the drawn radius.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.message.AlarmMessage;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FenceTest extends Phone {

    /**
     * Multiplied by a difference in degrees, this gives a distance compared against the radius.
     */
    static final double REFER = 111105.27282045991;

    /** A bound car tracker at 22.5, 113.9, logged in and opened on its fence screen. */
    private JsonObject openFence(String phone, String sn) throws Exception {
        JsonObject u = logIn(phone, "secret1");
        server.trackers.bind(sn, 1, u.get("user_id").getAsString(), "小车");
        // The first report places the tracker, so the fence map can open on it.
        report(sn, 22.5);
        run("tap 设备", "tap 小车", "tap 设置", "tap txt_fencingOption");
        return server.trackers.trackers.get(sn);
    }

    /** The tracker posts a report, as it does to the server. */
    private static void report(String sn, double lat) throws Exception {
        // The report goes straight to the fake server's HTTP port, as a tracker would send it, and
        // bypasses the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort + "/api/device.report.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"sn\":\"" + sn + "\",\"lat\":" + lat + ",\"lng\":113.9,\"speed\":30}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aCircleAroundTheTrackerAlarmsWhenItLeaves() throws Exception {
        JsonObject t = openFence("13800000141", "141414141414");
        // with no fence yet the map opens on the tracker
        LatLng at = ((MapView) view("map_fence")).getMap().getMapStatus().target;
        assertEquals(22.5, at.latitude, 0.01);
        assertEquals(113.9, at.longitude, 0.02);
        run("tap btn_done", "tap device_fence_radius_dec", "tap device_fence_radius_dec", "tap device_fence_radius_dec",
                "tap device_fence_radius_dec", "tap device_fence_radius_dec", "tap btn_done");
        JsonObject f = t.getAsJsonObject("fence");
        assertEquals(1, f.get("type").getAsInt());
        assertEquals(500, f.get("radius").getAsInt());
        assertEquals(2, f.get("out").getAsInt());
        // The centre is stored longitude first, then latitude.
        JsonArray c = f.getAsJsonArray("center");
        assertEquals(113.9, c.get(0).getAsDouble(), 0.0005);
        assertEquals(22.5, c.get(1).getAsDouble(), 0.0005);

        // Moved 0.009 degrees north: 0.009 × REFER ≈ 1000, outside the 500 radius.
        report("141414141414", 22.509);
        run("back");
        // The alarm lands in the app's local store, keyed by the tracker serial.
        AlarmMessage a = new Select().from(AlarmMessage.class).where("sn = ?", "141414141414").executeSingle();
        assertEquals(1, a.alramType);
    }

    /** A rectangle fence of this radius, its corners 2 × radius apart both ways around the tracker. */
    private static void assertSquare(JsonObject f, int radius) {
        JsonArray region = f.getAsJsonArray("region");
        // Corners 0 and 3 are opposite each other, so their differences span the whole side in
        // each direction.
        JsonObject c0 = region.get(0).getAsJsonObject(), c3 = region.get(3).getAsJsonObject();
        assertEquals(2, f.get("type").getAsInt());
        assertEquals(radius, f.get("radius").getAsInt());
        assertEquals(2 * radius, (c3.get("lat").getAsDouble() - c0.get("lat").getAsDouble()) * REFER, 1);
        assertEquals(2 * radius, (c3.get("lng").getAsDouble() - c0.get("lng").getAsDouble()) * REFER, 1);
        // The tracker's latitude lies between the two corners.
        assertTrue(c0.get("lat").getAsDouble() < 22.5 && 22.5 < c3.get("lat").getAsDouble());
    }

    @Test
    public void aRectangleIsStoredWithTheSizeDrawnAndKeepsItWhenEdited() throws Exception {
        JsonObject t = openFence("13800000142", "141414141415");
        // Two radius-down taps leave the rectangle at 800.
        run("tap btn_done", "tap 矩形", "tap device_fence_radius_dec", "tap device_fence_radius_dec", "tap btn_done");
        assertSquare(t.getAsJsonObject("fence"), 800);
        // Reopening and saving without changes must not alter the stored size.
        run("tap txt_fencingOption", "tap 更新", "tap 完成");
        assertSquare(t.getAsJsonObject("fence"), 800);
    }
}
