/*
 * Holds one member entry of a group settings list; the negative ACTION constants mark the delete
 * and add button entries.
 */
package com.weldarix.jalbetix.beans;

public class GroupSettingMemberBean {
	public static final int ACTION_DELETE = -1;// 删除按钮
	public static final int ACTION_ADD = -2;// 增加按钮

	public int groupId;
	public long userId;
	public String nickName;
	public String forbid; // 用户消息权限
	public long time; // 用户加到群里的时间
	public boolean isDeleteMode = false;

}
