// Part of the tracker backend stand-in: the app-update query (/api/app.update.do?version=<code>,
// answered "false" when that version is the newest, else with the URL of the newer APK) and the APK.
package com.jalbetix.server;

import java.nio.charset.StandardCharsets;

public class AppUpdates {

    private final TrackerServer srv;
    private int version;
    private byte[] apk;

    AppUpdates(TrackerServer srv) {
        this.srv = srv;
    }

    /** Offers this APK as the newest version of the app (none is offered until then). */
    public void publish(int versionCode, byte[] apk) {
        synchronized (srv) {
            this.version = versionCode;
            this.apk = apk;
        }
    }

    private String name() {
        return "/api/app/tracker_" + version + ".apk";
    }

    void install() {
        srv.route("/api/app.update.do", ex -> {
            String asked = Chat.query(ex).get("version");
            boolean newer = apk != null && version > Integer.parseInt(asked == null || asked.isEmpty() ? "0" : asked);
            String answer = newer ? "http://" + ex.getRequestHeaders().getFirst("Host") + name() : "false";
            TrackerServer.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        srv.route("/api/app/", ex -> {
            boolean ok = apk != null && ex.getRequestURI().getPath().equals(name());
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            TrackerServer.reply(ex, ok ? 200 : 404, ok ? apk : new byte[0]);
        });
        // For a hand run: POST the APK to /_seed/app?version=<code>.
        srv.route("/_seed/app", ex -> {
            publish(Integer.parseInt(Chat.query(ex).get("version")), ex.getRequestBody().readAllBytes());
            TrackerServer.reply(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
    }
}
