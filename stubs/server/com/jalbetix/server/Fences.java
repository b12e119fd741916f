// Part of the tracker backend stand-in: a tracker's fence (2501; kept on the tracker, so 2103 returns it
// as device.fence; a report that leaves or enters it raises a fence alarm), its Wi-Fi places (2502-2505,
// sent by ApiHelper with user_id and duid but no token).
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jalbetix.server.TrackerServer.Refused;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fences {

    /** sn → Wi-Fi places {id, mac, ssid, lat, lng, address} (strings, GPS). */
    final Map<String, List<JsonObject>> places = new HashMap<>();
    private long lastPlace;
    private final TrackerServer srv;

    Fences(TrackerServer srv) {
        this.srv = srv;
    }

    /** Raises an alarm of this type (1 leaving, 2 entering a fence) for the report r. */
    public void alarm(JsonObject r, int type) {
        srv.alarms.raise(r, type, type == 1 ? "出围栏报警" : "进围栏报警");
    }

    /** A new report r: the fence alarm its crossing from the tracker's report before it gives, if any. */
    void report(JsonObject r) {
        JsonObject t = srv.trackers.trackers.get(r.get("sn").getAsString());
        List<JsonObject> l = srv.trackers.reports.get(r.get("sn").getAsString());
        JsonObject prev = l.indexOf(r) > 0 ? l.get(l.indexOf(r) - 1) : null;
        if (prev == null || !t.has("fence") || !Trackers.on(t, "fenceSwitch")) return;
        JsonObject f = t.getAsJsonObject("fence");
        boolean was = inside(f, prev), is = inside(f, r);
        if (was && !is && Trackers.num(f, "out", 2) == 2) alarm(r, 1);
        if (!was && is && Trackers.num(f, "out", 2) == 1) alarm(r, 2);
    }

    /** A circle holds points within radius metres of center [lng, lat]; a rectangle those within its region's corners. */
    static boolean inside(JsonObject f, JsonObject r) {
        double lat = Trackers.num(r, "lat", 0), lng = Trackers.num(r, "lng", 0);
        if (Trackers.num(f, "type", 1) == 1) {
            JsonObject c = new JsonObject();
            c.add("lng", f.getAsJsonArray("center").get(0));
            c.add("lat", f.getAsJsonArray("center").get(1));
            return Tracks.km(c, r) * 1000 <= Trackers.num(f, "radius", 0);
        }
        double[] box = {90, -90, 180, -180};
        for (JsonElement e : f.getAsJsonArray("region")) {
            double a = Trackers.num(e.getAsJsonObject(), "lat", 0), o = Trackers.num(e.getAsJsonObject(), "lng", 0);
            box = new double[]{Math.min(box[0], a), Math.max(box[1], a), Math.min(box[2], o), Math.max(box[3], o)};
        }
        return lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3];
    }

    /** The caller's place of the tracker named by duid with this id; refused when there is none. */
    private JsonObject place(TrackerServer.Req r) {
        for (JsonObject p : places.getOrDefault(r.need("duid"), List.of()))
            if (p.get("id").getAsString().equals(r.s("id"))) return p;
        throw new Refused(2, "WIFI地址不存在");
    }

    /** The Wi-Fi places of the tracker named by duid, which must be the caller's. */
    private List<JsonObject> placesOf(TrackerServer.Req r) {
        String sn = r.need("duid");
        if (!Trackers.uid(r).equals(srv.trackers.owner(sn))) throw new Refused(2, "该设备未绑定到您的账号");
        return places.computeIfAbsent(sn, k -> new ArrayList<>());
    }

    private static void fill(TrackerServer.Req r, JsonObject p) {
        for (String k : new String[]{"ssid", "mac", "lat", "lng", "address"}) p.addProperty(k, r.need(k));
    }

    void install() {
        srv.cmds.put(2501, (r, out) -> {
            JsonObject t = srv.trackers.mine(r), f = new JsonObject();
            f.addProperty("type", r.l("type", 1));
            f.addProperty("radius", r.l("radius", 0));
            f.addProperty("out", r.l("out", 2));
            f.add("center", r.p.getAsJsonArray("center"));
            f.add("region", r.p.has("region") ? r.p.getAsJsonArray("region") : new JsonArray());
            t.add("fence", f);
        });
        srv.trackers.onReport.add(this::report);
        srv.cmds.put(2502, (r, out) -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(++lastPlace));
            fill(r, p);
            placesOf(r).add(p);
        });
        srv.cmds.put(2503, (r, out) -> {
            JsonArray a = new JsonArray();
            placesOf(r).forEach(a::add);
            out.add("wifiArry", a);
        });
        srv.cmds.put(2504, (r, out) -> {
            placesOf(r);
            fill(r, place(r));
        });
        srv.cmds.put(2505, (r, out) -> {
            JsonObject p = place(r);
            if (!p.get("mac").getAsString().equals(r.s("mac"))) throw new Refused(2, "MAC地址不符");
            places.get(r.s("duid")).remove(p);
        });
    }
}
