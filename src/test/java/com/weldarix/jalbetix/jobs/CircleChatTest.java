/*
 * Sends a text and then the phone's location to a circle. Only the other member receives either
 * message. Logged in as that member, the test opens the location on a map at the same point. The
 * third account exists but is not in the circle, so the recipient lists prove who is left out.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.BiaoJiCurrentLocationActivity;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import org.junit.Test;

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

        run("tap 我的", "tap 好友", "tap 圈子", "tap 家人", "type et_content 晚饭好了", "tap 发送", "tap 位置", "tap 发送");
        // No fix yet, so the location screen shows its waiting text.
        assertEquals("正在定位…", ((TextView) view("current_location")).getText().toString());
        // A GPS fix is fed in, and two renders let the screen show an address.
        run("gps 22.5431 113.9365", "screen", "screen");
        assertNotEquals("正在定位…", ((TextView) view("current_location")).getText().toString());
        run("tap 发送");
        assertEquals(2, server.chat.messages.size());
        // Each message lists only b as recipient: the sender is not included and the third account
        // is not a member.
        for (JsonObject m : server.chat.messages) assertEquals("[\"" + id(b) + "\"]", m.get("to").toString());
        // The location message's content is "lat,lng" text.
        String[] sent = server.chat.messages.get(1).get("content").getAsString().split(",");
        LatLng at = new LatLng(Double.parseDouble(sent[0]), Double.parseDouble(sent[1]));
        // The sent point must be the Baidu conversion of the fix, within one metre.
        assertEquals(0, DistanceUtil.getDistance(BaiduConvertUtils.convertFromGPS(new LatLng(22.5431, 113.9365), "A"), at), 1);

        run("back", "back", "tap 我的", "tap 退出登录", "type login_account 13800000062", "type login_password secret1", "tap login");
        // Incoming chat needs b's push channel, so the screen is rendered up to 50 times until the
        // server sees b online.
        for (int i = 0; i < 50 && !server.push.online(id(b)); i++) run("screen");
        run("screen", "tap 我的", "tap 消息", "tap 家人", "tap tv_position");
        assertEquals(BiaoJiCurrentLocationActivity.class, current().getClass());
        MapStatus shown = ((MapView) view("bmapView")).getMap().getMapStatus();
        // The map opens centred exactly on the point that was sent.
        assertEquals(at.latitude, shown.target.latitude, 1e-9);
        assertEquals(at.longitude, shown.target.longitude, 1e-9);
    }
}
