/*
 * Holds thirty fields of the logged-in user with a full positional constructor, a no-arg
 * constructor and plain accessors; returnExtraRoleCode is the only method with logic. String
 * fields stay null when unset, and the int and boolean flags default to 0 and false, except
 * versionType, whose field initialiser sets it to 1. The full constructor assigns versionType from
 * its argument, so a row read back by UserDao carries the stored value, not the initialiser's 1.
 * Every field is mutable, and the object does no validation of its own.
 */
package com.prinero.commonlib.db.bean;

import android.text.TextUtils;

/**
 * Entity stored in USER by UserDao: the logged-in user, written by every login flow. The table has
 * no primary key; DBManager keeps a single row. Club logins fill the account fields, the single
 * coach and lotto logins also the WeChat and team fields.
 */
public class User {
    /**
     * Thirty fields in all; their declaration order matches the DAO's column order, ordinals 0 to
     * 29.
     */
    private String accountName;
    private String age;
    private String birthday;
    private String departmentId;
    private String headImg;
    private String faceRecognitionType;
    private String merchantId;
    private String merchantName;
    private String mobile;
    private String name;
    private String nickName;
    private String userName;
    private String role;
    private String sex;
    private String shopId;
    private String shopName;
    /**
     * Stored as a plain string column like every other text field; this class does not check or
     * expire it.
     */
    private String token;
    private String tokenAge;
    private String userId;
    private String roleCode;
    private String appLoginParamsId;
    /**
     * isBindWx, isNewUser and isTeamModel are int flags, not booleans; 0 is the default, and any
     * other int is stored and returned as given.
     */
    private int isBindWx;
    private int isNewUser;
    /**
     * The one boolean field, stored by UserDao as 0 or 1.
     */
    private boolean needBind;
    private String wxNickName;
    private String teamId;
    private int isTeamModel;
    /** 版本类型，默认 1 (免费版) */
    private int versionType = 1;
    private String invitationCode;
    private String teamName;

    /**
     * The parameter order must match the DAO's column order, because readEntity passes the
     * columns by position.
     */
    public User(String accountName, String age, String birthday, String departmentId,
            String headImg, String faceRecognitionType, String merchantId, String merchantName,
            String mobile, String name, String nickName, String userName, String role, String sex,
            String shopId, String shopName, String token, String tokenAge, String userId,
            String roleCode, String appLoginParamsId, int isBindWx, int isNewUser,
            boolean needBind, String wxNickName, String teamId, int isTeamModel, int versionType,
            String invitationCode, String teamName) {
        // Assigns each argument to its field in order; a caller passing 0 for versionType
        // overrides the field initialiser's 1, because the initialiser runs first.
        this.accountName = accountName;
        this.age = age;
        this.birthday = birthday;
        this.departmentId = departmentId;
        this.headImg = headImg;
        this.faceRecognitionType = faceRecognitionType;
        this.merchantId = merchantId;
        this.merchantName = merchantName;
        this.mobile = mobile;
        this.name = name;
        this.nickName = nickName;
        this.userName = userName;
        this.role = role;
        this.sex = sex;
        this.shopId = shopId;
        this.shopName = shopName;
        this.token = token;
        this.tokenAge = tokenAge;
        this.userId = userId;
        this.roleCode = roleCode;
        this.appLoginParamsId = appLoginParamsId;
        this.isBindWx = isBindWx;
        this.isNewUser = isNewUser;
        this.needBind = needBind;
        this.wxNickName = wxNickName;
        this.teamId = teamId;
        this.isTeamModel = isTeamModel;
        this.versionType = versionType;
        this.invitationCode = invitationCode;
        this.teamName = teamName;
    }
    /**
     * Field initialisers still run here, so a User built this way has versionType 1, the other
     * ints 0, needBind false and every string null.
     */
    public User() {
    }
    public String getAccountName() {
        return this.accountName;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public String getAge() {
        return this.age;
    }
    public void setAge(String age) {
        this.age = age;
    }
    public String getBirthday() {
        return this.birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getDepartmentId() {
        return this.departmentId;
    }
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
    public String getHeadImg() {
        return this.headImg;
    }
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
    public String getFaceRecognitionType() {
        return this.faceRecognitionType;
    }
    public void setFaceRecognitionType(String faceRecognitionType) {
        this.faceRecognitionType = faceRecognitionType;
    }
    public String getMerchantId() {
        return this.merchantId;
    }
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
    public String getMerchantName() {
        return this.merchantName;
    }
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
    public String getMobile() {
        return this.mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getNickName() {
        return this.nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getRole() {
        return this.role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public String getSex() {
        return this.sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getShopId() {
        return this.shopId;
    }
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    public String getShopName() {
        return this.shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getToken() {
        return this.token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getTokenAge() {
        return this.tokenAge;
    }
    public void setTokenAge(String tokenAge) {
        this.tokenAge = tokenAge;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getRoleCode() {
        return this.roleCode;
    }
    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
    public String getAppLoginParamsId() {
        return this.appLoginParamsId;
    }
    public void setAppLoginParamsId(String appLoginParamsId) {
        this.appLoginParamsId = appLoginParamsId;
    }
    public int getIsBindWx() {
        return this.isBindWx;
    }
    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }
    public int getIsNewUser() {
        return this.isNewUser;
    }
    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }
    /**
     * getNeedBind and isNeedBind read the same field; UserDao binds through getNeedBind and
     * restores through setNeedBind, so both names must keep returning the same value.
     */
    public boolean getNeedBind() {
        return this.needBind;
    }
    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }
    public boolean isNeedBind() {
        return this.needBind;
    }
    public String getWxNickName() {
        return this.wxNickName;
    }
    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }
    public String getTeamId() {
        return this.teamId;
    }
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
    public int getIsTeamModel() {
        return this.isTeamModel;
    }
    public void setIsTeamModel(int isTeamModel) {
        this.isTeamModel = isTeamModel;
    }
    /**
     * Returns 1 for a User made with the no-arg constructor and never updated, or the stored value
     * for one read from the database.
     */
    public int getVersionType() {
        return this.versionType;
    }
    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
    public String getInvitationCode() {
        return this.invitationCode;
    }
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
    public String getTeamName() {
        return this.teamName;
    }
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * The role code as a number, sent as coachType; 1 may add members directly. An empty or
     * non-numeric code gives 0.
     */
    public int returnExtraRoleCode() {
        // TextUtils.isEmpty covers both null and "", and isDigitsOnly rejects signs, spaces and
        // decimal points. Example: "3" passes and gives 3, while "-1", " 2" and "1.0" all give 0.
        if (TextUtils.isEmpty(roleCode) || !TextUtils.isDigitsOnly(roleCode)) {
            return 0;
        }
        // A digit-only code too long for int, such as "99999999999", gets past the check above,
        // and parseInt then throws NumberFormatException instead of returning 0.
        return Integer.parseInt(roleCode);
    }
}
