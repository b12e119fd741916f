/*
 * Stores group-chat messages in the table "multiChat" and provides per-user queries and view-type
 * numbers for the message list.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 圈子聊天消息。type 1 文本，3 位置；senderType 1 自己发出
 */
@Table(name = "multiChat")
public class MultiChatMeesage extends BaseMessage {
	@Column(name = "groupId")
	public long groupId;
	@Column(name = "senderType")
	public int senderType;

	/**
	 * Counts unread messages across all of the user's groups.
	 */
	public static int getNotReadMessageCount(long userId) {
		return countNotRead(MultiChatMeesage.class, userId);
	}

	public static List<MultiChatMeesage> findGroupTalks(long groupId, long userId) {
		// Oldest first.
		return new Select().from(MultiChatMeesage.class).where("groupId = ? AND userId = ?", groupId, userId)
				.orderBy("sendTime").execute();
	}

	/**
	 * 文本与位置 × 收发两边；其他类型按文本显示
	 */
	public static int getShowTypeCount() {
		return 4;
	}

	public static int getShowType(int type, int senderType) {
		// Text sent gives 0, text received 1, location sent 2 and location received 3.
		return (type == 3 ? 2 : 0) + (senderType == 1 ? 0 : 1);
	}
}
