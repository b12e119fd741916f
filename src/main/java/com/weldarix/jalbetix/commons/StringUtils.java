package com.weldarix.jalbetix.commons;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Text helpers shared by the screens: friendly times, two-decimal numbers and the account checks
 * of the register and bind screens.
 */
public class StringUtils {

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss" into 刚刚, x分钟前, x小时前, 昨天, 前天 or x天前 (up to ten days);
	 * older times, and text that does not parse, come back as the date part.
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		long days = localMillis(System.currentTimeMillis()) / 86400000L - localMillis(time.getTime()) / 86400000L;
		if (days == 0) {
			if (minutes < 1) {
				return "刚刚";
			}
			return minutes < 60 ? minutes + "分钟前" : (minutes / 60) + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	private static long localMillis(long millis) {
		// Shifted into the local zone, so dividing by a day's millis counts local calendar days.
		return millis + TimeZone.getDefault().getOffset(millis);
	}

	/**
	 * 保留两位小数, e.g. 3.14159 gives "3.14" and 2 gives "2.00".
	 */
	public static String save2Point(double d) {
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static float saveTwoPointToFloat(float f) {
		return Float.parseFloat(save2Point(f));
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-zA-Z]+$");
	}

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 6 to 16 characters without spaces, as the register screen asks.
	 */
	public static boolean isPassword(String password) {
		return password != null && password.matches("^\\S{6,16}$");
	}
}
