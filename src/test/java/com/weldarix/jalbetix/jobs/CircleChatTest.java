package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.BiaoJiCurrentLocationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CircleChatTest extends Phone {

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    @Test
    public void aTextAndALocationReachTheOtherMembersOnlyAndTheLocationOpensOnAMap() throws Exception {
        JsonObject b = server.accounts.add("13800000062", "secret1");
        server.accounts.add("13800000063", "secret1");
        JsonObject a = logIn("13800000061", "secret1");
        server.friends.befriend(id(a), id(b));
        server.circles.create(id(a), 2, id(b)).addProperty("name", "家人");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        run("tap 我的", "tap 好友", "tap 圈子", "tap 家人", "type et_content 晚饭好了", "tap 发送", "tap 位置", "tap 发送");
        assertEquals(2, server.chat.messages.size());
        for (JsonObject m : server.chat.messages) assertEquals("[\"" + id(b) + "\"]", m.get("to").toString());
        String[] sent = server.chat.messages.get(1).get("content").getAsString().split(",");

        run("back", "back", "tap 我的", "tap 退出登录", "type login_account 13800000062", "type login_password secret1", "tap login");
        for (int i = 0; i < 50 && !server.push.online(id(b)); i++) run("screen");
        run("screen", "tap 我的", "tap 消息", "tap 家人", "tap tv_position");
        assertEquals(BiaoJiCurrentLocationActivity.class, current().getClass());
        MapStatus shown = ((MapView) view("bmapView")).getMap().getMapStatus();
        assertEquals(Double.parseDouble(sent[0]), shown.target.latitude, 1e-9);
        assertEquals(Double.parseDouble(sent[1]), shown.target.longitude, 1e-9);
    }
}
