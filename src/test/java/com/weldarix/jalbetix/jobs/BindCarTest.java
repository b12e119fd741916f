/*
 * Walks a car tracker through the whole bind flow. It enters the serial, then the SIM and contact
 * numbers, then the vehicle name, plate and a brand and model picked from lists. It then checks
 * that the app is back on the main screen and that the server holds the owner and every profile
 * field.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.MainActivity;

import org.junit.Test;

public class BindCarTest extends Phone {

    @Test
    public void carTrackerIsBoundWithItsProfileAndTheAppGoesHome() throws Exception {
        // The tracker exists as type 1 but has no owner yet, so the bind can succeed.
        server.trackers.make("123456789021", 1);
        String uid = logIn("13800000021", "secret1").get("user_id").getAsString();
        run("tap 设备", "tap add_equipment", "item lv_devicetype 0",
                "type jalbetix_bindingequipment_input_imie_edittext 123456789021", "tap jalbetix_bind_equipment",
                "type et_sim 13700000001", "type et_phone 13700000002", "tap jalbetix_bingequp_imgbtn_complete",
                "type et_vehicleName 小白", "type et_vehicleNumber 粤B12345",
                "tap et_vehicleBrand", "item list_info_item 0", "item list_info_item 1",
                "tap jalbetix_bingequp_imgbtn_complete");
        assertEquals(MainActivity.class, current().getClass());
        assertEquals(uid, server.trackers.owner("123456789021"));
        JsonObject d = server.trackers.device("123456789021");
        // Each expected "key=value" is rebuilt from the stored field, so a failure shows the whole
        // pair that differs.
        for (String kv : new String[]{"phone=13700000001", "contact=13700000002", "name=小白", "car=粤B12345",
                "carBrand=奥迪", "carModel=A6L"})
            assertEquals(kv, kv.split("=")[0] + "=" + d.get(kv.split("=")[0]).getAsString());
    }
}
