/*
 * Holds string key constants. Each value is a plain uppercase string, for example BIND_MOBILE is
 * "BINDMOBILE", without the underscore.
 */
package com.weldarix.android.common.util;

public class CommonUtils
{
	public static final String USERNAME="USERNAME";
	public static final String SEX="SEX";
	public static final String BIND_MOBILE="BINDMOBILE";
	public static final String BIND_EMAIL="BINDEMAIL";
	public static final String BIRTHDAY="BIRTHDAY";
	public static final String MAPTYPE="MAP";
}
