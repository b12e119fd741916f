package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.DeviceDetailFragmentActivity;

import org.junit.Test;

public class DeviceListTest extends Phone {

    private void report(String sn, long ago, double speed) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("sn", sn);
        r.addProperty("time", System.currentTimeMillis() - ago);
        r.addProperty("lat", 22.5);
        r.addProperty("lng", 113.9);
        r.addProperty("speed", speed);
        server.trackers.store(r);
    }

    /** The text of the view with this id in the list row that shows name. */
    private String cell(String name, int id) {
        View v = view(name);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private boolean shown(String key) {
        try {
            view(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Test
    public void listsStateAndAddressSearchesDeletesAndOpens() throws Exception {
        String uid = server.accounts.add("13800000011", "secret1").get("user_id").getAsString();
        server.trackers.bind("123456789011", 1, uid, "小白");
        server.trackers.bind("223456789011", 2, uid, "旺财");
        server.trackers.bind("323456789011", 3, uid, "小明");
        report("123456789011", 0, 40);
        report("223456789011", 0, 0);
        report("323456789011", 3600000, 0);
        start();
        run("tap 登录", "type login_account 13800000011", "type login_password secret1", "tap login", "tap 设备");
        assertEquals("[移动]", cell("小白", R.id.device_status));
        assertEquals("[静止]", cell("旺财", R.id.device_status));
        assertEquals("[离线]", cell("小明", R.id.device_status));
        String address = cell("小白", R.id.device_address);
        assertFalse(address.isEmpty() || address.equals("正在获取中...") || address.equals("获取地址失败"));

        run("tap device_search", "type search 旺");
        assertFalse(shown("小白") || shown("小明"));
        run("tap 删除", "tap 确定");
        assertNull(server.trackers.owner("223456789011"));
        assertFalse(shown("旺财"));

        run("tap device_list_cancel", "tap 小白");
        assertEquals(DeviceDetailFragmentActivity.class, current().getClass());
        assertEquals("123456789011", current().getIntent().getStringExtra("sn"));
    }
}
