/*
 * Stores friend-chat messages in the table "singleChat" and provides per-user queries and
 * view-type numbers for the message list.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.List;

/**
 * 好友聊天消息。senderId 总是好友的ID（自己发出的也一样），senderType 1 自己发出，2 收到。
 * type 1 文本，2 图片，3 位置链接，4 足迹，5 设备分享，6 自己的位置
 */
@Table(name = "singleChat")
public class SingleChatMessage extends BaseMessage {
	@Column(name = "positionType")
	public int positionType;
	@Column(name = "senderType")
	public int senderType;

	/**
	 * Counts unread messages across all friends.
	 */
	public static int getNotReadMessageCount(long userId) {
		return countNotRead(SingleChatMessage.class, userId);
	}

	/**
	 * 当前用户与好友的聊天记录，按时间先后
	 */
	public static List<SingleChatMessage> findTalkByUserId(long friendId) {
		// The user comes from the application, so a user must be logged in.
		return new Select().from(SingleChatMessage.class)
				.where("userId = ? AND senderId = ?", MyApplication.getInstance().getUser_2().getId(), friendId)
				.orderBy("sendTime").execute();
	}

	public static SingleChatMessage getLastMessage(long userId, long friendId) {
		// The newest message, or null if there is none.
		return new Select().from(SingleChatMessage.class).where("userId = ? AND senderId = ?", userId, friendId)
				.orderBy("sendTime DESC").executeSingle();
	}

	/**
	 * 6种类型 × 收发两边；未知类型按文本显示
	 */
	public static int getShowTypeCount() {
		return 12;
	}

	public static int getShowType(int type, int senderType) {
		// Types outside 1 to 6 count as text; each type takes two slots, sent then received, so a
		// received type 4 gives 3×2+1 = 7 and a sent type 9 gives 0.
		int t = type >= 1 && type <= 6 ? type : 1;
		return (t - 1) * 2 + (senderType == 1 ? 0 : 1);
	}
}
