package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;

import org.junit.Test;

public class DeviceListTest extends Phone {

    @Test
    public void devicesTabListsTheTrackers() throws Exception {
        JsonObject u = server.accounts.add("13800000011", "secret1");
        server.trackers.bind("123456789012", 1, u.get("user_id").getAsString(), "小车");
        JsonObject r = new JsonObject();
        r.addProperty("sn", "123456789012");
        r.addProperty("lat", 22.5);
        r.addProperty("lng", 113.9);
        r.addProperty("speed", 30);
        server.trackers.store(r);
        start();
        run("tap 登录", "type login_account 13800000011", "type login_password secret1", "tap login", "tap 设备");
        view("小车");
    }
}
