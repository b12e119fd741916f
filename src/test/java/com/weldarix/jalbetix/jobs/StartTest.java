/*
 * Checks start-up routing: a first start shows the guide on SplashActivity, a second start goes to
 * LoginActivity, and after login a start with the in-memory user cleared goes straight to a new
 * MainActivity from the stored login.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;

import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.MainActivity;
import com.weldarix.jalbetix.activities.SplashActivity;
import com.weldarix.jalbetix.commons.MyApplication;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void firstRunShowsTheGuideThenLoginAndWithAStoredLoginHome() throws Exception {
        start();
        assertEquals(SplashActivity.class, current().getClass());
        view("textView_guide_register");
        // A second start no longer shows the guide.
        start();
        assertEquals(LoginActivity.class, current().getClass());
        logIn("13800000031", "secret31");
        Activity home = current();
        MyApplication.getInstance().setUser(null); // a restarted app holds only the stored login
        start();
        assertEquals(MainActivity.class, current().getClass());
        // assertNotSame shows the home screen was created anew rather than kept from before.
        assertNotSame(home, current());
    }
}
