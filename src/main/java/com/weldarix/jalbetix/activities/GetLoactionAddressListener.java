/*
 * Callback interface with one method that receives a location lookup result as a string.
 */
package com.weldarix.jalbetix.activities;

public interface GetLoactionAddressListener {

	public void getLoactionResult(String result);
}
