package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.DeviceDataCarDetailActivity2;
import com.weldarix.jalbetix.activities.DeviceDataCarHistoryActivity;
import com.weldarix.jalbetix.beans.Device;

import org.junit.Test;

import java.util.Calendar;

public class StatisticsTest extends Phone {

    /**
     * A tracker of this type bound to a new account (over-speed above 80 km/h), with two drives north
     * in 1 km steps: today 6 km going over the limit twice (2100 steps), yesterday 4 km once (1000 steps).
     * Logged in and on the tracker's screen.
     */
    private void drive(String phone, String sn, int type) throws Exception {
        JsonObject u = logIn(phone, "secret1");
        server.trackers.bind(sn, type, u.get("user_id").getAsString(), "小车");
        server.trackers.trackers.get(sn).addProperty("speedThreshold", 80);
        long now = System.currentTimeMillis(), midnight = midnight(0);
        // The speeds go above the 80 km/h threshold twice: from 50 to 90 (95 stays over) and from
        // 60 to 100. Today therefore counts 2 over-speeds, while yesterday's shorter run stops at
        // 60 and counts 1.
        int[] speeds = {0, 50, 90, 95, 60, 100, 0};
        for (int day = 0; day < 2; day++)
            for (int i = 0; i < speeds.length - 2 * day; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("sn", sn);
                // Today's reports sit at 1/10 to 7/10 of the time since midnight, so every one
                // lies before now at any hour; yesterday's run hourly from 10:00 to 14:00.
                r.addProperty("time", day == 0 ? midnight + (now - midnight) * (i + 1) / 10 : midnight(-1) + 3600000L * (10 + i));
                // 0.009 degrees of latitude is about 1 km, which gives the 1 km steps.
                r.addProperty("lat", 22.5 + 0.009 * i);
                r.addProperty("lng", 113.9);
                r.addProperty("speed", speeds[i]);
                // The expected step figures are sums of this field over a day, so each report adds
                // its value to the day's total.
                r.addProperty("steps", 100 * i);
                server.trackers.store(r);
            }
        run("tap 设备", "tap 小车");
    }

    /**
     * Local midnight `days` days from today, so 0 gives today and -1 yesterday; Calendar.add
     * carries over month and year ends.
     */
    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void carDayWeekAndMonth() throws Exception {
        drive("13800000151", "151515151515", 1);
        run("tap 数据");
        assertEquals("6.00", text("statis_data"));
        assertEquals("2", text("statis_overspeed_times"));
        run("tap 本周");
        assertEquals("10.00", text("statis_data"));
        assertEquals("3", text("statis_overspeed_times"));
        // On the 1st, yesterday falls in the previous month, so the month tab shows only today's 6
        // km and 2 over-speeds.
        boolean yesterdayThisMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
        run("tap 本月");
        assertEquals(yesterdayThisMonth ? "10.00" : "6.00", text("statis_data"));
        assertEquals(yesterdayThisMonth ? "3" : "2", text("statis_overspeed_times"));
    }

    @Test
    public void personDayAndWeek() throws Exception {
        drive("13800000152", "151515151516", 3);
        run("tap 数据");
        // For a type 3 tracker the main figure is steps, with distance to one decimal below it;
        // the type 1 car shows kilometres to two decimals instead.
        assertEquals("2100步", text("statis_data"));
        assertEquals("6.0", text("statis_distance"));
        run("tap 本周");
        assertEquals("3100步", text("statis_data"));
        assertEquals("10.0", text("statis_distance"));
    }

    /** A pet's day of 0.23 km and a person's of 1.11 km, each in the day's figures and its row. */
    @Test
    public void petAndPersonDaysKeepTheirDecimals() throws Exception {
        String uid = logIn("13800000154", "secret1").get("user_id").getAsString();
        long now = System.currentTimeMillis(), midnight = midnight(0);
        String[] names = {"小狗", "小明"}, km = {"0.23", "1.11"};
        double[] step = {0.0021, 0.01};
        // Two trackers, of types 2 and 3, each get two reports at 1/3 and 2/3 of the time since
        // midnight. Their latitude gap gives the day's distance at about 111.2 km a degree:
        // 0.0021° ≈ 0.23 km and 0.01° ≈ 1.11 km.
        for (int k = 0; k < 2; k++) {
            server.trackers.bind("15151515152" + k, k + 2, uid, names[k]);
            for (int i = 0; i < 2; i++)
                server.trackers.report("15151515152" + k, midnight + (now - midnight) * (i + 1) / 3, 22.5 + step[k] * i, 113.9, 5);
        }
        for (int k = 0; k < 2; k++) {
            run("tap 设备", "tap " + names[k], "tap 数据");
            assertEquals(km[k], text("statis_distance"));
            // The container's second child is taken as today's row and must show the same
            // two-decimal figure as the day's header.
            View today = ((ViewGroup) view("statis_data_container")).getChildAt(1);
            assertEquals(km[k], ((TextView) today.findViewById(R.id.statis_data1)).getText().toString());
            run("back");
        }
    }

    @Test
    public void olderCarScreensShowTheDay() throws Exception {
        drive("13800000153", "151515151517", 1);
        Activity host = current();
        // The device bean travels in the "device" extra of the tracker's screen and is handed to
        // both older screens.
        Device device = (Device) host.getIntent().getSerializableExtra("device");
        host.startActivity(new Intent(host, DeviceDataCarHistoryActivity.class).putExtra("device", device));
        run("screen");
        String day = view("viewDay").getContentDescription().toString();
        // The day view's content description starts with the distance to one decimal and ends with
        // the over-speed count; the text between them is not checked.
        assertTrue(day, day.startsWith("6.0km ") && day.endsWith(" 超速2次"));
        DeviceDataCarDetailActivity2.launch(current(), "", device);
        run("screen", "tap device_header_search", "tap txt_search");
        View today = ((ViewGroup) view("statis_container")).getChildAt(1);
        // This older detail screen shows the same 6 km to three decimals.
        assertEquals("6.000", ((TextView) today.findViewById(R.id.statis_distance)).getText().toString());
        assertEquals("2", ((TextView) today.findViewById(R.id.statis_times)).getText().toString());
    }
}
