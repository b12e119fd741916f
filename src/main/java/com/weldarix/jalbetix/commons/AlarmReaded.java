/*
 * Callback interface with one method that takes an int type.
 */
package com.weldarix.jalbetix.commons;

public interface AlarmReaded {
	public void alarmReadedAll(int type);
}
