/*
 * Stores friend verification messages in the table "verifys", with per-user lookups and an unread
 * count.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 好友验证消息。type 1 已同意，2 已拒绝，3 待处理
 */
@Table(name = "verifys")
public class VerifysMessage extends BaseMessage {
	@Column(name = "info")
	public String info;

	public static VerifysMessage findMessageByUserId(long userId, long senderId) {
		// One row for the given user and sender, or null.
		return new Select().from(VerifysMessage.class).where("userId = ? AND senderId = ?", userId, senderId).executeSingle();
	}

	public static VerifysMessage findMessageById(long id) {
		// Matches the server ID column, not the ORM row ID.
		return new Select().from(VerifysMessage.class).where("serverId = ?", id).executeSingle();
	}

	public static int getNotReadMessageCount(long userId) {
		return countNotRead(VerifysMessage.class, userId);
	}

	/**
	 * 当前用户收到的全部验证消息，新的在前
	 */
	public static List<VerifysMessage> getAll(long userId) {
		// Newest first.
		return new Select().from(VerifysMessage.class).where("userId = ?", userId).orderBy("sendTime DESC").execute();
	}
}
