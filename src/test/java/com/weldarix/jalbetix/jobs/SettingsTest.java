/*
 * Checks that settings persist and take effect: alert switches, font size, map provider and
 * language. The first test also switches the home map to AMap and compares its marker positions,
 * read by reflection from AMap's markers list, with tracker reports converted by GeoConvertUtils;
 * positions are keyed as "lat,lng" strings so whole sets can be compared. restoreSettings runs
 * after each test because Config's values carry over between tests.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.MainActivity;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.GeoConvertUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class SettingsTest extends Phone {

    private boolean checked(String id) {
        return ((CheckBox) view(id)).isChecked();
    }

    private float textSize(String text) {
        return ((TextView) view(text)).getTextSize();
    }

    /** Where the home map's AMap shows markers (the stand-in keeps them in a field). */
    @SuppressWarnings("unchecked")
    private Set<String> gaodeMarkers() throws Exception {
        // Finds the MapView inside the 地图 tab's map fragment and collects each marker's position
        // as "lat,lng"; markers at identical positions collapse into one entry.
        Fragment map = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag("地图")
                .getChildFragmentManager().findFragmentById(R.id.map);
        Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        Set<String> at = new HashSet<>();
        for (Marker m : (List<Marker>) f.get(((MapView) map.getView().findViewById(R.id.map)).getMap()))
            at.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        return at;
    }

    /** Config keeps its preferences in a static that outlives this test's app: put the defaults back. */
    @After
    public void restoreSettings() {
        Config.setMapType(Config.MAP_TYPE_BAIDU);
        Config.setLanguage(Config.LANGUAGE_CHINESE);
        MyApplication.getInstance().setFontSize(1);
        // The alert object is read, changed and written back, so its other fields keep their
        // values.
        Config.MessageAlert alert = Config.getMessageAlert();
        alert.soundAlert = alert.shakeAlert = true;
        Config.setMessageAlert(alert);
    }

    @Test
    public void alertsFontAndMapAreKeptAndApplied() throws Exception {
        String uid = logIn("13800000041", "secret1").get("user_id").getAsString();
        run("tap 我的", "tap 提醒设置");
        // Sound starts checked, so tapping 声音 and 震动 turns both off.
        assertTrue(checked("cb_SoundAlert_Click"));
        run("tap 声音", "tap 震动", "back", "tap 提醒设置");
        assertFalse(checked("cb_SoundAlert_Click"));
        assertFalse(checked("cb_ShakeAlert_Click"));
        // The notify alert is untouched and stays on.
        assertTrue(checked("cb_NotifyAlert_Click"));

        run("back", "tap 字体大小");
        float middle = ((TextView) view("tv_title")).getTextSize();
        run("tap cb_min");
        // cb_min scales the title to three quarters of the middle size, for example 16 px becomes
        // 12 px, within 0.01.
        assertEquals(middle * 0.75f, ((TextView) view("tv_title")).getTextSize(), 0.01f);
        run("back", "tap 字体大小");
        assertTrue(checked("cb_min"));

        Set<String> trackers = new HashSet<>();
        // Binds one tracker for each type 1 to 3 at latitudes 22.51, 22.52 and 22.53, and records
        // where each should appear after GPS to AMap conversion.
        for (int type = 1; type <= 3; type++) {
            server.trackers.bind(type + "23456789041", type, uid, "设备" + type);
            server.trackers.report(type + "23456789041", System.currentTimeMillis(), 22.5 + type / 100.0, 113.9, 0);
            LatLng p = GeoConvertUtils.fromGpsToAMap(22.5 + type / 100.0, 113.9);
            trackers.add(p.latitude + "," + p.longitude);
        }
        // Choosing 高德地图 and restarting leads to LoginActivity; the new map type shows from the
        // next login.
        run("back", "tap 提醒设置", "tap 地图切换", "tap 高德地图", "back", "tap 重新启动");
        assertEquals(LoginActivity.class, current().getClass());
        run("type login_account 13800000041", "type login_password secret1", "tap login");
        assertEquals(trackers, gaodeMarkers());
        // was is the first tracker's old place, 22.51, 113.9; after the refresh its entry in the
        // expected set is swapped for the converted new place.
        LatLng was = GeoConvertUtils.fromGpsToAMap(22.5 + 1 / 100.0, 113.9), now = GeoConvertUtils.fromGpsToAMap(22.6, 114.0);
        server.trackers.report("123456789041", System.currentTimeMillis() + 1000, 22.6, 114.0, 0);
        run("tap map_device_refresh");
        trackers.remove(was.latitude + "," + was.longitude);
        trackers.add(now.latitude + "," + now.longitude);
        assertEquals(trackers, gaodeMarkers());
        // A GPS fix at 22.55, 113.95 and a tap on map_location add one more marker; it is found as
        // the only entry not among the trackers and compared with the converted fix within 1e-5
        // degrees.
        run("gps 22.55 113.95", "tap map_location");
        Set<String> phone = gaodeMarkers();
        assertTrue(phone.containsAll(trackers));
        phone.removeAll(trackers);
        assertEquals(1, phone.size());
        String[] at = phone.iterator().next().split(",");
        LatLng fix = GeoConvertUtils.fromGpsToAMap(22.55, 113.95);
        assertEquals(fix.latitude, Double.parseDouble(at[0]), 1e-5);
        assertEquals(fix.longitude, Double.parseDouble(at[1]), 1e-5);
        run("tap 我的", "tap 提醒设置", "tap 地图切换");
        // The map switch screen shows the AMap choice checked and Baidu unchecked.
        assertTrue(checked("cb_geoMap"));
        assertFalse(checked("cb_baiduMap"));
    }

    @Test
    public void englishShowsAfterTheRestartAndChineseComesBack() throws Exception {
        logIn("13800000042", "secret1");
        // Choosing English returns straight to MainActivity, not to login, and Config reports
        // English.
        run("tap 我的", "tap 语言", "tap cb_english");
        assertEquals(MainActivity.class, current().getClass());
        assertEquals(Config.LANGUAGE_ENGLISH, Config.getLanguage());
        run("tap Me");
        // Each English label must be shown on the Me tab; the label is the failure message.
        for (String text : new String[] { "Map", "Devices", "Alarms", "Me", "Alert settings", "Font size", "Language", "Log out" })
            assertTrue(text, view(text).isShown());

        // Switching back to Chinese brings back the Chinese labels.
        run("tap Language", "tap cb_chinese");
        assertEquals(MainActivity.class, current().getClass());
        run("tap 我的");
        for (String text : new String[] { "地图", "设备", "报警", "我的", "提醒设置", "字体大小", "语言", "退出登录" })
            assertTrue(text, view(text).isShown());
    }

    @Test
    public void fontSizeScalesTheScreensOpenedAfterwards() throws Exception {
        logIn("13800000043", "secret1");
        run("tap 我的", "tap 语言");
        // The size of the 中文 option on the language screen is the yardstick: max makes it larger
        // and min smaller on screens opened after the change.
        float middle = textSize("中文");
        run("back", "tap 字体大小", "tap cb_max", "back", "tap 语言");
        assertTrue(textSize("中文") > middle);
        run("back", "tap 字体大小", "tap cb_min", "back", "tap 语言");
        assertTrue(textSize("中文") < middle);
    }
}
