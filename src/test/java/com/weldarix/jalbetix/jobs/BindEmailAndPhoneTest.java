/*
 * Signs in to an account that has no email and an empty phone. The test binds an email, then
 * requests and enters a phone verification code. It checks both values on the account screen and
 * the phone on the server.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jalbetix.phone.Phone;

import org.junit.Test;

public class BindEmailAndPhoneTest extends Phone {

    @Test
    public void theAccountScreenShowsTheBoundEmailAndPhone() throws Exception {
        // an account with neither bound, as a QQ or Weibo sign-in leaves it
        server.accounts.add("qq_1001", "secret1").addProperty("phone", "");
        start();
        run("tap 登录", "type login_account qq_1001", "type login_password secret1", "tap login", "tap 我的", "tap 账号管理",
                "tap account_manage_bind_email", "type youxiang li4@example.com", "tap 绑定",
                "tap account_manage_bind_mobile", "type bind_mobile_edittext_mobile 13800000032", "tap 获取验证码");
        // A separate run is needed because the code exists on the server only after 获取验证码 was
        // tapped in the previous run.
        run("type edVerifyNo " + server.accounts.code("13800000032"), "tap register_next_submit", "tap 我的", "tap 账号管理");
        assertEquals("li4@example.com", ((TextView) view("account_manage_bind_email")).getText().toString());
        assertEquals("13800000032", ((TextView) view("account_manage_bind_mobile")).getText().toString());
        assertEquals("13800000032", server.accounts.find("qq_1001").get("phone").getAsString());
    }
}
