package com.weldarix.jalbetix.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher icon badge.
 */
public class BadgeUtil {

	/**
	 * Sets the badge to 0 through the launcher badge broadcast; launchers without badges ignore it.
	 */
	public static void removeBadgeCount(Context context) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		context.sendBroadcast(intent);
	}
}
