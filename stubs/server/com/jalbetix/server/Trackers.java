// Part of the tracker backend stand-in: the registry of made trackers and their reports (positions).
// Data file: {"trackers":[{"sn":"123456789012","type":1,...}],
//             "reports":[{"sn":"123456789012","time":"2026-12-01 08:00:00","lat":22.5,"lng":113.9,
//                         "speed":30,"direction":90,"battery":80,"mode":"GPS","status":1}]}
// time is local "yyyy-MM-dd HH:mm:ss" or epoch ms; a tracker posts one report to /api/device.report.do.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Trackers {

    /** sn → tracker record: sn, type, and what later commands keep on it (e.g. owner). */
    public final Map<String, JsonObject> trackers = new LinkedHashMap<>();
    /** sn → reports, oldest first; each report's time is epoch ms. */
    public final Map<String, List<JsonObject>> reports = new HashMap<>();
    private final TrackerServer srv;

    Trackers(TrackerServer srv) {
        this.srv = srv;
    }

    /** Adds the trackers and reports of a data file's content. */
    public void load(JsonObject data) throws Exception {
        synchronized (srv) {
            for (JsonElement t : data.has("trackers") ? data.getAsJsonArray("trackers") : new JsonArray())
                trackers.put(t.getAsJsonObject().get("sn").getAsString(), t.getAsJsonObject());
            for (JsonElement r : data.has("reports") ? data.getAsJsonArray("reports") : new JsonArray())
                if (store(r.getAsJsonObject()) == null) throw new IllegalArgumentException("report of an unknown tracker: " + r);
        }
    }

    /** Keeps a report in its tracker's history (time made epoch ms); null when the sn is unknown. */
    public JsonObject store(JsonObject r) throws Exception {
        String sn = r.has("sn") ? r.get("sn").getAsString() : null;
        if (!trackers.containsKey(sn)) return null;
        JsonElement t = r.get("time");
        long time = t == null ? System.currentTimeMillis() : t.getAsJsonPrimitive().isNumber() ? t.getAsLong()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.getAsString()).getTime();
        r.addProperty("time", time);
        List<JsonObject> list = reports.computeIfAbsent(sn, k -> new ArrayList<>());
        list.add(r);
        list.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        return r;
    }

    /** The tracker's newest report, or null. */
    public JsonObject latest(String sn) {
        List<JsonObject> list = reports.get(sn);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The users who see this tracker live: its owner (sharees join here later). */
    public List<String> audience(String sn) {
        JsonObject t = trackers.get(sn);
        return t != null && t.has("owner") ? List.of(t.get("owner").getAsString()) : Collections.emptyList();
    }

    static double num(JsonObject o, String key, double def) {
        return o.has(key) ? o.get(key).getAsDouble() : def;
    }

    /** One push item of cmd 2: lng, lat, time, "A", sn, battery, speed, direction, time, status, A/W/L (GPS/Wi-Fi/LBS). */
    static JsonArray position(JsonObject r) {
        JsonArray a = new JsonArray();
        String mode = r.has("mode") ? r.get("mode").getAsString().toUpperCase() : "GPS";
        a.add(num(r, "lng", 0));
        a.add(num(r, "lat", 0));
        a.add(r.get("time"));
        a.add("A");
        a.add(r.get("sn"));
        a.add((int) num(r, "battery", 100));
        a.add(num(r, "speed", 0));
        a.add(num(r, "direction", 0));
        a.add(r.get("time"));
        a.add((int) num(r, "status", 1));
        a.add(mode.startsWith("W") ? "W" : mode.startsWith("L") ? "L" : "A");
        return a;
    }

    void install() {
        srv.route("/api/device.report.do", ex -> {
            JsonObject r = store(JsonParser.parseString(TrackerServer.body(ex)).getAsJsonObject()), out = new JsonObject();
            if (r == null) {
                out.addProperty("ret", 0);
                out.addProperty("desc", "unknown tracker");
            } else {
                TrackerServer.ok(out);
                for (String user : audience(r.get("sn").getAsString()))
                    srv.push.push(user, Push.msg(2, "positions", position(r)));
            }
            TrackerServer.reply(ex, out);
        });
    }
}
