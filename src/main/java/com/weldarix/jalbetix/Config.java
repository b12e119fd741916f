/*
 * Stores app-wide user settings in one SharedPreferences file named "app" and reads them back with
 * fixed defaults. Every static getter and setter first creates the shared sharedPreferences handle
 * if it is still null, so no setup call is needed, but MyApplication.getInstance() must already
 * return a usable context by then. Setters write one key, or a group of keys for MessageAlert and
 * ProtectPrivacy, through an Editor and commit at once. Getters return the stored value, or a
 * default when the key was never written. The int constants share one numbering from 1 to 8, so
 * map, language and font values never collide.
 */
package com.weldarix.jalbetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.weldarix.jalbetix.commons.MyApplication;

/**
 * 配置文件
 */
public final class Config {

    /** 百度地图 */
    public static final int MAP_TYPE_BAIDU = 1;

    /** 谷歌地图 */
    public static final int MAP_TYPE_GEO = 2;

    /** 腾讯地图 */
    public static final int MAP_TYPE_TECENT = 3;

    /** 中文 */
    public static final int LANGUAGE_CHINESE = 4;

    /** 英文 */
    public static final int LANGUAGE_ENGLISH = 5;

    /** 超大字号 */
    public static final int FONT_MAX = 6;

    /** 大字号 */
    public static final int FONT_MIDDLE = 7;

    /** 正常字号 */
    public static final int FONT_MIN = 8;

    /**
     * Lazily created, process-wide handle shared by all accessors below; it stays null until the
     * first get or set call and is then reused.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 类不可实例化
     */
    private Config() {
    }

    /**
     * 设置地图类型
     * 
     * @param mapType
     *            地图类型（MAP_TYPE_BAIDU, MAP_TYPE_GEO, MAP_TYPE_TECENT）
     */
    public static void setMapType(int mapType) {
        // The same null check repeats in each method, so whichever accessor runs first opens the
        // "app" file and later calls skip this step.
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        // The value is stored as given and nothing checks it against the three MAP_TYPE constants,
        // so getMapType returns whatever int was last set.
        editor.putInt("mapType", mapType);
        // commit() writes synchronously and returns whether the write succeeded; the result is
        // ignored here and in the other setters.
        editor.commit();
    }

