/*
 * Holds one test record as plain strings with getters and setters and no logic; userType and the
 * three deficiency levels are kept as text, so any meaning is applied by the code that reads them.
 */
package com.prinero.single_coach_module.bean;

/**
 * One nutrient-deficiency test record of a member, a fan or the coach, as listed and as shown on
 * the result page.
 */
public class NutritionMemberBean {

    private String id;  // 测评记录id
    /**
     * userType is a String, so compare it with "0", "1" or "2" via equals rather than as a number;
     * a null userType matches none.
     */
    private String userType;  // 0 粉丝, 1 学员, 2 自测
    private String userName;
    /**
     * nickName sits beside userName; this class does not choose which one to show.
     */
    private String nickName;
    private String headImgPath;
    /**
     * createTime stays text, so ordering records by it relies on its format.
     */
    private String createTime;
    private String remarks;
    /**
     * Each deficiency level is a single string as sent, not a list; any splitting into separate
     * nutrients happens outside this class.
     */
    private String seriousLackNutr;  // 严重缺乏
    private String mediumLackNutr;  // 中度缺乏
    private String mildLackNutr;  // 轻度缺乏
    private String nutritionAdvise;  // 营养建议

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSeriousLackNutr() {
        return seriousLackNutr;
    }

    public void setSeriousLackNutr(String seriousLackNutr) {
        this.seriousLackNutr = seriousLackNutr;
    }

    public String getMediumLackNutr() {
        return mediumLackNutr;
    }

    public void setMediumLackNutr(String mediumLackNutr) {
        this.mediumLackNutr = mediumLackNutr;
    }

    public String getMildLackNutr() {
        return mildLackNutr;
    }

    public void setMildLackNutr(String mildLackNutr) {
        this.mildLackNutr = mildLackNutr;
    }

    public String getNutritionAdvise() {
        return nutritionAdvise;
    }

    public void setNutritionAdvise(String nutritionAdvise) {
        this.nutritionAdvise = nutritionAdvise;
    }
}
