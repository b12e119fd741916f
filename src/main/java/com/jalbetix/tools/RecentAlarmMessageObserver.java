/*
 * Callback through which one Alarm is handed to a listener.
 */
package com.jalbetix.tools;

import com.weldarix.jalbetix.beans.Alarm;

public interface RecentAlarmMessageObserver {

	public void onRecentAlarmMessage(Alarm alarm);
}
