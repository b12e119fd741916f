/*
 * Checks a car's track tab. trackTab stores reports for yesterday and for the 15th of last month,
 * then opens the tab. The tests check the day's trip list, moving between days and months, and the
 * playback of one trip on the map. Each row is compared on start, stop, duration and distance;
 * yesterday's pause between 08:10 and 12:00 splits that day into two trips. sn is shared with
 * report, so trackTab must run first.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.DeviceTrackPlayActivity;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TracksTest extends Phone {

    /**
     * The serial that report writes under; trackTab sets it to the phone number without its first
     * digit.
     */
    private String sn;

    private void report(Calendar day, int minute, double lat, double lng, double speed) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("sn", sn);
        r.addProperty("time", day.getTimeInMillis() + minute * 60000L);
        r.addProperty("lat", lat);
        r.addProperty("lng", lng);
        r.addProperty("speed", speed);
        server.trackers.store(r);
    }

    /** A new account's car that drove yesterday 08:00-08:10 north, stood until 12:00, drove 12:00-12:09 east, and drove once on the 15th of last month; its track tab. */
    private void trackTab(String phone) throws Exception {
        sn = phone.substring(1);
        JsonObject u = logIn(phone, "pw1234");
        server.trackers.bind(sn, 1, u.get("user_id").getAsString(), "小车");
        Calendar day = Calendar.getInstance();
        // Sets the time to yesterday at 00:00:00; a day of 0 rolls back into the previous month
        // because Calendar is lenient by default.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
        // Six reports two minutes apart, from 08:00 to 08:10, each 0.01° further north. That makes
        // 0.05° of latitude, about 5.56 km, with a top speed of 35.
        for (int i = 0; i < 6; i++) report(day, 8 * 60 + 2 * i, 22.5 + i * 0.01, 113.9, 30 + i);
        // Four reports three minutes apart, from 12:00 to 12:09, each 0.02° further east at
        // latitude 22.6. That gives 0.06° × 111.2 km × cos 22.6° ≈ 6.16 km.
        for (int i = 0; i < 4; i++) report(day, 12 * 60 + 3 * i, 22.6, 113.9 + i * 0.02, 50 + i);
        day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH) - 1, 15, 0, 0, 0);
        // Three reports a minute apart, from 09:00 to 09:02. At latitude 22.7, 0.02° of longitude
        // is about 2.05 km.
        for (int i = 0; i < 3; i++) report(day, 9 * 60 + i, 22.7, 114 + i * 0.01, 20);
        run("tap 设备", "tap 小车", "tap 轨迹");
    }

    /**
     * Compares the list's child at `row` with the start, stop, duration and distance texts,
     * matched to ids in the same order.
     */
    private static void assertTrip(ListView list, int row, String start, String stop, String took, String km) {
        String[] want = {start, stop, took, km};
        int[] ids = {R.id.tv_startTime, R.id.tv_stopTime, R.id.tv_useTime, R.id.tv_distance};
        for (int i = 0; i < ids.length; i++)
            assertEquals(want[i], ((TextView) list.getChildAt(row).findViewById(ids[i])).getText().toString());
    }

    @Test
    public void theTripsOfADayAreListedAndTheDayCanBeChanged() throws Exception {
        trackTab("13800001201");
        ListView list = (ListView) view("devicee_track_listview");
        // The tab opens on today, which has no reports.
        assertEquals(0, list.getCount());
        run("tap pre_day");
        assertEquals(2, list.getCount());
        assertTrip(list, 0, "08:00", "08:10", "00:10:00", "5.56");
        assertTrip(list, 1, "12:00", "12:09", "00:09:00", "6.16");
        run("tap next_day");
        assertEquals(0, list.getCount());
        run("tap device_header_calendar", "tap pre_month", "tap 15");
        assertEquals(1, list.getCount());
        assertTrip(list, 0, "09:00", "09:02", "00:02:00", "2.05");
        // a past day picked in the calendar has a next day to go to
        assertTrue(view("next_day").isEnabled());
    }

    @Test
    public void aTripIsPlayedBackPointByPointWithItsTopSpeed() throws Exception {
        trackTab("13800001202");
        run("tap pre_day", "item devicee_track_listview 0");
        assertEquals(DeviceTrackPlayActivity.class, current().getClass());
        assertEquals("35.0", ((TextView) view("tv_speed")).getText().toString());
        assertEquals("00:10", ((TextView) view("total_time")).getText().toString());
        List<LatLng> followed = new ArrayList<>();
        ((MapView) view("device_track_baidu_map")).getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus s) {
            }

            public void onMapStatusChange(MapStatus s) {
            }

            public void onMapStatusChangeFinish(MapStatus s) {
                followed.add(s.target);
            }
        });
        run("tap device_track_play_btn");
        // Settles up to 40 times while waiting for the map to finish five moves; the extra settle
        // then lets any sixth move show up.
        for (int i = 0; i < 40 && followed.size() < 5; i++) run("screen");
        run("screen");
        assertEquals(5, followed.size());
        for (int i = 1; i < 6; i++) {
            // The moves go to points 1 to 5 of yesterday's first trip, since starting at point 0
            // makes no move. Each point is converted as the app converts it before comparing.
            LatLng want = BaiduConvertUtils.convertFromGPS(new LatLng(22.5 + i * 0.01, 113.9), "A");
            assertEquals(want.latitude, followed.get(i - 1).latitude, 1e-9);
            assertEquals(want.longitude, followed.get(i - 1).longitude, 1e-9);
        }
    }
}
