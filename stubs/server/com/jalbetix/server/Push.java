// Part of the tracker backend stand-in: the TCP push channel. In: "<request>{json}</request>" frames
// and " " heartbeats. Out: "<push>{json}</push>" plus one "\n", one push per write.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class Push {

    /** A push kept until every message id in it is receipted (cmd 2); without ids it is sent once, live. */
    private static class Entry {
        final String text;
        final Set<Long> ids = new HashSet<>();
        Conn sentOn;

        Entry(String text) {
            this.text = text;
        }
    }

    private class Conn {
        final Socket socket;
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        String user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void send(Entry e) {
            e.sentOn = this;
            queue.add(e.text);
        }

        void write() {
            try (OutputStream out = socket.getOutputStream()) {
                while (true) {
                    out.write((queue.take() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (Exception e) {
                close();
            }
        }

        void read() {
            StringBuilder buf = new StringBuilder();
            char[] chunk = new char[4096];
            try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.append(chunk, 0, n);
                    for (int a, b; (a = buf.indexOf("<request>")) >= 0 && (b = buf.indexOf("</request>", a)) >= 0; ) {
                        String json = buf.substring(a + 9, b);
                        buf.delete(0, b + 10);
                        request(this, JsonParser.parseString(json).getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                if (!socket.isClosed()) System.out.println("[tracker server] push connection: " + e);
            }
            close();
        }

        void close() {
            synchronized (srv) {
                if (user != null && online.get(user) == this) online.remove(user);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final TrackerServer srv;
    private final ServerSocket server;
    private final Map<String, Conn> online = new HashMap<>();
    private final Map<String, List<Entry>> outbox = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private long lastMsgId;

    Push(TrackerServer srv, int port) throws IOException {
        this.srv = srv;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread(() -> {
            try {
                while (true) {
                    Conn c = new Conn(server.accept());
                    synchronized (srv) {
                        conns.add(c);
                    }
                    thread(c::read);
                    thread(c::write);
                }
            } catch (IOException closed) {
            }
        });
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "tracker-push");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (srv) {
            for (Conn c : new ArrayList<>(conns)) c.close();
        }
    }

    /** A new message id for the items of a push that the app receipts (every cmd but 2). */
    public long nextMsgId() {
        synchronized (srv) {
            return ++lastMsgId;
        }
    }

    /** protocol[0] of a push: {"cmd":cmd,"ret":1,"desc":"success",key:[items...]}. */
    public static JsonObject msg(int cmd, String key, JsonArray... items) {
        JsonObject p = new JsonObject();
        p.addProperty("cmd", cmd);
        TrackerServer.ok(p);
        JsonArray a = new JsonArray();
        for (JsonArray i : items) a.add(i);
        p.add(key, a);
        return p;
    }

    /**
     * Pushes protocol[0] p to a user. With message ids it waits in the user's outbox until they are
     * receipted, and goes out again at the next login; without, it goes only to a connected user.
     */
    public void push(String userId, JsonObject p, long... msgIds) {
        synchronized (srv) {
            Entry e = new Entry("<push>" + TrackerServer.envelope(p) + "</push>");
            for (long id : msgIds) e.ids.add(id);
            if (!e.ids.isEmpty()) outbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(e);
            Conn c = online.get(userId);
            if (c != null) c.send(e);
        }
    }

    /** Whether the user's app holds a logged-in push connection. */
    public boolean online(String userId) {
        synchronized (srv) {
            return online.containsKey(userId);
        }
    }

    private void request(Conn c, JsonObject r) {
        synchronized (srv) {
            int cmd = r.has("cmd") ? r.get("cmd").getAsInt() : 0;
            String user = r.has("user_id") ? r.get("user_id").getAsString() : null;
            if (cmd == 1) {
                JsonObject ack = new JsonObject();
                ack.addProperty("cmd", 1);
                boolean ok = srv.accounts.tokenOk(user, r.has("token") ? r.get("token").getAsString() : null);
                ack.addProperty("ret", ok ? 1 : 0);
                ack.addProperty("desc", ok ? "success" : "token无效");
                c.send(new Entry("<push>" + TrackerServer.envelope(ack) + "</push>"));
                if (!ok) return;
                c.user = user;
                online.put(user, c);
                for (Entry e : outbox.getOrDefault(user, List.of()))
                    if (e.sentOn != c) c.send(e);
            } else if (cmd == 2 && c.user != null && r.has("msg_id")) {
                Set<Long> done = new HashSet<>();
                for (String id : r.get("msg_id").getAsString().split("#"))
                    if (!id.isEmpty()) done.add(Long.parseLong(id.trim()));
                List<Entry> box = outbox.getOrDefault(c.user, new ArrayList<>());
                box.forEach(e -> e.ids.removeAll(done));
                box.removeIf(e -> e.ids.isEmpty());
            }
        }
    }
}
