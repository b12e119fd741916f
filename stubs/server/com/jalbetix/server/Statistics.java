// Part of the tracker backend stand-in: statistics computed from a tracker's stored reports, one entry per
// local day of [begin, end] (epoch ms): 2603 for cars (mileage, driving time, speeds, over-speeds against
// the tracker's speedThreshold, four speed bands), 2604 and 2602 for pets and people (both reply shapes of
// 2604 in one; steps come from the reports' optional "steps", counted since the report before), and
// GET /api/obd.last.do (the newest report's optional "obd" object).
package com.jalbetix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.jalbetix.server.TrackerServer.Refused;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Statistics {

    /** Lower bounds of the speed bands of `distributed`, km/h. */
    private static final int[] BANDS = {0, 40, 80, 120};
    private final TrackerServer srv;

    Statistics(TrackerServer srv) {
        this.srv = srv;
    }

    static long midnight(long t, int addDays) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c.getTimeInMillis();
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** The reports of sn in [from, to], oldest first. */
    private List<JsonObject> reports(String sn, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : srv.trackers.reports.getOrDefault(sn, List.of()))
            if (r.get("time").getAsLong() >= from && r.get("time").getAsLong() <= to) out.add(r);
        return out;
    }

    /** One day's figures from its reports: km, hours moving and still, speeds, over-speeds (times it went above threshold), steps. */
    static JsonObject day(long day, List<JsonObject> rs, double threshold) {
        double km = 0, moving = 0, still = 0, max = 0;
        int speeding = 0, over = 0, steps = 0;
        JsonObject prev = null;
        for (JsonObject r : rs) {
            double v = Trackers.num(r, "speed", 0);
            if (prev != null) {
                double h = (r.get("time").getAsLong() - prev.get("time").getAsLong()) / 3600000.0;
                km += Tracks.km(prev, r);
                if (v > 0) moving += h;
                else still += h;
            }
            if (v > threshold) {
                over++;
                if (prev == null || Trackers.num(prev, "speed", 0) <= threshold) speeding++;
            }
            max = Math.max(max, v);
            steps += (int) Trackers.num(r, "steps", 0);
            prev = r;
        }
        JsonObject o = new JsonObject();
        o.addProperty("day", day);
        o.addProperty("distance", round2(km));
        o.addProperty("stop", round2(still));
        o.addProperty("speeding", speeding);
        o.addProperty("avgSpeed", moving > 0 ? round2(km / moving) : 0);
        o.addProperty("maxSpeed", max);
        o.addProperty("time", round2(moving));
        o.addProperty("maxSpeedNum", over);
        o.addProperty("sumSteps", steps);
        return o;
    }

    /** The tracker named by key, which the caller must see. */
    private String sn(TrackerServer.Req r, String key) {
        String sn = r.need(key);
        if (!srv.trackers.audience(sn).contains(Trackers.uid(r))) throw new Refused(2, "该设备未绑定到您的账号");
        return sn;
    }

    /** The request's begin and end; -1 (no bound) gives the last 30 days and now. */
    private static long[] range(TrackerServer.Req r) {
        long now = System.currentTimeMillis(), begin = r.l("begin", -1), end = r.l("end", -1);
        return new long[]{begin < 0 ? midnight(now, -30) : begin, end < 0 ? now : end};
    }

    /** The figures of each day of the range, oldest first, against the tracker's speedThreshold (120 when unset, as the over-speed alarms take it). */
    private List<JsonObject> days(String sn, long[] range) {
        double threshold = Trackers.num(srv.trackers.trackers.get(sn), "speedThreshold", 120);
        List<JsonObject> out = new ArrayList<>();
        for (long d = midnight(range[0], 0); d <= range[1] && out.size() < 400; d = midnight(d, 1))
            out.add(day(d, reports(sn, Math.max(d, range[0]), Math.min(midnight(d, 1) - 1, range[1])), threshold));
        return out;
    }

    private static double sum(List<JsonObject> days, String key) {
        return days.stream().mapToDouble(d -> d.get(key).getAsDouble()).sum();
    }

    private int steps(String sn, long from, long to) {
        return reports(sn, from, to - 1).stream().mapToInt(r -> (int) Trackers.num(r, "steps", 0)).sum();
    }

    /** Pets and people: totals and days, and the step scores (fraction: the last day's steps; lastfraction: the day before's; avgFraction: 7-day mean; fractionDetail: by hour). */
    private void pet(TrackerServer.Req r, JsonObject out) {
        String sn = sn(r, "device_sn");
        List<JsonObject> days = days(sn, range(r));
        double km = sum(days, "distance"), hours = sum(days, "time");
        out.addProperty("distance", round2(km));
        out.addProperty("avgSpend", hours > 0 ? round2(km / hours) : 0);
        out.addProperty("steps", (int) sum(days, "sumSteps"));
        out.addProperty("time", round2(hours));
        out.add("reports", new Gson().toJsonTree(days));
        long last = days.get(days.size() - 1).get("day").getAsLong();
        out.addProperty("fraction", steps(sn, last, midnight(last, 1)));
        out.addProperty("lastfraction", steps(sn, midnight(last, -1), last));
        out.addProperty("avgFraction", steps(sn, midnight(last, -6), midnight(last, 1)) / 7);
        JsonObject t = srv.trackers.trackers.get(sn);
        out.addProperty("hardWare", t.has("hardware") ? t.get("hardware").getAsString() : "");
        JsonArray detail = new JsonArray();
        for (int h = 0; h < 24; h++) {
            JsonObject o = new JsonObject();
            o.addProperty("clock", h);
            o.addProperty("fraction", steps(sn, last + h * 3600000L, last + (h + 1) * 3600000L));
            detail.add(o);
        }
        out.add("fractionDetail", detail);
    }

    void install() {
        srv.cmds.put(2603, (r, out) -> {
            String sn = sn(r, "sn");
            long[] range = range(r);
            List<JsonObject> days = days(sn, range);
            int[] bands = new int[BANDS.length];
            int moving = 0;
            for (JsonObject rep : reports(sn, range[0], range[1])) {
                double v = Trackers.num(rep, "speed", 0);
                int b = BANDS.length - 1;
                while (b > 0 && v < BANDS[b]) b--;
                if (v > 0) {
                    bands[b]++;
                    moving++;
                }
            }
            JsonArray distributed = new JsonArray();
            for (int b = 0; b < BANDS.length; b++) {
                JsonObject o = new JsonObject();
                o.addProperty("percent", moving == 0 ? 0 : Math.round(100.0 * bands[b] / moving));
                o.addProperty("show", b + 1 < BANDS.length ? BANDS[b] + "-" + BANDS[b + 1] + "km/h" : ">" + BANDS[b] + "km/h");
                distributed.add(o);
            }
            out.addProperty("speeding", (int) sum(days, "speeding"));
            out.addProperty("unit", "km");
            out.add("distributed", distributed);
            out.add("mileages", new Gson().toJsonTree(days));
        });
        srv.cmds.put(2604, this::pet);
        srv.cmds.put(2602, this::pet);
        srv.route("/api/obd.last.do", ex -> {
            String q = ex.getRequestURI().getRawQuery(), user = null, token = null, sn = null;
            for (String kv : q == null ? new String[0] : q.split("&")) {
                String[] p = kv.split("=", 2);
                String v = p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "";
                if (p[0].equals("user_id")) user = v;
                if (p[0].equals("token")) token = v;
                if (p[0].equals("device_sn")) sn = v;
            }
            JsonObject out = new JsonObject();
            if (!srv.accounts.tokenOk(user, token) || !srv.trackers.audience(sn).contains(user)) {
                out.addProperty("ret", 0);
                out.addProperty("desc", "token无效");
            } else {
                out.add("obd", JsonNull.INSTANCE);
                for (JsonObject rep : srv.trackers.reports.getOrDefault(sn, List.of()))
                    if (rep.has("obd")) out.add("obd", rep.get("obd"));
            }
            TrackerServer.reply(ex, out);
        });
    }
}
