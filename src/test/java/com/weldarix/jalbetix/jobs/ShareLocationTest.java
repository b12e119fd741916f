/*
 * Shares a tracker's current position by SMS from the AMap tracking screen, then checks that the
 * server answers the share link: fetching /share/ with the link key returns JSON whose position
 * has the stored latitude. The position is put on the server with store before login, and Config
 * is switched to AMap before the app opens the tracker.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarix.jalbetix.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ShareLocationTest extends TwoUsers {

    @Test
    public void linkOnTheServerAnswersWithThePosition() throws Exception {
        JsonObject a = user("13800000071", "小红"), r = new JsonObject();
        server.trackers.bind("123456789071", 1, id(a), "小车");
        r.addProperty("sn", "123456789071");
        r.addProperty("lat", 22.5);
        r.addProperty("lng", 113.9);
        // The stored record holds only sn, lat and lng.
        server.trackers.store(r);
        Config.setMapType(Config.MAP_TYPE_GEO);
        logIn(a);
        // the share button of the tracker's 追踪 tab on the 高德 map
        run("tap 设备", "tap 小车", "tap map_device_share", "tap 分享当前位置", "tap 短信");
        // Takes the first link key the server holds; only one share is made here.
        String url = "http://127.0.0.1:" + server.httpPort + "/share/" + server.shares.links.keySet().iterator().next();
        try (InputStream in = new URL(url).openStream()) {
            JsonObject page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Compared with delta 0, so the latitude must come back exactly as 22.5.
            assertEquals(22.5, page.getAsJsonObject("position").get("lat").getAsDouble(), 0);
        }
    }
}
