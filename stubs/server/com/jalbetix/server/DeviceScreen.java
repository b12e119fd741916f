// Part of the tracker backend stand-in: what the device screen sends besides the profile: commands
// to a tracker (2101 ops 4-8, 2108), its battery (2405), its SIM's data balance (2104) and top-up
// orders (the pay host), the Wi-Fi alarm switch (2107 on its own path) and traffic events near a
// point (the map vendor's traffic path), from the server's own list.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbetix.server.TrackerServer.Refused;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceScreen {

    /** Traffic events the map vendor would know: {startTime, endTime, title, description, type, location{lng, lat}} (BD-09). */
    public final List<JsonObject> traffic = new ArrayList<>();
    /** sn → the commands sent to that tracker, oldest first: {op, name, time, ...}. */
    public final Map<String, List<JsonObject>> commands = new HashMap<>();
    /** Top-up orders taken by the pay host: {out_trade_no, phone, sn, amount, paid}; nothing pays them here. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Traffic events farther than this from the asked point are left out. */
    static final double TRAFFIC_RADIUS_M = 2000;
    private static final String[] OPS = {"", "", "", "", "初始化", "重启", "关机", "初始化", "重启"};
    private final TrackerServer srv;

    DeviceScreen(TrackerServer srv) {
        this.srv = srv;
    }

    /** A tracker's factory settings by type, as op 4 restores them (the app shows the same). */
    static void factory(JsonObject t) {
        int type = t.has("type") ? t.get("type").getAsInt() : 1;
        if (type == 1) set(t, "tick", 30, "speedThreshold", 120, "moveSwitch", 1, "speedingSwitch", 1, "fenceSwitch", 1);
        else if (type == 2) set(t, "fenceSwitch", 2);
        else if (type == 3) set(t, "tick", 60, "speedThreshold", 30, "speedingSwitch", 2, "fenceSwitch", 1);
    }

    private static void set(JsonObject t, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) t.addProperty((String) kv[i], (Number) kv[i + 1]);
    }

    /** Keeps a command sent to the tracker. */
    private JsonObject command(JsonObject t, Object op, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("op", op.toString());
        c.addProperty("name", name);
        c.addProperty("time", System.currentTimeMillis());
        commands.computeIfAbsent(t.get("sn").getAsString(), k -> new ArrayList<>()).add(c);
        return c;
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    void install() {
        Trackers trk = srv.trackers;
        for (int op = 4; op <= 8; op++)
            trk.ops.put(op, (r, out) -> {
                JsonObject t = trk.mine(r);
                int op1 = (int) r.l("operate", 0);
                if (op1 == 4 || op1 == 7) factory(t);
                command(t, op1, OPS[op1]);
                out.addProperty("desc", OPS[op1] + "指令已发送");
            });
        srv.cmds.put(2108, (r, out) -> {
            JsonObject t = trk.mine(r), d = new JsonObject();
            String num = r.need("callNum");
            command(t, "call", "回拨").addProperty("callNum", num);
            d.addProperty("desc", "已通知设备回拨 " + num);
            out.add("device", d);
        });
        srv.cmds.put(2107, (r, out) -> trk.mine(r).addProperty("wifiOffSwitch", r.l("wifiOffSwitch", 0)));
        srv.cmds.put(2104, (r, out) -> {
            JsonObject t = trk.mine(r);
            if (!t.has("phone") || t.get("phone").getAsString().isEmpty()) throw new Refused(2, "设备未设置SIM卡号码");
            out.addProperty("content", String.format("%s 剩余流量 %.2fMB", t.get("phone").getAsString(), Trackers.num(t, "flow", 0)));
        });
        srv.cmds.put(2405, (r, out) -> {
            String sn = r.need("sn");
            if (!trk.audience(sn).contains(r.user().get("user_id").getAsString())) throw new Refused(2, "无权查看该设备");
            JsonObject last = trk.latest(sn), p = new JsonObject();
            if (last == null) return;
            p.addProperty("battery", (int) Trackers.num(last, "battery", 100));
            p.addProperty("altitude", Trackers.num(last, "altitude", 0));
            out.add("position", p);
        });
        srv.route("/TrackerServer2.0/tracker.do", ex -> TrackerServer.reply(ex, srv.tracker(TrackerServer.body(ex))));
        srv.route("/api/payController/check.do", ex -> {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String phone = q.getOrDefault("phone", ""), sn = null;
            for (JsonObject t : trk.trackers.values())
                if (t.has("owner") && t.has("phone") && phone.equals(t.get("phone").getAsString())) sn = t.get("sn").getAsString();
            JsonObject out = new JsonObject();
            int amount = q.getOrDefault("cardnum", "").matches("[1-9]\\d{0,4}") ? Integer.parseInt(q.get("cardnum")) : 0;
            if (sn == null || amount == 0) {
                out.addProperty("code", sn == null ? 1 : 2);
                out.addProperty("desc", sn == null ? "该号码不是已绑定设备的SIM卡" : "充值金额有误");
            } else {
                String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
                JsonObject o = new JsonObject();
                o.addProperty("out_trade_no", no);
                o.addProperty("phone", phone);
                o.addProperty("sn", sn);
                o.addProperty("amount", amount);
                o.addProperty("paid", false);
                orders.add(o);
                out.addProperty("code", 0);
                out.addProperty("desc", "下单成功");
                out.addProperty("WIDtotal_fee", amount + ".00");
                out.addProperty("WIDbody", "SIM卡 " + phone + " 流量充值 " + amount + " 元");
                out.addProperty("WIDsubject", "流量充值");
                out.addProperty("WIDout_trade_no", no);
            }
            TrackerServer.reply(ex, out);
        });
        srv.route("/telematics/v3/trafficEvent", ex -> {
            String[] at = query(ex.getRequestURI().getRawQuery()).getOrDefault("location", "").split(",");
            JsonObject out = new JsonObject();
            JsonArray results = new JsonArray();
            if (at.length != 2 || !(at[0] + "," + at[1]).matches("-?[\\d.]+,-?[\\d.]+")) {
                out.addProperty("status", 2);
                out.addProperty("message", "location invalid");
            } else {
                double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
                for (JsonObject e : traffic) {
                    JsonObject l = e.getAsJsonObject("location");
                    if (metres(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) <= TRAFFIC_RADIUS_M) results.add(e);
                }
                out.addProperty("status", 0);
                out.addProperty("message", "ok");
            }
            out.add("results", results);
            TrackerServer.reply(ex, out);
        });
    }
}
