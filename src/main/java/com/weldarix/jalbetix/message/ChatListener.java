/*
 * Callback with one method for each chat message class: friend chat and group chat.
 */
package com.weldarix.jalbetix.message;

public interface ChatListener {
	void onReceiveSingleMessage(SingleChatMessage msg);

	void onReceiveMultiMessage(MultiChatMeesage msg);
}
