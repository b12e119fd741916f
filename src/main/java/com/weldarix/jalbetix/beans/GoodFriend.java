package com.weldarix.jalbetix.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user found by the friend search (2901): protocol[0].users[] = {id, name, icon}.
 */
public class GoodFriend {
	private int id;
	private String name;
	private String icon;

	/**
	 * Never null; empty when nobody matched. A JSON null entry stays a null element.
	 */
	public static List<GoodFriend> parseYanZhengJson(JSONObject json) {
		List<GoodFriend> list = new ArrayList<GoodFriend>();
		JSONArray protocol = json == null ? null : json.optJSONArray("protocol");
		JSONObject first = protocol == null ? null : protocol.optJSONObject(0);
		JSONArray users = first == null ? null : first.optJSONArray("users");
		if (users != null) {
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.optJSONObject(i);
				GoodFriend friend = null;
				if (user != null) {
					friend = new GoodFriend();
					friend.id = user.optInt("id");
					friend.name = user.optString("name");
					friend.icon = user.optString("icon");
				}
				list.add(friend);
			}
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
