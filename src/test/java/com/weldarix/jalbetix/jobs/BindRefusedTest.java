/*
 * Checks that the bind screen rejects three bad serials. The serial is one of the wrong length, an
 * unknown one, and one already owned by another user. Each attempt must leave the app on the bind
 * screen with a specific toast.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.BindingEquipmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindRefusedTest extends Phone {

    /**
     * Types the serial and taps bind; staying on BindingEquipmentActivity shows the bind was
     * refused.
     */
    private void tryImei(String imei, String toast) throws Exception {
        run("type jalbetix_bindingequipment_input_imie_edittext " + imei, "tap jalbetix_bind_equipment");
        assertEquals(BindingEquipmentActivity.class, current().getClass());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongLengthUnknownAndOthersTrackersAreRefused() throws Exception {
        server.trackers.bind("423456789023", 1, "999", "别人的车");
        logIn("13800000023", "secret1");
        run("tap add_equipment", "item lv_devicetype 0");
        // Eleven digits, one short of the twelve-digit serials used elsewhere.
        tryImei("12345678902", "您输入的IMIE码长度有误，请检查!");
        tryImei("923456789023", "设备IMEI号不正确");
        // This serial was bound to user "999" above.
        tryImei("423456789023", "该设备已被其他用户绑定");
    }
}
