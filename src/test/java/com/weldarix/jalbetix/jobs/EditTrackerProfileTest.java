/*
 * Edits the profiles of a car, a pet and a person tracker through the settings screen. Each save
 * is checked in the server's record and again when the edit form is reopened. The test also covers
 * input rules: a decimal weight is refused and units are stripped. Fields that were not edited,
 * such as the move switch and birth times, must survive a save.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditTrackerProfileTest extends Phone {

    @Test
    public void carPetAndPersonProfilesAreSavedAndShown() throws Exception {
        String uid = logIn("13800000023", "secret1").get("user_id").getAsString();
        JsonObject car = record("123456789031", 1, uid, "小车"), pet = record("123456789032", 2, uid, "小狗"),
                person = record("123456789033", 3, uid, "小明");
        car.addProperty("moveSwitch", 1);
        pet.addProperty("birth", 1500033600L);
        person.addProperty("birth", 946728000L);
        person.addProperty("height", 170);
        person.addProperty("weight", 60);
        person.addProperty("hardware", "T808_STUDENT");
        // a move alarm switched off and on again before the edit stays on
        run("tap 设备", "tap 小车", "tap 设置", "tap cb_moveAlarm", "tap 修改信息", "back", "tap cb_moveAlarm",
                "tap 修改信息", "type et_carnull 粤B12345", "tap et_pinpai", "tap 大众", "tap 速腾", "tap 保存");
        assertEquals("粤B12345", car.get("car").getAsString());
        assertEquals("大众", car.get("carBrand").getAsString());
        // Saving the profile does not reset the switch from its starting value of 1.
        assertEquals(1, car.get("moveSwitch").getAsInt());
        run("tap 修改信息");
        assertEquals("粤B12345", text("et_carnull"));
        assertEquals("大众", text("et_pinpai"));
        // a pet with no height yet saves without one
        run("back", "back", "tap 小狗", "tap 设置", "tap 修改信息", "tap et_", "tap 泰迪", "tap 保存");
        assertEquals("泰迪", pet.get("dogBreed").getAsString());
        // a decimal weight is refused, a whole one with its unit saved
        run("tap 修改信息", "type information_confirm_pet_shoulder 30cm", "type information_confirm_pet_weight 12.5", "tap 保存");
        assertEquals("输入信息有误,请重新输入", ShadowToast.getTextOfLatestToast());
        run("type information_confirm_pet_weight 12Kg", "tap 保存");
        // "12Kg" keeps only its number, and "30cm" likewise gives a height of 30.
        assertEquals(12, pet.get("weight").getAsInt());
        assertEquals("泰迪", pet.get("dogBreed").getAsString());
        assertEquals(30, pet.get("height").getAsInt());
        // The birth time set before the edit is unchanged by the save.
        assertEquals(1500033600L, pet.get("birth").getAsLong());
        run("tap 修改信息");
        assertEquals("泰迪", text("et_"));
        assertEquals("2017/07/14", text("et_birthday"));
        // family numbers, one with a country prefix, are kept apart
        run("back", "back", "tap 小明", "tap 设置", "tap 修改信息", "type edit_qinyi 8613800000001",
                "type edit_qiner 13900000002", "tap 保存");
        assertEquals(946728000L, person.get("birth").getAsLong());
        // The two family numbers are joined with a comma, with the 86 prefix kept as typed.
        assertEquals("8613800000001,13900000002", person.get("familyNumber").getAsString());
        run("tap 修改信息");
        assertEquals("2000/01/01", text("et_birthday"));
    }

    /**
     * Binds the tracker and fills the phone and contact numbers on the server's own record.
     */
    private JsonObject record(String sn, int type, String uid, String name) {
        server.trackers.bind(sn, type, uid, name);
        JsonObject t = server.trackers.trackers.get(sn);
        t.addProperty("phone", "13800000099");
        t.addProperty("contact", "13900000001");
        return t;
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }
}
