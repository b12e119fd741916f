/*
 * A bare int that subSelf lowers by one, with no lower bound or locking.
 */
package com.weldarix.jalbetix.utils;

/**
 * Counts down outstanding requests.
 */
public class Counter {
	private int count;

	public Counter(int count) {
		this.count = count;
	}

	public void subSelf() {
		count--;
	}

	public int getCount() {
		return count;
	}
}
