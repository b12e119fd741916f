/*
 * Changes a car tracker's settings and checks the server record after each save. The tests cover
 * the upload rate, the speed threshold and the move alarm switch. A second test opens and leaves a
 * fresh tracker's settings, then checks that an over-speed report still raises an alarm.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;

import org.junit.Test;

public class ChangeTrackerSettingsTest extends Phone {

    @Test
    public void uploadRateThresholdAndAnAlarmSwitchReachTheServer() throws Exception {
        JsonObject u = logIn("13800000022", "secret1");
        server.trackers.bind("123456789022", 1, u.get("user_id").getAsString(), "小车");
        // The server's own record, so later asserts see what the app sent.
        JsonObject t = server.trackers.trackers.get("123456789022");
        t.addProperty("tick", 30);
        t.addProperty("speedThreshold", 120);
        t.addProperty("moveSwitch", 1);
        t.addProperty("speedingSwitch", 1);
        run("tap 设备", "tap 小车", "tap 设置", "tap tv_uploadRate", "type seekbar 50", "tap 确定",
                "tap tv_speeding_switch", "type seekbar 90", "tap 确定", "tap cb_moveAlarm", "tap 追踪");
        assertEquals(60, t.get("tick").getAsInt());
        assertEquals(90, t.get("speedThreshold").getAsInt());
        // Each tap on cb_moveAlarm flips moveSwitch between 1 and 2, and it is saved when leaving
        // through 追踪.
        assertEquals(2, t.get("moveSwitch").getAsInt());
        run("tap 设置", "tap cb_moveAlarm", "tap 追踪");
        assertEquals(1, t.get("moveSwitch").getAsInt());
    }

    @Test
    public void openingAndLeavingANewTrackersSettingsKeepsItsOverSpeedAlarm() throws Exception {
        JsonObject u = logIn("13800000023", "secret1");
        server.trackers.bind("123456789023", 1, u.get("user_id").getAsString(), "小车");
        run("tap 设备", "tap 小车", "tap 设置", "tap 追踪");
        // A report at speed 135 must raise exactly one alarm after the settings screen was only
        // opened and left.
        PushTest.report("123456789023", 135);
        assertEquals(1, server.alarms.alarms.size());
    }
}
