/*
 * Keeps friend ids and names in the ActiveAndroid table friendList. It offers lookups, a delete by
 * id and a batch upsert keyed on friendId.
 */
package com.weldarix.jalbetix.beans;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "friendList")
public class FriendBean extends Model {

	@Column(name = "friendId")
	public long friendId;

	@Column(name = "friendName")
	public String friendName;

	/**
	 * Returns an empty string when no row has this id.
	 */
	public static String getFriendName(long friendId) {
		FriendBean result = new Select().from(FriendBean.class)
				.where("friendId = ?", friendId).executeSingle();
		return result != null ? result.friendName : "";
	}

	public static List<FriendBean> getFriends() {
		return new Select().from(FriendBean.class).execute();
	}

	public static FriendBean findFriendById(long friendId) {
		return new Select().from(FriendBean.class)
				.where("friendId=?", friendId).executeSingle();
	}

	public static void deleteFriend(long friendId) {
		new Delete().from(FriendBean.class).where("friendId=?", friendId)
				.execute();
	}

	/**
	 * 根据id保存或插入联系人
	 * 
	 * @param friends
	 */
	public static void addFriends(List<FriendBean> friends) {
		if (friends != null) {
			ActiveAndroid.beginTransaction();
			for (FriendBean item : friends) {
				FriendBean destBean = findFriendById(item.friendId);
				// 如果存在，更新，否则直接插入
				if (destBean != null) {
					// An existing row is saved only when its name has changed, so an unchanged
					// friend causes no write. The equals call is made on the stored name, so that
					// name must not be null.
					if (!destBean.friendName.equals(item.friendName)) {
						destBean.friendName = item.friendName;
						destBean.save();
					}
				} else
					item.save();
			}
			// Ending the transaction after marking it successful commits every insert and update
			// made in the loop.
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
	}

}
