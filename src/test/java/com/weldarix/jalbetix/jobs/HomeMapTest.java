/*
 * Checks the Baidu home map after login: one marker per tracker the account owns or is shared,
 * each at its latest report, moved by the refresh button, narrowed by the own/friends filter, plus
 * the ruler's distance text. Markers are read by reflection from the BaiduMapFragment's
 * markerCache map, found through the 地图 fragment's child fragment manager. Expected positions are
 * the reported GPS coordinates run through the same conversion the app uses, and must match within
 * one metre.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.fragments.BaiduMapFragment;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class HomeMapTest extends Phone {

    /**
     * Needs the current activity to be the main FragmentActivity with the 地图 fragment added;
     * otherwise the lookup yields null and the chain throws.
     */
    private BaiduMapFragment map() {
        FragmentActivity main = (FragmentActivity) current();
        return (BaiduMapFragment) main.getSupportFragmentManager().findFragmentByTag("地图")
                .getChildFragmentManager().findFragmentById(R.id.map);
    }

    /** The map's markers by sn (the fragment keeps them; the map shows them). */
    @SuppressWarnings("unchecked")
    private Map<String, Marker> markers() throws Exception {
        Field f = BaiduMapFragment.class.getDeclaredField("markerCache");
        f.setAccessible(true);
        return (Map<String, Marker>) f.get(map());
    }

    /**
     * Converts the GPS point with BaiduConvertUtils and asserts the marker for sn lies within 1 m
     * of it, as DistanceUtil measures in metres; an sn with no marker makes get return null and
     * the call fail.
     */
    private void assertAt(String sn, double lat, double lng) throws Exception {
        LatLng want = BaiduConvertUtils.convertFromGPS(new LatLng(lat, lng), "GPS");
        assertEquals(0, DistanceUtil.getDistance(want, markers().get(sn).getPosition()), 1);
    }

    @Test
    public void markersAtLastPositionsFilterRefreshAndRuler() throws Exception {
        String uid = server.accounts.add("13800000031", "secret1").get("user_id").getAsString();
        server.trackers.bind("123456789031", 1, uid, "小白");
        server.trackers.bind("223456789031", 2, uid, "旺财");
        server.trackers.bind("323456789031", 3, server.accounts.add("13800000032", "secret1").get("user_id").getAsString(), "小明");
        // Sharing the third tracker, owned by the second account, with uid makes it appear among
        // this account's markers as a friend's tracker.
        server.shares.shares.put("323456789031", Map.of(uid, new JsonObject()));
        long now = System.currentTimeMillis();
        // Two reports a minute apart, so the marker must take the later one, 22.54, 113.95, not
        // the earlier.
        server.trackers.report("123456789031", now - 60000, 22.50, 113.90, 0);
        server.trackers.report("123456789031", now, 22.54, 113.95, 0);
        server.trackers.report("223456789031", now, 22.52, 113.93, 0);
        server.trackers.report("323456789031", now, 22.56, 113.97, 0);
        // The reports exist before start, so the first map load already has them.
        start();
        run("tap 登录", "type login_account 13800000031", "type login_password secret1", "tap login");
        assertEquals(Set.of("123456789031", "223456789031", "323456789031"), markers().keySet());
        assertAt("123456789031", 22.54, 113.95);
        assertAt("223456789031", 22.52, 113.93);

        // A report one second later shows only after the refresh tap.
        server.trackers.report("223456789031", now + 1000, 22.60, 114.00, 0);
        run("tap map_device_refresh");
        assertAt("223456789031", 22.60, 114.00);

        run("tap map_select_equipment", "tap map_frined_equipment");
        // The friends filter leaves only the shared tracker.
        assertEquals(Set.of("323456789031"), markers().keySet());
        run("tap map_select_equipment", "tap map_my_equipment");
        // Reported after switching back to own trackers, so only the next refresh can move the
        // marker to 22.70, 114.10.
        server.trackers.report("123456789031", now + 2000, 22.70, 114.10, 0);
        run("tap map_device_refresh");
        assertEquals(Set.of("123456789031", "223456789031"), markers().keySet());
        assertAt("123456789031", 22.70, 114.10);

        // With the ruler on, touches at screen points (100, 200) and (250, 400) set the ends; the
        // expected value projects the same points through the map's projection and divides the
        // metres by 1000.
        run("tap map_measure", "touch baidumapview 100 200", "touch baidumapview 250 400");
        BaiduMap m = map().baiduMap;
        double km = DistanceUtil.getDistance(m.getProjection().fromScreenLocation(new Point(100, 200)),
                m.getProjection().fromScreenLocation(new Point(250, 400))) / 1000;
        // Two decimals, so for example 1234.5 m reads 距离为1.23千米.
        assertEquals(String.format("距离为%.2f千米", km), ((TextView) view("txt_measure")).getText().toString());
    }
}
