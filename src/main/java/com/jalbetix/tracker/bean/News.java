package com.jalbetix.tracker.bean;

/**
 * One news item; items of the same date share a banner row.
 */
public class News {
	private String date;
	private String title;
	private String time;
	private String imageUrl;

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
