// Part of the tracker backend stand-in: friend and circle chat (multipart posts in, pushes 5 and 4
// out) and the bulletins of the message center (list, item, image; pushes 7 and 11).
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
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
                JsonObject g = srv.circles.groups.get(id);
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
                if (!srv.friends.of(from).containsKey(friend)) throw new Refused(2, "对方不是您的好友");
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
        // For a hand run: POST {"ftitle","fcontent","furl","img" (base64 PNG)} to publish a bulletin.
        srv.route("/_seed/bulletin", ex -> {
            JsonObject b = JsonParser.parseString(TrackerServer.body(ex)).getAsJsonObject();
            bulletin(b.get("ftitle").getAsString(), b.get("fcontent").getAsString(), b.has("furl") ? b.get("furl").getAsString() : null,
                    b.has("img") ? Base64.getDecoder().decode(b.get("img").getAsString()) : null);
            TrackerServer.reply(ex, 200, new byte[0]);
        });
        srv.route("/api/getImg.do", ex -> {
            byte[] img = images.get(query(ex).get("id"));
            if (img != null) ex.getResponseHeaders().set("Content-Type", "image/png");
            TrackerServer.reply(ex, img == null ? 404 : 200, img == null ? new byte[0] : img);
        });
    }
}
