/*
 * Holds one system notice parsed from JSON; it is Serializable and travels in an intent extra to
 * MessageActivity.
 */
package com.weldarix.jalbetix.message;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 新协议的系统公告：{"type":1,"url":"…","tip":"…"} 打开链接，其他 type 显示 {"msg":"…","tip":"…"}
 */
public class SystemNewNoteMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String url;
	private String msg;
	private String tip;

	public void GetMessage(JSONObject obj) {
		// A missing type reads as 0, and missing strings read as null.
		type = obj.optInt("type");
		url = obj.optString("url", null);
		msg = obj.optString("msg", null);
		tip = obj.optString("tip", null);
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getMsg() {
		return msg;
	}

	public String getTip() {
		return tip;
	}
}
