// Part of the tracker backend stand-in: friend and circle chat (multipart posts in, pushes 5 and 4
// out), the friend and circle lists the chat screens are entered from (2904, 2806), and the
// bulletins of the message center (list, item, image; pushes 7 and 11).
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalbetix.server.TrackerServer.Refused;

public class Chat {

    /** Sent chat messages: {from, friend_id or group_id, type, content, time, to: [recipients]}. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Bulletins, oldest first: {id, ftitle, fcontent, furl, imgfile}; their images by id. */
    public final List<JsonObject> bulletins = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final TrackerServer srv;

    Chat(TrackerServer srv) {
        this.srv = srv;
    }

    /** Publishes a bulletin (image may be null): kept for the message center, pushed to every user (7 kept, 11 live). */
    public JsonObject bulletin(String title, String content, String url, byte[] image) {
        synchronized (srv) {
            JsonObject b = new JsonObject();
            String id = String.valueOf(bulletins.size() + 1);
            b.addProperty("id", Integer.parseInt(id));
            b.addProperty("ftitle", title);
            b.addProperty("fcontent", content);
            b.addProperty("furl", url == null ? "" : url);
            b.add("imgfile", null);
            if (image != null) {
                images.put(id, image);
                b.addProperty("imgfile", "bulletin_" + id + ".png");
            }
            bulletins.add(b);
            JsonObject note = new JsonObject();
            note.addProperty("type", url == null || url.isEmpty() ? 2 : 1);
            if (url != null) note.addProperty("url", url);
            note.addProperty("msg", content);
            note.addProperty("tip", title);
            for (String u : srv.accounts.users.keySet()) {
                long msgId = srv.push.nextMsgId();
                srv.push.push(u, Push.msg(7, "bulletins", items(System.currentTimeMillis(), content, 0, msgId)), msgId);
                srv.push.push(u, Push.msg(11, "bulletins", items(note.toString())));
            }
            return b;
        }
    }

