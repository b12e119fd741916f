package com.weldarix.jalbetix.beans;

/**
 * A discovery link: id picks the grid icon, icon is the page opened on tap.
 */
public class Discovery {
	private int id;
	private String name;
	private String icon;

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
