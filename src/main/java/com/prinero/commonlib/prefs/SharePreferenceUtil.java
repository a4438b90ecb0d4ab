/*
 * Wraps one private SharedPreferences file behind static getters and setters for login state,
 * server hosts, remembered accounts, one-shot flags and badge flags. Each accessor goes through a
 * private get or put overload for String, boolean or int, which fetches the file from the
 * application on every call and saves with apply. When a key is unset, getters supply defaults: an
 * empty string for account data, false for most flags, true for first install and "{}" for guides.
 * isCheckNotifycation pairs a read with a write to allow one true per calendar day.
 */
package com.prinero.commonlib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinero.commonlib.util.ApplicationHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地配置：登录状态、服务器地址、账号信息和各种开关。
 * <p>
 * Static access to one SharedPreferences file of the application, so ApplicationHolder must hold
 * the application before the first call. The host defaults are the club version's; every login
 * screen writes its own hosts before it sends a request.
 */
public class SharePreferenceUtil {
    /**
     * Every key below lives in this file; the menu tree is kept in a different file owned by
     * PermissionUtils.
     */
    private static final String FILE_NAME = "share_data";

    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_HOST_URL = "host_url";
    private static final String KEY_WORKSPACE_TO_POS_HOST_URL = "workspace_to_pos_host_url";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_H5_URL = "h5_url";
    private static final String KEY_HOST_GROUP_H5 = "host_group_h5";
    private static final String KEY_WORKSPACE_VERSION = "workspace_version";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ROLE = "user_role";
    private static final String KEY_CLUB_NAME = "club_name";
    private static final String KEY_CLUB_ACCOUNT = "club_account";
    private static final String KEY_CLUB_ENCODE_PWD = "club_encode_pwd";
    private static final String KEY_INDEPENDENCE_ACCOUNT = "independence_account";
    private static final String KEY_INDEPENDENCE_ENCODE_PWD = "independence_encode_pwd";
    private static final String KEY_WORKROOM_ENCODE_PWD = "workroom_encode_pwd";
    private static final String KEY_HAS_CLEAR_USER_INFO = "has_clear_user_info";
    private static final String KEY_LOGIN_FIRST = "login_first";
    private static final String KEY_FIRST_INSTALL_USE = "first_install_use";
    private static final String KEY_HAS_MULTIPLE_BIND = "has_multiple_bind";
    private static final String KEY_HAS_NEW_BUSINESS_PUSH = "has_new_business_push";
    private static final String KEY_HAS_NEW_JIEDAI_PUSH = "has_new_jiedai_push";
    private static final String KEY_HAS_NEW_YUEKE_PUSH = "has_new_yueke_push";
    private static final String KEY_POS_TEST_RECORD_LENGTH = "pos_test_record_length";
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_LAST_APP_DATE = "key_last_app_date";

