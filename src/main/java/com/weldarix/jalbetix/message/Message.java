/*
 * Stores conversation-list entries in the table "message" and answers queries on them per user.
 * Unread counts for friend and group conversations come from the chat tables rather than from this
 * row, and deleting a conversation also deletes its chat history.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.List;

/**
 * 会话列表中的一条会话：type 1 好友聊天(msgId=好友ID)，2 圈子聊天(msgId=圈子ID)，4 好友验证，5 系统消息
 */
@Table(name = "message")
public class Message extends Model {
	@Column(name = "msgId")
	public long msgId;
	@Column(name = "title")
	public String title;
	@Column(name = "content")
	public String content;
	@Column(name = "receiveTime")
	public long receiveTime;
	@Column(name = "type")
	public int type;
	@Column(name = "userId")
	public long userId;
	@Column(name = "hasRead")
	public int hasRead;

	/**
	 * 当前用户的好友会话(type 1)或圈子会话(type 2)：好友ID与圈子ID可能相同（验证消息和系统消息用 findMessageByType 查找）
	 */
	public static Message find(long msgId, int type) {
		// The user comes from the application, so a user must be logged in; executeSingle gives
		// one row or null.
		return new Select().from(Message.class)
				.where("msgId = ? AND userId = ? AND type = ?", msgId, MyApplication.getInstance().getUser_2().getId(), type)
				.executeSingle();
	}

	public static Message findMessageByType(long userId, int type) {
		// Returns one matching row or null, with no msgId filter.
		return new Select().from(Message.class).where("userId = ? AND type = ?", userId, type).executeSingle();
	}

	public static List<Message> getAll(long userId) {
		// Newest conversation first.
		return new Select().from(Message.class).where("userId = ?", userId).orderBy("receiveTime DESC").execute();
	}

	/**
	 * 会话的未读条数
	 */
	public static int getNotReadMessageCount(long userId, Message msg) {
		// Friend conversations count the unread rows from that friend, since friend messages store
		// the friend's ID in senderId.
		if (msg.type == 1) {
			return new Select().from(SingleChatMessage.class)
					.where("userId = ? AND senderId = ? AND hasRead = 0", userId, msg.msgId).execute().size();
		} else if (msg.type == 2) {
			return new Select().from(MultiChatMeesage.class)
					.where("userId = ? AND groupId = ? AND hasRead = 0", userId, msg.msgId).execute().size();
		} else if (msg.type == 4) {
			// For verification conversations the count covers all of the user's unread
			// verification messages.
			return VerifysMessage.getNotReadMessageCount(userId);
		}
		// Any other type, such as 5, counts as one unread if this row is unread and as zero
		// otherwise.
		return msg.hasRead == 0 ? 1 : 0;
	}

	/**
	 * 删除会话及其聊天记录
	 */
	public static boolean deleteMessage(long userId, long msgId, int type) {
		// The conversation row is deleted first; chat history is removed only for types 1 and 2,
		// so verification messages remain. The method returns true in every case.
		new Delete().from(Message.class).where("userId = ? AND msgId = ? AND type = ?", userId, msgId, type).execute();
		if (type == 1) {
			new Delete().from(SingleChatMessage.class).where("userId = ? AND senderId = ?", userId, msgId).execute();
		} else if (type == 2) {
			new Delete().from(MultiChatMeesage.class).where("userId = ? AND groupId = ?", userId, msgId).execute();
		}
		return true;
	}
}
