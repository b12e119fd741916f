package com.weldarix.jalbetix.beans;

import com.jalbetix.tracker.contacts.ContactsData;
import com.weldarix.jalbetix.view.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One friend of the friend-list reply (2904): protocol[0].friends[] =
 * {friend_id, name, nick, remark, icon}.
 */
public class GoodFriendEntity implements ContactsData {
	private long friend_id;
	private String name;
	private String nick;
	/** May be empty or the text "null" when no remark is set. */
	public String remark;
	private String icon;
	private String pinyin;
	public boolean isChecked;

	protected GoodFriendEntity(JSONObject json) {
		friend_id = json.optLong("friend_id");
		name = json.optString("name");
		nick = json.optString("nick");
		remark = json.optString("remark");
		icon = json.optString("icon");
		pinyin = PinyinComparator.toPinyin(name);
	}

	/**
	 * The friends array of the reply; empty for a null or failed reply.
	 */
	protected static JSONArray friends(JSONObject json) {
		JSONArray protocol = json == null ? null : json.optJSONArray("protocol");
		JSONObject first = protocol == null ? null : protocol.optJSONObject(0);
		JSONArray friends = first == null ? null : first.optJSONArray("friends");
		return friends == null ? new JSONArray() : friends;
	}

	/**
	 * Never null.
	 */
	public static List<GoodFriendEntity> parseData(JSONObject json) {
		JSONArray friends = friends(json);
		List<GoodFriendEntity> list = new ArrayList<GoodFriendEntity>();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.optJSONObject(i);
			if (friend != null) {
				list.add(new GoodFriendEntity(friend));
			}
		}
		return list;
	}

	public long getFriend_id() {
		return friend_id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	/**
	 * The icon path under the server's upload folder.
	 */
	public String getTouXiang() {
		return icon;
	}

	/**
	 * Never empty; its first letter is the index letter.
	 */
	public String getNamePinYin() {
		return pinyin;
	}

	@Override
	public String getPinyin() {
		return pinyin;
	}

	@Override
	public int getViewType() {
		return TYPE_CONTACTS;
	}
}
