/*
 * Follows a friend request between two accounts made by the TwoUsers base: the first searches the
 * second by phone and sends a request with a note, the second agrees from 新的朋友, and then the app's
 * friend list and the server's friend records both hold each side.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MakeFriendTest extends TwoUsers {

    @Test
    public void searchRequestAgreeAndEachListsTheOther() throws Exception {
        JsonObject a = user("13800000021", "小红"), b = user("13800000022", "小明");
        logIn(a);
        run("tap 我的", "tap my_settings_friends", "tap good_friend_add", "tap good_friend_add_friend",
                "type good_friend_add_edit 13800000022", "tap good_friend_search");
        // The lookup itself is the check that the search result shows 小明.
        view("小明");
        run("type et_extraData 我是小红", "tap good_friend_add_que_ding_hao", "back", "back");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The rest runs as the second account.
        switchTo(b);
        run("tap 我的", "tap my_settings_messages", "tap 新的朋友");
        view("小红请求添加您为好友");
        run("tap btn_agreen");
        view("已同意");
        run("back", "back", "tap my_settings_friends");
        view("小红");
        // Both directions must be stored on the server.
        assertTrue(server.friends.of(id(a)).containsKey(id(b)) && server.friends.of(id(b)).containsKey(id(a)));
    }
}
