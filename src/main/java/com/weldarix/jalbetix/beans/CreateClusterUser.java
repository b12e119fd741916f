package com.weldarix.jalbetix.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A friend offered when picking circle members, from the same friend-list reply as GoodFriendEntity.
 */
public class CreateClusterUser extends GoodFriendEntity {

	private CreateClusterUser(JSONObject json) {
		super(json);
	}

	/**
	 * Never null.
	 */
	public static List<CreateClusterUser> parseClusterUser(JSONObject json) {
		JSONArray friends = friends(json);
		List<CreateClusterUser> list = new ArrayList<CreateClusterUser>();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.optJSONObject(i);
			if (friend != null) {
				list.add(new CreateClusterUser(friend));
			}
		}
		return list;
	}

	public long getId() {
		return getFriend_id();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	/**
	 * "A" to "Z", or "#".
	 */
	public String getSortLetter() {
		return getPinyin().substring(0, 1);
	}
}
