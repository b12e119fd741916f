// Part of the tracker backend stand-in: sharing a tracker with friends by time plan (2702, cancel
// 2704, who it is shared with 2705; sharees see it in 2103 and get its reports) and sharing its
// position (2706: privacy 1 makes a link under /share/ on this server, privacy 2 sends it to friends).
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalbetix.server.TrackerServer.Refused;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shares {

    /** sn → friend's user_id → {repeat (1 weekly, 0 dates), plan {day or date → "HH:mm-HH:mm"}, map_type}. */
    public final Map<String, Map<String, JsonObject>> shares = new HashMap<>();
    /** Link token → {sn, content_type (1 position, 2 track), begin, end}. */
    public final Map<String, JsonObject> links = new LinkedHashMap<>();
    /** Positions or tracks sent to friends (privacy 2): {user_id, device_sns, friend_ids, content_type, begin, end, time}. */
    public final List<JsonObject> sent = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final TrackerServer srv;

    Shares(TrackerServer srv) {
        this.srv = srv;
    }

    /** The users a tracker is shared with. */
    public List<String> sharees(String sn) {
        return new ArrayList<>(shares.getOrDefault(sn, Map.of()).keySet());
    }

    /** Ends every share of the owner's trackers with this friend. */
    void drop(String owner, String friend) {
        for (Map.Entry<String, Map<String, JsonObject>> s : shares.entrySet())
            if (owner.equals(srv.trackers.owner(s.getKey()))) s.getValue().remove(friend);
    }

    /** 2906's share_list: the owner's trackers shared with the friend, {device_name, repeat, plan}. */
    JsonArray sharedWith(String owner, String friend) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> s : shares.entrySet())
            if (owner.equals(srv.trackers.owner(s.getKey())) && s.getValue().containsKey(friend)) {
                JsonObject o = s.getValue().get(friend).deepCopy();
                o.add("device_name", srv.trackers.trackers.get(s.getKey()).get("name"));
                a.add(o);
            }
        return a;
    }

    private String mine(TrackerServer.Req r, String sn) {
        String me = r.user().get("user_id").getAsString();
        if (!me.equals(srv.trackers.owner(sn))) throw new Refused(2, "该设备未绑定到您的账号");
        return me;
    }

    private List<String> friends(String me, JsonElement ids) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            if (!srv.friends.of(me).containsKey(id.getAsString())) throw new Refused(2, "只能分享给好友");
            out.add(id.getAsString());
        }
        if (out.isEmpty()) throw new Refused(2, "请选择好友");
        return out;
    }

    void install() {
        srv.cmds.put(2702, (r, out) -> {
            String sn = r.need("device_sn"), me = mine(r, sn);
            JsonElement plans = r.p.get("plans");
            if (plans == null || !plans.isJsonObject() || plans.getAsJsonObject().size() == 0) throw new Refused(2, "请选择时间");
            for (String friend : friends(me, r.p.get("friend_id"))) {
                JsonObject s = new JsonObject();
                s.addProperty("repeat", r.l("repeat", 0));
                s.add("plan", plans);
                s.addProperty("map_type", r.l("map_type", 1));
                shares.computeIfAbsent(sn, k -> new LinkedHashMap<>()).put(friend, s);
            }
            out.addProperty("desc", "分享成功");
        });
        srv.cmds.put(2704, (r, out) -> {
            String sn = r.need("device_sn");
            mine(r, sn);
            if (shares.getOrDefault(sn, new HashMap<>()).remove(r.need("friend_id")) == null)
                throw new Refused(2, "未向该好友分享此设备");
            out.addProperty("desc", "已取消分享");
        });
        srv.cmds.put(2705, (r, out) -> {
            String sn = r.need("device_sn");
            mine(r, sn);
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonObject> s : shares.getOrDefault(sn, Map.of()).entrySet()) {
                JsonObject u = srv.accounts.users.get(s.getKey()), o = s.getValue().deepCopy();
                o.addProperty("user_id", s.getKey());
                o.addProperty("nick_name", srv.friends.name(u));
                o.addProperty("icon", "user_" + s.getKey() + ".jpg");
                a.add(o);
            }
            out.add("share_list", a);
        });
        srv.cmds.put(2706, (r, out) -> {
            JsonElement sns = r.p.get("device_sns");
            if (sns == null || !sns.isJsonArray() || sns.getAsJsonArray().size() == 0) throw new Refused(2, "device_sns为空");
            String me = null;
            for (JsonElement sn : sns.getAsJsonArray()) me = mine(r, sn.getAsString());
            if (r.l("privacy_type", 1) == 2) {
                JsonObject s = new JsonObject();
                s.addProperty("user_id", me);
                s.add("device_sns", sns);
                JsonArray to = new JsonArray();
                friends(me, r.p.get("friend_ids")).forEach(to::add);
                s.add("friend_ids", to);
                for (String k : new String[]{"content_type", "begin", "end"}) s.addProperty(k, r.l(k, -1));
                s.addProperty("time", System.currentTimeMillis());
                sent.add(s);
                out.addProperty("desc", "分享成功");
                return;
            }
            String token = new BigInteger(64, random).toString(16);
            JsonObject link = new JsonObject();
            link.add("sn", sns.getAsJsonArray().get(0));
            for (String k : new String[]{"content_type", "begin", "end"}) link.addProperty(k, r.l(k, -1));
            links.put(token, link);
            out.addProperty("url", "http://127.0.0.1:" + srv.httpPort + "/share/" + token);
        });
        // a shared link: the tracker's newest position, or its reports in [begin, end] for a track
        srv.route("/share/", ex -> {
            JsonObject link = links.get(ex.getRequestURI().getPath().substring("/share/".length()));
            if (link == null) {
                TrackerServer.reply(ex, 404, new byte[0]);
                return;
            }
            String sn = link.get("sn").getAsString();
            JsonObject page = new JsonObject();
            page.addProperty("sn", sn);
            page.add("name", srv.trackers.trackers.get(sn).get("name"));
            if (link.get("content_type").getAsLong() == 2) {
                JsonArray track = new JsonArray();
                long begin = link.get("begin").getAsLong(), end = link.get("end").getAsLong();
                for (JsonObject p : srv.trackers.reports.getOrDefault(sn, List.of()))
                    if ((begin < 0 || p.get("time").getAsLong() >= begin) && (end < 0 || p.get("time").getAsLong() <= end)) track.add(p);
                page.add("track", track);
            } else page.add("position", srv.trackers.latest(sn));
            TrackerServer.reply(ex, page);
        });
    }
}
