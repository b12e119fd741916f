/*
 * Matches the phone's address book against accounts. A friend is marked as already added, another
 * user can be added, and a number with no account gets an invite. The test then opens the
 * add-friend screen from a row.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.AddressBook;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.AddGoodFriendTailActivity;

import org.junit.Test;

public class ContactsMatchTest extends TwoUsers {

    @Test
    public void usersAreMarkedAddOrAddedAndOthersGetAnInvite() throws Exception {
        JsonObject a = user("13800000051", "小红"), b = user("13800000052", "小明");
        user("13800000053", "小刚");
        server.friends.befriend(id(a), id(b));
        // The contact list is static, so it is cleared first to hold only these three entries.
        AddressBook.contacts.clear();
        AddressBook.contacts.add(new String[]{"张三", "13800000052"});
        // Dashes are written into the number, yet the row still matches the 13800000053 account.
        AddressBook.contacts.add(new String[]{"李四", "138-0000-0053"});
        // No account uses this number, so the row offers an invite.
        AddressBook.contacts.add(new String[]{"王五", "+86 139 0000 0059"});
        logIn(a);
        run("tap 我的", "tap my_settings_friends", "tap good_friend_add", "tap good_friend_add_friend", "tap good_friend_add_tongxunlu");
        assertEquals("已添加", state("张三"));
        assertEquals("添加", state("李四"));
        assertEquals("邀请好友", state("王五"));
        run("tap 邀请好友", "tap 添加");
        assertEquals(AddGoodFriendTailActivity.class, current().getClass());
    }

    /** What a contact's row offers. */
    private String state(String name) {
        // The name and the state label sit in the same row, reached through the name view's
        // parent.
        return ((TextView) ((View) view(name).getParent()).findViewById(R.id.contacts_match_state)).getText().toString();
    }
}
