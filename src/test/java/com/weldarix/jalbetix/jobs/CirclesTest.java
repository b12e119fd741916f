/*
 * Builds a circle from two of the user's friends, renames it, and has one member leave. The test
 * checks the renamed circle, its disappearance from the leaver's list, and the server's member
 * set. Users, login switching and shown() come from TwoUsers.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;

public class CirclesTest extends TwoUsers {

    @Test
    public void createWithTwoFriendsRenameAndAMemberLeaves() throws Exception {
        JsonObject a = user("13800000041", "小红"), b = user("13800000042", "小明"), c = user("13800000043", "小刚");
        server.friends.befriend(id(a), id(b));
        server.friends.befriend(id(a), id(c));
        logIn(a);
        run("tap 我的", "tap my_settings_friends", "tap good_friend_quanzi", "tap good_friend_add", "tap good_friend_chuanjianquanzi",
                "tap 小明", "tap 小刚", "tap create_cluster_submit", "item circlListView1 0", "tap 设置");
        // view is called only to fail the test if a member's name is not on the settings screen.
        for (String member : new String[]{"小红", "小明", "小刚"}) view(member);
        run("tap tv_groupName", "type et_groupName 徒步", "tap btn_save", "back", "back");
        view("徒步");

        run("back");
        // The second user leaves through their own session.
        switchTo(b);
        run("tap 我的", "tap my_settings_friends", "tap good_friend_quanzi", "tap 徒步", "tap 设置", "tap 退出圈子", "tap 确定");
        assertFalse(shown("徒步"));
        JsonObject members = server.circles.members(1);
        // Only a and c remain as member keys, in that order.
        assertEquals("[" + id(a) + ", " + id(c) + "]", members.keySet().toString());
    }
}
