/*
 * Binds a pet tracker and a person tracker in turn and fills each profile. The pet gets a breed
 * from a list, a sex, a birthday one year back and a height and weight. The person gets a sex, a
 * birthday two years back and a height and weight. Each record is then checked on the server.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.MainActivity;

import java.util.Calendar;

import org.junit.Test;

public class BindPetAndPersonTest extends Phone {

    /** From the map tab's add button to the profile screen of the tracker sn. */
    private void bind(int row, String sn) throws Exception {
        run("tap add_equipment", "item lv_devicetype " + row,
                "type jalbetix_bindingequipment_input_imie_edittext " + sn, "tap jalbetix_bind_equipment",
                "type et_sim 13700000001", "type et_phone 13700000002", "tap jalbetix_bingequp_imgbtn_complete");
    }

    @Test
    public void petWithBreedFromTheListAndPersonWithBirthdayAndSex() throws Exception {
        server.trackers.make("223456789022", 2);
        server.trackers.make("323456789022", 3);
        String uid = logIn("13800000022", "secret1").get("user_id").getAsString();
        // Read before binding; the birthday pickers start from the current year and are stepped
        // back from it.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        bind(1, "223456789022");
        run("type et_petName 旺财", "tap et_breed", "item list_info_item 1", "tap et_sex", "tap 女孩",
                "tap et_birthday", "tap 减小年份值", "tap 确定", "type et_shoulderHeight 30", "type et_weight 5",
                "tap jalbetix_bingequp_imgbtn_complete");
        assertEquals(MainActivity.class, current().getClass());
        JsonObject pet = server.trackers.device("223456789022");
        assertEquals(uid, server.trackers.owner("223456789022"));
        // Gender, height and weight are printed with JsonElement.toString, so they must be numbers
        // to match without quotes; 女孩 is stored as 2.
        assertEquals("旺财 泰迪 2 30 5", pet.get("name").getAsString() + " " + pet.get("dogBreed").getAsString() + " "
                + pet.get("gender") + " " + pet.get("height") + " " + pet.get("weight"));
        Calendar birth = Calendar.getInstance();
        // The server stores birth in seconds, so it is scaled to milliseconds before reading the
        // year.
        birth.setTimeInMillis(pet.get("birth").getAsLong() * 1000);
        assertEquals(year - 1, birth.get(Calendar.YEAR));

        bind(2, "323456789022");
        run("type et_userName 小明", "tap et_sex", "tap 男", "tap et_birthday", "tap 减小年份值", "tap 减小年份值",
                "tap 确定", "type et_height 120", "type et_weight 25", "tap jalbetix_bingequp_imgbtn_complete");
        assertEquals(MainActivity.class, current().getClass());
        JsonObject person = server.trackers.device("323456789022");
        assertEquals(uid, server.trackers.owner("323456789022"));
        // Here 男 is stored as gender 1.
        assertEquals("小明 1 120 25", person.get("name").getAsString() + " " + person.get("gender") + " "
                + person.get("height") + " " + person.get("weight"));
        birth.setTimeInMillis(person.get("birth").getAsLong() * 1000);
        // Two taps back give the current year minus 2.
        assertEquals(year - 2, birth.get(Calendar.YEAR));
    }
}
