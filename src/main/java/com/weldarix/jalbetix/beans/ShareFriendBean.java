/*
 * Serializable record of a friend a plan is shared with, carrying repeating and non-repeating
 * plans as separate lists.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享计划的好友信息
 */
public class ShareFriendBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String nick_name;
	public String icon;
	public int repeat;
	/**
	 * Both plan lists start empty, not null, so callers can add to them directly.
	 */
	public List<PlanBean> repeatPlan = new ArrayList<ShareFriendBean.PlanBean>();
	public List<PlanBean> norepeatPlan = new ArrayList<ShareFriendBean.PlanBean>();

	public static class PlanBean implements Serializable {
		public String planDate;
		public String shareTime;
		public int sortFlag;
	}
}
