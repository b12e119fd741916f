/*
 * Drives a friend chat end to end between two accounts: the first account sends a text with an
 * emoji, the friend sees it unread in the message list and answers, and the first account then
 * opens the chat and gets a further message while it is open. Switching accounts goes through the
 * app's own logout and login screens in logInAs, which then polls for an unread message. Accounts,
 * friendships and stored chat messages are read from the shared server fixture to check what the
 * app sent.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.SingleChatActivity;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.message.MessageController;

import org.junit.Test;

public class FriendChatTest extends Phone {

    /**
     * Logs out from the 我的 tab, logs in as phone, then runs up to 50 "screen" steps until
     * MessageController reports an unread count other than zero for that account's id; if none
     * arrives it returns without failing, and the later assertions catch it.
     */
    private void logInAs(String phone) throws Exception {
        run("tap 我的", "tap 退出登录", "type login_account " + phone, "type login_password secret1", "tap login");
        for (int i = 0; i < 50 && MessageController.getNotReadMessageCount(Long.parseLong(id(phone))) == 0; i++) run("screen");
    }

    /**
     * Looks the account up on the server by phone and returns its user_id as a string; logInAs
     * parses it to a long.
     */
    private static String id(String phone) {
        return server.accounts.find(phone).get("user_id").getAsString();
    }

    /**
     * Text of the last laid-out row of lv_chatList; with no rows getChildAt(-1) gives null and the
     * call fails.
     */
    private String lastRow() {
        ListView list = (ListView) view("lv_chatList");
        View row = list.getChildAt(list.getChildCount() - 1);
        return ((TextView) row.findViewById(R.id.tv_textContent)).getText().toString();
    }

    private String shown(String key) {
        return ((TextView) view(key)).getText().toString();
    }

    @Test
    public void aTextWithAnEmojiIsUnreadAtTheFriendWhoAnswersAndTheAnswerComesLive() throws Exception {
        server.accounts.add("13800000052", "secret1");
        logIn("13800000051", "secret1");
        // The friendship is set on the server directly, so the chat is reachable from the 好友 list
        // without the request flow.
        server.friends.befriend(id("13800000051"), id("13800000052"));
        run("tap 我的", "tap 好友", "tap 13800000052", "type et_content 你好", "tap 表情", "tap iv_face_item", "tap 发送");
        // typing leaves the cursor at the start, where the emoji goes
        assertEquals("[/发火]你好", server.chat.messages.get(0).get("content").getAsString());

        run("back", "back");
        logInAs("13800000052");
        run("tap 我的", "tap 消息");
        assertEquals("[/发火]你好", shown("tv_msg"));
        // The friend's unread badge counts this one message.
        assertEquals("1", shown("tv_noReadMessageCount"));
        run("tap tv_msg", "type et_content 收到", "tap 发送", "back", "back");

        logInAs("13800000051");
        run("tap 我的", "tap 消息", "tap tv_msg");
        assertEquals(SingleChatActivity.class, current().getClass());
        assertEquals("收到", lastRow());
        // the friend writes again, as the friend's app sends it, while the chat is open
        JsonObject b = server.accounts.find("13800000052");
        // Sent through ClientAPI with the friend's token from the server record rather than
        // through the UI, so it arrives while this account's chat screen stays open.
        ClientAPI.sendMessageToFriend(id("13800000052"), b.get("token").getAsString(), id("13800000051"), "晚上见", "1");
        // Polls up to 20 "screen" steps for the new row before asserting.
        for (int i = 0; i < 20 && !lastRow().equals("晚上见"); i++) run("screen");
        assertEquals("晚上见", lastRow());
    }
}
