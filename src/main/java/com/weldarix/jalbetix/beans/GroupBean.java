/*
 * Keeps group ids and names in the ActiveAndroid table groupList. It offers a name lookup, a
 * delete, a find by id and a batch upsert keyed on groupId.
 */
package com.weldarix.jalbetix.beans;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "groupList")
public class GroupBean extends Model {
	@Column(name = "groupId")
	public long groupId;

	@Column(name = "groupName")
	public String groupName;

	public static String getGroupName(long groupId) {
		GroupBean result = new Select().from(GroupBean.class)
				.where("groupId = ?", groupId).executeSingle();
		// An unknown id gives an empty string rather than null.
		return result == null ? "" : result.groupName;
	}

	/**
	 * Deletes every row whose groupId matches; no match is not an error.
	 */
	public static void deleteGroups(long groupId) {
		new Delete().from(GroupBean.class).where("groupId=?", groupId)
				.execute();
	}

	public static GroupBean findGroupById(long groupId) {
		return new Select().from(GroupBean.class).where("groupId=?", groupId)
				.executeSingle();
	}

	/**
	 * 根据id保存或插入用户组
	 * 
	 * @param groups
	 */
	public static void addGroups(List<GroupBean> groups) {
		if (groups != null) {
			ActiveAndroid.beginTransaction();
			for (GroupBean item : groups) {
				GroupBean destBean = findGroupById(item.groupId);
				// 如果存在，更新，否则直接插入
				if (destBean != null) {
					// A matching row is rewritten only when its name differs. The stored groupName
					// must be non-null for the equals call.
					if (!destBean.groupName.equals(item.groupName)) {
						destBean.groupName = item.groupName;
						destBean.save();
					}
				} else
					item.save();
			}
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
	}

}
