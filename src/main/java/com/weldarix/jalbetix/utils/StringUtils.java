package com.weldarix.jalbetix.utils;

import android.widget.TextView;

import java.util.Calendar;

/**
 * The shared text helpers plus reading back the date and time the pickers wrote into labels.
 */
public class StringUtils extends com.weldarix.jalbetix.commons.StringUtils {

	/**
	 * Reads a date label ("yyyy-M-d" or "yyyy/M/d") and a time label ("H:m", unpadded parts
	 * allowed) as local epoch milliseconds, seconds zero.
	 */
	public static long getLongDateTime(TextView date, TextView time) {
		String[] d = date.getText().toString().trim().split("[-/]");
		String[] t = time.getText().toString().trim().split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Integer.parseInt(d[0].trim()), Integer.parseInt(d[1].trim()) - 1, Integer.parseInt(d[2].trim()),
				Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()), 0);
		return calendar.getTimeInMillis();
	}
}
