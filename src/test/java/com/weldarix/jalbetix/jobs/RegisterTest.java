/*
 * Registers a new phone account through the form, captcha and SMS-code steps, using values the
 * server fixture hands out, and checks the app lands on MainActivity logged in as the new account.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.jalbetix.phone.Phone;
import com.weldarix.android.common.util.SharedPreferencesUtils;
import com.weldarix.jalbetix.activities.MainActivity;
import com.weldarix.jalbetix.beans.User;

import org.junit.Test;

public class RegisterTest extends Phone {

    @Test
    public void aPhoneAccountRegistersAndIsLoggedInAtHome() throws Exception {
        String phone = "13900000041";
        start();
        // the number as typed with a space after it
        run("tap 注册", "type userNameText " + phone + " ", "type passText secret41", "type passConfirmText secret41", "tap 下一步");
        // The captcha is entered before tapping 获取验证码; the code typed on the next step is then
        // read from server.accounts.code.
        run("type edit_code " + server.accounts.captcha(phone), "tap 获取验证码");
        run("type edVerifyNo " + server.accounts.code(phone), "tap register_next_submit");
        assertEquals(MainActivity.class, current().getClass());
        // The logged-in id must be the server's user_id for the phone, even though the number was
        // typed with a trailing space.
        assertEquals(server.accounts.find(phone).get("user_id").getAsLong(), User.getUser().getId());
        // the password is not kept on the phone
        assertEquals("", SharedPreferencesUtils.getString(current(), "sp", ""));
    }
}
