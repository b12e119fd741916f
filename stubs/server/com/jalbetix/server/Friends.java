// Part of the tracker backend stand-in: friends (search 2901, requests 2902/2903 with push cmd 6, list
// 2904, a friend's card 2906/2907, delete on /api/friend.del.do with push cmd 10) and which phone
// numbers of the address book are users (2908).
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbetix.server.TrackerServer.Refused;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Friends {

    /** user_id → friend's user_id → what this user keeps on the friend: {remark, forbid (1 blocked, 2 not)}. */
    public final Map<String, Map<String, JsonObject>> friends = new HashMap<>();
    /** Pending requests, "from>to" → the note sent with it. */
    public final Map<String, String> requests = new LinkedHashMap<>();
    private final TrackerServer srv;

    Friends(TrackerServer srv) {
        this.srv = srv;
    }

    /** The friends of a user (empty if none), by their user_id. */
    public Map<String, JsonObject> of(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Makes two users friends of each other (the agreeing side of 2903; tests seed with it). */
    public void befriend(String a, String b) {
        synchronized (srv) {
            for (String[] p : new String[][]{{a, b}, {b, a}}) {
                JsonObject f = new JsonObject();
                f.addProperty("remark", "");
                f.addProperty("forbid", 2);
                of(p[0]).putIfAbsent(p[1], f);
            }
        }
    }

    /** The name a user goes by: the nick when set, else the login name. */
    String name(JsonObject u) {
        String nick = u.get("nick").getAsString();
        return nick.isEmpty() ? u.get("name").getAsString() : nick;
    }

    private JsonObject user(String id) {
        JsonObject u = srv.accounts.users.get(id);
        if (u == null) throw new Refused(2, "用户不存在");
        return u;
    }

    private static String id(JsonObject u) {
        return u.get("user_id").getAsString();
    }

    private JsonObject card(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("icon", "user_" + id(u) + ".jpg");
        o.addProperty("phone", u.get("phone").getAsString());
        o.addProperty("nick", u.get("nick").getAsString());
        return o;
    }

    void install() {
        srv.cmds.put(2901, (r, out) -> {
            String me = id(r.user()), key = r.need("friend_name");
            JsonArray a = new JsonArray();
            for (JsonObject u : srv.accounts.users.values())
                if (!id(u).equals(me) && (u == srv.accounts.find(key) || key.equals(u.get("nick").getAsString()))) {
                    JsonObject o = new JsonObject();
                    o.add("id", u.get("user_id"));
                    o.addProperty("name", name(u));
                    o.addProperty("icon", "user_" + id(u) + ".jpg");
                    a.add(o);
                }
            out.add("users", a);
        });
        srv.cmds.put(2902, (r, out) -> {
            JsonObject me = r.user(), to = user(r.need("friend_id"));
            if (me == to) throw new Refused(2, "不能添加自己为好友");
            if (of(id(me)).containsKey(id(to))) throw new Refused(2, "对方已经是您的好友");
            String info = r.s("info") == null ? "" : r.s("info");
            requests.put(id(me) + ">" + id(to), info);
            long msg = srv.push.nextMsgId();
            JsonArray item = new JsonArray();
            item.add(me.get("user_id"));
            item.add(System.currentTimeMillis());
            item.add(3);
            item.add(name(me) + "请求添加您为好友");
            item.add(info);
            item.add(msg);
            srv.push.push(id(to), Push.msg(6, "friend_verifys", item), msg);
        });
        srv.cmds.put(2903, (r, out) -> {
            String me = id(r.user()), from = r.need("friend_id");
            if (requests.remove(from + ">" + me) == null) throw new Refused(2, "没有该好友请求");
            if ("1".equals(r.s("is_pass"))) {
                befriend(me, from);
                out.addProperty("desc", "已添加为好友");
            } else out.addProperty("desc", "已拒绝");
        });
        srv.cmds.put(2904, (r, out) -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonObject> f : of(id(r.user())).entrySet()) {
                JsonObject u = user(f.getKey()), o = card(u);
                o.add("friend_id", u.get("user_id"));
                o.addProperty("name", name(u));
                o.add("remark", f.getValue().get("remark"));
                a.add(o);
            }
            out.add("friends", a);
        });
        srv.cmds.put(2906, (r, out) -> {
            String me = id(r.user());
            JsonObject f = of(me).get(r.need("friend_id"));
            if (f == null) throw new Refused(2, "对方不是您的好友");
            JsonObject c = card(user(r.s("friend_id")));
            for (String k : c.keySet()) out.add(k, c.get(k));
            out.add("remark", f.get("remark"));
            out.addProperty("forbid", f.get("forbid").getAsString());
            out.add("share_list", srv.shares.sharedWith(r.s("friend_id"), me));
        });
        srv.cmds.put(2907, (r, out) -> {
            JsonObject f = of(id(r.user())).get(r.need("friend_id"));
            if (f == null) throw new Refused(2, "对方不是您的好友");
            if (r.s("remark") != null) f.addProperty("remark", r.s("remark"));
            f.addProperty("forbid", r.l("forbid", 2));
        });
        srv.route("/api/friend.del.do", ex -> {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&"))
                if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), java.net.URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            String me = q.get("user_id"), other = q.get("friend_id");
            JsonObject out = new JsonObject();
            if (!srv.accounts.tokenOk(me, q.get("token"))) {
                out.addProperty("ret", 0);
                out.addProperty("desc", "token无效");
            } else if (of(me).remove(other) == null) {
                out.addProperty("ret", 2);
                out.addProperty("desc", "对方不是您的好友");
            } else {
                of(other).remove(me);
                srv.shares.drop(me, other);
                srv.shares.drop(other, me);
                TrackerServer.ok(out);
                out.addProperty("desc", "删除成功");
                long msg = srv.push.nextMsgId();
                JsonArray item = new JsonArray();
                item.add(Long.parseLong(me));
                item.add(System.currentTimeMillis());
                item.add(msg);
                srv.push.push(other, Push.msg(10, "del_friend", item), msg);
            }
            TrackerServer.reply(ex, out);
        });
        srv.cmds.put(2908, (r, out) -> {
            String me = id(r.user());
            JsonArray a = new JsonArray();
            for (String phone : r.need("arrPhone").split(",")) {
                JsonObject u = srv.accounts.find(phone.trim()), o = new JsonObject();
                o.addProperty("phone", phone.trim());
                o.addProperty("isFirend", u == null ? -1 : u == r.user() || of(me).containsKey(id(u)) ? 1 : 0);
                if (u != null) o.addProperty("userId", id(u));
                a.add(o);
            }
            out.add("arrPhone", a);
        });
    }
}
