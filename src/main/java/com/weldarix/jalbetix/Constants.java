/*
 * Holds shared constant values: SharedPreferences key names, Intent and Bundle extra keys, request
 * task identifiers, device and watch operation codes, and alarm type codes. None of it has
 * behaviour, so the code that sends a value and the code that reads it must use the same constant
 * to match. The FONT_ values here (0 to 2, saved under "font_size") are a separate scheme from
 * Config's FONT_ values 6 to 8, which are saved under "fontSize". Watch operation codes 6 to 8
 * continue after the device codes 1 to 5, so the two sets never overlap.
 */
package com.weldarix.jalbetix;

/**
 * 常量类
 */
public class Constants {

    /** 请求接口标识 **/
    public static final String APP_API_ID = "M2616_BD";

    /** SharedPreferences中存储的key值-用户uid **/
    public static final String SP_USER_ID = "uid";

    /** SharedPreferences中存储的key值-用户登录标记 **/
    public static final String SP_USER_TOKEN = "utoken";

    /** SharedPreferences中存储的key值-用户类型 **/
    public static final String SP_USER_TYPE = "0";

    /** SharedPreferences中存储的key值-字体大小 **/
    public static final String SP_FONT_SIZE = "font_size";

    /** 字体设置-大号字体 **/
    public static final int FONT_LARGE = 0;

    /** 字体设置-普通字体 **/
    public static final int FONT_NORMAL = 1;

    /** 字体设置-小号字体 **/
    public static final int FONT_SMALL = 2;

    /**
     * Extra key strings: the screen that puts a value into an Intent and the screen that reads it
     * must use the same constant, or the lookup finds nothing.
     */
    public final static String INTENT_KEY_GOOD_FRIEND_ENTITY = "GoodFriendEntity";

    /**
     * Same text as the "mapType" preference key in Config, but used here as an Intent extra name.
     */
    public final static String INTENT_KEY_MAP_TYPE = "mapType";

    public final static String INTENT_KEY_WIFI_SETTING = "wifi";

    /** 标识-设备信息 **/
    public static final String INTENT_KEY_DEVICE_INFO = "device";

    /** 标识-设备名称 **/
    public static final String INTENT_KEY_DEVICE_NAME = "name";

    /** 标识-设备Track **/
    public static final String INTENT_KEY_DEVICE_TRACK = "dTrack";

    /** 标识-经纬度 **/
    public static final String INTENT_KEY_DEVICE_INFO_LATLNG = "latlng";

    /** 标识-序列号 **/
    public static final String INTENT_KEY_DEVICE_INFO_SN = "sn";

    /** 修改密码 **/
    public static final int TASK_UPDATE_PASSWORD = 5003;

    /** 发送好友消息 **/
    public static final int TASK_SEND_FRIEND_MESSAGE = 5001;

    /** 设备编辑操作-绑定 **/
    public static final int DEVICE_EDIT_OPERATE_BIND = 1;

    /** 设备编辑操作-解绑定 **/
    public static final int DEVICE_EDIT_OPERATE_UNBIND = 2;

    /** 设备编辑操作-修改 **/
    public static final int DEVICE_EDIT_OPERATE_UPDATE = 3;

    /** 设备编辑操作-初始化 **/
    public static final int DEVICE_EDIT_OPERATE_INIT = 4;

    /** 设备编辑操作-重启设备 **/
    public static final int DEVICE_EDIT_OPERATE_RESTART = 5;

    /** 手表编辑操作-关机 **/
    public static final int WATCH_EDIT_OPERATE_POWEROFF = 6;

    /** 手表编辑操作-初始化 **/
    public static final int WATCH_EDIT_OPERATE_INIT = 7;

    /** 手表编辑操作-重启 **/
    public static final int WATCH_EDIT_OPERATE_RESTART = 8;

    /** 获取设备轨迹列表接口标识 */
    public static final int TASK_GET_DEVICE_TRACK_LIST = 5004;

    /** 获取设备轨迹列表接口标识 */
    public static final int TASK_GET_DEVICE_TRACK_LIST_NEW = 5008;

    /** 获取好友群信息接口标识 */
    public static final int TASK_GET_GROUP_INFO = 2809;

    /** 获取设备列表接口标识 */
    public static final int TASK_GET_DEVICE_LIST = 5006;

    /** 解绑定设备接口标识 */
    public static final int TASK_UNBIND_DEVICE = 5005;

    /** 修改用户信息接口标识 */
    public static final int TASK_UPDATE_USER_INFO = 5007;

    /** 修改电子围栏信息 */
    public static final int TASK_UPDATE_FENCE = 5009;

    /** Bundle标识 设备名称 */
    public static final String ARG_DEVICE_TITLES = "Titles";

    /** Bundle标识 设备经纬度 */
    public static final String ARG_DEVICE_POINTS = "Points";

    /**
     * Alarm type codes run from 1 to 27 and each value is distinct, so they can serve as switch
     * cases.
     */
    public static final int ALARM_TYPE_OUT_FENCE = 1;

    public static final int ALARM_TYPE_IN_FENCE = 2;

    public static final int ALARM_TYPE_LOW_B = 3;

    public static final int ALARM_TYPE_HIGH_SPEED = 4;

    public static final int ALARM_TYPE_SOS = 5;

    public static final int ALARM_TYPE_MOVE = 6;

    public static final int ALARM_TYPE_OUT_ELECTRIC = 7;

    public static final int ALARM_TYPE_GUARD_THIEF = 8;

    public static final int ALARM_TYPE_LOW_SPEED = 9;

    public static final int ALARM_TYPE_POWEROFF = 10;

    public static final int ALARM_TYPE_SHAKE = 11;

    public static final int ALARM_TYPE_GPSOPEN = 12;

    public static final int ALARM_TYPE_GPSCLOSE = 13;

    public static final int ALARM_TYPE_OPENLOCK = 14;

    public static final int ALARM_TYPE_OPENBOX = 15;

    public static final int ALARM_TYPE_LEAVEOUT = 16;

    /**
     * No code 17 is defined; ALARM_TYPE_LEAVEOUT (16) is followed directly by 18.
     */
    public static final int ALARM_TYPE_DROP = 18;

    public static final int ALARM_TYPE_Security_fence = 19;

    public static final int ALARM_TYPE_ACCELERATION = 20;

    public static final int ALARM_TYPE_DECELERATION = 21;

    public static final int ALARM_TYPE_ONLINE = 22;

    public static final int ALARM_TYPE_OFFLINE = 23;

    public static final int ALARM_TYPE_EXPIRESEVEN = 24;

    public static final int ALARM_TYPE_EXPIREONE = 25;

    public static final int ALARM_TYPE_SHARPTURN = 26;

    public static final int ALARM_TYPE_FATIGUE_DRIVING = 27;

}
