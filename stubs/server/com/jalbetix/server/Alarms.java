// Part of the tracker backend stand-in: the alarms it raises from tracker reports (over-speed so far:
// the report's speed above the tracker's speedThreshold, km/h, unless its speedingSwitch is 2 = off),
// kept in a list and pushed (cmd 3) to the users who see the tracker until they receipt them.
package com.jalbetix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Alarms {

    /** The over-speed threshold (km/h) of a tracker whose record sets none. */
    public static final double SPEED_THRESHOLD = 120;
    /** The raised alarms, oldest first: {id, sn, type, info, time (ms), lat, lng, speed, direction, battery, read (1 read, 2 unread)}. */
    public final List<JsonObject> alarms = new ArrayList<>();
    private final TrackerServer srv;

    Alarms(TrackerServer srv) {
        this.srv = srv;
    }

    long nextId() {
        return alarms.stream().mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1;
    }

    /** Raises what a tracker's new report calls for. */
    void report(JsonObject r) {
        JsonObject t = srv.trackers.trackers.get(r.get("sn").getAsString());
        if (Trackers.on(t, "speedingSwitch") && Trackers.num(r, "speed", 0) > Trackers.num(t, "speedThreshold", SPEED_THRESHOLD))
            raise(r, 4, "超速报警");
    }

    /** Keeps an alarm of this type and text at the report's place and time, and pushes it to the tracker's users; its record. */
    public JsonObject raise(JsonObject r, int type, String info) {
        synchronized (srv) {
            String sn = r.get("sn").getAsString(), pic = srv.trackers.images.containsKey(sn + ".jpg") ? sn + ".jpg" : "";
            JsonObject a = new JsonObject(), t = srv.trackers.trackers.get(sn);
            a.addProperty("id", nextId());
            a.addProperty("sn", sn);
            a.addProperty("type", type);
            a.addProperty("info", info);
            a.addProperty("time", r.has("time") ? r.get("time").getAsLong() : System.currentTimeMillis());
            for (String k : new String[]{"lat", "lng", "speed", "direction"}) a.addProperty(k, Trackers.num(r, k, 0));
            a.addProperty("battery", Trackers.num(r, "battery", 100));
            a.addProperty("read", 2);
            alarms.add(a);
            for (String user : srv.trackers.audience(sn)) {
                long msg = srv.push.nextMsgId();
                // time, read, type, text, address zh/en, sn, speed, A, direction, lng, lat, altitude, alarm id, msg id, device type/photo/SIM
                JsonArray i = new Gson().toJsonTree(Arrays.asList(a.get("time").getAsLong(), 0, type, info, "", "", sn,
                        String.valueOf(a.get("speed").getAsDouble()), "A", a.get("direction").getAsDouble(), a.get("lng").getAsDouble(),
                        a.get("lat").getAsDouble(), 0, a.get("id").getAsLong(), msg, (int) Trackers.num(t, "type", 0), pic,
                        t.has("phone") ? t.get("phone").getAsString() : "")).getAsJsonArray();
                srv.push.push(user, Push.msg(3, "alarms", i), msg);
            }
            return a;
        }
    }
}
