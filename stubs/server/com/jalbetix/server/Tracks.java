// Part of the tracker backend stand-in: tracks from the stored reports (2401 trips of a range, split
// where the reports pause; 2402 every point of a range; 2404 delete a range) and the map vendor's
// reverse geocoder (GET /geocoder?location=lat,lng, XML with formatted_address), answered from the
// coordinates alone, as there is no address data here.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.jalbetix.server.TrackerServer.Refused;
import com.jalbetix.server.TrackerServer.Req;

public class Tracks {

    /** Reports further apart than this end one trip and start the next. */
    public static final long GAP = 10 * 60 * 1000;
    private final TrackerServer srv;

    Tracks(TrackerServer srv) {
        this.srv = srv;
    }

    /** The address the stand-in gives a place: its coordinates in words. */
    public static String address(double lat, double lng) {
        return String.format(Locale.US, "纬度 %.6f, 经度 %.6f", lat, lng);
    }

    /** Great-circle distance in km. */
    public static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(Trackers.num(a, "lat", 0)), la2 = Math.toRadians(Trackers.num(b, "lat", 0));
        double dLa = la2 - la1, dLo = Math.toRadians(Trackers.num(b, "lng", 0) - Trackers.num(a, "lng", 0));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** The reports of the caller's tracker device_sn within [begin, end] (ms; -1 or absent = open). */
    private List<JsonObject> range(Req r) {
        String sn = r.need("device_sn");
        if (!srv.trackers.audience(sn).contains(r.user().get("user_id").getAsString())) throw new Refused(2, "无此设备");
        long begin = r.l("begin", -1), end = r.l("end", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : srv.trackers.reports.getOrDefault(sn, new ArrayList<>())) {
            long t = p.get("time").getAsLong();
            if ((begin < 0 || t >= begin) && (end < 0 || t <= end)) out.add(p);
        }
        return out;
    }

    private static JsonObject state(JsonObject p) {
        JsonObject s = new JsonObject();
        s.add("receive", p.get("time"));
        s.addProperty("addr", address(Trackers.num(p, "lat", 0), Trackers.num(p, "lng", 0)));
        s.addProperty("lat", Trackers.num(p, "lat", 0));
        s.addProperty("lng", Trackers.num(p, "lng", 0));
        return s;
    }

    /** One trip of 2401: distance (km, 2 decimals), unit, states [END, START] as the app reads them. */
    private static JsonObject trip(List<JsonObject> ps) {
        double km = 0;
        for (int i = 1; i < ps.size(); i++) km += km(ps.get(i - 1), ps.get(i));
        JsonObject t = new JsonObject();
        t.addProperty("distance", String.format(Locale.US, "%.2f", km));
        t.addProperty("unit", "km");
        JsonArray states = new JsonArray();
        states.add(state(ps.get(ps.size() - 1)));
        states.add(state(ps.get(0)));
        t.add("states", states);
        return t;
    }

    void install() {
        srv.cmds.put(2401, (r, out) -> {
            JsonArray trips = new JsonArray();
            List<JsonObject> cur = new ArrayList<>();
            for (JsonObject p : range(r)) {
                if (!cur.isEmpty() && p.get("time").getAsLong() - cur.get(cur.size() - 1).get("time").getAsLong() > GAP) {
                    if (cur.size() > 1) trips.add(trip(cur));
                    cur = new ArrayList<>();
                }
                cur.add(p);
            }
            if (cur.size() > 1) trips.add(trip(cur));
            out.add("track", trips);
        });
        srv.cmds.put(2402, (r, out) -> {
            JsonArray points = new JsonArray();
            List<JsonObject> ps = range(r);
            for (int i = 0; i < ps.size(); i++) {
                JsonObject p = ps.get(i), o = new JsonObject();
                double speed = Trackers.num(p, "speed", 0);
                o.addProperty("lat", Trackers.num(p, "lat", 0));
                o.addProperty("lng", Trackers.num(p, "lng", 0));
                o.add("receive", p.get("time"));
                o.addProperty("speed", speed);
                o.addProperty("direction", Trackers.num(p, "direction", 0));
                // seconds spent here when standing still: until the next report
                o.addProperty("stayed", speed == 0 && i + 1 < ps.size()
                        ? (ps.get(i + 1).get("time").getAsLong() - p.get("time").getAsLong()) / 1000 : 0);
                points.add(o);
            }
            out.add("track", points);
        });
        srv.cmds.put(2404, (r, out) -> {
            List<JsonObject> gone = range(r);
            if (!gone.isEmpty()) srv.trackers.reports.get(r.s("device_sn")).removeAll(gone);
        });
        srv.route("/geocoder", ex -> {
            String q = ex.getRequestURI().getQuery(), loc = q == null ? "" : q.replaceAll(".*location=([^&]*).*", "$1");
            String[] ll = loc.split(",");
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><GeocoderSearchResponse><status>OK</status><result>"
                    + "<location><lat>" + ll[0] + "</lat><lng>" + ll[1] + "</lng></location><formatted_address>"
                    + address(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))
                    + "</formatted_address></result></GeocoderSearchResponse>";
            ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
            TrackerServer.reply(ex, 200, xml.getBytes(StandardCharsets.UTF_8));
        });
    }
}
