/*
 * Stores system notices in the table "systemNote" with their server ID, send time, read flag and
 * text.
 */
package com.weldarix.jalbetix.message;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 系统公告
 */
@Table(name = "systemNote")
public class SystemNoteMessage extends Model {
	/** 服务器消息ID（列名避开ORM的行ID） */
	@Column(name = "serverId")
	public long id;
	@Column(name = "sendTime")
	public long sendTime;
	@Column(name = "hasRead")
	public int hasRead;
	@Column(name = "content")
	public String content;
}
