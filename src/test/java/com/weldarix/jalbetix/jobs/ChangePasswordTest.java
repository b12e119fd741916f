/*
 * Changes the password from the account screen. A wrong old password is refused, and the correct
 * one is accepted. After logging out, the old password no longer logs in and the new one does.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends Phone {

    @Test
    public void aWrongOldPasswordIsRefusedAndTheNextLoginNeedsTheNewOne() throws Exception {
        logIn("13800000021", "secret1");
        run("tap 我的", "tap 账号管理", "tap 修改密码", "type password_update_edittext_old_password wrong1",
                "type password_update_edittext_new_password secret2",
                "type password_update_edittext_verify_new_password secret2", "tap 确定");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Only the old-password field is retyped; both new-password fields keep secret2 from the
        // first try.
        run("type password_update_edittext_old_password secret1", "tap 确定");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        run("back", "tap 退出登录", "type login_account 13800000021", "type login_password secret1", "tap login");
        // Still on the login screen, so the old password was rejected.
        assertEquals(LoginActivity.class, current().getClass());
        run("type login_password secret2", "tap login");
        assertEquals(MainActivity.class, current().getClass());
    }
}