    /**
     * Looked up on each call instead of being cached; Android returns the same instance for the
     * same file name, so repeat calls are cheap.
     */
    private static SharedPreferences getSp() {
        return ApplicationHolder.getmApplication()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    private static void put(String key, String value) {
        // apply returns before the disk write finishes, but a get made right after it already sees
        // the new value.
        getSp().edit().putString(key, value).apply();
    }

    private static boolean get(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    private static void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * A key must be read with the type it was written with. For example, login_type is an int, so
     * reading it through the String overload throws ClassCastException.
     */
    private static int get(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    private static void put(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 登录方式：0 未登录，1 俱乐部账号，2 俱乐部手机号，3 独立教练，
     * 4 工作室账号，5 工作室手机号，6 乐动
     */
    public static int getLoginType() {
        return get(KEY_LOGIN_TYPE, 0);
    }

    public static void setLoginType(int loginType) {
        put(KEY_LOGIN_TYPE, loginType);
    }

    //*******************************服务器地址********************************/
    public static String getHostUrl() {
        // A default applies only while the key is unset; an empty string written by a setter is
        // returned as it is and is not replaced by the default.
        return get(KEY_HOST_URL, "https://bwebapp.example/");
    }

    public static void setHostUrl(String hostUrl) {
        put(KEY_HOST_URL, hostUrl);
    }

    /**
     * 体测记录保存用的服务器地址
     */
    public static String getWorkSpaceToPosHostUrl() {
        // A separate key with the same default as the main host, so the two can point at different
        // servers once either one is set.
        return get(KEY_WORKSPACE_TO_POS_HOST_URL, "https://bwebapp.example/");
    }

    public static void setWorkSpaceToPosHostUrl(String hostUrl) {
        put(KEY_WORKSPACE_TO_POS_HOST_URL, hostUrl);
    }

    public static String getImageUrl() {
        return get(KEY_IMAGE_URL, "http://img.example/");
    }

    public static void setImageUrl(String imageUrl) {
        put(KEY_IMAGE_URL, imageUrl);
    }

    public static String getVideoUrl() {
        return get(KEY_VIDEO_URL, "http://file.example/");
    }

    public static void setVideoUrl(String videoUrl) {
        put(KEY_VIDEO_URL, videoUrl);
    }

    public static String getH5Url() {
        return get(KEY_H5_URL, "https://h5app.example/");
    }

    public static void setH5Url(String h5Url) {
        put(KEY_H5_URL, h5Url);
    }

    /**
     * 拼团 H5 地址
     */
    public static String getHostGroupH5() {
        return get(KEY_HOST_GROUP_H5, "https://h5shop.example/");
    }

    public static void setHostGroupH5(String hostGroupH5) {
        put(KEY_HOST_GROUP_H5, hostGroupH5);
    }

    /**
     * 是否工作室版本
     */
    public static void setWorkSpaceHost(boolean isWorkSpace) {
        // Stores only the boolean flag; the host values stay as they were last written.
        put(KEY_WORKSPACE_VERSION, isWorkSpace);
    }

    public static boolean isWorkSpaceVersion() {
        return get(KEY_WORKSPACE_VERSION, false);
    }

    //*******************************账号信息********************************/
    public static String getPhone() {
        // Defaults to "" rather than null, so callers can call String methods on the result.
        // Writing null through putString removes the key, which brings the default back.
        return get(KEY_PHONE, "");
    }

    public static void setPhone(String phone) {
        put(KEY_PHONE, phone);
    }

    public static String getUserId() {
        return get(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static void setUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public static void setUserRole(String role) {
        put(KEY_USER_ROLE, role);
    }

    public static String getClubName() {
        return get(KEY_CLUB_NAME, "");
    }

    public static void setClubName(String clubName) {
        put(KEY_CLUB_NAME, clubName);
    }

    /**
     * 记住密码：俱乐部账号及加密密码
     */
    public static String getClubAccount() {
        return get(KEY_CLUB_ACCOUNT, "");
    }

    public static void setClubAccount(String account) {
        put(KEY_CLUB_ACCOUNT, account);
    }

    public static String getClubEncodePwd() {
        return get(KEY_CLUB_ENCODE_PWD, "");
    }

    public static void setClubEncodePwd(String encodePwd) {
        put(KEY_CLUB_ENCODE_PWD, encodePwd);
    }

    /**
     * 记住密码：独立教练账号及加密密码
     */
    public static String getIndependenceAccount() {
        return get(KEY_INDEPENDENCE_ACCOUNT, "");
    }

    public static void setIndependenceAccount(String account) {
        put(KEY_INDEPENDENCE_ACCOUNT, account);
    }

    public static String getIndependenceEncodePwd() {
        return get(KEY_INDEPENDENCE_ENCODE_PWD, "");
    }

    public static void setIndependenceEncodePwd(String encodePwd) {
        put(KEY_INDEPENDENCE_ENCODE_PWD, encodePwd);
    }

    public static String getWorkRoomEncodePwd() {
        return get(KEY_WORKROOM_ENCODE_PWD, "");
    }

    /**
     * 是否已清除过用户数据
     */
    public static boolean isHasClearUserInfo() {
        return get(KEY_HAS_CLEAR_USER_INFO, false);
    }

    public static void setHasClearUserInfo(boolean hasClear) {
        put(KEY_HAS_CLEAR_USER_INFO, hasClear);
    }

    /**
     * 是否首次登录（登录结果中没有上次登录时间）
     */
    public static void setLoginTime(boolean isFirst) {
        // Writes the boolean first-login flag under login_first, which isLoginFirst reads back as
        // false when it was never set.
        put(KEY_LOGIN_FIRST, isFirst);
    }

    public static boolean isLoginFirst() {
        return get(KEY_LOGIN_FIRST, false);
    }

    /**
     * 是否首次安装使用，首次时显示功能介绍
     */
    public static void SetFirstInstallUse(boolean isFirst) {
        put(KEY_FIRST_INSTALL_USE, isFirst);
    }

    public static boolean isFirstInstallUse() {
        // Defaults to true, so a fresh install reads true until SetFirstInstallUse(false) is
        // called.
        return get(KEY_FIRST_INSTALL_USE, true);
    }

    /**
     * 手机号是否绑定了多个门店
     */
    public static void setHasMultipleBind(boolean hasMultipleBind) {
        put(KEY_HAS_MULTIPLE_BIND, hasMultipleBind);
    }

    //*******************************红点********************************/
    public static boolean isHasNewBusinessPush() {
        // Badge flags default to false. Each one has its own key, so clearing one leaves the
        // others unchanged.
        return get(KEY_HAS_NEW_BUSINESS_PUSH, false);
    }

    public static void setHasNewBusinessPush(boolean hasNew) {
        put(KEY_HAS_NEW_BUSINESS_PUSH, hasNew);
    }

    public static boolean isHasNewJiedaiPush() {
        return get(KEY_HAS_NEW_JIEDAI_PUSH, false);
    }

    public static void setHasNewJiedaiPush(boolean hasNew) {
        put(KEY_HAS_NEW_JIEDAI_PUSH, hasNew);
    }

    public static boolean isHasNewYueKePush() {
        return get(KEY_HAS_NEW_YUEKE_PUSH, false);
    }

    public static void setHasNewYueKePush(boolean hasNew) {
        put(KEY_HAS_NEW_YUEKE_PUSH, hasNew);
    }

    /**
     * 是否显示体测记录（付费解锁状态 isTestList）
     */
    public static int getPosTestRecordLength() {
        // Holds the int isTestList value; it defaults to 0.
        return get(KEY_POS_TEST_RECORD_LENGTH, 0);
    }

    public static void setPosTestRecordLength(int length) {
        put(KEY_POS_TEST_RECORD_LENGTH, length);
    }

    /**
     * 已显示过的引导，JSON 对象，键为引导类型
     */
    public static String getGuide() {
        // Defaults to "{}" so a reader can parse the result as a JSON object before any guide has
        // been recorded.
        return get(KEY_GUIDE, "{}");
    }

    public static void setGuide(String guide) {
        put(KEY_GUIDE, guide);
    }

    /**
     * 通知未开启时每天只提醒一次：当天第一次调用返回 true 并记下日期，之后返回 false。
     * Clearing "key_last_app_date" makes the next call return true again.
     */
    public static boolean isCheckNotifycation() {
        // The date uses the device's default time zone. For example, a first call at 23:59 and
        // another at 00:01 local time fall on different days, so both return true.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(get(KEY_LAST_APP_DATE, ""))) {
            return false;
        }
        // Records today's date before returning, so a second call on the same day returns false;
        // apply makes the new date visible at once.
        put(KEY_LAST_APP_DATE, today);
        return true;
    }

    /**
     * Reads any key in this file, including the typed ones above. The stored value must be a
     * String, or a ClassCastException follows; an unset key returns defValue.
     */
    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    /**
     * Writes any key. Storing a String under one of the typed keys above changes that key's type
     * and makes its typed getter throw.
     */
    public static void setString(String key, String value) {
        put(key, value);
    }
}
