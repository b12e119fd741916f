/*
 * Logs out from the 我的 tab, then checks that a fresh start with the in-memory user cleared still
 * lands on login and that the stored user has id 0.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.commons.MyApplication;

import org.junit.Test;

public class LogoutTest extends Phone {

    @Test
    public void exitGoesToLoginAndARestartFindsNoLogin() throws Exception {
        logIn("13800000051", "secret51");
        run("tap 我的", "tap 退出登录");
        assertEquals(LoginActivity.class, current().getClass());
        MyApplication.getInstance().setUser(null); // a restarted app holds only what is stored
        start();
        assertEquals(LoginActivity.class, current().getClass());
        // getUser_2 reads the user back after the restart; after logout its id is 0.
        assertEquals(0, MyApplication.getInstance().getUser_2().getId());
    }
}
