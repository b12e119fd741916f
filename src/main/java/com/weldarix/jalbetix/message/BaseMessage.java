/*
 * Declares the columns shared by the friend-chat, group-chat and verification message tables, plus
 * a helper that counts a user's unread rows in any of them.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.io.Serializable;

/**
 * 好友、圈子聊天与验证消息共有的字段，每个子类一张表
 */
public abstract class BaseMessage extends Model implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务器消息ID（列名避开ORM的行ID） */
	@Column(name = "serverId")
	public long id;
	@Column(name = "senderId")
	public long senderId;
	@Column(name = "sendTime")
	public long sendTime;
	@Column(name = "userId")
	public long userId;
	@Column(name = "type")
	public int type;
	@Column(name = "hasRead")
	public int hasRead;
	@Column(name = "content")
	public String content;

	/**
	 * Loads every matching row and returns the list size; hasRead 0 marks a row as unread.
	 */
	static int countNotRead(Class<? extends BaseMessage> table, long userId) {
		return new Select().from(table).where("userId = ? AND hasRead = 0", userId).execute().size();
	}
}
