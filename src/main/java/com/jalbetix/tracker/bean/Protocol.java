package com.jalbetix.tracker.bean;

/**
 * One element of a reply's "protocol" array; ret 1 means done.
 */
public class Protocol {
	private int ret;

	public int getRet() {
		return ret;
	}
}
