package com.jalbetix.tracker.bean;

/**
 * An advertisement: its image and the page it links to.
 */
public class Advertise {
	private String imageUrl;
	private String linkUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
