/*
 * Covers the alarm screens for an account owning a car tracker and a kid tracker. It covers the
 * cross-tracker recent list, with its tab dot, mark-read and delete. It covers one tracker's paged
 * list and an alarm's detail screen with its map. Alarms are seeded straight into
 * server.alarmQueries, and the tests assert on those same JsonObjects, which the server updates
 * when the app marks or deletes them.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.server.Push;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmsTest extends Phone {

    /**
     * Display names the two trackers are bound under; the lists are checked by these labels.
     */
    private static final String CAR = "小车", KID = "小明";
    /**
     * Set by logInWithTwoTrackers before any test step uses them.
     */
    private String uid, car, kid;
    /**
     * Alarm times are offsets from this one instant, so expected times and sort order are exact.
     */
    private final long now = System.currentTimeMillis();

    /** A new account with a car and a kid's watch, logged in. */
    private void logInWithTwoTrackers(String phone) throws Exception {
        uid = server.accounts.add(phone, "pw1234").get("user_id").getAsString();
        // Serials come from the phone: "13800001301" gives car "38000013011" and kid
        // "38000013012", so each test's trackers are distinct.
        car = phone.substring(1) + "1";
        kid = phone.substring(1) + "2";
        server.trackers.bind(car, 1, uid, CAR);
        server.trackers.bind(kid, 3, uid, KID);
        start();
        run("tap 登录", "type login_account " + phone, "type login_password pw1234", "tap login");
    }

    @Test
    public void recentAlarmsOfAllTrackersAreMarkedReadAndDeleted() throws Exception {
        logInWithTwoTrackers("13800001301");
        JsonObject older = server.alarmQueries.add(car, 4, now - 120000, 22.51, 113.91, 95);
        JsonObject newer = server.alarmQueries.add(kid, 4, now - 60000, 22.52, 113.92, 88);
        // the newer one arrives on the push channel too, as a raised alarm does: it lights the alarm tab's dot
        JsonArray item = new JsonArray();
        // The id is taken first so the same value goes both inside the item and to push().
        long msgId = server.push.nextMsgId();
        // Every field is sent as a string; newer.get("id") renders as its JSON text, tying the
        // push to the seeded alarm.
        for (Object o : new Object[]{now - 60000, 2, 4, "超速报警", "", "", kid, 88, "A", 0, 113.92, 22.52, 0, newer.get("id"), msgId, 3, "", ""})
            item.add(String.valueOf(o));
        server.push.push(uid, Push.msg(3, "alarms", item), msgId);
        // The third tab's red point is the indicator under test.
        View dot = ((FragmentTabHost) current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).findViewById(R.id.iv_redpoint);
        // The push is handled asynchronously, so the screen is rendered up to 20 times until the
        // dot shows.
        for (int i = 0; i < 20 && dot.getVisibility() != View.VISIBLE; i++) run("screen");
        assertEquals(View.VISIBLE, dot.getVisibility());

        run("tap 报警");
        ListView list = (ListView) view("device_alert_listview");
        // The adapter holds two extra rows around the alarms, and alarms start at position 1.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // Newest first: the kid's alarm is one minute old and the car's two.
        String[] names = {KID, CAR};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i + 1).findViewById(R.id.device_name_recent)).getText().toString());
            assertEquals(View.VISIBLE, list.getChildAt(i + 1).findViewById(R.id.device_recent_alarm_red_point).getVisibility());
        }

        // Marks every row read through the select-all bar; the server copies of both alarms
        // change.
        run("tap device_header_mark", "tap alert_list_operate_bar_select_all", "tap alert_list_operate_bar_flag_read");
        assertEquals(1, older.get("read").getAsInt());
        assertEquals(1, newer.get("read").getAsInt());
        for (int i = 0; i < 2; i++)
            assertFalse(list.getChildAt(i + 1).findViewById(R.id.device_recent_alarm_red_point).isShown());
        // With nothing unread left the tab's dot is hidden too.
        assertEquals(View.GONE, dot.getVisibility());

        // Ticks only the first row's box, which holds the newer alarm, so only that alarm is
        // deleted.
        run("tap device_header_mark", "tap item_alert_list_check_box", "tap alert_list_operate_bar_delete", "tap 确定");
        assertFalse(server.alarmQueries.alarms.contains(newer));
        assertTrue(server.alarmQueries.alarms.contains(older));
        assertEquals(1, list.getAdapter().getCount() - 2);
    }

    @Test
    public void aTrackersAlarmTabListsOnlyItsAlarmsAndLoadsMore() throws Exception {
        logInWithTwoTrackers("13800001302");
        // Twelve car alarms, one to twelve minutes old, are more than one page holds.
        for (int i = 0; i < 12; i++) server.alarmQueries.add(car, 4, now - (i + 1) * 60000, 22.5, 113.9, 90 + i);
        // The kid's alarms must not appear on the car's tab.
        server.alarmQueries.add(kid, 4, now - 30000, 22.5, 113.9, 70);
        server.alarmQueries.add(kid, 4, now - 90000, 22.5, 113.9, 70);
        run("tap 设备", "tap " + CAR, "tap 报警");
        ListView list = (ListView) view("device_alert_listview");
        // The first page holds ten.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // load more: a finger drags the list to its end and on up past its footer
        run("drag device_alert_listview 0 -1500");
        assertEquals(12, list.getAdapter().getCount() - 2);
        for (int i = 0; i < 12; i++) {
            Alarm a = (Alarm) list.getAdapter().getItem(i + 1);
            assertEquals(car, a.getDeviceSn());
            // Rows stay newest first across the page break: row i is (i + 1) minutes old.
            assertEquals(now - (i + 1) * 60000, a.getTime());
        }
    }

    @Test
    public void anAlarmShowsItsTypeTimeSpeedAndPlace() throws Exception {
        logInWithTwoTrackers("13800001303");
        // the car is elsewhere now: the map must show the alarm's own place
        JsonObject report = new JsonObject();
        report.addProperty("sn", car);
        report.addProperty("lat", 22.6);
        report.addProperty("lng", 114.0);
        // The latest position differs from the alarm's, so a map centred on the tracker would fail
        // the check.
        server.trackers.store(report);
        JsonObject alarm = server.alarmQueries.add(car, 4, now - 60000, 22.51, 113.91, 95);
        // An older alarm with a fractional speed, used at the end of the test.
        server.alarmQueries.add(car, 4, now - 120000, 22.5, 113.9, 95.5);
        run("tap 设备", "tap " + CAR, "tap 报警", "item device_alert_listview 1");
        // A whole speed is still shown with one decimal, 95 as "95.0".
        assertEquals("超速报警   速度 95.0km/h", ((TextView) view("device_alarm_basic_type")).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 60000)),
                ((TextView) view("device_alarm_basic_alarm_date")).getText().toString());
        // Opening the alarm marks it read on the server.
        assertEquals(1, alarm.get("read").getAsInt());
        run("tap device_alarm_basic_go_detail");
        LatLng at = ((MapView) view("map_view_baidu")).getMap().getMapStatus().target;
        // The stored point is GPS, so the expected centre is its Baidu conversion with tag "A".
        LatLng want = BaiduConvertUtils.convertFromGPS(new LatLng(22.51, 113.91), "A");
        assertEquals(want.latitude, at.latitude, 1e-9);
        assertEquals(want.longitude, at.longitude, 1e-9);
        // a speed with a fraction keeps it
        run("back", "back", "item device_alert_listview 2");
        assertEquals("超速报警   速度 95.5km/h", ((TextView) view("device_alarm_basic_type")).getText().toString());
    }
}