    static JsonArray items(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            if (v instanceof Number) a.add((Number) v);
            else a.add(v == null ? null : v.toString());
        }
        return a;
    }

    /** The fields of a multipart/form-data body, each field's first part, decoded as UTF-8. */
    static Map<String, String> form(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> out = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            out.putIfAbsent(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String kv : q.split("&"))
                out.put(URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8),
                        kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8) : "");
        return out;
    }

    /** One posted message: the sender checked by token; the reply {ret, desc}. */
    private void post(HttpExchange ex, boolean group) throws Exception {
        JsonObject out = new JsonObject();
        try {
            Map<String, String> f = form(ex);
            String from = f.get("user_id"), type = f.getOrDefault("type", "1"), content = f.getOrDefault("content", "");
            if (!srv.accounts.tokenOk(from, f.get("token"))) throw new Refused(0, "token无效");
            long time = System.currentTimeMillis();
            JsonObject m = new JsonObject();
            m.addProperty("from", from);
            m.addProperty("type", Integer.parseInt(type));
            m.addProperty("content", content);
            m.addProperty("time", time);
            List<String> to = new ArrayList<>();
            if (group) {
                long id = Long.parseLong(f.get("group_id"));
                JsonObject g = groups.get(id);
                if (g == null || !g.getAsJsonObject("members").has(from)) throw new Refused(2, "您不在该圈子中");
                m.addProperty("group_id", id);
                for (String u : g.getAsJsonObject("members").keySet()) {
                    if (u.equals(from)) continue;
                    long msgId = srv.push.nextMsgId();
                    srv.push.push(u, Push.msg(4, "texts", items(Long.parseLong(from), id, time,
                            Integer.parseInt(type), content, "", msgId)), msgId);
                    to.add(u);
                }
            } else {
                String friend = f.get("friend_id");
                if (!of(from).containsKey(friend)) throw new Refused(2, "对方不是您的好友");
                m.addProperty("friend_id", friend);
                long msgId = srv.push.nextMsgId();
                srv.push.push(friend, Push.msg(5, "friend_texts", items(Long.parseLong(from), time, Integer.parseInt(type),
                        content, "", msgId)), msgId);
                to.add(friend);
            }
            JsonArray a = new JsonArray();
            to.forEach(a::add);
            m.add("to", a);
            messages.add(m);
            TrackerServer.ok(out);
        } catch (Refused e) {
            out.addProperty("ret", e.ret);
            out.addProperty("desc", e.getMessage());
        }
        TrackerServer.reply(ex, out);
    }

    void install() {
        friendsAndCircles();
        srv.route("/api/friend.send.message.do", ex -> post(ex, false));
        srv.route("/api/group.send.message.do", ex -> post(ex, true));
        srv.route("/api/getListBsBulletin.do", ex -> {
            Map<String, String> q = query(ex);
            int size = Integer.parseInt(q.getOrDefault("pageSize", "10")), from = (Integer.parseInt(q.getOrDefault("pageNumber", "1")) - 1) * size;
            JsonArray a = new JsonArray();
            for (int i = bulletins.size() - 1 - from; i >= 0 && a.size() < size; i--) a.add(bulletins.get(i));
            JsonObject out = new JsonObject();
            TrackerServer.ok(out);
            out.add("bulletin", a);
            TrackerServer.reply(ex, out);
        });
        srv.route("/api/getBulletionbyId.do", ex -> {
            JsonObject out = new JsonObject();
            TrackerServer.ok(out);
            for (JsonObject b : bulletins)
                if (b.get("id").getAsString().equals(query(ex).get("id"))) out.add("bulletin", b);
            TrackerServer.reply(ex, out);
        });
        srv.route("/api/getImg.do", ex -> {
            byte[] img = images.get(query(ex).get("id"));
            if (img != null) ex.getResponseHeaders().set("Content-Type", "image/png");
            TrackerServer.reply(ex, img == null ? 404 : 200, img == null ? new byte[0] : img);
        });
        // For a hand run: {"friends":[["1","2"]], "circles":[{"name","creator","members":[...]}],
        // "bulletins":[{"ftitle","fcontent","furl","img" (base64 PNG)}]}
        srv.route("/_seed/chat", ex -> {
            JsonObject s = JsonParser.parseString(TrackerServer.body(ex)).getAsJsonObject();
            for (JsonElement p : s.has("friends") ? s.getAsJsonArray("friends") : new JsonArray())
                befriend(p.getAsJsonArray().get(0).getAsString(), p.getAsJsonArray().get(1).getAsString());
            for (JsonElement e : s.has("circles") ? s.getAsJsonArray("circles") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                List<String> m = new ArrayList<>();
                c.getAsJsonArray("members").forEach(x -> m.add(x.getAsString()));
                circle(c.get("name").getAsString(), c.get("creator").getAsString(), m.toArray(new String[0]));
            }
            for (JsonElement e : s.has("bulletins") ? s.getAsJsonArray("bulletins") : new JsonArray()) {
                JsonObject b = e.getAsJsonObject();
                bulletin(b.get("ftitle").getAsString(), b.get("fcontent").getAsString(), b.has("furl") ? b.get("furl").getAsString() : null,
                        b.has("img") ? Base64.getDecoder().decode(b.get("img").getAsString()) : null);
            }
            JsonObject out = new JsonObject();
            TrackerServer.ok(out);
            TrackerServer.reply(ex, out);
        });
    }

    // Friends and circles as the chat screens are entered from them (2904, 2806), kept in the form of
    // the friends group's Friends.friends and Circles.groups; at a merge with those, this block goes
    // and of(), groups and befriend() become srv.friends.of(), srv.circles.groups, srv.friends.befriend().

    /** user_id → friend's user_id → what this user keeps on the friend: {remark, forbid (1 blocked, 2 not)}. */
    public final Map<String, Map<String, JsonObject>> friends = new HashMap<>();
    /** id → {id, name, userId (creator), time, type, members: {user_id → {nickName, forbid}}}. */
    public final Map<Long, JsonObject> groups = new LinkedHashMap<>();

    Map<String, JsonObject> of(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Makes two users friends of each other, as an agreed request leaves them. */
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

    private String name(String userId) {
        JsonObject u = srv.accounts.users.get(userId);
        return u.get("nick").getAsString().isEmpty() ? u.get("name").getAsString() : u.get("nick").getAsString();
    }

    /** A circle of its creator and these members, as creating it through the app leaves it. */
    public JsonObject circle(String name, String creator, String... members) {
        synchronized (srv) {
            JsonObject g = new JsonObject(), m = new JsonObject();
            long id = groups.size() + 1;
            g.addProperty("id", id);
            g.addProperty("name", name);
            g.addProperty("userId", creator);
            g.addProperty("time", System.currentTimeMillis());
            g.addProperty("type", 2);
            List<String> all = new ArrayList<>(List.of(creator));
            all.addAll(List.of(members));
            for (String u : all) {
                JsonObject e = new JsonObject();
                e.addProperty("nickName", name(u));
                e.addProperty("forbid", "2");
                m.add(u, e);
            }
            g.add("members", m);
            groups.put(id, g);
            return g;
        }
    }

    private void friendsAndCircles() {
        srv.cmds.put(2904, (r, out) -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonObject> f : of(r.user().get("user_id").getAsString()).entrySet()) {
                JsonObject u = srv.accounts.users.get(f.getKey()), o = new JsonObject();
                o.add("friend_id", u.get("user_id"));
                o.addProperty("name", name(f.getKey()));
                o.add("nick", u.get("nick"));
                o.add("phone", u.get("phone"));
                o.addProperty("icon", "user_" + f.getKey() + ".jpg");
                o.add("remark", f.getValue().get("remark"));
                a.add(o);
            }
            out.add("friends", a);
        });
        srv.cmds.put(2806, (r, out) -> {
            String me = r.user().get("user_id").getAsString();
            JsonArray a = new JsonArray();
            for (JsonObject g : groups.values()) {
                if (!g.getAsJsonObject("members").has(me)) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "userId", "time", "type"}) o.add(k, g.get(k));
                o.addProperty("groupMemberType", g.get("userId").getAsString().equals(me) ? 1 : 2);
                a.add(o);
            }
            out.add("group", a);
        });
    }
}
