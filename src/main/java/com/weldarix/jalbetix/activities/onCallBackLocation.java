/*
 * Declares a one-method callback that hands a string id to its implementer.
 */
package com.weldarix.jalbetix.activities;

public interface onCallBackLocation {
	public void getresult(String id);
}