    /**
     * 获取地图类型
     * 
     * @return 地图类型
     */
    public static int getMapType() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        // With no saved value, as on a first launch, this yields MAP_TYPE_BAIDU (1).
        return sharedPreferences.getInt("mapType", Config.MAP_TYPE_BAIDU);
    }

    /**
     * 设置语言
     * 
     * @param language
     *            语言类型(LANGUAGE_CHINESE , LANGUAGE_ENGLISH)
     */
    public static void setLanguage(int language) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        editor.putInt("language", language);
        editor.commit();
    }

    /**
     * 获取语言
     * 
     * @return 语言类型(LANGUAGE_CHINESE , LANGUAGE_ENGLISH)
     */
    public static int getLanguage() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        // Yields LANGUAGE_CHINESE (4) until setLanguage has been called.
        return sharedPreferences.getInt("language", LANGUAGE_CHINESE);
    }

    /**
     * 设置字体大小
     * 
     * @param fontSize
     *            字体大小(FONT_MIN:正常 , FONT_MIDDLE:大, FONT_MAX: 超大)
     */
    public static void setFontSize(int fontSize) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        editor.putInt("fontSize", fontSize);
        editor.commit();
    }

    /**
     * 获取字体大小
     * 
     * @return 字体大小
     */
    public static int getFontSize() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        // An unset font size yields FONT_MAX (6), the largest of the three sizes, not FONT_MIN
        // (8).
        return sharedPreferences.getInt("fontSize", FONT_MAX);
    }

    /**
     * 设置是否显示设备名
     * 
     * @param isShow
     *            true-显示 false-不显示
     */
    public static void setShowDeviceName(boolean isShow) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowDeviceName", isShow);
        editor.commit();
    }

    /**
     * 获取是否显示设备名
     * 
     * @return 是否显示设备名
     */
    public static boolean getShowDeviceName() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        // Device names stay hidden (false) until setShowDeviceName(true) has been saved.
        return sharedPreferences.getBoolean("isShowDeviceName", false);
    }

    /**
     * 消息提醒设置
     * 
     * @param messageAlert
     *            消息提醒设置实体
     */
    public static void setMessageAlert(MessageAlert messageAlert) {
        // Rejects null before touching storage, so a failed call leaves all five alert keys as
        // they were.
        if (messageAlert == null){
            throw new IllegalArgumentException("参数不能为空");
        }

        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        editor.putBoolean("alarmAlert", messageAlert.alarmAlert);
        editor.putBoolean("chatAlert", messageAlert.chatAlert);
        editor.putBoolean("notifyAlert", messageAlert.notifyAlert);
        editor.putBoolean("soundAlert", messageAlert.soundAlert);
        editor.putBoolean("shakeAlert", messageAlert.shakeAlert);
        // All five booleans go through one Editor and one commit, so they are saved together
        // rather than key by key.
        editor.commit();
    }

    /**
     * 获取消息提醒设置
     * 
     * @return 消息提醒设置
     */
    public static MessageAlert getMessageAlert() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        // Builds a fresh MessageAlert on each call; changing the returned object has no effect on
        // storage until it is passed back to setMessageAlert.
        MessageAlert result = new MessageAlert();
        // Each alert key defaults to true, so every kind of alert is on until the user turns it
        // off.
        result.alarmAlert = sharedPreferences.getBoolean("alarmAlert", true);
        result.chatAlert = sharedPreferences.getBoolean("chatAlert", true);
        result.notifyAlert = sharedPreferences.getBoolean("notifyAlert", true);
        result.soundAlert = sharedPreferences.getBoolean("soundAlert", true);
        result.shakeAlert = sharedPreferences.getBoolean("shakeAlert", true);
        return result;
    }

    /**
     * 消息提醒设置实体
     */
    public static class MessageAlert {
        /** 报警短信或报警电话 */
        public boolean alarmAlert;

        /** 聊天通知 */
        public boolean chatAlert;

        /** 手机通知 */
        public boolean notifyAlert;

        /** 声音 */
        public boolean soundAlert;

        /** 震动 */
        public boolean shakeAlert;
    }

    /**
     * 保护隐私设置
     * 
     * @param privacy
     *            保护隐私设置
     */
    public static void setProtectPrivacy(ProtectPrivacy privacy) {
        if (privacy == null){
            throw new IllegalArgumentException("参数不能为空");
        }

        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }

        Editor editor = sharedPreferences.edit();
        // These keys match the ones read in getProtectPrivacy, so a set followed by a get returns
        // the same two values.
        editor.putBoolean("allowRecommendFriend", privacy.allowRecommendFriend);
        editor.putBoolean("needVerification", privacy.needVerification);
        editor.commit();
    }

    /**
     * 获取保护隐私设置
     * 
     * @return 保护隐私设置
     */
    public static ProtectPrivacy getProtectPrivacy() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        ProtectPrivacy result = new ProtectPrivacy();
        // Defaults differ per field: recommending is off (false) but verification is on (true)
        // when nothing was saved.
        result.allowRecommendFriend = sharedPreferences.getBoolean("allowRecommendFriend", false);
        result.needVerification = sharedPreferences.getBoolean("needVerification", true);
        return result;
    }

    /**
     * Plain value holder for the two privacy flags, filled by getProtectPrivacy and written by
     * setProtectPrivacy.
     */
    public static class ProtectPrivacy {
        /** 允许向我的群成员推荐公仔 */
        public boolean allowRecommendFriend;

        /** 需要验证 */
        public boolean needVerification;
    }

    /**
     * Saves the login flag under "loginState"; getLoginState reads it back and returns false when
     * it was never saved.
     */
    public static void setLoginState(boolean isLogin) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("loginState", isLogin);
        editor.commit();
    }

    public static boolean getLoginState() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        return sharedPreferences.getBoolean("loginState", false);
    }

    /**
     * Reads the "dutyState" flag written by setDutyShowState, or false if it was never set.
     */
    public static boolean getDutyShowState() {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        return sharedPreferences.getBoolean("dutyState", false);
    }

    public static void setDutyShowState(boolean isShow) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("app",
                    Context.MODE_APPEND);
        }
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("dutyState", isShow);
        editor.commit();
    }

}
