// Part of the tracker backend stand-in: what the app asks about alarms (2201 recent alarms of the
// user's trackers, 2202 one tracker's alarms, paged, 2203 mark read, 2204 delete, also on the
// /api/alarm.delete.do path). The alarms themselves are raised elsewhere into the list below.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.jalbetix.server.TrackerServer.Req;

public class AlarmQueries {

    /** Alarms of one 2202 page. */
    public static final int PAGE = 10;
    /** Type code → name (Constants' codes; 17 is unused). */
    static final String[] NAMES = {"", "出围栏报警", "进围栏报警", "低电报警", "超速报警", "SOS报警", "移动报警", "断电报警",
            "防盗报警", "低速报警", "关机报警", "震动报警", "GPS开启", "GPS关闭", "开锁报警", "开箱报警", "离开区域报警", "",
            "跌落报警", "安全围栏报警", "急加速报警", "急减速报警", "上线报警", "离线报警", "设备还有7天到期报警",
            "设备还有1天到期报警", "急转弯报警", "疲劳驾驶报警"};

    /** The alarms the server raised (Alarms): {id (long), sn, type, time (ms), lat, lng, speed, read (1 read, 2 unread; absent = unread)}. */
    public final List<JsonObject> alarms;
    private final TrackerServer srv;

    AlarmQueries(TrackerServer srv) {
        this.srv = srv;
        alarms = srv.alarms.alarms;
    }

    /** For tests: an unread alarm of this tracker added to the list (ids count up); its record. */
    public JsonObject add(String sn, int type, long time, double lat, double lng, double speed) {
        synchronized (srv) {
            JsonObject a = new JsonObject();
            a.addProperty("id", srv.alarms.nextId());
            a.addProperty("sn", sn);
            a.addProperty("type", type);
            a.addProperty("time", time);
            a.addProperty("lat", lat);
            a.addProperty("lng", lng);
            a.addProperty("speed", speed);
            alarms.add(a);
            return a;
        }
    }

    /** An alarm as the app parses it (every key, in Alarm.parseAlarmJson's order). */
    static JsonObject wire(JsonObject a) {
        double lat = Trackers.num(a, "lat", 0), lng = Trackers.num(a, "lng", 0);
        int type = a.get("type").getAsInt();
        JsonObject o = new JsonObject();
        o.add("systime", a.get("time"));
        o.addProperty("speed", Trackers.num(a, "speed", 0));
        o.addProperty("extra", "");
        o.addProperty("cell", "");
        o.add("deviceSn", a.get("sn"));
        o.addProperty("addr", Tracks.address(lat, lng));
        o.addProperty("lng", lng);
        o.addProperty("lat", lat);
        o.addProperty("type", type);
        o.addProperty("info", type > 0 && type < NAMES.length ? NAMES[type] : "报警");
        o.add("id", a.get("id"));
        o.add("time", a.get("time"));
        o.addProperty("mode433", 0);
        o.addProperty("accMode", 0);
        o.addProperty("battery", (int) Trackers.num(a, "battery", 0));
        o.addProperty("read", (int) Trackers.num(a, "read", 2));
        o.addProperty("addrEn", "");
        return o;
    }

    /** The caller's alarms (of trackers it sees; of one sn if given) within [begin, end], newest first. */
    private List<JsonObject> mine(Req r, String sn) {
        String uid = r.user().get("user_id").getAsString();
        long begin = r.l("begin", -1), end = r.l("end", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : alarms) {
            long t = a.get("time").getAsLong();
            if ((sn == null || sn.equals(a.get("sn").getAsString())) && srv.trackers.audience(a.get("sn").getAsString()).contains(uid)
                    && (begin < 0 || t >= begin) && (end < 0 || t <= end)) out.add(a);
        }
        out.sort(Comparator.comparingLong((JsonObject a) -> a.get("time").getAsLong()).reversed());
        return out;
    }

    /** The caller's alarms named by alarm_id ("<sn>-<id>", one or a list). */
    private List<JsonObject> named(Req r) {
        JsonElement e = r.p.get("alarm_id");
        JsonArray ids = e == null ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e != null && e.isJsonPrimitive()) ids.add(e);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : mine(r, null))
            for (JsonElement id : ids)
                if (id.getAsString().equals(a.get("sn").getAsString() + "-" + a.get("id").getAsString())) out.add(a);
        return out;
    }

    private static JsonArray list(List<JsonObject> as) {
        JsonArray out = new JsonArray();
        for (JsonObject a : as) out.add(wire(a));
        return out;
    }

    void install() {
        srv.cmds.put(2201, (r, out) -> out.add("alarms", list(mine(r, null))));
        srv.cmds.put(2202, (r, out) -> {
            List<JsonObject> as = mine(r, r.need("device_sn"));
            out.add("alarms", list(as.subList(0, Math.min(PAGE, as.size()))));
        });
        srv.cmds.put(2203, (r, out) -> {
            for (JsonObject a : named(r)) a.addProperty("read", 1);
        });
        srv.cmds.put(2204, (r, out) -> alarms.removeAll(named(r)));
        srv.route("/api/alarm.delete.do", ex -> TrackerServer.reply(ex, srv.tracker(TrackerServer.body(ex))));
    }
}
