/*
 * Stores a local SingleChatMessage record and then sends the same content to a friend through
 * ClientAPI.sendMessageToFriend. It returns the reply in a TaskResult tagged with action 5001.
 * Because the record is saved before the network call, it exists whatever the reply turns out to
 * be.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.message.SingleChatMessage;

public class FriendMessageSender extends BaseTask {

    public FriendMessageSender(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... strings) {

        TaskResult ret = new TaskResult();
        ret.action = 5001;
        if (strings != null) {
            int len = strings.length;
            if (len > 3) {
                String userId = strings[0];
                String token = strings[1];
                String friendId = strings[2];
                String content = strings[3];
                // The message type is optional and defaults to "1" when only four arguments are
                // given.
                String type = "1";
                if (len > 4)
                    type = strings[4];

                SingleChatMessage msg = new SingleChatMessage();
                msg.hasRead = 1;
                msg.content = content;
                // All three numeric parses run before save. A malformed type, friend id or user id
                // therefore throws before anything is stored or sent.
                msg.type = Integer.parseInt(type);
                msg.senderType = 1; //我发出的消息
                msg.senderId = Long.parseLong(friendId);
                msg.userId = Long.parseLong(userId);
                msg.sendTime = System.currentTimeMillis();
                msg.save();

                ret.data = ClientAPI.sendMessageToFriend(userId, token, friendId, content, type);
            }
        }
        return ret;
    }
}
