// Stands in for the tracker backend the app talks to (HTTP JSON at /api/tracker.do and more paths,
// TCP push on a second port). State is in memory; every reply is computed from it and the request.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * A job adds a command with cmds.put(cmd, (r, out) -> ...) (see Accounts.install), a path with
 * route(path, ex -> ...), and pushes with push.push(userId, Push.msg(cmd, key, items...), msgIds...).
 */
public class TrackerServer {

    /** One numbered command of /api/tracker.do. out already holds cmd, ret 1 and desc "success". */
    public interface Cmd {
        void handle(Req r, JsonObject out) throws Exception;
    }

    /** One HTTP path. */
    public interface Route {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Thrown by a command to answer with this ret and desc. */
    public static class Refused extends RuntimeException {
        final int ret;

        public Refused(int ret, String desc) {
            super(desc);
            this.ret = ret;
        }
    }

    /** The app's envelope: globals at the top level, parameters in protocol[0]. */
    public static class Req {
        public final JsonObject top, p;
        JsonObject user;

        Req(JsonObject top, JsonObject p) {
            this.top = top;
            this.p = p;
        }

        /** A parameter as a string (numbers coerced), from protocol[0] or else the top level; null if absent. */
        public String s(String key) {
            JsonElement e = p.has(key) ? p.get(key) : top.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long l(String key, long def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
        }

        /** A parameter that must be present and non-empty; refused otherwise. */
        public String need(String key) {
            String v = s(key);
            if (v == null || v.isEmpty()) throw new Refused(2, key + "为空");
            return v;
        }

        /** The account named by user_id; refused when there is none. */
        public JsonObject user() {
            if (user == null) throw new Refused(0, "token无效");
            return user;
        }
    }

    public final Map<Integer, Cmd> cmds = new HashMap<>();
    public final Accounts accounts = new Accounts(this);
    public final Trackers trackers = new Trackers(this);
    public final DeviceScreen deviceScreen = new DeviceScreen(this);
    public final Alarms alarms = new Alarms(this);
    public final AlarmQueries alarmQueries = new AlarmQueries(this);
    public final Friends friends = new Friends(this);
    public final Circles circles = new Circles(this);
    public final Shares shares = new Shares(this);
    public final Chat chat = new Chat(this);
    public final AppUpdates updates = new AppUpdates(this);
    public final Push push;
    public final int httpPort, tcpPort;
    private final HttpServer http;

    /** Starts on the given ports (0 = a free one) on 127.0.0.1; dataFile (may be null) seeds trackers and reports. */
    public static TrackerServer start(int httpPort, int tcpPort, String dataFile) throws Exception {
        return new TrackerServer(httpPort, tcpPort, dataFile);
    }

    /** In-process start on free ports, for tests and the handset stand-in. */
    public static TrackerServer start() throws Exception {
        return start(0, 0, null);
    }

    private TrackerServer(int httpPort, int tcpPort, String dataFile) throws Exception {
        if (dataFile != null)
            trackers.load(JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        accounts.install();
        route("/api/tracker.do", ex -> reply(ex, tracker(body(ex))));
        trackers.install();
        deviceScreen.install();
        new Tracks(this).install();
        alarmQueries.install();
        friends.install();
        circles.install();
        shares.install();
        new Fences(this).install();
        new Statistics(this).install();
        chat.install();
        updates.install();
        push = new Push(this, tcpPort);
        http.start();
        this.httpPort = http.getAddress().getPort();
        this.tcpPort = push.port();
    }

    public void stop() {
        http.stop(0);
        push.close();
    }

    /** Adds an HTTP path; handlers run one at a time, under the server's lock. */
    public void route(String path, Route h) {
        http.createContext(path, ex -> {
            try {
                synchronized (this) {
                    h.handle(ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange ex, JsonElement json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        reply(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    /** {"ret":..,"desc":..,"protocol":[{"cmd":..,"ret":..,"desc":..,...}]} for one request body. */
    JsonObject tracker(String body) throws Exception {
        JsonObject out = new JsonObject();
        try {
            JsonObject top = JsonParser.parseString(body).getAsJsonObject();
            Req r = new Req(top, top.getAsJsonArray("protocol").get(0).getAsJsonObject());
            int cmd = (int) r.l("cmd", 0);
            out.addProperty("cmd", cmd);
            ok(out);
            r.user = accounts.users.get(r.s("user_id"));
            String token = r.s("token");
            if (r.s("user_id") == null) for (JsonObject u : accounts.users.values()) if (u.get("token").getAsString().equals(token)) r.user = u;
            if (token != null && (r.user == null || !token.equals(r.user.get("token").getAsString())))
                throw new Refused(0, "token无效");
            Cmd c = cmds.get(cmd);
            if (c == null) throw new Refused(0, "不支持的命令");
            c.handle(r, out);
        } catch (Refused e) {
            out.addProperty("ret", e.ret);
            out.addProperty("desc", e.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("ret", 0);
            out.addProperty("desc", "请求格式错误: " + e);
        }
        return envelope(out);
    }

    static void ok(JsonObject o) {
        o.addProperty("ret", 1);
        o.addProperty("desc", "success");
    }

    /** Wraps p as {"ret","desc","protocol":[p]}, the shape of replies and pushes. */
    public static JsonObject envelope(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("ret", p.get("ret"));
        o.add("desc", p.get("desc"));
        JsonArray a = new JsonArray();
        a.add(p);
        o.add("protocol", a);
        return o;
    }

    /** Runs alone: http-port tcp-port [data.json]. */
    public static void main(String[] args) throws Exception {
        TrackerServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);
        System.out.println("tracker server: http 127.0.0.1:" + s.httpPort + ", tcp 127.0.0.1:" + s.tcpPort);
    }
}
