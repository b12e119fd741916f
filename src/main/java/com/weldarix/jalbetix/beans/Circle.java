/*
 * Models a group chat entry and builds it from JSON. parseCircles walks protocol[0].group and
 * hands each element to parseCircle, which reads required and optional keys and calls the full
 * constructor. Names longer than eight characters are shortened both at parse time and again in
 * getName.
 */
package com.weldarix.jalbetix.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle implements Serializable {
	
	/**
	 * 最近聊天的时间
	 */
	private long modifyTime;
	private static final long serialVersionUID = -4540869324129101703L;
	private String id;
	private long time;

	private int groupMemberType; /// 我在该群组内的类型
	private String name; ///群组名称
	private String userId; ///群组的创建者id


	/// 群接受消息设置
	private int receiveMessageType;
	private int type; ///群组类型
	
	private String lastChatContent;


	/**
	 * Stores every value as given, with no truncation. A long name passed here stays whole in the
	 * field, and only getName shortens it.
	 */
	public Circle(String id, long time, int groupMemberType, String name,
			String userId, int receiveMessageType, int type, long modifyTime, String lastChatContent) {
		super();
		this.id = id;
		this.time = time;
		this.groupMemberType = groupMemberType;
		this.name = name;
		this.userId = userId;
		this.receiveMessageType = receiveMessageType;
		this.type = type;
		this.modifyTime = modifyTime;
		this.lastChatContent = lastChatContent;
	}
	


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getGroupMemberType() {
		return groupMemberType;
	}

	public void setGroupMemberType(int groupMemberType) {
		this.groupMemberType = groupMemberType;
	}

	/**
	 * Returns "" for a null or empty name, and otherwise at most the first eight characters
	 * followed by "...". Repeating the step changes nothing: "abcdefghij" becomes "abcdefgh...",
	 * and that 11-character string again yields "abcdefgh...".
	 */
	public String getName() {
		String name_res="";
		if (TextUtils.isEmpty(name)) {
			return name_res;
		}

		if (name.length() > 8) {
			name_res = name.substring(0, 8) + "...";
		} else {
			name_res = name;
		}
		return name_res;
	}
	
	

	public String getLastChatContent() {
		return lastChatContent;
	}



	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getReceiveMessageType() {
		return receiveMessageType;
	}

	public void setReceiveMessageType(int receiveMessageType) {
		this.receiveMessageType = receiveMessageType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	
	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}


	/**
	 * Omits lastChatContent.
	 */
	@Override
	public String toString() {
		return "Circle [id=" + id + ", time=" + time + ", groupMemberType="
				+ groupMemberType + ", name=" + name + ", userId=" + userId
				+ ", receiveMessageType=" + receiveMessageType + ", type="
				+ type + ", modifyTime=" + modifyTime + "]";
	}

	/**
	 * Never returns null, and a null circlesJson gives an empty list. A JSONException anywhere on
	 * the path or in any element ends the loop, and the list keeps the circles parsed before the
	 * failure.
	 */
	public static List<Circle> parseCircles(JSONObject circlesJson) {
		List<Circle> circles = new ArrayList<Circle>();
		if(circlesJson != null){
			try{
				//取个群列表数组
				JSONArray circlesArr = circlesJson.getJSONArray("protocol").getJSONObject(0).getJSONArray("group");
				for(int i = 0, len = circlesArr.length(); i < len; i++){
					//取对应每一个Json对象
					JSONObject circleJsonOb = circlesArr.getJSONObject(i);
					//提取出Json对象中的只用属性后，保存到一个Circle对象中
					Circle circle = parseCircle(circleJsonOb);
					//把Circle对象加到数组中去
					circles.add(circle);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return circles;
	}
	
	/**
	 * Returns null for null input. Throws JSONException if id, time, groupMemberType, name, userId
	 * or type is missing. receiveMessageType defaults to 0 and modifyTime to the current time in
	 * milliseconds. lastChatContent comes from the key "lastContent" and is "" when that key is
	 * absent.
	 */
	public static Circle parseCircle(JSONObject circleJson) throws JSONException {
		Circle circle = null;
		if(circleJson != null){
			String id = circleJson.getString("id");
			long time = circleJson.getLong("time");
			int groupMemberType = circleJson.getInt("groupMemberType");
			String name = circleJson.getString("name");
			
			if(!TextUtils.isEmpty(name) && name.length() > 8){
				name = name.substring(0, 8) + "...";
			}
			String userId = circleJson.getString("userId");
			int receiveMessageType = circleJson.optInt("receiveMessageType", 0);
			int type = circleJson.getInt("type");
			long modifyTime = circleJson.optLong("modifyTime", System.currentTimeMillis());
			
			String lastChatContent = circleJson.optString("lastContent");
			circle = new Circle(id, time, groupMemberType, name,
					  userId,  receiveMessageType,  type, modifyTime ,lastChatContent);
		}
		return circle;
	}
	
	
	
}
