/*
 * Takes a Wi-Fi place of a person's tracker through add, rename and delete on its settings
 * screens. The test marks the tracker as a Wi-Fi model and gives the phone one scanned network. It
 * adds that network as a place at the map centre, then renames it after a GPS fix moves the phone,
 * and again on the 高德 map. Each time it checks that the row's point stays within 0.001° of the
 * first centre. point reads the latitude and longitude out of an address text.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiPlacesTest extends Phone {

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The address of the list's first row. */
    private String row() {
        return ((TextView) ((ListView) view("wifilocationlistview")).getChildAt(0).findViewById(R.id.wifi_add)).getText().toString();
    }

    /** The point an address names. */
    private static double[] point(String address) {
        Matcher m = Pattern.compile("纬度 ([-0-9.]+), 经度 ([-0-9.]+)").matcher(address);
        // Null when the text holds no 纬度/经度 pair.
        return m.find() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    @After
    public void restoreMapType() {
        // Config keeps the map type in a static, and this test switches it to 高德 below.
        Config.setMapType(Config.MAP_TYPE_BAIDU);
    }

    @Test
    public void addAPlaceFromAScanAtTheMapCentreRenameItAndDeleteIt() throws Exception {
        JsonObject u = logIn("13800000143", "secret1");
        server.trackers.bind("143143143143", 3, u.get("user_id").getAsString(), "小明");
        server.trackers.trackers.get("143143143143").addProperty("hardware", "M2616_WIFI");
        ScanResult scan = new ScanResult();
        scan.SSID = "家里";
        scan.BSSID = "aa:bb:cc:dd:ee:ff";
        // Set after logging in, so it replaces the empty scan list that the phone installs at app
        // start; the scan screen then lists this one network.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(scan));

        run("tap 设备", "tap 小明", "tap 设置", "tap cb_wifi_alarm", "tap txt_wifi_alarm", "tap wifi_add",
                "tap wifilocation_setting_scan", "item wifi_scan_list 0");
        assertEquals("家里", text("wifilocation_setting_ssid"));
        assertEquals("aa:bb:cc:dd:ee:ff", text("wifilocation_setting_mac"));
        double[] centre = point(text("wifilocation_setting_address"));
        run("tap 保存");
        assertEquals(1, ((ListView) view("wifilocationlistview")).getCount());
        assertArrayEquals(centre, point(row()), 0.001);

        // a rename keeps the point, wherever the phone is
        run("gps 22.5 113.9", "tap " + row(), "type wifilocation_setting_ssid 公司", "tap 保存");
        assertArrayEquals(centre, point(row()), 0.001);
        run("tap " + row());
        assertEquals("公司", text("wifilocation_setting_ssid"));
        assertEquals("aa:bb:cc:dd:ee:ff", text("wifilocation_setting_mac"));

        // on the 高德 map a renamed place keeps its point
        run("back");
        Config.setMapType(Config.MAP_TYPE_GEO);
        run("tap " + row(), "type wifilocation_setting_ssid 学校", "tap 保存");
        assertArrayEquals(centre, point(row()), 0.001);
        run("tap " + row());
        assertEquals("学校", text("wifilocation_setting_ssid"));

        // Deletes the place, then reopens the list, which must now be empty.
        run("back", "tap wifi_delete", "back", "tap txt_wifi_alarm");
        assertEquals(0, ((ListView) view("wifilocationlistview")).getCount());
    }
}
