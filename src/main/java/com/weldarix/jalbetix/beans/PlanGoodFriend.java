/*
 * Holds two string fields, dateGoodFriendShared and weekGoodFriendShared, with accessors. toString
 * prints both in single quotes, and a null field prints as 'null'.
 */
package com.weldarix.jalbetix.beans;

public class PlanGoodFriend {

	/**
	 * Both fields start null until set.
	 */
	private String dateGoodFriendShared;
	private String weekGoodFriendShared;

	public String getDateGoodFriendShared() {
		return dateGoodFriendShared;
	}

	public void setDateGoodFriendShared(String dateGoodFriendShared) {
		this.dateGoodFriendShared = dateGoodFriendShared;
	}

	public void setWeekGoodFriendShared(String weekGoodFriendShared) {
		this.weekGoodFriendShared = weekGoodFriendShared;
	}

	public String getWeekGoodFriendShared() {
		return weekGoodFriendShared;
	}

	@Override
	public String toString() {
		return "PlanGoodFriend{" + "dateGoodFriendShared='"
				+ dateGoodFriendShared + '\'' + ", weekGoodFriendShared='"
				+ weekGoodFriendShared + '\'' + '}';
	}

}
