package com.weldarix.jalbetix.jobs;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.Config;

import org.junit.After;

/** For jobs with a second user: accounts with a nick, logging in, and switching users through log-out. */
public abstract class TwoUsers extends Phone {

    /** Config keeps the map type in a static that outlives the test's app: put Baidu back (the share tests choose 高德). */
    @After
    public void restoreMapType() {
        Config.setMapType(Config.MAP_TYPE_BAIDU);
    }

    protected static String id(JsonObject u) {
        return u.get("user_id").getAsString();
    }

    /** A phone account (password secret1) with its nick set, as 2009 sets it. */
    protected static JsonObject user(String phone, String nick) throws Exception {
        JsonObject u = server.accounts.add(phone, "secret1");
        u.addProperty("nick", nick);
        return u;
    }

    /** Starts the app and logs this user in from the launcher. */
    protected void logIn(JsonObject u) throws Exception {
        start();
        run("tap 登录", "type login_account " + u.get("phone").getAsString(), "type login_password secret1", "tap login");
    }

    /** From the home screen: logs out on the mine tab and logs this user in. */
    protected void switchTo(JsonObject u) throws Exception {
        run("tap 我的", "tap my_settings_exit", "type login_account " + u.get("phone").getAsString(),
                "type login_password secret1", "tap login");
    }

    /** Whether a view with this id or text is shown. */
    protected boolean shown(String key) {
        try {
            view(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
