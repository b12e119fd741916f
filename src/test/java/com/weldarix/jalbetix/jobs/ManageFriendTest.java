/*
 * Sets a remark on a friend and deletes the friendship, checking the list on screen and the
 * server: the remark is stored on the first account's record, and deletion also removes the first
 * account from the second's friends.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.jalbetix.tracker.contacts.ContactsActivity;

import org.junit.Test;

public class ManageFriendTest extends TwoUsers {

    @Test
    public void remarkShowsInTheListAndDeleteEndsItOnBothSides() throws Exception {
        JsonObject a = user("13800000031", "小红"), b = user("13800000032", "小明");
        server.friends.befriend(id(a), id(b));
        logIn(a);
        run("tap 我的", "tap my_settings_friends", "tap 设置", "tap goodfriend_manage_userbeizhu",
                "type et_groupName 明明", "tap btn_save", "back", "tap good_friend_good_friend");
        view("明明");
        assertEquals("明明", server.friends.of(id(a)).get(id(b)).get("remark").getAsString());

        // Deleting returns to ContactsActivity, which shows the empty-list text because this was
        // the only friend.
        run("tap 设置", "tap goodfriend_manage_delete", "tap 删除");
        assertEquals(ContactsActivity.class, current().getClass());
        view("暂无好友");
        assertFalse(server.friends.of(id(b)).containsKey(id(a)));
    }
}
