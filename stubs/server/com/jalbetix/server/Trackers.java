// Part of the tracker backend stand-in: the registry of made trackers and their reports (positions),
// binding them to users and their profiles (2101 ops 1-3, 2102, 2103), and device photos (/api/upload.do).
// Data file: {"trackers":[{"sn":"123456789012","type":1,...}],
//             "reports":[{"sn":"123456789012","time":"2026-12-01 08:00:00","lat":22.5,"lng":113.9,
//                         "speed":30,"direction":90,"battery":80,"mode":"GPS","status":1}]}
// time is local "yyyy-MM-dd HH:mm:ss" or epoch ms; a tracker posts one report to /api/device.report.do.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.jalbetix.server.TrackerServer.Refused;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Trackers {

    /** sn → tracker record: sn, type, owner (user_id) once bound, and its profile in the reply's keys (§3.1). */
    public final Map<String, JsonObject> trackers = new LinkedHashMap<>();
    /** sn → reports, oldest first; each report's time is epoch ms. */
    public final Map<String, List<JsonObject>> reports = new HashMap<>();
    /** Image name under /api/upload/ (e.g. "<sn>.jpg") → bytes. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** 2101 operate → handler, for the operations other parts add (1-3 are here). */
    public final Map<Integer, TrackerServer.Cmd> ops = new HashMap<>();
    /** Called with each report a tracker posts, once stored; other parts add their checks (e.g. fences). */
    public final List<java.util.function.Consumer<JsonObject>> onReport = new ArrayList<>();
    /** A tracker is offline when it has not reported for this long. */
    static final long ONLINE_MS = 10 * 60 * 1000;
    /** 2101 op 3 request keys that the device record names otherwise. */
    private static final Map<String, String> RENAMED = Map.of("car_brand", "carBrand", "car_model", "carModel",
            "dog_breed", "dogBreed", "dog_figure", "dogFigure");
    private static final List<String> NOT_PROFILE = List.of("cmd", "operate", "user_id", "token", "device_sn", "icon",
            "app_name", "app_version");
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

    /** For tests: a report of the tracker at time (epoch ms), lat, lng (WGS-84) and speed (km/h), kept as store does. */
    public JsonObject report(String sn, long time, double lat, double lng, double speed) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("sn", sn);
        r.addProperty("time", time);
        r.addProperty("lat", lat);
        r.addProperty("lng", lng);
        r.addProperty("speed", speed);
        synchronized (srv) {
            return store(r);
        }
    }

    /** The tracker's newest report, or null. */
    public JsonObject latest(String sn) {
        List<JsonObject> list = reports.get(sn);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The users who see this tracker live: its owner and those it is shared with. */
    public List<String> audience(String sn) {
        JsonObject t = trackers.get(sn);
        List<String> a = new ArrayList<>(srv.shares.sharees(sn));
        if (t != null && t.has("owner")) a.add(0, t.get("owner").getAsString());
        return a;
    }

    /** For tests: a made tracker of this type (1 car, 2 pet, 3 person, 6 watch), not bound; its record. */
    public JsonObject make(String sn, int type) {
        synchronized (srv) {
            JsonObject t = trackers.computeIfAbsent(sn, k -> new JsonObject());
            t.addProperty("sn", sn);
            t.addProperty("type", type);
            return t;
        }
    }

    /** For tests: the tracker (made if unknown, of this type) bound to the user, with this name; its device record. */
    public JsonObject bind(String sn, int type, String userId, String name) {
        synchronized (srv) {
            JsonObject t = make(sn, type);
            t.addProperty("owner", userId);
            t.addProperty("name", name);
            return device(sn);
        }
    }

    /** The owner's user_id, or null when the tracker is not bound. */
    public String owner(String sn) {
        JsonObject t = trackers.get(sn);
        return t == null || !t.has("owner") ? null : t.get("owner").getAsString();
    }

    /** The device record as the app parses it (server-api.md §3.1), with the position of its newest report and the alarm switches that reports are checked against. */
    public JsonObject device(String sn) {
        JsonObject d = trackers.get(sn).deepCopy(), r = latest(sn), p = new JsonObject();
        d.remove("owner");
        for (String k : new String[]{"speedingSwitch", "fenceSwitch"}) d.addProperty(k, on(d, k) ? 1 : 2);
        for (String k : new String[]{"name", "phone", "contact", "familyNumber", "whiteNumber"})
            if (!d.has(k)) d.addProperty(k, "");
        if (!d.has("noDisturbTime") || d.get("noDisturbTime").getAsString().isEmpty()) d.addProperty("noDisturbTime", ",");
        if (images.containsKey(sn + ".jpg")) d.addProperty("icon", sn + ".jpg");
        if (r != null) {
            long time = r.get("time").getAsLong();
            p.addProperty("status", System.currentTimeMillis() - time > ONLINE_MS ? 2 : (int) num(r, "status", 1));
            p.addProperty("lat", num(r, "lat", 0));
            p.addProperty("lng", num(r, "lng", 0));
            p.addProperty("mode", r.has("mode") ? r.get("mode").getAsString() : "GPS");
            p.addProperty("battery", (int) num(r, "battery", 100));
            p.addProperty("speed", num(r, "speed", 0));
            p.addProperty("receive", time);
            d.add("battery", p.get("battery"));
        } else {
            p.addProperty("status", 2);
            p.addProperty("lat", 0);
            p.addProperty("lng", 0);
        }
        d.add("position", p);
        return d;
    }

    static String uid(TrackerServer.Req r) {
        return r.user().get("user_id").getAsString();
    }

    /** The tracker named by device_sn, which must be the caller's. */
    JsonObject mine(TrackerServer.Req r) {
        String sn = r.need("device_sn");
        if (!trackers.containsKey(sn)) throw new Refused(2, "设备不存在");
        if (!uid(r).equals(owner(sn))) throw new Refused(2, "该设备未绑定到您的账号");
        return trackers.get(sn);
    }

    /** Reads a multipart/form-data body: text parts into text, the bytes of the part with a filename returned (null if none). */
    static byte[] multipart(HttpExchange ex, Map<String, String> text) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes(), file = null;
        if (type == null || !type.contains("boundary=")) return null;
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(body, StandardCharsets.ISO_8859_1), b = new String(sep, StandardCharsets.ISO_8859_1);
        for (int at = all.indexOf(b), next; at >= 0 && (next = all.indexOf(b, at + b.length())) >= 0; at = next) {
            String part = all.substring(at + b.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) file = data.getBytes(StandardCharsets.ISO_8859_1);
            else text.put(m.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return file;
    }

    static double num(JsonObject o, String key, double def) {
        return o.has(key) ? o.get(key).getAsDouble() : def;
    }

    /** Whether the tracker's alarm switch is on: anything but 2 (off), and on when its record has none. */
    static boolean on(JsonObject t, String alarmSwitch) {
        return num(t, alarmSwitch, 1) != 2;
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
        srv.cmds.put(2103, (r, out) -> {
            String uid = uid(r), sn = r.s("sn");
            List<JsonObject> list = new ArrayList<>();
            for (String k : trackers.keySet())
                if (audience(k).contains(uid) && (sn == null || sn.equals(k))) {
                    list.add(device(k));
                    list.get(list.size() - 1).addProperty("relation", uid.equals(owner(k)) ? "owner" : "friend");
                }
            long page = r.l("page_number", -1), size = r.l("page_size", -1);
            if (page > 0 && size > 0)
                list = list.subList((int) Math.min(list.size(), (page - 1) * size), (int) Math.min(list.size(), page * size));
            JsonArray a = new JsonArray();
            list.forEach(a::add);
            out.add("devices", a);
        });
        srv.cmds.put(2102, (r, out) -> out.add("device", device(mine(r).get("sn").getAsString())));
        srv.cmds.put(2101, (r, out) -> {
            TrackerServer.Cmd op = ops.get((int) r.l("operate", 0));
            if (op == null) throw new Refused(2, "不支持的操作");
            op.handle(r, out);
        });
        // bind: with no phone a probe (bind 0 a free tracker, 1 already yours, 2 unknown); with the SIM the bind itself
        ops.put(1, (r, out) -> {
            String sn = r.need("device_sn"), uid = uid(r), owner = owner(sn), sim = r.s("phone");
            boolean probe = sim == null || sim.isEmpty();
            if (!trackers.containsKey(sn)) {
                if (!probe) throw new Refused(2, "设备不存在");
                out.addProperty("bind", 2);
                return;
            }
            if (owner != null && !owner.equals(uid)) throw new Refused(2, "该设备已被其他用户绑定");
            if (probe) out.addProperty("bind", owner == null ? 0 : 1);
            else if (owner != null) {
                out.addProperty("ret", 3);
                out.addProperty("desc", "您已绑定过该设备");
            } else {
                trackers.get(sn).addProperty("owner", uid);
                trackers.get(sn).addProperty("phone", sim.trim());
            }
            out.add("device", device(sn));
        });
        ops.put(2, (r, out) -> {
            JsonObject t = mine(r);
            for (String k : new ArrayList<>(t.keySet()))
                if (!k.equals("sn") && !k.equals("type")) t.remove(k);
            images.remove(t.get("sn").getAsString() + ".jpg");
            out.add("sn", t.get("sn"));
        });
        ops.put(3, (r, out) -> {
            JsonObject t = mine(r);
            for (String k : r.p.keySet())
                if (!NOT_PROFILE.contains(k)) t.add(RENAMED.getOrDefault(k, k), r.p.get(k));
        });
        srv.route("/api/upload.do", ex -> {
            Map<String, String> text = new HashMap<>();
            byte[] file = multipart(ex, text);
            JsonObject out = new JsonObject();
            String uid = text.get("user_id"), sn = text.get("device_sn");
            if (!srv.accounts.tokenOk(uid, text.get("token")) || !uid.equals(owner(sn)) || file == null) {
                out.addProperty("ret", 0);
                out.addProperty("desc", "上传失败");
            } else {
                images.put(sn + ".jpg", file);
                TrackerServer.ok(out);
            }
            TrackerServer.reply(ex, out);
        });
        srv.route("/api/upload/", ex -> {
            byte[] b = images.get(ex.getRequestURI().getPath().substring("/api/upload/".length()));
            if (b == null) TrackerServer.reply(ex, 404, new byte[0]);
            else {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                TrackerServer.reply(ex, 200, b);
            }
        });
        srv.route("/api/device.report.do", ex -> {
            JsonObject r = store(JsonParser.parseString(TrackerServer.body(ex)).getAsJsonObject()), out = new JsonObject();
            if (r == null) {
                out.addProperty("ret", 0);
                out.addProperty("desc", "unknown tracker");
            } else {
                TrackerServer.ok(out);
                for (String user : audience(r.get("sn").getAsString()))
                    srv.push.push(user, Push.msg(2, "positions", position(r)));
                srv.alarms.report(r);
                onReport.forEach(h -> h.accept(r));
            }
            TrackerServer.reply(ex, out);
        });
    }
}
