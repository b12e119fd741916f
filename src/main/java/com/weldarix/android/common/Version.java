package com.weldarix.android.common;

/**
 * 版本号统一管理
 */
public class Version {

    /** 库版本名称 */
    public final static String VER_NAME = "alpha";

    /** 库版本号 */
    public final static String VER_CODE = "0.0.1";

    /** 库名称 */
    public final static String LIB_NAME = "QF_Common";
}
