/*
 * Parses bulletin messages from server JSON into MessageInfo objects: one from a bulletin object,
 * or a list from a bulletin array. Both static parsers build each item through parseMessageJson,
 * which fills only id, title, content, url and the image bytes. The time, type, frequency,
 * platform and condition fields are left for callers to set.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo implements Serializable {
	private long fonlinetime;
	private long fofflinetime;
	private int ftype;
	private int id;
	private int ffrequency;//次数
	private int validHour;//有效时间
	private String ftitle;
	private String fcontent;
	private String fplatform;//目标平台
	private String furl;
	private String fcondition;//发送条件
	private byte[] imgFile;//内容图片
	
	public void parseMessageJson(JSONObject jobj) {
		if (jobj != null) {
			// Fields are read in order, and a JSONException stops the rest. A missing fcontent
			// leaves url and the image unset, while id and title are already filled. Only ftitle
			// is optional.
			try {
				setId(jobj.getInt("id"));
				setTitle(jobj.optString("ftitle"));
				setContent(jobj.getString("fcontent"));
				setUrl(jobj.getString("furl"));
				// JSONObject.NULL equals null, so a JSON null imgfile is skipped. Otherwise the
				// string becomes bytes in the platform default charset.
				if(!jobj.get("imgfile").equals(null))
				setImgFile(jobj.getString("imgfile").getBytes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static List<MessageInfo> parseAlarmList(JSONObject jobj) {
		List<MessageInfo> messageInfos = new LinkedList<MessageInfo>();
		MessageInfo messageInfo;
		try {
			// A missing bulletin array or a non-object element ends parsing with the items read so
			// far, which may be none.
			JSONArray jsonArray = jobj.getJSONArray("bulletin");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					messageInfo = new MessageInfo();
					messageInfo.parseMessageJson(jsonArray.getJSONObject(i));
					messageInfos.add(messageInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageInfos;
	}

	public static MessageInfo parseAlarm(JSONObject jobj) {
		MessageInfo messageInfo = new MessageInfo();
		if (jobj != null) {
			try {
				JSONObject jsonObject;
				// Without a bulletin object, the returned MessageInfo keeps all its defaults; it
				// is never null.
				jsonObject = jobj.getJSONObject("bulletin");
				if (jsonObject != null) {
					messageInfo.parseMessageJson(jsonObject);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messageInfo;
	}
	
	public void setOnlineTime(long time) {
		fonlinetime=time;
	}
	public long getOnlineTime(){
		return fonlinetime;
	}
	public void setOfflineTime(long time) {
		fofflinetime=time;
	}
	public long getOfflineTime(){
		return fofflinetime;
	}
	public void setType(int type) {
		ftype=type;
	}
	public int getType(){
		return ftype;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId(){
		return id;
	}
	
	public void setFrequency(int frequency) {
		this.ffrequency = frequency;
	}
	public int getFrequency(){
		return ffrequency;
	}
	
	public void setValidHour(int validHour) {
		this.validHour = validHour;
	}
	public int getValidHour(){
		return validHour;
	}
	
	public void setTitle(String str) {
		this.ftitle=str;
	}
	public String getTitle(){
		return ftitle;
	}

	public void setContent(String str) {
		this.fcontent=str;
	}
	public String getContent(){
		return fcontent;
	}
	
	public void setPlatform(String str) {
		this.fplatform=str;
	}
	public String getPlatform(){
		return fplatform;
	}
	
	public void setUrl(String str) {
		this.furl=str;
	}
	public String getUrl(){
		return furl;
	}
	
	public void setCondition(String str) {
		this.fcondition=str;
	}
	public String getCondition(){
		return fcondition;
	}
	
	public void setImgFile(byte[] b) {
		this.imgFile=b;
	}
	public byte[] getImgFile(){
		return imgFile;
	}
}
