/*
 * Opens a tracker's settings and checks three commands: restart sends a command named 重启 to the
 * server, the balance query shows the tracker record's phone and flow, and a recharge creates an
 * order of 50 for that phone.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;

import org.junit.Test;

public class SendTrackerCommandTest extends Phone {

    @Test
    public void restartBalanceAndRecharge() throws Exception {
        JsonObject u = logIn("13800000024", "secret1");
        server.trackers.bind("123456789024", 1, u.get("user_id").getAsString(), "小车");
        // The tracker record is edited in place after binding, so the app's later queries see
        // phone and flow.
        JsonObject t = server.trackers.trackers.get("123456789024");
        t.addProperty("phone", "13800000098");
        t.addProperty("flow", 512.5);
        run("tap 设备", "tap 小车", "tap 设置", "tap 重启设备");
        assertEquals("重启", server.deviceScreen.commands.get("123456789024").get(0).get("name").getAsString());
        run("tap 剩余流量");
        // 512.5 is shown with two decimals as 512.50MB.
        assertEquals("13800000098 剩余流量 512.50MB", ((TextView) view("balance_money")).getText().toString());
        run("tap 确定", "tap 流量充值", "tap button50", "tap chongzhi");
        JsonObject order = server.deviceScreen.orders.get(0);
        assertEquals("13800000098", order.get("phone").getAsString());
        // button50 sets the amount 50 on the order.
        assertEquals(50, order.get("amount").getAsInt());
        assertEquals("启动支付宝中...", ((TextView) view("balance_money")).getText().toString());
    }
}
