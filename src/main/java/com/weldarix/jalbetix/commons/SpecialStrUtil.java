package com.weldarix.jalbetix.commons;

import com.weldarix.android.common.util.StringUtil;

/**
 * MD5 for the login and password hashes; upper-case hex as StringUtil gives it.
 */
public class SpecialStrUtil {
    public static String getMd5(String str) {
        return StringUtil.calcMD5(str);
    }
}
