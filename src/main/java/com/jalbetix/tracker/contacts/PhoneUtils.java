/*
 * Static checks and cleanup for phone number strings, each returning false or null for null input
 * instead of throwing.
 */
package com.jalbetix.tracker.contacts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    public static boolean isMobileNum(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");  //简化手机号匹配
        // Spaces are removed first, so "138 0000 0000" becomes "13800000000": eleven digits
        // starting with 1, which matches.
        Matcher m = p.matcher(mobiles.trim().replace(" ", ""));
        return m.matches();
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // For example "+86 138-0000-0000" becomes "13800000000".
        return (phoneNumber != null) ? phoneNumber.replace("+86", "").replace("-", "").replaceAll(" ", "") : null;
    }


    /**
     * 是否纯数字
     */
    public static boolean isNum(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        Pattern p = Pattern.compile("\\d+");
        // Needs at least one digit after trimming, so an empty or blank string gives false.
        Matcher m = p.matcher(mobiles.trim());
        return m.matches();
    }

    /**
     * 是否纯字母
     */
    public static boolean isLetter(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        // Only ASCII letters match, so accented or other scripts give false.
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        Matcher m = p.matcher(mobiles.trim());
        return m.matches();
    }
}
