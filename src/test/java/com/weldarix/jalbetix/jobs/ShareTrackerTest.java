/*
 * Shares a tracker with a friend for 08:00 to 18:00 on Monday to Friday, then checks that the
 * share list shows those days and hours, that the friend sees the tracker, and that cancelling
 * removes the friend so only the owner remains in the server's audience.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;

public class ShareTrackerTest extends TwoUsers {

    @Test
    public void weekdayHoursShareShowsOnBothSidesUntilCancelled() throws Exception {
        JsonObject a = user("13800000061", "小红"), b = user("13800000062", "小明");
        server.friends.befriend(id(a), id(b));
        server.trackers.bind("123456789061", 1, id(a), "小车");
        logIn(a);
        // The share button is on the 高德 map of the tracker's 追踪 tab.
        run("tap 我的", "tap 提醒设置", "tap 地图切换", "tap 高德地图", "back", "tap 重新启动", "type login_account 13800000061",
                "type login_password secret1", "tap login", "tap 设备", "tap 小车", "tap map_device_share", "tap 按时间授权好友查看", "tap cb_repeat");
        // Each weekday is ticked and given its start and stop times as typed text.
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday"})
            run("tap cb_" + day, "type tv_" + day + "StartTime 08:00", "type tv_" + day + "StopTime 18:00");
        run("tap btnNext", "tap cb_select", "tap btn_submit", "back", "open FriendShareList deviceSN=123456789061", "tap 小明");
        view("周一");
        view("周五");
        view("08:00   到    18:00");
        // Saturday was not chosen, so it must not show.
        assertFalse(shown("周六"));
        run("back", "back", "back");

        // The friend's device list includes the shared tracker.
        switchTo(b);
        run("tap 设备");
        view("小车");
        switchTo(a);
        run("open FriendShareList deviceSN=123456789061", "tap 小明", "tap 取消分享");
        assertFalse(shown("小明"));
        // The audience, as a string, must list only the owner's id.
        assertEquals("[" + id(a) + "]", server.trackers.audience("123456789061").toString());
    }
}
