/*
 * Turns millisecond times into clock strings and short day labels, and normalizes raw timestamps
 * to milliseconds. showDateAlias classifies a time as today (1), yesterday (2) or other (0) by
 * comparing the year and day-of-year of the current time and the given time. getSimpleFormatDate
 * picks a display pattern from that code. formatStatisTime renders a duration by adding it to the
 * midnight base parsed in the static block.
 */
package com.jalbetix.tracker.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * One hour in milliseconds, 60 × 60 × 1000.
     */
    public final static long A_HOUR = 3600000;

    public final static SimpleDateFormat DATE_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");

    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");

    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD_CHINA = new SimpleDateFormat("yyyy年MM月dd日");

    public final static SimpleDateFormat DATE_FORMAT_YY_MM_DD_HH_MM = new SimpleDateFormat("MM/dd/yy HH:mm");

    public final static SimpleDateFormat DATE_FORMAT_MM_DD = new SimpleDateFormat("MM-dd");

    private static long _00_00_00;

    public static long get_00_00_00() {
        return _00_00_00;
    }

    static {
        try {
            // Parsing only a time of day yields midnight on the format's default date in the local
            // zone. Adding a duration to that base and formatting as HH:mm:ss shows the duration
            // as a clock. If parsing fails, the base stays 0.
            _00_00_00 = DATE_FORMAT_HH_MM_SS.parse("00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String formatStatisTime(long mills) {
        // Example: mills 3725000 is 3725 seconds, so the result is "01:02:05". Durations of 24
        // hours or more wrap past midnight.
        return DATE_FORMAT_HH_MM_SS.format(new Date(get_00_00_00() + mills));
    }

    public static String formatMMdd(long milliseconds) {
        return DATE_FORMAT_MM_DD.format(new Date(milliseconds));
    }

    // 把日期转为字符串
    public static String getSimpleFormatDate(long dateTaken) {

        String s = "";
        // 1 gives "HH:mm", 2 gives "昨天" (yesterday) plus "HH:mm", and anything else gives "MM-dd
        // HH:mm".
        int resDay = showDateAlias(dateTaken);

        if (resDay == 1) {
            String formatStr = "HH:mm";
            s += DateFormat.format(formatStr, dateTaken).toString();
        } else if (resDay == 2) {
            String formatStr = "HH:mm";
            s = "昨天" + DateFormat.format(formatStr, dateTaken).toString();
        } else {
            String formatStr = "MM-dd HH:mm";
            s = DateFormat.format(formatStr, dateTaken).toString();
        }

        return s;
    }

    /**
     * 返回日期别名：1 表示今天，2 表示昨天，其他为 0
     */
    public static int showDateAlias(long date) {
        try {
            Date now = new Date();
            Date befort = new Date(date);

            // 求出给定时间与当前时间的天数差
            Calendar rightNow = Calendar.getInstance();
            // 今天
            int nowDays = rightNow.get(Calendar.DAY_OF_YEAR);
            int nowYear = rightNow.get(Calendar.YEAR);

            // 给出的日期
            rightNow.setTime(befort);
            int theDays = rightNow.get(Calendar.DAY_OF_YEAR);
            int theYear = rightNow.get(Calendar.YEAR);

            // The difference uses day-of-year only, so both branches below also require equal
            // years. A time on the last day of the previous year therefore falls through to 0.
            int dayDif = nowDays - theDays;
            int hourDif;

            int[] alias = {0, 1, 2};

            // 如果是同一天
            if (nowYear == theYear && dayDif == 0) {
                hourDif = (int) (now.getTime() - befort.getTime()) / 3600000;
                if (hourDif < 24) {
                    // 1表示当天内
                    return alias[1];
                }
            }
            // 如果是昨天
            if (nowYear == theYear && dayDif == 1) {
                long lnow = now.getTime();
                long lbef = befort.getTime();
                hourDif = (int) (lnow - lbef) / 3600000;
                if (hourDif < 48) {
                    // 2表示昨天
                    return alias[2];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other day, and any exception, ends here with 0.
        return 0;
    }

    public static long formatDate(long time) {
        String strTime = String.valueOf(time);
        int length = strTime.length();
        // Longer than 10 digits is read as milliseconds or finer and cut to the first 10 digits:
        // 1700000000123 becomes 1700000000 × 1000. Shorter values are taken as seconds, so
        // 1700000000 also gives 1700000000000.
        if (length > 10) {
            return Long.valueOf(strTime.substring(0, 10)) * 1000;
        }
        return time * 1000;
    }
}
