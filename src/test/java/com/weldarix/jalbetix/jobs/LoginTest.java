/*
 * Runs the login screen through three attempts on one server account: no password, a wrong one,
 * then the right one.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Phone {

    @Test
    public void rightPasswordGoesHomeAndAWrongOneShowsTheServersAnswerAndAnEmptyOneIsRefused() throws Exception {
        server.accounts.add("13800000001", "secret1");
        start();
        // With only the account filled in, the app refuses with a toast.
        run("tap 登录", "type login_account 13800000001", "tap login");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        run("type login_password wrong", "tap login");
        // A wrong password keeps LoginActivity open and shows the server's error text as a toast.
        assertEquals(LoginActivity.class, current().getClass());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        run("type login_password secret1", "tap login");
        assertEquals(MainActivity.class, current().getClass());
    }
}
